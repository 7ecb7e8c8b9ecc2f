package app.payload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Waits up to a timeout for a GPS or network fix on a dedicated looper thread.
 */
public class LocationFinder {

    private class LocationReceiver implements LocationListener {
        private Location lastLocation;
        private LocationFinder owner;

        protected LocationReceiver(LocationFinder locationFinder) {
            this.owner = locationFinder;
        }

        public Location getLocation() {
            return this.lastLocation;
        }

        @Override
        public void onLocationChanged(Location location) {
            // The lock is the one findLocation waits on, so each new fix wakes the waiting loop.
            synchronized (this.owner.lock) {
                this.lastLocation = location;
                this.owner.lock.notifyAll();
            }
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }
    }

    /**
     * Runs on its own thread so updates arrive on a looper that the caller's wait does not block.
     */
    private class SelfThread implements Runnable {
        private Context context;
        private LocationListener listener;

        protected SelfThread(Context context, LocationListener locationListener) {
            this.context = context;
            this.listener = locationListener;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Saved so findLocation can quit this loop; read on another thread without
            // synchronization.
            LocationFinder.this.looper = Looper.myLooper();
            LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            // Each provider is requested separately so one missing or refused provider does not
            // stop the other.
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this.listener);
            } catch (Exception e) {
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this.listener);
            } catch (Exception e2) {
            }
            Looper.loop();
        }
    }

    private Looper looper;
    private final Object lock = new Object();
    private boolean waiting = true;

    private LocationFinder() {
    }

    /**
     * Returns the first recent fix within minimumAccuracy metres, or the last recent fix at
     * timeout. Error codes: -4701 for a non-positive timeout, -4718 for a null context, -4702 for
     * negative accuracy, -4717 without permission, -4703 with both providers off, -4704 with no
     * fix, and -4700 for other failures.
     */
    public static LocationFix findLocation(int timeoutSeconds, final Context context, double minimumAccuracy) throws ErrorCodeException2 {
        if (timeoutSeconds <= 0) throw new ErrorCodeException2(-4701);
        if (context == null) throw new ErrorCodeException2(-4718);
        if (minimumAccuracy < 0.0) throw new ErrorCodeException2(-4702);
        LocationReceiver locationReceiver = null;
        Timer timer = null;
        Location bestLocation = null;
        final LocationFinder locationFinder = new LocationFinder();
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Runtime permissions are checked only when both the app target and the device are API
            // 23 or later.
            if (packageManager.getApplicationInfo(context.getPackageName(), 0).targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean coarseLocationPermissionGranted;
                boolean fineLocationPermissionGranted;
                if (context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    coarseLocationPermissionGranted = true;
                } else {
                    coarseLocationPermissionGranted = false;
                }

                if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    fineLocationPermissionGranted = false;
                }
                else {
                    fineLocationPermissionGranted = true;
                }

                // Either coarse or fine permission is enough.
                if (coarseLocationPermissionGranted == false && fineLocationPermissionGranted == false) {
                    throw new ErrorCodeException2(-4717);
                }
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!networkEnabled && !gpsEnabled) {
                throw new ErrorCodeException2(-4703);
            }
            locationReceiver = locationFinder.new LocationReceiver(locationFinder);
            timer = new Timer();
            // When the timer fires, waiting becomes false and the loop below exits after its next
            // wakeup.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (locationFinder.lock) {
                        locationFinder.waiting = false;
                        locationFinder.lock.notifyAll();
                    }
                }
            }, (long) (timeoutSeconds * 1000));
            locationFinder.requestUpdates(context, locationReceiver);
            synchronized (locationFinder.lock) {
                while (locationFinder.waiting) {
                    locationFinder.lock.wait();
                    Location location = locationReceiver.getLocation();
                    // Ignore fixes older than the timeout (at least one minute)
                    if (location != null && location.getTime() >= System.currentTimeMillis() - ((long) (Math.max(timeoutSeconds, 60) * 1000))) {
                        bestLocation = location;
                        // A fix that is recent but not accurate enough is kept as a fallback while
                        // the wait goes on.
                        if (location.getAccuracy() <= minimumAccuracy) {
                            break;
                        }
                    }
                }
            }
            if (bestLocation == null) {
                throw new ErrorCodeException2(-4704);
            }
            return toFix(bestLocation);
        } catch (ErrorCodeException2 e) {
            throw e;
        } catch (Exception e2) {
            throw new ErrorCodeException2(-4700, e2);
        } finally {
            if (locationFinder.looper != null) {
                locationFinder.looper.quit();
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (locationReceiver != null) {
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationReceiver);
            }
        }
    }

    private static LocationFix toFix(Location location) {
        // The fix time is converted from milliseconds to whole seconds, for example 1500 becomes
        // 1.
        return new LocationFix(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime() / 1000);
    }

    private void requestUpdates(Context context, LocationReceiver locationReceiver) {
        new Thread(new SelfThread(context, locationReceiver)).start();
    }

    /**
     * True if either provider is enabled; a null context gives -4718.
     */
    public static boolean isLocationEnabled(Context context) throws ErrorCodeException2 {
        if (context != null) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (networkEnabled || gpsEnabled) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                throw new ErrorCodeException2(-4700, e);
            }
        }
        throw new ErrorCodeException2(-4718);
    }
}
