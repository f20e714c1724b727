/*
 * Tests the password change. The first test signs in, opens Settings from the Mine tab and
 * requests a code, then types the code the server returns for the phone and confirms a new
 * password twice. It then checks that the server holds the new password, that the stored userId is
 * back to 0 and that signing in with the new password works. The second test builds the code
 * screen directly and shows that a wrong code only raises a toast and starts nothing.
 */
package com.garnorio.xiuxianba.ui;

import android.widget.Button;
import android.widget.EditText;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.yuntongxun.ecdemo.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user changes the password from Settings with a code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class FixPasswordActivityTest {

    /**
     * The account whose password both tests use.
     */
    private static final String PHONE = "13800000001";

    private StandInServer server;

    @Before
    public void setUp() {
        server = JobSupport.server();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void thePasswordIsChangedFromSettingsAndTheUserSignedOut() throws Exception {
        // Signs in through LoginActivity, then builds a new HomeActivity that opens already signed
        // in.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.openMine(home, R.id.rl_settings);
        SettingsActivity settings = JobSupport.next(home, SettingsActivity.class);
        JobSupport.click(settings, R.id.setting_password);

        FixPasswordActivity fix = JobSupport.next(settings, FixPasswordActivity.class);
        // The phone field is filled in from the signed-in account.
        assertEquals(PHONE, ((EditText) fix.findViewById(R.id.forgetPW_phone)).getText().toString());
        requestCode(fix);
        // The code is read from the server, so it must be requested first.
        JobSupport.type(fix, R.id.forgetPW_verification, server.validateCode(PHONE));
        JobSupport.click(fix, R.id.forgetPW_btn_next);

        ComfirmFixActivity confirm = JobSupport.next(fix, ComfirmFixActivity.class);
        JobSupport.type(confirm, R.id.reset_password, "changed8");
        JobSupport.type(confirm, R.id.again_reset_password, "changed8");
        JobSupport.click(confirm, R.id.resetPW_btn_sure);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("changed8", server.user(PHONE).get("password").getAsString());
        // The userId in preferences reads the default of 0, so the user has been signed out on the
        // device.
        assertEquals(0, FreebarSharedPreferences.getData(confirm, "userId", 0));
        // Signing in again with the new password must succeed.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), PHONE, "changed8");
    }

    @Test
    public void aWrongCodeGoesNoFurther() throws Exception {
        FixPasswordActivity fix = Robolectric.buildActivity(FixPasswordActivity.class).setup().get();
        JobSupport.type(fix, R.id.forgetPW_phone, PHONE);
        requestCode(fix);
        // Appending a digit makes the code wrong whatever the server sent.
        JobSupport.type(fix, R.id.forgetPW_verification, server.validateCode(PHONE) + "0");
        JobSupport.click(fix, R.id.forgetPW_btn_next);
        assertEquals(fix.getString(R.string.verification_code_wrong), ShadowToast.getTextOfLatestToast());
        // No further screen is started after the wrong code.
        assertNull(shadowOf(fix).getNextStartedActivity());
    }

    /** Asks for a code and waits for its count-down to start. */
    private static void requestCode(FixPasswordActivity fix) throws Exception {
        // The label ending in the count-down text marks that the code request was answered.
        final Button button = (Button) fix.findViewById(R.id.forgetPW_obtain_verification_code_btn);
        button.performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().endsWith("秒后重新获取");
            }
        });
    }
}
