/*
 * Shows a one-row form where the user picks a picture and types a title, then registers an
 * "instant post" with a remote PHP backend. The constructor reads the logged-in user's fields and
 * the chosen category type from the "beltato" shared preferences. Binding wires the image to a
 * gallery-or-camera chooser and the register button to a new regPostTask. That task stamps the
 * date and time, shows a progress dialog and takes the bitmap from the Item_Data singleton. It
 * then asks the server for the latest id, posts the record, and uploads the image under a name
 * built from the next id. On success it sets an update flag and restarts PostActivity.
 */
package com.beltato.petielovepet.Post_Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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
 * The context passed in must be an Activity, because the view holder and both pickers cast it to
 * Activity.
 */
public class Post_Inst_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only TYPE_HEADER is ever returned by getItemViewType, so the LINE types never reach
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    /**
     * Request codes passed to startActivityForResult, so the hosting Activity receives the picker
     * results tagged with 101 (gallery) or 103 (camera).
     */
    private int PICK_IMAGE_POST_CATE_IMG01 = 101;
    private int PICK_IMAGE_POST_INST_IMG01= 102;
    private int REQUEST_IMAGE_CAPTURE = 103;

    private AlertDialog.Builder dialog_builder;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    Context context;

    /**
     * Process-wide singleton; the adapter writes the clicked ImageView into it and reads the
     * picked bitmap back from it when a post is registered.
     */
    private Item_Data item_data;

    private String postcontent = "";
    private String logged_email;
    private String logged_mobile;
    private String logged_username;
    private String logged_password;
    private String logged_gender;
    private String logged_age;
    private String slted_type;

    private String currentdate;
    private String currenttime;

    /**
     * Holds the most recently created task; a new instance is made on each click because an
     * AsyncTask can only be executed once.
     */
    private regPostTask regpostTask = null;

    /**
     * Every preference read falls back to an empty string, so later URL encoding never receives
     * null from these fields even when nobody is logged in.
     */
    public Post_Inst_RecyclerViewAdapter(Context context, RecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;

        //得到內容List
        item_data = Item_Data.getInstance();

        // The file name "beltato" and the key "postInst_update" written in onPostExecute must
        // match what other screens use.
        SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        postcontent = usersharedPrefs.getString("logged_postitem", "");

        logged_email = usersharedPrefs.getString("logged_email", "");
        logged_mobile = usersharedPrefs.getString("logged_mobile", "");
        logged_username = usersharedPrefs.getString("logged_username", "");
        logged_password = usersharedPrefs.getString("logged_password", "");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age", "");
        slted_type = usersharedPrefs.getString("post_cate_type", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header layout is inflated; since getItemViewType always answers TYPE_HEADER,
        // the null branch is not reached with the current item count.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_postinst_row0, parent, false);
            return new VHHeader(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners are re-attached on every bind; the anonymous classes capture holder, so they
        // act on the row that was bound.
        if (holder instanceof VHHeader) {

            ((VHHeader) holder).img_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item_data = Item_Data.getInstance();
                    // Puts the tapped ImageView in the singleton so that code outside the adapter
                    // can reach it after the picker returns.
                    item_data.post_cate_img = ((VHHeader)holder).img_01;
                    imageSelector(context, v);
                }
            });

            ((VHHeader) holder).btn_register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The title is read at click time, so whatever is in the field when the button
                    // is pressed is what gets posted.
                    String title = ((VHHeader)holder).title.getText().toString();

                    // The user fields passed here are the values captured in the constructor, not
                    // re-read from preferences at click time.
                    regpostTask = new regPostTask(context, logged_mobile, logged_email, logged_username, title, slted_type);
                    if (regpostTask != null) {
                        regpostTask.execute();
                    }

                }
            });

        }
    }

    /**
     * Holds the title field, image and register button of the single form row, and sizes the image
     * when the holder is created.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        public final AutoCompleteTextView title;
        public final ImageView img_01;
        public final Button btn_register;

        public VHHeader(View itemView) {
            super(itemView);
            title = (AutoCompleteTextView) itemView.findViewById(R.id.details);
            img_01 = (ImageView) itemView.findViewById(R.id.image_01);
            btn_register = (Button) itemView.findViewById(R.id.btn_register);

            int width, height;
            // Uses the screen size of the hosting Activity; the height is read but only the width
            // is used below.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();

            // Square image: both sides use the screen width
            final int m_witdh = width;
            final int m_height = width;

            // Forces the image to a square whose sides equal the screen width, so a
            // 1080-pixel-wide screen gives a 1080 x 1080 image view. The layout params come from
            // the inflated XML and must already exist.
            ViewGroup.LayoutParams parms = img_01.getLayoutParams();
            parms.width = m_witdh;
            parms.height = m_height;

            img_01.setLayoutParams(parms);

        }
    }

    @Override
    public int getItemCount() {
        // The list always contains exactly one row, the form.
        return 1 + 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HEADER;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Builds and shows a three-button dialog: the positive button opens the gallery, the negative
     * button opens the camera, and the neutral button only cancels.
     */
    public void imageSelector(Context context, View v){

        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");

        // Inflated with a null parent because the dialog supplies the container once it is shown.
        View viewInflated = LayoutInflater.from(v.getContext()).inflate(R.layout.image_slector_dialog, null);
        dialog_builder.setView(viewInflated);

        dialog_builder.setPositiveButton("從相片簿", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pickImageFromGallery();
            }
        });

        dialog_builder.setNegativeButton("從相機", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                takePhotoWithCamera();
            }
        });

        dialog_builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close dialog
                dialog.cancel();
            }
        });

        dialog_builder.show();
    }

    /**
     * Creates a new dialog on each call and keeps it in the field, so onPostExecute dismisses the
     * dialog opened by the same task.
     */
    public void pDialogshow(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("連接中... ...");
        progressDialog.show();
    }

    /**
     * Uses ACTION_GET_CONTENT limited to image types and wrapped in a chooser, so the user can
     * pick any app that supplies images; the result comes back under code 101.
     */
    private void pickImageFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_POST_CATE_IMG01);
    }

    /**
     * No EXTRA_OUTPUT is supplied, so the camera app returns only a small thumbnail bitmap in the
     * result's "data" extra.
     */
    private void takePhotoWithCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)context).startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Connect and read timeouts of 30 seconds each (30 * 1000 ms) for the Apache client used only
     * for the image upload.
     */
    private HttpParams getHttpRequestParams() {
        HttpParams httpRequestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpRequestParams, 30 * 1000);
        return httpRequestParams;
    }

    /**
     * Stores the date as day-month-year with dashes and the time as 24-hour hours:minutes:seconds.
     * The time string starts with a space, and that space is sent to the server unchanged.
     */
    private void getDate(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date todayDate = new Date();
        currentdate = df.format(todayDate);

        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        Calendar cal2 = Calendar.getInstance();
        currenttime = dateFormat.format(cal2.getTime());
    }

    /**
     * Runs the whole registration: UI preparation in onPreExecute, two network requests plus an
     * optional image upload in doInBackground, and the outcome in onPostExecute.
     */
    public class regPostTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Database login values are sent as ordinary form fields with each request; mdb names the
         * table the server scripts work on.
         */
        String	dbuser=null;
        String	dbpassword=null;
        String	dbdb=null;
        String	mdb=null;

        String eMobile=null;
        String eEmail=null;
        String eUsername=null;
        String eTitle=null;
        String eDesp=null;
        String eSlted_type="";

        Context context;
        String line="";
        StringBuilder stringBuilder;

        String register_URL;
        String getid_URL;

        String latestid;
        Bitmap img_bitmap;
        Post_Cate_Details post_cate_details;

        regPostTask(Context c, String mMobile, String mEmail, String mUsername, String mTitle, String mSlted_type){

            this.context = c;
            this.eMobile = mMobile;
            this.eEmail = mEmail;
            this.eUsername = mUsername;
            this.eTitle = mTitle;
            this.eSlted_type = mSlted_type;
            this.post_cate_details = post_cate_details;

            dbuser = "DB_USER_PLACEHOLDER";
            dbpassword = "DB_PASSWORD_PLACEHOLDER";
            dbdb = "DB_NAME_PLACEHOLDER";
            mdb = "post_instant_details";

        }

        /**
         * Runs on the UI thread before the background work. The date and time must be set here
         * because doInBackground encodes them, and the bitmap is copied now so that later changes
         * to the singleton do not affect this upload.
         */
        protected void onPreExecute() {

            getDate();

            pDialogshow();

            item_data = Item_Data.getInstance();

            // When no picture has been chosen, img_bitmap stays null and the image upload step is
            // skipped.
            if(item_data.post_cate_bitmap!=null){
                img_bitmap = item_data.post_cate_bitmap;
            }

            getid_URL = "http://pets-board.example/beltato/data/beltato_get_latestid.php";
            register_URL = "http://pets-board.example/beltato/data/beltato_register_postinst.php";


            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            URL idurl;
            HttpURLConnection httpidURLConnection;
            try {
                // First request: POSTs only the database fields and expects the server's latest
                // post id on the first response line.
                idurl = new URL(getid_URL);
                httpidURLConnection = (HttpURLConnection) idurl.openConnection();

                httpidURLConnection.setRequestMethod("POST");
                httpidURLConnection.setDoOutput(true);
                httpidURLConnection.setDoInput(true);
                OutputStream idoutputStream = httpidURLConnection.getOutputStream();
                BufferedWriter idbufferedWriter = new BufferedWriter(new OutputStreamWriter(idoutputStream));
                String iddata_string
                        =   URLEncoder.encode("dbuser", "UTF-8")+"="+URLEncoder.encode(dbuser, "UTF-8")+"&"
                        +   URLEncoder.encode("dbpassword", "UTF-8")+"="+URLEncoder.encode(dbpassword, "UTF-8")+"&"
                        +   URLEncoder.encode("dbdb", "UTF-8")+"="+URLEncoder.encode(dbdb, "UTF-8")+"&"
                        +   URLEncoder.encode("mdb", "UTF-8")+"="+URLEncoder.encode(mdb, "UTF-8");
                idbufferedWriter.write(iddata_string);
                idbufferedWriter.flush();
                idbufferedWriter.close();
                idoutputStream.close();

                InputStream idinputStream = httpidURLConnection.getInputStream();
                BufferedReader idbufferedReader = new BufferedReader(new InputStreamReader(idinputStream));

                // Only the first line is read. A numeric id is incremented, so "41" becomes "42".
                // A missing or empty reply gives "1". Non-numeric text throws
                // NumberFormatException, which is caught below and makes the task fail.
                latestid = idbufferedReader.readLine();
                if (latestid != null && latestid != "" && !latestid.isEmpty()) {
                    latestid = Integer.toString(Integer.valueOf(latestid) + 1);
                }else{
                    latestid = "1";
                }

                idbufferedReader.close();
                idinputStream.close();
                httpidURLConnection.disconnect();


                // Second request: posts the new record, with the counters set to "0" and the
                // description, spec and remark fields left empty.
                URL url = new URL(register_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                // Every value must be non-null, because URLEncoder.encode throws on null. The user
                // fields come from preferences with empty defaults, the title comes from the text
                // field, and the date and time were set in onPreExecute.
                String data_string
                        =   URLEncoder.encode("dbuser", "UTF-8")+"="+URLEncoder.encode(dbuser, "UTF-8")+"&"
                        +   URLEncoder.encode("dbpassword", "UTF-8")+"="+URLEncoder.encode(dbpassword, "UTF-8")+"&"
                        +   URLEncoder.encode("dbdb", "UTF-8")+"="+URLEncoder.encode(dbdb, "UTF-8")+"&"
                        +   URLEncoder.encode("mdb", "UTF-8")+"="+URLEncoder.encode(mdb, "UTF-8")+"&"
                        +   URLEncoder.encode("tel", "UTF-8")+"="+URLEncoder.encode(eMobile, "UTF-8")+"&"
                        +   URLEncoder.encode("email", "UTF-8")+"="+URLEncoder.encode(eEmail, "UTF-8")+"&"
                        +   URLEncoder.encode("username", "UTF-8")+"="+URLEncoder.encode(eUsername, "UTF-8")+"&"
                        +   URLEncoder.encode("title", "UTF-8")+"="+URLEncoder.encode(eTitle, "UTF-8")+"&"
                        +   URLEncoder.encode("description", "UTF-8")+"="+URLEncoder.encode("","UTF-8")+"&"
                        +   URLEncoder.encode("type", "UTF-8")+"="+URLEncoder.encode("0", "UTF-8")+"&"
                        +   URLEncoder.encode("commentss", "UTF-8")+"="+URLEncoder.encode("0", "UTF-8")+"&"
                        +   URLEncoder.encode("readqty", "UTF-8")+"="+URLEncoder.encode("0", "UTF-8")+"&"
                        +   URLEncoder.encode("follows", "UTF-8")+"="+URLEncoder.encode("0", "UTF-8")+"&"
                        +   URLEncoder.encode("spec1", "UTF-8")+"="+URLEncoder.encode("0", "UTF-8")+"&"
                        +   URLEncoder.encode("spec2", "UTF-8")+"="+URLEncoder.encode("", "UTF-8")+"&"
                        +   URLEncoder.encode("spec3", "UTF-8")+"="+URLEncoder.encode("", "UTF-8")+"&"
                        +   URLEncoder.encode("datedata", "UTF-8")+"="+URLEncoder.encode(currentdate, "UTF-8")+"&"
                        +   URLEncoder.encode("timedata", "UTF-8")+"="+URLEncoder.encode(currenttime, "UTF-8")+"&"
                        +   URLEncoder.encode("remark1", "UTF-8")+"="+URLEncoder.encode("", "UTF-8")+"&"
                        +   URLEncoder.encode("remark2", "UTF-8")+"="+URLEncoder.encode("", "UTF-8")+"&"
                        +   URLEncoder.encode("remark3", "UTF-8")+"="+URLEncoder.encode("", "UTF-8")+"&"
                        +   URLEncoder.encode("remark4", "UTF-8")+"="+URLEncoder.encode("", "UTF-8");

                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = bufferedReader.readLine();
                // Any first line that does not contain "Error" counts as success; an empty body
                // (null first line) counts as failure.
                if(line != null && !line.contains("Error")){

                    // Keeps the whole response, one line at a time, each followed by a newline.
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(line+"\n");
                    while((line = bufferedReader.readLine())!=null){
                        stringBuilder.append(line+"\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();


                    // The image is uploaded only after the record was accepted, and it is named
                    // from the computed id, so "42" gives "postinst_42_photo.jpg". It is sent as
                    // JPEG at quality 20, Base64-encoded with the DEFAULT flag (which inserts line
                    // breaks), as a form-encoded field.
                    if (img_bitmap != null){

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        img_bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
                        String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                        ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
                        dataToSend.add(new BasicNameValuePair("image", encodedImage));
                        dataToSend.add(new BasicNameValuePair("name", "postinst_"+latestid+"_photo.jpg"));

                        HttpParams httpRequestParams = getHttpRequestParams();
                        HttpClient client = new DefaultHttpClient(httpRequestParams);
                        HttpPost httpPost = new HttpPost("http://photo-host.example/beltato/photos/beltato_saveimg_inst.php");

                        // Upload errors are only printed, so the task still returns true when the
                        // record was saved but the image was not.
                        try {
                            httpPost.setEntity(new UrlEncodedFormEntity(dataToSend));
                            client.execute(httpPost);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }else{

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return false;
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) { // the latest id was not a number
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the UI thread once the background work finishes.
         */
        protected void onPostExecute(final Boolean success) {

            // Closes the dialog opened in onPreExecute on both the success path and the failure
            // path.
            progressDialog.dismiss();

            if(success){

                if((stringBuilder!=null)&&(stringBuilder.toString()!=null)&(!stringBuilder.toString().equals(""))){
                    stringBuilder.toString().trim();
                }

                // Sets the "postInst_update" flag to "true" in the shared "beltato" preferences.
                SharedPreferences csharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                final SharedPreferences.Editor ceditor = csharedPrefs.edit();
                ceditor.putString("postInst_update", "true");
                ceditor.commit();
                ceditor.apply();

                // Finishes the current activity and starts PostActivity. Starting through the
                // Activity context means no new-task flag is needed.
                Intent intent = new Intent(context.getApplicationContext(), PostActivity.class);
                ((Activity)context).finish();
                ((Activity)context).startActivity(intent);

                // The toast is created from the finishing activity's context, after the new screen
                // has been requested.
                Toast.makeText(context, "上傳成功！", Toast.LENGTH_LONG).show();


            }else{

                // Any false result, whether from a server error reply or an exception, shows this
                // same message.
                Toast.makeText(context, "上傳失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(success);
        }

    }

}
