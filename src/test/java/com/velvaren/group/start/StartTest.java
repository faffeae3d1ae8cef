/*
 * Runs a fresh start through the launcher, ad and guide screens into MainActivity, checking the
 * SQLite catalogue and home quotes against the stub's Market, then visits each tab and prints its
 * visible texts. It also holds the static helpers the other tests import: launch() resolves and
 * builds the launcher activity, follow() waits for and builds whatever the current activity
 * starts, count() counts query rows and shows() flattens a view tree into text.
 */
package com.velvaren.group.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.AdvertisingActivity;
import com.velvaren.group.activity.GuideActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.common.DfcyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Market;

/**
 * The start, as a user meets it: the launcher's activity (SplashActivity) stores the market catalogue
 * the stub serves in SQLite and leads through the launch ad and the first-launch guide into
 * MainActivity, whose home tab shows the stub's quotes; then each of the five tabs is opened. What
 * each screen shows is printed (the README's start command runs this test).
 */
public class StartTest extends AppTestCase {

    @Test
    public void startsIntoTheFiveTabs() throws Exception {
        // Static, so a value set by an earlier test in this JVM would otherwise carry over.
        MainActivity.isLoginNan = false;
        // a fresh install: no catalogue yet (the database helper outlives a test in this JVM)
        DfcyApplication.getInstance().getSQLHelper().getWritableDatabase().delete("varity", null, null);
        // With both tables empty, the wait below can only pass once the start screen has written
        // the stub's catalogue again.
        DfcyApplication.getInstance().getSQLHelper().getWritableDatabase().delete("plate", null, null);
        Activity splash = launch();
        print("SplashActivity", splash.getWindow().getDecorView());
        Activity ad = follow(splash, AdvertisingActivity.class);
        // The catalogue is written in the background, so the test waits for the variety count to
        // reach Market.VARIETIES before checking plates and the 8 selected rows.
        waitUntil("the catalogue in SQLite", () -> count("select * from varity") == Market.VARIETIES.size());
        assertEquals(Market.CATEGORIES.size(), count("select * from plate"));
        assertEquals(8, count("select * from varity where selected = 1"));
        print("AdvertisingActivity", ad.getWindow().getDecorView());
        Activity guide = follow(ad, GuideActivity.class);
        print("GuideActivity", guide.getWindow().getDecorView());
        // The guide moves on only after its start button is clicked, so follow() comes after the
        // click.
        guide.findViewById(R.id.tv_guide_start).performClick();
        final MainActivity main = (MainActivity) follow(guide, MainActivity.class);

        final GridView hot = (GridView) main.findViewById(R.id.gv_hot_trad);
        // Quotes arrive asynchronously; the grid has no children until the first answer is bound.
        waitUntil("the home tab's quotes", () -> hot.getChildCount() > 0);
        TextView name = (TextView) hot.getChildAt(0).findViewById(R.id.tv_hot_name);
        Market.Variety first = Market.variety("AG");
        assertEquals(first.name + first.code, name.getText().toString());
        double shown = Double.parseDouble(((TextView) hot.getChildAt(0).findViewById(R.id.tv_hot_price)).getText().toString());
        // The stub's price moves with time, so the shown value is compared with Market.price at
        // this moment within 0.2 % of itself: a shown 5000.00 allows a gap of 10.
        assertEquals(Market.price(first, System.currentTimeMillis()), shown, shown * 0.002);
        print("MainActivity: home tab", main.fragmentList.get(0).getView());

        main.findViewById(R.id.tab_rb_optional).performClick();
        final View option = main.fragmentList.get(1).getView();
        // The watch list fills asynchronously; its text must include XAU's name before it is
        // printed.
        waitUntil("the watch list's quotes", () -> shows(option).contains(Market.variety("XAU").name));
        print("MainActivity: option tab", option);

        main.findViewById(R.id.tab_rb_trade).performClick();
        // Clicking trade starts an activity; with no login it must be LoginNewActivity, which is
        // built from that intent only to print it.
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), gate.getComponent().getClassName());
        print("MainActivity: trade tab (logged out, the gate opens the login screen)",
                Robolectric.buildActivity(LoginNewActivity.class, gate).setup().get().getWindow().getDecorView());

        main.findViewById(R.id.tab_rb_discover).performClick();
        // Both conditions are awaited, since the new page showing and the old one hiding may not
        // happen in the same step.
        waitUntil("the discover tab", () -> main.fragmentList.get(3).isVisible() && !main.fragmentList.get(1).isVisible());
        print("MainActivity: discover tab", main.fragmentList.get(3).getView());
        assertTrue(shows(main.fragmentList.get(3).getView()).contains("财经日历"));

        main.findViewById(R.id.tab_rb_my).performClick();
        waitUntil("the my tab", () -> main.fragmentList.get(4).isVisible() && !main.fragmentList.get(3).isVisible());
        print("MainActivity: my tab", main.fragmentList.get(4).getView());
        assertTrue(shows(main.fragmentList.get(4).getView()).length() > 0);
    }

    /** Starts the app as the launcher does: the activity that answers ACTION_MAIN + CATEGORY_LAUNCHER. */
    static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that answers the launcher intent is set on the intent
        // explicitly, so the built activity receives the intent the system would pass.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
    }

    /** Waits until the activity starts the next one, checks which, and builds it as the system would. */
    static Activity follow(final Activity from, Class<? extends Activity> expected) throws Exception {
        // peek leaves the started intent queued, and getNextStartedActivity then takes it, so a
        // later call on the same activity sees the next one.
        waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Rows a query finds in the app's SQLite database. */
    static int count(String sql) {
        Cursor cursor = DfcyApplication.getInstance().getSQLHelper().getReadableDatabase().rawQuery(sql, null);
        // The cursor is closed in finally, so a failing count leaves no open cursor.
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The texts a view shows, in layout order, one "|" between each. */
    static String shows(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A null or non-visible view is skipped together with all its children, so hidden pages
        // add nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Blank texts are dropped, the rest are trimmed with newlines turned into spaces and
        // joined with " | ": texts A and B-newline-C give "A | B C".
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(String screen, View view) {
        // A null view fails with the screen name as the message.
        assertNotNull(screen, view);
        System.out.println("== " + screen + " ==\n" + shows(view));
    }
}
