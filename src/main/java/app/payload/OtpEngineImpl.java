/*
 * Holds a credential's key, seed, counter, activation state and protocol type, and persists them
 * as JSON in a SecureStore2; the constructor reloads that JSON when present. Operations pass key,
 * seed and a device-id string to one shared CommandResponse calculator, then read its status and
 * outputs. Failure statuses become exceptions through ErrorThrower. Operations that advance the
 * calculator replace the seed with its payload and save before checking the status. Key, seed,
 * counter and identifier change only through setters that do not save.
 */
package app.payload;

import app.auth.error.AuthStatusException;
import app.payload.ActivationService.ActiveSession;
import app.payload.ActivationService.ReadySession;
import app.payload.ActivationService.SecureChannel;
import app.payload.ActivationService.SecureChannel.ActivationState;
import app.payload.ActivationService.SecureChannel.ProtocolType;

class OtpEngineImpl implements SecureChannel, ActiveSession, ReadySession {
    /**
     * These six constants are the JSON keys shared by the constructor and saveState, so changing
     * one stops stored state from loading under that key.
     */
    private static final String keyEntryName = StringDecoder.getTextA();
    private static final String seedEntryName = StringDecoder.getTextLowerWSecond();
    private static final String counterName = StringDecoder.getTextLowerXThird();
    private static final String stateName = StringDecoder.getTextLowerYFourth();
    private static final String statusName = StringDecoder.getTextLowerZFifth();
    private static final String lengthName = StringDecoder.getTextASixth();
    /**
     * Not part of the saved JSON, so a reloaded instance has null here until sendPayload sets it.
     */
    private String identifier;
    private ActivationState status = ActivationState.UNKNOWN;
    private ProtocolType mode = ProtocolType.UNKNOWN;
    /**
     * Starts at 1 on a fresh instance, which selects getDeviceId; only a load without a length
     * entry sets it to 0.
     */
    private int digits = 1;
    private SecureStore2 storage;
    private DeviceIdSource environment;
    private CommandResponse calculator;
    private byte[] key;
    private byte[] seed;
    /**
     * Persisted counter, set by selectMode and returned by getRetryCount.
     */
    private int counter;

    /**
     * When state is already stored it is loaded here. A missing length entry sets digits to 0,
     * which selects getDeviceIdAgain.
     */
    OtpEngineImpl(SecureStore2 securityModule, DeviceIdSource timeSource) {
        ArgumentChecks.requireNonNull(securityModule, StringDecoder.getTextLowerQSecond());
        this.storage = securityModule;
        ArgumentChecks.requireNonNull(timeSource, StringDecoder.getTextLowerRSecond());
        this.environment = timeSource;
        this.calculator = new CommandResponse();
        if (this.storage.exists()) {
            String newState = this.storage.read();
            JsonWrapper json = new JsonWrapper(newState);
            this.key = EncodingUtils.decodeBytes(json.getString(keyEntryName));
            this.seed = EncodingUtils.decodeBytes(json.getString(seedEntryName));
            // Enum.valueOf throws IllegalArgumentException when the stored name is not a constant
            // of the enum.
            this.status = Enum.valueOf(ActivationState.class, json.getString(statusName));
            this.mode = Enum.valueOf(ProtocolType.class, json.getString(stateName));
            this.counter = json.getInt(counterName);
            // Only the length read is guarded, so stored state lacking that entry still loads.
            try {
                this.digits = json.getInt(lengthName);
            } catch (RuntimeException unused) {
                this.digits = 0;
            }
        }
    }

    /**
     * EncodingUtils.isNumericString holds for digits alone and isAlphanumeric for letters and digits:
     * digits give the numeric charset, letters and digits the alphanumeric charset; anything else
     * allows any character. The PIN length equals the string length.
     */
    private void notifyPinPolicy(String str) {
        PinCharset pinCharset;
        if (EncodingUtils.isNumericString(str)) {
            pinCharset = PinCharset.numeric;
        } else {
            pinCharset = EncodingUtils.isAlphanumeric(str) ? PinCharset.alphanumeric : PinCharset.any;
        }
        ServiceLocator.getService().setPasswordEntropy(pinCharset, str.length());
    }

