package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.EntrustBuyNewFragment;
import com.velvaren.group.http.MyRequestQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import stubserver.State;
import stubserver.StubServer;

/** Today's open orders under the order form and cancelling one (EntrustBuyNewFragment). */
public class EntrustTest extends AppTestCase {

    @Test
    public void openOrderListedAndCancelled() throws Exception {
        State.User user = Trader.funded(100000);
        // a buy limit far below the market waits
        Trader.placed(user, "AG", "B", 3000, 2);
        final MainActivity main = Trader.atTradeTab(user);
        Trader.view(main, R.id.tv_entrust_title).performClick();
        final View page = Trader.page(main, EntrustBuyNewFragment.class).getView();
        final ListView list = (ListView) page.findViewById(R.id.lv_entrust);
        waitUntil("the open order", () -> list.getChildCount() == 1);
        // the page loads the list more than once on opening; a load answered after the cancel would show the order open again
        waitUntil("the page's loads answered", () -> requests().isEmpty());
        View row = list.getChildAt(0);
        assertEquals("未成交", Trader.text(row, R.id.tv_states));
        assertEquals("3000.00", Trader.text(row, R.id.tv_enstrust_price));

        row.findViewById(R.id.tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("the cancel", () -> "撤单成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getChildCount() == 1 && "已撤单".equals(Trader.text(list.getChildAt(0), R.id.tv_states)));
        synchronized (StubServer.state()) {
            assertEquals("D", user.account.orders.get(0).status);
        }
    }

    /** The requests of the app's Volley queue not yet answered. */
    private static Set<?> requests() throws Exception {
        Field queue = MyRequestQueue.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(null));
        synchronized (requests) {
            return new HashSet<Object>(requests);
        }
    }
}
