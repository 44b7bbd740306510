/*
 * Feeds a RecyclerView whose position 0 is a header holding a three-page image ViewPager with dot
 * indicators; each later position shows one Item_Details. Rows map position p to data index p-1,
 * which is why getItemCount is data.size()+1. The ViewPager, dots layout and dots array are fields
 * of the adapter, not of the header holder: VHHeader's constructor fills them, and
 * onBindViewHolder and the page listener then use them. Tapping the header opens
 * List_Details_Activity with no extras, while tapping a row passes the item's barcode and id.
 */
package com.beltato.petielovepet.Home_Group;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class New_items_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * getItemViewType returns TYPE_HEADER only for position 0 and TYPE_ITEM for every other
     * position.
     */
    private static final int TYPE_HEADER =0;
    private static final int TYPE_ITEM =1;
    /**
     * Holds the list passed to the constructor, not a copy.
     */
    private ArrayList<Item_Details> data = new ArrayList<Item_Details>();

    Context context;

    public New_items_RecyclerViewAdapter(Context c,
                                         ArrayList<Item_Details> data){
        context = c;
        this.data = data;
    }

    /**
     * Its constructor writes the adapter's mViewPager and dotsLayout; addBottomDots(0) needs
     * dotsLayout, so the lookups must come before that call.
     */
    public class VHHeader extends RecyclerView.ViewHolder{

        public VHHeader(View itemView) {
            super(itemView);

            mViewPager = (ViewPager) itemView.findViewById(R.id.container);
            dotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);
            addBottomDots(0);
            changeStatusBarColor(itemView);
        }
    }

    public class VHItem extends RecyclerView.ViewHolder{

        public final TextView id;
        public final ImageView itemphoto;
        public final TextView content;
        public final TextView likeqty;
        public final TextView shareqty;
        public final TextView commentqty;

        public VHItem(View itemView) {
            super(itemView);

            // In bind, id shows the product name (productnamechi) and content shows itemdis1.
            id = (TextView) itemView.findViewById(R.id.id);
            content = (TextView) itemView.findViewById(R.id.poster);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            commentqty = (TextView) itemView.findViewById(R.id.commentqty);
            itemphoto = (ImageView) itemView.findViewById(R.id.new_row_01);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (viewType ==TYPE_HEADER){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_newitems_header,parent,false);
            return new VHHeader(v);
        }else if (viewType ==TYPE_ITEM){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_newitems_row,parent,false);
            return new VHItem(v);
        }
        return null;
    }

    /**
     * Serves three fixed image URLs, one per page; getCount returns 3 to match IMGS and the three
     * dots. Each page view is added to the container and returned as its key, isViewFromObject
     * compares by identity, and destroyItem removes the view again.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private String path0 = "http://photos.example/hart/photos/promotion_01_01_photo.jpg";
        private String path1 = "http://photos.example/hart/photos/promotion_01_02_photo.jpg";
        private String path2 = "http://photos.example/hart/photos/promotion_01_03_photo.jpg";
        private String[] IMGS = new String[]{path0,path1,path2};
        private ImageView imageView;
        private LayoutInflater layoutInflater = LayoutInflater.from(context);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = layoutInflater.inflate(R.layout.fragment_newitems_header_viewpager,container,false);
            imageView = (ImageView) v.findViewById(R.id.test_img);
            // Picasso loads the image asynchronously into the page's ImageView.
            Picasso.with(context).load(IMGS[position]).into(imageView);
            container.addView(v);

            return v;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view ==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v= (View) object;
            container.removeView(v);
        }
    }

    public ViewPagerAdapter viewPagerAdapter;
    /**
     * Only onPageSelected acts: it redraws the dots with the new page highlighted.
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
    /**
     * Set by VHHeader's constructor and used when the header is bound.
     */
    private ViewPager mViewPager;
    private TextView[] dots;
    private LinearLayout dotsLayout;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader){
            // Each header bind builds a fresh pager adapter before attaching it to the stored
            // ViewPager.
            viewPagerAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.addOnPageChangeListener(viewListener);

            //view pager item on click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),(List_Details_Activity.class));
                    v.getContext().startActivity(intent);
                }
            });

        }else if (holder instanceof VHItem){
            final VHItem VHitem = (VHItem) holder;

            // Index position-1 skips the header; for example, position 1 shows data.get(0).
            String templike = data.get(position-1).likeqty;
            // A null, empty or "0" value is displayed as "0".
            if (templike!=null && !templike.equals("")&&!templike.equals("0")){
                VHitem.likeqty.setText(templike);
            }else{
                VHitem.likeqty.setText("0");
            }
            String tempcommtqty = data.get(position-1).commentqty;
            if (tempcommtqty!=null && !tempcommtqty.equals("")&&!tempcommtqty.equals("0")){
                VHitem.commentqty.setText(tempcommtqty);
            }else{
                VHitem.commentqty.setText("0");
            }

            // The share count is read from the item's remark4 field.
            String tempshare = data.get(position-1).remark4;
            if (tempshare!=null && !tempshare.equals("")&&!tempshare.equals("0")){
                VHitem.shareqty.setText(tempshare);
            }else{
                VHitem.shareqty.setText("0");
            }

            // The photo URL is built from the barcode; for example, barcode "A1" gives
            // ".../photos/A1_photo_01.png".
            String path = "http://photos.example/hart/photos/" + data.get(position-1).barcode+"_photo_01.png";
            Picasso.with(context).load(path).into(VHitem.itemphoto);

            VHitem.id.setText(data.get(position-1).productnamechi);
            VHitem.content.setText(data.get(position-1).itemdis1);

            // position is final so the click listener can read it later to choose the item's
            // barcode and id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                    intent.putExtra("itemcode",data.get(position-1).barcode);
                    intent.putExtra("item_id",data.get(position-1).id);
                    v.getContext().startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still shows one header row.
        return  data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position)? TYPE_HEADER :TYPE_ITEM;
    }

    private boolean isPositionHeader(int position){
        return position ==0;
    }
    /**
     * Rebuilds all three bullet views on each call: every bullet gets the inactive color, then the
     * selected one gets the active color. Both colors are looked up by page position in the
     * dot_active and dot_inactive arrays, so each array needs at least three entries.
     */
    private void addBottomDots(int position){
        dots =new TextView[3];
        int[] colorActive = context.getResources().getIntArray(R.array.dot_active);
        int[] colorInactive  = context.getResources().getIntArray(R.array.dot_inactive);

        dotsLayout.removeAllViews();
        for (int i=0;i<dots.length;i++){
            dots[i] = new TextView(context);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorInactive[position]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length>0)
            dots[position].setTextColor(colorActive[position]);
    }

    private void changeStatusBarColor(View v){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){

        }
    }
}
