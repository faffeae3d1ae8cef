/*
 * Tests binding a bank card and managing bound cards for the approved agent set up by agent(). The
 * agent reaches the card screens from the clients dashboard. Which screen opens depends on the
 * server state: with no cards bound, the bind prompt opens, and with cards seeded by cards() the
 * list of bound cards opens. Choosers such as the bank and branch lists are built as real screens
 * from the form's requests. Their results are handed back by hand, and the test checks both the
 * form fields and the cards stored on the server.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.account.SelectBankAty;
import com.velvaren.group.activity.myself.BindBankActivity;
import com.velvaren.group.activity.myself.BindNoBankActivity;
import com.velvaren.group.activity.myself.ShowHadBankActivity;
import com.velvaren.group.activity.myself.SubBankAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Binding a bank card, and managing the bound cards. */
public class BankCardTest extends AgentTestCase {

    /** Taps an item of a list screen opened for a result, and hands its result back to the screen that asked. */
    private static void pick(Activity asking, Activity list, AdapterView<?> items, int position) {
        // Peeking leaves the request queued. Its intent is read before the click because
        // receiveResult needs the original request to route the result.
        Intent request = shadowOf(asking).peekNextStartedActivityForResult().intent;
        // Clicks with a null view: the click handler gets only the position and an id equal to it.
        items.performItemClick(null, position, position);
        ShadowActivity result = shadowOf(list);
        shadowOf(asking).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    /**
     * Clicks the view, checks which screen the request targets, and builds that screen from the
     * request's intent. The request stays queued so that pick can read it afterwards.
     */
    private static <T extends Activity> T openForResult(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void bindACard() throws Exception {
        // agent() gives the user the real name that the form shows as the account holder.
        final State.User user = agent();
        BindNoBankActivity noBank = Screens.open(dashboard(), R.id.ll_bank, BindNoBankActivity.class);
        BindBankActivity form = Screens.open(noBank, R.id.ly_nobank, BindBankActivity.class);
        assertEquals("张三", ((TextView) form.findViewById(R.id.tv_account_name)).getText().toString());
        form.findViewById(R.id.img_combank_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_cancel).performClick();
        // The cancel button must dismiss the tip dialog.
        assertFalse(tip.isShowing());
        SelectBankAty banks = openForResult(form, R.id.ll_sele_bank, SelectBankAty.class);
        // Position 0 of the bank grid gives BankId "1", the value checked in the stored card
        // below.
        pick(form, banks, (AdapterView<?>) banks.findViewById(R.id.gv_bank), 0);
        form.findViewById(R.id.ll_pro_city).performClick();
        Screens.pickCity();
        assertEquals("中国工商银行北京市分行", ((TextView) form.findViewById(R.id.tv_bank_adress)).getText().toString());
        SubBankAddressActivity branches = openForResult(form, R.id.ll_sub_bank, SubBankAddressActivity.class);
        final ListView branchList = (ListView) branches.findViewById(R.id.subbank_listview);
        // Branches load from the server, so the test waits for the stub's four entries before
        // clicking.
        waitUntil("the branches", () -> branchList.getAdapter() != null && branchList.getAdapter().getCount() == 4);
        pick(form, branches, branchList, 1);
        assertEquals("西城区城东支行", ((TextView) form.findViewById(R.id.tv_sub_bank)).getText().toString());
        ((EditText) form.findViewById(R.id.et_combank_num)).setText("6222020200112233445");
        form.findViewById(R.id.tv_add_step).performClick();
        // The form finishes once the server has stored the card.
        waitUntil("the card bound", form::isFinishing);
        synchronized (StubServer.state()) {
            Map<String, Object> card = user.bankCards.get(0);
            // The first card bound gets IsDefault true, since the user had no cards before.
            assertEquals("1 北京市 西城区 6222020200112233445 true", card.get("BankId") + " " + card.get("ProvinceName") + " "
                    + card.get("CityName") + " " + card.get("BankCardNumber") + " " + card.get("IsDefault"));
        }
        assertTrue(noBank.isFinishing()); // closed by the "bindsuccess" broadcast
    }

    @Test
    public void setDefaultAndDeleteCards() throws Exception {
        final State.User user = agent();
        // cards() marks only the first number as default, because the list is still empty when
        // that card is added.
        cards(user, "6222020200112233445", "6222020200998877665");
        ShowHadBankActivity screen = openForResult(dashboard(), R.id.ll_bank, ShowHadBankActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.hadbank_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second card. Its button asks the server to make that card the default.
        Screens.row(list, 1).findViewById(R.id.tv_setDefault).performClick();
        // The wait needs both the server flag and the row's label, so the list must have been
        // reloaded after the change.
        waitUntil("the second card the default", () -> {
            synchronized (StubServer.state()) {
                return Boolean.TRUE.equals(user.bankCards.get(1).get("IsDefault"))
                        && "已默认".equals(((TextView) Screens.row(list, 1).findViewById(R.id.tv_setDefault)).getText().toString());
            }
        });
        // A long press on row 0 opens the delete popup for the first card.
        Screens.row(list, 0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_delate_next).performClick();
        waitUntil("the first card deleted", () -> list.getAdapter().getCount() == 1);
        synchronized (StubServer.state()) {
            assertEquals(1, user.bankCards.size());
            // The second card is the one left.
            assertEquals("6222020200998877665", user.bankCards.get(0).get("BankCardNumber"));
        }
    }
}
