package app.payload;

import android.content.Context;

import app.auth.flow.step.text.ExtendedStepHandler;
import app.auth.error.AuthCodeException;
import app.credentials.Credentials;

/**
 * Builds a SecureSession and wires in its collaborators.
 */
public class SessionFactory2 {
    public interface SecureSession {
        /**
         * Checks the account and the app id, then asks for a new PIN
         */
        void start() throws AuthCodeException;

        /**
         * Sets the listener for the protocol results
         */
        void setListener(SessionListener listener);

        /**
         * Signs the registration data and reports it to the listener
         */
        void register(Credentials session, String session2, String regKey, String regCode, String appId);

        /**
         * Marks both stored channels as post-activated
         */
        void markPostActivated(String nonce);

        /**
         * Finish the registration protocol
         */
        void finishRegistration(String nonce, String sessionId, String keyInfo, String sessionKey);

        /**
         * Derives the channel keys from both key infos and reports the result
         *
         * @throws AuthException
         * @throws AuthCodeException
         */
        void setupPin(String session, String keyInfo) throws AuthCodeException, AuthException;

        /**
         * Drops the listener
         */
        void reset();

        /**
         * This is to close the session
         */
        void close();
    }

    /**
     * Receives the results of each protocol stage, called in order: start, progress, update,
     * complete.
     */
    public interface SessionListener {
        void onStart(Credentials session, String server);

        void onProgress(Credentials session, String server, String param, String algos);

        void onComplete(Credentials session, String param, String param2, String param3,
                        String param4, String param5, byte pin, byte common, String common3);

        void onUpdate(Credentials session, String optional, String common1, String second);
    }

    /**
     * The factory has to return an AppContextProvider2 for this class name, or the cast throws
     * ClassCastException.
     */
    public static SecureSession createSession(ExtendedStepHandler extendedCallback, ConnectionFactory factory) {
        AppContextProvider2 appContextProvider2 = (AppContextProvider2) factory.create(SessionFactory2.class.getName());
        Context context = appContextProvider2.getContext();
        String deviceId = appContextProvider2.getIdentifier();

        // All four setters below must run before the session is used; start and setupPin
        // dereference these collaborators.
        SecureSession session = new SecureSessionImpl(extendedCallback, factory, context, deviceId);

        ((SecureSessionImpl) session).setNonceSource(ModuleFactory.create(factory));
        ((SecureSessionImpl) session).setEncryptor(SessionOpener.openSession());
        ((SecureSessionImpl) session).setFormatter(ChallengeResponseFactory.create());
        ((SecureSessionImpl) session).setProgressReporter(ServiceLocator.getService());

        // Callers get back the interface type, so the package-private setters stay out of their
        // reach.
        return session;
    }
}
