package app.payload;

/**
 * Gives the device-binding id for the settings' context: the id that DeviceIdReader keeps.
 */
class DeviceIdGenerator {

    static String generateId(ClientSettings settings) throws CodedException {
        return new DeviceIdReader().getDeviceId(settings.getContext());
    }
}
