/*
 * With no user logged in, checks that the option tab lists the eight varieties kept on the phone
 * in their first-launch order, and that a row renders its name and price. It also checks that
 * tapping a row starts the details screen with the row's code, and that the isNan extra depends on
 * the row.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.entity.OptionVariety;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the option tab shows the quotes of the watch list kept on the phone (logged out). */
public class WatchListTest extends AppTestCase {

    @Test
    public void optionTabShowsTheWatchListQuotes() throws Exception {
        Catalogue.synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_optional).performClick();
        final ListView list = (ListView) main.findViewById(R.id.option_variety_listview);
        waitUntil("watch list quotes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // the first-launch watch list, in its order
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            codes.append(((OptionVariety) list.getAdapter().getItem(i)).getStockCode()).append(',');
        }
        // Each code is followed by a comma, which is why the expected string ends with one.
        assertEquals("SZZS,SZCZ,USDCNY,XAU,AU9999,AG,EU2O3,CU,", codes.toString());
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("白银", ((TextView) row.findViewById(R.id.stockName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.currPrice)).length() > 0);

        // Row 5 is AG. Its intent carries codes "AG" and isNan true.
        list.performItemClick(row, 5, 5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VarietyPortDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AG", next.getStringExtra("codes"));
        assertTrue(next.getBooleanExtra("isNan", false));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The default passed here is true, so a false result means the intent for row 3 (XAU) set
        // isNan to false explicitly.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("isNan", true));
    }
}
