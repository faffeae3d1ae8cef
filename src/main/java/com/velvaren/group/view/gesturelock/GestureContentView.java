/*
 * Hosts one gesture-drawing view, sizing it to a square and centring it inside itself. The
 * square's side is the width, or the smaller of width and height when the height is bounded. The
 * host keeps the parent's width, and takes either the exact height given or the square's side.
 */
package com.velvaren.group.view.gesturelock;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码容器：放进setParentView给出的布局，里面是一个居中的正方形九宫格（GestureDrawline）
 */
public class GestureContentView extends ViewGroup {

	private GestureDrawline gestureDrawline;

	/**
	 * @param isVerify 是否校验模式：true时画完与passWord比较
	 * @param passWord 校验模式下的正确密码
	 * @param callBack 画完后的回调
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	/**
	 * 把九宫格加到parent里，占满它的宽度
	 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a width of 1080 with an AT_MOST height of 800 gives an 800 square; with an
		// unspecified height it is 1080.
		int side = heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width, heightSize);
		int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
		gestureDrawline.measure(spec, spec);
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? heightSize : side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int side = gestureDrawline.getMeasuredWidth();
		// In a 1080 x 800 area, an 800 square sits 140 px from the left and 0 from the top.
		int left = (r - l - side) / 2;
		int top = (b - t - side) / 2;
		gestureDrawline.layout(left, top, left + side, top + side);
	}

	/**
	 * 清除九宫格上的连线，见GestureDrawline.clearDrawlineState
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
