/*
 * Places condition orders from ConditionActivity through a filled form and checks the list rows
 * and the stub's account. An order whose trigger price is already crossed fires and buys one lot
 * of AG, and one that waits is cancelled through its row and a confirm dialog. submit() fills and
 * sends the form and waits for the success toast, and state() reads a row's status text.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.ConditionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Condition (trigger) orders from the order page: place, list, triggered by the stub's price, cancel. */
public class ConditionTest extends AppTestCase {

    /** Fills the form: trigger when the price is at least (more) or at most the touch price; buy 1 lot at the entrust price. */
    static void submit(final ConditionActivity screen, boolean more, double touch, double entrust) throws Exception {
        // more picks the at-least radio, otherwise the at-most one; both prices are written with
        // two decimals.
        screen.findViewById(more ? R.id.rbt_more_bill : R.id.rbt_less_bill).performClick();
        ((EditText) screen.findViewById(R.id.et_price)).setText(String.format("%.2f", touch));
        ((EditText) screen.findViewById(R.id.et_trust_price)).setText(String.format("%.2f", entrust));
        ((EditText) screen.findViewById(R.id.et_num)).setText("1");
        // Resetting toasts means the wait can only pass on this submit's success toast.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_ok).performClick();
        waitUntil("the condition order", () -> "条件单委托成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static String state(ListView list, int row) {
        ListAdapter rows = list.getAdapter();
        // Rows are built from the adapter directly, so a row can be read whether or not it is on
        // screen.
        return Trader.text(rows.getView(row, null, list), R.id.tv_state);
    }

    @Test
    public void placeTriggerListAndCancel() throws Exception {
        final State.User user = Trader.funded(100000);
        MainActivity main = Trader.atTradeTab(user);
        Trader.view(main, R.id.tv_condition_bill).performClick();
        final ConditionActivity screen = Robolectric.buildActivity(ConditionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_myListView);
        waitUntil("the quote", () -> Trader.text(screen.getWindow().getDecorView(), R.id.tv_condition_kindcode).equals("AG"));
        View root = screen.getWindow().getDecorView();
        double now = Double.parseDouble(Trader.text(root, R.id.tv_least_price));
        // the change against the last close, in per cent
        double change = Double.parseDouble(Trader.text(root, R.id.tv_uad_price));
        // The last close is now - change: now 5010 and change 10 give 10 / 5000 * 100 = 0.2 per
        // cent, and 0.011 allows for rounding to two decimals.
        assertEquals(change / (now - change) * 100,
                Double.parseDouble(Trader.text(root, R.id.tv_uad_percent).replace("%", "")), 0.011);

        // "at most now + 100": the price has crossed already, the stub fires it and buys
        submit(screen, false, now + 100, now + 100);
        // The stub answers the list asynchronously; its one row is the triggered order.
        waitUntil("the triggered order", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("已触发", state(list, 0));
        synchronized (StubServer.state()) {
            // The stub's account now holds one lot of AG.
            assertEquals(1, user.account.positions.get("AG").goodsNum);
        }

        // "at least now + 100": waits, and is cancelled
        submit(screen, true, now + 100, now + 100);
        // The newer order is listed at row 0.
        waitUntil("the waiting order", () -> list.getAdapter().getCount() == 2);
        assertEquals("未触发", state(list, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_revoke).performClick();
        // Cancelling asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("the cancel", () -> state(list, 0).equals("已撤单"));
        synchronized (StubServer.state()) {
            // The waiting order is the second in the stub's list, and its status becomes D.
            assertEquals("D", user.account.conditions.get(1).status);
        }
    }
}
