/*
 * Behaves exactly as MyListView and measures to the full height of all its rows; only a
 * constructor is added.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView中使用的ListView，与MyListView相同：展开全部条目
 */
public class ListViewForScrollView extends MyListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
