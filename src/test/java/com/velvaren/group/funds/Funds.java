package com.velvaren.group.funds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;

import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.SelectBankYBAty;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;
import stubserver.StubServer;

/** Users and screens the funds tests start from. */
final class Funds {

    static final String TRADE_PWD = "trade123";
    static final String FUND_PWD = "654321";

    private Funds() {
    }

    /**
     * A logged-in user whose exchange account the operator has already opened and signed with the
     * given bank (as the opening and signing jobs leave it on the server), so the app's login fills
     * in the account from the server.
     */
    static State.User signed(String bankCode, String bankName) throws Exception {
        return account(2, bankCode, bankName);
    }

    /** The same, with the account in the given state (1 opened but not signed, 2 signed). */
    static State.User account(int types, String bankCode, String bankName) throws Exception {
        State state = StubServer.state();
        State.User u;
        synchronized (state) {
            u = Session.registered();
            u.types = types;
            u.fullName = "张三";
            u.realityName = "张三";
            u.firmcardNo = "110101199003071234";
            u.telNo = u.mobile;
            u.traderId = 80000000 + u.id;
            u.signingBankCode = bankCode;
            u.signingBankName = bankName;
            u.signingBankCard = "6222020200112233445";
            u.tradePwd = TRADE_PWD;
            u.fundPwd = FUND_PWD;
        }
        return Session.loggedIn(u);
    }

    /** Picks the bank at the given place on the Yeepay bank list the screen opened, and hands it back. */
    static void pickYeepayBank(Activity from, int place) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        Activity select = Robolectric.buildActivity(SelectBankYBAty.class, asked.intent).setup().get();
        final GridView grid = (GridView) select.findViewById(R.id.gv_bank);
        for (int i = 0; i < 50 && (grid.getAdapter() == null || grid.getAdapter().getCount() <= place); i++) {
            idle();
        }
        grid.performItemClick(null, place, place);
        shadowOf(from).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * The user has logged in to the exchange with the trade password in this session (the trade
     * login, with its gesture set-up, is tested in ExchangeLoginTest): the server's exchange session
     * and the flag that login sets in the app.
     */
    static void exchangeLoggedIn(State.User u) {
        synchronized (StubServer.state()) {
            u.exchangeSession = true;
        }
        MainActivity.isLoginNan = true;
    }

    /** The trade tab's 转账 page, as the user reaches it: main screen, trade tab, 转账. */
    static MainActivity transferPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_trade).performClick();
        idle();
        Intent other = shadowOf(main).getNextStartedActivity();
        if (other != null) {
            throw new AssertionError("the trade tab opened " + other);
        }
        main.findViewById(R.id.rbt_transfer).performClick();
        idle();
        return main;
    }

    /** The view of the screen's fragment of the given class, among the fragments inside fragments. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Fragment f = find(activity.getSupportFragmentManager(), type);
            if (f != null && f.getView() != null) {
                return f.getView();
            }
            idle();
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        if (manager.getFragments() != null) {
            for (Fragment f : manager.getFragments()) {
                if (f == null) {
                    continue;
                }
                if (type.isInstance(f)) {
                    return f;
                }
                Fragment inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Opens the screen the activity started last, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run the posted work (fragment transactions) for a moment. */
    static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
