package app.payload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import lombok.SneakyThrows;

/**
 * This class handles two major operations: 
 * check if the device has fingerprint capabilities and proceed to user
 * authentication using fingerprint technology. 
 */
@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback implements
        FingerprintController {

    /**
     * Single shared instance, created lazily without synchronization, so getInstance is meant to
     * be called from one thread.
     */
    private static FingerprintAuthenticator instance = null;
    private static final String defaultErrorMessage = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.decryptFixedString("2CA33C7D611338459142D1B913FF3760C2C5672284A3");

    private Activity activity;

    private ConfirmationDialog dialogFragment;

    private SessionConfig dialogOptions;

    private FingerprintAuthListener callback;

    private CancellationSignal cancellationSignal;


    // To check if user has canceled the task.
    private boolean userCancelled = false;

    /**
     * True from the start of authenticate until an error, a success or cancel ends the attempt.
     */
    private boolean listening = false;
    
    /**
     * Set by requestFallback so the cancellation it triggers does not also report onCancel.
     */
    private boolean fallbackRequested = false;

    private FingerprintAuthenticator() {}

    /**
     * To get the instance of {@link FingerprintAuthenticator}
     */
    public static FingerprintAuthenticator getInstance() {
        if (instance == null)
            instance = new FingerprintAuthenticator();
        return instance;
    }

    /**
     * Checks if there is a fingerprint sensor available on the device
     * @param context Caller's context
     * @return boolean value, true if fingerprint sensor detected
     * @throws ObnezaException
     */
    @SuppressLint("NewApi")
    public static boolean isHardwareDetected(Context context) throws ObnezaException {
        // Without the fingerprint permission this throws -5208 instead of returning false, so
        // callers must handle the exception.
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            throw new ObnezaException(-5208);
        } else {
            try {
                FingerprintManager fingerprintManager = (FingerprintManager) context
                        .getSystemService(Context.FINGERPRINT_SERVICE);
                // A device without the fingerprint service reports no hardware instead of failing.
                if (fingerprintManager == null) {
                    return false;
                } else {
                    return fingerprintManager.isHardwareDetected();
                }
            } catch (Exception exception) {
                // Any failure while querying the service is reported as -5200 with the cause
                // attached.
                throw new ObnezaException(-5200,
                        exception);
            }
        }
    }

    /**
     * Checks if user has enrolled fingerprint in settings
     * @param context Caller's context
     * @return boolean, true if the user has enrolled at least one fingerprint
     * @throws ObnezaException
     */
    @SuppressLint("NewApi")
    @SneakyThrows
    public static boolean hasEnrolledFingerprints(Context context) {

        try {
            // Enrollment is only queried when hardware is present; a missing permission still
            // surfaces as -5208 from isHardwareDetected.
            boolean hasFprintSensorAndPermission = isHardwareDetected(context);
            if (hasFprintSensorAndPermission) {
                FingerprintManager fingerprintManager = (FingerprintManager) context
                        .getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager == null) {
                    return false;
                } else {
                    return fingerprintManager.hasEnrolledFingerprints();
                }
            } else {
                return false;
            }
        } catch (ObnezaException obnezaException) {
            // Rethrown unchanged so its specific code is not replaced by the generic -5200 below.
            throw obnezaException;
        } catch (Exception e) {
            throw new ObnezaException(-5200, e);
        }
    }

    /**
     * Clears all per-attempt state and cancels any running scan, so a new attempt never sees the
     * previous callback or dialog.
     */
    private void reset() {
        listening = false;
        cancelSignal();
        userCancelled = false;
        fallbackRequested = false;
        dialogFragment = null;
        dialogOptions = null;
        callback = null;
        activity = null;
    }

    private void cancelSignal(){
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
        }
        // The signal is dropped even when already cancelled, since a cancelled signal cannot be
        // reused.
        cancellationSignal = null;
    }

    /**
     * To start listening for successful authentication through fingerprint
     * @param callback {@link FingerprintAuthListener} 
     *            to provide implementation as success,warning, error and cancel options through
     *            which output/response are sent to authenticator initiator
     * @param activity to which the dialog box will be attached
     */
    @Override
    public void authenticate(FingerprintAuthListener callback, Activity activity) {
        authenticate(callback, activity, null);
    }

    /**
     * To start listening for successful authentication through fingerprint
     * @param callback {@link FingerprintAuthListener}
     *            to provide implementation as success,warning, error and cancel options through
     *            which output/response are sent to authenticator initiator
     * @param activity to which the dialog box will be attached
     * @param sessionConfig {@link SessionConfig}
     */
    @Override
    @SuppressLint("NewApi")
    public void authenticate(FingerprintAuthListener callback, Activity activity, SessionConfig sessionConfig) {
        // Any attempt still running is cancelled first; its error callback then finds a null
        // callback and is ignored.
        reset();
        this.activity = activity;
        this.callback = callback;
        // The dialog is shown only when a session config is given; without it, feedback goes to
        // the callback alone.
        if (sessionConfig != null) {
            dialogFragment = new ConfirmationDialog(this, sessionConfig);
            dialogOptions = sessionConfig;
        }

        listening = true;
        cancellationSignal = new CancellationSignal();

        FingerprintManager fingerprintManager = (FingerprintManager) activity
                .getSystemService(Context.FINGERPRINT_SERVICE);
        // No crypto object, flags 0, no handler: results arrive on this object through the main
        // looper.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        if (dialogFragment != null) {
            dialogFragment.show(activity.getFragmentManager(), "fingerprintFragment");
        }
    }

    /**
     * To stop listening for fingerprint authentication
     */
    @Override
    public void cancel() {
        if (cancellationSignal != null) {
            // Marks the coming cancellation error as user-initiated so it maps to onCancel instead
            // of onError.
            userCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        dismissDialog();
        listening = false;
    }

    @Override
    public void requestFallback() {
        // The callback is told the attempt is complete; the scan itself keeps running unless
        // cancelled separately.
        fallbackRequested = true;
        dismissDialog();
        callback.onFallback();
    }

    @Override
    public boolean isListening() {
        return listening;
    }
    
    @Override
    public void dismissDialog(){
        // Dismissing on a destroyed activity is skipped; in that case the dialog reference is
        // kept.
        if(dialogFragment != null && !activity.isDestroyed()) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        dismissDialog();
        listening = false;
        // Errors arriving after reset, such as from a superseded attempt, are dropped.
        if( callback == null ) return;
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                callback.onError(-5211, errString.toString());
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                callback.onError(-5215, errString.toString());
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                // Cancellation by this class reports onCancel unless a fallback was requested; a
                // system cancellation is an error.
                if(userCancelled) {
                    if(!fallbackRequested)
                        callback.onCancel();
                }else {
                    callback.onError(-5211,
                            errString.toString());
                }
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                callback.onError(-5212, errString.toString());
                break;
            // The user's cancel is handled as a cancel, not an error.
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                callback.onCancel();
                break;
            default:
                callback.onError(-5211, errString.toString());
                break;
        }
        // Every error ends the attempt, so all state is cleared after the callback runs.
        reset();
    }
    
    @Override
    public void onAuthenticationFailed() {
        // With a config the subtitle doubles as the retry message; otherwise a built-in default is
        // used.
        String errorMessage = dialogOptions==null? defaultErrorMessage : dialogOptions.getSubtitle();
        if(dialogFragment != null)
            dialogFragment.showMessage(errorMessage);
        // A failed match is only a warning: the scan keeps listening for another try.
        callback.onWarning(-5214, errorMessage);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if(dialogFragment != null)
            dialogFragment.showMessage(helpString.toString());
        callback.onWarning(-5213, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        dismissDialog();
        listening = false;
        // Success is reported, then state is reset.
        callback.onSuccess();
        reset();
    }

}
