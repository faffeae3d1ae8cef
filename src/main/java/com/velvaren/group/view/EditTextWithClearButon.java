/*
 * Shows a drawn clear icon as the right compound drawable only while the field has focus and text,
 * and re-checks after every focus and text change. An up event inside the icon's area empties the
 * text, and that text change hides the icon again.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示一个“×”，点它清空内容
 */
public class EditTextWithClearButon extends EditText {

	private Drawable clearDrawable;

	public EditTextWithClearButon(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 dp in pixels, for example 54 px at density 3.
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		clearDrawable = new ClearDrawable();
		clearDrawable.setBounds(0, 0, size, size);
		updateClearButton();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of the compound drawables is the right one.
		Drawable right = getCompoundDrawables()[2];
		// The hit area lies between the right padding and the text area's right edge, so it covers
		// the icon and its drawable padding.
		if (right != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Emptying the text fires onTextChanged, which removes the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateClearButton() {
		// onTextChanged runs inside the EditText constructor, before clearDrawable exists.
		if (clearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// Resets the drawables only when the shown state differs, and keeps the other three sides
		// unchanged.
		if ((drawables[2] == clearDrawable) != show) {
			setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
		}
	}

	/**
	 * 灰色圆底白色叉
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The circle fills the shorter side, and the cross scales with the radius: r 27 gives
			// a stroke width of 6.75 and arm ends 10.8 px from the centre.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX(), cy = b.exactCenterY();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4f);
			float d = r / 2.5f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
