/*
 * Two Robolectric tests drive the main screen into the help, about and more-info screens. The
 * first follows rows through Screens.open, which clicks a view, takes the intent it started and
 * builds that activity, then reads back the URL that the resulting web page loaded. The second
 * seeds the stub server's shared state with an offered version and download body under its lock.
 * It then opens the update panel and follows the download until the file is gone, the panel is
 * hidden and no further screen has been started.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.AboutDfcyActivity;
import com.velvaren.group.activity.myself.HelpCenterActivity;
import com.velvaren.group.activity.myself.MoreInfoActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** The help, about and more-info pages open their web pages, and the update check runs. */
public class HelpAboutMoreTest extends AppTestCase {

    /**
     * Reads the last URL handed to the page's WebView through its Robolectric shadow, so the
     * assertion checks what was actually loaded rather than only which screen was started.
     */
    static String loadedUrl(CommonWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    @Test
    public void helpAndAboutPagesOpenTheirUrls() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        // Clearing the queued starts means the getNextStartedActivity call inside Screens.open
        // sees only the help screen, not anything main queued while it was set up or the tab was
        // switched.
        shadowOf(main).clearNextStartedActivities();
        HelpCenterActivity help = Screens.open(main, R.id.rl_my_helpcenter, HelpCenterActivity.class);
        assertEquals("http://mnews.tradeapp.example/basics.html",
                loadedUrl(Screens.open(help, R.id.fragment_question_one, CommonWebViewActivity.class)));
        main.findViewById(R.id.tab_rb_discover).performClick();
        AboutDfcyActivity about = Screens.open(main, R.id.rl_my_about, AboutDfcyActivity.class);
        assertEquals("http://m.company.example/help/contact.aspx",
                loadedUrl(Screens.open(about, R.id.contact_us, CommonWebViewActivity.class)));
    }

    @Test
    public void updateCheckOffersTheNewVersion() throws Exception {
        // Marks external storage as mounted so the download can be written there; the last
        // assertion looks for the file in that storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Operator: version 2.0 is on offer.
        State state = StubServer.state();
        // The stub state is shared with the code that answers requests, so the test writes it
        // while holding the state's own lock.
        synchronized (state) {
            state.version = "2.0";
            state.versionExplain = "<p>修复已知问题</p>";
            // Twenty thousand zero bytes serve as the download body; the end of the test checks
            // what becomes of that file.
            state.apk = new byte[20000];
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        shadowOf(main).clearNextStartedActivities();
        MoreInfoActivity more = Screens.open(main, R.id.rl_my_more, MoreInfoActivity.class);
        more.findViewById(R.id.version_detection).performClick();
        final View panel = more.findViewById(R.id.rl_update_version);
        // waitUntil polls the condition, because the panel is shown only after the version answer
        // comes back.
        waitUntil("the update panel", () -> panel.getVisibility() == View.VISIBLE);
        // The label is the state's version "2.0" with a "V" in front.
        assertEquals("V2.0", ((TextView) more.findViewById(R.id.tv_new_version)).getText().toString());
        // The explanation was sent as HTML inside a paragraph tag, but only its text is shown;
        // trim allows for whitespace that the paragraph conversion can leave.
        assertEquals("修复已知问题", ((TextView) more.findViewById(R.id.update_content)).getText().toString().trim());

        // a package not signed as the installed app is not installed: it is deleted and the panel closes
        more.findViewById(R.id.go_update).performClick();
        // The stub counts requests for the package, so exactly one download is awaited before the
        // panel is expected to close.
        waitUntil("the download", () -> StubServer.state().apkDownloads == 1);
        waitUntil("the panel to close", () -> panel.getVisibility() == View.GONE);
        // No further screen was started after the download, and the file in the dfcy folder of
        // external storage no longer exists.
        assertNull(shadowOf(more).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/dfcy/dfcy.apk").exists());
    }
}
