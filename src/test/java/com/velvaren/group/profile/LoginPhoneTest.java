/*
 * Tests both branches taken by the profile's phone row. With a bound phone, it starts a two-step
 * change: first an SMS code confirms the current number, then a second code proves the new one.
 * With an empty mobile, it opens a bind screen that proves only the new number. Codes are read
 * from the stub server's record of sent SMS, and both tests end by resuming the profile to see the
 * new number shown.
 */
package com.velvaren.group.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.BindAndModifyPhoneActivity;
import com.velvaren.group.activity.myself.ModifyLoginPhoneFirstActivity;
import com.velvaren.group.activity.myself.ModifyLoginPhoneSecActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StubServer;

/** B J18, J19: change the login phone, and bind one to an account without a phone. */
public class LoginPhoneTest extends AppTestCase {

    /**
     * A number different from Session.MOBILE, used by both the change test and the binding test.
     */
    private static final String NEW_MOBILE = "13611136111";

    /**
     * The code is sent after the request goes out, so this waits until the stub server has sent
     * one to that number and then returns it.
     */
    private static String code(String mobile) throws Exception {
        waitUntil("SMS code to " + mobile, () -> StubServer.lastSmsCode(mobile) != null);
        return StubServer.lastSmsCode(mobile);
    }

    @Test
    public void changesLoginPhone() throws Exception {
        State.User user = Session.loggedIn();
        // Profile.open returns the controller so the profile can be paused and resumed once the
        // phone has changed.
        ActivityController<PersonInfoActivity> profile = Profile.open();
        PersonInfoActivity person = profile.get();
        // The bound label determines which screen the phone row opens.
        assertEquals("已绑定", ((TextView) person.findViewById(R.id.bind_status)).getText().toString());
        person.findViewById(R.id.bind_modify_phone).performClick();

        ModifyLoginPhoneFirstActivity first = Robolectric.buildActivity(ModifyLoginPhoneFirstActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        // Asks for a code to the current number, which the unbind step then checks.
        first.findViewById(R.id.login_modify_unbindres_code).performClick();
        ((EditText) first.findViewById(R.id.login_modify_unbind_code)).setText(code(Session.MOBILE));
        first.findViewById(R.id.login_modify_step).performClick();

        ModifyLoginPhoneSecActivity sec = Robolectric.buildActivity(ModifyLoginPhoneSecActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) sec.findViewById(R.id.login_modify_newphone)).setText(NEW_MOBILE);
        sec.findViewById(R.id.login_modify_resend_code).performClick();
        ((EditText) sec.findViewById(R.id.login_modify_identify_code)).setText(code(NEW_MOBILE));
        sec.findViewById(R.id.login_modify_step1).performClick();
        // The change counts as complete once the app's saved phone number is the new one.
        waitUntil("phone changed", () -> NEW_MOBILE.equals(Session.prefs().getPhoneNumber()));
        // The stub server's user record also holds the new number.
        assertEquals(NEW_MOBILE, user.mobile);

        // Pausing and resuming make the profile read the phone number again.
        profile.pause().resume();
        assertEquals(NEW_MOBILE, ((TextView) person.findViewById(R.id.person_phone)).getText().toString());
    }

    @Test
    public void bindsPhoneToAccountWithout() throws Exception {
        State.User user = Session.loggedIn();
        synchronized (StubServer.state()) {
            user.mobile = ""; // as an account made through a third-party login that never gave a phone
        }
        ActivityController<PersonInfoActivity> profile = Profile.open();
        PersonInfoActivity person = profile.get();
        // An empty mobile shows as unbound, so the row opens the bind screen instead of the
        // two-step change.
        assertEquals("未绑定", ((TextView) person.findViewById(R.id.bind_status)).getText().toString());
        person.findViewById(R.id.bind_modify_phone).performClick();

        BindAndModifyPhoneActivity bind = Robolectric.buildActivity(BindAndModifyPhoneActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_phoneno)).setText(NEW_MOBILE);
        bind.findViewById(R.id.bind_resend).performClick();
        ((EditText) bind.findViewById(R.id.bind_identifying_code)).setText(code(NEW_MOBILE));
        bind.findViewById(R.id.tv_next_step).performClick();
        // The bind result is reported in a toast, which is polled until it shows the success text.
        waitUntil("phone bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NEW_MOBILE, user.mobile);

        profile.pause().resume();
        assertEquals(NEW_MOBILE, ((TextView) person.findViewById(R.id.person_phone)).getText().toString());
    }
}
