package app.payload;

/**
 * Gives the device id that the container's context stores (ModuleFactory's DeviceIdProvider).
 */
class DeviceIdResolver {
    String resolve(ConnectionFactory factory) {
        return ModuleFactory.create(factory).getLabel();
    }
}
