// A plain stand-in for the maps library (play-services-maps), showing markers and camera as text:
// what SupportMapFragment.getMapAsync calls back with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
