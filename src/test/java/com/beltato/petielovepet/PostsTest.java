/*
 * Drives the post screens from the main screen against StubServer. Tests check the views, the rows
 * of post_cate_details, post_instant_details and message_01, and the like and follow lists kept as
 * JSON arrays in the 'beltato' preferences. Member actions need only the login preferences, which
 * loggedInAs writes directly instead of going through the login form. Changes that land after
 * background work are polled with AppRun.idleUntil.
 */
package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.petielovepet.AsyncTask.commentqty_AsyncTask;
import com.beltato.petielovepet.Categories.Categories_RecyclerViewAdapter;
import com.beltato.petielovepet.Home_Group.Instant_Items_Fragment;
import com.beltato.petielovepet.Home_Group.List_Details_Activity;
import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;
import com.beltato.petielovepet.Post_Activity.PostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/**
 * Pet posts: the home list, a post's details, categories, a member's posts, search, instant posts
 * and a new instant post, run from the main screen against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * Rows of post_cate_details, fetched once per test. Index 0 is the first post, and index 1 is
     * the post whose id 2 ends up in the like list.
     */
    private List<Map<String, String>> posts;

    @Before
    public void setUp() {
        AppRun.startServer();
        posts = StubServer.rows("post_cate_details");
    }

    @Test
    public void tappingAHomePostRaisesItsReadCountAndOpensItWithItsComments() {
        RecyclerView home = AppRun.page(AppRun.startMain(), MainActivity.HOME);
        MainActivity main = (MainActivity) home.getContext();
        AppRun.idleUntil(() -> home.getAdapter().getItemCount() == 7);
        // Home row 1 is the first post, so tapping it raises the first table row's readqty to 11
        // before the details screen opens.
        assertEquals("柴犬散步 Shiba walk", AppRun.text(home, 1, R.id.desp));

        AppRun.tap(home, 1, 0);
        AppRun.idleUntil(() -> "11".equals(posts.get(0).get("readqty")));
        RecyclerView details = AppRun.follow(main, List_Details_Activity.class).findViewById(R.id.list);
        // The details list shows the post's content at row 0 and its comments below it, three rows
        // in all.
        AppRun.idleUntil(() -> details.getAdapter().getItemCount() == 3);
        assertEquals("今日同豆豆去公園散步", AppRun.text(details, 0, R.id.content));
        assertEquals("邊個公園呀? Which park?", AppRun.text(details, 2, R.id.poster));
    }

    @Test
    public void likingAPostRaisesItsCountAndUnlikingForgetsTheLike() {
        // Home row 2 is the second post: liking it takes its follows count to 4 and stores its id
        // 2 in Post_Cate_Like.
        List_Details_Activity details = openPost(2);
        RecyclerView list = details.findViewById(R.id.list);
        Context context = RuntimeEnvironment.getApplication();

        AppRun.tap(list, 0, R.id.centre_like);
        AppRun.idleUntil(() -> "4".equals(posts.get(1).get("follows")));
        assertEquals("[\"2\"]", context.getSharedPreferences("beltato", 0).getString("Post_Cate_Like", ""));

        // Unliking removes the id from the stored array, which is checked at once without waiting
        // on the server.
        AppRun.tap(list, 0, R.id.centre_like);
        assertEquals("[]", context.getSharedPreferences("beltato", 0).getString("Post_Cate_Like", ""));
    }

    @Test
    public void aCategoryListsThePostsOfItsTypeAndSearchFindsAmongThem() {
        RecyclerView categories = AppRun.page(AppRun.startMain(), MainActivity.CATEGORIES);
        // cate_03 on category row 1 opens that type's post list, two posts here, with the type in
        // the toolbar title.
        AppRun.tap(categories, 1, R.id.cate_03);
        PostCateTypeUserActivity dogs = AppRun.follow((Activity) categories.getContext(), PostCateTypeUserActivity.class);
        RecyclerView list = dogs.findViewById(R.id.list);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("討論 : 狗", ((TextView) dogs.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("狗狗洗澡 Puppy bath", AppRun.text(list, 1, R.id.title));

        // Search starts from the options menu. The dialog's text starts a new
        // PostCateTypeUserActivity that holds only matching posts, already loaded when it is
        // built.
        dogs.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        AppRun.answerDialog("Puppy", DialogInterface.BUTTON_POSITIVE);
        PostCateTypeUserActivity found = AppRun.follow(dogs, PostCateTypeUserActivity.class);
        RecyclerView results = found.findViewById(R.id.list);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("狗狗洗澡 Puppy bath", AppRun.text(results, 0, R.id.title));
    }

    @Test
    public void theHomeListStillShowsEveryPostAfterACategoryWasOpened() {
        MainActivity main = AppRun.startMain();
        RecyclerView home = AppRun.page(main, MainActivity.HOME);
        AppRun.idleUntil(() -> home.getAdapter().getItemCount() == 7);
        AppRun.tap(AppRun.page(main, MainActivity.CATEGORIES), 1, R.id.cate_03);
        RecyclerView dogs = AppRun.follow(main, PostCateTypeUserActivity.class).findViewById(R.id.list);
        AppRun.idleUntil(() -> dogs.getAdapter() != null && dogs.getAdapter().getItemCount() == 2);

        // Opening a category must not narrow the home list: the home page still has seven rows
        // after the category screen has loaded.
        assertEquals(7, AppRun.page(main, MainActivity.HOME).getAdapter().getItemCount());
    }

    @Test
    public void aMembersPostsCanBeFollowedAndTheMemberMessaged() {
        // Logged in through the preferences alone, so the follow button and the message dialog act
        // as this member.
        loggedInAs("carol@example.com", "Carol");
        List_Details_Activity details = openPost(1);
        // Tapping the poster in the post's details opens that member's posts, with the title
        // checked below.
        AppRun.tap(details.findViewById(R.id.list), 0, R.id.poster);
        PostCateTypeUserActivity alice = AppRun.follow(details, PostCateTypeUserActivity.class);
        RecyclerView list = alice.findViewById(R.id.list);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("他的分享", ((TextView) alice.findViewById(R.id.toolbar_title)).getText().toString());

        // btn_02a on the first row follows the poster and stores the email in followers_list
        // straight away.
        AppRun.tap(list, 0, R.id.btn_02a);
        assertEquals("[\"alice@example.com\"]",
                alice.getSharedPreferences("beltato", 0).getString("followers_list", ""));

        // btn_03a opens a message dialog; the message goes from the logged-in member to the
        // poster, as the fifth message row.
        AppRun.tap(list, 0, R.id.btn_03a);
        AppRun.answerDialog("Hello Alice", DialogInterface.BUTTON_POSITIVE);
        List<Map<String, String>> messages = StubServer.rows("message_01");
        AppRun.idleUntil(() -> messages.size() == 5);
        assertEquals("carol@example.com", messages.get(4).get("sender"));
        assertEquals("alice@example.com", messages.get(4).get("receiver"));
        assertEquals("Hello Alice", messages.get(4).get("message"));
    }

    @Test
    public void postingIsOnlyForMembers() {
        RecyclerView categories = AppRun.page(AppRun.startMain(), MainActivity.CATEGORIES);
        AppRun.tap(categories, 0, R.id.cate_01);
        PostCateTypeUserActivity lost = AppRun.follow((Activity) categories.getContext(), PostCateTypeUserActivity.class);

        // With no login preferences, the settings item only shows the members-only toast; once
        // they are written, it starts PostActivity.
        lost.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals("此功能只限已登記用戶 !", ShadowToast.getTextOfLatestToast());
        loggedInAs("carol@example.com", "Carol");
        lost.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AppRun.follow(lost, PostActivity.class);
    }

    @Test
    public void likingAnInstantPostRaisesItsCountAndUnlikingForgetsTheLike() {
        RecyclerView instant = AppRun.page(AppRun.startMain(), MainActivity.INSTANT);
        AppRun.idleUntil(() -> instant.getAdapter() != null && instant.getAdapter().getItemCount() == 3);
        // Instant row 1 is the second instant post: liking it takes its follows count to 2 and
        // stores id 2 in Post_Inst_Like.
        AppRun.tap(instant, 1, R.id.centre_like);
        AppRun.idleUntil(() -> "2".equals(StubServer.rows("post_instant_details").get(1).get("follows")));
        SharedPreferences beltato = RuntimeEnvironment.getApplication().getSharedPreferences("beltato", 0);
        assertEquals("[\"2\"]", beltato.getString("Post_Inst_Like", ""));

        AppRun.tap(instant, 1, R.id.centre_like);
        assertEquals("[]", beltato.getString("Post_Inst_Like", ""));
    }

    @Test
    public void theCategoriesSlideshowStopsForGoodWithoutAPager() {
        // An adapter made with a plain Activity has no pager for its slideshow. After four seconds
        // of looper time nothing is left scheduled, which the shadow reports as a zero next-task
        // time.
        new Categories_RecyclerViewAdapter(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aNewInstantPostWithACameraPhotoShowsInTheInstantList() {
        loggedInAs("carol@example.com", "Carol");
        MainActivity main = AppRun.startMain();
        RecyclerView instant = AppRun.page(main, MainActivity.INSTANT);
        // PostActivity is built directly rather than followed from a menu; its form list is the
        // first child of its content view.
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().visible().get();
        RecyclerView form = (RecyclerView) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);

        AppRun.tap(form, 0, R.id.image_01);
        // The negative button of the photo dialog starts the camera for a result. The result is
        // then delivered with a 40 by 40 bitmap under the data extra.
        AppRun.answerDialog(null, DialogInterface.BUTTON_NEGATIVE);
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((TextView) form.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.details)).setText("Carol's cat");
        AppRun.tap(form, 0, R.id.btn_register);
        // Saving finishes the screen once the fourth instant row is stored; the uploaded photo is
        // named from the new id 4.
        AppRun.idleUntil(post::isFinishing);
        assertEquals("Carol's cat", StubServer.rows("post_instant_details").get(3).get("title"));
        assertNotNull(StubServer.upload("postinst_4_photo.jpg"));

        // Calls onRefresh on the instant page's fragment to reload the list, after which the new
        // post is the fourth row.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof Instant_Items_Fragment) ((Instant_Items_Fragment) page).onRefresh();
        }
        AppRun.idleUntil(() -> instant.getAdapter().getItemCount() == 4);
        assertEquals("Carol's cat", AppRun.text(instant, 3, R.id.title));
    }

    @Test
    public void theCommentCountTaskRaisesThePostsCommentCount() {
        new commentqty_AsyncTask(RuntimeEnvironment.getApplication(), "1", "2").execute();
        // The task raises the commentss count of the first post row to 3.
        AppRun.idleUntil(() -> "3".equals(posts.get(0).get("commentss")));
    }

    /** Opens a post from the home list, as a user would. */
    private List_Details_Activity openPost(int row) {
        // Each call starts a fresh main screen, so login preferences set before it are in place
        // when the post opens.
        RecyclerView home = AppRun.page(AppRun.startMain(), MainActivity.HOME);
        AppRun.idleUntil(() -> home.getAdapter().getItemCount() == 7);
        AppRun.tap(home, row, 0);
        List_Details_Activity details = AppRun.follow((Activity) home.getContext(), List_Details_Activity.class);
        RecyclerView list = details.findViewById(R.id.list);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return details;
    }

    /** The preferences that a login leaves. */
    private static void loggedInAs(String email, String name) {
        // Writes the three keys a login leaves; the mobile number is fixed because no test here
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("beltato", 0).edit()
                .putString("logged_email", email).putString("logged_username", name)
                .putString("logged_mobile", "93456789").commit();
    }
}
