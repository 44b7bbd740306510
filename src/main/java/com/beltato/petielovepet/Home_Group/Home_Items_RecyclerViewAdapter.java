/*
 * Feeds a RecyclerView whose row 0 is a header holding a ViewPager of ten remote photos with a row
 * of dot indicators, and whose later rows each show one post, row p drawing data[p-1]. The header
 * holder's constructor stores the pager and the dot container in adapter fields, which header
 * binding, the dot redraw and the auto-scroll timer then share. A Handler runnable, first posted
 * in the constructor, advances the pager every 3.6 seconds until stop() or detachment from the
 * RecyclerView removes it. Tapping a post row starts a readqty_AsyncTask for that post, saves the
 * post as JSON in shared preferences and opens List_Details_Activity.
 */
package com.beltato.petielovepet.Home_Group;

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
import com.google.gson.reflect.TypeToken;
import com.beltato.petielovepet.AsyncTask.likeqty_AsyncTask;
import com.beltato.petielovepet.AsyncTask.readqty_AsyncTask;
import com.beltato.petielovepet.Data.Post_Cate_Details;
import com.beltato.petielovepet.Others.CircleImage01;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that shows an auto-scrolling image pager as header,
 * followed by one row per {@link Post_Cate_Details}.
 */
public class Home_Items_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {


    /**
     * The constructor replaces this empty list with the caller's list and keeps that reference;
     * getItemCount allows it to be null.
     */
    private ArrayList<Post_Cate_Details> data = new ArrayList<Post_Cate_Details>();
    Context context;

    /**
     * Set in each VHHeader constructor and read by header binding and repeat(); it stays null
     * until a header holder has been created, which repeat() checks before using it.
     */
    private ViewPager mViewPager;

    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch on every addBottomDots call.
     */
    private TextView[] dots;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 4;
    /**
     * getItemViewType returns only TYPE_HEADER or TYPE_LINE1, and onCreateViewHolder handles every
     * non-header type the same way.
     */
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the adapter, and
     * the runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable runnableCode;
    /**
     * Next page index that repeat() selects; it runs from 0 to 10, and 10 triggers a reset to 0.
     */
    private int i = 0;

    private readqty_AsyncTask readqtyTask = null;
    private likeqty_AsyncTask likeqtyTask = null;

    /**
     * The first timer tick fires 3.6 seconds after construction; each tick then posts the next
     * one.
     */
    public Home_Items_RecyclerViewAdapter(Context mcontext, ArrayList<Post_Cate_Details> items) {
        this.context = mcontext;
        this.data = items;
        runnableCode = new Runnable() {
            @Override
            public void run() {
                repeat();
                //start handler again for 3.6 seconds;
                handler.postDelayed(this,3600);

            }
        };
        handler.postDelayed(runnableCode, 3600);
    }

