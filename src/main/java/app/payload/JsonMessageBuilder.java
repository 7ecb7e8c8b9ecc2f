package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both builders write three fields under the same keys, and the third value marks the kind of
 * request.
 */
public class JsonMessageBuilder {

	public static String buildActivationJson(String sessionToken, String deviceInfo) {
		try {
			JSONObject json = new JSONObject();
			json.put(StringDecoder.getFirstKey(), sessionToken);
			json.put(StringDecoder.getSecondKey(), deviceInfo);
			json.put(StringDecoder.getThirdKey(), StringDecoder.getActivationValue());
			return json.toString();
		} catch (JSONException e) {
			throw new RuntimeException(StringDecoder.getJsonErrorMessage(), e);
		}
	}

	public static String buildAuthenticationJson(String username, String password) {
		try {
			JSONObject json = new JSONObject();
			json.put(StringDecoder.getFirstKey(), username);
			json.put(StringDecoder.getSecondKey(), password);
			json.put(StringDecoder.getThirdKey(), StringDecoder.getAuthenticationValue());
			return json.toString();
		} catch (JSONException e) {
			throw new RuntimeException(StringDecoder.getJsonErrorMessage(), e);
		}
	}
}
