/*
 * Shows the posts from the shared Item_Data list whose title, description or username contain a
 * search text saved under "postbySearch" in the "beltato" SharedPreferences. onCreateView reads
 * the saved preference values and sets up a linear or grid RecyclerView from the column-count
 * argument. It then calls getData, which filters into Search_DB and hands that list to a
 * PostbySearch_RecyclerViewAdapter; a swipe refresh reruns the same filter. setupData and
 * bookmarkDB instead replace Item_Data.Post_Cast_DB and show it with
 * PostbyUser_RecyclerViewAdapter. setupData parses JSON cached under "post_cate_db", and
 * getAllDataTask fetches that JSON over HTTP, caches it and then calls setupData.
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
 * Acts as its own swipe-refresh listener, so a pull gesture reruns the local filter rather than a
 * network fetch.
 */
public class PostbySearch_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments are set; 1 or less gives a vertical list, a larger value a grid
     * with that many columns.
     */
    private int mColumnCount = 1;
    private Context context;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PostbySearch_RecyclerViewAdapter adapter;
    private getAllDataTask getTask = null;

    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;

    private String slted_type="";
    private String slted_useremail="";
    private String postbytype;
    /**
     * After getData this refers to the very list held by Item_Data, not a copy, so it sees
     * whatever other code stores there.
     */
    private ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();
    /**
     * Filtered results, reused across refreshes; the adapter built in getData holds this same list
     * object.
     */
    private ArrayList<Post_Cate_Details> Search_DB = new ArrayList<>();

    private String register_status;
    private String logged_email, logged_mobile, logged_username, logged_password, logged_gender, logged_age;

    private Item_Data item_data;
    private String searchText="";

    /**
     * Passes the column count through the arguments Bundle, which Android restores when it
     * recreates the fragment.
     */
    public static PostbySearch_Fragment newInstance(int columnCount) {
        PostbySearch_Fragment fragment = new PostbySearch_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mColumnCount keeps its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);

        // Kept for the preference reads, toasts and adapters in the methods below, so none of them
        // may run before onCreateView.
        context = view.getContext();
        item_data = Item_Data.getInstance();
        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();

        logged_email= usersharedPrefs.getString("logged_email","");
        logged_mobile= usersharedPrefs.getString("logged_mobile","");
        logged_username=usersharedPrefs.getString("logged_username","");
        logged_password=usersharedPrefs.getString("logged_password","");
        logged_gender=usersharedPrefs.getString("logged_gender","");
        logged_age=usersharedPrefs.getString("logged_age","");
        postbytype = usersharedPrefs.getString("postbytype","type");
        slted_useremail = usersharedPrefs.getString("useremail","");
        slted_type = usersharedPrefs.getString("post_cate_type","");
        ceditor.putString("shopbytype", "search");

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts on, but getData turns it off again synchronously before this method
        // returns.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // A column count of 0 or below also takes the linear branch.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // Filters on the UI thread right away from data already in memory; no network request is
        // made here.
        getData();

        return view;
    }


    /**
     * Returns the post that the adapter's savePost stored as Gson JSON under "slted_post", or null
     * when the key is absent or empty.
     */
    public Post_Cate_Details retreivePost() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Post_Cate_Details post_details = null;
        String json = sharedPrefs.getString("slted_post", null);
        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<Post_Cate_Details>() {}.getType();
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


    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }

    /**
     * Clears the spinner first, then re-filters; because getData is synchronous, the refresh
     * completes within this call.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    /**
     * Case-sensitive substring match: with search text "cat", a post titled "My cat" matches, but
     * "Cat food" matches only if its description or username contains "cat". An empty search text
     * matches every post, since contains("") is true.
     */
    public void getData() {

        item_data = Item_Data.getInstance();
        // Read fresh on each call, so changing "postbySearch" and then refreshing gives new
        // results.
        String searchtext = usersharedPrefs.getString("postbySearch","");
        swipeRefreshLayout.setRefreshing(false);
        Post_Cast_DB = item_data.Post_Cast_DB;
        // Clearing before refilling keeps repeated refreshes from stacking the same matches twice.
        if(Search_DB.size()>0) Search_DB.clear();
        for(int i=0; i<Post_Cast_DB.size(); i++)  {
            String temp = Post_Cast_DB.get(i).title;
            String temp1 = Post_Cast_DB.get(i).description;
            String temp2 = Post_Cast_DB.get(i).username;
            // Title must be non-null; description and username are read only when the earlier
            // fields do not match, because || stops at the first true test.
            if( temp.contains(searchtext) || temp1.contains(searchtext) || temp2.contains(searchtext) ) {
                Search_DB.add( Post_Cast_DB.get(i) );
            }
        }

        // Shows the match count as a long toast, e.g. "3" for three hits.
        Toast.makeText(context, Integer.toString(Search_DB.size()), Toast.LENGTH_LONG).show();

        // Builds a new adapter on each call instead of notifying the existing one.
        adapter = new PostbySearch_RecyclerViewAdapter(context, Search_DB);
        if (adapter != null && recyclerView != null) recyclerView.setAdapter(adapter);

    }


    /**
     * Decodes a Gson JSON array of posts stored under key in the "Beltato" preferences file; an
     * absent or empty value yields an empty list.
     */
    public ArrayList<Post_Cate_Details> retreivePostCate_DB(String key) {
        ArrayList<Post_Cate_Details> post_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("Beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Post_Cate_Details>>() {}.getType();
            post_DB = gson.fromJson(json, type);
        }

        return post_DB;
    }


    /**
     * Same decoding for a JSON array of strings, read from the "beltato" preferences; an absent
     * key yields an empty list.
     */
    public ArrayList<String> retreivePostLike_DB(String key) {
        ArrayList<String> post_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            post_DB = gson.fromJson(json, type);
        }
        return post_DB;
    }

    /**
     * Keeps the posts from "Post_Cate_All" whose id equals an entry of the id list under
     * "Post_Cate_Like", then stores them in Item_Data and shows them.
     */
    public void bookmarkDB()
    {
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();
        ArrayList<Post_Cate_Details> Post_Cast_AllDB = new ArrayList<>();
        ArrayList<String> like_DB = new ArrayList<>();
        if(Post_Cast_DB.size()>0)
        {
            Post_Cast_DB.clear();
        }
        if(Post_Cast_AllDB.size()>0)
        {
            Post_Cast_AllDB.clear();
        }

        Post_Cast_AllDB = retreivePostCate_DB("Post_Cate_All");

        like_DB = retreivePostLike_DB("Post_Cate_Like");

        for(int i=0; i<Post_Cast_AllDB.size(); i++)
        {
            Post_Cate_Details  post_cate_details = Post_Cast_AllDB.get(i);
            // Posts with a null or empty id are skipped, so they never count as liked.
            if( post_cate_details.id!=null && !post_cate_details.id.isEmpty() && !(post_cate_details.id).equals("") )
            {
                // Each equal entry adds the post once, so a like list ["7","7"] puts the post with
                // id 7 in the result twice.
                for(int m=0; m<like_DB.size(); m++ )
                {
                    if((post_cate_details.id).equals(like_DB.get(m)))
                    {
                        Post_Cast_DB.add(Post_Cast_AllDB.get(i));
                    }
                }
            }

            // Inside the outer loop, this publishes the list built so far after each post; with no
            // posts in "Post_Cate_All", Item_Data and the RecyclerView are left as they were.
            item_data.Post_Cast_DB = Post_Cast_DB;
            recyclerView.setAdapter(new PostbyUser_RecyclerViewAdapter(context, Post_Cast_DB));
            recyclerView.invalidate();
        }
    }


    /**
     * Parses the JSON cached under "post_cate_db", an object whose "DataOnServer" array holds one
     * object per post, into Post_Cate_Details entries.
     */
    public void setupData()
    {
        ArrayList<Post_Cate_Details> Post_Cast_DB = new ArrayList<>();

        SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        String post_cate_list = usersharedPrefs.getString("post_cate_db","");

        item_data = item_data.getInstance();
        Post_Cate_Details post_cate_details;
        if(Post_Cast_DB.size()>0) Post_Cast_DB.clear();

        try
        {
            // Every key read below must be present in each entry; a missing key or a malformed or
            // empty cache string throws JSONException, which ends parsing and keeps only the posts
            // read so far.
            JSONObject jsonObject = new JSONObject(post_cate_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
            for(int i=0; i<jsonArray.length(); i++)
            {
                JSONObject JO = jsonArray.getJSONObject(i);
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

                post_cate_details = new Post_Cate_Details(id, tel, email, username, title, description,
                        type, commentss, readyqty, follows, spec1, spec2, spec3, datedata, timedata,
                        remark1, remark2, remark3, remark4);

                Post_Cast_DB.add(post_cate_details);

            }

        }

        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Runs even after a parse error, so Item_Data may receive a partial or empty list.
        item_data.Post_Cast_DB = Post_Cast_DB;
        recyclerView.setAdapter(new PostbyUser_RecyclerViewAdapter(context, Post_Cast_DB));
        recyclerView.invalidate();
    }


    @Override
    public void onDestroyView() {
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }


    /**
     * Posts form data and an email to the server off the UI thread and returns the response text;
     * onPostExecute caches that text under "post_cate_db" and rebuilds the list with setupData.
     */
    public class getAllDataTask extends AsyncTask<Void,Void,Boolean>
    {
        private final String dbuser,dbpassword, dbdb, mdb, memail, type;

        private String post_cate_list, get_data_url;
        private StringBuilder stringBuilder;

        /**
         * Fixes the four database parameters, so the email is the only caller-supplied value sent
         * in the request.
         */
        getAllDataTask(Context mcontext, String emailTxt, String type) {
            memail = emailTxt;
            dbuser ="DB_USER";
            dbpassword ="DB_PASSWORD";
            dbdb ="DB_NAME";
            mdb ="post_cate_details";
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Sets the endpoint on the UI thread before doInBackground uses it.
            get_data_url = "http://app-server.example/data/get_postcate_byUser.php";
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                URL urlc = new URL(get_data_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection)urlc.openConnection();

                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);

                OutputStream outputStreamc = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                String data_stringc = URLEncoder.encode("dbuser","UTF-8")+"="+URLEncoder.encode(dbuser,"UTF-8")+"&"
                        +URLEncoder.encode("dbpassword","UTF-8")+"="+URLEncoder.encode(dbpassword,"UTF-8")
                        +"&"+URLEncoder.encode("dbdb","UTF-8")+"="+URLEncoder.encode(dbdb,"UTF-8")
                        +"&"+URLEncoder.encode("mdb","UTF-8")+"="+URLEncoder.encode(mdb,"UTF-8")
                        +"&"+URLEncoder.encode("email","UTF-8")+"="+URLEncoder.encode(memail,"UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                // The request body is finished before getInputStream, which waits for the server's
                // reply.
                bufferedWriterc.close();
                outputStreamc.close();

                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line;
                // An empty first line or no body at all counts as failure: the connection is
                // closed and false is returned without touching the cache.
                if((line = bufferedReaderc.readLine())!=null && !(line.equals("")))
                {
                    stringBuilder = new StringBuilder();
                    // readLine strips each line break, so one is added back; trim below removes
                    // the last one.
                    stringBuilder.append(line+"\n");
                    while((line = bufferedReaderc.readLine())!=null)
                    {
                        stringBuilder.append(line+"\n");
                    }
                }
                else
                {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }

                // Always non-null at this point, since the empty-response branch returned earlier.
                if (stringBuilder!=null)
                {
                    post_cate_list = stringBuilder.toString().trim();
                }

                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();
                return true;
            }

            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Reached after a MalformedURLException or IOException, reporting failure to
            // onPostExecute.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            // Runs on the UI thread, so it can stop the spinner and update views directly.
            swipeRefreshLayout.setRefreshing(false);
            if(success)
            {
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // apply updates the in-memory preferences at once, so setupData, which reads this
                // key rather than the field, sees the new text.
                usereditor.putString("post_cate_db", post_cate_list);
                usereditor.apply();

                setupData();
            }

            else
            {
                // Two short toasts report the failure; the cached list and the current display
                // stay unchanged.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled()
        {
            // Clears the fragment's handle to the task when it is cancelled.
            getTask = null;
        }
    }

}
