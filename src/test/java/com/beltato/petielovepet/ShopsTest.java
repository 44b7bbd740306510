package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.ShopbyTypeDetails.ShopbySearch_Fragment;
import com.beltato.petielovepet.ShopbyTypeDetails.ShopbyTypeActivity;
import com.beltato.petielovepet.ShopbyTypeDetails.Shop_Details_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shops page of the main screen: shop types, the shops of a type, search and a shop's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    private final Item_Data item_data = Item_Data.getInstance();

    @Before
    public void setUp() {
        AppRun.startServer();
        item_data.Shops_DB.clear();
        item_data.slted_shop_details = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("beltato", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void shopTypeOpensItsShopsFromTheServer() throws Exception {
        MainActivity main = shopsPage();
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.layoutDots);
        ViewPager banner = (ViewPager) ((View) dots.getParent().getParent()).findViewById(R.id.container);
        AppRun.idleUntil(() -> ((ImageView) banner.findViewById(R.id.test_img)).getDrawable() != null);
        AppRun.show(main, "shops");
        assertEquals(10, banner.getAdapter().getCount());
        assertEquals(10, dots.getChildCount());

        described(main, "寵物美容店").performClick();
        ShopbyTypeActivity shops = AppRun.follow(main, ShopbyTypeActivity.class);
        RecyclerView list = shownList(shops, 2);
        AppRun.idleUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.image_01)).getDrawable() != null);
        AppRun.show(shops, "shops_of_type");

        assertEquals("寵物美容店", ((TextView) shops.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("開心爪寵物美容 Happy Paws Grooming", "毛毛水療 Fluffy Spa"), names(list));
        assertEquals(6, item_data.Shops_DB.size());
    }

    @Test
    public void searchFindsShopsByNameAddressOrOffer() {
        ShopbyTypeActivity found = search("Road");
        assertEquals("尋找結果", ((TextView) found.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = shownList(found, 4);
        assertEquals(Arrays.asList("開心爪寵物美容 Happy Paws Grooming", "仁心動物診所 VetCare Clinic", "寵物百貨 PetMart",
                "爪爪酒店 Paw Hotel"), names(list));
        assertEquals(Arrays.asList("乖乖訓練學校 Good Boy Training"), names(shownList(search("Good Boy"), 1)));
        assertEquals(Arrays.asList("爪爪酒店 Paw Hotel"), names(shownList(search("長住"), 1)));

        list.getChildAt(1).performClick();
        assertEquals("仁心動物診所 VetCare Clinic", text(AppRun.follow(found, Shop_Details_Activity.class), R.id.shop_name));
    }

    @Test
    public void refreshingSearchResultsKeepsThem() {
        ShopbyTypeActivity found = search("Road");
        RecyclerView list = shownList(found, 4);

        ((ShopbySearch_Fragment) found.getSupportFragmentManager().getFragments().get(0)).onRefresh();

        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAShopShowsItsDetails() throws Exception {
        RecyclerView list = shownList(typePage("獸醫"), 1);
        ShopbyTypeActivity shops = (ShopbyTypeActivity) list.getContext();
        list.getChildAt(0).performClick();

        Shop_Details_Activity details = AppRun.follow(shops, Shop_Details_Activity.class);
        ImageView photo = (ImageView) details.findViewById(R.id.shop_photo);
        AppRun.idleUntil(() -> photo.getDrawable() != null);
        AppRun.show(details, "shop_details");

        assertEquals("仁心動物診所 VetCare Clinic", text(details, R.id.shop_name));
        assertEquals("荃灣青山公路 Castle Peak Road", text(details, R.id.shop_address));
        assertEquals("21110003", text(details, R.id.shop_tel));
        assertEquals("24小時急症", text(details, R.id.shop_des));
    }

    @Test
    public void detailsWithoutASelectedShopShowNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shop_Details_Activity.class)
                .putExtra("itemcode", "4890000000011").putExtra("item_id", "1");

        Shop_Details_Activity details = Robolectric.buildActivity(Shop_Details_Activity.class, intent).setup().visible().get();

        assertEquals("", text(details, R.id.shop_name));
        assertEquals(null, ((ImageView) details.findViewById(R.id.shop_photo)).getDrawable());
    }

    /** Opens the main screen and its shops page, whose shop types show once the page is up. */
    private static MainActivity shopsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.SHOPS).select();
        AppRun.idleUntil(() -> described(main, "寵物攝影") != null);
        return main;
    }

    /** Taps the shop type shown with that name on the shops page. */
    private static ShopbyTypeActivity typePage(String type) {
        MainActivity main = shopsPage();
        described(main, type).performClick();
        return AppRun.follow(main, ShopbyTypeActivity.class);
    }

    /** Searches the shops from a shop type page through its search action, and opens the result. */
    private static ShopbyTypeActivity search(String text) {
        ShopbyTypeActivity shops = typePage("寵物店");
        shownList(shops, 1);
        shadowOf(shops).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.nickname)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> shadowOf(shops).peekNextStartedActivity() != null);
        return AppRun.follow(shops, ShopbyTypeActivity.class);
    }

    private static RecyclerView shownList(ShopbyTypeActivity shops, int rows) {
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.list);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText().toString());
        }
        return names;
    }

    private static View described(MainActivity main, String description) {
        ArrayList<View> views = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.isEmpty() ? null : views.get(0);
    }

    private static String text(Shop_Details_Activity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
