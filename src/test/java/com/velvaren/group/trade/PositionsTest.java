/*
 * Tests the positions page of the trade tab. It places a 2-lot silver buy and a 1-lot EU2O3 sell
 * at the market, then checks the total assets against the stub server's own figure and the two
 * rows of PostionNewAdapter. It then closes the silver row with its fast close button. That row
 * must leave the list and the server's positions, and the EU2O3 row must stay with its stop
 * button.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Exchange;
import stubserver.State;
import stubserver.StubServer;

/** Account funds and all positions on the positions page, and closing one from the list (PostionNewAdapter). */
public class PositionsTest extends AppTestCase {

    @Test
    public void fundsAndPositionsListedAndOneClosed() throws Exception {
        State.User user = Trader.funded(100000);
        Trader.placed(user, "AG", "B", 0, 2);
        Trader.placed(user, "EU2O3", "S", 0, 1);
        MainActivity main = Trader.atTradeTab(user);
        final View page = Trader.positionsPage(main).getView();
        final ListView list = (ListView) page.findViewById(R.id.lv_myListView);
        // Both rows and the total-assets text come from separate answers, so the test waits for
        // both.
        waitUntil("the positions", () -> list.getChildCount() == 2
                && Trader.text(page, R.id.tv_property_all_value).length() > 0);
        synchronized (StubServer.state()) {
            // The expected total is cash plus floating profit, passed through Exchange.money; a
            // difference of up to 5 is accepted.
            assertEquals(Exchange.money(user.account.cash + Exchange.floating(user.account)).doubleValue(),
                    Double.parseDouble(Trader.text(page, R.id.tv_property_all_value)), 5);
        }
        View ag = list.getChildAt(0);
        assertEquals("白银AG", Trader.text(ag, R.id.tv_sell_kind));
        assertEquals("2", Trader.text(ag, R.id.tv_pos_num));
        // The rows follow the order the positions were placed in, and the second one, EU2O3, was
        // placed as a sell.
        assertEquals("卖", Trader.text(list.getChildAt(1), R.id.tv_sell));

        ag.findViewById(R.id.tv_cover_fast).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // The close is confirmed by the toast and by the list reloading down to one row.
        waitUntil("the close", () -> "委托已生成".equals(ShadowToast.getTextOfLatestToast())
                && list.getChildCount() == 1);
        assertEquals("氧化铕EU2O3", Trader.text(list.getChildAt(0), R.id.tv_sell_kind));
        // the row left still offers stop win/loss
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_stop_win_lost).getVisibility());
        synchronized (StubServer.state()) {
            // On the server, only the closed code has left the positions map.
            assertFalse(user.account.positions.containsKey("AG"));
            assertTrue(user.account.positions.containsKey("EU2O3"));
        }
    }
}
