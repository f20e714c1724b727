/*
 * Drives the booking screen for technician id 10 and checks what the server keeps. The screen is
 * reached from her profile, which opens from the first row of the home list. Slots are chosen
 * through pick, which taps a grid cell, runs the service chooser that the tap starts and hands the
 * chooser's result back. grid finds a day's slot grid by its position among the fragments, and
 * that position follows the order in which the tabs were opened. The tests cover a member's order
 * and the slots it holds, deselection, a non-member refused by the server, and the day tabs
 * surviving recreation.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentAfterDay;
import com.garnorio.xiuxianba.fragment.FragmentTomorrow;
import com.garnorio.xiuxianba.vo.ServerTimeVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static com.garnorio.xiuxianba.JobSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Book a technician (小雅) for time slots from the profile's "约TA". */
@RunWith(RobolectricTestRunner.class)
public class YuyueTimeActivityTest {

    private StandInServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts logged out; the tests that need an account log in through openBooking
        // or call logIn themselves.
        server = JobSupport.server();
        shadowOf(getMainLooper()).idle(); // the location fix
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void aMemberBooksSlotsAndTheServerKeepsTheOrderAndHoldsTheSlots() throws Exception {
        // openBooking logs in, opens the profile and then the booking screen, and waits for
        // today's slots before returning.
        YuyueTimeActivity booking = openBooking("13800000002"); // 李四, a member
        GridView today = grid(booking, 0);
        pick(booking, today, 0, 1); // 10:00, 全身按摩 198
        // The tomorrow tab is opened second, so its grid is child 1 of the fragment container.
        tab(booking, R.id.ll_tomorrow);
        GridView tomorrow = grid(booking, 1);
        assertEquals("CONFIRM", slotState(tomorrow, 1)); // 14:00 is 李四's confirmed booking
        pick(booking, tomorrow, 2, 0); // 19:00, 足疗 128
        // Worked: 198 for today's slot plus 128 for tomorrow's gives 326.0.
        assertEquals("¥326.0", text(booking, R.id.tv_money));

        booking.findViewById(R.id.btn_pay).performClick();
        // The order is sent from the positive button of the confirmation dialog that the pay
        // button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so JobSupport.next can still
                // take it.
                return shadowOf(booking).peekNextStartedActivity() != null;
            }
        });
        WaitSureActivity waiting = JobSupport.next(booking, WaitSureActivity.class);
        // orders(3) is the order list under this account's user id, and its last entry is the
        // order just submitted.
        JsonObject order = lastOrder(3);
        assertEquals(order.get("orderNumber").getAsString(), text(waiting, R.id.tv_order_num));
        assertEquals("SUBMIT", order.get("state").getAsString());
        assertEquals(10, order.get("toUserId").getAsInt());
        // 32600 is the 326.0 total in cents, and toUserId 10 matches the jsId that the other tests
        // pass to the booking screen.
        assertEquals(32600, order.get("allcost").getAsInt());
        JsonArray items = order.getAsJsonArray("items");
        // There is one item per picked slot, in picking order, each giving the day key, the slot's
        // time span and the service description.
        assertEquals("today 10:00-12:00 推拿90分钟", item(items, 0));
        assertEquals("tomarrow 19:00-21:00 中药泡脚加足底按摩60分钟", item(items, 1));
        shadowOf(getMainLooper()).idle(); // WaitSureActivity's YUYUE_WAIT clears the total
        assertEquals("¥0.0", text(booking, R.id.tv_money));

        // opened again, the server holds the booked slots for this order; the cached profile
        // shows at once, and booking waits for the server's answer on the membership
        final JSDetailActivity profile = openProfile();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"非会员不可查看".equals(text(profile, R.id.tv_site));
            }
        });
        YuyueTimeActivity again = openBookingFrom(profile);
        // Opened again, the booking screen gets today's first slot back with the order's SUBMIT
        // state, and the server reports the slot after it as BLACK.
        assertEquals("SUBMIT", slotState(grid(again, 0), 0));
        assertEquals("BLACK", slotState(grid(again, 0), 1));
    }

    @Test
    public void payingWithNoSlotChosenAsksForATimeAndSendsNothing() throws Exception {
        YuyueTimeActivity booking = openBooking("13800000002");
        // Kept from before the click, so an unchanged latest dialog proves that the pay button
        // opened no confirmation.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        booking.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // an order is sent only from the confirm dialog
    }

    @Test
    public void aSlotTappedAgainIsLeftOutOfTheOrder() throws Exception {
        YuyueTimeActivity booking = openBooking("13800000002");
        tab(booking, R.id.ll_tomorrow);
        GridView tomorrow = grid(booking, 1);
        // The same cell is tapped again at once to deselect it, and the idle lets the change reach
        // the screen before another tab opens.
        pick(booking, tomorrow, 0, 0);
        tomorrow.performItemClick(null, 0, 0); // deselected
        shadowOf(getMainLooper()).idle();
        tab(booking, R.id.ll_afterDay); // the day after tomorrow keeps its own list (FragmentAfterDay)
        GridView afterDay = grid(booking, 2);
        pick(booking, afterDay, 0, 0);
        afterDay.performItemClick(null, 0, 0); // deselected
        shadowOf(getMainLooper()).idle();
        tab(booking, R.id.ll_today);
        // Only today's 19:00 slot remains chosen, so the total is the 128 of its service alone.
        pick(booking, grid(booking, 0), 2, 0);
        assertEquals("¥128.0", text(booking, R.id.tv_money));

        booking.findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test polls the server because this test reads nothing from the screen after
                // submitting; a list of three entries marks the new order's arrival.
                return server.orders(3).size() == 3;
            }
        });
        JsonArray items = lastOrder(3).getAsJsonArray("items");
        // Exactly one item shows that both deselected slots were dropped from the lists for
        // tomorrow and for the day after.
        assertEquals(1, items.size());
        assertEquals("today 19:00-21:00 中药泡脚加足底按摩60分钟", item(items, 0));
    }

    @Test
    public void theServerSendsANonMemberToTheVipScreenAndKeepsNoOrder() throws Exception {
        JobSupport.logIn(home, "13800000001", "123456"); // 张三, no member
        JSDetailActivity profile = openProfile();
        profile.findViewById(R.id.btn_yueta).performClick();
        // The profile refuses the non-member by itself: a toast, and no activity started.
        assertEquals("充值会员后才可以预约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // The profile's check reads the member flag the app keeps, which a later answer of 0
        // never clears; with a stale flag the booking screen opens, and the server's gate holds.
        Intent intent = new Intent(profile, YuyueTimeActivity.class).putExtra("jsId", 10);
        // Opening the booking screen directly with jsId 10 skips the profile's check, so the steps
        // that follow exercise the server's own gate.
        YuyueTimeActivity booking = Robolectric.buildActivity(YuyueTimeActivity.class, intent).setup().get();
        waitForSlots(booking);
        pick(booking, grid(booking, 0), 0, 0);
        booking.findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(booking).peekNextStartedActivity() != null;
            }
        });
        // The server's refusal sends the app to the membership screen with the same message that
        // the profile shows.
        JobSupport.next(booking, TobeVIPActivity.class);
        assertEquals("充值会员后才可以预约", ShadowToast.getTextOfLatestToast());
        // No order was stored under user id 2, the non-member's list.
        assertEquals(0, server.orders(2).size());
    }

    @Test
    public void aRecreatedScreenKeepsTheSlotsOfTomorrowAndTheDayAfter() throws Exception {
        JobSupport.logIn(home, "13800000002", "123456");
        Intent intent = new Intent(home, YuyueTimeActivity.class).putExtra("jsId", 10);
        // The controller is kept so that the activity can be recreated; get() returns the new
        // instance after recreate.
        ActivityController<YuyueTimeActivity> controller = Robolectric.buildActivity(YuyueTimeActivity.class, intent).setup();
        waitForSlots(controller.get());
        tab(controller.get(), R.id.ll_tomorrow);
        tab(controller.get(), R.id.ll_afterDay);
        controller.recreate(); // e.g. on rotation; the system makes the tabs again from their class
        shadowOf(getMainLooper()).idle();
        int days = 0;
        // Counts the tomorrow and day-after fragments the fragment manager restored and checks
        // that each grid was refilled with its three slots; a count below two means a tab was
        // lost.
        for (Fragment tab : controller.get().getFragmentManager().getFragments()) {
            if (tab instanceof FragmentTomorrow || tab instanceof FragmentAfterDay) {
                assertEquals(3, ((GridView) tab.getView().findViewById(R.id.gv_time)).getAdapter().getCount());
                days++;
            }
        }
        assertEquals(2, days);
    }

    private YuyueTimeActivity openBooking(String phone) throws Exception {
        JobSupport.logIn(home, phone, "123456");
        return openBookingFrom(openProfile());
    }

    /** 小雅's profile, from the first row of the home list. */
    private JSDetailActivity openProfile() throws Exception {
        // The home list fills from the server, so the header row may not exist yet.
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.first_header_view) != null;
            }
        });
        home.findViewById(R.id.first_header_view).performClick();
        final JSDetailActivity profile = JobSupport.next(home, JSDetailActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order count of 36 comes from the profile's server data; waiting for it
                // ensures the profile is loaded before btn_yueta is pressed.
                return "36".equals(text(profile, R.id.order_count));
            }
        });
        return profile;
    }

    private static YuyueTimeActivity openBookingFrom(JSDetailActivity profile) throws Exception {
        profile.findViewById(R.id.btn_yueta).performClick();
        YuyueTimeActivity booking = JobSupport.next(profile, YuyueTimeActivity.class);
        waitForSlots(booking);
        return booking;
    }

    private static void waitForSlots(final YuyueTimeActivity booking) throws Exception {
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null adapter on today's grid marks the slot list as loaded.
                return grid(booking, 0).getAdapter() != null;
            }
        });
    }

    /** The slot grid of the day's fragment (0 today, 1 tomorrow, 2 the day after), in the order the tabs were opened. */
    private static GridView grid(YuyueTimeActivity booking, int index) {
        ViewGroup container = (ViewGroup) booking.findViewById(R.id.fragment_container);
        // Children are the fragment roots added as tabs open; an index for a tab not yet opened
        // has no child, and the lookup on it fails.
        return (GridView) container.getChildAt(index).findViewById(R.id.gv_time);
    }

    private static void tab(YuyueTimeActivity booking, int id) {
        booking.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle(); // the fragment transaction
    }

    /** Taps a free slot and picks a service on the screen it opens. */
    private static void pick(YuyueTimeActivity booking, GridView grid, int slot, int service) {
        // The tap starts the service chooser, and getNextStartedActivity takes that intent so it
        // can be reused as the request.
        grid.performItemClick(null, slot, slot);
        Intent request = shadowOf(booking).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the chooser is built from the
        // captured intent.
        SelectTypeActivity types = Robolectric.buildActivity(SelectTypeActivity.class, request).setup().get();
        ((ListView) types.findViewById(R.id.lv_serverType)).performItemClick(null, service, service);
        // receiveResult delivers the chooser's result code and intent to the booking screen as the
        // answer to that request.
        shadowOf(booking).receiveResult(request, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        shadowOf(getMainLooper()).idle(); // the SERVER_TYPE_CHANGE broadcast reaches the screen
    }

    private static String slotState(GridView grid, int slot) {
        // Reads the order state that the adapter's item for that position carries.
        return ((ServerTimeVo) grid.getAdapter().getItem(slot)).getOrderState();
    }

    private JsonObject lastOrder(int userId) {
        JsonArray orders = server.orders(userId);
        // The last entry is taken as the newest; an empty list makes this lookup throw.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static String item(JsonArray items, int i) {
        JsonObject o = items.get(i).getAsJsonObject();
        // Joins day, time and service description with single spaces, the format of the tests'
        // expected strings.
        return o.get("day").getAsString() + " " + o.get("time").getAsString() + " " + o.get("serverDesc").getAsString();
    }
}
