package app.payload;

import app.analytics.events.StatusCodes;

/**
 * Each constant carries a status code string from StatusCodes; callers read it through getValue
 * rather than the constant name.
 */
public enum EventType {
    TrustedDeviceTransferValidation(StatusCodes.code400),
    MobileExternalTransfer(StatusCodes.code1100),
    MobileInternalCustomerTransfer(StatusCodes.code1101),
    MobileInternalTransfer(StatusCodes.code1102),
    MobileInternalTransferOwnCreditCard(StatusCodes.code1103),
    MobileInternalTransferOtherCreditCard(StatusCodes.code1104),
    MobileInternalCharityTransfer(StatusCodes.code1105),
    MobileExternalTransferLocalRemittances(StatusCodes.code1110),
    MobileExternalTransferInternationalRemittances(StatusCodes.code1111),
    MobileExternalTransferOOPayments(StatusCodes.code1112),
    MobileExternalTransferBillPayments(StatusCodes.code1113),
    MobileExternalTransferP2PPayments(StatusCodes.code1114),
    MobileExternalCharityTransfer(StatusCodes.code1115),
    /**
     * Declaration order is not numeric order, so ordinal() cannot stand in for the code.
     */
    TrustedDeviceLoginValidation(StatusCodes.code701),
    TrustedDeviceCheckBalanceValidation(StatusCodes.code702),
    TrustedDeviceChangeProfileValidation(StatusCodes.code703),
    TrustedDeviceNewBenefValidation(StatusCodes.code704),
    TrustedDeviceVerifyPasswordRequest(StatusCodes.code711),
    TrustedDeviceRegisterNotif(StatusCodes.code801),
    AppStart(StatusCodes.code10),
    UserActionStart(StatusCodes.code11),
    NotifActionStart(StatusCodes.code12),
    App2ActionStart(StatusCodes.code13),
    PinChanged(StatusCodes.code14),
    OnlineTimeSync(StatusCodes.code15),
    OfflineTimeSync(StatusCodes.code16),
    SetBiometric(StatusCodes.code17),
    UnsetBiometric(StatusCodes.code18),
    DPActivation(StatusCodes.code19),
    DPInstDeletion(StatusCodes.code20),
    MobileRegisterUser(StatusCodes.code2051),
    MobileUnregisterUser(StatusCodes.code2052),
    MobileLoginAttempt(StatusCodes.code2101),
    MobileLoginAttemptInvalid(StatusCodes.code2102),
    MobileLoginFailed(StatusCodes.code2103),
    MobileLoginSuccess(StatusCodes.code2104),
    MobileChangePassword(StatusCodes.code2201),
    MobileChangePasswordInvalid(StatusCodes.code2202),
    MobileChangeAddressAttempt(StatusCodes.code2301),
    MobileChangeAddressInvalid(StatusCodes.code2302),
    MobileChangeAddressFailed(StatusCodes.code2303),
    MobileChangeAddressSuccess(StatusCodes.code2304),
    MobileChangeEmailAttempt(StatusCodes.code2305),
    MobileChangeEmailFailed(StatusCodes.code2306),
    MobileChangeEmailSuccess(StatusCodes.code2307),
    MobileChangePhoneNumberAttempt(StatusCodes.code2308),
    MobileChangePhoneNumberFailed(StatusCodes.code2309),
    MobileChangePhoneNumberSuccess(StatusCodes.code2310),
    MobileNewBeneficiaryAttempt(StatusCodes.code2401),
    MobileNewBeneficiaryFailed(StatusCodes.code2402),
    MobileNewBeneficiarySuccess(StatusCodes.code2403),
    MobileCheckBalance(StatusCodes.code2501),
    MobileCheckBalanceDetail(StatusCodes.code2502);

    /**
     * Fixed at construction; one code per constant, with no lookup back from code to constant
     * here.
     */
    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
