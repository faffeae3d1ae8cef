/*
 * Turns off the news switch, leaves the screen through its back icon and waits for the stub server
 * to record the change. It then opens a fresh screen and checks that news shows off while the
 * trade and reminder switches stay on.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertTrue;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.PushSettingActivity;
import com.velvaren.group.view.SlidButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stubserver.State;
import stubserver.StubServer;

/** Push switches saved on the server on leaving, and shown so on reopening. */
public class PushSettingTest extends AppTestCase {

    @Test
    public void switchOffNewsAndReopen() throws Exception {
        final State.User user = Session.loggedIn();
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // Gives the screen 300 ms to load the current settings before the switch is touched.
        idleFor(300);
        screen.findViewById(R.id.news_push_switch).performClick();
        // Leaving the screen is what sends the settings to the server.
        screen.findViewById(R.id.win_left_icon).performClick();
        waitUntil("the settings saved", () -> {
            synchronized (StubServer.state()) {
                // The server keeps the switched-off kinds as a list, so switching off news alone
                // gives exactly ["0"].
                return user.notifiesOff.equals(Arrays.asList("0"));
            }
        });
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        final SlidButton news = (SlidButton) again.findViewById(R.id.news_push_switch);
        // The new screen reads the setting from the server, so the switch state is polled.
        waitUntil("news shown off", () -> !news.isCheck());
        assertTrue(((SlidButton) again.findViewById(R.id.trade_dymic_push_switch)).isCheck());
        assertTrue(((SlidButton) again.findViewById(R.id.message_reind_push_switch)).isCheck());
    }
}
