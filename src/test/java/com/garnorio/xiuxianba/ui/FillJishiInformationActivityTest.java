package com.garnorio.xiuxianba.ui;

import android.graphics.Color;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static com.garnorio.xiuxianba.JobSupport.text;
import static org.junit.Assert.assertSame;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38: apply to become a technician from the Mine tab. The shop location comes from the map's
 * place search and the video from the recorder; neither has a service here, so the application
 * stops at its first check, the shop location, and never reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FillJishiInformationActivityTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theFilledInApplicationStopsAtTheShopLocation() throws Exception {
        JobSupport.picture("work.png", Color.BLUE);
        showMineAs("13800000001");
        JobSupport.click(home, R.id.rl_jishi); // before the wallet reply
        assertEquals("数据请求中，请稍后点击", ShadowToast.getTextOfLatestToast());
        waitForText(home, R.id.tv_apply_state, "待申请");
        JobSupport.click(home, R.id.rl_jishi);
        JishiEnterProtocolActivity protocol = JobSupport.next(home, JishiEnterProtocolActivity.class);
        JobSupport.click(protocol, R.id.agree_jishi_protocol_button);
        final FillJishiInformationActivity fill = Robolectric.buildActivity(FillJishiInformationActivity.class,
                shadowOf(protocol).getNextStartedActivityForResult().intent).setup().get();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(fill, "token") != null;
            }
        });

        JobSupport.click(fill, R.id.fill_jishi_rl_shop_location);
        ShopLocationActivity location = JobSupport.next(fill, ShopLocationActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) location.findViewById(R.id.poi_listview)).getAdapter());

        JobSupport.click(fill, R.id.fill_jishi_rl_shop_server_type);
        ShadowActivity.IntentForResult typeRequest = shadowOf(fill).getNextStartedActivityForResult();
        ShopServerType types = Robolectric.buildActivity(ShopServerType.class, typeRequest.intent).setup().get();
        JobSupport.click(types, R.id.done);
        assertEquals("您还没有创建任何服务类型", ShadowToast.getTextOfLatestToast());
        JobSupport.click(types, R.id.title_bar_right_btn); // add a row
        JobSupport.type(types, R.id.server_type_add_flate_text, "128");
        JobSupport.type(types, R.id.server_type_add_flate_descrip_text, "足底按摩60分钟");
        JobSupport.click(types, R.id.done);
        JobSupport.reply(fill, typeRequest, types);
        assertEquals("已设置", text(fill, R.id.fill_jishi_rl_shop_server_type_text));

        JobSupport.type(fill, R.id.write_employeenumber, "C001");
        ((AdapterView<?>) fill.findViewById(R.id.hv_public)).performItemClick(null, 0, 0); // the "add" tile
        JobSupport.pickPicture(fill);

        JobSupport.click(fill, R.id.video_public);
        assertEquals("录制不可用", ShadowToast.getTextOfLatestToast());

        Dialog before = ShadowDialog.getLatestDialog();
        JobSupport.click(fill, R.id.title_bar_right_btn);
        assertEquals("请选择店铺位置", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog()); // sending starts with an upload, which shows its progress
        assertEquals("", server.user("13800000001").get("jsState").getAsString());
    }

    @Test
    public void anApplicationUnderReviewCannotBeSentAgain() throws Exception {
        showMineAs("13800000003"); // 赵六, applied
        waitForText(home, R.id.tv_apply_state, "审核中");
        JobSupport.click(home, R.id.rl_jishi);
        assertEquals("已提交申请,正在审核中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private void showMineAs(String phone) throws Exception {
        JobSupport.logIn(home, phone, "123456");
        JobSupport.click(home, R.id.home_tab_mine);
        home.getSupportFragmentManager().executePendingTransactions(); // the tab shows, its wallet request goes out
    }

}
