/*
 * Shows one member's profile and posts in a RecyclerView: row 0 is a header built from
 * data.get(0), and every later row shows data.get(position - 1). Images come from URLs built from
 * the member email or post id and load through Picasso. Tapping a post starts readqty_AsyncTask,
 * saves that post as JSON under "slted_post" and opens List_Details_Activity. The header's follow
 * controls add the member's email to a JSON followers list in the "beltato" preferences. Its email
 * controls open a dialog whose text addEmailTask posts to a server in the background.
 */
package com.beltato.petielovepet.PostCatebyType_User;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.AsyncTask.likeqty_AsyncTask;
import com.beltato.petielovepet.AsyncTask.readqty_AsyncTask;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

public class PostbyUser_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, Picasso, dialogs and toasts; VHItem1 casts it to Activity, so the
     * adapter must be built with an Activity.
     */
    Context context;
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;

    //初始數據
    private ArrayList<Post_Cate_Details> data = new ArrayList<Post_Cate_Details>();
    /**
     * Working copy of the stored followers list; action_Follow replaces it from preferences before
     * each change and writes it back afterwards.
     */
    private ArrayList<String> follows_DB = new ArrayList<String>();

    /**
     * Read once in the constructor, so later preference changes are not seen by this adapter; only
     * logged_email and logged_username go into outgoing messages.
     */
    private String logged_email, logged_mobile, logged_username, logged_password, logged_gender, logged_age;
    private String postbytype;

    /**
     * Scratch fields shared by every bind; each bind sets path and then filename before loading,
     * so no value carries over between rows.
     */
    private String path = "";
    private String filename = "";
    private int i = 0;
    private readqty_AsyncTask readqtyTask = null;
    private likeqty_AsyncTask likeqtyTask = null;

    /**
     * One dialog shared by all addEmailTask runs; it is created by the first run and reused after
     * that.
     */
    private ProgressDialog progressDialog;
    private String register_status;
    private AlertDialog.Builder dialog_builder;
    private addEmailTask addemailTask = null;

    /**
     * Filled by getDate and read by addEmailTask.doInBackground, so getDate must run before each
     * task is started.
     */
    private String currentdate = "";
    private String currenttime = "";
    private String slted_type = "";
    private String slted_useremail = "";

    /**
     * getItemViewType returns only TYPE_HEADER or TYPE_LINE1, and onCreateViewHolder tests only
     * for TYPE_HEADER, so every other value falls to the post row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list change what
     * the adapter indexes.
     */
    public PostbyUser_RecyclerViewAdapter(Context c, ArrayList<Post_Cate_Details> items) {
        context = c;
        this.data = items;

        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();

        logged_email = usersharedPrefs.getString("logged_email", "");
        logged_mobile = usersharedPrefs.getString("logged_mobile", "");
        logged_username = usersharedPrefs.getString("logged_username", "");
        logged_password = usersharedPrefs.getString("logged_password", "");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age", "");

        // Falls back to "type" when no value is stored.
        postbytype = usersharedPrefs.getString("postbytype", "type");

        slted_useremail = usersharedPrefs.getString("useremail", "");
        slted_type = usersharedPrefs.getString("post_cate_type", "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder;

        // Row 0 inflates the header layout; every other view type gets the post layout and a
        // VHItem1.
        if (viewType == TYPE_HEADER) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_postbyuser_row_1, parent, false);
            holder = new VHHeader(v);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_postbyuser_row_a, parent, false);
            holder = new VHItem1(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) {

            VHHeader header = (VHHeader)holder;

            // With an empty list the header stays blank, because all of its content comes from
            // data.get(0).
            if(data.size() > 0) {

                path = "http://app-host.example/app/photos/member/member_";
                // For an email "x@y" the file becomes path + "x@y" + "_photo.jpg".
                filename = path + data.get(0).email + "_photo.jpg";

                // Picasso holds a Target weakly, so userImage keeps it
                Target avatar = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        Drawable imageDrawable = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        ((VHHeader)holder).userImage.setImageDrawable(imageDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }
                };
                ((VHHeader)holder).userImage.setTag(avatar);
                Picasso.with(context).load(filename).into(avatar);

                ((VHHeader)holder).text01.setText(data.get(0).username);
                ((VHHeader)holder).text02.setText("e. " + data.get(0).email);
                ((VHHeader)holder).text03.setText("t. " + data.get(0).tel);

                ((VHHeader)holder).btn_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text button and the icon both run the same follow action.
                        action_Follow(position-1);

                    }
                });

                ((VHHeader)holder).btnimg_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        action_Follow(position-1);

                    }
                });

                ((VHHeader)holder).btn_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text button and the icon both open the same message dialog.
                        action_Email(position - 1);

                    }
                });

                ((VHHeader)holder).btnimg_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        action_Email(position-1);

                    }
                });

            }

        }else if(holder instanceof VHItem1){

            VHItem1 item = (VHItem1)holder;

            //設定view内容 (position 0 is the header)
            if (position - 1 < data.size()) {

                //call picture
                path = "http://app-host.example/app/photos/postcate/postcate_";
                // Row positions are shifted by the header: position 3 shows data.get(2), and the
                // post image URL is built from that post's id.
                filename = path + data.get(position-1).id + "_photo.jpg";

                Picasso.with(context).load(filename).into(((VHItem1)holder).img01);

                path = "http://app-host.example/app/photos/member/member_";
                filename = path + data.get(position-1).email + "_photo.jpg";

                // Picasso holds a Target weakly: img02 keeps it, and a load for an earlier post is dropped
                Target avatar = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Each rebind stores a new Target in the tag, so a Target from an older
                        // bind no longer matches the tag and its bitmap is ignored.
                        if (((VHItem1)holder).img02.getTag() != this) return;

                        Drawable imageDrawable = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        ((VHItem1)holder).img02.setImageDrawable(imageDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }
                };
                ((VHItem1)holder).img02.setTag(avatar);
                Picasso.with(context).load(filename).into(avatar);

                ((VHItem1)holder).date.setText(data.get(position-1).datedata);
                ((VHItem1)holder).title.setText(data.get(position-1).title);
                ((VHItem1)holder).desp.setText(data.get(position-1).description);
                ((VHItem1)holder).commentqty.setText(data.get(position-1).commentss);
                ((VHItem1)holder).likeqty.setText(data.get(position-1).follows);
                ((VHItem1)holder).readqty.setText(data.get(position-1).readyqty);
                ((VHItem1)holder).username.setText(data.get(position-1).username);

                ((VHItem1)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checked again at click time because the position was captured at bind
                        // time and the caller's list may have shrunk since then.
                        if (position - 1 < data.size()) {

                            // Gets the post id and its current read count; execute runs the task
                            // asynchronously, so the detail screen may open before the task ends.
                            readqtyTask = new readqty_AsyncTask(context, data.get(position-1).id, data.get(position-1).readyqty);
                            if (readqtyTask != null) {readqtyTask.execute();}

                            // commit writes synchronously, so "slted_post" is stored before the
                            // next activity starts.
                            savePost(data.get(position-1));

                            Intent intent;
                            // The intent carries no extras; the chosen post is passed only through
                            // the "slted_post" preference.
                            intent = new Intent(v.getContext(), List_Details_Activity.class);
                            v.getContext().startActivity(intent);

                        }

                    }
                });

            }

        }

    }

    /**
     * Adds the header member's email, data.get(0).email, to the followers list if it is not there
     * yet, then saves the list.
     */
    public void action_Follow(int position) {

        String tempemail = "";
        int i = 0;
        boolean exist = false;

        // Reloading from preferences first means a follow saved elsewhere is kept and not
        // overwritten.
        follows_DB = retreiveFollowers();

        tempemail = data.get(0).email;

        // Example: stored ["a@x"] and header email "b@x" gives ["a@x","b@x"]; a second click finds
        // "b@x" and leaves the list unchanged.
        if(follows_DB.size() > 0) {

            for (i = 0; i < follows_DB.size(); i++) {

                if (tempemail.equals(follows_DB.get(i))) {

                    exist = true;
                    break;
                }
            }

            if (!exist) {follows_DB.add(tempemail);}

        }else{if (!exist) {follows_DB.add(tempemail);}}

        // The list is saved and the toast is shown whether or not an email was added.
        saveFollowers();
        Toast.makeText(context, "已加入<追蹤匣>", Toast.LENGTH_LONG).show();

    }

    /**
     * Opens the message dialog addressed to the header member.
     */
    public void action_Email(int position) {

        replyEmail(context);

    }

    @Override
    public int getItemCount() {

        // One extra row for the header, so an empty list still yields a count of 1.
        return data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position)){
            return TYPE_HEADER;
        }
        return TYPE_LINE1;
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
     * Serialises the post with Gson and stores it under "slted_post", replacing any earlier
     * choice.
     */
    public void savePost(Post_Cate_Details post_cate_details) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();

        String json = gson.toJson(post_cate_details);
        editor.putString("slted_post", json);
        editor.commit();
    }

    /**
     * Reads "slted_post" back into a Post_Cate_Details; returns null when the key is missing or
     * empty.
     */
    public Post_Cate_Details retreivePost() {
        Post_Cate_Details post_cate_details = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = sharedPrefs.getString("slted_post", null);
        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<Post_Cate_Details>() {
            }.getType();
            post_cate_details = gson.fromJson(json, type);
            return post_cate_details;
        } else {
            return post_cate_details;
        }
    }

    /**
     * Builds a new dialog on each call; the positive button sends the typed text and the negative
     * button closes the dialog without sending.
     */
    public void replyEmail(Context context){

        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");

        View viewInflated = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        // The R.id.nickname field in dialog_comment is where the message text is typed.
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);

        dialog_builder.setView(viewInflated);
        dialog_builder.setPositiveButton("回復", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String emailmessage = messageView.getText().toString();

                // Only an empty string is rejected; text made of spaces is still sent.
                if(emailmessage != null && !emailmessage.equals("") && !emailmessage.isEmpty()){

                    // Must come before the task is built, since doInBackground reads the
                    // currentdate and currenttime fields that this call sets.
                    getDate();

                    // The sender is the logged-in user and the receiver is the header member from
                    // data.get(0).
                    addemailTask = new addEmailTask(context, emailmessage, currentdate, currenttime, logged_email, logged_username, data.get(0).email, data.get(0).username);
                    if (addemailTask != null) {addemailTask.execute();}

                }

            }
        });

        //DIALOG的NEGATIVE BUTTON按钮
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();//将DIALOG关闭
            }
        });

        dialog_builder.show();//顯示ALLERTDIALOG  
    }

    /**
     * Posts one message as a URL-encoded form to the server, shows the shared progress dialog
     * while it runs and reports success or failure in a toast.
     */
    public class addEmailTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        String msg;
        String mDate;
        String mTime;
        String sender;
        String sendername;
        String receiver;
        String receivername;
        String dbuser;
        String dbpassword;
        String dbdb;
        String mdb;

        String add_commentURL;
        StringBuilder stringBuilder;
        String latestid;

        /**
         * Besides the message fields, sets the fixed database values that go into every request.
         */
        addEmailTask(Context c, String msg, String date, String time, String sender, String sendername, String receiver, String receivername) {

            context = c;
            this.msg = msg;
            this.mDate = date;
            this.mTime = time;
            this.sender = sender;
            this.sendername = sendername;
            this.receiver = receiver;
            this.receivername = receivername;
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "message_01";
        }

        @Override
        protected void onPreExecute() {
            // Created only once; later tasks reuse the same dialog, which keeps the context of the
            // first task.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage("連接中... ...");
            progressDialog.show();

            add_commentURL = "http://app-host.example/app/data/app_add_email.php";

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Opens a POST connection with both output and input enabled, so the form body can
                // be written and the response read.
                URL idurl = new URL(add_commentURL);
                HttpURLConnection httpidURLConnection = (HttpURLConnection) idurl.openConnection();
                httpidURLConnection.setRequestMethod("POST");
                httpidURLConnection.setDoOutput(true);
                httpidURLConnection.setDoInput(true);
                OutputStream idoutputStream = httpidURLConnection.getOutputStream();
                // The body is plain ASCII after URL encoding, so the writer's default charset does
                // not change it.
                BufferedWriter idbufferedWriter = new BufferedWriter(new OutputStreamWriter(idoutputStream));
                // Each name and value is encoded as UTF-8 and joined with "&". date and time come
                // from the outer fields, and remark1 to remark4 are sent empty.
                String iddata_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&"
                        + URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&"
                        + URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&"
                        + URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&"
                        + URLEncoder.encode("sender", "UTF-8") + "=" + URLEncoder.encode(sender, "UTF-8") + "&"
                        + URLEncoder.encode("sendername", "UTF-8") + "=" + URLEncoder.encode(sendername, "UTF-8") + "&"
                        + URLEncoder.encode("receiver", "UTF-8") + "=" + URLEncoder.encode(receiver, "UTF-8") + "&"
                        + URLEncoder.encode("receivername", "UTF-8") + "=" + URLEncoder.encode(receivername, "UTF-8") + "&"
                        + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8") + "&"
                        + URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(currentdate, "UTF-8") + "&"
                        + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(currenttime, "UTF-8") + "&"
                        + URLEncoder.encode("remark1", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&"
                        + URLEncoder.encode("remark2", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&"
                        + URLEncoder.encode("remark3", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&"
                        + URLEncoder.encode("remark4", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                idbufferedWriter.write(iddata_string);
                idbufferedWriter.flush();
                idbufferedWriter.close();
                idoutputStream.close();
                // HttpURLConnection.getInputStream throws an IOException for error status codes,
                // so reaching the return means the server answered without an error; the body
                // itself is not read.
                InputStream idinputStream = httpidURLConnection.getInputStream();
                BufferedReader idbufferedReader = new BufferedReader(new InputStreamReader(idinputStream));
                idbufferedReader.close();
                idinputStream.close();
                httpidURLConnection.disconnect();
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after any caught exception, which was printed first; the caller then shows
            // the failure toast.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Dismissed before the toast so the result can be seen.
            progressDialog.dismiss();

            // true leads to the upload-success toast, and false to the toast asking the user to
            // check the network and try again.
            if (aBoolean) {
                if (stringBuilder != null && (stringBuilder.toString() != null) & (!stringBuilder.toString().equals(""))) {
                    stringBuilder.toString().trim();
                }
                Toast.makeText(context, "email 成功上傳！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "上傳失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Sets currentdate as day-month-year, for example "05-03-2025" in the form dd-MM-yyyy, from
     * the device clock.
     */
    private void getDate() {

        //current date
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date todayDate = new Date(); //获得系统时间.
        currentdate = df.format(todayDate);

        //get current time
        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        // The pattern begins with a space, so the stored time looks like " 14:05:09".
        currenttime = dateFormat.format(cal.getTime());
    }

    /**
     * Writes the whole follows_DB list as JSON under "followers_list"; commit finishes the write
     * before returning.
     */
    public void saveFollowers() {

        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();

        String json = gson.toJson(follows_DB);
        editor.putString("followers_list", json);
        editor.commit();
    }

    /**
     * Returns a new empty list when nothing is stored, so callers can add to the result without a
     * null check.
     */
    public ArrayList<String> retreiveFollowers() {
        ArrayList<String> tempDB = new ArrayList<String>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = sharedPrefs.getString("followers_list", null);
        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            tempDB = gson.fromJson(json, type);
            return tempDB;
        } else {
            return tempDB;
        }

    }


    /**
     * Holds the header views; bind fills text01 with the username, text02 with the email and
     * text03 with the phone number.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView text01;
        public final TextView text02;
        public final TextView text03;

        public final Button btn_02;
        public final Button btn_03;
        public final ImageView btnimg_02;
        public final ImageView btnimg_03;

        public final ImageView userImage;

        public VHHeader(View itemView) {
            super(itemView);
            mView = itemView;

            // Each action has a Button (the ids ending in "a") and an ImageView icon, and bind
            // gives both the same listener.
            btn_02 = (Button) mView.findViewById(R.id.btn_02a);
            btn_03 = (Button) mView.findViewById(R.id.btn_03a);
            btnimg_02 = (ImageView) mView.findViewById(R.id.btn_02);
            btnimg_03 = (ImageView) mView.findViewById(R.id.btn_03);

            userImage = (ImageView) mView.findViewById(R.id.user_logo);
            text01 = (TextView) mView.findViewById(R.id.id);
            text02 = (TextView) mView.findViewById(R.id.tel);
            text03 = (TextView) mView.findViewById(R.id.score);
        }

    }

    /**
     * Holds the views of one post row and sizes the post image when the row is created.
     */
    public class VHItem1 extends RecyclerView.ViewHolder {
        public final View mView;

        public ImageView img01;
        public ImageView img02;

        public final TextView title;
        public final TextView desp;
        public final TextView date;
        public final TextView likeqty;
        public final TextView readqty;
        public final TextView commentqty;
        public final TextView username;

        public VHItem1(View itemView) {

            super(itemView);
            mView = itemView;

            img01 = (ImageView) itemView.findViewById(R.id.img_01);
            // Fails with a ClassCastException unless the adapter context is an Activity. The image
            // is made square at 2/5 of the display width, so a 1080 px display gives 432 x 432.
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            int width = (int) ((float)display.getWidth()/2.5);
            int height = width;
            ViewGroup.LayoutParams parms = img01.getLayoutParams();
            parms.width = width;
            parms.height = height;
            img01.setLayoutParams(parms);

            img02 = (ImageView) itemView.findViewById(R.id.img_02);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
            date = (TextView) itemView.findViewById(R.id.date);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            readqty = (TextView) itemView.findViewById(R.id.readqty);
            commentqty = (TextView) itemView.findViewById(R.id.commentqty);
            username = (TextView) itemView.findViewById(R.id.username);
        }

    }

}
