/*
 * Covers WeChat-related login paths against the stub server. The first test taps WeChat login when
 * WeChat is not installed. The second binds a WeChat identity to a new phone account on
 * BindAccountActivity. The third sets a login password by SMS for an account that has a WeChat
 * binding but no password. The binding and password tests each request an SMS code, read it back
 * from the server and submit, then check both the server's user and the ids stored in preferences.
 */
package com.velvaren.group.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.login.BindAccountActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.login.SetLoginPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J20, J21, J19: WeChat login (not installed here), binding a WeChat login to a phone, setting a login password by SMS. */
public class WeChatLoginTest extends AppTestCase {

    private static final String MOBILE = "13700137000";

    @Test
    public void weChatLoginSaysNotInstalled() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(R.id.tv_weixin_login).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Lets pending work run briefly, so any request or screen start the tap might trigger
        // would show up before the checks.
        idleFor(300);
        assertTrue(StubServer.state().users.isEmpty());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void bindsWeChatToNewPhoneAccount() throws Exception {
        // the extras WXEntryActivity passes when no account holds the WeChat unionid
        Intent intent = new Intent().putExtra("key", "wx-union-7").putExtra("nickName", "微信用户").putExtra("type", "3");
        // The extras give the unionid as "key" and the kind as "type" 3; the server stores the
        // binding as "3:wx-union-7", type then key joined by a colon.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_phoneno)).setText(MOBILE);
        bind.findViewById(R.id.resend).performClick();
        waitUntil("SMS code", () -> StubServer.lastSmsCode(MOBILE) != null);
        ((EditText) bind.findViewById(R.id.identifying_code)).setText(StubServer.lastSmsCode(MOBILE));
        ((EditText) bind.findViewById(R.id.et_nick_name)).setText("小王");
        // The nickname typed here, not the one from the extras, becomes the user's name.
        bind.findViewById(R.id.tv_action).performClick();
        waitUntil("bound and logged in", bind::isFinishing);

        State.User user = StubServer.state().userByMobile(MOBILE);
        assertEquals("小王", user.name);
        assertTrue(user.bindKeys.contains("3:wx-union-7"));
        assertEquals(String.valueOf(user.id), Session.prefs().getUserId());
        assertEquals(user.tempPass, Session.prefs().getTempPasswd());
    }

    @Test
    public void setsLoginPasswordBySmsAndLogsIn() throws Exception {
        State.User user;
        // Seeded under the state's lock, since the server reads the same state.
        synchronized (StubServer.state()) {
            // an account made through a WeChat binding: a phone, no login password yet
            user = StubServer.state().addUser(MOBILE, "");
            user.bindKeys.add("3:wx-union-7");
        }
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(R.id.tv_weixin_psd).performClick();
        // SetLoginPwdActivity is built from the intent the login screen's button started.
        SetLoginPwdActivity set = Robolectric.buildActivity(SetLoginPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.et_weipan_phone)).setText(MOBILE);
        set.findViewById(R.id.weipan_resend_code).performClick();
        waitUntil("SMS code", () -> StubServer.lastSmsCode(MOBILE) != null);
        ((EditText) set.findViewById(R.id.weipan_identifying_code)).setText(StubServer.lastSmsCode(MOBILE));
        ((EditText) set.findViewById(R.id.et_weipan_psd)).setText("newpass1");
        ((EditText) set.findViewById(R.id.et_sure_weipan_psd)).setText("newpass1");
        set.findViewById(R.id.tv_weipan_sure).performClick();
        // Setting the password logs the user in automatically; success shows as the stored user
        // id.
        waitUntil("auto login", () -> String.valueOf(user.id).equals(Session.prefs().getUserId()));

        assertEquals("newpass1", user.password);
        assertEquals(user.tempPass, Session.prefs().getTempPasswd());
        // The login screen left behind must also close, since it reacts to the login broadcast.
        waitUntil("login screen closed by the login broadcast", login::isFinishing);
    }
}
