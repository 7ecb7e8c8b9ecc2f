package com.cyvevex.obneza.sdk.utils.utilities;

import org.bouncycastle.crypto.Mac;

public class KeyDerivation {

    private final Mac prf;

    private final int  hashLength;
    

    private byte[]     buffer;

    public KeyDerivation() {
        // The HMAC engine wraps the digest, and its output length sets the size of each derived
        // block.
        prf = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA256Digest());
        hashLength = prf.getMacSize();
        buffer = new byte[hashLength];
    }

    /*
     * Computes F(Password, Salt, Iteration) = U_1 \xor U_2 \xor ... \xor U_c
     * where U_1  = PRF(Password, Salt || INT (i)) U_2  = PRF(Password,
     * U_{1}) ... U_c  = PRF(Password, U_{c-1})
     * 
     * F is the output of computeBlock(...)
     * 
     * @param Password the password.
     * 
     * @param Salt a string of bytes to combine with the password to prevent
     * the usage of precomputed tables.
     * 
     * @param Iteration the number of desired iterations for the block.
     * 
     * @param Counter the value of the counter, added at the end off the Salt
     * value in the first PRF cycle.
     * 
     * @param DestBuffer the output buffer receiving the block.
     * 
     * @param DestOff offset in the output Buffer.
     */
    private void computeBlock(byte[] Password, byte[] Salt, int Iteration, byte[] Counter,
                              byte[] DestBuffer, int DestOff) {

        org.bouncycastle.crypto.params.KeyParameter param = new org.bouncycastle.crypto.params.KeyParameter(Password);
        prf.init(param);

        if (Salt != null) {
            prf.update(Salt, 0, Salt.length);
        }

        prf.update(Counter, 0, Counter.length);
        // This writes U_1 into the shared buffer, which is then copied so later rounds can XOR
        // into the destination.
        prf.doFinal(buffer, 0);
        System.arraycopy(buffer, 0, DestBuffer, DestOff, buffer.length);

        // An Iteration of 1 or less yields U_1 alone; each later round feeds the previous U back
        // in as the message.
        for (int i = 1; i < Iteration; i++) {
            // The key is set again each round so the HMAC starts fresh before hashing the previous
            // U.
            prf.init(param);
            prf.update(buffer, 0, buffer.length);
            prf.doFinal(buffer, 0);
            for (int j = 0; j != buffer.length; j++) {
                DestBuffer[DestOff + j] = (byte) (DestBuffer[DestOff + j] ^ buffer[j]);
            }
        }
    }

    /**
     * the derivation function T_1 || T_2 ... || Tdklen/hlen where :
     * 
     * Ti = F(P, S, c, i) and F(P, S, c, i) = U_1 ^ U_2 ^ ... ^ Uc.
     * 
     * @param Password the password.
     * @param Salt a string of bytes to combine with the password to prevent
     *            the usage of precomputed tables.
     * @param Iteration the number of desired iterations for the block.
     * @param dkLen the length of the derived key.
     * @return a derived key.
     */
    public byte[] derive(byte[] Password, byte[] Salt, int Iteration, int dkLen) {
        // length of the key as a multiple of h
        int l = ((dkLen + hashLength) - 1) / hashLength;

        byte[] block = new byte[4];
        // The work buffer holds whole blocks, and the surplus beyond dkLen is cut off below.
        byte[] IX = new byte[l * hashLength];
        int offset = 0;

        // Block counters start at 1, so the first salt suffix is 00 00 00 01.
        for (int i = 1; i <= l; i++) {
            writeCounter(i, block);
            computeBlock(Password, Salt, Iteration, block, IX, offset);
            offset += hashLength;
        }

        byte[] DK = new byte[dkLen];
        System.arraycopy(IX, 0, DK, 0, dkLen);

        return DK;
    }

    /**
     * Returns a encoded counter (four bytes, big endian ) that will be added
     * to the Salt in the PRF.
     * 
     * @param i the counter value.
     * @param buf the Buffer where to put the counter.
     */
    private void writeCounter(int i, byte[] buf) {
        // The counter is written big-endian, so i=258 gives 00 00 01 02.
        buf[0] = (byte) (i >>> 24);
        buf[1] = (byte) (i >>> 16);
        buf[2] = (byte) (i >>> 8);
        buf[3] = (byte) (i);
    }

}
