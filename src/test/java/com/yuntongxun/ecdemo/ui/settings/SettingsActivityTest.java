package com.yuntongxun.ecdemo.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.ui.ComfirmFixActivity;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.ui.LauncherActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J09: log out from Settings (Mine tab), and the forced logout when the server ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
    }

    @After
    public void tearDown() {
        CCPAppManager.setClientUser(null);
        ECDevice.logout(null);
    }

    @Test
    public void loggingOutClearsTheLoginAndGoesBackToTheLauncher() throws Exception {
        JobSupport.click(home, R.id.home_tab_mine);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.rl_settings) != null;
            }
        });
        JobSupport.click(home, R.id.rl_settings);
        final SettingsActivity settings = JobSupport.next(home, SettingsActivity.class);
        JobSupport.click(settings, R.id.setting_switch);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SettingsActivity", intent.getStringExtra("fromActivity"));
        assertFalse(TransPoToVo.isLogin());
        assertEquals(0, FreebarSharedPreferences.getData(XXBApplication.getInstance(), "userId", 0));
        assertNull(CCPAppManager.getClientUser());
        assertNull(ECDevice.getLoginUser());
    }

    @Test
    public void afterAPasswordChangeTheServerEndsTheSessionAndTheAppGoesToLogin() throws Exception {
        final ComfirmFixActivity fix = Robolectric.buildActivity(ComfirmFixActivity.class,
                new Intent().putExtra("phonenumber", "13800000001")).setup().get();
        JobSupport.type(fix, R.id.reset_password, "abcdef");
        JobSupport.type(fix, R.id.again_reset_password, "abcdef");
        JobSupport.click(fix, R.id.resetPW_btn_sure);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // back on the Mine tab, whose wallet call still carries the old access token
        JobSupport.click(home, R.id.home_tab_mine);
        final ShadowApplication app = shadowOf(XXBApplication.getInstance());
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = app.peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }
}
