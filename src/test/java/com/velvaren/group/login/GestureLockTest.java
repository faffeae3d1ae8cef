/*
 * Covers the gesture lock around the exchange login: setting a pattern after the trade password,
 * unlocking with it, being locked out after five wrong patterns, switching it off and on, and
 * changing it. Each test seeds the user through Gestures.loggedIn, builds each screen from the
 * intent the previous one started, and draws with Gestures.draw. The static
 * MainActivity.isLoginNan flag marks an open exchange session and is shared across screens, so
 * tests reset or set it first. Results are checked both on the server's user and in the local
 * gesture table.
 */
package com.velvaren.group.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.gesturelock.GestureModifyActivity;
import com.velvaren.group.activity.gesturelock.GestureSetUpActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.myself.OpenAccountManagementActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.view.SlidButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;

/** A J22-J25: set up the gesture lock, unlock with it, switch it off and on, change it. */
public class GestureLockTest extends AppTestCase {

    /**
     * Polls until the activity has started another and returns that intent. getNextStartedActivity
     * consumes the intent, and a lambda cannot assign a local, so it is kept in a one-element
     * array.
     */
    private static Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** MainActivity's trade tab tapped while the exchange session is closed: the screen its gate opens. */
    private static Intent tradeTabGate() throws Exception {
        // Cleared first so the tab behaves as with no open exchange session, which is what routes
        // the tap through the gate.
        MainActivity.isLoginNan = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_trade).performClick();
        return next(main);
    }

    @Test
    public void setsUpGestureAfterExchangeLogin() throws Exception {
        State.User user = Gestures.loggedIn("");
        LoginNJSActivity login = Robolectric.buildActivity(LoginNJSActivity.class, tradeTabGate()).setup().get();
        ((EditText) login.findViewById(R.id.et_money_psd)).setText(Gestures.TRADE_PASSWORD);
        login.findViewById(R.id.tv_ok).performClick();
        // With no gesture stored for the user, the trade login is followed by the set-up screen.
        Intent setUpIntent = next(login);
        assertEquals(GestureSetUpActivity.class.getName(), setUpIntent.getComponent().getClassName());

        GestureSetUpActivity setUp = Robolectric.buildActivity(GestureSetUpActivity.class, setUpIntent).setup().get();
        // The pattern is drawn twice, once to enter it and once to confirm it.
        Gestures.draw(setUp, "1235");
        Gestures.draw(setUp, "1235");
        waitUntil("gesture saved", setUp::isFinishing);
        assertEquals("1235", user.gesturePwd);
        assertEquals("1235", Gestures.row().getGesturepwd());
        // The set flag in the local row becomes 1 once a pattern is saved.
        assertEquals(1, (int) Gestures.row().getIssetgesture());
        assertTrue(MainActivity.isLoginNan);
    }

    @Test
    public void unlocksWithGesture() throws Exception {
        State.User user = Gestures.loggedIn("1235");
        Intent gate = tradeTabGate();
        // With a pattern switched on, the gate goes to verification instead of the trade login.
        assertEquals(GestureVerifyActivity.class.getName(), gate.getComponent().getClassName());
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, gate).setup().get();
        Gestures.draw(verify, "1235");
        waitUntil("unlocked", verify::isFinishing);
        assertTrue(MainActivity.isLoginNan);
        assertTrue(user.exchangeSession);
    }

    @Test
    public void wrongPatternCountsDownThenLocks() throws Exception {
        Gestures.loggedIn("1235");
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, tradeTabGate()).setup().get();
        final TextView tip = (TextView) verify.findViewById(R.id.text_tip);
        // Four wrong patterns count down from 4 to 1 remaining tries; the fifth, drawn after the
        // loop, locks.
        for (int left = 4; left > 0; left--) {
            final String countDown = "还可输入" + left + "次";
            Gestures.draw(verify, "7895");
            waitUntil("the count-down", () -> tip.getText().toString().contains(countDown));
            // The grid ignores input while it shows the wrong state, so each try waits that out
            // before the next draw.
            Gestures.waitOutWrongState();
        }
        Gestures.draw(verify, "7895");
        waitUntil("the lock dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gest_action).performClick();
        Intent trade = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginNJSActivity.class.getName(), trade.getComponent().getClassName());
        // After the lock, the trade login opens with "reset" set to 0, and the session flag stays
        // off.
        assertEquals(0, trade.getIntExtra("reset", -1));
        assertFalse(MainActivity.isLoginNan);
    }

    @Test
    public void switchesGestureOffAndOn() throws Exception {
        State.User user = Gestures.loggedIn("1235");
        MainActivity.isLoginNan = true; // the exchange session is open, as after the unlock above
        OpenAccountManagementActivity manage = Robolectric.buildActivity(OpenAccountManagementActivity.class).setup().get();
        final SlidButton toggle = (SlidButton) manage.findViewById(R.id.set_cancle_gestcode);
        // The switch state loads asynchronously from the seeded user, so the test polls until it
        // is on.
        waitUntil("the switch on", toggle::isCheck);

        toggle.performClick(); // off: verify the gesture first
        ShadowActivity.IntentForResult off = shadowOf(manage).getNextStartedActivityForResult();
        // Turning the lock off first verifies the pattern; the verify screen is started for a
        // result, with "slidestus" set to 1.
        assertEquals(1, off.intent.getIntExtra("slidestus", -1));
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, off.intent).setup().get();
        Gestures.draw(verify, "1235");
        waitUntil("switched off", verify::isFinishing);
        assertFalse(user.gestureOn);
        assertEquals(0, (int) Gestures.row().getIsSetUp());
        // Robolectric does not deliver the result by itself, so the verify screen's result code is
        // fed back to the management screen to update the switch.
        shadowOf(manage).receiveResult(off.intent, shadowOf(verify).getResultCode(), null);
        assertFalse(toggle.isCheck());

        toggle.performClick(); // on again
        ShadowActivity.IntentForResult on = shadowOf(manage).getNextStartedActivityForResult();
        verify = Robolectric.buildActivity(GestureVerifyActivity.class, on.intent).setup().get();
        Gestures.draw(verify, "1235");
        waitUntil("switched on", verify::isFinishing);
        assertTrue(user.gestureOn);
        assertEquals(1, (int) Gestures.row().getIsSetUp());
        shadowOf(manage).receiveResult(on.intent, shadowOf(verify).getResultCode(), null);
        assertTrue(toggle.isCheck());
        // With the gesture on, the change-pattern row is visible.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.modify_gestcode).getVisibility());
    }

    @Test
    public void changesGesture() throws Exception {
        State.User user = Gestures.loggedIn("1235");
        MainActivity.isLoginNan = true;
        OpenAccountManagementActivity manage = Robolectric.buildActivity(OpenAccountManagementActivity.class).setup().get();
        final View modifyRow = manage.findViewById(R.id.modify_gestcode);
        // The row shows only after the gesture state loads, so the test waits for it before
        // tapping.
        waitUntil("the change row", () -> modifyRow.getVisibility() == View.VISIBLE);
        modifyRow.performClick();

        GestureModifyActivity modify = Robolectric.buildActivity(GestureModifyActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        Gestures.draw(modify, "1235");
        // Verifying the old pattern makes the modify screen start the set-up screen for a result.
        waitUntil("the new-pattern screen", () -> shadowOf(modify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult newOne = shadowOf(modify).getNextStartedActivityForResult();
        GestureSetUpActivity setUp = Robolectric.buildActivity(GestureSetUpActivity.class, newOne.intent).setup().get();
        Gestures.draw(setUp, "7415");
        Gestures.draw(setUp, "7415");
        waitUntil("gesture changed", setUp::isFinishing);
        assertEquals("7415", user.gesturePwd);
        assertEquals("7415", Gestures.row().getGesturepwd());
        shadowOf(modify).receiveResult(newOne.intent, shadowOf(setUp).getResultCode(), null);
        // The modify screen closes once the set-up result reaches it.
        assertTrue(modify.isFinishing());
    }
}
