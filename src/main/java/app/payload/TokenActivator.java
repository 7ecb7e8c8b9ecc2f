/*
 * Activates, provisions and checks an OTP token context, and builds outgoing request messages for
 * it. Each public static method returns a result object holding data or a negative code: a
 * CodedException becomes its own code, and any other exception becomes -4999 with the cause.
 * provision decodes a type-0 message, checks a three-byte check value and stores a context with
 * columns set to 4. activate needs exactly that state, checks the OTP challenge, re-wraps the keys
 * and sets columns to 1. loadValidated and loadState are shared by activate, checkDevice and
 * activateWithTime: they rebuild the context from dataKey and credentialId, require the message
 * label to match, and verify and decrypt the payload in place.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import org.bouncycastle.util.Arrays;

/**
 * Token activation and provisioning.
 */
public final class TokenActivator {

    // Parts of the fixed 16-byte fallback key; set the real values here.
    private static final byte[] KEY_PART_1 = {0x00, 0x00, 0x00, 0x00};
    private static final byte[] KEY_PART_2 = {0x00, 0x00, 0x00, 0x00};
    private static final byte[] KEY_PART_3 = {0x00, 0x00, 0x00, 0x00};
    private static final byte[] KEY_PART_4 = {0x00, 0x00, 0x00, 0x00};

    /**
     * Not instantiable; every member is static.
     */
    private TokenActivator() {
    }

    /**
     * Returns 9 (mode 2) or 7 when the first class is present, 15 when only the second one is, else 1.
     */
    private static byte detectRuntime(byte mode) {
        byte b;
        // The outer catch turns any other Throwable from the string decoding or the class probes
        // into 1, the same as both classes being missing.
        try {
            try {
                Class.forName(CryptoUtils.decryptFixedString("0CB82C676B1428029353D5FE3DF2636FD5C57F3E"));
            } catch (java.lang.ClassNotFoundException e) {
                try {
                    // The second class is probed only when the first is missing. When the first
                    // loads, control falls through to the mode check, where mode is provision's
                    // responseFormat: 2 gives 9, and 0 or 1 give 7.
                    Class.forName(CryptoUtils.decryptFixedString("07B73E747C5321459151CAB518F8636FCCC2252A89E989C0CDBA715C71EB230C"));
                    return 15;
                } catch (java.lang.ClassNotFoundException e2) {
                    return 1;
                }
            }
        } catch (Throwable t) {
            return 1;
        }
        if (mode == 2) {
            b = 9;
        } else {
            b = 7;
        }
        return b;
    }

