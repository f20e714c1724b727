/*
 * Robolectric tests of the home screen's technician list (ListView R.id.lv) against the server's
 * data. Each test waits until the laid-out list shows an exact sequence of strings collected by
 * rows(), so both order and count matter. The city test drives HomeActivity's lifecycle by hand
 * around CityListActivity and hands that screen's result back. The other tests trigger load more
 * and pull to refresh through the footer and touch events, or filter the list through its adapter.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.AllPlayerAdapter;
import com.garnorio.xiuxianba.ui.CityListActivity;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home list of technicians, by city, with pull to refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class FragmentIndexTest {

    /**
     * Kept so that a test can pause, stop, restart and resume home, as when another screen covers
     * it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix, as the splash screen gives it time to come
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        list = (ListView) home.findViewById(R.id.lv);
    }

    @Test
    public void choosingACityShowsItsOnlineTechniciansNewestFirstAndKeepsTheCity() throws Exception {
        // Nine strings: three header names, then three rows, each a name followed by its distance.
        waitForRows("小雅", "芳芳", "阿杰", "子轩", "1944.3km", "晓晴", "13.0km", "思思", "1211.6km");

        home.findViewById(R.id.title_bar_left_ll).performClick();
        // Pauses and stops home as the system would while the city screen covers it, so
        // restart().resume() below goes through home's resume path.
        controller.pause().stop();
        // peek leaves the intent queued, so next() below still finds it, and receiveResult gets
        // this same request intent.
        Intent request = shadowOf(home).peekNextStartedActivity();
        final CityListActivity cities = JobSupport.next(home, CityListActivity.class);
        final ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList.getAdapter() != null;
            }
        });
        // Typing filters the city list, and exactly one city must be left.
        JobSupport.type(cities, R.id.et_search, "shen"); // the pinyin of 深圳
        assertEquals(1, cityList.getCount());
        // A null view with position 0 clicks the only entry left.
        cityList.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle(); // the CHANGE_CITY broadcast reaches the home list
        ShadowActivity shadowCities = shadowOf(cities);
        // The result arrives before the resume, as when the system returns to home.
        shadowOf(home).receiveResult(request, shadowCities.getResultCode(), shadowCities.getResultIntent());
        controller.restart().resume();

        // applied on resume: 小美 is offline, the other cities' technicians are gone
        waitForRows("小雅", "阿杰", "晓晴", "大伟", "13.3km");
        assertEquals("深圳", ((TextView) home.findViewById(R.id.title_bar_left_tv)).getText().toString());
        // The chosen city is also stored in shared preferences under "currentCity", with an empty
        // default.
        assertEquals("深圳", FreebarSharedPreferences.getData(home, "currentCity", ""));
    }

    @Test
    public void loadMoreAddsTheNextPageAndAPullRefreshKeepsIt() throws Exception {
        waitForRows("小雅", "芳芳", "阿杰", "子轩", "1944.3km", "晓晴", "13.0km", "思思", "1211.6km");

        // The footer click asks for the next page, and the two new strings ("大伟", "13.3km") are
        // added after the first page.
        home.findViewById(R.id.xlistview_footer_content).performClick();
        waitForRows("小雅", "芳芳", "阿杰", "子轩", "1944.3km", "晓晴", "13.0km", "思思", "1211.6km", "大伟", "13.3km");

        // The toast marks the end of the refresh, and the assertion then requires the loaded
        // second page to still be there.
        pullDown(list);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已更新为最新数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(Arrays.asList("小雅", "芳芳", "阿杰", "子轩", "1944.3km", "晓晴", "13.0km", "思思", "1211.6km",
                "大伟", "13.3km"), rows());
    }

    @Test
    public void aSearchByNicknameShowsOnlyThatTechnician() throws Exception {
        waitForRows("小雅", "芳芳", "阿杰", "子轩", "1944.3km", "晓晴", "13.0km", "思思", "1211.6km");
        ((AllPlayerAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setSelectData("晓晴");
        assertEquals(Arrays.asList("小雅", "芳芳", "阿杰", "晓晴", "13.0km"), rows()); // the three headers stay
    }

    /**
     * Polls rows() until it equals expected exactly; JobSupport.waitUntil fails after 10 seconds.
     */
    private void waitForRows(final String... expected) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().equals(Arrays.asList(expected));
            }
        });
    }

    /** Names (headers and rows) and distances (rows) as the list shows them, top to bottom. */
    private List<String> rows() {
        // The list creates its row views only on layout, and the 4000 px height lets every row
        // exist at once.
        JobSupport.layOut(list);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not VISIBLE are skipped with their subtrees, so a hidden distance adds
        // nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int id = v.getId();
        // Only these four ids are collected; all other text in a row is ignored.
        if (id == R.id.first_header_name_tv || id == R.id.second_header_item_name_tv || id == R.id.name_tv
                || id == R.id.distance_tv) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A finger pulling the list down from its top, past the refresh header's height. */
    private static void pullDown(ListView list) {
        // All events share t as their down time, with event times rising along the gesture.
        long t = SystemClock.uptimeMillis();
        // DOWN at y=10; the moves go from 40 to 400 in steps of 30, which is 13 MOVE events, and
        // UP ends 390 px below the start.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
