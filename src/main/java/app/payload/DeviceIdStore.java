package app.payload;

import android.content.Context;

/**
 * Reads the device id bound under the given name.
 */
class DeviceIdStore {

    private final DeviceIdSource generator;

    DeviceIdStore(Context context, String name) {
        generator = new DeviceIdSource(context, name);
    }

    String read() {
        return generator.getDeviceId();
    }
}
