/*
 * Checks the upper half of the home tab in MainActivity against operator data set in the stub
 * State before launch. The first test adds a banner and another user's profit and waits for the
 * whole page. It then checks the profit ticker, a banner click, dismissing the notice bar and two
 * shortcuts. The second test empties the banners and checks that the carousel stays empty through
 * a tick.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.option.MorePlateDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** Job: the home tab's banners, notice bar, non-farm card, profit ticker and shortcuts. */
public class HomePageTest extends AppTestCase {

    @Test
    public void bannersNoticeNonFarmTickerAndShortcuts() throws Exception {
        State s = StubServer.state();
        // State is edited before MainActivity is built, so the first load already sees it.
        synchronized (s) {
            // the operator's settings: one banner more, and a profit another user just made
            s.banners.add(new String[]{"0", "", "http://m.goldapp.example/act/10.html"});
            // addUser registers a second user, whose profit feeds the ticker.
            s.profits.add(new State.Profit(s.addUser("13912345678", "x1234567"), 1288.5));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout points = (LinearLayout) main.findViewById(R.id.ll_home_points);
        final ViewPager banners = (ViewPager) main.findViewById(R.id.vp_home_viewpager);
        final ViewFlipper ticker = (ViewFlipper) main.findViewById(R.id.vf_viewFlipper);
        final TextView notice = (TextView) main.findViewById(R.id.tv_notice);
        final TextView nonFarm = (TextView) main.findViewById(R.id.tv_title_country);
        // Three page dots, one per banner including the added one, and one ticker child for the
        // one profit.
        waitUntil("home page", () -> points.getChildCount() == 3 && banners.getAdapter() != null
                && ticker.getChildCount() == 1 && notice.length() > 0 && nonFarm.length() > 0);

        // the ticker: who made how much
        assertEquals("139****5678", ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_gainer)).getText().toString());
        // The mobile shows only its first three and last four digits, and the amount has two
        // decimals: 1288.5 becomes 1288.50.
        assertEquals("1288.50", ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_gain_money)).getText().toString());
        assertTrue(nonFarm.getText().toString().contains("非农"));

        // a banner opens its page
        waitUntil("banner images", () -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Any http URL is accepted, since the banner clicked is whichever is the pager's first
        // child.
        assertTrue(page.getStringExtra("url").startsWith("http://"));

        // the notice bar: dismissed, and remembered
        View bar = main.findViewById(R.id.rl_notice);
        main.findViewById(R.id.iv_home_del).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Hiding the bar is not enough; the stored flag must also be false.
        assertFalse(Session.prefs().getIsShowNotice());

        // shortcuts: quotes by plate; simulated trading asks a logged-out user to log in
        main.findViewById(R.id.ll_jyhq).performClick();
        assertEquals(MorePlateDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_mnjy).performClick();
        // No Session.loggedIn here, so simulated trading leads to the login screen.
        assertEquals(LoginNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePageWithoutBanners() throws Exception {
        State s = StubServer.state();
        synchronized (s) {
            // the operator has taken every banner down
            s.banners.clear();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager banners = (ViewPager) main.findViewById(R.id.vp_home_viewpager);
        final TextView notice = (TextView) main.findViewById(R.id.tv_notice);
        waitUntil("home page", () -> banners.getAdapter() != null && notice.length() > 0);
        // Idles past one carousel tick, so the timer runs against the empty adapter before the
        // counts are checked.
        idleFor(3500); // a carousel tick
        assertEquals(0, banners.getAdapter().getCount());
        assertEquals(0, banners.getChildCount());
    }
}