    private String path = "", filename = "";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder vh = null;
        // The header inflates fragment_home_header; every other type inflates fragment_home_row1a
        // into a VHItem1.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_header, parent, false);
            vh = new VHHeader(view); //Creating ViewHolder and passing the object of type view
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_row1a, parent, false);
            vh = new VHItem1(view); //Creating ViewHolder and passing the object of type view
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)  {

        if (holder instanceof VHHeader) {
            // A new pager adapter and another page listener are attached on every header bind. The
            // listener redraws the dots when a page is selected.
            viewPagerAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.addOnPageChangeListener(viewListener);
            // Tapping the header removes the pending tick, and nothing in this adapter posts the
            // runnable again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                }
            });

        } else if (holder instanceof VHItem1) {
            // Row positions are offset by the header: position 1 shows data[0], position 5 shows
            // data[4]. Rows past the end of the list are left as they are.
            if ((position-1) < data.size()) {

                // The post photo URL is built from the post id, and the avatar URL below is built
                // from the member's email.
                path = "http://photo-host.example/app/photos/postcate/postcate_";
                filename = path + data.get(position - 1).id + "_photo.jpg";
                Picasso.with(context).load(filename).into(((VHItem1) holder).img01);
                path = "http://photo-host.example/app/photos/member/member_";
                filename = path + data.get(position - 1).email + "_photo.jpg";
                // The member avatar is loaded into a Target rather than straight into the view, so
                // CircleImage01 can transform the bitmap first. A failed load leaves img02
                // unchanged. Picasso holds a Target weakly, so img02 keeps it as its tag, and a
                // load for the post that a reused row showed before is dropped.
                Target avatar = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (((VHItem1) holder).img02.getTag() != this) return;
                        Drawable d = new BitmapDrawable(context.getResources(), new CircleImage01(context.getApplicationContext()).transform(bitmap));
                        ((VHItem1) holder).img02.setImageDrawable(d);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                };
                ((VHItem1) holder).img02.setTag(avatar);
                Picasso.with(context).load(filename).into(avatar);

                ((VHItem1) holder).date.setText(data.get(position - 1).datedata);
                ((VHItem1) holder).desp.setText(data.get(position - 1).title);
                ((VHItem1) holder).commentqty.setText(data.get(position - 1).commentss);
                ((VHItem1) holder).likeqty.setText(data.get(position - 1).follows);
                ((VHItem1) holder).readqty.setText(data.get(position - 1).readyqty);
                ((VHItem1) holder).username.setText(data.get(position - 1).username);

                ((VHItem1) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the row was bound, so it is checked again
                        // against the list's current size before indexing.
                        if ((position - 1) < data.size()) {
                            // The post's id and its current read count are passed to the task.
                            readqtyTask = new readqty_AsyncTask(context, data.get(position - 1).id, data.get(position - 1).readyqty);
                            if (readqtyTask != null)
                                readqtyTask.execute();

                            savePost(data.get(position - 1));

                            Intent i = new Intent(v.getContext(), List_Details_Activity.class);
                            v.getContext().startActivity(i);
                        }

                    }
                });
            }//if
       }

    }


    /**
     * Stores the post as JSON under "slted_post" in the "beltato" preferences, replacing any earlier
     * selection. commit() writes synchronously, so the value is in place before the activity that
     * reads it starts.
     */
    public void savePost(Post_Cate_Details sltitem) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(sltitem);
        editor.putString("slted_post", json);
        editor.commit();
    }
    /**
     * Returns null when nothing has been saved under "slted_post". Otherwise Gson decodes the
     * stored JSON, using the TypeToken's type, back into a Post_Cate_Details.
     */
    public Post_Cate_Details retreivePost() {
        Post_Cate_Details sltitem = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = sharedPrefs.getString("slted_post", null);

        if (json != null && json != "" && !json.isEmpty()) {
            Type type = new TypeToken<Post_Cate_Details>() {
            }.getType();
            sltitem = gson.fromJson(json, type);
        }
        return sltitem;
    }


    /*
     * override getItemCount() to changes the count according to your dataset with an offset of +1.
     * This is to be done because in the view creation when header view is created the list
     * is bound to the position+1 of the recycler view items.
     * This is to accommodate the header view
     *
     */
    @Override
    public int getItemCount() {
        // Example: a null list gives 1 row (the header only), and a list of 5 posts gives 6 rows.
        return (data == null) ? 1 : data.size() + 1; //empty 1
    }


    /*
     * Position Zero is defined for header view and
     * remaining positions are defined for Item view
     *
     * */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_LINE1;
    }
    /*
     * this method is defined to check if this is position zero
     */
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
    public class VHHeader extends RecyclerView.ViewHolder {
        TextView txline1, txline2, txline3, txline4;
        RelativeLayout dotsRL;

        /**
         * The context must be an Activity, or the cast below throws. The pager and dot area are
         * each made half the screen width tall; a 1080-pixel-wide screen gives 540 pixels.
         */
        public VHHeader(View itemView) {
            super(itemView);
            mViewPager = (ViewPager) itemView.findViewById(R.id.container);


            dotsRL = (RelativeLayout) itemView.findViewById(R.id.dotsRelativeLayout);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;

            // ViewPager layout settings
            mViewPager.getLayoutParams().height = width / 2;
            mViewPager.requestLayout();

            // Dots RelativeLayout settings
            dotsRL.getLayoutParams().height = width / 2;
            dotsRL.requestLayout();

            dotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);
            // Draws the dots with page 0 marked as active, before any page has been selected.
            addBottomDots(0);

            changeStatusBarColor(itemView);
        }


    }

    public class VHItem1 extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView img01; // the story pic - 大圖
        public ImageView img02; // the circled user pic - 圓圈用戶頭像
        public final TextView title, desp, date, likeqty, readqty, commentqty, username;


        /**
         * img01 is made square with a side of screen width / 2.5, so a 1080-pixel-wide screen
         * gives 432 × 432. Like the header, this needs an Activity context.
         */
        public VHItem1(View view) {
            super(view);
            mView = view;
            img01 = (ImageView) view.findViewById(R.id.img_01);
            Display display = ((Activity) Home_Items_RecyclerViewAdapter.this.context).getWindowManager().getDefaultDisplay();
            int width = (int)((float)display.getWidth() / 2.5), height = width;
            display.getHeight();
            ViewGroup.LayoutParams parms = img01.getLayoutParams();
            parms.width = width;
            parms.height = height;
            img01.setLayoutParams(parms);
            img02 = (ImageView) view.findViewById(R.id.img_02);
            title = (TextView) view.findViewById(R.id.title);
            desp = (TextView) view.findViewById(R.id.desp);
            date = (TextView) view.findViewById(R.id.date);
            likeqty = (TextView) view.findViewById(R.id.likeqty);
            readqty = (TextView) view.findViewById(R.id.readqty);
            commentqty = (TextView) view.findViewById(R.id.commentqty);
            username = (TextView) view.findViewById(R.id.username);

        }

    }
    /**
     * Replaces the dot row with ten bullet TextViews. Every dot is first tinted with
     * colorsInactive[currentPage], then the current dot gets colorsActive[currentPage]. Example:
     * for page 3, all ten dots take inactive colour 3 and dot 3 takes active colour 3. Both colour
     * arrays therefore need more than currentPage entries, which means at least ten for the last
     * page.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[10];

        int[] colorsActive = context.getResources().getIntArray(R.array.dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            // The HTML entity renders as a bullet character, which serves as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private ImageView imageView;
        private ImageView iv1, iv2, iv3;

        private String path0, path1, path2, path3, path4, path5, path6, path7, path8, path9;

        private String[] IMGS;

        /**
         * The ten fixed URLs are listed in page order. Page n loads IMGS[n].
         */
        public ViewPagerAdapter() {
            path0 = "http://photo-host.example/app/photos/photo_01.jpg";
            path1 = "http://photo-host.example/app/photos/photo_02.jpg";
            path2 = "http://photo-host.example/app/photos/photo_03.jpg";
            path3 = "http://photo-host.example/app/photos/photo_04.jpg";
            path4 = "http://photo-host.example/app/photos/photo_05.jpg";
            path5 = "http://photo-host.example/app/photos/photo_06.jpg";
            path6 = "http://photo-host.example/app/photos/photo_07.jpg";
            path7 = "http://photo-host.example/app/photos/photo_08.jpg";
            path8 = "http://photo-host.example/app/photos/photo_09.jpg";
            path9 = "http://photo-host.example/app/photos/photo_10.jpg";
            IMGS = new String[]{path0, path1, path2, path3, path4,
                    path5, path6, path7,
                    path8, path9};
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.fragment_categories_header_viewpager, container, false);
            imageView = (ImageView) view.findViewById(R.id.test_img);
            Picasso.with(context).load(IMGS[position]).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // This count matches the ten entries in IMGS, which instantiateItem indexes by
            // position.
            return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The keys returned by instantiateItem are the page views themselves, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView(view);
        }
    }

    private void changeStatusBarColor(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }


    public ViewPagerAdapter viewPagerAdapter;

    //	My OnPageChangeListener
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Each tick selects page i and then increments it. Ticks with i = 0 through 9 show pages 0
     * through 9. The next tick, with i = 10, only resets i to 0, and the tick after that shows
     * page 0 again, so one full cycle takes 11 ticks, or about 39.6 seconds.
     */
    private void repeat() {
        if (i < 10) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(i);
                i++;
            } else
                handler.removeCallbacks(runnableCode);
        } else
            i = 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Removes any pending auto-scroll tick. It is called when the header is tapped.
     */
    public void stop(){
        handler.removeCallbacks(runnableCode);
    }
}
