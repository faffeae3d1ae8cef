/*
 * Logs in on LoginNewActivity with a phone and password seeded on the stub server. The success
 * test checks three things: the server's user id, temporary password and exchange-account fields
 * land in shared preferences; the plain password is stored in none of the preference values; and
 * the login broadcast was sent. The failure test checks that the server's message is toasted and
 * nothing is stored.
 */
package com.velvaren.group.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.sp.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** J15/J34: log in with phone and password on LoginNewActivity's login tab. */
public class LoginTest extends AppTestCase {

    /**
     * Builds a fresh login screen, types the credentials and taps login; the caller waits for the
     * asynchronous outcome.
     */
    private LoginNewActivity typeIn(String mobile, String password) {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserName)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassWord)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void logsInAndStoresUserAndExchangeAccount() throws Exception {
        State.User user = Session.registered();
        synchronized (StubServer.state()) {
            // as the operator sees a user who already opened and signed an exchange account
            user.types = 2;
            user.traderId = 880001;
            user.fullName = "张三";
            user.signingBankName = "中信银行";
            user.signingBankCode = "012";
        }
        final LoginNewActivity login = typeIn(Session.MOBILE, Session.PASSWORD);
        // Finishing is taken as the sign that login completed, after which the stored values are
        // read.
        waitUntil("login broadcast", login::isFinishing);

        SharePreferenceUtil sp = Session.prefs();
        assertEquals(String.valueOf(user.id), sp.getUserId());
        // The phone keeps the server-issued temporary password, not the one that was typed.
        assertEquals(user.tempPass, sp.getTempPasswd());
        assertEquals(Session.MOBILE, sp.getName());
        assertEquals(2, sp.getUserState());
        assertEquals("880001", sp.getTraderId());
        assertEquals("张三", sp.getAccountName());
        assertEquals("012", sp.getSignBankId());
        // the password itself is kept nowhere on the phone
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("DfcyLocalCache", 0).getAll().containsValue(Session.PASSWORD));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.velvaren.group.loginsucc".equals(i.getAction())));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Session.registered();
        final LoginNewActivity login = typeIn(Session.MOBILE, "wrong123");
        waitUntil("error toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty user id means nothing was stored for the failed attempt.
        assertEquals("", Session.prefs().getUserId());
        assertTrue(!login.isFinishing());
    }
}
