/*
 * Turns a token context and caller input into one-time codes. The public entry points authenticate
 * and generateResponse call prepareSession, which builds the context, unlocks 16 key bytes, writes
 * the working key through updateKey and checks the caller's fields in validateInputs. generateOtp
 * then runs the same pipeline for both: computeCode mixes the time window, counter or date into a
 * 16-byte block, buildPayload lays out the message bytes, applyBlockCipher chains them under the
 * selected key, and finalizeDigits and encodeDisplayParts turn the block into digit strings. The
 * CipherState profile is shared and changed along the way (counter, lastUse, flags), as is the key
 * material in ctx.header, which each entry point passes to wipeKeys before returning. Failures
 * come back as negative status codes in the result objects, not as exceptions.
 */
package app.payload;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import app.auth.result.ErrorStatus;

/**
 * Holds only static members; the two public entry points catch every exception and report it as a
 * status code.
 */
public final class OtpEngine {
    // Nibble substitution table applied to the date-mode digits
    private static final int[] shuffleTable = { 146,  130,  85,   35,   144,  113,  34,   99,
                                                55,   37,   254,  255,  250,  251,  252,  253,
                                                89,   83,   6,    68,   121,  117,  136,  19,
                                                100,  54,   239,  234,  235,  236,  237,  238,
                                                52,   70,   53,   33,   87,   39,   32,   101,
                                                119,  3,    218,  219,  220,  221,  222,  223,
                                                16,   120,  129,  73,   132,  1,    50,   150,
                                                17,   2,    203,  204,  205,  206,  207,  202,
                                                4,    36,   0,    84,   69,   114,  135,  9,
                                                115,  131,  188,  189,  190,  191,  186,  187,
                                                118,  152,  18,   66,   56,   51,   148,  5,
                                                145,  134,  173,  174,  175,  170,  171,  172,
                                                40,   57,   104,  71,   21,   86,   96,   23,
                                                153,  7,    158,  159,  154,  155,  156,  157,
                                                38,   24,   80,   116,  147,  137,  112,  97,
                                                49,   88,   143,  138,  139,  140,  141,  142,
                                                22,   105,  48,   8,    67,   133,  103,  98,
                                                149,  72,   122,  123,  124,  125,  126,  127,
                                                82,   102,  20,   41,   25,   151,  81,   64,
                                                128,  65,   107,  108,  109,  110,  111,  106,
                                                229,  244,  163,  178,  193,  208,  233,  248,
                                                167,  182,  92,   93,   94,   95,   90,   91,
                                                245,  164,  179,  194,  209,  224,  249,  168,
                                                183,  198,  77,   78,   79,   74,   75,   76,
                                                165,  180,  195,  210,  225,  240,  169,  184,
                                                199,  214,  62,   63,   58,   59,   60,   61,
                                                181,  196,  211,  226,  241,  160,  185,  200,
                                                215,  230,  47,   42,   43,   44,   45,   46,
                                                197,  212,  227,  242,  161,  176,  201,  216,
                                                231,  246,  26,   27,   28,   29,   30,   31,
                                                213,  228,  243,  162,  177,  192,  217,  232,
                                                247,  166,  11,   12,   13,   14,   15,   10};

    /**
     * Turns one ASCII hex character into a nibble placed for packing two per byte. Characters
     * above '9' subtract 55, so 'C' (67) gives 12; others subtract 48. An even index puts the
     * nibble in the high half, so 'C' at index 2 returns 0xC0 and at index 3 returns 0x0C.
     * encryptBlocks upper-cases the text before calling this.
     */
    private static byte packNibble(byte ch, int index) {
        byte base = (ch > '9') ? (byte)55 : (byte)48;
        byte nibble = (byte)(ch - base);
        return ((index & 0x1) == 0) ? (byte)(nibble << 4) : nibble;
    }

    /**
     * Returns the profile's pad nibble (padLow), placed high or low by the same even/odd rule as
     * packNibble, to fill unused positions of a 16-nibble field.
     */
    private static byte profileNibble(ProfileFlags flags, int index) {
        long value = flags.padLow;
        return ((index & 0x1) == 0) ? (byte)(value << 4) : (byte)value;
    }

    /**
     * Maps a legacy time-step code to a window length in seconds: 0→1, 1→8, 2→16, 3→30, 4→32,
     * 5→60, and any other code→1. It never returns zero, so the caller's zero guard is not
     * reached.
     */
    private static long windowSeconds(long code) {
        return (code == 0L) ? 1L :
               (code == 1L) ? 8L :
               (code == 2L) ? 16L :
               (code == 3L) ? 30L :
               (code == 4L) ? 32L :
               (code == 5L) ? 60L : 1L;
    }

    /**
     * Checks the optional single value (first) and the optional field list against the profile's
     * length limits and character rules, and returns the strings that go on to be the message. It
     * returns the first error it finds, in source order. When both a value and a list are given,
     * the list replaces the value. hasSuffix switches the list to charset-only checking with
     * hashing, and a non-null suffix hashes the result once more.
     */
    private static OtpResponse validateInputs(OtpContext ctx, CipherState profile, String first,
                                              boolean hasFirst, String[] list, boolean hasList,
                                              String suffix, boolean hasSuffix) {
        // Profiles with count 2 or 3 need at least one of the two inputs; they differ only in the
        // error code returned.
        if (profile.count == 2 && !hasFirst && !hasList)
            return new OtpResponse(-4034, ctx, null, 0);
        if (profile.count == 3 && !hasFirst && !hasList)
            return new OtpResponse(-4038, ctx, null, 0);

        String[] values = null;
        if (hasFirst) {
            if (first == null)
                return new OtpResponse(-4034, ctx, null, 0);
            // The single value is measured against the limits of field 0.
            if (first.length() < profile.minLengths[0] || first.length() > profile.maxLengths[0])
                return new OtpResponse(-4035, ctx, null, 0);
            if (!isValidFormat(profile, first))
                return new OtpResponse(-4044, ctx, null, 0);
            values = new String[] { first };
        }

        if (hasList) {
            if (list == null)
                return new OtpResponse(-4036, ctx, null, 0);
            // A list longer than the profile's field count is rejected. A shorter one is accepted
            // only if every missing field has a minimum length of 0.
            if (list.length > profile.fieldCount)
                return new OtpResponse(-4037, ctx, null, 0);
            if (!hasSuffix) {
                boolean abFound = false;
                for (int i = 0; i < profile.fieldCount; i++) {
                    // Missing trailing fields are skipped with continue, so they neither fail the
                    // format check nor change abFound.
                    if (i >= list.length) {
                        if (profile.minLengths[i] > 0)
                            return new OtpResponse(-4037, ctx, null, 0);
                        continue;
                    }
                    if (list[i] == null)
                        return new OtpResponse(-4038, ctx, null, 0);
                    if (list[i].length() < profile.minLengths[i] || list[i].length() > profile.maxLengths[i])
                        return new OtpResponse(-4039, ctx, null, 0);
                    if (!isValidFormat(profile, list[i]))
                        return new OtpResponse(-4044, ctx, null, 0);
                    
                    // a non-empty field may not follow an empty one
                    if (abFound && !CryptoUtils.isNullOrEmpty(list[i]))
                        return new OtpResponse(-4065, ctx, null, 0);
                    
                    // Set again on every pass, so it stays true through a run of empty fields. For
                    // ["12", "", "", "34"] it is true at index 3 and the call returns -4065.
                    abFound = CryptoUtils.isNullOrEmpty(list[i]);
                }
            } else {
                // In suffix mode the per-field limits are not used. validateCharset checks each
                // character and replaces the list with one 16-character hash, or with null when
                // every field is empty.
                OtpResponse charsetResp = validateCharset(ctx, list);
                if (charsetResp.getCode() != 0)
                    return charsetResp;
                list = charsetResp.values;
            }
            values = list;
        }

        // This tests suffix for null, not hasSuffix. Only values[0] takes part in the hash, and
        // the result is a single-element array.
        if (suffix != null) {
            OtpResponse combined = combineAndHash(ctx, suffix, values);
            if (combined.getCode() != 0)
                return combined;
            values = combined.values;
        }

        return new OtpResponse(0, ctx, values, 0);
    }

    /**
     * Upper-cases the suffix (at most 1024 characters), appends the first list value if there is
     * one, and returns the hashToHex result as the only value. For example, suffix "ab" with list
     * ["12"] hashes the text "AB12".
     */
    private static OtpResponse combineAndHash(OtpContext ctx, String suffix, String[] list) {
        if (suffix.length() > 1024)
            return new OtpResponse(-4045, ctx, null, 0);
        StringBuffer buffer = new StringBuffer();
        buffer.append(suffix.toUpperCase());
        if (list != null && list.length != 0)
            buffer.append(list[0]);
        String hash = hashToHex(buffer.toString());
        return new OtpResponse(0, ctx, new String[] { hash }, 0);
    }

