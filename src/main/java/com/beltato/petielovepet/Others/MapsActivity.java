package com.beltato.petielovepet.Others;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,GoogleMap.OnMyLocationChangeListener {

    private GoogleMap mMap;
    private String shopname;
    private double lat;
    private double longt;

    private Item_Details item_details;

    private int shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Item_Data item_data = Item_Data.getInstance();

        lat = 22.266271;
        longt = 114.236726;
        shopname = "Sample Shop Limited 示例商店有限公司";
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the shop location and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker at the shop and move the camera
        LatLng shop_location = new LatLng(lat, longt);
        mMap.addMarker(new MarkerOptions().position(shop_location).title(shopname));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(shop_location));
    }

    @Override
    public void onMyLocationChange(Location location) {

        Location temp_loc = new Location("target");

    }

}
