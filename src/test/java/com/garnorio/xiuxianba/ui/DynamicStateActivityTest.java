/*
 * Exercises the posts feed as different users against the server's wallets. setUp starts the
 * server, runs the location fix and opens HomeActivity; each test logs in and opens the feed with
 * JobSupport.openFeed. The tests check the city list and the follow tab, tip and unlock from the
 * feed, tip from the author's own posts, and refuse a tip above the balance or a typed part of a
 * yuan. Wallet allCount is compared in hundredths of a yuan, so 50 yuan is 5000. pay() picks a
 * preset amount in the latest dialog and confirms, row() indexes past the list headers, and
 * names() collects the name of each laid-out row.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The posts feed, hottest in the city and from people I follow; tip a post, unlock its private pictures. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStateActivityTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theFeedShowsTheCitysPostsAndTheFollowTabThoseOfPeopleIFollow() throws Exception {
        JobSupport.logIn(home, "13800000002", "123456"); // 李四 follows 小雅
        DynamicStateActivity feed = JobSupport.openFeed(home);
        assertEquals(Arrays.asList("小雅", "阿杰"), names(feed)); // 深圳, newest first; 芳芳 posts in 广州

        // The follow tab loads its own list; idling runs the click's posted work before the wait.
        JobSupport.click(feed, R.id.discovery_dynamic_state_attention_ll);
        shadowOf(getMainLooper()).idle();
        final ListView follows = (ListView) feed.findViewById(R.id.discovery_dinamic_attention_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follows.getAdapter() != null && follows.getAdapter().getCount() > follows.getHeaderViewsCount();
            }
        });
        // 李四 follows only 小雅, so only her post is listed.
        assertEquals(Arrays.asList("小雅"), names(follows, R.id.dynamic_attention_name_tv));
    }

    @Test
    public void theFollowTabOpenedAgainListsEachPostOnce() throws Exception {
        JobSupport.logIn(home, "13800000002", "123456");
        // The second visit opens a new feed after the first filled the cache, so cached posts and
        // the server's answer must not both be listed.
        for (int visit = 0; visit < 2; visit++) {
            DynamicStateActivity feed = JobSupport.openFeed(home);
            JobSupport.click(feed, R.id.discovery_dynamic_state_attention_ll);
            shadowOf(getMainLooper()).idle();
            ListView follows = (ListView) feed.findViewById(R.id.discovery_dinamic_attention_lv);
            JobSupport.layOutWhenSet(follows);
            // The wait ends when no dialog has been shown or the latest one is hidden, that is
            // once loading is over.
            JobSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() { // the cached posts are up first, the server's answer then
                    return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertEquals(Arrays.asList("小雅"), names(follows, R.id.dynamic_attention_name_tv));
            // Finishing this feed lets the next openFeed start a new one.
            feed.finish();
        }
    }

    @Test
    public void aTipAndAnUnlockArePaidFromTheWallet() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456"); // 张三, 50 yuan
        DynamicStateActivity feed = JobSupport.openFeed(home);
        ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        View tipped = row(list, 0); // 小雅's post
        tipped.findViewById(R.id.update_dashang_ll).performClick();
        pay(R.id.gv_shang, 1, R.id.tv_shang); // 5 yuan
        JobSupport.waitForToast("打赏成功");
        // The tip count of 小雅's post shows the 5 yuan as "5.0".
        assertEquals("5.0", ((TextView) row(list, 0).findViewById(R.id.update_dashang_count_tv)).getText().toString());

        row(list, 1).findViewById(R.id.image_release_ll).performClick(); // 阿杰's private picture
        pay(R.id.gv_jf, 0, R.id.tv_jf); // 1 yuan
        final ListView l = list;
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1.0".equals(((TextView) row(l, 1).findViewById(R.id.image_release_tv)).getText().toString());
            }
        });
        // 张三 pays 500 for the tip and 100 for the unlock: 5000 − 500 − 100 = 4400.
        assertEquals(5000 - 500 - 100, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
        // 小雅 receives the 500 tip: 36000 + 500 = 36500.
        assertEquals(36000 + 500, server.user("13900000010").getAsJsonObject("wallet").get("allCount").getAsInt());
    }

    @Test
    public void aTipOnTheAuthorsPostsPaysTheAmountShownChosen() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456"); // 张三, 50 yuan
        DynamicStateActivity feed = JobSupport.openFeed(home);
        // The author's photo on the first post opens her profile.
        row((ListView) feed.findViewById(R.id.discovery_dinamic_state_lv), 0).findViewById(R.id.photo_iv).performClick();
        JSDetailActivity profile = JobSupport.next(feed, JSDetailActivity.class); // 小雅
        JobSupport.click(profile, R.id.ll_dynamic);
        JSDynamicActivity posts = JobSupport.next(profile, JSDynamicActivity.class);
        ListView list = (ListView) posts.findViewById(R.id.discovery_dinamic_attention_lv);
        JobSupport.layOutWhenSet(list);
        row(list, 0).findViewById(R.id.dynamic_attention__dashang_ll).performClick();
        GridView amounts = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_shang);
        // Position 0, 1元, starts selected, so confirming without a pick pays 100: 5000 − 100 =
        // 4900.
        assertEquals(true, amounts.getAdapter().getView(0, null, amounts).findViewById(R.id.tb_money).isSelected()); // 1元
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shang).performClick();
        JobSupport.waitForToast("打赏成功");
        assertEquals(5000 - 100, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
    }

    @Test
    public void aTipAboveTheBalanceOffersToTopUpAndPaysNothing() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456");
        DynamicStateActivity feed = JobSupport.openFeed(home);
        row((ListView) feed.findViewById(R.id.discovery_dinamic_state_lv), 0).findViewById(R.id.update_dashang_ll).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Position 5 is 99 yuan, 9900, above the 5000 balance.
        pay(R.id.gv_shang, 5, R.id.tv_shang); // 99 yuan
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The top-up offer is a dialog with a tv_ok button; the wait ends once one is
                // showing.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Accepting opens XXBAccountActivity, and the balance stays 5000.
        JobSupport.next(feed, XXBAccountActivity.class);
        assertEquals(5000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
    }

    @Test
    @Config(qualifiers = "de")
    public void underACommaDecimalLocaleTheFeedShowsItsPricesAndATipIsCounted() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456");
        DynamicStateActivity feed = JobSupport.openFeed(home);
        ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        assertEquals("0.0", ((TextView) row(list, 1).findViewById(R.id.image_release_tv)).getText().toString());
        row(list, 0).findViewById(R.id.update_dashang_ll).performClick();
        pay(R.id.gv_shang, 1, R.id.tv_shang); // 5 yuan
        JobSupport.waitForToast("打赏成功");
        assertEquals("5.0", ((TextView) row(list, 0).findViewById(R.id.update_dashang_count_tv)).getText().toString());
    }

    @Test
    public void aTypedTipOfPartOfAYuanIsRefusedAndPaysNothing() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456");
        ListView list = (ListView) JobSupport.openFeed(home).findViewById(R.id.discovery_dinamic_state_lv);
        row(list, 0).findViewById(R.id.update_dashang_ll).performClick();
        TextView amount = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_shang);
        // An amount typed as 1.5 is refused with the same toast as no amount.
        amount.setText("1.5");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shang).performClick();
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted work run before the balance is checked unchanged.
        shadowOf(getMainLooper()).idle();
        assertEquals(5000, server.user("13800000001").getAsJsonObject("wallet").get("allCount").getAsInt());
    }

    /** In the open amount dialog, picks the preset amount at position and confirms. */
    static void pay(int grid, int position, int confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gv = (GridView) dialog.findViewById(grid);
        // The clicked view is a new one from the adapter, not the child on screen; position and id
        // both equal position.
        gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
        dialog.findViewById(confirm).performClick();
    }

    private static View row(ListView list, int post) {
        // Laying out first gives the list its children; post 0 is the first child after the
        // headers.
        JobSupport.layOut(list);
        return list.getChildAt(list.getHeaderViewsCount() + post);
    }

    private static List<String> names(DynamicStateActivity feed) {
        return names((ListView) feed.findViewById(R.id.discovery_dinamic_state_lv), R.id.update_player_name_tv);
    }

    /**
     * Children without the id, such as headers and footers, are skipped.
     */
    private static List<String> names(ListView list, int id) {
        JobSupport.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
