/*
 * Shows a RecyclerView screen that is either a login form or, once a user is signed in, a profile
 * card followed by that user's mailbox rows, and it runs the matching HTTP POST requests in
 * background tasks. What row 0 shows depends on the "logged_email" value in the "beltato" shared
 * preferences. getItemCount and getItemViewType reread that value on every call, so storing or
 * clearing it and then notifying the adapter switches the screen between its two forms. Button
 * handlers open dialogs or activities; a dialog stores the typed text in the shared emailmessage
 * field and starts an AsyncTask that posts form-encoded fields to a server script and reports the
 * outcome in a toast. A successful login task copies the returned profile into the same
 * preferences keys that the logout button clears, then starts MainActivity and finishes the
 * current activity.
 */
package com.beltato.petielovepet.Login_Reg_email;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltato.petielovepet.Data.Email_Details;
import com.beltato.petielovepet.Follower.Follower_Activity;
import com.beltato.petielovepet.MainActivity;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.Others.CircleImgView;
import com.beltato.petielovepet.Others.RulesActivity;
import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter position 0 is the header row, and any position p from 1 upward shows email_DB.get(p -
 * 1). With three emails, for example, the positions run from 0 to 3 and position 3 shows index 2.
 * Rows for messages the signed-in user sent stay in the list but are collapsed to zero height, so
 * this offset of one holds for every position and no index mapping is needed elsewhere.
 */
