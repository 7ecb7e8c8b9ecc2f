package com.cyvevex.obneza.sdk.utils.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Published test vectors and argument checks, through CryptoUtils' own calls. */
public class CryptoUtilsTest {

    private static byte[] hex(String s) {
        return CryptoUtils.hexToBytes(s);
    }

    private static String ok(Result r) {
        assertEquals(0, r.getCode());
        return CryptoUtils.bytesToHex(r.getData());
    }

    @Test
    public void digestsMatchPublishedVectors() {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals("900150983CD24FB0D6963F7D28E17F72", ok(CryptoUtils.processWithKey((byte) 1, abc)));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", ok(CryptoUtils.processWithKey((byte) 2, abc)));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                ok(CryptoUtils.processWithKey((byte) 3, abc)));
        assertEquals("DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A"
                + "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F",
                ok(CryptoUtils.processWithKey((byte) 4, abc)));
        assertEquals(-4201, CryptoUtils.processWithKey((byte) 5, abc).getCode());
        assertEquals(-4205, CryptoUtils.processWithKey((byte) 3, null).getCode());
    }

    @Test
    public void hmacMatchesRfc4231AndRfc2202() {
        byte[] key = "Jefe".getBytes(StandardCharsets.US_ASCII);
        byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
        assertEquals("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843",
                ok(CryptoUtils.processWithKeyIv((byte) 3, data, key)));
        assertEquals("EFFCDF6AE5EB2FA2D27416D5F184DF9C259A7C79", ok(CryptoUtils.processWithKeyIv((byte) 2, data, key)));
        assertEquals(-4201, CryptoUtils.processWithKeyIv((byte) 1, data, key).getCode());
        assertEquals(-4203, CryptoUtils.processWithKeyIv((byte) 3, data, null).getCode());
    }

    @Test
    public void pbkdf2MatchesRfc7914() {
        Result r = CryptoUtils.kdfDerive((byte) 3, "passwd".getBytes(StandardCharsets.US_ASCII),
                "salt".getBytes(StandardCharsets.US_ASCII), 1, 64);
        assertEquals("55AC046E56E3089FEC1691C22544B605F94185216DDE0465E68B9D57C20DACBC"
                + "49CA9CCCF179B645991664B39D77EF317C71B845B1E30BD509112041D3A19783", ok(r));
        assertEquals(-4201, CryptoUtils.kdfDerive((byte) 2, new byte[1], new byte[1], 1, 32).getCode());
        assertEquals(-4212, CryptoUtils.kdfDerive((byte) 3, new byte[1], new byte[1], 0, 32).getCode());
    }

    @Test
    public void blockCiphersMatchPublishedVectorsAndDecryptBack() {
        byte[] nistKey = hex("2B7E151628AED2A6ABF7158809CF4F3C");
        byte[] nistIv = hex("000102030405060708090A0B0C0D0E0F");
        // alg, mode, key, iv, plaintext, ciphertext (FIPS-197, SP 800-38A, FIPS 46 worked example, SP 800-67)
        Object[][] vectors = {
            {3, 1, hex("000102030405060708090A0B0C0D0E0F"), null,
                "00112233445566778899AABBCCDDEEFF", "69C4E0D86A7B0430D8CDB78070B4C55A"},
            {3, 2, nistKey, nistIv, "6BC1BEE22E409F96E93D7E117393172A", "7649ABAC8119B246CEE98E9B12E9197D"},
            {3, 3, nistKey, nistIv, "6BC1BEE22E409F96E93D7E117393172AAE2D", "3B79424C9C0DD436BACE9E0ED4586A4F32B9"},
            {3, 4, nistKey, hex("F0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF"),
                "6BC1BEE22E409F96E93D7E117393172A", "874D6191B620E3261BEF6864990DB6CE"},
            {1, 1, hex("133457799BBCDFF1"), null, "0123456789ABCDEF", "85E813540F0AB405"},
            {2, 1, hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"), null,
                "54686520717566636B2062726F776E20666F78206A756D70",
                "A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900"},
        };
        for (Object[] v : vectors) {
            byte alg = (byte) (int) (Integer) v[0];
            byte mode = (byte) (int) (Integer) v[1];
            byte[] key = (byte[]) v[2];
            byte[] iv = (byte[]) v[3];
            assertEquals(v[5], ok(CryptoUtils.encryptWithParams(alg, mode, key, iv, hex((String) v[4]))));
            assertEquals(v[4], ok(CryptoUtils.decryptWithParams(alg, mode, key, iv, hex((String) v[5]))));
        }
    }

    @Test
    public void cipherArgumentsAreRefusedWithTheirCodes() {
        byte[] key = new byte[16];
        byte[] block = new byte[16];
        assertEquals(-4203, CryptoUtils.encryptWithParams((byte) 3, (byte) 1, null, null, block).getCode());
        assertEquals(-4205, CryptoUtils.encryptWithParams((byte) 3, (byte) 1, key, null, null).getCode());
        assertEquals(-4201, CryptoUtils.encryptWithParams((byte) 4, (byte) 1, key, null, block).getCode());
        assertEquals(-4202, CryptoUtils.encryptWithParams((byte) 3, (byte) 5, key, null, block).getCode());
        assertEquals(-4204, CryptoUtils.encryptWithParams((byte) 1, (byte) 1, key, null, block).getCode());
        assertEquals(-4206, CryptoUtils.encryptWithParams((byte) 3, (byte) 2, key, null, new byte[15]).getCode());
        assertEquals(-4207, CryptoUtils.encryptWithParams((byte) 3, (byte) 2, key, new byte[8], block).getCode());
        assertEquals(-4232, CryptoUtils.decryptWithParams((byte) 3, (byte) 4, key, null, block).getCode());
    }

    @Test
    public void hiddenStringsDecodeToNullWithoutKeyMaterial() {
        assertNull(CryptoUtils.decryptFixedString("38B8237B6B0A220C9751D7BF0EB17469C7C93167"));
    }
}
