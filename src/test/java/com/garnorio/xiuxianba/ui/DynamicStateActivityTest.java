package com.garnorio.xiuxianba.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: the posts feed, hottest in the city and from people I follow. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStateActivityTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CCPAppManager.setClientUser(null);
        ECDevice.logout(null);
    }

    @Test
    public void theFeedShowsTheCitysPostsAndTheFollowTabThoseOfPeopleIFollow() throws Exception {
        JobSupport.logIn(home, "13800000002", "123456"); // 李四 follows 小雅
        DynamicStateActivity feed = openFeed();
        assertEquals(Arrays.asList("小雅", "阿杰"), names(feed)); // 深圳, newest first; 芳芳 posts in 广州

        JobSupport.click(feed, R.id.discovery_dynamic_state_attention_ll);
        shadowOf(getMainLooper()).idle();
        final ListView follows = (ListView) feed.findViewById(R.id.discovery_dinamic_attention_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follows.getAdapter() != null && follows.getAdapter().getCount() > follows.getHeaderViewsCount();
            }
        });
        assertEquals(Arrays.asList("小雅"), names(follows, R.id.dynamic_attention_name_tv));
    }

    /** Discover tab, "动态" row: the feed with its first page in. */
    private DynamicStateActivity openFeed() throws Exception {
        JobSupport.click(home, R.id.home_tab_discovery);
        shadowOf(getMainLooper()).idle();
        JobSupport.click(home, R.id.rl_dongtai);
        DynamicStateActivity feed = JobSupport.next(home, DynamicStateActivity.class);
        final ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        return feed;
    }

    private static List<String> names(DynamicStateActivity feed) {
        return names((ListView) feed.findViewById(R.id.discovery_dinamic_state_lv), R.id.update_player_name_tv);
    }

    private static List<String> names(ListView list, int id) {
        JobSupport.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
