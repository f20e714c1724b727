/*
 * Walks the shop application from the Mine tab through the protocol screen into the shop form,
 * filling in location by place search, opening and closing hours from the values the time pickers
 * offer, one service row and a gallery photo. One forced upload failure is followed by two
 * successful presses of the submit button. The test then checks the shopApplication record of the
 * user on the server. A second test builds the service-type screen alone to show that a price that
 * is not a number keeps it open.
 */
package com.garnorio.xiuxianba.ui;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user applies to list a shop from the Mine tab; the server holds the application for review. */
@RunWith(RobolectricTestRunner.class)
public class FillShopInformationActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = JobSupport.server();
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theShopWithLocationHoursServicesAndAPhotoAwaitsReview() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
        JobSupport.openMine(home, R.id.rl_shop_enter);
        ShopEnterProtocolActivity protocol = JobSupport.next(home, ShopEnterProtocolActivity.class);
        JobSupport.click(protocol, R.id.agree_protocol_button);
        final FillShopInformationActivity fill = JobSupport.next(protocol, FillShopInformationActivity.class);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form fetches an upload token; the test waits until the private field is set
                // before adding the photo.
                return ReflectionHelpers.getField(fill, "token") != null;
            }
        });

        JobSupport.click(fill, R.id.rl_shop_location);
        ShadowActivity.IntentForResult locationRequest = shadowOf(fill).getNextStartedActivityForResult();
        ShopLocationActivity location = Robolectric.buildActivity(ShopLocationActivity.class, locationRequest.intent).setup().get();
        JobSupport.searchPlace(location, "悦享");
        ((ListView) location.findViewById(R.id.poi_listview)).performItemClick(null, 0, 0);
        JobSupport.reply(fill, locationRequest, location);
        for (int row : new int[]{R.id.rl_shop_open_time, R.id.rl_shop_over_time}) { // 08:00 and 17:00 as offered
            JobSupport.click(fill, row);
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        JobSupport.click(fill, R.id.rl_shop_server_type);
        ShadowActivity.IntentForResult typeRequest = shadowOf(fill).getNextStartedActivityForResult();
        ShopServerType types = Robolectric.buildActivity(ShopServerType.class, typeRequest.intent).setup().get();
        JobSupport.click(types, R.id.title_bar_right_btn);
        JobSupport.type(types, R.id.server_type_add_flate_text, "98");
        JobSupport.type(types, R.id.server_type_add_flate_descrip_text, "中式推拿45分钟");
        JobSupport.click(types, R.id.done);
        JobSupport.reply(fill, typeRequest, types);
        JobSupport.galleryPhoto(fill, R.id.add_shop_header_layout, Color.MAGENTA);
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) fill.findViewById(R.id.add_shop_header_layout)).getChildCount() == 2; // the photo, then an add tile
            }
        });

        // The tag on the first child holds the source path of the picked photo, which is the file
        // renamed to make the upload fail.
        File photo = new File(((PhotoManager.ImageBeanTag) ((LinearLayout) fill.findViewById(R.id.add_shop_header_layout)).getChildAt(0).getTag()).sourcePath);
        File away = new File(photo.getPath() + ".away");
        assertTrue(photo.renameTo(away)); // the photo's upload fails, and the user hears of it
        JobSupport.click(fill, R.id.shop_sure);
        JobSupport.waitForToast("上传失败");
        assertTrue(away.renameTo(photo));
        for (int press = 0; press < 2; press++) { // pressed again, as after a slow reply
            // Toasts are cleared on each press, so the wait sees the OK toast from this press and
            // not the one from the press before.
            ShadowToast.reset();
            JobSupport.click(fill, R.id.shop_sure);
            JobSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "OK".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        // The application is kept inside the user record on the server, not as a separate shop.
        JsonObject shop = server.user("13800000001").getAsJsonObject("shopApplication");
        assertEquals("WAITE", shop.get("state").getAsString());
        assertEquals("悦享足道(福田店)", shop.get("name").getAsString());
        // The opening and closing hours are joined with a double dash.
        assertEquals("08:00--17:00", shop.get("worktime").getAsString());
        assertEquals("深圳市福田区福华三路168号", shop.get("locationdes").getAsString());
        assertEquals("中式推拿45分钟", shop.getAsJsonArray("services").get(0).getAsJsonObject().get("sdescribe").getAsString());
        assertEquals(1, shop.getAsJsonArray("images").size());
        // Reading one byte from the image URL shows that the photo was really stored and can be
        // fetched.
        assertTrue(new URL(shop.getAsJsonArray("images").get(0).getAsString()).openStream().read() >= 0);
    }

    @Test
    public void aPriceThatIsNoNumberKeepsTheServicesOpen() {
        // An empty hasServerType extra starts the screen with no rows.
        ShopServerType types = Robolectric.buildActivity(ShopServerType.class,
                new Intent().putExtra("hasServerType", "")).setup().get();
        JobSupport.click(types, R.id.title_bar_right_btn);
        JobSupport.type(types, R.id.server_type_add_flate_text, ".");
        JobSupport.type(types, R.id.server_type_add_flate_descrip_text, "中式推拿45分钟");
        JobSupport.click(types, R.id.done);
        // A lone dot is refused with a toast and the screen stays open.
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(types.isFinishing());
    }
}
