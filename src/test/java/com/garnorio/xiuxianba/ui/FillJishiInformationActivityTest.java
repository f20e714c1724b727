/*
 * Exercises the technician application: the Mine tab row's state from the wallet reply, the
 * protocol screen, and the fill-in form with its location and service-type screens, built from the
 * intents the form starts for results. The main test runs the form through failing checks and a
 * failed video upload before a successful submit. It then checks the user record on the server and
 * compares the stored video's bytes with the recorded file. A separate test drives the work-time
 * screen directly through intent extras and reads the slot list it passes to its preview screen.
 */
package com.garnorio.xiuxianba.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static com.garnorio.xiuxianba.JobSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Apply to become a technician from the Mine tab, with the shop location found by the map's
 * place search, services, pictures and a recorded video; the server holds the application for
 * review.
 */
@RunWith(RobolectricTestRunner.class)
public class FillJishiInformationActivityTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theApplicationWithLocationServicesPicturesAndVideoAwaitsReview() throws Exception {
        JobSupport.picture("work.png", Color.BLUE);
        showMineAs("13800000001");
        JobSupport.click(home, R.id.rl_jishi); // before the wallet reply
        // Until the Mine tab's wallet data arrives, the row only answers with a please-wait toast;
        // the apply state text appearing marks that the reply has come.
        assertEquals("数据请求中，请稍后点击", ShadowToast.getTextOfLatestToast());
        waitForText(home, R.id.tv_apply_state, "待申请");
        JobSupport.click(home, R.id.rl_jishi);
        JishiEnterProtocolActivity protocol = JobSupport.next(home, JishiEnterProtocolActivity.class);
        JobSupport.click(protocol, R.id.agree_jishi_protocol_button);
        final FillJishiInformationActivity fill = Robolectric.buildActivity(FillJishiInformationActivity.class,
                shadowOf(protocol).getNextStartedActivityForResult().intent).setup().get();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form fetches an upload token; the test waits until the private field is set
                // before submitting anything.
                return ReflectionHelpers.getField(fill, "token") != null;
            }
        });
        // Submitting with nothing filled in is refused first for the missing shop location.
        JobSupport.click(fill, R.id.title_bar_right_btn);
        assertEquals("请选择店铺位置", ShadowToast.getTextOfLatestToast());

        JobSupport.click(fill, R.id.fill_jishi_rl_shop_location);
        ShadowActivity.IntentForResult locationRequest = shadowOf(fill).getNextStartedActivityForResult();
        ShopLocationActivity location = Robolectric.buildActivity(ShopLocationActivity.class, locationRequest.intent).setup().get();
        // A search padded with spaces that finds nothing shows a no-result toast; the first row of
        // the second search is the shop whose name the form then shows.
        JobSupport.searchPlace(location, " 咖啡 ");
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        JobSupport.searchPlace(location, "悦享");
        ((ListView) location.findViewById(R.id.poi_listview)).performItemClick(null, 0, 0);
        JobSupport.reply(fill, locationRequest, location);
        assertEquals("悦享足道(福田店)", text(fill, R.id.fill_jishi_rl_shop_location_text));

        JobSupport.click(fill, R.id.fill_jishi_rl_shop_server_type);
        ShadowActivity.IntentForResult typeRequest = shadowOf(fill).getNextStartedActivityForResult();
        ShopServerType types = Robolectric.buildActivity(ShopServerType.class, typeRequest.intent).setup().get();
        // Pressing done with no rows is refused with a toast, so a row must be added first.
        JobSupport.click(types, R.id.done);
        assertEquals("您还没有创建任何服务类型", ShadowToast.getTextOfLatestToast());
        JobSupport.click(types, R.id.title_bar_right_btn); // add a row
        JobSupport.type(types, R.id.server_type_add_flate_text, "128");
        JobSupport.type(types, R.id.server_type_add_flate_descrip_text, "足底按摩60分钟");
        JobSupport.click(types, R.id.done);
        JobSupport.reply(fill, typeRequest, types);
        assertEquals("已设置", text(fill, R.id.fill_jishi_rl_shop_server_type_text));

        // With location, services and employee number set, the next missing field the form reports
        // is the video.
        JobSupport.type(fill, R.id.write_employeenumber, "C001");
        JobSupport.click(fill, R.id.title_bar_right_btn);
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        JobSupport.click(fill, R.id.video_public);
        File video = JobSupport.record(fill, "me.mp4");
        ((AdapterView<?>) fill.findViewById(R.id.hv_public)).performItemClick(null, 0, 0); // the "add" tile
        JobSupport.pickPicture(fill);
        assertTrue(video.delete()); // gone when sent: its upload fails after the picture and the cover
        JobSupport.click(fill, R.id.title_bar_right_btn);
        // While uploading, the form shows a progress dialog; that dialog closing, not the activity
        // finishing, marks the end of the failed attempt.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ReflectionHelpers.<ProgressDialog>getField(fill, "progressDialog").isShowing();
            }
        });
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        JobSupport.click(fill, R.id.video_public); // recorded again, then sent again
        // Recording again first opens a dialog, whose positive button must be pressed before the
        // new recording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        video = JobSupport.record(fill, "me.mp4");

        JobSupport.click(fill, R.id.title_bar_right_btn);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fill.isFinishing();
            }
        });
        // A successful submit starts AuthingActivity.
        JobSupport.next(fill, AuthingActivity.class);
        JsonObject user = server.user("13800000001");
        assertEquals("WAITE", user.get("jsState").getAsString());
        assertEquals("C001", user.get("employeeNumber").getAsString());
        assertEquals(1, user.get("storeId").getAsInt()); // the store found by the search
        assertEquals("足底按摩60分钟", user.getAsJsonArray("services").get(0).getAsJsonObject().get("sdescribe").getAsString());
        assertEquals(1, user.getAsJsonArray("images").size());
        // Downloads the stored video from its URL and compares the bytes with the second
        // recording, so the file uploaded must be the new one.
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                new URL(user.get("videoPath").getAsString()).openStream().readAllBytes());
    }

    @Test
    public void anApplicationUnderReviewCannotBeSentAgain() throws Exception {
        showMineAs("13800000003"); // 赵六, applied
        waitForText(home, R.id.tv_apply_state, "审核中");
        JobSupport.click(home, R.id.rl_jishi);
        assertEquals("已提交申请,正在审核中", ShadowToast.getTextOfLatestToast());
        // No screen is started for an account whose application is under review.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Each slot is piece minutes long and the next starts 10 minutes after it ends, across
     * midnight: with 40, 23:15-23:55 is followed by 00:05-00:45, and the last slot listed starts
     * before the 02:00 end even though it runs on to 02:25.
     */
    @Test
    public void anOvernightWorkTimeIsCutIntoWholeSlots() throws Exception {
        // a break that runs past midnight
        assertEquals(Arrays.asList("23:15-23:55", "00:05-00:45", "00:55-01:35", "01:45-02:25"), slots("23:15", "02:00", "40"));
        // a first slot that already runs past midnight
        assertEquals(Arrays.asList("23:30-00:30", "00:40-01:40", "01:50-02:50"), slots("23:30", "02:00", "60"));
    }

    /** The slots the work-time screen offers for a start, an end and a piece length, as sent to its preview. */
    private static List<String> slots(String start, String end, String piece) {
        // The extras carry start, end and piece length as strings, with the piece in minutes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JishiSelectTime.class)
                .putExtra("isHasJsWorkStartTime", start).putExtra("isHasJsWorkOverTime", end)
                .putExtra("isHasJsWorkPianDuan", piece);
        JishiSelectTime select = Robolectric.buildActivity(JishiSelectTime.class, intent).setup().get();
        JobSupport.click(select, R.id.jisuan_time_button);
        ShadowActivity.IntentForResult preview = shadowOf(select).getNextStartedActivityForResult();
        // Returns null when the button started no preview, so the caller's assertEquals fails
        // instead of throwing.
        return preview == null ? null : preview.intent.getStringArrayListExtra("jishiSelectTime");
    }

    /**
     * Signs in with the shared test password and switches home to the Mine tab.
     */
    private void showMineAs(String phone) throws Exception {
        JobSupport.logIn(home, phone, "123456");
        JobSupport.click(home, R.id.home_tab_mine);
        home.getSupportFragmentManager().executePendingTransactions(); // the tab shows, its wallet request goes out
    }

}
