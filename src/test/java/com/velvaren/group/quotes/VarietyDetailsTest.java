/*
 * Opens silver's details screen in two ways, checks how its follow button and quote behave, and
 * checks where buy and sell lead. The first test goes through the option tab's watch list. It
 * waits for the first quote and then for a later time stamp on a connected websocket, toggles
 * follow twice against the server's attention list, and inspects the intents that buy and sell
 * start. The second test opens the details screen directly for a user who follows XAU and XAG. It
 * checks that AG counts as not followed even though XAG contains it.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.entity.OptionVariety;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.State;
import stubserver.StubServer;

/**
 * Job: a variety's details: the quote over REST, then live over the quote websocket; unfollow and
 * follow; buy and sell lead into the trade tab's gate.
 */
public class VarietyDetailsTest extends AppTestCase {

    @Test
    public void liveQuoteFollowAndBuySell() throws Exception {
        Catalogue.synced();
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            // as the operator sees a user with an opened, funded account and two followed varieties
            user.types = 3;
            user.attention.addAll(Arrays.asList("XAU", "AG"));
        }
        Session.loggedIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_optional).performClick();
        final ListView list = (ListView) main.findViewById(R.id.option_variety_listview);
        // The adapter lists the two followed codes in the server's order, XAU then AG, so AG sits
        // at position 1.
        waitUntil("watch list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("AG", ((OptionVariety) list.getAdapter().getItem(1)).getStockCode());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        final VarietyPortDetailsActivity details = Robolectric.buildActivity(VarietyPortDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        final TextView title = (TextView) details.findViewById(R.id.common_title);
        final TextView price = (TextView) details.findViewById(R.id.now_price);
        final TextView time = (TextView) details.findViewById(R.id.trade_time);
        final TextView follow = (TextView) details.findViewById(R.id.win_right_txt);
        // The wait covers the REST reply, which fills the price and time, and the follow status,
        // which sets the button text to the followed state.
        waitUntil("the quote", () -> price.length() > 0 && time.length() > 0 && "-取消关注".equals(follow.getText().toString()));
        assertEquals("白银AG", title.getText().toString());
        assertEquals("交易中", ((TextView) details.findViewById(R.id.trade_status)).getText().toString());
        // live: the quote websocket's frames move the time on
        final String first = time.getText().toString();
        // The first time stamp is captured before this wait. Requiring a different one while wsC
        // is connected shows that websocket frames, not the single REST reply, now update the
        // screen.
        waitUntil("a live quote", () -> details.wsC.isConnected() && !first.equals(time.getText().toString()));

        follow.performClick();
        waitUntil("unfollowed", () -> "+去关注".equals(follow.getText().toString()));
        // Unfollowing removes AG and leaves only XAU. Following again appends AG to the end, which
        // restores the order XAU, AG.
        assertEquals(Arrays.asList("XAU"), user.attention);
        follow.performClick();
        waitUntil("followed", () -> "-取消关注".equals(follow.getText().toString()));
        assertEquals(Arrays.asList("XAU", "AG"), user.attention);
        assertEquals("关注商品成功", ShadowToast.getTextOfLatestToast());

        // buy and sell go to the trade tab with the variety and the direction
        details.findViewById(R.id.variety_detail_buy).performClick();
        // Buy starts MainActivity and carries the variety code and the direction as extras; sell
        // differs only in the direction.
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("buy", buy.getStringExtra("direction"));
        assertEquals("AG", buy.getStringExtra("code"));
        details.findViewById(R.id.variety_detail_sell).performClick();
        assertEquals("sell", shadowOf(details).getNextStartedActivity().getStringExtra("direction"));
        // The buy button is still clickable after buy and sell have both been tapped.
        assertTrue(details.findViewById(R.id.variety_detail_buy).isClickable());
    }

    @Test
    public void followingAnotherCodeThatHoldsThisOneIsNotFollowingIt() throws Exception {
        Catalogue.synced();
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            user.attention.addAll(Arrays.asList("XAU", "XAG"));
        }
        Session.loggedIn(user);
        // silver's details, as the home page's hot quotes open them
        VarietyPortDetailsActivity details = Robolectric.buildActivity(VarietyPortDetailsActivity.class,
                new Intent().putExtra("codes", "AG")).setup().get();
        final TextView follow = (TextView) details.findViewById(R.id.win_right_txt);
        // The user follows XAG, whose code contains "AG", yet the button must show the
        // not-followed state, so the follow check matches whole codes.
        waitUntil("not followed", () -> "+去关注".equals(follow.getText().toString()));
        follow.performClick();
        waitUntil("followed", () -> "-取消关注".equals(follow.getText().toString()));
        // Following appends AG after the existing two entries and leaves XAG untouched, giving
        // three entries.
        assertEquals(Arrays.asList("XAU", "XAG", "AG"), user.attention);
    }
}
