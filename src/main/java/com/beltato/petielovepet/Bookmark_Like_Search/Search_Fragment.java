/*
 * Shows the catalogue items that match a saved search keyword, as a list or a grid. When the
 * fragment is created, getData fills the data list from the shared Item_Data singleton. It keeps
 * each entry where any of nine text fields contains the keyword stored under "searchkeyword" in
 * the "rdiscount" preferences. onCreateView then hands that same list to a
 * Search_RecyclerViewAdapter. Because getData runs in onCreate, the list is complete before the
 * adapter is built and sizes its rows.
 */
package com.beltato.petielovepet.Bookmark_Like_Search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.petielovepet.Activity_Launch;
import com.beltato.petielovepet.Data.Discount_Details;
import com.beltato.petielovepet.Data.DummyContent;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Data.Item_Details;
import com.beltato.petielovepet.R;

import java.util.ArrayList;

public class Search_Fragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1, so a fragment created without arguments uses a single-column linear layout.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    Discount_Details discount_details;
    /**
     * Filled by getData and passed by reference to the adapter, which keeps the same list object.
     */
    ArrayList<Item_Details> data = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Search_Fragment() {
    }

    @SuppressWarnings("unused")
    public static Search_Fragment newInstance(int columnCount) {
        Search_Fragment fragment = new Search_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData calls getContext(), which is available here because onCreate runs after the
        // fragment is attached.
        getData();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rdiscount_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A value of 1 or less, including 0 or a negative value from the arguments, gives a
            // vertical list; 2 or more gives a grid with that many spans.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new Search_RecyclerViewAdapter(context, data));
        }
        return view;
    }

    /**
     * Rebuilds data from the singleton's itemdatabase; clearing it first means a repeated call
     * does not add the same matches twice.
     */
    public void getData(){

        Item_Data item_data = Item_Data.getInstance();

        if(data.size() > 0){
            data.clear();
        }

        // If the shared database is empty, the launch activity is started, but this method carries
        // on; with no items the loop adds nothing, so data stays empty.
        if(item_data.itemdatabase.size() <= 0){
            Intent intent = new Intent(getContext(), Activity_Launch.class);
            getContext().startActivity(intent);
        }

        SharedPreferences csharedPrefs = getContext().getSharedPreferences("rdiscount", Context.MODE_PRIVATE);

        String search = csharedPrefs.getString("searchkeyword", "");

        // An empty keyword skips the loop, so nothing is listed until a keyword has been saved.
        if (!(search.equals("") || search == null)){

            for(int j = 0; j < item_data.itemdatabase.size(); j++){

                String productnamechi = item_data.itemdatabase.get(j).productnamechi;
                String productname = item_data.itemdatabase.get(j).productname;
                String proddis1 = item_data.itemdatabase.get(j).proddis1;
                String proddis2 = item_data.itemdatabase.get(j).proddis2;
                String proddis3 = item_data.itemdatabase.get(j).proddis3;
                String itemdis1 = item_data.itemdatabase.get(j).itemdis1;
                String itemdis2 = item_data.itemdatabase.get(j).itemdis2;
                String itemdis3 = item_data.itemdatabase.get(j).itemdis3;
                String countryorig =  item_data.itemdatabase.get(j).countryorig;

                // Matching is a case-sensitive substring test, and the first field that matches
                // ends the test; for the keyword "dog", an item whose proddis2 is "hotdog treat"
                // matches.
                if(productnamechi.contains(search) || productname.contains(search) || proddis1.contains(search) || proddis2.contains(search) || proddis3.contains(search)
                        || itemdis1.contains(search) || itemdis2.contains(search) || itemdis3.contains(search) || countryorig.contains(search)){

                    // The stored element itself is added, so the adapter shows the same
                    // Item_Details objects the singleton holds.
                    Item_Details temp_details = item_data.itemdatabase.get(j);

                    data.add(temp_details);

                }
            }
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its host.
        mListener = null;
    }

    /**
     * Callback type for list taps, taking a DummyContent.DummyItem.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
