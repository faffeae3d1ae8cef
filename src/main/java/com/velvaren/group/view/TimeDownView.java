/*
 * Counts down a day-hour-minute-second value by posting itself every second and shows it as text.
 * It stops once every part reaches zero or the view is detached.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 非农倒计时：setTimes给出{天, 时, 分, 秒}，run()开始每秒减一秒并显示，到0停止
 */
public class TimeDownView extends TextView implements Runnable {

	private int mDay, mHour, mMin, mSecond;
	private boolean run = false;

	public TimeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(int[] times) {
		// times must hold at least four values, in the order day, hour, minute, second.
		mDay = times[0];
		mHour = times[1];
		mMin = times[2];
		mSecond = times[3];
	}

	public boolean isRun() {
		return run;
	}

	/**
	 * The first call shows the time as set; each later call, one second after the previous, first
	 * takes a second off.
	 */
	@Override
	public void run() {
		// Removing pending posts first keeps a repeated run() call from starting a second chain.
		removeCallbacks(this);
		if (run) {
			computeTime();
		}
		setText((mDay > 0 ? mDay + "天 " : "") + String.format("%02d:%02d:%02d", mHour, mMin, mSecond));
		run = mDay > 0 || mHour > 0 || mMin > 0 || mSecond > 0;
		if (run) {
			postDelayed(this, 1000);
		}
	}

	private void computeTime() {
		// Borrows as in subtraction: 1 day 00:00:00 becomes 0 days 23:59:59.
		if (--mSecond >= 0) {
			return;
		}
		mSecond = 59;
		if (--mMin >= 0) {
			return;
		}
		mMin = 59;
		if (--mHour >= 0) {
			return;
		}
		mHour = 23;
		if (--mDay < 0) {
			// Going below zero days pins every part at 0.
			mDay = mHour = mMin = mSecond = 0;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		run = false;
		super.onDetachedFromWindow();
	}
}
