package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.fragment.PostionChildNewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** The position in the trading variety, under the order form, and closing it fast (PostionChildNewFragment). */
public class PositionTest extends AppTestCase {

    @Test
    public void positionShownAndClosedFast() throws Exception {
        State.User user = Trader.funded(100000);
        Trader.placed(user, "AG", "B", 0, 3);
        final MainActivity main = Trader.atTradeTab(user);
        final View page = Trader.page(main, PostionChildNewFragment.class).getView();
        waitUntil("the position", () -> Trader.text(page, R.id.tv_pos_num).equals("3"));
        assertEquals("白银AG", Trader.text(page, R.id.tv_sell_kind));
        assertEquals("买", Trader.text(page, R.id.tv_sell));

        page.findViewById(R.id.tv_cover_fast_bos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        waitUntil("the close", () -> page.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        synchronized (StubServer.state()) {
            assertTrue(user.account.positions.isEmpty());
            assertEquals("S", user.account.deals.get(1).bos);
            assertEquals(3, user.account.deals.get(1).qty);
        }
    }
}
