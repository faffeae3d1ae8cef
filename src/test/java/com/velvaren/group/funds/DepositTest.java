/*
 * Exercises the 转入 page of the trade tab's 转账 section for a signed, exchange-logged-in user. Each
 * test fills the amount on DepositFragment and submits, then checks the toast. Where money should
 * or should not move, it also checks the cash on the server, read under the state's lock.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.DepositFragment;
import com.velvaren.group.fragment.TranserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Deposit: trade tab, 转账, 转入. */
public class DepositTest extends AppTestCase {

    @Test
    public void depositThroughTheSignedBankRaisesTheFunds() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Funds.exchangeLoggedIn(u);
        MainActivity main = Funds.transferPage();
        View page = Funds.page(main, DepositFragment.class);
        ((EditText) page.findViewById(R.id.et_money)).setText("1000");
        ((EditText) page.findViewById(R.id.et_money_psd)).setText(Funds.FUND_PWD);
        page.findViewById(R.id.tv_ok).performClick();
        // Submitting opens a confirmation dialog; its action button starts the deposit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("deposit", () -> "入金成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            // Cash is a floating value, so it is compared within 0.001.
            assertEquals(1000, u.account.cash, 0.001);
        }
        // the screen moves on to the transfer records, which list the deposit
        final ListView records = (ListView) Funds.page(main, TranserFragment.class).findViewById(R.id.lv_transer);
        // After the deposit, the TranserFragment list must hold exactly one record.
        waitUntil("records", () -> records.getAdapter().getCount() == 1);
    }

    @Test
    public void depositThroughCiticCyberPayIsNotPaid() throws Exception {
        // Signed with 中信银行, the same submit ends on the payment plugin's failure toast rather than
        // 入金成功; no fund password is typed on this path.
        State.User u = Funds.signed("212", "中信银行");
        Funds.exchangeLoggedIn(u);
        View page = Funds.page(Funds.transferPage(), DepositFragment.class);
        ((EditText) page.findViewById(R.id.et_money)).setText("1000");
        page.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // the CyberPay stand-in has no plugin to pay with
        waitUntil("payment end", () -> "使用异度支付插件支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            // The failed payment leaves the server cash at zero.
            assertEquals(0, u.account.cash, 0.001);
        }
    }

    @Test
    public void depositBelowTwoIsRefusedByTheScreen() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Funds.exchangeLoggedIn(u);
        View page = Funds.page(Funds.transferPage(), DepositFragment.class);
        ((EditText) page.findViewById(R.id.et_money)).setText("1");
        ((EditText) page.findViewById(R.id.et_money_psd)).setText(Funds.FUND_PWD);
        page.findViewById(R.id.tv_ok).performClick();
        // The toast is checked right after the click with no wait, so the screen refuses an amount
        // of 1 on its own.
        assertEquals("至少入金2元", ShadowToast.getTextOfLatestToast());
    }
}
