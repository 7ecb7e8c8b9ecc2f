package app.payload;

public class ValidationTypes {
  /**
   * These constants are resolved once, when the class is first loaded.
   */
  public static final String loginValidation = EventType.TrustedDeviceLoginValidation.getValue();
  public static final String transferValidation = EventType.TrustedDeviceTransferValidation.getValue();
  public static final String activationValidation = EventType.DPActivation.getValue();
  public static final String validationCode;
  public static final String registerValidation;

  static {
    registerValidation = EventType.TrustedDeviceRegisterNotif.getValue();
    // Assigned in the static block so that it runs after the register value lookup.
    validationCode = EventType.TrustedDeviceVerifyPasswordRequest.getValue();
  }
}
