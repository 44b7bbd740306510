/*
 * Binds each post to a row and handles taps, with a slideshow header built from the same adapter
 * state. Every row comes from onCreateViewHolder as a VHItem1. Binding loads the post photo and
 * the poster's avatar with Picasso and fills the text fields. A tap runs readqty_AsyncTask, saves
 * the post as JSON under "slted_post" and opens List_Details_Activity. The header pieces share
 * fields across classes: VHHeader's constructor assigns mViewPager and dotsLayout.
 * ViewPagerAdapter supplies ten image pages, and a Handler runnable started in the constructor
 * moves the pager every 3600 ms until removeCallbacks clears it.
 */
package com.beltato.petielovepet.PostCatebyType_User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltato.petielovepet.AsyncTask.likeqty_AsyncTask;
import com.beltato.petielovepet.AsyncTask.readqty_AsyncTask;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class PostbyType_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rebuilt as ten bullet views each time addBottomDots runs.
     */
    private TextView[] dots;
    private ViewPager mViewPager;
    public ViewPagerAdapter viewPagerAdapter;

    Context context;
    private ArrayList<Post_Cate_Details> data = new ArrayList<Post_Cate_Details>();
    private LinearLayout dotsLayout;

    /**
     * View-type constants; onCreateViewHolder does not read its viewType argument.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_ITEM = 4;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    /**
     * The Handler binds to the thread that builds the adapter; setupData builds it on the main
     * thread, so the runnable can touch views.
     */
    private Handler handler = new Handler();
    private Runnable runnableCode;
    /**
     * Index of the next slideshow page that repeat will show, counting 0 to 9 and then resetting.
     */
    private int i = 0;

    private readqty_AsyncTask readqtyTask = null;
    private likeqty_AsyncTask likeqtyTask = null;

    /**
     * Scratch fields reused for both image URLs during each bind.
     */
    private String path = "", filename = "";

    public PostbyType_RecyclerViewAdapter(Context c, ArrayList<Post_Cate_Details> items) {
        context = c;
        data = items;

        // Each run calls repeat and then schedules itself again 3600 ms later. This chain
        // continues until stop or onDetachedFromRecyclerView removes it from the Handler.
        runnableCode = new Runnable() {
            @Override
            public void run() {
                repeat();
                handler.postDelayed(this, 3600);
            }
        };

        handler.postDelayed(runnableCode, 3600);
    }


    //Now override some required method

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row uses the same layout and holder type, whatever the viewType.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_row1a, parent, false);
                return new VHItem1(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This branch depends on VHHeader's constructor having assigned mViewPager. Each bind
        // installs a fresh ViewPagerAdapter.
        if (holder instanceof VHHeader){
            viewPagerAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.addOnPageChangeListener(viewListener);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stop();
                }
            });

        }else if (holder instanceof VHItem1){

            // Skips binding when the position lies beyond the current list.
            if (position < data.size()) {
                //change image
                path = "http://app-server.example/photos/postcate/postcate_";
                // For example, post id 42 gives ".../postcate/postcate_42_photo.jpg".
                filename = path + data.get(position).id + "_photo.jpg";
                Picasso.with(context).load(filename).into(((VHItem1) holder).img01);
                //change image
                path = "http://app-server.example/photos/member/member_";
                // The avatar URL is keyed by the poster's email in place of an id.
                filename = path + data.get(position).email + "_photo.jpg";

                // Picasso holds a Target weakly: img02 keeps it, and a load for an earlier post is dropped
                Target avatar = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Passes the loaded bitmap through CircleImage01's transform and wraps the
                        // result as a drawable for img02.
                        if (((VHItem1) holder).img02.getTag() != this) return;
                        Drawable drawable = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        ((VHItem1) holder).img02.setImageDrawable(drawable);
                    }

                    // A placeholder or a failed load leaves img02 showing whatever it had before.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }
                };
                ((VHItem1) holder).img02.setTag(avatar);
                Picasso.with(context).load(filename).into(avatar);

                ((VHItem1) holder).date.setText(data.get(position).datedata);
                ((VHItem1) holder).title.setText(data.get(position).title);
                ((VHItem1) holder).desp.setText(data.get(position).description);
                ((VHItem1) holder).commentqty.setText(data.get(position).commentss);

                ((VHItem1) holder).likeqty.setText(data.get(position).follows);
                ((VHItem1) holder).readqty.setText(data.get(position).readyqty);
                ((VHItem1) holder).username.setText(data.get(position).username);


                ((VHItem1) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-checks the position captured at bind time against the list size
                        // before indexing.
                        if (position < data.size()) {

                            // Passes the post id and its current read count as strings.
                            readqtyTask = new readqty_AsyncTask(context, data.get(position).id, data.get(position).readyqty);
                            if (readqtyTask != null) {
                                readqtyTask.execute((Void) null);
                            }
                            // The post is saved before the activity starts; savePost uses commit,
                            // so the value is written before the detail screen can read it.
                            savePost(data.get(position));
                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            v.getContext().startActivity(intent);

                        }
                    }
                });
            }
        }
    }
    /**
     * Redraws the indicator dots whenever the pager settles on a new page.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public int getItemCount() {
        // One row per post; no extra row is added for a header.
        return data.size();
    }

    private boolean isPositionHeader (int position){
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
     * Serializes the whole post with Gson. commit writes synchronously, unlike apply, so readers
     * started right after see the new value.
     */
    public void savePost(Post_Cate_Details post_cate_details){
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(post_cate_details);

        editor.putString("slted_post", json);
        editor.commit();
        }


    /**
     * Replaces all ten bullets. Every bullet gets the inactive color at index position, and the
     * selected one gets the active color at the same index. Both color arrays therefore need an
     * entry for each page index from 0 to 9.
     */
    private void addBottomDots(int position) {
        dots = new TextView[10];

        int[] colorsActive = context.getResources().getIntArray(R.array.dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }

    private void changeStatusBarColor(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }
    /**
     * Worked cycle: with i at 9, page 9 is shown and i becomes 10. The next tick only resets i to
     * 0, so page 9 stays one extra tick before page 0 appears.
     */
    private void repeat() {
        if (i < 10){
            if (mViewPager != null){
                mViewPager.setCurrentItem(i);
                i++;
            }else handler.removeCallbacks(runnableCode);
        }else i = 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes pending ticks when the adapter leaves its RecyclerView, for example when
        // setupData installs a new adapter.
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Caches a row's views. Its constructor reads the adapter's context, which must be an Activity
     * for the display lookup.
     */
    public class VHItem1 extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView img01;
        public ImageView img02;
        public final TextView readqty;
        public final TextView commentqty;
        public final TextView username;
        public final TextView likeqty;
        public final TextView date;
        public final TextView desp;
        public final TextView title;

        public VHItem1(View v) {
            super(v);
            mView = v;
            img01 = (ImageView)v.findViewById(R.id.img_01);
            // Casting context to Activity throws a ClassCastException for any other Context.
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            // square thumbnail, 1/2.5 of the screen width
            int width = (int)((float)display.getWidth()/2.5);
            // For example, a screen 1080 px wide gives 432 by 432 px.
            ViewGroup.LayoutParams parms = img01.getLayoutParams();
            parms.width = width;
            parms.height = width;
            img01.setLayoutParams(parms);

            img02 = (ImageView)v.findViewById(R.id.img_02);

            title = (TextView)v.findViewById(R.id.title);
            desp = (TextView)v.findViewById(R.id.desp);
            date = (TextView)v.findViewById(R.id.date);
            likeqty = (TextView)v.findViewById(R.id.likeqty);
            readqty = (TextView)v.findViewById(R.id.readqty);
            commentqty = (TextView)v.findViewById(R.id.commentqty);
            username = (TextView)v.findViewById(R.id.username);

        }
    }

    /**
     * Building this holder assigns the adapter's mViewPager and dotsLayout. The header bind,
     * repeat and addBottomDots all use those fields.
     */
    public class VHHeader extends RecyclerView.ViewHolder{
        TextView txline1, txline2,txline3,txline4;
        RelativeLayout dotsRL;

        public VHHeader(View itemView) {
            super(itemView);

            mViewPager = (ViewPager) itemView.findViewById(R.id.container);
            dotsRL = (RelativeLayout)itemView.findViewById(R.id.dotsRelativeLayout);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Pager and dots area are both set to half the screen width, for example 540 px on a
            // 1080 px screen.
            mViewPager.getLayoutParams().height = width/2;
            mViewPager.requestLayout();
            dotsRL.getLayoutParams().height = width/2;
            dotsRL.requestLayout();

            //dots
            dotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);
            // Draws the initial dots with page 0 marked active.
            addBottomDots(0);
            changeStatusBarColor(itemView);


        }
    }


    /**
     * Serves ten pages, each showing one fixed image URL.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private ImageView imageView;
        private ImageView iv1, iv2, iv3;

        private String path0 = "http://media-server.example/photos/photo_01.jpg", path1 = "http://media-server.example/photos/photo_02.jpg", path2 = "http://media-server.example/photos/photo_03.jpg";
        private String path3 = "http://media-server.example/photos/photo_04.jpg", path4 = "http://media-server.example/photos/photo_05.jpg", path5 = "http://media-server.example/photos/photo_06.jpg";
        private String path6 = "http://media-server.example/photos/photo_07.jpg", path7 = "http://media-server.example/photos/photo_08.jpg", path8 = "http://media-server.example/photos/photo_09.jpg";
        private String path9 = "http://media-server.example/photos/photo_10.jpg";
        /**
         * Array index equals page index, so page n loads IMGS[n].
         */
        private String[] IMGS = {path0, path1, path2, path3, path4, path5, path6, path7, path8, path9};


        public ViewPagerAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are inflated only when the pager asks for them, and each starts its own
            // Picasso load.
            View view = layoutInflater.inflate(R.layout.fragment_categories_header_viewpager, container, false);
            imageView = (ImageView) view.findViewById(R.id.test_img);
            Picasso.with(context).load(IMGS[position]).into(imageView);
            container.addView(view);
            return view;

        }

        @Override
        public int getCount() {
            // The fixed 10 matches the IMGS length, the dot count and repeat's upper bound.
            return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view serves as its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Cancels pending slideshow ticks; the header row calls it when tapped.
     */
    public void stop(){
        handler.removeCallbacks(runnableCode);
    }
   }
