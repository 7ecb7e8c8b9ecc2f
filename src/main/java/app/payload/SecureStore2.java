/*
 * Stores one password string in a Vault under a key that digestPair derives from a storage alias
 * and the user name. start must run before store, read or exists, which throw RuntimeException
 * otherwise. close closes the vault, calls clear on it and drops the key.
 */
package app.payload;

import android.content.Context;

class SecureStore2
{
	private boolean started = false;
	private String key;
	private Vault storage;
	private static final String storageAlias = StringDecoder.getStorageAlias();

	SecureStore2(Context ctx, int mode, String ctx_str, String user)
	{
		key = SessionFactory.digestPair(storageAlias, user);
        storage = new SessionFactory().createSession(ctx, mode, new DeviceIdSource(ctx, ctx_str), key);
	}

	private void reset()
	{
		started = false;
		storage.clear();
		key = null;
	}

	private void ensureStarted()
	{
		if (!started) throw new RuntimeException(StringDecoder.getNotStartedMessage());
	}
	
	/**
	 * Opens the vault before each session starts.
	 */
	void start()
	{
		storage.open();
		started = true;
	}

	void store(String pass)
	{
		ensureStarted();
		// A null password is ignored, not stored.
		if (pass != null) storage.store(key, pass);
	}

	String read()
	{
		ensureStarted();
		return storage.load(key);
	}

	boolean exists()
	{
		ensureStarted();
		return storage.contains(key);
	}

	void close()
	{
		storage.close();
		reset();
	}
}
