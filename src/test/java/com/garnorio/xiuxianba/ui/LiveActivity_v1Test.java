package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentXxbZhiBo;
import com.meelive.ingkee.sdk.plugin.InKeRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J26: the live lists (hottest, followed, the app's own rooms and replays) and the paid-replay gate. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivity_v1Test {

    private LiveActivity_v1 live;

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theListsShowAndAPaidReplayOfAnotherUserOpensThePlayerWithItsPrice() throws Exception {
        open("13800000001"); // 张三, id 2
        assertEquals(Arrays.asList("@阿杰 肩颈放松教学", "@小雅 小雅的足疗课堂", "@子轩 中医推拿讲堂"), rows(3));
        assertEquals(InKeRoomActivity.class.getName(), tap(1).getComponent().getClassName()); // the InKe host's room

        live.findViewById(R.id.zhibo_guanzhu).performClick(); // 张三 follows nobody
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getEmptyView() != null;
            }
        });
        assertEquals(0, list().getAdapter().getCount() - 2); // no row between header and footer
        assertEquals(View.VISIBLE, list().getEmptyView().getVisibility()); // 暂无数据

        live.findViewById(R.id.zhibo_xiuxianka).performClick();
        assertEquals(Arrays.asList("@晓晴 精油SPA体验", "@大伟 足底按摩直播", "@小美 采耳回放 🔒10",
                "@张三 我的第一次直播"), rows(4));

        Intent paid = tap(3);
        assertEquals(1000, paid.getIntExtra("jfmoney", -1));
        assertFalse(paid.getBooleanExtra("play_type", true));
        assertEquals("小美", paid.getStringExtra("pusher_name"));
        assertEquals("203", paid.getStringExtra("id"));
        assertEquals("live_203", paid.getStringExtra("group_id"));
        assertArrayEquals(new String[]{"http://localhost:18960/files/replay/203_1.mp4",
                "http://localhost:18960/files/replay/203_2.mp4"}, paid.getStringArrayExtra("vediourl"));
        JobSupport.next(live, TCLivePlayerActivity.class);

        // the list ignores a tap within a second (by the wall clock) of the last one
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentXxbZhiBo) {
                ReflectionHelpers.setField(f, "mLastClickTime", 0L);
            }
        }
        assertEquals(0, tap(4).getIntExtra("jfmoney", -1)); // my own replay is free

        // the next page goes on with the replays older than the last one shown
        View footer = list().getAdapter().getView(list().getAdapter().getCount() - 1, null, list());
        footer.performClick();
        assertEquals("@芳芳 广式推拿回放", rows(5).get(4));
        assertEquals("加载更多", ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
    }

    @Test
    public void aReplayIUnlockedIsFreeAndTheFollowedTabShowsOnlyTheRoomsOfThoseIFollow() throws Exception {
        open("13800000002"); // 李四, id 3: follows 小雅, unlocked 小美's replay
        live.findViewById(R.id.zhibo_guanzhu).performClick();
        assertEquals(Arrays.asList("@小雅 小雅的足疗课堂"), rows(1));

        live.findViewById(R.id.zhibo_xiuxianka).performClick();
        assertEquals("@小美 采耳回放 🔓10", rows(4).get(2));
        assertEquals(0, tap(3).getIntExtra("jfmoney", -1));
    }

    /** Logs in on the home screen and opens the live lists from the Discover tab. */
    private void open(String phone) throws Exception {
        JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openDiscover(home, R.id.rl_zhibo);
        live = JobSupport.next(home, LiveActivity_v1.class);
    }

    /** The list of the tab shown. */
    private ListView list() {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.live_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Waits for that many rows: host and title, and the replay lock with its price when shown. */
    private List<String> rows(final int count) throws Exception {
        shadowOf(getMainLooper()).idle();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list();
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
        ListView list = list();
        JobSupport.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.host_name) == null) {
                continue;
            }
            String text = ((TextView) row.findViewById(R.id.host_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.live_title)).getText();
            ImageView lock = (ImageView) row.findViewById(R.id.live_image_release_iv);
            if (lock.getVisibility() == View.VISIBLE) {
                boolean open = shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.dongtai_lock_on;
                text += (open ? " 🔓" : " 🔒") + ((TextView) row.findViewById(R.id.live_text_release_tv)).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    /** Taps the row (1 = the first) and returns what it started. */
    private Intent tap(int row) {
        list().performItemClick(null, row, row);
        return shadowOf(live).peekNextStartedActivity();
    }
}
