/*
 * Stand-in for Google Play services' LatLng: play-services-maps is not served by any
 * registry reachable here. The app and android-maps-utils' ClusterItem only need a
 * latitude/longitude pair.
 */
package com.google.android.gms.maps.model;

/**
 * A point on the earth, in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
