/*
 * Tests the position strip under the order form (PostionChildNewFragment) and the app's static
 * listener lists. The first test closes a three-lot silver buy with the fast close button. The
 * second ends the exchange session on the stub, asks for the position again and destroys the
 * screen before the answer comes, then expects only the login toast. The third checks that each
 * page registered in the three listener lists is gone from all of them once the screen is
 * destroyed.
 */
package com.velvaren.group.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.adapter.PostionNewAdapter;
import com.velvaren.group.fragment.EntrustBuyNewFragment;
import com.velvaren.group.fragment.PostionChildNewFragment;
import com.velvaren.group.fragment.RefreshPosAEntrust;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The position in the trading variety, under the order form, and closing it fast (PostionChildNewFragment). */
public class PositionTest extends AppTestCase {

    @Test
    public void positionShownAndClosedFast() throws Exception {
        State.User user = Trader.funded(100000);
        // A price of 0 places the order at the market, so the 3 lots are already held when the
        // trade tab opens.
        Trader.placed(user, "AG", "B", 0, 3);
        final MainActivity main = Trader.atTradeTab(user);
        final View page = Trader.page(main, PostionChildNewFragment.class).getView();
        // The position shows only after the page's own request is answered, so the test waits for
        // the lot count.
        waitUntil("the position", () -> Trader.text(page, R.id.tv_pos_num).equals("3"));
        assertEquals("白银AG", Trader.text(page, R.id.tv_sell_kind));
        assertEquals("买", Trader.text(page, R.id.tv_sell));

        page.findViewById(R.id.tv_cover_fast_bos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // The ll_nodata view is the sign that no position is left on the page.
        waitUntil("the close", () -> page.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        synchronized (StubServer.state()) {
            assertTrue(user.account.positions.isEmpty());
            // The close is recorded as the second deal, a sell of all 3 lots.
            assertEquals("S", user.account.deals.get(1).bos);
            assertEquals(3, user.account.deals.get(1).qty);
        }
    }

    @Test
    public void exchangeLogoutAnsweredAfterLeaving() throws Exception {
        State.User user = Trader.funded(100000);
        MainActivity main = Trader.atTradeTab(user);
        synchronized (StubServer.state()) {
            // the exchange session ends; the position is asked again (as after an order), and the
            // user leaves the app before the answer comes
            user.exchangeSession = false;
            // The new request is sent before the destroy, so its answer (asking for the exchange
            // login) reaches a page that is already gone.
            Trader.page(main, PostionChildNewFragment.class).getData("AG");
            Trader.screen.pause().stop().destroy();
        }
        // Idling lets that answer arrive. The test passes only if handling it shows the login
        // toast and throws nothing.
        idleFor(1000);
        assertEquals("请登录交易所", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesReleasedWhenTheScreenIsLeft() throws Exception {
        MainActivity main = Trader.atTradeTab(100000);
        List<Object> pages = Arrays.asList(Trader.orderPage(main), Trader.page(main, PostionChildNewFragment.class),
                Trader.page(main, EntrustBuyNewFragment.class));
        List<?> refresh = listeners(RefreshPosAEntrust.class, "mPosAEntrusts");
        List<?> money = listeners(PostionNewAdapter.class, "mRefreshMoneyListers");
        List<?> entrust = listeners(EntrustBuyNewFragment.class, "mRefreshEntrustListers");
        // The money list must contain all three pages, while the entrust list needs only the order
        // page.
        assertTrue(money.containsAll(pages));
        assertTrue(entrust.contains(pages.get(0)));

        // the user leaves the app: the screen and its pages are destroyed
        Trader.screen.pause().stop().destroy();
        // After the destroy, no list may still hold any of the three pages, including the refresh
        // list, which is checked only here.
        assertTrue(Collections.disjoint(refresh, pages));
        assertTrue(Collections.disjoint(money, pages));
        assertTrue(Collections.disjoint(entrust, pages));
    }
}
