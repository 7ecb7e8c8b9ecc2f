/*
 * Single-constant enum; ProtocolCodes maps UNKNOWN to code 0.
 */
package app.payload;

public enum RemoteBiometricProtectionType {
    UNKNOWN
}
