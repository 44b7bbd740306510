// A plain stand-in for the maps library (play-services-maps), showing markers and camera as text:
// a support Fragment whose view is a TextView that shows its map's markers and camera target.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);
    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        text.setTextColor(Color.BLACK);
        text.setTextSize(18);
        show();
        return text;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    void show() {
        if (text != null) text.setText(map.text());
    }
}
