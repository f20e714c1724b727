/*
 * Covers resetting a forgotten password in Robolectric against the test server. The login screen's
 * forgot-password link opens step one, where the code for the phone is filled in by the app and
 * checked against the server. Step two sets the new password, and the server record and a login
 * with it are checked. A second test builds step two alone and shows that two different entries
 * leave the stored password unchanged.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.widget.EditText;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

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

/** A forgotten password is reset with a code sent to the phone, then the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * 13800000001 is a preset account whose password is "123456", as the second test asserts.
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
    public void aResetPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JobSupport.click(login, R.id.forget_password);
        final ResetPasswordOne one = JobSupport.next(login, ResetPasswordOne.class);
        JobSupport.type(one, R.id.forgetPW_phone, PHONE);
        JobSupport.click(one, R.id.forgetPW_obtain_verification_code_btn);
        // The code field filling itself is the sign that the server sent the code.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) one.findViewById(R.id.forgetPW_verification)).length() > 0;
            }
        });
        assertEquals(server.validateCode(PHONE),
                ((EditText) one.findViewById(R.id.forgetPW_verification)).getText().toString());
        JobSupport.click(one, R.id.forgetPW_btn_next);

        final ResetPasswordTwo two = JobSupport.next(one, ResetPasswordTwo.class);
        JobSupport.type(two, R.id.reset_password, "newpass1");
        JobSupport.type(two, R.id.again_reset_password, "newpass1");
        JobSupport.click(two, R.id.resetPW_btn_sure);
        // Step two finishing marks the end of the reset request.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return two.isFinishing();
            }
        });
        // The server stores the new password as typed.
        assertEquals("newpass1", server.user(PHONE).get("password").getAsString());
        // The reset ends on a login screen, where the new password must log in.
        JobSupport.logIn(JobSupport.next(two, LoginActivity.class), PHONE, "newpass1");
    }

    @Test
    public void twoDifferentPasswordsChangeNothing() {
        // Step two built with only the phone extra, skipping step one.
        ResetPasswordTwo two = Robolectric.buildActivity(ResetPasswordTwo.class,
                new Intent().putExtra("phonenumber", PHONE)).setup().get();
        JobSupport.type(two, R.id.reset_password, "newpass1");
        JobSupport.type(two, R.id.again_reset_password, "newpass2");
        JobSupport.click(two, R.id.resetPW_btn_sure);
        // The mismatch is refused on the click itself, with no wait.
        assertEquals(two.getString(R.string.password_is_not_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());
        // The preset password is untouched, so no reset request reached the server.
        assertEquals("123456", server.user(PHONE).get("password").getAsString());
    }
}
