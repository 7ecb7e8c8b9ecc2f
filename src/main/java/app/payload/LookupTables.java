package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer;

/**
 * Stand-in for the white-box table set behind CtrCipher.encrypt (see README): the tables hold key
 * material that the first commit does not have, so every getter answers null and the table
 * cipher fails inside its own error handling.
 */
public class LookupTables {

    public LinearLayer getLinearLayer() {
        return null;
    }

    public byte[][][][] getMatrixCache() {
        return null;
    }

    public byte[][][][] getTable() {
        return null;
    }

    public byte[][][][][] getTable2() {
        return null;
    }

    public byte[][][][][] getTable5() {
        return null;
    }

    public byte[][][][][][] getTable6() {
        return null;
    }

    public byte[][][][][] getTable7() {
        return null;
    }

    public byte[][][][][][] getTable8() {
        return null;
    }

    public byte[][][][] getTable3() {
        return null;
    }

    public byte[][][][][] getTable4() {
        return null;
    }

    public LinearLayer getKeyMaterial() {
        return null;
    }

    public byte[][][][] getBlockTable() {
        return null;
    }
}
