/*
 * Shows a list of liked items two per row in a RecyclerView, with a single-item row at the end
 * when the count is odd. The constructor works out the row count and the parity once.
 * getItemViewType picks the layout from them, and onBindViewHolder maps row position p to list
 * indexes 2p and 2p+1. Tapping a card starts a readqtyUpdateAsyTask for its barcode and opens the
 * details screen, while a long press reveals a delete button whose click removes that item and
 * calls likeupdate. likeupdate writes the remaining barcodes to shared preferences, hands the same
 * list to the Item_Data instance and installs a fresh adapter so the row count is worked out
 * again.
 */
package com.beltato.petielovepet.Bookmark_Like_Search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Discount_Details;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.Others.readqtyUpdateAsyTask;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter positions are rows, not items, and every row count and index here is derived from
 * data.size() as it was when the adapter was built.
 */
public class Like_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so removals made here change that same
     * list object, which likeupdate also stores in Item_Data.
     */
    private ArrayList<Item_Details> data = new ArrayList<>();
    /**
     * Number of rows, ceil(size/2). It is set only in the constructor and returned by
     * getItemCount.
     */
    int counter = 0;
    /**
     * True when the item count is even. It is set only in the constructor, and an odd count makes
     * the last row a single-item row.
     */
    Boolean even = true;
    private Item_Data item_data;
    private Context context;
    private Discount_Details discount_details;
    /**
     * Holds the task started by the most recent card tap; each tap replaces it.
     */
    private readqtyUpdateAsyTask readqtyTask = null;
    /**
     * Kept so likeupdate can install a replacement adapter on it.
     */
    private RecyclerView recyclerView;
    /**
     * View type for the single-item last row of an odd-sized list.
     */
    private static final int TYPE_HEADER = 0;
    /**
     * View type for a row that shows two items side by side.
     */
    private static final int TYPE_LINE = 1;
    /**
     * Prefix for product photo addresses; a photo is this prefix followed by the barcode and
     * _01.jpg.
     */
    private static final String PHOTO_URL = "http://shop.example/photos/";
    /**
     * Name of the SharedPreferences file that likeupdate writes the liked barcodes into.
     */
    private static final String PROJECT_NAME = "hart";

    /**
     * Takes the list by reference and derives the row count from its size at this moment. Later
     * changes to the list do not update counter or even, which is why likeupdate builds a new
     * adapter instead.
     */
    public Like_RecyclerViewAdapter(Context c, RecyclerView recyclerView,ArrayList<Item_Details> items){

        this.context = c;
        this.data = items;

        // Parity test: temp is the integer half and temp1/2.0 the exact half. For 5 items temp is
        // 2 and 2.5 > 2, so even becomes false and counter 3; for 4 items 2.0 equals 2, so even is
        // true and counter is 2; for 0 items counter stays 0.
        int temp = data.size()/2;
        float temp1 = data.size();
        if ((temp1/2.0) > temp){
            even = false;
            counter = temp + 1;
        }

        if ((temp1/2.0) == temp){
            even = true;
            counter = temp;
        }

        item_data = item_data.getInstance();

        this.recyclerView = recyclerView;
    }

    /**
     * Returns a ViewHeader or a ViewHolder, and onBindViewHolder tells them apart with instanceof,
     * so each holder class must match the layout it was inflated with.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // The last row of an odd-sized list uses the single-item layout
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_likebookmark_row1, parent, false);
            holder = new ViewHeader(view);

        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_likebookmark_row, parent, false);
            holder = new ViewHolder(view);
        }


        return holder;
    }

    /**
     * Row position p shows items 2p and 2p+1. Each listener captures its index as a final int, so
     * it acts on whatever item sits at that index when it fires, not necessarily the item shown
     * when it was bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Both delete buttons are hidden on every bind because holders are recycled; a button
        // revealed by a long press on one row would otherwise stay visible when the holder shows a
        // different pair.
        if(holder instanceof ViewHolder){
            ((ViewHolder) holder).delete.setVisibility(View.GONE);
            ((ViewHolder) holder).deleter.setVisibility(View.GONE);

            // Row 2, for example, pairs list indexes 4 and 5.
            final  int left = (position * 2);
            final  int right = (position * 2) + 1;

            // Binds only when the right-hand index exists: left < size-1 means right, left+1, is
            // at most size-1. With 5 items, rows 0 and 1 pass with left 0 and 2, and row 2 is a
            // ViewHeader anyway.
            if (left < data.size()-1) {
                if (even == true) {
                    // Picasso loads the photo asynchronously; a barcode of 123 gives PHOTO_URL
                    // followed by 123_01.jpg.
                    String photo = PHOTO_URL + data.get(left).barcode + "_01.jpg";
                    Picasso.with(context).load(photo).into(((ViewHolder) holder).itemphoto);
                    ((ViewHolder) holder).id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
                    ((ViewHolder) holder).id2.setText(data.get(left).productname);
                    ((ViewHolder) holder).content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

                    // A missing, empty or zero like count is shown as 0; any other value is shown
                    // as the raw string without being parsed.
                    String templike = data.get(left).likeqty;
                    if (templike == null || templike.equals("") || templike.equals("0")) {
                        ((ViewHolder) holder).likeqty.setText("0");
                    } else {
                        ((ViewHolder) holder).likeqty.setText(templike);
                    }
                    String tempshare = data.get(left).shareqty;
                    if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                        ((ViewHolder) holder).shareqty.setText("0");
                    } else {
                        ((ViewHolder) holder).shareqty.setText(tempshare);
                    }

                    ((ViewHolder) holder).cardView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each tap starts a new readqtyUpdateAsyTask with the item's barcode
                            // before the details screen opens; the adapter's context must be an
                            // Activity for this cast to succeed.
                            readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(left).barcode, "");
                            if (readqtyTask != null) {
                                readqtyTask.execute();
                            }

                            // The details activity receives the barcode under itemcode and the
                            // item id under item_id.
                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            intent.putExtra("itemcode", data.get(left).barcode);
                            intent.putExtra("item_id", data.get(left).id);
                            v.getContext().startActivity(intent);
                        }
                    });

                    ((ViewHolder) holder).cardView1.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                            // Returning true consumes the long press, so the card's click listener
                            // does not also fire and open the details screen.
                            return true;
                        }
                    });
                    ((ViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes by index, shifting later items down one place; likeupdate
                            // then persists the shorter list and installs a new adapter so the
                            // rows are paired again from the start.
                            data.remove(left);
                            likeupdate();
                            notifyDataSetChanged();

                        }
                    });
                    // Right-hand card, bound by the same rules as the left one but to the
                    // r-prefixed views and the deleter button.
                    String photo2 = PHOTO_URL + data.get(right).barcode + "_01.jpg";
                    Picasso.with(context).load(photo2).into(((ViewHolder) holder).ritemphoto);

                    ((ViewHolder) holder).rid.setText(data.get(right).productnamechi + " (" + data.get(right).countryorig + ")");
                    ((ViewHolder) holder).rid2.setText(data.get(right).productname);
                    ((ViewHolder) holder).rcontent.setText("HK$" + data.get(right).unitprice + "  - " + data.get(right).proddis1);


                    String rtemplike = data.get(right).likeqty;
                    if (rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")) {
                        ((ViewHolder) holder).rlikeqty.setText("0");
                    } else {
                        ((ViewHolder) holder).rlikeqty.setText(rtemplike);
                    }
                    String rtempshare = data.get(right).shareqty;
                    if (rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")) {
                        ((ViewHolder) holder).rshareqty.setText("0");
                    } else {
                        ((ViewHolder) holder).rshareqty.setText(rtempshare);
                    }


                    ((ViewHolder) holder).cardView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same tap handling as the left card, using the right-hand item's
                            // barcode and id.
                            readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(right).barcode, "");
                            if (readqtyTask != null) {
                                readqtyTask.execute();
                            }

                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            intent.putExtra("itemcode", data.get(right).barcode);
                            intent.putExtra("item_id", data.get(right).id);
                            v.getContext().startActivity(intent);
                        }
                    });
                    ((ViewHolder) holder).cardView2.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ((ViewHolder) holder).deleter.setVisibility(View.VISIBLE);
                            return true;
                        }
                    });

                    ((ViewHolder) holder).deleter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removing the right-hand item moves every later item left by one,
                            // while the left item of this row keeps its index.
                            data.remove(right);
                            likeupdate();
                            notifyDataSetChanged();

                        }
                    });
                }

                // Odd-sized list: the rows before the last hold two items and are bound exactly as
                // in the even case, while the last row is a ViewHeader and never reaches this
                // branch.
                if (even == false) {
                    // With 5 items counter is 3, so rows 0 and 1 are bound here and row 2 is
                    // excluded.
                    if (position < counter - 1) {
                        String photo = PHOTO_URL + data.get(left).barcode + "_01.jpg";
                        Picasso.with(context).load(photo).into(((ViewHolder) holder).itemphoto);
                        ((ViewHolder) holder).id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
                        ((ViewHolder) holder).id2.setText(data.get(left).productname);
                        ((ViewHolder) holder).content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

                        String templike = data.get(left).likeqty;
                        if (templike == null || templike.equals("") || templike.equals("0")) {
                            ((ViewHolder) holder).likeqty.setText("0");
                        } else {
                            ((ViewHolder) holder).likeqty.setText(templike);
                        }
                        String tempshare = data.get(left).shareqty;
                        if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                            ((ViewHolder) holder).shareqty.setText("0");
                        } else {
                            ((ViewHolder) holder).shareqty.setText(tempshare);
                        }

                        ((ViewHolder) holder).cardView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(left).barcode, "");
                                if (readqtyTask != null) {
                                    readqtyTask.execute();
                                }

                                Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                                intent.putExtra("itemcode", data.get(left).barcode);
                                intent.putExtra("item_id", data.get(left).id);
                                v.getContext().startActivity(intent);
                            }
                        });

                        ((ViewHolder) holder).cardView1.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                                return true;
                            }
                        });
                        ((ViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                data.remove(left);
                                likeupdate();
                                notifyDataSetChanged();

                            }
                        });
                        String photo2 = PHOTO_URL + data.get(right).barcode + "_01.jpg";
                        Picasso.with(context).load(photo2).into(((ViewHolder) holder).ritemphoto);

                        ((ViewHolder) holder).rid.setText(data.get(right).productnamechi + " (" + data.get(right).countryorig + ")");
                        ((ViewHolder) holder).rid2.setText(data.get(right).productname);
                        ((ViewHolder) holder).rcontent.setText("HK$" + data.get(right).unitprice + "  - " + data.get(right).proddis1);

                        String rtemplike = data.get(right).likeqty;
                        if (rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")) {
                            ((ViewHolder) holder).rlikeqty.setText("0");
                        } else {
                            ((ViewHolder) holder).rlikeqty.setText(rtemplike);
                        }
                        String rtempshare = data.get(right).shareqty;
                        if (rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")) {
                            ((ViewHolder) holder).rshareqty.setText("0");
                        } else {
                            ((ViewHolder) holder).rshareqty.setText(rtempshare);
                        }
                        ((ViewHolder) holder).cardView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(right).barcode, "");
                                if (readqtyTask != null) {
                                    readqtyTask.execute();
                                }

                                Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                                intent.putExtra("itemcode", data.get(right).barcode);
                                intent.putExtra("item_id", data.get(right).id);
                                v.getContext().startActivity(intent);

                            }
                        });
                        ((ViewHolder) holder).cardView2.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                ((ViewHolder) holder).deleter.setVisibility(View.VISIBLE);
                                return true;
                            }
                        });

                        ((ViewHolder) holder).deleter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                data.remove(right);
                                likeupdate();
                                notifyDataSetChanged();

                            }
                        });
                    }
                }

            }

        }

        // Single-item last row of an odd-sized list. Its one item is at index 2p, which is size-1;
        // with 5 items that is index 4 at row 2.
        if(holder instanceof ViewHeader) {
            ((ViewHeader) holder).delete.setVisibility(View.GONE);

            final  int left = (position * 2);

            String photo = PHOTO_URL + data.get(left).barcode + "_01.jpg";
            Picasso.with(context).load(photo).into(((ViewHeader) holder).itemphoto);

            ((ViewHeader) holder).id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
            ((ViewHeader) holder).id2.setText(data.get(left).productname);
            ((ViewHeader) holder).content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);

            String templike = data.get(left).likeqty;
            if (templike == null || templike.equals("") || templike.equals("0")) {
                ((ViewHeader) holder).likeqty.setText("0");
            }else {
                ((ViewHeader) holder).likeqty.setText(templike);
            }
            String tempshare = data.get(left).shareqty;
            if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                ((ViewHeader) holder).shareqty.setText("0");
            }else {
                ((ViewHeader) holder).shareqty.setText(tempshare);
            }
            ((ViewHeader) holder).cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same tap handling as the two-item rows: start the task for this barcode,
                    // then open the details screen.
                    readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(left).barcode, "");
                    if (readqtyTask != null) {
                        readqtyTask.execute();
                    }

                    Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                    intent.putExtra("itemcode", data.get(left).barcode);
                    intent.putExtra("item_id", data.get(left).id);
                    v.getContext().startActivity(intent);
                }
            });
            ((ViewHeader) holder).cardView1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((ViewHeader) holder).delete.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            ((ViewHeader) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks for an empty list before removing. The redraw is left to likeupdate,
                    // which sets a new adapter and calls notifyDataSetChanged itself.
                    if (data.size()>0) {
                        data.remove(left);
                    }
                    likeupdate();

                }
            });


        }

    }

    /**
     * Holds the views of the single-item layout: one card with its photo, names, price line, like
     * and share counts and its delete button.
     */
    private class ViewHeader extends RecyclerView.ViewHolder{
        public final View mView;
        public final TextView id;
        public final TextView id2;

        public final TextView content;
        public final TextView likeqty;
        public final TextView shareqty;
        public final ImageView itemphoto;
        public final Button delete;
        public final View cardView1;

        /**
         * Looks up each child once per holder, so binding does not repeat findViewById.
         */
        public ViewHeader(View view) {
            super(view);
            mView = view;
            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);
            content = (TextView) mView.findViewById(R.id.poster);
            // itemView is the same view as mView, because the superclass constructor stores the
            // inflated row there.
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            itemphoto = (ImageView) mView.findViewById(R.id.img_01);
            delete = (Button) mView.findViewById(R.id.btn_delete);
            cardView1 = mView.findViewById(R.id.new_row_01);

        }
    }
    /**
     * Holds both cards of a two-item row. Fields without a prefix belong to the left card and
     * r-prefixed fields to the right, with delete and deleter as their buttons.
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

        public final View cardView1;
        public final View cardView2;
        public final Button delete;
        public final Button deleter;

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
            delete = (Button) mView.findViewById(R.id.btn_delete);
            deleter = (Button) mView.findViewById(R.id.btn_deleter);


        }


        /**
         * Returns the superclass description unchanged.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Returns rows, not items, so 5 items give 3.
     */
    @Override
    public int getItemCount() {
        return counter;

    }
    /**
     * TYPE_HEADER only for the last row when the item count is odd; every row of an even-sized
     * list is TYPE_LINE.
     */
    @Override
    public int getItemViewType(int position) {

        return (even == false && isPositionHeader(position)) ? TYPE_HEADER : TYPE_LINE;
    }
    /**
     * True only for the index of the last row.
     */
    private boolean isPositionHeader(int position) {
        return position == counter - 1;
    }
    /**
     * Persists the current list and rebuilds the adapter; each delete button calls it right after
     * removing its item.
     */
    public void likeupdate(){

        // Private-mode preferences file named by PROJECT_NAME.
        SharedPreferences csharedPrefs = context.getSharedPreferences(PROJECT_NAME, this.context.MODE_PRIVATE);
        SharedPreferences.Editor ceditor = csharedPrefs.edit();

        // Writes like_qty as the item count and like_barcode_0 up to like_barcode_{n-1} as the
        // barcodes in list order, committing on each pass. Keys at indexes at or above the new
        // count are not removed, so like_qty is what bounds the stored list. An empty list stores
        // like_qty as 0.
        if (data.size()>0) {
            for (int i = 0; i < data.size(); i++) {
                ceditor.putString("like_qty", Integer.toString(data.size()));
                ceditor.putString("like_barcode_" + Integer.toString(i), data.get(i).barcode);
                ceditor.commit();
            }
        }else{
            ceditor.putString("like_qty", "0");
            ceditor.commit();
        }

        item_data = item_data.getInstance();
        // Stores the same list object, not a copy, so the Item_Data instance and this adapter
        // share any later removals.
        item_data.itemlike = data;

        // A new adapter works out counter and even again from the new size. This adapter's values
        // were fixed at construction, so without the swap the row count would not shrink.
        recyclerView.setAdapter(new Like_RecyclerViewAdapter(context,recyclerView,data));
        recyclerView.invalidate();
        this.notifyDataSetChanged();
    }

}
