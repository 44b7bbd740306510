// A plain stand-in for the maps library (play-services-maps), showing markers and camera as text:
// a camera move, to the position GoogleMap.moveCamera takes as its camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
