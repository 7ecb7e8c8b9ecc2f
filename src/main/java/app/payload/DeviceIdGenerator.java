package app.payload;

/**
 * Gives the device-binding id for the settings' context: the id that DeviceIdProvider2 keeps.
 */
class DeviceIdGenerator {

    static String generateId(ClientSettings settings) throws CodedException {
        return new DeviceIdProvider2().getDeviceId(settings.getContext());
    }
}
