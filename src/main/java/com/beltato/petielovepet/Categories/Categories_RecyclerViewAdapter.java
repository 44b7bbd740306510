/*
 * Builds a category screen as a RecyclerView of four rows of category images. Tapping an image
 * records a category number in shared preferences and opens PostCateTypeUserActivity.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder attaches the click listeners. A header holder type
 * carries a five-page image pager with a row of dots; a Handler posts runnableCode every 3.6
 * seconds to step the pager through repeat(), and the dots repaint whenever a page is selected.
 * The pager, dots layout and Handler live in adapter fields, so repeat() and addBottomDots() only
 * reach them once a header holder has been constructed.
 */
package com.beltato.petielovepet.Categories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

/**
 * Keeps both the row holders and the header slideshow state in its own fields, and the constructor
 * starts the slideshow timer right away, so the timer runs from creation until stop() or
 * detachment cancels it.
 */
public class Categories_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity whenever a header holder is built, because that holder casts it to read
     * display metrics.
     */
    Context context;
    /**
     * Set by the header holder and emptied and refilled by addBottomDots on every page change.
     */
    private LinearLayout dotsLayout;
    private ViewPager mViewPager;
    private TextView[] dots;
    private static final int TYPE_HEADER = 0;
    /**
     * TYPE_LINE4 is 7, which no branch in onCreateViewHolder tests, so it falls into the final
     * else and produces a VHItem4.
     */
    private static final int TYPE_LINE1 = 1, TYPE_LINE2 = 2, TYPE_LINE3 = 3, TYPE_LINE4 = 7, TYPE_LINE5 = 5, TYPE_LINE6 = 6;
    private static final int TYPE_ITEM = 4;
    private String register_status;
    public ViewPagerAdapter viewPagerAdapter;
    /**
     * A Handler created this way attaches to the Looper of the constructing thread, so the adapter
     * must be built on the main thread for the posted runnable to touch the pager.
     */
    private Handler handler = new Handler();
    /**
     * Next page index for repeat(); it runs from 0 up to 5 and then resets.
     */
    private int i = 0;
    private String slted_useremail = "";
    private String slted_type = "";

    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;

    private String logged_email, logged_mobile, logged_username, logged_password, logged_gender, logged_age;
    private String postbytype;

    /**
     * Only page selection matters here: repainting the dots on selection keeps the highlighted dot
     * in step, whether the page changed by a swipe or by repeat().
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }
        public void onPageSelected(int position)
        {
            addBottomDots(position);
        }
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    /**
     * Reposts itself on every run, forming an endless 3600 ms loop that only removeCallbacks ends.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // Schedule the next step in 3.6 seconds, then advance the slideshow; with no pager,
            // repeat() cancels that next step
            handler.postDelayed(this, 3600);
            repeat();
        }
    };

    public Categories_RecyclerViewAdapter(Context c){
        context = c;

        // Reads and writes the "beltato" preferences file in private mode, shared with whatever
        // reads the category keys set on tap.
        usersharedPrefs = context.getSharedPreferences("beltato", context.MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();
        // These values are read once at construction, so later writes to the preferences file by
        // other screens are not seen by this adapter instance.
        logged_email = usersharedPrefs.getString("logged_email", "");
        logged_mobile = usersharedPrefs.getString("logged_mobile", "");
        logged_username = usersharedPrefs.getString("logged_username", "");
        logged_password = usersharedPrefs.getString("logged_password", "");
        logged_gender = usersharedPrefs.getString("logged_gender", "");
        logged_age = usersharedPrefs.getString("logged_age", "");

        postbytype = usersharedPrefs.getString("postbytype", "type");
        slted_useremail = usersharedPrefs.getString("useremail", "");
        slted_type = usersharedPrefs.getString("post_cate_type", "");

        // The first slideshow step comes 3.6 seconds after construction; after that the runnable
        // reschedules itself.
        handler.postDelayed(runnableCode, 3600);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_header, parent, false);
            vh = new VHHeader(v);
        } else if (viewType == TYPE_LINE1){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row1, parent, false);
            vh = new VHItem1(v);
        } else if (viewType == TYPE_LINE2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row2, parent, false);
            vh = new VHItem2(v);
        } else if (viewType == TYPE_LINE3){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row3, parent, false);
            vh = new VHItem3(v);
        } else if (viewType == TYPE_LINE5){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row4, parent, false);
            vh = new VHItem5(v);
        } else if (viewType == TYPE_LINE6){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row6, parent, false);
            vh = new VHItem6(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categories_row4, parent, false);
            vh = new VHItem4(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VHHeader) {
            // A new pager adapter is made on each header bind, attached to whichever pager the
            // most recently constructed header holder stored in the shared mViewPager field.
            viewPagerAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.addOnPageChangeListener(viewListener);

            ((VHHeader) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                }
            });


        }else if(holder instanceof VHItem1){
            ((VHItem1) holder).categories_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);

                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","1");
                    // commit() writes to disk synchronously before startActivity runs, so the
                    // opened activity reading "post_cate_type" sees the new value; apply() would
                    // write in the background.
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem1) holder).categories_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","2");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

        }else if(holder instanceof VHItem2){
            ((VHItem2) holder).categories_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);

                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","3");
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem2) holder).categories_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","4");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem2) holder).categories_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","5");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem2) holder).categories_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","6");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

        }else if(holder instanceof VHItem3){
            ((VHItem3) holder).categories_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);

                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","7");
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem3) holder).categories_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","8");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem3) holder).categories_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","9");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem3) holder).categories_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","10");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

        }else if(holder instanceof VHItem4){
            ((VHItem4) holder).categories_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);

                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","11");
                    ceditor.commit();

                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem4) holder).categories_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","12");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem4) holder).categories_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","13");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

            ((VHItem4) holder).categories_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PostCateTypeUserActivity.class);
                    ceditor.putString("postbytype","type");
                    ceditor.putString("post_cate_type","14");
                    ceditor.commit();
                    v.getContext().startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four, giving positions 0 to 3, with no data list behind them.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Trace: position 0 gives TYPE_LINE1 and a VHItem1 (categories 1 and 2), 1 gives
        // TYPE_LINE2 and a VHItem2 (3 to 6), 2 gives TYPE_LINE3 and a VHItem3 (7 to 10), and 3
        // gives TYPE_LINE4, which is 7, and a VHItem4 (11 to 14). TYPE_LINE5 would only come from
        // positions beyond the item count.
        return isPositionHeader(position) ? TYPE_LINE1 : isPositionLine1(position)? TYPE_LINE2:
                isPositionLine2(position)? TYPE_LINE3: isPositionLine3(position)? TYPE_LINE4: TYPE_LINE5;
    }

    /**
     * Each helper tests one exact position; the view type that goes with it is chosen in
     * getItemViewType, not here.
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

    /**
     * Stores the pager and dots layout in the adapter's fields rather than its own, so the pager
     * adapter, repeat() and addBottomDots can reach them.
     */
    public class VHHeader extends RecyclerView.ViewHolder {
        RelativeLayout dotsRL;
        TextView txline1, txline2, txline3, txline4;

        public VHHeader(View itemView) {
            super(itemView);

            mViewPager = (ViewPager) itemView.findViewById(R.id.container);
            dotsRL = (RelativeLayout) itemView.findViewById(R.id.dotsRelativeLayout);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Pager and dots area are half as tall as the screen is wide
            int view_width = displayMetrics.widthPixels;
            // For a screen 1080 px wide, the pager and the dots area are both set to 540 px tall.
            int view_height = view_width/2;
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height    = view_height;
            mViewPager.requestLayout();
            ViewGroup.LayoutParams params2 = dotsRL.getLayoutParams();
            params2.height    = view_height;
            dotsRL.requestLayout();

            dotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);
            // Paints the dots for page 0 at creation, before any page-change event fires.
            addBottomDots(0);

            changeStatusBarColor(itemView);


        }
    }

    /**
     * Rebuilds all five dots from scratch on each call instead of recolouring them. currentPage
     * indexes both colour arrays, so each array needs an entry for pages 0 to 4. For currentPage
     * 2, every dot gets colorsInactive[2], and dot 2 is then overridden with colorsActive[2].
     */
    private void addBottomDots(int currentPage)
    {
        // Five dots match the five images in IMGS and the bound of 5 in repeat().
        dots = new TextView[5];

        int[] colorsActive = context.getResources().getIntArray(R.array.dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.dot_inactive);
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i ++)
        {
            dots[i] = new TextView(context);
            // The HTML entity renders as a bullet character, which serves as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
        {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    /**
     * Serves the five remote slideshow images as pager pages, which the ViewPager creates and
     * destroys on demand.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ImageView imageView;
        private ImageView iv1, iv2, iv3;

        private String path0 = "http://petshop.example/photos/promotion_03_01_photo.jpg";
        private String path1 = "http://petshop.example/photos/promotion_03_02_photo.jpg";
        private String path2 = "http://petshop.example/photos/promotion_03_03_photo.jpg";
        private String path3 = "http://petshop.example/photos/promotion_03_04_photo.jpg";
        private String path4 = "http://petshop.example/photos/promotion_03_05_photo.jpg";

        /**
         * Array order is page order, and getCount is taken from its length.
         */
        private String[] IMGS = {path0, path1, path2, path3, path4};
        private LayoutInflater layoutInflater;
        public ViewPagerAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = layoutInflater.inflate(R.layout.fragment_categories_header_viewpager, container, false);
            imageView = (ImageView) v.findViewById(R.id.test_img);

            Picasso.with(context)
                    .load(IMGS[position])
                    .into(imageView);


            container.addView(v);
            return v;
        }
        @Override
        public int getCount() {
            return IMGS.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container.
            View v = (View)object;
            container.removeView(v);
        }
    }

    private void changeStatusBarColor(View v){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    /**
     * Holder for the first row, with the two images under ids cate_01 and cate_02.
     */
    public class VHItem1 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categories_01, categories_02;

        public VHItem1(View itemView) {
            super(itemView);
            mView = itemView;
            categories_01 = (ImageView) itemView.findViewById(R.id.cate_01);
            categories_02 = (ImageView) itemView.findViewById(R.id.cate_02);
        }
    }

    /**
     * Field names count from 01, but the ids run from cate_03 to cate_06; the click branch writes
     * the numbers of the ids, not of the field names.
     */
    public class VHItem2 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categories_01, categories_02, categories_03, categories_04;

        public VHItem2(View itemView) {
            super(itemView);
            mView = itemView;
            categories_01 = (ImageView) itemView.findViewById(R.id.cate_03);
            categories_02 = (ImageView) itemView.findViewById(R.id.cate_04);
            categories_03 = (ImageView) itemView.findViewById(R.id.cate_05);
            categories_04 = (ImageView) itemView.findViewById(R.id.cate_06);
        }
    }

    public class VHItem3 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categories_01, categories_02, categories_03, categories_04;

        public VHItem3(View itemView) {
            super(itemView);
            mView = itemView;
            categories_01 = (ImageView) itemView.findViewById(R.id.cate_07);
            categories_02 = (ImageView) itemView.findViewById(R.id.cate_08);
            categories_03 = (ImageView) itemView.findViewById(R.id.cate_09);
            categories_04 = (ImageView) itemView.findViewById(R.id.cate_10);
        }
    }

    public class VHItem4 extends RecyclerView.ViewHolder {

        public final ImageView categories_01, categories_02, categories_03, categories_04;

        public VHItem4(View itemView) {
            super(itemView);
            categories_01 = (ImageView) itemView.findViewById(R.id.cate_11);
            categories_02 = (ImageView) itemView.findViewById(R.id.cate_12);
            categories_03 = (ImageView) itemView.findViewById(R.id.cate_13);
            categories_04 = (ImageView) itemView.findViewById(R.id.cate_14);
        }
    }

    /**
     * Looks up the same ids as VHItem2. onBindViewHolder has no branch for this class or for
     * VHItem6, so their views get no click listeners from this adapter.
     */
    public class VHItem5 extends RecyclerView.ViewHolder {

        public final ImageView categories_01, categories_02, categories_03, categories_04;

        public VHItem5(View itemView) {
            super(itemView);
            categories_01 = (ImageView) itemView.findViewById(R.id.cate_03);
            categories_02 = (ImageView) itemView.findViewById(R.id.cate_04);
            categories_03 = (ImageView) itemView.findViewById(R.id.cate_05);
            categories_04 = (ImageView) itemView.findViewById(R.id.cate_06);
        }
    }

    public class VHItem6 extends RecyclerView.ViewHolder {

        public VHItem6(View itemView) {
            super(itemView);
        }
    }

    /**
     * Trace: with i starting at 0, successive ticks show pages 0, 1, 2, 3 and 4, leaving i at 5.
     * The next tick only resets i to 0 without moving the pager, so page 4 stays up for two ticks
     * (7.2 seconds) before the pager jumps back to page 0.
     */
    private void repeat()
    {
        if(i<5) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(i);
                i++;
            } else{
                // Once the pending run is removed the loop stops for good; a pager found later
                // does not restart it.
                handler.removeCallbacks(runnableCode);
            }
        } else
        {
            i=0;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // cancel pending runnable on detach to avoid memory leak
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Removes only the pending runnableCode, the same as on detachment; calling it when nothing is
     * pending has no effect.
     */
    public void stop()
    {
        handler.removeCallbacks(runnableCode);
    }
}
