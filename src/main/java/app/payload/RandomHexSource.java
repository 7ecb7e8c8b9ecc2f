package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.b_2;

/** Supplies five random bytes as a lowercase hex string. */
public class RandomHexSource implements Describable {

  @Override
  public String describe() {
    // Five random bytes become ten lowercase hex characters.
    return b_2.b(b_2.a(5).a()).toLowerCase();
  }
}
