/*
 * Checks Activity_Launch under Robolectric. The launch loads the server's item table into the
 * Item_Data singleton and copies the update status and advert into the 'hart' preferences. It then
 * finishes after starting MainActivity. Each test resets the server and empties the shared item
 * list first, because the singleton outlives a single test.
 */
package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.beltato.petielovepet.Data.Item_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would and follows the launch screen to the screen it opens; the
 * README's start command runs this class and looks at target/launch.png and the printed texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Item_Data item_data = Item_Data.getInstance();

    @Before
    public void setUp() {
        AppRun.startServer();
        item_data.itemdatabase.clear();
    }

    @Test
    public void launchLoadsTheItemsAndOpensMainActivityOnce() throws Exception {
        Activity_Launch launch = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        // The seeded table has five items; the launch must both fill the list and finish before
        // the test goes on.
        AppRun.idleUntil(() -> item_data.itemdatabase.size() == 5 && launch.isFinishing());
        // Two more seconds of looper time let any delayed second start of MainActivity be recorded
        // before the loop below checks that none happened.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        MainActivity main = AppRun.follow(launch, MainActivity.class);
        AppRun.settle();
        AppRun.show(main, "launch");
        for (Intent other; (other = shadowOf(launch).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(launch, MainActivity.class), other.getComponent());
        }
        // Items keep the server's order: the barcode of the first row and the product name of the
        // fifth.
        assertEquals("4890000000011", item_data.itemdatabase.get(0).barcode);
        assertEquals("Rabbit Timothy Hay", item_data.itemdatabase.get(4).productname);
    }

    @Test
    public void launchRotatesTheUpdateStatusIntoTheHartPreferences() {
        SharedPreferences hart = RuntimeEnvironment.getApplication().getSharedPreferences("hart", Context.MODE_PRIVATE);
        // Seeds a current status and advert so the launch has something to rotate. The old values
        // must move to the *_old keys and the server's values into the *_new keys.
        hart.edit().putString("updateStatus_new_ID", "0").putString("update_new_status", "0")
                .putString("advertisement_new", "old advert").putString("advertising_new_time", "old time").commit();

        Robolectric.buildActivity(Activity_Launch.class).setup();
        // The new status ID turning to 1 marks the rotation as done.
        AppRun.idleUntil(() -> "1".equals(hart.getString("updateStatus_new_ID", "")));

        assertEquals("0", hart.getString("updateStatus_old_ID", null));
        assertEquals("old advert", hart.getString("advertisement_old", null));
        assertEquals("old time", hart.getString("advertising_old_time", null));
        assertEquals("歡迎使用 Petie", hart.getString("advertisement_new", null));
        assertEquals("01-12-2026 09:00", hart.getString("advertising_new_time", null));
        // The same status is also kept on the Item_Data singleton.
        assertEquals("1", item_data.update_status.update_status);
    }
}
