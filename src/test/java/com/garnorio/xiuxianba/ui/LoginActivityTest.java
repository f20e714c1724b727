/*
 * Tests logging in from the Mine tab. setUp opens home and taps Mine, which starts the login
 * screen when no one is logged in. One test logs in and checks the saved preferences, the IM
 * client user, and the name and points on the Mine tab. The other uses a wrong password and checks
 * that nothing was saved. pref reads FreebarSharedPreferences with a default, so a key that was
 * never saved comes back as that default.
 */
package com.garnorio.xiuxianba.ui;

import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with phone and password from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private HomeActivity home;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.click(home, R.id.home_tab_mine);
        // With no one logged in, the Mine tab opens the login screen instead of showing itself.
        login = JobSupport.next(home, LoginActivity.class);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void loggingInSavesTheUserAndTheMineTabShowsThem() throws Exception {
        // The button stays off until both phone and password are typed.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        JobSupport.type(login, R.id.et_phone, "13800000001");
        JobSupport.type(login, R.id.et_password, "123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        JobSupport.click(login, R.id.btn_login);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(TransPoToVo.isLogin());
        // The account with this phone is saved with user id 2.
        assertEquals(2, pref("userId", 0));
        assertEquals("张三", pref("nickname", ""));
        // Only checks that some token was stored, not its value.
        assertFalse("".equals(pref("access_token", "")));
        // The IM client user is keyed by the phone number, not the numeric id.
        assertEquals("13800000001", CCPAppManager.getClientUser().getUserId());

        JobSupport.click(home, R.id.home_tab_mine);
        // The Mine tab loads its data after a delay, so the points text is polled.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView points = (TextView) home.findViewById(R.id.tv_jifen);
                return points != null && "30积分".equals(points.getText().toString());
            }
        });
        assertEquals("张三", ((TextView) home.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
        JobSupport.type(login, R.id.et_phone, "13800000001");
        JobSupport.type(login, R.id.et_password, "654321");
        JobSupport.click(login, R.id.btn_login);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The login screen stays open for another try.
        assertFalse(login.isFinishing());
        assertFalse(TransPoToVo.isLogin());
        // The default 0 comes back, which shows that no id was saved.
        assertEquals(0, pref("userId", 0));
        assertNull(CCPAppManager.getClientUser());
    }

    private static Object pref(String key, Object def) {
        return FreebarSharedPreferences.getData(XXBApplication.getInstance(), key, def);
    }
}
