package com.cyvevex.obneza.sdk.utils.utilities.j;

import com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer;

/**
 * Stand-in for the white-box table loader that CryptoTables calls (see README): the tables are key
 * material that the first commit does not hold, so it builds no linear layer and fills no table.
 */
public final class a_2 {

    public static LinearLayer a(byte[] buffer) {
        return null;
    }

    public static void a(byte[] buffer, byte[][][][] table) {
    }

    public static void a(byte[] buffer, byte[][][][][] table) {
    }

    public static void a(byte[] buffer, byte[][][][][][] table) {
    }

    public static void b(byte[] buffer, byte[][][][] table) {
    }

    public static void b(byte[] buffer, byte[][][][][] table) {
    }

    public static void b(byte[] buffer, byte[][][][][][] table) {
    }

    public static void c(byte[] buffer, byte[][][][] table) {
    }

    public static void c(byte[] buffer, byte[][][][][] table) {
    }

    public static void d(byte[] buffer, byte[][][][] table) {
    }

    public static void d(byte[] buffer, byte[][][][][] table) {
    }
}
