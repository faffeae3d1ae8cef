/*
 * Draws a small, fixed gray 3x3 grid of circle outlines, with no state.
 */
package com.velvaren.group.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码设置页顶部的小九宫格示意图：3x3个小圆圈
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 36dp square, e.g. 72 px at density 2; resolveSize still lets a smaller or
		// exact parent limit win.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells come from the shorter side and start at the top-left corner; at 72 px each cell is
		// 24 with circles of radius 8.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(cell * (i % 3) + cell / 2f, cell * (i / 3) + cell / 2f, cell / 3f, paint);
		}
	}
}
