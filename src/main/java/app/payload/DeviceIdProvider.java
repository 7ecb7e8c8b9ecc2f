package app.payload;

import android.content.Context;

/**
 * Exposes the stored device id as this value's label.
 */
class DeviceIdProvider implements NamedValue {

    private DeviceIdStore storage;

    DeviceIdProvider(Context context) {
        // The store name comes from StringDecoder rather than a literal.
        String k = StringDecoder.deviceIdStoreName();

        storage = new DeviceIdStore(context, k);
    }

    @Override
    public String getLabel() {
        // Reads the store on every call, so the label follows later changes to the stored id.
        return storage.read();
    }

}
