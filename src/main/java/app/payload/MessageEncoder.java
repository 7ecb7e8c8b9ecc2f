package app.payload;

/** Encodes commands into tagged messages. */
public class MessageEncoder extends CommandBase {

  /**
   * The second constructor argument is always null for this encoder.
   */
  public MessageEncoder(ValueResolver valueResolver) {
    super(valueResolver, null);
  }

  /**
   * Fails if no secure channel cipherer is set. Only the activation response and the activation
   * request call it, and always as the last check, so a bad field is reported before a missing
   * channel.
   */
  private void buildCredentials() {
    Validator.requireValue(channel, ParameterName.SecureChannelCipherer);
  }

  // ---- Activation response validation ----

  private void validateActivation(ActivationResponse command) {
    // A null command is rejected here, before any getter is called on it.
    Validator.requireCommand(command);
    checkUserIdentifier(command.getCode());
    checkPlainValue(command.getToken());
    checkOptionalValue(command.getMessage());
    // The status has to pass this check before encodeActivation unboxes it with byteValue().
    checkSequenceNumber(command.getStatus());
    buildCredentials();
  }

  // ---- Activation step 1 command validation ----

  private void validateSessionStart(ActivationStep1Command command) {
    Validator.requireCommand(command);
    checkUserIdentifier(command.getSessionId());
    checkPlainValue(command.getActivationCode());
    checkClientEphemeralKey(command.getChallenge());
  }

  // ---- Activation step 1 response validation ----

  private void validateRegistration(ActivationStep1Response command) {
    Validator.requireCommand(command);
    checkUserIdentifier(command.getSerial());
    checkPlainValue(command.getChallenge());
    // The public key is checked as the password registration identifier and the nonce as the one
    // without a password. Their tags in encodeRegistration follow the same pairing.
    checkRegistrationPassword(command.getPublicKey());
    checkRegistrationNoPassword(command.getNonce());
    checkServerEphemeralKey(command.getActivationCode());
    checkSalt(command.getDeviceId());
  }

  // ---- Activation step 2 request validation ----

  private void validateClientEvidence(ActivationStep2Request command) {
    Validator.requireCommand(command);
    checkUserIdentifier(command.getSessionId());
    checkPlainValue(command.getPublicKey());
    checkRegistrationPassword(command.getSerialNumber());
    checkRegistrationNoPassword(command.getActivationCode());
    checkClientEvidence(command.getChallenge());
  }

  // ---- Activation step 2 response validation ----

  private void validateServerEvidence(ActivationStep2Response command) {
    Validator.requireCommand(command);
    // Each value is checked under the parameter name its encoder later uses for it, not under the
    // name of its getter.
    checkServerEvidence(command.getActivationKey());
    checkEncryptedLicense(command.getSerialNumber());
    checkEncryptionCounter(command.getSignature());
    checkMac(command.getChallenge());
  }

  // ---- Activation step 3 request validation ----

  private void validateDeviceCode(ActivationStep3Request command) {
    Validator.requireCommand(command);
    checkUserIdentifier(command.getSessionId());
    checkPlainValue(command.getDeviceName());
    checkRegistrationPassword(command.getActivationCode());
    checkRegistrationNoPassword(command.getSerialNumber());
    checkDeviceCode(command.getPublicKey());
  }

  // ---- Activation step 3 response validation ----

  private void validateInstanceActivation(ActivationStep3Message command) {
    Validator.requireCommand(command);
    checkInstanceNoPassword(command.getChallenge());
    checkInstancePassword(command.getToken());
  }

  // ---- Activation request validation ----

  private void validateSignature(ActivationRequest command) {
    Validator.requireCommand(command);
    checkUserIdentifier(command.getActivationCode());
    checkPlainValue(command.getSerialNumber());
    checkRegistrationPassword(command.getDeviceId());
    checkRegistrationNoPassword(command.getPublicKey());
    checkSignatureNoPassword(command.getChallenge());
    checkSignaturePassword(command.getResponse());
    checkOptionalValue(command.getSignature());
    // The step number and key index are both required here, because encodeSignature unboxes both
    // of them.
    checkSequenceNumber(command.getStepNumber());
    checkSequencePassword(command.getKeyIndex());
    checkCddcData(command.getSessionToken());
    // The channel check runs after every field check, as it does in validateActivation.
    buildCredentials();
  }

  /**
   * Fails on a null value and reports it as SequenceNumberNoPassword.
   */
  private void checkSequenceNumber(Byte value) {
    Validator.requireByte(value, ParameterName.SequenceNumberNoPassword);
  }

  private void checkUserIdentifier(String value) {
    Validator.requireText(value, ParameterName.UserIdentifier);
  }

