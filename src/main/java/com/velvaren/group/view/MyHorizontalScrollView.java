/*
 * Fills a LinearLayout inside the scroll view with one row of item views, taken from either of two
 * adapter types. Each fill empties the row and resets the current index. It then adds every
 * adapter view with a click handler bound to its position and reports item 0 as current. On
 * scroll, the first item whose right edge passes the left scroll offset is reported, but only when
 * that index changes.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvaren.group.adapter.HorizontalLandKAdapter;
import com.velvaren.group.adapter.HorizontalScrollViewAdapter;

/**
 * 横向标签栏：把适配器的每个条目依次排成一行，可左右滑动。
 * 点条目回调OnScrollViewItemClickListener；最左边可见的条目（当前条目）变化时回调CurrentTextViewChangeListener，
 * 设置数据时当前条目是第一个
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	/**
	 * -1 means nothing has been reported yet, so the next notifyCurrent fires for any valid index.
	 */
	private int mCurrentIndex = -1;
	private CurrentTextViewChangeListener mListener;
	private OnScrollViewItemClickListener mOnClickListener;

	public interface CurrentTextViewChangeListener {
		void onCurrentTextViewChanged(View view, int position);
	}

	public interface OnScrollViewItemClickListener {
		void onClick(View view, int position);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setCurrentTextViewChangeChangeListener(CurrentTextViewChangeListener listener) {
		mListener = listener;
	}

	public void setOnScrollViewItemClickListener(OnScrollViewItemClickListener listener) {
		mOnClickListener = listener;
	}

	/** 板块标签 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		ViewGroup container = getContainer();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, container), i);
		}
		notifyCurrent(0);
	}

	/** K线标签 */
	public void initDataK(HorizontalLandKAdapter adapter) {
		ViewGroup container = getContainer();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, container), i);
		}
		notifyCurrent(0);
	}

	/**
	 * Uses the LinearLayout the layout file may hold as the row, or makes one, and empties it.
	 */
	private ViewGroup getContainer() {
		if (mContainer == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				// The width wraps its content, so the row can be wider than the view and scroll.
				addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
		mContainer.removeAllViews();
		// Reset so that notifyCurrent(0) after a refill fires, even if item 0 was current before.
		mCurrentIndex = -1;
		return mContainer;
	}

	private void addItem(View item, final int position) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v, position);
				}
			}
		});
		mContainer.addView(item);
	}

	private void notifyCurrent(int index) {
		// Skips repeats and indexes past the last item, such as 0 for an empty adapter.
		if (index == mCurrentIndex || index >= mContainer.getChildCount()) {
			return;
		}
		mCurrentIndex = index;
		if (mListener != null) {
			mListener.onCurrentTextViewChanged(mContainer.getChildAt(index), index);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContainer == null) {
			return;
		}
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// Example: with items 100 px wide and a scroll of 250 px, item 2 (right edge 300)
			// becomes current.
			if (mContainer.getChildAt(i).getRight() > l) {
				notifyCurrent(i);
				return;
			}
		}
	}
}
