package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty. An instance is part of
 * a token's OtpContext.
 */
public class EncodedStrings4 {

    // The token's session values (OtpContext.session).
    public String label = "";
    public byte[] buffer = new byte[16];
    public boolean strictPin;
    public int maxLength;
    public boolean diversifyKey;
    public int mode;
    public boolean enabled;
    public int count;
    public int offset;
    public boolean flagged;
    public int level;
    public int phase;
    public int rank;
    public int tier;
    public boolean active;
    public boolean locked;
    public boolean visible;
    public boolean paused;
    public int limit;
    public int kind;
    public boolean dirty;
    public boolean strict;
    public int slot;
    public boolean ready;
    public int weight;

    public static final class Payload {
        public static String encodedData = "";
    }

    public static final class Payload2 {
        public static String blob = "";
    }

    public static final class Table {
        public static String data = "";
    }

    public static final class Table2 {
        public static String payload = "";
    }
}
