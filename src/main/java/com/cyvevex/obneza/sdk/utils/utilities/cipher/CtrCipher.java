/*
 * Encrypts or decrypts data in counter mode with a table-based 16-byte block function. encrypt
 * fetches the linear layers and tables from LookupTables and passes them to cryptCtr. cryptCtr
 * validates its inputs, runs cipherBlock on a copied counter that it increments per block, and
 * XORs the keystream into the data. Because XOR undoes itself, the same call with the same iv also
 * decrypts. Failures come back as negative codes in a Result: a CryptoException keeps its own
 * code, and any other exception becomes -4299.
 */
package com.cyvevex.obneza.sdk.utils.utilities.cipher;

import app.payload.LookupTables;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoException;
import com.cyvevex.obneza.sdk.utils.utilities.Result;
import com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer;

public class CtrCipher {
    public static Result cryptCtr(byte p0, byte p1, LinearLayer ll1, byte[][][][] matrixCache, byte[][][][] table,
            byte[][][][][] table2, byte[][][][][] table5, byte[][][][][][] table6, byte[][][][][] table7,
            byte[][][][][][] table8, byte[][][][] table3, byte[][][][][] table4, LinearLayer ll2, byte[][][][] blockTable,
            byte[] iv, byte[] data) {
        try {
            // The checks run in this order, so the first one that fails decides the error code;
            // each throws a CryptoException that the catch below turns into a Result.
            checkHeader(p0, p1);
            checkNotEmpty(data);
            checkBlock(iv);
            checkTables(matrixCache, table, table2, table5, table6, table7, table8, table3, table4, blockTable);

            int len = iv.length;
            byte[] counter = new byte[len];
            // The counter is a copy, so the caller's iv stays unchanged while the counter
            // advances.
            System.arraycopy(iv, 0, counter, 0, len);
            byte[] keystream = new byte[len];
            // Ceiling division: 33 bytes give 2 + 1 = 3 blocks, and only the first byte of the
            // last keystream block is used.
            int nblocks = data.length / 16 + (data.length % 16 == 0 ? 0 : 1);
            byte[] output = new byte[data.length];
            int out_ptr = 0;
            for (int i = 0; i < nblocks; i++) {
                byte[] Ek = cipherBlock(ll1, ll2, matrixCache, table, table2, table5, table6, table7, table8, table3,
                        table4, blockTable, counter);
                System.arraycopy(Ek, 0, keystream, 0, Ek.length);

                for (int j = 0; j < 16 && out_ptr < data.length; j++, out_ptr++) {
                    output[out_ptr] = (byte) (keystream[j] ^ data[out_ptr]);
                }

                // big-endian increment of the counter block
                byte c = 1;
                // The carry runs through every byte without stopping early, and a counter of all
                // 0xFF wraps to all zeros; for example, a counter ending 00 FF becomes one ending
                // 01 00.
                for (int j = counter.length - 1; j >= 0; j--) {
                    int value = (counter[j] & 255) + c;
                    c = value > 255 ? (byte) 1 : (byte) 0;
                    counter[j] = (byte) value;
                }
            }

            return new Result(0, output);
        } catch (CryptoException cryptoError) {
            return new Result(cryptoError.getErrorCode());
        } catch (Exception e) {
            return new Result(-4299);
        }

    }


    /**
     * Runs the block function once, with no header or counter handling. A null block gives -4205,
     * and an empty or wrongly sized one gives -4206.
     */
    public static Result encryptBlock(LinearLayer ll1, byte[][][][] matrixCache, byte[][][][] table, byte[][][][][] table2,
            byte[][][][][] table5, byte[][][][][][] table6, byte[][][][][] table7, byte[][][][][][] table8,
            byte[][][][] table3, byte[][][][][] table4, LinearLayer ll2, byte[][][][] blockTable, byte[] block) {
        try {
            checkNotEmpty(block);
            if (block.length != 16) {
                return new Result(-4206);
            }

            checkTables(matrixCache, table, table2, table5, table6, table7, table8, table3, table4, blockTable);
            byte[] result = cipherBlock(ll1, ll2, matrixCache, table, table2, table5, table6, table7, table8, table3,
                    table4, blockTable, block);
            return new Result(0, result);
        } catch (CryptoException cryptoError) {
            return new Result(cryptoError.getErrorCode());
        } catch (Exception e) {
            return new Result(-4299);
        }
    }

