/*
 * Gates both swipe entry points on one flag that can change at any time.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager：setScanScroll(false)后不再响应左右滑动，仍可用setCurrentItem翻页
 */
public class MyViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch with the children, and the && skips the pager's own
		// tracking while swiping is off.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While off, the touch is not consumed, so it passes back to the parent.
		return isCanScroll && super.onTouchEvent(ev);
	}
}
