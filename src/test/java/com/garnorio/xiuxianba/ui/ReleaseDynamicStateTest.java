/*
 * Covers publishing a post with a VIP account against the test server. After login the feed is
 * opened and the first item of its title-bar menu starts ReleaseDynamicState for a result; that
 * screen is built by hand from the captured intent. Once its upload token has come, one picture
 * goes into the private strip and one into the public strip, the text is typed and the post is
 * sent. The screen's result code is handed back to the feed, which then must list the post first
 * with both pictures and the private-picture marker.
 */
package com.garnorio.xiuxianba.ui;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.widget.PopMenuList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A VIP publishes a post with a private and a public picture from the feed's menu. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicStateTest {

    @Before
    public void setUp() {
        // Only starts the server; this test reads nothing back from it.
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aPostWithAPrivateAndAPublicPictureTopsTheFeed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the app compresses there first
        JobSupport.picture("a.png", Color.RED);
        // Two device pictures, at picker positions 0 and 1, one for each strip.
        JobSupport.picture("b.png", Color.BLUE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000002", "123456"); // 李四, VIP
        DynamicStateActivity feed = JobSupport.openFeed(home);
        JobSupport.click(feed, R.id.title_bar_right_iv1);
        // The menu is a private field, read by reflection, and its first item is clicked directly.
        PopMenuList menu = ReflectionHelpers.getField(feed, "menuList");
        ListView menus = menu.getListView();
        menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0); // 发表动态
        ShadowActivity.IntentForResult release = shadowOf(feed).getNextStartedActivityForResult();
        // The release screen is built from the captured for-result intent, since Robolectric does
        // not start it.
        final ReleaseDynamicState screen = Robolectric.buildActivity(ReleaseDynamicState.class, release.intent).setup().get();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pictures are only picked once the private upload token has been set.
                return ReflectionHelpers.getField(screen, "token") != null;
            }
        });
        // The private strip is shown to this VIP account.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_private).getVisibility());
        pick(screen, R.id.hv_private, 0);
        pick(screen, R.id.hv_public, 1);
        JobSupport.type(screen, R.id.release_dynamic_nickname_et, "新店开业");
        JobSupport.click(screen, R.id.title_bar_right_btn);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // Passes the release screen's result code back with no data, which leads the feed to show
        // the new post.
        shadowOf(feed).receiveResult(release.intent, shadowOf(screen).getResultCode(), null);
        final ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays the list out on each poll so its children exist; the first child after the
                // headers is the top post.
                JobSupport.layOut(list);
                View first = list.getChildAt(list.getHeaderViewsCount());
                return "李四".equals(((TextView) first.findViewById(R.id.update_player_name_tv)).getText().toString());
            }
        });
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("新店开业", ((TextView) first.findViewById(R.id.update_description_tv)).getText().toString());
        // Both the private and the public picture are in the post's picture list.
        assertEquals(2, ((AdapterView<?>) first.findViewById(R.id.big_iv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_release_ll).getVisibility()); // it has a private picture
    }

    /** Taps the strip's add tile and picks the picker's picture at position. */
    private static void pick(ReleaseDynamicState screen, int strip, int position) throws Exception {
        AdapterView<?> hv = (AdapterView<?>) screen.findViewById(strip);
        // The add tile is the strip's last item, hence count - 1; no item view is needed for the
        // click.
        hv.performItemClick(null, hv.getAdapter().getCount() - 1, 0);
        JobSupport.pickPicture(screen, position);
    }

}
