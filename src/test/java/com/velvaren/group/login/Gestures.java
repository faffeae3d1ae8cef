package com.velvaren.group.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.view.gesturelock.GestureDrawline;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** The gesture-lock tests' user and the finger that draws a pattern on the nine-dot grid. */
final class Gestures {

    static final String TRADE_PASSWORD = "trade123";

    private Gestures() {
    }

    /**
     * Set by the operator on the stub: the user opened, signed and funded an exchange account (as
     * through the account screens) and, when a pattern is given, set that gesture and switched it on.
     * Then the user logs in on the login screen, which copies the gesture state into the local table.
     */
    static State.User loggedIn(String gesture) throws Exception {
        MainActivity.isLoginNan = false;
        State.User u = Session.registered();
        synchronized (StubServer.state()) {
            u.types = 3;
            u.traderId = 80000000 + u.id;
            u.fullName = "张三";
            u.firmcardNo = "110101199001011234";
            u.signingBankCode = "012";
            u.signingBankName = "中信银行";
            u.signingBankCard = "6217000000000001234";
            u.tradePwd = TRADE_PASSWORD;
            u.gesturePwd = gesture;
            u.gestureOn = !gesture.isEmpty();
            u.account.cash = 10000;
        }
        return Session.loggedIn(u);
    }

    /** The user's row of the local gesture table. */
    static GestureInfo row() {
        return new GestureDao(RuntimeEnvironment.getApplication()).queryGesture("userid= ?",
                new String[] { Session.prefs().getUserId() });
    }

    /** Draws the pattern (dots numbered 1-9 row by row) with one finger stroke. */
    static void draw(Activity activity, String pattern) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        GestureDrawline grid = find(root);
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - cell * 3) / 2f;
        float top = (grid.getHeight() - cell * 3) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= pattern.length(); i++) {
            int dot = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, action,
                    left + cell * (dot % 3) + cell / 2f, top + cell * (dot / 3) + cell / 2f, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Lets the grid's red "wrong" state (shown 1.3 s) pass, so it takes a pattern again. */
    static void waitOutWrongState() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
    }

    private static GestureDrawline find(View view) {
        if (view instanceof GestureDrawline) {
            return (GestureDrawline) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GestureDrawline found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
