package app.payload;

import android.app.Activity;

import app.resources.R;

/**
 * Shows the fingerprint prompt and forwards its outcome to a {@link FingerprintCallback}.
 */
class FingerprintPrompt {
    private Activity activity;
    private FingerprintCallback callback;

    private String descriptionText;
    private String failedText;
    private String cancelText;
    private String fallbackText;

    FingerprintPrompt(Activity activity, FingerprintCallback callback) {
        this.activity = activity;
        this.callback = callback;

        descriptionText = activity.getString(R.string.orch_fingerprint_description);
        failedText = activity.getString(R.string.orch_fingerprint_failed);
        cancelText = activity.getString(R.string.orch_fingerprint_btn_cancel);
        fallbackText = activity.getString(R.string.orch_fingerprint_btn_fallback);
    }

    /**
     * Returns false rather than throwing when the fingerprint check raises ObnezaException.
     */
    boolean isFingerprintUsable() {
        boolean isUsable = false;
        try {
            if (FingerprintAuth.isFingerprintSupported(activity) && FingerprintAuth.hasEnrolledFingerprints(activity)) {
                isUsable = true;
            }
        } catch (ObnezaException e) {}

        return isUsable;
    }

    void show() {
        try {
            // Each text resource feeds a builder slot in a fixed order. Changing the order changes
            // what the dialog shows.
            SessionConfig.SessionConfigBuilder builder = new SessionConfig.SessionConfigBuilder(activity);

            builder.setTitle(descriptionText);
            builder.setSubtitle(failedText);
            builder.setMessage(cancelText);
            builder.setButtonText(fallbackText);
            builder.setIconName(CryptoResult.fingerprintIconName());
            // An exception thrown while building or starting authentication is reported as
            // onError. The prompt is never shown in that case.
            builder.setSecure(true);

            FingerprintAuth.authenticate(new FingerprintListener(), activity, builder.build());
        } catch (ObnezaException e) {
            callback.onError();
        }
    }

    void cancel() {
        FingerprintAuth.cancelAuthentication();
    }

    /**
     * Maps listener events onto the callback: a cancel gives failed and a warning gives help.
     * Presenters depend on this mapping.
     */
    private class FingerprintListener implements FingerprintAuthListener {

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            callback.onError();
        }

        @Override
        public void onCancel() {
            callback.onFailed();
        }

        @Override
        public void onWarning(int warningCode, String warningMessage) {
            callback.onHelp();
        }

        @Override
        public void onFallback() {
            callback.onFallback();
        }
    }

    interface FingerprintCallback {
        void onHelp();
        void onError();
        void onSuccess();
        void onFailed();
        void onFallback();
    }
}
