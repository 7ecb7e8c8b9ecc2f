package app.payload;

/**
 * Message kinds; UNKNOWN comes first, so it has ordinal 0.
 */
public enum MessageType {
        UNKNOWN,
        BasicResponse,
        ActivationStep1Request,
        ActivationStep1Response,
        ActivationStep2Request,
        ActivationStep2Response,
        ActivationStep3Request,
        ActivationStep3Response,
        ActivationStep4Request,
        ActivationStep4Response,
        RemoteAuthenticationRequest,
        RemoteAuthenticationResponse,
        RemoteTransactionValidationRequest,
        RemoteTransactionValidationResponse,
        NotificationRegistrationRequest,
        CheckSessionStatusRequest,
        CheckSessionStatusResponse,
        SetLocalProtectionTypes,
        AuthenticationValidationRequest,
        AuthenticationValidationResponse,
        ErrorResponse
}
