/*
 * Drives QQ login in Robolectric against the test server from JobSupport.server(). setUp makes the
 * QQ SDK answer with the unbound account NEW_QQ, builds the home screen and takes the
 * LoginActivity that a tap on the Mine tab starts. A bound QQ account closes the login screen
 * directly. An unbound one starts BindLoginAccountActivity, which bindPage builds by hand from the
 * started intent and keeps in bindScreen. There it is bound to an existing phone account or turned
 * into a new one. Each step is checked against the server's user records, the saved userId
 * preference and the IM client user.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.fragment.FragmentBindnew;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with QQ; a QQ account not bound yet is bound to a phone account or makes a new one. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    /**
     * The QQ openid setUp signs in with; both unbound tests expect it to end up in a server user's
     * openidQq field.
     */
    private static final String NEW_QQ = "QQ000000000000000000000000000000A1";

    private StandInServer server;
    private HomeActivity home;
    private LoginActivity login;
    /**
     * Kept so a test can pause, stop and destroy the bind screen before it tries a second login.
     */
    private ActivityController<BindLoginAccountActivity> bindScreen;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        // Tencent.signInAs sets the account, name, avatar URL and gender the QQ login answers
        // with; a test needing a bound account calls it again before tapping QQ.
        Tencent.signInAs(NEW_QQ, "小Q", server.baseUrl() + "files/preset/qq.png", "女");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.click(home, R.id.home_tab_mine);
        // No one is logged in yet, so the Mine tab starts LoginActivity, which JobSupport.next
        // takes from home.
        login = JobSupport.next(home, LoginActivity.class);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aBoundQQAccountLogsInAndTheMineTabShowsItsUser() throws Exception {
        // Overrides setUp's account with one the server already binds; its login must save userId
        // 3 and make 13800000002 the IM client user.
        Tencent.signInAs("QQ00000000000000000000000000000003", "李四的QQ", "", "男");
        logInWithQQ(login);
        // pref returns Object, so 3 is boxed to Integer and matches only if the id was saved as an
        // Integer.
        assertEquals(3, pref("userId", 0));
        assertEquals("13800000002", CCPAppManager.getClientUser().getUserId());
        // The Mine tab's user name is waited for rather than read at once, since it is filled
        // after the tab is shown.
        JobSupport.click(home, R.id.home_tab_mine);
        JobSupport.waitForText(home, R.id.userName, "李四");
    }

    @Test
    public void anUnboundQQAccountIsBoundToAPhoneAccountWithItsCodeThenLogsInDirectly() throws Exception {
        final BindLoginAccountActivity bind = bindPage();
        final View page = bind.findViewById(R.id.fragment_container);
        String code = codeFor(page, "13800000001");
        // Appending "1" makes the code wrong, so the bind must be refused and openidQq on the
        // server must stay null.
        type(page, R.id.verification_code_et, code + "1");
        page.findViewById(R.id.btn_bind).performClick();
        // Asserted without waiting, so the wrong code is expected to be rejected on the click
        // itself.
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13800000001").get("openidQq"));

        type(page, R.id.verification_code_et, code);
        page.findViewById(R.id.btn_bind).performClick();
        // The bind screen finishing marks the end of the bind request.
        JobSupport.waitUntil(finished(bind));
        assertEquals(NEW_QQ, server.user("13800000001").get("openidQq").getAsString());
        // userId 2 is the id of 13800000001's account, which shows the login switched to the phone
        // account the QQ openid was bound to.
        assertEquals(2, pref("userId", 0));
        // The login screen under the bind screen is closed as well.
        assertTrue(login.isFinishing());
        // the home screen below is brought back rather than a second one started
        Intent started = shadowOf(bind).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // singleTask launch mode is what makes the started intent bring back the existing home
        // screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                bind.getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode);
        JobSupport.click(home, R.id.home_tab_mine);
        JobSupport.waitForText(home, R.id.userName, "张三");

        // The bind screen is torn down and IM logged out, so the second QQ login on a fresh
        // LoginActivity starts from a clean state.
        bindScreen.pause().stop().destroy();
        JobSupport.logOutOfIm();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logInWithQQ(again);
        // Now that the openid is bound, QQ logs straight in and no bind page is started.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("13800000001", CCPAppManager.getClientUser().getUserId());
    }

    @Test
    public void anUnboundQQAccountMakesANewAccountWithPhoneCodeAndBirthday() throws Exception {
        final BindLoginAccountActivity bind = bindPage();
        // rl_shouru switches the bind screen to the new-account fragment; the loop takes that
        // FragmentBindnew's view, and page stays null if none is attached.
        JobSupport.click(bind, R.id.rl_shouru);
        shadowOf(getMainLooper()).idle();
        View page = null;
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBindnew) {
                page = f.getView();
            }
        }
        // 13800000088 has no account yet, as the null check after the first bind confirms.
        type(page, R.id.verification_code_et, codeFor(page, "13800000088"));
        page.findViewById(R.id.btn_bind).performClick();
        // Without a birthday the bind is refused on the click and no user is created.
        assertEquals("请输入出生日期", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13800000088"));

        page.findViewById(R.id.et_birth).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback fill the birthday field before the bind is tapped again.
        shadowOf(getMainLooper()).idle();
        page.findViewById(R.id.btn_bind).performClick();
        JobSupport.waitUntil(finished(bind));
        JsonObject user = server.user("13800000088");
        assertEquals(NEW_QQ, user.get("openidQq").getAsString());
        assertEquals("小Q", user.get("nickname").getAsString());
        assertEquals(server.baseUrl() + "files/preset/qq.png", user.get("head").getAsString());
        // The QQ gender "女" given to signInAs in setUp arrives on the server as sex 0.
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals("1988-6-20", user.get("birthday").getAsString());
        // The saved userId equals the id the server gave the new account, so the app logged in as
        // it.
        assertEquals(user.get("id").getAsInt(), pref("userId", 0));
        assertEquals("13800000088", CCPAppManager.getClientUser().getUserId());
    }

    /** QQ on the login screen; returns once the screen has closed, logged in. */
    private static void logInWithQQ(LoginActivity login) throws Exception {
        JobSupport.click(login, R.id.login_qq);
        JobSupport.waitUntil(finished(login));
    }

    /** QQ on the login screen, for an account no user is bound to: the bind page it opens. */
    private BindLoginAccountActivity bindPage() throws Exception {
        JobSupport.click(login, R.id.login_qq);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so getNextStartedActivity below can still take
                // it.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindLoginAccountActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started intents, so the bind screen is built from the
        // captured one and its controller kept in bindScreen.
        bindScreen = Robolectric.buildActivity(BindLoginAccountActivity.class, intent).setup();
        return bindScreen.get();
    }

    /** Types the phone on the page, asks for a code and waits until it was sent; the code sent. */
    private String codeFor(final View page, String phone) throws Exception {
        type(page, R.id.telephone_num_et, phone);
        page.findViewById(R.id.obtain_verification_code_btn).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code button's countdown text is what shows the code request succeeded.
                return ((Button) page.findViewById(R.id.obtain_verification_code_btn)).getText().toString()
                        .endsWith("秒后重新获取");
            }
        });
        // The code the server issued for this phone, read straight from it.
        return server.validateCode(phone);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static Object pref(String key, Object def) {
        return FreebarSharedPreferences.getData(XXBApplication.getInstance(), key, def);
    }
}