    private void saveState() {
        JsonWrapper jsonUtil = new JsonWrapper();
        // digits is saved too, so once state has been saved, later loads keep the stored value
        // instead of falling back to 0.
        jsonUtil.putValue(statusName, this.status);
        jsonUtil.putValue(stateName, this.mode);
        jsonUtil.putInt(counterName, this.counter);
        jsonUtil.putString(keyEntryName, EncodingUtils.encodeBytes(this.key));
        jsonUtil.putString(seedEntryName, EncodingUtils.encodeBytes(this.seed));
        jsonUtil.putInt(lengthName, this.digits);
        // Each save overwrites the whole stored JSON with the current fields.
        this.storage.store(jsonUtil.toJsonString());
    }

    /**
     * A digits value of 0 selects getDeviceIdAgain; any other value selects getDeviceId.
     */
    private String getTimeSource() {
        return this.digits == 0 ? this.environment.getDeviceIdAgain() : this.environment.getDeviceId();
    }

    @Override
    public byte getVersion() {
        return this.calculator.extractCode(this.key, this.seed);
    }

    @Override
    public ParsedResponse exchange(int i, String str, byte b) {
        // The index must lie in 1 to 8; 0 or 9 throw IllegalArgumentException before the
        // calculator is used.
        if (i < 1 || i > 8) {
            throw new IllegalArgumentException(StringDecoder.getTextB());
        }
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextLowerSSecond());
        String source = getTimeSource();
        // Neither key nor seed changes here, so nothing is saved.
        this.calculator.applyByteResponse(this.key, this.seed, str, b, source);
        String messagePrefix = StringDecoder.getTextG();
        int status2 = this.calculator.getStatus();
        ErrorThrower.throwForStatus(status2, messagePrefix);
        return this.calculator.getKeyInfo();
    }

    @Override
    public OtpOutput readRecord(int i) throws AuthStatusException {
        if (i < 1 || i > 8) {
            throw new IllegalArgumentException(StringDecoder.getTextB());
        }
        long zero = ConstantDefaults.getZero();
        String source = getTimeSource();
        this.calculator.applyTimedResponse(this.key, this.seed, this.identifier, zero, i, source);
        // The new seed is taken and saved before the status is checked, so it is stored even when
        // the checks below throw.
        this.seed = this.calculator.getPayload();
        saveState();
        String messagePrefix = StringDecoder.getTextC();
        int status2 = this.calculator.getStatus();
        // throwForCode runs before throwForStatus on the same status, both using this operation's
        // message prefix.
        ErrorThrower.throwForCode(status2, messagePrefix);
        ErrorThrower.throwForStatus(status2, messagePrefix);
        return new OtpOutput(this.calculator.getUserId(), this.calculator.getDomain());
    }

    @Override
    public OtpOutput readRecordWithKey(int length, String str) throws AuthStatusException {
        if (length < 1 || length > 8) {
            throw new IllegalArgumentException(StringDecoder.getTextB());
        }
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextLowerSSecond());
        // Accepts only even-length hex text. For example "0A1B" passes, while "0A1" or "zz" fall
        // through to the IllegalArgumentException at the end.
        if (str.length() % 2 == 0 && EncodingUtils.isHexString(str)) {
            long zero = ConstantDefaults.getZero();
            String source = getTimeSource();
            // The header is parsed and its status checked first; the extended response then uses
            // the parsed key info together with key, seed, identifier and index.
            this.calculator.parseHeader(str);
            ErrorThrower.throwForStatus(this.calculator.getStatus(), StringDecoder.getTextLowerUSecond());
            ParsedResponse parsed = this.calculator.getKeyInfo();
            this.calculator.applyExtendedResponse(this.key, this.seed, parsed, this.identifier, zero, length, source);
            this.seed = this.calculator.getPayload();
            saveState();
            String messagePrefix = StringDecoder.getTextF();
            int status2 = this.calculator.getStatus();
            ErrorThrower.throwForCode(status2, messagePrefix);
            ErrorThrower.throwForStatus(status2, messagePrefix);
            return new OtpOutput(this.calculator.getUserId(), this.calculator.getDomain());
        }
        throw new IllegalArgumentException(StringDecoder.getTextLowerTSecond());
    }

    @Override
    public String readText(String str) {
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextLowerSSecond());
        if (str.length() % 2 == 0 && EncodingUtils.isHexString(str)) {
            this.calculator.parseHeader(str);
            ErrorThrower.throwForStatus(this.calculator.getStatus(), StringDecoder.getTextLowerUSecond());
            ParsedResponse parsed = this.calculator.getKeyInfo();
            String source = getTimeSource();
            // A payload flagged as encrypted is processed with key and seed and the calculator's
            // user id is returned. Otherwise the parsed mac is returned as it stands, with no
            // further calculator call.
            if (parsed.payloadEncrypted) {
                this.calculator.applyResponse(this.key, this.seed, parsed, source);
                ErrorThrower.throwForStatus(this.calculator.getStatus(), StringDecoder.getTextLowerVSecond());
                return this.calculator.getUserId();
            }
            return parsed.mac;
        }
        throw new IllegalArgumentException(StringDecoder.getTextLowerTSecond());
    }

    @Override
    public void setState(ActivationState transactionState) {
        // The only setter that saves immediately.
        this.status = transactionState;
        saveState();
    }

    @Override
    public void sendRequest(String str, String str2) throws AuthStatusException {
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextI());
        ArgumentChecks.requireNonEmpty(str2, StringDecoder.getTextJ());
        String source = getTimeSource();
        // Both strings go to the calculator with key, seed and the device-id string, and the
        // resulting payload replaces the seed before saving.
        this.calculator.applyTripleResponse(this.key, this.seed, str, str2, source);
        this.seed = this.calculator.getPayload();
        saveState();
        String messagePrefix = StringDecoder.getTextK();
        int status2 = this.calculator.getStatus();
        ErrorThrower.throwForCode(status2, messagePrefix);
        ErrorThrower.throwForStatus(status2, messagePrefix);
        // Only a zero status reports str2's charset and length as the PIN policy.
        if (status2 == 0) {
            notifyPinPolicy(str2);
        }
    }

    @Override
    public void writeBytes(byte[] bArr) {
        // Replaces the key without saving; it reaches storage at the next saveState.
        this.key = bArr;
    }

    @Override
    public OtpOutput queryRecord(int i, String str) throws AuthStatusException {
        if (i < 1 || i > 8) {
            throw new IllegalArgumentException(StringDecoder.getTextB());
        }
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextD());
        long zero = ConstantDefaults.getZero();
        String source = getTimeSource();
        // Works like readRecord, but also passes the non-empty str to the calculator.
        this.calculator.applyTimedDomainResponse(this.key, this.seed, str, this.identifier, zero, i, source);
        this.seed = this.calculator.getPayload();
        saveState();
        String messagePrefix = StringDecoder.getTextE();
        int status2 = this.calculator.getStatus();
        ErrorThrower.throwForCode(status2, messagePrefix);
        ErrorThrower.throwForStatus(status2, messagePrefix);
        return new OtpOutput(this.calculator.getUserId(), this.calculator.getDomain());
    }

    @Override
    public String getSerialNumber() {
        return this.calculator.extractUserId(this.key, this.seed);
    }

    @Override
    public void selectMode(int i) {
        this.counter = i;
    }

    @Override
    public void sendPayload(String str) {
        ArgumentChecks.requireNonEmpty(str, StringDecoder.getTextH());
        // Required non-empty; readRecord, readRecordWithKey and queryRecord pass it to the
        // calculator.
        this.identifier = str;
    }

    @Override
    public void writeRaw(byte[] bArr) {
        this.seed = bArr;
    }

    @Override
    public ActivationState getActivationState() {
        return this.status;
    }

    @Override
    public int getRetryCount() {
        return this.counter;
    }

    @Override
    public long getTimestampMillis() {
        return this.calculator.extractTimestamp(this.key, this.seed);
    }
}
