/*
 * Shows a contact form as the first row of a four-row list and posts the filled-in message to a
 * web endpoint in the background. The header view holder hands its three input fields to the
 * adapter, and its send button calls attemptSend. attemptSend checks that every field is filled
 * in, shows a progress dialog and starts a single registerTask, which reads extra user details
 * from shared preferences. The task's result either closes the hosting Activity or clears sendTask
 * so the user can send again.
 */
package com.beltato.petielovepet.Login_Reg_email;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltato.petielovepet.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

public class EmailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for strings, shared preferences, dialogs and toasts; on a successful send it is also
     * cast to Activity, so it must be an Activity.
     */
    Context context;

    /**
     * Set by the VHHeader constructor and read by attemptSend, so the header row must be created
     * before the send button can be clicked.
     */
    private EditText username,tel,message;

    /**
     * getItemViewType only ever returns TYPE_HEADER or TYPE_LINE1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    /**
     * Filled from the "hart" preferences just before each send and passed to the task as uN and
     * uT.
     */
    private String userName,userTel;

    private AlertDialog.Builder dialog_builder;
    private ProgressDialog progressDialog;


    /**
     * Holds the in-flight send; while it is non-null, attemptSend returns at once, which blocks
     * double sends.
     */
    private EmailRecyclerViewAdapter.registerTask sendTask = null;

    public EmailRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Chooses a layout by view type: row0 with the form for the header, row1 with no content for
     * every other row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_email_row0, parent, false);
            holder = new VHHeader(v);
        } else if (viewType == TYPE_LINE1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_email_row1, parent, false);
            holder = new VHItem1(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only the header row is bound; the plain rows have nothing to fill in.
        if (holder instanceof VHHeader) {
            final VHHeader vhheader = (VHHeader) holder;
            vhheader.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptSend();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Fixed count: position 0 is the form header and positions 1 to 3 are plain rows.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to TYPE_HEADER; positions 1, 2 and 3 all map to TYPE_LINE1.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_LINE1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
    private boolean isPositionLine1(int position) {
        return position == 1;
    }
    private boolean isPositionLine2(int position) {
        return position == 2;
    }
    private boolean isPositionLine3(int position) {
        return position == 3;
    }

    /**
     * Holds the send button and, as a side effect of construction, stores the three form fields in
     * the adapter's shared fields.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        public final Button send;

        public VHHeader(View itemView) {
            super(itemView);
            send=(Button) itemView.findViewById(R.id.email_sign_in_button);
            username = (EditText) itemView.findViewById(R.id.username);
            tel = (EditText) itemView.findViewById(R.id.tel);
            message = (EditText) itemView.findViewById(R.id.message);
        }
    }
    /**
     * Row with no bound views; it only wraps the inflated row1 layout.
     */
    public class VHItem1 extends RecyclerView.ViewHolder {
        public VHItem1(View itemView) {
            super(itemView);
        }
    }

    /**
     * Checks the form, shows a progress dialog and starts one background post; nothing else
     * happens while a send is in flight.
     */
    private void attemptSend() {
        if (sendTask != null) {
            return;
        }
        // Store values at the time of the send attempt.
        String name = username.getText().toString();
        String stel = tel.getText().toString();
        String content = message.getText().toString();

        boolean cancel = false;
        // Each failed check overwrites this, so focus goes to the last empty field: with name and
        // message both empty, message gets focus.
        View focusView = null;

        // Every field is required.
        if (TextUtils.isEmpty(name)) {
            username.setError(context.getString(R.string.error_field_required));
            focusView = username;
            cancel = true;
        }
        if (TextUtils.isEmpty(stel)) {
            tel.setError(context.getString(R.string.error_field_required));
            focusView = tel;
            cancel = true;
        }
        if (TextUtils.isEmpty(content)) {
            message.setError(context.getString(R.string.error_field_required));
            focusView = message;
            cancel = true;
        }
        // A failed check only marks the fields with errors; sendTask stays null, so the user can
        // fix them and press send again.
        if (cancel) {
            // There was an error; don't send and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // send the message.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("訊息傳送中... ...");
            progressDialog.show();

            // The sender's name and phone from preferences travel with the typed fields; a missing
            // key gives an empty string.
            SharedPreferences csharedPrefs = context.getSharedPreferences("hart", Context.MODE_PRIVATE);
            userName = csharedPrefs.getString("username", "");
            userTel = csharedPrefs.getString("tel", "");
            // Assigned before execute so a second click during the send finds sendTask non-null
            // and is ignored.
            sendTask = new EmailRecyclerViewAdapter.registerTask(context,name, stel, content,userName,userTel);

            if (sendTask == null) {
                Toast.makeText(context, "綱絡有點不穩定。。。。", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            } else
                sendTask.execute((Void) null);
        }
    }
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * Posts one message as form-encoded data and reports whether the server's reply looks
     * successful.
     */
    public class registerTask extends AsyncTask<Void, Void, Boolean> {
        String name,mobile,content,uN,uT,tmp,dateTime;
        Context context;
        StringBuilder stringBuilder;
        String add_email_URL;

        registerTask(Context c,String name,String mobile,String content,String uN,String uT){
            context = c;
            this.name = name;
            this.mobile = mobile;
            this.content = content;
            this.uN = uN;
            this.uT = uT;
            // The timestamp is taken when the task is built, in the device's default locale
            // format, and sent as the "time" field.
            dateTime = DateFormat.getDateTimeInstance().format(new Date());
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the URL and tmp are set
            // before they are read.
            add_email_URL = "http://messages.example/hart/data/hart_add_email.php";

            super.onPreExecute();
            // The four remark fields are always sent as empty values.
            tmp="";

        }//onPreExecute

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                URL url = new URL(add_email_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                // Builds the form body; each name and value is URL-encoded as UTF-8 and pairs are
                // joined by "&".
                String data_string = URLEncoder.encode("self_intro", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8") + "&" + URLEncoder.encode("tel_contact", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(dateTime, "UTF-8") +
                        "&" + URLEncoder.encode("usertel", "UTF-8") + "=" + URLEncoder.encode(uT, "UTF-8") +
                        "&" + URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(uN, "UTF-8") + "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(content, "UTF-8") +
                        "&" + URLEncoder.encode("remark1", "UTF-8") + "=" + URLEncoder.encode(tmp, "UTF-8") +
                        "&" + URLEncoder.encode("remark2", "UTF-8") + "=" + URLEncoder.encode(tmp, "UTF-8") +
                        "&" + URLEncoder.encode("remark3", "UTF-8") + "=" + URLEncoder.encode(tmp, "UTF-8") +
                        "&" + URLEncoder.encode("remark4", "UTF-8") + "=" + URLEncoder.encode(tmp, "UTF-8");
                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // Reading the input stream sends the request and waits for the reply.
                InputStream inputStream = httpURLConnection.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();
                // No reply line, or a first line containing "Error", counts as failure; anything
                // else counts as success and the rest of the body is read into stringBuilder.
                if (line == null || line.contains("Error")) {
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return false;
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(line + "\n");
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only when a caught exception skipped both returns, so any network or
            // encoding error counts as failure.
            return false;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread; the dialog is dismissed before either outcome is shown.
            progressDialog.cancel();
            if (aBoolean) {
                Toast.makeText(context,"訊息己送出, Hart 會將盡快回復您 !",Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            } else {
                // the form stays, and a new send may start
                sendTask = null;
                Toast.makeText(context,"聯絡不穩定,請確認網絡後再嘗試。。。",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aBoolean);
        }
        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled, so it is the only place
            // the dialog is dismissed in that case.
            if (sendTask != null && sendTask.getStatus() == Status.RUNNING)
                sendTask.cancel(true);
            progressDialog.cancel();
        }
    }
}
