package app.payload;

import android.content.Context;

import java.util.Locale;

// Implementation of the Vault interface backed by a SecureStorage.
class SecureStore implements Vault {

    /**
     * Lifecycle: construct, open() before any store, contains or load, then close() to delete or
     * clear() to drop references.
     */
    private int securityLevel;
    private Context context;
    private DeviceIdSource policy = null;

    private String keyId = null;

    // The opened storage.
    private SecureStorage session = null;
    private boolean initialized = false;

    /**
     * Constructor for the {@link SecureStore}.
     *
     * @param context
     *            The Context
     * @param key
     *            The {@link DeviceIdSource} providing the storage passwords.
     * @param level
     *            The security level passed to the storage.
     * @param name
     *            The name of the storage
     */
    SecureStore(final Context context, final int level, final DeviceIdSource key, final String name) {
        Preconditions.requireNonNull(context, StringDecoder.contextArgumentMessage());
        this.context = context;
        Preconditions.requireNonNull(key, StringDecoder.generatorArgumentMessage());
        this.policy = key;
        // The level must be positive and the name must be a non-empty token, otherwise
        // construction fails.
        Preconditions.requirePositive(level);
        this.securityLevel = level;
        Preconditions.requireNonEmptyToken(name);
        this.keyId = name;
    }

    @Override
    public void store(final String key, final String data) {
        checkInitialized();
        // put data into the storage and then save it
        try {
            session.put(key, data);
        } catch (final ErrorCodeException e) {
            SecureStore.throwMapped(e, StringDecoder.putOperationName());
        }
        try {
            this.session.save(this.policy.getDeviceId(), this.securityLevel, this.context);
        } catch (final ErrorCodeException e) {
            SecureStore.throwMapped(e, StringDecoder.saveOperationName());
        }
    }

    @Override
    public boolean contains(final String key) {
        checkInitialized();
        try {
            return this.session.contains(key);
        } catch (final ErrorCodeException e) {
            // throwMapped always throws, so these return values are only there to satisfy the
            // compiler.
            SecureStore.throwMapped(e, StringDecoder.containsOperationName());
            return false;
        }
    }

    @Override
    public String load(final String key) {
        checkInitialized();
        try {
            return this.session.get(key);
        } catch (final ErrorCodeException e) {
            SecureStore.throwMapped(e, StringDecoder.getOperationName());
            return null;
        }
    }

    @Override
    public void open() {
        // Obtain the password for the storage
        String storeKey = this.policy.getDeviceId();
        try {
            this.session = SecureStorage.open(this.keyId, storeKey, this.securityLevel, this.context);
        } catch (final ErrorCodeException exc) {
            // Open with the fallback password, then save again under the current one.
            try {
                storeKey = this.policy.getDeviceIdAgain();
                this.session = SecureStorage.open(this.keyId, storeKey, this.securityLevel, this.context);
                final String newKey = this.policy.getDeviceId();
                this.session.save(newKey, this.securityLevel, this.context);
            } catch (final ErrorCodeException e2) {
                SecureStore.throwMapped(exc, StringDecoder.openOperationName());
            }
        }
        // Also reached when the fallback succeeds; initialized is set only if one of the two opens
        // succeeded.
        this.initialized = true;
    }

    @Override
    public void clear() {
        this.policy = null;
        this.keyId = null;
        this.session = null;
        this.initialized = false;
        this.context = null;
    }

    @Override
    public void close() {
        // Fails after clear(), because clear() nulls both the context and the name.
        Preconditions.requireNonNull(this.context, StringDecoder.closeContextArgumentMessage());
        Preconditions.requireNonEmptyToken(this.keyId);

        try {
            // deletes the storage.
            SecureStorage.deleteStore(this.keyId, this.context);
        } catch (final ErrorCodeException e) {
            SecureStore.throwMapped(e, StringDecoder.deleteOperationName());
        }
        clear();
    }

    /**
     * Throws an appropriate unchecked exception for the {@link ErrorCodeException} specified in parameter.
     *
     * @param e
     *            The {@link ErrorCodeException}.
     * @param methodName
     *            the name of the method that threw the {@link ErrorCodeException}.
     * @throws RuntimeException
     *             always thrown with a description of the {@link ErrorCodeException} and the name of the method that
     *             threw it.
     */
    private static void throwMapped(final ErrorCodeException e, final String methodName) throws RuntimeException {
        // Some codes map to NullPointerException with no cause attached; every other code becomes
        // RuntimeException with the original as cause. Each message carries the operation name and
        // the numeric code.
        switch (e.getErrorCode()) {
            case -4316: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4316(), methodName, e.getErrorCode()), e);
            }
            case -4315: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4315(), methodName, e.getErrorCode()), e);
            }
            case -4314: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4314(), methodName, e.getErrorCode()), e);
            }
            case -4312: {
                throw new NullPointerException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4312(), methodName, e.getErrorCode()));
            }
            case -4311: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4311(), methodName, e.getErrorCode()), e);
            }
            case -4310: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4310(), methodName, e.getErrorCode()), e);
            }
            case -4309: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4309(), methodName, e.getErrorCode()), e);
            }
            case -4308: {
                throw new NullPointerException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4308(), methodName, e.getErrorCode()));
            }
            case -4307: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4307(), methodName, e.getErrorCode()), e);
            }
            case -4306: {
                throw new NullPointerException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4306(), methodName, e.getErrorCode()));
            }
            case -4305: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4305(), methodName, e.getErrorCode()), e);
            }
            case -4304: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4304(), methodName, e.getErrorCode()), e);
            }
            case -4303: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4303(), methodName, e.getErrorCode()), e);
            }
            case -4302: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4302(), methodName, e.getErrorCode()), e);
            }
            case -4301: {
                throw new NullPointerException(String.format(Locale.ENGLISH, StringDecoder.errorFormat4301(), methodName, e.getErrorCode()));
            }
            default: {
                throw new RuntimeException(String.format(Locale.ENGLISH, StringDecoder.unknownErrorFormat(), methodName, e.getErrorCode()), e);
            }
        }
    }

    /**
     * Checks if the Store is initialized, throwing a {@link RuntimeException} if it is not initialized.
     *
     * @throws RuntimeException
     *             if the storage is not initialized.
     */
    private void checkInitialized() throws RuntimeException {
        if (!this.initialized) {
            throw new RuntimeException(StringDecoder.notInitializedMessage());
        }
    }
}
