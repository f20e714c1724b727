package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ZhiChuOrderAdapter;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.CompeleteOrderVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My spending orders (tab zhichu): cancel, complain, comment. Incoming orders as
 * technician (tab shouru): call, accept, reject. Start data: 李四's order to 小雅 (confirmed) and
 * his newer one to 阿杰 (submitted).
 */
@RunWith(RobolectricTestRunner.class)
public class MineOrderActivityTest {

    /**
     * Kept so tests can read back the orders, complaints and user data the server stored after the
     * screen acted.
     */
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
    public void spendingOrdersAreCancelledComplainedAboutAndRated() throws Exception {
        MineOrderActivity orders = openOrders("13800000002"); // 李四
        ListView list = (ListView) orders.findViewById(R.id.mine_order_zhichu_lv);
        // Waits until exactly these names are laid out in this order, the newer order above the
        // older one.
        waitForRows(list, R.id.zhichu_content_name_tv, "阿杰", "小雅");
        View toAjie = row(list, R.id.zhichu_content_name_tv, "阿杰");
        assertEquals("待确认", text(toAjie, R.id.zhichu_content_states_tv));
        // A submitted order can't be rated yet, so its comment button is hidden.
        assertEquals(View.GONE, toAjie.findViewById(R.id.zhichu_comment).getVisibility());

        toAjie.findViewById(R.id.zhichu_reject).performClick();
        answerDialog("临时有事");
        JobSupport.waitForToast("取消成功");
        assertEquals("已取消", text(toAjie, R.id.zhichu_content_states_tv));
        // order(3, 1) is user 3's second order, oldest first, which is the newer one this row
        // shows. The cancel reason is stored in rejectComment.
        assertEquals("CANCEL", order(3, 1).get("state").getAsString());
        assertEquals("临时有事", order(3, 1).get("rejectComment").getAsString());
        // drawn again from the list's data, e.g. on scrolling: the order stays cancelled, and
        // its row's view, reused for another order, shows that order's phone button
        ZhiChuOrderAdapter rows = (ZhiChuOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Position 0 built with no view to reuse still shows the cancelled state, so the adapter's
        // data changed and not only the row view.
        assertEquals("已取消", text(rows.getView(0, null, list), R.id.zhichu_content_states_tv));
        // Rebinding the cancelled row's view to the other order must show that order's phone
        // button, whatever the cancelled state left on the view.
        assertEquals(View.VISIBLE, rows.getView(1, toAjie, list).findViewById(R.id.zhichu_phone).getVisibility());
        // Binds the view back to position 0. Without this, two children would carry the same name
        // and row() could return the wrong one below.
        rows.getView(0, toAjie, list);

        View toXiaoya = row(list, R.id.zhichu_content_name_tv, "小雅");
        toXiaoya.findViewById(R.id.zhichu_phone).performClick();
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000010", dial.getDataString()); // the technician, 小雅

        toXiaoya.findViewById(R.id.zhichu_toushu).performClick();
        answerDialog("迟到了十分钟");
        JobSupport.waitForToast("投诉成功，处理中");
        // complaints(10) lists what the server logged for technician id 10, each entry an id, a
        // colon and the reason.
        assertEquals(Collections.singletonList("3:迟到了十分钟"), server.complaints(10));

        toXiaoya.findViewById(R.id.zhichu_comment).performClick();
        // The comment button starts the rating screen; the intent is kept so the result can be
        // handed back below.
        Intent request = shadowOf(orders).getNextStartedActivity();
        final OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, request).setup().get();
        // star one is lit from the start, so a comment sent before any tap rates 1
        assertEquals(1, JSONUtil.fromJson(comment.getParams(-1).getBusinessParam(), CompeleteOrderVo.class).getSatisfaction());
        // Picks the fourth star, types the text and sends it from the title bar's right button.
        comment.findViewById(R.id.order_satisfied_degree_4).performClick();
        JobSupport.type(comment, R.id.order_satisfaction_comment_text, "手法很好");
        comment.findViewById(R.id.title_bar_right_btn).performClick();
        // The rating screen finishes itself once the comment is sent, so the test polls
        // isFinishing instead of sleeping.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comment.isFinishing();
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Robolectric doesn't pass results between activities by itself, so the rating screen's
        // result code and intent are delivered to the order screen by hand, and that screen then
        // marks the row completed.
        shadowOf(orders).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals("已完成", text(toXiaoya, R.id.zhichu_content_states_tv));
        assertEquals(View.GONE, toXiaoya.findViewById(R.id.zhichu_comment).getVisibility());
        // The rated order is user 3's oldest, now in state PAY on the server.
        assertEquals("PAY", order(3, 0).get("state").getAsString());

        // 小雅's profile counts the new review
        home.findViewById(R.id.first_header_view).performClick();
        final JSDetailActivity profile = JobSupport.next(home, JSDetailActivity.class);
        // The profile's review count loads asynchronously, so the test polls until it reads 3.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(((TextView) profile.findViewById(R.id.pinglun_count)).getText().toString());
            }
        });
    }

    @Test
    public void aTechnicianCallsAndAcceptsAnIncomingOrder() throws Exception {
        MineOrderActivity orders = openOrders("13900000011"); // 阿杰
        View fromLisi = incoming(orders);
        assertEquals("请确认", text(fromLisi, R.id.shouru_content_states_tv));

        fromLisi.findViewById(R.id.shouru_phone).performClick();
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString()); // the customer, 李四

        fromLisi.findViewById(R.id.shouru_agree).performClick();
        JobSupport.waitForToast("确认成功");
        assertEquals("已确认", text(fromLisi, R.id.shouru_content_states_tv));
        assertEquals(View.GONE, fromLisi.findViewById(R.id.shouru_agree).getVisibility());
        // A fresh view from the adapter shows the same state, so the list's data was updated too.
        assertEquals("已确认", redrawnState(fromLisi));
        // User 11's only order, the incoming one, is now CONFIRM on the server.
        assertEquals("CONFIRM", order(11, 0).get("state").getAsString());
    }

    @Test
    public void aRejectedOrderKeepsTheReason() throws Exception {
        MineOrderActivity orders = openOrders("13900000011");
        View fromLisi = incoming(orders);
        fromLisi.findViewById(R.id.shouru_reject).performClick();
        answerDialog("今天休息");
        JobSupport.waitForToast("已拒绝");
        assertEquals("已拒绝", text(fromLisi, R.id.shouru_content_states_tv));
        assertEquals("已拒绝", redrawnState(fromLisi));
        // Rejecting stores both the REJECT state and the typed reason on the order.
        assertEquals("REJECT", order(11, 0).get("state").getAsString());
        assertEquals("今天休息", order(11, 0).get("rejectComment").getAsString());
    }

    @Test
    public void anOrderCancelledMeanwhileCannotBeAccepted() throws Exception {
        MineOrderActivity orders = openOrders("13900000011");
        View fromLisi = incoming(orders);
        // 李四 cancels on his own phone while 阿杰's list still shows the order as new
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString();
        // Cancels order 2 straight on the server with the customer's own token, so the
        // technician's open screen knows nothing of it.
        JobSupport.post("ordermanager/handleOrders", token, "{\"orderId\":2,\"receive\":false,\"cancel\":true,\"rejectComment\":\"\"}");

        // Accepting now fails: a failure toast appears, the row keeps its old state and the
        // server's order stays cancelled.
        fromLisi.findViewById(R.id.shouru_agree).performClick();
        JobSupport.waitForToast("请求失败");
        assertEquals("请确认", text(fromLisi, R.id.shouru_content_states_tv));
        assertEquals("CANCEL", order(11, 0).get("state").getAsString());
    }

    /**
     * Logs in with the given phone, opens the order center from the Mine tab and returns the
     * screen that was started.
     */
    private MineOrderActivity openOrders(String phone) throws Exception {
        JobSupport.logIn(home, phone, "123456");
        JobSupport.openMine(home, R.id.rl_order_center);
        return JobSupport.next(home, MineOrderActivity.class);
    }

    /** The shouru tab's only row, 李四's order. */
    private static View incoming(MineOrderActivity orders) throws Exception {
        // Switching tabs commits a fragment transaction, and the looper must be idled before the
        // incoming list exists.
        JobSupport.click(orders, R.id.rl_shouru);
        shadowOf(getMainLooper()).idle(); // the fragment transaction
        ListView list = (ListView) orders.findViewById(R.id.mine_order_shuru_lv);
        waitForRows(list, R.id.shouru_content_name_tv, "李四");
        return row(list, R.id.shouru_content_name_tv, "李四");
    }

    /** The row's state as the list draws it anew from its data, as after a scroll. */
    private static String redrawnState(View row) {
        // Asks the adapter for a new view at the row's position and passes null, so no view is
        // reused.
        ListView list = (ListView) row.getParent();
        return text(list.getAdapter().getView(list.getPositionForView(row), null, list), R.id.shouru_content_states_tv);
    }

    /**
     * Polls until the laid-out children's name texts equal names, in order. Children without the
     * name view, such as headers, are skipped, and rows past names.length are ignored. Fewer rows
     * leave a null in shown, so the arrays don't match.
     */
    private static void waitForRows(final ListView list, final int nameId, final String... names) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // laid out by the screen itself: a layout at another size would bind the rows
                // again from the list's data, undoing what the row's buttons changed
                String[] shown = new String[names.length];
                int n = 0;
                for (int i = 0; i < list.getChildCount(); i++) {
                    View name = list.getChildAt(i).findViewById(nameId);
                    if (name != null && n < shown.length) {
                        shown[n++] = ((TextView) name).getText().toString();
                    }
                }
                return Arrays.equals(names, shown);
            }
        });
    }

    /**
     * Returns the first attached child whose name view reads name, or throws an AssertionError.
     * Only children that are currently laid out are searched.
     */
    private static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View name1 = list.getChildAt(i).findViewById(nameId);
            if (name1 != null && name.equals(((TextView) name1).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** Types the reason into the open ApplyAddGroupDialog and confirms. */
    private static void answerDialog(String text) {
        // The dialog is reached through its content frame; the reason goes into its text field and
        // the confirm button sends it.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((EditText) content.findViewById(R.id.near_group_dailog_text)).setText(text);
        content.findViewById(R.id.near_group_dailog_confirm).performClick();
    }

    /** The user's index-th order as the server keeps it (oldest first). */
    private JsonObject order(int userId, int index) {
        return server.orders(userId).get(index).getAsJsonObject();
    }

    /**
     * Reads the text of a view by id, which must be a TextView, inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
