/*
 * Opens the news screen from Discover and waits on each of its three tabs: finance news with a
 * second page, one article opening a web page with a share title, the strategies list, and the
 * flash list with its older items. List sizes are counted by helpers: rows for pull-to-refresh
 * lists, which leaves out one header and one footer, and count for the flash groups.
 */
package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.entity.HomeImpNewsvo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** News - the finance list and its next page, reading one, the strategies and the live flash. */
public class NewsTest extends AppTestCase {

    @Test
    public void financeStrategyAndFlash() throws Exception {
        NewsActivtiy news = Robolectric.buildActivity(NewsActivtiy.class, Discover.open(R.id.rl_dis_news)).setup().get();
        final ListView finance = ((PullToRefreshListView) news.findViewById(R.id.prlv_finance)).getRefreshableView();
        waitUntil("the first page of finance news", () -> rows(finance) == 10);
        Pull.up((PullToRefreshBase<?>) news.findViewById(R.id.prlv_finance));
        // A pull at the end loads the next page of ten, which takes the count from 10 to 20.
        waitUntil("the second page", () -> rows(finance) == 20);

        // reading one opens its page with the article to share
        finance.performItemClick(null, 12, 12);
        Intent read = shadowOf(news).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra("shareTitle").contains("行情回顾"));

        news.findViewById(R.id.rbt_opinion).performClick();
        final ListView strategy = ((PullToRefreshListView) news.findViewById(R.id.prlv_ruse)).getRefreshableView();
        waitUntil("the strategies", () -> rows(strategy) == 10);
        // Adapter position 1 is the first data row, because position 0 is the header.
        assertTrue(((TextView) strategy.getAdapter().getView(1, null, strategy).findViewById(R.id.tv_ruse_title)).getText().toString().contains("交易策略"));

        news.findViewById(R.id.rbt_flash).performClick();
        final ExpandableListView flash = (ExpandableListView) news.findViewById(R.id.expandablelist);
        waitUntil("the live flash", () -> flash.getExpandableListAdapter() != null);
        int first = count(flash);
        assertEquals(20, first);
        HomeImpNewsvo item = (HomeImpNewsvo) flash.getExpandableListAdapter().getChild(0, 0);
        assertTrue(item.Body.contains("行情快讯"));
        Pull.up((PullToRefreshBase<?>) news.findViewById(R.id.my_prsl_campus));
        waitUntil("older flash items", () -> count(flash) == 40);
    }

    /** Data rows of a pull-to-refresh list (less its header and footer). */
    private static int rows(ListView list) {
        // Returns 0 when no adapter is set. Otherwise it subtracts the header and footer: an
        // adapter count of 12 gives 10 data rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /**
     * Unlike the null-guarded counters, this one throws if no adapter is set, so it is called only
     * after the wait for the adapter.
     */
    private static int count(ExpandableListView list) {
        int n = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            n += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }
}
