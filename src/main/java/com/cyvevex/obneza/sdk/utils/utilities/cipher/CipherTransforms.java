/*
 * Table-driven transforms on a 4x4 byte state, which CtrCipher.cipherBlock chains together.
 * inverseTransformState and transformState convert between a 16-byte column-major block and the
 * state, using a LinearLayer and a nibble substitution for each cell. Each build call expands
 * every state byte into table entries in a buffer. The mix call that follows folds each cell's
 * entries back into one byte. The build must cover the whole state first, because the mix
 * overwrites the state it reads.
 */
package com.cyvevex.obneza.sdk.utils.utilities.cipher;

import com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer;

public class CipherTransforms {
    /**
     * Reads a 4-bit result from a 128-byte table that packs 256 nibbles: addresses below 128 use
     * the entry's low nibble, and higher addresses use the high nibble of entry addr-128. For a=9
     * and b=3, addr is 147, so the result is the high nibble of nibbleLookup[19].
     */
    public static byte lookupNibble(byte a, byte b, byte[] nibbleLookup) {
        int addr = toUnsigned((byte) (a << 4 | b));
        return (byte) ((addr < 128 ? (int) nibbleLookup[addr] : nibbleLookup[addr - 128] >>> 4) & 15);
    }

    /**
     * Both high nibbles go through table 0 to form the result's high nibble, and both low nibbles
     * go through table 1 to form its low nibble.
     */
    public static byte lookupByte(byte a, byte b, byte[][] byteNibbleLookup) {
        byte lo = lookupNibble((byte) (toUnsigned(a) >>> 4 & 255), (byte) (toUnsigned(b) >>> 4 & 255),
                byteNibbleLookup[0]);
        byte hi = lookupNibble((byte) (a & 15), (byte) (b & 15), byteNibbleLookup[1]);
        return (byte) (hi | lo << 4);
    }

    public static byte substituteByte(byte b, byte[][] SboxLU) {
        int t2 = toUnsigned((byte) (b & 15));
        int t1 = toUnsigned(b) >>> 4 & 255;
        byte r1 = SboxLU[1][t2];
        byte r0 = SboxLU[0][t1];
        // r1 is ORed in without a mask, so entries of SboxLU[1] must lie in 0..15.
        return (byte) (r0 << 4 | r1);
    }

    public static int toUnsigned(byte value) {
        return value & 255;
    }

    /**
     * Rotates the first four bytes left by size, so [a,b,c,d] becomes [b,c,d,a] for 1, [c,d,a,b]
     * for 2 and [d,a,b,c] for 3; any other size leaves the row unchanged.
     */
    public static void rotateRow(byte[] row, int size) {
        byte tmp;
        if (size == 1) {
            tmp = row[0];
            row[0] = row[1];
            row[1] = row[2];
            row[2] = row[3];
            row[3] = tmp;
        } else if (size == 2) {
            tmp = row[0];
            byte tmp2 = row[1];
            row[0] = row[2];
            row[1] = row[3];
            row[2] = tmp;
            row[3] = tmp2;
        } else if (size == 3) {
            tmp = row[3];
            row[3] = row[2];
            row[2] = row[1];
            row[1] = row[0];
            row[0] = tmp;
        }
    }

    public static void transformState(byte[] out, byte[][] state, LinearLayer e, byte[][][][] permutationLookup) {
        byte[] stp = new byte[16];

        int i;
        int j;
        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 4; ++j) {
                stp[i * 4 + j] = substituteByte(state[i][j], permutationLookup[i][j]);
            }
        }

        byte[] stp2 = e.apply(stp);

        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 4; ++j) {
                // transpose back into column-major order
                out[j * 4 + i] = stp2[i * 4 + j];
            }
        }

    }

    public static void shiftRows(byte[][] state) {
        rotateRow(state[1], 1);
        rotateRow(state[2], 2);
        rotateRow(state[3], 3);
    }

    public static void inverseTransformState(byte[][] state, byte[] in, LinearLayer e, byte[][][][] matrixCLookup) {
        byte[] stp = new byte[16];

        int i;
        int j;
        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 4; ++j) {
                stp[i * 4 + j] = in[j * 4 + i];
            }
        }

        byte[] stp2 = e.apply(stp);

        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 4; ++j) {
                state[i][j] = substituteByte(stp2[i * 4 + j], matrixCLookup[i][j]);
            }
        }

    }

    public static void mixLayerForward(byte[][] state, byte[][][] swapLookup, byte[][][][][]_mixLookup) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                // The cell's previous value is discarded; the cell is rebuilt only from its four
                // prepared entries, folded from index 3 down to 0.
                state[i][j] = swapLookup[i][j][3];

                for (int k = 2; k != -1; --k) {
                    state[i][j] = lookupByte(swapLookup[i][j][k], state[i][j], _mixLookup[i][j][k]);
                }
            }
        }

    }

    /**
     * Entry k of the lookup for state byte (i, j) goes to swapLookup[k][j][i], so output cell (k,
     * j) collects one byte from each row of input column j.
     */
    public static void buildTables(byte[][][] swapLookup, byte[][] state, byte[][][][] d) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                for (int k = 0; k < 4; ++k) {
                    int idx = toUnsigned(state[i][j]);
                    swapLookup[k][j][i] = d[i][j][idx][k];
                }
            }
        }
    }


    public static void mixLayerInverse(byte[][] state, byte[][][] d, byte[][][][][] lookup) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                state[i][j] = d[i][j][15];

                for (int k = 14; k != -1; --k) {
                    state[i][j] = lookupByte(d[i][j][k], state[i][j], lookup[i][j][k]);
                }
            }
        }
    }

    /**
     * Entry k goes to cell (k/4, k%4) at slot nbr. Input cell (1,2) has nbr 6, so its entry 9
     * lands in swapLookup2[2][1][6].
     */
    public static void buildInverseTables(byte[][][] swapLookup2, byte[][] state, byte[][][][] matrixCLookup) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                int nbr = i * 4 + j;
                for (int k = 0; k < 16; ++k) {
                    int idx = toUnsigned(state[i][j]);
                    swapLookup2[k / 4][k % 4][nbr] = matrixCLookup[i][j][idx][k];
                }
            }
        }
    }

    // Cipher block start

    public static void mixLayerForwardPass(byte[][] tmp, byte[][][] tables, byte[][][][][] table6) {
        // These wrappers delegate without change, and cipherBlock calls them at fixed steps of its
        // rounds.
        mixLayerForward(tmp, tables, table6);
    }

    public static void buildTablesPass(byte[][][] tables, byte[][] tmp, byte[][][][] table7) {
        buildTables(tables, tmp, table7);
    }

    public static void mixLayerForwardRound(byte[][] tmp, byte[][][] tables, byte[][][][][] table8) {
        mixLayerForward(tmp, tables, table8);
    }

    public static void buildInverseTablesPass(byte[][][] tables2, byte[][]tmp, byte[][][][] table) {
        buildInverseTables(tables2, tmp, table);
    }

    public static void mixLayerInversePass(byte[][] tmp, byte[][][] tables2, byte[][][][][] table2) {
        mixLayerInverse(tmp, tables2, table2);
    }

    public static void buildInverseTablesRound(byte[][][] tables2, byte[][] tmp, byte[][][][] table3) {
        buildInverseTables(tables2, tmp, table3);
    }

    public static void mixLayerInverseRound(byte[][] tmp, byte[][][] tables2, byte[][][][][] table4) {
        mixLayerInverse(tmp, tables2, table4);
    }
    // Cipher block end
}
