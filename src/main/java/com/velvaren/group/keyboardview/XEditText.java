/*
 * An EditText that reports taps on its right compound drawable to a listener instead of handling
 * them as a normal touch. Without a listener or a right drawable, it behaves like a plain
 * EditText.
 */
package com.velvaren.group.keyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 数量输入框：点击右侧图片（android:drawableRight）时回调DrawableRightListener
 */
public class XEditText extends EditText {

	private DrawableRightListener drawableRightListener;

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.drawableRightListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right drawable; a tap counts when it lifts inside
		// the right padding strip, which holds that drawable.
		if (drawableRightListener != null && getCompoundDrawables()[2] != null
				&& event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			drawableRightListener.onDrawableRightClick(this);
			// Returning true without calling super keeps the EditText from also handling this tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
