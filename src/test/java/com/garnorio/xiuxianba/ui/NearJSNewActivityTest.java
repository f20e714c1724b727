package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.vo.NearJSVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nearby technicians, on the map and in the list, each opening the profile. */
@RunWith(RobolectricTestRunner.class)
public class NearJSNewActivityTest {

    /**
     * The map screen opened in setUp, where every test starts.
     */
    private NearJSNewActivity map;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.openDiscover(home, R.id.rl_people);
        map = JobSupport.next(home, NearJSNewActivity.class);
    }

    @Test
    public void theMapShowsTheTechniciansNearbyAndEachMarkerOpensTheProfile() throws Exception {
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the five technicians of Shenzhen; those of other cities are too far
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return baiduMap.markers().size() == 5;
            }
        });
        // every marker opens its technician's profile; 小雅 stands at 22.5421
        Set<Integer> opened = new TreeSet<>();
        for (Marker m : baiduMap.markers()) {
            // Each tap must start one activity, which is taken with getNextStartedActivity before
            // the next tap.
            baiduMap.tap(m);
            Intent profile = shadowOf(map).getNextStartedActivity();
            assertEquals(JSDetailActivity.class.getName(), profile.getComponent().getClassName());
            if (m.getPosition().latitude == 22.5421) {
                assertEquals(10, profile.getIntExtra("jsId", 0));
            }
            opened.add(profile.getIntExtra("jsId", 0));
        }
        assertEquals(new TreeSet<>(Arrays.asList(10, 11, 12, 13, 14)), opened);
    }

    @Test
    public void aMapClosedBeforeItsMarkersAreDrawnGetsNone() throws Exception {
        // A second map screen, built on its own so it can be driven through pause, stop and
        // destroy.
        ActivityController<NearJSNewActivity> screen = Robolectric.buildActivity(NearJSNewActivity.class).setup();
        final NearJSNewActivity closed = screen.get();
        BaiduMap baiduMap = ((MapView) closed.findViewById(R.id.bmapView)).getMap();
        // listJs becomes non-null once the server's reply has been handled, which marks the point
        // to wait for.
        final Field technicians = NearJSNewActivity.class.getDeclaredField("listJs");
        technicians.setAccessible(true);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return technicians.get(closed) != null;
            }
        });
        JobSupport.idleFor(250); // the avatar loads start; the markers are drawn 500 ms after the reply
        screen.pause().stop().destroy();
        // Idling well past the 500 ms delay shows that no marker is added after destroy.
        JobSupport.idleFor(1500);
        assertEquals(0, baiduMap.markers().size());
    }

    @Test
    public void theListShowsThemNewestFirstKeepsThemAndARowOpensTheProfile() throws Exception {
        JobSupport.click(map, R.id.title_bar_right_btn);
        NearJSActivity list = JobSupport.next(map, NearJSActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        // Distances under a kilometre read in metres and larger ones in km with one decimal. The
        // rows are not sorted by distance, since 546m comes last.
        final List<String> expected = Arrays.asList("小雅 138m", "阿杰 523m", "晓晴 13.0km", "大伟 13.3km", "小美 546m");
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv).equals(expected);
            }
        });
        List<String> cached = new ArrayList<>();
        // The reply is also stored in the local database, in the same order as shown.
        for (NearJSVo vo : XXBApplication.getInstance().getDaoSession().getNearJSVoDao().loadAll()) {
            cached.add(vo.getNickName());
        }
        assertEquals(Arrays.asList("小雅", "阿杰", "晓晴", "大伟", "小美"), cached);

        lv.performItemClick(lv.getChildAt(2), 2, 0); // the header comes first: 阿杰
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(JSDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(11, profile.getIntExtra("jsId", 0));
    }

    @Test
    public void withNobodyNearTheListShowsOneEmptyViewHoweverOftenItIsRefreshed() throws Exception {
        // the phone is in Lhasa, where no technician works
        Field latitude = XXBApplication.class.getDeclaredField("latitude");
        Field longitude = XXBApplication.class.getDeclaredField("longitude");
        latitude.setAccessible(true);
        longitude.setAccessible(true);
        // The location is held as strings on the application object.
        latitude.set(XXBApplication.getInstance(), "29.6500");
        longitude.set(XXBApplication.getInstance(), "91.1000");
        JobSupport.click(map, R.id.title_bar_right_btn);
        NearJSActivity list = JobSupport.next(map, NearJSActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        JobSupport.waitUntil(new Callable<Boolean>() { // the first load finds nobody
            @Override
            public Boolean call() {
                // The empty view is set once the first load returns nothing.
                return lv.getEmptyView() != null;
            }
        });
        // two refreshes, both empty; the second, without a position, fails
        for (int refresh = 1; refresh <= 2; refresh++) {
            // The current empty view is remembered so the wait below can see the refresh replace
            // it.
            final View shown = lv.getEmptyView();
            if (refresh == 2) {
                latitude.set(XXBApplication.getInstance(), null);
            }
            // Calls the refresh handler directly instead of using a pull gesture.
            list.onRefresh();
            JobSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return lv.getEmptyView() != shown;
                }
            });
            // the list and the one view that says why it is empty
            assertEquals(2, ((ViewGroup) lv.getParent()).getChildCount());
        }
    }

    /** Name and distance of each technician row shown. */
    private static List<String> rows(ListView lv) {
        // Lays out first so the children match the adapter. Rows without name_tv, such as the
        // header, are skipped.
        JobSupport.layOut(lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.name_tv);
            if (name != null) {
                out.add(name.getText() + " " + ((TextView) row.findViewById(R.id.distance_tv)).getText());
            }
        }
        return out;
    }
}
