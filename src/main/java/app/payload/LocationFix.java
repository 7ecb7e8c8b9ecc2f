package app.payload;

/**
 * One location fix: coordinates, accuracy in metres and time in seconds.
 */
public class LocationFix {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long time;

    public LocationFix(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
