// Small replacement for Android-PullToRefresh's list (see PullToRefreshBase): a ListView whose
// indicators sit in the list as its header and footer row, so list positions count the header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The attrs argument is ignored here, so attributes set on this view in a layout file never
	 * reach the ListView; the library's version builds its list from attrs.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void addIndicatorsAndRefreshableView(View header, ListView listView, View footer) {
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		int last = listView.getLastVisiblePosition();
		if (last < listView.getCount() - 1) {
			return false;
		}
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= listView.getHeight() - listView.getListPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
