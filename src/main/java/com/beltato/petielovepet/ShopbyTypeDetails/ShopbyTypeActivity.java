/*
 * Hosts a one-page ViewPager whose only fragment depends on the "shop_type" preference. A value of
 * 99 shows ShopbySearch_Fragment; any other value shows ShopbyType_Fragment, and the toolbar title
 * comes from type_shop at index shop_type-1. The settings menu item opens a search dialog. OK
 * stores 99 and the entered text under "shopSearch", finishes this activity and starts a new copy,
 * whose pager then builds the search fragment. The preference is the only channel between the
 * dialog and the page shown.
 */
package com.beltato.petielovepet.ShopbyTypeDetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.beltato.petielovepet.R;

public class ShopbyTypeActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private TextView titleView;
    private SharedPreferences usersharedPrefs;
    private SharedPreferences.Editor ceditor;

    /**
     * The stored preference is 1-based against this array: a stored 1 selects index 0, the first
     * title.
     */
    private String[] type_shop = {"寵物攝影","上門美容師","寵物美容店","寵物善終","寵物Cafe","寵物店","寵物美容學院","獸醫","寵物酒店",
            "寵物公園","寵物訓練","寵物保姆","領養","寵物旅遊","動物醫生","其他"};
    private String titleString = "";
    private int shop_type = 0;
    private AlertDialog.Builder dialog_builder;
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopby_type);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that returns the page fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        usersharedPrefs = getSharedPreferences("beltato", MODE_PRIVATE);
        ceditor = usersharedPrefs.edit();

        // Example: stored 3 becomes index 2, the third title. A stored 0 or a missing key gives
        // -1, and 99 gives 98; both fail the range check and leave the title unchanged until
        // getItem sets it.
        shop_type = usersharedPrefs.getInt("shop_type", 0)-1;
        if (shop_type>=0 && shop_type < type_shop.length) {
            titleString = type_shop[shop_type];
            titleView.setText(titleString);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The button is hidden, and its listener only shows a snackbar.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shopby_type, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item serves as the search entry point.
        if (id == R.id.action_settings) {
            search();
            return true;
        }
        // The up arrow closes the screen, then execution still falls through to the superclass
        // handler.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void search() {
        dialog_builder = new AlertDialog.Builder(this);
        dialog_builder.setTitle("尋找商店資料 : ");
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.dialog_search, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        dialog_builder.setView(viewInflated);

        dialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input is accepted; the search fragment then matches every shop, since
                // contains("") is true.
                searchText = messageView.getText().toString();

                final Intent intent2 = new Intent(ShopbyTypeActivity.this, ShopbyTypeActivity.class);
                SharedPreferences.Editor ceditor = usersharedPrefs.edit();
                // 99 marks a search request instead of a shop type
                ceditor.putInt("shop_type", 99);
                ceditor.putString("shopSearch", searchText);
                // commit is synchronous, so the new activity reads 99 and the search text as soon
                // as it starts.
                ceditor.commit();
                // Finishing before starting replaces this screen instead of stacking a second one;
                // the new instance rebuilds its pager from the saved preferences.
                finish();
                startActivity(intent2);
            }
        });
        dialog_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        dialog_builder.show();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            // Re-read from preferences each time the pager asks for the page, overwriting the
            // shared field set in onCreate.
            shop_type = usersharedPrefs.getInt("shop_type", 0)-1;

            // Adding 1 back recovers the stored raw value, so only a stored 99 selects the search
            // page.
            if (shop_type + 1 == 99) {
                titleView.setText("尋找結果");
                Bundle bundle = new Bundle();
                // The key matches ShopbySearch_Fragment's ARG_COLUMN_COUNT literal; a count of 1
                // gives a linear list.
                bundle.putInt("column-count", 1);
                // set Fragmentclass Arguments
                fragment = new ShopbySearch_Fragment();
                fragment.setArguments(bundle);

            } else {
                if (shop_type>=0 && shop_type < type_shop.length) {
                    titleString = type_shop[shop_type];
                    titleView.setText(titleString);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("column-count", 1);
                // set Fragmentclass Arguments
                fragment = new ShopbyType_Fragment();
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A single page means getItem is only asked for position 0.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_shopby_type, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // The label is the section_format string resource filled with the number that
            // newInstance put into the arguments.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
