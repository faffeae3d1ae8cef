/*
 * Keeps a listener-supplied header view drawn over the top of an expandable list. The header is
 * measured with the list and placed by refreshHeader on each layout and scroll. It is drawn after
 * the rows and rebound by the listener with the first visible group. A tap that starts and ends
 * inside the header cancels the list's own gesture and clicks that group instead.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头悬浮的ExpandableListView：OnHeaderUpdateListener给出的头部View一直画在列表顶部，
 * 显示第一个可见条目所在的组，下一组的组头顶上来时把它推上去；点悬浮头部等于点该组的组头
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	private boolean mHeaderTap = false;
	private float mDownY;
	private final int mTouchSlop;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// A new listener replaces the header; the sizes stay zero until the next measure.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderWidth = mHeaderHeight = 0;
		requestLayout();
		refreshHeader();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs so its size is ready for refreshHeader.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isHeaderShown()) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			// The tap must start within the header's current bottom, which rises while the header
			// is pushed up.
			mHeaderTap = isHeaderShown() && y <= mHeaderView.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving past the slop turns the tap into a scroll.
			if (Math.abs(y - mDownY) > mTouchSlop) {
				mHeaderTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTap && y <= mHeaderView.getBottom()) {
				mHeaderTap = false;
				// The list took the down event as a press on its own row, so a cancel copy clears
				// that press first.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				int group = getFirstVisibleGroup();
				// Clicking the group's flat position lets the list run its normal group-click
				// handling.
				performItemClick(mHeaderView, getFlatListPosition(getPackedPositionForGroup(group)),
						getExpandableListAdapter().getGroupId(group));
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshHeader();
	}

	private boolean isHeaderShown() {
		return mHeaderView != null && getCount() > 0 && getFirstVisibleGroup() >= 0;
	}

	private int getFirstVisibleGroup() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		// A null packed position, as on an empty list, maps to -1, which hides the header.
		return packed == PACKED_POSITION_VALUE_NULL ? -1 : getPackedPositionGroup(packed);
	}

	/**
	 * Shows the group of the first visible row; when the next group's row reaches the header's
	 * bottom, the header is moved up by the overlap.
	 */
	private void refreshHeader() {
		if (!isHeaderShown()) {
			return;
		}
		int firstVisibleGroupPos = getFirstVisibleGroup();
		int delta = 0;
		// Looks at the second visible row: if it starts the next group and its top is above the
		// header's height, the header shifts up.
		long nextPacked = getExpandableListPosition(getFirstVisiblePosition() + 1);
		View next = getChildAt(1);
		if (nextPacked != PACKED_POSITION_VALUE_NULL
				&& getPackedPositionGroup(nextPacked) == firstVisibleGroupPos + 1
				&& next != null && next.getTop() < mHeaderHeight) {
			// Example: a 60 px header with the next group's row top at 45 gives a delta of 15, so
			// the header is laid out from -15 to 45.
			delta = mHeaderHeight - next.getTop();
		}
		mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
		if (mHeaderUpdateListener != null) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		}
	}
}
