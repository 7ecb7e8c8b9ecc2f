package app.payload;

import android.content.Context;
import android.os.Build;

import java.util.List;

import app.analytics.events.ClientException;
import app.analytics.events.ErrorCode;

/**
 * Bluetooth operations are gated on API level 18 and on permissions. On failure, an error code is
 * reported to the session instead of an exception being thrown.
 */
public class BluetoothHelper extends SecureComponent {
    private BluetoothScanner bluetoothController;

    public BluetoothHelper(Context context) throws ClientException {
        super(context);
        bluetoothController = new BluetoothScanner(context);
    }

    public void stopScan() throws ClientException {
        // Every operation first requires a session, using code -5526.
        ArgumentValidator.checkNotNull(session, -5526);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ArgumentValidator.hasPermission(context, "android.permission.BLUETOOTH_ADMIN")) {
                bluetoothController.stopScan();
            } else {
                session.onResult(ErrorCode.BLUETOOTH_PERMISSION_NOT_GRANTED);
            }
        }
    }

    public void startScanIfEnabled(BluetoothHelper other) throws ClientException {
        // Scanning starts only if the other helper reports Bluetooth as enabled. Its checks may
        // also report errors through that helper's own session.
        if (other.isBluetoothEnabled()) {
            ArgumentValidator.checkNotNull(session, -5526);
            if (ArgumentValidator.hasPermission(context, "android.permission.BLUETOOTH_ADMIN")) {
                bluetoothController.startScan();
            } else {
                session.onResult(ErrorCode.BLUETOOTH_PERMISSION_NOT_GRANTED);
            }
        }
    }

    public List<String> getBondedDevices() throws ClientException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ArgumentValidator.checkNotNull(session, -5526);
            return bluetoothController.getFoundAddresses();
        }
        // Returns null below API 18 without reporting anything, unlike the other queries.
        return null;
    }

    public boolean isBluetoothEnabled() throws ClientException {
        ArgumentValidator.checkNotNull(session, -5526);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ArgumentValidator.hasPermission(context, "android.permission.BLUETOOTH")) {
                return bluetoothController.isEnabled();
            }
            session.onResult(ErrorCode.BLUETOOTH_PERMISSION_NOT_GRANTED);
        } else {
            session.onResult(ErrorCode.BLUETOOTH_INFORMATION_NOT_SUPPORTED);
        }
        return false;
    }

    public List<String> getPairedDevices() throws ClientException {
        ArgumentValidator.checkNotNull(session, -5526);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ArgumentValidator.hasPermission(context, "android.permission.BLUETOOTH")) {
                // Paired devices come from listConnectedDevices, and getNearbyDevices returns
                // bonded devices.
                return bluetoothController.listConnectedDevices(context);
            }
            session.onResult(ErrorCode.BLUETOOTH_PERMISSION_NOT_GRANTED);
        } else {
            session.onResult(ErrorCode.BLUETOOTH_INFORMATION_NOT_SUPPORTED);
        }
        return null;
    }

    public List<String> getNearbyDevices() throws ClientException {
        ArgumentValidator.checkNotNull(session, -5526);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ArgumentValidator.hasPermission(context, "android.permission.BLUETOOTH")) {
                return bluetoothController.listBondedDevices(context);
            }
            session.onResult(ErrorCode.BLUETOOTH_PERMISSION_NOT_GRANTED);
        } else {
            session.onResult(ErrorCode.BLUETOOTH_INFORMATION_NOT_SUPPORTED);
        }
        return null;
    }
}
