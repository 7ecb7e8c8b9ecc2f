package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.analytics.events.ClientException;
import app.analytics.events.ErrorCode;
import app.analytics.events.ResultListener;

/**
 * Device-data collection through the SDK's client (ClientFactory2 → ClientApiAdapter →
 * SecurityBridge → DeviceInfoCollector), with Robolectric's shadows standing in for telephony,
 * Wi-Fi, Bluetooth and location: the collected data reaches the token a command carries, Wi-Fi scan
 * results and Bluetooth devices among it when they are asked for; a location provider finds a fix; a
 * missing permission and a collection that outlasts its timeout give their codes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataCollectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the client's events as text: "connected", "error:<code>", the warning's name, "closed". */
    private static class Events implements ConnectionListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onError(int code, Throwable cause) {
            events.add("error:" + code);
        }

        @Override
        public void onMessage(WarningCode warning) {
            events.add(warning.name());
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }

        String next() throws InterruptedException {
            return events.poll(10, TimeUnit.SECONDS);
        }
    }

    private void removeDeclaredPermission(String permission) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        List<String> kept = new ArrayList<>();
        for (String declared : info.requestedPermissions) {
            if (!declared.equals(permission)) {
                kept.add(declared);
            }
        }
        info.requestedPermissions = kept.toArray(new String[0]);
    }

    /** The device's launcher, which the collection records. */
    public static void installLauncher(Context context) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "org.example.launcher.Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
    }

    @Test
    public void collectedDeviceDataAndWifiScanReachTheCommandToken() throws Exception {
        installLauncher(context);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult nearby = new ScanResult();
        nearby.BSSID = "0a:1b:2c:3d:4e:5f";
        shadowOf(wifi).setScanResults(Collections.singletonList(nearby));
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bluetooth = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice headset = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(headset));

        ClientFactory2.ClientApi client = ClientFactory2.create();
        client.refresh();
        client.lock();
        client.setTimeout(5000);
        Events events = new Events();
        client.initialize(context, events);
        assertEquals("connected", events.next());

        SessionFactory3.Session session = client.authenticate("client", "activation");
        String token = session.getToken();
        assertTrue(token, token.contains(nearby.BSSID));
        assertTrue(token, token.contains(context.getPackageName()));
        assertTrue(token, token.contains(Build.MODEL));
        assertTrue(token, token.contains("org.example.launcher"));
        assertTrue(token, token.contains("Headset"));
    }

    @Test
    public void locationProviderFindsAFix() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationProviderFactory.LocationProvider provider = LocationProviderFactory.create(context, (code, cause) -> fail("code " + code));

        ClientFactory2.create().configure(true, provider);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(20);
        for (int tries = 0; provider.getCoordinates() == null && tries < 100; tries++) {
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            Thread.sleep(100);
        }
        assertEquals(48.85, provider.getCoordinates().getLatitude(), 1e-9);
    }

    @Test
    public void locationWithoutItsPermissionGivesTheSdkCode() throws Exception {
        LocationProviderFactory.LocationProvider provider = LocationProviderFactory.create(context, (code, cause) -> { });
        try {
            ClientFactory2.create().configure(true, provider);
            fail();
        } catch (ObnezaException e) {
            assertEquals(-8023, e.getErrorCode());
        }
    }

    @Test
    public void wifiWithoutItsPermissionGivesTheSdkCode() throws Exception {
        removeDeclaredPermission("android.permission.CHANGE_WIFI_STATE");
        SecurityBridge bridge = new SecurityBridge();
        bridge.stopScan();
        try {
            bridge.initialize(context, new ResultListener() {
                public void onSuccess() { }
                public void onFailure(int errorCode, Throwable cause) { }
                public void onResult(ErrorCode code) { }
                public void onReady() { }
            });
            fail();
        } catch (ClientException e) {
            assertEquals(-5535, e.getErrorCode());
        }
    }

    @Test
    public void collectionOutlastingItsTimeoutReportsTheTimeoutCode() throws Exception {
        // The collection stops at its first warning (no READ_PHONE_STATE while a SIM is present)
        // until the client has reported an outcome, so it cannot end before the timeout fires.
        installLauncher(context);
        removeDeclaredPermission("android.permission.READ_PHONE_STATE");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        final CountDownLatch outcome = new CountDownLatch(1);
        Events events = new Events() {
            @Override
            public void onError(int code, Throwable cause) {
                super.onError(code, cause);
                outcome.countDown();
            }

            @Override
            public void onMessage(WarningCode warning) {
                super.onMessage(warning);
                boolean waited = false;
                while (!waited) {
                    try {
                        waited = outcome.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException cancelled) {
                        // the timeout cancels the collection; wait on for its report
                    }
                }
            }
        };
        ClientFactory2.ClientApi client = ClientFactory2.create();
        client.setTimeout(100);
        client.initialize(context, events);
        String event = events.next();
        while (event.equals("READ_PHONE_STATE_PERMISSION_NOT_GRANTED")) {
            event = events.next();
        }
        assertEquals("error:-5533", event);
    }
}
