package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.b_2;
import com.cyvevex.obneza.sdk.utils.utilities.d_2;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import lombok.SneakyThrows;

/**
 * Static helpers that validate hex and text inputs, then call the utility library for key
 * exchange, signature checks, HMAC and decryption; every failure surfaces as ErrorCodeException
 * with a negative code.
 */
public final class CryptoOps {
    /**
     * Luhn sum over values already split into single digits; the parity start makes the rightmost
     * digit undoubled. Returns the digit that brings the sum to a multiple of 10, e.g. sum 37
     * gives 3, sum 40 gives 0.
     */
    private static byte computeLuhn(byte[] digits) {
        boolean doubleEven = digits.length %2 != 0;
        int sum = 0;
        for (int i = 0; i < digits.length; i++) {
            int value = digits[i];
            if (doubleEven) {
                value *= 2;
                if (value > 9) {
                    // A doubled digit is at most 18, so adding its two decimal digits equals
                    // subtracting 9, e.g. 14 becomes 5.
                    value = value/10 + value%10;
                }
            }
            sum += value;
            doubleEven = !doubleEven;
        }
        int mod = sum % 10;
        return mod == 0 ? (byte) 0 : (byte) (10 - mod);
    }

    @SneakyThrows
    public static KeyPairResult generateKeyPair() {
        try {
            com.cyvevex.obneza.sdk.utils.utilities.i.a_2 kx = new com.cyvevex.obneza.sdk.utils.utilities.i.a_2();
            // Every call prepares its own exchange object with the same shared prime, generator
            // and mode 3, so no state is carried between calls.
            kx.a(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            BigInteger publicKey = kx.b();
            BigInteger privateKey = kx.c();
            // Both keys are returned as upper-case hex with no leading zeros.
            return new KeyPairResult(publicKey.toString(16).toUpperCase(), privateKey.toString(16).toUpperCase());
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    @SneakyThrows
    public static KeyExchangeResult createSignature(String hardwareId, String privateKey, String publicKey, String appName, String appId, String activationCode) {
        try {
            BigInteger modulus = parseModulus(hardwareId);
            BigInteger baseExponent = parsePositive(privateKey);
            BigInteger privateHex = parseExponent(publicKey);
            requireShortName(appName);
            requireLabel(appId);
            // The activation code must be exactly 32 hex characters, which decodes to 16 bytes for
            // the prefix.
            requireHexId32(activationCode);
            byte[] prefix = b_2.a(activationCode);
            byte[] nameBytes = appName.getBytes("UTF-8");
            byte[] idBytes = appId.getBytes("UTF-8");
            com.cyvevex.obneza.sdk.utils.utilities.i.a_2 kx = new com.cyvevex.obneza.sdk.utils.utilities.i.a_2();
            kx.a(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            d_2 packetResult = kx.a(privateHex, modulus, baseExponent, prefix, nameBytes, idBytes);
            // A non-zero status from the library means failure; it is mapped to the generic -4501.
            if (packetResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            byte[] packet = packetResult.a();
            // The request is built from the packet just produced, so the two calls must keep this
            // order.
            d_2 requestResult = com.cyvevex.obneza.sdk.utils.utilities.i.b_2.a((byte) 3, CryptoConstants.prime, CryptoConstants.two, modulus, privateHex, packet, nameBytes, prefix);
            if (requestResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            return new KeyExchangeResult(b_2.b(packet), b_2.b(requestResult.a()));
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    /**
     * Uses the digit-expanding check variant, not the plain Luhn one.
     */
    public static void verifyChecksum(String input) {
        verifyCheckDigit(input, true);
    }

    @SneakyThrows
    public static void verifySignature(String hardwareId, String signature, String returnCode, String appName) {
        try {
            BigInteger modulus = parseModulus(hardwareId);
            // Both the signature and the return code must be exactly 64 hex characters, which
            // decode to 32 bytes each.
            requireHash(signature);
            requireSignature(returnCode);
            byte[] expected = decodeHash(appName);
            byte[] encodedSignature = b_2.a(signature);
            byte[] encodedResponse = b_2.a(returnCode);
            com.cyvevex.obneza.sdk.utils.utilities.i.a_2 kx = new com.cyvevex.obneza.sdk.utils.utilities.i.a_2();
            kx.a(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            boolean verified = kx.a(encodedResponse, encodedSignature, modulus, expected);
            if (!verified) {
                // -5736 means the inputs were well formed but verification failed, as distinct
                // from -4501.
                throw new ErrorCodeException(-5736);
            }
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    @SneakyThrows
    private static void verifyCheckDigit(String input, boolean alt) {
        try {
            // Rejects empty input, then lengths outside 4 to 512; the last character is the check
            // digit and the rest is the body.
            if (b_2.e(input)) {
                throw new ErrorCodeException(-4525);
            }
            if (input.length() < 4) {
                throw new ErrorCodeException(-4526);
            }
            if (input.length() > 512) {
                throw new ErrorCodeException(-4527);
            }
            char inputDigit = input.charAt(input.length() - 1);
            String body = input.substring(0, input.length() - 1);
            char expected = !alt ? luhnCheckDigit(body) : checkDigitOf(body);
            if (inputDigit != expected) {
                throw new ErrorCodeException(-4528);
            }
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    @SneakyThrows
    public static void verifyResponse(String returnCodeB, byte[] clientRandom, String signature) {
        try {
            byte[] expected = decodeHash(returnCodeB);
            if (b_2.e(clientRandom)) {
                throw new ErrorCodeException(-5738);
            }
            requireHexKey(signature);
            d_2 keyResult = com.cyvevex.obneza.sdk.utils.utilities.i.b_2.a(expected, (byte) -78);
            if (keyResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            d_2 hmacResult = b_2.a((byte) 3, clientRandom, keyResult.a());
            if (hmacResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            // The comparison is exact and case-sensitive against the library's hex output.
            if (!signature.equals(b_2.b(hmacResult.a()))) {
                throw new ErrorCodeException(-5737);
            }
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    public static void verifyCheckedCode(String input) throws ErrorCodeException {
        requireLabel(input);
        CryptoOps.verifyChecksum(input);
    }

    @SneakyThrows
    public static byte[] encryptPayload(String returnCodeB, String blob, String flags, String solutionHex) {
        try {
            byte[] expected = decodeHash(returnCodeB);
            if (b_2.e(blob)) {
                throw new ErrorCodeException(-5734);
            }
            if (!b_2.d(blob)) {
                throw new ErrorCodeException(-5735);
            }
            if (b_2.e(flags)) {
                throw new ErrorCodeException(-5731);
            }
            // flags must be 16 hex characters, that is 8 bytes, which fill the first half of the
            // 16-byte IV.
            if (flags.length() != 16) {
                throw new ErrorCodeException(-5732);
            }
            if (!b_2.d(flags)) {
                throw new ErrorCodeException(-5733);
            }
            requireHexKey(solutionHex);
            ByteArrayOutputStream combined = new ByteArrayOutputStream();
            combined.write(b_2.a(blob));
            combined.write(b_2.a(flags));
            byte[] combinedBytes = combined.toByteArray();
            // Authentication runs first, so an altered blob or altered flags fail with -5737
            // before anything is decrypted.
            CryptoOps.verifyResponse(returnCodeB, combinedBytes, solutionHex);
            d_2 keyResult = com.cyvevex.obneza.sdk.utils.utilities.i.b_2.a(expected, (byte) -80);
            if (keyResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            byte[] derivedKey = keyResult.a();
            byte[] paddedIv = new byte[16];
            byte[] flagBytes = b_2.a(flags);
            System.arraycopy(flagBytes, 0, paddedIv, 0, 8);
            // Java zero-fills new arrays already, so this loop only restates that bytes 8 to 15 of
            // the IV are zero.
            for (int i = 8; i < 16; i++) {
                paddedIv[i] = 0;
            }
            d_2 decryptResult = b_2.b((byte) 3, (byte) 4, derivedKey, paddedIv, b_2.a(blob));
            if (decryptResult.b() != 0) {
                throw new ErrorCodeException(-4501);
            }
            return decryptResult.a();
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    /**
     * Writes each byte as decimal digits, with the hundreds digit only when it is non-zero, e.g.
     * 65 gives 6,5 and 123 gives 1,2,3. A negative byte yields negative digit values.
     */
    private static byte[] digitsOf(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int hundreds = b / 100;
            if (hundreds != 0) {
                out.write(hundreds);
            }
            out.write(b % 100 / 10);
            out.write(b % 10);
        }
        return out.toByteArray();
    }

    /**
     * Luhn over ASCII digits with doubling starting at the first character. The result is sum mod
     * 10 itself, not its complement to 10. Non-digit characters are not rejected.
     */
    private static char luhnCheckDigit(String input) {
        byte[] bytes = input.getBytes();
        int sum = 0;
        boolean doubleEven = true;
        for (int i = 0; i < bytes.length; i++) {
            int digit = bytes[i] - 48;
            if (doubleEven && (digit *= 2) > 9) {
                digit -= 9;
            }
            sum += digit;
            doubleEven = !doubleEven;
        }
        int mod = sum % 10;
        return (char)(mod + 48);
    }

    private static char checkDigitOf(String input) {
        // Uses the default charset. Each character is expanded into the decimal digits of its byte
        // value before the check digit is computed.
        byte[] bytes = CryptoOps.digitsOf(input.getBytes());
        byte marker = CryptoOps.computeLuhn(bytes);
        return (char)(marker + 48);
    }

    private static BigInteger parseModulus(String hardwareId) throws ErrorCodeException {
        if (b_2.e(hardwareId)) {
            throw new ErrorCodeException(-5700);
        }
        if (hardwareId.length() > 512) {
            throw new ErrorCodeException(-5701);
        }
        if (!b_2.d(hardwareId)) {
            throw new ErrorCodeException(-5703);
        }
        BigInteger dp = new BigInteger(hardwareId, 16);
        // A value that is 0 modulo the shared prime is rejected, which also covers zero.
        if (dp.mod(CryptoConstants.prime).equals(BigInteger.ZERO)) {
            throw new ErrorCodeException(-5702);
        }
        return dp;
    }

    private static BigInteger parsePositive(String privateKey) throws ErrorCodeException {
        if (b_2.e(privateKey)) {
            throw new ErrorCodeException(-5715);
        }
        if (privateKey.length() > 512) {
            throw new ErrorCodeException(-5716);
        }
        if (!b_2.d(privateKey)) {
            throw new ErrorCodeException(-5718);
        }
        BigInteger bg = new BigInteger(privateKey, 16);
        if (BigInteger.ZERO.equals(bg)) {
            throw new ErrorCodeException(-5717);
        }
        return bg;
    }

    private static BigInteger parseExponent(String publicKey) throws ErrorCodeException {
        if (b_2.e(publicKey)) {
            throw new ErrorCodeException(-5711);
        }
        if (publicKey.length() > 512) {
            throw new ErrorCodeException(-5712);
        }
        if (!b_2.d(publicKey)) {
            throw new ErrorCodeException(-5714);
        }
        BigInteger dp = new BigInteger(publicKey, 16);
        if (dp.mod(CryptoConstants.prime).equals(BigInteger.ZERO)) {
            throw new ErrorCodeException(-5713);
        }
        return dp;
    }

    private static void requireHash(String signature) throws ErrorCodeException {
        if (b_2.e(signature)) {
            throw new ErrorCodeException(-5722);
        }
        if (signature.length() != 64) {
            throw new ErrorCodeException(-5723);
        }
        if (!b_2.d(signature)) {
            throw new ErrorCodeException(-5724);
        }
    }

    private static void requireSignature(String signature) throws ErrorCodeException {
        if (b_2.e(signature)) {
            throw new ErrorCodeException(-5725);
        }
        if (signature.length() != 64) {
            throw new ErrorCodeException(-5726);
        }
        if (!b_2.d(signature)) {
            throw new ErrorCodeException(-5727);
        }
    }

    private static byte[] decodeHash(String appName) throws ErrorCodeException {
        if (b_2.e(appName)) {
            throw new ErrorCodeException(-5719);
        }
        if (appName.length() != 64) {
            throw new ErrorCodeException(-5720);
        }
        if (!b_2.d(appName)) {
            throw new ErrorCodeException(-5721);
        }
        return b_2.a(appName);
    }

    private static void requireShortName(String appName) throws ErrorCodeException {
        if (b_2.e(appName)) {
            throw new ErrorCodeException(-5704);
        }
        // Length is counted in UTF-16 chars, not in the UTF-8 bytes later sent.
        if (appName.length() < 4 || appName.length() > 64) {
            throw new ErrorCodeException(-5705);
        }
    }

    private static void requireLabel(String appId) throws ErrorCodeException {
        if (b_2.e(appId)) {
            throw new ErrorCodeException(-5706);
        }
        if (appId.length() < 4 || appId.length() > 64) {
            throw new ErrorCodeException(-5707);
        }
    }

    private static void requireHexId32(String activationCode) throws ErrorCodeException {
        if (b_2.e(activationCode)) {
            throw new ErrorCodeException(-5708);
        }
        if (activationCode.length() != 32) {
            throw new ErrorCodeException(-5709);
        }
        if (!b_2.d(activationCode)) {
            throw new ErrorCodeException(-5710);
        }
    }

    private static void requireHexKey(String password) throws ErrorCodeException {
        if (b_2.e(password)) {
            throw new ErrorCodeException(-5728);
        }
        if (password.length() != 64) {
            throw new ErrorCodeException(-5729);
        }
        if (!b_2.d(password)) {
            throw new ErrorCodeException(-5730);
        }
    }
}
