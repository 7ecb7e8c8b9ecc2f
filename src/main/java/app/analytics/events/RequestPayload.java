package app.analytics.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.payload.ArgumentValidator;

/**
 * The values one command carries: the collected device data (a JSON object, see SecurityBridge)
 * and the settings the session adds. Each setter checks its value with ArgumentValidator;
 * buildPayload gives them all as one JSON text.
 */
public class RequestPayload {
    private final JSONObject deviceData;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public RequestPayload(JSONObject deviceData) {
        this.deviceData = deviceData;
    }

    public String buildPayload() throws ClientException {
        try {
            JSONObject payload = new JSONObject();
            payload.put("device", deviceData);
            for (Map.Entry<String, Object> value : values.entrySet()) {
                payload.put(value.getKey(), value.getValue());
            }
            return payload.toString();
        } catch (JSONException e) {
            throw new ClientException(-5500, e);
        }
    }

    public void setLocation(double latitude, double longitude) throws ClientException {
        ArgumentValidator.checkCoordinates(latitude, longitude);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
    }

    public void setRestricted(boolean restricted) {
        values.put("restricted", restricted);
    }

    public void setEntropy(CharsetType charset, int length) throws ClientException {
        ArgumentValidator.checkNotNullPositive(charset, length);
        values.put("charset", charset.name());
        values.put("length", length);
    }

    public void setFirstRun(Boolean value) {
        values.put("firstRun", value);
    }

    public void setSubscribed(Boolean value) {
        values.put("subscribed", value);
    }

    public void setInterstitialEnabled(Boolean value) {
        values.put("interstitialEnabled", value);
    }

    public void setNativeEnabled(Boolean value) {
        values.put("nativeEnabled", value);
    }

    public void setRewardedEnabled(Boolean value) {
        values.put("rewardedEnabled", value);
    }

    public void setAppOpenEnabled(Boolean value) {
        values.put("appOpenEnabled", value);
    }

    public void setHasConsentForm(Boolean value) {
        values.put("hasConsentForm", value);
    }

    public void setConsentFormRequired(Boolean value) {
        values.put("consentFormRequired", value);
    }

    public void setConsentFormShown(Boolean value) {
        values.put("consentFormShown", value);
    }

    public void setApplicationRepackaged(Boolean value) {
        values.put("applicationRepackaged", value);
    }

    public void setScreenshotDetected(Boolean value) {
        values.put("screenshotDetected", value);
    }

    public void setLibraryInjectionDetected(Boolean value) {
        values.put("libraryInjectionDetected", value);
    }

    public void setExtraJson(String json) throws ClientException {
        ArgumentValidator.checkCode(json);
        values.put("extraJson", json);
    }

    public void setLastUpdateTime(long time) throws ClientException {
        ArgumentValidator.checkPositiveLong(time);
        values.put("lastUpdateTime", time);
    }

    public void setScreenWidth(int percentage) throws ClientException {
        ArgumentValidator.checkPercentage(percentage);
        values.put("screenWidth", percentage);
    }

    public void setScreenHeight(int value) throws ClientException {
        ArgumentValidator.checkNonNegative(value);
        values.put("screenHeight", value);
    }
}
