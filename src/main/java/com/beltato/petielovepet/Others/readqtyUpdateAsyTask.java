/*
 * Adds one to the "shareqty" count of a product on a remote server, doing the work in the
 * background. It reads the current value for a barcode from the get_read_qty endpoint, then posts
 * that value plus one to the read_qty_update endpoint. onPreExecute supplies both URLs before
 * doInBackground runs. The task reports false on an I/O failure or an empty first reply, and the
 * empty onPostExecute takes no action on the result.
 */
package com.beltato.petielovepet.Others;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class readqtyUpdateAsyTask extends AsyncTask<Void, Void, Boolean> {

    private Activity context;
    private String get_url;
    private String add_url;

    /**
     * mID is the barcode sent as the "barcode" form field in both requests.
     */
    private final String mID;
    private final String mE;

    public readqtyUpdateAsyTask(Activity context, String mid, String em) {
        this.context = context;
        mID=mid;
        mE=em;
    }
    /**
     * onPreExecute runs before doInBackground, which guarantees that both URL fields are set when
     * the requests are built.
     */
    @Override
    protected void onPreExecute() {
        get_url = "http://shop-api.example/data/get_read_qty.php";
        add_url = "http://shop-api.example/data/read_qty_update.php";
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            //向server端獲取shareqty
            URL urlc = new URL(get_url);
            HttpURLConnection httpcURLConnection = (HttpURLConnection) urlc.openConnection();
            httpcURLConnection.setRequestMethod("POST");
            httpcURLConnection.setDoOutput(true);
            httpcURLConnection.setDoInput(true);

            OutputStream outputStreamc = httpcURLConnection.getOutputStream();
            BufferedWriter bufferedWriterc = new BufferedWriter(new OutputStreamWriter(outputStreamc));
            // Form body of the lookup, for example barcode=XYZ9 for mID "XYZ9".
            String data_stringc = URLEncoder.encode("barcode", "UTF-8") + "=" + URLEncoder.encode(mID, "UTF-8");

            bufferedWriterc.write(data_stringc);
            bufferedWriterc.flush();
            bufferedWriterc.close();
            outputStreamc.close();

            InputStream inputStreamc = httpcURLConnection.getInputStream();
            BufferedReader bufferedReaderc = new BufferedReader(new InputStreamReader(inputStreamc));
            StringBuilder stringBuilder = new StringBuilder();
            String JSON_STRING_temp;
            // Lines are joined with newline separators, and the trailing one is trimmed off below.
            while ((JSON_STRING_temp = bufferedReaderc.readLine()) != null) {
                stringBuilder.append(JSON_STRING_temp + "\n");
            }

//如果server沒有返回
            if (stringBuilder.length()==0||stringBuilder==null) {
                bufferedReaderc.close();
                inputStreamc.close();
                httpcURLConnection.disconnect();
                return false;
            }

            String JSON_STRING = stringBuilder.toString().trim();

            // The "0" default survives if the reply is not valid JSON or has no
            // DataOnServer[0].shareqty. That error is only logged, and the update still goes
            // ahead.
            String shareqty = "0";
            try {
                JSONObject jsonObject = new JSONObject(JSON_STRING);
                JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
                JSONObject JO = jsonArray.getJSONObject(0);
                shareqty = JO.getString("shareqty");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The new value is the fetched count plus one, so "7" gives 8, while the default "0"
            // and an empty string both give 1.
            int tempi=1;
            if(shareqty!=null&&!shareqty.equals("")){
                tempi=Integer.valueOf(shareqty).intValue()+1;
            }
            String update=Integer.toString(tempi);//更新後的shareqty數


            //pass update post to server
            URL urlu = new URL(add_url);
            HttpURLConnection httpuURLConnection = (HttpURLConnection) urlu.openConnection();
            httpuURLConnection.setRequestMethod("POST");
            httpuURLConnection.setDoOutput(true);
            httpuURLConnection.setDoInput(true);

            OutputStream outputStreamu = httpuURLConnection.getOutputStream();
            BufferedWriter bufferedWriteru = new BufferedWriter(new OutputStreamWriter(outputStreamu));

            // Carries both fields, for example barcode=XYZ9&shareqty=8.
            String data_stringu = URLEncoder.encode("barcode", "UTF-8") + "=" + URLEncoder.encode(mID, "UTF-8")+ "&"+
                    URLEncoder.encode("shareqty", "UTF-8") + "=" + URLEncoder.encode(update, "UTF-8");

            bufferedWriteru.write(data_stringu);
            bufferedWriteru.flush();
            bufferedWriteru.close();
            outputStreamu.close();

            // Getting the input stream makes the POST go out and its status come back. The reply
            // body is ignored, and an HTTP error status is raised as an IOException.
            InputStream inputStreamu = httpuURLConnection.getInputStream();
            BufferedReader bufferedReaderu = new BufferedReader(new InputStreamReader(inputStreamu));

            bufferedReaderu.close();
            inputStreamu.close();
            httpuURLConnection.disconnect();

            // The lookup connection stays open until the update has completed, and only then is it
            // closed.
            bufferedReaderc.close();
            inputStreamc.close();
            httpcURLConnection.disconnect();
        }catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Called on the UI thread with the background result, but neither outcome causes any action.
     */
    @Override
    protected void onPostExecute(final Boolean success) {
        if (success) {

        }
    }
}
