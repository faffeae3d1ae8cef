/*
 * Drives the simulated trading screen against the stub server. Each test logs a user in, sometimes
 * seeds the user's demo account with Exchange.place, opens DemoTradeActivity from its Discover
 * row, and waits until the quote and the play money have loaded. It then taps through order forms,
 * confirm dialogs and pages. It checks both what the screen shows and what the stub's state holds,
 * and every read or write of that state happens while holding the state's monitor. The order
 * helper submits an order and waits for the server's toast; page finds a fragment by type; rows
 * counts entries across the groups of an expandable list.
 */
package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.trade.DemoOrderActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.activity.trade.DemoTransationDetailAty;
import com.velvaren.group.adapter.DemoPositionNewAdapter;
import com.velvaren.group.fragment.DemoDealBillFragment;
import com.velvaren.group.fragment.DemoEntrustFragment;
import com.velvaren.group.fragment.DemoEntrustNewFragment;
import com.velvaren.group.fragment.DemoPostionChildFragment;
import com.velvaren.group.fragment.DemoTradOpenFragment;
import com.velvaren.group.fragment.DemoTradPositionsFragment;

import com.velvaren.group.view.chart.TradeTimesViewNew;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Exchange;
import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/** Simulated trading - silver's quote, market and limit orders, positions, records and the P&L detail. */
public class DemoTradeTest extends AppTestCase {

    /**
     * Both fields must be non-empty before this returns, because the limit-order test reads
     * new_price as its reference price straight away.
     */
    private static DemoTradeActivity demoTrade() throws Exception {
        final DemoTradeActivity demo = Robolectric.buildActivity(DemoTradeActivity.class, Discover.open(R.id.rl_dis_mnjy)).setup().get();
        waitUntil("the quote and the play money", () -> text(demo, R.id.new_price).length() > 0
                && text(demo, R.id.tv_moni_money).length() > 0);
        return demo;
    }

