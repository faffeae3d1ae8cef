package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.caldendar.CalendarActivity;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.FinanceCalNewActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * The financial calendar - pick a month's day in the calendar, step to the next day on the date
 * strip, see that day's events (next month's non-farm payroll day) and subscribe to one's reminder.
 */
public class CalendarTest extends AppTestCase {

    @Test
    public void pickADayAndSubscribe() throws Exception {
        State.User user = Session.loggedIn();
        final FinanceCalNewActivity cal = Robolectric.buildActivity(FinanceCalNewActivity.class,
                Discover.open(R.id.rl_dis_cal)).setup().get();
        final View loading = cal.findViewById(R.id.ll_loading);
        waitUntil("today's events", () -> loading.getVisibility() == View.GONE);

        // the payroll comes out on the first Friday of the month: pick the day before it in the calendar
        LocalDate friday = LocalDate.now().plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        LocalDate before = friday.minusDays(1);
        cal.findViewById(R.id.rl_finace_cal).performClick();
        Intent pickIntent = shadowOf(cal).getNextStartedActivityForResult().intent;
        CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class, pickIntent).setup().get();
        LocalDate shown = LocalDate.now().withDayOfMonth(1);
        for (; shown.isBefore(before.withDayOfMonth(1)); shown = shown.plusMonths(1)) {
            picker.findViewById(R.id.iv_calendar_next).performClick();
        }
        GridView grid = (GridView) picker.findViewById(R.id.gv_calendar);
        int leading = grid.getAdapter().getCount() - before.lengthOfMonth();
        grid.performItemClick(null, leading + before.getDayOfMonth() - 1, 0);
        assertTrue(picker.isFinishing());
        shadowOf(cal).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(String.format("%02d", before.getMonthValue()), ((TextView) cal.findViewById(R.id.tv_fina_month)).getText().toString());

        // the strip is centred on the picked day; the next cell is the Friday
        ViewGroup strip = (ViewGroup) ((ViewGroup) cal.findViewById(R.id.kb_calendar)).getChildAt(0);
        strip.getChildAt(strip.getChildCount() / 2 + 1).performClick();
        final ListView list = (ListView) cal.findViewById(R.id.lv_myListView);
        waitUntil("the payroll on the Friday", () -> row(list, "非农") != null);

        row(list, "非农").findViewById(R.id.iv_setting_remind).performClick();
        waitUntil("the subscription", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            assertEquals(1, user.subscribed.size());
        }
    }

    /** The shown event row whose title holds the text, or null. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title_country);
            if (t != null && t.getText().toString().contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
