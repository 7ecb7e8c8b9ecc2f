package app.payload;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Client side of an SRP-style key agreement; setParameters must be called before agree.
 */
public class SrpClient {
	protected BigInteger generator;
	protected BigInteger modulus;
	protected BigInteger privateKey;
	
	protected BigInteger clientIdentity;
	protected BigInteger sessionKey;
	protected BigInteger serverPublicKey;
	protected BigInteger multiplier;
	protected BigInteger scramble;
	
	protected org.bouncycastle.crypto.Digest digest;
	protected SecureRandom random;

	/**
	 * Computes (B - k*g^x) ^ (u*x + a) mod N with k = H(N, g); privateKey serves as x and
	 * multiplier as a.
	 */
	private BigInteger computeSessionKey() {
		BigInteger k = HashUtils.hashPair(digest, modulus, generator);
		BigInteger exp = scramble.multiply(privateKey).add(multiplier);
		BigInteger tmp = generator.modPow(privateKey, modulus).multiply(k).mod(modulus);
		// The subtraction can go negative, so mod is applied before modPow.
		return serverPublicKey.subtract(tmp).mod(modulus).modPow(exp, modulus);
	}

	protected BigInteger generatePrivateKey() {
		return HashUtils.randomBelow(digest, modulus, generator, random);
	}

	/**
	 * Validates the server's public value, then computes the scramble and the session key.
	 * @param BB the server's public value
	 * @return the session key
	 * @throws org.bouncycastle.crypto.CryptoException if the server's public value is 0 (mod N).
	 */
	public BigInteger agree(BigInteger BB) throws org.bouncycastle.crypto.CryptoException {
		// A server value of 0 mod N is rejected before any hashing.
		this.serverPublicKey = HashUtils.validatePublicValue(modulus, BB);
		// The scramble hashes client identity and server value, each padded to N's byte length.
		this.scramble = HashUtils.computeHash(digest, modulus, clientIdentity, serverPublicKey);
		sessionKey = computeSessionKey();
		return sessionKey;
	}
	
	public void setParameters(BigInteger N, BigInteger g, org.bouncycastle.crypto.Digest digest, SecureRandom random) {
		this.modulus = N;
		this.generator = g;
		this.digest = digest;
		this.random = random;
	}

}
