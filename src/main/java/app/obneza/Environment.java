package app.obneza;

import android.content.Context;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.PortalConfig;
import com.dorsadex.portal.utils.PortalSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Backend environment to target
 */
public enum Environment {
    /**
     * Arguments marked as defaulted by the trailing mask use the second constructor. For example,
     * mask 56 (0x38) forces prefixWithDomain to true and certificate and certificatePin to null, while the
     * given rawResourceId is kept.
     */
    CLOUD_SANDBOX("TID Cloud SANDBOX", PortalConfig.Companion.getServiceName(), PortalConfig.Companion.getTidHost(), false, null, null, Integer.valueOf(R.raw.sdb_tid), 56, null),
    CLOUD_EU1("TID Cloud EU1", PortalConfig.Companion.getRegion(), PortalConfig.Companion.getTidHost(), false, null, null, null, 120, null),
    /**
     * This entry is the only one that calls the seven-argument constructor, so nothing here is
     * defaulted and prefixWithDomain stays false.
     */
    CP_QUAL("Qual Customer Portal", null, PortalConfig.Companion.getQualHost(), false, PortalConfig.Companion.getKeyThree(), PortalConfig.Companion.getPinHashPrimary(), Integer.valueOf(R.raw.srv_be_ca2)),
    CP_PROD("Prod Customer Portal", null, PortalConfig.Companion.getCpHost(), false, PortalConfig.Companion.getKeyFour(), PortalConfig.Companion.getPinHashBackup(), null, 64, null);

    /**
     * Persists the selected entry by ordinal. Reordering or inserting constants changes which
     * environment a saved value maps back to.
     */
    public static final EnvironmentStore storage = new EnvironmentStore(null);

    private final String apiDomain;
    private final byte[] certificate;
    private final String displayName;
    private final String domain;
    private final boolean prefixWithDomain;
    private final Integer rawResourceId;
    private final String certificatePin;

    Environment(String envName, String domain, String apiDomain, boolean prefixWithDomain, byte[] certificate, String certificatePin, Integer rawResourceId) {
        Intrinsics.checkParameterIsNotNull(envName, "envName");
        this.domain = domain;
        this.apiDomain = apiDomain;
        this.prefixWithDomain = prefixWithDomain;
        this.certificate = certificate;
        this.certificatePin = certificatePin;
        this.rawResourceId = rawResourceId;
        this.displayName = envName;
    }

    // Bits in mask select the default value for the matching argument
    Environment(String envName, String domain, String apiDomain, boolean prefixWithDomain, byte[] certificate, String certificatePin, Integer rawResourceId, int mask, DefaultConstructorMarker $constructor_marker) {
        // Bit 4 clears apiDomain, 8 sets prefixWithDomain to true, 0x10 clears certificate, 0x20
        // clears certificatePin and 0x40 clears rawResourceId. Mask 120 (0x78) therefore forces
        // prefixWithDomain on and clears everything after it.
        this(envName, domain, (mask & 4) != 0 ? null : apiDomain, (mask & 8) != 0 ? true : prefixWithDomain,
                (mask & 0x10) != 0 ? null : certificate, (mask & 0x20) != 0 ? null : certificatePin,
                (mask & 0x40) != 0 ? null : rawResourceId);
    }

    /**
     * Joins the present parts with dots. With the prefix enabled, a domain "d" and an apiDomain
     * "a", buildHost("p") gives "p.d.a". When apiDomain is null the result ends in a dot.
     */
    public final String buildHost(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.prefixWithDomain ? prefix + "." : "");
        builder.append(this.domain != null ? this.domain + "." : "");
        builder.append(this.apiDomain != null ? this.apiDomain : "");
        String host = builder.toString();
        Intrinsics.checkExpressionValueIsNotNull(host, "StringBuilder()\n        \u2026              .toString()");
        return host;
    }

    public final byte[] getCertificate() {
        return this.certificate;
    }

    public final Integer getRawResourceId() {
        return this.rawResourceId;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getCertificatePin() {
        return this.certificatePin;
    }

    public final boolean hasCertificatePin() {
        return this.certificatePin != null;
    }

    public final boolean hasApiDomain() {
        return this.apiDomain != null;
    }

    public static final class EnvironmentStore {
        private EnvironmentStore() {
        }

        public EnvironmentStore(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final Environment load(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // A negative stored index, or one beyond values().length, falls back to CP_PROD.
            int index = PortalSettings.Companion.getInt(context, "ENVIRONMENT");
            if (index < 0) {
                return Environment.CP_PROD;
            }
            Environment environment;
            try {
                environment = Environment.values()[index];
            } catch (IndexOutOfBoundsException exception) {
                environment = Environment.CP_PROD;
            }
            return environment;
        }

        public final void save(Context context, Environment environment) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(environment, "environment");
            PortalSettings.Companion.putInt(context, "ENVIRONMENT", environment.ordinal());
        }
    }
}
