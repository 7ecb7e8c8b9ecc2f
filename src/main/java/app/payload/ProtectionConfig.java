package app.payload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Implementation of SessionCallback that stores the reported protection settings.
class ProtectionConfig implements SessionCallback {
    /**
     * Holds the latest value for each setting; a later call overwrites the earlier one.
     */
    private final HashMap<SecurityCheck, Object> settings = new HashMap<>();
    // Settings that finish() removes from settings.
    private final List<SecurityCheck> protectedKeys = Arrays.asList(SecurityCheck.applicationData, SecurityCheck.protectionType);

    @Override
    public HashMap<SecurityCheck, Object> getResults() {
        return settings;
    }

    @Override
    public void setProtectionType(int value) {
        settings.put(SecurityCheck.protectionType, value);
    }

    @Override
    public void setPasswordEntropy(PinCharset mode, int result) {
        settings.put(SecurityCheck.passwordEntropy, new StatusPair(mode, result));
    }

    @Override
    public void setApplicationData(String value) {
        settings.put(SecurityCheck.applicationData, value);
    }

    @Override
    public void setBiometryProtected(boolean value) {
        settings.put(SecurityCheck.biometryProtected, value);
    }

    /**
     * Drops the protection type and application data entries, so getResults() after finish() keeps
     * only the entropy, biometry and password entries.
     */
    @Override
    public void finish() {
        for (SecurityCheck key: protectedKeys ) {
            settings.remove(key);
        }
    }

    @Override
    public void setPasswordProtected(boolean value) {
        settings.put(SecurityCheck.passwordProtected, value);
    }
}
