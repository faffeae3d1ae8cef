/*
 * Checks MainActivity's home hot-quotes grid against the stub server. The first hot code is set
 * before launch, and the grid must then show six tiles, with that variety's name and a price
 * within 1% of the stub quote. A later change to the server's list must reach the grid without a
 * restart. Tapping the tile opens the variety's detail screen with its code.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Market;
import stubserver.StubServer;

/** Job: the home tab shows the hot varieties' quotes, refreshed while it shows; a tile opens the variety. */
public class HomeHotQuotesTest extends AppTestCase {

    @Test
    public void homeShowsHotVarietiesWithTheirPrices() throws Exception {
        // Edits to the stub state are made under its monitor, as throughout these tests.
        synchronized (StubServer.state()) {
            StubServer.state().hotCodes.set(0, "XPT");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.gv_hot_trad);
        waitUntil("hot grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("现货铂金XPT", ((TextView) tile.findViewById(R.id.tv_hot_name)).getText().toString());
        double shown = Double.parseDouble(((TextView) tile.findViewById(R.id.tv_hot_price)).getText().toString());
        double now = ((Number) Market.quote(Market.variety("XPT"), true).get("NewPrice")).doubleValue();
        // The price may have moved since it was shown, so 1% is allowed: at now 300, a shown price
        // strictly between 297 and 303 passes.
        assertTrue(shown + " vs " + now, Math.abs(shown - now) < now * 0.01);

        // refreshed while the tab shows: the operator puts another variety first
        synchronized (StubServer.state()) {
            StubServer.state().hotCodes.set(0, "XPD");
        }
        waitUntil("refreshed grid", () -> ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.tv_hot_name)).getText().toString().equals("现货钯金XPD"));

        // The tile view is freshly built from the adapter, and clicking it must still start the
        // details screen for the current first code.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VarietyPortDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("XPD", next.getStringExtra("codes"));
    }
}
