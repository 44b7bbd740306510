// A plain stand-in for the maps library (play-services-maps), showing markers and camera as text:
// a position, shown as its latitude and longitude.
package com.google.android.gms.maps.model;

public final class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
