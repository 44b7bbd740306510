/*
 * Loads the posts of one category from a server and shows them in a list. When the view is built,
 * the selected category is read from the "beltato" preferences, the list is set up as one column
 * or a grid, and getData starts a getAllDataTask. That task POSTs a form with the category in the
 * background. On success it saves the raw reply under "post_cate_db" and calls setupData.
 * setupData reads that text back, parses it into Post_Cate_Details, swaps the list held by the
 * Item_Data singleton, and installs a fresh PostbyType_RecyclerViewAdapter.
 */
package com.beltato.petielovepet.PostCatebyType_User;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class PostbyType_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Bundle key that newInstance writes and onCreate reads back as the column count.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Default of 1 gives a single-column linear list when the fragment is created without
     * arguments.
     */
    private int mColumnCount = 1;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the most recently started task; it is set back to null only in onCancelled.
     */
    private getAllDataTask getTask = null;

    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private Item_Data item_data;
    private String logged_email,logged_mobile,logged_username,logged_password,logged_gender,logged_age,register_status;
    private String postbytype;

    /**
     * slted_type is filled from the "post_cate_type" preference and sent as the "type" form field,
     * so it picks which posts come back.
     */
    private String slted_useremail = "", slted_type = "";
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PostbyType_Fragment() {
    }

    /**
     * Passes the column count through the arguments Bundle so the value survives the fragment
     * being re-created by the framework.
     */
    @SuppressWarnings("unused")
    public static PostbyType_Fragment newInstance(int columnCount) {
        PostbyType_Fragment fragment = new PostbyType_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mColumnCount keeps its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);
        this.context = view.getContext();
        item_data = Item_Data.getInstance();

        // Every value comes from the private "beltato" file; missing keys give an empty string,
        // except postbytype, which defaults to "type".
        usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        logged_email = usersharedPrefs.getString("logged_email","");
        logged_mobile = usersharedPrefs.getString("logged_mobile","");
        logged_username = usersharedPrefs.getString("logged_username","");
        logged_password = usersharedPrefs.getString("logged_password","");
        logged_gender = usersharedPrefs.getString("logged_gender","");
        logged_age = usersharedPrefs.getString("logged_age","");
        postbytype = usersharedPrefs.getString("postbytype","type");
        slted_useremail = usersharedPrefs.getString("useremail","");
        // This must be read before getData below, because the task builds its request from this
        // field.
        slted_type= usersharedPrefs.getString("post_cate_type","");

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until onPostExecute turns it off, whether the load succeeds or
        // fails.
        swipeRefreshLayout.setRefreshing(true);


        // Set the layout manager
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Zero, negative or 1 all give a vertical list; for example 3 gives a grid three columns
        // wide.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Called last because setupData later sets the adapter on recyclerView, which must already
        // be assigned.
        getData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Hides the pull indicator at once; the new load then runs without a visible spinner.
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    public void getData(){
        item_data = Item_Data.getInstance();
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        getTask = new getAllDataTask(context ,"");
        if(getTask != null){
            getTask.execute((Void) null);
        }
    }

    /**
     * Parses the copy saved in preferences rather than taking a value from the task. It therefore
     * shows whatever reply was stored last.
     */
    public void setupData(){
        SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
        String post_cate_list = usersharedPrefs.getString("post_cate_db","");

        item_data = Item_Data.getInstance();
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<Post_Cate_Details>();

        // Empties the list object the singleton currently holds; the singleton is then pointed at
        // the newly built list after parsing.
        if ( item_data.Post_Cast_DB.size() > 0 ) {
            item_data.Post_Cast_DB.clear();
        }

        try {
            // Expected shape is {"DataOnServer":[{...},...]}. getString throws if any listed key
            // is missing from an item.
            JSONObject jsonObject = new JSONObject(post_cate_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
            // Items keep server order. For example, a two-element array gives two rows, index 0
            // first.
            for ( int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                String id = jsonItem.getString("id");
                String tel = jsonItem.getString("tel");
                String email = jsonItem.getString("email");
                String username = jsonItem.getString("username");
                String title = jsonItem.getString("title");
                String description = jsonItem.getString("description");
                String type = jsonItem.getString("type");
                String commentss = jsonItem.getString("commentss");
                String readyqty = jsonItem.getString("readqty");
                String follows = jsonItem.getString("follows");

                String spec1 = jsonItem.getString("spec1");
                String spec2 = jsonItem.getString("spec2");
                String spec3 = jsonItem.getString("spec3");
                String datedata = jsonItem.getString("datedata");

                String timedata = jsonItem.getString("timedata");
                String remark1 = jsonItem.getString("remark1");
                String remark2 = jsonItem.getString("remark2");
                String remark3 = jsonItem.getString("remark3");
                String remark4 = jsonItem.getString("remark4");

                // Argument order must match the Post_Cate_Details constructor; note the JSON key
                // "readqty" feeds the readyqty value.
                Post_Cate_Details post_cate_details = new Post_Cate_Details(id,tel,email,username,title,description,type,commentss,readyqty,follows,spec1,spec2,
                        spec3,datedata,timedata,remark1,remark2,remark3,remark4 );
                Post_Cast_DB.add(post_cate_details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item_data.Post_Cast_DB = Post_Cast_DB;

        // A new adapter is created on each load; its constructor starts its own repeating timer.
        recyclerView.setAdapter(new PostbyType_RecyclerViewAdapter(context, Post_Cast_DB));

        recyclerView.invalidate();

    }


    @Override
    public void onDestroyView() {
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    /**
     * Runs the HTTP request off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they may touch views and preferences.
     */
    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {
        String get_data_url;
        private String post_cate_list;
        private StringBuilder stringBuilder;
        /**
         * These fixed values are sent with every request as the dbuser, dbpassword, dbdb and mdb
         * form fields.
         */
        private final String mmobile,dbuser,dbpassword,dbdb,mdb;

        getAllDataTask(Context c, String mobile) {
            mmobile = mobile;
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "post_cate_details";
        }
        @Override
        protected void onPreExecute() {
            // The URL is set here on the main thread, before doInBackground reads it.
            get_data_url = "http://app-server.example/data/get_postcate_bytype.php";
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(get_data_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                // Output must be enabled before getOutputStream, which sends the form-encoded
                // body.
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                // Each name and value is URL-encoded as UTF-8 and joined with "&"; for example,
                // type "cat" ends the body with "&type=cat".
                String data = URLEncoder.encode("dbuser","UTF-8")+"="+URLEncoder.encode(dbuser,"UTF-8");
                data += "&" +URLEncoder.encode("dbpassword","UTF-8")+"="+URLEncoder.encode(dbpassword,"UTF-8");
                data += "&" +URLEncoder.encode("dbdb","UTF-8")+"="+URLEncoder.encode(dbdb,"UTF-8");
                data += "&" + URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8");
                // Reads slted_type from the enclosing fragment at send time.
                data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(slted_type, "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // For an HTTP error status this throws an IOException, which falls through to a
                // false result.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();

                // A null or empty first line counts as failure, even if later lines hold data.
                if (line == null || line.equals("")) {
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return false;
                } else {
                    // Line breaks are re-added while joining; trim then removes the trailing one.
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(line+"\n");
                    while ((line = bufferedReader.readLine()) != null){
                        stringBuilder.append(line+"\n");
                    }
                    if (stringBuilder != null){
                        post_cate_list = stringBuilder.toString().trim();
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return true;

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an exception, so any network or URL error reports failure.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The spinner is turned off on both outcomes.
            swipeRefreshLayout.setRefreshing(false);
            if (success) {

                // The reply is stored before setupData is called, because setupData reads it back
                // from this preference.
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                usereditor.putString("post_cate_db", post_cate_list);
                usereditor.apply();
                setupData();

            } else {
                // Failure shows two short toasts one after the other.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "網絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected void onCancelled() {
            // Clears the reference only when the task is cancelled; a completed task stays
            // referenced until the next getData.
            getTask = null;
        }

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}
