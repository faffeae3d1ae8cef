/*
 * Walks one variety's detail screen through all of its chart fragments against the stub market:
 * intraday, five-day, day, week and month K, and each N-minute K, then landscape and back. chart
 * finds each chart by fragment tag and view id. points counts its loaded data by reflection on
 * private fields, and draw renders it onto an off-screen bitmap so the drawing code runs. Point
 * counts are compared with what stubserver.Market generates. The landscape activity's result is
 * fed back into the portrait one, and the tab picked there must then be shown and stored.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.option.VarietyLandDetailsActivity1;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.entity.chartentity.KDJEntity;
import com.velvaren.group.entity.chartentity.MACDEntity;
import com.velvaren.group.entity.chartentity.TimesList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Market;

/**
 * Job: a variety's charts: intraday, five days, K-lines by day, week, month and N minutes with
 * MA, MACD and KDJ, and the landscape view.
 */
public class ChartsTest extends AppTestCase {

    @Test
    public void intradayFiveDayKLinesAndLandscape() throws Exception {
        Catalogue.synced();
        Market.Variety ag = Market.variety("AG");
        // a minute's point may be added between the app's request and the check
        final int intradayPoints = Market.sessionMinutes(ag).size();
        // as the home page's hot grid opens it
        final VarietyPortDetailsActivity details = Robolectric.buildActivity(VarietyPortDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VarietyPortDetailsActivity.class).putExtra("codes", "AG"))
                .setup().get();

        final View intraday = chart(details, "FRAGMENT_TAG_TIME", R.id.my_fenshi_view);
        // The count is bounded on both sides: at least the minutes known before the request, at
        // most those known now.
        waitUntil("intraday chart", () -> points(intraday, "timesList") >= intradayPoints
                && points(intraday, "timesList") <= Market.sessionMinutes(ag).size());
        draw(intraday);

        final int fiveDayPoints = Market.fiveDays(ag).size();
        details.findViewById(R.id.tv_time_five).performClick();
        final View five = chart(details, "FRAGMENT_TAG_FIVE_TIME", R.id.fenshi_five_view);
        waitUntil("five-day chart", () -> points(five, "timesList") >= fiveDayPoints
                && points(five, "timesList") <= Market.fiveDays(ag).size());
        draw(five);
        // the fifth day's average line starts at that day's first point
        List<TimesList> fivePoints = ReflectionHelpers.getField(five, "timesList");
        int fifthDay = 0;
        // Counts changes in characters 5 to 9 of each point's time string, starting with days at
        // 1, so the fourth change marks the fifth day. For days A,A,B,C,D,E the changes fall at
        // i=2,3,4,5, giving fifthDay 5, and the loop stops there. With fewer than five days it
        // stays 0.
        for (int i = 1, days = 1; i < fivePoints.size() && fifthDay == 0; i++) {
            if (!fivePoints.get(i).getT().substring(5, 10).equals(fivePoints.get(i - 1).getT().substring(5, 10)) && ++days == 5) {
                fifthDay = i;
            }
        }
        assertEquals(fifthDay, (int) ReflectionHelpers.getField(five, "dayStartIndex5"));

