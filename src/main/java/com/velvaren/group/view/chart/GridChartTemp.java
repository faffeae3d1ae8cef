/*
 * Draws a fixed chart frame: a solid border inset 80 px from the left and right and 40 px from the
 * bottom, split into six columns and six rows by five dashed vertical and five dashed horizontal
 * lines. onDraw recomputes the spacings and chart height from the current size on every draw and
 * stores them, so the getters report the values from the last draw. The setters change the colours
 * and the effect used by the next draw.
 */
package com.velvaren.group.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.velvaren.group.R;

public class GridChartTemp extends View {
	/**
	 * The dash pattern is 5 px on, 5 px off, starting 1 px into the pattern.
	 */
	private static final PathEffect defaultDashEffect = new DashPathEffect(
			new float[] { 5f, 5f, 5f, 5f }, 1f);
	/**
	 * Holds a resource id, not a colour value; onDraw passes it to setBackgroundResource.
	 */
	private int mBackGround;
	private int mAxisColor;
	private int mLongiLatitudeColor;
	private PathEffect mDashEffect;
	private int mBorderColor;
	private float mChartHeight;
	private float mLongitudeSpacing;
	private float mLatitudeSpacing;

	public GridChartTemp(Context context) {
		super(context);
		initDefaults();
	}

	public GridChartTemp(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initDefaults();
	}

	public GridChartTemp(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initDefaults();
	}

	private void initDefaults() {
		mBackGround = R.color.gray_light;
		mAxisColor = Color.RED;
		mLongiLatitudeColor = Color.WHITE;
		mDashEffect = defaultDashEffect;
		mBorderColor = Color.RED;
	}

	// TODO 现在垂直和平行的数都是写死的

	private void drawVerticalLines(Canvas canvas, int canvasHeight,
			float spacing) {
		Paint paint = new Paint();
		paint.setColor(mLongiLatitudeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.25f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);
		
		Path path = new Path();
		// Places five lines at multiples of spacing from the left inset of 80, each running from y
		// 1 to 40 px above the bottom. With a spacing of 140 they sit at x 220, 360, 500, 640 and
		// 780.
		for (int i = 1; i <= 5; i++) {
			path.moveTo(spacing * i + 80.0f,
					1);
			path.lineTo(spacing * i + 80.0f,
					canvasHeight - 40);
		}
		canvas.drawPath(path, paint);
	}

	private void drawHorizontalLines(Canvas canvas, int canvasHeight,
			int canvasWitdh, float spacing) {
		Paint paint = new Paint();
		paint.setColor(mLongiLatitudeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.25f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);

		Path path = new Path();
		// Offsets each line by 1 to match the top border at y 1; each line runs from x 80 to the
		// width minus 80.
		for (int i = 1; i <= 5; i++) {
			path.moveTo(80.0f,
					spacing * i + 1);
			path.lineTo(canvasWitdh - 80,
					spacing * i + 1);
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the border through the corners (80, 1), (w - 80, 1), (w - 80, h - 40) and (80, h -
	 * 40).
	 */
	private void drawBorder(Canvas canvas, int canvasHeight, int canvasWidth) {
		Paint paint = new Paint();
		paint.setColor(mBorderColor);
		paint.setStrokeWidth(2.5f);
		
		canvas.drawLine(80.0f, 1,
				canvasWidth - 80, 1, paint);
		canvas.drawLine(canvasWidth - 80, 1,
				canvasWidth - 80, canvasHeight
						- 40, paint);
		canvas.drawLine(canvasWidth - 80,
				canvasHeight - 40,
				80.0f, canvasHeight
						- 40, paint);
		canvas.drawLine(80.0f,
				canvasHeight - 40,
				80.0f, 1, paint);
	}

	public float getLatitudeSpacing() {
		return mLatitudeSpacing;
	}

	public float getLongitudeSpacing() {
		return mLongitudeSpacing;
	}

	public int getmAxisColor() {
		return mAxisColor;
	}

	public int getmBackGround() {
		return mBackGround;
	}

	public int getmBorderColor() {
		return mBorderColor;
	}

	public float getmChartHeight() {
		return mChartHeight;
	}

	public PathEffect getmDashEffect() {
		return mDashEffect;
	}

	public int getmLongiLatitudeColor() {
		return mLongiLatitudeColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reapplies the background on every draw, so a value given to setmBackGround shows on the
		// next draw.
		setBackgroundResource(mBackGround);
		int canvasHeight = getHeight();
		int canvasWidth = getWidth();
		// The integer division happens before the result is stored as a float. A width of 1000
		// gives 840 / 6 = 140; a height of 400 gives 359 / 6 = 59 and a chart height of 354.
		mLongitudeSpacing = (canvasWidth - 160) / 6;
		mLatitudeSpacing = (canvasHeight - 16 - 25) / 6;
		mChartHeight = mLatitudeSpacing * 6;
		drawBorder(canvas, canvasHeight, canvasWidth);
		drawVerticalLines(canvas, canvasHeight, mLongitudeSpacing);
		drawHorizontalLines(canvas, canvasHeight, canvasWidth, mLatitudeSpacing);
	}

	/**
	 * The next onDraw recomputes both spacings and overwrites any value set here.
	 */
	public void setLatitudeSpacing(float latitudeSpacing) {
		this.mLatitudeSpacing = latitudeSpacing;
	}

	public void setLongitudeSpacing(float longitudeSpacing) {
		this.mLongitudeSpacing = longitudeSpacing;
	}

	public void setmAxisColor(int axisColor) {
		this.mAxisColor = axisColor;
	}

	public void setmBackGround(int backGround) {
		this.mBackGround = backGround;
	}

	public void setmBorderColor(int borderColor) {
		this.mBorderColor = borderColor;
	}

	/**
	 * The next onDraw overwrites this value with six times the latitude spacing.
	 */
	public void setmChartHeight(float chartHeight) {
		this.mChartHeight = chartHeight;
	}

	public void setmDashEffect(PathEffect mDashEffect) {
		this.mDashEffect = mDashEffect;
	}

	public void setmLongiLatitudeColor(int longiLatitudeColor) {
		this.mLongiLatitudeColor = longiLatitudeColor;
	}

}
