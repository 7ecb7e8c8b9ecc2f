/*
 * Names the device and app security signals that can be reported: password protection and entropy,
 * rooting, hooking, repackaging and protection type.
 */
package app.payload;

public enum SecurityCheck {
    passwordProtected,
    passwordEntropy,
    biometryProtected,
    deviceRooted,
    raspProtected,
    untrustedKeyboard,
    untrustedScreenReaders,
    hookingFrameworks,
    nativeCodeHooks,
    debuggerAttached,
    applicationRepackaged,
    screenshotDetected,
    libraryInjectionDetected,
    applicationData,
    applicationReleaseDate,
    rootingProbability,
    protectionType,
}
