/*
 * Raises an item's comment count by one and sends it to a server script as a form-encoded POST on
 * a background thread. The constructor stores the item code and the current count as a string.
 * onPreExecute, which AsyncTask runs on the UI thread before the background work, sets the
 * endpoint and computes the new count. doInBackground then posts the id and the count and reads
 * one line of the reply. A failed request is only logged.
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

public class commentqty_AsyncTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    private final String mItemcode;
    String JSON_STRING;
    private int qty;
    private String commentqty;
    String commentqty_update;
    private ProgressDialog progressDialog;

    /**
     * The count arrives as a string and is held in commentqty; it is parsed only later, in
     * onPreExecute, so a non-numeric value fails there and not here.
     */
    public commentqty_AsyncTask(final Context c, final String itemcode, final String qty)
    {
        this.context = c;
        this.mItemcode = itemcode;
        this.commentqty = qty;
    }
    @Override
    protected void onPreExecute() {

        commentqty_update= "http://www.app-server.example/beltato/data/beltato_update_commentqty.php";

        // A null or empty count is treated as zero, so the value sent becomes "1".
        if(this.commentqty == null || this.commentqty.equals("")){
            this.commentqty = "1";

        }else{
            // Example: "4" parses to 4, becomes 5 and is sent as "5". Text such as "4a" throws
            // NumberFormatException, which nothing here catches, and "2147483647" wraps to
            // "-2147483648".
            qty = Integer.valueOf(this.commentqty);
            qty = qty+1 ;
            this.commentqty = Integer.toString(qty);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            URL url_update = new URL(commentqty_update);
            HttpURLConnection httpURLConnection_update = (HttpURLConnection) url_update.openConnection();
            httpURLConnection_update.setRequestMethod("POST");

            httpURLConnection_update.setDoOutput(true);
            httpURLConnection_update.setDoInput(true);
            OutputStream outputStream_update = httpURLConnection_update.getOutputStream();
            BufferedWriter bufferedWriter_update = new BufferedWriter(new OutputStreamWriter(outputStream_update));
            // For item code "A 1" and count "5", the body reads id=A+1&commentss=5, because each
            // name and value is URL-encoded and the pairs are joined with = and &.
            String data_string_update = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(mItemcode, "UTF-8") + "&"
                    + URLEncoder.encode("commentss", "UTF-8") + "=" + URLEncoder.encode(commentqty, "UTF-8") ;


            // Closing the writer finishes the request body; getInputStream below then completes
            // the request and waits for the reply.
            bufferedWriter_update.write(data_string_update);
            bufferedWriter_update.flush();
            bufferedWriter_update.close();
            outputStream_update.close();
            InputStream inputStream_update = httpURLConnection_update.getInputStream();
            BufferedReader bufferedReader_update = new BufferedReader(new InputStreamReader(inputStream_update));

            // Only the first line of the reply is kept; readLine gives null if the reply is empty.
            JSON_STRING = bufferedReader_update.readLine();
            bufferedReader_update.close();
            inputStream_update.close();
            httpURLConnection_update.disconnect();

        }catch (MalformedURLException e){
            // A bad URL or any I/O failure, including an HTTP error status raised by
            // getInputStream, is printed, and the update is dropped without a retry.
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
        // The dialog is cancelled only if one exists, so cancelling the task never dereferences
        // null.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

}
