/*
 * Builds the byte packets of a key exchange. Each public encoder validates its arguments with the
 * static check methods, concatenates the values in a fixed order in a ByteArrayOutputStream, and
 * runs the result through CryptoUtils.processWithKey under a digest type code of 1, 2 or 3; the
 * init packet uses processWithKeyIv instead. typeOf and createType map between these codes and the
 * Bouncy Castle MD5, SHA-1 and SHA-256 digests, which lets KeyExchange set up its digest and
 * encode values with the same code. Failures come back as a Result holding the CryptoException
 * code, and unexpected exceptions as -4299 with no cause kept.
 */
package com.cyvevex.obneza.sdk.utils.utilities.keyexchange;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

import app.payload.HashUtils;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoException;
import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * ExchangeCodec.java
 *
 * Provides encoding methods for the different messages involved in a key exchange transaction.
 *
 */
public final class ExchangeCodec extends HashUtils {
    /**
     * Before the final pass the packet holds: the xor of processed N and processed g, the
     * processed payload, the 16-byte nonce, A and a as unsigned big-endian bytes, and the 32-byte
     * K. That whole array is then processed again under the same type.
     */
    public static Result encodeRequest(byte type, BigInteger N, BigInteger g, BigInteger A, BigInteger a, byte[] K, byte[] payload, byte[] nonce) {
        try {
            // All checks run before anything is written, so the first failing check decides the
            // returned code and no partial packet is built.
            checkType(type);
            checkExponent(N);
            checkNonZero(g);
            checkNotMultiple(A, N);
            checkModulus(a, N);
            checkKey(K);
            checkPayload(payload);
            checkNonce(nonce);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(xor(encodeValue(type, N), encodeValue(type, g)));
            stream.write(encodeBytes(type, payload));
            stream.write(nonce);
            // asUnsignedByteArray drops the sign byte, so for example 255 is written as the single
            // byte FF rather than 00 FF.
            stream.write(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(A));
            stream.write(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(a));
            stream.write(K);

            byte[] data = stream.toByteArray();
            return new Result(0, encodeBytes(type, data));
        }
        catch (CryptoException e) {
            return new Result(e.getErrorCode());
        }
        catch (Exception e) {
            // Also catches the IOException that OutputStream.write(byte[]) declares, and runtime
            // errors such as ArithmeticException from mod; the cause is dropped, so only the code
            // reaches the caller.
            return new Result(-4299);
        }
    }

    /**
     * Maps a digest back to its type code, the inverse of createType: MD5 gives 1, SHA-1 gives 2
     * and SHA-256 gives 3. The instanceof tests also accept subclasses, and any other digest fails
     * with the same -4201 code as checkType.
     */
    static byte typeOf(Digest digest) throws CryptoException {
        byte result;

        if(digest instanceof org.bouncycastle.crypto.digests.MD5Digest) {
            result = 1;
        }
        else if(digest instanceof org.bouncycastle.crypto.digests.SHA1Digest) {
            result = 2;
        }
        else if(digest instanceof SHA256Digest) {
            result = 3;
        }
        else {
            throw new CryptoException(-4201);
        }

        return result;
    }

    static Digest createType(byte type) throws CryptoException {
        // After this check the default branch below can only be reached with type 3.
        checkType(type);

        Digest result;

        switch (type) {
            case 1:
                result = new org.bouncycastle.crypto.digests.MD5Digest();
                break;
            case 2:
                result = new org.bouncycastle.crypto.digests.SHA1Digest();
                break;

            // Type 3
            default:
                result = new SHA256Digest();
                break;
        }

        return result;
    }

    /**
     * Lets a caller that holds only a Digest encode a number without knowing its type code.
     */
    static byte[] encodeTyped(Digest digest, BigInteger data) throws CryptoException {
        return encodeTypedBytes(digest, org.bouncycastle.util.BigIntegers.asUnsignedByteArray(data));
    }

    /**
     * The result is as long as the shorter input, so the extra bytes of the longer one are lost; a
     * 3-byte and a 2-byte array give 2 bytes.
     */
    private static byte[] xor(byte[] arrayA, byte[] arrayB) {
        int minSize = Math.min(arrayA.length, arrayB.length);
        byte[] result = new byte[minSize];

        for (int i = 0; i < minSize; i++) {
            result[i] = (byte) (arrayA[i] ^ arrayB[i]);
        }

        return result;
    }

    /**
     * The init block is 6 bytes: 01 00, the type byte, 00, then 00 01. Only the key is checked, so
     * the type byte is written as given, and the block is processed under the fixed code 3.
     */
    public static Result encodeInit(byte[] key, byte type) {
        try {
            checkKey(key);

            byte[] version = { 0x01, 0x00};
            byte[] protocol = { 0x00, 0x01};

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(version);
            stream.write(type);
            stream.write(0x00);
            stream.write(protocol);

            byte[] data = stream.toByteArray();
            return CryptoUtils.processWithKeyIv((byte) 3, data, key);
        }
        catch (CryptoException e) {
            return new Result(e.getErrorCode());
        }
        catch (Exception e) {
            return new Result(-4299);
        }
    }

