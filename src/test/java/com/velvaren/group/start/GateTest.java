package com.velvaren.group.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.option.SelectTradeVarietyActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.common.DfcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The trade tab's gate, for each state of the user's accounts on the server. Users with an exchange
 * account are set up as the operator would (an account opened earlier); "exchange session open"
 * is what the exchange login screen (LoginNJSActivity, tested with the trade jobs) leaves behind.
 */
public class GateTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void freshStatics() {
        MainActivity.isLoginNan = false;
        MainActivity.direction = "buy";
        DfcyApplication.setIsSelVariety(true);
    }

    /** A user the server knows with the given account state, logged in on the login screen. */
    private static State.User user(int types, boolean gesture) throws Exception {
        State.User u = Session.registered();
        synchronized (u) {
            u.types = types;
            u.traderId = 880001;
            u.fullName = "张三";
            u.signingBankCode = types > 0 ? "424" : "";
            u.gesturePwd = gesture ? "14789" : "";
            u.gestureOn = gesture;
        }
        return Session.loggedIn(u);
    }

    /** Taps the trade tab; returns the screen the gate opens, or null. */
    private Intent tradeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutGoesToLogin() throws Exception {
        assertEquals(LoginNewActivity.class.getName(), tradeTab().getComponent().getClassName());
    }

    @Test
    public void noExchangeAccountGoesToOpenAccount() throws Exception {
        user(0, false);
        assertEquals(OpenAccountActivity.class.getName(), tradeTab().getComponent().getClassName());
    }

    @Test
    public void exchangeNotLoggedInGoesToExchangeLogin() throws Exception {
        user(2, false);
        Intent next = tradeTab();
        assertEquals(LoginNJSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("toLoginNJS", -1));
    }

    @Test
    public void gestureLockGoesToGestureVerify() throws Exception {
        user(2, true);
        Intent next = tradeTab();
        assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("gotoAct", -1));
    }

    @Test
    public void notSignedGoesToSigning() throws Exception {
        user(1, false);
        MainActivity.isLoginNan = true;
        Intent next = tradeTab();
        assertTrue(ShadowToast.showedToast("您尚未签约"));
        assertEquals(SignedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedAndLoggedInShowsTheTradeTab() throws Exception {
        State.User u = user(3, false);
        u.exchangeSession = true;
        MainActivity.isLoginNan = true;
        Intent next = tradeTab();
        assertTrue(main.fragmentList.get(2).isVisible());
        assertTrue(main.findViewById(R.id.tab_rb_trade).isSelected());
        // "buy" is the direction until a caller asks for another: the variety picker opens over the tab
        assertEquals(SelectTradeVarietyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TradBuyFragment", next.getStringExtra("flag"));
    }
}
