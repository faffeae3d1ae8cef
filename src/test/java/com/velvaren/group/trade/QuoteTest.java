/*
 * Tests the trade tab's market data for the variety it opens on, silver AG. The first test checks
 * the five order-book levels on each side and the intraday chart filled from the server. It then
 * picks EU2O3 in SelectTradeVarietyActivity, which must reconnect the order page's websocket.
 * After that the stub marks the market closed, and the buy and sell buttons must stop taking
 * clicks while the websocket stays connected. The second test shows that the quotes pushed at
 * opening are silver's.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.SelectTradeVarietyActivity;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.fragment.TradeOpenPosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Market;
import stubserver.StubServer;

/** The trading variety's live quote, order book and intraday chart, and switching variety. */
public class QuoteTest extends AppTestCase {

    @Test
    public void liveQuoteOrderBookChartAndSwitchingVariety() throws Exception {
        final MainActivity main = Trader.atTradeTab(100000);
        final TradeOpenPosFragment order = Trader.orderPage(main);
        assertEquals("白银AG", Trader.text(main, R.id.tv_trad_kind));
        // The order book shows exactly five price levels on each side.
        assertEquals(5, ((ListView) Trader.view(main, R.id.lv_sell_price)).getAdapter().getCount());
        assertEquals(5, ((ListView) Trader.view(main, R.id.lv_buy_price)).getAdapter().getCount());

        // the intraday chart
        Trader.view(main, R.id.tv_quotation).performClick();
        final View chart = Trader.view(main, R.id.trade_fenshi_view);
        waitUntil("the intraday chart", () -> {
            // The chart's point list is read by reflection; the chart counts as drawn once the
            // list holds at least one point.
            List<?> points = ReflectionHelpers.getField(chart, "timesList");
            return points != null && !points.isEmpty();
        });
        assertEquals(View.VISIBLE, Trader.view(main, R.id.rl_times_chart).getVisibility());

        // another variety from the picker
        Trader.view(main, R.id.rl_sell_kind).performClick();
        // The picker is built from the intent MainActivity started, so it gets whatever that
        // intent carries.
        SelectTradeVarietyActivity picker = Robolectric.buildActivity(SelectTradeVarietyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.select_variety_listview);
        waitUntil("the varieties", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // This looks up where EU2O3 sits in the adapter; if the code appears more than once, the
        // last match wins.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OptionVariety) list.getAdapter().getItem(i)).getStockCode().equals("EU2O3")) {
                at = i;
            }
        }
        list.performItemClick(list.getChildAt(at), at, at);
        // The test also waits for the websocket to reconnect, so that the closed-market quote
        // below reaches the page for the new variety.
        waitUntil("the new variety's quote", () -> Trader.text(main, R.id.tv_trad_kind).equals("氧化铕EU2O3")
                && order.wsC.isConnected());

        // the market closes: the websocket's next quote says so and buying stops
        synchronized (StubServer.state()) {
            // Only the stub's flag changes here; the page learns of it from the next quote the
            // websocket pushes.
            StubServer.state().trading = false;
        }
        waitUntil("the closed market", () -> !Trader.view(main, R.id.tv_buy).isClickable());
        assertFalse(Trader.view(main, R.id.tv_sell).isClickable());
        // A closed market must not drop the websocket connection.
        assertTrue(order.wsC.isConnected());
    }

    @Test
    public void liveQuoteOfTheVarietyTheTabOpensOn() throws Exception {
        final MainActivity main = Trader.atTradeTab(100000);
        // only the websocket's quotes can tell the page that the market closed
        synchronized (StubServer.state()) {
            // The flag is flipped right after opening, so the first quotes pushed over the socket
            // decide the buttons.
            StubServer.state().trading = false;
        }
        waitUntil("the closed market", () -> !Trader.view(main, R.id.tv_buy).isClickable());
        // and they are silver's
        assertEquals(String.valueOf(Market.quote(Market.variety("AG"), false).get("LastClose")),
                Trader.text(main, R.id.tv_last_price));
    }
}
