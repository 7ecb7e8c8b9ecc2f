package app.payload;

/**
 * Stand-in for one chunk of CryptoTables' white-box table data (see README): the data is key
 * material that the first commit does not hold, so the chunk is empty.
 */
public final class EncodedBlob2 {
    public static String hexPayload = "";
}
