/*
 * Shows the launch screen while loading the catalogue, asking for storage write permission if it
 * is missing and starting two background POST requests. The update-status task parses the first
 * server record into an Update_Status on the Item_Data singleton, then moves the previously stored
 * "new" status into the "old" keys of the "hart" preferences. The item task saves the raw response
 * under "itemsdata" and rebuilds item_data.itemdatabase from every record. It then resolves the
 * stored bookmark and like barcodes into items and opens MainActivity. A runnable posted 1000 ms
 * after each resume also opens MainActivity, so whichever path runs first finishes the screen and
 * the other returns on isFinishing().
 */
package com.beltato.petielovepet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.Data.Update_Status;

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

public class Activity_Launch extends AppCompatActivity {
    /**
     * Trimmed body of the item-data response, written by get_items_dataTask on its worker thread
     * and read in its onPostExecute. checkUpdateTask declares its own field of this name, so the
     * two responses never overwrite each other.
     */
    private String JSON_STRING_result;
    /**
     * Builder reused by get_items_dataTask for each response; a new one is created per request, so
     * no text carries over from an earlier run.
     */
    private StringBuilder stringBuilder;
    /**
     * Reference to the Item_Data singleton, assigned in onResume and reassigned in setupJson;
     * stored() searches its itemdatabase.
     */
    Item_Data item_data;
    private get_items_dataTask itemsTask = null;
    private checkUpdateTask updateTask = null;
    /**
     * Created during construction on the main thread, so the runnable posted in onResume runs on
     * the main thread, where starting an activity is allowed.
     */
    private Handler Taskhandler = new Handler();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the storage
     * request.
     */
    private static final int REQUEST_WRITE_STORAGE = 1001;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run before classes in secondary dex files are loaded, and
        // attachBaseContext is the earliest callback where the activity has a context.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The request below is asynchronous, and onCreate goes on to start both network tasks
        // without waiting for the user's answer.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission){
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }

        // Both tasks use the default AsyncTask executor, which runs tasks one at a time, so the
        // update request finishes before the item request starts.
        checkupdate(this);
        // The empty token is sent as the form body "token=".
        itemsTask = new get_items_dataTask("");
        itemsTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults array counts as a denial; either way the only effect is a
                // toast, and launching continues.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "The app was allowed to write to your storage!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Refreshed on each resume because setupJson reads item_data.
        item_data = Item_Data.getInstance();

        // Runs on every resume and opens MainActivity after 1000 ms whether or not the storage
        // permission was granted, unless setupJson has opened it already and finished this screen.
        Taskhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops a second MainActivity from opening when setupJson has already started it
                // and finished this screen.
                if (isFinishing()) return;
                Intent intent = new Intent(Activity_Launch.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        },1000);
    }

    /**
     * Starts the update-status request; the task is bound to this activity rather than to the
     * passed context.
     */
    public void checkupdate(Context context){
        updateTask = new Activity_Launch.checkUpdateTask(this);
        if (updateTask != null){
            updateTask.execute();
        }
    }

    /**
     * Fetches the server's update status and keeps its own response fields, so it cannot disturb
     * get_items_dataTask's shared outer fields.
     */
    public class checkUpdateTask extends AsyncTask<Void, Void, Boolean> {

        String addtoken_url;
        private String mToken;
        private StringBuilder stringBuilder;
        private String JSON_STRING_result;
        private Context context;

        checkUpdateTask(Context c) {

            context = c;
        }

        @Override
        protected void onPreExecute() {
            // With an empty token the request body is "token=", the same as the item request
            // sends.
            mToken = "";
            addtoken_url = "https://server.example/hart/data/hart_update_status.php";
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                URL urlc = new URL(addtoken_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);

                OutputStream outputStreamc = httpcURLConnection.getOutputStream();

                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                String data_stringc = URLEncoder.encode("token", "UTF-8") + "=" +
                        URLEncoder.encode(mToken, "UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();

                // HttpURLConnection throws an IOException here for an error status, so such
                // responses take the IOException branch and return false.
                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();

                // A missing or empty first line counts as no data: a body that starts with a blank
                // line is rejected even if later lines hold JSON.
                if (line == null || line.equals("")) {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }

                stringBuilder = new StringBuilder();
                // Each line gets "\n" appended, and the trim below removes the final one, e.g.
                // lines "{" and "}" become "{\n}".
                stringBuilder.append(line + "\n");

                while ((line = bufferedReaderc.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                if (stringBuilder != null) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }

                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // True only when a non-empty first line was read and the whole body was stored in this
            // task's JSON_STRING_result.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A failed request shows nothing; the stack trace is the only trace of it.
            if (success) {
                if (JSON_STRING_result != null) {
                    Item_Data item_data = Item_Data.getInstance();
                    try {
                        JSONObject jsonObject = new JSONObject(JSON_STRING_result);
                        JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");

                        // Only the first record is used; a missing "DataOnServer" array, an empty
                        // array or a missing key throws JSONException, which leaves both
                        // item_data.update_status and the preferences untouched.
                        JSONObject JO = jsonArray.getJSONObject(0);
                        String id = JO.getString("id");
                        String up_status = JO.getString("update_status");
                        String advertisement = JO.getString("advertisement");
                        String time = JO.getString("time");
                        String remark1 = JO.getString("remark1");
                        String remark2 = JO.getString("remark2");
                        String remark3 = JO.getString("remark3");
                        String remark4 = JO.getString("remark4");

                        Update_Status update_new_status = new Update_Status(id, up_status, advertisement, time, remark1, remark2, remark3, remark4);

                        // The singleton is updated before the preferences, so the new status is
                        // available in memory even if writing preferences is delayed.
                        item_data.update_status = update_new_status;

                        // the previously stored "new" status becomes the "old" one
                        SharedPreferences csharedPrefs = getSharedPreferences("hart", MODE_PRIVATE);
                        // Each read defaults to "", so on the first run the "old" keys are written
                        // as empty strings.
                        String temp0 = csharedPrefs.getString("updateStatus_new_ID","");
                        String temp1 = csharedPrefs.getString("update_new_status","");
                        String temp2 = csharedPrefs.getString("advertisement_new","");
                        String temp3 = csharedPrefs.getString("advertising_new_time","");

                        // Only id, status, advertisement and time are persisted, so the old status
                        // is rebuilt with empty remark fields.
                        Update_Status update_old_status = new Update_Status(temp0,temp1,temp2,temp3,"","","","");

                        SharedPreferences.Editor ceditor = csharedPrefs.edit();
                        ceditor.putString("updateStatus_old_ID", update_old_status.id);
                        ceditor.putString("update_old_status", update_old_status.update_status);
                        ceditor.putString("advertisement_old", update_old_status.advertisement);
                        ceditor.putString("advertising_old_time", update_old_status.time);
                        ceditor.putString("updateStatus_new_ID", update_new_status.id);
                        ceditor.putString("update_new_status", update_new_status.update_status);
                        ceditor.putString("advertisement_new", update_new_status.advertisement);
                        ceditor.putString("advertising_new_time", update_new_status.time);
                        // apply() writes asynchronously; e.g. after two runs, update_old_status
                        // holds the first run's status and update_new_status the second's.
                        ceditor.apply();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getBaseContext(), "聯絡不穩定,請確認網絡後再嘗試。。。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (updateTask != null) {
                if (updateTask.getStatus() == AsyncTask.Status.RUNNING) {
                    updateTask.cancel(true);

                }
            }
        }
    }

    /**
     * Fetches every catalogue item, caches the raw text, fills the Item_Data singleton and opens
     * MainActivity when parsing succeeds.
     */
    public class get_items_dataTask extends AsyncTask<Void, Void, Boolean> {

        String addtoken_url;
        private final String mToken;

        get_items_dataTask(String token) {

            mToken = token;
        }

        @Override
        protected void onPreExecute() {
            addtoken_url = "https://server.example/hart/data/hart_get_item_data.php";

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                URL urlc = new URL(addtoken_url);
                HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
                httpcURLConnection.setRequestMethod("POST");
                httpcURLConnection.setDoOutput(true);
                httpcURLConnection.setDoInput(true);

                OutputStream outputStreamc = httpcURLConnection.getOutputStream();

                BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
                String data_stringc = URLEncoder.encode("token", "UTF-8") + "=" +
                        URLEncoder.encode(mToken, "UTF-8");
                bufferedWriterc.write(data_stringc);
                bufferedWriterc.flush();
                bufferedWriterc.close();
                outputStreamc.close();

                InputStream inputStreamc = httpcURLConnection.getInputStream();
                BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
                String line = bufferedReaderc.readLine();

                if (line == null || line.equals("")) {
                    bufferedReaderc.close();
                    inputStreamc.close();
                    httpcURLConnection.disconnect();
                    return false;
                }

                // These assignments write the activity's fields, which setupDatabase and setupJson
                // read afterwards on the main thread.
                stringBuilder = new StringBuilder();
                stringBuilder.append(line + "\n");

                while ((line = bufferedReaderc.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                if (stringBuilder != null) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }

                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                // The raw response is stored before parsing, so it is kept even if setupJson
                // fails.
                SharedPreferences csharedPrefs = getSharedPreferences("hart", MODE_PRIVATE);
                SharedPreferences.Editor ceditor = csharedPrefs.edit();
                ceditor.putString("itemsdata",JSON_STRING_result);
                ceditor.apply();

                // The response has already been cached by this point, so setupDatabase only
                // decides whether to parse it or show the network toast.
                setupDatabase();
            } else {
                Toast.makeText(getBaseContext(),"聯絡不穩定,請確認網絡後再嘗試。。。", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            if (itemsTask != null) {
                if (itemsTask.getStatus() == AsyncTask.Status.RUNNING) {
                    itemsTask.cancel(true);

                }
            }
        }

        /**
         * Parses only when a response was stored; otherwise it shows the connection message and
         * leaves the existing item list as it is.
         */
        public void setupDatabase(){
            if (JSON_STRING_result != null){
                setupJson();
            }else{
                Toast.makeText(getBaseContext(),"聯絡不穩定,請確認網絡後再嘗試。。。", Toast.LENGTH_LONG).show();
            }
        }

        public void setupJson(){

            // The list is emptied before parsing, so duplicate records are not appended on top of
            // an earlier load.
            if (item_data.itemdatabase.size() > 0){
                item_data.itemdatabase.clear();
            }

            item_data = Item_Data.getInstance();
            item_data.itemdatabase.clear();

            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(JSON_STRING_result);

                JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");

                JSONObject JO;

                // Every record must carry every key read below; the first missing key throws
                // JSONException, which ends the loop with only the earlier records in itemdatabase
                // and skips opening MainActivity here, leaving the delayed runnable from onResume
                // to open it.
                for (int temp=0; temp < jsonArray.length(); temp++) {

                    JO = jsonArray.getJSONObject(temp);
                    String id = JO.getString("id");
                    String categories = JO.getString("categories");
                    String hartcode = JO.getString("hartcode");
                    String barcode = JO.getString("barcode");
                    String productnamechi = JO.getString("productnamechi");
                    String productname = JO.getString("productname");
                    String countryorig = JO.getString("countryorig");
                    String netweight = JO.getString("netweight");
                    String unitprice = JO.getString("unitprice");
                    // The server keys are read exactly as written, including "suppinfor1" here and
                    // "remar4" below; the local variable names differ from them.
                    String suppinfo1 = JO.getString("suppinfor1");
                    String suppinfo2 = JO.getString("suppinfo2");
                    String likeqty = JO.getString("likeqty");
                    String commentqty = JO.getString("commentqty");
                    String shareqty = JO.getString("shareqty");
                    String proddis1 = JO.getString("proddis1");
                    String proddis2 = JO.getString("proddis2");
                    String proddis3 = JO.getString("proddis3");
                    String itemdis1 = JO.getString("itemdis1");
                    String itemdis2 = JO.getString("itemdis2");
                    String itemdis3 = JO.getString("itemdis3");
                    String remark1 = JO.getString("remark1");
                    String remark2 = JO.getString("remark2");
                    String remark3 = JO.getString("remark3");
                    String remark4 = JO.getString("remar4");
                    String takeorderqty = JO.getString("takeorderqty");

                    // The arguments follow the constructor's parameter order, so adding a field
                    // means changing both this call and Item_Details.
                    Item_Details item_details = new Item_Details(id, categories, hartcode, barcode, productnamechi, productname, countryorig, netweight, unitprice, suppinfo1, suppinfo2, likeqty, commentqty, shareqty, proddis1, proddis2, proddis3, itemdis1, itemdis2, itemdis3, remark1, remark2, remark3, remark4, takeorderqty);


                    item_data.itemdatabase.add(item_details);

                }

                // Bookmarks and likes are resolved only after itemdatabase is complete, because
                // stored() looks them up by barcode in that list.
                item_data.itembookmark = stored("bookmark");
                item_data.itemlike = stored("like");

                // Reached only after every record parsed without error; the delayed open in
                // onResume may have opened MainActivity and finished this screen already.
                if (isFinishing()) return;
                // If the delayed runnable has already finished this screen, parsing still fills
                // the singleton for MainActivity, but no second activity is started.
                Intent intent = new Intent(Activity_Launch.this, MainActivity.class);
                startActivity(intent);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loaded items whose barcodes a list page stored in the "hart" preferences as name_qty and
     * name_barcode_0..n-1, in that order.
     */
    private ArrayList<Item_Details> stored(String name) {
        // Builds the list by looking up each stored barcode in the loaded items, keeping the
        // stored order.
        SharedPreferences csharedPrefs = getSharedPreferences("hart", MODE_PRIVATE);
        ArrayList<Item_Details> items = new ArrayList<Item_Details>();
        // The count is stored as a string; a missing key gives zero and an empty list, and a
        // non-numeric value throws NumberFormatException, which is not caught here.
        int qty = Integer.parseInt(csharedPrefs.getString(name + "_qty", "0"));
        for (int i = 0; i < qty; i++) {
            // Example: like_qty "2", like_barcode_0 "A" and like_barcode_1 "B" give the items with
            // barcode A followed by those with barcode B.
            String barcode = csharedPrefs.getString(name + "_barcode_" + i, "");
            for (Item_Details item : item_data.itemdatabase) {
                // Every item matching the barcode is added, so duplicate barcodes in the catalogue
                // give several entries, and a barcode that is not in the catalogue adds nothing.
                if (item.barcode.equals(barcode)) items.add(item);
            }
        }
        return items;
    }

}
