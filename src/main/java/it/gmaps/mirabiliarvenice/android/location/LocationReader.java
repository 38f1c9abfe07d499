package it.gmaps.mirabiliarvenice.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import it.gmaps.mirabiliarvenice.util.GenericSharedPreferences;
import it.gmaps.mirabiliarvenice.util.Global;

/**
 * Follows the device position through every enabled provider. Each update is kept as the last
 * known location, saved in the preferences named by the package name and passed to the listener.
 */
public class LocationReader implements LocationListener {

    /** Minimum time between updates, in milliseconds. */
    private static final long MIN_TIME = 1000;
    /** Minimum movement between updates, in metres. */
    private static final float MIN_DISTANCE = 1;

    private final Context context;
    private final LocationManager locationManager;
    private Location lastLocation;
    private OnLocationObtainedListener onLocationObtainedListener;

    /**
     * Receives every location update while the reader is started.
     */
    public interface OnLocationObtainedListener {
        void onLocationObtained(Location loc);
    }

    public LocationReader(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnLocationObtainedListener(OnLocationObtainedListener listener) {
        this.onLocationObtainedListener = listener;
    }

    /**
     * Requests updates from each provider enabled now, delivered on the main looper.
     */
    public void start() {
        // Only providers enabled at this moment are used. One enabled later is heard only after
        // start() is called again. Requesting again with this same listener replaces the earlier
        // request for that provider.
        for (String provider : locationManager.getProviders(true)) {
            // An update comes at most once a second and only after a move of at least 1 metre. It
            // is delivered on the main looper, so the listener may touch views.
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
        }
    }

    /**
     * Removes the updates requested by start().
     */
    public void stop() {
        // One call drops this listener from every provider. lastLocation is kept.
        locationManager.removeUpdates(this);
    }

    /**
     * Returns the newest update received; before any, the most recent of the enabled providers'
     * last known locations, or null when none has one.
     */
    public Location getLastKnownLocation() {
        // lastLocation survives stop(), so after a restart the old update is returned until a new
        // one arrives.
        if (lastLocation != null) {
            return lastLocation;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The fix with the newest time wins, whatever its accuracy.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The location is stored and saved before the listener runs, so a listener reading the
        // preferences sees this update.
        lastLocation = location;
        String prefsName = context.getPackageName();
        // Stored as float. Near latitude 45 one float step is about 4e-6 degrees, under half a
        // metre.
        GenericSharedPreferences.save(context, prefsName, Global.USER_LOCATION_LAT, (float) location.getLatitude());
        GenericSharedPreferences.save(context, prefsName, Global.USER_LOCATION_LON, (float) location.getLongitude());
        if (onLocationObtainedListener != null) {
            onLocationObtainedListener.onLocationObtained(location);
        }
    }
}
