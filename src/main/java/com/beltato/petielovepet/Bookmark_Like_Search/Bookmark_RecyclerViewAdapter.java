/*
 * Shows a bookmark list in a RecyclerView as rows of two items, with a single-item row at the end
 * when the count is odd. The constructor works out the row count and parity from the list size.
 * getItemViewType and onCreateViewHolder use these to pick the two-item or single-item layout, and
 * onBindViewHolder maps row p to list indices 2p and 2p+1. Tapping a card starts a
 * readqtyUpdateAsyTask and opens List_Details_Activity, and a long press reveals that card's
 * delete button. A delete removes the item from the shared list and calls bookmarkupdate, which
 * saves the remaining barcodes to SharedPreferences, stores the list on the Item_Data singleton
 * and installs a fresh adapter so the row count is worked out again.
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

public class Bookmark_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Returned by getItemViewType for rows that show two items side by side; onCreateViewHolder
     * inflates fragment_likebookmark_row for it.
     */
    private static final int TYPE_LINE = 1;
    /**
     * Returned only for the single-item last row of an odd-sized list; onCreateViewHolder inflates
     * fragment_likebookmark_row1 and a ViewHeader for it.
     */
    private static final int TYPE_HEADER = 0;


    private Context context;
    private ArrayList<Item_Details> data = new ArrayList<Item_Details>();
    private Item_Data item_data;
    private Discount_Details discount_details;
    private RecyclerView recyclerView;
    /**
     * Number of rows reported by getItemCount. It is set only in the constructor and never changes
     * as data shrinks, which is why bookmarkupdate builds a new adapter instead of relying on
     * notifyDataSetChanged.
     */
    int counter = 0;
    /**
     * True when the list size is even, including an empty list; when false, the last row is a
     * single-item ViewHeader.
     */
    Boolean even = true;
    /**
     * Holds the task started by the most recent card tap; each tap replaces it with a new one.
     */
    private readqtyUpdateAsyTask readqtyTask = null;


    /**
     * The context must be an Activity, because every card click handler casts it to Activity
     * before starting the read-count task.
     */
    public Bookmark_RecyclerViewAdapter(Context c, RecyclerView recyclerView, ArrayList<Item_Details> items) {
        context = c;
        // Keeps the caller's list by reference, so removals made through the delete buttons change
        // the caller's list as well.
        data = items;


        // Each row shows two items; an odd item count adds a single-item last row
        int temp = (data.size() / 2);
        // Worked case: 5 items give temp 2 and 5/2.0 = 2.5 > 2, so even is false and counter is 3.
        // Rows 0 and 1 then hold items 0–3, and row 2 holds item 4 alone.
        float temp1 = (float) data.size();
        if ((temp1 / 2.0) > temp) {
            even = false;
            counter = temp + 1;
        }
        // Worked case: 4 items give 4/2.0 == 2, so counter is 2 and both rows hold two items; an
        // empty list gives counter 0 and no rows.
        if ((temp1 / 2.0) == temp) {
            even = true;
            counter = temp;

        }
        item_data = Item_Data.getInstance();

        // Kept so bookmarkupdate can attach a replacement adapter to the same view.
        this.recyclerView = recyclerView;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder class chosen here is what onBindViewHolder's instanceof checks branch on, so
        // the view type and holder class must stay paired.
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_likebookmark_row1, parent, false);

            holder = new Bookmark_RecyclerViewAdapter.ViewHeader(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_likebookmark_row, parent, false);

            holder = new Bookmark_RecyclerViewAdapter.ViewHolder(view);

        }

        return holder;


    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Both delete buttons are hidden on every bind because holders are recycled, and a long
        // press on an earlier row may have left one visible.
        if (holder instanceof ViewHolder) {

            ((ViewHolder) holder).delete.setVisibility(View.GONE);
            ((ViewHolder) holder).deleter.setVisibility(View.GONE);


            // Row p shows list indices 2p and 2p+1; row 1, for example, shows items 2 and 3.
            final int left = position * 2;
            final int right = (position * 2) + 1;
                // This check guarantees that right is a valid index, since left < size-1 means
                // left+1 <= size-1. With 5 items, row 1 passes (2 < 4), while row 2 (left 4) would
                // fail, but that row is bound as a ViewHeader instead.
                if( left  < data.size()-1 ) {

                    // Even-sized lists bind both halves of every row.
                    if (even) {

                        String path = "http://images.example/photos/" + data.get(left).barcode + "_01.jpg";

                        // The photo URL is built from the item's barcode, and Picasso loads it
                        // into the left image.
                        Picasso.with(context).load(path).into(((ViewHolder) holder).itemphoto);

                        ((ViewHolder) holder).id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
                        ((ViewHolder) holder).id2.setText(data.get(left).productname);


                        ((ViewHolder) holder).content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);
                        // A like count that is null, empty or "0" is shown as "0"; any other
                        // string is shown exactly as stored, without parsing.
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
                                // Casts the context to Activity, so an adapter built with a
                                // non-Activity context throws ClassCastException on the first tap.
                                // The task gets the tapped item's barcode and an empty string.
                                readqtyTask = new readqtyUpdateAsyTask((Activity) context,
                                       data.get(left).barcode, "");
                                if (readqtyTask != null) {
                                    readqtyTask.execute();
                                }

                                // The details screen receives the barcode under "itemcode" and the
                                // item id under "item_id".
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

                                // Returning true consumes the long press, so the card's click
                                // handler does not also fire. The press only reveals the delete
                                // button, and deleting takes a separate tap.
                                return true;
                            }
                        });

                        ((ViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes by the index captured when the row was bound; later
                                // items shift down by one, and bookmarkupdate then rebuilds every
                                // row from the shortened list.
                                data.remove(left);
                                bookmarkupdate();
                            }
                        });

                        // The right card repeats the left card's binding steps for index 2p+1,
                        // using the r-prefixed views.
                        String path2 = "http://images.example/photos/" + data.get(right).barcode + "_01.jpg";

                        Picasso.with(context).load(path2).into(((ViewHolder) holder).ritemphoto);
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
                                readqtyTask = new readqtyUpdateAsyTask((Activity) context,
                                       data.get(right).barcode, "");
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
                                bookmarkupdate();
                            }
                        });
                    }

                    // Odd-sized lists bind both halves only for rows before the last one, because
                    // the last row is a ViewHeader and is bound further down.
                    if (!even && position < counter - 1) {

                        String path = "http://images.example/photos/" + data.get(left).barcode + "_01.jpg";

                        Picasso.with(context).load(path).into(((ViewHolder) holder).itemphoto);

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
                                readqtyTask = new readqtyUpdateAsyTask((Activity) context,
                                       data.get(left).barcode, "");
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

                                // Same removal path as the even case: index left is dropped and
                                // the adapter is rebuilt.
                                data.remove(left);

                                bookmarkupdate();
                            }
                        });


                        String path2 = "http://images.example/photos/" + data.get(right).barcode + "_01.jpg";

                        Picasso.with(context).load(path2).into(((ViewHolder) holder).ritemphoto);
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
                                readqtyTask = new readqtyUpdateAsyTask((Activity) context,
                                       data.get(right).barcode, "");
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
                                // Removes the right-hand item, index 2p+1, before the rebuild.
                                data.remove(right);
                                bookmarkupdate();

                            }
                        });

                    }
                }

        }
        // The single-item row shows only index 2p; with 5 items it is row 2, so it binds item 4.
        if (holder instanceof ViewHeader) {

            ((ViewHeader) holder).delete.setVisibility(View.GONE);
            final int left = position * 2;


            String path = "http://images.example/photos/" + data.get(left).barcode + "_01.jpg";

            Picasso.with(context).load(path).into(((ViewHeader) holder).itemphoto);
            ((ViewHeader) holder).id.setText(data.get(left).productnamechi + " (" + data.get(left).countryorig + ")");
            ((ViewHeader) holder).id2.setText(data.get(left).productname);


            ((ViewHeader) holder).content.setText("HK$" + data.get(left).unitprice + "  - " + data.get(left).proddis1);
            String templike = data.get(left).likeqty;
            if (templike == null || templike.equals("") || templike.equals("0")) {
                ((ViewHeader) holder).likeqty.setText("0");
            } else {
                ((ViewHeader) holder).likeqty.setText(templike);
            }
            String tempshare = data.get(left).shareqty;
            if (tempshare == null || tempshare.equals("") || tempshare.equals("0")) {
                ((ViewHeader) holder).shareqty.setText("0");
            } else {
                ((ViewHeader) holder).shareqty.setText(tempshare);
            }

            ((ViewHeader) holder).cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readqtyTask = new readqtyUpdateAsyTask((Activity) context,
                           data.get(left).barcode, "");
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
                    // Removes only when the list is not empty; bookmarkupdate runs either way and
                    // saves a quantity of "0" once the list is empty.
                    if(data.size()>0){
                    data.remove(left);}
                    bookmarkupdate();
                }
            });


        }


    }


    @Override
    public int getItemCount() {
        // Counts rows, not items: 5 items give 3 rows, and 4 give 2.
        return counter;
    }


    @Override
    public int getItemViewType(int position) {
        // Even-sized lists use only the two-item layout, so no ViewHeader is ever created for
        // them.
        if (!even) {
            return (!(isPositionHeader(position))) ? TYPE_LINE : TYPE_HEADER; // the last row holds the single odd item
        }
        return TYPE_LINE;

    }

    /**
     * Only the last row index, counter-1, matches; getItemViewType consults this only when the
     * size is odd.
     */
    private boolean isPositionHeader(int position) {
        return position == counter - 1;

    }


    /**
     * Saves the current list to the "hart" preferences file, publishes it on Item_Data and
     * replaces the adapter, so that counter and even match the new size.
     */
    public void bookmarkupdate() {
        SharedPreferences csharedPrefs = context.getSharedPreferences("hart", Context.MODE_PRIVATE);
        SharedPreferences.Editor ceditor = csharedPrefs.edit();

        if (data.size() > 0) {

            // For 3 items this writes bookmark_qty "3" and the keys bookmark_barcode_0 to
            // bookmark_barcode_2, rewriting the quantity and committing on every pass. Barcode
            // keys at indexes at or above the new size are not removed here, so bookmark_qty is
            // what marks how many keys are current.
            for (int i = 0; i < data.size(); i++) {

                ceditor.putString("bookmark_qty", Integer.toString(data.size()));
                ceditor.putString("bookmark_barcode_" + Integer.toString(i), data.get(i).barcode);
                ceditor.commit();


            }
        } else {
            // An empty list stores only a quantity of "0"; no barcode keys are written or removed.
            ceditor.putString("bookmark_qty", "0").commit();
        }

        item_data = Item_Data.getInstance();
        // Stores the same list object, not a copy, so later removals through any adapter built on
        // it are also seen through Item_Data.
        item_data.itembookmark = data;


        // A new adapter is needed because counter and even are computed only in the constructor.
        // Notifying this adapter alone would keep the old row count and could bind indices past
        // the end of the shortened list.
        recyclerView.setAdapter(new Bookmark_RecyclerViewAdapter(context, recyclerView, data));
        recyclerView.invalidate();
        notifyDataSetChanged();

    }

    /**
     * Holder for the single-item last row. It has only the left-card views and one delete button,
     * which is why onBindViewHolder reads only index 2p for it.
     */
    private class ViewHeader extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView id;
        public final TextView id2;
        public final TextView content;
        public final TextView likeqty;
        public final TextView shareqty;
        public final ImageView itemphoto;
        public final Button delete;
        public final View cardView1;

        public ViewHeader(View view) {

            super(view);

            mView = view;

            id = (TextView) mView.findViewById(R.id.id);
            id2 = (TextView) mView.findViewById(R.id.id2);
            content = (TextView) mView.findViewById(R.id.poster);
            // The counts are looked up through itemView, which super(view) set to the same view as
            // mView.
            likeqty = (TextView) itemView.findViewById(R.id.likeqty);
            shareqty = (TextView) itemView.findViewById(R.id.shareqty);
            itemphoto = (ImageView) mView.findViewById(R.id.img_01);

            delete = (Button) mView.findViewById(R.id.btn_delete);
            cardView1 = mView.findViewById(R.id.new_row_01);
        }

    }

    /**
     * Holder for a two-item row. Fields without a prefix belong to the left card (img_01,
     * new_row_01), those prefixed with r belong to the right card (img_02, new_row_02), and each
     * card has its own delete button.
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
         * Adds nothing beyond the base RecyclerView.ViewHolder description.
         */
        @Override
        public String toString() {
            return super.toString();
        }

    }


}
