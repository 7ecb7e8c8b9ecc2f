package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty.
 */
public class CipherState {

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
