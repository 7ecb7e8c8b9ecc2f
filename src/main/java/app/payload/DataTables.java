package app.payload;

/**
 * Holds chunks of CryptoTables' white-box table data. Stand-ins (see README): the data is key
 * material that the first commit does not hold, so each chunk is empty. An instance is part of
 * a token's OtpContext.
 */
public class DataTables {

    // The token's key blocks and header values (OtpContext.header). Wrapped keys: inputBlock,
    // stateBlock, workBlock; their unwrapped forms: roundKey, outputBlock, tempBlock.
    public transient byte[] roundKey = new byte[16];
    public byte[] inputBlock = new byte[16];
    public transient byte[] outputBlock = new byte[16];
    public byte[] stateBlock = new byte[16];
    public transient byte[] tempBlock = new byte[16];
    public byte[] workBlock = new byte[16];
    public transient byte[] keyBytes;
    public transient byte[] ivBlock;
    // First 3 bytes of the PIN key's encryption of a zero block: tells a wrong PIN.
    public byte[] pinCheck = new byte[3];
    public int columns;
    public boolean dirty;
    public byte rconIndex;
    public int codeLength;
    public int digitCount;
    public byte flagsByte;
    public int seedLength;
    public byte version;
    public byte prefix;
    public boolean checkFlag;
    public boolean strictFlag;
    public boolean validFlag;
    public byte offsetValue;
    public int trailer;
    public byte reserved;
    public boolean trailerLength;
    // TokenActivator keeps its keys in the blocks above: the transport key in tempBlock (wrapped
    // as workBlock), the OTP key in roundKey (wrapped under the PIN key as inputBlock) and the
    // paired key in outputBlock (wrapped as stateBlock); the runtime tag goes in offsetValue.
    public boolean weight;
    public byte slot;
    public int count;
    public boolean phase;
    // SessionHelper.buildSession's lengths of a token built without a body.
    public int keyLength;
    public int rowShift;
    public int blockLength;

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
