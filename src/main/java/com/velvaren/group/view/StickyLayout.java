/*
 * Changes the layout height of the first child, the header, while the second child fills the rest.
 * The full height is read at the first layout. onInterceptTouchEvent claims mostly vertical moves:
 * upward ones while the header is open, downward ones only when the listener agrees. onTouchEvent
 * then moves the header height with the finger and snaps it fully open or shut on release.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可收起头部的竖向布局：第一个子View是头部，第二个是内容（列表）。
 * 向上拖先把头部收起；头部收起后向下拖，只有内容通过OnGiveUpTouchEventListener让出触摸（列表已在顶部）时才把头部拉开。
 * 松手时按露出的高度是否过半，整个收起或展开
 */
public class StickyLayout extends LinearLayout {

	private View mHeader;
	private int mOriginalHeaderHeight = -1;
	private int mHeaderHeight;
	private float mLastX, mLastY;
	private final int mTouchSlop;
	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The full header height is taken from the first layout, before any drag changed it.
		if (mOriginalHeaderHeight < 0 && getChildCount() >= 2) {
			mHeader = getChildAt(0);
			mOriginalHeaderHeight = mHeader.getMeasuredHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Until the first layout finds a header with height, touches pass through.
		if (mHeader == null || mOriginalHeaderHeight <= 0) {
			return false;
		}
		float x = ev.getX(), y = ev.getY();
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			// The move must be longer than the slop and steeper than it is wide, so horizontal
			// swipes stay with the content.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(x - mLastX)) {
				if (dy < 0 && mHeaderHeight > 0) {
					intercept = true;
				} else if (dy > 0 && mGiveUpTouchEventListener != null
						&& mGiveUpTouchEventListener.giveUpTouchEvent(ev)) {
					intercept = true;
				}
			}
			break;
		default:
			break;
		}
		if (intercept) {
			// Resets the anchor so the header moves from this point and does not jump by the slop
			// distance.
			mLastY = y;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHeader == null || mOriginalHeaderHeight <= 0) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(mHeaderHeight + (int) (y - mLastY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with a full height of 200, release at 120 opens to 200; at 100 it closes,
			// since 100 is not above 100.
			setHeaderHeight(mHeaderHeight > mOriginalHeaderHeight / 2 ? mOriginalHeaderHeight : 0);
			break;
		default:
			break;
		}
		mLastY = y;
		return true;
	}

	private void setHeaderHeight(int height) {
		// Clamped between 0 and the full height, so overshooting drags stop at the ends.
		height = Math.max(0, Math.min(mOriginalHeaderHeight, height));
		if (height == mHeaderHeight) {
			return;
		}
		mHeaderHeight = height;
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
