package app.payload;

/**
 * The SDK's table of hidden strings. The text it held is not in this program, so each accessor
 * returns its own name as a plain label (see README); only the pin pad digits, which make up the
 * PIN itself, return the digit.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String activationCommandErrorPrefix() {
        return "activationCommandErrorPrefix";
    }

    public static String activationErrorPrefix() {
        return "activationErrorPrefix";
    }

    public static String activationInfoMissing() {
        return "activationInfoMissing";
    }

    public static String activationResponseNullMessage() {
        return "activationResponseNullMessage";
    }

    public static String callbackErrorPrefix() {
        return "callbackErrorPrefix";
    }

    public static String callbackResponseNullMessage() {
        return "callbackResponseNullMessage";
    }

    public static String callbackUnexpectedResponseMessage() {
        return "callbackUnexpectedResponseMessage";
    }

    public static String closeContextArgumentMessage() {
        return "closeContextArgumentMessage";
    }

    public static String clueEmptyTag() {
        return "clueEmptyTag";
    }

    public static String clueFilledTag() {
        return "clueFilledTag";
    }

    public static String connectionFactoryLabel() {
        return "connectionFactoryLabel";
    }

    public static String containsOperationName() {
        return "containsOperationName";
    }

    public static String contextArgumentMessage() {
        return "contextArgumentMessage";
    }

    public static String defaultMessage() {
        return "defaultMessage";
    }

    public static String defaultTitle() {
        return "defaultTitle";
    }

    public static String deleteOperationName() {
        return "deleteOperationName";
    }

    public static String deviceIdStoreName() {
        return "deviceIdStoreName";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel0() {
        return "0";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel1() {
        return "1";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel2() {
        return "2";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel3() {
        return "3";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel4() {
        return "4";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel5() {
        return "5";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel6() {
        return "6";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel7() {
        return "7";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel8() {
        return "8";
    }

    /** A pin pad digit: the entered PIN is built from these, so it is the digit itself. */
    public static String digitLabel9() {
        return "9";
    }

    public static String errorFormat4301() {
        return "errorFormat4301";
    }

    public static String errorFormat4302() {
        return "errorFormat4302";
    }

    public static String errorFormat4303() {
        return "errorFormat4303";
    }

    public static String errorFormat4304() {
        return "errorFormat4304";
    }

    public static String errorFormat4305() {
        return "errorFormat4305";
    }

    public static String errorFormat4306() {
        return "errorFormat4306";
    }

    public static String errorFormat4307() {
        return "errorFormat4307";
    }

    public static String errorFormat4308() {
        return "errorFormat4308";
    }

    public static String errorFormat4309() {
        return "errorFormat4309";
    }

    public static String errorFormat4310() {
        return "errorFormat4310";
    }

    public static String errorFormat4311() {
        return "errorFormat4311";
    }

    public static String errorFormat4312() {
        return "errorFormat4312";
    }

    public static String errorFormat4314() {
        return "errorFormat4314";
    }

    public static String errorFormat4315() {
        return "errorFormat4315";
    }

    public static String errorFormat4316() {
        return "errorFormat4316";
    }

    public static String errorMessage4502() {
        return "errorMessage4502";
    }

    public static String errorMessage4503() {
        return "errorMessage4503";
    }

    public static String errorMessage4504() {
        return "errorMessage4504";
    }

    public static String errorMessage4505() {
        return "errorMessage4505";
    }

    public static String errorMessage4506() {
        return "errorMessage4506";
    }

    public static String errorMessage4507() {
        return "errorMessage4507";
    }

    public static String errorMessage4508() {
        return "errorMessage4508";
    }

    public static String errorMessage4509() {
        return "errorMessage4509";
    }

    public static String errorMessage4510() {
        return "errorMessage4510";
    }

    public static String errorMessage4511() {
        return "errorMessage4511";
    }

    public static String errorMessage4512() {
        return "errorMessage4512";
    }

    public static String errorMessage4513() {
        return "errorMessage4513";
    }

    public static String errorMessage4514() {
        return "errorMessage4514";
    }

    public static String errorMessage4515() {
        return "errorMessage4515";
    }

    public static String errorMessage4516() {
        return "errorMessage4516";
    }

    public static String errorMessage4517() {
        return "errorMessage4517";
    }

    public static String errorMessage4518() {
        return "errorMessage4518";
    }

    public static String errorMessage4519() {
        return "errorMessage4519";
    }

    public static String errorMessage4520() {
        return "errorMessage4520";
    }

    public static String errorMessage4521() {
        return "errorMessage4521";
    }

    public static String errorMessage4522() {
        return "errorMessage4522";
    }

    public static String errorMessage4523() {
        return "errorMessage4523";
    }

    public static String errorMessage4524() {
        return "errorMessage4524";
    }

    public static String errorMessage4525() {
        return "errorMessage4525";
    }

    public static String errorMessage4526() {
        return "errorMessage4526";
    }

    public static String errorMessage4527() {
        return "errorMessage4527";
    }

    public static String errorMessage4528() {
        return "errorMessage4528";
    }

    public static String errorMessage4529() {
        return "errorMessage4529";
    }

    public static String errorMessage4530() {
        return "errorMessage4530";
    }

    public static String errorMessage4531() {
        return "errorMessage4531";
    }

    public static String errorMessage4532() {
        return "errorMessage4532";
    }

    public static String errorMessage4533() {
        return "errorMessage4533";
    }

    public static String errorMessage4534() {
        return "errorMessage4534";
    }

    public static String errorMessage5700() {
        return "errorMessage5700";
    }

    public static String errorMessage5701() {
        return "errorMessage5701";
    }

    public static String errorMessage5702() {
        return "errorMessage5702";
    }

    public static String errorMessage5703() {
        return "errorMessage5703";
    }

    public static String errorMessage5704() {
        return "errorMessage5704";
    }

    public static String errorMessage5705() {
        return "errorMessage5705";
    }

    public static String errorMessage5706() {
        return "errorMessage5706";
    }

    public static String errorMessage5707() {
        return "errorMessage5707";
    }

    public static String errorMessage5708() {
        return "errorMessage5708";
    }

    public static String errorMessage5709() {
        return "errorMessage5709";
    }

    public static String errorMessage5710() {
        return "errorMessage5710";
    }

    public static String errorMessage5711() {
        return "errorMessage5711";
    }

    public static String errorMessage5712() {
        return "errorMessage5712";
    }

    public static String errorMessage5713() {
        return "errorMessage5713";
    }

    public static String errorMessage5714() {
        return "errorMessage5714";
    }

    public static String errorMessage5715() {
        return "errorMessage5715";
    }

    public static String errorMessage5716() {
        return "errorMessage5716";
    }

    public static String errorMessage5717() {
        return "errorMessage5717";
    }

    public static String errorMessage5718() {
        return "errorMessage5718";
    }

    public static String errorMessage5719() {
        return "errorMessage5719";
    }

    public static String errorMessage5720() {
        return "errorMessage5720";
    }

    public static String errorMessage5721() {
        return "errorMessage5721";
    }

    public static String errorMessage5722() {
        return "errorMessage5722";
    }

    public static String errorMessage5723() {
        return "errorMessage5723";
    }

    public static String errorMessage5724() {
        return "errorMessage5724";
    }

    public static String errorMessage5725() {
        return "errorMessage5725";
    }

    public static String errorMessage5726() {
        return "errorMessage5726";
    }

    public static String errorMessage5727() {
        return "errorMessage5727";
    }

    public static String errorMessage5728() {
        return "errorMessage5728";
    }

    public static String errorMessage5729() {
        return "errorMessage5729";
    }

    public static String errorMessage5730() {
        return "errorMessage5730";
    }

    public static String errorMessage5731() {
        return "errorMessage5731";
    }

    public static String errorMessage5732() {
        return "errorMessage5732";
    }

    public static String errorMessage5733() {
        return "errorMessage5733";
    }

    public static String errorMessage5734() {
        return "errorMessage5734";
    }

    public static String errorMessage5735() {
        return "errorMessage5735";
    }

    public static String errorMessage5736() {
        return "errorMessage5736";
    }

    public static String errorMessage5737() {
        return "errorMessage5737";
    }

    public static String errorMessage5738() {
        return "errorMessage5738";
    }

    public static String errorMessageDefault() {
        return "errorMessageDefault";
    }

    public static String generatorArgumentMessage() {
        return "generatorArgumentMessage";
    }

    public static String generatorIdentifier() {
        return "generatorIdentifier";
    }

    public static String getActivationValue() {
        return "getActivationValue";
    }

    public static String getArgumentSuffix() {
        return "getArgumentSuffix";
    }

    public static String getAuthenticationValue() {
        return "getAuthenticationValue";
    }

    public static String getCodeName() {
        return "getCodeName";
    }

    public static String getCommandName() {
        return "getCommandName";
    }

    public static String getContextMessage() {
        return "getContextMessage";
    }

    public static String getCountName() {
        return "getCountName";
    }

    public static String getDigestPrefix() {
        return "getDigestPrefix";
    }

    public static String getEmptyInputMessage() {
        return "getEmptyInputMessage";
    }

    public static String getEmptyMessage() {
        return "getEmptyMessage";
    }

    public static String getErrorNoLogin() {
        return "getErrorNoLogin";
    }

    public static String getErrorNoSession() {
        return "getErrorNoSession";
    }

    public static String getErrorNoStep() {
        return "getErrorNoStep";
    }

    public static String getExpectedTypeMessage() {
        return "getExpectedTypeMessage";
    }

    public static String getFirstKey() {
        return "getFirstKey";
    }

    public static String getFirstValueName() {
        return "getFirstValueName";
    }

    public static String getHandlerTag() {
        return "getHandlerTag";
    }

    public static String getInvalidTypeMessage() {
        return "getInvalidTypeMessage";
    }

    public static String getJsonErrorMessage() {
        return "getJsonErrorMessage";
    }

    public static String getListenerMessage() {
        return "getListenerMessage";
    }

    public static String getMessageSent() {
        return "getMessageSent";
    }

    public static String getModeName() {
        return "getModeName";
    }

    public static String getNotStartedMessage() {
        return "getNotStartedMessage";
    }

    public static String getNullArgumentSuffix() {
        return "getNullArgumentSuffix";
    }

    public static String getOperationName() {
        return "getOperationName";
    }

    public static String getPrefix() {
        return "getPrefix";
    }

    public static String getReporterName() {
        return "getReporterName";
    }

    public static String getSecondKey() {
        return "getSecondKey";
    }

    public static String getSecondValueName() {
        return "getSecondValueName";
    }

    public static String getStorageAlias() {
        return "getStorageAlias";
    }

    public static String getSuffix() {
        return "getSuffix";
    }

    public static String getTextA() {
        return "getTextA";
    }

    public static String getTextASixth() {
        return "getTextASixth";
    }

    public static String getTextB() {
        return "getTextB";
    }

    public static String getTextC() {
        return "getTextC";
    }

    public static String getTextD() {
        return "getTextD";
    }

    public static String getTextE() {
        return "getTextE";
    }

    public static String getTextF() {
        return "getTextF";
    }

    public static String getTextG() {
        return "getTextG";
    }

    public static String getTextH() {
        return "getTextH";
    }

    public static String getTextI() {
        return "getTextI";
    }

    public static String getTextJ() {
        return "getTextJ";
    }

    public static String getTextK() {
        return "getTextK";
    }

    public static String getTextLowerQSecond() {
        return "getTextLowerQSecond";
    }

    public static String getTextLowerRSecond() {
        return "getTextLowerRSecond";
    }

    public static String getTextLowerSSecond() {
        return "getTextLowerSSecond";
    }

    public static String getTextLowerTSecond() {
        return "getTextLowerTSecond";
    }

    public static String getTextLowerUSecond() {
        return "getTextLowerUSecond";
    }

    public static String getTextLowerVSecond() {
        return "getTextLowerVSecond";
    }

    public static String getTextLowerWSecond() {
        return "getTextLowerWSecond";
    }

    public static String getTextLowerXThird() {
        return "getTextLowerXThird";
    }

    public static String getTextLowerYFourth() {
        return "getTextLowerYFourth";
    }

    public static String getTextLowerZFifth() {
        return "getTextLowerZFifth";
    }

    public static String getTextName() {
        return "getTextName";
    }

    public static String getThirdKey() {
        return "getThirdKey";
    }

    public static String getTokenEmptyMessage() {
        return "getTokenEmptyMessage";
    }

    public static String getTokenNullMessage() {
        return "getTokenNullMessage";
    }

    public static String getUnsupportedAuthTypeMessage() {
        return "getUnsupportedAuthTypeMessage";
    }

    public static String getWrongTypeMessage() {
        return "getWrongTypeMessage";
    }

    public static String invalidJsonMessage() {
        return "invalidJsonMessage";
    }

    public static String invalidStatusMessage() {
        return "invalidStatusMessage";
    }

    public static String messageLabel() {
        return "messageLabel";
    }

    public static String missingEntryInfix() {
        return "missingEntryInfix";
    }

    public static String missingEntryPrefix() {
        return "missingEntryPrefix";
    }

    public static String missingKeyPrefix() {
        return "missingKeyPrefix";
    }

    public static String missingListenerMessage() {
        return "missingListenerMessage";
    }

    public static String missingOperationListenerMessage() {
        return "missingOperationListenerMessage";
    }

    public static String missingRequestListenerMessage() {
        return "missingRequestListenerMessage";
    }

    public static String notInitializedMessage() {
        return "notInitializedMessage";
    }

    public static String nullArgumentSuffix() {
        return "nullArgumentSuffix";
    }

    public static String nullContextMessage() {
        return "nullContextMessage";
    }

    public static String nullPointerMessage() {
        return "nullPointerMessage";
    }

    public static String openOperationName() {
        return "openOperationName";
    }

    public static String operationListenerMissing() {
        return "operationListenerMissing";
    }

    public static String parametersNullMessage() {
        return "parametersNullMessage";
    }

    public static String payloadNullMessage() {
        return "payloadNullMessage";
    }

    public static String putFailurePrefix() {
        return "putFailurePrefix";
    }

    public static String putFailureSeparator() {
        return "putFailureSeparator";
    }

    public static String putFailureSuffix() {
        return "putFailureSuffix";
    }

    public static String putOperationName() {
        return "putOperationName";
    }

    public static String runtimeErrorMessage() {
        return "runtimeErrorMessage";
    }

    public static String saveOperationName() {
        return "saveOperationName";
    }

    public static String securityErrorMessage() {
        return "securityErrorMessage";
    }

    public static String serviceNullMessage() {
        return "serviceNullMessage";
    }

    public static String sessionFirstPart() {
        return "sessionFirstPart";
    }

    public static String sessionSecondPart() {
        return "sessionSecondPart";
    }

    public static String statusArgumentName() {
        return "statusArgumentName";
    }

    public static String statusMessage4001() {
        return "statusMessage4001";
    }

    public static String statusMessage4002() {
        return "statusMessage4002";
    }

    public static String statusMessage4003() {
        return "statusMessage4003";
    }

    public static String statusMessage4004() {
        return "statusMessage4004";
    }

    public static String statusMessage4005() {
        return "statusMessage4005";
    }

    public static String statusMessage4006() {
        return "statusMessage4006";
    }

    public static String statusMessage4007() {
        return "statusMessage4007";
    }

    public static String statusMessage4008() {
        return "statusMessage4008";
    }

    public static String statusMessage4009() {
        return "statusMessage4009";
    }

    public static String statusMessage4010() {
        return "statusMessage4010";
    }

    public static String statusMessage4011() {
        return "statusMessage4011";
    }

    public static String statusMessage4012() {
        return "statusMessage4012";
    }

    public static String statusMessage4013() {
        return "statusMessage4013";
    }

    public static String statusMessage4014() {
        return "statusMessage4014";
    }

    public static String statusMessage4015() {
        return "statusMessage4015";
    }

    public static String statusMessage4016() {
        return "statusMessage4016";
    }

    public static String statusMessage4017() {
        return "statusMessage4017";
    }

    public static String statusMessage4018() {
        return "statusMessage4018";
    }

    public static String statusMessage4019() {
        return "statusMessage4019";
    }

    public static String statusMessage4020() {
        return "statusMessage4020";
    }

    public static String statusMessage4021() {
        return "statusMessage4021";
    }

    public static String statusMessage4022() {
        return "statusMessage4022";
    }

    public static String statusMessage4023() {
        return "statusMessage4023";
    }

    public static String statusMessage4024() {
        return "statusMessage4024";
    }

    public static String statusMessage4025() {
        return "statusMessage4025";
    }

    public static String statusMessage4026() {
        return "statusMessage4026";
    }

    public static String statusMessage4027() {
        return "statusMessage4027";
    }

    public static String statusMessage4028() {
        return "statusMessage4028";
    }

    public static String statusMessage4029() {
        return "statusMessage4029";
    }

    public static String statusMessage4030() {
        return "statusMessage4030";
    }

    public static String statusMessage4031() {
        return "statusMessage4031";
    }

    public static String statusMessage4032() {
        return "statusMessage4032";
    }

    public static String statusMessage4033() {
        return "statusMessage4033";
    }

    public static String statusMessage4034() {
        return "statusMessage4034";
    }

    public static String statusMessage4035() {
        return "statusMessage4035";
    }

    public static String statusMessage4036() {
        return "statusMessage4036";
    }

    public static String statusMessage4037() {
        return "statusMessage4037";
    }

    public static String statusMessage4038() {
        return "statusMessage4038";
    }

    public static String statusMessage4039() {
        return "statusMessage4039";
    }

    public static String statusMessage4044() {
        return "statusMessage4044";
    }

    public static String statusMessage4045() {
        return "statusMessage4045";
    }

    public static String statusMessage4051() {
        return "statusMessage4051";
    }

    public static String statusMessage4052() {
        return "statusMessage4052";
    }

    public static String statusMessage4053() {
        return "statusMessage4053";
    }

    public static String statusMessage4054() {
        return "statusMessage4054";
    }

    public static String statusMessage4055() {
        return "statusMessage4055";
    }

    public static String statusMessage4056() {
        return "statusMessage4056";
    }

    public static String statusMessage4059() {
        return "statusMessage4059";
    }

    public static String statusMessage4063() {
        return "statusMessage4063";
    }

    public static String statusMessage4064() {
        return "statusMessage4064";
    }

    public static String statusMessage4065() {
        return "statusMessage4065";
    }

    public static String statusMessage4066() {
        return "statusMessage4066";
    }

    public static String statusMessage4067() {
        return "statusMessage4067";
    }

    public static String statusMessage4068() {
        return "statusMessage4068";
    }

    public static String statusMessage4069() {
        return "statusMessage4069";
    }

    public static String statusMessage4070() {
        return "statusMessage4070";
    }

    public static String statusMessage4071() {
        return "statusMessage4071";
    }

    public static String statusMessage4072() {
        return "statusMessage4072";
    }

    public static String statusMessage4073() {
        return "statusMessage4073";
    }

    public static String statusMessage4074() {
        return "statusMessage4074";
    }

    public static String statusMessage4075() {
        return "statusMessage4075";
    }

    public static String statusMessage4076() {
        return "statusMessage4076";
    }

    public static String statusMessage4077() {
        return "statusMessage4077";
    }

    public static String statusMessage4078() {
        return "statusMessage4078";
    }

    public static String statusMessage4079() {
        return "statusMessage4079";
    }

    public static String statusMessage4080() {
        return "statusMessage4080";
    }

    public static String statusMessage4081() {
        return "statusMessage4081";
    }

    public static String statusMessage4082() {
        return "statusMessage4082";
    }

    public static String statusMessage4083() {
        return "statusMessage4083";
    }

    public static String statusMessage4084() {
        return "statusMessage4084";
    }

    public static String statusMessage4085() {
        return "statusMessage4085";
    }

    public static String statusMessageDefault() {
        return "statusMessageDefault";
    }

    public static String stepHandlerTypeMessage() {
        return "stepHandlerTypeMessage";
    }

    public static String threadName() {
        return "threadName";
    }

    public static String typeErrorMessage() {
        return "typeErrorMessage";
    }

    public static String typeMismatchInfix() {
        return "typeMismatchInfix";
    }

    public static String unknownErrorFormat() {
        return "unknownErrorFormat";
    }

    public static String unknownServiceMessage() {
        return "unknownServiceMessage";
    }

    public static String unsupportedMessageText() {
        return "unsupportedMessageText";
    }

    public static String unsupportedSettingsType() {
        return "unsupportedSettingsType";
    }

    public static String unsupportedTypeMessage() {
        return "unsupportedTypeMessage";
    }

    public static String validatorErrorPrefix() {
        return "validatorErrorPrefix";
    }

    public static String valueErrorMessage() {
        return "valueErrorMessage";
    }
}