    /**
     * Accepts only space, '%' through '?', 'A' through 'Z', '_' and 'a' through 'z', with at most
     * 32000 characters per field. A null field or '@' returns an error.
     */
    private static OtpResponse validateCharset(OtpContext ctx, String[] list) {
        int lengthSum = 0;
        for (int i = 0; i < list.length; i++) {
            String value = list[i];
            if (value == null)
                return new OtpResponse(-4038, ctx, null, 0);
            if (value.length() > 32000)
                return new OtpResponse(-4039, ctx, null, 0);
            for (int j = 0; j < value.length(); j++) {
                char ch = value.charAt(j);
                if (ch < ' ' || (ch > ' ' && ch < '%') || (ch > '?' && ch < 'A') ||
                    (ch > 'Z' && ch < '_') || (ch > '_' && ch < 'a') || ch > 'z')
                    return new OtpResponse(-4044, ctx, null, 0);
            }
            lengthSum += value.length();
        }
        String[] combined = null;
        // When the fields are all empty, the total length stays 0 and the returned values are null
        // instead of a hash of empty text.
        if (lengthSum != 0) {
            StringBuffer buffer = new StringBuffer();
            // The fields are joined with no separator before hashing.
            for (int i = 0; i < list.length; i++)
                buffer.append(list[i]);
            String hash = hashToHex(buffer.toString());
            combined = new String[] { hash };
        }
        return new OtpResponse(0, ctx, combined, 0);
    }

    /**
     * Builds the context and the working key, then validates the caller's fields. There are two
     * ways to get the 16 key bytes: with hasContext they are the first 16 bytes of rawContext, and
     * otherwise SessionCrypto.verifyPin supplies them from the challenge and hostCheck. The
     * validation result is returned only after the shortCircuit and intervention checks pass. So
     * an intervention outside 0..7 gives -4081 even when the fields are valid.
     */
    private static OtpResponse prepareSession(byte[] primaryKey, byte[] secondaryKey,
                                              int index, byte[] challenge, int offset,
                                              byte[] rawContext, boolean hasContext,
                                              String pin, boolean hasPin, String[] signature,
                                              boolean hasSignature, String salt, boolean hasSalt,
                                              String hostCheck, byte intervention, boolean shortCircuit)
        throws CodedException {
        OtpContext ctx;
        if (hasContext) {
            ctx = ContextFactory.createContext(primaryKey, secondaryKey, rawContext);
            if (!ctx.isValidType())
                return new OtpResponse(-4031, ctx, null, 0);
            // With a raw context, the session state is updated from it before the index and
            // profile checks run.
            SessionCrypto.updateState(ctx, null, 0, null, 0, rawContext, null);
        } else {
            ctx = ContextFactory.createContext(primaryKey, secondaryKey);
            if (!ctx.isValidType())
                return new OtpResponse(-4031, ctx, null, 0);
        }
        // Valid indexes are 1 to ctx.count, plus the value 100, which is accepted whatever the
        // count is.
        if (index != 100 && (index <= 0 || index > ctx.count))
            return new OtpResponse(-4032, ctx, null, 0);

        CipherState profile = ctx.findItem(index);
        if (!profile.ready)
            return new OtpResponse(-4033, ctx, null, 0);
        // Sessions marked strictPin need a non-empty hostCheck before any key is unlocked.
        if (ctx.session.strictPin && CryptoUtils.isNullOrEmpty(hostCheck))
            return new OtpResponse(-4064, ctx, null, 0);

        byte[] keys = null;
        if (!hasContext) {
            SessionCrypto.ByteResult verifyResult = SessionCrypto.verifyPin(challenge, offset, ctx, hostCheck);
            if (verifyResult.getCode() != 0)
                return new OtpResponse(verifyResult.getCode(), ctx, null, verifyResult.getDetail());
            keys = verifyResult.getData();
        } else {
            // Copies out the first 16 bytes, so a rawContext shorter than 16 bytes makes arraycopy
            // throw. The callers report that as -4999.
            keys = new byte[16];
            System.arraycopy(rawContext, 0, keys, 0, 16);
        }

        // Must run before validateInputs and before any cipher call, because it writes the key
        // slot that applyBlockCipher reads. It hands the keys array to CryptoUtils.wipe, and on
        // the rawContext path that array is a copy.
        updateKey(ctx, profile, keys);
        OtpResponse validation = validateInputs(ctx, profile, pin, hasPin, signature, hasSignature, salt, hasSalt);
        // With shortCircuit set, a profile without checksumEnabled fails here, even if validation
        // succeeded.
        if (shortCircuit && !profile.registers.checksumEnabled)
            return new OtpResponse(-4080, ctx, null, 0);
        if (intervention >= 0 && intervention <= 7)
            return validation;
        return new OtpResponse(-4081, ctx, null, 0);
    }

    /**
     * Builds the 16-byte working block and the byte later used as the time or date check digit.
     * Only bytes 0..7 feed the cipher stages. The stages run in order: an optional checksum pass
     * over the pin byte, XOR of the state, an optional cipher pass, then either the date fields or
     * the counter and time window, and finally an optional cipher pass. It also advances
     * profile.counter and stamps profile.lastUse.
     */
    private static OtpBlock computeCode(OtpContext ctx, CipherState profile,
                                        long drift, byte[] state, byte pin) {
        byte[] result = new byte[16];
        long timestamp = currentTimeWindow(drift);
        ProfileFlags flags = profile.registers;

        if (!flags.legacyMode) {
            byte[] buffer;
            // The pin byte sits in the last of 8 otherwise zero bytes, and is encrypted in raw
            // mode so the double-encrypt step is skipped.
            if (flags.checksumEnabled) {
                buffer = new byte[8];
                buffer[7] = pin;
                applyBlockCipher(ctx, profile, result, buffer, true);
            }
            // XORs state[0..3] into bytes 4..7 of the result.
            if (state != null) {
                buffer = new byte[4];
                System.arraycopy(result, 4, buffer, 0, 4);
                xorRange(buffer, state, 0, 4);
                System.arraycopy(buffer, 0, result, 4, 4);
            }
            if (flags.macEnabled && flags.timeBased && flags.fillRight) {
                buffer = new byte[8];
                System.arraycopy(result, 0, buffer, 0, 8);
                applyBlockCipher(ctx, profile, result, buffer, true);
            }
        }

        byte storedByte = 0;
        if (flags.dateMode) {
            // BCD encoded date: year since 1900, month, day, hour, hundredths of the hour
            byte[] dateBuffer = new byte[8];
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(new Date(timestamp * 1000L));
            int year = calendar.get(Calendar.YEAR) - 1900;
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hundredths of the hour: (minutes*60+seconds)/36. At 14:30:00 this gives 1800/36 =
            // 50. The largest value, 3599/36 = 99, still fits in two BCD digits.
            int minute = (calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)) / 36;
            dateBuffer[3] = (byte)((year / 10 << 4) + year % 10);
            // Each byte holds two BCD digits. Month 11 gives (1<<4)+1 = 0x11 and day 7 gives 0x07.
            dateBuffer[4] = (byte)((month / 10 << 4) + month % 10);
            dateBuffer[5] = (byte)((day / 10 << 4) + day % 10);
            dateBuffer[6] = (byte)((hour / 10 << 4) + hour % 10);
            dateBuffer[7] = (byte)((minute / 10 << 4) + minute % 10);
            // fillRight copies month, day, hour and hundredths into bytes 4..7. fillLeft copies
            // bytes 0..3, where only byte 3 (the year) is set.
            if (flags.fillRight)
                System.arraycopy(dateBuffer, 4, result, 4, 4);
            if (flags.fillLeft)
                System.arraycopy(dateBuffer, 0, result, 0, 4);
            // repeatHour replaces the hundredths byte with the hour byte, so the code stays the
            // same for the whole hour.
            if (flags.repeatHour)
                result[7] = result[6];
            // This byte is stored as the check digit and later placed in output[6] by
            // finalizeDigits.
            storedByte = result[7];
        } else {
            if (flags.eventBased) {
                // The counter is advanced before use and wraps at 2^32. A stored value of
                // 4294967295 becomes 0.
                long counter = profile.counter + 1L;
                if (counter == 4294967296L)
                    counter = 0L;
                // Raw and legacy profiles keep the counter out of the block; writeHeader and
                // writeMessageBlock write it into the payload instead.
                if (!flags.rawInput && !flags.legacyMode)
                    xorRange(result, ByteUtils.intToBytes(counter), 0, 4);
                profile.counter = counter;
            }
            if (flags.timeBased) {
                long updatedTimestamp;
                long step = flags.timeStep;
                // With step above 7, the window is 15 seconds doubled step%8 times, so step 9
                // gives timestamp/15>>1, a 30-second window. Otherwise the shift is step+3, so
                // step 2 gives >>5, a 32-second window. The result is XORed big-endian into bytes
                // 0..3.
                if (flags.shiftMode) {
                    if (step > 7L) {
                        updatedTimestamp = timestamp / 15L;
                        step %= 8L;
                    } else {
                        updatedTimestamp = timestamp;
                        step += 3L;
                    }
                    updatedTimestamp >>= (int)step;
                    result[0] = (byte)(int)(result[0] ^ (byte)(int)(updatedTimestamp >> 24L & 0xFFL));
                    result[1] = (byte)(int)(result[1] ^ (byte)(int)(updatedTimestamp >> 16L & 0xFFL));
                    result[2] = (byte)(int)(result[2] ^ (byte)(int)(updatedTimestamp >> 8L & 0xFFL));
                    result[3] = (byte)(int)(result[3] ^ (byte)(int)(updatedTimestamp & 0xFFL));
                } else {
                    if (flags.legacyMode) {
                        // Legacy profiles divide by windowSeconds, so code 3 gives 30-second
                        // windows. The other profiles shift by step+3, so step 0 gives 8 seconds
                        // and step 2 gives 32.
                        long window = windowSeconds(step);
                        updatedTimestamp = timestamp / ((window == 0L) ? 1L : window);
                    } else {
                        updatedTimestamp = timestamp >> (int)(step + 3L);
                    }
                    // Outside shift mode the window number is XORed into bytes 4..7, big-endian.
                    result[4] = (byte)(int)(result[4] ^ (byte)(int)(updatedTimestamp >> 24L & 0xFFL));
                    result[5] = (byte)(int)(result[5] ^ (byte)(int)(updatedTimestamp >> 16L & 0xFFL));
                    result[6] = (byte)(int)(result[6] ^ (byte)(int)(updatedTimestamp >> 8L & 0xFFL));
                    result[7] = (byte)(int)(result[7] ^ (byte)(int)(updatedTimestamp & 0xFFL));
                }
                // The last decimal digit of the window number becomes the check digit. Window
                // 123457 gives 7.
                storedByte = (byte)(int)(updatedTimestamp % 10L);
            }
        }

