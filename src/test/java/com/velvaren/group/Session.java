package com.velvaren.group;

import android.widget.EditText;

import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.sp.SharePreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * A user for the job tests: one the stub server already knows, logged in through the app's own
 * login screen (LoginNewActivity's LoginFragment), as a user would before the job starts.
 */
public final class Session {

    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "abc12345";

    private Session() {
    }

    /** The app's preferences, as the screens read them. */
    public static SharePreferenceUtil prefs() {
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DfcyLocalCache");
    }

    /** A registered user on the stub server. */
    public static State.User registered() {
        State state = StubServer.state();
        synchronized (state) {
            return state.addUser(MOBILE, PASSWORD);
        }
    }

    /** Registers the user on the server and logs in on the login screen; returns the user. */
    public static State.User loggedIn() throws Exception {
        return loggedIn(registered());
    }

    /** Logs in on the login screen as a user already registered (and perhaps set up by the operator). */
    public static State.User loggedIn(final State.User user) throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserName)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.loginPassWord)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        final android.view.View loading = login.findViewById(R.id.ll_loading);
        // Logged in once the user id is stored and the user-info call that follows has answered.
        AppTestCase.waitUntil("login", () -> String.valueOf(user.id).equals(prefs().getUserId())
                && loading.getVisibility() == android.view.View.GONE);
        return user;
    }
}
