package app.payload;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import app.analytics.events.ClientException;
import app.analytics.events.RequestPayload;
import app.analytics.events.ResultListener;

/**
 * The device-data engine that ClientApiAdapter drives: initialize starts one DeviceInfoCollector
 * run over a fresh ClientConfig, with the Bluetooth (requestBluetoothData) and Wi-Fi
 * (requestWifiData) requests and the timeout set before it; fetchDevice hands the collected data
 * to the payload a command carries.
 */
class SecurityBridge {
    private final TimeoutSettings timeoutSettings = new TimeoutSettings();
    /**
     * The device data of the last collection, shared by every bridge: DeviceDataCalculator's client
     * reads what the SDK manager's client collected.
     */
    private static ClientConfig config = new ClientConfig();
    private DeviceInfoCollector collector;

    void initialize(Context context, ResultListener listener) throws ClientException {
        ArgumentValidator.checkRequiredArgs(context, listener);
        release();
        config = new ClientConfig();
        collector = new DeviceInfoCollector(context);
        try {
            collector.collect(config, timeoutSettings, listener);
        } catch (RejectedExecutionException e) {
            // The collector's worker reported and shut its executor down before the timeout task
            // was scheduled: the collection is over.
        }
    }

    void setTimeout(long timeoutMs) throws ClientException {
        timeoutSettings.setTimeout(timeoutMs);
    }

    /**
     * Asks the next collection for Bluetooth data (DeviceInfoCollector reads it from
     * isBluetoothRequested).
     */
    void requestBluetoothData() {
        timeoutSettings.setBluetoothRequested(true);
    }

    /**
     * Asks the next collection for Wi-Fi data (DeviceInfoCollector reads it from isWifiRequested).
     */
    void requestWifiData() {
        timeoutSettings.setWifiRequested(true);
    }

    void clearDataRequests() {
        timeoutSettings.setBluetoothRequested(false);
        timeoutSettings.setWifiRequested(false);
    }

    void release() {
        if (collector != null) {
            collector.stop();
            collector = null;
        }
    }

    RequestPayload fetchDevice(String name, String label) throws ClientException {
        ArgumentValidator.checkNameAndLabel(name, label);
        try {
            JSONObject data = deviceData();
            data.put("name", name);
            data.put("label", label);
            return new RequestPayload(data);
        } catch (JSONException e) {
            throw new ClientException(-5500, e);
        }
    }

    /**
     * The value at index of the list, checked by ArgumentValidator.checkListEntry (source: ten
     * letters or digits, index 0..99, a list that is not empty); an index past the list's end
     * gives -5502.
     */
    String selectValue(List<String> values, String source, int index) throws ClientException {
        ArgumentValidator.checkListEntry(values, source, index);
        if (index >= values.size()) {
            throw new ClientException(-5502);
        }
        return values.get(index);
    }

    private JSONObject deviceData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("lastUpdate", config.getLastUpdate());
        data.put("localeCode", config.getLocaleCode());
        data.put("region", config.getRegion());
        data.put("manufacturer", config.getManufacturer());
        data.put("serialNumber", config.getSerialNumber());
        data.put("networkType", config.getNetworkType());
        data.put("brand", config.getBrand());
        data.put("fingerprintHash", config.getFingerprintHash());
        data.put("bootloader", config.getBootloader());
        data.put("deviceName", config.getDeviceName());
        data.put("deviceId", config.getDeviceId());
        data.put("osVersion", config.getOsVersion());
        data.put("model", config.getModel());
        data.put("userName", config.getUserName());
        data.put("enabled", config.isEnabled());
        data.put("verified", config.isVerified());
        data.put("active", config.getActive());
        data.put("trusted", config.isTrusted());
        data.put("vpnActive", config.isVpnActive());
        data.put("emulator", config.isEmulator());
        data.put("adbEnabled", config.isAdbEnabled());
        data.put("tampered", config.isTampered());
        data.put("screenLocked", config.isScreenLocked());
        data.put("rootDetected", config.isRootDetected());
        data.put("rooted", config.getRooted());
        data.put("allowedHosts", new JSONArray(config.getAllowedHosts()));
        data.put("trustedHosts", new JSONArray(config.getTrustedHosts()));
        data.put("deniedHosts", new JSONArray(config.getDeniedHosts()));
        data.put("blockedHosts", new JSONArray(config.getBlockedHosts()));
        return data;
    }
}
