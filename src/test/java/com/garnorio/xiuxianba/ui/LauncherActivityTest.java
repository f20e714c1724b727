/*
 * Covers the launcher screen. With no ad to show, it finishes by itself and starts home on its
 * first tab. A tap on the logo skips ahead at once. The second test also waits for the ad's later
 * failure report to make sure the launcher then starts nothing more, so the logo path and the
 * failure path must not both open home.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher and goes on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        // Called before any activity is built, as in the other tests of this package.
        JobSupport.server();
    }

    @Test
    public void withNoAdTheSplashGoesOnToTheFirstTab() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher leaves after a delay, so its finishing is polled instead of checked once.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return launcher.isFinishing();
            }
        });
        HomeActivity home = JobSupport.next(launcher, HomeActivity.class);
        assertTrue(home.findViewById(R.id.home_tab_index).isSelected());
        // With no city chosen, the title shows the nationwide label.
        assertEquals("全国", ((TextView) home.findViewById(R.id.title_bar_left_tv)).getText().toString());
        assertTrue(home.findViewById(R.id.lv).isShown());
    }

    @Test
    public void aTapOnTheLogoGoesHomeWithTheLogoutExtra() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent().putExtra("fromActivity", "SettingsActivity")).create().get();
        launcher.findViewById(R.id.app_logo).performClick();
        assertTrue(launcher.isFinishing());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The fromActivity value is handed on to home under the logout key.
        assertEquals("SettingsActivity", intent.getStringExtra("logout"));
        // the ad's failure that follows must not start home a second time; the stand-in ad SDK
        // reports it from its scheduler thread, so give it time before running the main looper
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
