package app.payload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Utility class that provides methods for retrieving device identifiers related to the application.
 */
public class DeviceIdReader {



    /**
     * A stored binding wins; otherwise a new random UUID is made, and it is not saved here.
     */
    private String resolveDeviceId(DeviceBindingStore store) throws CodedException {
        String storedId = store.loadBinding();
        if (storedId != null) {
            return storedId;
        }
        return UUID.randomUUID().toString();
    }

    private String readSerialNumber(Context context) throws CodedException {
        String serial = null;
        try {
            // API 26 and above needs Build.getSerial, which can throw SecurityException without
            // permission.
            serial = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ? Build.getSerial()
                    : Build.SERIAL;
        } catch (SecurityException e) {
            // Throws -4402 only when the permission is missing; otherwise serial stays null.
            checkPhoneStatePermission(context);
        }
        return serial;
    }
    private void checkPhoneStatePermission(Context context) throws CodedException {
        int result = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            throw new CodedException(-4402); // permission denied
        }
    }

    /**
    * Returns a unique identifier for this Android device (Secure.ANDROID_ID).
    */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
    * Retrieves a device identifier based on system information or a locally stored ID.
    * @param context application context used for accessing settings
    * @return device identifier string
    * @throws CodedException when the serial number is not accessible for lack of the phone state permission
    */
    public String getDeviceId(Context context)
            throws CodedException {

        String serial;
        String androidId = getAndroidId(context);
        DeviceBindingStore store = new DeviceBindingStore(context, androidId);

        // Only API 28 and below try the hardware serial first; newer versions always use the
        // stored or generated ID.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

            serial = readSerialNumber(context);

            // The literal "unknown" is treated the same as an absent serial.
            if (serial == null || serial.equals("unknown")) {
                serial = resolveDeviceId(store);

            }
        } else {
            serial = resolveDeviceId(store);
        }

        // Saved every time, so a generated UUID stays stable on later calls.
        store.saveBinding(serial);

        return serial;
    }
}
