/*
 * Filters the shop list held by Item_Data down to shops whose shopname, address or dis1 contain
 * the search text saved under "shopSearch", and shows the matches in a RecyclerView. onCreateView
 * reads the column count and search text and sets up the layout manager, then calls getData, which
 * runs setupData. Pull-to-refresh repeats the same filtering. The inner AsyncTask can POST a form
 * to a server, store the response text under "shops_db" and then rerun setupData on the main
 * thread. setupData uses context and recyclerView, so it must run only after onCreateView has set
 * them.
 */
package com.beltato.petielovepet.ShopbyTypeDetails;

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
import com.beltato.petielovepet.Data.Shop_Details;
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

/**
 * Lists the shops whose name, address or description contain the search text.
 * Use the {@link ShopbySearch_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShopbySearch_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Argument key read in onCreate; ShopbyTypeActivity writes the same literal "column-count"
     * into its bundle, so the two strings must stay identical.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1, a single-column linear list, when no arguments are set; any value above 1 switches
     * the list to a grid with that many columns.
     */
    private int mColumnCount = 1;
    private Context context;
    private RecyclerView recyclerView;
    private Item_Data item_data;
    private SwipeRefreshLayout swipeRefreshLayout;

    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private getAllDataTask getTask = null;

    private String[] type_shop = {"遺失","領養","狗","貓","龜","鳥","爬蟲","龍貓","魚",
            "兔","節枝","刺蝟","蛇","其他"};
    private String titleString = "";
    private int shop_type = 0;
    /**
     * After setupData runs, this points at Item_Data's own list rather than a copy, because the
     * assignment shares the same ArrayList object.
     */
    public ArrayList<Shop_Details> Shops_DB = new ArrayList<Shop_Details>();
    /**
     * Holds only the matches of the latest filter pass and is handed directly to the adapter, so
     * clearing or refilling it changes what the adapter reads.
     */
    public ArrayList<Shop_Details> Shop_search_DB = new ArrayList<Shop_Details>();
    /**
     * Loaded once in onCreateView; a refresh reuses this value, so new search text only takes
     * effect when the view is created again.
     */
    private String searchText = "";

    /**
     * The framework recreates fragments through this public no-argument constructor, so settings
     * must travel in the arguments bundle.
     */
    public ShopbySearch_Fragment() {
    }

    @SuppressWarnings("unused")
    public static ShopbySearch_Fragment newInstance(int columnCount) {
        ShopbySearch_Fragment fragment = new ShopbySearch_Fragment();
        Bundle args = new Bundle();
        // Keeping the count in arguments lets onCreate restore it even after the framework has
        // rebuilt the fragment with the empty constructor.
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
        View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);
        // Context taken from the inflated view is what setupData and the task later use for
        // preferences, the adapter and toasts; it is null before this line runs.
        context = view.getContext();
        item_data = Item_Data.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once and setupData turns it off again, which here happens
        // synchronously inside getData below.
        swipeRefreshLayout.setRefreshing(true);

        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        shop_type = usersharedPrefs.getInt("shop_type", 0);
        // Empty default matters: String.contains("") is true, so with no saved search every shop
        // passes the filter.
        searchText = usersharedPrefs.getString("shopSearch", "");
        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Zero and negative counts also take the linear branch.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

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
        // The spinner is stopped before reloading; setupData stops it again, so either path leaves
        // it off.
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    /**
     * Only runs the in-memory filter in setupData; it does not start the network task.
     */
    public void getData() {
        setupData();
    }

    @Override
    public void onDestroyView() {
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }

    /**
     * Callback for list interactions in this fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }

    public void setupData() {
        String mFetchedContents = context.getSharedPreferences("beltato", Context.MODE_PRIVATE).getString("shops_db", "");

        item_data = Item_Data.getInstance();

        // Clearing before refilling keeps a refresh from appending the same matches a second time.
        if (Shop_search_DB.size()>0) {
            Shop_search_DB.clear();
        }
        Shops_DB = item_data.Shops_DB;
        if (Shops_DB.size()>0) {
            for (int i=0; i<Shops_DB.size(); i++) {
                String temp1 = Shops_DB.get(i).shopname;
                String temp2 = Shops_DB.get(i).address;
                String temp3 = Shops_DB.get(i).dis1;
                // Case-sensitive substring test over three fields; because of the OR a shop is
                // added once even when several fields match. Example: search "Park" keeps shopname
                // "Park Vet" but drops "park vet".
                if (temp1.contains(searchText) || temp2.contains(searchText) || temp3.contains(searchText)) {
                    Shop_search_DB.add(Shops_DB.get(i));
                }
            }
        }
        // A new adapter is built on every pass, wrapping the same Shop_search_DB list.
        recyclerView.setAdapter(new ShopbySearch_RecyclerViewAdapter(context, Shop_search_DB));
        recyclerView.invalidate();

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * doInBackground runs on a worker thread and does the HTTP POST; onPostExecute runs on the
     * main thread, where it may touch views and rerun setupData.
     */
    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {
        private final String dbuser;
        private final String dbpassword;
        private final String dbdb;
        private final String mdb;
        private final String mmobile;
        String get_data_url;
        private StringBuilder stringBuilder;
        private String shops_list;

        /**
         * The four form values sent in the request body are fixed here; mmobile is only stored.
         */
        getAllDataTask(Context c, String mmobile) {
            this.mmobile = mmobile;
            dbuser = "DB_USER";
            dbpassword ="DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "shops_details";
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the URL is set before
            // the connection opens.
            get_data_url = "http://app.example/data/get_shops_details.php";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(get_data_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) url
                        .openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);
                OutputStream outputStream = httpcURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream));

                // Builds an application/x-www-form-urlencoded body of four key=value pairs joined
                // by "&", each key and value encoded as UTF-8.
                String data_string = URLEncoder.encode("dbuser", "UTF-8") + "="
                        + URLEncoder.encode(dbuser, "UTF-8");
                data_string += "&" + URLEncoder.encode("dbpassword", "UTF-8") + "="
                        + URLEncoder.encode(dbpassword, "UTF-8");
                data_string += "&" + URLEncoder.encode("dbdb", "UTF-8") + "="
                        + URLEncoder.encode(dbdb, "UTF-8");
                data_string += "&" + URLEncoder.encode("mdb", "UTF-8") + "="
                        + URLEncoder.encode(mdb, "UTF-8");

                // The body is flushed and the writer closed before getInputStream, so the whole
                // request is sent before the response is read.
                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpcURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                // An absent or empty first line counts as failure: the task returns false and
                // stores nothing.
                String line = bufferedReader.readLine();
                if (line != null && !line.equals("")){
                    stringBuilder = new StringBuilder();
                    // Each line is stored with "\n" appended and trim drops the final one; lines
                    // "a" and "b" give "a\nb\n", then "a\nb".
                    stringBuilder.append(line + "\n");
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    if (stringBuilder != null) {
                        shops_list = stringBuilder.toString().trim();
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpcURLConnection.disconnect();
                } else {
                    bufferedReader.close();
                    inputStream.close();
                    httpcURLConnection.disconnect();
                    return false;
                }
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The spinner is stopped on both success and failure.
            swipeRefreshLayout.setRefreshing(false);

            if (success) {
                SharedPreferences usersharedPrefs = context.getSharedPreferences("beltato",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // apply writes in the background; setupData then filters Item_Data's list, not
                // this stored string.
                usereditor.putString("shops_db", shops_list);
                usereditor.apply();

                setupData();

            } else {
                // Two short toasts are queued back to back to show the failure message in two
                // parts.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "網絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onCancelled() {
            // Clearing the field after cancellation lets a new task be created later.
            getTask = null;
        }
    }
}
