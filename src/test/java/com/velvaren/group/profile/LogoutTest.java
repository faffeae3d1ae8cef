/*
 * Drives a logged-in session through the profile screen's logout button and its confirmation
 * dialog. It then checks that the stored user id and password are blanked, that the profile screen
 * finishes and starts the login screen, and that a logout broadcast is sent. Last, the My tab of
 * the MainActivity that Profile.open left in Profile.main must switch to its logged-out text.
 */
package com.velvaren.group.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** B J20: log out from the profile screen. */
public class LogoutTest extends AppTestCase {

    @Test
    public void logoutClearsPreferencesAndMyTab() throws Exception {
        Session.loggedIn();
        PersonInfoActivity person = Profile.open().get();
        final TextView nickname = (TextView) Profile.main.findViewById(R.id.tv_user_nickname);
        // Waiting for the logged-in nickname first makes the later logged-out text a real change
        // rather than the tab's starting state.
        waitUntil("the My tab with the user", () -> Session.MOBILE.equals(nickname.getText().toString()));

        person.findViewById(R.id.login_backBtn).performClick();
        // The back button only opens a dialog; logout happens when the latest dialog's confirm
        // view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_action).performClick();

        assertEquals("", Session.prefs().getUserId());
        assertEquals("", Session.prefs().getTempPasswd());
        assertTrue(person.isFinishing());
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(person).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.yod.movie.all.loginout".equals(i.getAction())));
        waitUntil("the My tab logged out", () -> "请先登录/注册".equals(nickname.getText().toString()));
    }
}
