/*
 * Checks two chat paths between a customer and a technician in the in-app messaging. In the first,
 * book submits orders straight to the server with a customer's token, and the technician, logged
 * in on the app, finds each order as a card in the customer service chat, with a dial action for
 * the customer's phone; a later order reaches the open chat without a notification. In the second,
 * a customer's message raises a notification whose tap opens the chat, and after an account switch
 * the technician's reply is read back from the customer's side.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.HelpActivity;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat between a customer and a technician, told by a notification or shown in the open chat;
 * order cards in chat, sent by the customer service when an order changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void afterABookingTheTechnicianSeesTheOrderCardFromTheCustomerServiceAndTheNextArriving() throws Exception {
        // Called for its effect only; this test keeps no reference to the server.
        JobSupport.server();
        // 李四 books 小雅 on his own phone
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString();
        // The token comes from a login over the API, not the UI, and the first order is submitted
        // before the technician's app is even built.
        JsonObject order = book(token, "10:00-12:00");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13900000010", "123456"); // 小雅
        JobSupport.openMine(home, R.id.rl_help);
        HelpActivity help = JobSupport.next(home, HelpActivity.class);
        JobSupport.click(help, R.id.rl_coustme);
        ChattingActivity chat = JobSupport.next(help, ChattingActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.ec_chatting_list);
        // List rows exist only after a layout pass, so layOut is needed before reading children.
        JobSupport.layOut(list);

        // The newest message is the last child, and it must be the order card.
        View card = list.getChildAt(list.getChildCount() - 1);
        assertEquals("服务订单", text(card, R.id.message_order_servertype_header));
        assertEquals(order.get("orderNumber").getAsString(), text(card, R.id.message_order_number));
        // The card shows 198.0, the price for the booked service.
        assertEquals("198.0", text(card, R.id.message_order_price));
        assertEquals("李四", text(card, R.id.message_order_name_tv));
        assertEquals("您有新的预约订单,请及时确认", text(card, R.id.chatting_content_itv).trim());
        card.findViewById(R.id.message_order_phone).performClick();
        // Tapping the phone on the card starts a dial intent with the customer's number rather
        // than placing a call.
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // what 小雅 writes back is a plain row
        JobSupport.type(chat, R.id.ec_chatting_input, "收到");
        JobSupport.click(chat, R.id.ec_chatting_send);
        // The input field being cleared marks the send as done.
        JobSupport.waitForText(chat, R.id.ec_chatting_input, "");
        JobSupport.layOut(list);
        View reply = list.getChildAt(list.getChildCount() - 1);
        assertEquals("收到", text(reply, android.R.id.text2));
        // The reply row has no order-number view, because plain text rows use a different layout
        // from order cards.
        assertNull(reply.findViewById(R.id.message_order_number));

        // his next booking shows in the open chat at once, with no notification
        String next = book(token, "14:00-16:00").get("orderNumber").getAsString();
        // Idles the main looper so that the message for the new order reaches the open list.
        shadowOf(getMainLooper()).idle();
        JobSupport.layOut(list);
        assertEquals(next, text(list.getChildAt(list.getChildCount() - 1), R.id.message_order_number));
        NotificationManager manager = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat was open, so the order card arrived with no notification posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private static JsonObject book(String token, String time) throws Exception {
        // The submit answer carries the order as a JSON string in businessParam, so it is parsed a
        // second time; contents books one slot today at the given time, always with the same
        // service.
        return new JsonParser().parse(JobSupport.post("ordermanager/submit", token,
                "{\"touserid\":10,\"ordertype\":\"SERVER\",\"contents\":{\"today\":[{\"time\":\"" + time
                        + "\",\"serverDesc\":\"推拿90分钟\"}]}}").get("businessParam").getAsString()).getAsJsonObject();
    }

    @Test
    public void aCustomersMessageNotifiesTheTechnicianWhoAnswersInTheChatItOpens() throws Exception {
        JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13900000010", "123456"); // 小雅
        // Delivers a message to the technician's account from the given sender number, shown under
        // the given name.
        JobSupport.messageFrom("13800000003", "赵六", "13900000010", "今晚八点有空吗");

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's title is the sender's name and its text is the message body.
        assertEquals("赵六", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚八点有空吗", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent does what a tap on the notification would.
        posted.get(0).contentIntent.send();
        ChattingActivity chat = JobSupport.next(home, ChattingActivity.class);
        assertEquals("赵六", JobSupport.text(chat, R.id.ec_chatting_title));
        ListView list = (ListView) chat.findViewById(R.id.ec_chatting_list);
        JobSupport.layOut(list);
        assertEquals("今晚八点有空吗", text(list.getChildAt(0), android.R.id.text2));

        JobSupport.type(chat, R.id.ec_chatting_input, "有空,来吧");
        JobSupport.click(chat, R.id.ec_chatting_send);
        JobSupport.waitForText(chat, R.id.ec_chatting_input, "");
        // 赵六's phone
        JobSupport.logOutOfIm();
        // Logs in as the customer to read the conversation from his side.
        JobSupport.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000003", "123456");
        // Messages are fetched by the technician's account id, and the last one is taken as the
        // newest.
        List<ECMessage> his = ECDevice.getECChatManager().getMessages("13900000010");
        ECMessage reply = his.get(his.size() - 1);
        assertEquals("有空,来吧", ChattingActivity.messageText(reply));
        // The sender's name travels in the message's user data, so the customer sees the
        // technician's display name.
        assertEquals("小雅", ChattingListAdapter.userData(reply).getFromName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
