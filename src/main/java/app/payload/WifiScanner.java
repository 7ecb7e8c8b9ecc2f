package app.payload;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects nearby Wi-Fi BSSIDs and reports the connected one.
 */
public class WifiScanner {

    private Context context;
    private WifiManager wifiManager;

    private final List<String> scannedBssids = new ArrayList<>();

    public WifiScanner(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The receiver is registered here and never unregistered, so it lives as long as the given
        // context.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Cleared before the permission check, so without ACCESS_WIFI_STATE the list stays
                // empty after each broadcast.
                scannedBssids.clear();

                if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Runtime failures from getScanResults are swallowed; the list then stays
                        // empty.
                        collectBssids(wifiManager.getScanResults());
                    } catch (RuntimeException e) {
                    }
                }

            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private void collectBssids(List<ScanResult> scanResultList) {
        if (scanResultList != null) {
            for (ScanResult scan : scanResultList) {
                scannedBssids.add(scan.BSSID);
            }
        }
    }

    /**
     * Before API 23 (M) this uses getNetworkInfo(TYPE_WIFI). From M onward it scans all networks
     * for a connected one of type 1, TYPE_WIFI.
     */
    private Boolean isWifiConnected() {
        boolean connected;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo wifiInfo = null;

            if (connManager != null)
                wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = wifiInfo != null && wifiInfo.isConnected();
        } else {
            connected = false;
            Network[] networks = null;

            if (connManager != null)
                networks = connManager.getAllNetworks();

            if (networks != null)
                for (Network network : networks) {
                    NetworkInfo networkInfo = connManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        connected = true;
                        break;
                    }
                }
        }

        return connected;

    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Falls back to reading the last results directly if no broadcast has filled the list. The
     * live internal list is returned, so callers see later clears.
     */
    public List<String> getScannedBssids() {
        if (scannedBssids.isEmpty()) {
            try {
                collectBssids(wifiManager.getScanResults());
            } catch (RuntimeException e) {
            }
        }

        return scannedBssids;
    }

    /**
     * Returns null when Wi-Fi is not connected or the lookup throws.
     */
    public String getConnectedBssid() {
        String connectedBssid = null;

        if (isWifiConnected()) {
            try {
                if (wifiManager != null) {
                    connectedBssid = wifiManager.getConnectionInfo().getBSSID();
                }
            } catch (RuntimeException e) {
            }
        }

        return connectedBssid;
    }

    public boolean isWifiEnabled() {

        // Looks up a fresh WifiManager rather than using the field, and returns false if the
        // service is unavailable.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();

    }

}
