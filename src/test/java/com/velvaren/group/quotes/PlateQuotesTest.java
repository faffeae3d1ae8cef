/*
 * Opens the plate quotes screen from MainActivity's shortcut after Catalogue.synced has stored the
 * catalogue. It then checks the plate tabs, and the first plate's and the exchange plate's lists,
 * against stubserver.Market. A row must open VarietyPortDetailsActivity for its code with the
 * isNan extra set. list reaches each page's ListView through the pager's FragmentPagerAdapter.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.MorePlateDetailsActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.fragment.VarietyFragment;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Market;

/** Job: quotes by plate, one page per plate under the tab row; a row opens the variety. */
public class PlateQuotesTest extends AppTestCase {

    @Test
    public void quotesOfEachPlate() throws Exception {
        Catalogue.synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_jyhq).performClick();
        MorePlateDetailsActivity plates = Robolectric.buildActivity(MorePlateDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The indicator's first child holds one tab view per plate.
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) plates.findViewById(R.id.details_list_indicator)).getChildAt(0);
        // the user's plates (New York metals is among the others)
        assertEquals(8, tabs.getChildCount());
        assertEquals("国际外汇", ((TextView) tabs.getChildAt(0)).getText().toString());
        final ViewPager pager = (ViewPager) plates.findViewById(R.id.more_details_viewpager);
        final ListView first = list(pager, 0);
        // Page 0 lists Market category 1, and the counts must match exactly.
        waitUntil("first plate", () -> first.getAdapter() != null
                && first.getAdapter().getCount() == Market.ofCategory(1).size());

        // the exchange's plate
        int at = 6;
        assertEquals("南交所", ((TextView) tabs.getChildAt(at)).getText().toString());
        tabs.getChildAt(at).performClick();
        // A short idle lets the pager switch to the clicked page and create its fragment's view
        // before list reads it.
        idleFor(100);
        final ListView exchange = list(pager, at);
        waitUntil("exchange plate", () -> exchange.getAdapter() != null
                && exchange.getAdapter().getCount() == Market.ofCategory(9).size());
        OptionVariety row = (OptionVariety) exchange.getAdapter().getItem(0);
        assertEquals("AG", row.getStockCode());
        assertTrue(row.getNewPrice() > 0);
        exchange.performItemClick(exchange.getAdapter().getView(0, null, exchange), 0, 0);
        Intent next = shadowOf(plates).getNextStartedActivity();
        assertEquals(VarietyPortDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AG", next.getStringExtra("codes"));
        // Rows from this plate must open details with isNan true; the false default makes the
        // check fail if the extra is missing.
        assertTrue(next.getBooleanExtra("isNan", false));
    }

    /**
     * The fragment's view must already exist, so callers switch to the page before calling this.
     */
    private static ListView list(ViewPager pager, int page) {
        VarietyFragment fragment = (VarietyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return (ListView) fragment.getView().findViewById(R.id.variety_listview);
    }
}
