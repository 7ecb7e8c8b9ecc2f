package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * The SRP-6a client against a server side computed here from CryptoConstants' group, the
 * secure-channel MAC and decryption that follow it, and the check digits.
 */
public class CryptoOpsTest {
    private static final String USER = "registration-42";
    private static final String PASSWORD = "app-id-0042";

    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (byte[] p : parts) {
            md.update(p);
        }
        return md.digest();
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    static String hex(byte[] b) {
        return Hex.toHexString(b).toUpperCase();
    }

    private interface Call {
        void run() throws Exception;
    }

    private static int codeOf(Call call) throws Exception {
        try {
            call.run();
        } catch (ErrorCodeException e) {
            return e.getErrorCode();
        }
        fail("no error");
        return 0;
    }

    /** The server's side of SRP-6a over CryptoConstants' group, with its verifier of user and password. */
    public static SRP6Server srpServer(byte[] salt, String user, String password) {
        SRP6VerifierGenerator verifiers = new SRP6VerifierGenerator();
        verifiers.init(CryptoConstants.prime, CryptoConstants.two, new SHA256Digest());
        BigInteger v = verifiers.generateVerifier(salt, user.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
        SRP6Server server = new SRP6Server();
        server.init(CryptoConstants.prime, CryptoConstants.two, v, new SHA256Digest(), new SecureRandom());
        return server;
    }

    /** The session key K = H(S) that the server agrees with the client of public key A. */
    public static byte[] sessionKey(SRP6Server server, BigInteger a) throws Exception {
        return sha256(BigIntegers.asUnsignedByteArray(server.calculateSecret(a)));
    }

    /** The client's proof M1 = H(H(N) xor H(g), H(I), s, A, B, K). */
    public static byte[] clientProof(String user, byte[] salt, BigInteger a, BigInteger b, byte[] k) throws Exception {
        byte[] hn = sha256(BigIntegers.asUnsignedByteArray(CryptoConstants.prime));
        byte[] hg = sha256(BigIntegers.asUnsignedByteArray(CryptoConstants.two));
        for (int i = 0; i < hn.length; i++) {
            hn[i] ^= hg[i];
        }
        return sha256(hn, sha256(user.getBytes(StandardCharsets.UTF_8)), salt, BigIntegers.asUnsignedByteArray(a),
                BigIntegers.asUnsignedByteArray(b), k);
    }

    /** The server's proof M2 = H(A, M1, K). */
    public static byte[] serverProof(BigInteger a, byte[] m1, byte[] k) throws Exception {
        return sha256(BigIntegers.asUnsignedByteArray(a), m1, k);
    }

    @Test
    public void srpClientAgreesWithServerAndChecksItsProof() throws Exception {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SRP6Server server = srpServer(salt, USER, PASSWORD);
        BigInteger b = server.generateServerCredentials();

        KeyPairResult pair = CryptoOps.generateKeyPair();
        BigInteger a = new BigInteger(pair.getPublicKey(), 16);
        assertEquals(CryptoConstants.two.modPow(new BigInteger(pair.getPrivateKey(), 16), CryptoConstants.prime), a);
        KeyExchangeResult client = CryptoOps.createSignature(pair.getPublicKey(), pair.getPrivateKey(),
                b.toString(16), USER, PASSWORD, hex(salt));

        byte[] k = sessionKey(server, a);
        assertEquals(hex(k), client.getSessionKey());
        byte[] m1 = clientProof(USER, salt, a, b, k);
        assertEquals(hex(m1), client.getClientEvidence());

        byte[] m2 = serverProof(a, m1, k);
        CryptoOps.verifySignature(pair.getPublicKey(), hex(m1), hex(m2), hex(k));
        m2[0] ^= 1;
        assertEquals(-5736, codeOf(() -> CryptoOps.verifySignature(pair.getPublicKey(), hex(m1), hex(m2), hex(k))));
    }

    @Test
    public void srpInputsAreRefusedWithTheirCodes() throws Exception {
        KeyPairResult pair = CryptoOps.generateKeyPair();
        String b = "0A";
        String salt = "00112233445566778899AABBCCDDEEFF";
        assertEquals(-5700, codeOf(() -> CryptoOps.createSignature("", pair.getPrivateKey(), b, USER, PASSWORD, salt)));
        assertEquals(-5713, codeOf(() -> CryptoOps.createSignature(pair.getPublicKey(), pair.getPrivateKey(),
                CryptoConstants.prime.toString(16), USER, PASSWORD, salt)));
        assertEquals(-5705, codeOf(() -> CryptoOps.createSignature(pair.getPublicKey(), pair.getPrivateKey(), b, "abc", PASSWORD, salt)));
        assertEquals(-5709, codeOf(() -> CryptoOps.createSignature(pair.getPublicKey(), pair.getPrivateKey(), b, USER, PASSWORD, "00")));
    }

    /** A message secured under K as the server sends it: {blob, counter, MAC}, in hex. */
    public static String[] secured(byte[] k, byte[] message) throws Exception {
        byte[] encKey = hmac(k, new byte[] {1, 0, (byte) 0xB0, 0, 0, 1});
        byte[] macKey = hmac(k, new byte[] {1, 0, (byte) 0xB2, 0, 0, 1});
        byte[] counter = new byte[8];
        new SecureRandom().nextBytes(counter);
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(Arrays.copyOf(counter, 16)));
        byte[] blob = aes.doFinal(message);
        ByteArrayOutputStream macked = new ByteArrayOutputStream();
        macked.write(blob);
        macked.write(counter);
        return new String[] {hex(blob), hex(counter), hex(hmac(macKey, macked.toByteArray()))};
    }

    @Test
    public void securedPayloadIsAuthenticatedThenDecrypted() throws Exception {
        byte[] k = new byte[32];
        new SecureRandom().nextBytes(k);
        byte[] message = "activation message".getBytes(StandardCharsets.UTF_8);
        String[] sent = secured(k, message);

        assertArrayEquals(message, CryptoOps.encryptPayload(hex(k), sent[0], sent[1], sent[2]));
        String altered = (sent[0].charAt(0) == '0' ? "1" : "0") + sent[0].substring(1);
        assertEquals(-5737, codeOf(() -> CryptoOps.encryptPayload(hex(k), altered, sent[1], sent[2])));
        assertEquals(-5732, codeOf(() -> CryptoOps.encryptPayload(hex(k), sent[0], "0102", sent[2])));
        assertEquals(-5738, codeOf(() -> CryptoOps.verifyResponse(hex(k), new byte[4], sent[2])));
    }

    @Test
    public void checkDigitsPassValidCodesAndNameEachFault() throws Exception {
        // "1234" expands to the digits 4 9 5 0 5 1 5 2 of its character codes; their Luhn check digit is 6.
        CryptoOps.verifyChecksum("12346");
        assertEquals(-4528, codeOf(() -> CryptoOps.verifyChecksum("12345")));
        assertEquals(-4525, codeOf(() -> CryptoOps.verifyChecksum("")));
        assertEquals(-4526, codeOf(() -> CryptoOps.verifyChecksum("123")));
        assertEquals(-4527, codeOf(() -> CryptoOps.verifyChecksum(new String(new char[513]).replace('\0', '1'))));
        assertEquals(-5706, codeOf(() -> CryptoOps.verifyCheckedCode(null)));
    }
}
