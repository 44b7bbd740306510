/*
 * Displays the shop held in the shared Item_Data singleton's selected-shop field. onCreate sets up
 * the toolbar with an up arrow. When a shop is selected, it loads the shop's photo with Picasso
 * from a URL built from the shop id, then fills the name, address, phone and description views.
 * The toolbar's home button finishes the activity.
 */
package com.beltato.petielovepet.ShopbyTypeDetails;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Shop_Details;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the shop selected in a shop list (Item_Data.slted_shop_details); nothing when none is selected.
 */
public class Shop_Details_Activity extends AppCompatActivity {

    /**
     * The selected shop is read from this shared instance, so the screen that opens this activity
     * must set slted_shop_details on it beforehand; when it is null the views keep their layout
     * defaults.
     */
    private Item_Data item_data = Item_Data.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Shop_Details shop = item_data.slted_shop_details;
        if (shop != null) {
            // The photo file name is derived from the shop id: an id of 7 gives shop_7a_photo.jpg.
            String filename = "http://pets-app.example/photos/shops/shop_" + shop.id + "a_photo.jpg";
            Picasso.with(this).load(filename).into((ImageView) findViewById(R.id.shop_photo));
            ((TextView) findViewById(R.id.shop_name)).setText(shop.shopname);
            ((TextView) findViewById(R.id.shop_address)).setText(shop.address);
            ((TextView) findViewById(R.id.shop_tel)).setText(shop.tel);
            ((TextView) findViewById(R.id.shop_des)).setText(shop.shopdes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
