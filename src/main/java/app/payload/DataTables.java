package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty.
 */
public class DataTables {

    public static final class Chunk {
        public static String encodedData = "";
    }

    public static final class DataBlock {
        public static String encodedData = "";
    }

    public static final class EncodedData {
        public static String encodedPayload = "";
    }

    public static final class EncodedPayload {
        public static String encodedData = "";
    }

    public static final class GlyphData {
        public static String bits = "";
    }

    public static final class TableData {
        public static String encodedTable = "";
    }

    public static final class Tables {
        public static String encodedTable = "";
    }
}
