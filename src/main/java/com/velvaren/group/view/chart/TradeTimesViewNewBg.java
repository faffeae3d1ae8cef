/*
 * Draws the background grid of an intraday price chart: a filled plot area, a border, four dashed
 * horizontal lines, and price and percent labels on them. setTimesList reads the high, low and
 * last close from shared preferences and takes the larger distance of the high or low from the
 * close as the half range. It resets state through init and then requests a redraw. onDraw draws
 * only once a non-empty list has been set. It lays out spacings from the view size, then calls the
 * background, border, line and label methods in that order so that later layers paint over earlier
 * ones.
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

/**
 * 自定义分时图走势带背景图，其他均不带
 */
public class TradeTimesViewNewBg extends View {
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	public static final int DEFAULT_UPER_LATITUDE_NUM = 4;
	public static final int DEFAULT_LOGITUDE_NUM = 6;
	
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
	

	//参考颜色
	private static final int DEFAULT_RED_COLOR = R.color.red_text;
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	public static final int DEFAULT_AXIS_TITLE_SIZE = 16;
	
	private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;
	private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
	private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
	/**
	 * Dash pattern of 5 px on and 5 px off, shifted by 1 px, used for all four horizontal lines.
	 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
	public static final int DEFAULT_BACKGROUD = R.color.white;
	
	/**
	 * Number of equal horizontal slots the width is split into when dataSpacing is derived.
	 */
	private final int DATA_MAX_COUNT = 1260;
	
	/**
	 * Static, so each constructor replaces it and every instance reads prices through the store
	 * opened by the most recently constructed view.
	 */
	private static SharePreferenceUtil sp;
	
	
	/**
	 * Cast to Activity when measuring the display, so the view must be created with an Activity
	 * context or drawing throws ClassCastException.
	 */
	private Context context;
	private int mBackGround =DEFAULT_BACKGROUD;
	private int mAxisColor = DEFAULT_AXIS_COLOR;
	private int mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
	private PathEffect mDashEffect = DEFAULT_DASH_EFFECT;
	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private boolean showDetails;
	
	private List<TimesList> timesList = null;
	
	//纵轴上百分比高
	private float mUperChartHeight;
	//纵轴底部坐标
	private float uperBottom = 0;
	//纵轴高度
	private float uperHeight = 0;
	
	//数据间距
	private float dataSpacing = 0;
	
	//纵轴跨度
	private float longitudeSpacing;
	//纬线间距
	private float latitudeSpacing;
	//touch的x坐标
	private float touchX;
	//相对昨收价的最大价差
	private float uperHalfHigh = 0;
	//纵轴百分比
	private float uperRate = 0;
	
	private double highPrice;
	private double lowPrice;
	private double openPrice;
	
	private double currentPrice;
	private double lastClosePrice;

	
	/**
	 * Right-hand inset for the percent labels; half of it, by integer division, is subtracted from
	 * the label x. init resets it to 32, and onDraw changes it only in portrait.
	 */
	private int spaceWidth=32;
	public TradeTimesViewNewBg(Context context) {
		super(context);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
		
	}

