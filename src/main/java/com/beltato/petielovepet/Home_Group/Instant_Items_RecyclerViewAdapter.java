/*
 * Binds each Post_Instant_Details to one row layout. For each row it loads the post photo and a
 * circular poster avatar with Picasso and shows the date, title and counts as text. Likes are kept
 * on the device as a Gson JSON array of post ids under "Post_Inst_Like" in the "beltato"
 * preferences. checkLike, saveLike and unLike each re-read that whole array, and savePostLike_DB
 * writes it back synchronously. Tapping the heart flips the stored state, swaps the drawable and
 * then starts likeqty_Inst_AsyncTask with the post id and its follows count. The view holder casts
 * the Context to Activity to read the screen width, so the adapter must be built with an Activity
 * context.
 */
package com.beltato.petielovepet.Home_Group;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.AsyncTask.likeqty_Inst_AsyncTask;
import com.beltato.petielovepet.Data.Post_Instant_Details;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Instant_Items_RecyclerViewAdapter extends RecyclerView.Adapter<Instant_Items_RecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    private Handler handler = new Handler();
    private Runnable runnableCode;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private ViewPager mViewPager;
    private int i = 0;
    private likeqty_Inst_AsyncTask likeqty_updateTask = null;

    /**
     * The same list object the fragment passed in; the adapter reads it but never changes it.
     */
    private ArrayList<Post_Instant_Details> data = new ArrayList<>();

    Context context;

    public Instant_Items_RecyclerViewAdapter(Context c, ArrayList<Post_Instant_Details> items ) {

        context = c;
        data = items;
    }

    public Instant_Items_RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_instant_row0,parent,false);
        Instant_Items_RecyclerViewAdapter.ViewHolder vhItem = new Instant_Items_RecyclerViewAdapter.ViewHolder(v);
        return vhItem;
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Skips binding for any position beyond the list.
        if (holder instanceof Instant_Items_RecyclerViewAdapter.ViewHolder && position < data.size()) {

            // Liked posts show like_02 and the others like_01. On API 21 and above, the
            // theme-aware getDrawable overload is used.
            if(checkLike(data.get(position).id)){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02, context.getTheme()));
                } else {
                    holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02));
                }

            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01, context.getTheme()));
                } else {
                    holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01));
                }

            }

            // image
            String path ="http://photo-server.example/photos/postinstant/postinst_";
            // The photo URL comes from the post id; for example, id "42" loads
            // …/postinst_42_photo.jpg.
            String filename = path+data.get(position).id+"_photo.jpg";
            Picasso.with(context).
                    load(filename).
                    into(holder.img01);

            // userimage
            path = "http://photo-server.example/photos/member/member_";
            filename = path+data.get(position).email+"_photo.jpg";

            // Picasso holds a Target weakly: img02 keeps it, and a load for an earlier post is dropped
            Target avatar = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (holder.img02.getTag() != this) return;
                    // The bitmap passes through CircleImage01.transform before it is set. A failed
                    // load leaves img02 showing whatever it showed before.
                    Drawable d = new BitmapDrawable(context.getResources(), (new CircleImage01(context.getApplicationContext()).transform(bitmap)));
                    holder.img02.setImageDrawable(d);
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            };
            holder.img02.setTag(avatar);
            Picasso.with(context).load(filename).into(avatar);

            holder.date.setText(data.get(position).datedata);
            holder.title.setText(data.get(position).title);
            holder.commentqty.setText(data.get(position).commentss);
            holder.likeqty.setText(data.get(position).follows);
            holder.readqty.setText(data.get(position).readyqty);
            // INVISIBLE keeps the view's space in the layout, whereas GONE would not.
            holder.poster01.setVisibility(View.INVISIBLE);
            holder.poster.setText(data.get(position).username);

            // The position captured at bind time picks the post. The stored like state is read
            // again at click time, not taken from what the row shows.
            holder.centreLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(checkLike(data.get(position).id)){
                        unLike(data.get(position).id);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01, context.getTheme()));
                        } else {
                            holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01));
                        }

                    }else{
                        saveLike(data.get(position).id);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                           holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02, context.getTheme()));
                        } else {
                            holder.centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02));
                        }
                    }

                    // Sends the post id with the follows value from the bound data. The local
                    // count text is not changed here.
                    likeqty_updateTask = new likeqty_Inst_AsyncTask(context,data.get(position).id,
                            data.get(position).follows);

                    if(likeqty_updateTask != null){
                        likeqty_updateTask.execute();
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

   /**
    * Position 0 reports TYPE_HEADER and every other position TYPE_LINE1, yet onCreateViewHolder
    * inflates the same row layout for both.
    */
   public int getItemViewType(int position) {
       if (isPositionHeader(position)) {
           return TYPE_HEADER;
       } else {
           return TYPE_LINE1;
       }
   }

    private boolean isPositionHeader(int position) {
       return position==0;
    }

    /**
     * With an empty stored list, the id is added without any check. Otherwise null or empty ids
     * and duplicates are skipped. For example, with ["3","7"] stored, saveLike("7") writes nothing
     * and saveLike("9") stores ["3","7","9"].
     */
    public void saveLike(String id){

        ArrayList<String> temp = new ArrayList<>();
        ArrayList<String> like_DB = retreivePostLike_DB("Post_Inst_Like");
        boolean exist = false;

        if(like_DB.size()>0) {
            if (id != null && !id.isEmpty() && !id.equals("")) {

                for(int i =0; i< like_DB.size();i++){
                    if(like_DB.get(i).equals(id)){
                        exist = true;
                        break;
                    }

                }

                // store the post id only if it is not liked yet
                if(!exist){
                    like_DB.add(id);
                    savePostLike_DB(like_DB);
                }

            }

        }else{
            like_DB.add(id);
            savePostLike_DB(like_DB);
        }
    }

    /**
     * Always writes the list back, even when no entry matched. tempid must not be null, because
     * equals is called on it.
     */
    public void unLike(String tempid){

        ArrayList<String> exist_like = new ArrayList<>();
        ArrayList<String> like_DB = retreivePostLike_DB("Post_Inst_Like");

        for(int i =0; i< like_DB.size();i++){

            if(tempid.equals(like_DB.get(i))){
                like_DB.remove(i);
            }
        }

        savePostLike_DB(like_DB);
    }

    /**
     * Replaces the whole stored array. commit() writes to disk synchronously on the calling
     * thread.
     */
    public void savePostLike_DB(ArrayList<String> temp_DB){

        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(temp_DB);
        editor.putString("Post_Inst_Like", json);
        editor.commit();
    }

    /**
     * A missing key gives an empty list. The TypeToken gives Gson the full ArrayList<String> type,
     * which the generic signature alone loses to erasure.
     */
    public ArrayList<String> retreivePostLike_DB(String key) {

        ArrayList<String> post_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);

        if(json!=null && json!="" && !json.isEmpty()) {

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            post_DB = gson.fromJson(json, type);
        }

        return post_DB;
    }

    /**
     * Linear scan of the freshly read list. posID must not be null, because equals is called on
     * it.
     */
    public boolean checkLike(String posID){

        boolean exist = false;
        ArrayList<String> exist_like = new ArrayList<>();
        ArrayList<String> like_DB = retreivePostLike_DB("Post_Inst_Like");

        for(int i =0; i< like_DB.size();i++){

            String check = like_DB.get(i);

            if(posID.equals(check)){
                exist = true;
                break;
            }
        }

        return exist;
    }


    // View Holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout relativeLayout;
        public final ImageView img01,img02,centreLike;
        public final TextView title,date,likeqty,readqty,commentqty,poster,poster01;
        public final View mView;

        /**
         * Sizes img01 once per holder, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.relativeLayout);
            img01 = (ImageView) itemView.findViewById(R.id.img_01);
            img02 = (ImageView) itemView.findViewById(R.id.img_02);
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            int width = (int)(float)(display.getWidth()) ;
            int height = (int)(float)(display.getHeight());

            // square image as wide as the screen
            ViewGroup.LayoutParams parms = img01.getLayoutParams();
            // Both sides get the display width, so a 1080-pixel-wide screen gives a 1080×1080
            // image.
            parms.width = width;
            parms.height = width;
            img01.setLayoutParams(parms);

            centreLike = (ImageView) itemView.findViewById(R.id.centre_like);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            readqty = (TextView) itemView.findViewById(R.id.readqty);
            commentqty = (TextView) itemView.findViewById(R.id.commentqty);
            poster = (TextView) itemView.findViewById(R.id.poster);
            poster01 = (TextView) itemView.findViewById(R.id.poster01);


        }
    }

}
