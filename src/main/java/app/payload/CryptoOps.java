/*
 * Validates hex and text inputs, then uses a KeyExchange object and the ExchangeCodec and
 * CryptoUtils helpers to generate a key pair, build and verify exchange packets, check a keyed
 * digest and decrypt a payload. It also checks a trailing check digit on codes. Each public method
 * that exchanges keys builds its own KeyExchange with the same CryptoConstants arguments, so calls
 * share no state. Each validation failure throws an ErrorCodeException whose code names the
 * argument and the check, and any other exception is wrapped as -4501. encryptPayload calls
 * verifyResponse first, so the digest must match before anything is decrypted.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import lombok.SneakyThrows;

public final class CryptoOps {
    /**
     * Computes the digit that, appended to the 0–9 digit values given, makes the Luhn sum a
     * multiple of ten. For example {7,9} gives 7 + (18 → 9) = 16, so it returns 4, and 7,9,4 sums
     * to 20.
     */
    private static byte computeLuhn(byte[] digits) {
        // The starting parity is chosen so the last element is always doubled, whatever the
        // length: with an odd length index 0 is doubled, with an even length index 1 is.
        boolean doubleEven = digits.length %2 != 0;
        int sum = 0;
        for (int i = 0; i < digits.length; i++) {
            int value = digits[i];
            if (doubleEven) {
                value *= 2;
                if (value > 9) {
                    // A doubled digit lies in 10..18, and adding its two decimal digits folds it
                    // back to one digit, e.g. 16 → 1 + 6 = 7.
                    value = value/10 + value%10;
                }
            }
            sum += value;
            doubleEven = !doubleEven;
        }
        int mod = sum % 10;
        // A sum that is already a multiple of ten yields 0 rather than 10, so the result always
        // stays a single digit.
        return mod == 0 ? (byte) 0 : (byte) (10 - mod);
    }

    /**
     * Returns the KeyExchange's computeSessionKey() value as the public key and its
     * getPrivateKey() value as the private key, both as uppercase hex. Any failure becomes
     * ErrorCodeException -4501.
     */
    @SneakyThrows
    public static KeyPairResult generateKeyPair() throws ErrorCodeException {
        try {
            com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange kx = new com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange();
            kx.setParameters(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            BigInteger publicKey = kx.computeSessionKey();
            BigInteger privateKey = kx.getPrivateKey();
            // toString(16) drops leading zeros, so the two hex strings vary in length.
            return new KeyPairResult(publicKey.toString(16).toUpperCase(), privateKey.toString(16).toUpperCase());
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    /**
     * Checks every argument before any key work is done. hardwareId must be hex of at most 512
     * characters and not a multiple of the prime. The privateKey argument, parsed as baseExponent,
     * must be nonzero hex. The publicKey argument, parsed as privateHex, gets the same checks as
     * hardwareId. appName and appId must be 4–64 characters, and activationCode must be 32 hex
     * characters, which make 16 bytes. The packet from buildPacket and the request from
     * encodeRequest are returned as hex.
     */
    @SneakyThrows
    public static KeyExchangeResult createSignature(String hardwareId, String privateKey, String publicKey, String appName, String appId, String activationCode) throws ErrorCodeException {
        try {
            BigInteger modulus = parseModulus(hardwareId);
            BigInteger baseExponent = parsePositive(privateKey);
            BigInteger privateHex = parseExponent(publicKey);
            requireShortName(appName);
            requireLabel(appId);
            requireHexId32(activationCode);
            byte[] prefix = CryptoUtils.hexToBytes(activationCode);
            byte[] nameBytes = appName.getBytes("UTF-8");
            byte[] idBytes = appId.getBytes("UTF-8");
            com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange kx = new com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange();
            kx.setParameters(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            Result packetResult = kx.buildPacket(privateHex, modulus, baseExponent, prefix, nameBytes, idBytes);
            // A nonzero Result code becomes -4501 with no cause attached, so the library's own
            // code is not passed on.
            if (packetResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            byte[] packet = packetResult.getData();
            Result requestResult = com.cyvevex.obneza.sdk.utils.utilities.keyexchange.ExchangeCodec.encodeRequest((byte) 3, CryptoConstants.prime, CryptoConstants.two, modulus, privateHex, packet, nameBytes, prefix);
            if (requestResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            return new KeyExchangeResult(CryptoUtils.bytesToHex(packet), CryptoUtils.bytesToHex(requestResult.getData()));
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    /**
     * Passes true, so the check digit comes from checkDigitOf, which expands characters into
     * decimal digits, and not from luhnCheckDigit.
     */
    public static void verifyChecksum(String input) {
        verifyCheckDigit(input, true);
    }

    /**
     * Requires signature, returnCode and appName each to be 64 hex characters; appName is decoded
     * to 32 bytes as the expected value. A false result from kx.verify throws -5736, and success
     * simply returns.
     */
    @SneakyThrows
    public static void verifySignature(String hardwareId, String signature, String returnCode, String appName) throws ErrorCodeException {
        try {
            BigInteger modulus = parseModulus(hardwareId);
            requireHash(signature);
            requireSignature(returnCode);
            byte[] expected = decodeHash(appName);
            byte[] encodedSignature = CryptoUtils.hexToBytes(signature);
            byte[] encodedResponse = CryptoUtils.hexToBytes(returnCode);
            com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange kx = new com.cyvevex.obneza.sdk.utils.utilities.keyexchange.KeyExchange();
            kx.setParameters(CryptoConstants.prime, CryptoConstants.two, (byte) 3, CryptoConstants.secureRandom);
            boolean verified = kx.verify(encodedResponse, encodedSignature, modulus, expected);
            if (!verified) {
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

    /**
     * Treats the last character as the check digit of the rest. Null or empty input throws -4525,
     * under 4 characters -4526, over 512 characters -4527, and a mismatch -4528.
     */
    @SneakyThrows
    private static void verifyCheckDigit(String input, boolean alt) {
        try {
            if (CryptoUtils.isNullOrEmpty(input)) {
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

    /**
     * Derives a key from the 32-byte hash with encodeInit and selector -78, runs processWithKeyIv
     * over clientRandom with that key, and compares the hex of the result with signature. An
     * all-zero clientRandom is rejected with -5738 before any of this runs.
     */
    @SneakyThrows
    public static void verifyResponse(String returnCodeB, byte[] clientRandom, String signature) {
        try {
            byte[] expected = decodeHash(returnCodeB);
            if (CryptoUtils.isAllZero(clientRandom)) {
                throw new ErrorCodeException(-5738);
            }
            requireHexKey(signature);
            Result keyResult = com.cyvevex.obneza.sdk.utils.utilities.keyexchange.ExchangeCodec.encodeInit(expected, (byte) -78);
            if (keyResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            Result hmacResult = CryptoUtils.processWithKeyIv((byte) 3, clientRandom, keyResult.getData());
            if (hmacResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            // String.equals is case-sensitive, so signature must match exactly the text bytesToHex
            // produces, letter case included; otherwise -5737 is thrown.
            if (!signature.equals(CryptoUtils.bytesToHex(hmacResult.getData()))) {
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

    /**
     * requireLabel runs first, so inputs over 64 characters fail with -5707 before
     * verifyChecksum's 512-character limit is reached.
     */
    public static void verifyCheckedCode(String input) throws ErrorCodeException {
        requireLabel(input);
        CryptoOps.verifyChecksum(input);
    }

    /**
     * Returns the output of decryptWithParams for blob. blob must be hex; flags must be 16 hex
     * characters, which make 8 bytes; returnCodeB and solutionHex must be 64 hex characters.
     */
    @SneakyThrows
    public static byte[] encryptPayload(String returnCodeB, String blob, String flags, String solutionHex) throws ErrorCodeException {
        try {
            byte[] expected = decodeHash(returnCodeB);
            if (CryptoUtils.isNullOrEmpty(blob)) {
                throw new ErrorCodeException(-5734);
            }
            if (!CryptoUtils.isHexString(blob)) {
                throw new ErrorCodeException(-5735);
            }
            if (CryptoUtils.isNullOrEmpty(flags)) {
                throw new ErrorCodeException(-5731);
            }
            if (flags.length() != 16) {
                throw new ErrorCodeException(-5732);
            }
            if (!CryptoUtils.isHexString(flags)) {
                throw new ErrorCodeException(-5733);
            }
            requireHexKey(solutionHex);
            // The digest input is the blob bytes followed by the flag bytes. For example, a
            // 32-character blob and the 16-character flags give 16 + 8 = 24 bytes.
            ByteArrayOutputStream combined = new ByteArrayOutputStream();
            combined.write(CryptoUtils.hexToBytes(blob));
            combined.write(CryptoUtils.hexToBytes(flags));
            byte[] combinedBytes = combined.toByteArray();
            // Verification comes before decryption, so a wrong solutionHex throws -5737 and
            // nothing is decrypted.
            CryptoOps.verifyResponse(returnCodeB, combinedBytes, solutionHex);
            // Selector -80 derives a different key from the same hash than the -78 used inside
            // verifyResponse.
            Result keyResult = com.cyvevex.obneza.sdk.utils.utilities.keyexchange.ExchangeCodec.encodeInit(expected, (byte) -80);
            if (keyResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            byte[] derivedKey = keyResult.getData();
            // The 16-byte IV is the 8 flag bytes followed by 8 zero bytes.
            byte[] paddedIv = new byte[16];
            byte[] flagBytes = CryptoUtils.hexToBytes(flags);
            System.arraycopy(flagBytes, 0, paddedIv, 0, 8);
            for (int i = 8; i < 16; i++) {
                paddedIv[i] = 0;
            }
            Result decryptResult = CryptoUtils.decryptWithParams((byte) 3, (byte) 4, derivedKey, paddedIv, CryptoUtils.hexToBytes(blob));
            if (decryptResult.getCode() != 0) {
                throw new ErrorCodeException(-4501);
            }
            return decryptResult.getData();
        }
        catch (ErrorCodeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ErrorCodeException(-4501, e);
        }
    }

    /**
     * Writes each byte's decimal digits in order, and writes the hundreds digit only when it is
     * nonzero. For example 'A' (65) gives 6,5 and 'z' (122) gives 1,2,2.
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
     * Reads each character as a digit by subtracting '0' (48) and doubles the digits starting with
     * the first one. It returns the sum mod 10 itself as a character; for example "79" gives 5 + 9
     * = 14 → '4'.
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

    /**
     * For example, "123" has bytes 49,50,51, which expand to digits 4,9,5,0,5,1. computeLuhn sums
     * these to 25 and returns 5, so "1235" passes verifyChecksum.
     */
    private static char checkDigitOf(String input) {
        byte[] bytes = CryptoOps.digitsOf(input.getBytes());
        byte marker = CryptoOps.computeLuhn(bytes);
        return (char)(marker + 48);
    }

    /**
     * The length check comes before the hex check. Any value that is a multiple of the prime, zero
     * included, is rejected with -5702.
     */
    private static BigInteger parseModulus(String hardwareId) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(hardwareId)) {
            throw new ErrorCodeException(-5700);
        }
        if (hardwareId.length() > 512) {
            throw new ErrorCodeException(-5701);
        }
        if (!CryptoUtils.isHexString(hardwareId)) {
            throw new ErrorCodeException(-5703);
        }
        BigInteger dp = new BigInteger(hardwareId, 16);
        if (dp.mod(CryptoConstants.prime).equals(BigInteger.ZERO)) {
            throw new ErrorCodeException(-5702);
        }
        return dp;
    }

    /**
     * Only zero is rejected here; unlike parseModulus, no check against the prime is made.
     */
    private static BigInteger parsePositive(String privateKey) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(privateKey)) {
            throw new ErrorCodeException(-5715);
        }
        if (privateKey.length() > 512) {
            throw new ErrorCodeException(-5716);
        }
        if (!CryptoUtils.isHexString(privateKey)) {
            throw new ErrorCodeException(-5718);
        }
        BigInteger bg = new BigInteger(privateKey, 16);
        if (BigInteger.ZERO.equals(bg)) {
            throw new ErrorCodeException(-5717);
        }
        return bg;
    }

    /**
     * Makes the same checks as parseModulus, with the codes -5711 to -5714.
     */
    private static BigInteger parseExponent(String publicKey) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(publicKey)) {
            throw new ErrorCodeException(-5711);
        }
        if (publicKey.length() > 512) {
            throw new ErrorCodeException(-5712);
        }
        if (!CryptoUtils.isHexString(publicKey)) {
            throw new ErrorCodeException(-5714);
        }
        BigInteger dp = new BigInteger(publicKey, 16);
        if (dp.mod(CryptoConstants.prime).equals(BigInteger.ZERO)) {
            throw new ErrorCodeException(-5713);
        }
        return dp;
    }

    /**
     * Requires exactly 64 hex characters, which make 32 bytes, and uses the codes -5722 to -5724.
     */
    private static void requireHash(String signature) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(signature)) {
            throw new ErrorCodeException(-5722);
        }
        if (signature.length() != 64) {
            throw new ErrorCodeException(-5723);
        }
        if (!CryptoUtils.isHexString(signature)) {
            throw new ErrorCodeException(-5724);
        }
    }

    /**
     * Makes the same 64-hex-character check as requireHash, but throws its own codes, -5725 to
     * -5727.
     */
    private static void requireSignature(String signature) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(signature)) {
            throw new ErrorCodeException(-5725);
        }
        if (signature.length() != 64) {
            throw new ErrorCodeException(-5726);
        }
        if (!CryptoUtils.isHexString(signature)) {
            throw new ErrorCodeException(-5727);
        }
    }

    /**
     * Requires exactly 64 hex characters and returns the 32 bytes they decode to.
     */
    private static byte[] decodeHash(String appName) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(appName)) {
            throw new ErrorCodeException(-5719);
        }
        if (appName.length() != 64) {
            throw new ErrorCodeException(-5720);
        }
        if (!CryptoUtils.isHexString(appName)) {
            throw new ErrorCodeException(-5721);
        }
        return CryptoUtils.hexToBytes(appName);
    }

    /**
     * The 4–64 limit counts Java chars, not the UTF-8 bytes that createSignature later encodes.
     */
    private static void requireShortName(String appName) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(appName)) {
            throw new ErrorCodeException(-5704);
        }
        if (appName.length() < 4 || appName.length() > 64) {
            throw new ErrorCodeException(-5705);
        }
    }

    private static void requireLabel(String appId) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(appId)) {
            throw new ErrorCodeException(-5706);
        }
        if (appId.length() < 4 || appId.length() > 64) {
            throw new ErrorCodeException(-5707);
        }
    }

    /**
     * 32 hex characters decode to the 16 bytes that createSignature uses as the packet prefix.
     */
    private static void requireHexId32(String activationCode) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(activationCode)) {
            throw new ErrorCodeException(-5708);
        }
        if (activationCode.length() != 32) {
            throw new ErrorCodeException(-5709);
        }
        if (!CryptoUtils.isHexString(activationCode)) {
            throw new ErrorCodeException(-5710);
        }
    }

    /**
     * Requires exactly 64 hex characters and uses the codes -5728 to -5730.
     */
    private static void requireHexKey(String password) throws ErrorCodeException {
        if (CryptoUtils.isNullOrEmpty(password)) {
            throw new ErrorCodeException(-5728);
        }
        if (password.length() != 64) {
            throw new ErrorCodeException(-5729);
        }
        if (!CryptoUtils.isHexString(password)) {
            throw new ErrorCodeException(-5730);
        }
    }
}
