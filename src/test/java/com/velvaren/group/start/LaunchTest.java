/*
 * Checks what happens at launch, from the splash screen onward, using the launch, follow and count
 * helpers imported from StartTest. follow checks which screen a given screen started next and
 * returns it, so each test can chain from the splash screen to the screen it expects. The tests
 * cover the start page's settings saved in preferences, the guide shown only on the first launch,
 * the ad screen's skip, tap and back paths, the catalogue sync that runs at most once a day, and
 * the bundled catalogue loaded when the server is stopped.
 */
package com.velvaren.group.start;

import static com.velvaren.group.start.StartTest.count;
import static com.velvaren.group.start.StartTest.follow;
import static com.velvaren.group.start.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.AdvertisingActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.GuideActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Market;
import stubserver.StubServer;

/** Launch: the start page's settings, the guide on the first launch only, the daily catalogue sync and its offline fallback. */
public class LaunchTest extends AppTestCase {

    @Test
    public void guideOnFirstLaunchOnlyAndStartPageSaved() throws Exception {
        ShellTest.promotionRunning();
        Activity splash = launch();
        Activity ad = follow(splash, AdvertisingActivity.class);
        final SharePreferenceUtil sp = Session.prefs();
        // The settings arrive asynchronously, so the test polls until hasAct is set before reading
        // the image, URL and type.
        waitUntil("the start page's settings", () -> sp.getHasAct());
        assertTrue(sp.getHasAct());
        assertEquals("http://127.0.0.1/images/act.jpg", sp.getActImg());
        assertEquals("http://m.goldapp.example/act/spring.html", sp.getActUrl());
        assertEquals(3, sp.getActType());
        Activity guide = follow(ad, GuideActivity.class);
        guide.findViewById(R.id.tv_guide_start).performClick();
        follow(guide, MainActivity.class);

        // the next launch goes past the guide
        follow(follow(launch(), AdvertisingActivity.class), MainActivity.class);
    }

    @Test
    public void lateVersionReplyStartsNothingMore() throws Exception {
        Activity splash;
        // Holding the server state's lock keeps the server from answering. After one second with
        // no reply, the splash screen moves on to the ad screen.
        synchronized (StubServer.state()) {
            // the server answers nothing until a second has gone by
            splash = launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(AdvertisingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaving the synchronized block frees the server, and the 1000 ms idle lets the late
        // version reply arrive. That reply must start nothing more.
        idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void launchAdSkippedTappedOrLeft() throws Exception {
        // The return URL is set before the extras are built, so the ad screen receives it as its
        // url extra.
        StubServer.state().startReturnUrl = "http://m.goldapp.example/ad/gold.html";
        // the extras SplashActivity passes from the start page (which may answer after it moved on)
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), AdvertisingActivity.class).putExtra("isFirst", false)
                .putExtra("imgurl", StubServer.state().startImgUrl).putExtra("url", StubServer.state().startReturnUrl);
        Activity ad = Robolectric.buildActivity(AdvertisingActivity.class, extras).setup().get();
        ad.findViewById(R.id.tv_jump_over).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // After the skip has already opened MainActivity, the ad's 2500 ms idle confirms that its
        // timer does not open the home screen a second time.
        idleFor(2500);
        assertNull(shadowOf(ad).getNextStartedActivity());

        ad = Robolectric.buildActivity(AdvertisingActivity.class, extras).setup().get();
        ad.findViewById(R.id.iv_launch).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity(); // the newest first: the page is on top of the home screen
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.goldapp.example/ad/gold.html", page.getStringExtra("url"));
        // Tapping the ad image starts both screens: the web page is read first, and MainActivity
        // comes after it.
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // back on the ad: the app is left, and the ad's timer opens nothing after it
        ActivityController<AdvertisingActivity> left = Robolectric.buildActivity(AdvertisingActivity.class, extras).setup();
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        // The destroyed activity's timer must not start anything during the next 2500 ms.
        left.pause().stop().destroy();
        idleFor(2500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void catalogueSyncedOnceADay() throws Exception {
        // synced earlier today, and the user left with back twice since
        SharePreferenceUtil sp = Session.prefs();
        // Today's date and isFirst false mean that this launch skips the sync. The varity table is
        // emptied first, so any sync would show up as rows, and zero rows after 500 ms means none
        // ran.
        sp.setdataStr(Utils.getDateStr());
        sp.setIsFirst(false);
        DfcyApplication.getInstance().getSQLHelper().getWritableDatabase().delete("varity", null, null);
        follow(launch(), AdvertisingActivity.class);
        idleFor(500);
        assertEquals(0, count("select * from varity"));

        // the next day
        sp.setdataStr("20000101");
        follow(launch(), AdvertisingActivity.class);
        waitUntil("the catalogue", () -> count("select * from varity") == Market.VARIETIES.size());
        assertEquals(Utils.getDateStr(), sp.getdataStr());
    }

    @Test
    public void offlineFallbackFromRaw() throws Exception {
        // With the server stopped, the catalogue comes from data bundled with the app: 21
        // varieties, 9 plates and 8 selected. The 8 match the eight-item watch list that is shown
        // when no user is logged in.
        StubServer.stop();
        Activity splash = launch();
        waitUntil("the offline catalogue", () -> count("select * from varity") == 21);
        assertEquals(9, count("select * from plate"));
        assertEquals(8, count("select * from varity where selected = 1"));
        assertEquals("20160419", Session.prefs().getdataStr());
        // The no-network toast is shown, and the launch still moves on to the ad screen.
        assertEquals(splash.getString(R.string.no_net_tip), ShadowToast.getTextOfLatestToast());
        follow(splash, AdvertisingActivity.class);
    }
}
