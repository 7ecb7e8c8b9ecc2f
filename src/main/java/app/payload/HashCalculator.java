package app.payload;

public class HashCalculator {


  /**
   * Returns the hex digest; any non-zero status from CryptoUtils.processWithKey throws a
   * RuntimeException.
   */
  public static String hash(String data) {

    Validator.requireValue(data, ParameterName.DataToHash);
    byte[] bytes = CodecUtils.stringToBytes(data, StringTable3.getHashEncoding(), ParameterName.DataToHash);
    com.cyvevex.obneza.sdk.utils.utilities.Result result = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.processWithKey((byte)3, bytes);
    if (result.getCode() != 0) {
      throw new RuntimeException(StringTable3.getHashFailureText());
    }

    return CodecUtils.bytesToHex(result.getData());
  }

  public static boolean verify(String data, String hash) {

    Validator.requireValue(hash, ParameterName.HashToValidate);
    // The comparison ignores case, so upper- and lower-case hex digests both match.
    return hash(data).compareToIgnoreCase(hash) == 0;
  }
}
