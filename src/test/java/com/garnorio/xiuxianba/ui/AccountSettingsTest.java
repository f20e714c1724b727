/*
 * Sets the payout account from the settings icon of the earnings screen and checks what the server
 * stores. setUp starts the server, logs in PHONE through HomeActivity and only then builds
 * MyXiuxianbaActivity, so the earnings screen starts logged in. settings() clicks the icon and
 * takes the AccountSettings it starts. One test fills every field through its input screen,
 * submits, reads the server's account object, then opens the settings again to see it reloaded;
 * the other checks what a submit refuses.
 */
package com.garnorio.xiuxianba.ui;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The payout account set from the settings of the earnings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The login number, also the key for reading this user's record from the server.
     */
    private static final String PHONE = "13800000001";

    private StandInServer server;
    private MyXiuxianbaActivity earnings;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, PHONE, "123456");
        earnings = Robolectric.buildActivity(MyXiuxianbaActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theServerKeepsTheCardAndAlipayAndTheSettingsShowThemAgain() throws Exception {
        final AccountSettings settings = settings();
        // Each fill takes the row to click, the input screen it must open and the value to enter
        // there.
        JobSupport.fill(settings, R.id.rl_name, InputRealNamActivity.class, "张三");
        JobSupport.fill(settings, R.id.rl_car_num, InputCarNumActivity.class, "6222020200112233");
        JobSupport.fill(settings, R.id.rl_type, InputCardTypeActivity.class, "工商银行");
        JobSupport.fill(settings, R.id.rl_city, InputCardCityActivity.class, "深圳");
        JobSupport.fill(settings, R.id.rl_zhifubao, InputZfbActivity.class, "zhangsan@example.com");
        // Submitting is asynchronous and the screen finishes only after the server answers, so
        // waiting for isFinishing puts the toast and server checks after it.
        JobSupport.click(settings, R.id.tv_submit);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the real name under "account", the card number under "cnumber" and the
        // Alipay id under "zhifubaoNum".
        JsonObject account = server.user(PHONE).getAsJsonObject("account");
        assertEquals("张三", account.get("account").getAsString());
        assertEquals("6222020200112233", account.get("cnumber").getAsString());
        assertEquals("工商银行", account.get("bank").getAsString());
        assertEquals("深圳", account.get("city").getAsString());
        assertEquals("zhangsan@example.com", account.get("zhifubaoNum").getAsString());

        // A fresh settings screen loads the account from the server; the test waits for the Alipay
        // text to appear, then checks the other four fields as well.
        final AccountSettings again = settings();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "zhangsan@example.com".equals(text(again, R.id.tv_zhifubao));
            }
        });
        assertEquals("张三", text(again, R.id.tv_name));
        assertEquals("6222020200112233", text(again, R.id.tv_carNum));
        assertEquals("工商银行", text(again, R.id.tv_bank_type));
        assertEquals("深圳", text(again, R.id.tv_city));
    }

    @Test
    public void nothingOrAPartCardIsRefusedAndNothingIsKept() throws Exception {
        AccountSettings settings = settings();
        // An empty form is refused at once with a toast, without a server round trip.
        JobSupport.click(settings, R.id.tv_submit);
        assertEquals("至少要选填一项信息", ShadowToast.getTextOfLatestToast());
        // An Alipay id plus a card number, without name, bank or city, is a part card and is
        // refused as well.
        JobSupport.fill(settings, R.id.rl_zhifubao, InputZfbActivity.class, "zhangsan@example.com");
        JobSupport.fill(settings, R.id.rl_car_num, InputCarNumActivity.class, "6222020200112233");
        JobSupport.click(settings, R.id.tv_submit);
        assertEquals("请完善银行卡信息", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // No "account" key means neither refused submit reached the server.
        assertTrue(server.user(PHONE).get("account") == null);
    }

    /** The settings icon of the earnings screen. */
    private AccountSettings settings() throws Exception {
        JobSupport.click(earnings, R.id.title_bar_right_iv1);
        return JobSupport.next(earnings, AccountSettings.class);
    }
}
