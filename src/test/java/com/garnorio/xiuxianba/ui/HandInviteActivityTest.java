/*
 * Drives the typed-number invite screen end to end. setUp logs in, then goes from the home
 * screen's Discover entry to the contacts invite screen and on to the hand-invite screen. The
 * tests then check what the server recorded and what the history list shows. The invite helper
 * types a number, confirms and waits until the success screen has started, so its calls run one
 * after another. rows turns the laid-out history rows into strings for a single equality check,
 * and both tests share the screens opened in setUp through the fields.
 */
package com.garnorio.xiuxianba.ui;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends by a typed phone number, and the invited people with their state. */
@RunWith(RobolectricTestRunner.class)
public class HandInviteActivityTest {

    /**
     * Kept so the tests can ask the server which phones it recorded as invited.
     */
    private StandInServer server;
    /**
     * The contacts screen; the history button is clicked here, not on the hand-invite screen.
     */
    private InviteContactsActivity invite;
    private HandInviteActivity hand;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        // the contacts are allowed, so the invite screen asks for no permission on the way
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(getMainLooper()).idle(); // the location fix
        // Logged in first, so the invite screens act for that account and the server keeps its
        // invites under its id.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.openDiscover(home, R.id.rl_invite);
        invite = JobSupport.next(home, InviteContactsActivity.class);
        // The title bar's right button on the contacts screen opens the typed-number screen.
        JobSupport.click(invite, R.id.title_bar_right_btn);
        hand = JobSupport.next(invite, HandInviteActivity.class);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void invitedPhonesAreKeptAndTheHistoryTellsWhichHaveRegistered() throws Exception {
        invite("13700000001");
        invite("13800000002"); // 李四's phone
        // The phones come back in the order the two invites were sent.
        assertEquals(Arrays.asList("13700000001", "13800000002"), server.invitedPhones(2));

        JobSupport.click(invite, R.id.tv_history);
        HistoryActivity history = JobSupport.next(invite, HistoryActivity.class);
        final ListView lv = (ListView) history.findViewById(R.id.lv_history);
        // The history loads after a delay, so the check is polled. The newest invite is listed
        // first, and only the number that matches an existing account reads 已登录.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv).equals(Arrays.asList("未知 13800000002 已登录", "未知 13700000001 未登录"));
            }
        });
    }

    @Test
    public void aBadPhoneShowsTheMessageAndInvitesNobody() throws Exception {
        JobSupport.type(hand, R.id.et_phone, "1370000");
        // Taken before the click so the check below can show that no new progress dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        JobSupport.click(hand, R.id.title_bar_right_btn);
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // every request shows the progress dialog
        // Runs pending main-looper work, so any request the click had queued would reach the
        // server before it is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.emptyList(), server.invitedPhones(2));
    }

    /** Types the phone, confirms, and waits for the success screen. */
    private void invite(String phone) throws Exception {
        JobSupport.type(hand, R.id.et_phone, phone);
        JobSupport.click(hand, R.id.title_bar_right_btn);
        // The success screen starts only after the server answers, so the helper polls for a
        // started activity instead of checking once.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(hand).peekNextStartedActivity() != null;
            }
        });
        // The wait above only peeks at the started intent and leaves it queued; it is taken here,
        // before a later invite waits again.
        JobSupport.next(hand, InviteSucessActivity.class);
    }

    /** Name, number and state of each row shown. */
    private static List<String> rows(ListView lv) {
        // The rows exist as child views only after a layout pass.
        JobSupport.layOut(lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            // Rows without a name view are skipped, so headers or footers in the list add nothing.
            if (name != null) {
                out.add(name.getText() + " " + ((TextView) row.findViewById(R.id.tv_number)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_state)).getText());
            }
        }
        return out;
    }
}
