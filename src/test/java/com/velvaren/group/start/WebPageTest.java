/*
 * Tests CommonWebViewActivity as callers open it with url, title and share extras, and
 * DoubleWebViewActivity with its two fixed pages. The shadowed WebView exposes the loaded URL, the
 * registered JavaScript interface and the chrome client. The tests call the bridge by reflection,
 * answer the file chooser through the activity result and click the share grid, then read the
 * intents, dialogs and toasts Robolectric records.
 */
package com.velvaren.group.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.activity.DoubleWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.login.RegisterActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Web pages: CommonWebViewActivity with its JS bridge and share panel, DoubleWebViewActivity's two pages. */
public class WebPageTest extends AppTestCase {

    /** The page as the home banner opens it (url, title), with sharing on as the news pages ask. */
    private CommonWebViewActivity page() {
        // The share extras are what the sharing test relies on; url and title are what the first
        // test checks.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", "http://m.goldapp.example/help/live.html").putExtra("title", "视频直播")
                .putExtra("isShare", true).putExtra("shareTitle", "视频直播").putExtra("shareContent", "每天直播");
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndTitleItsCallerPasses() throws Exception {
        CommonWebViewActivity page = page();
        WebView web = (WebView) page.findViewById(R.id.WebView);
        // The shadow records the last URL given to the WebView, which must be the url extra
        // unchanged.
        assertEquals("http://m.goldapp.example/help/live.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("视频直播", ((TextView) page.findViewById(R.id.common_title)).getText().toString());
    }

    @Test
    public void javascriptBridgeRoutesAsWritten() throws Exception {
        CommonWebViewActivity page = page();
        // The bridge registered under the name app is fetched, and its two jumpJudge overloads are
        // looked up by reflection because the test sees it only as Object.
        Object app = shadowOf((WebView) page.findViewById(R.id.WebView)).getJavascriptInterface("app");
        Method jumpJudge = app.getClass().getMethod("jumpJudge");
        Method jumpJudgeTo = app.getClass().getMethod("jumpJudge", int.class);
        // Made accessible so invoke works even if the bridge's class is not public.
        jumpJudge.setAccessible(true);
        jumpJudgeTo.setAccessible(true);

        jumpJudge.invoke(app); // logged out
        assertEquals(LoginNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // jumpJudge(i) for i from 1 to 4 opens targets[i - 1]; only case 3 is checked for extras:
        // code AG and direction transer.
        Class<?>[] targets = {RegisterActivity.class, DemoTradeActivity.class, MainActivity.class, OpenAccountActivity.class};
        for (int i = 1; i <= 4; i++) {
            jumpJudgeTo.invoke(app, i);
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(targets[i - 1].getName(), next.getComponent().getClassName());
            if (i == 3) {
                assertEquals("AG", next.getStringExtra("code"));
                assertEquals("transer", next.getStringExtra("direction"));
            }
        }
    }

    @Test
    public void bridgeCallOnThePagesThreadShowsTheSigningTip() throws Exception {
        // an opened account not yet signed with a bank
        State.User user = Session.registered();
        // types 1 and a trader id are set under the State lock before the user is logged in.
        synchronized (StubServer.state()) {
            user.types = 1;
            user.traderId = 880001;
        }
        Session.loggedIn(user);
        CommonWebViewActivity page = page();
        final Object app = shadowOf((WebView) page.findViewById(R.id.WebView)).getJavascriptInterface("app");
        final Method jumpJudge = app.getClass().getMethod("jumpJudge");
        jumpJudge.setAccessible(true);
        // The lambda cannot throw checked exceptions, so any failure is kept here and asserted on
        // the test thread after join.
        final Throwable[] failed = new Throwable[1];
        // the page calls the bridge on the WebView's own thread, not the main one
        Thread bridge = new Thread(() -> {
            try {
                jumpJudge.invoke(app);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridge.start();
        // join makes sure the call has finished before the main looper is run.
        bridge.join();
        assertEquals(null, failed[0]);
        // Idling the main looper runs any work the bridge posted there, so the dialog can be
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledPhotoPickAnswersThePage() throws Exception {
        CommonWebViewActivity page = page();
        WebView web = (WebView) page.findViewById(R.id.WebView);
        // Starts as a non-null marker, so the final null can only come from the callback.
        final Object[] answer = {"none yet"};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, null);
        // the user backs out of the photo chooser: the page hears "no file", or it can't ask again
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(null, answer[0]);
    }

    @Test
    public void sharingReportsTheAppsAreNotInstalled() throws Exception {
        CommonWebViewActivity page = page();
        // Expected toast for each grid position: 0 reports QQ missing, 1 and 3 give the WeChat
        // message, 2 gives no toast.
        String[] toasts = {"onError: QQ is not installed", "分享失败，请先安装微信", null, "分享失败，请先安装微信"};
        for (int item = 0; item < toasts.length; item++) {
            // Clearing toasts first makes the null at position 2 mean no toast for this item, not
            // a leftover from the previous one.
            ShadowToast.reset();
            page.findViewById(R.id.iv_right_icon).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            GridView grid = (GridView) share.findViewById(R.id.gv_share);
            // Position and id are both the item index.
            grid.performItemClick(grid, item, item);
            shadowOf(Looper.getMainLooper()).idle();
            // Weibo: the client is not installed, so the request goes nowhere and no answer comes
            assertEquals(toasts[item], ShadowToast.getTextOfLatestToast());
            // The dialog closes after every pick, so each round opens a fresh one.
            assertTrue(!share.isShowing());
        }
    }

    @Test
    public void doubleWebViewShowsItsTwoPages() throws Exception {
        // Built with no extras; both pages load their fixed URLs on creation.
        DoubleWebViewActivity rules = Robolectric.buildActivity(DoubleWebViewActivity.class).setup().get();
        WebView delivery = (WebView) rules.findViewById(R.id.wb_delivery);
        WebView repurchase = (WebView) rules.findViewById(R.id.wb_repurchase);
        assertEquals("https://m.goldapp.example/help/settlementbase.aspx", shadowOf(delivery).getLastLoadedUrl());
        assertEquals("https://m.goldapp.example/help/huigou.aspx", shadowOf(repurchase).getLastLoadedUrl());
        // The two labels switch which page is visible, showing one and hiding the other.
        rules.findViewById(R.id.tv_repurchase).performClick();
        assertEquals(View.VISIBLE, repurchase.getVisibility());
        assertEquals(View.GONE, delivery.getVisibility());
        rules.findViewById(R.id.tv_delivery).performClick();
        assertEquals(View.VISIBLE, delivery.getVisibility());
        assertEquals(View.GONE, repurchase.getVisibility());
    }
}
