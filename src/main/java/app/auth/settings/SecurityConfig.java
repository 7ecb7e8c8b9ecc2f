package app.auth.settings;

import java.util.HashSet;
import java.util.Set;

/**
 * Class encapsulating application-level security configuration
 * and settings.
 */
public class SecurityConfig {
    /**
     * Enumeration of capabilities that can be required by the component.
     */
    public enum Capability {
        /**
         * The application requires a WiFi adapter.
         */
        WiFi,
        /**
         * The application requires a Bluetooth adapter.
         */
        Bluetooth,
        /**
         * The application requires location services.
         */
        Geolocation
    }

    /**
     * Starts empty and has no setter; callers receive the live set, so changes made to it are
     * kept.
     */
    private Set<Capability> capabilities = new HashSet<>();
    /**
     * The unit of this value is not stated; 60 is the default and no setter exists.
     */
    private long timeout = 60;

    /**
     * Get the set of required capabilities for this application.
     *
     * @return A Set of Capability values.
     */
    public Set<Capability> getCapabilities() {
        return capabilities;
    }

    /**
     * Get the timeout value, 60 by default.
     *
     * @return A long representing the timeout.
     */
    public long getTimeout() {
        return timeout;
    }
}
