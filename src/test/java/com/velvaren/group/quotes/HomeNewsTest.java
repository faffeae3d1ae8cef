/*
 * Checks the home tab's live news list and strategy card in MainActivity. Once twenty news items
 * and a strategy title have loaded, tapping the first item must show its body in a dialog, and the
 * strategy card must open a dialog with text. The more link must start NewsActivtiy with the
 * tactics flag.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.entity.HomeImpNewsvo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job: the home tab's live news and latest strategy; reading one. */
public class HomeNewsTest extends AppTestCase {

    @Test
    public void liveNewsAndStrategyAndReadingOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView news = (ListView) main.findViewById(R.id.lv_myListView);
        final TextView strategy = (TextView) main.findViewById(R.id.tv_news_title);
        // The wait needs both parts, so no check below runs on a half-loaded tab.
        waitUntil("news and strategy", () -> news.getAdapter() != null && news.getAdapter().getCount() == 20
                && strategy.length() > 0);

        HomeImpNewsvo first = (HomeImpNewsvo) news.getAdapter().getItem(0);
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String body = ((TextView) dialog.findViewById(R.id.poptext)).getText().toString();
        // The dialog shows the item's HTML Body as plain text, so the expected value goes through
        // Html.fromHtml the same way.
        assertEquals(android.text.Html.fromHtml(first.Body).toString(), body);
        dialog.findViewById(R.id.poptext).performClick();

        // the strategy card opens its text too
        main.findViewById(R.id.rl_tactics).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.poptext)).length() > 0);

        main.findViewById(R.id.tv_tactics_more).performClick();
        // Only the target class and the flag extra are checked; the news screen itself is not
        // started.
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivtiy.class.getName(), more.getComponent().getClassName());
        assertEquals("tactics", more.getStringExtra("flag"));
    }
}
