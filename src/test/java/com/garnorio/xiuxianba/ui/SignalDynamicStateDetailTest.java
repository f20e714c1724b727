/*
 * Robolectric tests for the detail screen of a feed post, opened by tapping the first post of the
 * feed while logged in. setUp peeks at the Intent the feed started, so tests can build a fresh
 * screen for the same post and see what the server kept. Each test starts once the three existing
 * comments are loaded. The tests cover sending a comment and following the author, refusing an
 * empty comment, and reloads from a footer pull or the "news_comments_ats" broadcast, where a page
 * holds ten. They also cover a broadcast after a pause and resume, and a screen built with no
 * post. waitForComments watches the adapter's count, and comments() reads the text of the laid-out
 * rows.
 */
package com.garnorio.xiuxianba.ui;

import android.widget.EditText;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.CommentInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post from the feed with its comments; comment on it; follow its author. */
@RunWith(RobolectricTestRunner.class)
public class SignalDynamicStateDetailTest {

    private StandInServer server;
    private SignalDynamicStateDetail detail;
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456"); // 张三
        DynamicStateActivity feed = JobSupport.openFeed(home);
        ListView list = (ListView) feed.findViewById(R.id.discovery_dinamic_state_lv);
        JobSupport.layOut(list);
        // Header views come first among the list's children, so the child at getHeaderViewsCount()
        // is the first post row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.update_player_name_time_tv_rl).performClick();
        // Peeking leaves the Intent queued, so JobSupport.next can still take it on the next line.
        opened = shadowOf(feed).peekNextStartedActivity();
        detail = JobSupport.next(feed, SignalDynamicStateDetail.class);
        waitForComments(detail, 3);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void thePostShowsItsCommentsTakesOneAndFollowsItsAuthor() throws Exception {
        assertEquals("小雅", ((TextView) detail.findViewById(R.id.detail_update_player_name_tv)).getText().toString());
        // The third comment is a reply, and the row shows it with the reply prefix before its
        // text.
        assertEquals(Arrays.asList("周末去", "有优惠吗", "回复张三:周末八折"), comments(detail));

        JobSupport.type(detail, R.id.detail_input_comment_et, "好的");
        JobSupport.click(detail, R.id.detail_send_comment_btn);
        waitForComments(detail, 4);
        JobSupport.click(detail, R.id.detail_update_guanzhu_button);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the server can record the follow before the screen
                // hides the button.
                return server.follows(2).contains(10) // and the screen has the answer
                        && detail.findViewById(R.id.detail_update_guanzhu_button).getVisibility() == View.INVISIBLE;
            }
        });

        // A new screen for the same post loads its comments from the server, so a fourth comment
        // proves the send reached the server and was not only added locally.
        SignalDynamicStateDetail again = Robolectric.buildActivity(SignalDynamicStateDetail.class, opened).setup().get();
        waitForComments(again, 4);
        assertEquals("好的", comments(again).get(3));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        // Nothing has been typed, so the box is empty when send is pressed.
        JobSupport.click(detail, R.id.detail_send_comment_btn);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // sending clears the box's hint as it sends
        assertEquals("请输入评论内容(50)", ((EditText) detail.findViewById(R.id.detail_input_comment_et)).getHint().toString());
        // A new screen still finds three comments, so nothing was posted.
        SignalDynamicStateDetail again = Robolectric.buildActivity(SignalDynamicStateDetail.class, opened).setup().get();
        waitForComments(again, 3);
    }

    @Test
    public void aPushReloadsTheCommentsAsTheServerHasThem() throws Exception {
        // A second account logs in through the API and comments as if from another phone, outside
        // this screen.
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString(); // 李四, on his phone
        comment(token, "第4条");
        // The footer pull is called directly, with a null view.
        detail.onFooterRefresh(null); // a pull at the list's foot
        waitForComments(detail, 4);
        // Comments 5 to 9 bring the server to nine, and the broadcast must then show all nine.
        for (int i = 5; i <= 9; i++) {
            comment(token, "第" + i + "条");
        }
        detail.sendBroadcast(new Intent("news_comments_ats"));
        waitForComments(detail, 9);
        comment(token, "几点开门");
        JobSupport.type(detail, R.id.detail_input_comment_et, "好的");
        JobSupport.click(detail, R.id.detail_send_comment_btn);
        // The screen shows ten here, its own comment last at index 9, while the server already
        // holds eleven, with the other account's comment before it.
        waitForComments(detail, 10);
        assertEquals("好的", comments(detail).get(9));

        // a page holds ten comments: the tenth is now 李四's, made before mine
        detail.sendBroadcast(new Intent("news_comments_ats"));
        // The reload keeps the count at ten, one page, so a count wait cannot tell it apart. The
        // wait instead checks the adapter's item at index 9 until it becomes the other account's
        // comment.
        final ListAdapter adapter = ((ListView) detail.findViewById(R.id.personal_update_comments_lv)).getAdapter();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "几点开门".equals(((CommentInfoVo) adapter.getItem(9)).getComment());
            }
        });
        assertEquals("几点开门", comments(detail).get(9));
    }

    @Test
    public void aPushAfterAReturnToThePostLoadsItsCommentsOnce() throws Exception {
        // This builds a second screen from the same Intent, beside the one setUp opened.
        ActivityController<SignalDynamicStateDetail> again = Robolectric.buildActivity(SignalDynamicStateDetail.class, opened).setup();
        waitForComments(again.get(), 3);
        again.pause().resume(); // back from another screen
        again.get().sendBroadcast(new Intent("news_comments_ats"));
        JobSupport.idleFor(1000); // time for every load to answer
        // Three comments after the resume and the broadcast means neither load appended a second
        // copy to the list.
        assertEquals(3, ((ListView) again.get().findViewById(R.id.personal_update_comments_lv)).getAdapter().getCount());
    }

    @Test
    public void withoutAPostTheScreenClosesAndIsDestroyedUnresumed() {
        // Built without the post Intent, so no post extras reach it, and the screen finishes
        // during create.
        ActivityController<SignalDynamicStateDetail> none = Robolectric.buildActivity(SignalDynamicStateDetail.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy(); // as the system does with a screen that finishes in onCreate
    }

    private static void comment(String token, String text) throws Exception {
        // The JSON is joined by string concatenation, so the text must hold no quotes or
        // backslashes. Every comment here goes to the post with newid 1.
        JobSupport.post("news/sendcomment_fornews_v1", token, "{\"newid\":1,\"comment\":\"" + text + "\"}");
    }

    private static void waitForComments(SignalDynamicStateDetail screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.personal_update_comments_lv);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the first load answers, so it is checked before its
                // count.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** The comments as the list shows them. */
    private static List<String> comments(SignalDynamicStateDetail screen) {
        shadowOf(getMainLooper()).idle(); // the screen lays the list out
        ListView list = (ListView) screen.findViewById(R.id.personal_update_comments_lv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children attached to the list are read, so every expected comment must fit on
            // the laid-out screen.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.comment_huifu_comment)).getText().toString());
        }
        return texts;
    }
}
