/*
 * Clips the normal image drawing to a rounded rectangle covering the whole view, rebuilt each draw
 * from the current size and radius.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按setCornerRadius设定的半径（像素）裁出四个圆角
 */
public class RoundedImageView extends ImageView {

	/**
	 * A radius of zero gives square corners, so the clip matches the plain view.
	 */
	private float cornerRadius = 0f;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		// Redraws so the new radius shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
