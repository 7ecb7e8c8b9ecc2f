package app.payload;

import android.content.Context;

public class LocationProviderFactory {

	/**
	 * Always returns a LocationProviderImpl.
	 */
	public static LocationProvider create(Context context, LocationErrorListener listener) {
		return new LocationProviderImpl(context, listener);
	}

	public interface LocationProvider {

		boolean hasPermission();

		boolean isPermissionGranted();

		Coordinates getCoordinates();

		boolean isAvailable();

		void requestLocation();

		class Coordinates {

			private final double latitude;
			private final double longitude;

			public Coordinates(double latitude, double longitude) {
				this.latitude = latitude;
				this.longitude = longitude;
			}

			public double getLatitude() {
				return latitude;
			}

			public double getLongitude() {
				return longitude;
			}
		}
	}

	/**
	 * Receives location failures with their error code and the cause.
	 */
	public interface LocationErrorListener {
		void onLocationError(int errorCode, Throwable cause);
	}

}
