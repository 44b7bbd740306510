/*
 * Keeps one process-wide holder of shared app state that screens hand to each other. It holds
 * login flags, in-memory lists of items, posts, comments, emails and shops, and references to
 * views, bitmaps and the selected shop. Callers reach it through getInstance and read or write its
 * public fields directly.
 */
package com.beltato.petielovepet.Data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.beltato.petielovepet.bottomnavigation.BadgeItem;

import java.util.ArrayList;

public class Item_Data {

    /**
     * Created once when the class is initialized, so getInstance always returns this same object
     * for the life of the process.
     */
    private static final Item_Data INSTANCE = new Item_Data();

    public String logged_name, logged_tel;

    public ArrayList<Item_Details> itemdatabase = new ArrayList<Item_Details>();

    public ArrayList<Item_Details> itempurchased = new ArrayList<Item_Details>();

    public ArrayList<Item_Details> itembookmark = new ArrayList<Item_Details>();

    public ArrayList<Item_Details> itemlike = new ArrayList<Item_Details>();

    public ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<Post_Cate_Details>();

    public ArrayList<Post_Instant_Details> Post_Instant_DB = new ArrayList<Post_Instant_Details>();

    public ArrayList<Comment_Details> Comment_DB = new ArrayList<Comment_Details>();

    public ArrayList<Email_Details> email_DB = new ArrayList<Email_Details>();

    public boolean logged_in = false;

    public Update_Status update_status;

    public RecyclerView homeRecyclerView;

    /**
     * The post upload task reads post_cate_bitmap before it runs, and when it is null no image is
     * sent.
     */
    public Bitmap zoominBitmap;
    public ImageView post_cate_img, post_inst_img;
    public Bitmap post_cate_bitmap, post_inst_bitmap;

    public BadgeItem cartbadge;

    public Post_Cate_Details post_cate_details;

    public ArrayList<Shop_Details> Shops_DB= new ArrayList<Shop_Details>();

    public Shop_Details slted_shop_details;

    public ArrayList<Item_Details> orderDB = new ArrayList<Item_Details>();

    public static Item_Data getInstance(){
        return INSTANCE;
    }

}
