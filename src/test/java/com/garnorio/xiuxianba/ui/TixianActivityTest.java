/*
 * Robolectric tests for withdrawing from the earnings account. setUp sets the server's day to a
 * Wednesday, logs in with PHONE and opens the earnings screen, waiting for its 200.0 balance.
 * Pressing withdraw with no payout account leads to BindAccountActivity, where the name, card,
 * bank and city are filled through their own input screens. Submitting starts a new earnings
 * screen, which is kept in earnings for the tests. withdrawal() goes from that screen through the
 * account choice dialog to TixianActivity. The tests read the server's wallet and withdrawal
 * records in fen, where 150 yuan is 15000. They check the steps-of-ten and balance rules on both
 * sides, the weekday rule when the screen is created and when it resumes, and binding an Alipay
 * account on its own.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A verified user (李四, 200 yuan, no payout account yet) withdraws from the earnings account
 * on a withdrawal day; first the withdrawal asks for a payout account (BindAccountActivity, as
 * in AccountSettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TixianActivityTest {

    /**
     * The server's records for this user are looked up by this number in server.user.
     */
    private static final String PHONE = "13800000002";
    /**
     * The last four digits, 5678, are how the bound card appears on the withdrawal screens.
     */
    private static final String CARD = "6225880212345678";

    private StandInServer server;
    /** The earnings screen the binding opened, still holding the 200 yuan it read. */
    private MyXiuxianbaActivity earnings;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        // The day the server reports decides whether withdrawal is enabled on the earnings screen.
        server.date(LocalDate.of(2024, 5, 1)); // a Wednesday
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, PHONE, "123456");
        JobSupport.openMine(home, R.id.ll_xiuxianba_account);
        MyXiuxianbaActivity first = earningsScreen(JobSupport.next(home, MyXiuxianbaActivity.class), "200.0");
        // On the Wednesday with a 200 yuan balance, the button is enabled and keeps its plain
        // label.
        assertTrue(first.findViewById(R.id.tixian).isEnabled());
        assertEquals("提现", text(first, R.id.tixian));

        JobSupport.click(first, R.id.tixian);
        // started() waits for the click's next screen, which server replies decide. Here it is the
        // bind screen, because no account is bound yet.
        BindAccountActivity bind = JobSupport.next(started(first), BindAccountActivity.class);
        JobSupport.fill(bind, R.id.rl_name, InputRealNamActivity.class, "李四");
        JobSupport.fill(bind, R.id.rl_car_num, InputCarNumActivity.class, CARD);
        JobSupport.fill(bind, R.id.rl_type, InputCardTypeActivity.class, "招商银行");
        JobSupport.fill(bind, R.id.rl_city, InputCardCityActivity.class, "深圳");
        JobSupport.click(bind, R.id.tv_submit);
        // Submitting the binding starts a fresh earnings screen rather than going back to the
        // first one. The tests keep that new screen.
        earnings = earningsScreen(JobSupport.next(started(bind), MyXiuxianbaActivity.class), "200.0");
        assertTrue(bind.isFinishing());
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theWithdrawalGoesToTheBoundCardAndTheServerTakesItFromTheBalance() throws Exception {
        final TixianActivity tixian = withdrawal();
        assertEquals("200.0元", text(tixian, R.id.tv_currentYue));
        // The bank name comes first, then the last four digits of CARD.
        assertEquals("招商银行(5678)", text(tixian, R.id.tv_account));
        JobSupport.type(tixian, R.id.et_account, "150");
        JobSupport.click(tixian, R.id.tv_tixian);
        JobSupport.waitUntil(finished(tixian));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        JsonObject user = server.user(PHONE);
        // 200 yuan is 20000 fen; taking away 15000 leaves 5000.
        assertEquals(5000, user.getAsJsonObject("wallet").get("allCount").getAsInt());
        JsonObject w = user.getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        // 150 yuan becomes 15000 fen.
        assertEquals(15000, w.get("cash").getAsInt());
        assertEquals("CZ", w.get("txAcType").getAsString());
        assertEquals("BANK", w.get("type").getAsString());
        assertEquals(CARD, w.get("cardnum").getAsString());

        // 50 yuan left: the earnings account can no longer be withdrawn from
        MyXiuxianbaActivity again = earningsScreen(Robolectric.buildActivity(MyXiuxianbaActivity.class).setup().get(), "50.0");
        assertFalse(again.findViewById(R.id.tixian).isEnabled());
    }

    @Test
    public void theAmountGoesInStepsOf10YuanUpToTheBalanceOnTheScreenAndAtTheServer() throws Exception {
        TixianActivity tixian = withdrawal();
        // 35 is not a multiple of 10, so it is refused before any request is sent.
        JobSupport.type(tixian, R.id.et_account, "35");
        JobSupport.click(tixian, R.id.tv_tixian);
        assertEquals("提现金额为10的倍数", ShadowToast.getTextOfLatestToast());
        // 210 is more than the 200 shown, so it is refused as over the balance.
        JobSupport.type(tixian, R.id.et_account, "210");
        JobSupport.click(tixian, R.id.tv_tixian);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(tixian.isFinishing());
        // The whole balance, 200, is a multiple of 10 and not more than the balance, so it goes
        // through.
        JobSupport.type(tixian, R.id.et_account, "200");
        JobSupport.click(tixian, R.id.tv_tixian);
        JobSupport.waitUntil(finished(tixian));

        // a second withdrawal from the screen that still shows 200 yuan: the server refuses it
        final TixianActivity stale = withdrawal();
        JobSupport.type(stale, R.id.et_account, "100");
        JobSupport.click(stale, R.id.tv_tixian);
        // This is the loading dialog the click showed; its closing marks the server's answer.
        final Dialog loading = ShadowDialog.getLatestDialog();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing(); // the server has answered
            }
        });
        assertFalse(stale.isFinishing());
        JsonObject user = server.user(PHONE);
        assertEquals(0, user.getAsJsonObject("wallet").get("allCount").getAsInt());
        // There is still one withdrawal record, so the refused request left the records unchanged.
        assertEquals(1, user.getAsJsonArray("withdrawals").size());
    }

    @Test
    public void onOtherDaysTheWithdrawalStaysOff() throws Exception {
        server.date(LocalDate.of(2024, 5, 2)); // a Thursday
        // A screen created on a Thursday reads the day at start and shows the withdrawal days
        // instead of the button label.
        MyXiuxianbaActivity thursday = earningsScreen(Robolectric.buildActivity(MyXiuxianbaActivity.class).setup().get(), "200.0");
        assertFalse(thursday.findViewById(R.id.tixian).isEnabled());
        assertEquals("每周三，周日可提现", text(thursday, R.id.tixian));
    }

    @Test
    public void onAnotherDayTheWithdrawalGoesOffWhenTheScreenComesBack() throws Exception {
        // The controller is kept so the same screen can be paused and resumed after the day
        // changes.
        ActivityController<MyXiuxianbaActivity> screen = Robolectric.buildActivity(MyXiuxianbaActivity.class).setup();
        final MyXiuxianbaActivity wednesday = earningsScreen(screen.get(), "200.0");
        assertTrue(wednesday.findViewById(R.id.tixian).isEnabled());
        server.date(LocalDate.of(2024, 5, 2)); // a Thursday
        // The day changed on the server while the screen was open; the resume must read it again,
        // so the wait is for the label to change.
        screen.pause().resume();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "每周三，周日可提现".equals(text(wednesday, R.id.tixian));
            }
        });
        assertFalse(wednesday.findViewById(R.id.tixian).isEnabled());
    }

    @Test
    public void anAlipayAccountAloneIsBoundToo() throws Exception {
        // This is built directly while still logged in, after setUp already bound a card.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        JobSupport.fill(bind, R.id.rl_zhifubao, InputZfbActivity.class, "lisi@example.com");
        JobSupport.click(bind, R.id.tv_submit);
        JobSupport.next(started(bind), MyXiuxianbaActivity.class);
        JsonObject account = server.user(PHONE).getAsJsonObject("account");
        assertEquals("lisi@example.com", account.get("zhifubaoNum").getAsString());
        // The account has the Alipay number and no cnumber entry, although setUp bound a card
        // first.
        assertNull(account.get("cnumber"));
    }

    /** 提现 on the earnings screen, then the bound card in the choice dialog. */
    private TixianActivity withdrawal() throws Exception {
        JobSupport.click(earnings, R.id.tixian);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Other dialogs, such as a loading one, may be the latest; only the dialog holding
                // lv_tixian is the account choice.
                return d != null && d.isShowing() && d.findViewById(R.id.lv_tixian) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cards = (ListView) dialog.findViewById(R.id.lv_tixian);
        JobSupport.layOut(cards);
        // Exactly one choice, the card bound in setUp.
        assertEquals(1, cards.getChildCount());
        assertEquals("招商银行", ((TextView) cards.getChildAt(0).findViewById(R.id.purse_item_name)).getText().toString());
        assertEquals("5678", ((TextView) cards.getChildAt(0).findViewById(R.id.purse_item_num)).getText().toString());
        // Picking the account must close the dialog and start TixianActivity from the earnings
        // screen.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        return JobSupport.next(earnings, TixianActivity.class);
    }

    /**
     * Waits until tv_yu's text is exactly the given balance string, for example "200.0", then
     * returns the same screen so calls can be chained.
     */
    private static MyXiuxianbaActivity earningsScreen(final MyXiuxianbaActivity screen, final String balance) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.equals(text(screen, R.id.tv_yu));
            }
        });
        return screen;
    }

    /** Waits until the screen has started another (server replies decide which). */
    private static Activity started(final Activity screen) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking does not take the Intent off the queue, so JobSupport.next can still
                // pick it up afterwards.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return screen;
    }

    /**
     * Builds a reusable wait condition that is true once the activity is finishing.
     */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }
}