  private String encodeActivation(ActivationResponse command) {
    try {
      validateActivation(command);
    } catch (StatusException ex) {
      // A StatusException for a null parameter in this list is rethrown unchanged. Any other
      // StatusException goes to throwWrapped with code 0.
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.SerialNumber)
          && !ex.matches(Nullness.Null, ParameterName.SequenceNumberNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.SecureChannelCipherer)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    // The type is set before the command is handed to buildMessage.
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);

    String step = command.getCode();
    encoder.addField(
        (byte) 18,
        TlvEncryptor.encodeString(step, ParameterName.UserIdentifier));
    // This encoder and encodeSignature are the only ones that update serialNumber, domain,
    // deviceId and keyVersion. They always store the values that were just encoded.
    serialNumber = step;

    step = command.getToken();
    domain = step;
    encoder.addField(
        (byte) 62, TlvEncryptor.encodeString(step, ParameterName.Domain));

    step = command.getMessage();
    encoder.addField(
        (byte) 46, TlvEncryptor.encodeString(step, ParameterName.SerialNumber));
    deviceId = step;

    Byte version = command.getStatus();
    keyVersion = version;
    // This unboxing cannot throw, because checkSequenceNumber has already rejected a null status.
    encoder.addField((byte) 44, TlvEncryptor.encodeTag(version.byteValue()));

