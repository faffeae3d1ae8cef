// Small replacement for ViewPagerIndicator's TabPageIndicator, which no reachable registry serves
// (only as an apklib/AAR elsewhere): a row of tabs, one per page of a ViewPager, titled by the
// adapter's getPageTitle. Tapping a tab shows its page; paging marks and scrolls to its tab. The
// indicator takes the pager's page-change listener and hands the events on to its own listener.
// The UI is built in code.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Tab colours, text size and padding are fixed in code in this stub, whereas the library's
	 * indicator takes them from the theme's vpiTabPageIndicatorStyle, so theme styling has no
	 * effect here.
	 */
	private static final ColorStateList TAB_TEXT_COLOR = new ColorStateList(
			new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
			new int[] { 0xFFE94E3C, 0xFF666666 });

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			// Only the page title is shown, whereas the library's indicator also shows an icon
			// when the adapter is an IconPagerAdapter.
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setTextColor(TAB_TEXT_COLOR);
			tab.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab already shown does nothing more in this stub, whereas the
					// library's indicator also tells an OnTabReselectedListener, which this stub
					// has no setter for.
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = Math.max(count - 1, 0);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				scrollToTab(tab);
			}
		}
	}

	private void scrollToTab(final View tab) {
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
