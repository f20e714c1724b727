/*
 * Tests the technician profile screen opened from the home list. setUp starts home with no one
 * logged in and waits until the list has its three header views. One test reads the profile and
 * its reviews; the other follows and then unfollows. Following first sends the visitor to the
 * login screen. After login the follow is stored on the server, and a second profile opened from
 * the same row must show it before the unfollow removes it.
 */
package com.garnorio.xiuxianba.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static com.garnorio.xiuxianba.JobSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A technician's profile and reviews, opened from the home list; follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class JSDetailActivityTest {

    private StandInServer server;
    private HomeActivity home;
    /**
     * Shared by both tests so that each can open a profile by row position.
     */
    private ListView homeList;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeList = (ListView) home.findViewById(R.id.lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three headers mark the list as loaded; position 3 is then the first ordinary
                // row, which the follow test taps.
                return homeList.getHeaderViewsCount() == 3;
            }
        });
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aTapOnTheListOpensTheProfileAndItsReviews() throws Exception {
        home.findViewById(R.id.first_header_view).performClick(); // 小雅, the newest
        final JSDetailActivity profile = JobSupport.next(home, JSDetailActivity.class);
        // Waits on the review count because the profile fills in after its request returns; the
        // other fields are read once it shows.
        waitForText(profile, R.id.pinglun_count, "2");
        assertEquals("小雅", text(profile, R.id.tv_title));
        assertEquals("138m", text(profile, R.id.tv_distance));
        assertEquals("用心服务每一位客人", text(profile, R.id.sign_content));
        assertEquals("36", text(profile, R.id.order_count));
        // The address is withheld from a visitor who is not a member.
        assertEquals("非会员不可查看", text(profile, R.id.tv_site));

        profile.findViewById(R.id.rl_pinglun).performClick();
        PinglunDetailActivity reviews = JobSupport.next(profile, PinglunDetailActivity.class);
        final ListView list = (ListView) reviews.findViewById(R.id.lv);
        JobSupport.layOutWhenSet(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that carry a reviewer name are read; any other view in the list is left
            // aside.
            if (row.findViewById(R.id.pl_name) != null) {
                rows.add(((TextView) row.findViewById(R.id.pl_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.pl_content)).getText());
            }
        }
        assertEquals(Arrays.asList("张三 手法专业，力度刚好", "李四 环境不错，下次还来"), rows);
    }

    @Test
    public void followNeedsALoginAndTheServerKeepsItUntilUnfollowed() throws Exception {
        homeList.performItemClick(null, 3, 3); // the first row under the three ranked ones: 子轩
        final JSDetailActivity profile = JobSupport.next(home, JSDetailActivity.class);
        waitForText(profile, R.id.tv_distance, "1944.3km");

        // With no one logged in, the follow button opens the login screen instead of following.
        profile.findViewById(R.id.btn_title_right).performClick();
        JobSupport.logIn(JobSupport.next(profile, LoginActivity.class), "13800000001", "123456");
        // Logging in alone follows nobody; the follow needs a second tap on the button.
        assertTrue(server.follows(2).isEmpty());

        profile.findViewById(R.id.btn_title_right).performClick();
        waitForText(profile, R.id.btn_title_right, "取消关注");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton(16), server.follows(2));

        // opened again, the profile shows what the server keeps
        homeList.performItemClick(null, 3, 3);
        // A fresh profile gets its follow state from the server, not from the earlier screen.
        final JSDetailActivity again = JobSupport.next(home, JSDetailActivity.class);
        waitForText(again, R.id.btn_title_right, "取消关注");
        again.findViewById(R.id.btn_title_right).performClick();
        waitForText(again, R.id.btn_title_right, "关注");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.follows(2).isEmpty());
    }

}
