/*
 * Lays out a list of Item_Details as RecyclerView rows of two product cards each, with a separate
 * single-card layout for the last item when the count is odd. The constructor fixes the row count
 * and the odd/even flag once. getItemViewType uses them to pick the single-card type for the final
 * row, onCreateViewHolder inflates the matching layout, and onBindViewHolder maps row position p
 * to item indexes 2p and 2p+1. Each card shows a photo loaded by Picasso, names, struck-through
 * prices and like/share counts, and a tap runs readqtyUpdateAsyTask for the item's barcode before
 * opening List_Details_Activity. The scratch fields sup, tempup and readqtyTask are shared by all
 * binds and clicks.
 */
package com.beltato.petielovepet.Categories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Discount_Details;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.Others.readqtyUpdateAsyTask;
import com.beltato.petielovepet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that displays {@link Item_Details} two per row.
 */
public class Category_Items_RecyclerViewAdapter extends RecyclerView.Adapter<Category_Items_RecyclerViewAdapter.ViewHolder> {
    /**
     * One span instance is reused for every struck-through price in every row, and each setSpan
     * call covers the whole price text from 0 to its length.
     */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    /**
     * Items in display order; the constructor replaces this with the caller's list by reference,
     * so the adapter reads whatever that list holds at bind and click time.
     */
    private ArrayList<Item_Details> data = new ArrayList<>();
    private Discount_Details discount_details;
    /**
     * Number of rows reported by getItemCount, set only in the constructor: size/2 for an even
     * count and size/2+1 for an odd one. Later changes to the list's size are not reflected, so
     * the row count stays that of the list at construction time.
     */
    int counter=0;
    /**
     * False when the item count is odd, which is what makes the last row use the single-card
     * layout.
     */
    Boolean even=true;
    /**
     * View type for the final row of an odd-count list, the row that holds one item; every other
     * row is TYPE_LINE.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE = 1;

    /**
     * The context must be an Activity for card taps to work, because the click handlers cast it to
     * Activity when creating the task. Picasso also loads with this context.
     */
    public Category_Items_RecyclerViewAdapter(Context c, ArrayList<Item_Details> items) {
        context=c;
        data=items;
        // Two items per row; an odd count gets one extra row holding the last item alone
        int temp = data.size()/2;
        // The float copy keeps the half-size fractional, so comparing it with the integer half
        // detects an odd count. For 5 items temp is 2 and temp1/2 is 2.5, giving counter 3; for 4
        // items both are 2, giving counter 2; an empty list gives counter 0 with even true.
        float temp1 = data.size();
        if ((temp1/2)>temp){
            even=false;
            counter = temp+1;}
        if ((temp1/2)==temp){
            even = true;
            counter = temp;}

    }
    /**
     * Holds the most recently created task; each card tap overwrites it.
     */
    private readqtyUpdateAsyTask readqtyTask = null;
    /**
     * Scratch price text shared by every bind; each use sets it just before the setSpan call that
     * needs its length.
     */
    private String sup="";
    private String tempup="";
    private Context context;

    /**
     * Only the row at counter-1 of an odd-count list gets TYPE_HEADER. For 5 items that is
     * position 2, which holds item 4.
     */
    @Override
    public int getItemViewType(int position) {
        if(!even) {
            if (isPositionHeader(position))
                return TYPE_HEADER;
        }
        return TYPE_LINE;
    }

    private boolean isPositionHeader(int position) {
        return position == counter-1;
    }

    /**
     * Inflates the single-card row1 layout for TYPE_HEADER and the two-card row layout otherwise.
     * Both holders are typed as ViewHolder, so onBindViewHolder can take either.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_categoryitem_row1, parent, false);

            vh = new ViewHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_categoryitem_row, parent, false);

            vh = new ViewHolder(v);
        }


        return vh;
    }
    /**
     * Holder for the single-card final row. Its super call already looks up every view ViewHolder
     * knows, including the right-hand and card views. The fields declared here shadow the
     * same-named ViewHolder fields and look up the same ids, while onBindViewHolder reads through
     * a ViewHolder-typed reference and so uses the inherited ones.
     */
    private class ViewHeader extends ViewHolder {
        public final View mView;

