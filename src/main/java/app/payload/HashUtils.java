package app.payload;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Auxiliary calculations related to hashing.
 */
public class HashUtils {

    /**
     * Used to reject a public value that is 0 mod N.
     */
    private static BigInteger ZERO = BigInteger.valueOf(0);
    private static BigInteger ONE = BigInteger.valueOf(1);

    /**
     * Compute the hash value with two numbers
     *
     * @param digest
     *            the digest object to use
     * @param A
     * @param B
     * @return H( PAD(A) | PAD(B) )
     */
    public static BigInteger hashPair(org.bouncycastle.crypto.Digest digest, BigInteger A, BigInteger B) {
        // N itself sets the padding, so k = H(PAD(N) | PAD(g)) with both at N's length.
        return hashValues(digest, A, A, B);
    }

    /**
     * Compute the hash value of the second number concatenated with the third number,
     * both padded to the byte length of the first number.
     *
     * @param digest the digest object to use
     * @param N any number
     * @param A any number
     * @param B any number
     * @return H( PAD(A) | PAD(B) )
     */
    private static BigInteger hashValues(org.bouncycastle.crypto.Digest digest, BigInteger N, BigInteger A, BigInteger B) {
        // Bytes needed for N, rounded up; a 2048-bit N gives 256 bytes.
        int padLength = (N.bitLength() + 7) / 8;

        // Left-padding keeps the hash independent of leading zero bytes of each value.
        byte[] aBytes = toFixedBytes(A, padLength);
        byte[] bBytes = toFixedBytes(B, padLength);

        digest.update(aBytes, 0, aBytes.length);
        digest.update(bBytes, 0, bBytes.length);

        byte[] output = new byte[digest.getDigestSize()];
        // Finishing the digest also resets it for the next use.
        digest.doFinal(output, 0);

        return new BigInteger(1, output);
    }

    /**
     * Picks a random integer to be used as a private value.
     *
     * @param digest
     *            the digest object (not used)
     * @param N
     *            the modulus
     * @param g
     *            the group generator (not used)
     * @param random
     *            the source of randomness
     * @return a random integer between 2^(k - 1) and N - 1, where k = min(256, bitLength(N) / 2)
     */
    public static BigInteger randomBelow(org.bouncycastle.crypto.Digest digest, BigInteger N, BigInteger g,
                                         SecureRandom random) {
        // Bit length of the lower bound: at most 256, and half the bit length of N.
        int paddedBitLength = Math.min(256, N.bitLength() / 2);
        BigInteger max = ONE.shiftLeft(paddedBitLength - 1);
        // Upper bound is N - 1.
        return org.bouncycastle.util.BigIntegers.createRandomInRange(max, N.subtract(ONE), random);
    }

    /**
     * Hashes the salt with the hash of the identifier and the password, separated by ':'.
     *
     * @param digest
     *            the digest object to use
     * @param N
     *            any number (not used)
     * @param s
     *            the salt
     * @param I
     *            the identifier
     * @param P
     *            the password
     * @return H( s | H( I | ':' | P ) )
     */
    public static BigInteger hashWithSeparator(org.bouncycastle.crypto.Digest digest, BigInteger N, byte[] s,
                                               byte[] I, byte[] P) {
        final int outputLength = digest.getDigestSize();
        byte[] output = new byte[outputLength];

        digest.update(I, 0, I.length);
        digest.update((byte) ':');
        digest.update(P, 0, P.length);

        // The inner hash H(I | ':' | P) is written into output, which is then fed into the outer
        // hash.
        digest.doFinal(output, 0);


        digest.update(s, 0, s.length);
        digest.update(output, 0, outputLength);
        // The outer hash overwrites the inner result in the same buffer.
        digest.doFinal(output, 0);
        return new BigInteger(1, output);
    }

    /**
     * Reduces the value modulo N. Throws an error if the result is 0.
     *
     * @param N
     *            the modulus of integer operations
     * @param val
     *            the value to check
     * @return the value reduced modulo N
     * @throws org.bouncycastle.crypto.CryptoException
     *             if the value is 0 (mod N)
     */
    public static BigInteger validatePublicValue(BigInteger N, BigInteger val)
            throws org.bouncycastle.crypto.CryptoException {
        // Reduced first, so values equal to a multiple of N are also rejected.
        val = val.mod(N);
        if (val.equals(ZERO))
            throw new org.bouncycastle.crypto.CryptoException("Invalid public value: 0");
        return val;
    }

    /**
     * Transform a number into bytes.
     *
     * @param bigInteger
     *            the input big integer
     * @param length
     *            the desired number of bytes
     * @return the correctly padded conversion of the big integer into its bytes representation
     */
    private static byte[] toFixedBytes(BigInteger bigInteger, int length) {
        byte[] rawBytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(bigInteger);
        // Longer values are returned as is and are not truncated to length.
        if (rawBytes.length < length) {
            byte[] resizedBytes = new byte[length];
            // Right-aligned copy: e.g. 3 raw bytes in a 5-byte array land at offsets 2 to 4.
            System.arraycopy(rawBytes, 0, resizedBytes, length - rawBytes.length, rawBytes.length);
            return resizedBytes;
        } else {
            return rawBytes;
        }
    }

    /**
     * Compute the hash value of the second number concatenated with the third number,
     * both padded to the byte length of the first number.
     *
     * @param digest the digest object to use
     * @param N any number
     * @param A any number
     * @param B any number
     * @return H( PAD(A) | PAD(B) )
     */
    public static BigInteger computeHash(org.bouncycastle.crypto.Digest digest, BigInteger N, BigInteger A, BigInteger B) {
        // Unlike hashPair, A and B are both padded to N's length.
        return hashValues(digest, N, A, B);
    }

}
