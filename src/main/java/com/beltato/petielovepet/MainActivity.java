package com.beltato.petielovepet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.beltato.petielovepet.Bookmark_Like_Search.Bookmark_RecyclerViewAdapter;
import com.beltato.petielovepet.Bookmark_Like_Search.Like_RecyclerViewAdapter;
import com.beltato.petielovepet.Bookmark_Like_Search.Search_Fragment;
import com.beltato.petielovepet.Categories.Category_Items_RecyclerViewAdapter;
import com.beltato.petielovepet.Categories.Categories_RecyclerViewAdapter;
import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Home_Group.Home_Items_Fragment;
import com.beltato.petielovepet.Home_Group.Instant_Items_Fragment;
import com.beltato.petielovepet.Home_Group.New_items_RecyclerViewAdapter;
import com.beltato.petielovepet.Login_Reg_email.Email_Activity;
import com.beltato.petielovepet.Login_Reg_email.LoginFragment;
import com.beltato.petielovepet.ShopbyTypeDetails.Shops_Items_RecyclerViewAdapter;

/**
 * The main screen: one page for each list that no other screen hosts, under tabs.
 */
public class MainActivity extends AppCompatActivity {

    static final int HOME = 0, INSTANT = 1, CATEGORIES = 2, PRODUCTS = 3, NEW_ITEMS = 4, SEARCH = 5,
            BOOKMARKS = 6, LIKES = 7, SHOPS = 8, ACCOUNT = 9;
    private static final String[] TITLES = {"主頁", "即時", "分類", "產品", "新貨", "搜尋", "收藏", "喜愛", "商店",
            "帳戶"};

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_name);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }
        if (item.getItemId() == R.id.action_contact) {
            startActivity(new Intent(this, Email_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a keyword, stores it where Search_Fragment reads it and shows a new search page.
     */
    public void search() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("尋找產品資料 : ");
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
        final AutoCompleteTextView messageView = (AutoCompleteTextView) viewInflated.findViewById(R.id.nickname);
        builder.setView(viewInflated);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor ceditor = getSharedPreferences("rdiscount", MODE_PRIVATE).edit();
                ceditor.putString("searchkeyword", messageView.getText().toString());
                ceditor.commit();
                mSectionsPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(SEARCH);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case HOME:
                    return new Home_Items_Fragment();
                case INSTANT:
                    return new Instant_Items_Fragment();
                case SEARCH:
                    return new Search_Fragment();
                case ACCOUNT:
                    return new LoginFragment();
                default:
                    return ListPage.newInstance(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // A search page is built anew, so that it lists what the latest keyword finds
            return object instanceof Search_Fragment ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    /**
     * A page that puts one of the app's list adapters on the list of fragment_homeitems_list.
     */
    public static class ListPage extends Fragment {

        private static final String ARG_PAGE = "page";

        static ListPage newInstance(int page) {
            ListPage fragment = new ListPage();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_homeitems_list, container, false);
            ((SwipeRefreshLayout) view.findViewById(R.id.refresh)).setEnabled(false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter(getArguments().getInt(ARG_PAGE), recyclerView));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A product's screen adds to the bookmarks and likes: their pages list them anew
            int page = getArguments().getInt(ARG_PAGE);
            if (page == BOOKMARKS || page == LIKES) {
                RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
                recyclerView.setAdapter(adapter(page, recyclerView));
            }
        }

        private RecyclerView.Adapter adapter(int page, RecyclerView recyclerView) {
            Item_Data item_data = Item_Data.getInstance();
            switch (page) {
                case CATEGORIES:
                    return new Categories_RecyclerViewAdapter(getActivity());
                case PRODUCTS:
                    return new Category_Items_RecyclerViewAdapter(getActivity(), item_data.itemdatabase);
                case NEW_ITEMS:
                    return new New_items_RecyclerViewAdapter(getActivity(), item_data.itemdatabase);
                case BOOKMARKS:
                    return new Bookmark_RecyclerViewAdapter(getActivity(), recyclerView, item_data.itembookmark);
                case LIKES:
                    return new Like_RecyclerViewAdapter(getActivity(), recyclerView, item_data.itemlike);
                case SHOPS:
                default:
                    return new Shops_Items_RecyclerViewAdapter(getActivity(), item_data.itemdatabase);
            }
        }
    }
}
