/*
 * Checks the Help and About screens reached from the Mine tab of a logged-in home screen. setUp
 * logs in and switches to Mine, then each test follows one entry and asserts what the opened
 * screen shows or sends. The help test uses one HelpActivity as the starting point for the intro,
 * the customer-service chat and the feedback screen in turn.
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.garnorio.xiuxianba.JobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Help (product intro, customer service, feedback, version) and about, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Its result is unused here; only the call is needed before the home screen is built.
        JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
        JobSupport.click(home, R.id.home_tab_mine);
        // The Mine tab's views appear after a delay, so setUp polls until the help row exists
        // before any test clicks it.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.rl_help) != null;
            }
        });
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void helpLeadsToTheIntroTheCustomerServiceChatAndFeedback() throws Exception {
        JobSupport.click(home, R.id.rl_help);
        HelpActivity help = JobSupport.next(home, HelpActivity.class);
        assertEquals("1.0", text(help, R.id.tv_version));

        JobSupport.click(help, R.id.rl_production);
        ProductionActivity intro = JobSupport.next(help, ProductionActivity.class);
        assertTrue(text(intro, R.id.info_text_content).startsWith("【附近技师】"));

        JobSupport.click(help, R.id.rl_coustme);
        ChattingActivity chat = JobSupport.next(help, ChattingActivity.class);
        // The chat is addressed to the customer-service account through the RECIPIENTS extra, not
        // to the logged-in user.
        assertEquals("13800000000", chat.getIntent().getStringExtra(ChattingActivity.RECIPIENTS));
        assertEquals("客服", text(chat, R.id.ec_chatting_title));

        JobSupport.click(help, R.id.rl_feedback);
        FeedbackActivity feedback = JobSupport.next(help, FeedbackActivity.class);
        // Posting is disabled while the box is empty and turns on once text is typed.
        assertFalse(feedback.findViewById(R.id.postButton).isEnabled());
        JobSupport.type(feedback, R.id.inputText, "  支付页面打不开  ");
        assertTrue(feedback.findViewById(R.id.postButton).isEnabled());
        JobSupport.click(feedback, R.id.postButton);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The spaces around the typed text are gone from the logged message, so the feedback is
        // trimmed before it is sent.
        assertEquals("feedback: 支付页面打不开", ShadowLog.getLogsForTag("Bugtags").get(0).msg);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        JobSupport.click(home, R.id.rl_about);
        AboutWeActivity about = JobSupport.next(home, AboutWeActivity.class);
        assertEquals("版本 1.0", text(about, R.id.about_we_version));
    }
}
