package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/** Supplies five random bytes as a lowercase hex string. */
public class RandomHexSource implements Describable {

  @Override
  public String describe() {
    // Five random bytes become ten lowercase hex characters.
    return CryptoUtils.bytesToHex(CryptoUtils.generateRandom(5).getData()).toLowerCase();
  }
}
