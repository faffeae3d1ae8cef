/*
 * Drives the account-management hub and the account-phone change through Robolectric screens,
 * against the StubServer state that Funds prepares. viewTheAccount opens the hub and checks its
 * status labels. It then clicks each entry, opens the screen the hub started and checks the masked
 * identity, bank, account and signing data. changeTheAccountPhone walks the three phone-change
 * screens, which are started for result, and confirms the old and then the new phone with SMS
 * codes. It then hands each screen's result back up the chain so the info screen shows the new
 * phone.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.ModifyOpenAccPhoneFirstActivity;
import com.velvaren.group.activity.myself.ModifyOpenAccPhoneSecActivity;
import com.velvaren.group.activity.myself.ModifyOpenAccPhoneThirdActivity;
import com.velvaren.group.activity.myself.OpenAccountManagementActivity;
import com.velvaren.group.activity.myself.ShowBankInfoActivity;
import com.velvaren.group.activity.myself.ShowIdentityAuthInfoActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;
import com.velvaren.group.activity.myself.ShowSignedInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;
import stubserver.StubServer;

/** Viewing the exchange account and changing its phone. */
public class AccountInfoTest extends AppTestCase {

    /**
     * Reads a view's text as a String; if the id is not a TextView, the cast throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewTheAccount() throws Exception {
        Funds.signed("424", "中国工商银行");
        // the hub, as the exchange login or 我的账户 opens it
        final Activity hub = Robolectric.buildActivity(OpenAccountManagementActivity.class).setup().get();
        // The hub fills its labels after loading the account, so the test waits on the first label
        // only; the other three are asserted directly once it has appeared.
        waitUntil("account", () -> "已开户".equals(text(hub, R.id.to_open_account)));
        assertEquals("已认证", text(hub, R.id.to_authentication));
        assertEquals("已绑定", text(hub, R.id.to_bind));
        assertEquals("已签约", text(hub, R.id.tv_sign_info));

        // Each click is followed at once by Funds.next, which takes the intent the hub started
        // last, so each click must stay paired with its next in this order.
        hub.findViewById(R.id.identity_authentication).performClick();
        Activity identity = Funds.next(hub, ShowIdentityAuthInfoActivity.class);
        assertEquals("张三", text(identity, R.id.authentication_name));
        // The 18-digit ID number set by Funds.account is shown with only its first five and last
        // three digits.
        assertEquals("11010***********234", text(identity, R.id.authentication_info));

        hub.findViewById(R.id.bind_my_bank).performClick();
        Activity bank = Funds.next(hub, ShowBankInfoActivity.class);
        ListView banks = (ListView) bank.findViewById(R.id.bankinfo_listview);
        // One row, for the single signing card the user has.
        assertEquals(1, banks.getAdapter().getCount());

        hub.findViewById(R.id.open_account_info).performClick();
        final Activity info = Funds.next(hub, ShowOpenAccountInfoActivity.class);
        // The info screen loads its own data, so the test waits for the phone; the mobile copied
        // into telNo shows only its first three and last four digits.
        waitUntil("account info", () -> "138****8000".equals(text(info, R.id.openacc_phone)));
        assertEquals("张三", text(info, R.id.openacc_name));
        assertEquals("中国工商银行", text(info, R.id.openacc_bank));
        // The card 6222020200112233445 keeps its first four and last three digits.
        assertEquals("6222*********445", text(info, R.id.openacc_bankid));

        hub.findViewById(R.id.sign_info).performClick();
        Activity sign = Funds.next(hub, ShowSignedInfoActivity.class);
        assertEquals("张三", text(sign, R.id.tv_account_name));
    }

    @Test
    public void changeTheAccountPhone() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        final Activity info = Robolectric.buildActivity(ShowOpenAccountInfoActivity.class).setup().get();
        waitUntil("account info", () -> "138****8000".equals(text(info, R.id.openacc_phone)));

        info.findViewById(R.id.modify_acc_phone).performClick();
        // The change screens are started for result; the test builds each one from the recorded
        // intent and later returns the results by hand.
        ShadowActivity.IntentForResult toFirst = shadowOf(info).getNextStartedActivityForResult();
        final Activity first = Robolectric.buildActivity(ModifyOpenAccPhoneFirstActivity.class, toFirst.intent).setup().get();
        first.findViewById(R.id.modify_unbindres_code).performClick();
        // The code is read back from the server's SMS record for the old phone, u.mobile, once the
        // request has reached it.
        waitUntil("old phone's code", () -> StubServer.lastSmsCode(u.mobile) != null);
        ((EditText) first.findViewById(R.id.modify_unbind_code)).setText(StubServer.lastSmsCode(u.mobile));
        first.findViewById(R.id.tv_modify_step).performClick();
        // peek leaves the started intent in place, so the get on the next line still returns it.
        waitUntil("second step", () -> shadowOf(first).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toSec = shadowOf(first).getNextStartedActivityForResult();

        final Activity sec = Robolectric.buildActivity(ModifyOpenAccPhoneSecActivity.class, toSec.intent).setup().get();
        ((EditText) sec.findViewById(R.id.et_modify_newphone)).setText("13700137000");
        sec.findViewById(R.id.modify_resend_code).performClick();
        waitUntil("new phone's code", () -> StubServer.lastSmsCode("13700137000") != null);
        ((EditText) sec.findViewById(R.id.modify_identify_code)).setText(StubServer.lastSmsCode("13700137000"));
        sec.findViewById(R.id.tv_modify_step1).performClick();
        waitUntil("third step", () -> shadowOf(sec).peekNextStartedActivityForResult() != null);
        // Reads under the state's lock, the one Funds.account writes the user under; the new phone
        // is already stored after step two, before the third screen is built.
        synchronized (StubServer.state()) {
            assertEquals("13700137000", u.telNo);
        }

        // back through the steps to the account info
        ShadowActivity.IntentForResult toThird = shadowOf(sec).getNextStartedActivityForResult();
        Activity third = Robolectric.buildActivity(ModifyOpenAccPhoneThirdActivity.class, toThird.intent).setup().get();
        third.findViewById(R.id.back_to_openinfo).performClick();
        // Results go back from the innermost screen outward. Each screen's result code and intent
        // are read only after it has received the result of the screen it started, so this order
        // lets each one pass on what it got.
        shadowOf(sec).receiveResult(toThird.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        shadowOf(first).receiveResult(toSec.intent, shadowOf(sec).getResultCode(), shadowOf(sec).getResultIntent());
        shadowOf(info).receiveResult(toFirst.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        // 13700137000 masked the same way gives 137****7000, which the info screen shows once the
        // first step's result reaches it.
        assertEquals("137****7000", text(info, R.id.openacc_phone));
    }
}