    /**
     * Completes activation of a context that provision left at columns 4, using a type-1 message.
     * Returns code 0 with the described context and dataKey as payload, or an error code. The
     * working buffers are wiped on both outcomes.
     */
    public static SecureMessageException activate(final byte[] dataKey, final byte[] credentialId, final ParsedResponse parsedResponse, final byte[] keyData, int keyLen, byte[] keyIdSalt, boolean derivePin, final String pinCode) {
        SecureMessageException result;
        byte[] challenge = null;
        byte[] workingKey = null;
        byte[] ivBuf = null;
        OtpContext bufferContext = null;
        try {
            SessionCrypto.checkArguments(keyData, keyLen);
            // A null parsedResponse passes this check. loadState then fails it with -4067 before
            // any field is read.
            if (parsedResponse != null && parsedResponse.messageType != 1) {
                throw new CodedException(-4070);
            }
            // With expectPaired false, the transport key is used and the payload is checked and
            // decrypted in place, so hdrData below is read from plaintext.
            bufferContext = loadState(dataKey, credentialId, parsedResponse, pinCode, false);
            if (bufferContext.header.columns != 4) {
                throw new CodedException(-4031);
            }
            TokenDecoder.ActivationHeader activationHeader = new TokenDecoder.ActivationHeader();
            // Payload layout: byte 0 is a flag, bytes 1-4 the header, byte 5 the version and bytes
            // 6-21 the nonce. When the flag is 0, byte 22 is the mode and bytes 23-38 the key. A
            // flag-0 payload shorter than 39 bytes throws an index exception, which is reported as
            // -4999.
            byte[] hdrData = CryptoUtils.hexToBytes(parsedResponse.payload);
            byte hdrFlag = hdrData[0];
            System.arraycopy(hdrData, 1, activationHeader.header, 0, activationHeader.header.length);
            activationHeader.version = hdrData[5];
            System.arraycopy(hdrData, 6, activationHeader.nonce, 0, activationHeader.nonce.length);
            if (hdrFlag == 0) {
                activationHeader.hasKey = true;
                activationHeader.mode = hdrData[22];
                System.arraycopy(hdrData, 23, activationHeader.key, 0, activationHeader.key.length);
            }
            // The OTP computed from the stored context and pinCode must equal the four header
            // bytes, otherwise -4077.
            challenge = PacketUtils.computeOtp(bufferContext, bufferContext.defaultItem, pinCode, false);
            if (!Arrays.areEqual(challenge, activationHeader.header)) {
                throw new CodedException(-4077);
            }
            // tempBlock is recovered from the workBlock written by provision under the pin-derived
            // key. It then keys the nonce and key steps below.
            workingKey = TokenCipher.deriveKey(bufferContext, pinCode);
            bufferContext.header.tempBlock = TokenCipher.cryptBlock(false, workingKey, bufferContext.header.workBlock, (byte)2);
            SessionCrypto.ByteResult keyResult = SessionHelper.unwrapKey(bufferContext, keyData, keyLen, keyIdSalt, derivePin, pinCode);
            // A non-zero unwrap code aborts with that same code.
            if (keyResult.getCode() != 0) {
                throw new CodedException(keyResult.getCode());
            }
            ivBuf = keyResult.data;
            // The message nonce is turned into roundKey under tempBlock, then stored as
            // inputBlock, wrapped under the unwrapped key bytes.
            bufferContext.header.roundKey = TokenCipher.cryptBlock(false, bufferContext.header.tempBlock, activationHeader.nonce, (byte)1);
            bufferContext.header.inputBlock = TokenCipher.cryptBlock(true, ivBuf, bufferContext.header.roundKey, (byte)2);
            bufferContext.header.weight = activationHeader.hasKey;
            // outputBlock and stateBlock are only written when the flag byte was 0. Otherwise they
            // keep whatever the loaded context held.
            if (bufferContext.header.weight) {
                bufferContext.header.outputBlock = TokenCipher.cryptBlock(false, bufferContext.header.tempBlock, activationHeader.key, (byte)1);
                bufferContext.header.stateBlock = TokenCipher.cryptBlock(true, workingKey, bufferContext.header.outputBlock, (byte)2);
            }
            // Moving columns from 4 to 1 makes a second activate on the resulting context fail at
            // the columns check with -4031.
            bufferContext.header.columns = 1;
            bufferContext.header.version = activationHeader.version;
            bufferContext.header.slot = activationHeader.mode;
            bufferContext.header.count = bufferContext.session.rank;
            // phase records whether keyData is non-zero, as judged by isAllZero.
            bufferContext.header.phase = !CryptoUtils.isAllZero(keyData);
            SecureMessageException secureMessageException = new SecureMessageException(0, bufferContext.header.columns, ContextFactory.describe(bufferContext), 0);
            secureMessageException.setPayload(dataKey);
            result = secureMessageException;
        } catch (CodedException e) {
            result = new SecureMessageException(e.getCode());
        } catch (Exception e2) {
            result = new SecureMessageException(-4999, e2);
        }
        // The catches do not return, so wiping runs on success and failure alike. Buffers never
        // assigned are still null here.
        CryptoUtils.wipe(challenge);
        CryptoUtils.wipe(workingKey);
        CryptoUtils.wipe(ivBuf);
        if (bufferContext != null) {
            // The result already holds the described snapshot, so the live context keys can be
            // wiped.
            bufferContext.wipeKeys();
        }
        return result;
    }