    /** A page of the screen (the order page's position panel, the positions page). */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity demo, Class<T> type) {
        // Returns the first fragment of the type in the support manager's list, or null if there
        // is none, so a missing page fails later with a NullPointerException at getView().
        for (Fragment f : demo.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Set by the operator: the user's simulated account already bought lots of silver at the market. */
    private static void holding(State.User user, int lots) {
        // Seeding happens while holding the state's monitor, as every other access to the stub's
        // state in these tests does.
        State s = StubServer.state();
        synchronized (s) {
            Exchange.place(s, user, user.demo, "AG", "B", 0, lots);
        }
    }

    private static String text(DemoTradeActivity demo, int id) {
        return ((TextView) demo.findViewById(id)).getText().toString();
    }

    /** Fills in the lots, taps buy or sell and confirms in the order dialog; waits for the server's answer. */
    private static void order(DemoTradeActivity demo, int button, String lots) throws Exception {
        ((EditText) demo.findViewById(R.id.et_sell_num)).setText(lots);
        // Cleared so the wait below can only be satisfied by this order's toast, not by one left
        // from an earlier step.
        ShadowToast.reset();
        demo.findViewById(button).performClick();
        // The confirm dialog is the latest one shown, opened by the buy or sell tap; tapping its
        // action view submits the order.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_action).performClick();
        // The test waits for any toast and then compares its text, so a rejection fails with the
        // server's message rather than a timeout.
        waitUntil("the order", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("委托已生成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketAndLimitOrders() throws Exception {
        State.User user = Session.loggedIn();
        DemoTradeActivity demo = demoTrade();
        // A fresh user's play money starts at 100000.00.
        assertEquals("100000.00", text(demo, R.id.tv_moni_money));
        // the first visit's help picture, tapped away
        assertEquals(View.VISIBLE, demo.findViewById(R.id.ll_trade_sim).getVisibility());
        // Tapping the overlay's background hides the first-visit help.
        demo.findViewById(R.id.bg_trade_sim).performClick();
        assertEquals(View.GONE, demo.findViewById(R.id.ll_trade_sim).getVisibility());

        // the intraday chart
        demo.findViewById(R.id.tv_quotation).performClick();
        final TradeTimesViewNew chart = (TradeTimesViewNew) demo.findViewById(R.id.trade_fenshi_view);
        // The chart has no public accessor for its data, so the private timesList is read by
        // reflection; the chart counts as loaded once that list holds points.
        final Field points = TradeTimesViewNew.class.getDeclaredField("timesList");
        points.setAccessible(true);
        waitUntil("the chart", () -> points.get(chart) != null && !((List<?>) points.get(chart)).isEmpty());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.rl_times_chart).getVisibility());

        // two lots at the market
        demo.findViewById(R.id.tv_cost).performClick();
        // A two-lot market buy; the position read below comes from the stub's own record, not from
        // the screen.
        order(demo, R.id.tv_buy, "2");
        synchronized (StubServer.state()) {
            assertEquals(2, user.demo.positions.get("AG").goodsNum);
        }

        // a limit order to sell one lot 3% above the market waits
        demo.findViewById(R.id.tv_limit_price).performClick();
        // The limit price is 3% above the shown quote, rounded to a whole number: a quote of 4000
        // gives 4120.00 → 4120, and 4001 gives 4121.03 → 4121. Because a sell limit above the
        // market does not fill, the order stays open.
        BigDecimal above = new BigDecimal(text(demo, R.id.new_price)).multiply(new BigDecimal("1.03")).setScale(0, RoundingMode.HALF_UP);
        ((EditText) demo.findViewById(R.id.et_price)).setText(above.toPlainString());
        order(demo, R.id.tv_sell, "1");
        synchronized (StubServer.state()) {
            // Index 1 is used because the market buy is order 0, which makes the limit sell the
            // second order.
            State.Order waiting = user.demo.orders.get(1);
            assertEquals("S", waiting.bos);
            assertEquals("A", waiting.status);
            // The delta allows for comparing the stored double with the rounded decimal.
            assertEquals(above.doubleValue(), waiting.price, 0.001);
        }
        // it waits on the order page's order list
        demo.findViewById(R.id.tv_entrust_title).performClick();
        final ListView entrusts = (ListView) page(demo, DemoEntrustNewFragment.class).getView().findViewById(R.id.lv_entrust);
        waitUntil("the waiting order", () -> entrusts.getAdapter().getCount() == 1);
        // The row is built from the adapter with a null convert view, so the check does not depend
        // on the list having laid out its children.
        View row = entrusts.getAdapter().getView(0, null, entrusts);
        assertEquals("卖", ((TextView) row.findViewById(R.id.tv_sell1)).getText().toString());
        assertEquals("未成交", ((TextView) row.findViewById(R.id.tv_states)).getText().toString());
    }

    @Test
    public void limitOrderWithoutPrice() throws Exception {
        // No wait is needed after each tap, because the toast is expected straight away.
        Session.loggedIn();
        DemoTradeActivity demo = demoTrade();
        demo.findViewById(R.id.tv_limit_price).performClick();
        ((EditText) demo.findViewById(R.id.et_sell_num)).setText("1");
        // the price cleared and buy or sell tapped at once (a quote would refill the empty field)
        for (int button : new int[]{R.id.tv_buy, R.id.tv_sell}) {
            ((EditText) demo.findViewById(R.id.et_price)).setText("");
            // Without this reset, the sell tap could pass on the toast left by the buy tap.
            ShadowToast.reset();
            demo.findViewById(button).performClick();
            assertEquals("请输入合法的价格", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void positionsAndClosingOne() throws Exception {
        State.User user = Session.loggedIn();
        // The three lots are seeded before the screen opens, so its first load shows them.
        holding(user, 3);
        final DemoTradeActivity demo = demoTrade();
        // the order page shows the position under the order form
        final View panel = page(demo, DemoPostionChildFragment.class).getView();
        waitUntil("the position panel", () -> "3".equals(((TextView) panel.findViewById(R.id.tv_pos_num)).getText().toString()));

        demo.findViewById(R.id.rbt_positions).performClick();
        final View positions = page(demo, DemoTradPositionsFragment.class).getView();
        final ListView list = (ListView) positions.findViewById(R.id.lv_myListView);
        // The test needs the adapter, exactly one position row and the loaded account balance
        // before it reads the row.
        waitUntil("the account and the positions", () -> list.getAdapter() != null && list.getChildCount() == 1
                && ((TextView) positions.findViewById(R.id.tv_balance_usable)).getText().length() > 0);
        View row = list.getChildAt(0);
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_pos_num)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_sell_kind)).getText().toString().contains("AG"));

        // open the row and close it all at the market
        row.findViewById(R.id.ll_cover).performClick();
        waitUntil("the row opened", () -> list.getChildAt(0).findViewById(R.id.hide_block).getVisibility() == View.VISIBLE);
        // The row is fetched from the list again after it opens, instead of reusing the view that
        // was tapped.
        row = list.getChildAt(0);
        ShadowToast.reset();
        row.findViewById(R.id.tv_cover_fast).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // The empty view appearing is the sign that the list has reloaded without the closed
        // position.
        waitUntil("the list emptied", () -> positions.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("委托已生成", ShadowToast.getTextOfLatestToast());
        synchronized (StubServer.state()) {
            assertTrue(user.demo.positions.isEmpty());
            // The two deals are the seeded buy and the closing sell.
            assertEquals(2, user.demo.deals.size());
        }
    }

    /** Set by the operator: the user's simulated account already traded one lot in and out six times (12 deals). */
    private static void traded(State.User user) {
        State s = StubServer.state();
        synchronized (s) {
            // Six buy-and-sell pairs give 12 deals and leave no open position. That is two more
            // than the first page of 10, so the second page can be tested.
            for (int i = 0; i < 6; i++) {
                Exchange.place(s, user, user.demo, "AG", "B", 0, 1);
                Exchange.place(s, user, user.demo, "AG", "S", 0, 1);
            }
        }
    }

    /** The positions page, loaded. */
    private static View positionsPage(DemoTradeActivity demo) throws Exception {
        demo.findViewById(R.id.rbt_positions).performClick();
        final View positions = page(demo, DemoTradPositionsFragment.class).getView();
        // The usable balance being filled marks the page as loaded.
        waitUntil("the account", () -> ((TextView) positions.findViewById(R.id.tv_balance_usable)).getText().length() > 0);
        return positions;
    }

    private static int rows(ExpandableListView list) {
        int n = 0;
        // The null check runs on every pass, so a list without an adapter counts as 0 instead of
        // throwing.
        for (int g = 0; list.getExpandableListAdapter() != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
            n += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    @Test
    public void dealAndOrderRecordsAndCancelling() throws Exception {
        State.User user = Session.loggedIn();
        traded(user);
        State.Order waiting;
        State s = StubServer.state();
        synchronized (s) {
            // A one-lot buy limit at 90% of the current price, rounded down: 4000 gives 3600.0. It
            // sits below the market, so it stays open for the test to cancel.
            waiting = Exchange.place(s, user, user.demo, "AG", "B", Math.floor(Market.price(Market.variety("AG"), System.currentTimeMillis()) * 0.9), 1);
        }
        DemoTradeActivity demo = demoTrade();
        View positions = positionsPage(demo);

        // the deal records, ten a page
        positions.findViewById(R.id.rl_trade_bill).performClick();
        // getNextStartedActivity consumes the recorded intent, so the call at the orders step gets
        // the orders screen's intent instead.
        DemoOrderActivity deals = Robolectric.buildActivity(DemoOrderActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
        final View dealPage = page(deals, DemoDealBillFragment.class).getView();
        final ExpandableListView dealList = (ExpandableListView) dealPage.findViewById(R.id.expandablelist);
        // Ten rows are the first page; pulling up loads the remaining two.
        waitUntil("the first ten deals", () -> rows(dealList) == 10);
        Pull.up((PullToRefreshBase<?>) dealPage.findViewById(R.id.my_prsl_campus));
        waitUntil("all twelve", () -> rows(dealList) == 12);

        // the orders: the waiting one is cancelled
        positions.findViewById(R.id.rl_entrust_bill).performClick();
        DemoOrderActivity orders = Robolectric.buildActivity(DemoOrderActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
        final ExpandableListView orderList = (ExpandableListView) page(orders, DemoEntrustFragment.class).getView().findViewById(R.id.expandablelist);
        // The order list must show exactly one row, the open limit order.
        waitUntil("the waiting order", () -> rows(orderList) == 1);
        // the row as the list shows it
        View row = orderList.getExpandableListAdapter().getChildView(0, 0, true, null, orderList);
        assertEquals("未成交", ((TextView) row.findViewById(R.id.tv_states)).getText().toString());
        row.findViewById(R.id.tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("the cancel", () -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已撤单", ((TextView) row.findViewById(R.id.tv_states)).getText().toString());
        synchronized (s) {
            // The stub marks the cancelled order with status D.
            assertEquals("D", waiting.status);
        }
    }

    @Test
    public void profitAndLossDetail() throws Exception {
        State.User user = Session.loggedIn();
        traded(user);
        DemoTradeActivity demo = demoTrade();
        View positions = positionsPage(demo);
        positions.findViewById(R.id.tv_transaction_details).performClick();
        Intent open = shadowOf(demo).getNextStartedActivity();
        synchronized (StubServer.state()) {
            // The Revenue extra must equal the stub's total profit formatted by Exchange.money.
            assertEquals(Exchange.money(user.demo.totalProfit).toPlainString(), open.getStringExtra("Revenue"));
        }
        DemoTransationDetailAty detail = Robolectric.buildActivity(DemoTransationDetailAty.class, open).setup().get();
        assertEquals(open.getStringExtra("Revenue"), ((TextView) detail.findViewById(R.id.tv_trade_profit)).getText().toString());
        final ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.expandablelist);
        waitUntil("the first ten deals", () -> rows(list) == 10);
        // today's deals are under today's date
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_entrust_title)).getText().toString().endsWith("(今天)"));
        Pull.up((PullToRefreshBase<?>) detail.findViewById(R.id.my_prsl_campus));
        waitUntil("all twelve", () -> rows(list) == 12);
    }

    @Test
    public void orderPageReleasedWhenLeft() throws Exception {
        Session.loggedIn();
        ActivityController<DemoTradeActivity> screen = Robolectric.buildActivity(DemoTradeActivity.class, Discover.open(R.id.rl_dis_mnjy)).setup();
        final DemoTradeActivity demo = screen.get();
        waitUntil("the quote", () -> text(demo, R.id.new_price).length() > 0);
        DemoTradOpenFragment order = page(demo, DemoTradOpenFragment.class);
        // These are the two listener lists, read by field name from the two classes. The order
        // fragment must be in both while the screen is alive and in neither once it is destroyed.
        List<?> money = listeners(DemoPositionNewAdapter.class, "mRefreshMoneyListers");
        List<?> entrust = listeners(DemoEntrustNewFragment.class, "mRefreshEntrustListers");
        assertTrue(money.contains(order) && entrust.contains(order));

        // back to Discover: the screen and its pages are destroyed
        screen.pause().stop().destroy();
        assertFalse(money.contains(order));
        assertFalse(entrust.contains(order));
    }
}
