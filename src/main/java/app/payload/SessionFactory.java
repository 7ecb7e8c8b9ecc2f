package app.payload;

import android.content.Context;

public class SessionFactory {

    private static final String prefix = StringDecoder.getDigestPrefix();

    /**
     * Both values must be non-empty. The digest input is prefix + value0 + value1, so ("ab","c")
     * and ("a","bc") produce the same key.
     */
    public static String digestPair(String value0, String value1) {
        Preconditions.requireNonEmpty(value0, StringDecoder.getFirstValueName());
        Preconditions.requireNonEmpty(value1, StringDecoder.getSecondValueName());
        String key = prefix + value0 + value1;
        return HashCalculator.hash(key);
    }

    public Vault createSession(Context context, int level, DeviceIdSource key, String name) {
        return new SecureStore(context, level, key, name);
    }
}
