/*
 * Shows instant posts in a RecyclerView, built from a JSON payload cached in the "beltato"
 * SharedPreferences under "post_instant_db". When the view is created, the cached payload is
 * parsed by setupData, unless the cached string is empty or the "postInst_update" flag contains
 * "true"; in those cases getData starts getAllDataTask. That task POSTs to the server script,
 * caches the response body and then calls setupData, so both paths end in the same parse.
 * Pull-to-refresh takes the same fetch path. setupData rebuilds the Post_Instant_Details list,
 * publishes it to the Item_Data singleton and attaches a new adapter.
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

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Post_Instant_Details;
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

public class Instant_Items_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key that newInstance and onCreate share for the column count.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1, a single-column linear list, when the fragment was created without arguments.
     */
    private int mColumnCount = 1;

    private Context context;
    private Item_Data item_data;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each fetch gets a fresh task, and this field refers to the latest one; onCancelled sets it
     * back to null.
     */
    private getAllDataTask getTask = null;
    /**
     * List that setupData fills and hands to both the adapter and the Item_Data singleton.
     */
    private ArrayList<Post_Instant_Details> Post_Instant_DB = new ArrayList<>();
    private Instant_Items_RecyclerViewAdapter adapter = null;
    /**
     * Holds the "postInst_update" flag as read from preferences in onCreateView.
     */
    private String update = "false";

    /**
     * Stores the column count in the fragment arguments, which Android keeps when it recreates the
     * fragment, instead of passing it to a constructor.
     */
    public static Instant_Items_Fragment newInstance(int columnCount) {
        Instant_Items_Fragment fragment = new Instant_Items_Fragment();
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
        View view = inflater.inflate(R.layout.fragment_instant_list, container, false);
        context = view.getContext();
        item_data = Item_Data.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh); //SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once; setupData or the task's onPostExecute turns it off, whichever
        // path runs.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView  = (RecyclerView)view.findViewById(R.id.list);

        // A count of 0 or 1 gives a vertical list; a count of 3, for example, gives a three-column
        // grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // Cached server payload from an earlier successful fetch.
        String data = context.getSharedPreferences("beltato", Context.MODE_PRIVATE).getString("post_instant_db", "");

        if(data != null && data != "" &&  !data.isEmpty()) {

            SharedPreferences csharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
            update =  csharedPrefs.getString("postInst_update", "false");

            // A fetch was requested elsewhere. The flag is reset to "false" right after the
            // asynchronous task is started, so the next view creation reads from the cache again.
            if(update.contains("true")) {

                getData();

                SharedPreferences.Editor ceditor = csharedPrefs.edit();
                ceditor.putString("postInst_update", "false");
                ceditor.commit();
                ceditor.apply();
            }else{

                setupData();
            }

        }else {

            // Nothing is cached yet. The RecyclerView is handed to the singleton only on this
            // first-load path, before the fetch starts.
            swipeRefreshLayout.setRefreshing(true);
            item_data.homeRecyclerView = recyclerView;
            getData();
        }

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


    /**
     * Pull-to-refresh always goes to the network; it never reads the cache.
     */
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        getData();
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }

    /**
     * Creates a new task on every call, because one AsyncTask instance can be executed only once.
     */
    public void getData(){

        item_data = Item_Data.getInstance();
        getTask = new getAllDataTask(context,"") ;

        if(getTask != null){
            getTask.execute();
        }
    }

    /**
     * Sends the four form fields to the server script on a background thread and keeps the whole
     * response body as text in post_instant_list. The result is true only when the response's
     * first line is non-empty and no IOException occurred.
     */
    public class getAllDataTask extends AsyncTask<Void, Void,Boolean> {
        private final String mmobile;
        private final String dbuser, dbpassword, dbdb, mdb;
        private String post_instant_list;
        private StringBuilder stringBuilder;
        String get_data_url;

        getAllDataTask(Context c, String mobile) {

            mmobile = mobile;
            dbuser = "DB_USER_PLACEHOLDER";
            dbpassword = "DB_PASSWORD_PLACEHOLDER";
            dbdb = "DB_NAME_PLACEHOLDER";
            mdb = "post_instant_details";
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground reads the URL.
            get_data_url= "http://app-server.example/data/get_postcate.php";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Server script address
                URL urlc = new URL(get_data_url);

                // Setup HttpURLConnection class to send and receive data from php and mysql
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");

                // Enable writing the request body and reading the response
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);

                // Write the parameters to the request body
                OutputStream outputStreamc = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                // Builds an application/x-www-form-urlencoded body of the form
                // dbuser=…&dbpassword=…&dbdb=…&mdb=post_instant_details, encoding each key and
                // value as UTF-8.
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" +
                        URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" +
                        URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" +
                        URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" +
                        URLEncoder.encode(mdb, "UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();


                // Get the server response
                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();

                // The first line alone decides failure: a body that starts with an empty line
                // counts as failed, even when more lines follow.
                if(line == null || line.equals("")) {

                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();

                    return false;
                }

                // Read Server Response
                stringBuilder = new StringBuilder();
                stringBuilder.append(line + "\n");

                while((line = bufferedReaderc.readLine()) != null) {
                    // Append server response in string
                    stringBuilder.append(line + "\n");
                }

                if(stringBuilder != null) {
                    post_instant_list = stringBuilder.toString().trim();
                }

                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();

                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();

            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception, which onPostExecute reports as a failure.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the UI thread and stops the spinner whatever the outcome.
            swipeRefreshLayout.setRefreshing(false);

            if (success) {
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // The response is cached before parsing. apply() updates the in-memory preferences
                // at once, so the setupData call just after it reads this new value.
                usereditor.putString("post_instant_db",post_instant_list);
                usereditor.apply();
                setupData();

            }else{
                // On failure the cache and the current list are left as they were; only the two
                // toasts appear.
                Toast.makeText(context,"登入失敗　或",Toast.LENGTH_SHORT).show();
                Toast.makeText(context,"綱絡有點不穩定。。。。",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            getTask = null;
        }
    }

    /**
     * Parses the cached payload rather than the task's field, so the cache path and the fetch path
     * share one parser. It expects {"DataOnServer":[{...}]} with all 19 string keys in each
     * object. A missing key throws JSONException, which stops the loop, and the posts parsed
     * before it are still shown.
     */
    public void setupData(){

        String post_instant_list = this.context.getSharedPreferences("beltato", Context.MODE_PRIVATE).getString("post_instant_db", "");
        item_data = Item_Data.getInstance();

        if(item_data.Post_Instant_DB.size()>0){
            // Empties the singleton's list before the rebuild.
            item_data.Post_Instant_DB.clear();
        }

        try {
            JSONObject jsonObject = new JSONObject(post_instant_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");

            for(int i = 0; i < jsonArray.length();i++){

                JSONObject JO = jsonArray.getJSONObject(i);
                String id = JO.getString("id");
                String tel = JO.getString("tel");
                String email = JO.getString("email");
                String username = JO.getString("username");
                String title = JO.getString("title");
                String description = JO.getString("description");
                String type = JO.getString("type");
                String commentss = JO.getString("commentss");
                // The server key is "readqty", and it is read into the readyqty field.
                String readyqty = JO.getString("readqty");
                String follows = JO.getString("follows");
                String spec1 = JO.getString("spec1");
                String spec2 = JO.getString("spec2");
                String spec3 = JO.getString("spec3");
                String datedata = JO.getString("datedata");
                String timedata = JO.getString("timedata");
                String remark1= JO.getString("remark1");
                String remark2 = JO.getString("remark2");
                String remark3 = JO.getString("remark3");
                String remark4 = JO.getString("remark4");


                Post_Instant_Details post_instant_details = new Post_Instant_Details(id,tel,email,username, title, description, type,
                        commentss,readyqty,follows, spec1, spec2,spec3,datedata,timedata,remark1,
                        remark2,remark3,remark4);

                Post_Instant_DB.add(post_instant_details);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also covers the cache-only path, where no task runs to clear the spinner that
        // onCreateView set.
        swipeRefreshLayout.setRefreshing(false);
        item_data.Post_Instant_DB = Post_Instant_DB;
        // A new adapter is created on every call, so the list is redrawn from scratch, including
        // after a partial parse.
        adapter = new Instant_Items_RecyclerViewAdapter(this.context, Post_Instant_DB);

        if(adapter!=null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the refresh layout's child views before the fragment's view hierarchy is torn
        // down.
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }
}
