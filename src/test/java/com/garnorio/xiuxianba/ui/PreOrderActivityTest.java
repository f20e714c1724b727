package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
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
 * Pay by WeChat or Alipay, here for a VIP plan chosen with WeChat (as in TobeVIPActivityTest).
 * WeChat is not installed, so nothing can pay the order; the Alipay failure is in
 * XXBAccountActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PreOrderActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aWeChatOrderIsCreatedUnpaidAndAPaymentResultFindsItStillUnpaid() throws Exception {
        StandInServer server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456"); // 张三, no member
        JobSupport.openMine(home, R.id.rl_vip_center);
        final TobeVIPActivity vip = JobSupport.next(home, TobeVIPActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) vip.findViewById(R.id.lv_vip)).getChildCount() == 3;
            }
        });
        ((ListView) vip.findViewById(R.id.lv_vip)).getChildAt(2).performClick(); // 年费会员 199.00
        vip.findViewById(R.id.rl_wx).performClick();

        final PreOrderActivity pay = JobSupport.next(vip, PreOrderActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待支付".equals(text(pay, R.id.tv_state));
            }
        });
        JsonObject order = server.orders(2).get(0).getAsJsonObject();
        assertEquals("HUIYUAN WAITPAY WX 19900", order.get("ordertype").getAsString() + " "
                + order.get("state").getAsString() + " " + order.get("payType").getAsString() + " "
                + order.get("allcost").getAsInt());
        assertEquals(order.get("orderNumber").getAsString(), text(pay, R.id.tv_number));
        assertEquals("199.00", text(pay, R.id.tv_money));
        assertEquals("年费会员", text(pay, R.id.tv_descript));
        assertEquals("张三", text(pay, R.id.tv_from_name));
        assertEquals("小咖客服", text(pay, R.id.tv_to_name));

        pay.findViewById(R.id.sure_pay).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The payment result WeChat's callback screen would announce: the server is asked and
        // answers the order's real state. Every answer carries the customer service's number,
        // which the app stores; it is blanked here to see the answer arrive.
        FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "comtume_number", "");
        pay.sendBroadcast(new Intent("PAY_RESULT").putExtra("pay_type", 2));
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13800000000".equals(FreebarSharedPreferences.getData(XXBApplication.getInstance(), "comtume_number", ""));
            }
        });
        assertEquals("待支付", text(pay, R.id.tv_state));
        assertEquals("WAITPAY", server.orders(2).get(0).getAsJsonObject().get("state").getAsString());
        assertNull(server.user("13800000001").get("vip"));
    }
}