        // day K: the history and today's bar, with MA, MACD and KDJ
        details.findViewById(R.id.tv_day_k).performClick();
        final View day = chart(details, "FRAGMENT_TAG_DAY_K", R.id.day_charts_view);
        waitUntil("day K", () -> points(day, "mOHLCData") == 201);
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(day, "MALineData")).size());
        assertEquals(201, ((MACDEntity) ReflectionHelpers.getField(day, "mMACDData")).getMACD().size());
        assertEquals(201, ((KDJEntity) ReflectionHelpers.getField(day, "mKDJData")).getK().size());
        // the lower chart shows MACD once picked in the index setting
        details.findViewById(R.id.iv_select_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio3).performClick();
        assertEquals("MACD", ReflectionHelpers.getField(day, "mTabTitle"));
        draw(day);

        details.findViewById(R.id.tv_week_k).performClick();
        final View week = chart(details, "FRAGMENT_TAG_WEEK_K", R.id.week_charts_view);
        waitUntil("week K", () -> points(week, "mOHLCData") == 100);
        details.findViewById(R.id.tv_month_k).performClick();
        final View month = chart(details, "FRAGMENT_TAG_MONTH_K", R.id.month_charts_view);
        waitUntil("month K", () -> points(month, "mOHLCData") == 36);
        draw(month);

        // minutes and buttons are parallel arrays: button i yields fragment FRAGMENT_TAG_MINUTE_K_
        // plus minutes[i], for example tv_min_15 gives FRAGMENT_TAG_MINUTE_K_15.
        int[] minutes = {1, 3, 5, 15, 30, 45, 60};
        int[] buttons = {R.id.tv_min_1, R.id.tv_min_3, R.id.tv_min_5, R.id.tv_min_15, R.id.tv_min_30, R.id.tv_min_45, R.id.tv_min_60};
        for (int i = 0; i < minutes.length; i++) {
            // The minute button opens a popup each time, and the choice is made inside it;
            // afterwards the button's label must be the minutes followed by 分.
            details.findViewById(R.id.tv_minute_k).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[i]).performClick();
            final View k = chart(details, "FRAGMENT_TAG_MINUTE_K_" + minutes[i], R.id.min_charts_view);
            waitUntil(minutes[i] + "-minute K", () -> points(k, "mOHLCData") > 0);
            assertEquals(minutes[i] + "分", ((TextView) details.findViewById(R.id.tv_minute_k)).getText().toString());
            draw(k);
        }

        // landscape, on the chart shown (60 minutes); there the user picks the day K and turns back
        details.findViewById(R.id.variety_detail_fullscreen).performClick();
        // The landscape screen is only recorded as started, so its intent is replayed into a new
        // controller.
        Intent wide = shadowOf(details).getNextStartedActivity();
        final VarietyLandDetailsActivity1 land = Robolectric.buildActivity(VarietyLandDetailsActivity1.class, wide).setup().get();
        final View landK = chart(land, "FRAGMENT_TAG_MINUTE_K_60", R.id.min_charts_view);
        waitUntil("landscape chart", () -> points(landK, "mOHLCData") > 0
                && ((TextView) land.findViewById(R.id.land_stockcode1)).length() > 0);
        // The scroll view's first child holds the period tabs; index 2 is the day K.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) land.findViewById(R.id.land_k_scrollview)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        final View landDay = chart(land, "FRAGMENT_TAG_DAY_K", R.id.day_charts_view);
        waitUntil("landscape day K", () -> points(landDay, "mOHLCData") == 201);
        draw(landDay);
        land.findViewById(R.id.im_variety_toport1).performClick();
        // The shadow does not deliver results by itself, so the landscape screen's result code and
        // intent are handed to the portrait screen by hand.
        shadowOf(details).receiveResult(wide, shadowOf(land).getResultCode(), shadowOf(land).getResultIntent());
        waitUntil("back on the day K", () -> !details.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DAY_K").isHidden()
                && details.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_MINUTE_K_60").isHidden());
        // Index 2 must also be stored as the chosen fragment in the preferences.
        assertEquals(2, Session.prefs().getFragmentIndex());
    }

    /**
     * Fails with a NullPointerException if the tag's fragment is missing or has no view yet, so
     * callers use it only after the click that shows that fragment.
     */
    private static View chart(FragmentActivity activity, String tag, int id) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /**
     * A null list counts as 0, so waitUntil keeps polling until data arrives instead of failing.
     */
    private static int points(View chart, String field) {
        List<?> list = ReflectionHelpers.getField(chart, field);
        return list == null ? 0 : list.size();
    }

    /** Draws the chart as the screen would. */
    private static void draw(View chart) {
        // Falls back to 480x320 when the chart has no size yet, and lays it out at that size so
        // drawing gets real bounds.
        int w = chart.getWidth() > 0 ? chart.getWidth() : 480;
        int h = chart.getHeight() > 0 ? chart.getHeight() : 320;
        if (chart.getWidth() == 0) {
            chart.layout(0, 0, w, h);
        }
        chart.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }
}
