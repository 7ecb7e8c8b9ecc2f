package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty.
 */
public class EncodedStrings4 {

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
