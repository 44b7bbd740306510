package com.beltato.petielovepet.Home_Group;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.Others.likeqtyUpdateAsyTask;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the product whose barcode the intent has as "itemcode", with its bookmark and like
 * buttons. Without one it shows the post saved in the "slted_post" preference, with its comments
 * and like, through List_Details_Fragment.
 */
public class List_Details_Activity extends AppCompatActivity {

    private final Item_Data item_data = Item_Data.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String itemcode = getIntent().getStringExtra("itemcode");
        if (itemcode != null) {
            setContentView(R.layout.activity_item_details);
            for (Item_Details item : item_data.itemdatabase) {
                if (item.barcode.equals(itemcode)) showItem(item);
            }
        } else if (savedInstanceState == null && getSharedPreferences("beltato", MODE_PRIVATE).contains("slted_post")) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, List_Details_Fragment.newInstance(1)).commit();
        }
    }

    private void showItem(final Item_Details item) {
        String url = "http://images.example/shop/photos/" + item.barcode + "_01.jpg";
        Picasso.with(this).load(url).into((ImageView) findViewById(R.id.img_01));
        ((TextView) findViewById(R.id.id)).setText(item.productnamechi);
        ((TextView) findViewById(R.id.id2)).setText(item.productname);
        ((TextView) findViewById(R.id.origin)).setText(item.countryorig + "  " + item.netweight);
        ((TextView) findViewById(R.id.poster)).setText("HK$" + item.unitprice);
        ((TextView) findViewById(R.id.content)).setText(item.proddis1 + "\n" + item.proddis2 + "\n" + item.proddis3);
        ((TextView) findViewById(R.id.likeqty)).setText("喜愛 " + item.likeqty);
        ((TextView) findViewById(R.id.shareqty)).setText("閱讀 " + item.shareqty);
        findViewById(R.id.btn_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add(item_data.itembookmark, "bookmark", item);
            }
        });
        findViewById(R.id.btn_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (add(item_data.itemlike, "like", item)) {
                    new likeqtyUpdateAsyTask(List_Details_Activity.this, item.barcode, "").execute();
                }
            }
        });
    }

    /**
     * Adds the item to the list unless its barcode is there already, and stores the list's barcodes
     * in the "hart" preferences as name_qty and name_barcode_0..n-1, as the list pages do.
     */
    private boolean add(ArrayList<Item_Details> list, String name, Item_Details item) {
        for (Item_Details listed : list) {
            if (listed.barcode.equals(item.barcode)) return false;
        }
        list.add(item);
        SharedPreferences.Editor ceditor = getSharedPreferences("hart", MODE_PRIVATE).edit();
        ceditor.putString(name + "_qty", Integer.toString(list.size()));
        for (int i = 0; i < list.size(); i++) {
            ceditor.putString(name + "_barcode_" + i, list.get(i).barcode);
        }
        ceditor.commit();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