    public static Result encrypt(byte[] iv, byte[] data) {
        try {
            byte[][][][] matrixCache;
            byte[][][][] table;
            byte[][][][][] table2;
            byte[][][][][] table5;
            byte[][][][][][] table6;
            byte[][][][][] table7;
            byte[][][][][][] table8;
            byte[][][][] table3;
            byte[][][][][] table4;
            byte[][][][] blockTable;
            LinearLayer ll1;
            LinearLayer ll2;
            LookupTables lookupTables = new LookupTables();
            // Only the table fetches are serialized across threads; cryptCtr runs outside the
            // lock.
            synchronized (CtrCipher.class) {
                ll1 = lookupTables.getLinearLayer();
                matrixCache = lookupTables.getMatrixCache();
                table = lookupTables.getTable();
                table2 = lookupTables.getTable2();
                table5 = lookupTables.getTable5();
                table6 = lookupTables.getTable6();
                table7 = lookupTables.getTable7();
                table8 = lookupTables.getTable8();
                table3 = lookupTables.getTable3();
                table4 = lookupTables.getTable4();
                ll2 = lookupTables.getKeyMaterial();
                blockTable = lookupTables.getBlockTable();
            }
            // Passes 3 and 4, the only values checkHeader accepts.
            return cryptCtr((byte) 3, (byte) 4, ll1, matrixCache, table, table2, table5, table6, table7, table8,
                    table3, table4, ll2, blockTable, iv, data);

        } catch (Exception e) {
            // Only failures outside cryptCtr reach this catch, such as those from LookupTables,
            // since cryptCtr turns its own exceptions into Results.
            return new Result(-4299);
        }
    }

    /**
     * p0 is checked first, so a wrong p0 reports -4201 even if p1 is also wrong.
     */
    private static void checkHeader(byte p0, byte p1) throws CryptoException {
        if (p0 != 3) {
            throw new CryptoException(-4201);
        } else if (p1 != 4) {
            throw new CryptoException(-4202);
        }
    }

    private static void checkNotEmpty(byte[] data) throws CryptoException {
        if (data == null) {
            throw new CryptoException(-4205);
        } else if (data.length == 0) {
            throw new CryptoException(-4206);
        }
    }

