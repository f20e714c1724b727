/*
 * Drives a wallet top-up from the Mine tab, through the account screen and the top-up screen, to
 * the checkout, where the Alipay payment fails. setUp waits until the screen shows the 62.0
 * balance (50.00 plus 12.00) and both payment rows, so tests act only after the server's data has
 * been drawn. The failing test checks that the checkout keeps its order unpaid and that the wallet
 * is left as it was.
 */
package com.garnorio.xiuxianba.ui;

import android.widget.GridView;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top up the wallet, as 张三 (50.00 + 12.00 promotion balance), through the checkout of
 * PreOrderActivityTest with Alipay, whose stand-in never pays.
 */
@RunWith(RobolectricTestRunner.class)
public class XXBAccountActivityTest {

    private StandInServer server;
    private XXBAccountActivity topUp;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
        JobSupport.openMine(home, R.id.ll_xiuxianba_account);
        MyXiuxianbaActivity account = JobSupport.next(home, MyXiuxianbaActivity.class);
        JobSupport.click(account, R.id.chongzhi);
        topUp = JobSupport.next(account, XXBAccountActivity.class);
        // Waiting on both the balance text and the two payment rows keeps tests from touching the
        // payment list before it has rows.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "62.0元".equals(text(topUp, R.id.tv_money))
                        && ((ListView) topUp.findViewById(R.id.lv_pay)).getChildCount() == 2;
            }
        });
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aTopUpByAlipayFailsAndLeavesAnUnpaidOrderAndTheBalance() throws Exception {
        ((GridView) topUp.findViewById(R.id.gv_money)).performItemClick(null, 1, 1);
        // Position 1 of the amount grid was clicked, and the pay button's label confirms that it
        // is the 50.00 amount.
        assertEquals("支付50.00元", text(topUp, R.id.tbtn_pay));
        ((ListView) topUp.findViewById(R.id.lv_pay)).getChildAt(1).performClick(); // 支付宝支付
        // Row 1 of the payment list is Alipay; with a way of paying chosen, the pay button starts
        // the checkout, which noPayWayChosenAsksForOne shows it otherwise refuses.
        JobSupport.click(topUp, R.id.tbtn_pay);

        final PreOrderActivity pay = JobSupport.next(topUp, PreOrderActivity.class);
        // The checkout loads its order after it opens; the state text turning to unpaid is the
        // sign that the order data is shown.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待支付".equals(text(pay, R.id.tv_state));
            }
        });
        assertEquals("50.00", text(pay, R.id.tv_money));
        assertEquals("充值50.00元", text(pay, R.id.tv_descript));
        pay.findViewById(R.id.sure_pay).performClick();
        // The payment result arrives asynchronously, so the test polls for the failure toast.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure the order stays unpaid, and the order number shown must be the newest
        // one the server lists under user id 2, which ties the checkout to the order it created.
        assertEquals("待支付", text(pay, R.id.tv_state));

        // the order row generate_pre_order makes is checked in PreOrderActivityTest
        assertEquals(server.orders(2).get(0).getAsJsonObject().get("orderNumber").getAsString(), text(pay, R.id.tv_number));
        JsonObject wallet = server.user("13800000001").getAsJsonObject("wallet");
        // Worked: the balances stay at 5000 and 1200 cents, that is 50.00 and 12.00, so a failed
        // payment credits nothing.
        assertEquals(5000, wallet.get("allCount").getAsInt());
        assertEquals(1200, wallet.get("tgCount").getAsInt());
    }

    @Test
    public void noPayWayChosenAsksForOne() {
        JobSupport.click(topUp, R.id.tbtn_pay); // 30 is chosen from the start
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // No activity was started, so a missing way of paying is caught before any checkout opens.
        assertNull(shadowOf(topUp).getNextStartedActivity());
    }
}
