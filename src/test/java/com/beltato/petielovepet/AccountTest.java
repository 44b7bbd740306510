/*
 * Drives the account page of the main screen under Robolectric against StubServer, starting from
 * freshly seeded tables in each test. Each test opens MainActivity through AppRun, types into the
 * page's first row and taps its buttons. It then checks the screen, the server's table rows or the
 * 'beltato' shared preferences. A successful login finishes the main screen and starts a new one,
 * so logIn follows that new activity and returns its account page. Table rows fetched once are
 * polled with AppRun.idleUntil, and the tests rely on them showing rows the app adds while the
 * main looper runs.
 */
package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.petielovepet.Follower.Follower_Activity;
import com.beltato.petielovepet.Login_Reg_email.Email_Activity;
import com.beltato.petielovepet.Login_Reg_email.RegisterActivity;
import com.beltato.petielovepet.Others.RulesActivity;
import com.beltato.petielovepet.PostCatebyType_User.PostCateTypeUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/**
 * The account page (login, register, a member's messages, posts and followers) and the contact
 * form, run from the main screen against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Rows of message_01, fetched once per test. The seeded table holds four messages, so each new
     * message is read at index 4 and the next at index 5.
     */
    private List<Map<String, String>> messages;
    /**
     * The app's 'beltato' preferences, where a login leaves logged_id, logged_email and
     * logged_mobile and where the followed members are kept under followers_list.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Resets the server tables before every test, so rows added by one test don't shift the
        // indexes another test reads.
        AppRun.startServer();
        messages = StubServer.rows("message_01");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("beltato", 0);
    }

    @Test
    public void loggingInShowsTheMembersMessagesAndLoggingOutTheFormAgain() {
        // After login the page's row 0 shows the member's name, email and item summary, and later
        // rows show messages; this member's list has four rows.
        RecyclerView account = logIn("alice@example.com", "secret1");
        AppRun.idleUntil(() -> account.getAdapter().getItemCount() == 4);
        // A successful login stores the member's id under logged_id; the first seeded member has
        // id 1.
        assertEquals("1", prefs.getString("logged_id", ""));
        assertEquals("Alice", AppRun.text(account, 0, R.id.id));
        assertEquals("alice@example.com", AppRun.text(account, 0, R.id.tel));
        assertEquals("共 2 項", AppRun.text(account, 0, R.id.details));
        assertEquals("Weekend walk together?", AppRun.text(account, 2, R.id.poster));

        // Logging out clears logged_email to an empty string. It is read with a non-empty default,
        // so a missing key would also fail the check. The first row then turns back into the login
        // form with its btn_login.
        AppRun.tap(account, 0, R.id.logout_logo);
        assertEquals("", prefs.getString("logged_email", "x"));
        AppRun.idleUntil(() -> account.getChildAt(0).findViewById(R.id.btn_login) != null);
    }

    @Test
    public void theLoginFormRefusesEmptyFieldsShortPasswordsAndAWrongPassword() {
        RecyclerView account = AppRun.page(AppRun.startMain(), MainActivity.ACCOUNT);
        // The page's context is the hosting MainActivity, kept so the test can check that a failed
        // login leaves it running, whereas a successful one finishes it.
        MainActivity main = (MainActivity) account.getContext();
        // The empty password and the five-character password are refused before any request, so
        // their toasts are checked at once. The wrong password needs a server round trip, so its
        // toast is polled for.
        tryLogin(account, "alice@example.com", "");
        assertEquals("輸入位是空欄 !", ShadowToast.getTextOfLatestToast());
        tryLogin(account, "alice@example.com", "12345");
        assertEquals("密碼最少須要6個字 !", ShadowToast.getTextOfLatestToast());
        tryLogin(account, "alice@example.com", "secret2");
        AppRun.idleUntil(() -> "登入失敗，請確認網絡後再嘗試。。。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        // No login preferences are left behind by the failed attempt.
        assertEquals("", prefs.getString("logged_email", ""));
    }

    @Test
    public void aNewMemberRegistersAndCanThenLogIn() {
        RecyclerView account = AppRun.page(AppRun.startMain(), MainActivity.ACCOUNT);
        AppRun.tap(account, 0, R.id.register);
        // follow asserts that the next started intent targets RegisterActivity and builds the form
        // from that intent.
        RegisterActivity form = AppRun.follow((MainActivity) account.getContext(), RegisterActivity.class);
        ((TextView) form.findViewById(R.id.username)).setText("Dan");
        ((TextView) form.findViewById(R.id.mobile)).setText("94567890");
        ((TextView) form.findViewById(R.id.email)).setText("dan@example.com");
        ((TextView) form.findViewById(R.id.password)).setText("secret4");
        form.findViewById(R.id.btn_register).performClick();
        // The form finishes itself once the member is stored, so its finishing marks the insert as
        // done.
        AppRun.idleUntil(form::isFinishing);
        // The new member is the fourth row, after the three seeded members.
        assertEquals("Dan", StubServer.rows("member_01").get(3).get("username"));

        // Logging in with the new credentials stores the mobile number given at registration.
        logIn("dan@example.com", "secret4");
        assertEquals("94567890", prefs.getString("logged_mobile", ""));
    }

    @Test
    public void theSetupButtonOpensTheFormFilledAndAmendsTheMember() {
        RecyclerView account = logIn("bob@example.com", "secret2");
        // The setup button opens the same RegisterActivity, filled from the logged-in member's
        // data.
        AppRun.tap(account, 0, R.id.setup_logo);
        RegisterActivity form = AppRun.follow((MainActivity) account.getContext(), RegisterActivity.class);
        assertEquals("bob@example.com", ((TextView) form.findViewById(R.id.email)).getText().toString());
        assertEquals("92345678", ((TextView) form.findViewById(R.id.mobile)).getText().toString());

        ((TextView) form.findViewById(R.id.username)).setText("Bobby");
        form.findViewById(R.id.btn_register).performClick();
        AppRun.idleUntil(form::isFinishing);
        // Saving updates that member's row instead of adding one: the table still has three rows,
        // and row 1 carries the new name.
        assertEquals(3, StubServer.rows("member_01").size());
        assertEquals("Bobby", StubServer.rows("member_01").get(1).get("username"));
        // Pauses and resumes the main screen as Android does when the form over it closes; the
        // account page is then polled until it shows the new name.
        AppRun.returnTo((MainActivity) account.getContext());
        AppRun.idleUntil(() -> "Bobby".equals(AppRun.text(account, 0, R.id.id)));
    }

    @Test
    public void theRulesOpenAndALostPasswordGoesToSupport() {
        RecyclerView account = AppRun.page(AppRun.startMain(), MainActivity.ACCOUNT);
        MainActivity main = (MainActivity) account.getContext();
        AppRun.tap(account, 0, R.id.rules);
        // The rules link only has to start RulesActivity; follow checks the intent's target.
        AppRun.follow(main, RulesActivity.class);

        AppRun.tap(account, 0, R.id.lost_password);
        // Lost password works without a login: the dialog's text is stored as a message to the
        // support receiver, appended as the fifth row.
        AppRun.answerDialog("dan@example.com forgot", DialogInterface.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> messages.size() == 5);
        assertEquals("support@app.example", messages.get(4).get("receiver"));
        assertEquals("dan@example.com forgot", messages.get(4).get("message"));
    }

    @Test
    public void aMemberRepliesToAMessageWritesToTheAdminAndDeletesAMessage() {
        RecyclerView account = logIn("alice@example.com", "secret1");
        // addcart on message row 1 opens a reply dialog. The reply is stored with the logged-in
        // member as sender and that message's sender as receiver.
        AppRun.tap(account, 1, R.id.addcart);
        AppRun.answerDialog("Royal Canin", DialogInterface.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> messages.size() == 5);
        assertEquals("[alice@example.com, bob@example.com, Royal Canin]",
                List.of(messages.get(4).get("sender"), messages.get(4).get("receiver"), messages.get(4).get("message")).toString());

        // btn_03a in the header row writes to the support receiver, adding a sixth row.
        AppRun.tap(account, 0, R.id.btn_03a);
        AppRun.answerDialog("Hello admin", DialogInterface.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> messages.size() == 6);
        assertEquals("support@app.example", messages.get(5).get("receiver"));

        AppRun.tap(account, 1, R.id.delete);
        // Deleting row 1 removes the seeded message with id 1, so the table's first row changes.
        // The list shifts up, and the message that was at row 2 is now at row 1.
        AppRun.idleUntil(() -> !"1".equals(messages.get(0).get("id")));
        assertEquals("Weekend walk together?", AppRun.text(account, 1, R.id.poster));
    }

    @Test
    public void aMessageToTheMemberStillShowsAfterADeleteAboveIt() {
        // Copies the first seeded message with id 5 and a new text. This gives a fifth message to
        // the same member at list position 4, below the row about to be deleted.
        Map<String, String> later = new LinkedHashMap<>(messages.get(0));
        later.put("id", "5");
        later.put("message", "Saturday 10am?");
        messages.add(later);
        RecyclerView account = logIn("alice@example.com", "secret1");
        assertEquals("Saturday 10am?", AppRun.text(account, 4, R.id.poster));

        AppRun.tap(account, 1, R.id.delete);
        // Waits for the count to drop to four and for layout to finish, so the asserts read the
        // shifted rows as laid out. The height check catches a moved row left with no height.
        AppRun.idleUntil(() -> account.getAdapter().getItemCount() == 4 && !account.isLayoutRequested());
        assertEquals("Saturday 10am?", AppRun.text(account, 3, R.id.poster));
        assertTrue(account.findViewHolderForAdapterPosition(3).itemView.getHeight() > 0);
    }

    @Test
    public void myPostsAndTheMembersIFollowOpenTheirPosts() {
        RecyclerView account = logIn("carol@example.com", "secret3");
        MainActivity main = (MainActivity) account.getContext();
        // btn_01a opens the logged-in member's own posts, three of them, in
        // PostCateTypeUserActivity.
        AppRun.tap(account, 0, R.id.btn_01a);
        RecyclerView mine = AppRun.follow(main, PostCateTypeUserActivity.class).findViewById(R.id.list);
        AppRun.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 3);
        assertEquals("狗狗洗澡 Puppy bath", AppRun.text(mine, 1, R.id.title));

        // as PostbyUser_RecyclerViewAdapter's follow button leaves it (see PostsTest)
        prefs.edit().putString("followers_list", "[\"alice@example.com\"]").commit();
        // btn_02a opens Follower_Activity, which lists the emails stored in followers_list; the
        // list is the first child of its content view.
        AppRun.tap(account, 0, R.id.btn_02a);
        Follower_Activity followers = AppRun.follow(main, Follower_Activity.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) followers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("alice@example.com", AppRun.text(list, 0, R.id.username));
        // View id 0 taps the whole row, which opens the followed member's posts.
        AppRun.tap(list, 0, 0);
        RecyclerView alices = AppRun.follow(followers, PostCateTypeUserActivity.class).findViewById(R.id.list);
        AppRun.idleUntil(() -> alices.getAdapter() != null && alices.getAdapter().getItemCount() == 3);
        assertEquals("柴犬散步 Shiba walk", AppRun.text(alices, 1, R.id.title));
    }

    @Test
    public void theContactFormNeedsEveryFieldAndStoresTheMessage() {
        MainActivity main = AppRun.startMain();
        // The contact form is reached from the main screen's options menu, with no login needed.
        shadowOf(main).clickMenuItem(R.id.action_contact);
        Email_Activity form = AppRun.follow(main, Email_Activity.class);
        RecyclerView contact = (RecyclerView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.idleUntil(() -> contact.getChildCount() > 0);
        TextView name = contact.getChildAt(0).findViewById(R.id.username);
        AppRun.tap(contact, 0, R.id.email_sign_in_button);
        // Sending with every field empty sets an error on the name field.
        assertEquals("必須填寫", name.getError().toString());

        name.setText("Dan");
        ((TextView) contact.getChildAt(0).findViewById(R.id.tel)).setText("94567890");
        ((TextView) contact.getChildAt(0).findViewById(R.id.message)).setText("幾時開門?");
        AppRun.tap(contact, 0, R.id.email_sign_in_button);
        // The form's fields land in the self_intro, tel_contact and message columns of
        // contact_messages. The row is polled because it appears only after the main looper has
        // run.
        List<Map<String, String>> sent = StubServer.rows("contact_messages");
        AppRun.idleUntil(() -> sent.size() == 1);
        assertEquals("[Dan, 94567890, 幾時開門?]",
                List.of(sent.get(0).get("self_intro"), sent.get(0).get("tel_contact"), sent.get(0).get("message")).toString());
        AppRun.idleUntil(form::isFinishing);
        // The form finishes itself while the main screen stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void visitingTheAccountPageLeavesTheHomePostsInPlace() {
        MainActivity main = AppRun.startMain();
        RecyclerView home = AppRun.page(main, MainActivity.HOME);
        // The home page shows seven posts. Switching to the account page and back must keep that
        // count, and settle lets any late background result land before the recount.
        AppRun.idleUntil(() -> home.getAdapter().getItemCount() == 7);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(MainActivity.ACCOUNT, false);
        RecyclerView again = AppRun.page(main, MainActivity.HOME);
        AppRun.settle();
        assertEquals(7, again.getAdapter().getItemCount());
    }

    /** Logs in from the account page of a new main screen and returns the account page it reopens. */
    private RecyclerView logIn(String email, String password) {
        RecyclerView account = AppRun.page(AppRun.startMain(), MainActivity.ACCOUNT);
        MainActivity main = (MainActivity) account.getContext();
        tryLogin(account, email, password);
        // The main screen finishing marks the login as done. The screen returned is built from the
        // intent the finished one started.
        AppRun.idleUntil(main::isFinishing);
        return AppRun.page(AppRun.follow(main, MainActivity.class), MainActivity.ACCOUNT);
    }

    /**
     * Fills the login fields in the account page's first row, which holds the form while nobody is
     * logged in, and taps login without waiting for a result.
     */
    private static void tryLogin(RecyclerView account, String email, String password) {
        ((TextView) account.getChildAt(0).findViewById(R.id.login_email)).setText(email);
        ((TextView) account.getChildAt(0).findViewById(R.id.login_password)).setText(password);
        AppRun.tap(account, 0, R.id.btn_login);
    }
}
