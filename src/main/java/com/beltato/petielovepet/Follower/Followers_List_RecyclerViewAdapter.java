/*
 * Shows a list of followed user identifiers, stored in shared preferences as a JSON string array,
 * with one row per entry: a round avatar fetched over HTTP and the identifier as text. The
 * constructor loads that list once and reads several logged-in values from the same "beltato"
 * preference file. onBindViewHolder builds each row's photo address from its entry and loads it
 * through Picasso into a Target tagged on the ImageView. It also sets a click handler that writes
 * "postbytype" and "useremail" to preferences before starting PostCateTypeUserActivity. Every row
 * uses one layout and one holder class.
 */
package com.beltato.petielovepet.Follower;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Followers_List_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int PICK_IMAGE_POST_CATE_IMG01 = 101;
    private int PICK_IMAGE_POST_INST_IMG01 = 102;
    private int REQUEST_IMAGE_CAPTURE = 103;
    private String postcontent = "";
    /**
     * Backs both getItemCount and every bound row; it is filled once in the constructor, so later
     * changes to "followers_list" show only in a newly built adapter.
     */
    private ArrayList<String> follows_DB = new ArrayList<>();

    private String currentdate="";
    private String currenttime="";
    private String slted_type = "";

    Context context;
    private Item_Data item_data;
    private RecyclerView recyclerView;
    private SharedPreferences.Editor ceditor;

    private String path = "";
    private String filename = "";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    private ProgressDialog progressDialog;
    private AlertDialog.Builder dialog_builder;
    private String logged_email,logged_mobile,logged_username,logged_password,logged_gender,logged_age;
    private SharedPreferences usersharedPrefs;

    public Followers_List_RecyclerViewAdapter(Context Ocontext, RecyclerView mRecyclerView) {
        context = Ocontext;
        recyclerView = mRecyclerView;
        // Needs context to be assigned first, because retreiveFollowers opens preferences through
        // it.
        follows_DB = retreiveFollowers();

        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        // This one editor is shared by every row's click listener, and each click commits its two
        // keys through it.
        ceditor = usersharedPrefs.edit();
        item_data = Item_Data.getInstance();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        postcontent = sharedPrefs.getString("logged_postitem", "");

        logged_email = sharedPrefs.getString("logged_email", "");
        logged_mobile = sharedPrefs.getString("logged_mobile", "");
        logged_username = sharedPrefs.getString("logged_username", "");
        logged_password = sharedPrefs.getString("logged_password", "");
        logged_gender = sharedPrefs.getString("logged_gender", "");
        logged_age = sharedPrefs.getString("logged_age", "");
        slted_type = sharedPrefs.getString("post_cate_type", "");

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so every row inflates the same layout and gets a VHHeader.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_followers_list_row0, parent, false); //Inflating the layout
            return new VHHeader(v); //return view is type of VHHeader
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Binds nothing for a position outside the list, leaving that row's views as they
            // were.
            if(holder instanceof VHHeader && position < follows_DB.size()){

                path = "http://media-host.example/beltato/photos/member/member_";
                // The entry is joined in as-is with no URL encoding; an entry "x" yields path +
                // "x_photo.jpg".
                filename = path + follows_DB.get(position) + "_photo.jpg";

                // Picasso holds a Target weakly: userImage keeps it, and a load for an earlier row is dropped
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Compares identity with the view's current tag, which a rebind of this
                        // holder replaces with a newer Target.
                        if (((VHHeader) holder).userImage.getTag() != this) return;

                        // Crops the bitmap through CircleImage01 and wraps the result with the
                        // context's resources so the drawable uses the screen density.
                        Drawable d = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        ((VHHeader) holder).userImage.setImageDrawable(d);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                ((VHHeader) holder).userImage.setTag(target);
                Picasso.with(context).load(filename).into(target);

                ((VHHeader) holder).text01.setText(follows_DB.get(position));

                ((VHHeader) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(),PostCateTypeUserActivity.class);
                        // commit writes synchronously, so both keys are stored before the new
                        // activity is started below.
                        ceditor.putString("postbytype", "user");
                        // position is the final value captured at bind time; because follows_DB
                        // never changes after construction, it still names this row's entry.
                        ceditor.putString("useremail", follows_DB.get(position));
                        ceditor.commit();

                        v.getContext().startActivity(intent);

                    }
                });
            }
    }

    @Override
    public int getItemCount() {
         // An empty or missing follower list gives zero rows.
         return follows_DB.size();
    }

    /**
     * True only for the first position.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
    /**
     * Holds the avatar and three text views; the phone and gender views are made INVISIBLE, so
     * they keep their space, but only the name is shown.
     */
    public class VHHeader extends RecyclerView.ViewHolder { //View Holder Class to handle Recycler View.
        public final ImageView userImage;
        public final TextView text01;
        public final TextView text02;
        public final TextView text03;

        public VHHeader(View itemView) { //Creating ViewHolder and initialising the View elements
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.image_01);
            text01 = (TextView) itemView.findViewById(R.id.username);
            text02 = (TextView) itemView.findViewById(R.id.usertel);
            text03 = (TextView) itemView.findViewById(R.id.usergender);

            text02.setVisibility(View.INVISIBLE);
            text03.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns an empty list when "followers_list" is absent or empty; otherwise Gson parses it as
     * ArrayList<String>, and malformed JSON throws out of this call and so out of the constructor.
     */
    public ArrayList<String> retreiveFollowers() {
        ArrayList<String> tempDB = new ArrayList<String>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("followers_list", null);

        if (json == null || json.equals("") || json.isEmpty()) {

            return tempDB;
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            tempDB = gson.fromJson(json, type);
            return tempDB;
        }
    }

    /**
     * Uses the default locale and time zone; the time format begins with a space, so currentdate +
     * currenttime reads "dd-MM-yyyy HH:mm:ss".
     */
    private void getDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date todayDate = new Date();
        String thisdate = df.format(todayDate);

        currentdate = thisdate;

        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        currenttime=dateFormat.format(cal.getTime());
    }

}
