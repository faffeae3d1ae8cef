/*
 * Edits the watch list on the screen opened by the option tab's right title text, both logged in
 * and logged out. Tests read the user's grid and the offered grid through their adapters. They add
 * or remove items with tap, and they reorder with drag, which sends a held press, a move and a
 * release as touch events. Leaving the screen, by the left title icon or the back key, must show
 * the new list on the option tab, and for a logged-in user it must also show it in the server's
 * attention list. The codes and shown helpers turn the grid and the tab's list into code lists so
 * orders can be compared.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.OptionVarietyActivity;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.VarietyItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/**
 * Job: a logged-in user edits the watch list (adds, removes, drags to reorder); the list is kept in
 * SQLite and on the server, and the option tab shows it.
 */
public class WatchListEditTest extends AppTestCase {

    @Test
    public void addRemoveAndReorderTheWatchList() throws Exception {
        Catalogue.synced();
        final State.User user = Session.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_optional).performClick();
        // This user starts with no followed varieties, so the tab shows its empty-list view
        // instead of rows.
        waitUntil("empty watch list", () -> main.findViewById(R.id.rl_option_novariety).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.op_right_txt).performClick();
        final OptionVarietyActivity edit = Robolectric.buildActivity(OptionVarietyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView mine = (GridView) edit.findViewById(R.id.user_variety_GridView);
        final GridView offered = (GridView) edit.findViewById(R.id.other_vareity_GridView);

        // add three of the offered varieties (the first plate's)
        final List<String> added = new ArrayList<>();
        // Each pass taps the first offered item, which moves it into the user's grid, so the next
        // pass picks a different variety. The wait requires both the grid and the server to hold n
        // items, so the server is updated after every single tap.
        for (int n = 1; n <= 3; n++) {
            waitUntil("offered", () -> offered.getAdapter().getCount() > 0);
            added.add(((VarietyItem) offered.getAdapter().getItem(0)).getStockcode());
            tap(offered, 0);
            // The loop counter is copied into an effectively final local so the lambda can capture
            // it.
            final int count = n;
            waitUntil("added " + n, () -> mine.getAdapter().getCount() == count && user.attention.size() == count);
        }
        // Both the server list and the grid keep the varieties in the order they were tapped.
        assertEquals(added, user.attention);
        assertEquals(added, codes(mine));
        // remove the second one
        tap(mine, 1);
        waitUntil("removed", () -> mine.getAdapter().getCount() == 2 && user.attention.size() == 2);
        // drag the last one to the front
        drag(mine, 1, 0);
        final List<String> order = Arrays.asList(added.get(2), added.get(0));
        assertEquals(order, codes(mine));

        edit.findViewById(R.id.win_left_icon).performClick();
        // The server's attention list has to reach the dragged order after the screen is left by
        // the left title icon.
        waitUntil("saved on the server", () -> user.attention.equals(order));
        // the option tab shows the new list
        final ListView list = (ListView) main.findViewById(R.id.option_variety_listview);
        waitUntil("option tab", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && order.get(0).equals(((OptionVariety) list.getAdapter().getItem(0)).getStockCode()));
        // and SQLite marks the same varieties as this user's (the order is the server's)
        java.util.Set<String> kept = new java.util.HashSet<>();
        // Only membership is compared, through a set, because the local order can differ from the
        // server's.
        for (VarietyItem item : Catalogue.varieties().getUserVarietyLogined()) {
            kept.add(item.getStockcode());
        }
        assertEquals(new java.util.HashSet<>(order), kept);
    }

