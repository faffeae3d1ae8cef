/*
 * Changes and resets the exchange account's trade and fund passwords, starting each time from the
 * account info screen and following the screens it opens with Funds.next. A change types the old
 * password and the new one twice. A reset requests an SMS code, reads it back from the server and
 * types it with the new password twice. Each test waits for the screen to finish, then checks the
 * password stored on the server under the state's lock. The trade change also checks that the
 * exchange session ends and that logging in with the new password restores it.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.FindMoneyPasswordActivity;
import com.velvaren.group.activity.myself.FindTradePasswordActivity;
import com.velvaren.group.activity.myself.ModifyMoneyPasswordActivity;
import com.velvaren.group.activity.myself.ModifyTradePasswordActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** The exchange account's trade and fund passwords, changed or reset from the account info. */
public class PasswordTest extends AppTestCase {

    /**
     * Sets the text of the EditText with the given id; a view of another type would throw
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The account info screen, loaded (it keeps the account's phone for the reset screens). */
    private static Activity accountInfo() throws Exception {
        final Activity info = Robolectric.buildActivity(ShowOpenAccountInfoActivity.class).setup().get();
        // Waits for any phone text, whatever its mask, since the tests set different phones.
        waitUntil("account info", () -> ((TextView) info.findViewById(R.id.openacc_phone)).getText().length() > 0);
        return info;
    }

    @Test
    public void changeTheTradePasswordAndLogInWithIt() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        // The session is set first, so the assertFalse below shows that the change ended it.
        Funds.exchangeLoggedIn(u);
        Activity info = accountInfo();
        info.findViewById(R.id.modify_trade_psd).performClick();
        final Activity modify = Funds.next(info, ModifyTradePasswordActivity.class);
        type(modify, R.id.tradeOldPassWord, Funds.TRADE_PWD);
        type(modify, R.id.tradeNewPassWord, "newtrade9");
        type(modify, R.id.tradeNewPassWord1, "newtrade9");
        modify.findViewById(R.id.modifySucessBtn).performClick();
        waitUntil("changed", () -> modify.isFinishing());
        synchronized (StubServer.state()) {
            assertEquals("newtrade9", u.tradePwd);
            assertFalse(u.exchangeSession);
        }

        // the app sends the user to the exchange login, which now takes the new password
        Activity login = Funds.next(modify, LoginNJSActivity.class);
        // The exchange login takes the trade password in its et_money_psd field.
        type(login, R.id.et_money_psd, "newtrade9");
        login.findViewById(R.id.tv_ok).performClick();
        // The flag is read under the same lock as the other server reads.
        waitUntil("exchange login", () -> {
            synchronized (StubServer.state()) {
                return u.exchangeSession;
            }
        });
    }

    @Test
    public void resetAForgottenTradePassword() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        synchronized (StubServer.state()) {
            // Masking that replaced the first match of the middle digits would hit the start
            // instead; the expected 138****2345 holds only for masking by position.
            u.telNo = "13813812345"; // the account's phone, its middle digits also at its start
        }
        Activity info = accountInfo();
        info.findViewById(R.id.modify_trade_psd).performClick();
        Activity modify = Funds.next(info, ModifyTradePasswordActivity.class);
        modify.findViewById(R.id.findPasswordBtn).performClick();
        final Activity find = Funds.next(modify, FindTradePasswordActivity.class);
        assertEquals("138****2345", ((TextView) find.findViewById(R.id.tv_trade_fd_oldphone)).getText().toString());
        find.findViewById(R.id.modify_trade_resend).performClick();
        // The code goes to telNo, which here differs from the registered mobile, so the reset is
        // shown to use the account's phone.
        waitUntil("code", () -> StubServer.lastSmsCode(u.telNo) != null);
        type(find, R.id.modify_identifytrade_code, StubServer.lastSmsCode(u.telNo));
        type(find, R.id.new_tradepassword, "again789");
        type(find, R.id.idfy_tradeNewPWd, "again789");
        find.findViewById(R.id.find_tradePsdBtn).performClick();
        // The screen finishes once the reset is accepted; only then is the stored trade password
        // checked.
        waitUntil("reset", () -> find.isFinishing());
        synchronized (StubServer.state()) {
            assertEquals("again789", u.tradePwd);
        }
    }

    @Test
    public void changeTheFundPassword() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Activity info = accountInfo();
        info.findViewById(R.id.modify_money_psd).performClick();
        final Activity modify = Funds.next(info, ModifyMoneyPasswordActivity.class);
        type(modify, R.id.moneyOldPassWord, Funds.FUND_PWD);
        type(modify, R.id.moneyNewPassWord, "135790");
        type(modify, R.id.moneyNewPassWord1, "135790");
        modify.findViewById(R.id.modify_moneySucessBtn).performClick();
        // Finishing marks the change as done, so the stored fund password can be checked right
        // after.
        waitUntil("changed", () -> modify.isFinishing());
        synchronized (StubServer.state()) {
            assertEquals("135790", u.fundPwd);
        }
    }

    @Test
    public void resetAForgottenFundPassword() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Activity info = accountInfo();
        info.findViewById(R.id.modify_money_psd).performClick();
        Activity modify = Funds.next(info, ModifyMoneyPasswordActivity.class);
        modify.findViewById(R.id.findmoney_PasswordBtn).performClick();
        final Activity find = Funds.next(modify, FindMoneyPasswordActivity.class);
        find.findViewById(R.id.modify_money_resend).performClick();
        // The fund reset's code is looked up under u.mobile; here telNo equals it, so the test
        // cannot tell the two phones apart.
        waitUntil("code", () -> StubServer.lastSmsCode(u.mobile) != null);
        type(find, R.id.modify_identifymoney_code, StubServer.lastSmsCode(u.mobile));
        type(find, R.id.new_moneypassword, "246802");
        type(find, R.id.idfy_moneyNewPWd, "246802");
        find.findViewById(R.id.find_moneyPsdBtn).performClick();
        // The screen finishing marks the end of the reset; the stored fund password is then
        // checked.
        waitUntil("reset", () -> find.isFinishing());
        synchronized (StubServer.state()) {
            assertEquals("246802", u.fundPwd);
        }
    }
}
