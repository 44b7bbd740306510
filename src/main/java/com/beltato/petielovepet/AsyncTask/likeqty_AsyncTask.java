/*
 * Raises an item's like count by one and sends it, with database login fields and a table name, to
 * a server script as a form-encoded POST on a background thread. The constructor stores the item
 * code and the current count. onPreExecute, run on the UI thread before the background work, fills
 * in the login fields, the table name post_cate_details and the endpoint, and computes the new
 * count. doInBackground builds the body from those fields, posts it and keeps the first reply
 * line. Errors are only logged.
 */
package com.beltato.petielovepet.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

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

public class likeqty_AsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private final String mItemcode;
    private String JSON_STRING;
    private String latestID;
    private StringBuilder stringBuilder;
    private int qty;
    private String likeqty;
    private String likeqty_update;
    private String dbuser;
    private String dbpassword;
    private String dbdb;
    private String mdb;
    private ProgressDialog progressDialog;

    // Constructor
    public likeqty_AsyncTask(final Context c, final String itemcode, final String likeqty){

        // The count stays a string until onPreExecute parses it, so bad input is not detected at
        // construction.
        this.context = c;
        this.mItemcode = itemcode;
        this.likeqty = likeqty;
    }

    @Override
    protected void onPreExecute() {

        dbuser = "appuser0_db01";
        dbpassword =  "DB_PASSWORD_PLACEHOLDER";
        dbdb ="appuser0_db01";
        // mdb names the table the script is told to update; likeqty_Inst_AsyncTask differs from
        // this class only in this value.
        mdb = "post_cate_details";
        likeqty_update= "http://www.app-server.example/beltato/data/beltato_update_likeqty.php";

        // A null or empty count yields "1", as if the stored count were zero.
        if(likeqty ==null || likeqty.equals("") ||likeqty.isEmpty() ){
            likeqty = "1";

        }else{
            // Example: "9" becomes 10 and is sent as "10". Text that is not a plain integer throws
            // NumberFormatException on the UI thread, uncaught here, and "2147483647" wraps to
            // "-2147483648".
            qty =Integer.valueOf(likeqty);
            qty = qty+1 ;
            likeqty = Integer.toString(qty);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            URL url_update = new URL(likeqty_update);
            HttpURLConnection httpURLConnection_update = (HttpURLConnection) url_update.openConnection();
            httpURLConnection_update.setRequestMethod("POST");
            httpURLConnection_update.setDoOutput(true);
            httpURLConnection_update.setDoInput(true);
            OutputStream outputStream_update = httpURLConnection_update.getOutputStream();
            BufferedWriter bufferedWriter_update = new BufferedWriter(new OutputStreamWriter(outputStream_update));
            // Fields go in the order dbuser, dbpassword, dbdb, mdb, id, follows, each name and
            // value URL-encoded and joined with = and &; the new like count travels under the name
            // follows, e.g. …&id=P7&follows=10.
            String data_string_update = URLEncoder.encode("dbuser", "UTF-8") +"=" + URLEncoder.encode(dbuser, "UTF-8") + "&"
                    + URLEncoder.encode("dbpassword", "UTF-8") +"=" + URLEncoder.encode(dbpassword, "UTF-8") + "&"
                    + URLEncoder.encode("dbdb", "UTF-8") +"=" + URLEncoder.encode(dbdb, "UTF-8") + "&"
                    + URLEncoder.encode("mdb", "UTF-8") +"=" + URLEncoder.encode(mdb, "UTF-8") + "&"
                    + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(mItemcode, "UTF-8") + "&"
                    + URLEncoder.encode("follows", "UTF-8") + "=" + URLEncoder.encode(likeqty, "UTF-8") ;

            // Closing the writer ends the body; the request completes when getInputStream reads
            // the reply.
            bufferedWriter_update.write(data_string_update);
            bufferedWriter_update.flush();
            bufferedWriter_update.close();
            outputStream_update.close();
            InputStream inputStream_update = httpURLConnection_update.getInputStream();
            BufferedReader bufferedReader_update = new BufferedReader(new InputStreamReader(inputStream_update));
            // Only the first line of the reply is stored; an empty reply gives null.
            JSON_STRING = bufferedReader_update.readLine();
            bufferedReader_update.close();
            inputStream_update.close();
            httpURLConnection_update.disconnect();

        }catch (MalformedURLException e){
            // A bad URL or any I/O failure, including an HTTP error status raised by
            // getInputStream, is only printed, and the count is not resent.
            e.printStackTrace();

        }catch (IOException e){
            e.printStackTrace();
        }



        return false;
    }


    @Override
    protected void onPostExecute( Boolean success)
    {



    }

    @Override
    protected void onCancelled()
    {
        // The null check lets the task be cancelled when no dialog has been set.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
