/*
 * Covers opening an exchange account and signing its bank agreement, and checks that the older
 * opening screens start. openAnAccount fills the opening form reached from the intro, picks the
 * banks and submits. It then expects the server user to be opened but unsigned (types 1), with the
 * app's stored user state matching. changeTheCardAndSign starts from such an account, changes its
 * card through ModifyBankActivity and signs with an SMS code. It expects types 2, the new card,
 * and the signing phone on the info screen.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.account.ModifyBankActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.account.OpenAccountComAct;
import com.velvaren.group.activity.account.OpenAccountFirstAty;
import com.velvaren.group.activity.account.OpenAccountNJSActivity;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.account.OpenAccountSecondAty;
import com.velvaren.group.activity.account.OpenAccountThirdAty;
import com.velvaren.group.activity.account.SelectBankNewAty;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.myself.ShowSignedInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** Opening an exchange account and signing the bank-transfer agreement. */
public class OpenAccountTest extends AppTestCase {

    @Test
    public void openAnAccount() throws Exception {
        State.User u = Session.loggedIn();
        // the trade tab sends a user without an account to the opening intro
        Activity intro = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        // Funds.next then requires the intro to have started OpenAccountNJSYBActivity.
        intro.findViewById(R.id.tv_trad).performClick();
        Activity form = Funds.next(intro, OpenAccountNJSYBActivity.class);
        ((EditText) form.findViewById(R.id.et_account_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_cred_num)).setText("110101199003071234");
        form.findViewById(R.id.ll_open_bank).performClick();
        // Opens the Yeepay bank list and hands the bank at index 3 back to the form through its
        // result.
        Funds.pickYeepayBank(form, 3);
        // the settlement bank picker opens and answers; the Yeepay account keeps its own bank code
        form.findViewById(R.id.ll_settle_bank).performClick();
        Activity settle = Funds.next(form, SelectBankNewAty.class);
        settle.findViewById(R.id.rl_bank_zx).performClick();
        ((EditText) form.findViewById(R.id.et_bank_num)).setText("6217000010012345678");
        // Each password and its confirmation get the same value; the server later holds the trade
        // one.
        for (int id : new int[]{R.id.et_trade_psd, R.id.et_sure_trade_psd}) {
            ((EditText) form.findViewById(id)).setText(Funds.TRADE_PWD);
        }
        for (int id : new int[]{R.id.et_money_psd, R.id.et_sure_money_psd}) {
            ((EditText) form.findViewById(id)).setText(Funds.FUND_PWD);
        }
        ((CheckBox) form.findViewById(R.id.tv_reg_readexplain)).setChecked(true);
        form.findViewById(R.id.tv_next_step).performClick();
        // Submitting finishes the form once the server accepts it; only then is the started
        // SignedActivity checked.
        waitUntil("signing screen", () -> form.isFinishing());
        assertEquals(SignedActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        synchronized (StubServer.state()) {
            // types 1 is the opened-but-unsigned state, and the card typed on the form is stored
            // as the signing card.
            assertEquals(1, u.types);
            assertEquals("中国建设银行", u.signingBankName);
            assertEquals("6217000010012345678", u.signingBankCard);
            assertEquals(Funds.TRADE_PWD, u.tradePwd);
        }
        // The app's stored user state mirrors the server's value of 1.
        assertEquals(1, Session.prefs().getUserState());
    }

    @Test
    public void olderOpenersOpen() throws Exception {
        Session.loggedIn();
        // Each older opening screen is built with no intent and must still be running after setup;
        // the class name in the assertion message tells which one finished.
        for (Class<? extends Activity> c : new Class[]{OpenAccountNJSActivity.class, OpenAccountFirstAty.class,
                OpenAccountSecondAty.class, OpenAccountThirdAty.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void changeTheCardAndSign() throws Exception {
        // an account the opening job has left unsigned on the server
        State.User u = Funds.account(1, "424", "中国工商银行");
        Activity signed = Robolectric.buildActivity(SignedActivity.class).setup().get();
        // The holder name comes from the server account, not from anything typed.
        assertEquals("张三", ((TextView) signed.findViewById(R.id.tv_account_name)).getText().toString());

        signed.findViewById(R.id.tv_modify_bankinfo).performClick();
        // ModifyBankActivity is started for result; its result code is later returned by hand with
        // no data intent.
        Intent modifyIntent = shadowOf(signed).getNextStartedActivityForResult().intent;
        Activity modify = Robolectric.buildActivity(ModifyBankActivity.class, modifyIntent).setup().get();
        modify.findViewById(R.id.ll_chose_bank).performClick();
        // Index 5 on the Yeepay list; the name it yields, 招商银行, is then expected both on screen
        // and on the server.
        Funds.pickYeepayBank(modify, 5);
        ((EditText) modify.findViewById(R.id.et_show_banknum)).setText("6225880011223344");
        modify.findViewById(R.id.tv_goto_next).performClick();
        waitUntil("card changed", () -> modify.isFinishing());
        shadowOf(signed).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), null);
        // The bank line holds both the new bank name and the card's last four digits, 3344 from
        // 6225880011223344.
        assertTrue(((TextView) signed.findViewById(R.id.tv_bank_num)).getText().toString().contains("招商银行"));
        assertTrue(((TextView) signed.findViewById(R.id.tv_bank_num)).getText().toString().contains("3344"));

        ((EditText) signed.findViewById(R.id.et_phone)).setText("13900139000");
        signed.findViewById(R.id.tv_resend_code).performClick();
        // The code goes to the phone typed on the signing screen, not to the registered mobile.
        waitUntil("code sent", () -> StubServer.lastSmsCode("13900139000") != null);
        ((EditText) signed.findViewById(R.id.identifying_code)).setText(StubServer.lastSmsCode("13900139000"));
        signed.findViewById(R.id.tv_next_step).performClick();
        waitUntil("signed", () -> signed.isFinishing());
        // Signing finishes the screen and starts OpenAccountComAct.
        Intent done = shadowOf(signed).getNextStartedActivity();
        assertEquals(OpenAccountComAct.class.getName(), done.getComponent().getClassName());
        synchronized (StubServer.state()) {
            // Signing moves the account to types 2 with the changed card, and the app's stored
            // user state follows it.
            assertEquals(2, u.types);
            assertEquals("招商银行", u.signingBankName);
            assertEquals("6225880011223344", u.signingBankCard);
        }
        assertEquals(2, Session.prefs().getUserState());
        // the signing information then shows the phone the agreement was signed with
        Activity info = Robolectric.buildActivity(ShowSignedInfoActivity.class).setup().get();
        // The signing phone is shown in full here, unlike the masked phone on the account info.
        assertEquals("13900139000", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }
}
