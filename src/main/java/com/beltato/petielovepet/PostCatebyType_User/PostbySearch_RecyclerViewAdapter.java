/*
 * Shows each matched post as one card with a photo, the author's avatar, date, title, description
 * and counts. The photo and avatar URLs are built from the post id and author email and loaded
 * with Picasso. Tapping a card starts a read-count task for that post and saves it as Gson JSON
 * under "slted_post", the key the fragment's retreivePost reads. It then opens
 * List_Details_Activity.
 */
package com.beltato.petielovepet.PostCatebyType_User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltato.petielovepet.AsyncTask.readqty_AsyncTask;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PostbySearch_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The constructor replaces this with the caller's list object, so changes the caller makes
     * appear on the next bind.
     */
    private ArrayList<Post_Cate_Details> data = new ArrayList<>();
    private readqty_AsyncTask readqtyTask = null;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;
    /**
     * Must be an Activity, because VHItem1 casts it to read the display size.
     */
    Context context;


    public PostbySearch_RecyclerViewAdapter(Context c, ArrayList<Post_Cate_Details> items) {
        context = c;
        data = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Every view type, including the TYPE_LINE1 that getItemViewType returns, reaches the
        // default branch, so each row uses fragment_home_row1a with VHItem1.
        switch (viewType) {

            default:
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_row1a, parent, false);
                return new VHItem1(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader) {
            VHHeader header = (VHHeader) holder;

        }

        else if (holder instanceof VHItem1) {
            VHItem1 VHitem1 = (VHItem1) holder;

            // Guards against indexing past the list if it has shrunk since getItemCount was read.
            if(position<data.size()){
                String path ="http://app-server.example/photos/postcate/postcate_";
                // For post id 12 the file name is postcate_12_photo.jpg; the avatar below uses the
                // author's email in the same way.
                String filename = path + data.get(position).id + "_photo.jpg";
                Picasso.with(context).load(filename).into(((VHItem1) holder).img01);

                path ="http://app-server.example/photos/member/member_";
                path = path + data.get(position).email + "_photo.jpg";
                Picasso.with(context).load(path).into(((VHItem1) holder).img02);

                (((VHItem1) holder).date).setText(data.get(position).datedata);
                (((VHItem1) holder).title).setText(data.get(position).title);
                (((VHItem1) holder).desp).setText(data.get(position).description);
                (((VHItem1) holder).commentqty).setText(data.get(position).commentss);
                (((VHItem1) holder).likeqty).setText(data.get(position).follows);
                (((VHItem1) holder).readqty).setText(data.get(position).readyqty);
                (((VHItem1) holder).username).setText(data.get(position).username);

            }
            // The listener captures position as it was at bind time; the check inside guards
            // against the list having shrunk before the tap.
            VHitem1.mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(position<data.size()) {

                        // Starts the read-count task with the post's id and its current read count
                        // before leaving this screen.
                        readqtyTask = new readqty_AsyncTask(context, data.get(position).id, data.get(position).readyqty);
                        if(readqtyTask !=null) readqtyTask.execute();

                        // Saving before startActivity means the post is already stored when the
                        // detail screen opens.
                        savePost(data.get(position));
                        Intent intent = new Intent (v.getContext(), List_Details_Activity.class);
                        v.getContext().startActivity (intent);
                    }
                }
            });
        }

    }


    /**
     * Serializes the whole post with Gson and overwrites any earlier selection under the single
     * "slted_post" key; commit writes synchronously on the calling thread.
     */
    public void savePost(Post_Cate_Details post_cate_details) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(post_cate_details);
        editor.putString("slted_post", json);
        editor.commit();
    }


// ListItem數目
    @Override
    public int getItemCount() {
        return data.size();
    }


// ListItem類型
    @Override
    public int getItemViewType(int position) {
        // Always TYPE_LINE1, so all rows share one view type and their holders can be reused for
        // any row.
        return TYPE_LINE1;
    }

    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    private boolean isPositionLine1(int position)
    {
        return position == 1;
    }

    private boolean isPositionLine2(int position)
    {
        return position == 2;
    }

    private boolean isPositionLine3(int position)
    {
        return position == 3;
    }

    public class VHHeader extends RecyclerView.ViewHolder {

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holder whose constructor also sizes the post photo from the screen width.
     */
    public class VHItem1 extends RecyclerView.ViewHolder
    {
        public ImageView img01, img02;
        public final View mView;
        public final TextView title;
        public final TextView date;
        public final TextView desp;
        public final TextView commentqty;
        public final TextView likeqty;
        public final TextView readqty;
        public final TextView username;

        public VHItem1(View itemView)
        {
            super(itemView);
            mView = itemView;
            img01 = (ImageView) itemView.findViewById(R.id.img_01);
            // A context that is not an Activity makes this cast throw ClassCastException.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // The photo is square with side width / 2.5; on a 1080-pixel-wide display that is 432
            // pixels.
            int width = (int) (display.getWidth() / 2.5);
            int height = display.getHeight();
            ViewGroup.LayoutParams parms = img01.getLayoutParams();
            parms.width = width;
            parms.height = width;
            img01.setLayoutParams(parms);
            img02 = (ImageView) itemView.findViewById(R.id.img_02);
            title = (TextView) itemView.findViewById(R.id.title);
            desp = (TextView) itemView.findViewById(R.id.desp);
            date = (TextView) itemView.findViewById(R.id.date);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            readqty = (TextView) itemView.findViewById(R.id.readqty);
            commentqty = (TextView) itemView.findViewById(R.id.commentqty);
            username = (TextView) itemView.findViewById(R.id.username);
        }
    }

}
