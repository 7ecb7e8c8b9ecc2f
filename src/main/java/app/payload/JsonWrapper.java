package app.payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps JSONObject so that every JSONException becomes an unchecked RuntimeException carrying the
 * key involved.
 */
public class JsonWrapper {
	private JSONObject json;

	public JsonWrapper() {
		json = new JSONObject();
	}

	/**
	 * Text that does not parse as a JSON object fails at construction, never later.
	 */
	public JsonWrapper(String jsonText) {
		try {
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			throw new RuntimeException(StringDecoder.invalidJsonMessage(), e);
		}
	}

	private String buildPutMessage(String key, Object value) {
		return StringDecoder.putFailurePrefix() + key + StringDecoder.putFailureSeparator() + value + StringDecoder.putFailureSuffix();
	}

	private String buildGetMessage(String key) {
		return StringDecoder.missingKeyPrefix() + key;
	}

	public String toJsonString() {
		return json.toString();
	}

	/**
	 * A missing key or a value of the wrong type throws instead of returning a default.
	 */
	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(buildGetMessage(key), e);
		}
	}

	public void putInt(String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(buildPutMessage(key, value), e);
		}
	}

	/**
	 * The message includes the value through string concatenation, so a null value shows as
	 * "null".
	 */
	public void putValue(String key, Object obj) {
		try {
			json.put(key, obj);
		} catch (JSONException e) {
			throw new RuntimeException(buildPutMessage(key, obj), e);
		}
	}

	public void putString(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(buildPutMessage(key, value), e);
		}
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new RuntimeException(buildGetMessage(key), e);
		}
	}

	public JSONArray getArray(String key) {
		try {
			return json.getJSONArray(key);
		} catch (JSONException e) {
			throw new RuntimeException(buildGetMessage(key), e);
		}
	}
}
