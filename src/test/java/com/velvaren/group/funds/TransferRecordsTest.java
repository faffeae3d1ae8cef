/*
 * Seeds the stub server with a bank notice keyed by the user's bank id and one transfer record,
 * then opens the transfer page. It checks that the notice shows and, when tapped, starts a screen
 * with the notice's url in the "url" extra. It then switches to the records tab and reads back the
 * single row.
 */
package com.velvaren.group.funds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.TranserFragment;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

/** Transfer records and the bank notice: trade tab, 转账, 转账记录. */
public class TransferRecordsTest extends AppTestCase {

    @Test
    public void recordsAndTheBankNoticeAreShown() throws Exception {
        State.User u = Funds.signed("424", "中国工商银行");
        Funds.exchangeLoggedIn(u);
        // The state is shared with the server's request handling, so it is changed only while
        // holding its lock.
        synchronized (StubServer.state()) {
            // the operator posts a notice for the user's bank; one deposit was made earlier
            StubServer.state().bankNotices.put("424", new String[]{"工商银行系统维护通知", "http://notice.example/424.html"});
            State.Transfer t = new State.Transfer();
            // Type "1" must show as the deposit label, and 1500 as "+1500.00", with a sign and two
            // decimals.
            t.type = "1";
            t.money = 1500;
            // The row must show this time with the ISO "T" separator replaced by a space.
            t.time = "2026-12-16T10:05:00";
            t.bankId = "424";
            u.account.transfers.add(t);
            u.account.cash = 1500;
        }
        MainActivity main = Funds.transferPage();
        final TextView notice = (TextView) main.findViewById(R.id.tv_bank_notice);
        waitUntil("bank notice", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("工商银行系统维护通知", notice.getText().toString());
        notice.performClick();
        assertEquals("http://notice.example/424.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        main.findViewById(R.id.rbt_transer).performClick();
        final ListView list = (ListView) Funds.page(main, TranserFragment.class).findViewById(R.id.lv_transer);
        // Records load asynchronously, so the poll waits for exactly this one seeded record before
        // building its row view.
        waitUntil("records", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("入金", ((TextView) row.findViewById(R.id.tv_transer_type)).getText().toString());
        assertEquals("+1500.00", ((TextView) row.findViewById(R.id.tv_transer_money)).getText().toString());
        assertEquals("2026-12-16 10:05:00", ((TextView) row.findViewById(R.id.tv_transer_time)).getText().toString());
    }
}