    /**
     * Accepts a type-3 or type-1 message whose securityMode is non-zero. It splits the decoded
     * encoded field into four 8-byte hex strings and passes them with the other arguments to
     * OtpEngine.authenticate.
     */
    public static ExtendedResponse activateWithTime(final byte[] dataKey, final byte[] credentialId, final ParsedResponse parsedResponse, final byte[] keyData, final int keyLen, final byte[] keyIdSalt, final boolean derivePin, final long timeOffset, final int timeDrift, final String pinHex, final byte responseFormat, final boolean emvMode) {
        ExtendedResponse result;
        try {
            SessionCrypto.checkArguments(keyData, keyLen);
            // Label and pin checks run before the type check, so their codes take precedence. The
            // context returned here is not kept.
            loadValidated(dataKey, credentialId, parsedResponse, pinHex);
            if (parsedResponse.messageType != 3 && parsedResponse.messageType != 1) {
                throw new CodedException(-4070);
            } else if (parsedResponse.securityMode == 0) {
                throw new CodedException(-4085);
            } else {
                com.cyvevex.obneza.sdk.utils.utilities.Result pinResult = CryptoUtils.processWithKey((byte)3, CryptoUtils.hexToBytes(parsedResponse.encoded));
                if (pinResult.getCode() != 0) {
                    // A non-zero code is thrown as a plain Exception, so the caller gets -4999
                    // with that code as the message.
                    throw new Exception("" + pinResult.getCode());
                }
                byte[] pinData = pinResult.getData();
                String[] pinDigits = new String[4];
                byte[] chunk = new byte[8];
                // idx << 3 is idx * 8; for example, idx 2 copies bytes 16-23. Each chunk gives a
                // 16-character hex string. pinData shorter than 32 bytes throws and is reported as
                // -4999.
                for (int idx = 0; idx < 4; idx++) {
                    System.arraycopy(pinData, idx << 3, chunk, 0, chunk.length);
                    pinDigits[idx] = CryptoUtils.bytesToHex(chunk);
                }
                result = OtpEngine.authenticate(dataKey, credentialId, timeOffset, timeDrift, keyData, keyLen, keyIdSalt, derivePin, null, false, pinDigits, true, pinHex, null, false, responseFormat, emvMode);
            }
        } catch (CodedException e) {
            result = new ExtendedResponse(e.getCode());
        } catch (Exception e2) {
            result = new ExtendedResponse(-4999, e2);
        }
        return result;
    }