    @Test
    public void theLastFollowedVarietyStays() throws Exception {
        // The user follows two varieties; the test removes one, then tries to remove the last one.
        Catalogue.synced();
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            user.attention.add("AG");
            user.attention.add("XAU");
        }
        Session.loggedIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_optional).performClick();
        final ListView list = (ListView) main.findViewById(R.id.option_variety_listview);
        waitUntil("watch list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        main.findViewById(R.id.op_right_txt).performClick();
        OptionVarietyActivity edit = Robolectric.buildActivity(OptionVarietyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView mine = (GridView) edit.findViewById(R.id.user_variety_GridView);
        // another plate's tab, then one of the two removed
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.mColumnHorizontalScrollView)).getChildAt(0)).getChildAt(1).performClick();
        // XAU is found by its code rather than by a fixed position, because the grid's order comes
        // from the server.
        tap(mine, codes(mine).indexOf("XAU"));
        waitUntil("removed", () -> mine.getAdapter().getCount() == 1 && user.attention.size() == 1);
        // Only one item is left, so this tap is refused with a toast, and neither the grid nor the
        // server list changes.
        tap(mine, 0);
        assertEquals("至少要保留一个自选品种", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("AG"), codes(mine));
        assertEquals(Arrays.asList("AG"), user.attention);
    }

    @Test
    public void dragToReorderKeptOnThePhoneWhenLoggedOut() throws Exception {
        Catalogue.synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_optional).performClick();
        final ListView list = (ListView) main.findViewById(R.id.option_variety_listview);
        // Logged out, the tab shows the eight varieties kept on the phone.
        waitUntil("watch list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        List<String> shown = shown(list);
        // Screens started while the tab was shown are drained, so the next intent read is the edit
        // screen's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started on the way here
        }
        main.findViewById(R.id.op_right_txt).performClick();
        OptionVarietyActivity edit = Robolectric.buildActivity(OptionVarietyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView mine = (GridView) edit.findViewById(R.id.user_variety_GridView);
        // The drag below uses laid-out children by index, so at least three must exist before
        // child 2 can be dragged.
        waitUntil("grid laid out", () -> mine.getChildCount() > 2);
        // the edit screen lists the watch list as the tab does; the third is dragged to the front
        assertEquals(shown, codes(mine));
        drag(mine, 2, 0);
        final List<String> order = new ArrayList<>(shown);
        // For example, a shown order [a, b, c, d, …] becomes [c, a, b, d, …] after the third item
        // moves to the front.
        order.add(0, order.remove(2));
        assertEquals(order, codes(mine));
        edit.findViewById(R.id.win_left_icon).performClick();
        // Leaving by the left title icon saves the new order on the phone, and the tab refreshes
        // to show it.
        waitUntil("option tab in the new order", () -> shown(list).equals(order));

        // again, leaving with the back key
        main.findViewById(R.id.op_right_txt).performClick();
        edit = Robolectric.buildActivity(OptionVarietyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView again = (GridView) edit.findViewById(R.id.user_variety_GridView);
        waitUntil("grid laid out", () -> again.getChildCount() > 2);
        drag(again, 1, 0);
        // The second drag works on the already-reordered list: [c, a, b, …] becomes [a, c, b, …].
        order.add(0, order.remove(1));
        // Pressing the back key instead of the title icon must save the order in the same way.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil("option tab in the newer order", () -> shown(list).equals(order));
    }

    /**
     * Reads the option tab's list, whose adapter holds OptionVariety items.
     */
    private static List<String> shown(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((OptionVariety) list.getAdapter().getItem(i)).getStockCode());
        }
        return codes;
    }

    /**
     * Reads an edit grid, whose adapters hold VarietyItem items, so the two readers cast to
     * different types.
     */
    private static List<String> codes(GridView grid) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            codes.add(((VarietyItem) grid.getAdapter().getItem(i)).getStockcode());
        }
        return codes;
    }

    private static void tap(GridView grid, int position) throws Exception {
        // performItemClick needs the child view at that position, so the helper waits until the
        // grid has laid it out. The 600 ms idle afterwards lets the work the click posts run
        // before the caller checks anything.
        waitUntil("grid laid out", () -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idleFor(600);
    }

    /**
     * Coordinates are 5 px inside each child's top-left corner. getLeft and getTop are relative to
     * the grid, which matches what the grid's own touch dispatch expects. The 800 ms idle between
     * the press and the move keeps the press held long enough to begin a drag. The move and the
     * release land on the target child at 900 ms and 950 ms. Indexes refer to the grid's visible
     * children, so they equal adapter positions only while the first item is on screen.
     */
    private static void drag(GridView grid, int from, int to) throws Exception {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        idleFor(800);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
        idleFor(100);
    }
}
