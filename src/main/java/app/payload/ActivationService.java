package app.payload;

import android.content.Context;

import app.auth.error.AuthStatusException;
import app.credentials.Credentials;
import app.credentials.SessionInfo;

public class ActivationService {
    /**
     * Each call builds and starts a new store that is keyed by key and alias, always using 327 as
     * the second argument.
     */
    private OtpEngineImpl openChannel(String key, ConnectionFactory factory) {
        final ClientContext clientContext = (ClientContext) factory.create(ActivationService.class.getName());
        final DeviceIdSource generator = new DeviceIdSource(clientContext.getContext(), clientContext.getIdentifier());
        final SecureStore2 store = new SecureStore2(clientContext.getContext(), 327, clientContext.getAlias(), key);
        store.start();
        return new OtpEngineImpl(store, generator);
    }

    private static String deriveKey(Credentials credentials, boolean active) {
        // The key is the first 16 characters of the encoded userId + password + a state suffix, so
        // the active and ready keys differ only by the suffix.
        String combined = credentials.getUserId() + credentials.getPassword();
        String suffix = active ? CryptoResult.activeKeySuffix() : CryptoResult.readyKeySuffix();
        final int PARAMETERS = 16;
        return HashCalculator.hash(combined + suffix).substring(0, PARAMETERS);
    }

    private static boolean isPostActivated(SecureChannel channel) {
        return (channel != null && channel.getActivationState() == SecureChannel.ActivationState.POSTACTIVATED);
    }

    public ActiveSession activate(Credentials credentials, ConnectionFactory factory) {
        final String key = deriveKey(credentials, true);
        return openChannel(key, factory);
    }

    SessionInfo fetchSession(ConnectionFactory factory, Credentials credentials) {
        final SessionData info = new SessionData();
        final SecureChannel activeSession = activate(credentials, factory);
        // Both channels must be POSTACTIVATED. Otherwise the result is null.
        if (isPostActivated(activeSession)) {
            info.secret = activeSession.getSerialNumber();
            info.mode = activeSession.getVersion();

            // The return value is ignored, and the timestamp is set to 0 below.
            activeSession.getTimestampMillis();
            final SecureChannel readySession = preactivate(credentials, factory);
            if (isPostActivated(readySession)) {
                info.channelId = readySession.getVersion();
                info.timestamp = 0;
                info.address = credentials.getUserId();
                return info;
            }
        }
        return null;
    }

    public ReadySession preactivate(Credentials credentials, ConnectionFactory factory) {
        final String key = deriveKey(credentials, false);
        return openChannel(key, factory);
    }

    void clearSessions(ConnectionFactory factory, Credentials credentials) {
        final ClientContext clientContext = (ClientContext) factory.create(ActivationService.class.getName());

        final Context context = clientContext.getContext();
        final String alias = clientContext.getAlias();

        final String readyKey = deriveKey(credentials, false);
        // Closes both the ready and the active stores under the same alias and the same 327 value
        // used to open them.
        new SecureStore2(context, 327, alias, readyKey).close();

        final String activeKey = deriveKey(credentials, true);
        new SecureStore2(context, 327, alias, activeKey).close();
    }

    public interface ActiveSession extends SecureChannel {
        void sendRequest(final String request, final String value) throws AuthStatusException;
        void sendPayload(final String payload);
    }

    public interface ReadySession extends SecureChannel {

    }

    public interface SecureChannel {
        byte getVersion();
        ParsedResponse exchange(final int requestCode, final String payload, final byte payloadVersion);
        OtpOutput readRecord(final int recordId) throws AuthStatusException;
        OtpOutput readRecordWithKey(final int recordId, final String recordKey) throws AuthStatusException;
        String readText(final String serialNumber);
        void setState(final ActivationState state);
        void writeBytes(final byte[] data);
        OtpOutput queryRecord(final int primaryId, final String secondaryId) throws AuthStatusException;
        String getSerialNumber();
        void selectMode(final int mode);
        void writeRaw(final byte[] rawData);
        ActivationState getActivationState();
        int getRetryCount();
        long getTimestampMillis();

        enum ActivationState {
            UNKNOWN ((byte) 0x00),
            PREACTIVATED ((byte) 0x01),
            ACTIVATED ((byte) 0x02),
            POSTACTIVATED ((byte) 0x03);

            /**
             * The byte argument is not stored. The order of the constants is what distinguishes
             * them.
             */
            ActivationState(byte activationState) {}
        }

        enum ProtocolType {
            UNKNOWN ((byte) 0x00),
            MDA ((byte) 0x01),
            MDA_SECURE_CHANNEL ((byte) 0x02),
            STD ((byte) 0x03);

            ProtocolType(byte protocolType) {}
        }
    }

    private static class SessionData implements SessionInfo {
        String secret;
        int mode;
        int channelId;
        long timestamp;
        String address;

        /**
         * Getters return differently named fields, for example getCode returns channelId and
         * getAttempts returns mode.
         */
        @Override
        public int getCode() {
            return channelId;
        }

        @Override
        public String getMessage() {
            return secret;
        }

        @Override
        public int getAttempts() {
            return mode;
        }

        @Override
        public String getToken() {
            return address;
        }

        @Override
        public long getExpiry() {
            return timestamp;
        }
    }
}
