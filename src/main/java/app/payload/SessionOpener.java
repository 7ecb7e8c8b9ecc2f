package app.payload;

/**
 * Opens the Session2 that hashes a validation type with the device data (the device label) for
 * the activation and login requests.
 */
class SessionOpener {

    static Session2 openSession() {
        return new Session2() {
            private boolean enabled = true;

            @Override
            public void reset() {
                enabled = true;
            }

            @Override
            public void setDebug(boolean debug) {
            }

            @Override
            public void setStrict(boolean strict) {
            }

            @Override
            public void setEnabled(boolean value) {
                enabled = value;
            }

            @Override
            public void setTimeout(long timeout) {
            }

            @Override
            public String computeHash(String token, String data) {
                return enabled ? HashCalculator.hash(token + data) : null;
            }
        };
    }
}
