/*
 * Behaves as MyGridView and shows all rows at full height; only a constructor is added.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 其它品种的GridView，展开全部行（同MyGridView）
 */
public class OtherGridView extends MyGridView {

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
