/*
 * Tests stop-profit and stop-loss on a 2-lot silver buy. The test opens StopWinLossActivity from
 * the position's row, sets both stops 200 away from the latest price and submits them. It then
 * checks that the stop order is listed as untriggered and its profit price is on the server.
 * Finally it cancels the order from the list and checks the status on screen and on the server.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.StopWinLossActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Stop-profit and stop-loss on a position, from its row in the positions list: set, list, cancel. */
public class StopWinLossTest extends AppTestCase {

    /**
     * Builds a new view for item 0 from the adapter instead of reading a child on screen, so the
     * text is current even before the list lays itself out again.
     */
    static String state(ListView list) {
        return Trader.text(list.getAdapter().getView(0, null, list), R.id.tv_state);
    }

    @Test
    public void setListAndCancel() throws Exception {
        State.User user = Trader.funded(100000);
        Trader.placed(user, "AG", "B", 0, 2);
        MainActivity main = Trader.atTradeTab(user);
        final ListView positions = (ListView) Trader.positionsPage(main).getView().findViewById(R.id.lv_myListView);
        // The stop button exists only on a row, so the test waits until the position is listed.
        waitUntil("the position", () -> positions.getChildCount() == 1);
        positions.getChildAt(0).findViewById(R.id.tv_stop_win_lost).performClick();
        final StopWinLossActivity screen = Robolectric.buildActivity(StopWinLossActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final View root = screen.getWindow().getDecorView();
        waitUntil("the quote", () -> Trader.text(root, R.id.tv_least_price).length() > 0);
        // For example, a latest price of 5000.00 gives a stop-profit of 5200.00 and a stop-loss of
        // 4800.00, both for the 2 lots held.
        double now = Double.parseDouble(Trader.text(root, R.id.tv_least_price));

        ((CheckBox) screen.findViewById(R.id.iv_stop_win)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_win_price)).setText(String.format("%.2f", now + 200));
        ((CheckBox) screen.findViewById(R.id.iv_stop_lost)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_price_stop)).setText(String.format("%.2f", now - 200));
        ((EditText) screen.findViewById(R.id.et_num_price)).setText("2");
        // Submitting must both create the order and reload the screen's own list, which the next
        // wait checks.
        screen.findViewById(R.id.tv_ok).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.lv_myListView);
        waitUntil("the stop order", () -> "止损止盈单生成成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("未触发", state(list));
        synchronized (StubServer.state()) {
            // upPrice holds the stop-profit price; a delta of 0.001 allows for the two-decimal
            // text that was typed.
            assertEquals(now + 200, user.account.stops.get(0).upPrice, 0.001);
        }

        // The revoke button is taken from a newly built row view and clicked there, then its
        // dialog is confirmed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // The cancelled order stays in the list with the state 已撤单 rather than leaving it.
        waitUntil("the cancel", () -> state(list).equals("已撤单"));
        synchronized (StubServer.state()) {
            // On the server, the cancelled stop order carries the status D.
            assertEquals("D", user.account.stops.get(0).status);
        }
    }
}
