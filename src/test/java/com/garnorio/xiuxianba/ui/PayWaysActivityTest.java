/*
 * Buys diamond packages in a live room as a user whose wallet and promotion balances total 62.00;
 * the app's pay hook creates an order on the server and opens the payment-method screen. One test
 * pays 6.0 from the wallet and checks the server's order, the reduced wallet and the success text
 * shown in the room. The other finds 98.0 too much, leaves the wallet untouched and sends the same
 * order to checkout. buy waits for the pay screen and for its balance to load before returning it.
 * openRoom and view(Activity, String) are static and package-visible.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.google.gson.JsonObject;
import com.meelive.ingkee.sdk.plugin.InKeRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Diamonds bought in a live room of the InKe host (its stand-in), as 张三 (wallet 50.00 +
 * 12.00 promotion balance): the app's pay hook makes the order and PayWaysActivity pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWaysActivityTest {

    private StandInServer server;

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void diamondsPaidFromTheWalletMoveTheMoneyAndTheRoomHearsOfIt() throws Exception {
        server = JobSupport.server();
        InKeRoomActivity room = openRoom("13800000001");
        final PayWaysActivity pay = buy(room, "60钻石 ￥6");
        // The price is shown with one decimal and the currency sign after it.
        assertEquals("6.0￥", JobSupport.text(pay, R.id.pay_mony_tv));
        pay.findViewById(R.id.rl_purse).performClick();
        // Paying from the wallet first asks for confirmation in a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定支付6.0元吗？", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });

        // User 2's first order on the server is the one the hook created.
        JsonObject order = server.orders(2).get(0).getAsJsonObject();
        // Amounts are kept in hundredths of a yuan: 6.0 yuan is stored as 600.
        assertEquals("INKE PAY WALLET 600", order.get("ordertype").getAsString() + " " + order.get("state").getAsString()
                + " " + order.get("payType").getAsString() + " " + order.get("allcost").getAsInt());
        JsonObject wallet = server.user("13800000001").getAsJsonObject("wallet");
        // 5000 less 600 gives 4400, and the promotion balance stays at 1200, so the whole cost
        // came from the wallet.
        assertEquals(4400, wallet.get("allCount").getAsInt());
        assertEquals(1200, wallet.get("tgCount").getAsInt());
        // Once payment succeeds, the room shows a text naming the order number.
        assertNotNull(view(room, "支付成功 " + order.get("orderNumber").getAsString()));
    }

    @Test
    public void tooLowABalanceIsRefusedAndAnotherWayGoesToTheCheckoutWithTheSameOrder() throws Exception {
        server = JobSupport.server();
        InKeRoomActivity room = openRoom("13800000001");
        PayWaysActivity pay = buy(room, "980钻石 ￥98"); // 98.00 > 62.00
        pay.findViewById(R.id.rl_purse).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("当前账号余额不足,请选择其他方式支付", ((TextView) refused.findViewById(R.id.dialog_context)).getText().toString());
        // Dismissing the refusal keeps the pay screen open. The looper is idled first so that any
        // pending finish would show up.
        refused.findViewById(R.id.dialog_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        // The wallet is still at 5000, so nothing was charged.
        assertEquals(5000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());

        pay.findViewById(R.id.rl_zfb).performClick();
        PreOrderActivity checkout = JobSupport.next(pay, PreOrderActivity.class);
        JsonObject order = server.orders(2).get(0).getAsJsonObject();
        JobSupport.waitForText(checkout, R.id.tv_number, order.get("orderNumber").getAsString());
        // There is still one order: the checkout reuses the order the hook made instead of
        // creating a new one.
        assertEquals(1, server.orders(2).size());
        // 9800 is 98.0 yuan, still waiting for payment.
        assertEquals("INKE WAITPAY 9800", order.get("ordertype").getAsString() + " " + order.get("state").getAsString()
                + " " + order.get("allcost").getAsInt());
    }

    /** Logs in, opens the live lists from the Discover tab and enters the first hottest room. */
    static InKeRoomActivity openRoom(String phone) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openDiscover(home, R.id.rl_zhibo);
        final LiveActivity_v1 live = JobSupport.next(home, LiveActivity_v1.class);
        // The live list fills asynchronously, so this waits until a data row exists beyond the
        // headers and footers.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list(live);
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // Clicks position 1 without passing a row view.
        list(live).performItemClick(null, 1, 1);
        return JobSupport.next(live, InKeRoomActivity.class);
    }

    /** The view under the activity's content showing this text, or null. */
    static View view(Activity activity, String text) {
        return view(activity.findViewById(android.R.id.content), text);
    }

    /** Taps the room's package and waits for the pay screen the hook opens once the order is made. */
    private PayWaysActivity buy(final InKeRoomActivity room, String pack) throws Exception {
        view(room, pack).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity looks without taking the intent, so next() below can
                // still take it. If any other activity were started first, this wait would never
                // see the pay screen.
                Intent next = shadowOf(room).peekNextStartedActivity();
                return next != null && PayWaysActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        final PayWaysActivity pay = JobSupport.next(room, PayWaysActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // xxbwalletCount is the pay screen's loaded balance; 6200 is 5000 plus 1200.
                // Waiting for it makes clicks that come later see the real balance rather than an
                // unloaded one.
                return (Integer) ReflectionHelpers.getField(pay, "xxbwalletCount") == 6200;
            }
        });
        return pay;
    }

    private static ListView list(LiveActivity_v1 live) {
        // Returns the live list from whichever fragment is currently visible.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.live_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static View view(View root, String text) {
        // Depth-first search in child order: returns the first TextView whose text is exactly
        // equal, or null if none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
