/*
 * A single Robolectric test follows a live stream from start to replay. It logs in, opens the live
 * list from the discover tab and presses the title-bar button to reach the publish setting screen.
 * It waits for that screen's private token field, read by reflection, then checks the validation
 * toasts in order: empty title, too-long title, missing cover. With a valid title, a picked cover,
 * recording on and an unlock price of 5, publishing starts TCLivePublisherActivity with matching
 * extras, and the server room stores the price as 500. The list then shows the new room first
 * while live and third as a replay after it ends. tearDown clears the cover held by the
 * TCUserInfoMgr singleton and logs out of IM.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.graphics.Color;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.TCUserInfoMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My own live stream, from the live lists' "我要直播" and its setting screen to the list, live and then as a replay. */
@RunWith(RobolectricTestRunner.class)
public class TCPublishSettingActivityTest {

    @After
    public void tearDown() {
        TCUserInfoMgr.getInstance().setUserCoverPic(null); // the chosen cover outlives the screen
        JobSupport.logOutOfIm();
    }

    @Test
    public void titleAndCoverAreCheckedThenTheRoomIsListedWhileLiveAndAsAReplayOnceEnded() throws Exception {
        StandInServer server = JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
        JobSupport.openDiscover(home, R.id.rl_zhibo);
        final LiveActivity_v1 live = JobSupport.next(home, LiveActivity_v1.class);
        JobSupport.click(live, R.id.title_bar_right_btn); // 我要直播
        final TCPublishSettingActivity setting = JobSupport.next(live, TCPublishSettingActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field named "token" is read by reflection, and publish is not pressed before
                // it is set.
                return ReflectionHelpers.getField(setting, "token") != null;
            }
        });

        // Each publishShows call checks both the toast and that nothing was started, so a check
        // that let publishing through would fail here.
        publishShows(setting, "请输入非空直播标题");
        JobSupport.type(setting, R.id.live_title, "周末足疗放松技巧分享会现场直播间"); // 16 characters
        publishShows(setting, "直播标题过长 ,最大长度为15");
        // Ten characters, inside the limit of 15.
        JobSupport.type(setting, R.id.live_title, "周末足疗放松技巧分享");
        publishShows(setting, "请选择一个直播封面");

        JobSupport.click(setting, R.id.cover);
        JobSupport.picture("cover.png", Color.BLUE);
        // JobSupport.picture makes a blue image named cover.png, and pickPicture returns it to the
        // setting screen as the chosen cover.
        JobSupport.pickPicture(setting);

        JobSupport.click(setting, R.id.btn_luzhi); // record, unlocking the replay for 5
        // 5 is the replay's unlock price in yuan, and the room stores it as 500 below.
        JobSupport.type(setting, R.id.tv_jiefengMoney, "5");
        JobSupport.click(setting, R.id.btn_publish);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The publisher is started only after an answer that arrives later, so the test
                // waits for a queued start.
                return shadowOf(setting).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(setting).peekNextStartedActivity();
        assertEquals(TCLivePublisherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("周末足疗放松技巧分享", started.getStringExtra("title"));
        assertEquals(5, started.getIntExtra("jiefengMoney", -1));
        assertTrue(started.getBooleanExtra("isLuzhi", false));
        // The path is also the assertion message, so a failure shows the cover URL actually sent.
        // The cover must have been uploaded to the server's file area before publishing.
        assertTrue(started.getStringExtra("coverimgPath"),
                started.getStringExtra("coverimgPath").startsWith("http://xiuxianba@localhost:18960/files/xiuxianba/2/file_"));
        assertNull(started.getExtras().get("bitrate")); // only the screen recorder gets one
        final TCLivePublisherActivity publisher = JobSupport.next(setting, TCLivePublisherActivity.class);
        JobSupport.waitForText(publisher, R.id.tc_live_state, "直播中");
        // The room id is read from the publisher's private mLiveId field.
        int room = ReflectionHelpers.getField(publisher, "mLiveId");
        assertEquals(500, server.room(room).get("jfmoney").getAsInt()); // the replay's price, in fen

        live.findViewById(R.id.zhibo_xiuxianka).performClick(); // listed while live
        // rows(live, 4) reads the first four rows, and the new room must come first while it is
        // live.
        assertEquals(Arrays.asList("@张三 周末足疗放松技巧分享", "@晓晴 精油SPA体验", "@大伟 足底按摩直播",
                "@小美 采耳回放 🔒10"), LiveActivity_v1Test.rows(live, 4));

        JobSupport.click(publisher, R.id.tc_live_end); // then a recorded replay, after the live rooms
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return publisher.isFinishing();
            }
        });
        LiveActivity_v1Test.refresh(live);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // After ending, the replay sits at index 2, behind the two rooms still live at 0
                // and 1.
                return "@张三 周末足疗放松技巧分享".equals(LiveActivity_v1Test.rows(live, 4).get(2));
            }
        });
    }

    /**
     * Presses publish and asserts the toast, and asserts that no screen was started, so a
     * validation failure leaves the user on this screen.
     */
    private static void publishShows(TCPublishSettingActivity setting, String toast) {
        JobSupport.click(setting, R.id.btn_publish);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setting).peekNextStartedActivity());
    }

}
