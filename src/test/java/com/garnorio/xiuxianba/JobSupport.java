package com.garnorio.xiuxianba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnorio.xiuxianba.ui.CommonImagePreviewActivity;
import com.garnorio.xiuxianba.ui.DynamicStateActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.util.EncryptUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.UserData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qupai.sdk.RecordActivity;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import java.util.concurrent.Callable;

import server.StandInServer;
import wekin.com.tools.album.ChoosePhotoActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server with its start data, waiting for the app's
 * background work, and following the screens one screen starts.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /** The stand-in server, started once and set back to its start data. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Clears the IM login, which lives in static state that outlasts the test (for @After). */
    public static void logOutOfIm() {
        CCPAppManager.setClientUser(null);
        ECDevice.logout(null);
    }

    /**
     * A text message from another phone, logged into IM as account from with the name fromName,
     * sent to account to as its chat screen sends it; the IM service delivers it here.
     */
    public static void messageFrom(String from, String fromName, String to, String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setBody(new ECTextMessageBody(text));
        UserData data = new UserData();
        data.setFromName(fromName);
        msg.setUserData(EncryptUtil.compressGZip(JSONUtil.toJson(data)));
        ECDevice.getECChatManager().deliver(msg);
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper run until the latest toast shows this text. */
    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets the main looper run for this many milliseconds. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run until the condition holds (server replies arrive on it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Starts the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // the system answers a permission request itself; it opens no screen of the app
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // the system starts only a screen that the manifest declares
        assertNotNull(expected.getName() + " is not in the manifest",
                from.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in from the home screen's Mine tab, through the login screen, as the given user. */
    public static void logIn(Activity home, String phone, String password) throws Exception {
        click(home, R.id.home_tab_mine);
        logIn(next(home, LoginActivity.class), phone, password);
    }

    /** Discover tab, "动态" row: the posts feed, once its first page is in. */
    public static DynamicStateActivity openFeed(Activity home) throws Exception {
        openDiscover(home, R.id.rl_dongtai);
        DynamicStateActivity feed = next(home, DynamicStateActivity.class);
        final ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        return feed;
    }

    /** Waits until the list has its adapter, then lays it out as layOut does. */
    public static void layOutWhenSet(final ListView list) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        layOut(list);
    }

    /** Measures and lays the list out on a tall screen (480 x 4000), so its rows exist as views. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Fills a value in through the one-field input screen the row opens, and hands its result back. */
    public static void fill(Activity screen, int rowId, Class<? extends Activity> input, String text) {
        click(screen, rowId);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(input.getName(), intent.getComponent().getClassName());
        Activity field = Robolectric.buildActivity(input, intent).setup().get();
        type(field, R.id.input_field_et, text);
        click(field, R.id.title_bar_right_btn);
        shadowOf(screen).receiveResult(intent, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
    }

    /** The text the TextView of this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run until the TextView of this id shows the expected text. */
    public static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Home screen, Mine tab, then the row of this id once the tab's fragment shows it. */
    public static void openMine(final Activity home, final int rowId) throws Exception {
        click(home, R.id.home_tab_mine);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(rowId) != null;
            }
        });
        click(home, rowId);
    }

    /** Home screen, Discover tab, then the row of this id (the tab's fragment comes in between). */
    public static void openDiscover(Activity home, int rowId) {
        click(home, R.id.home_tab_discovery);
        shadowOf(getMainLooper()).idle();
        click(home, rowId);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in on this login screen with phone and password; returns once the screen has closed. */
    public static void logIn(final LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** A small picture of this name and colour in the device's Pictures folder, where the photo picker looks. */
    public static File picture(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** In the photo picker the activity started last, picks the newest picture and hands it back. */
    public static void pickPicture(Activity activity) {
        pickPicture(activity, 0);
    }

    /** In the photo picker the activity started last, picks the picture at position and hands it back. */
    public static void pickPicture(Activity activity, int position) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ChoosePhotoActivity picker = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        reply(activity, request, picker);
    }

    /**
     * Puts a video of this name in the device's Movies folder, waits for the recorder the activity
     * starts (passing over the screens started before it) and has it hand the video back.
     */
    public static File record(final Activity activity, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File video = new File(dir, name);
        FileOutputStream out = new FileOutputStream(video);
        out.write(("video " + name).getBytes("UTF-8"));
        out.close();
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                request[0] = shadowOf(activity).getNextStartedActivityForResult();
                return request[0] != null && request[0].intent.getComponent() != null
                        && request[0].intent.getComponent().getClassName().equals(RecordActivity.class.getName());
            }
        });
        reply(activity, request[0], Robolectric.buildActivity(RecordActivity.class, request[0].intent).setup().get());
        return video;
    }

    /** Picks a picture from the device's gallery for the photo slot of this id and confirms it in the preview. */
    public static void galleryPhoto(Activity activity, int containerId, int color) throws Exception {
        shadowOf(getMainLooper()).idle(); // the slot's add button is posted
        LinearLayout slot = (LinearLayout) activity.findViewById(containerId);
        slot.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pick_photo_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("photo" + Integer.toHexString(color) + ".png", color))));

        Intent preview = shadowOf(activity).getNextStartedActivity();
        CommonImagePreviewActivity shown = Robolectric.buildActivity(CommonImagePreviewActivity.class, preview).setup().get();
        click(shown, R.id.title_bar_right_btn);
        shadowOf(activity).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** On the shop location screen, searches the places near by for this keyword. */
    public static void searchPlace(Activity location, String keyword) {
        type(location, R.id.search_shop_location_et, keyword);
        click(location, R.id.shop_location_button_search);
        shadowOf(getMainLooper()).idle();
    }

    /** Hands the result the started screen finished with back to the screen that asked for it. */
    public static void reply(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        assertTrue("the screen has not finished", from.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The first view of this type in the tree under root, depth first; null when there is none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A request to the stand-in server from another device; the answer's JSON. */
    public static JsonObject post(String path, String token, String businessParam) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        JsonObject body = new JsonObject();
        body.addProperty("businessParam", businessParam);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JsonObject answer = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals(1, answer.get("responseStatus").getAsInt());
            return answer;
        }
    }
}
