/*
 * Resets a forgotten login password by SMS from two entry points: the login screen and the
 * logged-in change-password screen. Each reaches FindLoginPasswordActivity through the intent its
 * button starts. resetBySms requests a code, reads it back from the stub server, enters it with
 * the new password twice, and waits for the screen to finish. The tests then check the server-side
 * password, and the first also logs in with the new one.
 */
package com.velvaren.group.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.FindLoginPasswordActivity;
import com.velvaren.group.activity.myself.ModifyLoginPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** B J17: reset a forgotten login password (from the login screen, or logged in from the change-password screen). */
public class FindLoginPasswordTest extends AppTestCase {

    /** Asks for the SMS code, types it and the new password twice, and waits for the screen to close. */
    private static void resetBySms(FindLoginPasswordActivity find) throws Exception {
        find.findViewById(R.id.modify_resend).performClick();
        // The code is issued asynchronously, so the helper waits until the stub server has
        // recorded one for the phone before reading it.
        waitUntil("SMS code", () -> StubServer.lastSmsCode(Session.MOBILE) != null);
        ((EditText) find.findViewById(R.id.modify_identifying_code)).setText(StubServer.lastSmsCode(Session.MOBILE));
        ((EditText) find.findViewById(R.id.new_loginpassword)).setText("reset999");
        ((EditText) find.findViewById(R.id.idfy_loginNewPWd)).setText("reset999");
        find.findViewById(R.id.find_LoginPsdBtn).performClick();
        // Finishing is taken as success; the callers then check the password stored on the server.
        waitUntil("password reset", find::isFinishing);
    }

    @Test
    public void resetsPasswordBySmsThenLogsInWithIt() throws Exception {
        State.User user = Session.registered();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(R.id.findPasswordBtn).performClick();
        // The find screen is built from the intent the login screen started, so it receives
        // whatever extras that button passes.
        FindLoginPasswordActivity find = Robolectric.buildActivity(FindLoginPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.et_find_phone)).setText(Session.MOBILE);
        resetBySms(find);
        assertEquals("reset999", user.password);

        // back on the login screen, the new password logs in
        ((EditText) login.findViewById(R.id.loginUserName)).setText(Session.MOBILE);
        ((EditText) login.findViewById(R.id.loginPassWord)).setText("reset999");
        login.findViewById(R.id.loginBtn).performClick();
        // Success is read from the stored user id matching the server's id for this user.
        waitUntil("login", () -> String.valueOf(user.id).equals(Session.prefs().getUserId()));
    }

    @Test
    public void forgotFromChangePasswordUsesTheStoredPhone() throws Exception {
        State.User user = Session.loggedIn();
        ModifyLoginPasswordActivity modify = Robolectric.buildActivity(ModifyLoginPasswordActivity.class).setup().get();
        modify.findViewById(R.id.findPasswordBtn).performClick();
        FindLoginPasswordActivity find = Robolectric.buildActivity(FindLoginPasswordActivity.class,
                shadowOf(modify).getNextStartedActivity()).setup().get();
        // Opened from the logged-in screen, the phone is not typed but shown masked, keeping only
        // the first three and last four digits.
        assertEquals("138****8000", ((TextView) find.findViewById(R.id.tv_login_fd_oldphone)).getText().toString());
        resetBySms(find);
        assertEquals("reset999", user.password);
    }
}
