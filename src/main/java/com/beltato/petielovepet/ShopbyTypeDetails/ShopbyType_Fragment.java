/*
 * Shows shops of the category index saved under the preference key shop_type, as a list or a grid
 * that the user can pull to refresh. Creating the view or swiping starts getAllDataTask, which
 * POSTs four form fields to the shop service and reads back the whole response body on a
 * background thread. On success it stores that text under shops_db in the beltato preferences, and
 * setupData then reads it back and parses it into Shop_Details objects. setupData shares the full
 * list with the Item_Data singleton, keeps only shops whose shoptype matches the saved index, and
 * binds the result through a new ShopbyType_RecyclerViewAdapter.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class ShopbyType_Fragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{

    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Number of columns taken from the arguments; 1 or less gives a vertical list, anything larger
     * gives a grid of that many columns.
     */
    private int mColumnCount = 1;
    private Context context ;
    private Item_Data item_data;
    private RecyclerView recyclerView;
    private getAllDataTask getTask = null;
    private String [] type_shop = {"遺失","領養", "狗","貓","龜","鳥","爬蟲","龍貓","魚","兔","節枝","刺蝟","蛇","其他"};
    private String titleString = "";
    /**
     * Category index, read once in onCreateView and compared as its decimal string against each
     * shop's shoptype in setupData.
     */
    private int shop_type = 0;
    /**
     * Every shop parsed from the last response; after setupData the Item_Data singleton holds this
     * same list object.
     */
    public ArrayList<Shop_Details> Shops_DB = new ArrayList<>();
    /**
     * Only the shops whose type matches shop_type; this list is rebuilt on each setupData call.
     */
    public ArrayList<Shop_Details> Shop_type_DB = new ArrayList<>();
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private SwipeRefreshLayout swipeRefreshLayout;



    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ShopbyType_Fragment() {
    }

    /**
     * The column count goes into the argument bundle so that onCreate can read it back, including
     * after the fragment manager recreates the fragment.
     */
    @SuppressWarnings("unused")
    public static ShopbyType_Fragment newInstance(int columnCount) {
        ShopbyType_Fragment fragment = new ShopbyType_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made with the empty constructor has no arguments, so mColumnCount stays 1 and
        // a linear list is used.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);
        context = view.getContext();
        //Set up item
        item_data = Item_Data.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays visible until onPostExecute turns it off, whether or not the fetch
        // succeeds.
        swipeRefreshLayout.setRefreshing(true);

        usersharedPrefs= context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        // A changed shop_type only takes effect the next time the view is created, because this is
        // the only place the field is read.
        shop_type = usersharedPrefs.getInt("shop_type", 0);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // Set the layout manager
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // No adapter is set until the fetch completes, so the list shows nothing at first.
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

    /** on Refresh swipe
     */
    @Override
    public void onRefresh() {
        // The spinner is hidden right away, so a manual refresh shows no progress while the new
        // task runs.
        swipeRefreshLayout.setRefreshing(false);
        getData();
    }

    public void getData(){
        item_data = Item_Data.getInstance();
        // A fresh task is needed on each call because an AsyncTask instance can be executed only
        // once.
        getTask = new getAllDataTask(context,"");
        if (getTask != null) {
            getTask.execute();
        }
    }

    public void setupData(){

        // Reads the response text that onPostExecute saved; the default "" makes the JSONObject
        // constructor throw, so both lists end up empty.
        SharedPreferences sPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        String shops_list = sPrefs.getString("shops_db", "");// from cloud
        item_data = Item_Data.getInstance();
        // Once setupData has run, item_data.Shops_DB and Shops_DB are the same list, so this clear
        // and the next one empty the same object.
        if(item_data.Shops_DB.size() > 0) item_data.Shops_DB.clear();
        if(Shops_DB.size() > 0) Shops_DB.clear();
        if(Shop_type_DB.size() > 0 ) Shop_type_DB.clear();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(shops_list);
            // The body must be a JSON object with a "DataOnServer" array, and each element must
            // carry all 21 string keys read below.
            JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");


            String id;
            String tel;
            String username;
            String password;
            String eemail;
            String semail;
            String whatsapp;
            String contact1;
            String contact2;
            String shopname;
            String shoptype;
            String shopdes;
            String address;
            String qty1;
            String qty2;
            String dis1;
            String dis2;
            String remark1;
            String remark2;
            String remark3;
            String remark4;


            // getString throws JSONException when a key is missing, which ends the loop; shops
            // added before the bad element stay in the list.
            for(int i = 0; i < jsonArray.length(); i++){
                final JSONObject JO = jsonArray.getJSONObject(i);

                id = JO.getString("id");
                tel = JO.getString("tel");
                username = JO.getString("username");
                password = JO.getString("password");
                eemail = JO.getString("eemail");
                semail = JO.getString("semail");
                whatsapp = JO.getString("whatsapp");
                contact1 = JO.getString("contact1");
                contact2 = JO.getString("contact2");
                shopname = JO.getString("shopname");
                shoptype = JO.getString("shoptype");
                shopdes = JO.getString("shopdes");
                address = JO.getString("address");
                qty1 = JO.getString("qty1");
                qty2 = JO.getString("qty2");
                dis1 = JO.getString("dis1");
                dis2 = JO.getString("dis2");
                remark1 = JO.getString("remark1");
                remark2 = JO.getString("remark2");
                remark3 = JO.getString("remark3");
                remark4 = JO.getString("remark4");

                Shop_Details thisShop = new Shop_Details(id,  tel,  username,  password,  eemail, semail,  whatsapp, contact1,
                        contact2,  shopname,  shoptype,  shopdes,  address,  qty1,  qty2,  dis1,  dis2,
                        remark1,  remark2,  remark3,  remark4);

                Shops_DB.add(thisShop);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The singleton gets a reference to this list, not a copy, so other screens see the same
        // shops.
        item_data.Shops_DB = Shops_DB;

        if(Shops_DB.size()>0) {
            /**find the shops of the selected type*/
            for (int i = 0; i < Shops_DB.size(); i++){// each shops
                // Example: with shop_type 3 only shops whose shoptype is exactly "3" match; "03"
                // or " 3" would be skipped.
                if(Integer.toString(shop_type).equals(Shops_DB.get(i).shoptype)){
                    Shop_type_DB.add(Shops_DB.get(i));
                }
            }
            //bind Data to adapter
            recyclerView.setAdapter(new ShopbyType_RecyclerViewAdapter(context, Shop_type_DB));
            recyclerView.invalidate();
        } else {
            //bind Data to adapter
            recyclerView.setAdapter(new ShopbyType_RecyclerViewAdapter(context, Shops_DB));
            recyclerView.invalidate();
        }
    }


    /*Update DataBase from Server
     */

    public class getAllDataTask extends AsyncTask<Void, Void, Boolean> {
        private final String mmobile;
        private final String dbuser;
        private final String dbpassword;
        private final String dbdb;
        private final String mdb;
        private StringBuilder stringBuilder;
        private String shops_list;
        String get_data_url;

        /**
         * The context argument is not stored; the task uses the fragment's context field instead.
         */
        getAllDataTask(Context context, String regmobile) {
            mmobile = regmobile;
            // These four values become the form fields of the POST body built in doInBackground.
            dbuser = "DB_USER";
            dbpassword = "DB_PASSWORD";
            dbdb = "DB_NAME";
            mdb = "shops_details";
        }

        protected void onPreExecute(){
            // Runs on the UI thread before doInBackground, so the URL is set before the background
            // work reads it.
            get_data_url = "http://pets-app.example/data/get_shops_details.php";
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
                // Builds a body such as dbuser=…&dbpassword=…&dbdb=…&mdb=shops_details, with each
                // key and value URL-encoded so that a '&' or '=' inside a value cannot split a
                // field.
                String data_stringc = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8");

                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                // Closing the writer sends the whole body before the response is requested.
                bufferedWriterc.close();
                outputStreamc.close();
                // HttpURLConnection throws IOException here for error status codes, and that ends
                // in the false return below.
                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();
                // A missing or blank first line counts as failure, and the streams are closed
                // before returning.
                if(line == null || line.equals("")){ // check for an empty response
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }

                stringBuilder = new StringBuilder();
                // Each line gets a newline back, and trim then drops the trailing one, so
                // multi-line JSON keeps its line breaks.
                stringBuilder.append(line + "\n");
                while (true){
                    line = bufferedReaderc.readLine();
                    if(line == null){
                        break;
                    }
                    stringBuilder.append(line + "\n");
                }

                if (stringBuilder != null) {
                    shops_list=stringBuilder.toString().trim();

                }
                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();

                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after a caught exception, so onPostExecute shows the failure toasts.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread, so views and toasts can be touched here.
            swipeRefreshLayout.setRefreshing(false);

            if (success) {
                SharedPreferences usersharedPrefs= context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                SharedPreferences.Editor usereditor = usersharedPrefs.edit();
                // The text is saved before setupData runs because setupData reads it from
                // preferences rather than from this field.
                usereditor.putString("shops_db",shops_list);
                usereditor.apply();
                setupData();
            } else {
                // Two short toasts are shown one after the other for a failed or empty response.
                Toast.makeText(context, "登入失敗　或", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            getTask = null;
        }
    }


    @Override
    public void onDestroyView() {
        // The refresh layout's child views are removed before the fragment's view is torn down.
        swipeRefreshLayout.removeAllViews();
        super.onDestroyView();
    }


    /**
     * Callback for interactions with this list.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}
