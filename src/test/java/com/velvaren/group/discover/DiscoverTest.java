/*
 * Checks the Discover tab for a visitor who is not logged in. One test taps each row and compares
 * the class name of the activity it starts; simulated trading leads to the login screen instead.
 * Another test reads the Discover fragment's private handler by reflection and checks that the
 * banner's pending message 0 is gone once the activity is destroyed. The last test builds and
 * destroys the home screen while holding the stub state's monitor, then lets time pass; it passes
 * if the late answers are handled without throwing.
 */
package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.FinanceCalNewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.NewHandActivity;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.activity.StudioListActivtiy;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.AboutDfcyActivity;
import com.velvaren.group.fragment.DiscoverFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The Discover tab's banner and the screen each of its rows opens (a visitor, not logged in). */
public class DiscoverTest extends AppTestCase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_discover).performClick();
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_home_viewpager);
        waitUntil("the banner", () -> banner.getAdapter() != null);
        // Clears the starts recorded while loading the tab, so open() reads only the start caused
        // by the row it taps.
        shadowOf(main).clearNextStartedActivities();

        assertEquals(StudioListActivtiy.class.getName(), open(main, R.id.rl_dis_studio));
        assertEquals(NewsActivtiy.class.getName(), open(main, R.id.rl_dis_news));
        assertEquals(FinanceCalNewActivity.class.getName(), open(main, R.id.rl_dis_cal));
        assertEquals(NewHandActivity.class.getName(), open(main, R.id.rl_new_hand));
        assertEquals(CommonWebViewActivity.class.getName(), open(main, R.id.rl_dis_video));
        assertEquals(AboutDfcyActivity.class.getName(), open(main, R.id.rl_my_about));
        // simulated trading asks a visitor to log in first
        assertEquals(LoginNewActivity.class.getName(), open(main, R.id.rl_dis_mnjy));
    }

    @Test
    public void bannerStopsWhenLeft() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = screen.get();
        main.findViewById(R.id.tab_rb_discover).performClick();
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_home_viewpager);
        waitUntil("the banner", () -> banner.getAdapter() != null);
        Field field = DiscoverFragment.class.getDeclaredField("myHandler");
        field.setAccessible(true);
        // The Discover fragment is found by its tag, and its private myHandler is read by
        // reflection.
        Handler ticks = (Handler) field.get(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DISCOVER"));
        // the banner's next auto-advance (IMAGE_WHAT_FLAG, 0) is pending
        assertTrue(ticks.hasMessages(0));

        // the user leaves the app: the screen and the tab are destroyed, and the banner stops
        screen.pause().stop().destroy();
        assertFalse(ticks.hasMessages(0));
    }

    @Test
    public void bannerAnswerAfterLeavingIsDropped() throws Exception {
        // The activity's whole life runs while the state's monitor is held, so any answer that
        // waits on that monitor can only come after the destroy.
        synchronized (StubServer.state()) {
            // the user leaves the app before the tabs' answers come: the Discover and home banners,
            // the home tab's hot list
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // This lets the delayed answers be delivered to the destroyed screens.
        idleFor(1000);
    }

    private static String open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, so a row that does nothing fails the assertEquals
        // with null instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }
}
