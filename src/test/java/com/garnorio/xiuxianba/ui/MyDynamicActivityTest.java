/*
 * Logs in as a technician with a single post, opens My Posts from the Mine tab, waits for the list
 * to load and checks that it holds exactly one post row showing the poster's name.
 */
package com.garnorio.xiuxianba.ui;

import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My posts, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theMineTabListsMyPosts() throws Exception {
        // Called for its side effect of starting the server; the returned server isn't needed
        // here.
        JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13900000011", "123456"); // 阿杰, one post
        JobSupport.openMine(home, R.id.rl_my_dongtai);
        MyDynamicActivity mine = JobSupport.next(home, MyDynamicActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.discovery_dinamic_attention_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps waiting while the adapter holds only headers and footers, that is, until
                // the posts arrive.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Children exist only after layout, so the list is laid out before the first row after the
        // headers is read.
        JobSupport.layOut(list);
        assertEquals("阿杰", ((TextView) list.getChildAt(list.getHeaderViewsCount())
                .findViewById(R.id.dynamic_attention_name_tv)).getText().toString());
    }
}