	public TradeTimesViewNewBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	public TradeTimesViewNewBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}
	
	
	
	/**
	 * 初始化参数
	 */
	private void init(){
		mBackGround = DEFAULT_BACKGROUD;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = DEFAULT_BORDER_COLOR;
		timesList = null;
		uperBottom = 0;
		uperHeight = 0;
		dataSpacing = 0;
		uperHalfHigh = 0;
		uperRate = 0;
		touchX = 0;
		spaceWidth=32;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//数据切换时，反复画图
		if(timesList != null && timesList.size()>0){
			setBackgroundResource(mBackGround);
			int height = getHeight();   //实体图表总高度，包括上下留出的空间
			int width = getWidth();
	    	// In portrait the inset follows the display height: above 800 gives 32, 601 to 800
	    	// gives 24, and anything else gives 16. Landscape keeps the current value.
	    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (Utils.getDefaultDisplayHigth((Activity) context)>800) {
						spaceWidth = 32;
					}else if(Utils.getDefaultDisplayHigth((Activity) context)>600&&Utils.getDefaultDisplayHigth((Activity) context)<=800){
						spaceWidth = 24;
					}else{
						spaceWidth = 16;
					}
	    	}
			//经度
			longitudeSpacing = width / (DEFAULT_LOGITUDE_NUM+1);
			//纬度
			latitudeSpacing = (height-60) / (DEFAULT_UPER_LATITUDE_NUM+1); //留出上方和下方的边距
			//纵轴百分百高度
			mUperChartHeight = latitudeSpacing * DEFAULT_UPER_LATITUDE_NUM;
			//x轴底部坐标
			uperBottom = height-40;
			//纵轴高度
				uperHeight = mUperChartHeight-4;
			//数据间距宽度
			dataSpacing = width * 10 / 10f / DATA_MAX_COUNT;
			//计算纵轴上百分比
			if(uperHalfHigh>0){
				// Pixels per price unit across the full range of twice uperHalfHigh; skipped when
				// the half range is zero so the division never runs. For a 560 px tall view,
				// latitudeSpacing is (560-60)/5 = 100 by integer division, uperHeight is 400-4 =
				// 396, and a half range of 3 gives 396/3/2 = 66.
				uperRate = uperHeight / uperHalfHigh / 2f;
			}
			// Layers are painted back to front: fill, border, dashed lines, then labels on top.
			drawBackGroud(canvas,height,width);
			//绘制边框
			drawBorders(canvas, height, width);
			
			//绘制纵向灰色虚线
			drawLatitudes(canvas,height, width,latitudeSpacing);
			
			//绘制价格和百分比
			drawTitles(canvas,height, width);
		}
		
	}
	private void drawBackGroud(Canvas canvas,int height,int width){
		Paint paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.gray_chart));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// The plot area runs from y=20 to height-40, the same band the border and lines use,
		// leaving 20 px above and 40 px below as margins.
		canvas.drawRect(0, 20,width, height-40, paint);
	}

	/**
	 * 绘制边框
	 * @param canvas
	 * @param height
	 * @param width
	 */
	private void drawBorders(Canvas canvas, int height, int width) {
		Paint paint = new Paint();
		paint.setColor(
				getResources().getColor(mBorderColor));
		paint.setStrokeWidth(2.5f);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context)>800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if(Utils.getDefaultDisplayHigth((Activity) context)>600&&Utils.getDefaultDisplayHigth((Activity) context)<=800){
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
			
		}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context)>800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if(Utils.getDefaultDisplayWidth((Activity) context)>600&&Utils.getDefaultDisplayWidth((Activity) context)<=800){
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
			
		}
		//绘制出整个描框，左边界纵轴
		canvas.drawLine(0, (20), 0, height-40, paint);
		//上边界
		canvas.drawLine(0, 20, width, 20, paint);
		//右边界
		canvas.drawLine(width, (20), width, height-40, paint);
		//底部
		canvas.drawLine(width,height-40, 0, height-40, paint);
		
	}
	
	/**
	 * 绘制纬线
	 * @param canvas
	 * @param height
	 * @param width
	 * @param latitudeSpacing
	 */
	private void drawLatitudes(Canvas canvas,int height,int width,float latitudeSpacing){
		//绘制纬线
		Paint paint = new Paint();
		paint.setColor(
				getResources().getColor(mLongiLatitudeColor));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.3f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);
		

		Paint boldPaint = new Paint();
		boldPaint.setColor(
				getResources().getColor(mLongiLatitudeColor));
		boldPaint.setStyle(Paint.Style.STROKE);
		boldPaint.setStrokeWidth(1.2f);
		boldPaint.setAntiAlias(true);
		boldPaint.setPathEffect(mDashEffect);
		
		
		Path mPath=new Path();
		Path boldPath=new Path();
		// Lines sit at y = 20 + i*latitudeSpacing for i = 1..4. With spacing 100 that gives 120,
		// 220, 320 and 420, and the bottom border at height-40 lines up as the fifth step when
		// height-60 is a multiple of 5.
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			// 横线,DEFAULT_UPER_LATITUDE_NUM（4条横线）
			//第三条横线加粗
			if (i==3) {
				// The third line is the last-close level where drawTitles puts the 0.00% label, so
				// it goes into a separate path drawn with the thicker paint.
				boldPath.moveTo(0, 20+(i*latitudeSpacing));
				boldPath.lineTo(width, 20+(i*latitudeSpacing));
			}else{
				mPath.moveTo(0, 20+(i*latitudeSpacing));
				mPath.lineTo(width, 20+(i*latitudeSpacing));
			}
			
			
		}
		// Each path is drawn once with its own paint instead of one drawLine call per line.
		canvas.drawPath(mPath, paint);
		canvas.drawPath(boldPath, boldPaint);
		
	}
	
	/**
	 * 绘制价格和百分比框框
	 * @param canvas
	 * @param height
	 * @param width
	 */
	private void drawTitles(Canvas canvas,int height,int width){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// Label size follows display height in landscape and display width in portrait, using the
		// same thresholds as the spacing choice: above 800, 601 to 800, and otherwise.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context)>800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 68));
			}else if(Utils.getDefaultDisplayHigth((Activity) context)>600&&Utils.getDefaultDisplayHigth((Activity) context)<=800){
				paint.setTextSize(DisplayUtils.px2sp(context, 36));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 24));
			}
			
		}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context)>800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 68));
			}else if(Utils.getDefaultDisplayWidth((Activity) context)>600&&Utils.getDefaultDisplayWidth((Activity) context)<=800){
				paint.setTextSize(DisplayUtils.px2sp(context, 36));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 24));
			}
			
		}
		//百分百形式
		NumberFormat percentF = NumberFormat.getPercentInstance();
		//精确小数点后两位
		percentF.setMinimumFractionDigits(2);
		String priceText;
		String text;
		paint.setColor(
				getResources().getColor(DEFAULT_GREEN_COLOR));
		// Labels go from the bottom up at uperBottom minus k*latitudeSpacing for k = 0..4, with
		// the close in the middle and steps of half the half range. With close 100 and
		// uperHalfHigh 3, the prices read 97.00, 98.50, 100.00, 101.50 and 103.00, and the
		// percents run from -3.00% to 3.00%.
		priceText = String.format("%.2f", lastClosePrice-uperHalfHigh);
		// The bottom label sits 10 px above the bottom border; the others sit 6 px below their
		// line (+8-2).
		canvas.drawText(priceText, 10, uperBottom-10, paint);
		
		//百分比的横坐标按百分比文字宽度计算
		text = percentF.format(-uperHalfHigh / lastClosePrice);
		// Right-aligned by measuring the text; the two green labels are shifted a further 5 px
		// left than the others.
		canvas.drawText(text, width-paint.measureText(text)-spaceWidth/2-5, uperBottom-10, paint);
		//1/4的绿色值
		priceText = String.format("%.2f", lastClosePrice-uperHalfHigh*0.5f);
		canvas.drawText(priceText, 10, uperBottom-latitudeSpacing+8-2, paint);
		
		text = percentF.format(-uperHalfHigh*0.5f / lastClosePrice);
		canvas.drawText(text, width-paint.measureText(text)-spaceWidth/2-5, uperBottom-latitudeSpacing+8-2, paint);
		//中线价格
		priceText = String.format("%.2f", lastClosePrice);
		// The middle close label is drawn in the axis title color, and everything above it in red.
		paint.setColor(
				getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		canvas.drawText(priceText, 10, uperBottom - latitudeSpacing * 2 + 8-2, paint);
		
		
		
		// The middle percent is fixed text rather than formatted, since its offset from the close
		// is zero by definition.
		text = "0.00%";
		canvas.drawText(text, width - paint.measureText(text)-spaceWidth/2, uperBottom - latitudeSpacing * 2 + 8-2, paint);
		paint.setColor(
				getResources().getColor(DEFAULT_RED_COLOR));
		priceText = String.format("%.2f", lastClosePrice + uperHalfHigh*0.5f);
		canvas.drawText(priceText, 10, uperBottom - latitudeSpacing * 3 + 8-2, paint);
		
		text = percentF.format(uperHalfHigh*0.5f / lastClosePrice);
		canvas.drawText(text, width - paint.measureText(text)-spaceWidth/2, uperBottom - latitudeSpacing * 3 + 8-2, paint);
		
		
		priceText = String.format("%.2f", lastClosePrice + uperHalfHigh);
		canvas.drawText(priceText, 10, uperBottom - latitudeSpacing * 4 + 8-2, paint);
		
		// Each percent is the offset divided by lastClosePrice, so a zero close gives an infinite
		// or NaN value.
		text = percentF.format(uperHalfHigh / lastClosePrice);
		canvas.drawText(text, width - paint.measureText(text)-spaceWidth/2, uperBottom - latitudeSpacing * 4 + 8-2, paint);
		
	}
	
	
	/**
	 * Delegates to View without handling touches itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	public void setTimesList(List<TimesList> timesList) {
		// Null or empty input is ignored, and the previous state and drawing stay as they were.
		if (timesList == null || timesList.size()<=0) {
			return;
		}
		// Resets the half range and layout values before new prices are read, so nothing from the
		// previous list carries over.
		init();
		this.timesList = timesList;
		NumberFormat percentF = NumberFormat.getPercentInstance();
		//精确小数点后两位
		percentF.setMinimumFractionDigits(2);
		TimesList timesList2 = timesList.get(0);
		// Prices come from the preference store, not from the list. Double.parseDouble throws on a
		// missing or non-numeric value, which leaves the new list assigned but uperHalfHigh at
		// zero.
		highPrice = Double.parseDouble(sp.getHighPrice());
		lowPrice = Double.parseDouble(sp.getLowPrice());
		lastClosePrice = Double.parseDouble(sp.getLastClose());
		
		float highDiff = 0;
		float lowDiff = 0;
		// The half range is the larger absolute distance from the close to either the high or the
		// low, so the chart is symmetric around the close; high 103, low 98 and close 100 give
		// max(3, 2) = 3. Starting both at zero keeps the result non-negative.
		highDiff = (float) Math.max(highDiff,  Math.abs(highPrice-lastClosePrice));
		lowDiff = (float)Math.max(lowDiff, Math.abs(lowPrice-lastClosePrice));
		uperHalfHigh = Math.max(highDiff, lowDiff);
		
		
		// postInvalidate schedules onDraw and may be called from a non-UI thread.
		postInvalidate();
	}
	
	/**
	 * Delegates unchanged to View.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
}
