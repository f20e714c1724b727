package com.garnorio.xiuxianba;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnorio.xiuxianba.ui.DynamicStateActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server with its start data, waiting for the app's
 * background work, and following the screens one screen starts.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /** The stand-in server, started once and set back to its start data. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Lets the main looper run until the condition holds (server replies arrive on it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Starts the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in from the home screen's Mine tab, through the login screen, as the given user. */
    public static void logIn(Activity home, String phone, String password) throws Exception {
        click(home, R.id.home_tab_mine);
        logIn(next(home, LoginActivity.class), phone, password);
    }

    /** Discover tab, "动态" row: the posts feed, once its first page is in. */
    public static DynamicStateActivity openFeed(Activity home) throws Exception {
        click(home, R.id.home_tab_discovery);
        shadowOf(getMainLooper()).idle(); // the tab's fragment transaction
        click(home, R.id.rl_dongtai);
        DynamicStateActivity feed = next(home, DynamicStateActivity.class);
        final ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        return feed;
    }

    /** Measures and lays the list out on a tall screen (480 x 4000), so its rows exist as views. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in on this login screen with phone and password; returns once the screen has closed. */
    public static void logIn(final LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }
}
