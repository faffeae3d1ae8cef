package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.SelectTradeVarietyActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.fragment.TradeChildNewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velvaren.group.trade.Trader;

/**
 * Job: the trade tab's gate asks for the variety to trade (as on the first trade after a launch);
 * the trade screen then trades the one picked.
 */
public class TradeVarietyPickTest extends AppTestCase {

    @Test
    public void pickedVarietyIsTradedWhenBuying() throws Exception {
        pickedVarietyIsTraded("buy");
    }

    @Test
    public void pickedVarietyIsTradedWhenSelling() throws Exception {
        pickedVarietyIsTraded("sell");
    }

    private void pickedVarietyIsTraded(String direction) throws Exception {
        // a funded user on the trade tab, logged in to the exchange (the trade tests' user)
        MainActivity main = Trader.atTradeTab(100000.0);
        final TextView kind = (TextView) ((TradeChildNewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_TRADE")).getView().findViewById(R.id.tv_trad_kind);
        assertEquals("白银AG", kind.getText().toString());

        // as after a launch (the splash asks for a pick again), the user comes back to the trade tab to buy or sell
        DfcyApplication.setIsSelVariety(true);
        MainActivity.direction = direction;
        main.findViewById(R.id.tab_rb_index).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started on the way here
        }
        main.findViewById(R.id.tab_rb_trade).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectTradeVarietyActivity.class.getName(), pick.getComponent().getClassName());
        SelectTradeVarietyActivity picker = Robolectric.buildActivity(SelectTradeVarietyActivity.class, pick).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.select_variety_listview);
        waitUntil("the exchange's varieties", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("PT".equals(((OptionVariety) list.getAdapter().getItem(i)).getStockCode())) {
                at = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        waitUntil("the trade screen on platinum", () -> "铂金PT".equals(kind.getText().toString()));
        assertEquals("PT", DfcyApplication.getCode());
    }
}
