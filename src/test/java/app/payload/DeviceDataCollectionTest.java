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
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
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
import app.auth.result.ApiToken;
import app.auth.result.OperationResult;
import app.auth.settings.SecurityConfig;

/**
 * Device-data collection as an activated client starts it (ProtectionClient → SessionManager →
 * ClientFactory2 → ClientApiAdapter → SecurityBridge → DeviceInfoCollector), with Robolectric's
 * shadows standing in for telephony, Wi-Fi, Bluetooth and location: the collected data reaches the
 * CDDC data the commands carry, Wi-Fi scan results, Bluetooth devices and the location fix among it
 * when the config asks for them; a missing permission and a collection that
 * outlasts its timeout give their codes.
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

    /** A client activated as the app does it, with this config; its reports are recorded. */
    private void activate(SecurityConfig config, List<Integer> failures, List<Integer> warnings) throws AuthException {
        ProtectionClient client = new ProtectionClient();
        client.initialize(context);
        client.setConfig(config);
        client.setResultListener(new app.auth.result.ResultListener() {
            @Override
            public void onErrorResponse(ApiToken result) {
            }

            @Override
            public void onFailure(OperationResult result) {
                failures.add(result.getCode());
            }
        });
        client.setErrorListener(status -> warnings.add(status.getCode()));
        client.activate();
    }

    /** The CDDC data that a command built now carries, as ChallengeResponseFactory gives it to them. */
    private String cddc() throws AuthException {
        ActivationService.SecureChannel channel = (ActivationService.SecureChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActivationService.SecureChannel.class}, (proxy, method, args) -> "SERIAL0001");
        return ChallengeResponseFactory.create().calculate(channel, Collections.singletonList(HashCalculator.hash("request")));
    }

    @Test
    public void activatedClientCarriesItsLocationFixInTheCommands() throws Exception {
        installLauncher(context);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SecurityConfig config = new SecurityConfig();
        config.getCapabilities().add(SecurityConfig.Capability.Geolocation);
        List<Integer> failures = new ArrayList<>();
        activate(config, failures, new ArrayList<>());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(20);
        String cddc = cddc();
        for (int tries = 0; !cddc.contains("48.85") && tries < 100; tries++) {
            fix.setTime(System.currentTimeMillis());
            try {
                shadowOf(locations).simulateLocation(fix);
            } catch (java.util.concurrent.RejectedExecutionException taken) {
                // The finder took a fix and its thread has ended: the fix is on its way.
            }
            Thread.sleep(100);
            cddc = cddc();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cddc, cddc.contains("\"latitude\":48.85"));
        assertEquals(List.of(), failures);
    }

    @Test
    public void wifiWithoutItsPermissionGivesTheSdkCode() throws Exception {
        removeDeclaredPermission("android.permission.CHANGE_WIFI_STATE");
        SecurityBridge bridge = new SecurityBridge();
        bridge.requestWifiData();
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

    @Test
    public void activatedClientCarriesWhatItsConfigAsksForInTheCommandsAndReportsToItsListeners() throws Exception {
        installLauncher(context);
        removeDeclaredPermission("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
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
        SecurityConfig config = new SecurityConfig() {
            @Override
            public long getTimeout() {
                return 1;
            }
        };
        config.getCapabilities().add(SecurityConfig.Capability.WiFi);
        config.getCapabilities().add(SecurityConfig.Capability.Bluetooth);
        config.getCapabilities().add(SecurityConfig.Capability.Geolocation);
        List<Integer> failures = new ArrayList<>();
        List<Integer> warnings = new ArrayList<>();
        activate(config, failures, warnings);
        // As the commands build their CDDC data: a PIN's entropy noted, then one request's hash.
        ServiceLocator.getService().setPasswordEntropy(PinCharset.numeric, 6);
        String cddc = "";
        for (int tries = 0; !cddc.contains(nearby.BSSID) && tries < 100; tries++) {
            Thread.sleep(100);
            cddc = cddc();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cddc, cddc.contains(nearby.BSSID) && cddc.contains("Headset") && cddc.contains(Build.MODEL) && cddc.contains("\"length\":6"));
        assertEquals(List.of(-8023), failures);
        assertEquals(List.of(WarningCode.READ_PHONE_STATE_PERMISSION_NOT_GRANTED.ordinal()), warnings);
    }
}
