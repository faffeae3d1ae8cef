/*
 * Tests withdrawing commission from the dashboard, listing withdrawal records and filtering the
 * account statement by dates. Each test uses the agent from agent() with one bound card, and some
 * seed earlier withdrawals on the server. A withdrawal record is an array of amount, time and the
 * first card's Id. The withdraw screen is reached through withdrawScreen, which waits for the
 * dashboard to start it. The balance is checked after a withdrawal: 15.00 of commission minus 10
 * leaves 5.00.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.GetCommissionFirstActivity;
import com.velvaren.group.activity.myself.GetCommissionSecActivity;
import com.velvaren.group.activity.myself.MyAccDetailActivity;
import com.velvaren.group.activity.myself.MyClienteleNewActivity;
import com.velvaren.group.activity.myself.WithDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/** Withdrawing the commission, the withdrawal records, the account statement. */
public class CommissionTest extends AgentTestCase {

    /** The dashboard's withdraw button opens the withdraw screen once the cards have loaded. */
    private GetCommissionFirstActivity withdrawScreen(MyClienteleNewActivity dashboard) throws Exception {
        // Clearing the queue first lets the wait below see only the activity started by this
        // click.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.tv_withdraw_client).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the withdraw screen", () -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(GetCommissionFirstActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(GetCommissionFirstActivity.class, next[0]).setup().get();
    }

    /**
     * Needs at least one bound card, because the record uses the first card's Id.
     */
    private static void addWithdrawal(State.User user, double money, String time) {
        synchronized (StubServer.state()) {
            user.withdrawals.add(new Object[]{money, time, user.bankCards.get(0).get("Id")});
        }
    }

    @Test
    public void withdrawTheCommission() throws Exception {
        final State.User user = agent();
        cards(user, "6222020200112233445");
        MyClienteleNewActivity dashboard = dashboard();
        GetCommissionFirstActivity first = withdrawScreen(dashboard);
        // The bank name comes from the bound card, whose BankId is "1".
        assertEquals("中国工商银行", ((TextView) first.findViewById(R.id.tv_combank_name)).getText().toString());
        ((EditText) first.findViewById(R.id.et_com_money)).setText("10");
        first.findViewById(R.id.tv_getCom_next).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the result screen", () -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        GetCommissionSecActivity sec = Robolectric.buildActivity(GetCommissionSecActivity.class, next[0]).setup().get();
        assertEquals("10元", ((TextView) sec.findViewById(R.id.tv_getCom_num)).getText().toString());
        // The card is named by its last four digits: 6222020200112233445 ends in 3445.
        assertEquals("中国工商银行 尾号3445", ((TextView) sec.findViewById(R.id.tv_getCom_bankinfo)).getText().toString());
        synchronized (StubServer.state()) {
            // The server records the amount as a double, so it is compared within 0.001.
            assertEquals(10.0, (Double) user.withdrawals.get(0)[0], 0.001);
        }
        // Cleared again so the final check can tell whether going back started anything new.
        shadowOf(dashboard).clearNextStartedActivities();
        sec.findViewById(R.id.tv_getCom_step).performClick();
        final TextView balance = (TextView) dashboard.findViewById(R.id.tv_balance_client);
        // The withdraw screen closes and the dashboard reloads: 15.00 − 10 = 5.00.
        waitUntil("the dashboard reloaded", () -> first.isFinishing() && "5.00".equals(balance.getText().toString()));
        idleFor(500);
        // The message is what the test prints if an activity was started anyway.
        assertNull("the withdraw screen opens again", shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void emptyAmountIsRefused() throws Exception {
        final State.User user = agent();
        cards(user, "6222020200112233445");
        GetCommissionFirstActivity first = withdrawScreen(dashboard());
        first.findViewById(R.id.tv_getCom_next).performClick();
        // The empty field is refused at once with a toast, before any request is sent.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // After letting the looper run, no next screen has started and no withdrawal was stored.
        assertNull(shadowOf(first).getNextStartedActivity());
        synchronized (StubServer.state()) {
            assertEquals(0, user.withdrawals.size());
        }
    }

    @Test
    public void withdrawalRecords() throws Exception {
        final State.User user = agent();
        cards(user, "6222020200112233445");
        // Seeded as the only withdrawal, so it fills the single record row.
        addWithdrawal(user, 8, Market.now()); // an earlier withdrawal (operator)
        GetCommissionFirstActivity first = withdrawScreen(dashboard());
        WithDrawActivity records = Screens.open(first, R.id.win_right_icon, WithDrawActivity.class);
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.withdraw_listview)).getRefreshableView();
        waitUntil("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1);
        View row = Screens.row(list, 1);
        assertEquals("8.00", ((TextView) row.findViewById(R.id.withdraw_money)).getText().toString());
        // A new record shows as still being processed.
        assertEquals("申请中", ((TextView) row.findViewById(R.id.withdraw_state)).getText().toString());
    }

    @Test
    public void statementBetweenTwoDates() throws Exception {
        final State.User user = agent();
        cards(user, "6222020200112233445");
        // Operator: a withdrawal of 3.00 forty days ago and one of 5.00 today, beside today's commission.
        addWithdrawal(user, 3, LocalDateTime.now().minusDays(40).withNano(0).toString());
        addWithdrawal(user, 5, Market.now());
        MyAccDetailActivity screen = Screens.open(dashboard(), R.id.see_money_info, MyAccDetailActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.acc_detail_listview)).getRefreshableView();
        // The last month holds two entries, today's commission and the 5.00 withdrawal. The count
        // adds two further entries to those.
        waitUntil("the last month", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
        screen.findViewById(R.id.win_right_txt).performClick();
        screen.findViewById(R.id.tv_time_ok).performClick();
        // The picker: the start a year back, the end a month back, then "确定".
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The picker is taken as the last child added to the content view, and its first child
        // holds the wheels and buttons.
        ViewGroup picker = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // Each tap moves a wheel one step back: the start by a year, the end by a month.
        Screens.tapWheel(((ViewGroup) picker.getChildAt(1)).getChildAt(1), -1);
        Screens.tapWheel(((ViewGroup) picker.getChildAt(2)).getChildAt(2), -1);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        // Only the 3.00 withdrawal from forty days ago falls in the chosen range, so one entry row
        // remains.
        waitUntil("the chosen months", () -> list.getAdapter().getCount() == 2 + 1);
        View row = Screens.row(list, 1);
        // Everything but digits and dots is stripped, so a sign or unit around the amount does not
        // matter.
        assertEquals("3.00", ((TextView) row.findViewById(R.id.tv_detail_money)).getText().toString().replaceAll("[^0-9.]", ""));
    }
}
