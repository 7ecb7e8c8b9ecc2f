/*
 * Keeps one device-binding string encrypted in a private SharedPreferences file under a fixed
 * preference name. saveBinding and loadBinding go through storeValue and loadValue. Each of those
 * derives a key from the device id with kdfDerive on every call, then encrypts or decrypts with
 * CryptoUtils and reports failures as CodedException.
 */
package app.payload;

import android.content.Context;
import android.content.SharedPreferences;
import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

class DeviceBindingStore
{
	private final Context context;
	private final String deviceSecret;
	private final byte[] keyMaterial = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	DeviceBindingStore(Context context, final String deviceId)
	{
		this.context = context;
		this.deviceSecret = deviceId;
	}

	private void storeValue(final String key, final String val) throws CodedException
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("DorsaDex_DeviceBinding", Context.MODE_PRIVATE);
			// Writes only when val is non-null and no entry exists yet, so the first saved binding
			// stays and later saves are skipped without error. Exceptions thrown in this block are
			// wrapped with code -4408.
			if (val != null)
			{
				if (prefs.getString(key, null) == null)
				{
					Result result = CryptoUtils.encryptWithParams((byte) 3, (byte) 4, deriveKey(deviceSecret), keyMaterial, val.getBytes());
					if (result.getCode() != 0)
					{
						throw new CodedException(result.getCode());
					}

					// The ciphertext is stored as hex text.
					prefs.edit().putString(key, CryptoUtils.bytesToHex(result.getData())).apply();
				}
			}
		}
		catch (Exception e)
		{
			throw new CodedException(-4408, e);
		}
	}

	private String loadValue(final String key) throws CodedException
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("DorsaDex_DeviceBinding", Context.MODE_PRIVATE);
			String enc = prefs.getString(key, null);
			// A missing entry yields null rather than an error. Exceptions thrown in this block
			// are wrapped with code -4407.
			if (enc == null)
			{
				return null;
			}

			Result result = CryptoUtils.decryptWithParams((byte) 3, (byte) 4, deriveKey(deviceSecret), keyMaterial, CryptoUtils.hexToBytes(enc));
			if (result.getCode() != 0)
			{
				throw new CodedException(result.getCode());
			}

			return new String(result.getData());
		}
		catch (Exception e)
		{
			throw new CodedException(-4407, e);
		}
	}

	private byte[] deriveKey(final String input) throws CodedException
	{
		// A null device id is treated as an empty string. getBytes uses the platform default
		// charset, so the key depends on it.
		String value = input != null ? input : "";
		// The fixed arguments 1000 and 32 must match between saving and loading, or a stored value
		// no longer decrypts.
		Result result = CryptoUtils.kdfDerive((byte) 3, value.getBytes(), keyMaterial, 1000, 32);
		if (result.getCode() != 0)
		{
			throw new CodedException(result.getCode());
		}
		
		return result.getData();
	}

	String loadBinding() throws CodedException
	{
		return loadValue("Jj61U8yBQiwrifsukk9qgw");
	}

	void saveBinding(final String val) throws CodedException
	{
		storeValue("Jj61U8yBQiwrifsukk9qgw", val);
	}
}
