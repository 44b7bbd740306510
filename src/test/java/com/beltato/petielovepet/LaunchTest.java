package com.beltato.petielovepet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would and follows the launch screen to the screen it opens; the
 * README's start command runs this class and looks at target/launch.png and the printed texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensMainActivity() throws Exception {
        Activity_Launch launch = Robolectric.buildActivity(Activity_Launch.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AppRun.show(AppRun.follow(launch, MainActivity.class), "launch");
    }
}