public class LoginRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType can only return TYPE_HEADER, TYPE_LINE1 or TYPE_LINE2.
     * onCreateViewHolder also handles TYPE_LINE3, and it returns null for any code it does not
     * list.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;

    /**
     * These are set by each VHHeader constructor rather than held by the holder, so login() reads
     * whichever login form was inflated most recently. login() is only reached from a header's
     * button, so a header always exists by then.
     */
    private EditText email;
    private EditText password;
    /**
     * Shared by sendLosspassTask, sendAdmin and replyEmail. Each of them builds a fresh builder
     * into this field before it configures and shows its own dialog.
     */
    private AlertDialog.Builder dialog_builder;
    /**
     * Holds the text from the most recent dialog. replyEmailTask and sendAdminTask post this field
     * as their message when doInBackground runs.
     */
    private String emailmessage;
    private String adminemail = "support@app.example";
    private registerTask mAuthRegTask = null;
    private loginTask mAuthLoginTask = null;
    private ArrayList<Email_Details> email_DB = new ArrayList<>();
    private replyEmailTask replyemailTask = null;
    private deleteEmailTask deleteemailTask = null;
    private sendAdminTask sendadminTask = null;
    /**
     * getDate() fills these when a reply or admin task is constructed, and that task then sends
     * them as its date and time fields.
     */
    private String currentdate = "";
    private String currenttime = "";
    /**
     * The number of emails not sent by the signed-in user. It is worked out once in the
     * constructor and shown in the profile row's details text.
     */
    private int count = 0;


    /**
     * login() creates this dialog before it starts a loginTask, and that task's onPostExecute and
     * onCancelled cancel it, so the task depends on login() having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Profile values cached from preferences when the adapter is built. Only logged_email is
     * refreshed afterwards, by getItemCount and getItemViewType; the others keep their
     * construction-time values.
     */
    private String logged_email;
    private String logged_mobile;
    private String logged_username;
    private String logged_password;
    private String logged_gender;
    private String logged_age;

    Context context;
    /**
     * The "beltato" preferences file, opened in private mode, holds the signed-in profile and the
     * flags that other screens read. ceditor is one editor kept for the adapter's lifetime, and
     * each click handler here that writes through it ends with commit.
     */
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;

    // Provide a reference to the views for each line item
    public class VHHeader extends RecyclerView.ViewHolder {
        public final Button login;
        public final Button register;
        public final Button rules;
        public final Button loss_pass;


        /**
         * Finds the login form's two text fields and four buttons. The text fields are stored in
         * the adapter's email and password fields so that login() can read what was typed.
         */
        public VHHeader(View itemView) {
            super(itemView);
            email = (EditText) itemView.findViewById(R.id.login_email);
            password = (EditText) itemView.findViewById(R.id.login_password);
            login = (Button) itemView.findViewById(R.id.btn_login);
            register = (Button) itemView.findViewById(R.id.register);
            rules = (Button) itemView.findViewById(R.id.rules);
            loss_pass = (Button) itemView.findViewById(R.id.lost_password);

        }
    }

    public class VHItem1 extends RecyclerView.ViewHolder {
        public final Button logout;
        public final Button setup;
        public final TextView id;
        public final TextView tel;
        public final TextView score;
        public final TextView rules;
        public final TextView details;
        public final ImageView img_01;

        public final ImageView btn_01;
        public final ImageView btn_02;
        public final ImageView btn_03;
        public final Button btn_01a;
        public final Button btn_02a;
        public final Button btn_03a;


        /**
         * Holder for the signed-in profile row: the name and email text, the avatar, the logout
         * and setup buttons, and three actions, each of which can be reached from both an image
         * and a button.
         */
        public VHItem1(View itemView) {
            super(itemView);
            logout = (Button) itemView.findViewById(R.id.logout_logo);
            setup = (Button) itemView.findViewById(R.id.setup_logo);
            id = (TextView) itemView.findViewById(R.id.id);
            tel = (TextView) itemView.findViewById(R.id.tel);
            score = (TextView) itemView.findViewById(R.id.score);
            rules = (TextView) itemView.findViewById(R.id.rules);
            details = (TextView) itemView.findViewById(R.id.details);
            img_01 = (ImageView) itemView.findViewById(R.id.user_logo);

            btn_01 = (ImageView) itemView.findViewById(R.id.btn_01);
            btn_02 = (ImageView) itemView.findViewById(R.id.btn_02);
            btn_03 = (ImageView) itemView.findViewById(R.id.btn_03);
            btn_01a = (Button) itemView.findViewById(R.id.btn_01a);
            btn_02a = (Button) itemView.findViewById(R.id.btn_02a);
            btn_03a = (Button) itemView.findViewById(R.id.btn_03a);


        }
    }

    /**
     * Holder for one mailbox row. The field names differ from the view ids they use: details is
     * R.id.poster, poster is R.id.id2, date is R.id.id3 and reply is R.id.addcart.
     */
    public class VHItem2 extends RecyclerView.ViewHolder {
        public final CircleImgView img_01;
        public final Button delete;
        public final Button reply;
        final TextView details;
        final TextView date;
        final TextView id;
        final TextView poster;
        /**
         * The row's content container. The bind step hides or shows it together with itemView when
         * it collapses the user's own messages.
         */
        public final RelativeLayout relativeLayout_email;


        public VHItem2(View itemView) {
            super(itemView);


            relativeLayout_email = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_email);
            img_01 = (CircleImgView) itemView.findViewById(R.id.img_01);
            delete = (Button) itemView.findViewById(R.id.delete);
            reply = (Button) itemView.findViewById(R.id.addcart);
            id = (TextView) itemView.findViewById(R.id.id);
            poster = (TextView) itemView.findViewById(R.id.id2);
            date = (TextView) itemView.findViewById(R.id.id3);
            details = (TextView) itemView.findViewById(R.id.poster);

        }
    }

    public class VHItem3 extends RecyclerView.ViewHolder {
        /**
         * A holder with no bound views, created for TYPE_LINE3 from the fragment_login_row3
         * layout.
         */
        public VHItem3(View itemView) {
            super(itemView);

        }
    }

    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so the removals made
     * by deleteEMail also change the list the caller passed in.
     */
    public LoginRecyclerViewAdapter(Context context, ArrayList<Email_Details> email_DB) {
        this.context = context;
        this.email_DB = email_DB;
        // The count starts at the full size, and the loop below subtracts one for each message
        // whose sender equals logged_email. Five emails of which two came from the user give a
        // count of 3.
        count = email_DB.size();

        // The cached profile is read from the same file that loginTask writes; any missing key
        // reads as an empty string.
        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        logged_email = usersharedPrefs.getString("logged_email", "");
        logged_mobile = usersharedPrefs.getString("logged_mobile", "");
        logged_username = usersharedPrefs.getString("logged_username", "");
        logged_password = usersharedPrefs.getString("logged_password", "");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age", "");
        // count only emails not sent by the logged-in user
        for (int i = 0; i < email_DB.size(); i++) {

            // equals is called on each entry's sender, so every Email_Details in the list needs a
            // non-null sender for the constructor to finish.
            if (email_DB.get(i).sender.equals(logged_email)) {
                count--;
            }
        }
    }

    /**
     * Inflates one layout for each of the four known view types and wraps it in the matching
     * holder class. Any other type falls through and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_login_row, parent, false);
            holder = new VHHeader(v);
        } else if (viewType == TYPE_LINE1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_login_row1, parent, false);
            holder = new VHItem1(v);
        } else if (viewType == TYPE_LINE2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_login_row2, parent, false);
            holder = new VHItem2(v);
        } else if (viewType == TYPE_LINE3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_login_row3, parent, false);
            holder = new VHItem3(v);

        }

        return holder;
    }

    /**
     * Chooses what to bind by holder class rather than by position. A header gets its four button
     * listeners, a profile row gets the cached profile and starts the avatar load, and a mailbox
     * row reads email_DB at position - 1. The bounds test on the mailbox branch leaves a row
     * unbound if the list has shrunk below that index.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) {
            ((VHHeader) holder).login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check validation
                    login();
                }
            });

            ((VHHeader) holder).register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The register form opens from the header, which is only shown while no email
                    // is stored, so it starts as a new-member form.
                    Intent intent = new Intent(v.getContext(), RegisterActivity.class);
                    // a new member: the form is no longer in the amend mode that the setup button left
                    ceditor.putString("register_status", "").commit();
                    v.getContext().startActivity(intent);
                }
            });


            ((VHHeader) holder).rules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rulesTask();
                }
            });


            ((VHHeader) holder).loss_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLosspassTask(context, v, position);
                }
            });

        } else if (holder instanceof VHItem1) {


            ((VHItem1) holder).logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //clear the login variable here. reset to empty for user
                    ceditor.putString("logged_id", "");
                    ceditor.putString("logged_mobile", "");
                    ceditor.putString("logged_username", "");
                    ceditor.putString("logged_password", "");
                    ceditor.putString("logged_email", "");
                    ceditor.putString("logged_contact1", "");
                    ceditor.putString("logged_contact2", "");
                    ceditor.putString("logged_address", "");
                    ceditor.putString("logged_gender", "");
                    ceditor.putString("logged_age", "");
                    ceditor.putString("logged_info1", "");
                    ceditor.putString("logged_info2", "");
                    ceditor.putString("logged_remark1", "");
                    ceditor.putString("logged_remark2", "");
                    ceditor.putString("logged_remark3", "");
                    ceditor.putString("logged_remark4", "");
                    // commit writes synchronously. When notifyDataSetChanged runs, getItemCount
                    // and getItemViewType therefore already read an empty logged_email, and the
                    // list drops to the single login header.
                    ceditor.commit();
                    notifyDataSetChanged();
                }
            });

            ((VHItem1) holder).id.setText(logged_username);
            ((VHItem1) holder).tel.setText(logged_email);
            ((VHItem1) holder).score.setVisibility(View.INVISIBLE);

            ((VHItem1) holder).btn_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image and the button for each action share one handler method, so both
                    // are wired to the same behaviour.
                    btn_01_fun();
                }
            });

            ((VHItem1) holder).btn_01a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_01_fun();
                }
            });


            ((VHItem1) holder).btn_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_02_fun();
                }
            });

            ((VHItem1) holder).btn_02a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_02_fun();
                }
            });

            ((VHItem1) holder).btn_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_03_fun();
                }
            });

            ((VHItem1) holder).btn_03a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_03_fun();
                }
            });


            ((VHItem1) holder).setup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the register screen in amend mode
                    Intent intent = new Intent(v.getContext(), RegisterActivity.class);
                    ceditor.putString("register_status", "ammend");
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });


            if (email_DB != null && email_DB.size() > 0) {
                ((VHItem1) holder).details.setText("共 " + Integer.toString(count) + " 項");
            } else ((VHItem1) holder).details.setText("共 " + Integer.toString(count) + " 項");

            String img_logo_adr = "http://app.example/beltato/photos/member/member_";
            String filename = img_logo_adr + logged_email + "_photo.jpg";
            // Picasso holds a Target weakly, so img_01 keeps it
            Target avatar = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso calls this on the main thread when the download finishes. The bitmap
                    // passes through CircleImage01's transform and is wrapped in a BitmapDrawable,
                    // then it is written into the holder captured at bind time.
                    Drawable drawable = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                    ((VHItem1) holder).img_01.setImageDrawable(drawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                // Neither the placeholder nor the failure callback sets an image, so a recycled
                // holder keeps showing whatever avatar it showed before.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }
            };
            ((VHItem1) holder).img_01.setTag(avatar);
            // Loading into the Target instead of straight into img_01 is what lets onBitmapLoaded
            // reshape the bitmap before it is displayed.
            Picasso.with(context).load(filename).into(avatar);

        } else if (holder instanceof VHItem2 && (position - 1) < email_DB.size()) {


            String img_logo_adr = "http://app.example/beltato/photos/member/member_";
            // A received row loads its sender's avatar from the same URL pattern as the profile
            // row, directly into the circular view. Adapter position 4, for example, reads
            // email_DB.get(3).sender.
            String filename = img_logo_adr + email_DB.get(position - 1).sender + "_photo.jpg";
            Picasso.with(context).load(filename).into(((VHItem2) holder).img_01);
            ((VHItem2) holder).details.setText(email_DB.get(position - 1).message);
            ((VHItem2) holder).date.setText(email_DB.get(position - 1).date);
            ((VHItem2) holder).id.setText(email_DB.get(position - 1).sendername);

            // hide emails sent by the logged-in user
            if (email_DB.get(position - 1).sender.equals(logged_email)) {

                ((VHItem2) holder).poster.setText("由自己發出");
                ((VHItem2) holder).reply.setVisibility(View.INVISIBLE);
                ((VHItem2) holder).itemView.setVisibility(View.GONE);
                ((VHItem2) holder).relativeLayout_email.setVisibility(View.GONE);
                // The row is collapsed instead of the email being removed, which keeps adapter
                // positions aligned with email_DB indices; height 0 together with GONE keeps it
                // from taking up space. The received branch below resets the size and visibility
                // because holders are recycled, and a holder collapsed here may next be bound to a
                // received email.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = 0;
                ((VHItem2) holder).itemView.setLayoutParams(params);

            } else {

                ((VHItem2) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                ((VHItem2) holder).itemView.setVisibility(View.VISIBLE);
                ((VHItem2) holder).relativeLayout_email.setVisibility(View.VISIBLE);
                ((VHItem2) holder).poster.setText("收到email");
            }


            ((VHItem2) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is checked again at click time because deletions can shrink
                    // email_DB after this row was bound.
                    if (position - 1 >= 0 && (position - 1) < email_DB.size())
                        deleteEMail(position - 1);
                }
            });

            ((VHItem2) holder).reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply dialog receives the email_DB index, not the adapter position,
                    // which is why one is subtracted here as well.
                    if (position - 1 >= 0 && (position - 1) < email_DB.size())
                        replyEmail(context, v, position - 1);
                }
            });

        }
    }

    /**
     * Stores "myaccount" under "postbytype" and the signed-in email under "useremail", then starts
     * PostCateTypeUserActivity. commit finishes the write before the activity is launched. The
     * cast requires the adapter to have been built with an Activity context.
     */
    public void btn_01_fun() {

        Intent intent = new Intent(context.getApplicationContext(), PostCateTypeUserActivity.class);
        ceditor.putString("postbytype", "myaccount");
        ceditor.putString("useremail", logged_email);
        ceditor.commit();

        ((Activity) context).startActivity(intent);
    }

    /**
     * Starts Follower_Activity. Like btn_01_fun, it casts the context to Activity.
     */
    public void btn_02_fun() {
        Intent intent = new Intent(context.getApplicationContext(), Follower_Activity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Opens the message-to-support dialog through sendAdmin, passing the adapter's own context.
     */
    public void btn_03_fun() {
        sendAdmin(context);
    }




    /**
     * Rereads logged_email on every call, so a login or logout stored in preferences changes the
     * row count at the next notify. When signed out it returns 1, the header alone. When signed in
     * it returns the email count plus one, so three emails give 4, counting rows that are later
     * collapsed.
     */
    @Override
    public int getItemCount() {
        logged_email = usersharedPrefs.getString("logged_email", "");
        if ((logged_email == null || logged_email.equals("") || logged_email.isEmpty())
                || (email_DB == null && email_DB.size() <= 0))
            return 1;
        return email_DB.size() + 1;           // one header + list of emails
    }



    /**
     * Position 0 is TYPE_HEADER when no email is stored and TYPE_LINE1 when one is; every other
     * position is TYPE_LINE2. When signed out, getItemCount returns 1, so only position 0 is ever
     * asked for.
     */
    @Override
    public int getItemViewType(int position) {
        logged_email = usersharedPrefs.getString("logged_email", "");
        return (isPositionHeader(position)) ? (logged_email == null || logged_email.equals("") || logged_email.isEmpty()) ? TYPE_HEADER : TYPE_LINE1 : TYPE_LINE2;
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
     * pos is an email_DB index, one less than the adapter position. The entry's id is read to
     * build the task before the entry is removed, because removing it first would shift a
     * different email into that index. The list refreshes at once without waiting for the server,
     * and the task's toast reports the server's result later.
     */
    public void deleteEMail(int pos) {
        deleteemailTask = new deleteEmailTask(context, email_DB.get(pos).id);
        if (deleteemailTask != null) {
            deleteemailTask.execute();
        }
        email_DB.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Shows a dialog with one text field. On the positive button, non-empty text is posted to the
     * support address through replyEmailTask, using the adapter's cached sender email and name.
     * Empty text closes the dialog and sends nothing.
     */
    public void sendLosspassTask(Context context, final View v, int position) {
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");
        // The layout is inflated with a null parent because the dialog, not a view group, becomes
        // its container.
        View viewInflated = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_lostpass, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        // Set up the buttons
        dialog_builder.setPositiveButton("發出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The text is kept in the shared field because the task posts emailmessage as the
                // message body.
                emailmessage = messageView.getText().toString();
                if (emailmessage == null || emailmessage.equals("") || emailmessage.isEmpty()) {
                } else {
                    replyemailTask = new replyEmailTask(context, "support@app.example", "Beltato", emailmessage);
                    if (replyemailTask != null) {
                        replyemailTask.execute();
                    }
                }
            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // show() returns at once, and the button callbacks run later on the main thread after the
        // user taps.
        dialog_builder.show();

    }

    /**
     * Starts RulesActivity from the header's rules button; the cast requires an Activity context.
     */
    public void rulesTask() {

        Intent intent = new Intent(context.getApplicationContext(), RulesActivity.class);
        ((Activity) context).startActivity(intent);

    }


    /**
     * Serializes the current email_DB list to a JSON string with Gson and stores it under
     * "email_DB" in the same preferences file. commit writes it synchronously.
     */
    public void saveemail_DB() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(email_DB);
        editor.putString("email_DB", json);
        editor.commit();
    }

    /**
     * Follows the same dialog flow as sendLosspassTask but uses the comment layout and, on a
     * non-empty message, starts sendAdminTask. That task has its receiver fixed in its own fields.
     */
    public void sendAdmin(Context context) {
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");
        View viewInflated = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        // Set up the buttons
        dialog_builder.setPositiveButton("發出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                emailmessage = messageView.getText().toString();
                if (emailmessage == null || emailmessage.equals("") || emailmessage.isEmpty()) {
                } else {
                    sendadminTask = new sendAdminTask(context, emailmessage);
                    if (sendadminTask != null) {
                        sendadminTask.execute();
                    }
                }
            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_builder.show();

    }


    /**
     * position is an email_DB index. The receiver's sender and sendername are looked up when the
     * positive button is pressed, not when the dialog opens.
     */
    public void replyEmail(Context context, final View v, final int position) {
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Beltato");
        View viewInflated = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_comment, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        // Set up the buttons
        dialog_builder.setPositiveButton("回復", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                emailmessage = messageView.getText().toString();
                if (emailmessage == null || emailmessage.equals("") || emailmessage.isEmpty()) {
                } else {
                    // The entry's sender becomes the receiver of the new message, and the
                    // signed-in user becomes its sender inside the task.
                    replyemailTask = new replyEmailTask(context, email_DB.get(position).sender, email_DB.get(position).sendername, emailmessage);
                    if (replyemailTask != null) {
                        replyemailTask.execute();
                    }
                }
            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_builder.show();

    }


    /**
     * Reads the two text fields set by the most recent VHHeader and checks them in order before
     * any network call. Only input that passes the empty and length checks shows the progress
     * dialog and starts a loginTask.
     */
    private void login() {
        String tempemail = email.getText().toString();
        String temppassword = password.getText().toString();

        // This check only shows a toast and does not return, so an address without '@' still goes
        // on to the checks below.
        if (!tempemail.contains("@")) {
            Toast.makeText(context, "email is invalid", Toast.LENGTH_LONG)
                    .show();
        }

        // Because the '@' test comes first, an empty email shows both the invalid-address toast
        // and the empty-field toast.
        if (tempemail == null || tempemail.equals("") || tempemail.isEmpty()
                || temppassword == null || temppassword.isEmpty() || temppassword.equals("")) {
            Toast.makeText(context, "輸入位是空欄 !", Toast.LENGTH_LONG)
                    .show();
        } else if (temppassword.length() < 6) {
            // Length is counted in chars, so "12345" stops here and "123456" goes on to the
            // request.
            Toast.makeText(context, "密碼最少須要6個字 !", Toast.LENGTH_LONG)
                    .show();
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("數據傳送中... ...");
            progressDialog.show();
            // The task takes copies of the typed strings, so later edits to the form do not change
            // the request.
            mAuthLoginTask = new loginTask(context, tempemail, temppassword);
            if (mAuthLoginTask == null) {
                progressDialog.cancel();
                Toast.makeText(context, "網絡有點不穩定。。。。", Toast.LENGTH_SHORT)
                        .show();

            } else
                mAuthLoginTask.execute();
        }
    }

    ///////getdate
    private void getDate() {
        //日期格式
        Calendar c = Calendar.getInstance();
        // Produces the day as dd-MM-yyyy: two-digit day and month and a four-digit year joined by
        // hyphens, in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        //獲取當前日期
        Date todayDate = new Date();
        currentdate = df.format(todayDate);

        // The time pattern keeps its leading space, so 2:07:09 in the afternoon becomes "
        // 14:07:09", and the server receives that space too.
        DateFormat dateFormat = new SimpleDateFormat(" HH:mm:ss");
        //獲取當前時間
        Calendar cal = Calendar.getInstance();
        //獲得當前時間並且倒入設置好的格式
        currenttime = dateFormat.format(cal.getTime());
    }


    /**
     * Posts the dbuser, dbpassword, dbdb and mdb values plus the email id to the delete script.
     * doInBackground returns false when the first response line is missing or is exactly "Error",
     * or after one of the caught exceptions. Any other first line counts as success, and the rest
     * of the body is read into stringBuilder.
     */
    public class deleteEmailTask extends AsyncTask<Void, Void, Boolean> {
        String dbuser = "<db_user>";
        String dbpassword = "<db_password>";
        String dbdb = "<db_name>";
        String mdb = "message_01";

        Context context;
        StringBuilder stringBuilder;
        String delete_email_URL;
        String id;

        deleteEmailTask(Context c, String id) {
            context = c;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            // The URL is set in onPreExecute, which runs on the main thread before doInBackground
            // reads it on the worker thread.
            delete_email_URL = "http://app.example/beltato/data/beltato_delete_email.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(delete_email_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

                // Each name and each value is URL-encoded as UTF-8, and the pairs are joined with
                // '&' in the form-encoded style. An id of 12, for example, ends the body with
                // &id=12.
                String data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");


                // The body is flushed and its stream closed before getInputStream, which completes
                // the request and waits for the response.
                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();

                // This compares the whole first line with "Error", whereas the reply, admin and
                // login tasks test whether the line contains it.
                if (line == null || line.equals("Error")) {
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
            // Reached only after one of the caught exceptions has been printed, so the caller sees
            // a plain failure.
            return false;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Boolean success) {
            String JSON_STRING_result = null;
            if (success) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }
                Toast.makeText(context, "刪除 email 成功 ！", Toast.LENGTH_LONG)
                        .show();

            } else {
                Toast.makeText(context, "刪除 email 失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }

    }

    /**
     * Posts a new message. sender and sendername come from the adapter's cached profile, receiver
     * and receivername from the constructor, message, date and time from adapter fields, and the
     * four remarks are empty.
     */
    public class replyEmailTask extends AsyncTask<Void, Void, Boolean> {
        String dbuser = "<db_user>";
        String dbpassword = "<db_password>";
        String dbdb = "<db_name>";
        String mdb = "message_01";

        Context context;
        StringBuilder stringBuilder;
        String add_email_URL;
        String receiver;
        String receivername;
        String emessage;

        replyEmailTask(Context c, String receiver, String receivername, String emessage) {
            context = c;
            // getDate() runs here, on the thread that builds the task, so currentdate and
            // currenttime record when the task was created rather than when it was sent.
            getDate();
            this.receiver = receiver;
            this.receivername = receivername;
            this.emessage = emessage;
        }

        @Override
        protected void onPreExecute() {
            add_email_URL = "http://app.example/beltato/data/beltato_add_email.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(add_email_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

                // Fifteen name-value pairs are sent. The message value is the adapter's
                // emailmessage, not the emessage field set in the constructor.
                String data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("sender", "UTF-8") + "=" + URLEncoder.encode(logged_email, "UTF-8") + "&" +
                        URLEncoder.encode("sendername", "UTF-8") + "=" + URLEncoder.encode(logged_username, "UTF-8") + "&" +
                        URLEncoder.encode("receiver", "UTF-8") + "=" + URLEncoder.encode(receiver, "UTF-8") + "&" +
                        URLEncoder.encode("receivername", "UTF-8") + "=" + URLEncoder.encode(receivername, "UTF-8") + "&" +
                        URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(emailmessage, "UTF-8") + "&" +
                        URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(currentdate, "UTF-8") + "&" +
                        URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(currenttime, "UTF-8") + "&" +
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
                String line = bufferedReader.readLine();

                // Any first line containing "Error", such as "SQL Error", counts as a failure, and
                // so does an empty response.
                if (line == null || line.contains("Error")) {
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
            return false;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Boolean success) {
            String JSON_STRING_result = null;
            if (success) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }
                Toast.makeText(context, "成功回復 email ！", Toast.LENGTH_LONG)
                        .show();

            } else {
                Toast.makeText(context, "回復 email 失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }

    }


    /**
     * Builds the same request as replyEmailTask, except that receiver and receivername are fixed
     * in the task and only the message is passed in. On completion it shows the same toasts as a
     * reply.
     */
    public class sendAdminTask extends AsyncTask<Void, Void, Boolean> {
        String dbuser = "<db_user>";
        String dbpassword = "<db_password>";
        String dbdb = "<db_name>";
        String mdb = "message_01";
        String receiver = "support@app.example";
        String receivername = "Beltato";

        Context context;
        StringBuilder stringBuilder;
        String add_email_URL;
        String emessage;

        sendAdminTask(Context c, String emessage) {
            context = c;
            // Like the reply task, it stamps the shared date and time fields when it is
            // constructed.
            getDate();
            this.emessage = emessage;
        }

        @Override
        protected void onPreExecute() {
            add_email_URL = "http://app.example/beltato/data/beltato_add_email.php";
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(add_email_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

                String data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("sender", "UTF-8") + "=" + URLEncoder.encode(logged_email, "UTF-8") + "&" +
                        URLEncoder.encode("sendername", "UTF-8") + "=" + URLEncoder.encode(logged_username, "UTF-8") + "&" +
                        URLEncoder.encode("receiver", "UTF-8") + "=" + URLEncoder.encode(receiver, "UTF-8") + "&" +
                        URLEncoder.encode("receivername", "UTF-8") + "=" + URLEncoder.encode(receivername, "UTF-8") + "&" +
                        URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(emailmessage, "UTF-8") + "&" +
                        URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(currentdate, "UTF-8") + "&" +
                        URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(currenttime, "UTF-8") + "&" +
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
                String line = bufferedReader.readLine();

                if (line == null || line.contains("Error")) {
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
            return false;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Boolean success) {
            String JSON_STRING_result = null;
            if (success) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }
                Toast.makeText(context, "成功回復 email ！", Toast.LENGTH_LONG)
                        .show();

            } else {
                Toast.makeText(context, "回復 email 失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }

    }


    /**
     * Posts username, mobile, email, password and four remarks to the register script, without the
     * database values the other tasks send. The email field and all four remark fields carry the
     * mobile value.
     */
    public class registerTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        String name;
        String mobile;
        String password;

        StringBuilder stringBuilder;

        String register_URL;

        registerTask(Context c, String name, String mobile, String password) {
            context = c;
            this.name = name;
            this.mobile = mobile;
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
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" +
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8") + "&" +
                        URLEncoder.encode("remark1", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" +
                        URLEncoder.encode("remark2", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" +
                        URLEncoder.encode("remark3", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8") + "&" +
                        URLEncoder.encode("remark4", "UTF-8") + "=" + URLEncoder.encode(mobile, "UTF-8");


                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();

                // A missing first line or a first line of exactly "fail" means failure; any other
                // first line counts as success.
                if (line == null || line.equals("fail")) {
                    return false;
                } else if (line.equals("fail")) {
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


            return false;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Boolean success) {
            String JSON_STRING_result = null;
            if (success) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }
                Toast.makeText(context, "注冊成功，歡迎登錄 Beltato ！", Toast.LENGTH_LONG)
                        .show();

            } else {
                Toast.makeText(context, "注冊失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }

    }


    /**
     * Posts the database values, mdb member_01, and the typed email and password to the login
     * script. On success, onPostExecute expects a JSON body with a DataOnServer array and copies
     * its first object into preferences.
     */
    public class loginTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        String email;
        String password;

        StringBuilder stringBuilder;

        private String dbuser = "<db_user>";
        private String dbpassword = "<db_password>";
        private String dbdb = "<db_name>";
        private String mdb = "member_01";
        String login_URL;

        loginTask(Context c, String email, String password) {
            context = c;
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            login_URL = "http://app.example/beltato/data/beltato_login.php";

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(login_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));

                // Six pairs are sent; the email and password are encoded exactly as typed, with no
                // trimming.
                String data_string = URLEncoder.encode("dbuser", "UTF-8") + "=" + URLEncoder.encode(dbuser, "UTF-8") + "&" +
                        URLEncoder.encode("dbpassword", "UTF-8") + "=" + URLEncoder.encode(dbpassword, "UTF-8") + "&" +
                        URLEncoder.encode("dbdb", "UTF-8") + "=" + URLEncoder.encode(dbdb, "UTF-8") + "&" +
                        URLEncoder.encode("mdb", "UTF-8") + "=" + URLEncoder.encode(mdb, "UTF-8") + "&" +
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8") + "&" +
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");

                bufferedWriter.write(data_string);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = bufferedReader.readLine();
                // As with the reply task, a first line containing "Error" or no response at all is
                // treated as a failed login.
                if (line == null || line.contains("Error")) {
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


            return false;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Boolean success) {
            String JSON_STRING_result = null;
            // The progress dialog created by login() is cancelled first, so it closes on success,
            // on failure and on a parse error alike.
            progressDialog.cancel();
            if (success) {
                if (stringBuilder != null && stringBuilder.toString() != null & !stringBuilder.toString().equals("")) {
                    JSON_STRING_result = stringBuilder.toString().trim();
                }

                try {
                    // The body is expected to look like {"DataOnServer":[{"id":..., "tel":...,
                    // ...}]}. Only element 0 is read, and getString throws JSONException if any of
                    // the sixteen keys is missing, before anything is stored.
                    JSONObject jsonObject = new JSONObject(JSON_STRING_result);
                    JSONArray jsonArray = jsonObject.getJSONArray("DataOnServer");
                    JSONObject JO = jsonArray.getJSONObject(0);
                    String id = JO.getString("id");
                    String tel = JO.getString("tel");
                    String username = JO.getString("username");
                    String password = JO.getString("password");
                    String email = JO.getString("email");
                    String contact1 = JO.getString("contact1");
                    String contact2 = JO.getString("contact2");
                    String address = JO.getString("address");
                    String gender = JO.getString("gender");
                    String age = JO.getString("age");
                    String info1 = JO.getString("info1");
                    String info2 = JO.getString("info2");
                    String remark1 = JO.getString("remark1");
                    String remark2 = JO.getString("remark2");
                    String remark3 = JO.getString("remark3");
                    String remark4 = JO.getString("remark4");


                    // Writes the same sixteen logged_* keys that the logout button clears, with
                    // the server's tel stored as logged_mobile. apply updates the in-memory values
                    // at once and writes them to disk in the background.
                    SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();

                    editor.putString("logged_id", id);
                    editor.putString("logged_mobile", tel);
                    editor.putString("logged_username", username);
                    editor.putString("logged_password", password);
                    editor.putString("logged_email", email);
                    editor.putString("logged_contact1", contact1);
                    editor.putString("logged_contact2", contact2);
                    editor.putString("logged_address", address);
                    editor.putString("logged_gender", gender);
                    editor.putString("logged_age", age);
                    editor.putString("logged_info1", info1);
                    editor.putString("logged_info2", info2);
                    editor.putString("logged_remark1", remark1);
                    editor.putString("logged_remark2", remark2);
                    editor.putString("logged_remark3", remark3);
                    editor.putString("logged_remark4", remark4);
                    editor.apply();

                    Toast.makeText(context, "登入Petie 成功，歡迎！", Toast.LENGTH_LONG)
                            .show();
                    // Starting MainActivity and then finishing this activity takes the login
                    // screen off the back stack; the cast requires an Activity context.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } catch (JSONException e) {
                    // On a parse error the dialog is already closed, but no toast is shown and no
                    // preference is changed.
                    e.printStackTrace();
                }

            } else {
                // This toast covers every failure path of doInBackground: no first line, an
                // "Error" line and caught exceptions alike.
                Toast.makeText(context, "登入失敗，請確認網絡後再嘗試。。。", Toast.LENGTH_LONG)
                        .show();
            }
            super.onPostExecute(success);
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread if the task is cancelled. It cancels mAuthLoginTask, the
            // task most recently started by login(), if that task is still running, and it closes
            // the progress dialog.
            if (mAuthLoginTask != null && mAuthLoginTask.getStatus() == AsyncTask.Status.RUNNING)
                mAuthLoginTask.cancel(true);
            progressDialog.cancel();
        }

    }


}
