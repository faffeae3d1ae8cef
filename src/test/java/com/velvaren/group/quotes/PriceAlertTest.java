/*
 * Follows a logged-in user from silver's details screen into its price-alert screen, enters up and
 * down prices, and checks what reaches the stub server and the local catalogue database. The open
 * helper builds the details activity, waits for its quote, drains the screens started so far, then
 * taps the alert bell and builds the alert activity from the intent that tap fires. The test calls
 * open twice, so the second screen has to reload what the first one saved. The user object is
 * shared with the stub server's threads, so every read and write of it happens under the server
 * state's lock.
 */
package com.velvaren.group.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.option.RemindSettingActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.view.SlidButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Job: price alerts for a variety, saved on the server and shown again when reopened. */
public class PriceAlertTest extends AppTestCase {

    @Test
    public void setAlertsAndSeeThemAgain() throws Exception {
        Catalogue.synced();
        final State.User user = Session.registered();
        // The follow list is changed under the same monitor the server state is guarded by, so the
        // server sees a consistent user when it answers later.
        synchronized (StubServer.state()) {
            user.attention.add("AG"); // a user who follows silver
        }
        Session.loggedIn(user);
        RemindSettingActivity alerts = open();
        assertEquals("白银AG", ((TextView) alerts.findViewById(R.id.variety_text)).getText().toString());
        EditText up = (EditText) alerts.findViewById(R.id.et_price_up);
        EditText down = (EditText) alerts.findViewById(R.id.et_price_down);
        // Each switch is clicked once; the reopened screen later asserts that both read as
        // checked, so after these clicks both alerts are on.
        alerts.findViewById(R.id.up_switchprice).performClick();
        alerts.findViewById(R.id.down_switchprice).performClick();
        // a price the screen refuses
        up.setText("0.5");
        // The left title icon both validates and saves; when a value is refused, a toast is shown
        // and the activity stays open instead of finishing.
        alerts.findViewById(R.id.win_left_icon).performClick();
        assertEquals("设置上涨价格输入格式不对,请输入小数和整数值", ShadowToast.getTextOfLatestToast());
        assertFalse(alerts.isFinishing());

        // the up price valid, the down price refused: only the up alert is sent, and only it is kept here
        up.setText("5000");
        down.setText("0.5");
        alerts.findViewById(R.id.win_left_icon).performClick();
        assertEquals("设置下跌价格输入格式不对,请输入小数和整数值", ShadowToast.getTextOfLatestToast());
        // The local record is stored as "up&down", so the test waits on the "5000&" prefix only,
        // because the down part has not been accepted yet.
        waitUntil("the up alert kept", () -> Catalogue.varieties().queryVarietyPrice("AG").startsWith("5000&"));
        // The checked flags use the same "up&down" layout: "1&0" means the up alert is on and the
        // down alert, whose price was refused, is off.
        assertEquals("1&0", Catalogue.varieties().queryVarietyPriceChecked("AG"));

        down.setText("3000");
        alerts.findViewById(R.id.win_left_icon).performClick();
        assertTrue(alerts.isFinishing());
        // Saving reaches the server asynchronously, so this polls until the server holds [5000,
        // 3000] (index 0 is up, index 1 is down) and the local record reads "5000&3000".
        waitUntil("saved", () -> {
            synchronized (StubServer.state()) {
                double[] saved = user.reminds.get("AG");
                return saved != null && saved[0] == 5000 && saved[1] == 3000
                        && "5000&3000".equals(Catalogue.varieties().queryVarietyPrice("AG"));
            }
        });

        // reopened: the alerts show again
        RemindSettingActivity again = open();
        assertEquals("5000", ((EditText) again.findViewById(R.id.et_price_up)).getText().toString());
        assertEquals("3000", ((EditText) again.findViewById(R.id.et_price_down)).getText().toString());
        assertTrue(((SlidButton) again.findViewById(R.id.up_switchprice)).isCheck());
        assertTrue(((SlidButton) again.findViewById(R.id.down_switchprice)).isCheck());
    }

    /** The variety's details (as the watch list opens them), then its alert bell. */
    private static RemindSettingActivity open() throws Exception {
        final VarietyPortDetailsActivity details = Robolectric.buildActivity(VarietyPortDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VarietyPortDetailsActivity.class)
                        .putExtra("codes", "AG").putExtra("isNan", true)).setup().get();
        final TextView price = (TextView) details.findViewById(R.id.now_price);
        waitUntil("the quote", () -> price.length() > 0);
        // Draining the started-activity queue makes sure that the next intent read after the bell
        // tap is the bell's own intent.
        while (shadowOf(details).getNextStartedActivity() != null) {
            // screens started on the way here
        }
        details.findViewById(R.id.variety_detail_remind).performClick();
        // A one-element array lets the lambda store the intent it finds, because the lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitUntil("the alert screen", () -> (next[0] = shadowOf(details).getNextStartedActivity()) != null);
        assertEquals(RemindSettingActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(RemindSettingActivity.class, next[0]).setup().get();
    }
}
