/*
 * Checks the contacts screen's lists against follows set on the server. setUp records who follows
 * whom, runs the location fix and opens HomeActivity. The test logs in through the contacts
 * button, reads the friends tab, switches to the second tab and opens the followed and fan lists,
 * and opens profiles from rows. rows() lays out a list and returns "name distance" for each
 * laid-out row.
 */
package com.garnorio.xiuxianba.ui;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts, my friends (who follow me back), the people I follow and my fans. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StandInServer server = JobSupport.server();
        server.follow(2, 10); // 张三 and 小雅 follow each other
        server.follow(10, 2);
        server.follow(2, 11); // 张三 follows 阿杰
        server.follow(3, 2); // 李四 follows 张三
        shadowOf(getMainLooper()).idle(); // the location fix
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theTabsListFriendsFollowedAndFansAndARowOpensTheProfile() throws Exception {
        JobSupport.click(home, R.id.title_bar_right_btn); // 通讯录 asks for a login first
        JobSupport.logIn(JobSupport.next(home, LoginActivity.class), "13800000001", "123456");
        // The same button, now logged in, opens the contacts screen.
        JobSupport.click(home, R.id.title_bar_right_btn);
        ContactsActivity contacts = JobSupport.next(home, ContactsActivity.class);

        ViewGroup tabs = (ViewGroup) contacts.findViewById(R.id.laucher_tab_top);
        assertTrue(tabs.getChildAt(0).isSelected()); // 好友
        ListView friends = (ListView) contacts.findViewById(R.id.address_contactlist);
        // Friends are mutual follows, so only 小雅 is listed; 阿杰, followed only, and 李四, a fan only,
        // are not.
        assertEquals(Arrays.asList("小雅 138m"), rows(friends));
        friends.getChildAt(0).performClick();
        // The profile title loads asynchronously, so waitForText waits for 小雅's name.
        waitForText(JobSupport.next(contacts, JSDetailActivity.class), R.id.tv_title, "小雅");

        tabs.getChildAt(1).performClick(); // 关注/粉丝
        // The tab click moves the pager to page 1 and selects that tab.
        assertEquals(1, ((ViewPager) contacts.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        JobSupport.click(contacts, R.id.attention_ll);
        FriendInGroupActivity followed = JobSupport.next(contacts, FriendInGroupActivity.class);
        // Both people 张三 follows are listed, 小雅 at 138m and 阿杰 at 523m.
        assertEquals(Arrays.asList("小雅 138m", "阿杰 523m"), rows((ListView) followed.findViewById(R.id.friend_in_group_list)));

        JobSupport.click(contacts, R.id.fans_ll);
        FriendInGroupActivity fans = JobSupport.next(contacts, FriendInGroupActivity.class);
        ListView fansList = (ListView) fans.findViewById(R.id.friend_in_group_list);
        // 李四's distance view is empty, so his row reads "李四 " with a trailing space from the join
        // in rows().
        assertEquals(Arrays.asList("李四 ", "小雅 138m"), rows(fansList));
        fansList.getChildAt(0).performClick();
        waitForText(JobSupport.next(fans, JSDetailActivity.class), R.id.tv_title, "李四");

        // back returns to the contacts
        fans.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the fans screen and starts ContactsActivity again.
        assertTrue(fans.isFinishing());
        assertEquals(ContactsActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
    }

    /** The name and distance of each row, once the list has its rows. */
    private static List<String> rows(ListView list) throws Exception {
        // Rows exist only once the list has an adapter and has been laid out.
        JobSupport.layOutWhenSet(list);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows beyond the visible area would not appear in the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.distance_tv)).getText());
        }
        return rows;
    }
}
