package com.beltato.petielovepet.Login_Reg_email;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The member form: registers a member (username, mobile, email, password) on the server. Opened by
 * the account's setup button ("register_status" = "ammend"), it starts filled from the logged_*
 * preferences, the server amends the member with that email, and the logged_* preferences take the
 * new details.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText username, mobile, email, password;
    private ProgressDialog progressDialog;
    private boolean ammend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("會員資料");

        username = (EditText) findViewById(R.id.username);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        SharedPreferences usersharedPrefs = getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ammend = usersharedPrefs.getString("register_status", "").equals("ammend");
        if (ammend) {
            username.setText(usersharedPrefs.getString("logged_username", ""));
            mobile.setText(usersharedPrefs.getString("logged_mobile", ""));
            email.setText(usersharedPrefs.getString("logged_email", ""));
            password.setText(usersharedPrefs.getString("logged_password", ""));
        }

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String tempname = username.getText().toString();
        String tempmobile = mobile.getText().toString();
        String tempemail = email.getText().toString();
        String temppassword = password.getText().toString();

        if (tempname.isEmpty() || tempmobile.isEmpty() || tempemail.isEmpty() || temppassword.isEmpty()) {
            Toast.makeText(this, "輸入位是空欄 !", Toast.LENGTH_LONG).show();
        } else if (temppassword.length() < 6) {
            Toast.makeText(this, "密碼最少須要6個字 !", Toast.LENGTH_LONG).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("數據傳送中... ...");
            progressDialog.show();
            new registerTask(this, tempname, tempmobile, tempemail, temppassword).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class registerTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        String name;
        String mobile;
        String email;
        String password;

        String register_URL;

        registerTask(Context c, String name, String mobile, String email, String password) {
            context = c;
            this.name = name;
            this.mobile = mobile;
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            register_URL = "http://app.example/beltato/data/beltato_register.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(register_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

                String data_string = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8") + "&" +
                        URLEncoder.encode("mobile", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" +
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8") + "&" +
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8") + "&" +
                        URLEncoder.encode("remark1", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark2", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark3", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                        URLEncoder.encode("remark4", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");

                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String result = bufferedReader.readLine();
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                return result != null && !result.equals("fail");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressDialog.cancel();
            if (success) {
                if (ammend) {
                    // the member logged in goes on with the amended details, as a login stores them
                    getSharedPreferences("beltato", MODE_PRIVATE).edit()
                            .putString("logged_username", name).putString("logged_mobile", mobile)
                            .putString("logged_email", email).putString("logged_password", password).commit();
                }
                Toast.makeText(context, "注冊成功，歡迎登錄 Beltato ！", Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                Toast.makeText(context, "注冊失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }
    }
}
