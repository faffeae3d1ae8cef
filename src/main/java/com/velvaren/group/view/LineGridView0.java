/*
 * Draws the separator lines after the children, using each visible child's bounds.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带分隔线的GridView：每个格子的右边和下边画一条线，最后一列不画右线，最后一行不画下线
 */
public class LineGridView0 extends GridView {

	private Paint linePaint;

	public LineGridView0(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		int column = getNumColumns();
		// With no cells, or no column count yet, there is nothing to draw.
		if (childCount == 0 || column <= 0) {
			return;
		}
		// Rounds up: 7 cells in 3 columns give 3 rows, so cell 6 (row 2) gets no bottom line.
		int rows = (childCount + column - 1) / column;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			// Child i sits in column i % column, so every column except the last gets a right
			// line.
			if ((i + 1) % column != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			if (i / column < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
