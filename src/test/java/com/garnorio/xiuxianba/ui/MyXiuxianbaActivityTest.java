/*
 * Checks the Mine tab's points, balances and member label, the points dialog, the wallet's two
 * account rows and the two account screens against the server's seeded user. The server's date is
 * fixed so the withdrawal-day rule gives a known result. Each screen loads asynchronously, so one
 * text per screen is awaited with waitForText before the plain reads that follow.
 */
package com.garnorio.xiuxianba.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garnorio.xiuxianba.JobSupport.waitForText;
import static com.garnorio.xiuxianba.JobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Mine tab, the wallet and its two accounts show what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class MyXiuxianbaActivityTest {

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theMineTabAndTheWalletShowTheBalancesAndPoints() throws Exception {
        JobSupport.server().date(LocalDate.of(2024, 5, 1)); // a Wednesday, a withdrawal day
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.logIn(home, "13800000001", "123456");
        JobSupport.click(home, R.id.home_tab_mine);
        // Waiting on the points text makes sure the user data arrived before the balances are
        // read.
        waitForText(home, R.id.tv_jifen, "30积分");
        assertEquals("50.0", text(home, R.id.mine_xiuxianba_accont_money));
        assertEquals("12.0", text(home, R.id.mine_youhuiquan_money));
        assertEquals("(非会员)", text(home, R.id.tv_hy_type));
        JobSupport.click(home, R.id.ll_jifen);
        // The dialog spells the points with a space, unlike the tab's label.
        assertEquals("30 积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_jifen)).getText().toString());

        JobSupport.click(home, R.id.rl_purse);
        MyPurseActivity purse = JobSupport.next(home, MyPurseActivity.class);
        final ListView list = (ListView) purse.findViewById(R.id.lv_purse);
        // Lays the list out once its adapter is set, so its children can be read.
        JobSupport.layOutWhenSet(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.purse_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.purse_item_num)).getText());
        }
        // The rows appear in this order, each name followed by its amount with the unit appended.
        assertEquals(Arrays.asList("休闲吧账户 50.0元", "推广账户 12.0元"), rows);

        // the earnings account counts both; under 100 yuan it can't be withdrawn even on a Wednesday
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyXiuxianbaActivity earnings = JobSupport.next(purse, MyXiuxianbaActivity.class);
        // The earnings account shows 62.0, the sum of the 50.0 and 12.0 on the wallet rows.
        waitForText(earnings, R.id.tv_yu, "62.0");
        assertFalse(earnings.findViewById(R.id.tixian).isEnabled());
        // The disabled button shows the withdrawal-days text instead of a withdraw label.
        assertEquals("每周三，周日可提现", text(earnings, R.id.tixian));

        // The wallet list, not the earnings screen, is clicked again, because the purse screen
        // stays underneath.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TuiguangAccountActivity promotion = JobSupport.next(purse, TuiguangAccountActivity.class);
        waitForText(promotion, R.id.tv_yu, "12.0");
        assertFalse(promotion.findViewById(R.id.tixian).isEnabled());
    }

}
