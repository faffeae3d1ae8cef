package com.velvaren.group.trade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.fragment.TradPositionsFragment;
import com.velvaren.group.fragment.TradeChildNewFragment;
import com.velvaren.group.fragment.TradeOpenPosFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Exchange;
import stubserver.State;
import stubserver.StubServer;

/** The user of the trade tests: logged in to the app and to the exchange, on the trade tab. */
public final class Trader {

    static final String TRADE_PASSWORD = "trade123";

    /** The MainActivity the last atTradeTab opened, for a test that leaves it. */
    static ActivityController<MainActivity> screen;

    private Trader() {
    }

    /**
     * Set by the operator on the stub: the user's exchange account is opened, signed with a bank and
     * funded with the given money (as after opening, signing and a deposit in the app); the gesture
     * lock was set once and is switched off, so the trade password is what opens the exchange.
     */
    static State.User funded(double money) {
        State.User u = Session.registered();
        synchronized (StubServer.state()) {
            u.types = 3;
            u.traderId = 80000000 + u.id;
            u.fullName = "张三";
            u.firmcardNo = "110101199001011234";
            u.telNo = u.mobile;
            u.signingBankCode = "424";
            u.signingBankName = "中国银行";
            u.signingBankCard = "6216600000000001234";
            u.tradePwd = TRADE_PASSWORD;
            u.fundPwd = "654321";
            u.gesturePwd = "0125";
            u.account.cash = money;
            u.account.inMoney = money;
        }
        return u;
    }

    /** The trading user on the server. */
    static State.User user() {
        synchronized (StubServer.state()) {
            return StubServer.state().userByMobile(Session.MOBILE);
        }
    }

    /**
     * An order the user placed earlier (price 0: at the market), taken by the stub's exchange as
     * from the order form.
     */
    static void placed(State.User user, String code, String bos, double price, long lots) {
        State s = StubServer.state();
        synchronized (s) {
            Exchange.place(s, user, user.account, code, bos, price, lots);
        }
    }

    /** MainActivity after the user tapped the trade tab: the exchange login screen it opened. */
    static LoginNJSActivity exchangeLogin(MainActivity main) {
        MainActivity.isLoginNan = false;
        main.findViewById(R.id.tab_rb_trade).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginNJSActivity.class, next).setup().get();
    }

    /** A funded user logged in to the app and (on LoginNJSActivity) the exchange, on the trade tab. */
    public static MainActivity atTradeTab(double money) throws Exception {
        return atTradeTab(funded(money));
    }

    /** The same for a user the test has set up further (see funded). */
    static MainActivity atTradeTab(State.User user) throws Exception {
        MainActivity.direction = "buy";
        DfcyApplication.setIsSelVariety(false);
        DfcyApplication.setCode("AG");
        Session.loggedIn(user);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        LoginNJSActivity login = exchangeLogin(main);
        ((EditText) login.findViewById(R.id.et_money_psd)).setText(TRADE_PASSWORD);
        login.findViewById(R.id.tv_ok).performClick();
        final TradeChildNewFragment trade = tradeTab(main);
        AppTestCase.waitUntil("the trade tab with the quote", () -> login.isFinishing() && MainActivity.isLoginNan && !trade.isHidden()
                && ((TextView) trade.getView().findViewById(R.id.tv_trad_kind)).getText().length() > 0);
        return main;
    }

    static TradeChildNewFragment tradeTab(MainActivity main) {
        return (TradeChildNewFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_TRADE");
    }

    /** The order page (sub-page 0) of the trade tab. */
    static TradeOpenPosFragment orderPage(MainActivity main) {
        return find(tradeTab(main).getChildFragmentManager().getFragments(), TradeOpenPosFragment.class);
    }

    /** The positions page (sub-page 1) of the trade tab, as the user opens it with its tab button. */
    static TradPositionsFragment positionsPage(MainActivity main) {
        view(main, R.id.rbt_positions).performClick();
        return find(tradeTab(main).getChildFragmentManager().getFragments(), TradPositionsFragment.class);
    }

    /** A page the order page's own pager shows (on the activity's fragment manager). */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View view(MainActivity main, int id) {
        return tradeTab(main).getView().findViewById(id);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }
}
