package app.payload;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Searches for a location on a background thread and keeps the last fix it found.
 */
class LocationProviderImpl implements LocationProviderFactory.LocationProvider {

	private LocationProviderFactory.LocationErrorListener errorListener = null;
	private LocationFix location = null;
	private final Context context;
	/**
	 * The flag is volatile because the worker thread clears it. It stays true after an error, so
	 * later requests do nothing.
	 */
	private volatile boolean searching = false;
	private final Runnable locationTask = new Runnable() {
		public void run() {
			try {
				// Calls LocationFinder with 30 and 100.0.
				LocationProviderImpl.this.location = LocationFinder.findLocation(30, LocationProviderImpl.this.context, 100.0D);
				LocationProviderImpl.this.searching = false;
			} catch (ErrorCodeException2 e) {
				LocationProviderImpl.this.notifyError(e.getCode(), e);
			}

		}
	};

	LocationProviderImpl(Context context, LocationProviderFactory.LocationErrorListener listener) {
		Preconditions.requireNonNull(context, StringDecoder.getContextMessage());
		Preconditions.requireNonNull(listener, StringDecoder.getListenerMessage());
		this.context = context;
		this.errorListener = listener;
	}

	private void startLocationThread() {
		(new Thread(this.locationTask)).start();
	}

	/**
	 * Codes -4717, -4704 and -4703 are passed on unchanged. Every other code is reported as -8000.
	 */
	void notifyError(int code, Throwable cause) {
		LocationProviderFactory.LocationErrorListener listener;
		if (code != -4717) {
			if (code != -4704) {
				if (code != -4703) {
					listener = this.errorListener;
					code = -8000;
				} else {
					listener = this.errorListener;
				}
			} else {
				listener = this.errorListener;
			}
		} else {
			listener = this.errorListener;
		}

		listener.onLocationError(code, cause);
	}

	/**
	 * True when either the coarse or the fine location permission is granted, where a result of 0
	 * means granted.
	 */
	public boolean hasPermission() {
		return android.support.v4.content.ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == 0 || android.support.v4.content.ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0;
	}

	public boolean isPermissionGranted() {
		int fineResult = this.context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", this.context.getPackageName());
		int coarseResult = this.context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", this.context.getPackageName());
		return fineResult == PackageManager.PERMISSION_GRANTED || coarseResult == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns null until a search has succeeded.
	 */
	public LocationProviderFactory.LocationProvider.Coordinates getCoordinates() {
		return this.location != null ? new LocationProviderFactory.LocationProvider.Coordinates(this.location.getLatitude(), this.location.getLongitude()) : null;
	}

	/**
	 * A failed check is reported to the listener and treated as unavailable.
	 */
	public boolean isAvailable() {
		boolean available;
		try {
			available = LocationFinder.isLocationEnabled(this.context);
		} catch (ErrorCodeException2 e) {
			this.notifyError(e.getCode(), e);
			available = false;
		}

		return available;
	}

	/**
	 * At most one search runs at a time. A call made during a search is ignored.
	 */
	public void requestLocation() {
		if (!this.searching) {
			this.searching = true;
			this.startLocationThread();
		}

	}
}
