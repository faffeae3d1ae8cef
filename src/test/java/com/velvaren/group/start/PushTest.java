/*
 * Drives a push message end to end: it builds MainActivity, waits for the home tab's non-farm card
 * title to contain 非农, then hides the card and clears the title. It sends the push service's
 * message-received broadcast, scoped by category to the app's package, and passes when the title
 * is filled again while the home fragment is still visible.
 */
package com.velvaren.group.start;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message: the push service's broadcast reaches MainActivity, which reloads the home tab's non-farm card. */
public class PushTest extends AppTestCase {

    @Test
    public void pushMessageReloadsTheNonFarmCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.fragmentList.get(0).getView();
        final View card = home.findViewById(R.id.layout_non_farm);
        final TextView title = (TextView) home.findViewById(R.id.tv_title_country);
        waitUntil("the non-farm card", () -> title.getText().toString().contains("非农"));
        // Without this reset the second wait could pass on the text from the first load instead of
        // a reload.
        card.setVisibility(View.GONE);
        title.setText("");

        // what the push service broadcasts when a custom message arrives
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(main.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "美国非农数据即将公布");
        main.sendBroadcast(push);
        waitUntil("the reloaded card", () -> title.getText().toString().contains("非农"));
        assertTrue(main.fragmentList.get(0).isVisible());
    }
}
