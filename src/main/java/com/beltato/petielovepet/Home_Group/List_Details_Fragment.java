/*
 * Shows one selected post and its comments in a RecyclerView inside a pull-to-refresh layout.
 * onCreateView reads the post as Gson JSON from the "slted_post" key of the "beltato" preferences,
 * builds an adapter over an empty comment list and calls getData. getData starts
 * getAllCommentTask, which POSTs form fields to a PHP endpoint on a background thread. Back on the
 * main thread, the task stores the raw reply under "comment_db", stops the spinner and calls
 * setupData, which parses that reply into Comment_DB and rebuilds the adapter. A pull to refresh
 * reruns the same path, so onCreateView must have set context, recyclerView and post_cate_details
 * before getData runs.
 */
package com.beltato.petielovepet.Home_Group;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.Data.Comment_Details;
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_Details_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the column count; onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * The default of 1 gives a linear list and stays in effect when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    /**
     * Taken from the inflated view in onCreateView; the preference reads, toasts and adapters all
     * use it, so those methods fail if called before onCreateView.
     */
    private Context context;

    private String postcontent = "";
    private String title = "Sample Tour";

    /*for refresh */
    private  getAllCommentTask getTask = null;
    /**
     * Singleton fetched in getData and setupData; setupData stores the current post in it after a
     * parse.
     */
    private Item_Data item_data;
    /**
     * Null when "slted_post" is missing or empty; getData dereferences its id, so a refresh needs
     * a stored post.
     */
    private Post_Cate_Details post_cate_details = null;
    private List_Details_RecyclerViewAdapter adapter = null;
    /**
     * The same list instance is handed to every adapter; setupData clears and refills it in place.
     */
    private ArrayList<Comment_Details> Comment_DB = new ArrayList<Comment_Details>();

    public List_Details_Fragment() {
    }

    /**
     * The column count travels in the arguments Bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static List_Details_Fragment newInstance(int columnCount) {
        List_Details_Fragment fragment = new List_Details_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_listdetails_list, container, false);
        context = view.getContext();
        postcontent = context.getSharedPreferences("beltato",Context.MODE_PRIVATE).getString("post","");

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts at once because getData below starts a load; onPostExecute turns it
        // off on both success and failure.
        swipeRefreshLayout.setRefreshing(true);//play swipe loading now.
        // Set the layout manager
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // The first adapter gets the still-empty Comment_DB, so the post appears before any
        // comments arrive.
        post_cate_details = retreivePost();
        adapter = new List_Details_RecyclerViewAdapter(context,recyclerView,post_cate_details,Comment_DB);
        recyclerView.setAdapter(adapter);
        getData();//refresh the cmt from server;
        return view;
    }

    /**
     * Assigned in onCreateView and used later by setupData and by the task's onPostExecute.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Returns null when the key is missing or empty; otherwise Gson builds the object from the
     * stored JSON.
     */
    public Post_Cate_Details retreivePost(){
        Post_Cate_Details post_details = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato",context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("slted_post",null);
        if (json != null && json != "" &&!json.isEmpty() ){
            Type type = new TypeToken<Post_Cate_Details>(){}.getType();
            post_details = gson.fromJson(json,type);
        }
        return post_details;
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
        getData();
    }

    /**
     * Each call creates a new task because an AsyncTask instance can execute only once; refreshes
     * that overlap each run their own request.
     */
    public void getData(){
        item_data = Item_Data.getInstance();
        getTask = new List_Details_Fragment.getAllCommentTask(context,post_cate_details.id);
        if (getTask != null){
            getTask.execute();
        }
    }

    /**
     * When the stored reply contains "Error", parsing is skipped and Comment_DB keeps its earlier
     * contents; only the adapter rebuild at the end runs.
     */
    public void setupData(){
        String comment_list = context.getSharedPreferences("beltato",context.MODE_PRIVATE).getString("comment_db","");
        if (!comment_list.contains("Error")){
            item_data = Item_Data.getInstance();
            // Cleared first so that a refresh replaces the old comments instead of appending to
            // them.
            if (Comment_DB.size() > 0){
                Comment_DB.clear();
            }
            String id,postid,posteremail,sender,sendername,comment,date,time,remark1,remark2,remark3,remark4;
            Comment_Details comment_details;

            try {
                JSONObject jsonObject = new JSONObject(comment_list);
                // The reply must be an object whose "DataOnServer" array holds one object per
                // comment; getString throws on any missing field, and the catch below then keeps
                // only the comments added before the failure.
                JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject JO = jsonArray.getJSONObject(i);
                    id = JO.getString("id");
                    postid = JO.getString("postid");
                    posteremail = JO.getString("posteremail");
                    sender = JO.getString("sender");
                    // On the server side this field is named "rsendername", not "sendername".
                    sendername = JO.getString("rsendername");
                    comment = JO.getString("comment");
                    date = JO.getString("date");
                    time = JO.getString("time");
                    remark1 = JO.getString("remark1");
                    remark2 = JO.getString("remark2");
                    remark3 = JO.getString("remark3");
                    remark4 = JO.getString("remark4");
                    comment_details = new Comment_Details(id,postid,posteremail,sender,sendername,comment,date,time,remark1,remark2,remark3,remark4);
                    Comment_DB.add(comment_details);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSON error, so the post is still stored in Item_Data and in
            // preferences.
            item_data.post_cate_details = post_cate_details;
            savePostCate_Details(post_cate_details);
        }

        post_cate_details = retreivePost();
        // A new adapter over the refilled Comment_DB replaces the current one, and
        // notifyDataSetChanged then redraws the list.
        adapter = new List_Details_RecyclerViewAdapter(context,recyclerView,post_cate_details,Comment_DB);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Serializes the post with Gson under "Post_Cate_All" in the "Beltato" file; commit writes
     * synchronously, here on the main thread.
     */
    public void savePostCate_Details(Post_Cate_Details post_cate_details) {
        SharedPreferences sharedPrefs =context.getSharedPreferences("Beltato",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(post_cate_details);
        editor.putString("Post_Cate_All",json);
        editor.commit();
    }
    /**
     * Reads a Gson JSON list from any key of the "Beltato" file and returns an empty list when the
     * key is missing or empty.
     */
    public ArrayList<Post_Cate_Details> retreivePostCate_DB(String key){
        ArrayList<Post_Cate_Details> post_DB = new ArrayList<Post_Cate_Details>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("Beltato",context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key,null);
        if (json != null && json != "" &&!json.isEmpty() ){
            Type type = new TypeToken<ArrayList<Post_Cate_Details>>(){}.getType();
            post_DB = gson.fromJson(json,type);
        }
        return post_DB;
    }

    @Override
    public void onDestroyView() {
        // Removes the swipe layout's children before the base class tears the view down.
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    /**
     * doInBackground runs off the main thread; onPostExecute and onCancelled run on the main
     * thread and use the fragment's fields and views, so those must still exist when the request
     * finishes.
     */
    public class getAllCommentTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * These four constants are sent as the dbuser, dbpassword, dbdb and mdb form fields of
         * every request.
         */
        private final String dbuser = "YOUR_DB_USER";
        private final String dbpassword= "YOUR_DB_PASSWORD";
        private final String dbdb = "YOUR_DB_NAME";
        private final String mdb = "post_cate_comment_01";
        /**
         * Comes from post_cate_details.id and is the only field that differs between requests.
         */
        private final String postid;
        private String get_data_url;
        private String comment_list;
        private StringBuilder stringBuilder;

        /**
         * The context argument is not stored; onPostExecute uses the fragment's own context field.
         */
        getAllCommentTask(Context context,String id) {
            postid = id;
        }

        @Override
        protected void onPreExecute() {

            // Set on the main thread before doInBackground reads it.
            get_data_url = "http://beltato.example/beltato/data/beltato_get_comment.php";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //crash if use toast, ui component display, bcos this class dont need
            try {
                URL urlc = new URL(get_data_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);
                OutputStream outputStreamc = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                // Each name and value is URL-encoded as UTF-8 and joined with "=" and "&"; for
                // example, a postid of 12 ends the body with "&postid=12".
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("postid", "UTF-8") + "=" + URLEncoder.encode(postid, "UTF-8") ;

                bufferedWriterc.write(data_stringc);
                // The body is flushed and the writer closed before getInputStream, so the whole
                // request is sent before the reply is read.
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();
                //read from server
                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();
                // A missing or empty first line counts as failure, and onPostExecute then shows
                // the failure toasts.
                if (line != null && !line.equals("")) {
                    stringBuilder = new StringBuilder();
                    // Lines are joined again with newlines, and the trim below drops the final
                    // one.
                    stringBuilder.append(line + "\n");
                    while ((line = bufferedReaderc.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }

                    if (stringBuilder != null) {
                        comment_list = stringBuilder.toString().trim();
                    }
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return true;
                } else {

                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }

            } catch (MalformedURLException e) {
                // Any exception is logged and falls through to return false, which leads to the
                // same failure toasts.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // The spinner stops on both outcomes, including the first load started in
            // onCreateView.
            swipeRefreshLayout.setRefreshing(false);

            if (success) {
                //comment data back from server saved to local prefs "beltato".
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // apply updates the in-memory preferences at once, so setupData can read
                // "comment_db" immediately even though the disk write happens later.
                usereditor.putString("comment_db", comment_list);
                usereditor.apply();
                setupData();
            } else {
                // Two short toasts are shown one after the other on failure.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Drops the reference after a cancel; getData assigns a fresh task on its next call in
            // any case.
            getTask = null;

        }
    }
}
