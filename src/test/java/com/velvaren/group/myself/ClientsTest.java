/*
 * Tests the agent's clients dashboard and the two lists it links to, using the user from agent().
 * That user has one member who traded 5000 × 10 = 50000, which gives 50000 × 0.0003 = 15.00 of
 * commission, and one approved sub-agent. Each test opens the dashboard, which waits until the
 * invite count shows 2. It then checks figures or opens a list screen and reads its rows once the
 * adapter count reaches the number the test expects.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.ClienteleDetailAty;
import com.velvaren.group.activity.myself.MyClienteleNewActivity;
import com.velvaren.group.activity.myself.ProxyDetailAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** The clients dashboard, the sub-agents with their rebate ratio, the member clients. */
public class ClientsTest extends AgentTestCase {

    /**
     * Reads a TextView's text by id under any root view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheCommission() throws Exception {
        agent();
        MyClienteleNewActivity screen = dashboard();
        // Nothing has been withdrawn yet, so the full 15.00 shows as accrued, not returned and
        // available.
        assertEquals("15.00", text(screen.getWindow().getDecorView(), R.id.tv_addup_brokerage));
        assertEquals("0.00", text(screen.getWindow().getDecorView(), R.id.tv_returned_brokerage));
        assertEquals("15.00", text(screen.getWindow().getDecorView(), R.id.tv_noreturned_brokerage));
        assertEquals("15.00", text(screen.getWindow().getDecorView(), R.id.tv_balance_client));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_proxy_info).getVisibility());
        // One sub-agent was invited, and 0.030% is the agent's 0.0003 rate shown to three
        // decimals.
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tv_invite_count_proxy));
        assertEquals("0.030%", text(screen.getWindow().getDecorView(), R.id.tv_curent_rate_proxy));
    }

    @Test
    public void subAgentRebateRatio() throws Exception {
        agent();
        ProxyDetailAty screen = Screens.open(dashboard(), R.id.tv_detail_proxy, ProxyDetailAty.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_proxy_myListView)).getRefreshableView();
        // The expected count is the one sub-agent row plus two more entries. The sub-agent's row
        // is read at position 1.
        waitUntil("the sub-agents", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1);
        View row = Screens.row(list, 1);
        // The phone number is shown masked: 13900000002 becomes 139****0002.
        assertEquals("139****0002", text(row, R.id.tv_name_proxy));
        row.findViewById(R.id.tv_return_modify).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_content);
        // The third sheet entry is the 0.030% ratio.
        sheet.getChildAt(2).performClick(); // 0.030%
        final State.User sub = subAgent;
        waitUntil("the new ratio", () -> {
            synchronized (StubServer.state()) {
                // The wait compares the stored scale for exact equality with 0.0003, and also
                // checks that the reloaded row shows the new ratio.
                return sub.cpsScale == 0.0003 && "0.030%".equals(text(Screens.row(list, 1), R.id.tv_return_num));
            }
        });
    }

    @Test
    public void memberClients() throws Exception {
        agent();
        ClienteleDetailAty screen = Screens.open(dashboard(), R.id.tv_detail_clientele, ClienteleDetailAty.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_myListView)).getRefreshableView();
        // The count is two more than the member rows expected, and the member's row is read at
        // position 2.
        waitUntil("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
        View first = Screens.row(list, 2);
        assertEquals("139****0001", text(first, R.id.tv_name_client));
        // The member's accrued commission is the same 15.00 as on the dashboard.
        assertEquals("15.00", text(first, R.id.tv_addup_brokerage));
    }
}
