package com.velvaren.group.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A finger pulling a refreshable list or page up at its end (next page). */
final class Pull {

    private Pull() {
    }

    /** Scrolls a list to its last row first, as the user does before pulling up. */
    static void up(PullToRefreshBase<?> view) {
        if (view.getRefreshableView() instanceof ListView) {
            ListView list = (ListView) view.getRefreshableView();
            // the last data row: the footer row is not selectable, so selecting it scrolls nothing
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            shadowOf(Looper.getMainLooper()).idle();
        }
        drag(view, -300);
    }

    private static void drag(View view, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        send(view, t, MotionEvent.ACTION_DOWN, x, y);
        send(view, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2);
        send(view, t + 20, MotionEvent.ACTION_MOVE, x, y + dy);
        send(view, t + 30, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void send(View view, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
