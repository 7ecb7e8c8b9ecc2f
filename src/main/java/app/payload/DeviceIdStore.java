package app.payload;

import android.content.Context;

/**
 * Reads the device id bound under the given name.
 */
class DeviceIdStore {

    private final OtpGenerator generator;

    DeviceIdStore(Context context, String name) {
        generator = new OtpGenerator(context, name);
    }

    String read() {
        return generator.generateOtp();
    }
}
