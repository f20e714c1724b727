package com.yuntongxun.ecdemo.ui.chatting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.HelpActivity;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J16: order cards in chat, sent by the customer service when an order changes. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void afterABookingTheTechnicianSeesTheOrderCardFromTheCustomerServiceAndDials() throws Exception {
        JobSupport.server();
        // 李四 books 小雅 on his own phone
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString();
        JsonObject order = new JsonParser().parse(JobSupport.post("ordermanager/submit", token,
                "{\"touserid\":10,\"ordertype\":\"SERVER\",\"contents\":{\"today\":[{\"time\":\"10:00-12:00\",\"serverDesc\":\"推拿90分钟\"}]}}")
                .get("businessParam").getAsString()).getAsJsonObject();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13900000010", "123456"); // 小雅
        JobSupport.openMine(home, R.id.rl_help);
        HelpActivity help = JobSupport.next(home, HelpActivity.class);
        JobSupport.click(help, R.id.rl_coustme);
        ChattingActivity chat = JobSupport.next(help, ChattingActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.ec_chatting_list);
        JobSupport.layOut(list);

        View card = list.getChildAt(list.getChildCount() - 1);
        assertEquals("服务订单", text(card, R.id.message_order_servertype_header));
        assertEquals(order.get("orderNumber").getAsString(), text(card, R.id.message_order_number));
        assertEquals("198.0", text(card, R.id.message_order_price));
        assertEquals("李四", text(card, R.id.message_order_name_tv));
        assertEquals("您有新的预约订单,请及时确认", text(card, R.id.chatting_content_itv).trim());
        card.findViewById(R.id.message_order_phone).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // what 小雅 writes back is a plain row
        JobSupport.type(chat, R.id.ec_chatting_input, "收到");
        JobSupport.click(chat, R.id.ec_chatting_send);
        JobSupport.waitForText(chat, R.id.ec_chatting_input, "");
        JobSupport.layOut(list);
        View reply = list.getChildAt(list.getChildCount() - 1);
        assertEquals("收到", text(reply, android.R.id.text2));
        assertNull(reply.findViewById(R.id.message_order_number));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