    /**
     * Decodes a type-0 provisioning message and recovers the token key block, checking it against
     * the record's check value. The block is re-stored under a key derived from validationHex, and
     * the exchange response is generated. On code 0 it returns the vendor key, a context snapshot
     * with columns 4 and the response hex.
     */
    public static PinpadException provision(final ParsedResponse parsedResponse, final String vendorKeyHex, String validationHex, byte responseFormat, long timeOffset) {
        PinpadException result;
        try {
            if (parsedResponse == null) {
                throw new CodedException(-4067);
            } else if (parsedResponse.messageType != 0) {
                throw new CodedException(-4070);
            } else if (responseFormat < 0 || responseFormat > 2) {
                throw new CodedException(-4072);
            } else {
                TokenDecoder.SealedRecord record = new TokenDecoder.SealedRecord();
                // Layout: byte 0 is the storage mode, bytes 17-32 the 16-byte iv, bytes 36-38 the
                // check value, and byte 39 onward the mode's data. For example, a 50-byte payload
                // in mode 1 gives an 11-byte payload. Any other mode leaves both data fields null.
                final byte[] hdrData = CryptoUtils.hexToBytes(parsedResponse.payload);
                byte storageMode = hdrData[0];
                System.arraycopy(hdrData, 17, record.iv, 0, record.iv.length);
                System.arraycopy(hdrData, 36, record.checkValue, 0, record.checkValue.length);
                if (storageMode == 1) {
                    byte[] payload = new byte[hdrData.length - 39];
                    record.payload = payload;
                    System.arraycopy(hdrData, 39, payload, 0, payload.length);
                } else if (storageMode == 2) {
                    byte[] altPayload = new byte[hdrData.length - 39];
                    record.alternatePayload = altPayload;
                    System.arraycopy(hdrData, 39, altPayload, 0, altPayload.length);
                }
                // The vendor key comes from the record or from the caller. When both are present,
                // the caller's hex must equal bytesToHex of the record payload as an exact string,
                // otherwise -4073.
                if (vendorKeyHex == null && record.payload == null) {
                    throw new CodedException(-4001);
                } else if (vendorKeyHex != null && record.payload != null && !vendorKeyHex.equals(CryptoUtils.bytesToHex(record.payload))) {
                    throw new CodedException(-4073);
                } else {
                    final byte[] vendorKeyBytes = record.payload != null ? record.payload : CryptoUtils.hexToBytes(vendorKeyHex);
                    TokenCipher.parseTlvRecord(vendorKeyBytes, record.alternatePayload);
                    OtpContext vault = SessionHelper.buildSession(vendorKeyBytes, null, parsedResponse.label);
                    // Only a strict session may be provisioned (-4075). It is marked ready before
                    // the key derivation.
                    if (!vault.session.strict) {
                        throw new CodedException(-4075);
                    }
                    vault.session.ready = true;
                    final byte[] activationKey = vault.session.buffer;
                    byte[] pinBytes;
                    // An open session derives the pin key from the lookup tables. Otherwise the
                    // four fixed 4-byte parts are joined in order into 16 bytes and used to
                    // encrypt activationKey.
                    if (vault.session.open) {
                        pinBytes = TokenActivator.deriveKey(activationKey);
                    } else {
                        pinBytes = new byte[16];
                        System.arraycopy(KEY_PART_1, 0, pinBytes, 0, 4);
                        System.arraycopy(KEY_PART_2, 0, pinBytes, 4, 4);
                        System.arraycopy(KEY_PART_3, 0, pinBytes, 8, 4);
                        System.arraycopy(KEY_PART_4, 0, pinBytes, 12, 4);
                        byte[] derivedPin = TokenCipher.cryptBlock(true, pinBytes, activationKey, (byte)1);
                        CryptoUtils.wipe(pinBytes);
                        pinBytes = derivedPin;
                    }
                    // The pin key encrypts the label bytes, taken in the platform default charset.
                    // Each intermediate key is wiped as soon as its output exists.
                    byte[] encSeq = TokenCipher.encryptBlock(pinBytes, vault.session.label.getBytes());
                    CryptoUtils.wipe(pinBytes);
                    vault.header.tempBlock = TokenCipher.cryptBlock(false, encSeq, record.iv, (byte)1);
                    CryptoUtils.wipe(encSeq);
                    // Compare the first three bytes of the result with the record's check value
                    byte[] zeroSeed = new byte[16];
                    byte[] checkBlock = CryptoUtils.encryptWithParams((byte)3, (byte)1, vault.header.tempBlock, null, zeroSeed).getData();
                    byte[] checkPrefix = new byte[3];
                    System.arraycopy(checkBlock, 0, checkPrefix, 0, 3);
                    if (!Arrays.areEqual(checkPrefix, record.checkValue)) {
                        throw new CodedException(-4074);
                    }

                    // tempBlock is stored only inside workBlock, encrypted under the key derived
                    // from validationHex, and the plain block is then wiped. activate later
                    // recovers it with its pin-derived key.
                    byte[] sessionKey = TokenCipher.deriveKey(vault, validationHex);
                    vault.header.workBlock = TokenCipher.cryptBlock(true, sessionKey, vault.header.tempBlock, (byte)2);
                    CryptoUtils.wipe(vault.header.tempBlock);
                    vault.header.offsetValue = TokenActivator.detectRuntime(responseFormat);
                    vault.header.columns = 1;
                    // The exchange uses the described context, the message nonce and
                    // validationHex. Any non-zero code is rethrown as that code.
                    OtpResult exchangeResult = OtpEngine.generateResponse(vendorKeyBytes, ContextFactory.describe(vault), timeOffset, 100, null, 0, sessionKey, true, parsedResponse.nonce, validationHex);
                    CryptoUtils.wipe(sessionKey);
                    if (exchangeResult.getCode() == 0) {
                        final String responseHex = exchangeResult.getDetail();
                        // The context is rebuilt from the exchange data. Its columns are set to 4,
                        // which activate requires before it will proceed.
                        OtpContext persistedVault = ContextFactory.createContext(vendorKeyBytes, exchangeResult.getData());
                        persistedVault.header.columns = 4;
                        byte[] vaultSnapshot = ContextFactory.describe(persistedVault);
                        result = new PinpadException(0, persistedVault.header.columns, vendorKeyBytes, vaultSnapshot, responseHex);
                        persistedVault.wipeKeys();
                    } else {
                        throw new CodedException(exchangeResult.getCode());
                    }
                }
            }
        } catch (CodedException e) {
            result = new PinpadException(e.getCode());
        } catch (Exception e2) {
            result = new PinpadException(-4999, e2);
        }
        return result;
    }

