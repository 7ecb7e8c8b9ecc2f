package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty. An instance is part of
 * a token's OtpContext.
 */
public class CipherState {

    // One crypto application of a token (OtpContext.findItem). OtpEngine and PacketUtils read it
    // under these names; ContextFactory keeps it with the token's state.
    public int kind;
    public String label;
    public String identifier;
    public boolean ready;
    public boolean closed;
    public boolean done;
    public int offset;
    public int length;
    public byte mode;
    public byte[] keyBuffer = new byte[1];
    public byte[] ivBuffer = new byte[1];
    public long startTime;
    public long deadline;
    public int level;
    public int count;
    public int fieldCount;
    public byte[] minLengths = new byte[8];
    public byte[] maxLengths = new byte[8];
    public boolean altKeys;
    public int keyType;
    public long counter;
    public long lastUse;
    public boolean hasCheckDigit;
    public int format;
    public int primaryLength;
    public int secondaryLength;
    public boolean doubleEncrypt;
    public ProfileFlags registers = new ProfileFlags();

    public static final class BitTable {
        public static String data = "";
    }

    public static final class Blob {
        public static String hexData = "";
    }

    public static final class Blob2 {
        public static String data = "";
    }

    public static final class Blob3 {
        public static String payload = "";
    }

    public static final class EncodedBlob {
        public static String encodedData = "";
    }

    public static final class LookupTable {
        public static String table = "";
    }

    public static final class Payload {
        public static String encodedData = "";
    }
}
