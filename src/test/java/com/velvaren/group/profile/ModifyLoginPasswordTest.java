/*
 * Checks the change-login-password screen reached from the profile screen against the stub server.
 * typeIn opens the profile, follows its modify_password click into ModifyLoginPasswordActivity,
 * fills in the old password and the same new one twice, and submits. One test expects the screen
 * to finish and the stub user's password to change. The other gives a wrong old password and
 * expects a refusal toast, with the stored password left as it was.
 */
package com.velvaren.group.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.ModifyLoginPasswordActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** B J16: change the login password from the profile screen. */
public class ModifyLoginPasswordTest extends AppTestCase {

    /**
     * Returns right after the submit click, so each caller waits with waitUntil for the server's
     * outcome itself.
     */
    private ModifyLoginPasswordActivity typeIn(String old) throws Exception {
        PersonInfoActivity person = Profile.open().get();
        person.findViewById(R.id.modify_password).performClick();
        ModifyLoginPasswordActivity modify = Robolectric.buildActivity(ModifyLoginPasswordActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.loginOldPassWord)).setText(old);
        ((EditText) modify.findViewById(R.id.loginNewPassWord)).setText("changed88");
        ((EditText) modify.findViewById(R.id.loginNewPassWord1)).setText("changed88");
        modify.findViewById(R.id.modifySucessBtn).performClick();
        return modify;
    }

    @Test
    public void changesLoginPassword() throws Exception {
        State.User user = Session.loggedIn();
        ModifyLoginPasswordActivity modify = typeIn(Session.PASSWORD);
        waitUntil("password changed", modify::isFinishing);
        assertEquals("changed88", user.password);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        State.User user = Session.loggedIn();
        typeIn("notmine1");
        waitUntil("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Session.PASSWORD, user.password);
    }
}
