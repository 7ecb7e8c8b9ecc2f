package app.payload;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Adapts a request payload to the session interface and turns ClientException into AuthException
 * with the same code and cause.
 */
class ConfigApplier implements SessionFactory3.Session {
    ConfigApplier(app.analytics.events.RequestPayload payload) {
        this.requestPayload = payload;
    }

    @Override
    public String getToken() throws AuthException {
        try {
            return requestPayload.buildPayload();
        } catch (app.analytics.events.ClientException e) {
            AuthException ex = new AuthException(e.getErrorCode(), e.getCause());
            throw ex;
        }
    }

    @Override
    public void setLocation(double lat, double lng) throws AuthException {
        try {
            requestPayload.setLocation(lat, lng);
        } catch (app.analytics.events.ClientException e) {
            AuthException ex = new AuthException(e.getErrorCode(), e.getCause());
            throw ex;
        }
    }

    @Override
    public void setParameters(HashMap<SecurityCheck, Object> parameters) throws AuthException {
        // Both checks run before the loop, so a null map or payload fails before any entry is
        // applied.
        Preconditions.requireNonNull(parameters, StringDecoder.parametersNullMessage());
        Preconditions.requireNonNull(requestPayload, StringDecoder.payloadNullMessage());
        Set<Entry<SecurityCheck, Object>> entries = parameters.entrySet();
        for (Entry<SecurityCheck, Object> entry : entries) {
            applyEntry(entry, requestPayload);
        }
    }

    @Override
    public void setFlag(boolean restricted) {
        requestPayload.setRestricted(restricted);
    }

    /**
     * Values are cast to the type each key expects; a wrong type throws ClassCastException, which
     * is not converted to AuthException.
     */
    private void applyEntry(Entry<SecurityCheck, Object> entry, app.analytics.events.RequestPayload payload) throws AuthException {
        try {
            SecurityCheck key = entry.getKey();
            switch (key) {
                // Keys are mapped to payload setters that carry different names; the mapping is
                // positional and must be kept exactly as is.
                case passwordProtected:
                    payload.setFirstRun((Boolean)entry.getValue());
                    break;
                case passwordEntropy:
                    // The entropy value comes from the pair's error value together with its code.
                    SessionCallback.StatusPair pair = (SessionCallback.StatusPair)entry.getValue();
                    payload.setEntropy(pair.getError().getCharset(), pair.getCode());
                    break;
                case biometryProtected:
                    payload.setSubscribed((Boolean)entry.getValue());
                    break;
                case deviceRooted:
                    payload.setInterstitialEnabled((Boolean)entry.getValue());
                    break;
                case raspProtected:
                    payload.setNativeEnabled((Boolean)entry.getValue());
                    break;
                case untrustedKeyboard:
                    payload.setRewardedEnabled((Boolean)entry.getValue());
                    break;
                case untrustedScreenReaders:
                    payload.setAppOpenEnabled((Boolean)entry.getValue());
                    break;
                case hookingFrameworks:
                    payload.setHasConsentForm((Boolean)entry.getValue());
                    break;
                case nativeCodeHooks:
                    payload.setConsentFormRequired((Boolean)entry.getValue());
                    break;
                case debuggerAttached:
                    payload.setConsentFormShown((Boolean)entry.getValue());
                    break;
                case applicationRepackaged:
                    payload.setApplicationRepackaged((Boolean)entry.getValue());
                    break;
                case screenshotDetected:
                    payload.setScreenshotDetected((Boolean)entry.getValue());
                    break;
                case libraryInjectionDetected:
                    payload.setLibraryInjectionDetected((Boolean)entry.getValue());
                    break;
                case applicationData:
                    String jsonData = (String)entry.getValue();
                    payload.setExtraJson(jsonData);
                    break;
                case applicationReleaseDate:
                    long dateOfCompilation = (Long) entry.getValue();
                    payload.setLastUpdateTime(dateOfCompilation);
                    break;
                case rootingProbability:
                    int screenWidth = (Integer)entry.getValue();
                    payload.setScreenWidth(screenWidth);
                    break;
                case protectionType:
                    int screenHeight = (Integer)entry.getValue();
                    payload.setScreenHeight(screenHeight);
                    break;
                // Unknown keys are ignored and raise no error.
                default:
                    break;
            }
        } catch (app.analytics.events.ClientException e) {
            AuthException ex = new AuthException(e.getErrorCode(), e.getCause());
            throw ex;
        }
    }

    private final app.analytics.events.RequestPayload requestPayload;
}
