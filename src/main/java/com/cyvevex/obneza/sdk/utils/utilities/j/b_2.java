package com.cyvevex.obneza.sdk.utils.utilities.j;

/**
 * Stand-in for the white-box table allocator that CryptoTables calls (see README): with no table
 * data to hold, it allocates no table, and the table cipher then refuses the missing tables.
 */
public final class b_2 {

    public static byte[][][][] d() {
        return null;
    }

    public static byte[][][][] e() {
        return null;
    }

    public static byte[][][][] f() {
        return null;
    }

    public static byte[][][][] g() {
        return null;
    }

    public static byte[][][][][] h() {
        return null;
    }

    public static byte[][][][][] i() {
        return null;
    }

    public static byte[][][][][] j() {
        return null;
    }

    public static byte[][][][][] k() {
        return null;
    }

    public static byte[][][][][][] l() {
        return null;
    }

    public static byte[][][][][][] m() {
        return null;
    }
}
