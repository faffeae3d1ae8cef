/*
 * Checks the update offer on the start screen: the stub serves version 2.0 with an HTML change
 * list and a package body, and the start screen shows the update panel. Each test then takes one
 * of its two buttons and expects the flow to continue to AdvertisingActivity.
 */
package com.velvaren.group.start;

import static com.velvaren.group.start.StartTest.follow;
import static com.velvaren.group.start.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.AdvertisingActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** Version check: a newer version shows the update panel; "go update" downloads the stub's package, cancel goes on. */
public class UpdateTest extends AppTestCase {

    private Activity newerVersionOffered() throws Exception {
        State state = StubServer.state();
        synchronized (state) {
            state.version = "2.0";
            state.versionExplain = "<p>1. 行情更快</p><p>2. 修复已知问题</p>";
            // A 20000-byte package body for the download to fetch; the stub counts each download
            // in apkDownloads.
            state.apk = new byte[20000];
        }
        final Activity splash = launch();
        final View panel = splash.findViewById(R.id.rlsp_update_version);
        waitUntil("the update panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals("V2.0", ((TextView) splash.findViewById(R.id.tv_new_version)).getText().toString());
        // The HTML paragraphs reach the panel as plain text separated by a blank line.
        assertTrue(((TextView) splash.findViewById(R.id.update_content)).getText().toString().startsWith("1. 行情更快\n\n2. 修复已知问题"));
        // The offered version is also stored in preferences.
        assertEquals("2.0", Session.prefs().getNewVersion());
        return splash;
    }

    @Test
    public void goUpdateDownloadsThePackage() throws Exception {
        // External storage is reported as mounted, so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = newerVersionOffered();
        splash.findViewById(R.id.go_update).performClick();
        waitUntil("the download", () -> StubServer.state().apkDownloads == 1);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog reaches 100 once the whole body has been read.
        waitUntil("the whole package", () -> progress.getProgress() == 100);
        // a package not signed as the installed app is not installed: it is deleted and the app goes on
        follow(splash, AdvertisingActivity.class);
        // After the install step the downloaded file is gone from external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/dfcy/dfcy.apk").exists());
    }

    @Test
    public void cancelGoesOn() throws Exception {
        Activity splash = newerVersionOffered();
        // Cancel skips the download, and the start flow goes on to the ad.
        splash.findViewById(R.id.cancle_update).performClick();
        follow(splash, AdvertisingActivity.class);
    }
}
