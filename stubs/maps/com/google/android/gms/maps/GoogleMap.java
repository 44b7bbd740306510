// A plain stand-in for the maps library (play-services-maps), showing markers and camera as text:
// keeps the markers and the camera target it is given and has its fragment show them.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    private final SupportMapFragment fragment;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng camera;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        fragment.show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.target;
        fragment.show();
    }

    /** The markers, a line each, and the camera target. */
    String text() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append(marker.getTitle()).append(' ').append(marker.getPosition()).append('\n');
        }
        return text.append("camera ").append(camera).toString();
    }
}
