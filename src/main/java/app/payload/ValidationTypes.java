package app.payload;

public class ValidationTypes {
  /**
   * These constants are resolved once, when the class is first loaded.
   */
  public static final String loginValidation = NotificationType.TrustedDeviceLoginValidation.getValue();
  public static final String transferValidation = NotificationType.TrustedDeviceTransferValidation.getValue();
  public static final String activationValidation = NotificationType.DPActivation.getValue();
  public static final String validationCode;

  static {
    // The register notification value is resolved but not kept
    NotificationType.TrustedDeviceRegisterNotif.getValue();
    // Assigned in the static block so that it runs after the register value lookup.
    validationCode = NotificationType.TrustedDeviceVerifyPasswordRequest.getValue();
  }
}
