/*
 * Follows a withdrawal from the earnings screen into identity verification. setUp fixes the
 * server's date, logs in PHONE and opens MyXiuxianbaActivity, waiting until 提现 is enabled.
 * withdraw() clicks it, waits for a started screen and takes it as the expected class, so the
 * server's verification state decides whether AuthActivity or AuthingActivity opens. The tests
 * send name, ID number and two gallery photos and read the "confirm" record on the server, check
 * that missing fields stop a submit in a fixed order, and hold the server's monitor to submit
 * before the upload token arrives.
 */
package com.garnorio.xiuxianba.ui;

import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.app.Activity;
import android.graphics.Color;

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
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertSame;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 小雅 (360 yuan, not verified) taps 提现 on a withdrawal day, verifies her identity with two
 * photos from the device, and then waits for the review.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * The login number, also the key for the user's record on the server.
     */
    private static final String PHONE = "13900000010";

    private StandInServer server;
    private MyXiuxianbaActivity earnings;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        server.date(LocalDate.of(2024, 5, 5)); // a Sunday
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, PHONE, "123456");
        earnings = Robolectric.buildActivity(MyXiuxianbaActivity.class).setup().get();
        // Waiting here keeps withdraw() from clicking 提现 before the button is enabled.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return earnings.findViewById(R.id.tixian).isEnabled();
            }
        });
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theIdentityWithBothPhotosIsSentAndThenAwaitsReview() throws Exception {
        final AuthActivity auth = withdraw(AuthActivity.class);
        // The field is read by reflection, so renaming the private field "token" in AuthActivity
        // breaks this wait.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(auth, "token") != null; // the upload token has come
            }
        });
        JobSupport.fill(auth, R.id.rl_name, InputRealNamActivity.class, "王小雅");
        JobSupport.fill(auth, R.id.rl_auth, InputAuthNumActivity.class, "44030119950312002X");
        // Two different solid colours give two different images, so the uploaded URLs checked
        // below differ.
        JobSupport.galleryPhoto(auth, R.id.auth_container, Color.BLUE);
        JobSupport.galleryPhoto(auth, R.id.life_container, Color.GREEN);
        JobSupport.click(auth, R.id.title_bar_right_btn);
        // The screen finishes only after the upload and the server's answer, so the toast and the
        // record are checked after that.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Sending also starts the waiting screen, which is taken from the queue here.
        JobSupport.next(auth, AuthingActivity.class);

        JsonObject confirm = server.user(PHONE).getAsJsonObject("confirm");
        // A sent verification is stored with state "WAITE" together with the entered name and ID
        // number.
        assertEquals("WAITE", confirm.get("state").getAsString());
        assertEquals("王小雅", confirm.get("name").getAsString());
        assertEquals("44030119950312002X", confirm.get("personCard").getAsString());
        String card = confirm.get("personCardImg").getAsString();
        String life = confirm.get("personImg").getAsString();
        assertNotEquals(card, life);
        // read() returns -1 only at end of stream, so a value of at least 0 shows each uploaded
        // image URL serves at least one byte.
        assertTrue(new URL(card).openStream().read() >= 0);
        assertTrue(new URL(life).openStream().read() >= 0);

        // while the review is pending, 提现 leads to the waiting screen
        withdraw(AuthingActivity.class);
    }

    @Test
    public void withoutTheNameOrThePhotosNothingIsSent() throws Exception {
        AuthActivity auth = withdraw(AuthActivity.class);
        // The checks run in order: the name first, then the ID card photo, then the life photo;
        // each submit stops at the first one missing.
        JobSupport.click(auth, R.id.title_bar_right_btn);
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        JobSupport.fill(auth, R.id.rl_name, InputRealNamActivity.class, "王小雅");
        JobSupport.fill(auth, R.id.rl_auth, InputAuthNumActivity.class, "44030119950312002X");
        shadowOf(getMainLooper()).idle(); // the photo slots
        JobSupport.click(auth, R.id.title_bar_right_btn);
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        JobSupport.galleryPhoto(auth, R.id.auth_container, Color.BLUE);
        // The newest dialog is kept so the check below can show that the refused submit opened no
        // upload progress.
        Dialog before = ShadowDialog.getLatestDialog();
        JobSupport.click(auth, R.id.title_bar_right_btn);
        assertEquals("请上传生活照", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog()); // sending starts with an upload, which shows its progress
        // No "confirm" record means nothing reached the server.
        assertNull(server.user(PHONE).get("confirm"));
    }

    @Test
    public void aSubmitBeforeTheUploadTokenHasComeLeavesTheScreenOpen() throws Exception {
        final AuthActivity auth;
        synchronized (server) { // the server answers no request meanwhile, so the token is still to come
            // The screen is built directly here, not through withdraw(), so it opens while the
            // server still holds back the token.
            auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
            JobSupport.click(auth, R.id.title_bar_right_btn);
        }
        // The missing name is reported before the token has come.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        // The wait ends either way: when the screen finishes or when the token arrives.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.isFinishing() || ReflectionHelpers.getField(auth, "token") != null;
            }
        });
        // The late token neither finishes the screen nor brings a new toast, and the server keeps
        // no record.
        assertFalse(auth.isFinishing());
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertNull(server.user(PHONE).get("confirm"));
    }

    /** 提现 on the earnings screen; the server's verification state picks the screen. */
    private <T extends Activity> T withdraw(Class<T> expected) throws Exception {
        JobSupport.click(earnings, R.id.tixian);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued for JobSupport.next to take and check.
                return shadowOf(earnings).peekNextStartedActivity() != null;
            }
        });
        return JobSupport.next(earnings, expected);
    }

}
