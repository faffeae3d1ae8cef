/*
 * Opens PropertyActivity from the positions page of a funded user set up on the stub and checks
 * its totals and pie chart against the stub's Exchange arithmetic. It then follows the screen to
 * the deal list and to the financing fee screen with its date range picker. holder() and
 * property() build the user and the screen, and stub fields are read or written only under the
 * State lock.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.FinanGoodsActivity;
import com.velvaren.group.activity.trade.PropertyActivity;
import com.velvaren.group.activity.trade.TradeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import stubserver.Exchange;
import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/** The assets breakdown (PropertyActivity), the deal details and the financing fee history it leads to. */
public class AssetsTest extends AppTestCase {

    /** A user who bought 2 lots of AG three days ago and holds them since (set on the stub as the operator). */
    static State.User holder() {
        State.User user = Trader.funded(100000);
        Trader.placed(user, "AG", "B", 0, 2);
        synchronized (StubServer.state()) {
            // Backdates the first deal and order to three days before the stub's market time; the
            // fee test below waits for a last-month total above zero.
            String then = LocalDateTime.parse(Market.now()).minusDays(3).toString();
            user.account.deals.get(0).time = then;
            user.account.orders.get(0).time = then;
        }
        return user;
    }

    /** The assets screen, opened from 总资产 on the positions page. */
    static PropertyActivity property(State.User user) throws Exception {
        MainActivity main = Trader.atTradeTab(user);
        final View page = Trader.positionsPage(main).getView();
        // The click is made only once the funds show, that is after the positions page has loaded.
        waitUntil("the funds", () -> Trader.text(page, R.id.tv_property_all_value).length() > 0);
        page.findViewById(R.id.rl_property).performClick();
        final PropertyActivity property = Robolectric.buildActivity(PropertyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The new screen loads its totals asynchronously; a filled deal count marks their arrival.
        waitUntil("the totals", () -> Trader.text(property.getWindow().getDecorView(), R.id.tv_deal_count).length() > 0);
        return property;
    }

    @Test
    public void assetsWithPieChart() throws Exception {
        State.User user = holder();
        PropertyActivity property = property(user);
        View root = property.getWindow().getDecorView();
        synchronized (StubServer.state()) {
            // Total assets are cash plus floating profit, rounded by Exchange.money, and the shown
            // value may differ from that by up to 5.
            assertEquals(Exchange.money(user.account.cash + Exchange.floating(user.account)).doubleValue(),
                    Double.parseDouble(Trader.text(root, R.id.tv_property_total)), 5);
        }
        assertTrue(Trader.text(root, R.id.tv_balance_money).startsWith("持仓保证金  "));
        // The chart's data is read by reflection from its field named data.
        PieData pie = ReflectionHelpers.getField((PieChart) root.findViewById(R.id.chart1), "data");
        assertEquals(2, pie.getDataSet().getYVals().size());
        synchronized (StubServer.state()) {
            // the slices: the two lots' margin and the money free to use
            assertEquals(Exchange.bail(user.account), pie.getDataSet().getYVals().get(0).getVal(), 20);
            assertEquals(Exchange.enable(user.account), pie.getDataSet().getYVals().get(1).getVal(), 20);
        }
    }

    @Test
    public void unfundedAccount() throws Exception {
        // signed with a bank, nothing deposited yet
        View root = property(Trader.funded(0)).getWindow().getDecorView();
        // With nothing deposited, both shares read 0.00%.
        assertEquals("持仓保证金  0.00%", Trader.text(root, R.id.tv_balance_money));
        assertEquals("可用资金  0.00%", Trader.text(root, R.id.tv_goods_value));
    }

    @Test
    public void dealDetails() throws Exception {
        PropertyActivity property = property(holder());
        property.findViewById(R.id.rl_uad_total).performClick();
        TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class,
                shadowOf(property).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_myListView);
        // The list fills asynchronously; one row is expected for the single deal.
        waitUntil("the deals", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The B side placed in holder() shows as 买, with code AG and 2 lots.
        assertEquals("买", Trader.text(row, R.id.iv_bos));
        assertEquals("AG", Trader.text(row, R.id.tv_socket_code));
        assertEquals("2", Trader.text(row, R.id.tv_deal_num));
    }

    @Test
    public void financingFeesByDateRange() throws Exception {
        PropertyActivity property = property(holder());
        property.findViewById(R.id.ll_rong_money).performClick();
        final FinanGoodsActivity fees = Robolectric.buildActivity(FinanGoodsActivity.class,
                shadowOf(property).getNextStartedActivity()).setup().get();
        final View root = fees.getWindow().getDecorView();
        waitUntil("the fees of the last month", () -> Trader.text(root, R.id.ff_finance_money).length() > 0
                && Double.parseDouble(Trader.text(root, R.id.ff_finance_money)) > 0);

        // only today: no close passed yet
        fees.findViewById(R.id.ff_data).performClick();
        // The picker is taken as the last child added to the content view.
        final ViewGroup content = (ViewGroup) root.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        // Read before confirming; the range label must show this date at both ends.
        LocalDate today = LocalDate.now();
        // the picker opens on today for both ends
        ArrayList<View> ok = new ArrayList<View>();
        // The confirm button is found by its text, 确定.
        picker.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // A range of only today gives a total of exactly 0.00.
        waitUntil("the fees of today", () -> Trader.text(root, R.id.ff_finance_money).equals("0.00"));
        assertEquals(today.toString() + "～" + today.toString(), Trader.text(root, R.id.ff_data));
    }
}
