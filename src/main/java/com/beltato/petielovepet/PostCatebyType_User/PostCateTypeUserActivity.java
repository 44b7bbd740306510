/*
 * Shows a one-page ViewPager whose fragment, toolbar title and options menu are all picked from
 * the "postbytype" value in the "beltato" SharedPreferences. Other screens steer it by writing
 * that key before they launch it. The same preferences supply the logged-in user's details, the
 * category number used in the title, and the selected post as JSON. The search dialog rewrites the
 * mode to "search" and restarts the activity. The reply dialog reads the selected post and runs an
 * AsyncTask that form-posts the message to a server, showing a progress dialog and then a toast
 * with the result.
 */
package com.beltato.petielovepet.PostCatebyType_User;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Post_Activity.PostActivity;
import com.beltato.petielovepet.R;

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
import java.util.Calendar;
import java.util.Date;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PostCateTypeUserActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private ViewPager mViewPager;
    private TextView titleView;
    private String slted_type = "";
    private String slted_useremail = "";
    /**
     * Category labels, looked up by the stored "post_cate_type" number minus one: stored "1" maps
     * to index 0 and "14" to the last of the 14 entries.
     */
    private String []type_cate = {"遺失","領養","狗","猫","龜","鳥","爬蟲","龍猫","魚","兔","節枝","刺蝟","蛇","其他"};
    private String type = "";

    private ProgressDialog progressDialog;
    private AlertDialog.Builder dialog_builder;
    private String register_status;
    private addEmailTask addemailTask = null;
    private Post_Cate_Details post_cate_details;
    private String postbytype;
    private String currentdate = "";
    private String currenttime = "";
    /**
     * Request codes for startActivityForResult: the gallery picker uses 101 and the camera uses
     * 103, so a result handler can tell the two apart.
     */
    private int PICK_IMAGE_POST_CATE_IMG01 = 101;
    private int PICK_IMAGE_POST_INST_IMG01 = 102;
    private String logged_email;
    private String logged_mobile;
    private String logged_username;
    private String logged_password;
    private String logged_gender;
    private String logged_age;
    private int REQUEST_IMAGE_CAPTURE = 103;
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_cate_type);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        // Create the adapter that returns the fragment for this screen.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        usersharedPrefs = this.getSharedPreferences("beltato",Context.MODE_PRIVATE);
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Same preferences file as above; the editor kept here shares it with every other read and
        // write in this class.
        usersharedPrefs = this.getSharedPreferences("beltato",Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        logged_email = usersharedPrefs.getString("logged_email","");
        logged_mobile = usersharedPrefs.getString("logged_mobile","");
        logged_username = usersharedPrefs.getString("logged_username","");
        logged_password = usersharedPrefs.getString("logged_password","");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age","");
        // When the key is absent, "type" is the default, so a fresh install opens in category
        // mode.
        postbytype = usersharedPrefs.getString("postbytype","type");

        slted_useremail = usersharedPrefs.getString("useremail","");
        slted_type = usersharedPrefs.getString("post_cate_type","");
        // Builds the toolbar title for category mode. Example: stored "3" gives temp 2, so the
        // title becomes the prefix plus type_cate[2]. A missing key or a number outside 1..14
        // leaves the title empty. A non-numeric stored value makes Integer.valueOf throw
        // NumberFormatException.
        if(slted_type!=null && !slted_type.isEmpty() && !slted_type.equals("")){
            int temp = Integer.valueOf(slted_type);
            temp--;

            if(temp>=0 && temp < type_cate.length){
                type = "討論 : "+ type_cate[temp];
            }
        }


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The button is hidden, so its Snackbar listener cannot be reached by the user while it
        // stays GONE.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Returns the post that another screen stored as JSON under "slted_post", turned back into a
     * Post_Cate_Details by Gson with a TypeToken. Returns null when nothing is stored or the
     * string is empty. Malformed JSON makes Gson throw.
     */
    public Post_Cate_Details retreivePost()
    {
        Post_Cate_Details post_details  = null;
        SharedPreferences sharedPrefs = this.getSharedPreferences("beltato",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("slted_post", null);
        if(json!=null && json!="" && !json.isEmpty()){
            Type type = new TypeToken<Post_Cate_Details>() {}.getType();
            post_details = gson.fromJson(json, type);
        }

        return post_details;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        postbytype = usersharedPrefs.getString("postbytype","type");
        if(postbytype.equals("type")) {
            getMenuInflater().inflate(R.menu.menu_post_cate_type, menu);
        }
        else if(postbytype.equals("myaccount")) {
            getMenuInflater().inflate(R.menu.menu_post, menu);
        }
        else if(postbytype.equals("user")) {
            getMenuInflater().inflate(R.menu.menu_post_cate_user, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Posting is allowed only when a logged-in email is stored. commit() writes synchronously,
        // so "post" = "post_cate" is saved before PostActivity starts and reads the preferences.
        if (id == R.id.action_settings) {

            logged_email = usersharedPrefs.getString("logged_email","");
            if(logged_email!=null && logged_email!="" && !logged_email.isEmpty()) {
                Intent intent = new Intent(this, PostActivity.class);
                SharedPreferences.Editor ceditor = usersharedPrefs.edit();
                ceditor.putString("post", "post_cate");
                ceditor.commit();
                startActivity(intent);
            }
            else{
                Toast.makeText(this,"此功能只限已登記用戶 !",Toast.LENGTH_LONG).show();
            }
            return true;
        }
        else if (id == R.id.action_search) {
            searchTitle(this);
            return true;
        }
        else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a search dialog. On OK it stores mode "search" and the typed text under
     * "postbySearch", then finishes and relaunches this activity. The new instance's adapter then
     * builds PostbySearch_Fragment. Empty text is stored as well. The commit must run before
     * startActivity so the new instance sees the values.
     */
    public void searchTitle(Context context) {

        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("尋找討論資料 : ");

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.dialog_search, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        dialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchText = messageView.getText().toString();
                Intent intent = new Intent(PostCateTypeUserActivity.this, PostCateTypeUserActivity.class);
                SharedPreferences.Editor ceditor = usersharedPrefs.edit();
                ceditor.putString("postbytype", "search");
                ceditor.putString("postbySearch",searchText);
                ceditor.commit();
                finish();
                startActivity(intent);
            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_builder.show();

    }


    /**
     * Opens a reply dialog for the selected post. Only a non-empty message starts the upload.
     * getDate runs first so the currentdate and currenttime fields are filled before the task
     * reads them. A post must already be stored under "slted_post", because its email and username
     * name the receiver.
     */
    public void replyEmail(Context context) {

        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");


        LayoutInflater inflater = LayoutInflater.from(context);
        View viewInflated = inflater.inflate(R.layout.dialog_comment, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        dialog_builder.setPositiveButton("回復", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String emailmessage = messageView.getText().toString();

                if(emailmessage!=null && !emailmessage.equals("") && !emailmessage.isEmpty()){
                    getDate();
                    post_cate_details = retreivePost(); // the post whose poster gets the reply
                    addemailTask = new addEmailTask(PostCateTypeUserActivity.this,post_cate_details,emailmessage,currentdate,currenttime,logged_email,logged_username,post_cate_details.email,post_cate_details.username);
                    if(addemailTask!=null)
                        addemailTask.execute();
                }

            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_builder.show();
    }

    /**
     * Uploads one message off the UI thread. onPreExecute shows the progress dialog on the UI
     * thread, doInBackground sends the form POST, and onPostExecute dismisses the dialog and shows
     * a success or failure toast. The result is true only if the body was written and the response
     * stream opened without an exception.
     */
    public class addEmailTask extends AsyncTask<Void, Void, Boolean> {

        String mdb;
        String dbuser;
        String dbpassword;
        String dbdb;
        Context context;
        String msg;
        String mDate;
        String mTime;
        String add_commentURL;
        String sender;
        String sendername;
        String receiver;
        String receivername;
        Post_Cate_Details post_cate_details;
        String latestid;

        StringBuilder stringBuilder;

        addEmailTask(Context c, Post_Cate_Details post_cate_details, String msg, String date, String time, String sender, String sendername,String receiver, String receivername) {
            context = c;
            this.msg = msg;
            this.mDate = date;
            this.mTime = time;
            this.post_cate_details = post_cate_details;
            this.sender = sender;
            this.sendername = sendername;
            this.receiver = receiver;
            this.receivername = receivername;
            // Fixed values sent with every request as the dbuser, dbpassword, dbdb and mdb form
            // fields.
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "message_01";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("連接中... ...");
            progressDialog.show();
            pDialogshow();
            // The URL is set here, on the UI thread, before doInBackground reads it.
            add_commentURL = "http://app.example/data/add_email.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                URL idurl = new URL(add_commentURL);
                HttpURLConnection httpidURLConnection = (HttpURLConnection)idurl.openConnection();
                httpidURLConnection.setRequestMethod("POST");
                httpidURLConnection.setDoOutput(true);
                httpidURLConnection.setDoInput(true);
                OutputStream idoutputStream = httpidURLConnection.getOutputStream();
                BufferedWriter idbufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(idoutputStream));
                // Builds an application/x-www-form-urlencoded body: each name and value is encoded
                // as UTF-8 and joined with "=" and "&". For example, the message "a b" is sent as
                // "message=a+b". Date and time come from the activity fields that getDate set.
                // remark1 to remark4 are always sent empty. A null value here makes
                // URLEncoder.encode throw NullPointerException.
                String iddata_string = URLEncoder.encode("dbuser", "UTF-8") + "=" +
                        URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" +
                        URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" +
                        URLEncoder.encode(dbdb, "UTF-8")+ "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" +
                        URLEncoder.encode(mdb, "UTF-8")+ "&" +
                        URLEncoder.encode("sender", "UTF-8") + "=" +
                        URLEncoder.encode(sender, "UTF-8")+ "&" +
                        URLEncoder.encode("sendername", "UTF-8") + "=" +
                        URLEncoder.encode(sendername, "UTF-8")+ "&" +
                        URLEncoder.encode("receiver", "UTF-8") + "=" +
                        URLEncoder.encode(receiver, "UTF-8")+ "&" +
                        URLEncoder.encode("receivername", "UTF-8") + "=" +
                        URLEncoder.encode(receivername, "UTF-8")+ "&" +
                        URLEncoder.encode("message", "UTF-8") + "=" +
                        URLEncoder.encode(msg, "UTF-8")+ "&" +
                        URLEncoder.encode("date", "UTF-8") + "=" +
                        URLEncoder.encode(currentdate, "UTF-8")+ "&" +
                        URLEncoder.encode("time", "UTF-8") + "=" +
                        URLEncoder.encode(currenttime, "UTF-8")+ "&" +
                        URLEncoder.encode("remark1", "UTF-8") + "=" +
                        URLEncoder.encode("", "UTF-8")+ "&" +
                        URLEncoder.encode("remark2", "UTF-8") + "=" +
                        URLEncoder.encode("", "UTF-8")+ "&" +
                        URLEncoder.encode("remark3", "UTF-8") + "=" +
                        URLEncoder.encode("", "UTF-8")+ "&" +
                        URLEncoder.encode("remark4", "UTF-8") + "=" +
                        URLEncoder.encode("", "UTF-8");
                // The writer is flushed and closed before getInputStream, so the whole body is
                // sent before the response is requested.
                idbufferedWriter.write(iddata_string);
                idbufferedWriter.flush();
                idbufferedWriter.close();
                idoutputStream.close();
                // For status codes of 400 and above, HttpURLConnection.getInputStream throws an
                // IOException, which leads to a false result. On success the body is closed
                // without being read.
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
            // Reached after any caught exception. Other runtime exceptions are not caught here and
            // propagate.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed on the UI thread whatever the outcome, before the result
            // toast appears.
            progressDialog.dismiss();
            if (aBoolean == true) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    String json = stringBuilder.toString().trim();
                }
                Toast.makeText(context, "email 成功上傳！", Toast.LENGTH_LONG).show();

            }
            else {
                Toast.makeText(context, "上傳失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(aBoolean);
        }
    }

    public void pDialogshow() {

    }




    /**
     * Asks for any image through ACTION_GET_CONTENT, wrapped in a chooser so the user can pick the
     * app that supplies it.
     */
    private void pickImageFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_POST_CATE_IMG01);
    }

    /**
     * No EXTRA_OUTPUT is set, so the camera app returns only a small bitmap in the result's "data"
     * extra, not a full-size file.
     */
    private void takePhotoWithCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }




    /**
     * Apache HttpClient parameters with connect and socket timeouts of 30000 ms, which is 30
     * seconds each.
     */
    private HttpParams getHttpRequestParams() {
        HttpParams httpRequestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParams, 30000);
        HttpConnectionParams.setSoTimeout(httpRequestParams, 30000);
        return httpRequestParams;
    }

    /**
     * Fills currentdate as day-month-year and currenttime as hours, minutes and seconds in 24-hour
     * form, using the default locale and time zone. The time pattern starts with a space, so
     * 14:07:09 is stored as " 14:07:09".
     */
    private void getDate() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date cdate = new Date();
        currentdate = df.format(cdate);

        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        currenttime = dateFormat.format(cal.getTime());
    }

    /**
     * A one-page adapter whose single fragment depends on the stored mode. FragmentPagerAdapter
     * calls getItem only when the fragment for a position is not already in the FragmentManager,
     * so the toolbar title is set as a side effect at that point.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            postbytype = usersharedPrefs.getString("postbytype","type");
            if(postbytype.equals("type")){
                titleView.setText(type);
                Bundle bundle = new Bundle();
                bundle.putInt("column-count",1);
                Fragment fragment  = new PostbyType_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else if(postbytype.equals("bookmark")){
                titleView.setText("跟蹤");
                Bundle bundle = new Bundle();
                bundle.putInt("column-count",1);
                Fragment fragment  = new PostbyUser_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else if(postbytype.equals("search")){
                titleView.setText("尋找結果");
                Bundle bundle = new Bundle();
                bundle.putInt("column-count",1);
                Fragment fragment  = new PostbySearch_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else if(postbytype.equals("myaccount")){
                titleView.setText("我的分享");
                Bundle bundle = new Bundle();
                bundle.putInt("column-count",1);
                Fragment fragment  = new PostbyUser_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }else{
                titleView.setText("他的分享");
                Bundle bundle = new Bundle();
                bundle.putInt("column-count",1);
                Fragment fragment  = new PostbyUser_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }

        }

        @Override
        public int getCount() {
            // Only position 0 exists, so getItem and getPageTitle are asked only for position 0.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Onlyyyy newInstance stores the section number. onCreateView reads it from
            // getArguments, so the fragment should be created through this factory rather than the
            // bare constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with attachToRoot false because the container attaches the returned view
            // itself. The section number is formatted into the R.string.section_format text.
            View rootView = inflater.inflate(R.layout.fragment_post_cate_type, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
