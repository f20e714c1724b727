/*
 * Drives the membership purchase screen as a logged-in customer who is not yet a member, and
 * checks both the screen's dialogs and toasts and the account, wallet and order rows the server
 * keeps. setUp builds the home screen and logs in before each test. Every test reaches the
 * purchase screen through openVip, which waits until the plan list has laid out its three rows,
 * and plan then picks a row by its index. The server keeps wallet amounts in cents, so the 50.00
 * balance reads 5000.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buy VIP membership from the wallet, as 张三 (no member; wallet 50.00 + 12.00 promotion
 * balance). Plans: 月费 30.00, 季费 80.00, 年费 199.00.
 */
@RunWith(RobolectricTestRunner.class)
public class TobeVIPActivityTest {

    /**
     * Held so that tests can read back the account and order rows the app's calls changed.
     */
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        // setup() runs the activity through create, start and resume, so its views exist before
        // logIn uses them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aPlanPaidFromTheWalletMakesTheUserAMember() throws Exception {
        final TobeVIPActivity vip = openVip();
        // Before buying, the member badge is hidden; a fresh screen at the end of this test shows
        // the same view as visible.
        assertEquals(View.GONE, vip.findViewById(R.id.isHy).getVisibility());
        plan(vip, 0).performClick(); // 月费会员
        vip.findViewById(R.id.rl_purse).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定支付30.0元升级为会员吗？", text(confirm, R.id.tv_tip));
        confirm.findViewById(R.id.tv_ok).performClick();
        // The payment answer arrives asynchronously, so the test polls until the screen finishes,
        // which is the sign that the answer was handled.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vip.isFinishing();
            }
        });
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());

        JsonObject user = server.user("13800000001");
        assertEquals("月费会员", user.get("vip").getAsString());
        // Worked: 5000 cents minus the 3000 plan leaves 2000, while the promotion balance stays at
        // 1200, so the plan is paid from the main balance only.
        assertEquals(2000, user.getAsJsonObject("wallet").get("allCount").getAsInt());
        assertEquals(1200, user.getAsJsonObject("wallet").get("tgCount").getAsInt());
        JsonObject order = server.orders(2).get(0).getAsJsonObject();
        // Joining type, state and cost into one string lets one assertion cover all three fields
        // of the newest order; 3000 is the 30.00 plan in cents.
        assertEquals("HUIYUAN PAY 3000", order.get("ordertype").getAsString() + " " + order.get("state").getAsString()
                + " " + order.get("allcost").getAsInt());
        // The app also records membership locally under is_hy, read here with 0 as the default
        // when the key is absent.
        assertEquals(1, FreebarSharedPreferences.getData(XXBApplication.getInstance(), "is_hy", 0));

        TobeVIPActivity again = openVip();
        assertEquals(View.VISIBLE, again.findViewById(R.id.isHy).getVisibility());
        // The end date is one calendar month after today, so the expected text is computed from
        // LocalDate.now() instead of being fixed.
        assertEquals("会员到期时间  " + LocalDate.now().plusMonths(1), text(again, R.id.vip_endtime));
    }

    @Test
    public void aPlanAboveTheBalanceIsRefusedAndNothingIsCharged() throws Exception {
        TobeVIPActivity vip = openVip();
        plan(vip, 1).performClick(); // 季费会员, 80.00 > 62.00
        vip.findViewById(R.id.rl_purse).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("当前账号余额不足,请选择其他方式支付", text(refused, R.id.dialog_context));
        // The refusal is a different dialog from the confirmation: it has no tv_ok button, so no
        // payment can be confirmed from it.
        assertEquals(null, refused.findViewById(R.id.tv_ok));
        refused.findViewById(R.id.dialog_ok).performClick();
        // Idles the main looper so that if dismissing the dialog finished the screen, isFinishing
        // would show it.
        shadowOf(getMainLooper()).idle();
        assertFalse(vip.isFinishing());
        JsonObject user = server.user("13800000001");
        assertTrue(user.get("vip") == null);
        // The balance is still 5000 cents and the account has no order, so the refused plan was
        // neither charged nor recorded.
        assertEquals(5000, user.getAsJsonObject("wallet").get("allCount").getAsInt());
        assertEquals(0, server.orders(2).size());
    }

    @Test
    public void noPlanChosenAsksForOne() throws Exception {
        TobeVIPActivity vip = openVip();
        vip.findViewById(R.id.rl_purse).performClick();
        assertEquals("请选择会员类型", ShadowToast.getTextOfLatestToast());
        // Tapping the Alipay row without a plan must start no activity either, so both ways of
        // paying depend on a chosen plan.
        vip.findViewById(R.id.rl_zfb).performClick();
        assertEquals(null, shadowOf(vip).getNextStartedActivity());
    }

    private TobeVIPActivity openVip() throws Exception {
        JobSupport.openMine(home, R.id.rl_vip_center);
        // The plans come from the server after the screen opens, so the wait holds until the list
        // has its three rows.
        final TobeVIPActivity vip = JobSupport.next(home, TobeVIPActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) vip.findViewById(R.id.lv_vip)).getChildCount() == 3;
            }
        });
        return vip;
    }

    private static View plan(TobeVIPActivity vip, int index) {
        View row = ((ListView) vip.findViewById(R.id.lv_vip)).getChildAt(index);
        // Guards the index: row 0 must be the monthly plan and any other index must be the
        // quarterly one, so a reordered list fails here instead of buying the wrong plan.
        assertEquals(index == 0 ? "月费会员" : "季费会员", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        return row;
    }

    /**
     * There are two text overloads because Dialog and Activity share no supertype that declares
     * findViewById.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(TobeVIPActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
