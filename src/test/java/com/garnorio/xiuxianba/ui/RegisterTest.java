/*
 * Covers registration in Robolectric against the test server. The main test passes through the
 * three steps. First the phone and the code the app fills in itself, plus an invitation code. Then
 * the password. Then an avatar from ChoosePhotoActivity, whose result is handed back by hand, with
 * nickname, sex and birthday. A first upload is made to fail by hiding the picture file. After the
 * second try, the server's new user record and the uploaded avatar bytes are checked, and the new
 * password logs in. Two short tests cover an unknown invitation code and a tap on OK before the
 * upload token has come.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.StandInServer;
import wekin.com.tools.album.ChoosePhotoActivity;

import static com.garnorio.xiuxianba.JobSupport.find;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user registers in three steps, with an avatar picked from the device, and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The phone every test here registers; the server's user record for it is read after
     * registration.
     */
    private static final String PHONE = "13800000099";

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
    public void aNewUserRegistersWithAPickedAvatarAndLogsIn() throws Exception {
        // JobSupport.picture makes a red image file the picker lists; its bytes are compared with
        // the uploaded avatar at the end.
        File picture = JobSupport.picture("me.png", Color.RED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JobSupport.click(login, R.id.login_phone);
        RegisterStepOne one = codeFor(JobSupport.next(login, RegisterStepOne.class));
        // The invitedBy assertion below expects this code to belong to 13800000001's account.
        JobSupport.type(one, R.id.register_invitation_code, "ZS2016");
        JobSupport.click(one, R.id.register_btn_next);
        JobSupport.waitUntil(finished(one));

        RegisterStepTwo two = JobSupport.next(one, RegisterStepTwo.class);
        JobSupport.type(two, R.id.password_et, "secret7");
        JobSupport.type(two, R.id.repeat_password_et, "secret7");
        JobSupport.click(two, R.id.title_bar_right_btn);

        final RegisterStepThree three = JobSupport.next(two, RegisterStepThree.class);
        // the screen shows nothing when the upload token has come
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // token is a private field, so it is read by reflection; the avatar is only picked
                // once it is there.
                return ReflectionHelpers.getField(three, "token") != null;
            }
        });
        JobSupport.click(three, R.id.iv_head);
        // The picker is not launched by Robolectric; its intent is taken here and the picker built
        // from it.
        Intent pick = shadowOf(three).getNextStartedActivityForResult().intent;
        ChoosePhotoActivity picker = Robolectric.buildActivity(ChoosePhotoActivity.class, pick).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // Selects the first listed picture, then the Button that find returns confirms the choice.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Hands the picker's result code and intent back to step three, as the system would.
        shadowOf(three).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JobSupport.type(three, R.id.nickname_et, "王五");
        ((Spinner) three.findViewById(R.id.select_sex_spinner)).setSelection(1);
        JobSupport.click(three, R.id.input_birthday_et);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        File away = new File(picture.getPath() + ".away");
        assertTrue(picture.renameTo(away)); // the avatar's upload fails, and the user hears of it
        JobSupport.click(three, R.id.rl_ok);
        JobSupport.waitForToast("上传失败");
        // The file is put back under its old name, so the second OK uploads the same bytes that
        // are compared later.
        assertTrue(away.renameTo(picture));
        JobSupport.click(three, R.id.rl_ok);
        JobSupport.waitUntil(finished(three));

        JsonObject user = server.user(PHONE);
        assertEquals("secret7", user.get("password").getAsString());
        assertEquals("王五", user.get("nickname").getAsString());
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals("1988-6-20", user.get("birthday").getAsString());
        // The invitation code linked the new user to the inviting account's id.
        assertEquals(server.user("13800000001").get("id").getAsInt(), user.get("invitedBy").getAsInt());
        // Downloads the stored avatar URL and compares it byte for byte with the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(user.get("head").getAsString()));
        // Registration ends on a login screen, where the new phone and password must log in.
        JobSupport.logIn(JobSupport.next(three, LoginActivity.class), PHONE, "secret7");
    }

    @Test
    public void anUnknownInvitationCodeStopsAtStepOne() throws Exception {
        // Step one is built directly, without going through the login screen.
        final RegisterStepOne one = codeFor(Robolectric.buildActivity(RegisterStepOne.class).setup().get());
        JobSupport.type(one, R.id.register_invitation_code, "NOSUCH");
        JobSupport.click(one, R.id.register_btn_next);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "邀请码不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // An unknown code starts no next step.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void aTapOnOkBeforeTheUploadTokenComesKeepsTheToken() throws Exception {
        final RegisterStepThree three = Robolectric.buildActivity(RegisterStepThree.class,
                new Intent().putExtra("phonenumber", PHONE).putExtra("password", "secret7")).create().get();
        JobSupport.click(three, R.id.rl_ok);
        // With no avatar chosen, OK asks for one; the token must still arrive afterwards.
        assertEquals(three.getString(R.string.register_select_headerimg), ShadowToast.getTextOfLatestToast());
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(three, "token") != null;
            }
        });
    }

    /** Types the new phone and waits for the code the server sends to fill in. */
    private RegisterStepOne codeFor(final RegisterStepOne one) throws Exception {
        JobSupport.type(one, R.id.register_phone, PHONE);
        JobSupport.click(one, R.id.register_obtain_verification_code_btn);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The verification field filling itself shows the code arrived; its value is then
                // checked against the server's.
                return ((EditText) one.findViewById(R.id.register_verification)).length() > 0;
            }
        });
        assertEquals(server.validateCode(PHONE),
                ((EditText) one.findViewById(R.id.register_verification)).getText().toString());
        return one;
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads the whole response in chunks of up to 4096 bytes until read returns -1.
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }
}
