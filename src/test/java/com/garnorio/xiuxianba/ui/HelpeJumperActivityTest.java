/*
 * Follows a share from a live room into HelpeJumperActivity. The room's share button starts the
 * jumper with platform, title, text, picture and page extras. The test then builds the jumper from
 * that same intent to see how it reacts. The room is opened through PayWaysActivityTest.openRoom
 * and its button found through PayWaysActivityTest.view.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.meelive.ingkee.sdk.plugin.InKeRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A share from a live room of the InKe host (its stand-in) through the Umeng share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpeJumperActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aShareFromARoomGoesToWeChatWhichIsNotInstalled() throws Exception {
        JobSupport.server();
        InKeRoomActivity room = PayWaysActivityTest.openRoom("13800000001"); // 张三, in 阿杰's room 102
        PayWaysActivityTest.view(room, "分享到微信").performClick();
        Intent share = shadowOf(room).getNextStartedActivity();
        assertEquals(HelpeJumperActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("wechat", share.getStringExtra("platform"));
        assertEquals("直播间 102", share.getStringExtra("text"));
        assertEquals("张三邀请你来看直播", share.getStringExtra("content"));
        // The picture sent is the logged-in user's avatar as saved under headerImages. It is
        // checked both by its file name and by equality with the extra.
        String head = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "headerImages", "");
        assertTrue(head, head.endsWith("u2.png"));
        assertEquals(head, share.getStringExtra("picUrl"));
        assertEquals("https://www.sharepage.example/live/102", share.getStringExtra("url"));

        // Built from the captured intent itself, so the jumper sees exactly the extras the room
        // sent.
        HelpeJumperActivity jumper = Robolectric.buildActivity(HelpeJumperActivity.class, share).setup().get();
        assertEquals("微信分享", ShadowToast.getTextOfLatestToast());
        assertTrue(jumper.isFinishing()); // the share stand-in answered: WeChat is not installed
    }
}
