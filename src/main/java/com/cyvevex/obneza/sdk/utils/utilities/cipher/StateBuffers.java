package com.cyvevex.obneza.sdk.utils.utilities.cipher;

/**
 * Shared scratch arrays of the table cipher: the 4x4 state and the two buffers that the table
 * passes fill. CtrCipher.cipherBlock overwrites them on every call.
 */
final class StateBuffers {
    private static final byte[][] state = new byte[4][4];
    private static final byte[][][] firstBuffer = new byte[4][4][4];
    private static final byte[][][] secondBuffer = new byte[4][4][16];

    static byte[][] getState() {
        return state;
    }

    static byte[][][] getFirstBuffer() {
        return firstBuffer;
    }

    static byte[][][] getSecondBuffer() {
        return secondBuffer;
    }
}
