package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nearby venues on the map (a venue's technicians in a popup) and in the list, whose rows
 * open the venue's technicians for a logged-in VIP only.
 */
@RunWith(RobolectricTestRunner.class)
public class NearXiuxianbaActivityTest {

    private NearXiuxianbaNewActivity map;
    /**
     * Set by openList; it stays null in tests that remain on the map.
     */
    private NearXiuxianbaActivity list;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.openDiscover(home, R.id.rl_group);
        map = JobSupport.next(home, NearXiuxianbaNewActivity.class);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aVenueMarkerShowsItsTechniciansAndOneOpensTheProfile() throws Exception {
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the two venues of Shenzhen
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return baiduMap.markers().size() == 2;
            }
        });
        // Picks the marker at the Futian venue's latitude.
        Marker futian = null;
        for (Marker m : baiduMap.markers()) {
            if (m.getPosition().latitude == 22.5405) {
                futian = m;
            }
        }
        baiduMap.tap(futian);
        // The popup isn't in the activity's view tree, so it is reached through the application's
        // latest popup window.
        final GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_xiuxianba);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(grid, R.id.tv_name).equals(Arrays.asList("小雅", "阿杰", "小美"));
            }
        });
        grid.performItemClick(grid.getChildAt(1), 1, 1); // nearest first
        Intent profile = shadowOf(map).getNextStartedActivity();
        assertEquals(JSDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(11, profile.getIntExtra("jsId", 0));
    }

    @Test
    public void aVipOpensAVenueOfTheListAndSeesItsTechnicians() throws Exception {
        // Logs in through a separately built login screen; the map opened in setUp then acts as
        // this user.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002", "123456");
        ListView venues = openList();
        venues.performItemClick(venues.getChildAt(1), 1, 1); // 静心养生馆(南山店)
        SameSiteJSActivity same = JobSupport.next(list, SameSiteJSActivity.class);
        final ListView js = (ListView) same.findViewById(R.id.lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(js, R.id.name_tv).equals(Arrays.asList("晓晴", "大伟"));
            }
        });
    }

    @Test
    public void withoutVipARowShowsTheMessageAndWithoutLoginItAsksForOne() throws Exception {
        ListView venues = openList();
        // Not logged in, the row starts the login screen, and next() checks that it did.
        venues.performItemClick(venues.getChildAt(0), 0, 0);
        JobSupport.next(list, LoginActivity.class);

        // This user is logged in but not a member, so the same row shows a toast and starts
        // nothing.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "123456");
        venues.performItemClick(venues.getChildAt(0), 0, 0);
        assertEquals("充值会员后才可以查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The list screen, from the map's 列表 button, once it shows the venues nearest first. */
    private ListView openList() throws Exception {
        JobSupport.click(map, R.id.title_bar_right_btn);
        list = JobSupport.next(map, NearXiuxianbaActivity.class);
        final ListView venues = (ListView) list.findViewById(R.id.lv_xiuxianna);
        // Waits for both the names and the distances, so the later clicks land on the expected
        // rows.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(venues, R.id.tv_name).equals(Arrays.asList("悦享足道(福田店)", "静心养生馆(南山店)"))
                        && texts(venues, R.id.tv_distance).equals(Arrays.asList("394m", "13.1km"));
            }
        });
        return venues;
    }

    /** The text of the given view in each cell shown. */
    private static List<String> texts(AdapterView<?> list, int id) {
        // Lays out first; cells without the view are skipped.
        JobSupport.layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }
}
