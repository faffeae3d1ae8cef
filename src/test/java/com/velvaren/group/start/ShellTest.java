/*
 * Exercises MainActivity's shell: tab clicks against the five fragments' visibility, the promotion
 * banner fed from the stub's State, the new-info dot driven by the stub's version, and the double
 * back press. Tests that depend on stub data edit State under its lock and run StartTest's
 * launch() so the start screen fetches the data. They then wait for it to appear in preferences
 * and only after that build a fresh MainActivity.
 */
package com.velvaren.group.start;

import static com.velvaren.group.start.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.sp.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The main shell: tab switching, the promotion banner, the new-info dot, back twice to exit. */
public class ShellTest extends AppTestCase {

    @Test
    public void tabsSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_rb_optional, R.id.tab_rb_discover, R.id.tab_rb_my, R.id.tab_rb_index};
        // Fragment index each tab shows, paired by position with tabs; the trade tab has no entry.
        int[] pages = {1, 3, 4, 0};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            // Runs the main looper's pending work so the tab's fragment transaction is applied
            // before visibility is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < 5; i++) {
                // Exactly the chosen page must be visible and the other four hidden.
                assertEquals("tab " + pages[t] + ", page " + i, i == pages[t], main.fragmentList.get(i).isVisible());
            }
            assertTrue(main.findViewById(tabs[t]).isSelected());
        }
    }

    @Test
    public void promotionBannerOpensItsPage() throws Exception {
        promotionRunning();
        launch();
        // The start screen writes the promotion flag to preferences; MainActivity is built only
        // after it is there.
        waitUntil("the start page", () -> Session.prefs().getHasAct());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.rl_doings);
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.findViewById(R.id.iv_content).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the stub's actUrl with userid and temppass parameters appended, both
        // empty in this test.
        assertEquals("http://m.goldapp.example/act/spring.html?userid=&temppass=", page.getStringExtra("url"));
        assertEquals("我的活动", page.getStringExtra("title"));
        // Opening the page hides the banner and stores in preferences that it was clicked.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Session.prefs().getIsOnclikAct());
    }

    /** The operator runs a promotion: a banner that opens its page (ActType 3). */
    static void promotionRunning() {
        // All four fields are set inside one lock on State, as every stub edit in these tests is.
        State state = StubServer.state();
        synchronized (state) {
            state.hasAct = true;
            state.actImg = "http://127.0.0.1/images/act.jpg";
            state.actUrl = "http://m.goldapp.example/act/spring.html";
            state.actType = 3;
        }
    }

    @Test
    public void newInfoDotShowsANewerVersion() throws Exception {
        synchronized (StubServer.state()) {
            StubServer.state().version = "2.0";
        }
        // Each launch reruns the version check and stores the served version in preferences; each
        // MainActivity is built after that wait.
        launch();
        waitUntil("the version check", () -> "2.0".equals(Session.prefs().getNewVersion()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new_info_img).getVisibility());

        synchronized (StubServer.state()) {
            StubServer.state().version = "1.0";
        }
        launch();
        waitUntil("the version check", () -> "1.0".equals(Session.prefs().getNewVersion()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the served version back at 1.0 the dot is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_info_img).getVisibility());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the exit toast and keeps the activity.
        assertEquals(main.getString(R.string.exit_label), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // Exiting also clears the first-launch flag and records a logout in preferences.
        SharePreferenceUtil sp = Session.prefs();
        assertFalse(sp.getisFirst());
        assertTrue(sp.getIsHasLogout());
    }
}
