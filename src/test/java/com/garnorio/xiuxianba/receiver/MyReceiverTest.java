/*
 * Drives the manifest's push receiver the way the push service would. push() builds the broadcast
 * with JSON extras, finds the one receiver the manifest declares for it, calls onReceive directly
 * and drains the main looper. started() then takes the next started activity, checks its class and
 * builds that screen from the same intent, so its extras and views can be checked. Tests that open
 * a screen backed by the server start it with JobSupport.server() first, and tearDown logs out of
 * IM after each test.
 */
package com.garnorio.xiuxianba.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.ui.RDNewsActivity;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.ui.TCLivePlayerActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The push service's broadcasts reach the manifest's receiver, which opens the pushed screen. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @After
    public void tearDown() {
        // Runs after every test, including those that never logged in.
        JobSupport.logOutOfIm();
    }

    /** Delivers the push broadcast with the extras JSON {xxb_type, xxb_data: {data}}, as the push service would. */
    private static Application push(String action, String type, String data, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        // An intent that carries a category matches only filters that declare it, so the
        // receiver's filter must list the package name for the lookup below to find it.
        intent.addCategory(app.getPackageName());
        // xxb_data is itself a JSON string inside the extras JSON, so the receiver has to parse
        // two levels to reach "data".
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("xxb_type", type)
                .put("xxb_data", new JSONObject().put("data", data).toString()).toString());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        // The receivers the manifest registers for this broadcast get it, as the system would hand it.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver may match; a second registration for the same action fails here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs the work the receiver posted to the main looper, such as starting an activity,
        // before the test inspects the result.
        shadowOf(getMainLooper()).idle();
        return app;
    }

    private static <T extends android.app.Activity> T started(Application app, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call sees a later
        // start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the screen from the started intent means it reads exactly the extras the
        // receiver put there; setup runs it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void anOpenedCommentPushShowsThePost() throws Exception {
        JobSupport.server();
        // An opened notification whose data is "1" names the post the detail screen shows.
        Application app = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "news_comment_push", "1", "新评论");
        final SignalDynamicStateDetail detail = started(app, SignalDynamicStateDetail.class);
        // The pushed data reaches the detail screen as the "jpush" extra.
        assertEquals("1", detail.getIntent().getStringExtra("jpush"));
        // The default of false means only a saved true passes, so opening the notification must
        // mark messages read.
        assertEquals(true, FreebarSharedPreferences.getData(app, CommonConstants.MSG_HAS_READ, false));
        // The post text arrives asynchronously, so the test polls until the description view holds
        // it.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今天店里新到了艾草，欢迎来泡脚".equals(
                        ((TextView) detail.findViewById(R.id.detail_update_description_tv)).getText().toString());
            }
        });
    }

    @Test
    public void aReceivedPushMarksMessagesUnread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saving true first makes the flip to false observable; the default of true below also
        // fails if the key is missing.
        FreebarSharedPreferences.saveData(app, CommonConstants.MSG_HAS_READ, true);
        // A received notification, not an opened one, so no screen is expected, only the flag
        // change.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "news_comment_at", "1", "有人@你");
        assertEquals(false, FreebarSharedPreferences.getData(app, CommonConstants.MSG_HAS_READ, true));
    }

    @Test
    public void aLiveStartPushOpensTheRoomForALoggedInUser() throws Exception {
        JobSupport.server();
        // The login comes before the push because the room opens for a logged-in user.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "123456");
        final Application app = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "start_zhibo", "201", "开播了");
        // The player starts only after further asynchronous work; peek leaves the intent queued so
        // started() can still take it.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null
                        && TCLivePlayerActivity.class.getName().equals(
                                shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
            }
        });
        TCLivePlayerActivity player = started(app, TCLivePlayerActivity.class);
        Intent extras = player.getIntent();
        // The pushed "201" comes back as the room id and inside group_id "live_201"; the other
        // extras come from the server's data for that room.
        assertEquals(12, extras.getIntExtra("pusher_id", 0));
        assertEquals(201, extras.getIntExtra("id", 0));
        assertEquals("live_201", extras.getStringExtra("group_id"));
        assertEquals("3", extras.getStringExtra("heart_count"));
        assertEquals("12", extras.getStringExtra("member_count"));
        assertEquals("晓晴", ((TextView) player.findViewById(R.id.tc_live_name)).getText().toString());
    }

    @Test
    public void aHotNewsPushOpensTheNewsPage() throws Exception {
        // No server or login is set up: the URL travels as the push data and the notification
        // title becomes the page title.
        Application app = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "rd_xinwen",
                "https://news.example/1.html", "今日热点");
        RDNewsActivity news = started(app, RDNewsActivity.class);
        assertEquals("今日热点", ((TextView) news.findViewById(R.id.title_bar_title)).getText().toString());
        // The web view's last loaded URL is the pushed one, unchanged.
        assertEquals("https://news.example/1.html",
                shadowOf((WebView) news.findViewById(R.id.rd_news_web)).getLastLoadedUrl());
    }
}