    /**
     * Encodes a confirmation packet.
     *
     * @param type Digest type
     * @param nonce Nonce
     * @param privateKey Private key
     * @param sessionKey Session key
     * @return Result holding the encoded data, or an error code
     * 
     */
    public static Result encodeConfirmation(byte type, byte[] nonce, BigInteger privateKey, byte[] sessionKey) {
        try {
            checkType(type);
            checkSharedKey(nonce);
            checkValue(privateKey);
            checkKey(sessionKey);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(privateKey));
            stream.write(nonce);
            stream.write(sessionKey);

            byte[] data = stream.toByteArray();
            return new Result(0, encodeBytes(type, data));
        }
        catch (CryptoException e) {
            return new Result(e.getErrorCode());
        }
        catch (Exception e) {
            return new Result(-4299);
        }
    }

    private static byte[] encodeValue(byte type, BigInteger data) throws CryptoException {
        return encodeBytes(type, org.bouncycastle.util.BigIntegers.asUnsignedByteArray(data));
    }

    private static byte[] encodeTypedBytes(Digest digest, byte[] data) throws CryptoException {
        return encodeBytes(typeOf(digest), data);
    }

    /**
     * Turns a non-zero code from CryptoUtils into an exception, so each encoder handles every
     * failure in its single CryptoException catch.
     */
    private static byte[] encodeBytes(byte type, byte[] data) throws CryptoException {
        Result result = CryptoUtils.processWithKey(type, data);
        if(result.getCode() != 0) throw new CryptoException(result.getCode());

        return result.getData();
    }

    static void checkType(byte type) throws CryptoException {
        if(type != 1 && type != 2 && type != 3) throw new CryptoException(-4201);
    }

    static void checkNonZero(BigInteger value) throws CryptoException {
        if(value == null || BigInteger.ZERO.equals(value)) throw new CryptoException(-4245);
    }

    static void checkExponent(BigInteger exponent) throws CryptoException {
        if(exponent == null || BigInteger.ZERO.equals(exponent)) throw new CryptoException(-4246);
    }

    /**
     * A zero value is caught first by checkValue, and a value that is a multiple of the modulus
     * gets the same -4239 code.
     */
    static void checkNotMultiple(BigInteger value, BigInteger modulus) throws CryptoException {
        checkValue(value);
        if(value.mod(modulus).equals(BigInteger.ZERO)) throw new CryptoException(-4239);
    }

    /**
     * The all-zero test runs before the length test, so an all-zero payload reports -4247 whatever
     * its length; otherwise the payload must be 4 to 64 bytes.
     */
    static void checkPayload(byte[] payload) throws CryptoException {
        if(CryptoUtils.isAllZero(payload)) throw new CryptoException(-4247);
        if(payload.length > 64 || payload.length < 4) throw new CryptoException(-4248);
    }

    static void checkNonce(byte[] nonce) throws CryptoException {
        if(CryptoUtils.isAllZero(nonce)) throw new CryptoException(-4211);
        if(nonce.length != 16) throw new CryptoException(-4249);
    }

    static void checkKey(byte[] key) throws CryptoException {
        if(CryptoUtils.isAllZero(key)) throw new CryptoException(-4203);
        if(key.length != 32) throw new CryptoException(-4204);
    }

    static void checkHelloData(byte[] helloData) throws CryptoException {
        if(CryptoUtils.isAllZero(helloData)) throw new CryptoException(-4254);
        if(helloData.length > 64 || helloData.length < 4) throw new CryptoException(-4255);
    }

    /**
     * A value is accepted only if it is non-null, non-zero and at most 256 unsigned bytes (2048
     * bits).
     */
    static void checkValue(BigInteger value) throws CryptoException {
        if(value == null) throw new CryptoException(-4240);
        if(BigInteger.ZERO.equals(value)) throw new CryptoException(-4239);

        byte[] valueData = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(value);
        if(valueData.length > 256) throw new CryptoException(-4241);
    }

    /**
     * The size is checked before the zero and multiple tests, and BigInteger.mod throws
     * ArithmeticException when the modulus is not positive.
     */
    static void checkModulus(BigInteger key, BigInteger modulus) throws CryptoException {
        if(key == null) throw new CryptoException(-4234);

        byte[] keyData = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(key);
        if(keyData.length > 256) throw new CryptoException(-4235);

        if(BigInteger.ZERO.equals(key) || key.mod(modulus).equals(BigInteger.ZERO)) throw new CryptoException(-4233);
    }

    /**
     * Unlike checkKey, this checks only null and the 32-byte length, with no all-zero test.
     */
    static void checkSharedKey(byte[] sharedKey) throws CryptoException {
        if(sharedKey == null) throw new CryptoException(-4250);
        if(sharedKey.length != 32) throw new CryptoException(-4251);
    }
}
