/*
 * Loads the logged-in user's messages from a web endpoint and shows them in a list that the user
 * can pull to refresh. getData starts a getAllDataTask that posts the login email plus database
 * fields. On success the task stores the raw JSON reply in shared preferences under "email_db",
 * then calls setupData. setupData parses that JSON into Email_Details objects, puts the list into
 * the Item_Data singleton, saves it as Gson JSON under "email_DB" and attaches a new
 * LoginRecyclerViewAdapter. When cached JSON exists, onCreateView shows it straight away while the
 * fetch is still running.
 */
package com.beltato.petielovepet.Login_Reg_email;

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
import com.beltato.petielovepet.Data.Email_Details;
import com.beltato.petielovepet.Data.Item_Data;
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

public class LoginFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Set from the fragment arguments; 1 or less gives a vertical list, larger values give a grid
     * with that many columns.
     */
    private int mColumnCount = 1;

    private Context context;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared Item_Data singleton; getData and setupData assign it, and onResume reads its
     * email_DB.
     */
    private Item_Data item_data;

    /**
     * Read from the "beltato" preferences in onCreateView; only logged_email is used here, as the
     * key for the fetch.
     */
    private String logged_email,logged_mobile,logged_username,logged_password,logged_age,logged_gender;

    /**
     * Last started fetch; onCancelled clears it.
     */
    private getAllDataTask getTask = null;
    private ArrayList<Email_Details> email_DB = new ArrayList<>();
    private LoginRecyclerViewAdapter adapter = null;
    private SharedPreferences usersharedPrefs;

    /**
     * Stores the column count in the arguments bundle so it is read back in onCreate.
     */
    public static LoginFragment newInstance(int columnCount) {
        LoginFragment fragment = new LoginFragment();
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
        View view = inflater.inflate(R.layout.fragment_login_list, container, false);
        // context and usersharedPrefs must be set before getData, because the task and setupData
        // both use them.
        context = view.getContext();

        usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);

        logged_email = usersharedPrefs.getString("logged_email","");
        logged_mobile = usersharedPrefs.getString("logged_mobile","");
        logged_username = usersharedPrefs.getString("logged_username","");
        logged_password = usersharedPrefs.getString("logged_password","");
        logged_gender = usersharedPrefs.getString("logged_gender","");
        logged_age = usersharedPrefs.getString("logged_age","");

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner shows until the fetch task's onPostExecute clears it, unless cached data
        // below clears it first.
        swipeRefreshLayout.setRefreshing(true);

        // The task runs in the background and its onPostExecute runs on the UI thread later, so
        // the layout manager and adapter below are set before any fetched data arrives.
        getData();

        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        adapter = new LoginRecyclerViewAdapter(context, email_DB);

        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);

        // This is the raw server JSON written by the task, not the Gson list that saveEmail_DB
        // writes under "email_DB".
        String data = sharedPrefs.getString("email_db","");

        // Show cached messages right away when there are any
        if(data!=null && data!="" && !data.isEmpty()){
            // Cached data hides the spinner at once even though the started fetch is still
            // running; its later result replaces the list.
            swipeRefreshLayout.setRefreshing(false);
            setupData();
        }else{
            if (adapter != null)
                recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member form may have amended the logged_* details that the account rows show
        adapter = new LoginRecyclerViewAdapter(context, item_data.email_DB);
        recyclerView.setAdapter(adapter);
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
     * Pull-to-refresh starts a new fetch each time it fires.
     */
    @Override
    public void onRefresh() {
        getData();
    }
    @Override
    public void onDestroyView() {
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    public void getData() {
        // Assigns the singleton before the task starts, so item_data is non-null from the first
        // getData call onward.
        item_data = Item_Data.getInstance();

        swipeRefreshLayout.setRefreshing(true);

        getTask = new LoginFragment.getAllDataTask(context,logged_email);
        if (getTask != null) {
            getTask.execute();
        }
    }//getData

    /**
     * Expects {"DataOnServer":[{...}]} with all twelve keys in each object; a missing key or bad
     * JSON throws JSONException, which is caught, so the list keeps only the entries parsed before
     * the error.
     */
    public void setupData() {
        String email_list = usersharedPrefs.getString("email_db","");
        item_data = Item_Data.getInstance();
        // A local list shadows the field; the email_DB field keeps its original empty list.
        ArrayList<Email_Details> email_DB = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(email_list);
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject JO = jsonArray.getJSONObject(i);
                String id = JO.getString("id");
                String sender = JO.getString("sender");
                String sendername = JO.getString("sendername");
                String receiver = JO.getString("receiver");
                String receivername = JO.getString("receivername");
                String message = JO.getString("message");
                String date = JO.getString("date");
                String time = JO.getString("time");
                String remark1 = JO.getString("remark1");
                String remark2 = JO.getString("remark2");
                String remark3 = JO.getString("remark3");
                String remark4 = JO.getString("remark4");

                Email_Details email_details = new Email_Details(id,sender,sendername,receiver,receivername,message,date,time,remark1,remark2,remark3,remark4);
                email_DB.add(email_details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The singleton and the "email_DB" preference are updated even when parsing fails, in
        // which case they get a shorter or empty list.
        item_data.email_DB = email_DB;
        saveEmail_DB(email_DB);

        adapter = new LoginRecyclerViewAdapter(context, email_DB);

        if (adapter != null)
            recyclerView.setAdapter(adapter);

    }

    /**
     * Writes the list as Gson JSON under "email_DB"; commit writes synchronously, unlike the apply
     * call in the task.
     */
    public void saveEmail_DB(ArrayList<Email_Details> email_DB){
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(email_DB);
        editor.putString("email_DB", json);
        editor.commit();
    }
    /**
     * Returns an empty list when the key is missing or empty; otherwise Gson rebuilds the list,
     * and the TypeToken supplies the generic element type that erasure hides.
     */
    public ArrayList<Email_Details> retreiveEmail_DB(String key) {
        ArrayList<Email_Details> email_DB = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        if(json!=null && json!="" && !json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Email_Details>>() {}.getType();
            email_DB = gson.fromJson(json, type);
        }
        return email_DB;
    }

    /**
     * Posts the database and mailbox fields with the user's email and keeps the trimmed reply text
     * as email_list for onPostExecute.
     */
    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {
        private final String mEmail;

        private StringBuilder stringBuilder;
        private String email_list;

        private final String dbuser;
        private final String dbpassword;
        private final String dbdb;
        private final String mdb;

        String get_data_url;

        /**
         * The context argument is not stored; onPostExecute uses the fragment's context field.
         */
        getAllDataTask(Context c,String mE ) {
            mEmail = mE;
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "message_01";
        }

        @Override
        protected void onPreExecute() {
            get_data_url = "http://api.example/beltato/data/beltato_get_email.php";
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                URL urlc = new URL(get_data_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);
                OutputStream outputStreamc = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));

                // Five form pairs, each URL-encoded as UTF-8: dbuser, dbpassword, dbdb, mdb and
                // the login email.
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" + URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" + URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" + URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(mEmail, "UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();

                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();

                // A missing or empty first line counts as failure, so nothing is cached and the
                // list is left as it was.
                if (line == null || line.equals("")) {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }
                // Every line is joined with "\n" and the result is trimmed, so only the trailing
                // newline is dropped before it is cached.
                stringBuilder = new StringBuilder();
                stringBuilder.append(line + "\n");
                while ((line = bufferedReaderc.readLine()) != null)
                    stringBuilder.append(line + "\n");

                if (stringBuilder != null)
                    email_list = stringBuilder.toString().trim();

                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();

                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception, so network errors are reported as failure.
            return false;
        }
        @Override
        protected void onPostExecute(final Boolean success) {
            // The spinner is cleared whether the fetch succeeded or failed.
            swipeRefreshLayout.setRefreshing(false);
            if (success) {
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                usereditor.putString("email_db", email_list);
                // apply writes asynchronously, but the in-memory value is already updated, so the
                // setupData call on the next line reads the new JSON.
                usereditor.apply();
                setupData();
            } else {
                // Two short toasts in a row report the failure.
                Toast.makeText(context, "登入失敗　或" , Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected void onCancelled() {
            // Runs only when the task is cancelled; a finished task leaves getTask set.
            getTask = null;
        }
    }
}
