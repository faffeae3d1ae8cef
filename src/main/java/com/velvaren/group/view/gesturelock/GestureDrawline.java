/*
 * Draws a 3x3 pattern lock and turns a finger stroke into a digit code. Touch events feed
 * addPoint, which records the points hit as indices 0-8 in passWordSb, and onDraw paints
 * everything from that buffer. On lift, onInputEnd shifts the indices to 1-9 and either hands the
 * code on or compares it with the stored one. A failed check shows the pattern in red and blocks
 * touches until clearRunnable, posted by clearDrawlineState, calls resetState.
 */
package com.velvaren.group.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势密码的九宫格：手指经过的点依次连成线，点从左到右、从上到下编号1-9，抬手时得到如"1235"的密码。
 * 普通模式把密码交给GestureCallBack.onGestureCodeInput；校验模式与给定密码比较，回调checkedSuccess或checkedFail。
 * 连线蓝色；错误状态红色（clearDrawlineState传入大于0的时间时显示，时间到后清除，期间不能绘制）
 */
public class GestureDrawline extends View {

	private static final int COLOR_NORMAL = Color.rgb(190, 190, 190);
	private static final int COLOR_RIGHT = Color.rgb(33, 150, 243);
	private static final int COLOR_WRONG = Color.rgb(229, 57, 53);

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	/** 已连上的点的序号（0-8），按连接顺序 */
	private final StringBuilder passWordSb = new StringBuilder();
	/**
	 * Centres of the nine points, filled by onSizeChanged; index i is column i % 3 and row i / 3.
	 */
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;
	/**
	 * Last touch position, used by addPoint for hit tests and by onDraw for the line that follows
	 * the finger.
	 */
	private float moveX, moveY;
	private boolean isDrawing = false;
	private boolean isWrong = false;
	/**
	 * False while a wrong pattern is on show; onTouchEvent then consumes touches without acting on
	 * them.
	 */
	private boolean isDrawEnable = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			resetState();
		}
	};

	public interface GestureCallBack {
		/** 普通模式下，用户画完的密码 */
		void onGestureCodeInput(String inputCode);

		/** 校验模式下，与给定密码一致 */
		void checkedSuccess();

		/** 校验模式下，与给定密码不一致 */
		void checkedFail();
	}

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a square of side min(w, h), centred in the view. For 900x1200 the cell is
		// 300, left is 0 and top is 150, so point 4 sits at (450, 600) with radius 90.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2f;
		float top = (h - cell * 3) / 2f;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2f;
			centerY[i] = top + cell * (i / 3) + cell / 2f;
		}
		radius = cell * 0.3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineColor = isWrong ? COLOR_WRONG : COLOR_RIGHT;
		paint.setStrokeWidth(radius / 8f);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < 9; i++) {
			// A point is selected when its index occurs in the buffer; each index is a single
			// digit, so indexOf on its string finds exactly that point.
			boolean selected = passWordSb.indexOf(String.valueOf(i)) >= 0;
			paint.setColor(selected ? lineColor : COLOR_NORMAL);
			canvas.drawCircle(centerX[i], centerY[i], radius, paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX[i], centerY[i], radius / 3f, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		paint.setColor(lineColor);
		for (int i = 1; i < passWordSb.length(); i++) {
			int from = passWordSb.charAt(i - 1) - '0';
			int to = passWordSb.charAt(i) - '0';
			canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
		}
		// While the finger is down, a line runs from the last joined point to the finger.
		if (isDrawing && passWordSb.length() > 0) {
			int last = passWordSb.charAt(passWordSb.length() - 1) - '0';
			canvas.drawLine(centerX[last], centerY[last], moveX, moveY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawEnable) {
			// Returning true still claims the gesture, so nothing underneath gets the touches
			// while the wrong state shows.
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a new pattern, whatever the previous one left on screen.
			resetState();
			isDrawing = true;
			addPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint();
			break;
		case MotionEvent.ACTION_UP:
			isDrawing = false;
			// A lift with no point hit ends without any callback.
			if (passWordSb.length() > 0) {
				onInputEnd();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetState();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void addPoint() {
		// Only the current touch position is tested, and at most one point is added per event: the
		// lowest-indexed free point whose circle holds it. Points already joined are skipped, so
		// each appears once in a code.
		for (int i = 0; i < 9; i++) {
			float dx = moveX - centerX[i];
			float dy = moveY - centerY[i];
			if (dx * dx + dy * dy <= radius * radius && passWordSb.indexOf(String.valueOf(i)) < 0) {
				passWordSb.append(i);
				return;
			}
		}
	}

	private void onInputEnd() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < passWordSb.length(); i++) {
			// Adding one gives the shown number, so indices 0, 1, 2, 4 become "1235".
			code.append(passWordSb.charAt(i) - '0' + 1);
		}
		if (!isVerify) {
			callBack.onGestureCodeInput(code.toString());
		} else if (code.toString().equals(passWord)) {
			callBack.checkedSuccess();
		} else {
			// The red state is set before checkedFail runs, so a callback that calls
			// clearDrawlineState itself replaces the 1.3-second delay.
			clearDrawlineState(1300L);
			callBack.checkedFail();
		}
	}

	/**
	 * 清除连线：delayTime为0时立即清除；大于0时先以错误状态显示delayTime毫秒再清除
	 */
	public void clearDrawlineState(long delayTime) {
		// Drops any pending clear, so an earlier delay cannot cut this one short.
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			isWrong = true;
			isDrawEnable = false;
			invalidate();
			postDelayed(clearRunnable, delayTime);
		} else {
			resetState();
		}
	}

	private void resetState() {
		// Cancels a pending clear as well, so no delayed clear stays queued after any reset.
		removeCallbacks(clearRunnable);
		passWordSb.setLength(0);
		isWrong = false;
		isDrawing = false;
		isDrawEnable = true;
		invalidate();
	}
}