    /**
     * Rejects messages of type 0 or 1 with -4070. A null message takes the first branch, where
     * loadValidated fails it with -4067. On success it returns the payload, which loadState has
     * already decrypted in place.
     */
    public static ProtocolException checkDevice(final byte[] dataKey, final byte[] credentialId, final ParsedResponse parsedResponse, final String pinHex) {
        ProtocolException result;
        try {
            if (parsedResponse == null || (parsedResponse.messageType != 0 && parsedResponse.messageType != 1)) {
                // With expectPaired true, a context whose weight flag is not set is refused with
                // -4079.
                OtpContext bufferContext = loadState(dataKey, credentialId, parsedResponse, pinHex, true);
                if (bufferContext.isValidType()) {
                    result = new ProtocolException(0, parsedResponse.payload);
                    bufferContext.wipeKeys();
                } else {
                    throw new CodedException(-4031);
                }
            } else {
                throw new CodedException(-4070);
            }
        } catch (CodedException e) {
            result = new ProtocolException(e.getCode());
        } catch (Exception e2) {
            result = new ProtocolException(-4999, e2);
        }
        return result;
    }

    /**
     * Checks run in this order: pin present (-4064), channelMode 0 or 1 (-4085), operationCode
     * present (-4082), hex (-4084), then even length of at most 1024 (-4083). For example, "ABC"
     * fails with -4083.
     */
    public static ProtocolFault buildRequest(byte[] dataKey, byte[] credentialId, String operationCode, byte channelMode, String pinHex) {
        ProtocolFault result;
        try {
            if (CryptoUtils.isNullOrEmpty(pinHex)) {
                throw new CodedException(-4064);
            } else if (channelMode != 0 && channelMode != 1) {
                throw new CodedException(-4085);
            } else if (CryptoUtils.isNullOrEmpty(operationCode)) {
                throw new CodedException(-4082);
            } else if (!CryptoUtils.isHexString(operationCode)) {
                throw new CodedException(-4084);
            } else if (operationCode.length() % 2 != 0 || operationCode.length() > 1024) {
                throw new CodedException(-4083);
            } else {
                OtpContext vault = ContextFactory.createContext(dataKey, credentialId);
                // weight is set by activate only when the activation message carried a key.
                // Without it the request is refused with -4079.
                if (vault.header.weight) {
                    // Eight random bytes give a 16-character hex nonce.
                    final String nonceHex = CryptoUtils.bytesToHex(CryptoUtils.generateRandom(8).getData());
                    ParsedResponse pkg = new ParsedResponse();
                    pkg.version = 0;
                    pkg.messageType = 36;
                    pkg.label = vault.session.label;
                    pkg.nonce = nonceHex;
                    pkg.payload = operationCode;
                    pkg.payloadEncrypted = false;
                    pkg.mac = null;
                    final byte[] sessionBuffer;
                    String result2;
                    // In channel mode 1 the payload is encrypted first, then the message is
                    // encoded with a placeholder mac so computeMac works over that encoding. The
                    // message is encoded again with the real mac. Reordering these steps would
                    // compute the MAC over a different encoding.
                    if (channelMode != 0) {
                        pkg.securityMode = 1;
                        pkg.mac = CryptoUtils.decryptFixedString("5DE67825344D7C1CC21395E04CA12736");
                        sessionBuffer = TokenCipher.unwrapPairedKey(vault, pinHex);
                        byte[] encSession = TokenCipher.encryptBlock(sessionBuffer, ByteTags.requestCipherTag);
                        final String encData = TokenCipher.transformField(true, pkg, encSession);
                        CryptoUtils.wipe(encSession);
                        pkg.payload = encData;
                        pkg.payloadEncrypted = true;
                        pkg.encoded = TokenCipher.processRequest(pkg);
                        byte[] macTag = TokenCipher.encryptBlock(sessionBuffer, ByteTags.requestMacTag);
                        // sessionBuffer is wiped only after both the cipher and MAC keys have been
                        // derived from it.
                        CryptoUtils.wipe(sessionBuffer);
                        final String macBytes = TokenCipher.computeMac(pkg, macTag);
                        CryptoUtils.wipe(macTag);
                        pkg.mac = macBytes;
                        result2 = TokenCipher.processRequest(pkg);
                        pkg.encoded = result2;
                    } else {
                        // Mode 0 leaves the payload in plain text with mac null and encodes once.
                        pkg.securityMode = 0;
                        result2 = TokenCipher.processRequest(pkg);
                        pkg.encoded = result2;
                    }
                    result = new ProtocolFault(0, pkg);
                } else {
                    throw new CodedException(-4079);
                }
            }
        } catch (CodedException e) {
            result = new ProtocolFault(e.getCode());
        } catch (Exception e2) {
            result = new ProtocolFault(-4999, e2);
        }
        return result;
    }

