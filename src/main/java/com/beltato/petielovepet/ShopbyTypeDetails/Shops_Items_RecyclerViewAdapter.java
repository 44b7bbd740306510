/*
 * Drives a five-row shop-type screen: a header row with an auto-advancing ten-page image carousel
 * and a dot indicator, followed by four rows of four shop images each. The header's view holder
 * stores the carousel pager and the dot container in adapter fields. Binding, the page listener
 * and the timer then reuse those fields, so the header must be created before any of them touch
 * the fields. A Handler posts a runnable every 3.6 seconds that moves the pager forward, and
 * stop() or detaching from the RecyclerView cancels the pending post. Tapping a shop image saves
 * its number, 1 to 16, under "shop_type" in shared preferences and opens ShopbyTypeActivity.
 */
package com.beltato.petielovepet.ShopbyTypeDetails;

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

import com.beltato.petielovepet.Data.Discount_Details;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Serves a fixed layout rather than a list: the row count and each row's type come from the
 * position alone, not from any collection.
 */
public class Shops_Items_RecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Item_Details> data = new ArrayList<>();
    Context context;
    private Discount_Details discount_details;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE1 = 1;
    private static final int TYPE_LINE2 = 2;
    private static final int TYPE_LINE3 = 3;
    private static final int TYPE_LINE4 = 4;
    private static final int TYPE_LINE5 = 5;
    private static final int TYPE_LINE6 = 6;

    /**
     * The carousel runnable is posted to and removed from this one Handler, so every cancel must
     * use this same instance together with runnableCode.
     */
    private Handler handler = new Handler();
    /**
     * Index of the next carousel page the timer will show. It runs from 0 to 10, where 10 means
     * the next tick resets the index instead of showing a page.
     */
    private int i=0;

    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;
    private Runnable runnableCode;
    /**
     * Assigned only in the VHHeader constructor, so it stays null until the header row has been
     * created; repeat() checks for that null.
     */
    private ViewPager mViewPager;

    /**
     * Ten bullet views, rebuilt on each page change, whose index matches the pager page they stand
     * for.
     */
    private TextView[] dots;
    private LinearLayout dotsLayout;



    /**
     * Opens the "beltato" preferences and creates a single editor for them, then builds the
     * self-reposting timer runnable and queues its first run.
     */
    public Shops_Items_RecyclerViewAdapter (Context c, ArrayList<Item_Details> data){
        this.context = c;
        usersharedPrefs = context.getSharedPreferences("beltato", Context.MODE_PRIVATE);
        // All sixteen click handlers write through this one editor.
        ceditor = usersharedPrefs.edit();
        runnableCode = new Runnable() {
            @Override
            public void run() {
                repeat();
                // Repeat this runnable code block again every 3.6 seconds
                handler.postDelayed(this, 3600);
            }
        };
        // The first advance is queued 3.6 s after construction, whether or not the RecyclerView
        // has shown the header yet.
        handler.postDelayed(runnableCode, 3600);


    }


    public class VHHeader extends RecyclerView.ViewHolder{


        TextView txline1,txline2,txline3,txline4;
        RelativeLayout dotsRL;

        /**
         * Finds the pager and the dots area, sizes both from the display width, and draws the
         * initial dots.
         */
        public VHHeader(final View v){
            super(v);
            // Kept in the adapter field rather than in the holder, so onBindViewHolder and
            // repeat() can reach the pager without a holder reference.
            mViewPager = (ViewPager) v.findViewById(R.id.container);


            dotsRL = (RelativeLayout) v.findViewById(R.id.dotsRelativeLayout);
            // The context passed to the adapter must be an Activity for this cast to work; its
            // window supplies the display width used to size the header.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            //Retrieve the values
            int width = displayMetrics.widthPixels;
            //Set the height of the pager and the dots area to half the screen width
            mViewPager.getLayoutParams().height = (width/2);
            mViewPager.requestLayout();
            // Example: a 1080-pixel-wide display makes both the pager and the dots area 540 pixels
            // tall, giving a 2:1 box.
            dotsRL.getLayoutParams().height = (width/2);
            dotsRL.requestLayout();

            // dotsLayout must be assigned before addBottomDots(0) runs below, because that method
            // clears and refills it.
            dotsLayout = (LinearLayout) v.findViewById(R.id.layoutDots);

            // Highlights page 0 at first, matching the pager's starting page.
            addBottomDots(0);
            changeStatusBarColor(v);
        }
    }

    /**
     * The four item holders share one shape, four image slots, and differ only in the layout ids
     * they look up. Row 1 uses shop_01 to shop_04, row 2 uses shop_05 to shop_08, and so on, so
     * the field shop_01 in each holder is that row's first slot, not shop 1.
     */
    public class VHItem1 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView shop_01, shop_02, shop_03, shop_04;

        public VHItem1(View v) {
            super(v);
            mView = v;
            shop_01 = (ImageView)mView.findViewById(R.id.shop_01);
            shop_02 = (ImageView)mView.findViewById(R.id.shop_02);
            shop_03 = (ImageView)mView.findViewById(R.id.shop_03);
            shop_04 = (ImageView)mView.findViewById(R.id.shop_04);


        }
    }
    public class VHItem2 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView shop_01, shop_02, shop_03, shop_04;

        public VHItem2(View v) {
            super(v);
            mView = v;
            shop_01 = (ImageView)mView.findViewById(R.id.shop_05);
            shop_02 = (ImageView)mView.findViewById(R.id.shop_06);
            shop_03 = (ImageView)mView.findViewById(R.id.shop_07);
            shop_04 = (ImageView)mView.findViewById(R.id.shop_08);


        }
    }
    public class VHItem3 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView shop_01, shop_02, shop_03, shop_04;

        public VHItem3(View v) {
            super(v);
            mView = v;
            shop_01 = (ImageView)mView.findViewById(R.id.shop_09);
            shop_02 = (ImageView)mView.findViewById(R.id.shop_10);
            shop_03 = (ImageView)mView.findViewById(R.id.shop_11);
            shop_04 = (ImageView)mView.findViewById(R.id.shop_12);


        }
    }
    public class VHItem4 extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView shop_01, shop_02, shop_03, shop_04;

        public VHItem4(View v) {
            super(v);
            mView = v;
            shop_01 = (ImageView)mView.findViewById(R.id.shop_13);
            shop_02 = (ImageView)mView.findViewById(R.id.shop_14);
            shop_03 = (ImageView)mView.findViewById(R.id.shop_15);
            shop_04 = (ImageView)mView.findViewById(R.id.shop_16);


        }
    }



    /**
     * Maps each view type to its row layout. Any type other than 0 to 3 falls through to the
     * fourth row, which is how position 4 gets its holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopitems_header, parent, false);
            vh = new VHHeader(v);

        } else if (viewType == TYPE_LINE1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopitems_row1, parent, false);
            vh = new VHItem1(v);

        } else if (viewType == TYPE_LINE2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopitems_row2, parent, false);
            vh = new VHItem2(v);

        } else if (viewType == TYPE_LINE3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopitems_row3, parent, false);
            vh = new VHItem3(v);

        } else  {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shopitems_row4, parent, false);
            vh = new VHItem4(v);
        }

        return vh;
    }

    /**
     * Attaches behavior by holder class: the header gets its pager adapter and listeners, and each
     * shop row gets four click handlers that each store a fixed shop number.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VHHeader) {
            // A fresh pager adapter is built on each header bind and attached to the pager that
            // VHHeader captured.
            viewPagerAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(viewPagerAdapter);

            // The page listener keeps the dot row in step with the pager, whether the user swipes
            // or the timer moves it.
            mViewPager.addOnPageChangeListener(viewListener);

            // A tap on the header's root view cancels the pending auto-advance.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     stop ();
                }
            });

        } else if (holder instanceof VHItem1) {

            ((VHItem1) holder).shop_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is committed synchronously before the activity starts, so
                    // ShopbyTypeActivity can read "shop_type" from the same preferences file on
                    // launch. Row 1 maps its slots to 1 to 4.
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 1);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem1) holder).shop_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 2);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem1) holder).shop_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 3);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem1) holder).shop_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 4);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
        } else if (holder instanceof VHItem2) {
            ((VHItem2) holder).shop_01.setOnClickListener(new View.OnClickListener() {
                // Second row: slot n stores 4 + n, so for example the third image stores 7.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 5);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem2) holder).shop_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 6);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem2) holder).shop_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 7);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem2) holder).shop_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 8);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
        } else if (holder instanceof VHItem3) {
            ((VHItem3) holder).shop_01.setOnClickListener(new View.OnClickListener() {
                // Third row: slot n stores 8 + n, covering 9 to 12.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 9);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem3) holder).shop_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 10);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem3) holder).shop_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 11);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem3) holder).shop_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 12);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
        } else if (holder instanceof VHItem4) {
            ((VHItem4) holder).shop_01.setOnClickListener(new View.OnClickListener() {
                // Fourth row, bound at position 4: slot n stores 12 + n, ending at 16.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 13);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem4) holder).shop_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 14);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem4) holder).shop_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 15);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
            ((VHItem4) holder).shop_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ShopbyTypeActivity.class);
                    ceditor.putInt("shop_type", 16);
                    ceditor.commit();
                    v.getContext().startActivity(intent);

                }
            });
        }

    }

    /**
     * Always five rows: the header at position 0 and shop rows at positions 1 to 4. The data list
     * is not consulted.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Position 4, and any position beyond it, returns TYPE_LINE4 through the final else.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionLine1(position))
            return TYPE_LINE1;
        else if (isPositionLine2(position))
            return TYPE_LINE2;
        else if (isPositionLine3(position))
            return TYPE_LINE3;
        else
            return TYPE_LINE4;
    }
    private boolean isPositionHeader (int position){return position ==0;}
    private boolean isPositionLine1 (int position){return position ==1;}
    private boolean isPositionLine2 (int position){return position ==2;}
    private boolean isPositionLine3 (int position){return position ==3;}

    /**
     * Rebuilds the whole indicator instead of recoloring it. It removes every child of dotsLayout
     * and adds ten bullet TextViews colored with the inactive color for currentPage, then paints
     * dots[currentPage] with the active color. Both color arrays are indexed by page, so each
     * needs at least currentPage + 1 entries, and currentPage must stay below 10. Example: page 3
     * gives ten dots in dot_inactive[3], with the fourth dot in dot_active[3].
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[10];

        int[] colorsActive = context.getResources().getIntArray(R.array.dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            // The entity &#8226; renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);

        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private void changeStatusBarColor(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }


    /**
     * Only onPageSelected acts, so the dots update once a page becomes current, not during the
     * swipe itself.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            addBottomDots(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    public ViewPagerAdapter viewPagerAdapter;
    /**
     * Ten-page adapter whose page i shows image IMGS[i]. getCount must match the length of IMGS,
     * or instantiateItem would index past the array.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private String path0 = "http://shop-images.example/photos/shop_photo_01.jpg";
        private String path1 = "http://shop-images.example/photos/shop_photo_02.jpg";
        private String path2 = "http://shop-images.example/photos/shop_photo_03.jpg";
        private String path3 = "http://shop-images.example/photos/shop_photo_04.jpg";
        private String path4 = "http://shop-images.example/photos/shop_photo_05.jpg";
        private String path5 = "http://shop-images.example/photos/shop_photo_06.jpg";
        private String path6 = "http://shop-images.example/photos/shop_photo_07.jpg";
        private String path7 = "http://shop-images.example/photos/shop_photo_08.jpg";
        private String path8 = "http://shop-images.example/photos/shop_photo_09.jpg";
        private String path9 = "http://shop-images.example/photos/shop_photo_10.jpg";

        /**
         * Array order is page order: position 0 loads path0, and so on.
         */
        private String[] IMGS = new String[]{
                path0,path1,path2,path3,path4,path5,path6,path7,path8,path9};

        private LayoutInflater layoutInflater;
        private ImageView imageView,iv1,iv2,iv3;
        public ViewPagerAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a freshly inflated view. Picasso fetches the image asynchronously, so a
            // page can appear before its picture does.
            View view = layoutInflater.inflate(R.layout.fragment_categories_header_viewpager, container, false);

            imageView = (ImageView) view.findViewById(R.id.test_img);

            Picasso.with(context).load(IMGS[position]).into(imageView);





            // The page view is added to the container and also returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so removing it undoes that
            // addView.
            View view = (View) object;
            container.removeView(view);
        }

    }



    /**
     * Called by the timer runnable on every tick. While i is 0 to 9, it shows page i and
     * increments i; at 10 it only resets i, so that tick shows no new page. Trace: ticks 1 to 10
     * show pages 0 to 9, tick 11 resets, and tick 12 shows page 0 again, so a full cycle takes 11
     * ticks of 3.6 s, or 39.6 s. The counter ignores swipes, so after a manual swipe the next tick
     * jumps straight to page i.
     */
    private void repeat() {
            if (i < 10) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(i);
                    i++;
                } else {
                    handler.removeCallbacks(runnableCode);
                }

            } else {
                i = 0;
            }
    }
    /**
     * Cancels queued advances once the adapter leaves its RecyclerView, so the handler stops
     * calling into this adapter's pager.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Cancels the auto-advance. Nothing in this class posts the runnable again, so the carousel
     * stays on its current page until the user swipes.
     */
    public void stop (){
        handler.removeCallbacks(runnableCode);
    }


}
