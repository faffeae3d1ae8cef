/*
 * Hides every child after the first once inflation ends, and the first child's click flips them
 * all together.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开的持仓行：第一个子View是一直显示的内容行，其余子View是展开部分；
 * 点内容行打开或收起展开部分，开始时收起
 */
public class StretchPanel extends LinearLayout {

	public StretchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no second child there is nothing to expand, so no click handler is set.
		if (getChildCount() < 2) {
			return;
		}
		setStretchVisibility(View.GONE);
		getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second child's visibility stands for the state of the whole group.
				setStretchVisibility(getChildAt(1).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void setStretchVisibility(int visibility) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
}