    // The return code goes in last and as a secondary field. Every other encoder adds it as an
    // ordinary field under tag 2, placed first.
    encoder.addSecondaryField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    return sendMessage(encoder);
  }

  private String encodeSessionStart(ActivationStep1Command command) {
    try {
      validateSessionStart(command);
    } catch (StatusException ex) {
      // Null failures are rethrown only for the three fields this command carries.
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.ClientEphemeralPublicKey)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));

    String step = command.getSessionId();
    serialNumber = step;
    encoder.addField(
        (byte) 18,
        TlvEncryptor.encodeString(step, ParameterName.UserIdentifier));

    step = command.getActivationCode();
    domain = step;
    encoder.addField((byte) 62, TlvEncryptor.encodeString(step, ParameterName.Domain));

    // The challenge is added as it is, without string encoding. It has already been checked as
    // non-empty hex with the 512-character rule.
    encoder.addField((byte) 4, command.getChallenge());
    return sendMessage(encoder);
  }

  private String encodeRegistration(ActivationStep1Response command) {
    try {
      validateRegistration(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierPassword)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.ServerEphemeralPublicKey)
          && !ex.matches(Nullness.Null, ParameterName.Salt)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    encoder.addField(
        (byte) 18,
        TlvEncryptor.encodeString(command.getSerial(), ParameterName.UserIdentifier));
    encoder.addField(
        (byte) 62,
        TlvEncryptor.encodeString(command.getChallenge(), ParameterName.Domain));
    encoder.addField(
        (byte) 66,
        TlvEncryptor.encodeString(command.getPublicKey(), ParameterName.RegistrationIdentifierPassword));
    encoder.addField(
        (byte) 65,
        TlvEncryptor.encodeString(
            command.getNonce(), ParameterName.RegistrationIdentifierNoPassword));
    // Tags 5 and 6 hold the server ephemeral key and the salt, both added without string encoding.
    encoder.addField((byte) 5, command.getActivationCode());
    encoder.addField((byte) 6, command.getDeviceId());
    return sendMessage(encoder);
  }

  private String encodeClientEvidence(ActivationStep2Request command) {
    try {
      validateClientEvidence(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierPassword)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.ClientEvidenceMessage)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);

    String step = command.getSessionId();
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    encoder.addField((byte) 18, TlvEncryptor.encodeString(step, ParameterName.UserIdentifier));
    encoder.addField(
        (byte) 62, TlvEncryptor.encodeString(command.getPublicKey(), ParameterName.Domain));

    step = command.getSerialNumber();
    encoder.addField(
        (byte) 66,
        TlvEncryptor.encodeString(step, ParameterName.RegistrationIdentifierPassword));
    encoder.addField(
        (byte) 65,
        TlvEncryptor.encodeString(
            command.getActivationCode(), ParameterName.RegistrationIdentifierNoPassword));
    // Tag 7 holds the client evidence, which checkClientEvidence checked against a fixed length of
    // 64.
    encoder.addField((byte) 7, command.getChallenge());
    return sendMessage(encoder);
  }

  private String encodeServerEvidence(ActivationStep2Response command) {
    try {
      validateServerEvidence(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.ServerEvidenceMessage)
          && !ex.matches(Nullness.Null, ParameterName.EncryptedLicenseActivationMessage)
          && !ex.matches(Nullness.Null, ParameterName.EncryptionCounter)
          && !ex.matches(Nullness.Null, ParameterName.MAC)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    // Tags 8 to 11 are the four raw fields that validateServerEvidence checked.
    encoder.addField((byte) 8, command.getActivationKey());
    encoder.addField((byte) 9, command.getSerialNumber());
    encoder.addField((byte) 10, command.getSignature());
    encoder.addField((byte) 11, command.getChallenge());
    return sendMessage(encoder);
  }

  private String encodeDeviceCode(ActivationStep3Request command) {
    try {
      validateDeviceCode(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierPassword)
          && !ex.matches(Nullness.Null, ParameterName.DeviceCode)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    encoder.addField(
        (byte) 18,
        TlvEncryptor.encodeString(command.getSessionId(), ParameterName.UserIdentifier));
    encoder.addField(
        (byte) 62, TlvEncryptor.encodeString(command.getDeviceName(), ParameterName.Domain));
    encoder.addField(
        (byte) 66,
        TlvEncryptor.encodeString(command.getActivationCode(), ParameterName.RegistrationIdentifierPassword));
    encoder.addField(
        (byte) 65,
        TlvEncryptor.encodeString(
            command.getSerialNumber(), ParameterName.RegistrationIdentifierNoPassword));
    // Tag 12 holds the device code, which was checked as hex under the 26-character rule.
    encoder.addField((byte) 12, command.getPublicKey());
    return sendMessage(encoder);
  }

  private String encodeInstanceActivation(ActivationStep3Message command) {
    try {
      validateInstanceActivation(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.InstanceActivationMessageNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.InstanceActivationMessagePassword)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    // Tags 13 and 14 hold the two instance activation messages, added without string encoding.
    encoder.addField((byte) 13, command.getChallenge());
    encoder.addField((byte) 14, command.getToken());
    return sendMessage(encoder);
  }

  private String encodeSignature(ActivationRequest command) {
    try {
      validateSignature(command);
    } catch (StatusException ex) {
      if (!ex.matches(Nullness.Null, ParameterName.UserIdentifier)
          && !ex.matches(Nullness.Null, ParameterName.Domain)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.RegistrationIdentifierPassword)
          && !ex.matches(Nullness.Null, ParameterName.SignatureNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.SignaturePassword)
          && !ex.matches(Nullness.Null, ParameterName.SerialNumber)
          && !ex.matches(Nullness.Null, ParameterName.SequenceNumberNoPassword)
          && !ex.matches(Nullness.Null, ParameterName.SequenceNumberPassword)
          && !ex.matches(Nullness.Null, ParameterName.CDDCData)
          && !ex.matches(Nullness.Null, ParameterName.SecureChannelCipherer)) {
        CommandBase.throwWrapped(0, ex);
      }
      throw ex;
    }
    command.setType((byte) 1);
    TlvEncryptor encoder = buildMessage(command);

    String step = command.getActivationCode();
    encoder.addField(
        (byte) 2, TlvEncryptor.encodeInt(command.getCount(), ParameterName.ReturnCode));
    encoder.addField(
        (byte) 18,
        TlvEncryptor.encodeString(step, ParameterName.UserIdentifier));
    serialNumber = step;

    step = command.getSerialNumber();
    domain = step;
    encoder.addField(
        (byte) 62, TlvEncryptor.encodeString(step, ParameterName.Domain));

    step = command.getDeviceId();
    encoder.addField(
        (byte) 66,
        TlvEncryptor.encodeString(step, ParameterName.RegistrationIdentifierPassword));
    step = command.getPublicKey();
    encoder.addField(
        (byte) 65,
        TlvEncryptor.encodeString(step, ParameterName.RegistrationIdentifierNoPassword));
    // The signatures under tags 15 and 16 are added as they are. Both passed the 16-character hex
    // check.
    encoder.addField((byte) 15, command.getChallenge());
    encoder.addField((byte) 16, command.getResponse());
    step = command.getSignature();
    encoder.addField(
        (byte) 46, TlvEncryptor.encodeString(step, ParameterName.SerialNumber));
    deviceId = step;

    Byte version = command.getStepNumber();
    keyVersion = version;
    encoder.addField((byte) 44, TlvEncryptor.encodeTag(version.byteValue()));
    // The key index is unboxed without a null check at this point. validateSignature has already
    // required it.
    encoder.addField(
        (byte) 45, TlvEncryptor.encodeTag(command.getKeyIndex().byteValue()));

    // Like the return code in encodeActivation, the CDDC data goes in last as a secondary field.
    encoder.addSecondaryField(
        (byte) 17,
        TlvEncryptor.encodeString(command.getSessionToken(), ParameterName.CDDCData));
    return sendMessage(encoder);
  }

  private void checkSequencePassword(Byte value) {
    Validator.requireByte(value, ParameterName.SequenceNumberPassword);
  }

  private void checkPlainValue(String value) {
    Validator.requireDomain(value);
  }

  private void checkRegistrationPassword(String value) {
    Validator.requireText(value, ParameterName.RegistrationIdentifierPassword);
  }

  private void checkRegistrationNoPassword(String value) {
    Validator.requireText(value, ParameterName.RegistrationIdentifierNoPassword);
  }

  private void checkClientEphemeralKey(String value) {
    Validator.requireText(value, ParameterName.ClientEphemeralPublicKey);
    Validator.requireHex(value, ParameterName.ClientEphemeralPublicKey);
    // 512 hex characters stand for 256 bytes, as the trailing note works out.
    Validator.requireMaxLength(value, 512, StringTable3.clientEphemeralKeyLengthMessage()); // 256*2
  }

  private void checkClientEvidence(String value) {
    // The client evidence must be exactly 64 characters long.
    Validator.requireFixedLength(value, ParameterName.ClientEvidenceMessage, 64);
  }

  private void checkDeviceCode(String value) {
    Validator.requireText(value, ParameterName.DeviceCode);
    Validator.requireHex(value, ParameterName.DeviceCode);
    // The device code is required, must be hex and is checked against length 26.
    Validator.requireMaxLength(value, 26, StringTable3.deviceCodeLengthMessage());
  }

  private void checkSignatureNoPassword(String value) {
    Validator.requireText(value, ParameterName.SignatureNoPassword);
    Validator.requireHex(value, ParameterName.SignatureNoPassword);
    Validator.requireMaxLength(value, 16, StringTable3.signatureNoPasswordLengthMessage());
  }

  private void checkSignaturePassword(String value) {
    Validator.requireText(value, ParameterName.SignaturePassword);
    Validator.requireHex(value, ParameterName.SignaturePassword);
    Validator.requireMaxLength(value, 16, StringTable3.signaturePasswordLengthMessage());
  }

  private void checkOptionalValue(String value) {
    // Unlike the other checks, this one goes through validateSerial rather than requireText.
    Validator.validateSerial(value);
  }

  private void checkCddcData(String value) {
    Validator.requireText(value, ParameterName.CDDCData);
  }

  private void checkServerEphemeralKey(String value) {
    Validator.requireText(value, ParameterName.ServerEphemeralPublicKey);
    Validator.requireHex(value, ParameterName.ServerEphemeralPublicKey);
    Validator.requireMaxLength(value, 512, StringTable3.serverEphemeralKeyLengthMessage());
  }

  private void checkSalt(String value) {
    // The salt must be exactly 32 characters long.
    Validator.requireFixedLength(value, ParameterName.Salt, 32);
  }

  private void checkServerEvidence(String value) {
    Validator.requireFixedLength(value, ParameterName.ServerEvidenceMessage, 64);
  }

  private void checkEncryptedLicense(String value) {
    Validator.requireValidSession(value, ParameterName.EncryptedLicenseActivationMessage);
  }

  private void checkEncryptionCounter(String value) {
    // The encryption counter must be exactly 16 characters long.
    Validator.requireFixedLength(value, ParameterName.EncryptionCounter, 16);
  }

  private void checkMac(String value) {
    Validator.requireFixedLength(value, ParameterName.MAC, 64);
  }

  private void checkInstanceNoPassword(String value) {
    Validator.requireValidSession(value, ParameterName.InstanceActivationMessageNoPassword);
  }

  private void checkInstancePassword(String value) {
    Validator.requireValidSession(value, ParameterName.InstanceActivationMessagePassword);
  }

  @Override
  public String encode(PinpadInfo commandObj) {
    try {
      Validator.requireCommand(commandObj);
      // The instanceof tests run in this order and the first match wins. Keep this in mind before
      // reordering them or adding subtypes.
      if (commandObj instanceof ActivationStep1Command) {
        return encodeSessionStart((ActivationStep1Command) commandObj);
      }
      if (commandObj instanceof ActivationStep2Request) {
        return encodeClientEvidence((ActivationStep2Request) commandObj);
      }
      if (commandObj instanceof ActivationStep3Request) {
        return encodeDeviceCode((ActivationStep3Request) commandObj);
      }
      if (commandObj instanceof ActivationRequest) {
        return encodeSignature((ActivationRequest) commandObj);
      }
      if (commandObj instanceof ActivationStep1Response) {
        return encodeRegistration((ActivationStep1Response) commandObj);
      }
      if (commandObj instanceof ActivationStep2Response) {
        return encodeServerEvidence((ActivationStep2Response) commandObj);
      }
      if (commandObj instanceof ActivationStep3Message) {
        return encodeInstanceActivation((ActivationStep3Message) commandObj);
      }
      if (commandObj instanceof ActivationResponse) {
        return encodeActivation((ActivationResponse) commandObj);
      }
    } catch (StatusException ex) {
      // A StatusException is passed on unchanged. Other exceptions also leave without being
      // caught.
      throw ex;
    }
    return null;
  }
}
