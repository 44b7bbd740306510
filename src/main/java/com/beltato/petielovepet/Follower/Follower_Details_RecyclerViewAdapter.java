/*
 * Drives a follower list screen whose RecyclerView shows exactly one header row, and carries the
 * helpers for attaching a photo and publishing a post. The constructor loads saved login and post
 * values from the "beltato" preferences. imageSelector offers gallery or camera, and both are
 * launched through the hosting Activity for a result. regPostTask asks the server for the latest
 * post id and registers a new post under the next id. It then uploads any bitmap held in Item_Data
 * as a JPEG named after that id and, on success, reopens PostActivity. The task shares the outer
 * progressDialog, currentdate and currenttime, which onPreExecute fills before the background work
 * starts.
 */
package com.beltato.petielovepet.Follower;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Post_Activity.PostActivity;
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
 * The Context passed in must be an Activity, because the picker helpers and the upload task cast
 * it to Activity to start other screens and to finish itself.
 */
public class Follower_Details_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request codes handed to startActivityForResult: the gallery picker uses 101 and the camera
     * uses 103. The Activity's onActivityResult receives the same code back.
     */
    private int PICK_IMAGE_POST_CATE_IMG01 = 101, PICK_IMAGE_POST_INST_IMG01 = 102;
    private int REQUEST_IMAGE_CAPTURE = 103;

    Context context;
    private RecyclerView recyclerView;

    private ProgressDialog progressDialog;
    private Item_Data item_data;

    /**
     * Loaded from SharedPreferences in the constructor; each is "" when its key was never saved.
     */
    private String postcontent = "";
    private AlertDialog.Builder dialog_builder;

    private String logged_email, logged_mobile, logged_username, logged_password ,logged_gender, logged_age;
    /**
     * Set by getDate in the task's onPreExecute and sent as datedata and timedata in the register
     * request.
     */
    private String currentdate = "", currenttime = "";
    private String slted_type = "";

    private regPostTask regpostTask = null;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    /**
     * Keeps the context and view and pulls the shared Item_Data holder. Everything else it reads
     * comes from the private preferences file "beltato".
     */
    public Follower_Details_RecyclerViewAdapter(Context context, RecyclerView recyclerView) {

        this.context = context;
        this.recyclerView = recyclerView;
        item_data = Item_Data.getInstance();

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


    /**
     * Only TYPE_HEADER builds a holder, and getItemViewType returns nothing else, so every row is
     * inflated from the header layout. attachToRoot is false because RecyclerView attaches the
     * view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_followers_list_row0, parent, false);
            VHHeader vhHeader = new VHHeader(v);
            return vhHeader;
        }


        return null;


    }

    /**
     * The header is a static layout, so nothing is bound into it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof VHHeader) {
        }



    }

    /**
     * Fixed at one, so the list always holds just the header row regardless of any data in
     * Item_Data.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HEADER;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    public class VHHeader extends RecyclerView.ViewHolder {
        public VHHeader(View itemView) {
            super(itemView);
        }
    }


    /**
     * Shows a three-button dialog over a custom layout. The positive button opens the gallery
     * picker, the negative button opens the camera, and the neutral button cancels. The builder is
     * kept in dialog_builder and replaced on each call.
     */
    public void imageSelector(final Context context, View v) {
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");

        LayoutInflater li = LayoutInflater.from(v.getContext());
        // Inflated with a null root, since the AlertDialog supplies the parent container once
        // setView is applied.
        View viewInflated = li.inflate(R.layout.image_slector_dialog, null);

        dialog_builder.setView(viewInflated);

        // set up the ok button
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
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog_builder.show();

    }


    /**
     * Each call creates a new ProgressDialog and overwrites progressDialog. onPostExecute
     * dismisses whichever dialog the field points at, so each show must pair with one task run.
     */
    public void pDialogshow() {
        // Progress Dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("連接中... ...");
        progressDialog.show();
    }


    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_POST_CATE_IMG01);
    }

    /**
     * No output Uri is supplied, so camera apps return only a small thumbnail Bitmap in the result
     * Intent's extras under "data".
     */
    private void takePhotoWithCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }


    /**
     * Runs in three steps. onPreExecute on the UI thread prepares the date, dialog and image.
     * doInBackground performs the network calls on a worker thread. onPostExecute, back on the UI
     * thread, reports the Boolean result and navigates.
     */
    public class regPostTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created only when the first line of the register reply passes the check. It then holds
         * every reply line, each followed by a newline, and stays null otherwise.
         */
        StringBuilder stringBuilder;
        String dbuser, dbpassword, dbdb, mdb, eMobile, eEmail, eUsername, eTitle, eDesp, eSlted_type;
        Post_Cate_Details post_cate_details;
        String getid_URL;
        String latestid;
        String register_URL;
        /**
         * Last line read from the register reply, shown in a toast afterwards. It is "" if the
         * request never got that far and the rejected first line on failure. After a successful
         * read loop it is null, because the loop ends when readLine returns null.
         */
        String line = "";
        Context context;
        Bitmap img_bitmap;

        /**
         * Stores the user and post fields that become form values. mdb names the table sent in
         * both the id request and the register request.
         */
        regPostTask(Context c, String mMobile, String mEmail, String mUsername,String mTitle,String mDesp, String mSlted_type) {
            context = c;
            eMobile = mMobile;
            eEmail = mEmail;
            eUsername = mUsername;
            eTitle = mTitle;
            eDesp = mDesp;
            eSlted_type = mSlted_type;
            post_cate_details = post_cate_details;
            dbuser = "DB_USER_PLACEHOLDER";
            dbpassword = "DB_PASSWORD_PLACEHOLDER";
            dbdb = "DB_NAME_PLACEHOLDER";

            mdb = "post_cate_details";

        }

        @Override
        protected void onPreExecute() {
            getDate();
            pDialogshow();
            item_data = Item_Data.getInstance();
            // img_bitmap is set only when Item_Data holds a category bitmap; if it stays null, the
            // photo upload in doInBackground is skipped.
            if (item_data.post_cate_bitmap != null) {
                img_bitmap = item_data.post_cate_bitmap;
            }

            getid_URL = "http://beltato-server.example/beltato/data/beltato_get_latestid.php";
            register_URL = "http://beltato-server.example/beltato/data/beltato_register_postcate.php";

            super.onPreExecute();
        }

        /**
         * Makes two POSTs in order, the id lookup and then the registration. A third image POST
         * follows only when registration succeeded and a bitmap exists. Any caught exception ends
         * with false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            String data_string;
            BufferedReader bufferedReader;
            BufferedWriter bufferedWriter;


            try {
                URL idurl = new URL(getid_URL);
                // Setup HttpURLConnection class to send and receive data from webserver
                HttpURLConnection httpidURLConnection = (HttpURLConnection) idurl.openConnection();
                httpidURLConnection.setRequestMethod("POST");
                // setDoOutput(true) enables writing a request body, and setRequestMethod already
                // makes this a POST.
                httpidURLConnection.setDoOutput(true);
                httpidURLConnection.setDoInput(true);
                //Encoding in post method
                OutputStream idoutputStream = httpidURLConnection.getOutputStream();
                BufferedWriter idbufferedWriter = new BufferedWriter(new OutputStreamWriter(idoutputStream));
                //Posting Data
                data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8");
                idbufferedWriter.write(data_string);

                // Clean and close up operations
                idbufferedWriter.flush();
                // The writer is flushed so its buffered text reaches the connection before
                // getInputStream sends the request and waits for the reply.
                idbufferedWriter.close();
                idoutputStream.close();

                InputStream idinputStream = httpidURLConnection.getInputStream();

                // Read the latest id and add 1 for the new post
                BufferedReader idbufferedReader = new BufferedReader(new InputStreamReader(idinputStream));
                // Only the first reply line is used as the id. A reply of "41" gives latestid
                // "42", and a null or empty reply gives "1". A non-numeric reply throws
                // NumberFormatException, which is caught below so the task returns false.
                latestid = idbufferedReader.readLine();
                if (latestid != null && latestid != "" && !latestid.isEmpty()) {
                    int postid = Integer.valueOf(latestid);
                    latestid = Integer.toString(postid + 1);
                } else {
                    latestid = "1";
                }
                idbufferedReader.close();
                idinputStream.close();
                httpidURLConnection.disconnect();

                URL url = new URL(register_URL);
                // Setup HttpURLConnection class to send and receive data from webserver
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                //Encoding in post method
                OutputStream outputStream = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                //Posting Data
                data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("tel", "UTF-8") + "=" + URLEncoder.encode(eMobile, "UTF-8") + "&" +
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(eEmail, "UTF-8") + "&" +
                        URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(eUsername, "UTF-8") + "&" +
                        URLEncoder.encode("title", "UTF-8") + "=" + URLEncoder.encode(eTitle, "UTF-8") + "&" +
                        URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(eDesp, "UTF-8") + "&" +
                        URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(eSlted_type, "UTF-8") + "&" +
                        URLEncoder.encode("commentss", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                        URLEncoder.encode("readqty", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                        URLEncoder.encode("follows", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                        URLEncoder.encode("spec1", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                        URLEncoder.encode("spec2", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("spec3", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("datedata", "UTF-8") + "=" + URLEncoder.encode(currentdate, "UTF-8") + "&" +
                        URLEncoder.encode("timedata", "UTF-8") + "=" + URLEncoder.encode(currenttime, "UTF-8") + "&" +
                        URLEncoder.encode("remark1", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark2", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark3", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark4", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                // In the body just built, the counter fields commentss, readqty, follows and spec1
                // start at "0" and the other spec and remark fields are blank. Date and time come
                // from getDate.
                bufferedWriter.write(data_string);

                // Clean and close up operations
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();

                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // Success means a first line exists and does not contain "Error". An empty reply
                // body yields null here and takes the failure branch.
                if ((line = bufferedReader.readLine()) != null && !line.contains("Error")) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(line + "\n");
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();

                    // The image goes up only after registration succeeded. Its exceptions are
                    // caught and logged inside, so a failed image upload still returns true.
                    if (img_bitmap != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // JPEG quality 20 of 100 keeps the payload small. Base64.DEFAULT wraps
                        // output lines, which form encoding carries as encoded newlines.
                        img_bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
                        String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        ArrayList<NameValuePair> dataToSend = new ArrayList<>();
                        dataToSend.add(new BasicNameValuePair("image", encodedImage));
                        // The file name ties the image to the new post: latestid "42" gives
                        // "postcate_42_photo.jpg".
                        dataToSend.add(new BasicNameValuePair("name", "postcate_" + latestid + "_photo.jpg"));

                        // Uses 30-second connect and read timeouts from getHttpRequestParams,
                        // unlike the HttpURLConnection calls above, which set none.
                        HttpParams httpRequestParams = getHttpRequestParams();

                        HttpClient client = new DefaultHttpClient(httpRequestParams);
                        HttpPost httpPost = new HttpPost("http://beltato-server.example/beltato/photos/beltato_saveimg_cate.php");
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

            // Reached only after a caught exception; every such failure is logged and reported as
            // false.
            return false;

        }

        /**
         * Dismisses the dialog shown in onPreExecute and toasts the last reply line. On success it
         * closes the current Activity, opens PostActivity and also toasts the new id.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {

            progressDialog.dismiss();

            Toast.makeText(context, line, Toast.LENGTH_SHORT).show();

            if (aBoolean) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    stringBuilder.toString().trim();
                }
                // finish only marks the current Activity to close, so calling startActivity on it
                // right after still launches PostActivity.
                Intent intent = new Intent(context.getApplicationContext(), PostActivity.class);
                ((Activity) context).finish();

                ((Activity) context).startActivity(intent);
                Toast.makeText(context, latestid, Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "上傳成功！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "上傳傳失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(aBoolean);
        }

    }




    /**
     * Builds Apache HttpClient parameters with 30 * 1000 = 30000 ms for both the connection
     * timeout and the socket read timeout.
     */
    private HttpParams getHttpRequestParams() {

        HttpParams httpRequestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpRequestParams, 30 * 1000);
        return httpRequestParams;

    }


    /**
     * Fills currentdate as day-month-year with a two-digit day and month, and currenttime as
     * 24-hour hours, minutes and seconds. The time pattern starts with a space, so the stored
     * value also begins with one, e.g. " 14:05:09". Both use the device's default time zone.
     */
    private void getDate() {
        Calendar calendar = Calendar.getInstance();
        //  Current Date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date todayDate = new Date();

        currentdate = df.format(todayDate);

        // Current Time
        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        currenttime = dateFormat.format(cal.getTime());

    }


}
