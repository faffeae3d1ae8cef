/*
 * Draws the background of an intraday chart: two bordered panels, dashed grid lines, price and
 * percent labels on the upper panel and volume-unit labels on the lower one. setTimesList reads
 * the day's high, low and last close from the preference store, derives the symmetric price
 * half-range and the largest volume, then posts a redraw. onDraw does nothing until a non-empty
 * list has been set. It recomputes the layout from the current size, writes the static panel
 * edges, then runs drawBorders, drawLatitudes and drawTitles in that order, which read the spacing
 * and bottoms just computed. A preference flag, when set, wipes the canvas once and is then
 * cleared.
 */
package com.velvaren.group.view.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvaren.group.R;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class TimesViewNewBg extends View {

	/**
	 * 分时个数
	 */
	private final int DATA_MAX_COUNT = 1260;

	/**
	 * 设置背景颜色
	 */
	public static final int DEFAULT_BACKGROUD = R.color.white;

	/**
	 * 设置边框颜色
	 */
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;

	/**
	 * Color resource id, applied with setBackgroundResource on every draw that has data.
	 */
	private int mBackGround;
	/**
	 * 边框颜色
	 */
	private int mBorderColor;

	/**
	 * 经纬线颜色
	 */
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;

	/**
	 * Color resource for both dashed grid paints in drawLatitudes.
	 */
	private int mLongiLatitudeColor;

	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	/**
	 * Used for labels above the last close, and green for labels below it.
	 */
	private static final int DEFAULT_RED_COLOR = R.color.red_text;
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	/**
	 * 上下图表坐标系颜色
	 */
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
	private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
	/**
	 * 坐标轴标签字体
	 */
	public static final int DEFAULT_AXIS_TITLE_SIZE = 16;
	/**
	 * 设置经度数量
	 */
	public static final int DEFAULT_LOGITUDE_NUM = 6;
	/**
	 * 设置纬度数量，不包括0
	 */
	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	/**
	 * The lower panel gets a single dashed line one spacing above its bottom, marking half of the
	 * largest volume.
	 */
	private static final int DEFAULT_LOWER_LATITUDE_NUM = 1;
	/**
	 * 虚线默认效果
	 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 5, 5, 5, 5 }, 1);

	private int mAxisColor;
	
	/**
	 * 每日开盘价
	 */
	private double openPrice;
	/**
	 * 每日最高价
	 */
	private double highPrice;
	/**
	 * 每日最低价
	 */
	private double lowPrice;
	/**
	 * 每日当前价
	 */
	private double currentPrice;
	/**
	 * 昨日收盘价
	 */
	private double lastClosePrice;
	
	/**
	 * Largest absolute distance of the day's high or low from the last close; the upper labels
	 * span close minus this value to close plus it.
	 */
	private float uperHalfHigh;
	/**
	 * Running maximum volume; setTimesList compares against its previous value instead of
	 * resetting it.
	 */
	private float lowerHigh;
	/**
	 * 每日成交量
	 */
	private long volume;
	
	/**
	 * 最大的成交量
	 */
	private double maxCount;
	
	/***每日成交额*/
	private double amount;
	/**
	 * 经线间隔
	 */
	private float longitudeSpacing;
	/**
	 * Dash pattern of 5 on and 5 off with phase 1, shared by every grid line.
	 */
	private PathEffect mDashEffect;
	// 上部分bottom
	private float uperBottom;
	// 上部分高度
	private float uperHeight;
	// 上半部分图表的底边
	public static float UPER_CHART_BOTTOM;
	// 下部分bottom
	private float lowerBottom;
	// 下部的高度
	private float lowerHeight;
	// 下半部分图表的顶边
	public static float LOWER_CHART_TOP;
	// 上半部分相对于最大值的比率
	private float uperRate;
	// 下半部分相对最大值的比率
	private float lowerRate;
	/**
	 * 纬线间隔
	 */
	private float latitudeSpacing;
	/**
	 * 是否显示详情
	 */
	private boolean showDetails;
	/**
	 * 分时图数据
	 */
	private List<TimesList> timesList;
	/**
	 * 当前touch所在的x位置
	 */
	private float touchX;
	/**
	 * Static, so each constructor replaces it and all instances use the store opened by the last
	 * one created.
	 */
	private static SharePreferenceUtil sp;
	/**
	 * 上面视图高度
	 */
	private float mUperChartHeight;
	/**
	 * 下面视图高度
	 */
	private float mLowerChartHeight;
	/**
	 * 文字标题水平间隔
	 */
	private int spaceWidth;

	/**
	 * Cast to Activity when reading display size, so the view must be inflated with an Activity
	 * context or those casts throw ClassCastException.
	 */
	private Context context;

	/**
	 * Each constructor opens the same preference store before init, because onDraw and
	 * setTimesList read it unconditionally.
	 */
	public TimesViewNewBg(Context context) {
		super(context);
		this.context = context;
		sp = new SharePreferenceUtil(context,
				"DfcyLocalCache");
		init();
	}

	public TimesViewNewBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sp = new SharePreferenceUtil(context,
				"DfcyLocalCache");
		init();
	}

	public TimesViewNewBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sp = new SharePreferenceUtil(context,
				"DfcyLocalCache");
		init();
	}

	/**
	 * Resets drawing state; with timesList null, onDraw draws nothing until setTimesList supplies
	 * data.
	 */
	private void init() {
		mBackGround = DEFAULT_BACKGROUD;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = DEFAULT_BORDER_COLOR;
		timesList = null;
		uperBottom = 0;
		uperHeight = 0;
		lowerBottom = 0;
		lowerHeight = 0;
		uperHalfHigh = 0;
		lowerHigh = 0;
		uperRate = 0;
		lowerRate = 0;
		showDetails = false;
		touchX = 0;
		spaceWidth = 0;
	}

	/**
	 * Layout is recomputed on every draw from getHeight and getWidth, so a resize or rotation
	 * needs no extra setup.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		//切换全屏时，清除canvas画布上的数据
		if (sp.getIsClearCanvas()) {
			// When the flag is set, the whole canvas is painted in CLEAR mode to drop earlier
			// content, another frame is requested, and the flag is reset so this happens only once
			// per request.
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			invalidate();
			sp.setIsClearCanvas(false);
		}
		
		
		super.onDraw(canvas);
		// A null or empty list leaves only the default View drawing.
		if (timesList != null && timesList.size() > 0) {
			// 设置背景颜色
			setBackgroundResource(mBackGround);
			// 获取高度
			int height = this.getHeight();
			// 获取宽度
			int width = this.getWidth();
			// 调整适配文字标题
			setAdapte();
			// 默认2列
			longitudeSpacing = width * 2 / 7;
			// 纬度6列
			latitudeSpacing = (height - 65 - 16) / 6;
			// (height - 81) / 6 is int division, so spacing is whole pixels. Example: height 681
			// gives spacing 100, the upper panel runs from y 21 to 421 (four rows), the lower from
			// 460 to 660 (two rows), leaving a 39 px gap between them.
			mUperChartHeight = latitudeSpacing * 4;
			// 下边部分最高处
			LOWER_CHART_TOP = height - 21 - (latitudeSpacing * 2);
			// 上边部分最低处
			UPER_CHART_BOTTOM = 21 + (latitudeSpacing * 4);
			// These two read UPER_CHART_BOTTOM and LOWER_CHART_TOP after they are recomputed
			// above for the current size. Both fields are static and shared by every instance
			// of this view.
			mLowerChartHeight = height - 21 - LOWER_CHART_TOP;
			// Inset by 4 px so values at the range limits stay inside the border.
			uperHeight = mUperChartHeight - 4;
			// 上半部分的底边高度
			uperBottom = UPER_CHART_BOTTOM - 2;
			// 下部分的高度
			lowerHeight = mLowerChartHeight - 2;
			// 下半部分的底边
			lowerBottom = height - 21;
			// Pixels per price unit: half the panel height over the half-range. Example: height
			// 396 and half-range 0.40 give 495. Skipped when the half-range is 0 to avoid dividing
			// by zero.
			if (uperHalfHigh > 0) {
				uperRate = uperHeight / uperHalfHigh / 2;
			}
			// Pixels per volume unit over the full lower panel height; skipped while no volume has
			// been seen.
			if (lowerHigh > 0) {
				lowerRate = lowerHeight / lowerHigh;
			}
			// 画边框
			drawBorders(canvas, height, width);
			// 画经纬线
			drawLatitudes(canvas, height, width, latitudeSpacing);
			// 画文字标题
			drawTitles(canvas, height, width);
		}
	}

	/**
	 * 调整适配文字标题
	 */
	private void setAdapte() {
		// Sets the horizontal inset from the display height in landscape or the display width in
		// portrait: above 800 gives 32, 601 to 800 gives 24, anything else 16. Other orientation
		// values keep the previous inset.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
				spaceWidth = 32;
			} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
					&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
				spaceWidth = 24;

			} else {
				spaceWidth = 16;
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
				spaceWidth = 32;
			} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
					&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
				spaceWidth = 24;
			} else {
				spaceWidth = 16;
			}
		}
	}

	/**
	 * Eight lines forming two rectangles inset by spaceWidth: the upper from y 21 to
	 * UPER_CHART_BOTTOM and the lower from LOWER_CHART_TOP to height - 21.
	 */
	private void drawBorders(Canvas canvas, int height, int width) {
		// 画x轴和两端的边框
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mBorderColor));
		mPaint.setStrokeWidth(2.5f);
		// 设置字体大小
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
					&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 32));

			} else {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
					&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 32));
			} else {
				mPaint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}
		canvas.drawLine(spaceWidth, 21, width - spaceWidth, 21, mPaint);
		canvas.drawLine(spaceWidth, 21, spaceWidth, UPER_CHART_BOTTOM, mPaint);
		canvas.drawLine(spaceWidth, LOWER_CHART_TOP, spaceWidth, height - 21,
				mPaint);
		canvas.drawLine(spaceWidth, UPER_CHART_BOTTOM, width - spaceWidth,
				UPER_CHART_BOTTOM, mPaint);
		canvas.drawLine(spaceWidth, LOWER_CHART_TOP, width - spaceWidth,
				LOWER_CHART_TOP, mPaint);
		canvas.drawLine(width - spaceWidth, height - 21, width - spaceWidth,
				LOWER_CHART_TOP, mPaint);
		canvas.drawLine(width - spaceWidth, UPER_CHART_BOTTOM, width
				- spaceWidth, 21, mPaint);
		canvas.drawLine(width - spaceWidth, height - 21, spaceWidth,
				height - 21, mPaint);
	}

	private void drawLatitudes(Canvas canvas, int height, int width,
			float latitudeSpacing) {
		// 画虚线
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(0.3f);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(mDashEffect);
		Paint mPaint1 = new Paint();
		mPaint1.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setStrokeWidth(1.2f);
		mPaint1.setAntiAlias(true);
		mPaint1.setPathEffect(mDashEffect);
		Path mPath = new Path();
		Path mPath1 = new Path();
		Path mPath2 = new Path();
		// 上半部分3条
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			if (i == 2) {
				mPath1.moveTo(spaceWidth, latitudeSpacing * 2 + 21);
				mPath1.lineTo(width - spaceWidth, latitudeSpacing * 2 + 21);
			} else {
				mPath.moveTo(spaceWidth, latitudeSpacing * i + 21);
				mPath.lineTo(width - spaceWidth, latitudeSpacing * i + 21);
			}
		}
		canvas.drawPath(mPath, mPaint);
		canvas.drawPath(mPath1, mPaint1);
		// 下半部分
		for (int i = 1; i <= DEFAULT_LOWER_LATITUDE_NUM; i++) {
			mPath2.moveTo(spaceWidth, height - 21 - latitudeSpacing);
			mPath2.lineTo(width - spaceWidth, height - 21 - latitudeSpacing);
			canvas.drawPath(mPath2, mPaint);
		}
	}

	/**
	 * Text size follows the same display thresholds as setAdapte: 64, 32 or 20 px passed through
	 * px2sp.
	 */
	private void drawTitles(Canvas canvas, int height, int width) {
		// 设置字体大小
		Paint p = new Paint();
		p.setAntiAlias(true);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
				p.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
					&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
				p.setTextSize(DisplayUtils.px2sp(context, 32));

			} else {
				p.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
				p.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
					&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
				p.setTextSize(DisplayUtils.px2sp(context, 32));
			} else {
				p.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}
		// 计算百分比
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);
		// 画左边k线图左边价格
		String priceText;
		String text;
		// 上半部分
		p.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
		// Five price rows from the bottom up: close - H, close - H/2, close, close + H/2, close +
		// H, with H = uperHalfHigh. Example: close 10.00 and H 0.40 give 9.60, 9.80, 10.00, 10.20,
		// 10.40, and on the right -4.00%, -2.00%, 0.00%, 2.00%, 4.00%.
		priceText = String.format("%.2f", lastClosePrice - uperHalfHigh);
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - 10, p);
		text = nf1.format(((-uperHalfHigh) / lastClosePrice));
		// Right-aligns the percent by subtracting its measured width from the right inset.
		canvas.drawText(text, width - spaceWidth * 2 - p.measureText(text) + 5,
				uperBottom - 10, p);
		priceText = String.format("%.2f", lastClosePrice - uperHalfHigh * 0.5f);
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - latitudeSpacing
				+ 8, p);
		text = nf1.format(((-uperHalfHigh * 0.5f) / lastClosePrice));
		canvas.drawText(text, width - spaceWidth * 2 - p.measureText(text) + 5,
				uperBottom - latitudeSpacing + 8, p);
		priceText = String.format("%.2f", lastClosePrice);
		p.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - latitudeSpacing * 2
				+ 8, p);
		text = "0.00%";
		canvas.drawText(text, width - spaceWidth * 2 - p.measureText(text) + 10,
				uperBottom - latitudeSpacing * 2 + 8, p);
		p.setColor(getResources().getColor(DEFAULT_RED_COLOR));
		priceText = String.format("%.2f", lastClosePrice + uperHalfHigh * 0.5f);
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - latitudeSpacing * 3
				+ 8, p);
		text = nf1.format((uperHalfHigh * 0.5f) / lastClosePrice);
		canvas.drawText(text, width - spaceWidth * 2 - p.measureText(text) + 10,
				uperBottom - latitudeSpacing * 3 + 8, p);
		priceText = String.format("%.2f", lastClosePrice + uperHalfHigh);
		
		// The top row uses a fixed baseline of 41, 20 px below the top border at 21.
		canvas.drawText(priceText, spaceWidth + 10, 41, p);
		text = nf1.format(uperHalfHigh / lastClosePrice);
		canvas.drawText(text, width - spaceWidth * 2 - p.measureText(text) + 10,
				41, p);
		// 下半部分最大手数
		p.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		double num;
		// Chooses a unit so the top volume label stays short. 10000 * 10000 is 100,000,000, which
		// still fits in an int. Example: maxCount 2,500,000 falls in the millions branch, giving
		// num 2.5, labels 2.50 and 1.25.
		if (maxCount > 10000 * 10000) {
			num = maxCount / (10000 * 10000);
			canvas.drawText("亿手", spaceWidth + 10, lowerBottom - 10, p);
		} else if (maxCount > 10000 * 100 && maxCount <= 10000 * 10000) {
			num = maxCount / (10000 * 100);
			canvas.drawText("百万手", spaceWidth + 10, lowerBottom - 10, p);
		}else if (maxCount >= 10000 && maxCount <= 10000 * 100) {
			num = maxCount / (10000);
			canvas.drawText("万手", spaceWidth + 10, lowerBottom - 10, p);
		} else {
			num = maxCount;
			canvas.drawText("手", spaceWidth + 10, lowerBottom - 10, p);
		}
		String numText;
		String numHalfText;
		// Below 10000 the raw double is concatenated, so 850 prints as 850.0 and its half as
		// 425.0.
		if (maxCount < 10000) {
			numText = num + "";
			numHalfText = 0.5 * num + "";
		}else{			
			numText = String.format("%.2f", num);
			numHalfText = String.format("%.2f", 0.5 * num);
		}
		// The top label sits just inside the top of the lower panel, and the half label sits on
		// its dashed middle line.
		canvas.drawText(numText, spaceWidth + 10, lowerBottom - latitudeSpacing * 2 + 16 + 5,
				p);
		canvas.drawText(numHalfText, spaceWidth + 10, lowerBottom - latitudeSpacing + 8, p);
	}

	/**
	 * Touch handling passes straight through to View.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 接受传过来的分时图数据
	 */
	public void setTimesList(List<TimesList> timesList) {
		// A null or empty list is ignored, keeping the previous data and scale.
		if (timesList != null && timesList.size() > 0) {
			long sumV = 0;
			double sumA = 0;
			this.timesList = timesList;
			NumberFormat nf1 = NumberFormat.getPercentInstance();
			nf1.setMinimumFractionDigits(2);

			TimesList todayd = timesList.get(0);
			// The store must hold numeric strings for high, low and last close, since parseDouble
			// throws on anything else.
			highPrice = Double
					.parseDouble(sp.getHighPrice());
			lowPrice  = Double
					.parseDouble(sp.getLowPrice());
			// Reset here, so the volume scale reflects only the current list.
			maxCount = 0;
			lastClosePrice = Double.parseDouble(sp.getLastClose());
			float highDiff = 0;
			float lowDiff = 0;
			// highDiff and lowDiff start at 0, so each simply becomes the absolute distance from the last
			// close. Example: high 10.40, low 9.70, close 10.00 gives 0.40 and 0.30, so
			// uperHalfHigh is 0.40 and the scale is symmetric around the close.
			highDiff = (float) (highDiff > Math.abs(highPrice - lastClosePrice) ? highDiff : Math.abs(highPrice - lastClosePrice));
			lowDiff = (float) (lowDiff > Math.abs(lowPrice - lastClosePrice) ? lowDiff : Math.abs(lowPrice - lastClosePrice));
			// The larger of the two distances fixes a symmetric scale, so the last close always
			// sits on the middle grid line.
			uperHalfHigh = Math.max(highDiff, lowDiff);
			// At most DATA_MAX_COUNT entries count toward the volume maximum.
			for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {

				TimesList fenshiData = timesList.get(i);
				// These overwrite the preference-derived high and low, but uperHalfHigh is already
				// fixed, so the price scale is unaffected.
				highPrice = fenshiData.getH();
				lowPrice = fenshiData.getL();
				volume = fenshiData.getV();
				// The first entry always contributes zero volume: a nonzero value is replaced by
				// 0. Example: volumes 5000, 300, 800 give a maximum of 800.
				if (i == 0 && timesList.get(0).getV() != 0 ) {
					volume = 0;
				}else{
					volume = fenshiData.getV();
				}
				amount = fenshiData.getA();
				sumV += volume;
				sumA += amount;
				maxCount = Math.max(maxCount, volume);
				lowerHigh = lowerHigh > volume ? lowerHigh : volume;
			}
			// postInvalidate schedules onDraw and can be called off the UI thread.
			postInvalidate();
		}

	}
}
