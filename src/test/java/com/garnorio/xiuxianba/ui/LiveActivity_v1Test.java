/*
 * Exercises the live screen and its list fragments. open logs a user in and reaches
 * LiveActivity_v1 from Discover. The helpers list, rows, tap and refresh act on whichever
 * FragmentXxbZhiBo tab is visible, and allowTap resets the tap guard on every list fragment. rows
 * waits until the adapter holds exactly the expected number of data rows, then renders each as
 * host and title plus lock icon and price, so tests compare plain strings. Wallet amounts count
 * 100 per yuan.
 */
package com.garnorio.xiuxianba.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentXxbZhiBo;
import com.meelive.ingkee.sdk.plugin.InKeRoomActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The live lists (hottest, followed, the app's own rooms and replays), a live room and a paid replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivity_v1Test {

    /**
     * Set by open; each test calls open first, because every helper is handed this screen.
     */
    private LiveActivity_v1 live;

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theListsShowAndAPaidReplayOfAnotherUserIsPaidOnceBeforeItPlays() throws Exception {
        StandInServer server = open("13800000001"); // 张三, id 2
        assertEquals(Arrays.asList("@阿杰 肩颈放松教学", "@小雅 小雅的足疗课堂", "@子轩 中医推拿讲堂"), rows(live, 3));
        assertEquals(InKeRoomActivity.class.getName(), tap(live, 1).getComponent().getClassName()); // the InKe host's room

        live.findViewById(R.id.zhibo_guanzhu).performClick(); // 张三 follows nobody
        // The wait ends once the followed tab has an empty view to show.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(live).getEmptyView() != null;
            }
        });
        assertEquals(0, list(live).getAdapter().getCount() - 2); // no row between header and footer
        assertEquals(View.VISIBLE, list(live).getEmptyView().getVisibility()); // 暂无数据

        // The app's own tab holds live rooms and replays, including a locked paid replay.
        live.findViewById(R.id.zhibo_xiuxianka).performClick();
        assertEquals(Arrays.asList("@晓晴 精油SPA体验", "@大伟 足底按摩直播", "@小美 采耳回放 🔒10",
                "@张三 我的第一次直播"), rows(live, 4));

        Intent paid = tap(live, 3);
        // The row's price of 10 yuan travels as 1000, so amounts are in hundredths of a yuan.
        assertEquals(1000, paid.getIntExtra("jfmoney", -1));
        assertFalse(paid.getBooleanExtra("play_type", true));
        assertEquals("小美", paid.getStringExtra("pusher_name"));
        assertEquals("203", paid.getStringExtra("id"));
        assertEquals("live_203", paid.getStringExtra("group_id"));
        // A replay can be several files; both parts are passed in order.
        assertArrayEquals(new String[]{"http://localhost:18960/files/replay/203_1.mp4",
                "http://localhost:18960/files/replay/203_2.mp4"}, paid.getStringArrayExtra("vediourl"));
        TCLivePlayerActivity player = JobSupport.next(live, TCLivePlayerActivity.class);
        assertEquals("观看该回放需支付10元", JobSupport.text(player, R.id.tc_live_state));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSupport.waitForText(player, R.id.tc_live_state, "回放中");
        // The payer drops from 5000 to 4000, and the replay's owner ends with the whole 1000.
        assertEquals(5000 - 1000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
        assertEquals(1000, server.user("13900000014").getAsJsonObject("wallet").get("allCount").getAsInt()); // to 小美

        // asked again from the list loaded before the payment, the paid replay plays uncharged
        allowTap(live);
        // The list was loaded before paying, so it still sends the price. The unchanged balance
        // below shows the server does not charge twice.
        assertEquals(1000, tap(live, 3).getIntExtra("jfmoney", -1));
        player = JobSupport.next(live, TCLivePlayerActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSupport.waitForText(player, R.id.tc_live_state, "回放中");
        assertEquals(5000 - 1000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());

        allowTap(live);
        // Row 4 is the logged-in user's own replay, which carries no price.
        assertEquals(0, tap(live, 4).getIntExtra("jfmoney", -1)); // my own replay is free

        // the next page goes on with the replays older than the last one shown
        View footer = list(live).getAdapter().getView(list(live).getAdapter().getCount() - 1, null, list(live));
        footer.performClick();
        // The page grows to five rows, and the new fifth row is the next older replay.
        assertEquals("@芳芳 广式推拿回放", rows(live, 5).get(4));
        // The hint goes back to its idle text once the page has loaded.
        assertEquals("加载更多", ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());

        refresh(live); // the replay I paid for is unlocked
        // After a reload the row shows the open lock, because the server now lists the replay as
        // unlocked.
        assertEquals("@小美 采耳回放 🔓10", rows(live, 4).get(2));
    }

    @Test
    public void aReplayIUnlockedIsFreeAndTheFollowedTabShowsOnlyTheRoomsOfThoseIFollow() throws Exception {
        open("13800000002"); // 李四, id 3: follows 小雅, unlocked 小美's replay
        live.findViewById(R.id.zhibo_guanzhu).performClick();
        assertEquals(Arrays.asList("@小雅 小雅的足疗课堂"), rows(live, 1));
        // A fresh token for the same account is fetched straight from the API, acting as a second
        // device.
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString();
        // The unfollow goes to the server directly, so the open screen learns of it only when
        // refreshed.
        JobSupport.post("pay_attation/cancel_attation", token, "{\"toUserId\":10}"); // unfollowed on his other phone
        refresh(live);
        // A count of 0 waits until the reloaded tab holds no data row.
        rows(live, 0);
        assertEquals(View.VISIBLE, list(live).getEmptyView().getVisibility());

        live.findViewById(R.id.zhibo_xiuxianka).performClick();
        assertEquals("@小美 采耳回放 🔓10", rows(live, 4).get(2));
        // The unlocked replay is passed with no price, and the player starts playing without
        // asking.
        assertEquals(0, tap(live, 3).getIntExtra("jfmoney", -1));
        assertEquals("回放中", JobSupport.text(JobSupport.next(live, TCLivePlayerActivity.class), R.id.tc_live_state));
    }

    @Test
    public void aViewerOfALiveRoomIsCountedGivesAHeartPaysTipsWithinTheWalletReportsTheHostAndLeaves() throws Exception {
        final StandInServer server = open("13800000001"); // 张三, id 2
        live.findViewById(R.id.zhibo_xiuxianka).performClick();
        rows(live, 4);
        // The controller is kept so the test can destroy the room later and see the watcher count
        // fall back.
        ActivityController<TCLivePlayerActivity> room = Robolectric.buildActivity(TCLivePlayerActivity.class, tap(live, 1)).setup();
        TCLivePlayerActivity player = room.get(); // 晓晴's room 201: 12 watchers, 3 hearts
        // Joining counts the viewer: 12 watchers become 13, both on screen and on the server.
        JobSupport.waitForText(player, R.id.tc_live_counts, "观看 13  点赞 3  打赏 0元");
        assertEquals("直播中", JobSupport.text(player, R.id.tc_live_state));
        ListView members = (ListView) player.findViewById(R.id.tc_live_members);
        JobSupport.layOutWhenSet(members);
        assertEquals("张三", ((TextView) members.getChildAt(0).findViewById(R.id.name_giftFrom)).getText().toString());
        assertEquals(13, server.room(201).get("watchcount").getAsInt());

        // The heart shows at once; the server's count catches up later, hence the wait.
        JobSupport.click(player, R.id.tc_live_heart);
        assertEquals("观看 13  点赞 4  打赏 0元", JobSupport.text(player, R.id.tc_live_counts));
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.room(201).get("praisecount").getAsInt() == 4;
            }
        });

        JobSupport.click(player, R.id.tc_live_gift);
        DynamicStateActivityTest.pay(R.id.gv_shang, 2, R.id.tv_shang); // 10 yuan picked, paid to the host
        // The tip total reads 10元 only after the server confirms the payment.
        JobSupport.waitForText(player, R.id.tc_live_counts, "观看 13  点赞 4  打赏 10元");
        JobSupport.click(player, R.id.tc_live_gift); // sent with no amount picked: the 10 yuan before is not paid again
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shang).performClick();
        assertEquals("打赏金额不能为0元", ShadowToast.getTextOfLatestToast());
        JobSupport.click(player, R.id.tc_live_gift);
        Dialog tip = ShadowDialog.getLatestDialog();
        ((EditText) tip.findViewById(R.id.et_shang)).setText("1.5"); // part of a yuan: refused, the dialog stays
        tip.findViewById(R.id.tv_shang).performClick();
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_shang)).setText("20");
        tip.findViewById(R.id.tv_shang).performClick();
        JobSupport.waitForText(player, R.id.tc_live_counts, "观看 13  点赞 4  打赏 30元");
        // Two tips of 10 and 20 yuan make 3000: the viewer goes from 5000 to 2000, and the host
        // ends with 3000.
        assertEquals(5000 - 3000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
        assertEquals(3000, server.user("13900000012").getAsJsonObject("wallet").get("allCount").getAsInt());
        // Each tip is also sent as a text message to the room's group live_201, carrying the
        // amount in yuan.
        List<ECMessage> group = ECDevice.getECChatManager().getMessages("live_201");
        assertEquals("20", ((ECTextMessageBody) group.get(group.size() - 1).getBody()).getMessage());

        JobSupport.click(player, R.id.tc_live_gift); // 99 yuan: 20 + 12 in the wallet is too little
        DynamicStateActivityTest.pay(R.id.gv_shang, 5, R.id.tv_shang);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null; // 余额不足: top up?
            }
        });
        // A refused tip sends no group message and takes nothing from the wallet, which stays at
        // 2000.
        assertEquals(group.size(), ECDevice.getECChatManager().getMessages("live_201").size());
        assertEquals(2000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
        ShadowDialog.getLatestDialog().dismiss();

        JobSupport.click(player, R.id.tc_live_report);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(Arrays.asList("2:直播间举报"), server.complaints(12));

        // Destroying the room must count the viewer out, so the watcher count returns to 12.
        room.destroy();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.room(201).get("watchcount").getAsInt() == 12;
            }
        });
    }

    /** The list ignores a tap within a second (by the wall clock) of the last one. */
    private static void allowTap(LiveActivity_v1 live) {
        // Walks every list fragment, whichever tab is shown.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentXxbZhiBo) {
                // A zero time lies far more than a second in the past, so the next tap passes the
                // guard.
                ReflectionHelpers.setField(f, "mLastClickTime", 0L);
            }
        }
    }

    /** Logs in on the home screen and opens the live lists from the Discover tab. */
    private StandInServer open(String phone) throws Exception {
        StandInServer server = JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openDiscover(home, R.id.rl_zhibo);
        live = JobSupport.next(home, LiveActivity_v1.class);
        return server;
    }

    /** Pulls the list of the tab shown down: its first page again. */
    static void refresh(LiveActivity_v1 live) {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            // Only the tab on screen is reloaded.
            if (f.isVisible()) {
                ((FragmentXxbZhiBo) f).onRefresh();
            }
        }
    }

    /** The list of the tab shown. */
    private static ListView list(LiveActivity_v1 live) {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.live_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Waits for that many rows: host and title, and the replay lock with its price when shown. */
    static List<String> rows(final LiveActivity_v1 live, final int count) throws Exception {
        // Pending main-looper work runs first, so a tab switch just clicked has taken effect.
        shadowOf(getMainLooper()).idle();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list(live);
                // Headers and footers are taken off the adapter count, so only data rows are
                // compared. The count must match exactly, not merely be reached.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
        ListView list = list(live);
        JobSupport.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Views without a host name, such as the header and footer, are skipped.
            if (row.findViewById(R.id.host_name) == null) {
                continue;
            }
            String text = ((TextView) row.findViewById(R.id.host_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.live_title)).getText();
            ImageView lock = (ImageView) row.findViewById(R.id.live_image_release_iv);
            if (lock.getVisibility() == View.VISIBLE) {
                // The drawable's source resource tells the open lock from the closed one; the
                // price text follows the icon.
                boolean open = shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.dongtai_lock_on;
                text += (open ? " 🔓" : " 🔒") + ((TextView) row.findViewById(R.id.live_text_release_tv)).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    /** Taps the row (1 = the first) and returns what it started. */
    private static Intent tap(LiveActivity_v1 live, int row) {
        // peekNextStartedActivity leaves the intent queued, so a test can read its extras and
        // still take the started screen with JobSupport.next.
        list(live).performItemClick(null, row, row);
        return shadowOf(live).peekNextStartedActivity();
    }
}
