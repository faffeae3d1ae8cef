/*
 * Gives a signed user with an open exchange session 5000 in cash on the stub server, then
 * withdraws through the withdraw tab. A request for 9000 is refused with a toast, and 1000
 * succeeds and lowers the server-side cash to 4000. Each attempt taps OK and then confirms in the
 * dialog that opens.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.WithdrawFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Withdraw: trade tab, 转账, 转出. */
public class WithdrawTest extends AppTestCase {

    @Test
    public void withdrawLowersTheFundsAndTooMuchIsRefused() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Funds.exchangeLoggedIn(u);
        synchronized (StubServer.state()) {
            // money deposited earlier (the deposit job)
            u.account.cash = 5000;
        }
        MainActivity main = Funds.transferPage();
        main.findViewById(R.id.rbt_withdraw).performClick();
        View page = Funds.page(main, WithdrawFragment.class);
        final EditText money = (EditText) page.findViewById(R.id.et_money);
        // The hint carries the available funds, so matching it proves the page has loaded the
        // server's 5000.
        waitUntil("funds shown", () -> "可转金额 5000 元".equals(String.valueOf(money.getHint())));

        money.setText("9000");
        ((EditText) page.findViewById(R.id.et_money_psd)).setText(Funds.FUND_PWD);
        page.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("refusal", () -> "可出金额不足".equals(ShadowToast.getTextOfLatestToast()));

        // The fund password typed before stays in its field, so only the amount changes for the
        // second attempt.
        money.setText("1000");
        page.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("withdrawal", () -> "出金成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            // 5000 less the 1000 withdrawn; the refused 9000 left the cash unchanged.
            assertEquals(4000, u.account.cash, 0.001);
        }
    }
}
