/*
 * Builds lookup tables on first use from string constants held in other classes, decoded with
 * CryptoUtils, and caches each one in its own static field. Every accessor follows the same
 * pattern: when its field is null it fills a byte buffer from one or more chunks in a fixed order,
 * then builds the result with j.a_2 and j.b_2 helpers. Later calls return the same cached object.
 * No accessor reads another's field, so they can be called in any order.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

public final class CryptoTables {

    /**
     * Null means not built yet. It is assigned only after a_2.a returns, so an exception during
     * decoding leaves it null and the next call starts over.
     */
    private static com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer primaryTable;
    public static com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer primaryTable() {
        if (primaryTable == null) {
            // The buffer has a fixed size of 131120 bytes. The decoded chunks must fit inside it,
            // and bytes they do not reach keep Java's default of zero.
            byte[] buffer = new byte[131120];
            int written = 0;
            // The return value of hexDecodeInto is added to written, so each chunk lands directly
            // after the previous one. Reordering these calls changes the byte layout handed to
            // a_2.a.
            written += CryptoUtils.hexDecodeInto(DataTables.TableData.encodedTable, buffer, written);
            written += CryptoUtils.hexDecodeInto(DataTables.GlyphData.bits, buffer, written);
            written += CryptoUtils.hexDecodeInto(DataTables.EncodedData.encodedPayload, buffer, written);
            written += CryptoUtils.hexDecodeInto(DataTables.DataBlock.encodedData, buffer, written);
            written += CryptoUtils.hexDecodeInto(DataTables.EncodedPayload.encodedData, buffer, written);
            written += CryptoUtils.hexDecodeInto(DataTables.Chunk.encodedData, buffer, written);
            // The last return value is not kept because nothing is appended after this chunk.
            CryptoUtils.hexDecodeInto(DataTables.Tables.encodedTable, buffer, written);
            primaryTable = com.cyvevex.obneza.sdk.utils.utilities.j.a_2.a(buffer);
        }
        return primaryTable;
    }

    private static com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer secondaryTable;
    public static com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer secondaryTable() {
        // Same scheme as primaryTable, but over the CipherState chunks, in its own 131120-byte
        // buffer and cached separately.
        if (secondaryTable == null) {
            byte[] buffer = new byte[131120];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(CipherState.Blob.hexData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(CipherState.Blob2.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(CipherState.EncodedBlob.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(CipherState.BitTable.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(CipherState.LookupTable.table, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(CipherState.Payload.encodedData, buffer, pos);
            CryptoUtils.hexDecodeInto(CipherState.Blob3.payload, buffer, pos);
            secondaryTable = com.cyvevex.obneza.sdk.utils.utilities.j.a_2.a(buffer);
        }
        return secondaryTable;
    }
    private static byte[][][][] sboxTable;
    public static byte[][][][] sboxTable() {
        if (sboxTable == null) {
            // The whole table comes from a single constant, so hexToBytes supplies the buffer and
            // no offset tracking is needed.
            byte[] buffer = CryptoUtils.hexToBytes(CipherTableA.table);
            // The array returned by b_2.d() is stored in the field first, and that same reference
            // is then passed with the buffer to a_2.a.
            sboxTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.d();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.a(buffer, sboxTable);
        }
        return sboxTable;
    }

    private static byte[][][][] mulTable;
    public static byte[][][][] mulTable() {
        if (mulTable == null) {
            // From here the two styles combine. Chunks are appended into a fixed-size buffer, then
            // the array from a b_2 method is stored and passed with that buffer to an a_2
            // overload.
            byte[] buffer = new byte[65536];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedStrings4.Payload.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedStrings4.Table.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedStrings4.Payload2.blob, buffer, pos);
            CryptoUtils.hexDecodeInto(EncodedStrings4.Table2.payload, buffer, pos);
            // b_2.e() must return byte[][][][] to compile against this field, and that array type
            // selects the a_2.b overload.
            mulTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.e();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.b(buffer, mulTable);
        }
        return mulTable;
    }

    private static byte[][][][][] expTable;
    public static byte[][][][][] expTable() {
        if (expTable == null) {
            // Four chunks fill 61440 bytes. The field has five array levels, so b_2.j() and the
            // five-level a_2.c overload are used.
            byte[] buffer = new byte[61440];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedBlob3.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder.payload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload2.encodedData, buffer, pos);
            CryptoUtils.hexDecodeInto(EncodedData.dataBlob, buffer, pos);
            expTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.j();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.c(buffer, expTable);
        }
        return expTable;
    }

    private static byte[][][][][] invTable;
    public static byte[][][][][] invTable() {
        if (invTable == null) {
            // Eight chunks fill 147456 bytes, the same buffer size roundKeysB uses.
            byte[] buffer = new byte[147456];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(PayloadHolder7.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedBlob.encoded, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload10.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedData3.hexData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(HexPayload.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedData4.hexPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedBlob2.hexPayload, buffer, pos);
            CryptoUtils.hexDecodeInto(EncodedTable2.encodedData, buffer, pos);
            invTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.i();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.b(buffer, invTable);
        }
        return invTable;
    }

    private static byte[][][][][][] roundKeysA;
    public static byte[][][][][][] roundKeysA() {
        if (roundKeysA == null) {
            // 110592 bytes from six chunks; the six-level array from b_2.m() goes to the matching
            // a_2.b overload.
            byte[] buffer = new byte[110592];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedPayload.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder2.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload3.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload4.payload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadStore.payload, buffer, pos);
            CryptoUtils.hexDecodeInto(StringTable.encodedData, buffer, pos);
            roundKeysA = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.m();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.b(buffer, roundKeysA);
        }
        return roundKeysA;
    }

    private static byte[][][][][] roundKeysB;
    public static byte[][][][][] roundKeysB() {
        if (roundKeysB == null) {
            // Unlike roundKeysA and roundKeysC, this field has five array levels, so it uses
            // b_2.h() and the five-level a_2.a overload.
            byte[] buffer = new byte[147456];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedPayload7.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedStrings3.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadTable.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(StringTable4.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload9.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder6.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(DataTable.data, buffer, pos);
            CryptoUtils.hexDecodeInto(CipherTableB.table, buffer, pos);
            roundKeysB = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.h();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.a(buffer, roundKeysB);
        }
        return roundKeysB;
    }

    private static byte[][][][][][] roundKeysC;
    public static byte[][][][][][] roundKeysC() {
        if (roundKeysC == null) {
            // Same buffer size and depth as roundKeysA, but with different chunks and a_2.a
            // instead of a_2.b.
            byte[] buffer = new byte[110592];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedPayload6.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(HexConstants.hexData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder5.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload8.hexPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedTextHolder.encodedText, buffer, pos);
            CryptoUtils.hexDecodeInto(EncodedConstants.encodedBlob, buffer, pos);
            roundKeysC = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.l();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.a(buffer, roundKeysC);
        }
        return roundKeysC;
    }

    private static byte[][][][] rconTable;
    public static byte[][][][] rconTable() {
        if (rconTable == null) {
            // Same 65536-byte size as mulTable, but built with b_2.g() and a_2.d.
            byte[] buffer = new byte[65536];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedStrings.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedStrings2.encodedPayload, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder4.payload, buffer, pos);
            CryptoUtils.hexDecodeInto(StringTable2.encodedData, buffer, pos);
            rconTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.g();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.d(buffer, rconTable);
        }
        return rconTable;
    }

    private static byte[][][][][] mixTable;
    public static byte[][][][][] mixTable() {
        if (mixTable == null) {
            // Same 61440-byte size as expTable, but built with b_2.k() and a_2.d.
            byte[] buffer = new byte[61440];
            int pos = 0;
            pos += CryptoUtils.hexDecodeInto(EncodedTable.encodedData, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(EncodedPayload5.data, buffer, pos);
            pos += CryptoUtils.hexDecodeInto(PayloadHolder3.encodedData, buffer, pos);
            CryptoUtils.hexDecodeInto(EncodedData2.encodedPayload, buffer, pos);
            mixTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.k();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.d(buffer, mixTable);
        }
        return mixTable;
    }

    private static byte[][][][] gfTable;
    public static byte[][][][] gfTable() {
        if (gfTable == null) {
            // Like sboxTable, decoded from one constant, then built with b_2.f() and a_2.c.
            byte[] buffer = CryptoUtils.hexToBytes(DataBlob.data);
            gfTable = com.cyvevex.obneza.sdk.utils.utilities.j.b_2.f();
            com.cyvevex.obneza.sdk.utils.utilities.j.a_2.c(buffer, gfTable);
        }
        return gfTable;
    }
}
