/*
 * Shows post records in a swipe-to-refresh RecyclerView, as one column or a grid. When a view is
 * created, it uses the raw JSON cached under "post_cate_home_db". It downloads instead when that
 * cache is empty or the "postCate_update" flag contains "true". Downloading runs getAllDataTask,
 * which POSTs fixed form fields to a server script and keeps the whole reply body. On success the
 * reply replaces the cache and setupData parses its "DataOnServer" array into Post_Cate_Details
 * objects, publishes them on the Item_Data singleton, saves them again as Gson JSON under
 * "Post_Cate_All" and attaches the adapter. The fragment and its inner task share the list, the
 * refresh view and the context.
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

/**
 * A fragment representing a list of Items.
 */
public class Home_Items_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a vertical list, and anything larger gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View fragView;
    private Item_Data item_data;
    private Context context;
    /**
     * Holds the most recently started task.
     */
    private getAllDataTask getTask = null;
    /**
     * The adapter is built around this same list object, and item_data.Post_Cast_DB is pointed at
     * it in setupData, so rows added here are what the adapter displays.
     */
    private ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<Post_Cate_Details>();
    private Home_Items_RecyclerViewAdapter adapter = null;
    /**
     * Only checked for containing "true"; any such value triggers a download.
     */
    private String update = "false";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Home_Items_Fragment() {
    }

    /**
     * Stores the column count in the arguments bundle, which the system keeps when it recreates
     * the fragment through the empty constructor; onCreate reads it back.
     */
    @SuppressWarnings("unused")
    public static Home_Items_Fragment newInstance(int columnCount) {
        Home_Items_Fragment fragment = new Home_Items_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the column count stays at its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_homeitems_list, container, false);

        // getData, setupData and the task all use this context, so they depend on onCreateView
        // having run first.
        context = fragView.getContext();
        item_data = Item_Data.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) fragView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner shows from the start and is turned off by setupData or by the task's
        // onPostExecute.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView = (RecyclerView) fragView.findViewById(R.id.list);
        // Set the layout manager
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Created before any data exists and attached only at the end of setupData, once the
        // shared list has been filled.
        adapter = new Home_Items_RecyclerViewAdapter(context,Post_Cast_DB);

        String data = context.getSharedPreferences("beltato", Context.MODE_PRIVATE).getString("post_cate_home_db", "");
        // An empty cache forces a download.
        if (data == null || data == "" || data.isEmpty()) {

            getData();
        }else {
            SharedPreferences csharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
            update = csharedPrefs.getString("postCate_update", "false");
            // Downloads even when a cache exists, then resets the flag to "false" so the next view
            // creation uses the cache.
            if(update.contains("true")){
                getData();
                SharedPreferences.Editor ceditor = csharedPrefs.edit();
                ceditor.putString("postCate_update", "false");
                ceditor.commit();
                ceditor.apply();
            }else {

                swipeRefreshLayout.setRefreshing(false);
                // The RecyclerView is published on Item_Data only in this cached branch.
                item_data.homeRecyclerView = recyclerView;
                setupData();
            }
        }

        return fragView;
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
        // Hides the pull spinner at once; the task's onPostExecute hides it again when the
        // download ends.
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    @Override
    public void onDestroyView() {
        // Detaches the refresh layout's children before the base class tears down the view.
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    /**
     * Builds a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void getData(){
        item_data = Item_Data.getInstance();
        String mmobile = "";
        getTask = new getAllDataTask(context,mmobile);
        if (getTask != null) {
            getTask.execute();
        }
    }

    /**
     * Reads the cached string from preferences rather than the task's field, so it works the same
     * on the cached path and after a download.
     */
    public void setupData() {

        String post_cate_list = context.getSharedPreferences("beltato", Context.MODE_PRIVATE).getString("post_cate_home_db", "");

        item_data = Item_Data.getInstance();
        if (item_data.Post_Cast_DB.size() > 0){
            item_data.Post_Cast_DB.clear();
        }

        try {
            // An empty cache or a reply without "DataOnServer" throws JSONException here, which is
            // caught below and leaves the list unfilled.
            JSONObject jsonObject = new JSONObject(post_cate_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject JO = jsonArray.getJSONObject(i);
                // getString throws if any of these 19 keys is missing; entries parsed before that
                // point stay in the list, because the catch is outside the loop. The count field
                // is read from "readqty".
                String id = JO.getString("id");
                String tel = JO.getString("tel");
                String email = JO.getString("email");
                String username = JO.getString("username");
                String title = JO.getString("title");
                String description = JO.getString("description");
                String type = JO.getString("type");
                String commentss = JO.getString("commentss");
                String readyqty = JO.getString("readqty");
                String follows = JO.getString("follows");
                String spec1 = JO.getString("spec1");
                String spec2 = JO.getString("spec2");
                String spec3 = JO.getString("spec3");
                String datedata = JO.getString("datedata");
                String timedata = JO.getString("timedata");
                String remark1 = JO.getString("remark1");
                String remark2 = JO.getString("remark2");
                String remark3 = JO.getString("remark3");
                String remark4 = JO.getString("remark4");

                Post_Cate_Details post_cate_details = new Post_Cate_Details(id,tel, email, username, title, description, type, commentss, readyqty, follows, spec1, spec2, spec3, datedata, timedata, remark1, remark2, remark3, remark4);
                Post_Cast_DB.add(post_cate_details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        swipeRefreshLayout.setRefreshing(false);
        // Publishes this fragment's list object itself, not a copy, on the singleton.
        item_data.Post_Cast_DB = Post_Cast_DB;
        // Stored under "Post_Cate_All", apart from the raw server text cached under
        // "post_cate_home_db".
        savePostCate_DB(Post_Cast_DB);

        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Serializes the list with Gson and writes it with commit, which blocks until the write is
     * stored.
     */
    public void savePostCate_DB(ArrayList<Post_Cate_Details> post_DB) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(post_DB);

        editor.putString("Post_Cate_All", json);
        editor.commit();
    }

    /**
     * Returns an empty list when the given key is absent or empty; otherwise Gson parses it as
     * ArrayList<Post_Cate_Details>.
     */
    public ArrayList<Post_Cate_Details> retreivePostCate_DB(String key) {
        ArrayList<Post_Cate_Details> post_DB = new ArrayList<Post_Cate_Details>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);

        if (json == null || json == "" || json.isEmpty()) {
            return post_DB;
        } else {
            Type type = new TypeToken<ArrayList<Post_Cate_Details>>() {
            }.getType();
            post_DB = gson.fromJson(json, type);
            return post_DB;
        }
    }

    /**
     * Callback for interactions with the items of this list.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }

    /**
     * Returns true only when the reply's first line is non-empty; the body is then kept in
     * post_cate_list for onPostExecute.
     */
    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Fixed values sent as the POST form; mdb names the table the script is asked to read.
         */
        private final String mmobile, dbuser, dbpassword, dbdb, mdb;
        private StringBuilder stringBuilder;
        private String post_cate_list;
        String get_data_url;

        getAllDataTask(Context cnt, String smobile) {
            mmobile = smobile;
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "post_cate_details";
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before doInBackground runs.
            get_data_url = "http://app-server.example/beltato/data/beltato_get_postcate.php";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL urlc = new URL(get_data_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);

                OutputStream outputStreamc = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                // Each name and value is form-encoded; "post_cate_details" comes through unchanged
                // because letters and underscores need no escaping.
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8");
                // The body must be written and the stream closed before getInputStream, which
                // sends the request and waits for the reply.
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();

                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();

                // An empty first line counts as failure even if later lines hold data.
                if (line == null || line.equals("")) {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                } else {
                    stringBuilder = new StringBuilder();
                    // Every line gets a newline and trim removes the trailing one, so lines "{"
                    // and "}" become "{\n}".
                    stringBuilder.append(line + "\n");

                    while ((line = bufferedReaderc.readLine()) != null) {

                        stringBuilder.append(line + "\n");

                    }
                    if (stringBuilder != null) {

                        post_cate_list = stringBuilder.toString().trim();
                    }


                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {

                e.printStackTrace();
                return false;
            }
        }


        @Override

        protected void onPostExecute(final Boolean success) {

            // Runs on the main thread, so it may touch the views directly.
            swipeRefreshLayout.setRefreshing(false);

            if (success) {

                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // apply updates the in-memory preferences at once, so setupData on the next line
                // reads the new text even before the disk write finishes.
                usereditor.putString("post_cate_home_db", post_cate_list);
                usereditor.apply();

                setupData();

            } else {
                // Both toasts are queued and shown one after the other.
                Toast.makeText(context,"登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context,"綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }

        }

        @Override

        protected void onCancelled() {

            // Runs instead of onPostExecute when the task is cancelled, and drops the fragment's
            // reference to it.
            getTask = null;

        }
    }
}
