package app.payload;

import android.content.Context;

import java.util.Locale;

/**
 * Builds a device identifier from the stored context and identifier on each call.
 */
public class DeviceIdSource {

    private Context context;
    private String identifier;

    public DeviceIdSource(Context context, String identifier){
        // Both arguments are checked here so getDeviceId never fails on a missing value.
        ArgumentChecks.requireNonNull(context, StringDecoder.nullContextMessage());
        ArgumentChecks.requireToken(identifier);
        this.context = context;
        this.identifier = identifier;
    }

    public String getDeviceId() {
        try {
            final ClientSettings settings = new ClientSettings(identifier, context);
            settings.setActive(true);
            return DeviceIdGenerator.generateId(settings);
        } catch (CodedException e) {
            // Code -4402 becomes SecurityException, -4401 NullPointerException, and others
            // RuntimeException, each carrying the code.
            switch (e.getCode()) {
                case -4402:
                    throw new SecurityException(
                            String.format(Locale.ENGLISH, StringDecoder.securityErrorMessage(), e.getCode()), e);
                case -4401:
                    throw new NullPointerException(
                            String.format(Locale.ENGLISH, StringDecoder.nullPointerMessage(), e.getCode()));
                default:
                    throw new RuntimeException(
                            String.format(Locale.ENGLISH, StringDecoder.runtimeErrorMessage(), e.getCode()), e);
            }
        }
    }

    /**
     * The same identifier as getDeviceId.
     */
    public String getDeviceIdAgain() {
        return getDeviceId();
    }
}
