/*
 * Tests where the splash screen leads: started from the launcher it waits one second, then opens
 * the guide on the first run, login on later runs, or the main screen once a user is signed in,
 * and finishes itself.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.os.Looper;

import com.common.base.util.PreferenceUtil;
import com.common.login.activity.LoginActivity;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends ScreenTest {

    /** Starts the app as the launcher does and gives the screen it opens after a second. */
    private String launch() {
        StartActivity start = open(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Advancing 900 ms and then 100 ms pins the delay: nothing may start before 1 s, and a
        // screen must start at 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void theFirstLaunchShowsTheGuideOnceThenLogInOrWithATokenTheMainScreen() {
        assertEquals(StartViewPagerActivity.class.getName(), launch());
        // After the first launch the count in preferences is 1, and the next launch then skips the
        // guide.
        assertEquals(1, PreferenceUtil.getInt("count", 0));
        assertEquals(LoginActivity.class.getName(), launch());
        signedIn(1);
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void startedWithAnotherActionTheSplashStays() {
        // Without the launcher action and category nothing starts within 2 s and the launch count
        // stays at 0.
        StartActivity start = open(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(0, PreferenceUtil.getInt("count", 0));
    }
}
