/*
 * Wraps a WifiScanner built from the context. Reading scan results and starting a scan both
 * require the inherited session to be non-null; the Wi-Fi state and connected BSSID are read
 * without that check.
 */
package app.payload;

import android.content.Context;
import app.analytics.events.ClientException;
import java.util.List;

public class WifiHelper extends SecureComponent {
    private WifiScanner store;

    public WifiHelper(Context context) throws ClientException {
        super(context);
        this.store = new WifiScanner(context);
    }

    public List<String> listEntries() throws ClientException {
        // The session check with code -5526 comes before the scanned BSSIDs are read.
        ArgumentValidator.checkNotNull(this.session, (-5526));
        return this.store.getScannedBssids();
    }

    public void syncFrom(WifiHelper strategy) throws ClientException {
        // The Wi-Fi state comes from the given helper, but the scan runs on this helper's scanner;
        // nothing happens when that state is off.
        if (strategy.isWifiEnabled()) {
            ArgumentValidator.checkNotNull(this.session, (-5526));
            this.store.startScan();
        }
    }

    public boolean isWifiEnabled() {
        return this.store.isWifiEnabled();
    }

    public String getCurrentId() {
        return this.store.getConnectedBssid();
    }
}
