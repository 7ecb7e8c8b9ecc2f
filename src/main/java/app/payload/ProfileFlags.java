package app.payload;

/**
 * The option word of one crypto application (CipherState.registers): how its code is computed
 * and shown.
 */
public class ProfileFlags {
    public long padLow;
    public long padHigh;
    public long padCount;
    public long timeStep;
    public long encoding;
    public long counter;
    public long bitLength;
    public byte[] flagBytes = new byte[4];
    public boolean legacyMode;
    public boolean checksumEnabled;
    public boolean macEnabled;
    public boolean timeBased;
    public boolean eventBased;
    public boolean dateMode;
    public boolean fillLeft;
    public boolean fillRight;
    public boolean repeatHour;
    public boolean rawInput;
    public boolean shiftMode;
    public boolean streamInput;
    public boolean mixLeft;
    public boolean mixRight;
    public boolean foldedCipher;
    public boolean tripleCipher;
    public boolean extraEncrypt;
    public boolean foldHalves;
    public boolean useHexFirst;
    public boolean useHexLast;
    public boolean pinRequired;
    public boolean masked;
    public boolean locked;
    public boolean active;
    public boolean disabled;
    public boolean digitsEnabled;
    public boolean tierEnabled;
    public boolean labelEnabled;
}
