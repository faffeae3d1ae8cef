/*
 * Finishes the given activity on a rightward fling that is long enough and mostly horizontal; any
 * other fling returns false and is left to other handlers.
 */
package com.velvaren.group.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势返回: a fling from left to right, mostly horizontal, finishes the activity.
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 100;
	private final Activity activity;

	public BackGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// GestureDetector can pass a null start event, and such flings are ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Needs dx above 100 px and above twice |dy|: dx 150 with dy 60 finishes (150 > 120),
		// while dx 150 with dy 80 does not (150 < 160).
		if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) * 2) {
			activity.finish();
			return true;
		}
		return false;
	}
}
