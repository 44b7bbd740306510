/*
 * Binds each Shop_Details in the list it is given to one row showing a photo, the shop name, the
 * address and dis1. The photo URL is built from the shop id and loaded with Picasso. Tapping a row
 * saves that shop to the Item_Data singleton and, as Gson JSON, under slted_shop_details in the
 * beltato preferences, then opens Shop_Details_Activity. retreiveShopDetails reads that JSON back
 * from the preferences.
 */
package com.beltato.petielovepet.ShopbyTypeDetails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Data.Shop_Details;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopbyType_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Post_Cate_Details> data = new ArrayList<>();

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    private String [] type_shop = {"遺失","領養", "狗","貓","龜","鳥","爬蟲","龍貓","魚","兔","節枝","刺蝟","蛇","其他"};
    private String titleString = "";
    private int shop_type = 0;
    /**
     * The list passed to the constructor, held by reference; getItemCount and binding read it
     * directly.
     */
    public ArrayList<Shop_Details> Shops_DB = new ArrayList<>();
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private Item_Data item_data = Item_Data.getInstance();

    Context context;

    /**
     * Also reads shop_type from the beltato preferences when the adapter is built.
     */
    public ShopbyType_RecyclerViewAdapter(Context c, ArrayList<Shop_Details> items) {
        context = c;
        Shops_DB = items;
        usersharedPrefs= context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        shop_type = usersharedPrefs.getInt("shop_type", 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row, whatever its view type, uses the same layout and the VHHeader holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopbytype_row, parent, false);
        return new VHHeader(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The size check skips binding if the position is past the end of the list.
        if(holder instanceof VHHeader && position < Shops_DB.size()){

            String path = "http://pets-app.example/photos/shops/shop_";

            // Example: a shop with id "12" gives a file name ending in shop_12a_photo.jpg.
            String filename = path + Shops_DB.get(position).id + "a_photo.jpg";

            // Picasso loads the image in the background and sets it on the ImageView when it
            // arrives.
            Picasso.with(context).load(filename).into(((VHHeader) holder).img01);

            ((VHHeader) holder).shopname.setText(Shops_DB.get(position).shopname);
            ((VHHeader) holder).address.setText(Shops_DB.get(position).address);
            ((VHHeader) holder).dis1.setText(Shops_DB.get(position).dis1);

            ((VHHeader) holder).mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(v.getContext(), Shop_Details_Activity.class);
                    // The shop is saved before the activity starts, so it is already in place when
                    // the next screen opens.
                    save_SltedItem(position);
                    v.getContext().startActivity(intent);
                }
            });

        }
    }

    public void save_SltedItem (int pos){
        // An out-of-range position stores nothing and leaves the previous selection in place.
        if(pos < Shops_DB.size()){
            Shop_Details slted_shop = Shops_DB.get(pos);
            item_data.slted_shop_details = slted_shop;

            SharedPreferences sharedPrefs= context.getSharedPreferences("beltato", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(slted_shop);
            editor.putString("slted_shop_details", json);
            // commit writes synchronously and returns only after the write, unlike apply.
            editor.commit();
        }
    }

    /**
     * Returns the shop that save_SltedItem last stored, or null if nothing has been saved.
     */
    public Shop_Details retreiveShopDetails (){

        SharedPreferences sharedPrefs= context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("slted_shop_details", null);
        Shop_Details slted_shop = null;
        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<Shop_Details>() {}.getType();
            slted_shop = gson.fromJson(json, type);
        }
        return slted_shop;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return Shops_DB != null ? Shops_DB.size() : 0;

    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_LINE1, so every position has one view type.
        if (position == 0) {
            return TYPE_LINE1;
        } else {
            return TYPE_LINE1;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionLine1(int position) {
        return position == 1;
    }

    private boolean isPositionLine2(int position) {
        return position == 2;
    }

    private boolean isPositionLine3(int position) {
        return position == 3;
    }




    /**
     * Holds the views for each row, not only a header; its fields are looked up once here so
     * binding does not search the layout again.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView img01;
        public final TextView shopname;
        public final TextView address;
        public final TextView dis1;



        public VHHeader(View itemView) {
            super(itemView);
            mView = itemView;

            img01 = (ImageView) itemView.findViewById(R.id.image_01);
            // The shop name goes into the view with id username, the address into usertel and dis1
            // into usergender.
            shopname = (TextView) itemView.findViewById(R.id.username);
            address = (TextView) itemView.findViewById(R.id.usertel);
            dis1 = (TextView) itemView.findViewById(R.id.usergender);
        }

    }


}
