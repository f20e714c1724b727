/*
 * Opens 与我相关 from the feed's menu as 张三 and checks the comments addressed to him. The test reads
 * the private menuList by reflection, clicks its second item, waits for the list to have data rows
 * beyond its headers, checks the single row and clicks it to open the post's detail. It then draws
 * a hand-built DynamicAboutMeVo into the same row view with a new adapter to check a comment
 * without a picture and its relative time.
 */
package com.garnorio.xiuxianba.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DynamicAboutMeAdapter;
import com.garnorio.xiuxianba.vo.DynamicAboutMeVo;
import com.garnorio.xiuxianba.widget.PopMenuList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The comments addressed to me, from the feed's menu; a row opens its post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicAboutMeActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theReplyToMeIsListedAndOpensItsPost() throws Exception {
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456"); // 张三
        DynamicStateActivity feed = JobSupport.openFeed(home);
        JobSupport.click(feed, R.id.title_bar_right_iv1);
        // menuList is a private field read by reflection, so renaming it breaks this line.
        ListView menus = ((PopMenuList) ReflectionHelpers.getField(feed, "menuList")).getListView();
        menus.performItemClick(menus.getAdapter().getView(1, null, menus), 1, 1); // 与我相关
        DynamicAboutMeActivity aboutMe = JobSupport.next(feed, DynamicAboutMeActivity.class);
        final ListView list = (ListView) aboutMe.findViewById(R.id.lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header views count as adapter items, so rows exist only once the count exceeds
                // the number of headers.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        // Subtracting headers and footers leaves the data rows: exactly one comment addresses 张三.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        JobSupport.layOut(list);
        // The first data row follows the header children.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("小雅", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("回复张三:周末八折", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // The click position includes the headers, as the list's own item clicks do.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        final SignalDynamicStateDetail detail = JobSupport.next(aboutMe, SignalDynamicStateDetail.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今天店里新到了艾草，欢迎来泡脚".equals(
                        ((TextView) detail.findViewById(R.id.detail_update_description_tv)).getText().toString());
            }
        });

        // a row for a post without a picture, drawn again on this row, shows its own comment and time
        DynamicAboutMeVo plain = new DynamicAboutMeVo();
        plain.setCommentContent("几点开门");
        // Two days in milliseconds: 2 × 24 × 3600 = 172800, times 1000L gives 172,800,000 as a
        // long, shown as "2天前".
        plain.setUpdatetime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Passing the existing row as convertView makes the adapter fill those same views, so the
        // checks below read them.
        new DynamicAboutMeAdapter(aboutMe, Collections.singletonList(plain)).getView(0, row, list);
        assertEquals("几点开门", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2天前", ((TextView) row.findViewById(R.id.about_time)).getText().toString());
    }
}
