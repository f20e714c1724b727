/*
 * Robolectric tests for the technician search screen. Each test opens it from the home screen's
 * title-bar icon, types part of a nickname, presses search and reads the list back as "name
 * distance" strings. setUp waits for the search the screen runs on opening, so a test's own search
 * is never overtaken by that first answer. The tests check row order, the profile the first row
 * opens, the empty-input toast and how many no-data tips are visible. rows() lays the ListView out
 * before reading its children, because an unlaid list has no child rows to read.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching a technician by nickname, from the home screen's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchJSActivityTest {

    private SearchJSActivity search;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.title_bar_right_iv1).performClick();
        // JobSupport.next hands back the screen the click started, as a SearchJSActivity.
        search = JobSupport.next(home, SearchJSActivity.class);
        list = (ListView) search.findViewById(R.id.lv_search_js);
        // the screen's own search on opening, for a placeholder name, answers first
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null adapter is the sign that the opening search has answered. Without
                // this wait, that answer could land after a test's own search and replace its
                // rows.
                return list.getAdapter() != null;
            }
        });
    }

    @Test
    public void partOfANicknameFindsTheTechniciansNearestFirst() throws Exception {
        JobSupport.type(search, R.id.et_search_js, "小");
        JobSupport.click(search, R.id.button_search);
        // The expected order puts 138m before 546m, so this also fails if the rows stop being
        // sorted nearest first.
        waitForRows("小雅 138m", "小美 546m");

        // Position 0 is the nearest hit, so the profile it opens must carry that technician's
        // jsId, 10.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(JSDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10, profile.getIntExtra("jsId", 0));
    }

    @Test
    public void anEmptyNicknameShowsTheMessageAndKeepsTheList() throws Exception {
        JobSupport.type(search, R.id.et_search_js, "雅");
        JobSupport.click(search, R.id.button_search);
        waitForRows("小雅 138m");

        // Two spaces and nothing else must count as an empty nickname, which is why the toast is
        // expected.
        JobSupport.type(search, R.id.et_search_js, "  ");
        JobSupport.click(search, R.id.button_search);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // a search sent by mistake would be answered from the network thread: give it time to come
        Thread.sleep(300);
        // Running the main looper's queue here lets any late answer reach the list before rows()
        // reads it.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("小雅 138m"), rows());
    }

    @Test
    public void aSearchWithNoHitAfterAnotherShowsOneNoDataTipThatGoesWithTheNextHit() throws Exception {
        // A search with no hits adds no rows to wait for, so the test instead waits for a new
        // adapter object to replace this one.
        final ListAdapter opening = list.getAdapter(); // the opening search found nobody
        JobSupport.type(search, R.id.et_search_js, "无此人");
        JobSupport.click(search, R.id.button_search);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != opening;
            }
        });
        // The whole window is counted, so a second tip added by a second empty answer would show
        // up as 2.
        assertEquals(1, shownNoData(search.getWindow().getDecorView()));

        JobSupport.type(search, R.id.et_search_js, "小");
        JobSupport.click(search, R.id.button_search);
        waitForRows("小雅 138m", "小美 546m");
        // After a search with hits, no visible view may still hold the tip text.
        assertEquals(0, shownNoData(search.getWindow().getDecorView()));
    }

    /**
     * Walks the view tree depth first and counts visible TextViews whose text is the no-data tip.
     * isShown also needs every ancestor visible, so a tip inside a hidden container counts 0. A
     * matching TextView returns 1 at once.
     */
    private static int shownNoData(View v) {
        if (v instanceof TextView && v.isShown() && "暂无数据".contentEquals(((TextView) v).getText())) {
            return 1;
        }
        int n = 0;
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and adds 0.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownNoData(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private void waitForRows(final String... expected) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole list must be equal, so extra, missing or reordered rows keep the wait
                // going.
                return rows().equals(Arrays.asList(expected));
            }
        });
    }

    /** Name and distance of each row shown. */
    private List<String> rows() {
        JobSupport.layOut(list);
        List<String> out = new ArrayList<>();
        // A hidden list reads as no rows at all, even if it still holds children from an earlier
        // search.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.distance_tv)).getText());
        }
        return out;
    }
}
