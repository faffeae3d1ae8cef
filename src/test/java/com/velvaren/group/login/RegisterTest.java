/*
 * Registers a new phone through the register tab of LoginNewActivity. askCode opens the tab and
 * requests an SMS code; finish enters a code and password, taps tv_reg_readexplain, and submits.
 * With the code the stub server issued, the user is created, logged in and sent on to
 * RegisterComActivity, whose open-account button leads to OpenAccountActivity. With any other
 * code, the server refuses and creates no user.
 */
package com.velvaren.group.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.login.RegisterComActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J16/J35 and J17: register on LoginNewActivity's register tab with an SMS code, then the next step. */
public class RegisterTest extends AppTestCase {

    private static final String MOBILE = "13900139000";

    /**
     * Set by askCode and used by finish, so askCode must run first in each test.
     */
    private LoginNewActivity login;
    private View form;

    /** Opens the register tab, types the phone and asks for the SMS code. */
    private void askCode() throws Exception {
        login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The form's fields live in the view of the fragment tagged FRAGMENT_TAG_REGISTER, shown
        // once the tab is tapped, so they are looked up there.
        form = login.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REGISTER").getView();
        ((EditText) form.findViewById(R.id.et_reg_phoneno)).setText(MOBILE);
        form.findViewById(R.id.resend).performClick();
        waitUntil("SMS code", () -> StubServer.lastSmsCode(MOBILE) != null);
    }

    private void finish(String code) {
        ((EditText) form.findViewById(R.id.identifying_code)).setText(code);
        ((EditText) form.findViewById(R.id.et_reg_inputpwd)).setText("pass1234");
        form.findViewById(R.id.tv_reg_readexplain).performClick();
        form.findViewById(R.id.finishBtn).performClick();
    }

    @Test
    public void registersLogsInAndGoesOnToOpenAccount() throws Exception {
        askCode();
        finish(StubServer.lastSmsCode(MOBILE));
        // Finishing is taken as success of both registering and logging in.
        waitUntil("registered and logged in", login::isFinishing);

        State.User user = StubServer.state().userByMobile(MOBILE);
        assertNotNull(user);
        assertEquals(String.valueOf(user.id), Session.prefs().getUserId());
        assertEquals(user.tempPass, Session.prefs().getTempPasswd());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterComActivity.class.getName(), next.getComponent().getClassName());

        // J17: the next step offered after registering
        RegisterComActivity done = Robolectric.buildActivity(RegisterComActivity.class, next).setup().get();
        done.findViewById(R.id.tv_open_account).performClick();
        assertEquals(OpenAccountActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The next-step screen closes itself after starting the open-account screen.
        assertEquals(true, done.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        askCode();
        String code = StubServer.lastSmsCode(MOBILE);
        // Picks a code that surely differs from the issued one: if the issued code happens to be
        // 000000, 111111 is sent instead.
        finish(code.equals("000000") ? "111111" : "000000");
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no user for the phone.
        assertNull(StubServer.state().userByMobile(MOBILE));
    }
}
