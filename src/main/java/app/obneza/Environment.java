/*
 * Lists the backend environments the app can target, each with a display name, host parts,
 * optional certificate bytes and pin, and an optional raw resource id. buildHost assembles a host
 * name from the host parts. The nested store persists the chosen environment as its ordinal in
 * PortalSettings and loads CP_PROD when the stored index is negative or out of range.
 */
package app.obneza;

import android.content.Context;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.PortalConfig;
import com.dorsadex.portal.utils.PortalSettings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Backend environment to target
 */
public enum Environment {
    CLOUD_SANDBOX("TID Cloud SANDBOX", PortalConfig.Companion.getServiceName(), PortalConfig.Companion.getTidHost(), true, null, null, Integer.valueOf(R.raw.sdb_tid)),
    CLOUD_EU1("TID Cloud EU1", PortalConfig.Companion.getRegion(), PortalConfig.Companion.getTidHost(), true, null, null, null),
    CP_QUAL("Qual Customer Portal", null, PortalConfig.Companion.getQualHost(), false, PortalConfig.Companion.getKeyThree(), PortalConfig.Companion.getPinHashPrimary(), Integer.valueOf(R.raw.srv_be_ca2)),
    CP_PROD("Prod Customer Portal", null, PortalConfig.Companion.getCpHost(), false, PortalConfig.Companion.getKeyFour(), PortalConfig.Companion.getPinHashBackup(), null);

    /**
     * The store's constructor is private, so this shared instance is the way to reach it.
     */
    public static final EnvironmentStore storage = new EnvironmentStore();

    private final String apiDomain;
    private final byte[] certificate;
    private final String displayName;
    private final String domain;
    private final boolean prefixWithDomain;
    private final Integer rawResourceId;
    private final String certificatePin;

    /**
     * The arguments are not in field order: domain comes second and apiDomain third, the
     * certificate bytes come before the pin, and the raw resource id is last.
     */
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

    /**
     * Joins the parts with dots: the prefix only when prefixWithDomain is set, then domain, then
     * apiDomain. Example: prefix p, domain d and apiDomain a give p.d.a. With prefixWithDomain
     * false and no domain, the result is just a.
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

        /**
         * Maps the stored ordinal back through values(). Because stored values depend on
         * declaration order, reordering or inserting constants changes what saved settings load
         * as. save writes the same ordinal.
         */
        public final Environment load(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            int index = PortalSettings.Companion.getInt(context, "ENVIRONMENT");
            if (index < 0) {
                return Environment.CP_PROD;
            }
            Environment environment;
            // An index past the end throws ArrayIndexOutOfBoundsException, which is a subclass of
            // IndexOutOfBoundsException, so the catch below handles it.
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