    /**
     * Checks each table's total size as the product of its dimensions, measuring only the first
     * element at each level. A mismatch, a null, or a missing inner array is reported as -4231.
     * The totals follow from how cipherBlock indexes the tables: matrixCache is [4][4][2][16] =
     * 512, table is [4][4][256][16] = 65536, table2 is [4][4][15][2][128] = 61440, table5 is
     * [9][4][4][256][4] = 147456, and table6 is [9][4][4][3][2][128] = 110592.
     */
    private static void checkTables(byte[][][][] tc0, byte[][][][] tc8, byte[][][][][] t0, byte[][][][][] t8,
            byte[][][][][][] t1, byte[][][][][] t9, byte[][][][][][] t2, byte[][][][] tc2, byte[][][][][] t5,
            byte[][][][] tc6) throws CryptoException {
        try {
            if (tc0 == null || tc0.length * tc0[0].length * tc0[0][0].length * tc0[0][0][0].length != 512) {
                throw new CryptoException(-4231);
            } else if (tc8 == null
                    || tc8.length * tc8[0].length * tc8[0][0].length * tc8[0][0][0].length != 65536) {
                throw new CryptoException(-4231);
            } else if (t0 == null || t0.length * t0[0].length * t0[0][0].length * t0[0][0][0].length
                    * t0[0][0][0][0].length != 61440) {
                throw new CryptoException(-4231);
            } else if (t8 == null || t8.length * t8[0].length * t8[0][0].length * t8[0][0][0].length
                    * t8[0][0][0][0].length != 147456) {
                throw new CryptoException(-4231);
            } else if (t1 == null || t1.length * t1[0].length * t1[0][0].length * t1[0][0][0].length
                    * t1[0][0][0][0].length * t1[0][0][0][0][0].length != 110592) {
                throw new CryptoException(-4231);
            } else if (t9 == null || t9.length * t9[0].length * t9[0][0].length * t9[0][0][0].length
                    * t9[0][0][0][0].length != 147456) {
                throw new CryptoException(-4231);
            } else if (t2 == null || t2.length * t2[0].length * t2[0][0].length * t2[0][0][0].length
                    * t2[0][0][0][0].length * t2[0][0][0][0][0].length != 110592) {
                throw new CryptoException(-4231);
            } else if (tc2 == null || tc2.length * tc2[0].length * tc2[0][0].length * tc2[0][0][0].length != 65536) {
                throw new CryptoException(-4231);
            } else if (t5 == null || t5.length * t5[0].length * t5[0][0].length * t5[0][0][0].length
                    * t5[0][0][0][0].length != 61440) {
                throw new CryptoException(-4231);
            } else if (tc6 == null || tc6.length * tc6[0].length * tc6[0][0].length * tc6[0][0][0].length != 512) {
                throw new CryptoException(-4231);
            }
        } catch (Exception e) {
            throw new CryptoException(-4231);
        }

    }

    /**
     * The block enters through inverseTransformState with LinearLayerE1, followed by a 16-way
     * expand and fold with table and table2. Each of nine rounds shifts rows, then runs two 4-way
     * expand-and-fold steps using round r of table5/table6 and of table7/table8. A final shift and
     * a 16-way step with table3 and table4 come before transformState with LinearLayerE2. block
     * must be 16 bytes, because result takes its length and transformState writes 16.
     */
    public static byte[] cipherBlock(LinearLayer LinearLayerE1, LinearLayer LinearLayerE2, byte[][][][] matrixCache,
            byte[][][][] table, byte[][][][][] table2, byte[][][][][] table5, byte[][][][][][] table6,
            byte[][][][][] table7, byte[][][][][][] table8, byte[][][][] table3, byte[][][][][] table4,
            byte[][][][] blockTable, byte[] block) {
        byte[] result = new byte[block.length];
        byte[][] state = StateBuffers.getState();
        byte[][][] tables = StateBuffers.getFirstBuffer();
        byte[][][] tables2 = StateBuffers.getSecondBuffer();
        CipherTransforms.inverseTransformState(state, block, LinearLayerE1, matrixCache);
        CipherTransforms.buildInverseTablesPass(tables2, state, table);
        CipherTransforms.mixLayerInversePass(state, tables2, table2);

        for (int r = 0; r < 9; ++r) {
            CipherTransforms.shiftRows(state);
            CipherTransforms.buildTables(tables, state, table5[r]);
            CipherTransforms.mixLayerForwardPass(state, tables, table6[r]);
            CipherTransforms.buildTablesPass(tables, state, table7[r]);
            CipherTransforms.mixLayerForwardRound(state, tables, table8[r]);
        }

        CipherTransforms.shiftRows(state);
        CipherTransforms.buildInverseTablesRound(tables2, state, table3);
        CipherTransforms.mixLayerInverseRound(state, tables2, table4);
        CipherTransforms.transformState(result, state, LinearLayerE2, blockTable);
        return result;
    }

    /**
     * XORing the keystream built from the same iv restores the data, so decryption is the same
     * call as encryption.
     */
    public static Result decryptDefault(byte[] iv, byte[] data) {
        return encrypt(iv, data);
    }

    /**
     * Used for the iv: null gives -4232, and any length other than 16 gives -4207.
     */
    private static void checkBlock(byte[] block) throws CryptoException {
        if (block == null) {
            throw new CryptoException(-4232);
        } else if (block.length != 16) {
            throw new CryptoException(-4207);
        }
    }
}
