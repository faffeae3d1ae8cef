/*
 * Tests the statements reached from the positions page's bill button. It places a market buy that
 * fills at once and a limit buy at 3000 that waits, then opens MyOrderActivity. On the deals tab
 * (DealBillFragment), today's group must hold the one deal. On the orders tab (EntrustFragment),
 * it must hold both orders, the waiting one first.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.MyOrderActivity;
import com.velvaren.group.fragment.DealBillFragment;
import com.velvaren.group.fragment.EntrustFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.State;

/** The deal and order statements, grouped by day (MyOrderActivity: DealBillFragment, EntrustFragment). */
public class StatementTest extends AppTestCase {

    /**
     * This returns the statement's expandable-list adapter, or null while no fragment of that type
     * is attached; the waits poll on that null.
     */
    static ExpandableListAdapter statement(MyOrderActivity orders, Class<? extends Fragment> type) {
        Fragment f = Trader.find(orders.getSupportFragmentManager().getFragments(), type);
        return f == null ? null : ((ExpandableListView) f.getView().findViewById(R.id.expandablelist)).getExpandableListAdapter();
    }

    @Test
    public void dealsAndOrdersByDay() throws Exception {
        State.User user = Trader.funded(100000);
        Trader.placed(user, "AG", "B", 0, 2);
        // The market buy gives one deal, and both orders appear in the orders statement.
        Trader.placed(user, "AG", "B", 3000, 1);
        MainActivity main = Trader.atTradeTab(user);
        Trader.positionsPage(main).getView().findViewById(R.id.rl_trade_bill).performClick();
        final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Group titles show today's date as yyyy-MM-dd with a (今天) suffix, so the expected text is
        // built from the device clock.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        waitUntil("the deals", () -> statement(orders, DealBillFragment.class) != null);
        ExpandableListAdapter deals = statement(orders, DealBillFragment.class);
        // Passing a null convertView and parent makes the adapter build a new group view, which
        // the test reads directly.
        View group = deals.getGroupView(0, true, null, null);
        assertEquals(today + " (今天)", Trader.text(group, R.id.tv_entrust_title));
        assertEquals(1, deals.getChildrenCount(0));
        View deal = deals.getChildView(0, 0, true, null, null);
        assertEquals("买", Trader.text(deal, R.id.tv_sell1));
        // Deal times show only hours, minutes and seconds, as in 09:30:05.
        assertTrue(Trader.text(deal, R.id.tv_entrust_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        // The orders statement is loaded only once its tab button is tapped, so the test waits
        // again.
        orders.findViewById(R.id.rbt_entrust_bill).performClick();
        waitUntil("the orders", () -> statement(orders, EntrustFragment.class) != null);
        ExpandableListAdapter trust = statement(orders, EntrustFragment.class);
        assertEquals(today + " (今天)", Trader.text(trust.getGroupView(0, true, null, null), R.id.tv_entrust_title));
        // The two orders, the market buy and the limit buy at 3000, are grouped under today.
        assertEquals(2, trust.getChildrenCount(0));
        // The unfilled limit order is listed first and the filled market order second.
        assertEquals("未成交", Trader.text(trust.getChildView(0, 0, false, null, null), R.id.tv_states));
        assertEquals("已成交", Trader.text(trust.getChildView(0, 1, true, null, null), R.id.tv_states));
    }
}