    /**
     * Unwraps either the paired key or the transport key and derives a MAC key and a cipher key
     * from matching tag pairs. It verifies the message checksum, then replaces
     * parsedResponse.payload with the decrypted text, so the caller's message object is changed.
     */
    private static OtpContext loadState(byte[] dataKey, byte[] credentialId, ParsedResponse parsedResponse, String pinHex, boolean expectPaired) throws Exception {
        byte[] processed;
        byte[] audKey;
        byte[] decrKey;
        OtpContext vault = loadValidated(dataKey, credentialId, parsedResponse, pinHex);
        if (!expectPaired || vault.header.weight) {
            if (expectPaired) {
                decrKey = TokenCipher.unwrapPairedKey(vault, pinHex);
                audKey = ByteTags.pairedMacTag;
                processed = ByteTags.pairedCipherTag;
            } else {
                decrKey = TokenCipher.unwrapTransportKey(vault, pinHex);
                audKey = ByteTags.macTag;
                processed = ByteTags.cipherTag;
            }
            byte[] authKey = TokenCipher.encryptBlock(decrKey, audKey);
            // Verification comes before decryption, so the payload is only replaced after
            // verifyChecksum returns.
            TokenCipher.verifyChecksum(parsedResponse, authKey);
            CryptoUtils.wipe(authKey);
            byte[] auditKey = TokenCipher.encryptBlock(decrKey, processed);
            CryptoUtils.wipe(decrKey);
            parsedResponse.payload = TokenCipher.transformField(false, parsedResponse, auditKey);
            parsedResponse.payloadEncrypted = false;
            CryptoUtils.wipe(auditKey);
            return vault;
        }
        throw new CodedException(-4079);
    }

    /**
     * The shared tables are read together under the class lock, while the processing itself runs
     * outside it. The result is the data of processWithKeyTable applied to the input.
     */
    private static byte[] deriveKey(byte[] data) {
        new CryptoTables();
        com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer primary;
        byte[][][][] sbox;
        byte[][][][] mul;
        byte[][][][][] exp;
        byte[][][][][] inv;
        byte[][][][][][] roundKeysA;
        byte[][][][][] roundKeysB;
        byte[][][][][][] roundKeysC;
        byte[][][][] rcon;
        byte[][][][][] mix;
        com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer secondary;
        byte[][][][] gf;
        synchronized (TokenActivator.class) {
            primary = CryptoTables.primaryTable();
            sbox = CryptoTables.sboxTable();
            mul = CryptoTables.mulTable();
            exp = CryptoTables.expTable();
            inv = CryptoTables.invTable();
            roundKeysA = CryptoTables.roundKeysA();
            roundKeysB = CryptoTables.roundKeysB();
            roundKeysC = CryptoTables.roundKeysC();
            rcon = CryptoTables.rconTable();
            mix = CryptoTables.mixTable();
            secondary = CryptoTables.secondaryTable();
            gf = CryptoTables.gfTable();
        }
        return CryptoUtils.processWithKeyTable(primary, sbox, mul, exp, inv, roundKeysA, roundKeysB, roundKeysC, rcon, mix, secondary, gf, data).getData();
    }

    /**
     * Checks run in this order: message null (-4067), pin empty (-4064), session not strict
     * (-4075), label mismatch (-4076). A null message label fails the equals check and gives
     * -4076.
     */
    private static OtpContext loadValidated(final byte[] dataKey, final byte[] credentialId, final ParsedResponse parsedResponse, final String pinCode) throws CodedException {
        if (parsedResponse == null) {
            throw new CodedException(-4067);
        } else if (CryptoUtils.isNullOrEmpty(pinCode)) {
            throw new CodedException(-4064);
        } else {
            OtpContext bufferContext = ContextFactory.createContext(dataKey, credentialId);
            if (!bufferContext.session.strict) {
                throw new CodedException(-4075);
            } else if (bufferContext.session.label.equals(parsedResponse.label)) {
                return bufferContext;
            } else {
                throw new CodedException(-4076);
            }
        }
    }

}
