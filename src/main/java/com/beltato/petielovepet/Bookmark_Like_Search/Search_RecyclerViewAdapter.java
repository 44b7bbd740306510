/*
 * Lays out search results two per row in a RecyclerView, with a single-item row at the end when
 * the count is odd. The constructor works out the row count (counter) and the parity flag (even)
 * from the list size once. getItemCount, getItemViewType and onBindViewHolder all rely on those
 * two values, so a later change in the list's size is not reflected in them. Row position p shows
 * items 2p and 2p+1, and the odd leftover uses a separate one-card layout through ViewHeader. Each
 * card loads the item's photo with Picasso and fills in its name, price and like and share counts.
 * Tapping a card opens List_Details_Activity with the item's barcode and id.
 */
package com.beltato.petielovepet.Bookmark_Like_Search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Discount_Details;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Search_RecyclerViewAdapter extends RecyclerView.Adapter<Search_RecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference; the constructor replaces this initial empty list.
     */
    private ArrayList<Item_Details> data = new ArrayList<>();
    private Discount_Details discount_details;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder: 0 for the
     * one-item last row, 1 for a two-item row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Number of rows, which is half the list size rounded up; it is set only in the constructor.
     */
    int counter = 0;

    /**
     * True when the list size is even, so that every row holds two items.
     */
    Boolean even = true;

    public Search_RecyclerViewAdapter(Context c, ArrayList<Item_Details> items) {
        context = c;
        data = items;

        // temp is the integer half and temp1/2 the exact half, because temp1 is a float. For 5
        // items temp is 2 and 2.5 > 2, so even is false and counter is 3 (two pairs plus one
        // single row). For 4 items 2.0 == 2, so even is true and counter is 2. An empty list gives
        // counter 0 and no rows.
        int temp = data.size() / 2;
        float temp1 = data.size();

        if(temp1/2 > temp){
            even = false;
            counter = temp + 1;
        }

        if(temp1/2 == temp){
            even = true;
            counter = temp;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the one-card row layout wrapped in a ViewHeader; any other type inflates
        // the two-card layout.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categoryitem_row1, parent, false);//Inflating the layout
            return (new ViewHeader(v));
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_categoryitem_row, parent, false);//Inflating the layout
            return (new ViewHolder(v));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (holder instanceof ViewHolder) {

            // Row position p maps to items 2p and 2p+1; for 5 items, row 1 shows items 2 and 3.
            final int left = position * 2;
            final int right = (position * 2) + 1;

            // This holds for every full pair, where right = left+1 is still a valid index. A
            // ViewHeader also reaches this point because it extends ViewHolder. At the header row,
            // though, left is data.size()-1 (item 4 of 5), so that row is skipped here and bound
            // only by the block at the end.
            if (left < data.size() - 1) {

                // With an even count every row is a full pair, so both cards are always filled.
                if (even) {
                    // The photo URL is the item's barcode plus "_01.jpg" under a fixed photos
                    // path; Picasso loads it into the ImageView asynchronously.
                    String path = "http://shop.example/photos/" + data.get(left).barcode + "_01.jpg";
                    Picasso.with(context).load(path).into(holder.itemphoto);
                    // The title is productnamechi followed by the country of origin in brackets;
                    // the price line puts "HK$" before unitprice and appends proddis1.
                    holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
                    holder.id2.setText(data.get(left).productname);
                    holder.content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

                    String templike = data.get(left).likeqty;

                    // A missing, empty or "0" count is shown as "0"; any other value is shown as
                    // stored, without being parsed as a number.
                    if(templike == null || templike.equals("") || templike.equals("0")){
                        holder.likeqty.setText("0");
                    }else {
                        holder.likeqty.setText(templike);
                    }

                    String tempshare = data.get(left).shareqty;

                    if(tempshare == null || tempshare.equals("") || tempshare.equals("0")){
                        holder.shareqty.setText("0");
                    }else {
                        holder.shareqty.setText(tempshare);
                    }

                    // Views are recycled, so each bind replaces the listener. left and right are
                    // final so the listener can capture them. The item is read from data at tap
                    // time, so a tap uses whatever sits at that index then.
                    holder.cardView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Go to List_Details_Activity to see Category Item's Details
                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            intent.putExtra("itemcode", data.get(left).barcode);
                            intent.putExtra("item_id", data.get(left).id);
                            v.getContext().startActivity(intent);
                        }
                    });

                    // The right card repeats the same binding for item right = left+1.
                    String path2 = "http://shop.example/photos/" + data.get(right).barcode + "_01.jpg";
                    Picasso.with(context).load(path2).into(holder.ritemphoto);
                    holder.rid.setText(data.get(right).productnamechi + " (" + data.get(right).countryorig + ")");
                    holder.rid2.setText(data.get(right).productname);
                    holder.rcontent.setText("HK$" + data.get(right).unitprice + "  - " + data.get(right).proddis1);

                    String rtemplike = data.get(right).likeqty;

                    if(rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")){
                        holder.rlikeqty.setText("0");
                    }else {
                        holder.rlikeqty.setText(rtemplike);
                    }

                    String rtempshare = data.get(right).shareqty;

                    if(rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")){
                        holder.rshareqty.setText("0");
                    }else {
                        holder.rshareqty.setText(rtempshare);
                    }

                    holder.cardView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Go to List_Details_Activity to see Category Item's Details
                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            intent.putExtra("itemcode", data.get(right).barcode);
                            intent.putExtra("item_id", data.get(right).id);
                            v.getContext().startActivity(intent);
                        }
                    });
                }

                // With an odd count the last row holds one item; the position < counter-1 test
                // keeps the two-card binding off that row. For 5 items only rows 0 and 1 pass.
                if (!even) {

                    if (position < (counter - 1)) {

                        String path = "http://shop.example/photos/" + data.get(left).barcode + "_01.jpg";
                        Picasso.with(context).load(path).into(holder.itemphoto);
                        holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
                        holder.id2.setText(data.get(left).productname);
                        holder.content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

                        String templike = data.get(left).likeqty;

                        if(templike == null || templike.equals("") || templike.equals("0")){
                            holder.likeqty.setText("0");
                        }else {
                            holder.likeqty.setText(templike);
                        }

                        String tempshare = data.get(left).shareqty;

                        if(tempshare == null || tempshare.equals("") || tempshare.equals("0")){
                            holder.shareqty.setText("0");
                        }else {
                            holder.shareqty.setText(tempshare);
                        }

                        holder.cardView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Go to List_Details_Activity to see Category Item's Details
                                Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                                intent.putExtra("itemcode", data.get(left).barcode);
                                intent.putExtra("item_id", data.get(left).id);
                                v.getContext().startActivity(intent);
                            }
                        });

                        // Right card of the pair; the test above guarantees right is at most
                        // data.size()-2.
                        String path2 = "http://shop.example/photos/" + data.get(right).barcode + "_01.jpg";
                        Picasso.with(context).load(path2).into(holder.ritemphoto);
                        holder.rid.setText(data.get(right).productnamechi + " (" + data.get(right).countryorig + ")");
                        holder.rid2.setText(data.get(right).productname);
                        holder.rcontent.setText("HK$" + data.get(right).unitprice + "  - " + data.get(right).proddis1);

                        String rtemplike = data.get(right).likeqty;

                        if(rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")){
                            holder.rlikeqty.setText("0");
                        }else {
                            holder.rlikeqty.setText(rtemplike);
                        }

                        String rtempshare = data.get(right).shareqty;

                        if(rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")){
                            holder.rshareqty.setText("0");
                        }else {
                            holder.rshareqty.setText(rtempshare);
                        }

                        holder.cardView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Go to List_Details_Activity to see Category Item's Details
                                Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                                intent.putExtra("itemcode", data.get(right).barcode);
                                intent.putExtra("item_id", data.get(right).id);
                                v.getContext().startActivity(intent);
                            }
                        });

                    }
                }
            }
        }

        // The single leftover item sits at index 2*(counter-1), which equals data.size()-1; for 5
        // items that is row 2 and item 4.
        if (holder instanceof ViewHeader) {
            final int left = position * 2;
            String path = "http://shop.example/photos/" + data.get(left).barcode + "_01.jpg";
            // holder is declared as ViewHolder, so these field accesses resolve to ViewHolder's
            // fields rather than the ones ViewHeader redeclares. The superclass constructor looked
            // up the same ids in the same view, so both sets of fields point to the same widgets.
            Picasso.with(context).load(path).into(holder.itemphoto);
            holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
            holder.id2.setText(data.get(left).productname);
            holder.content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

            String templike = data.get(left).likeqty;

            if(templike == null || templike.equals("") || templike.equals("0")){
                holder.likeqty.setText("0");
            }else {
                holder.likeqty.setText(templike);
            }

            String tempshare = data.get(left).shareqty;

            if(tempshare == null || tempshare.equals("") || tempshare.equals("0")){
                holder.shareqty.setText("0");
            }else {
                holder.shareqty.setText(tempshare);
            }

            // Only the left card is bound in this row, so only cardView1 receives a listener.
            holder.cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Go to List_Details_Activity to see Category Item's Details
                    Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                    intent.putExtra("itemcode", data.get(left).barcode);
                    intent.putExtra("item_id", data.get(left).id);
                    v.getContext().startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Returns the number of rows worked out at construction, not the number of items.
        return counter;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an odd-sized list has a single-item row, and it is always the last position.
        if (!even && isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_LINE;
    }

    private boolean isPositionHeader(int position) {
        // For 5 items counter is 3, so position 2 is the header row.
        return position == counter - 1;
    }

    /**
     * Holder for the one-card last row. Its fields hide the left-card fields of ViewHolder, and
     * the inherited ViewHolder constructor also runs its lookups on this layout.
     */
    private class ViewHeader extends ViewHolder {
        public final View mView;
        public final TextView id;
        public final TextView id2;
        public final TextView content;
        public final TextView likeqty;
        public final TextView shareqty;
        public final ImageView itemphoto;


        public ViewHeader(View view) {
            super(view);
            mView = view;
            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);
            content = (TextView) mView.findViewById(R.id.poster);
            // itemView is set by RecyclerView.ViewHolder to the view passed to super, so it is the
            // same view as mView.
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            itemphoto = (ImageView) mView.findViewById(R.id.img_01);
        }
    }

    /**
     * Holder for a two-card row: the unprefixed fields bind the left card and the r-prefixed
     * fields bind the right card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView id;
        public final TextView id2;
        public final TextView content;
        public final TextView likeqty;
        public final TextView shareqty;
        public final ImageView itemphoto;

        public final TextView rid;
        public final TextView rid2;
        public final TextView rcontent;
        public final TextView rlikeqty;
        public final TextView rshareqty;
        public final ImageView ritemphoto;
        /**
         * The two tappable card containers that receive the click listeners in onBindViewHolder.
         */
        public final View cardView1;
        public final View cardView2;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);
            content = (TextView) mView.findViewById(R.id.poster);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            itemphoto = (ImageView) mView.findViewById(R.id.img_01);

            rid = (TextView) mView.findViewById(R.id.id21);
            rid2 = (TextView) mView.findViewById(R.id.id22);
            rcontent = (TextView) mView.findViewById(R.id.content2);
            rlikeqty = (TextView) itemView.findViewById(R.id.likeqty2);
            rshareqty = (TextView) itemView.findViewById(R.id.shareqty2);
            ritemphoto = (ImageView) mView.findViewById(R.id.img_02);

            cardView1 = mView.findViewById(R.id.new_row_01);
            cardView2 = mView.findViewById(R.id.new_row_02);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
