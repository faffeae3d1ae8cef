/*
 * Sends orders through the trade tab's order form the way a user would. The order helper picks the
 * market or limit tab, types the price and lots, ticks the agreement box, presses buy or sell, and
 * confirms the dialog. Each test then waits on the toast and the figures on screen. It checks the
 * stub server's account while holding the state's lock.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Market and limit orders from the order page (TradeOpenPosFragment) through BuySellDialog. */
public class OrderTest extends AppTestCase {

    /** Fills the order form (market or limit at the given price) and confirms in the dialog. */
    static void order(MainActivity main, int button, String price, String lots) {
        // A null price picks the market tab (tv_cost); any other value picks the limit tab, and
        // the price is then typed into et_price.
        Trader.view(main, price == null ? R.id.tv_cost : R.id.tv_limit_price).performClick();
        if (price != null) {
            ((EditText) Trader.view(main, R.id.et_price)).setText(price);
        }
        ((EditText) Trader.view(main, R.id.et_sell_num)).setText(lots);
        ((CheckBox) Trader.view(main, R.id.tv_reg_readexplain)).setChecked(true);
        // Without this reset, a toast left by an earlier order could satisfy the next wait before
        // this order is answered.
        ShadowToast.reset();
        Trader.view(main, button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog should be the one the buy or sell button just opened; if no dialog was
        // shown, this line throws a NullPointerException.
        dialog.findViewById(R.id.tv_action).performClick();
    }

    @Test
    public void marketBuyThenLimitSell() throws Exception {
        final MainActivity main = Trader.atTradeTab(100000);
        final State.User user = Trader.user();
        waitUntil("the funds", () -> Trader.text(main, R.id.tv_bail).contains("100000"));
        // The funds text is captured only after it shows the 100000, so the next wait sees a
        // change caused by the buy and not by the first load.
        final String before = Trader.text(main, R.id.tv_bail);

        order(main, R.id.tv_buy, null, "2");
        waitUntil("the buy", () -> "委托已生成".equals(ShadowToast.getTextOfLatestToast())
                && !Trader.text(main, R.id.tv_bail).equals(before));
        // The market buy of 2 lots must already be held on the server when the toast and the new
        // funds show.
        synchronized (StubServer.state()) {
            assertEquals(2, user.account.positions.get("AG").goodsNum);
        }
        // the position page under the form shows the two bought lots
        waitUntil("the position", () -> Trader.text(main, R.id.tv_pos_num).equals("2"));

        // a limit sell below the market fills at once and closes one lot
        double price = Double.parseDouble(Trader.text(main, R.id.new_price)) - 50;
        // For example, a last price of 5000.00 gives a limit of 4950.00, below the market, so the
        // sell matches at once and closes 1 of the 2 lots.
        order(main, R.id.tv_sell, String.format("%.2f", price), "1");
        waitUntil("the sell", () -> Trader.text(main, R.id.tv_pos_num).equals("1"));
        synchronized (StubServer.state()) {
            assertEquals(1, user.account.positions.get("AG").goodsNum);
            // The deals are in order, so deal 0 is the market buy and deal 1 is this sell.
            assertEquals("S", user.account.deals.get(1).bos);
            assertTrue(user.account.cash != 100000);
        }
    }

    @Test
    public void priceOfOnlyAPoint() throws Exception {
        MainActivity main = Trader.atTradeTab(100000);
        // a limit price being typed, only its point so far: the lot stepper still works
        Trader.view(main, R.id.tv_limit_price).performClick();
        ((EditText) Trader.view(main, R.id.et_price)).setText(".");
        ((EditText) Trader.view(main, R.id.et_sell_num)).setText("1");
        // Even though the price holds only ".", the plus button still works: with 1 lot typed, one
        // tap must give 2.
        Trader.view(main, R.id.iv_num_add).performClick();
        assertEquals("2", Trader.text(main, R.id.et_sell_num));
    }

    @Test
    public void tooLittleMoneyIsRefused() throws Exception {
        final MainActivity main = Trader.atTradeTab(1000);
        // Buying 10 lots at the market with 1000 of funds is more than the funds cover, so the
        // server refuses.
        order(main, R.id.tv_buy, null, "10");
        waitUntil("the refusal", () -> "可用资金不足".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            assertTrue(Trader.user().account.positions.isEmpty());
            // A delta of 0 means the refusal must leave the cash at exactly 1000.
            assertEquals(1000, Trader.user().account.cash, 0);
        }
        // The latest toast must be the refusal, not a success that follows it.
        assertNotEquals("委托已生成", ShadowToast.getTextOfLatestToast());
    }
}
