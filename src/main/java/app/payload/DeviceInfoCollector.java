package app.payload;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.analytics.events.ClientException;
import app.analytics.events.ErrorCode;
import app.analytics.events.ResultListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Gathers device, telephony, Wi-Fi and Bluetooth details into a ClientConfig and reports through a
 * ResultListener. Work runs on a two-thread scheduled executor that is shut down on success, on
 * failure or by stop().
 */
public class DeviceInfoCollector {
    private Context context;
    private ScheduledExecutorService executor;
    private ResultListener listener;

    private boolean wifiEnabled, bluetoothEnabled;
    private boolean collected;

    private WifiHelper wifiCollector;
    private BluetoothHelper bluetoothCollector;

    /**
     * Throws ClientException with code -5528 when context is null. The executor is created here,
     * so each instance can run only one collection: after shutdown it takes no new tasks.
     */
    public DeviceInfoCollector(final Context context) throws ClientException {
        ArgumentValidator.checkNotNull(context, -5528);
        this.executor = Executors.newScheduledThreadPool(2);
        this.collected = false;
        this.context = context;
    }

    private String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private void collectBluetooth(final ClientConfig config) throws ClientException {
        // The scanning path needs API 18 or later. Older devices report
        // BLUETOOTH_INFORMATION_NOT_SUPPORTED and leave the config unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (bluetoothCollector != null && bluetoothCollector.isBluetoothEnabled()) {
                config.addAllowedHosts(bluetoothCollector.getBondedDevices());
                config.addTrustedHosts(bluetoothCollector.getPairedDevices());
                config.addDeniedHosts(bluetoothCollector.getNearbyDevices());
            }
        } else {
            listener.onResult(ErrorCode.BLUETOOTH_INFORMATION_NOT_SUPPORTED);
        }
    }

    private void startBluetooth(final ClientConfig config, final ResultListener listener) throws ClientException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startBluetoothCollector(config, listener);
            scanBluetooth();
        }
    }

    /**
     * Runs when the timeout fires. The flag read from isBluetoothRequested() gates the Bluetooth
     * read and the one from isWifiRequested() gates the Wi-Fi read, the same pairing that
     * collectWithListener uses to start them.
     */
    private void collectAll(final ClientConfig config, final TimeoutSettings timeoutSettings) throws ClientException {
        if (bluetoothEnabled) {
            collectBluetooth(config);
        }
        if (wifiEnabled) {
            collectWifi(config);
        }
    }

    private String getManufacturerAndDevice() {
        return Build.MANUFACTURER + Build.DEVICE;
    }

    private void collectWifi(final ClientConfig config) throws ClientException {
        if (wifiCollector != null && wifiCollector.isWifiEnabled()) {
            config.addBlockedHosts(wifiCollector.listEntries());

            // Throws -5526 if collect() has not yet set a listener, before any permission result
            // is reported.
            ArgumentValidator.checkNotNull(listener, -5526);
            if (ArgumentValidator.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                if (ArgumentValidator.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    config.setUserName(wifiCollector.getCurrentId());
                }
            } else {
                listener.onResult(ErrorCode.WIFI_PERMISSION_NOT_GRANTED);
            }
        }
    }

    /**
     * Copies both timeout flags into the config first, so they are recorded even if starting a
     * collector throws.
     */
    private void collectWithListener(final ClientConfig config, final TimeoutSettings timeoutSettings, final ResultListener listener) throws ClientException {
        config.setEnabled(timeoutSettings.isBluetoothRequested());
        config.setVerified(timeoutSettings.isWifiRequested());

        if (bluetoothEnabled) {
            startBluetooth(config, listener);
        }

        if (wifiEnabled) {
            startWifiCollector(config, listener);
        }
    }

    /**
     * collected is cleared at the start and set only after every setter returns. If any step
     * throws, the timeout task sees false and reports -5533.
     */
    private void collectDeviceInfo(final ClientConfig config) {
        collected = false;

        config.setLastUpdate(getInstallTime());
        config.setLocaleCode(getLocale());

        // hasSim() is called twice and may return null when there is no telephony service. The
        // null check keeps unboxing from throwing.
        if (hasSim() != null && hasSim()) {
            config.setVpnActive(getNetworkConnected());
            config.setSerialNumber(getSimSerial());
            config.setNetworkType(getSimOperator());
        }
        config.setBrand(getModel());
        config.setFingerprintHash(getInputMethod());
        config.setBootloader(getHomeActivityPackage());
        config.setEmulator(hasSimState());
        config.setAdbEnabled(isMultiSim());
        config.setDeviceName(getPackageName());
        config.setDeviceId(getVersionName());
        config.setOsVersion(getSdkVersion());
        config.setModel(getManufacturerAndDevice());
        config.setTampered(getStorageEncrypted());
        config.setScreenLocked(getShowPassword());
        config.setRootDetected(getNfcEnabled());
        config.setRegion(getLocaleName());
        config.setRooted(isRoaming());
        config.setManufacturer(getTimeZoneName());

        collected = true;
    }

    /**
     * Both Wi-Fi permissions are required. Without them this throws -5535 before any collector is
     * created.
     */
    private void startWifi(final ClientConfig config, final ResultListener listener) throws ClientException {
        if (!ArgumentValidator.hasAllPermissions(context, new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE})) {
            throw new ClientException(-5535);
        }
        wifiCollector = new WifiHelper(context);
        wifiCollector.setSession(listener);
        config.setActive(wifiCollector.isWifiEnabled());
    }

    private boolean hasAnyRadio() {
        return bluetoothEnabled || wifiEnabled;
    }

    /**
     * From API 23, scan results need fine location. A missing grant throws -5534 and stops, so the
     * final startScanIfEnabled call is never reached.
     */
    private void scanBluetooth() throws ClientException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lacksFineLocation()) {
                throw new ClientException(-5534);
            } else if (!hasFineLocation()) {
                listener.onResult(ErrorCode.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN);
                return;
            }
        }
        bluetoothCollector.startScanIfEnabled(bluetoothCollector);
    }

    /**
     * Throws -5534 when BLUETOOTH or BLUETOOTH_ADMIN is missing, which aborts collect() before the
     * worker task is submitted.
     */
    private void startBluetoothCollector(final ClientConfig config, final ResultListener listener) throws ClientException {
        if (!ArgumentValidator.hasAllPermissions(context, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})) {
            throw new ClientException(-5534);
        }
        bluetoothCollector = new BluetoothHelper(context);
        bluetoothCollector.setSession(listener);
        config.setTrusted(bluetoothCollector.isBluetoothEnabled());
    }

    private boolean lacksFineLocation() {
        return !ArgumentValidator.hasAllPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    private boolean hasFineLocation() {
        return ArgumentValidator.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Throws -5535 when fine location is not granted, which aborts collect() before any task is
     * scheduled.
     */
    private void scanWifi() throws ClientException {
        if (lacksFineLocation()) {
            throw new ClientException(-5535);
        } else if (hasFineLocation()) {
            this.wifiCollector.syncFrom(wifiCollector);
        } else {
            listener.onResult(ErrorCode.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN);
        }
    }

    private long getInstallTime() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_PERMISSIONS).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e1) {
            listener.onResult(ErrorCode.APPLICATION_INSTALLATION_DATE_NOT_FOUND);
            // -101 is the marker stored as the last-update time when the package lookup fails.
            return -101L;
        }
    }

    private String getLocale() {
        // API 24 added a locale list. Only its first, preferred entry is used.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? this.context.getResources().getConfiguration().getLocales().get(0)
                : this.context.getResources().getConfiguration().locale).toString();
    }

    private Boolean getNetworkConnected() {
        if (ArgumentValidator.hasPermission(this.context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                // Type 0 is ConnectivityManager.TYPE_MOBILE, so this is true only for a connected
                // cellular network. It returns null when there is no active network.
                return networkInfo.isConnected() && networkInfo.getType() == 0;
            }
        } else {
            listener.onResult(ErrorCode.ACCESS_NETWORK_STATE_NOT_GRANTED);
        }
        return null;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getInputMethod() {
        return Settings.Secure.getString(this.context.getContentResolver(), "default_input_method");
    }

    private String getHomeActivityPackage() {
        // Resolves the default HOME activity. If nothing resolves, the chained activityInfo access
        // throws, and the worker reports this as failure -5500.
        return context.getPackageManager().resolveActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }

    /**
     * Returns true for multi-SIM devices. getPhoneCount needs API 23, so older devices return
     * null.
     */
    private Boolean isMultiSim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount() > 1;
        }
        return null;
    }

    private String getSimOperator() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr != null) {
            return mTelephonyMgr.getSimOperatorName();
        }
        return null;
    }

    private Boolean getNfcEnabled() {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = null;
        if (manager != null) {
            adapter = manager.getDefaultAdapter();
        }
        // Null means the device has no NFC, which is kept separate from NFC being off.
        return adapter != null ? adapter.isEnabled() : null;
    }

    private Boolean getStorageEncrypted() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager != null) {
            return devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
        }
        return null;
    }

    private static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    private Boolean getShowPassword() {
        // Null is returned when the setting was never written. Otherwise only a stored value of 1
        // counts as true.
        boolean showPassword = true;
        try {
            showPassword = Settings.System.getInt(context.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
        return showPassword;
    }

    private Boolean isRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.isNetworkRoaming();
        }
        return null;
    }

    private Boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
        }
        return null;
    }

    private String getSimSerial() {
        if (ArgumentValidator.hasPhoneStatePermission(this.context)) {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimSerialNumber();
            }
        } else {
            listener.onResult(ErrorCode.READ_PHONE_STATE_PERMISSION_NOT_GRANTED);
        }
        return null;
    }

    private String getTimeZoneName() {
        TimeZone timezone = Calendar.getInstance().getTimeZone();
        // The short zone name follows current daylight time. For example, a zone in summer time
        // gives its daylight abbreviation.
        return timezone.getDisplayName(timezone.inDaylightTime(new Date(System.currentTimeMillis())), TimeZone.SHORT);
    }

    private Boolean hasSimState() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Note the difference from hasSim: this is false only for SIM_STATE_UNKNOWN, while
            // hasSim is false only for SIM_STATE_ABSENT.
            return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
        }
        return null;
    }

    private String getPackageName() {
        return this.context.getPackageName();
    }

    private String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // A lookup failure shuts the executor down and reports -5500, but collection still
            // goes on with a null version name.
            executor.shutdownNow();
            listener.onFailure(-5500, ex);
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     * Cancels any pending work, including the timeout task, and then signals onReady if collect()
     * has set a listener.
     */
    public void stop() {
        executor.shutdownNow();

        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * The listener is stored before the collectors start because their permission checks report
     * through it. Starting a collector may throw synchronously, and then nothing is scheduled.
     */
    public void collect(final ClientConfig config, final TimeoutSettings timeoutSettings, final ResultListener listener) throws ClientException {
        this.listener = listener;

        this.bluetoothEnabled = timeoutSettings.isBluetoothRequested();
        this.wifiEnabled = timeoutSettings.isWifiRequested();

        collectWithListener(config, timeoutSettings, listener);

        // Fast path: when neither radio is requested, success is reported as soon as device info
        // is gathered, and the executor shuts down so the timeout task never runs.
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    collectDeviceInfo(config);
                    if (!hasAnyRadio()) {
                        listener.onSuccess();
                        executor.shutdownNow();
                    }
                } catch (Exception ex) {
                    executor.shutdownNow();
                    listener.onFailure(-5500, ex);
                }
            }
        });

        // When a radio is requested, success waits for this task after getTimeout() milliseconds.
        // It cancels the worker if it is still running, reads the radio results, and reports based
        // on whether device info was completed.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                future.cancel(true);
                try {
                    if (bluetoothCollector != null) {
                        bluetoothCollector.stopScan();
                    }
                    collectAll(config, timeoutSettings);
                } catch (ClientException ignored) {
                }

                if (collected) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(-5533, null);
                }
            }
        }, timeoutSettings.getTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Order matters: scanWifi uses the collector that startWifi creates.
     */
    private void startWifiCollector(final ClientConfig config, final ResultListener listener) throws ClientException {
        startWifi(config, listener);
        scanWifi();
    }
}
