package app.payload;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects addresses of discovered Bluetooth devices from classic discovery and LE scans.
 * Duplicates are dropped by address.
 */
public class BluetoothScanner {

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Not synchronized. Callbacks from the receiver and from the scanners all append to this list.
     */
    private List<String> foundAddresses = new ArrayList<>();
    private Boolean scanning = false;
    private ScanCallback scanCallback;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                recordDevice(device);
            }
        }
    };

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] advData) {
            recordDevice(device);
        }
    };

    public BluetoothScanner(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = bluetoothManager.getAdapter();
        // The receiver is registered at construction and unregistered in stopScan. Calling
        // stopScan only works while scanning, so a scanner that was never started keeps its
        // receiver registered.
        this.context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        // API 21 and later uses BluetoothLeScanner. scanCallback stays null below that level,
        // where the deprecated LeScanCallback is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    for (ScanResult result : results) {
                        recordDevice(result.getDevice());
                    }
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    recordDevice(result.getDevice());
                }
            };
        }
    }

    private List<String> connectedDeviceNames(BluetoothManager bluetoothManager, int profile) {
        List<String> names = new ArrayList<>();
        List<BluetoothDevice> connected = bluetoothManager.getConnectedDevices(profile);
        for (BluetoothDevice device : connected) {
            names.add(device.getName());
        }
        return names;
    }

    /**
     * Linear contains check keeps the list free of duplicates. The cost grows with the number of
     * devices found.
     */
    private void recordDevice(final BluetoothDevice device) {
        String deviceMAC = device.getAddress();
        if (!foundAddresses.contains(deviceMAC)) {
            foundAddresses.add(deviceMAC);
        }
    }

    public List<String> listConnectedDevices(Context context) {
        BluetoothManager btm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<String> names = connectedDeviceNames(btm, BluetoothProfile.GATT);
        names.addAll(connectedDeviceNames(btm, BluetoothProfile.GATT_SERVER));
        return names;
    }

    /**
     * A running scan is stopped first. That also unregisters the receiver, which this method does
     * not re-register.
     */
    public void startScan() {
        if (scanning) {
            stopScan();
        }
        scanning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        } else {
            adapter.startLeScan(leScanCallback);
        }
        adapter.startDiscovery();
    }

    public List<String> listBondedDevices(Context context) {
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            names.add(device.getName());
        }
        return names;
    }

    /**
     * Has no effect unless a scan is running.
     */
    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        } else {
            adapter.stopLeScan(leScanCallback);
        }

        adapter.cancelDiscovery();
        context.unregisterReceiver(receiver);
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public List<String> getFoundAddresses() {
        // Returns the live list, not a copy.
        return foundAddresses;
    }
}
