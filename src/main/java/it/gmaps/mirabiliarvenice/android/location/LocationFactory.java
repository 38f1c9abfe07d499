package it.gmaps.mirabiliarvenice.android.location;

import android.location.Location;

/**
 * Builds plain Location objects from coordinates.
 */
public class LocationFactory {

    /** Provider name given to locations built here rather than read from a device provider. */
    private static final String PROVIDER = "factory";

    /**
     * Returns a new Location at the given latitude and longitude, in degrees.
     */
    public static Location createLocation(double lat, double lon) {
        // Only latitude and longitude are set. Time, accuracy and altitude keep the defaults of a
        // new Location.
        Location location = new Location(PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
