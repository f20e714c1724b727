/*
 * Robolectric tests of the home screen's Discover tab. setUp resets the server, builds
 * HomeActivity and selects the Discover tab, so the tab's views exist before each test looks them
 * up. One test checks the six rows and follows the invite row, and the other follows the live row
 * without a login.
 */
package com.garnorio.xiuxianba.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.ui.InviteContactsActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's Discover tab: its rows, each opening its screen; live streams need a login. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDiscoveyTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.click(home, R.id.home_tab_discovery);
        shadowOf(getMainLooper()).idle(); // the tab's fragment transaction
    }

    @Test
    public void theTabShowsItsRowsAndTheInviteRowOpensTheInviteScreen() throws Exception {
        assertTrue(home.findViewById(R.id.home_tab_discovery).isSelected());
        // rows and labels are parallel arrays: index i pairs a row id with the label its first
        // child must show.
        int[] rows = {R.id.rl_dongtai, R.id.rl_people, R.id.rl_group, R.id.rl_zhibo, R.id.rl_short_video, R.id.rl_invite};
        String[] labels = {"动态", "附近的人", "附近的休闲咖", "直播", "短视频", "邀请好友"};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = (ViewGroup) home.findViewById(rows[i]);
            // isShown also requires every ancestor to be visible, so a row inside a hidden tab
            // fails here.
            assertTrue(labels[i], row.isShown());
            // The row's first child is cast to TextView; a layout with another view first throws
            // ClassCastException.
            assertEquals(labels[i], ((TextView) row.getChildAt(0)).getText().toString());
        }

        JobSupport.click(home, R.id.rl_invite);
        // next fails unless the started intent names InviteContactsActivity and the manifest
        // declares it.
        InviteContactsActivity invite = JobSupport.next(home, InviteContactsActivity.class);
        assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void theLiveRowWithoutALoginOpensTheLoginScreen() throws Exception {
        JobSupport.click(home, R.id.rl_zhibo);
        // The returned activity is unused; the check is the class assertion inside next.
        JobSupport.next(home, LoginActivity.class);
    }
}
