/*
 * Loads a list of posts and shows it in a RecyclerView with pull-to-refresh. onCreateView reads
 * the selection values from the "beltato" SharedPreferences and calls getData, which picks a path
 * by the stored postbytype. "bookmark" filters the locally cached post list by liked poster
 * emails; "user" or "myaccount" starts getAllDataTask, which POSTs the selected email, saves the
 * raw JSON reply under "post_cate_db", and lets setupData parse it. Both paths put the result in
 * the Item_Data singleton's Post_Cast_DB and install a new PostbyUser_RecyclerViewAdapter. The
 * context field is set only in onCreateView, so the preference helpers must run after it.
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
 * Fragment that also serves as its own refresh listener, so a swipe gesture calls onRefresh here.
 */
public class PostbyUser_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a vertical list and anything above gives a grid; it stays 1 when
     * the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private getAllDataTask getTask = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Item_Data item_data;
    /**
     * Set from the inflated view in onCreateView; every preferences helper and the task's
     * onPostExecute read it.
     */
    private Context context;
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private String logged_username, logged_password, logged_email, logged_mobile, logged_age, logged_gender;
    /**
     * postbytype defaults to "type" when the key is absent, which matches no branch in getData, so
     * only the spinner is stopped.
     */
    private String postbytype,register_status;
    /**
     * slted_useremail is the email that getAllDataTask sends to the server; slted_type is read
     * from "post_cate_type".
     */
    private String slted_type="",slted_useremail="";
    public PostbyUser_Fragment() {
    }

    /**
     * Puts the column count in the arguments Bundle, which the framework keeps when it recreates
     * the fragment, instead of in a field.
     */
    @SuppressWarnings("unused")
    public static PostbyUser_Fragment newInstance(int columnCount) {
        PostbyUser_Fragment fragment = new PostbyUser_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-arg constructor, leaving
        // mColumnCount at 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);
        // This local shadows the field but holds the same view context, which the lines below use.
        Context context = view.getContext();
        this.context = view.getContext();
        item_data = Item_Data.getInstance();
        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        logged_email = usersharedPrefs.getString("logged_email", "");
        logged_mobile = usersharedPrefs.getString("logged_mobile", "");
        logged_username = usersharedPrefs.getString("logged_username", "");
        logged_password = usersharedPrefs.getString("logged_password", "");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age", "");
        postbytype = usersharedPrefs.getString("postbytype", "type");
        slted_useremail = usersharedPrefs.getString("useremail", "");
        slted_type = usersharedPrefs.getString("post_cate_type", "");
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown before the first load; each load path in getData and the task turns
        // it off again.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView = view.findViewById(R.id.list);
        // For example, newInstance(3) makes a three-column grid, while newInstance(1) or
        // newInstance(0) makes a plain list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        getData();
        return view;
    }
    /**
     * Returns the post stored as JSON under "slted_post", or null when the key is missing or holds
     * an empty string.
     */
    public Post_Cate_Details retreivePost() {
        Post_Cate_Details post_details = null;
        SharedPreferences mPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("slted_post", null);
        if (json != null && json != "" && !json.isEmpty()) {
            // The empty anonymous subclass lets TypeToken capture the full generic type for Gson.
            Type type = new TypeToken<Post_Cate_Details>() {
            }.getType();
            post_details = gson.fromJson(json, type);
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
        // The spinner is turned off as soon as the swipe ends, so it does not stay visible while
        // the reload runs.
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    /**
     * Dispatches on postbytype, fetching the Item_Data singleton again on each call before
     * choosing a path.
     */
    public void getData(){
        item_data = Item_Data.getInstance();
        if (postbytype.equals("bookmark")) {
            bookmark_PosterDB();
        }
        else if (postbytype.equals("user") || postbytype.equals("myaccount")) {
            // A new task is built on every call because an AsyncTask instance can be executed only
            // once; both "user" and "myaccount" pass the type "user".
            getTask = new getAllDataTask(context, slted_useremail,"user");
            if (getTask != null) {
                getTask.execute();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }
    /**
     * Returns an empty list when the key is missing or empty; otherwise Gson decodes the stored
     * JSON array into Post_Cate_Details objects.
     */
    public ArrayList<Post_Cate_Details> retreivePostCate_DB(String key) {
        ArrayList<Post_Cate_Details> post_DB = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Post_Cate_Details>>() {
            }.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }
    /**
     * Same lookup as retreivePostCate_DB, but it decodes a JSON array of strings.
     */
    public ArrayList<String> retreivePostLike_DB(String key) {
        ArrayList<String> post_DB = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }

    /**
     * Builds the list of cached posts from "Post_Cate_All" whose id appears among the strings in
     * "Post_Cate_Like".
     */
    public void bookmarkDB() {
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();
        ArrayList<Post_Cate_Details> Post_Cast_AllDB = new ArrayList<>();
        ArrayList<String> like_DB = new ArrayList<>();
        ArrayList<String> bookmark_DB = new ArrayList<>();
        if(Post_Cast_DB.size()>0){Post_Cast_DB.clear();}
        if(Post_Cast_AllDB.size()>0){Post_Cast_AllDB.clear();}
        if(bookmark_DB.size()>0){bookmark_DB.clear();}

        Post_Cast_AllDB=retreivePostCate_DB("Post_Cate_All");
        like_DB=retreivePostLike_DB("Post_Cate_Like");

        if(like_DB.size()>0){
            // Copies the like list without repeats: the first entry is added, then each later
            // entry only if it is absent, so [a, b, a] becomes [a, b].
            bookmark_DB.add(like_DB.get(0));
            for (int k = 0; k<like_DB.size(); k++) {
                if (!bookmark_DB.contains(like_DB.get(k))) {
                    bookmark_DB.add(like_DB.get(k));
                }
            }
        }


        if(like_DB.size()>0) {
            for (int l = 0; l < Post_Cast_AllDB.size(); l++) {
                Post_Cate_Details post_cate_details = Post_Cast_AllDB.get(l);
                // Posts with a null or empty id are skipped and never matched.
                if (post_cate_details.id != null&&!post_cate_details.id.isEmpty()&&!post_cate_details.id.equals("")) {
                    for (int k = 0; k < like_DB.size(); k++) {
                        // A post is added once for each like entry equal to its id, so an id
                        // listed twice in the like list gives two rows.
                        if (like_DB.get(k).equals(post_cate_details.id)) {
                            Post_Cast_DB.add(post_cate_details);
                        }
                    }

                }
                swipeRefreshLayout.setRefreshing(false);
                item_data.Post_Cast_DB = Post_Cast_DB;
                recyclerView.setAdapter(new PostbyUser_RecyclerViewAdapter(context, Post_Cast_DB));
                recyclerView.invalidate();
            }
            swipeRefreshLayout.setRefreshing(false); // also when no posts are cached
        }
        else{
            swipeRefreshLayout.setRefreshing(false);
        }

    }
    /**
     * Same flow as bookmarkDB, but it reads "Poster_Like_DB" and matches each cached post's email,
     * so it lists every cached post by every liked poster; for example, a like list holding one
     * email shows all posts whose email equals it.
     */
    public void bookmark_PosterDB() {
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();
        ArrayList<Post_Cate_Details> Post_Cast_AllDB = new ArrayList<>();
        ArrayList<String> like_DB = new ArrayList<>();
        ArrayList<String> bookmark_DB = new ArrayList<>();
        if(Post_Cast_DB.size()>0){Post_Cast_DB.clear();}
        if(Post_Cast_AllDB.size()>0){Post_Cast_AllDB.clear();}
        if(bookmark_DB.size()>0){bookmark_DB.clear();}

        Post_Cast_AllDB=retreivePostCate_DB("Post_Cate_All");
        like_DB=retreivePosterLike_DB("Poster_Like_DB");

        if(like_DB.size()>0){
            bookmark_DB.add(like_DB.get(0));
            for (int k = 0; k<like_DB.size(); k++) {
                if (!bookmark_DB.contains(like_DB.get(k))) {
                    bookmark_DB.add(like_DB.get(k));
                }
            }
        }


        // When the like list is empty the adapter is not replaced, so the RecyclerView keeps
        // whatever it showed before.
        if(like_DB.size()>0) {
            for (int l = 0; l < Post_Cast_AllDB.size(); l++) {
                Post_Cate_Details post_cate_details = Post_Cast_AllDB.get(l);
                if (post_cate_details.id != null&&!post_cate_details.id.isEmpty()&&!post_cate_details.id.equals("")) {
                    for (int k = 0; k < like_DB.size(); k++) {
                        // Posts must still have a non-empty id to be compared, even though the
                        // match here is on email.
                        if (like_DB.get(k).equals(post_cate_details.email)) {
                            Post_Cast_DB.add(post_cate_details);
                        }
                    }

                }
                swipeRefreshLayout.setRefreshing(false);
                item_data.Post_Cast_DB = Post_Cast_DB;
                recyclerView.setAdapter(new PostbyUser_RecyclerViewAdapter(context, Post_Cast_DB));
                recyclerView.invalidate();
            }
            swipeRefreshLayout.setRefreshing(false); // also when no posts are cached
        }
        else{
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Decodes the liked-poster list stored under the given key, returning an empty list when the
     * key is missing or empty.
     */
    public ArrayList<String> retreivePosterLike_DB(String key) {
        ArrayList<String> post_DB = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }

    /**
     * Parses the server reply saved under "post_cate_db", which must be a JSON object with a
     * "DataOnServer" array, and shows the resulting posts.
     */
    public void setupData() {
        String post_cate_list = "";
        SharedPreferences mPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        post_cate_list = mPrefs.getString("post_cate_db", "");
        item_data = Item_Data.getInstance();
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();
        if(Post_Cast_DB.size()>0){Post_Cast_DB.clear();}
        try {
            // An empty or malformed string throws JSONException here, so nothing is parsed and an
            // empty list is shown.
            JSONObject jsonObject = new JSONObject(post_cate_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JO = jsonArray.getJSONObject(i);
                // Every element must carry all of these keys; getString throws on the first
                // missing one, which ends the loop and keeps only the posts parsed before it.
                String id = JO.getString("id");
                String tel = JO.getString("tel");
                String email = JO.getString("email");
                String username = JO.getString("username");
                String title = JO.getString("title");
                String description = JO.getString("description");

                String type = JO.getString("type");
                String commentss = JO.getString("commentss");
                // The server key is "readqty", although the local name differs.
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

                // Arguments are passed by position, so their order must match the
                // Post_Cate_Details constructor.
                Post_Cate_Details post_cate_details = new Post_Cate_Details(id,tel,email,username,title,description,
                        type,commentss,readyqty,follows,spec1,spec2,spec3,
                        datedata,timedata,remark1,remark2,remark3,remark4);
                Post_Cast_DB.add(post_cate_details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after a parse failure as well, so the singleton and adapter get whatever part
        // of the list was built.
        item_data.Post_Cast_DB = Post_Cast_DB;
        recyclerView.setAdapter(new PostbyUser_RecyclerViewAdapter(context, Post_Cast_DB));
        recyclerView.invalidate();
    }
    @Override
    public void onDestroyView() {
        // Clears the refresh layout's child views before the framework tears down the view
        // hierarchy.
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();

    }

    public interface OnListFragmentInteractionListener {
        public void onListFragmentInteraction();
    }

    /**
     * Inner, non-static task: onPostExecute runs on the main thread and uses the fragment's
     * context and swipeRefreshLayout fields directly.
     */
    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {
        final String memail;
        /**
         * These four values are sent as form fields with every request, next to the email.
         */
        final String dbuser = "DB_USER";
        final String dbpassword = "DB_PASSWORD";
        final String dbdb = "DB_NAME";
        final String mdb = "post_cate_details";
        final String type;
        String get_data_url, post_cate_list;
        private StringBuilder stringBuilder;

        /**
         * The context parameter is not stored; the task uses the fragment's context field instead.
         */
        getAllDataTask(Context context, String email, String type) {
            memail = email;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before doInBackground opens the connection.
            get_data_url = "http://app.example/data/get_postcate_byUser.php";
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
                // Builds a form-encoded body: each name and value is URL-encoded as UTF-8 and the
                // pairs are joined by "&"; for example, an email "a b@x" is sent as
                // "email=a+b%40x".
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&"
                        + URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&"
                        + URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&"
                        + URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&"
                        + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(memail, "UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();

                // Reading the response completes the request; a null or empty first line counts as
                // failure even if later lines would hold data.
                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();
                if (line != null && !line.equals("")) {
                    stringBuilder = new StringBuilder();
                    // Lines are joined back with "\n" and the result is trimmed, which drops the
                    // trailing newline.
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
                } else {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }
            } catch (MalformedURLException e) {
                // Both exception paths fall through to the final return false, which makes
                // onPostExecute show the failure toasts.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs for both outcomes, so the spinner stops whether or not data arrived.
            swipeRefreshLayout.setRefreshing(false);
            if (success) {
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                usereditor.putString("post_cate_db", post_cate_list);
                // apply updates the in-memory preferences at once, so setupData reads the new
                // reply right away, even though the disk write finishes later.
                usereditor.apply();
                setupData();
            }else {
                // On failure two short toasts are shown one after the other, and the list keeps
                // its previous contents.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Runs only when the task is cancelled, not after a normal finish, and just drops the
            // fragment's reference to it.
            getTask = null;
        }
    }



}
