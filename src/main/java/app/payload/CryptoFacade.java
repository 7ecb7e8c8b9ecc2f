package app.payload;

public final class CryptoFacade {
  public static SecureMessageException computeWithText(byte[] deviceState, byte[] seed, ParsedResponse request, String data, String serverKey) {
    // The text is turned into bytes here; null becomes a null buffer with length 0.
    byte[] buffer = (data != null) ? data.getBytes() : null;

    // The length passed is the character count. It equals the byte count only for single-byte
    // text.
    SecureMessageException result = computeWithBytes(deviceState, seed, request, buffer, (data != null) ? data
        .length() : 0, serverKey);

    // The temporary byte copy is passed to b_2.f once the computation is done.
    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer);
    return result;
  }

  public static SecureMessageException computeWithBytes(byte[] deviceState, byte[] seed, ParsedResponse request, byte[] buffer, int length, String serverKey) {
    return TokenActivator.activate(deviceState, seed, request, buffer, length, null, false, serverKey);
  }

  public static ProtocolPacket buildPacket(byte[] deviceState, byte[] seed) {
    return PacketUtils.buildResult(deviceState, seed, null);
  }

  public static ExtendedResponse computeWithTextAndTime(byte[] deviceState, byte[] seed, ParsedResponse request, String data, long timestamp, int digits, String serverKey) {
    byte[] buffer = (data != null) ? data.getBytes() : null;

    ExtendedResponse result = computeWithBytesAndTime(deviceState, seed, request, buffer, (data != null) ? data
        .length() : 0, timestamp, digits, serverKey);

    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer);
    return result;
  }

  public static ExtendedResponse computeWithBytesAndTime(byte[] deviceState, byte[] seed, ParsedResponse request, byte[] buffer, int length, long timestamp, int digits, String serverKey) {
    // Uses a fixed zero byte and false for the trailing options.
    return TokenActivator.activateWithTime(deviceState, seed, request, buffer, length, null, false, timestamp, digits, serverKey, (byte)0, false);
  }

  public static ExtendedResponse computeWithTextAndWindow(byte[] deviceState, byte[] secret, String data, long timestamp, int windowWidth, String serverKey) {
    byte[] buffer = (data != null) ? data.getBytes() : null;

    ExtendedResponse result = authenticateWithBytes(deviceState, secret, buffer, (data != null) ? data
        .length() : 0, timestamp, windowWidth, serverKey);

    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer);
    return result;
  }

  public static ExtendedResponse computeWithTextsAndWindow(byte[] deviceState, byte[] secret, String text1, String text2, long timestamp, int windowWidth, String serverKey) {
    // Only text2 is turned into bytes; text1 is passed on as a string.
    byte[] buffer = (text2 != null) ? text2.getBytes() : null;

    ExtendedResponse result = authenticateWithText(deviceState, secret, text1, buffer, (text2 != null) ? text2
        .length() : 0, timestamp, windowWidth, serverKey);

    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer);
    return result;
  }

  public static ExtendedResponse authenticateWithText(byte[] deviceState, byte[] secret, String text1, byte[] text2, int length, long timestamp, int windowWidth, String serverKey) {
    // text1 is passed with its flag set to true, unlike authenticateWithBytes.
    return OtpEngine.authenticate(deviceState, secret, timestamp, windowWidth, text2, length, null, false, text1, true, null, false, serverKey, null, false, (byte)
        0, false);
  }

  public static ExtendedResponse authenticateWithBytes(byte[] deviceState, byte[] secret, byte[] buffer, int length, long timestamp, int windowWidth, String serverKey) {
    return OtpEngine.authenticate(deviceState, secret, timestamp, windowWidth, buffer, length, null, false, null, false, null, false, serverKey, null, false, (byte)
        0, false);
  }

  public static BinaryResponse computeWithTwoTexts(byte[] deviceState, byte[] seed, String text1, String text2, String serverKey) {
    byte[] buffer1 = (text1 != null) ? text1.getBytes() : null;
    // A null text gives a null buffer and length 0.
    int length1 = (text1 != null) ? text1.length() : 0;

    byte[] buffer2 = (text2 != null) ? text2.getBytes() : null;
    int length2 = (text2 != null) ? text2.length() : 0;

    BinaryResponse result = authenticateRaw(deviceState, seed, buffer1, length1, buffer2, length2, serverKey);

    // Both temporary byte arrays are passed to b_2.f after the call.
    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer1);
    com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.wipe(buffer2);
    return result;
  }

  public static BinaryResponse authenticateRaw(byte[] deviceState, byte[] seed, byte[] buffer1, int length1, byte[] buffer2, int length2, String serverKey) {
    return SessionCrypto.changePin(deviceState, seed, buffer1, length1, buffer2, length2, serverKey);
  }
  public static PinpadException provision(ParsedResponse request, String deviceState, String secret, byte serverKey, long timestamp) {
    return TokenActivator.provision(request, deviceState, secret, serverKey, timestamp);
  }
  public static ProtocolException checkDevice(byte[] deviceState, byte[] serverKey, ParsedResponse request, String secret) {
    return TokenActivator.checkDevice(deviceState, serverKey, request, secret);
  }

  public static ProtocolFault buildRequest(byte[] deviceState, byte[] serverKey, String content, byte respServer, String secret) {
    return TokenActivator.buildRequest(deviceState, serverKey, content, respServer, secret);
  }

  public static ProtocolError parse(String message) {
    return TokenDecoder.parse(message);
  }
}
