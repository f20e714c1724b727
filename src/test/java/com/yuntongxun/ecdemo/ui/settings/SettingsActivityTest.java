/*
 * Checks the settings screen reached from the Mine tab, and how the app reacts when the server
 * ends a session. A fresh home screen is built before each test, tests log in through
 * openSettingsAs, and tearDown logs out of messaging. The tests cover logout clearing the login
 * held by the app, its preferences and the messaging SDK; a password change after which the old
 * token makes the next server call lead to the login screen; a technician's online switch saved on
 * the server; the sound and vibration switches that persist and shape the notification channel;
 * and the missing online switch for a customer.
 */
package com.yuntongxun.ecdemo.ui.settings;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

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
import com.yuntongxun.ecdemo.common.view.SettingItem;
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

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log out from Settings (Mine tab), and the forced logout when the server ends the session;
 * the technician's online switch and the message sound and vibration switches, which the
 * new-message notification follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Read to confirm the online state that the switch sends.
     */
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
    public void loggingOutClearsTheLoginAndGoesBackToTheLauncher() throws Exception {
        final SettingsActivity settings = openSettingsAs("13800000001");
        JobSupport.click(settings, R.id.setting_switch);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the dialog confirms the logout, and the screen finishes once it
        // is done.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        // The intent the settings screen started must target the launcher and carry the
        // fromActivity marker.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SettingsActivity", intent.getStringExtra("fromActivity"));
        assertFalse(TransPoToVo.isLogin());
        // 0 is the default passed to getData, so reading it back means the stored userId was
        // removed or reset.
        assertEquals(0, FreebarSharedPreferences.getData(XXBApplication.getInstance(), "userId", 0));
        // Both the messaging client and the SDK must report no logged-in user.
        assertNull(CCPAppManager.getClientUser());
        assertNull(ECDevice.getLoginUser());
    }

    @Test
    public void afterAPasswordChangeTheServerEndsTheSessionAndTheAppGoesToLogin() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456");
        // The password screen is built directly with the phone number extra, skipping the reset
        // steps before it.
        final ComfirmFixActivity fix = Robolectric.buildActivity(ComfirmFixActivity.class,
                new Intent().putExtra("phonenumber", "13800000001")).setup().get();
        JobSupport.type(fix, R.id.reset_password, "abcdef");
        JobSupport.type(fix, R.id.again_reset_password, "abcdef");
        // Both fields hold the same new password before confirming.
        JobSupport.click(fix, R.id.resetPW_btn_sure);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // back on the Mine tab, whose wallet call still carries the old access token
        JobSupport.click(home, R.id.home_tab_mine);
        // The redirect to login is looked for among the activities the application records, not
        // one of the test's screens.
        final ShadowApplication app = shadowOf(XXBApplication.getInstance());
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so polling consumes nothing.
                Intent next = app.peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void aTechnicianGoesOnlineAndTheMessageSwitchesAreKeptAndFollowed() throws Exception {
        final SettingsActivity settings = openSettingsAs("13900000014"); // 小美, offline
        final SettingItem online = (SettingItem) settings.findViewById(R.id.settings_online);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !online.isChecked(); // the server's state replaces the switch's default
            }
        });
        // Clicking the checked text view toggles the switch, which sends the new state to the
        // server.
        online.getCheckedTextView().performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A lineState of 1 on the server is the online state the switch sent.
                return server.user("13900000014").get("lineState").getAsInt() == 1;
            }
        });
        assertTrue(online.isChecked());

        SettingItem sound = (SettingItem) settings.findViewById(R.id.settings_new_msg_sound);
        // Sound is on by default.
        assertTrue(sound.isChecked());
        // The first message posts the notification whose channel is read below.
        JobSupport.messageFrom("13800000001", "张三", "13900000014", "在吗");
        assertNotNull(newMessageChannel().getSound());
        assertTrue(newMessageChannel().shouldVibrate());
        sound.getCheckedTextView().performClick();
        ((SettingItem) settings.findViewById(R.id.settings_new_msg_shake)).getCheckedTextView().performClick();
        // A newly built settings screen reads both switches back as off, so the choices were
        // saved, not only shown.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SettingItem) again.findViewById(R.id.settings_new_msg_sound)).isChecked());
        assertFalse(((SettingItem) again.findViewById(R.id.settings_new_msg_shake)).isChecked());
        JobSupport.messageFrom("13800000001", "张三", "13900000014", "明天呢");
        // After both switches are off, the next message's channel has no sound and no vibration.
        assertNull(newMessageChannel().getSound());
        assertFalse(newMessageChannel().shouldVibrate());
    }

    /** The channel, which holds the sound and vibration, of the one new-message notification. */
    private NotificationChannel newMessageChannel() {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; with none posted, get(0) throws.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return manager.getNotificationChannel(notification.getChannelId());
    }

    @Test
    public void aUserWhoIsNoTechnicianHasNoOnlineSwitch() throws Exception {
        SettingsActivity settings = openSettingsAs("13800000001");
        // A customer's account hides the online switch entirely.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_online).getVisibility());
    }

    private SettingsActivity openSettingsAs(String phone) throws Exception {
        // Every account in these tests uses the same password.
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openMine(home, R.id.rl_settings);
        return JobSupport.next(home, SettingsActivity.class);
    }
}
