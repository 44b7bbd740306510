package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * Runs the app's screens under Robolectric as Android would: background tasks post their results
 * to the main looper, and a started activity is built from the intent that started it.
 */
final class AppRun {

    private AppRun() {
    }

    /** Starts the replacement server once, with its tables as seeded. */
    static void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper, and lets its clock go on, until the condition holds. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background tasks that may still be running finish and post their results. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Builds and shows the activity that the given one started last, which must be of that type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Launches the app and follows it to the main screen once the launch has loaded the items. */
    static MainActivity startMain() {
        Activity_Launch launch = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        idleUntil(launch::isFinishing);
        MainActivity main = follow(launch, MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Pauses and resumes an activity, as Android does when a screen opened over it closes. */
    static void returnTo(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** Shows a page of the main screen and returns its list, once the list has rows. */
    static RecyclerView page(MainActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        pager.setCurrentItem(page, false);
        idleUntil(() -> list(pager, page) != null && list(pager, page).getChildCount() > 0);
        return list(pager, page);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.list);
    }

    /** Taps the view with the given id in a row of the list (the row itself for 0), as a user would. */
    static void tap(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The text of the view with the given id in a row of the list. */
    static String text(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /** Types into the text field of the dialog shown last and presses one of its buttons. */
    static void answerDialog(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) ((TextView) dialog.findViewById(R.id.nickname)).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the screen as target/name.png and prints the texts it shows. */
    static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png)");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
