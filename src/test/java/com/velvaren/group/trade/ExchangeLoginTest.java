/*
 * Checks the exchange login that opens the trade tab. The first test lets Trader.atTradeTab type
 * the right trade password on LoginNJSActivity. The second types a wrong one and reads the
 * server's refusal from the latest toast. Both tests read the login state in two places: the app's
 * static MainActivity.isLoginNan flag and the stub server's exchangeSession field on the user.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

public class ExchangeLoginTest extends AppTestCase {

    @Test
    public void tradePasswordOpensTheTradeTab() throws Exception {
        Trader.atTradeTab(100000);
        assertTrue(MainActivity.isLoginNan);
        assertTrue(Trader.user().exchangeSession);
    }

    @Test
    public void wrongTradePasswordShowsTheServersMessage() throws Exception {
        // The user is logged in to the app only, and the activity is built directly, because
        // atTradeTab would type the right trade password itself.
        State.User user = Session.loggedIn(Trader.funded(100000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginNJSActivity login = Trader.exchangeLogin(main);
        ((EditText) login.findViewById(R.id.et_money_psd)).setText("wrong123");
        login.findViewById(R.id.tv_ok).performClick();
        waitUntil("the answer", () -> "交易密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused password must leave the login screen open and set neither login flag.
        assertTrue(!login.isFinishing() && !MainActivity.isLoginNan && !user.exchangeSession);
        // The screen still shows the trader number, built as 80000000 plus the user's id by
        // Trader.funded.
        assertEquals("交易所编号: " + user.traderId, ((android.widget.TextView) login.findViewById(R.id.tv_trade_no)).getText().toString());
    }
}
