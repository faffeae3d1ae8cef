/*
 * Draws a pill-shaped track and a white knob, with the state held in nowChoose. A touch that stays
 * within the slop is a click that toggles. A touch that goes past it becomes a drag: the knob
 * follows the finger, and on release the state is set by the half the knob ended in. toggle flips,
 * redraws and notifies, so both paths notify only on a real change.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点一下或把圆钮拖到另一边切换开/关，切换后回调OnChangedListener；
 * setChecked只改显示，不回调。开为绿色，关为灰色
 */
public class SlidButton extends View {

	private boolean nowChoose = false;
	private OnChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	/** 拖动中圆钮中心的x，-1表示没有在拖动 */
	private float dragX = -1;
	private float downX;
	private final int touchSlop;

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	public void setChecked(boolean checked) {
		nowChoose = checked;
		invalidate();
	}

	public boolean isCheck() {
		return nowChoose;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52 x 30 dp, for example 156 x 90 px at density 3, unless the parent's spec
		// requires another size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2f;
		track.set(0, 0, getWidth(), h);
		paint.setColor(nowChoose ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(track, r, r, paint);
		// During a drag the knob centre is clamped between r and width - r, so it stays inside the
		// track.
		float knobX = dragX >= 0 ? Math.max(r, Math.min(getWidth() - r, dragX))
				: (nowChoose ? getWidth() - r : r);
		paint.setColor(Color.WHITE);
		// A radius of r - 2 leaves a 2 px border of track around the knob.
		canvas.drawCircle(knobX, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragX = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once a drag has started, every move follows the finger, even back within the slop.
			if (dragX >= 0 || Math.abs(event.getX() - downX) > touchSlop) {
				dragX = event.getX();
				// Stops a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragX < 0) {
				performClick();
			} else {
				// A drag ends on the side the knob was let go on; only a change is reported.
				boolean choose = dragX > getWidth() / 2f;
				dragX = -1;
				if (choose != nowChoose) {
					toggle();
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag snaps the knob back to the current state without any change.
			dragX = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	private void toggle() {
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(this, nowChoose);
		}
	}
}
