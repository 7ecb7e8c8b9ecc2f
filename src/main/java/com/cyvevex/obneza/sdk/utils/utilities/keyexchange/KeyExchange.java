/*
 * Client side of the exchange, built on SrpClient. setParameters checks the group, modulus and
 * generator, builds the digest with ExchangeCodec.createType and sets ready; the other three
 * methods fail with -4259 until then. computeSessionKey makes and stores a fresh private value and
 * returns g^x mod N. buildPacket stores key material in inherited fields, hashes the modulus with
 * three byte arrays, calls agree and returns the encoded session key. verify rebuilds the
 * confirmation packet with ExchangeCodec.encodeConfirmation and compares it byte by byte with the
 * one received.
 */
package com.cyvevex.obneza.sdk.utils.utilities.keyexchange;

import app.payload.SrpClient;
import app.payload.HashUtils;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoException;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * KeyExchange.java
 *
 * Client side of the key exchange: sets up the group parameters, computes the shared secret
 * from the server's public value and checks the confirmation received from the server.
 *
 */
public class KeyExchange extends SrpClient {

    /**
     * Set only after super.setParameters returns, so a failed call leaves the object unusable.
     */
    private boolean ready = false;

    public void setParameters(BigInteger primeModulus, BigInteger generator, byte type, SecureRandom randomNumberGenerator) {
        try {
            // Checks
            ExchangeCodec.checkExponent(primeModulus);
            ExchangeCodec.checkNonZero(generator);
            ExchangeCodec.checkType(type);
            if(randomNumberGenerator == null) throw new CryptoException(-4258);

            super.setParameters(primeModulus, generator, ExchangeCodec.createType(type), randomNumberGenerator);
            ready = true;
        }
        catch(CryptoException e) {
            // sneakyThrow rethrows the CryptoException itself, unwrapped, although the method
            // declares no checked exception.
            throw sneakyThrow(e);
        }
        catch(Exception e) {
            throw sneakyThrow(new CryptoException(-4299));
        }
    }

    public Result buildPacket(BigInteger serverPublic, BigInteger multiplier, BigInteger privateKey, byte[] payload, byte[] nonce, byte[] padding) {
        try {
            if(!ready) throw new CryptoException(-4259);

            // Checks
            ExchangeCodec.checkModulus(serverPublic, modulus);
            ExchangeCodec.checkNotMultiple(multiplier, modulus);
            checkParameter(privateKey, modulus);
            ExchangeCodec.checkNonce(payload);
            ExchangeCodec.checkPayload(nonce);
            ExchangeCodec.checkHelloData(padding);

            // Store the key material, then compute the shared secret from the server's public value
            this.multiplier = privateKey;
            this.clientIdentity = multiplier;
            // The derived value is a hash, under the configured digest, of the modulus with
            // payload, nonce and padding.
            this.privateKey = HashUtils.hashWithSeparator(digest, modulus, payload, nonce, padding);

            // The inherited sessionKey field is read only after agree returns.
            agree(serverPublic);

            byte[] encodedKey = ExchangeCodec.encodeTyped(digest, sessionKey);
            return new Result(0, encodedKey);
        }
        catch(CryptoException e) {
            return new Result(e.getErrorCode());
        }
        catch(org.bouncycastle.crypto.CryptoException e) {
            // Only Bouncy Castle's CryptoException is caught here; any other runtime exception
            // reaches the caller.
            return new Result(-4299);
        }
    }

    /**
     * Returns true only when the received packet equals the recomputed one; Arrays.equals also
     * requires equal lengths.
     */
    public boolean verify(byte[] encodedSessionKey, byte[] nonce, BigInteger B, byte[] verification) {
        try {
            if(!ready) throw new CryptoException(-4259);

            // Constraints
            checkKey(encodedSessionKey);
            ExchangeCodec.checkSharedKey(nonce);
            ExchangeCodec.checkNotMultiple(B, modulus);
            ExchangeCodec.checkKey(verification);

            // typeOf recovers the type code from the digest that setParameters set up, so the
            // packet is rebuilt under the same code.
            Result result = ExchangeCodec.encodeConfirmation(ExchangeCodec.typeOf(digest), nonce, B, verification);
            if(result.getCode() != 0) throw new CryptoException(result.getCode());

            return Arrays.equals(encodedSessionKey, result.getData());
        }
        catch (CryptoException e) {
            throw sneakyThrow(e);
        }
        catch(Exception e) {
            throw sneakyThrow(new CryptoException(-4299));
        }
    }

    public BigInteger computeSessionKey() {
        try {
            if(!ready) throw new CryptoException(-4259);

            // The private value is kept in multiplier, which getPrivateKey returns later.
            BigInteger privateValue = multiplier = generatePrivateKey();
            return clientIdentity = generator.modPow(privateValue, modulus);
        }
        catch (CryptoException e) {
            throw sneakyThrow(e);
        }
        catch(Exception e) {
            throw sneakyThrow(new CryptoException(-4299));
        }
    }

    /**
     * Returns what computeSessionKey or buildPacket last stored in multiplier.
     */
    public BigInteger getPrivateKey() {
        return multiplier;
    }

    /**
     * Same rule as ExchangeCodec.checkModulus but with its own codes, and the zero and multiple
     * test runs before the 256-byte size limit.
     */
    private static void checkParameter(BigInteger value, BigInteger modulus) throws CryptoException {
        if(value == null) throw new CryptoException(-4243);
        if(BigInteger.ZERO.equals(value) || value.mod(modulus).equals(BigInteger.ZERO))  throw new CryptoException(-4242);

        byte[] valueData = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(value);
        if(valueData.length > 256) throw new CryptoException(-4244);
    }

    /**
     * Checks only null and the 32-byte length, with codes separate from ExchangeCodec.checkKey.
     */
    private static void checkKey(byte[] key) throws CryptoException {
        if(key == null) throw new CryptoException(-4252);
        if(key.length != 32) throw new CryptoException(-4253);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves as it is; the RuntimeException
        // return type lets callers write "throw sneakyThrow(e)" so each catch block ends in a
        // throw.
        throw (T) thrown;
    }
}