        // A final cipher pass runs only when MAC is on, one of the time or fill flags is set, and
        // the profile takes a message.
        if (flags.macEnabled && (flags.fillLeft || flags.timeBased || flags.fillRight) &&
            (flags.streamInput || flags.mixLeft || flags.mixRight)) {
            byte[] buffer = new byte[8];
            System.arraycopy(result, 0, buffer, 0, 8);
            applyBlockCipher(ctx, profile, result, buffer, true);
        }

        profile.lastUse = System.currentTimeMillis() / 1000L;
        return new OtpBlock(result, storedByte);
    }

    /**
     * Wraps any status code, including 0, with the context's column data and description;
     * generateResponse also uses it for its success result.
     */
    private static OtpResult errorResult(int code, OtpContext ctx, String message, int extra) {
        return new OtpResult(code, ctx.header.columns,
                             ContextFactory.describe(ctx), extra, message);
    }

    /**
     * Produces a second code from the normal OTP. It first computes the OTP with includeExtra set.
     * It then reads a 4-byte number from computeOtp for hostCheck, pads it with zeros to the
     * session's maxLength, and adds it digit by digit, modulo 10, to the OTP digits. The OTP
     * digits (without the check digit) and a fresh check digit are appended to the result. Every
     * status return after the context exists first hands the keys to wipeKeys.
     */
    public static OtpResult generateResponse(byte[] primaryKey, byte[] secondaryKey,
                                             long drift, int index, byte[] challenge,
                                             int offset, byte[] encryptionKey, boolean hasKey,
                                             String nonce, String hostCheck) {
        try {
            SessionCrypto.checkArguments(challenge, offset);
            OtpResponse prepared = prepareSession(primaryKey, secondaryKey, index, challenge, offset,
                                                  encryptionKey, hasKey,
                                                  (nonce == null) ? "" : nonce, true, null, false,
                                                  null, false, hostCheck, (byte)0, false);
            if (prepared.getCode() != 0) {
                prepared.token.wipeKeys();
                return errorResult(prepared.getCode(), prepared.token, null, prepared.detail);
            }

            OtpContext ctx = prepared.token;
            CipherState profile = ctx.findItem(index);
            // The profile must have a valid packet for its key slot.
            if (!PacketUtils.hasValidPacket(ctx, profile.altKeys)) {
                ctx.wipeKeys();
                return errorResult(-4063, ctx, null, 0);
            }

            byte type = PacketUtils.determineType(profile);
            // Type 5, and type 3 with more than one field, cannot produce this response.
            if (type == 5 || (type == 3 && profile.fieldCount > 1)) {
                ctx.wipeKeys();
                return errorResult(-4063, ctx, null, 0);
            }
            if (CryptoUtils.isNullOrEmpty(hostCheck)) {
                ctx.wipeKeys();
                return errorResult(-4064, ctx, null, 0);
            }

            ExtendedResponse otpAnswer = generateOtp(ctx, index, prepared.values, hostCheck, drift, true, (byte)0);
            String secondaryCode = null;
            if (prepared.getCode() == 0) {
                String otpString = otpAnswer.getHeader();
                profile = ctx.findItem(index);
                // computeOtp must return exactly 4 bytes; otherwise bytesToInt throws and the call
                // ends with -4999. The unsigned value has at most 10 decimal digits.
                long otpValue = ByteUtils.bytesToInt(PacketUtils.computeOtp(ctx, profile, hostCheck, true));
                String candidate = Long.toString(otpValue);

                // With maxLength 8, the candidate "12345" becomes "00012345". A maxLength of 0, or
                // a candidate that is already long enough, leaves it unchanged.
                if (ctx.session.maxLength != 0) {
                    int padding = ctx.session.maxLength - candidate.length();
                    if (padding > 0)
                        for (int i = 0; i < padding; i++)
                            candidate = "0" + candidate;
                }

                // span leaves out the OTP's trailing check digit, so the sums use only the digits
                // the profile generated.
                int span = profile.hasCheckDigit ? (otpString.length() - 1) : otpString.length();
                String merged = "";
                // add each candidate digit to the matching OTP digit, modulo 10
                for (int i = 0; i < candidate.length(); i++) {
                    // A candidate longer than the OTP wraps around. With span 6, candidate
                    // position 7 reuses OTP digit 1.
                    int idx = (i < span) ? i : (i % span);
                    String segment = otpString.substring(idx, idx + 1);
                    // Hex profiles read OTP characters as hex, but the sum is still taken modulo
                    // 10: 'B' (11) plus candidate '3' gives 14%10 = 4.
                    int value = (profile.format == 1) ? Integer.parseInt(segment, 16) : Integer.parseInt(segment);
                    value = (candidate.charAt(i) - 48 + value) % 10;
                    merged = merged + value;
                }

                merged = merged + otpString.substring(0, span);
                secondaryCode = appendCheckDigit(profile, merged);
                // Marks the context header as changed, which records the counter or state advanced
                // by generateOtp.
                ctx.header.dirty = true;
            }

            // The status here is 0, because every earlier failure has already returned.
            OtpResult result = errorResult(prepared.getCode(), ctx, secondaryCode, 0);
            prepared.token.wipeKeys();
            return result;
        } catch (CodedException ex) {
            return new OtpResult(ex.getCode());
        } catch (Exception ex) {
            return new OtpResult(-4999, ex);
        }
    }

    /**
     * Builds a status-0 ExtendedResponse carrying the header and footer strings, with the
     * context's column data and description.
     */
    private static ExtendedResponse successResult(int code, OtpContext ctx, String header, String footer) {
        return new ExtendedResponse(0, ctx.header.columns, ContextFactory.describe(ctx), 0, header, footer);
    }

    /**
     * Runs the whole code pipeline for a context that prepareSession has already keyed. It may
     * change profile flags (updateFlags) and diversify the round key (prepareKey) before
     * computing. Each buffer is handed to CryptoUtils.wipe as soon as the next stage has consumed
     * it.
     */
    private static ExtendedResponse generateOtp(OtpContext ctx, int index, String[] message,
                                         String pin, long drift, boolean includeExtra, byte pinMode) {
        CipherState profile = ctx.findItem(index);
        updateFlags(profile);
        prepareKey(ctx, profile);

        // The pin argument is passed to computeOtp. Its result is both the state XORed into the
        // block and the state written into legacy payloads.
        byte[] otpKey = PacketUtils.computeOtp(ctx, profile, pin, includeExtra);
        OtpBlock block = computeCode(ctx, profile, drift, otpKey, pinMode);
        byte[] payload = buildPayload(ctx, profile, otpKey, block.data, message);
        CryptoUtils.wipe(otpKey);

        // Chains the payload into block.data with raw set to false, so the profile's
        // double-encrypt step can apply.
        applyBlockCipher(ctx, profile, block.data, payload, false);
        CryptoUtils.wipe(payload);

        byte[] formatted = finalizeDigits(profile, block.data, block);
        CryptoUtils.wipe(block.data);

        // parts.first is the primary part, which becomes the header; parts.second becomes the
        // footer.
        ByteUtils parts = encodeDisplayParts(profile, formatted);
        CryptoUtils.wipe(formatted);

        // The checksum is written before the check digit, so the appended digit also covers the
        // checksum character.
        String header = applyChecksum(parts.first, pinMode, profile);
        header = appendCheckDigit(profile, header);
        return successResult(0, ctx, header, parts.second);
    }

    /**
     * The main entry point. The arguments map onto prepareSession as follows: nonce is the single
     * value, message is the field list, prefix is the suffix (with forceHost as its flag), pinMode
     * is the intervention byte and strictCheck is the shortCircuit flag. On success it returns the
     * header and footer code strings; otherwise it returns the status and detail, or -4999 for an
     * unexpected exception.
     */
    public static ExtendedResponse authenticate(byte[] primaryKey, byte[] secondaryKey,
                                         long drift, int index, byte[] challenge,
                                         int offset, byte[] encryptionKey, boolean hasKey,
                                         String nonce, boolean hasNonce, String[] message,
                                         boolean hasMessage, String hostCheck, String prefix,
                                         boolean forceHost, byte pinMode, boolean strictCheck) {
        try {
            SessionCrypto.checkArguments(challenge, offset);
            OtpResponse prepared = prepareSession(primaryKey, secondaryKey, index, challenge, offset,
                                                  encryptionKey, hasKey,
                                                  nonce, hasNonce, message, hasMessage,
                                                  prefix, forceHost, hostCheck, pinMode, strictCheck);
            if (prepared.getCode() != 0) {
                // The failure result is built before wipeKeys, because describe reads the context.
                ExtendedResponse failure = new ExtendedResponse(prepared.getCode(), prepared.token.header.columns,
                                                  ContextFactory.describe(prepared.token), prepared.detail, null, null);
                prepared.token.wipeKeys();
                return failure;
            }

            // prepared.values holds the validated or hashed fields, not the raw message.
            ExtendedResponse answer = generateOtp(prepared.token, index, prepared.values, hostCheck, drift, false, pinMode);
            prepared.token.wipeKeys();
            return answer;
        } catch (CodedException ex) {
            return new ExtendedResponse(ex.getCode());
        } catch (Exception ex) {
            return new ExtendedResponse(-4999, ex);
        }
    }

    /**
     * Hashes text into 16 hex characters. The digest from processWithKey mode 3 must have at least
     * 32 bytes. Bytes 16..31 are folded into bytes 0..15, then bytes 8..15 into bytes 0..7, so the
     * leading bytes depend on the whole digest. The method keeps the first 16 characters of the
     * hex text.
     */
    private static String hashToHex(String value) {
        byte[] digest = CryptoUtils.processWithKey((byte)3, value.getBytes()).getData();
        xorRange(digest, digest, 16, 16);
        xorRange(digest, digest, 8, 8);
        String hex = CryptoUtils.bytesToHex(digest);
        return hex.substring(0, 16);
    }

    /**
     * Replaces the character at position 2 with a checksum of every other character, read as a hex
     * digit, plus pinMode. The checksum is modulo 10 for formats 0 and 2 and modulo 16 otherwise.
     * For "1234567" with pinMode 0 and format 0, the sum is 1+2+4+5+6+7 = 25, giving "1254567".
     * The code must have at least three characters.
     */
    private static String applyChecksum(String code, byte pinMode, CipherState profile) {
        if (!profile.registers.checksumEnabled)
            return code;
        int sum = 0;
        for (int i = 0; i < code.length(); i++)
            if (i != 2)
                sum += Integer.parseInt(code.substring(i, i + 1), 16);
        sum += pinMode;
        int mod = (profile.format != 0 && profile.format != 2) ? (sum % 16) : (sum % 10);
        return code.substring(0, 2) + Integer.toHexString(mod).toUpperCase() + code.substring(3, code.length());
    }

    /**
     * Changes profile.registers in place, and only when mixLeft is set without streamInput. If any
     * field allows more than 8 characters, encodings 0 and 3 turn on mixRight and MAC. Encodings 1
     * and 2 that already mix right switch to stream input, with one separator byte and pad nibbles
     * of 13. The changes persist for later calls on the same profile.
     */
    private static void updateFlags(CipherState profile) {
        ProfileFlags flags = profile.registers;
        if (flags.streamInput || !flags.mixLeft)
            return;
        boolean long2Way = false;
        for (int i = 0; i < profile.fieldCount; i++) {
            if (profile.maxLengths[i] > 8) {
                long2Way = true;
                break;
            }
        }
        if (long2Way) {
            if ((flags.encoding == 0L || flags.encoding == 3L) && !flags.mixRight) {
                flags.mixRight = true;
                flags.macEnabled = true;
            }
            if (flags.encoding == 1L || flags.encoding == 2L) {
                if (flags.mixRight) {
                    flags.streamInput = true;
                    flags.padCount = 1L;
                    flags.macEnabled = true;
                    flags.padLow = 13L;
                    flags.padHigh = 13L;
                }
            }
        }
    }

    /**
     * Builds the legacy payload. In order it writes 8 block bytes when time-based, the 4-byte
     * counter when event-based, the state (or 4 zero bytes) when fillRight is set, and then the
     * fields.
     */
    private static void writeHeader(CipherState profile, byte[] state, byte[] data, String[] message,
                                    ByteArrayOutputStream out) {
        ProfileFlags flags = profile.registers;
        if (flags.timeBased)
            out.write(data, 0, 8);
        if (flags.eventBased) {
            byte[] counterBytes = ByteUtils.intToBytes(profile.counter);
            out.write(counterBytes, 0, 4);
            CryptoUtils.wipe(counterBytes);
        }
        if (flags.fillRight) {
            // The whole state array is written at whatever length computeOtp returned.
            if (state != null)
                out.write(state, 0, state.length);
            else
                out.write(new byte[4], 0, 4);
        }
        // fields are zero separated; output stops at the first empty field
        for (int i = 0; message != null && i < message.length && i < profile.fieldCount &&
                message[i].getBytes().length > 0; i++) {
            if (i != 0)
                out.write(0);
            out.write(message[i].getBytes(), 0, message[i].getBytes().length);
        }
    }

    /**
     * Builds the raw-input payload. It writes a NUL-terminated text header made from fixed strings
     * and profile settings, then an 8-byte counter slot for event-based profiles (4 zero bytes and
     * the counter). Next comes the first field, in at least 16 bytes and zero-filled to 128.
     * Time-based profiles get 4 zero bytes plus a copy of the stream's first 4 bytes.
     */
    private static void writeMessageBlock(CipherState profile, String[] message, ByteArrayOutputStream out) {
        byte[] l2Bytes;
        ProfileFlags flags = profile.registers;
        StringBuffer header = new StringBuffer();
        header.append(CryptoUtils.decryptFixedString("22951A54294C7664BD77F5FD2FD956378E"));
        header.append(profile.primaryLength);
        header.append(flags.eventBased ? CryptoUtils.decryptFixedString("57956544") : CryptoUtils.decryptFixedString("5787"));
        header.append((flags.encoding == 1L) ? 'A' : 'N');

        byte maxLength = profile.maxLengths[0];
        // The maximum length is always written as two digits: 8 becomes "08".
        if (maxLength < 10)
            header.append('0');
        header.append(maxLength);

        if (flags.timeBased) {
            long timeStep = flags.timeStep;
            long window = 0L;
            // Step codes above 7 give 15<<(step%8) seconds, codes 0 to 2 give 8<<step, and codes 3
            // to 7 leave the window at 0. Step 9 gives 30, step 2 gives 32, and step 13 gives 480,
            // which is written as 8 whole minutes.
            if (timeStep > 7L) {
                window = (15 << (int)(timeStep % 8L));
            } else if (timeStep < 3L) {
                window = (8 << (int)timeStep);
            }
            // A zero window writes one fixed string. A window under 60 writes its seconds followed
            // by one fixed suffix; anything longer is written in minutes with another.
            String suffix = (window == 0L) ? CryptoUtils.decryptFixedString("52E977") :
                            ((window < 60L) ? (window + CryptoUtils.decryptFixedString("3E")) :
                                              (window / 60L + CryptoUtils.decryptFixedString("20")));
            header.append(CryptoUtils.decryptFixedString("4082"));
            header.append(suffix);
        }

        String headerText = header.toString();
        out.write(headerText.getBytes(), 0, headerText.length());
        out.write(0);

        if (flags.eventBased) {
            byte[] counterBytes = ByteUtils.intToBytes(profile.counter);
            for (int i = 0; i < 4; i++)
                out.write(0);
            out.write(counterBytes, 0, counterBytes.length);
        }

        String value = message[0];
        // Encoding 0 reads the field as a decimal number and stores its hex bytes left-aligned in
        // 16 bytes. "255" gives 0xFF, "10" gives "A", padded to "0A", and "256" gives "100", which
        // has a 0 appended to make 0x10 0x00. Non-digit text makes the BigInteger constructor
        // throw.
        if (flags.encoding == 0L) {
            if (value.length() > 16) {
                // A value over 16 characters is written as its characters.
                l2Bytes = value.getBytes();
            } else if (value.length() == 0) {
                l2Bytes = new byte[16];
            } else {
                String repr = (new BigInteger(value, 10)).toString(16).toUpperCase();
                if (repr.length() == 1)
                    repr = "0" + repr;
                if (repr.length() % 2 != 0)
                    repr = repr + "0";
                byte[] parsed = CryptoUtils.hexToBytes(repr);
                l2Bytes = new byte[16];
                System.arraycopy(parsed, 0, l2Bytes, 0, parsed.length);
            }
        } else {
            // The other encodings copy the characters into a buffer of at least 16 bytes.
            l2Bytes = new byte[Math.max(16, value.length())];
            System.arraycopy(value.getBytes(), 0, l2Bytes, 0, value.length());
        }

        out.write(l2Bytes, 0, l2Bytes.length);
        // Pads this section to 128 bytes. A field longer than 128 bytes gets no padding.
        for (int i = 0; i < 128 - l2Bytes.length; i++)
            out.write(0);

        if (flags.timeBased) {
            for (int i = 0; i < 4; i++)
                out.write(0);
            // tail is everything written so far, so the 4 bytes repeated are the start of the
            // header text.
            byte[] tail = out.toByteArray();
            out.write(tail, 0, 4);
        }
    }

    /**
     * Diversifies the round key in place. This applies only to profiles without alternate keys,
     * with keyType other than 1 or 100, and to sessions with diversifyKey or strictPin. Without
     * strictPin, the first 16 key bytes, 10 label bytes and 12 identifier bytes are hashed, and
     * the first 16 bytes of the hash replace the key. With strictPin, the key encrypts the first
     * 10 identifier characters plus the two-digit rconIndex.
     */
    private static void prepareKey(OtpContext ctx, CipherState profile) {
        if (profile.altKeys)
            return;
        if (profile.keyType == 1 || profile.keyType == 100)
            return;
        if (!(ctx.session.diversifyKey || ctx.session.strictPin))
            return;

        byte[] temp;
        if (!ctx.session.strictPin) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(ctx.header.roundKey, 0, 16);
            // The label must supply at least 10 bytes and the identifier at least 12; otherwise
            // write throws.
            stream.write(ctx.session.label.getBytes(), 0, 10);
            stream.write(profile.identifier.getBytes(), 0, 12);
            byte[] input = stream.toByteArray();
            temp = CryptoUtils.processWithKey((byte)3, input).getData();
            stream.reset();
            CryptoUtils.wipe(input);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(profile.identifier.substring(0, 10));
            byte random = ctx.header.rconIndex;
            // Keeps the index at two characters: rconIndex 7 is appended as "07".
            if (random < 10)
                buffer.append('0');
            buffer.append(random);
            temp = buffer.toString().getBytes();
            temp = TokenCipher.encryptBlock(ctx.header.roundKey, temp);
        }
        // The replacement key needs at least 16 bytes from either branch.
        System.arraycopy(temp, 0, ctx.header.roundKey, 0, 16);
        CryptoUtils.wipe(temp);
    }

    /**
     * Picks the key slot and its source block by profile. Alternate keys use outputBlock from
     * stateBlock, keyType 100 uses tempBlock from workBlock, and all others use roundKey from
     * inputBlock. It decrypts the source block with the unlocked key bytes and stores 16 bytes of
     * the result. applyBlockCipher uses the same selection rule, so the key written here is the
     * one it reads. It also hands keyBytes to CryptoUtils.wipe.
     */
    private static void updateKey(OtpContext ctx, CipherState profile, byte[] keyBytes) {
        DataTables store = ctx.header;
        byte[] target = store.roundKey;
        byte[] data = store.inputBlock;

        if (profile.altKeys) {
            target = store.outputBlock;
            data = store.stateBlock;
        } else if (profile.keyType == 100) {
            target = store.tempBlock;
            data = store.workBlock;
        }

        byte[] derived = CryptoUtils.decryptWithParams((byte)3, (byte)2, keyBytes, null, data).getData();
        System.arraycopy(derived, 0, target, 0, 16);
        CryptoUtils.wipe(derived);
        CryptoUtils.wipe(keyBytes);
    }

    /**
     * Lays out the message as 8-byte blocks for the cipher chain. The working block from
     * computeCode is XORed into the first block written; after each block, state is handed to
     * CryptoUtils.wipe. Stream profiles pack the upper-cased fields one after another and carry
     * partial blocks over between fields. Other profiles write one block per field from a nibble
     * or 6-bit encoding. With MAC enabled, the last block is finally XORed with a derived subkey.
     */
    private static void encryptBlocks(OtpContext ctx, CipherState profile, byte[] state,
                                      ByteArrayOutputStream out, String[] message) {
        ProfileFlags flags = profile.registers;
        byte[] carry = new byte[8];
        int carryLen = 0;

        for (int m = 0; m < message.length; m++) {
            String block = message[m];
            // An empty field after the first is skipped; an empty first field is still encoded as
            // "".
            if (CryptoUtils.isNullOrEmpty(block)) {
                if (m != 0)
                    continue;
                block = "";
            }
            block = block.toUpperCase();

            // The chunk holds 32 bytes, so the carried bytes, the field and its padding must fit
            // together.
            byte[] chunk = new byte[32];

            if (flags.streamInput) {
                System.arraycopy(carry, 0, chunk, 0, carryLen);
                System.arraycopy(block.getBytes(), 0, chunk, carryLen, block.length());
                int totalLength = carryLen + block.length();
                int padLength;

                // The last field, or a field followed by an empty one, is padded to a whole block.
                // With pad nibbles of 13, a 10-byte field gets 6 bytes of 0xDD, giving 16 bytes.
                // Any other field is followed by padCount zero bytes as a separator.
                if (m == message.length - 1 || CryptoUtils.isNullOrEmpty(message[m + 1])) {
                    for (padLength = 0; (totalLength + padLength) % 8 != 0; padLength++)
                        chunk[padLength + totalLength] = (byte)((flags.padHigh << 4) + flags.padLow);

                    // An empty single message under MAC becomes one full block of pad nibble
                    // pairs, so padLow 13 gives eight 0xDD bytes instead of an empty payload.
                    if (!flags.shiftMode && !flags.dateMode &&
                        (flags.foldedCipher || flags.tripleCipher || !profile.doubleEncrypt) && flags.macEnabled &&
                        m == 0 && totalLength == 0) {
                        padLength = 8;
                        for (int i = block.length(); i < 16; i++)
                            if ((i & 0x1) == 1)
                                chunk[i >> 1] = (byte)((byte)chunk[i >> 1] + (byte)flags.padLow);
                            else
                                chunk[i >> 1] = (byte)((byte)flags.padLow << 4);
                    }
                } else {
                    for (padLength = 0; padLength < flags.padCount; padLength++)
                        chunk[padLength + totalLength] = 0;
                }

                totalLength += padLength;
                carryLen = totalLength;
                // Each full 8 bytes is XORed into state and written out, and the leftover bytes
                // are moved to the front of the chunk.
                while (carryLen >= 8) {
                    for (int i = 0; i < 8; i++)
                        state[i] ^= chunk[i];
                    for (int i = 8; i < carryLen; i++)
                        chunk[i - 8] = chunk[i];
                    carryLen -= 8;

                    out.write(state, 0, 8);
                    CryptoUtils.wipe(state);
                }
                if (carryLen != 0)
                    System.arraycopy(chunk, 0, carry, 0, carryLen);
                // Makes sure at least one block is written, even when the first field produced no
                // full block.
                if (out.size() == 0 && carryLen == 0) {
                    out.write(state, 0, 8);
                    CryptoUtils.wipe(state);
                }
            } else {
                if (flags.mixLeft || flags.mixRight) {
                    byte[] source = block.getBytes();
                    byte[] encoded = new byte[16];
                    // Encoding 0 left-aligns the hex digits and pads with the pad nibble, so
                    // "12AB" with padLow 15 gives 0x12 0xAB 0xFF... Encoding 3 right-aligns them,
                    // so "12" gives 0xFF for bytes 0..6 and 0x12 in byte 7. Encodings 1 and 2 keep
                    // the low 6 bits of up to 8 characters.
                    switch ((int)flags.encoding) {
                        case 0:
                            for (int i = 0; i < source.length; i++)
                                encoded[i >> 1] = (byte)(encoded[i >> 1] ^ packNibble(source[i], i));
                            for (int i = source.length; i < 16; i++)
                                encoded[i >> 1] = (byte)(encoded[i >> 1] ^ profileNibble(flags, i));
                            break;
                        case 1:
                            xorWithMask(encoded, source, flags, (byte)(flags.padLow << 4));
                            break;
                        case 2:
                            xorWithMask(encoded, source, flags, (byte)48);
                            break;
                        case 3:
                            for (int i = 0; i < 16 - source.length; i++)
                                encoded[i >> 1] = (byte)(encoded[i >> 1] ^ profileNibble(flags, i));
                            for (int i = 16 - source.length; i < 16; i++) {
                                int offset = i >> 1;
                                encoded[offset] = (byte)(encoded[offset] ^ packNibble(source[i - (16 - source.length)], i));
                            }
                            break;
                    }

                    // Only encoded bytes 0..7 are used: bytes 0..3 go in when mixLeft is set and
                    // bytes 4..7 when mixRight is set.
                    if (flags.mixLeft) {
                        state[0] = (byte)(state[0] ^ encoded[0]);
                        state[1] = (byte)(state[1] ^ encoded[1]);
                        state[2] = (byte)(state[2] ^ encoded[2]);
                        state[3] = (byte)(state[3] ^ encoded[3]);
                    }
                    if (flags.mixRight) {
                        state[4] = (byte)(state[4] ^ encoded[4]);
                        state[5] = (byte)(state[5] ^ encoded[5]);
                        state[6] = (byte)(state[6] ^ encoded[6]);
                        state[7] = (byte)(state[7] ^ encoded[7]);
                    }
                }
                out.write(state, 0, 8);
                CryptoUtils.wipe(state);
            }
        }

        if (flags.macEnabled && (flags.streamInput || flags.mixLeft || flags.mixRight) &&
            (flags.foldedCipher || flags.tripleCipher || !profile.doubleEncrypt)) {
            // derive a subkey by doubling the encrypted zero block and mix it into the last block
            byte[] mac = new byte[8];
            applyBlockCipher(ctx, profile, mac, mac, false);
            // The top bit is read before the left shift drops it; when it was set, the doubled
            // value gets 0x1B XORed into its low byte.
            byte carryFlag = (byte)(mac[0] & 0x80);

            // Assembles the 8 bytes as one big-endian 64-bit value, so a single shift doubles it.
            long value = ((long)(mac[0] & 0xFF) << 56L) + ((long)(mac[1] & 0xFF) << 48L) +
                         ((long)(mac[2] & 0xFF) << 40L) + ((long)(mac[3] & 0xFF) << 32L) +
                         ((long)(mac[4] & 0xFF) << 24L) + ((long)(mac[5] & 0xFF) << 16L) +
                         ((long)(mac[6] & 0xFF) << 8L) + (mac[7] & 0xFF);

            value <<= 1L;
            mac[0] = (byte)(int)(value >> 56L);
            mac[1] = (byte)(int)(value >> 48L);
            mac[2] = (byte)(int)(value >> 40L);
            mac[3] = (byte)(int)(value >> 32L);
            mac[4] = (byte)(int)(value >> 24L);
            mac[5] = (byte)(int)(value >> 16L);
            mac[6] = (byte)(int)(value >> 8L);
            mac[7] = (byte)(int)value;

            if (carryFlag != 0)
                mac[7] = (byte)(mac[7] ^ 0x1B);

            // Rewrites the stream with its last 8 bytes XORed with the doubled block, leaving the
            // earlier bytes as they were.
            byte[] current = out.toByteArray();
            byte[] suffix = new byte[8];
            System.arraycopy(current, current.length - 8, suffix, 0, 8);
            xorRange(suffix, mac, 0, 8);
            out.reset();
            out.write(current, 0, current.length - 8);
            out.write(suffix, 0, 8);
        }
    }

    /**
     * Chains data into the 8-byte state under the key slot chosen by the same rule as updateKey.
     * Legacy profiles use hmacInto and shift profiles use encryptDigest. Otherwise state starts as
     * data[0..7], and for each further full block it is encrypted and then XORed with the next 8
     * bytes. For 16 bytes the result is E(E(d0) XOR d1) before the final step. Trailing bytes
     * short of a block are not used.
     */
    private static void applyBlockCipher(OtpContext ctx, CipherState profile, byte[] state,
                                         byte[] data, boolean raw) {
        ProfileFlags flags = profile.registers;
        DataTables store = ctx.header;
        byte[] key = store.roundKey;

        if (profile.altKeys)
            key = store.outputBlock;
        else if (profile.keyType == 100)
            key = store.tempBlock;

        if (flags.legacyMode) {
            hmacInto(state, data, key);
            return;
        }

        if (flags.shiftMode) {
            encryptDigest(state, data, key);
        } else {
            System.arraycopy(data, 0, state, 0, 8);
            // With 12 bytes of data, the pass at offset 8 encrypts without an XOR, and the loop
            // then stops, so bytes 8..11 have no effect.
            for (int offset = 8; offset <= data.length; offset += 8) {
                if (flags.foldedCipher) {
                    deriveBlock(state, key);
                } else {
                    encryptInPlace(state, key);
                    if (flags.tripleCipher)
                        encryptDoubleInPlace(state, key);
                }
                if (offset + 8 <= data.length)
                    xorRange(state, data, offset, 8);
            }
        }

        // Triple, folded and shift profiles stop here. Others get a double pass when doubleEncrypt
        // is set and raw is false, or else one extra pass when extraEncrypt is set.
        if (flags.tripleCipher || flags.foldedCipher || flags.shiftMode)
            return;
        if (profile.doubleEncrypt && !raw)
            encryptDoubleInPlace(state, key);
        else if (flags.extraEncrypt)
            encryptInPlace(state, key);
    }

    /**
     * Scrambles bytes 4..6 of the 16-byte digit output over six rounds. Each round maps every byte
     * through shuffleTable, indexed by the full byte value (256 entries), and then rotates the six
     * nibbles right by one. Nibbles a b c d e f become f a b c d e.
     */
    private static void adjustDigits(byte[] digest) {
        byte[] parts = new byte[2];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                parts[0] = (byte)((digest[j + 4] & 0xF0) >> 4);
                parts[1] = (byte)(digest[j + 4] & 0xF);
                digest[j + 4] = (byte)shuffleTable[(parts[0] << 4) + parts[1]];
            }
            parts[0] = (byte)(digest[6] & 0xF);
            digest[6] = (byte)(((digest[5] & 0xF) << 4) + ((digest[6] & 0xF0) >> 4));
            digest[5] = (byte)(((digest[4] & 0xF) << 4) + ((digest[5] & 0xF0) >> 4));
            digest[4] = (byte)((parts[0] << 4) + ((digest[4] & 0xF0) >> 4));
        }
    }

    /**
     * Maps each nibble of the first 8 bytes to a digit: a nibble of 10 or more is reduced by
     * shift. With shift 10, 0xBC becomes 0x1C and then 0x12. With shift 6, as in date mode, 0xB
     * becomes 5 and 0xF becomes 9.
     */
    private static void applyCheckDigitShift(byte[] digest, int shift) {
        for (int i = 0; i < 8; i++) {
            if ((digest[i] & 0xFF) >= 160)
                digest[i] = (byte)(digest[i] - (shift << 4));
            if ((digest[i] & 0xF) >= 10)
                digest[i] = (byte)(digest[i] - shift);
        }
    }

    // Sums the eight big-endian words of a 32 byte digest and keeps the low 4 bytes
    private static void sumAndTruncate(byte[] source, byte[] result) {
        // The source must have at least 32 bytes. Each word is built as an int, so a word with its
        // top bit set adds in as negative. The low 32 bits of the total still match the unsigned
        // sum modulo 2^32, and intToBytes keeps only those.
        byte[] buffer = new byte[32];
        System.arraycopy(source, 0, buffer, 0, 32);
        long total = ((long)((buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF)) +
                      (long)((buffer[4] & 0xFF) << 24 | (buffer[5] & 0xFF) << 16 | (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF)) +
                      (long)((buffer[8] & 0xFF) << 24 | (buffer[9] & 0xFF) << 16 | (buffer[10] & 0xFF) << 8 | (buffer[11] & 0xFF)) +
                      (long)((buffer[12] & 0xFF) << 24 | (buffer[13] & 0xFF) << 16 | (buffer[14] & 0xFF) << 8 | (buffer[15] & 0xFF)) +
                      (long)((buffer[16] & 0xFF) << 24 | (buffer[17] & 0xFF) << 16 | (buffer[18] & 0xFF) << 8 | (buffer[19] & 0xFF)) +
                      (long)((buffer[20] & 0xFF) << 24 | (buffer[21] & 0xFF) << 16 | (buffer[22] & 0xFF) << 8 | (buffer[23] & 0xFF)) +
                      (long)((buffer[24] & 0xFF) << 24 | (buffer[25] & 0xFF) << 16 | (buffer[26] & 0xFF) << 8 | (buffer[27] & 0xFF)) +
                      (long)((buffer[28] & 0xFF) << 24 | (buffer[29] & 0xFF) << 16 | (buffer[30] & 0xFF) << 8 | (buffer[31] & 0xFF)));
        byte[] truncated = ByteUtils.intToBytes(total);
        System.arraycopy(truncated, 0, result, 0, 4);
        CryptoUtils.wipe(buffer);
        CryptoUtils.wipe(truncated);
    }

    /**
     * XORs source[offset..offset+length) into target starting at index 0, whatever the offset.
     * xorRange(d, d, 16, 16) folds bytes 16..31 into bytes 0..15.
     */
    private static void xorRange(byte[] target, byte[] source, int offset, int length) {
        for (int i = 0; i < length; i++)
            target[i] = (byte)(target[i] ^ source[i + offset]);
    }

    /**
     * Fills up to 8 positions. Each input character keeps its low 6 bits ('A', 0x41, gives 0x01),
     * and any unused position gets padLow ORed with mask. With padLow 13, a mask of 0xD0 gives
     * 0xDD and 0x30 gives 0x3D.
     */
    private static void xorWithMask(byte[] target, byte[] input, ProfileFlags flags, byte mask) {
        for (int i = 0; i < input.length; i++) {
            target[i] = (byte)(target[i] ^ (byte)(input[i] & 0x3F));
            if (i == 7)
                break;
        }
        for (int i = input.length; i < 8; i++)
            target[i] = (byte)(target[i] ^ (byte)(flags.padLow | mask));
    }

    /**
     * Joins the key and the input, zero-padded to at least 32 bytes, processes them with mode 4,
     * and sums the digest words with sumAndTruncate. The target is handed to CryptoUtils.wipe, and
     * the 4-byte sum is placed at offsets 4..7.
     */
    private static void hmacInto(byte[] target, byte[] input, byte[] key) {
        int length = key.length + input.length;
        if (length < 32)
            length = 32;
        byte[] merged = new byte[length];
        System.arraycopy(key, 0, merged, 0, key.length);
        System.arraycopy(input, 0, merged, key.length, input.length);
        byte[] digest = CryptoUtils.processWithKey((byte)4, merged).getData();
        CryptoUtils.wipe(merged);
        byte[] partial = new byte[4];
        sumAndTruncate(digest, partial);
        CryptoUtils.wipe(digest);
        CryptoUtils.wipe(target);
        System.arraycopy(partial, 0, target, 4, 4);
        CryptoUtils.wipe(partial);
    }

    /**
     * Checks one field's characters against the rules for its profile. In most profiles the text
     * is upper-cased first. Stream profiles and encodings 1 and 2 then allow '%' through '?', 'A'
     * through 'Z' and '_'; all others allow hex digits in either case. Raw and legacy profiles
     * keep the case: encoding 1 and legacy also accept lowercase letters, encoding 2 accepts hex
     * in either case, and the rest accept only 0 through 9. An empty string always passes.
     */
    private static boolean isValidFormat(CipherState profile, String value) {
        ProfileFlags flags = profile.registers;
        String copy = value;
        boolean upper = flags.rawInput || flags.legacyMode;
        if (!upper)
            copy = value.toUpperCase();

        for (int i = 0; i < copy.length(); i++) {
            char ch = copy.charAt(i);
            if (!upper) {
                if (flags.streamInput || flags.encoding == 1L || flags.encoding == 2L) {
                    if ((ch < '%' || ch > '?') && (ch < 'A' || ch > 'Z') && ch != '_')
                        return false;
                    continue;
                }
                if (ch < '0' || ch > '9') {
                    if (ch < 'A' || ch > 'F')
                        return false;
                }
            } else if (flags.encoding == 1L || flags.legacyMode) {
                if ((ch < '%' || ch > '?') && (ch < 'A' || ch > 'Z') && ch != '_' &&
                    (ch < 'a' || ch > 'z'))
                    return false;
            } else if (flags.encoding == 2L) {
                char normalized = Character.toUpperCase(ch);
                if ((normalized < '0' || normalized > '9') && (normalized < 'A' || normalized > 'F'))
                    return false;
            } else if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the 16-byte block into display bytes. Format 0 turns each nibble into a digit and then
     * into ASCII, so 0xBC becomes "12". Format 1 copies the raw first 8 bytes. Format 2 writes the
     * first 8 bytes as two 10-digit words (20 digits) and drops the first 4, leaving 16 digits.
     * Those stay as ASCII when a hex flag is set, and otherwise are read as hex into 8 BCD bytes.
     * Any other format returns 16 zero bytes.
     */
    private static byte[] formatDigits(CipherState profile, byte[] digest) {
        ProfileFlags flags = profile.registers;
        byte[] output = new byte[16];
        if (profile.format == 0) {
            applyCheckDigitShift(digest, flags.dateMode ? 6 : 10);
            for (int i = 0; i < 8; i++) {
                int idx = i << 1;
                output[idx] = (byte)(((digest[i] >> 4) & 0xF) + 48);
                output[idx + 1] = (byte)((digest[i] & 0xF) + 48);
            }
        } else if (profile.format == 2) {
            byte[] half = ByteUtils.copyRange(digest, 0, digest.length / 2);
            String decimal = ByteUtils.bytesToDecimal(half).substring(4);
            if (flags.useHexLast || flags.useHexFirst) {
                System.arraycopy(decimal.getBytes(), 0, output, 0, 16);
            } else {
                output = new byte[8];
                byte[] hex = CryptoUtils.hexToBytes(decimal);
                System.arraycopy(hex, 0, output, 0, 8);
            }
        } else if (profile.format == 1) {
            System.arraycopy(digest, 0, output, 0, 8);
        }
        return output;
    }

    /**
     * Applies the profile's last mixing and check-digit rules. foldHalves XORs bytes 4..7 into
     * bytes 0..3. Format 2 without hex flags bypasses the later branches, even in date mode. Date
     * mode folds more bytes, puts the BCD check byte at position 6 and calls adjustDigits. Other
     * profiles write the time check digit at position 0 and the counter digit at position 1.
     */
    private static byte[] finalizeDigits(CipherState profile, byte[] digest, OtpBlock block) {
        ProfileFlags flags = profile.registers;
        if (flags.foldHalves) {
            digest[0] = (byte)(digest[0] ^ digest[4]);
            digest[1] = (byte)(digest[1] ^ digest[5]);
            digest[2] = (byte)(digest[2] ^ digest[6]);
            digest[3] = (byte)(digest[3] ^ digest[7]);
        }

        byte[] output;
        if (profile.format == 2 && !flags.useHexFirst && !flags.useHexLast) {
            output = formatDigits(profile, digest);
        } else if (flags.dateMode) {
            // Folds bytes 0..1 into 2..3 and bytes 6..7 into 4..5, so those four positions depend
            // on the whole block.
            digest[2] = (byte)(digest[2] ^ digest[0]);
            digest[3] = (byte)(digest[3] ^ digest[1]);
            digest[4] = (byte)(digest[4] ^ digest[6]);
            digest[5] = (byte)(digest[5] ^ digest[7]);
            output = formatDigits(profile, digest);
            // For format 2 the output is moved left by two bytes before the check byte goes in.
            if (profile.format == 2)
                System.arraycopy(output, 2, output, 0, 8);
            output[6] = block.checkDigit;
            adjustDigits(output);
        } else {
            output = formatDigits(profile, digest);
            if (flags.timeBased && (profile.format != 2 || flags.useHexFirst))
                applyCheckNibble(profile, output, block);
            if (flags.eventBased && (profile.format != 2 || flags.useHexLast))
                applyCheckDigit(profile, output);
        }
        return output;
    }

    /**
     * Builds the byte stream that applyBlockCipher chains. A profile that mixes or streams a
     * message gets a single empty field when no message is given. Legacy profiles use writeHeader.
     * Message profiles write the 8-byte block first in shift mode, then either the raw layout or
     * the blocks from encryptBlocks. All other profiles write just the 8-byte block.
     */
    private static byte[] buildPayload(OtpContext ctx, CipherState profile, byte[] state,
                                       byte[] data, String[] message) {
        ProfileFlags flags = profile.registers;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean hasMessage = (flags.mixLeft || flags.mixRight || flags.streamInput);

        if (hasMessage && message == null)
            message = new String[] { "" };

        if (flags.legacyMode) {
            writeHeader(profile, state, data, message, out);
        } else if (hasMessage) {
            if (flags.shiftMode) {
                out.write(data, 0, 8);
                CryptoUtils.wipe(data);
            }
            if (flags.rawInput)
                writeMessageBlock(profile, message, out);
            else
                encryptBlocks(ctx, profile, data, out, message);
        } else {
            out.write(data, 0, 8);
            CryptoUtils.wipe(data);
        }
        return out.toByteArray();
    }

    /**
     * Current Unix time in seconds plus the caller's drift, which may be negative.
     */
    private static long currentTimeWindow(long offset) {
        return System.currentTimeMillis() / 1000L + offset;
    }

    /**
     * Splits a rendered code into (first, second). Outside date mode, first is the leading
     * primaryLength characters: with primaryLength 6, "12345678" gives "123456" and "78". In date
     * mode, second is the leading secondaryLength characters and first is the rest.
     */
    private static ByteUtils splitCodeParts(CipherState profile, String value) {
        ProfileFlags flags = profile.registers;
        int primary = profile.primaryLength;
        int secondary = profile.secondaryLength;
        String left;
        String right;
        if (flags.dateMode) {
            left = value.substring(0, secondary);
            right = value.substring(secondary);
        } else {
            right = value.substring(0, primary);
            left = value.substring(primary);
        }
        return new ByteUtils(right, left);
    }

    private static void applyCheckDigit(CipherState profile, byte[] digest) {
        ProfileFlags flags = profile.registers;
        // The counter's last decimal digit: counter 1234 gives 4.
        int digit = (byte)(profile.counter % 10L);
        // Format 1 puts the digit in the low nibble of byte 0. Format 0 writes ASCII '4' (52) at
        // index 1, and so does format 2 with useHexLast.
        if (profile.format == 1) {
            digest[0] = (byte)((digest[0] & 0xF0) + digit);
        } else if (profile.format == 0) {
            digit += 48;
            digest[1] = (byte)digit;
        } else if (profile.format == 2 && flags.useHexLast) {
            digit = Integer.toString(digit).charAt(0);
            digest[1] = (byte)digit;
        }
    }

    /**
     * Writes the time check digit from computeCode, the last digit of the window number, into the
     * high nibble of byte 0 for format 1, or as an ASCII digit at index 0 otherwise.
     */
    private static void applyCheckNibble(CipherState profile, byte[] digest, OtpBlock block) {
        ProfileFlags flags = profile.registers;
        int digit = block.checkDigit;
        if (profile.format == 1) {
            digest[0] = (byte)((digest[0] & 0xF) + (digit << 4));
        } else if (profile.format == 0) {
            digit += 48;
            digest[0] = (byte)digit;
        } else if (profile.format == 2 && flags.useHexFirst) {
            digit = Integer.toString(digit).charAt(0);
            digest[0] = (byte)digit;
        }
    }

    /**
     * Duplicates the 8-byte block into 16 bytes, encrypts those under the key with mode (3,2), and
     * XORs the two 8-byte halves of the result back into the block. The result needs at least 16
     * bytes.
     */
    private static void deriveBlock(byte[] block, byte[] key) {
        byte[] mask = new byte[16];
        System.arraycopy(block, 0, mask, 0, 8);
        System.arraycopy(block, 0, mask, 8, 8);
        byte[] derived = CryptoUtils.encryptWithParams((byte)3, (byte)2, key, null, mask).getData();
        for (int i = 0; i < 8; i++)
            block[i] = (byte)(derived[i] ^ derived[i + 8]);
    }

    /**
     * Builds the key material from its key argument: an 8-byte argument puts its first 4 bytes at
     * offset 4 of 8 zero bytes, and a longer one uses every byte from offset 8. It digests
     * output[4..7] followed by input (at most 16 bytes, since combined is 20). Then it hands
     * output to CryptoUtils.wipe and writes 4 selected digest bytes at offsets 4..7.
     */
    private static void encryptDigest(byte[] output, byte[] key, byte[] input) {
        byte[] material;
        if (key.length == 8) {
            material = new byte[8];
            System.arraycopy(key, 0, material, 4, 4);
        } else {
            material = new byte[key.length - 8];
            System.arraycopy(key, 8, material, 0, material.length);
        }

        byte[] combined = new byte[20];
        System.arraycopy(output, 4, combined, 0, 4);
        System.arraycopy(input, 0, combined, 4, input.length);

        byte[] digest = CryptoUtils.processWithKeyIv((byte)2, material, combined).getData();
        CryptoUtils.wipe(output);

        // dynamic truncation: the low nibble of the last byte selects the offset
        int index = digest[19] & 0xF;
        System.arraycopy(digest, index, output, 4, 4);
        // Clearing the top bit makes the 4 bytes read as a non-negative 31-bit number.
        output[4] = (byte)(output[4] & 0x7F);
        CryptoUtils.wipe(combined);
    }

    /**
     * Renders the digit bytes as text and splits it into primary and secondary parts. Format 1
     * uses uppercase hex; outside date mode every byte gives two characters. Format 0 reads the
     * bytes as ASCII. In date mode with fewer than 14 characters, the window ends at character 14,
     * so 8 characters means positions 6..13. Format 2 without hex flags takes the last
     * primary+secondary hex characters: from 16, keeping 8 with secondary 2 gives a 2-character
     * second part and a 6-character first part.
     */
    private static ByteUtils encodeDisplayParts(CipherState profile, byte[] digest) {
        ProfileFlags flags = profile.registers;
        int primary = profile.primaryLength;
        int secondary = profile.secondaryLength;
        int combined = primary + secondary;
        ByteUtils result;

        if (profile.format == 1) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(digest[i] & 0xFF);
                if (!flags.dateMode && hex.length() == 1)
                    buffer.append('0');
                buffer.append(hex);
            }
            String rendered = buffer.toString().toUpperCase();
            if (flags.dateMode && combined < 14)
                rendered = rendered.substring(14 - combined, 14);
            else
                rendered = rendered.substring(0, combined);
            result = splitCodeParts(profile, rendered);
        } else if (profile.format == 0) {
            String rendered;
            if (flags.dateMode && combined < 14)
                rendered = new String(digest, 14 - combined, combined);
            else
                rendered = new String(digest, 0, combined);
            result = splitCodeParts(profile, rendered);
        } else {
            int limit = primary + secondary;
            String left;
            String right;
            if (flags.useHexLast || flags.useHexFirst) {
                String lane = new String(digest, 0, limit);
                if (flags.dateMode) {
                    left = lane.substring(0, secondary);
                    right = lane.substring(secondary);
                } else {
                    right = lane.substring(0, primary);
                    left = lane.substring(primary);
                }
            } else {
                String hex = CryptoUtils.bytesToHex(digest);
                hex = hex.substring(hex.length() - limit);
                left = hex.substring(0, secondary);
                right = hex.substring(secondary);
            }
            result = new ByteUtils(right, left);
        }
        return result;
    }

    /**
     * Appends the check digit from PacketUtils when the profile has one. The helper returns a
     * character code. For numeric profiles, 55 appends "7". For hex profiles the character is
     * turned into a nibble and appended as one uppercase hex character.
     */
    private static String appendCheckDigit(CipherState profile, String value) {
        if (!profile.hasCheckDigit)
            return value;
        boolean numeric = (profile.format != 1);
        byte[] raw = value.getBytes();
        int digit = PacketUtils.computeCheckDigit(raw, raw.length, numeric);
        if (numeric) {
            value = value + (digit - 48);
        } else {
            digit = ByteUtils.hexCharToNibble((byte)digit);
            value = value + Integer.toHexString(digit).toUpperCase();
        }
        return value;
    }

    /**
     * Encrypts the first 8 bytes of target with mode (1,2), using the first 8 template bytes as
     * the key, and writes the result back from index 0. Both arrays need at least 8 bytes.
     */
    private static void encryptInPlace(byte[] target, byte[] template) {
        byte[] iv = ByteUtils.copyRange(template, 0, 8);
        byte[] payload;
        if (target.length == 16) {
            payload = ByteUtils.copyRange(target, 0, target.length / 2);
        } else {
            payload = new byte[8];
            System.arraycopy(target, 0, payload, 0, 8);
        }
        byte[] encrypted = CryptoUtils.encryptWithParams((byte)1, (byte)2, iv, null, payload).getData();
        System.arraycopy(encrypted, 0, target, 0, encrypted.length);
        CryptoUtils.wipe(iv);
    }

    /**
     * Splits the template into two 8-byte keys, decrypts the first 8 bytes of target under the
     * second key, encrypts the result under the first, and writes it back. The template needs at
     * least 16 bytes.
     */
    private static void encryptDoubleInPlace(byte[] target, byte[] template) {
        byte[] key1 = ByteUtils.copyRange(template, 0, 8);
        byte[] key2 = ByteUtils.copyRange(template, 8, 8);
        byte[] payload;
        if (target.length == 16)
            payload = ByteUtils.copyRange(target, 0, target.length / 2);
        else {
            payload = new byte[8];
            System.arraycopy(target, 0, payload, 0, 8);
        }
        byte[] mix = CryptoUtils.decryptWithParams((byte)1, (byte)2, key2, null, payload).getData();
        byte[] encrypted = CryptoUtils.encryptWithParams((byte)1, (byte)2, key1, null, mix).getData();
        System.arraycopy(encrypted, 0, target, 0, encrypted.length);
        CryptoUtils.wipe(key1);
        CryptoUtils.wipe(key2);
    }

    /**
     * The 16-byte working block and the check byte produced by computeCode.
     */
    public static final class OtpBlock {
        byte[] data;
        byte checkDigit;

        public OtpBlock(byte[] data, byte checkDigit) {
            this.data = data;
            this.checkDigit = checkDigit;
        }
    }

    /**
     * A status code plus the context, the validated values and the detail code. prepareSession
     * sets the context on every return, so callers can describe it and wipe its keys even on
     * failure.
     */
    public static final class OtpResponse extends ErrorStatus {
        OtpContext token;
        String[] values;
        int detail;

        public OtpResponse(int status, OtpContext token, String[] values, int detail) {
            super(status);
            this.token = token;
            this.values = values;
            this.detail = detail;
        }
    }

    /**
     * Holds a pair of strings (first for the primary part of a code, second for the other) and
     * also the static byte and number helpers used above.
     */
    public static class ByteUtils {
        String first;

        String second;

        public ByteUtils(String first, String second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Accepts '0' through '9' and 'a' through 'f' or 'A' through 'F'; any other byte returns
         * -1.
         */
        public static byte hexCharToNibble(byte ch) {
            if (ch >= 48 && ch <= 57)
                return (byte)(ch - 48);
            if (ch >= 97 && ch <= 102)
                return (byte)(ch - 97 + 10);
            if (ch >= 65 && ch <= 70)
                return (byte)(ch - 65 + 10);
            return -1;
        }

        public static String bytesToDecimal(byte[] data) {
            // The input length must be a multiple of 4, since each 4-byte word becomes one number.
            if (data.length % 4 != 0)
                throw new IllegalArgumentException(CryptoUtils.decryptFixedString("2FAF3C70775D2D5E8042DCF011E4647283CE6E67D4AD87DCCDF14F3558F22A0C95C8AB8A"));

            String hex = CryptoUtils.bytesToHex(data);
            StringBuffer buffer = new StringBuffer();
            // each 4 byte word becomes a zero-padded 10 digit decimal number
            for (int i = 0; i < hex.length(); ) {
                // Each word is read as unsigned, so 0x000000FF becomes "0000000255" and the
                // largest word, 4294967295, fills all 10 digits.
                String decimal = Long.toString(Long.parseLong(hex.substring(i, i + 8), 16));
                for (int j = 0; j < 10 - decimal.length(); j++)
                    buffer.append('0');
                buffer.append(decimal);
                i += 8;
            }
            return buffer.toString();
        }

        /**
         * True when every bit of target is set in source, so a target of 0 always passes.
         */
        public static boolean hasBits(long source, long target) {
            return ((source & target) == target);
        }

        /**
         * Keeps only the low 32 bits, big-endian: 258 gives 00 00 01 02, and 2^32 gives four zero
         * bytes.
         */
        public static byte[] intToBytes(long value) {
            return new byte[] { (byte)(int)(value >> 24L), (byte)(int)(value >> 16L), (byte)(int)(value >> 8L), (byte)(int)value };
        }

        /**
         * Offset must be inside the array, so an empty array is rejected even for a length of 0.
         */
        public static byte[] copyRange(byte[] data, int offset, int length) {
            if (data == null || offset < 0 || offset >= data.length || length < 0 || offset + length > data.length)
                throw new IllegalArgumentException(CryptoUtils.decryptFixedString("24B83E746814280C8242D7B111F46363D1DF"));
            byte[] range = new byte[length];
            System.arraycopy(data, offset, range, 0, length);
            return range;
        }

        /**
         * Needs exactly 4 bytes and reads them as an unsigned big-endian value from 0 to
         * 4294967295.
         */
        public static long bytesToInt(byte[] data) {
            if (data == null)
                throw new IllegalArgumentException(CryptoUtils.decryptFixedString("2FAF3C70775D2D5E8042DCF01FF07968CCD82B2585AD8BD0D5F8"));
            if (data.length != 4)
                throw new IllegalArgumentException(CryptoUtils.decryptFixedString("2FAF3C70775D2D5E8042DCF00FF86D6383C17E3494AD87C099A0"));
            return ((long)(data[0] & 0xFF) << 24L) + ((long)(data[1] & 0xFF) << 16L) +
                   ((long)(data[2] & 0xFF) << 8L) + (data[3] & 0xFF);
        }

        /**
         * Returns null for null and otherwise a new array with the same bytes.
         */
        public static byte[] cloneBytes(byte[] source) {
            if (source == null)
                return null;
            byte[] clone = new byte[source.length];
            System.arraycopy(source, 0, clone, 0, source.length);
            return clone;
        }
    }
}
