/*
 * Drives the profile editor through Robolectric against the server from JobSupport.server(). Each
 * test signs in on a HomeActivity built in setUp, opens the profile screen from the Mine tab, then
 * builds the editor from the intent that screen started for a result. Child screens for name, sign
 * and card number are built from the intents the editor starts, and JobSupport.reply hands their
 * results back to the editor. After a save, the assertions read the user record on the server, and
 * in the first test also the local login row and the profile screen after it receives the editor's
 * result.
 */
package com.garnorio.xiuxianba.ui;

import android.graphics.Color;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.po.LoginPo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static com.garnorio.xiuxianba.JobSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View my profile from the Mine tab and edit it (header, name, sign, photo wall). */
@RunWith(RobolectricTestRunner.class)
public class EditMyInfoActivityTest {

    /**
     * Set fresh by setUp for each test; its user(...) records are what the assertions read after a
     * save.
     */
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        // setup() runs create, start and resume, so the home screen is live before any login uses
        // it.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed.
        JobSupport.logOutOfIm();
    }

    @Test
    public void theEditedProfileIsKeptByTheServerAndShown() throws Exception {
        // The picked pictures must come from this file, because it is later renamed away and back
        // to make exactly one save's upload fail.
        File wall = JobSupport.picture("wall.png", Color.BLUE);
        final MyselfInfoActivity info = openProfileAs("13800000001");
        waitForText(info, R.id.tv_name, "张三");
        assertEquals("周末想放松一下", text(info, R.id.tv_sign));
        // Before editing, the wall is empty, so the no-photo hint shows, and this account has the
        // number row hidden, unlike the technician account in the second test.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_no_photo).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_number).getVisibility());

        JobSupport.click(info, R.id.btn_title_right);
        // The profile screen starts the editor for a result; this intent is kept so the editor's
        // result can be fed back to that screen at the end.
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        final EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class, editIntent).setup().get();
        // Reads the editor's private token field by reflection and waits until it is set, because
        // the save path uploads pictures.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(edit, "token") != null;
            }
        });

        JobSupport.click(edit, R.id.rl_name);
        ShadowActivity.IntentForResult nameIntent = shadowOf(edit).getNextStartedActivityForResult();
        FixNameActivity name = Robolectric.buildActivity(FixNameActivity.class, nameIntent.intent).setup().get();
        // A name of only spaces counts as empty: a toast shows and the screen stays open instead
        // of finishing.
        JobSupport.type(name, R.id.et_nickname, "  ");
        JobSupport.click(name, R.id.title_bar_right_btn);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        JobSupport.type(name, R.id.et_nickname, "张小三");
        JobSupport.click(name, R.id.title_bar_right_btn);
        // Hands the name screen's result to the editor, in the way onActivityResult receives it.
        JobSupport.reply(edit, nameIntent, name);

        JobSupport.click(edit, R.id.rl_sign);
        ShadowActivity.IntentForResult signIntent = shadowOf(edit).getNextStartedActivityForResult();
        FixSignActivity sign = Robolectric.buildActivity(FixSignActivity.class, signIntent.intent).setup().get();
        JobSupport.type(sign, R.id.et_style_sign, "工作日也想放松");
        JobSupport.click(sign, R.id.title_bar_right_btn);
        JobSupport.reply(edit, signIntent, sign);

        // Picks a new head, then taps position 0 of the photo wall, which is the add tile while
        // the wall is empty, and picks one wall picture.
        JobSupport.click(edit, R.id.circle_head);
        JobSupport.pickPicture(edit);
        ((AdapterView<?>) edit.findViewById(R.id.hl_head)).performItemClick(null, 0, 0); // the "add" tile
        JobSupport.pickPicture(edit);

        File away = new File(wall.getPath() + ".away");
        assertTrue(wall.renameTo(away)); // the new head's upload fails, and the user hears of it
        JobSupport.click(edit, R.id.btn_title_right);
        // The failed upload must show this toast while the editor stays open; restoring the file
        // lets the second save go through.
        JobSupport.waitForToast("上传失败");
        assertTrue(away.renameTo(wall));
        JobSupport.click(edit, R.id.btn_title_right);
        // Saving runs asynchronously, so the editor finishing is what marks the end of the
        // successful save.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.user("13800000001");
        assertEquals("张小三", user.get("nickname").getAsString());
        assertEquals("工作日也想放松", user.get("sign").getAsString());
        // The head is stored under the server's file path for this upload, and the wall holds
        // exactly the one picture, with its width and height of 16 appended as query parameters.
        assertTrue(user.get("head").getAsString().startsWith("http://xiuxianba@localhost:18960/files/xiuxianba/2/"));
        assertEquals(1, user.getAsJsonArray("images").size());
        assertTrue(user.getAsJsonArray("images").get(0).getAsString().endsWith("?width=16&height=16"));
        // The first LoginPo row in the local DAO must carry the new nickname and the same head URL
        // as the server.
        LoginPo login = XXBApplication.getInstance().getDaoSession().getLoginPoDao().loadAll().get(0);
        assertEquals("张小三", login.getNickName());
        assertEquals(user.get("head").getAsString(), login.getHeaderImages());

        // Feeds the editor's result code and intent back to the profile screen, which then shows
        // the new name and sign and hides the no-photo hint.
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForText(info, R.id.tv_name, "张小三");
        assertEquals("工作日也想放松", text(info, R.id.tv_sign));
        assertEquals(View.GONE, info.findViewById(R.id.tv_no_photo).getVisibility());
    }

    @Test
    public void aTechniciansKeptPicturesAndNumberGoBackToTheServer() throws Exception {
        final EditMyInfoActivity edit = editProfileOf("13900000010", "小雅");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_number).getVisibility());
        JobSupport.click(edit, R.id.rl_number);
        ShadowActivity.IntentForResult numberIntent = shadowOf(edit).getNextStartedActivityForResult();
        FixCardNumberActivity number = Robolectric.buildActivity(FixCardNumberActivity.class, numberIntent.intent).setup().get();
        JobSupport.type(number, R.id.et_style_sign, "A099");
        JobSupport.click(number, R.id.title_bar_right_btn);
        JobSupport.reply(edit, numberIntent, number);
        // The second wall picture's URL is read from the server before the first is deleted, so it
        // can be compared after the save.
        String kept = server.user("13900000010").getAsJsonArray("images").get(1).getAsString();
        deleteWallPicture(edit, 0);

        JobSupport.click(edit, R.id.btn_title_right);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        JsonObject user = server.user("13900000010");
        assertEquals("A099", user.get("employeeNumber").getAsString());
        assertEquals(1, user.getAsJsonArray("images").size());
        assertEquals(kept, user.getAsJsonArray("images").get(0).getAsString()); // sent as it was, not uploaded again
        // The save also leaves three schedule entries on the server.
        assertEquals(3, user.getAsJsonArray("schedule").size());
    }

    @Test
    public void aTechnicianCannotSaveAnEmptyPhotoWall() throws Exception {
        EditMyInfoActivity edit = editProfileOf("13900000010", "小雅");
        // Deleting position 0 twice removes both pictures this account starts with, as the final
        // count of two on the server shows.
        deleteWallPicture(edit, 0);
        deleteWallPicture(edit, 0);
        JobSupport.click(edit, R.id.btn_title_right);
        // The empty wall is refused on the device: a toast shows, the editor stays open, and the
        // server still holds both pictures.
        assertEquals("亲,您需要上传照片墙哦", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(2, server.user("13900000010").getAsJsonArray("images").size());
    }

    /** Opens my profile, then its editor, once the editor has its upload token. */
    private EditMyInfoActivity editProfileOf(String phone, String nickname) throws Exception {
        MyselfInfoActivity info = openProfileAs(phone);
        waitForText(info, R.id.tv_name, nickname);
        JobSupport.click(info, R.id.btn_title_right);
        final EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(edit, "token") != null;
            }
        });
        return edit;
    }

    /**
     * Taps the wall item at position, confirms the positive button of the dialog that tap opens,
     * then idles the main looper so the removal is applied before the caller goes on.
     */
    private static void deleteWallPicture(Activity edit, int position) {
        ((AdapterView<?>) edit.findViewById(R.id.hl_head)).performItemClick(null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Signs in with the shared test password, opens the profile header on the Mine tab and returns
     * the profile screen started from home.
     */
    private MyselfInfoActivity openProfileAs(String phone) throws Exception {
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openMine(home, R.id.mine_header_rl);
        return JobSupport.next(home, MyselfInfoActivity.class);
    }

}
