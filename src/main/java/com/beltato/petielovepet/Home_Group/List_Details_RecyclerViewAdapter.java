/*
 * Shows one post and its comments in a RecyclerView: position 0 is a header bound from a
 * Post_Cate_Details, and every later position p shows comment p-1 from the comment list. The
 * header loads the post photo and poster avatar with Picasso, and opens the poster's post list
 * through values handed over in shared preferences. It also toggles a like that is kept locally as
 * two Gson-encoded string lists, liked post ids and liked poster emails, before starting a
 * like-count task. The rest supports posting: an image-source dialog that starts gallery or camera
 * activities for result, a progress dialog, and an AsyncTask that fetches the latest id, submits a
 * registration form, optionally uploads a compressed photo and then opens PostActivity. Several
 * parts cast the context to Activity, so the adapter must be built with an Activity context.
 */
package com.beltato.petielovepet.Home_Group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.AsyncTask.likeqty_AsyncTask;
import com.beltato.petielovepet.Data.Comment_Details;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;
import com.beltato.petielovepet.Post_Activity.PostActivity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Item count is the comment count plus one, and getItemViewType gives TYPE_HEADER only for
 * position 0, so exactly one header row sits above the comment rows.
 */
public class List_Details_RecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    Context context;
    private RecyclerView recyclerView;
    /**
     * Request codes handed to startActivityForResult; the hosting Activity receives the picked or
     * captured image with the matching code, 101 for the gallery and 103 for the camera.
     */
    private int PICK_IMAGE_POST_CATE_IMG01 = 101;
    private int PICK_IMAGE_POST_INST_IMG01 = 102;
    private int REQUEST_IMAGE_CAPTURE = 103;


    /**
     * Shared singleton from Item_Data.getInstance(); regPostTask reads its post_cate_bitmap as the
     * photo to upload.
     */
    private Item_Data item_data;
    private SharedPreferences usersharedPrefs;
    /**
     * Editor on the same preferences file, used by the poster and avatar click handlers to pass
     * postbytype and useremail to PostCateTypeUserActivity.
     */
    private SharedPreferences.Editor ceditor;
    private ArrayList<String> mylist = new ArrayList<>();
    private String postcontent ="";
    private AlertDialog.Builder  dialog_builder;
    /**
     * Created by pDialogshow, which regPostTask calls before its work, and dismissed in
     * regPostTask.onPostExecute.
     */
    private ProgressDialog progressDialog;
    private regPostTask regTask = null;
    private String fcategory ="0";
    private String fstyle ="0";
    private String flanguage0 = "3";
    private String flanguage1 = "3";
    private String flanguage2 = "3";
    private String flanguage3 = "3";
    private String flanguage = "3333";
    private String currentdate;
    private String currenttime;
    /**
     * The post shown in the header; while it is null the header row is left unbound.
     */
    private Post_Cate_Details post_cate_details = null;
    /**
     * Comments for the rows below the header; comment i is shown at adapter position i+1. The
     * adapter keeps the caller's list reference, so changes to that list appear after a notify
     * call.
     */
    private ArrayList<Comment_Details> Comment_DB = new ArrayList<>();
    /**
     * Logged-in user's fields, read once in the constructor with an empty string as the default;
     * logged_mobile forms part of the uploaded photo's file name.
     */
    private String logged_email;
    private String logged_mobile;
    private String logged_username;
    private String logged_password;
    private String logged_gender;
    private String logged_age;
    /**
     * Holds the last like-count task started from the header's like button.
     */
    private likeqty_AsyncTask likeqtyTask = null;



    /**
     * Stores the arguments and reads the logged-in user's profile and the logged_postitem text
     * from shared preferences once, so later changes to those keys are not seen by this adapter
     * instance.
     */
    public List_Details_RecyclerViewAdapter(Context context, RecyclerView recyclerView, Post_Cate_Details post_cate_details, ArrayList<Comment_Details> commentdb) {

        this.context = context;
        this.post_cate_details = post_cate_details;
        this.recyclerView = recyclerView;
        this.Comment_DB = commentdb;

        item_data = item_data.getInstance();
        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();

        postcontent = usersharedPrefs.getString("logged_postitem","");
        logged_email = usersharedPrefs.getString("logged_email","");
        logged_mobile = usersharedPrefs.getString("logged_mobile","");
        logged_username = usersharedPrefs.getString("logged_username","");
        logged_password = usersharedPrefs.getString("logged_password","");
        logged_gender = usersharedPrefs.getString("logged_gender","");
        logged_age = usersharedPrefs.getString("logged_age","");


    }

    /**
     * Only TYPE_HEADER and TYPE_LINE1 are returned by getItemViewType; onCreateViewHolder treats
     * any type other than TYPE_HEADER as a comment row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    /**
     * Inflates fragment_listdetails_row0 into a VHHeader for the header type and
     * fragment_listdetails_row3 into a VHHolder1 for everything else; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_listdetails_row0, parent, false);
            holder = new VHHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_listdetails_row3, parent, false);
            holder = new VHHolder1(v);
        }
        return holder;
    }

    /**
     * Dispatches on holder class rather than position: a VHHeader is filled from
     * post_cate_details, a VHHolder1 from the comment at position-1. Listeners are set anew on
     * every header bind, so a recycled header gets handlers for the current post.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader && post_cate_details != null) {
            // The icon reflects the stored like list: like_02 when the post id is in
            // Post_Cate_Like, like_01 otherwise.
            if (this.checkLike(this.post_cate_details.id)) {
                // Resources.getDrawable(int, Theme) exists from API 21 (Lollipop); older devices
                // fall back to the one-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02,context.getTheme() ));
                } else {
                    ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02));
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01,context.getTheme() ));
                } else {
                    ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01));
                }
            }

            // The post photo URL is built from the post id, so post id 42 loads a file named
            // postcate_42_photo.jpg.
            if(post_cate_details.email != null){
                String path = "http://pets.example/beltato/photos/postcate/postcate_";
                String filename = path + post_cate_details.id + "_photo.jpg";
                Picasso.with(context).load(filename).into(((VHHeader) holder).img_01);
            }
            // The avatar URL is built from the poster's email in the same way, with member_ before
            // it and _photo.jpg after it.
            String path = "http://pets.example/beltato/photos/member/member_";
            String filename = path + post_cate_details.email + "_photo.jpg";
            // Picasso holds a Target weakly, so img_02 keeps it
            Target avatar = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap is passed through CircleImage01's transform before being wrapped
                    // as a drawable for img_02.
                    Drawable drawable = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                    ((VHHeader) holder).img_02.setImageDrawable(drawable);
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            };
            ((VHHeader) holder).img_02.setTag(avatar);
            Picasso.with(context).load(filename).into(avatar);

            ((VHHeader) holder).date.setText(post_cate_details.datedata);
            ((VHHeader) holder).title.setText(post_cate_details.title);
            ((VHHeader) holder).content.setText(post_cate_details.description);
            // Linkify scans the text already set on content and makes URLs, emails, phone numbers
            // and map addresses clickable, so it must run after setText.
            Linkify.addLinks(((List_Details_RecyclerViewAdapter.VHHeader)holder).content, Linkify.ALL);
            ((VHHeader) holder).poster.setText(post_cate_details.username);
            ((VHHeader) holder).commentqty.setText(post_cate_details.commentss);
            ((VHHeader) holder).likeqty.setText(post_cate_details.follows);
            ((VHHeader) holder).readqty.setText(post_cate_details.readyqty);

            ((VHHeader) holder).poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 單純按下接著跳出 Activity
                    Intent intent = new Intent(v.getContext(),PostCateTypeUserActivity.class);
                    // commit returns only after the write, so the values are in place before
                    // PostCateTypeUserActivity starts and reads them.
                    ceditor.putString("postbytype","user");
                    ceditor.putString("useremail",post_cate_details.email);
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHHeader) holder).img_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 單純按下接著跳出 Activity
                    Intent intent = new Intent(v.getContext(),PostCateTypeUserActivity.class);
                    // Same hand-off as the poster name, so tapping the avatar opens the same
                    // user's posts.
                    ceditor.putString("postbytype","user");
                    ceditor.putString("useremail",post_cate_details.email);
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHHeader) holder).centreLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // bookmark and like process
                    bookmarkDB();
                    // The choice uses the stored list at click time: a liked post has its id and
                    // poster email removed and shows like_01, otherwise both are added and like_02
                    // is shown. The position argument is not read by these four methods; they act
                    // on post_cate_details.
                    if (checkLike(post_cate_details.id)) {
                        // 已經 Like 過了
                        unLike(position);
                        unLike_Poster(position);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01,context.getTheme() ));
                        } else {
                            ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_01));
                        }

                    } else {
                        // 未 like 過
                        saveLike(position);
                        save_PosterLike(position);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02,context.getTheme() ));
                        } else {
                            ((VHHeader) holder).centreLike.setImageDrawable(context.getResources().getDrawable(R.drawable.like_02));
                        }

                    }
                    // A new task is built on every click because an AsyncTask instance can execute
                    // only once; it receives the post id and the follows value currently held in
                    // post_cate_details.
                    likeqtyTask = new likeqty_AsyncTask(context, post_cate_details.id, post_cate_details.follows);
                    if (likeqtyTask != null) {
                        likeqtyTask.execute();
                    }
                }


            });
        }

        if (holder instanceof VHHolder1) {
            // A null or empty comment list leaves comment rows unbound; with a null list
            // getItemCount returns 1, so no comment rows are created.
            if(Comment_DB != null && Comment_DB.size() > 0){
                // Position 0 is the header, so position 3 shows Comment_DB.get(2); the bound check
                // keeps the index inside the list.
                if(position-1 < Comment_DB.size()){
                    ((VHHolder1) holder).poster.setText(Comment_DB.get(position-1).comment);
                    String path = "http://pets.example/beltato/photos/member/member_";
                    // The sender value forms the avatar file name, as in the header.
                    path = path + Comment_DB.get(position-1).sender + "_photo.jpg";
                    // Picasso holds a Target weakly: img_01 keeps it, and a load for an earlier comment is dropped
                    Target avatar = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (((VHHolder1) holder).img_01.getTag() != this) return;
                            ((VHHolder1) holder).img_01.setImageBitmap(new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }
                    };
                    ((VHHolder1) holder).img_01.setTag(avatar);
                    Picasso.with(context).load(path).into(avatar);
                    ((VHHolder1) holder).id.setText(Comment_DB.get(position-1).sendername);
                    ((VHHolder1) holder).id2.setText(Comment_DB.get(position-1).date);
                    ((VHHolder1) holder).id3.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Scans the stored Post_Cate_Like list and returns true on the first entry equal to posID; an
     * empty or missing list gives false. posID must be non-null since equals is called on it.
     */
    public boolean checkLike(String posID){
        boolean exist1 = true;
        ArrayList<String> post_DB = new ArrayList<>();
        post_DB = this.retreivePostLike_DB("Post_Cate_Like");
        boolean exist = false;
        for (int i=0;i<post_DB.size();i++){
            String check = post_DB.get(i);
            if(posID.equals(check)){
                exist = true;
                break;
            }
        }
        if(!exist) exist1 = false;
        return exist1;
    }

    public void bookmarkDB(){
        ArrayList<String> post_DB = new ArrayList<>();
        ArrayList<String> post_DB2 = new ArrayList<>();
        if(post_DB2.size()>0) post_DB2.clear();
        if(post_DB.size()>0) post_DB.clear();
        post_DB = this.retreivePostLike_DB("Post_Cate_Like");
        if(post_DB.size()>0){
            post_DB2.add(post_DB.get(0));
            for (int i=0;i<post_DB.size();i++){
                for(int j=0;j<post_DB2.size();j++){
                    if(post_DB.get(i).equals(post_DB2.get(j))){
                    } else {
                        post_DB2.add(post_DB.get(i));
                    }
                }
            }
        }
    }

    /**
     * With a non-empty list, a null or empty post id leaves the store unchanged and an id already
     * present is not added twice; otherwise the id is appended and the whole list written back.
     * Example: stored ["7"] and post id "9" give ["7","9"]; a second call with "9" changes
     * nothing.
     */
    public void saveLike(int position){
        ArrayList<String> post_DB = new ArrayList<>();
        post_DB = this.retreivePostLike_DB("Post_Cate_Like");
        boolean exist = false;
        if (post_DB.size()>0) {
            if(post_cate_details.id != null && !post_cate_details.id.isEmpty() && !post_cate_details.id.equals("")) {
                for (int i=0;i<post_DB.size();i++){
                    String check = post_DB.get(i);
                    if(check.equals(post_cate_details.id)){
                        exist = true;
                        break;
                    }
                }
            } else {
                return;
            }
            if(!exist){
                post_DB.add(post_cate_details.id);
                this.savePostLike_DB(post_DB);
            }

        } else {
            post_DB.add(post_cate_details.id);
            this.savePostLike_DB(post_DB);
        }
    }

    /**
     * Removes entries equal to the header post's id and writes the list back, even when nothing
     * matched. The id must be non-null because equals is called on it.
     */
    public void unLike(int position){
        ArrayList<String> post_DB = new ArrayList<>();
        post_DB = this.retreivePostLike_DB("Post_Cate_Like");
        String tempid = post_cate_details.id;
        for (int i=0;i<post_DB.size();i++){
            if(tempid.equals(post_DB.get(i))){
                post_DB.remove(i);
            }
        }
        this.savePostLike_DB(post_DB);
    }

    /**
     * Serialises the whole list to a JSON array and replaces the Post_Cate_Like value with it;
     * commit blocks until the write finishes.
     */
    public void savePostLike_DB(ArrayList<String> post_DB){
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(post_DB);
        editor.putString("Post_Cate_Like", json); //key = Post_Cate_Like holds the ids of liked posts
        editor.commit();
    }

    /**
     * Reads the JSON string under key and parses it as a list of strings; a missing or empty value
     * yields a new empty list, so callers can add to the result and save it back. Example:
     * ["3","5"] gives a two-element list.
     */
    public ArrayList<String> retreivePostLike_DB(String key) {
        ArrayList<String> post_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        if(json != null && json != "" && !json.isEmpty()){
            // The anonymous TypeToken subclass keeps the generic ArrayList<String> type that
            // erasure would otherwise lose, so Gson builds String elements.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }

    /**
     * Same JSON pattern as savePostLike_DB, for full post objects; Gson writes each
     * Post_Cate_Details by its fields.
     */
    public void savePostCate_DB(ArrayList<Post_Cate_Details> post_DB){
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(post_DB);
        editor.putString("Post_Cate_All", json); //key = Post_Cate_All holds the list of posts
        editor.commit();
    }

    /**
     * Counterpart of savePostCate_DB: parses the stored JSON back into Post_Cate_Details objects,
     * or returns an empty list when the key is missing or empty.
     */
    public ArrayList<Post_Cate_Details> retreivePostCate_DB(String key) {
        ArrayList<Post_Cate_Details> post_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        if(json != null && json != "" && !json.isEmpty()){
            Type type = new TypeToken<ArrayList<Post_Cate_Details>>() {}.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }

    /**
     * Header row views; the constructor resizes img_01 and needs the adapter's context to be an
     * Activity for the window manager lookup.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        public final TextView poster;
        public final ImageView img_02;
        public final ImageView centreLike;
        public final ImageView img_01;
        public final TextView title;
        public final TextView date;
        public final TextView likeqty;
        public final TextView readqty;
        public final TextView commentqty;
        public final TextView content;

        public VHHeader(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            img_02 = itemView.findViewById(R.id.img_02);
            centreLike = itemView.findViewById(R.id.centre_like);
            img_01 = itemView.findViewById(R.id.img_01);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            likeqty = itemView.findViewById(R.id.likeqty);
            readqty = itemView.findViewById(R.id.readqty);
            commentqty = itemView.findViewById(R.id.commentqty);
            content = itemView.findViewById(R.id.content);

            // square image, as wide as the screen
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            float scrwidth = display.getWidth();
            float scrHeight = display.getHeight();

            // Height is set to the width, so on a 1080-pixel-wide display the post photo box is
            // 1080 by 1080; the float is truncated to int.
            int height1 = (int) scrwidth;
            ViewGroup.LayoutParams parms = img_01.getLayoutParams();
            parms.width = (int) scrwidth;
            parms.height = height1;
            img_01.setLayoutParams(parms);
        }
    }

    /**
     * Comment row views: avatar, comment text, sender name, date and a view the binder hides.
     */
    public class VHHolder1 extends RecyclerView.ViewHolder {
        public final ImageView img_01;
        public final TextView poster;
        public final TextView id;
        public final TextView id2;
        public final TextView id3;

        public VHHolder1(View itemView) {
            super(itemView);
            img_01 = itemView.findViewById(R.id.img_01);
            poster = itemView.findViewById(R.id.poster);
            id = itemView.findViewById(R.id.id);
            id2 = itemView.findViewById(R.id.id2);
            id3 = itemView.findViewById(R.id.id3);
        }
    }


    /**
     * One header plus one row per comment: 4 comments give 5 items, and a null list gives just the
     * header.
     */
    @Override
    public int getItemCount() {
        if (Comment_DB == null) {
            return 1;
        } else {
            return Comment_DB.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position)){
            return TYPE_HEADER;
        } else {
            return TYPE_LINE1;
        }
    }

    private boolean isPositionHeader(int position) {
        return position==0;
    }

    /**
     * Builds the dialog from image_slector_dialog with three buttons: the positive one starts the
     * gallery picker, the negative one the camera, the neutral one cancels. The builder field is
     * replaced on each call.
     */
    public void imageSelector(Context context, View view) {
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");
        final View viewInflated = LayoutInflater.from(view.getContext()).inflate(R.layout.image_slector_dialog, null);
        dialog_builder.setView(viewInflated);

        dialog_builder.setPositiveButton("從相片簿", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pickImageFromGallery(); // 拿取相片簿
            }
        });

        dialog_builder.setNegativeButton("從相機", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                takePhotoWithCamera(); // 拿取照相機
            }
        });

        dialog_builder.setNeutralButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog_builder.show();
    }

    /**
     * A fresh ProgressDialog replaces the field on each call, so only the latest one can be
     * dismissed through it.
     */
    public void pDialogshow(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("連接中... ...");
        progressDialog.show();
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
// Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
// Always show the chooser (if there are multiple options available)
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_POST_CATE_IMG01);
    }

    /**
     * Without an EXTRA_OUTPUT uri the camera app returns only a small bitmap in the result's data
     * extra, delivered with code 103.
     */
    private void takePhotoWithCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)context).startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Runs registration off the UI thread: doInBackground asks the server for the latest id and
     * adds one, then posts the form, and on a success reply uploads the shared bitmap if there is
     * one. onPostExecute dismisses the progress dialog, then either replaces the current Activity
     * with PostActivity or shows a failure toast.
     */
    public class regPostTask extends AsyncTask<Void, Void, Boolean> {

        String register_URL;
        String getid_URL;
        /**
         * The next id, computed from the server's reply; it forms part of the uploaded photo's
         * name.
         */
        String latestid;
        /**
         * Holds the full reply to the registration request when it succeeds.
         */
        StringBuilder stringBuilder;
        Bitmap img_bitmap;
        Context context;
        Post_Cate_Details post_cate_details;
        /**
         * Keeps the context and the post to register, and sets the four database fields sent with
         * both requests.
         */
        regPostTask(Context c, Post_Cate_Details post_cate_details){
            this.context = c;
            this.post_cate_details = post_cate_details;

            dbuser = "db_placeholder_01";
            dbpassword = "DB_PASSWORD_PLACEHOLDER";
            dbdb = "db_placeholder_01";
            mdb = "member_01";
        }

        String dbuser;
        String dbpassword;
        String dbdb;
        String mdb;

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up and the bitmap has been
         * read from the singleton before any network work starts.
         */
        @Override
        protected void onPreExecute() {
            pDialogshow();
            item_data = item_data.getInstance();
            img_bitmap = item_data.post_cate_bitmap;
            register_URL = "http://api.example/sampletour/data/sampletour_register_house.php";
            getid_URL = "http://api.example/sampletour/data/sampletour_get_latestid.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // get latest ID
                HttpURLConnection httpidURLConnection = (HttpURLConnection) new URL(getid_URL).openConnection();
                httpidURLConnection.setRequestMethod("POST");
                httpidURLConnection.setDoOutput(true);
                httpidURLConnection.setDoInput(true);
                OutputStream idoutputStream = httpidURLConnection.getOutputStream();
                BufferedWriter idbufferedWriter = new BufferedWriter(new OutputStreamWriter(idoutputStream));
                // Form body of URL-encoded name=value pairs joined with &, in the
                // application/x-www-form-urlencoded style.
                String iddata_string = URLEncoder.encode("dbuser","UTF-8") + "=" + URLEncoder.encode(dbuser,"UTF-8") + "&"
                        + URLEncoder.encode("dbpassword","UTF-8") + "=" + URLEncoder.encode(dbpassword,"UTF-8") + "&"
                        + URLEncoder.encode("dbdb","UTF-8") + "=" + URLEncoder.encode(dbdb,"UTF-8") + "&"
                        + URLEncoder.encode("mdb","UTF-8") + "=" + URLEncoder.encode(mdb,"UTF-8");
                idbufferedWriter.write(iddata_string);
                idbufferedWriter.flush();
                // Closing the writer flushes the body before getInputStream reads the reply.
                idbufferedWriter.close();
                idoutputStream.close();
                InputStream idinputStream = httpidURLConnection.getInputStream();
                BufferedReader idbufferedReader = new BufferedReader(new InputStreamReader(idinputStream));
                // Only the first line of the reply is taken as the id.
                latestid = idbufferedReader.readLine();
                // A reply of "41" becomes "42"; an empty or missing line starts at "1".
                if(latestid != null && latestid != "" && !latestid.isEmpty()){
                    int tempid = Integer.valueOf(latestid);
                    tempid = tempid +1;
                    latestid = Integer.toString(tempid);
                } else {
                    latestid = "1";
                }
                idbufferedReader.close();
                idinputStream.close();
                httpidURLConnection.disconnect();

                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(register_URL).openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                // The post's tel and remark1 to remark4 must be non-null, since URLEncoder.encode
                // throws NullPointerException on null.
                String data_string = URLEncoder.encode("dbuser","UTF-8") + "=" + URLEncoder.encode(dbuser,"UTF-8") + "&"
                        + URLEncoder.encode("dbpassword","UTF-8") + "=" + URLEncoder.encode(dbpassword,"UTF-8") + "&"
                        + URLEncoder.encode("dbdb","UTF-8") + "=" + URLEncoder.encode(dbdb,"UTF-8") + "&"
                        + URLEncoder.encode("mdb","UTF-8") + "=" + URLEncoder.encode(mdb,"UTF-8") + "&"
                        + URLEncoder.encode("tel","UTF-8") + "=" + URLEncoder.encode(post_cate_details.tel,"UTF-8") + "&"
                        + URLEncoder.encode("remark1","UTF-8") + "=" + URLEncoder.encode(post_cate_details.remark1,"UTF-8") + "&"
                        + URLEncoder.encode("remark2","UTF-8") + "=" + URLEncoder.encode(post_cate_details.remark2,"UTF-8") + "&"
                        + URLEncoder.encode("remark3","UTF-8") + "=" + URLEncoder.encode(post_cate_details.remark3,"UTF-8") + "&"
                        + URLEncoder.encode("remark4","UTF-8") + "=" + URLEncoder.encode(post_cate_details.remark4,"UTF-8");

                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();

                // The request counts as successful when the first reply line exists and does not
                // contain "Error"; the remaining lines are then gathered into stringBuilder.
                if (line != null && !line.contains("Error")) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(line+"\n");
                    while((line = bufferedReader.readLine())!=null){
                        stringBuilder.append(line+"\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // The photo upload happens only after a successful registration and only when
                    // Item_Data held a bitmap.
                    if(img_bitmap != null){
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // JPEG at quality 20 out of 100 keeps the Base64 text small;
                        // Base64.DEFAULT breaks the output into lines, which the form encoding
                        // carries as encoded characters.
                        img_bitmap.compress(Bitmap.CompressFormat.JPEG,20, byteArrayOutputStream);
                        String encodedImage = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        ArrayList<NameValuePair> dataToSend = new ArrayList<>();
                        dataToSend.add(new BasicNameValuePair("image", encodedImage));
                        // The server-side name joins the mobile number and new id, so mobile 555
                        // and id 42 give 555_house_42_photo_04.jpg.
                        dataToSend.add(new BasicNameValuePair("name", logged_mobile + "_house_" + latestid + "_photo_04.jpg"));
                        HttpParams httpRequestParams = getHttpRequestParams();
                        // The client uses the 30-second connect and read timeouts from
                        // getHttpRequestParams.
                        HttpClient client = new DefaultHttpClient(httpRequestParams);
                        HttpPost httpPost = new HttpPost("http://api.example/sampletour_house_saveimg.php");
                        try {
                            httpPost.setEntity(new UrlEncodedFormEntity(dataToSend));
                            client.execute(httpPost);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return true;

                } else {
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return false;
                }

            } catch (MalformedURLException e){
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            } catch (NumberFormatException e){ // the latest id was not a number
                e.printStackTrace();
            }
            // Reached when one of the caught exceptions occurs, which reports failure.
            return false;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog must exist here; pDialogshow in onPreExecute sets it.
            progressDialog.dismiss();
            if (success) {

                if(stringBuilder != null && stringBuilder.toString() !=null & !stringBuilder.toString().equals("")){
                    String tempcheck = stringBuilder.toString().trim();
                }

                // On success the current Activity is finished and PostActivity started, and the
                // toast reports a successful registration; the failure toast asks the user to
                // check the network and retry.
                Intent intent = new Intent(context.getApplicationContext(), PostActivity.class);
                ((Activity)context).finish();
                ((Activity)context).startActivity(intent);
                Toast.makeText(context,"注冊成功！",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context,"注冊失敗，請確認網絡後再嘗試。。。",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(success);
        }

    }

    /**
     * 30000 ms gives 30-second limits for opening the connection and for waiting on socket data.
     */
    private HttpParams getHttpRequestParams() {
        HttpParams httpRequestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParams, 30000);
        HttpConnectionParams.setSoTimeout(httpRequestParams, 30000);
        return httpRequestParams;
    }

    private void getDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date todayDate = new Date();
        this.currentdate = df.format(todayDate);
        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        this.currenttime = dateFormat.format(cal.getTime());
    }

    /**
     * Mirrors saveLike for the poster's email under Poster_Like_DB: a null or empty email leaves a
     * non-empty store unchanged, and an email already present is not added again. Because the list
     * holds emails, one entry stands for a poster however many of their posts are liked.
     */
    public void save_PosterLike(int position){
        ArrayList<String> poster_DB = new ArrayList<>();
        poster_DB = this.retreivePosterLike_DB("Poster_Like_DB");
        boolean exist = false;
        if (poster_DB.size()>0) {
            if(post_cate_details.email != null && !post_cate_details.email.isEmpty() && !post_cate_details.email.equals("")) {
                for (int i=0;i<poster_DB.size();i++){
                    String check = poster_DB.get(i);
                    if(check.equals(post_cate_details.email)){
                        exist = true;
                        break;
                    }
                }
            } else {
                return;
            }
            if(!exist){
                poster_DB.add(post_cate_details.email);
                this.savePoster_LikeDB(poster_DB);
            }

        } else {
            poster_DB.add(post_cate_details.email);
            this.savePoster_LikeDB(poster_DB);
        }
    }

    /**
     * Same parsing as retreivePostLike_DB; a missing or empty value gives an empty list.
     */
    public ArrayList<String> retreivePosterLike_DB(String key) {
        ArrayList<String> poster_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        if(json != null && json != "" && !json.isEmpty()){
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            poster_DB = gson.fromJson(json, type);
        }
        return poster_DB;
    }

    /**
     * Writes the list as JSON under Poster_Like_DB, replacing the old value; commit blocks until
     * the write finishes.
     */
    public void savePoster_LikeDB(ArrayList<String> poster_DB){
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(poster_DB);
        editor.putString("Poster_Like_DB", json); //key = Poster_Like_DB holds the emails of liked posters
        editor.commit();
    }

    /**
     * Removes entries equal to the header poster's email and saves the list; the email must be
     * non-null since equals is called on it.
     */
    public void unLike_Poster(int position){
        ArrayList<String> poster_DB = new ArrayList<>();
        poster_DB = this.retreivePosterLike_DB("Poster_Like_DB");
        String tempemail = post_cate_details.email;
        for (int i=0;i<poster_DB.size();i++){
            if(tempemail.equals(poster_DB.get(i))){
                poster_DB.remove(i);
            }
        }
        this.savePoster_LikeDB(poster_DB);
    }


}
