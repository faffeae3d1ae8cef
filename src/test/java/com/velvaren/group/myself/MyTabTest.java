/*
 * Checks the My tab in two states. Logged in with a named user, the nickname arrives from the
 * server, the broker row offers an application, the client row is hidden and the message row opens
 * the reminders. Logged out, the placeholder nickname shows and a row opens the login screen
 * instead.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.MessageRemindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** The My tab shows the user's summary, and its rows open their screens by the user's state. */
public class MyTabTest extends AppTestCase {

    /**
     * Builds the main activity through its whole startup and switches to the My tab.
     */
    private MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        return main;
    }

    @Test
    public void summaryAndMessageRow() throws Exception {
        State.User user = Session.loggedIn();
        // The name is set in the stub state before the screen asks for the profile, so the first
        // answer already carries it.
        synchronized (StubServer.state()) {
            user.name = "小银";
        }
        final MainActivity main = openMyTab();
        final TextView nickname = (TextView) main.findViewById(R.id.tv_user_nickname);
        // Polls because the nickname appears only after the profile answer is back.
        waitUntil("the nickname", () -> "小银".equals(nickname.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_my_broker).getVisibility());
        assertEquals("申请经纪人", ((TextView) main.findViewById(R.id.tv_broker_reminder)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.rl_my_client).getVisibility());
        main.findViewById(R.id.rl_mymessage_remind).performClick();
        final Intent[] next = new Intent[1];
        // The lambda stores each intent it polls into a one-element array, because a lambda can
        // only capture final locals; a non-null intent ends the wait and is checked next.
        waitUntil("the message screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MessageRemindActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void loggedOutRowOpensLogin() throws Exception {
        final MainActivity main = openMyTab();
        // Without a session the broker row stays hidden, so nothing has to be waited for here.
        assertEquals(View.GONE, main.findViewById(R.id.rl_my_broker).getVisibility());
        assertEquals("请先登录/注册", ((TextView) main.findViewById(R.id.tv_user_nickname)).getText().toString());
        // The delivery address row needs a login, so the screen it starts is the login page.
        main.findViewById(R.id.rl_delivery_address).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the login screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginNewActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