        public final TextView id, content, likeqty, shareqty, oldprice, id2;
        public final ImageView itemphoto;


        public ViewHeader(View view) {
            super(view);
            mView = view;
            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);

            content = (TextView) mView.findViewById(R.id.poster);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            oldprice = (TextView) itemView.findViewById(R.id.old_price);
            itemphoto = (ImageView) mView.findViewById(R.id.img_01);
        }
    }

    /**
     * Row position p binds item 2p to the left card and 2p+1 to the right card. Every holder,
     * ViewHeader included, passes the first instanceof test. What keeps the lone final row of an
     * odd list out of the two-card code is the left < size-1 test, since there left equals size-1:
     * for 5 items, position 2 gives left 4, which is not below 4.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final int left = (position * 2);
            final int right = (position * 2) + 1;

            // In an even list every row passes this test and right = 2p+1 is at most size-1. For 4
            // items, rows 0 and 1 bind items 0-1 and 2-3.
            if (left < data.size() - 1) {
                // Two-card binding for an even-count list; the odd-count branch below repeats the
                // same steps for every row except the last.
                if (even) {
                    // The photo URL is built from the item's barcode with an _01.jpg suffix, and
                    // Picasso loads it into the left image view.
                    String url = "http://images.example/shop/photos/" + data.get(left).barcode
                            + "_01.jpg";
                    Picasso.with(context).load(url).
                            into(holder.itemphoto);

                    holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).netweight + ")");
                    holder.id2.setText(data.get(left).productname);
                    // The struck-through price comes from suppinfo2. setText with SPANNABLE is
                    // needed so that getText returns a Spannable, which the cast and setSpan rely
                    // on.
                    sup = "HK$" + data.get(left).suppinfo2;
                    holder.oldprice.setText(sup, TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) holder.oldprice.getText();
                    spannable.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // unitprice is shown plain, and is struck through as well only when remark1
                    // contains the text true.
                    sup = "HK$" + data.get(left).unitprice;
                    holder.content.setText(sup);
                    tempup = data.get(left).remark1;
                    if (!tempup.equals("") && !tempup.isEmpty() && tempup != null) {
                        if (tempup.contains("true")) {
                            holder.content.setText(sup, TextView.BufferType.SPANNABLE);
                            Spannable spannable2 = (Spannable) holder.content.getText();
                            spannable2.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // A null, empty or 0 like count shows as 0; any other string is shown as it
                    // is, without parsing.
                    String templike = data.get(left).likeqty;
                    if (templike == null || templike.equals("") || templike.equals("0")) {
                        holder.likeqty.setText("0");
                    } else {
                        holder.likeqty.setText(templike);
                    }

                    // Share counts follow the same rule as like counts.
                    String tempshare = data.get(left).shareqty;
                    if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                        holder.shareqty.setText("0");


                    } else {
                        holder.shareqty.setText(tempshare);

                    }

                    // The listener is set again on every bind, so a recycled holder opens the item
                    // for its current row. It captures the final left index, which points at the
                    // right item only while the list keeps its contents.
                    holder.cardView1.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {

                            // Runs the task for the tapped item's barcode before starting the
                            // details screen; the cast fails unless the adapter was built with an
                            // Activity context.
                            readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(left).barcode, "");

                            if (readqtyTask != null) {

                                readqtyTask.execute();

                            }


                            // List_Details_Activity receives the barcode under itemcode and the
                            // item id under item_id.
                            Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                            intent.putExtra("itemcode", data.get(left).barcode);
                            intent.putExtra("item_id", data.get(left).id);

                            v.getContext().startActivity(intent);


                        }
                    });


                    // The right card repeats the left card's steps with the r-prefixed views, the
                    // index right and oldprice2.
                    String url2 = "http://images.example/shop/photos/" + data.get(right).barcode
                            + "_01.jpg";
                    Picasso.with(context).load(url2).
                            into(holder.ritemphoto);

                    holder.rid.setText(data.get(right).productnamechi + " (" + data.get(right).netweight + ")");
                    holder.rid2.setText(data.get(right).productname);
                    sup = "HK$" + data.get(right).suppinfo2;
                    holder.oldprice2.setText(sup, TextView.BufferType.SPANNABLE);
                    Spannable spannable2 = (Spannable) holder.oldprice2.getText();

                    spannable2.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sup = "HK$" + data.get(right).unitprice;
                    holder.rcontent.setText(sup);
                    tempup = data.get(right).remark1;
                    if (!tempup.equals("") && !tempup.isEmpty() && tempup != null) {
                        if (tempup.contains("true")) {
                            holder.rcontent.setText(sup, TextView.BufferType.SPANNABLE);
                            Spannable spannable3 = (Spannable) holder.rcontent.getText();
                            spannable3.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    String rtemplike = data.get(right).likeqty;
                    if (rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")) {
                        holder.rlikeqty.setText("0");



                    } else {
                        holder.rlikeqty.setText(rtemplike);

                    }

                    String rtempshare = data.get(right).shareqty;

                    if (rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")) {
                        holder.rshareqty.setText("0");


                    } else {
                        holder.rshareqty.setText(rtempshare);

                    }

                    // Tapping the right card runs the task and opens the details screen for the
                    // item at index right.
                    holder.cardView2.setOnClickListener(new View.OnClickListener() {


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



                }
                // For an odd count, rows before counter-1 bind two items the same way as the even
                // branch. The last row is bound only by the ViewHeader block below.
                if (!even) {


                    // This test agrees with the enclosing left < size-1 test for odd lists. For 7
                    // items counter is 4: rows 0 to 2 pass both tests, and row 3 passes neither.
                    if (position < counter - 1) {


                        String url = "http://images.example/shop/photos/" + data.get(left).barcode
                                + "_01.jpg";
                        Picasso.with(context).load(url).
                                into(holder.itemphoto);

                        holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).netweight + ")");
                        holder.id2.setText(data.get(left).productname);
                        sup = "HK$" + data.get(left).suppinfo2;
                        holder.oldprice.setText(sup, TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) holder.oldprice.getText();

                        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        sup = "HK$" + data.get(left).unitprice;
                        holder.content.setText(sup);
                        tempup = data.get(left).remark1;
                        if (!tempup.equals("") && !tempup.isEmpty() && tempup != null) {
                            if (tempup.contains("true")) {
                                holder.content.setText(sup, TextView.BufferType.SPANNABLE);
                                Spannable spannable2 = (Spannable) holder.content.getText();
                                spannable2.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        String templike = data.get(left).likeqty;
                        if (templike == null || templike.equals("") || templike.equals("0")) {
                            holder.likeqty.setText("0");



                        } else {
                            holder.likeqty.setText(templike);

                        }

                        String tempshare = data.get(left).shareqty;
                        if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                            holder.shareqty.setText("0");


                        } else {
                            holder.shareqty.setText(tempshare);

                        }

                        holder.cardView1.setOnClickListener(new View.OnClickListener() {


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


                        String url2 = "http://images.example/shop/photos/" + data.get(right).barcode
                                + "_01.jpg";
                        Picasso.with(context).load(url2).
                                into(holder.ritemphoto);

                        holder.rid.setText(data.get(right).productnamechi + " (" + data.get(right).netweight + ")");
                        holder.rid2.setText(data.get(right).productname);
                        sup = "HK$" + data.get(right).suppinfo2;
                        holder.oldprice2.setText(sup, TextView.BufferType.SPANNABLE);
                        Spannable spannable2 = (Spannable) holder.oldprice2.getText();

                        spannable2.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        sup = "HK$" + data.get(right).unitprice;
                        holder.rcontent.setText(sup);
                        tempup = data.get(right).remark1;
                        if (!tempup.equals("") && !tempup.isEmpty() && tempup != null) {
                            if (tempup.contains("true")) {
                                holder.rcontent.setText(sup, TextView.BufferType.SPANNABLE);
                                Spannable spannable3 = (Spannable) holder.rcontent.getText();
                                spannable3.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        String rtemplike = data.get(right).likeqty;
                        if (rtemplike == null || rtemplike.equals("") || rtemplike.equals("0")) {
                            holder.rlikeqty.setText("0");



                        } else {
                            holder.rlikeqty.setText(rtemplike);

                        }

                        String rtempshare = data.get(right).shareqty;

                        if (rtempshare == null || rtempshare.equals("") || rtempshare.equals("0")) {
                            holder.rshareqty.setText("0");


                        } else {
                            holder.rshareqty.setText(rtempshare);

                        }

                        holder.cardView2.setOnClickListener(new View.OnClickListener() {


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


                    }
                }
            }

        }
        // Binds the lone final row of an odd-count list. Here left is 2p, which for that row is
        // the last index, for example 6 for 7 items at position 3.
        if (holder instanceof ViewHeader) {
            final int left = (position*2);


            String url = "http://images.example/shop/photos/"+data.get(left).barcode
                    + "_01.jpg";
            Picasso.with(context).load(url).
                    into(holder.itemphoto);

            holder.id.setText(data.get(left).productnamechi + " (" + data.get(left).netweight + ")");
            holder.id2.setText(data.get(left).productname);
            sup = "HK$"+data.get(left).suppinfo2;
            holder.oldprice.setText(sup, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) holder.oldprice.getText();

            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sup = "HK$"+data.get(left).unitprice;
            holder.content.setText(sup);
            // The same remark1 rule as in the two-card rows decides whether the current price is
            // struck through.
            tempup= data.get(left).remark1;
            if (!tempup.equals("") && !tempup.isEmpty() && tempup != null) {

                if (tempup.contains("true")){
                    holder.content.setText(sup, TextView.BufferType.SPANNABLE);
                    Spannable spannable2 = (Spannable) holder.content.getText();
                    spannable2.setSpan(STRIKE_THROUGH_SPAN, 0, sup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            String templike= data.get(left).likeqty;
            if (templike == null||templike.equals("")||templike.equals("0")){
                holder.likeqty.setText("0");



            }else {
                holder.likeqty.setText(templike);

            }

            String tempshare= data.get(left).shareqty;

            if (tempshare == null||tempshare.equals("")||tempshare.equals("0")){
                holder.shareqty.setText("0");


            }else {
                holder.shareqty.setText(tempshare);

            }


            // Only cardView1 gets a listener here, because the single-card row binds no right-hand
            // item.
            holder.cardView1.setOnClickListener(new View.OnClickListener() {




                @Override
                public void onClick(View v) {

                    readqtyTask = new readqtyUpdateAsyTask((Activity) context, data.get(left).barcode, "");

                    if (readqtyTask != null) {

                        readqtyTask.execute();

                    }



                    Intent intent = new Intent(v.getContext(), List_Details_Activity.class);
                    intent.putExtra("itemcode", data.get(left).barcode);
                    intent.putExtra("item_id",data.get(left).id);

                    v.getContext().startActivity(intent);




                }});





        }

    }


    /**
     * Reports rows, not items: 7 items give 4 rows and 4 items give 2.
     */
    @Override
    public int getItemCount() {
        return counter;
    }

    /**
     * Holder for the two-card row. The left card's views are unprefixed, plus oldprice, and the
     * right card's views are prefixed r, plus oldprice2. The containers cardView1 and cardView2
     * receive the taps. ViewHeader reuses this constructor, so these lookups also run against the
     * single-card layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView id, id2, content, likeqty, shareqty, oldprice,oldprice2, rid, rid2, rcontent, rlikeqty, rshareqty;
        public final View cardView1, cardView2;
        public final ImageView itemphoto, ritemphoto;



        public ViewHolder(View view) {
            super(view);
            mView = view;
            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);
            content = (TextView) mView.findViewById(R.id.poster);
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            oldprice = (TextView) itemView.findViewById(R.id.old_price);
            oldprice2 = (TextView) itemView.findViewById(R.id.old_price2);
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
