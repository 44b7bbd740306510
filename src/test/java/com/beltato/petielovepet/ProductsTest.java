package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.petielovepet.Data.Item_Data;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/**
 * Products on the main screen: the product list, new items, product search, bookmarks and likes,
 * run against the replacement server's five items.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private final Item_Data item_data = Item_Data.getInstance();
    private List<Map<String, String>> items;

    @Before
    public void setUp() {
        AppRun.startServer();
        items = StubServer.rows("items");
        item_data.itembookmark.clear();
        item_data.itemlike.clear();
        for (String name : new String[]{"beltato", "hart", "rdiscount"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void tappingAProductRaisesItsReadCountAndOpensTheDetailsScreen() throws Exception {
        RecyclerView products = AppRun.page(AppRun.startMain(), MainActivity.PRODUCTS);
        MainActivity main = (MainActivity) products.getContext();
        AppRun.idleUntil(() -> ((ImageView) products.getChildAt(1).findViewById(R.id.img_02)).getDrawable() != null);
        AppRun.show(main, "products");
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("三文魚狗糧 (3kg)", AppRun.text(products, 0, R.id.id21));
        assertEquals("兔仔提摩西草 (1kg)", AppRun.text(products, 2, R.id.id));

        AppRun.tap(products, 1, R.id.new_row_02);
        AppRun.idleUntil(() -> "2".equals(items.get(3).get("shareqty")));
        assertEquals("豆腐砂", text(AppRun.follow(main, List_Details_Activity.class), R.id.id));
    }

    @Test
    public void aProductWithNoCountsGetsItsFirstReadAndLike() {
        items.get(3).put("shareqty", "");
        items.get(3).put("likeqty", "");
        RecyclerView products = AppRun.page(AppRun.startMain(), MainActivity.PRODUCTS);
        AppRun.tap(products, 1, R.id.new_row_02);
        AppRun.idleUntil(() -> "1".equals(items.get(3).get("shareqty")));
        AppRun.follow((Activity) products.getContext(), List_Details_Activity.class).findViewById(R.id.btn_like).performClick();
        AppRun.idleUntil(() -> "1".equals(items.get(3).get("likeqty")));
    }

    @Test
    public void anEvenCountOfProductsShowsEveryLikeCount() {
        items.remove(4);
        RecyclerView products = AppRun.page(AppRun.startMain(), MainActivity.PRODUCTS);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("3", AppRun.text(products, 0, R.id.likeqty));
    }

    @Test
    public void newItemsShowThePromotionAndEveryProduct() throws Exception {
        RecyclerView newItems = AppRun.page(AppRun.startMain(), MainActivity.NEW_ITEMS);
        MainActivity main = (MainActivity) newItems.getContext();
        AppRun.show(main, "new_items");
        assertEquals(6, newItems.getAdapter().getItemCount());
        assertEquals("兔仔提摩西草", AppRun.text(newItems, 5, R.id.id));

        AppRun.tap(newItems, 1, 0);
        assertEquals("雞肉狗糧", text(AppRun.follow(main, List_Details_Activity.class), R.id.id));
    }

    @Test
    public void searchListsTheMatchingProductsAndANewSearchReplacesThem() throws Exception {
        MainActivity main = AppRun.startMain();
        RecyclerView found = search(main, "Dog");
        AppRun.settle();
        AppRun.show(main, "search");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("雞肉狗糧 (澳洲 Australia)", AppRun.text(found, 0, R.id.id));
        assertEquals("三文魚狗糧 (加拿大 Canada)", AppRun.text(found, 0, R.id.id21));

        found = search(main, "Hay");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("兔仔提摩西草 (美國 USA)", AppRun.text(found, 0, R.id.id));
    }

    @Test
    public void aProductsScreenAddsItToTheBookmarksAndLikesOnceAndTheyLastAcrossStarts() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(search(main, "Tofu"), 0, R.id.new_row_01);
        List_Details_Activity details = AppRun.follow(main, List_Details_Activity.class);
        AppRun.idleUntil(() -> ((ImageView) details.findViewById(R.id.img_01)).getDrawable() != null);
        AppRun.show(details, "product");
        assertEquals("豆腐砂", text(details, R.id.id));
        assertEquals("日本 Japan  6L", text(details, R.id.origin));
        assertEquals("HK$65", text(details, R.id.poster));
        for (int button : new int[]{R.id.btn_bookmark, R.id.btn_like, R.id.btn_bookmark, R.id.btn_like}) {
            details.findViewById(button).performClick();
        }
        AppRun.idleUntil(() -> "1".equals(items.get(3).get("likeqty")));
        AppRun.settle();
        assertEquals("1", items.get(3).get("likeqty"));

        // Back on the main screen: the bookmarks page, kept beside the search page, lists it anew
        details.finish();
        AppRun.returnTo(main);
        assertBookmarkedAndLiked(main);

        // A new start restores both lists from the stored barcodes
        item_data.itembookmark = new ArrayList<>();
        item_data.itemlike = new ArrayList<>();
        assertBookmarkedAndLiked(AppRun.startMain());
    }

    private static void assertBookmarkedAndLiked(MainActivity main) {
        assertEquals("豆腐砂 (日本 Japan)", AppRun.text(AppRun.page(main, MainActivity.BOOKMARKS), 0, R.id.id));
        assertEquals("豆腐砂 (日本 Japan)", AppRun.text(AppRun.page(main, MainActivity.LIKES), 0, R.id.id));
    }

    @Test
    public void deletingABookmarkKeepsTheOthers() throws Exception {
        store("bookmark", 4);
        MainActivity main = AppRun.startMain();
        RecyclerView bookmarks = AppRun.page(main, MainActivity.BOOKMARKS);

        delete(bookmarks, 0, R.id.new_row_02, R.id.btn_deleter);

        assertEquals(3, item_data.itembookmark.size());
        assertEquals("豆腐砂 (日本 Japan)", AppRun.text(bookmarks, 1, R.id.id));
        assertStored("bookmark", "3", "4890000000035");
        AppRun.show(main, "bookmarks");
    }

    @Test
    public void deletingALikeKeepsTheOthers() {
        store("like", 3);
        MainActivity main = AppRun.startMain();
        RecyclerView likes = AppRun.page(main, MainActivity.LIKES);

        delete(likes, 1, R.id.new_row_01, R.id.btn_delete);

        assertEquals(2, item_data.itemlike.size());
        assertEquals("三文魚狗糧 (加拿大 Canada)", AppRun.text(likes, 0, R.id.id21));
        assertStored("like", "2", "4890000000028");
    }

    /** Searches the products through the main screen's search action and returns the search page. */
    private static RecyclerView search(MainActivity main, String keyword) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        AppRun.answerDialog(keyword, DialogInterface.BUTTON_POSITIVE);
        return AppRun.page(main, MainActivity.SEARCH);
    }

    /** Stores the first products as a list page does, for the launch to restore. */
    private void store(String list, int count) {
        SharedPreferences.Editor hart = RuntimeEnvironment.getApplication().getSharedPreferences("hart", Context.MODE_PRIVATE).edit();
        hart.putString(list + "_qty", Integer.toString(count));
        for (int i = 0; i < count; i++) {
            hart.putString(list + "_barcode_" + i, items.get(i).get("barcode"));
        }
        hart.commit();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Long-presses a card of a row, which shows its delete button, and taps that button. */
    private static void delete(RecyclerView list, int row, int card, int button) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(card).performLongClick();
        assertEquals(View.VISIBLE, item.findViewById(button).getVisibility());
        item.findViewById(button).performClick();
    }

    /** Checks the count and the second barcode that a delete stored in the "hart" preferences. */
    private static void assertStored(String list, String qty, String secondBarcode) {
        SharedPreferences hart = RuntimeEnvironment.getApplication().getSharedPreferences("hart", Context.MODE_PRIVATE);
        assertEquals(qty, hart.getString(list + "_qty", ""));
        assertEquals(secondBarcode, hart.getString(list + "_barcode_1", ""));
    }
}
