/*
 * Draws a five-day intraday chart on the GridChart grid. The upper area holds a price line, a
 * shaded fill under it and a per-day average line, and the lower area holds one volume bar per
 * point. setTimesList must run first: it stores the list, finds where each of up to five days
 * starts, records the price and volume extremes and requests a redraw. onDraw turns those extremes
 * into pixel scales, then calls drawLines, drawTitles and drawDetails in that order, so the touch
 * overlay is painted last. onTouchEvent shares touchX and showDetails with drawDetails, which
 * draws a crosshair and value boxes for the touched point.
 */
package com.velvaren.group.view.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvaren.group.R;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.List;

/**
 * 分时五图
 */
@SuppressLint("DefaultLocale")
public class TimesFiveView extends GridChart {
	private static SharePreferenceUtil sp;
	/**
	 * Number of point slots across the drawable width. dataSpacing divides the width by it, so a
	 * shorter list leaves the right side empty, and setTimesList and drawLines ignore points past
	 * this count.
	 */
	private final int DATA_MAX_COUNT = 1260;
	private float finaltouchX;
	private List<TimesList> timesList;
	private float uperBottom, uperHeight;
	private float lowerBottom, lowerHeight;
	private float dataSpacing;
	/**
	 * Largest absolute distance of any price from lastClosePrice; the upper chart spans
	 * lastClosePrice plus and minus this value.
	 */
	private float uperHalfHigh;
	private float uperHalfHigh1;
	/**
	 * Largest single volume, which becomes the top of the lower chart.
	 */
	private float lowerHigh;
	/**
	 * Pixels per price unit and pixels per volume unit, recomputed in every onDraw from the
	 * current chart heights.
	 */
	private float uperRate,lowerRate;
	private float uperRate1;
	private boolean showDetails;
	/**
	 * X of the last DOWN or MOVE event, read by drawDetails to pick the touched point.
	 */
	private float touchX;
	private double highPrice;// 最高价格
	private double lowPrice;// 最低价格
	private double openPrice;// 开盘价
	private double currentPrice;// 最新价格
	private Double gain;// 涨跌
	private Double range;// 涨跌幅
	private long volume;// 成交量
	private double amount;// 成交额
	/**
	 * Reference price taken from the first point's getC(); it is the middle of the price scale and
	 * the base of every percentage shown.
	 */
	private double lastClosePrice;
	private double avgPrice;
	/**
	 * Largest volume, used in drawDetails and drawTitles to choose the unit for volume labels:
	 * plain, ten-thousand, million or hundred-million.
	 */
	private double maxCount;
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
	private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
	private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
	private static final int DEFAULT_BLUE_COLOR = R.color.blue_k;
	private static final int DEFAULT_WHITE_COLOR = R.color.white_k;
	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	private static final int DEFAULT_RED_COLOR = R.color.red_text;
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	/**
	 * Left and right margin in pixels around the plotted data; onDraw resets it from the screen
	 * size on every draw.
	 */
	private int spaceWidth;
	private boolean showTopTitles;
	/**
	 * Index of the first point of each day found by setTimesList. Indexes of days that are not
	 * found stay 0, and drawLines relies on this when it routes points to the per-day sums.
	 */
	private int dayStartIndex1;
	private int dayStartIndex2;
	private int dayStartIndex3;
	private int dayStartIndex4;
	private int dayStartIndex5;
	/**
	 * Day keys cut from characters 5 to 9 of a point's time string; each non-empty key is drawn as
	 * a label under the price chart.
	 */
	private String day1 = "";
	private String day2;
	private String day3;
	private String day4;
	private String day5;
	/**
	 * Mark which of day1 to day4 have been recorded during the scan; day5 is tracked by whether
	 * its string is empty.
	 */
	private boolean isSetted=false;
	private boolean isSetted2=false;
	private boolean isSetted3=false;
	private boolean isSetted4=false;
	private Context context;

	public TimesFiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor stores the context, and drawing later casts it to Activity to read the
		// display size, so the view needs an Activity context.
		this.context=context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	public TimesFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();

	}

	public TimesFiveView(Context context) {
		super(context);
		this.context=context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	/**
	 * Tells GridChart to hide the lower tabs and top titles and to draw the five-day grid, then
	 * clears the geometry and touch state; spaceWidth holds 32 until onDraw picks a margin from
	 * the screen size.
	 */
	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);
		super.setShowFiveTimeGrid(true);
		timesList = null;
		uperBottom = 0;
		uperHeight = 0;
		lowerBottom = 0;
		lowerHeight = 0;
		dataSpacing = 0;
		uperHalfHigh = 0;
		lowerHigh = 0;
		uperRate = 0;
		lowerRate = 0;
		showDetails = false;
		touchX = 0;
		showTopTitles = false;
		//设置5日时分图左右两边的边距的大小
		spaceWidth=32;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing beyond the grid is drawn until a non-empty list has been set.
		if (timesList != null && timesList.size() > 0) {
			final int height = getHeight();
			final int width = getWidth();
			// The margin follows the screen dimension that runs across the chart: height in
			// landscape, width in portrait. Above 800 gives 32, 601 to 800 gives 24, and anything
			// else gives 16.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				if(Utils.getDefaultDisplayHigth((Activity)context)>800){
					spaceWidth=32;
				}else if(Utils.getDefaultDisplayHigth((Activity)context)>600&&Utils.getDefaultDisplayHigth((Activity)context)<=800){
					spaceWidth=24;
				}else{
					spaceWidth=16;
				}

			}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.getDefaultDisplayWidth((Activity)context)>800){
					spaceWidth=32;
				}else if(Utils.getDefaultDisplayWidth((Activity)context)>600&&Utils.getDefaultDisplayWidth((Activity)context)<=800){
					spaceWidth=24;
				}else{
					spaceWidth=16;
				}

			}
			// Small insets keep the lines and labels inside the grid borders that GridChart draws.
			uperHeight = getUperChartHeight() - 4;
			uperBottom = UPER_CHART_BOTTOM - 2;
			lowerBottom = height - 21;
			lowerHeight = getLowerChartHeight() - 2;
			// Example: a width of 1080 with a margin of 32 gives (1080 - 64) / 1260, about 0.806
			// pixels between neighbouring points.
			dataSpacing = (width-spaceWidth*2) * 10.0f / 10.0f / DATA_MAX_COUNT;
			// Halving the rate puts lastClosePrice at mid-height. With uperHeight 400 and
			// uperHalfHigh 2 the rate is 100, so lastClosePrice + 2 maps to uperBottom - 400 and
			// lastClosePrice - 2 maps to uperBottom. A zero extreme leaves the previous rate in
			// place.
			if (uperHalfHigh > 0)
				uperRate = (uperHeight / uperHalfHigh) /2 ;
			if (uperHalfHigh1 > 0)
				uperRate1 = (uperHeight / uperHalfHigh1) /2 ;
			// The tallest bar fills lowerHeight exactly.
			if (lowerHigh > 0)
				lowerRate = lowerHeight / lowerHigh ;
			// The series are drawn first, then the labels, then the touch overlay, so the overlay
			// covers everything else.
			drawLines(canvas, width);

			drawTitles(canvas, height, width);
			drawDetails(canvas, height, width);
		}
	}

	/**
	 * 画细节
	 * 
	 * @param canvas
	 * @param height
	 * @param width
	 */
	private void drawDetails(Canvas canvas, int height, int width) {

		// Draws only while a touch is active. Text sizes follow the same screen-size tiers as the
		// margin, using values 64, 32 and 20 passed through px2sp.
		if (showDetails) {
			final Paint linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.BLACK);
			Paint textPaint=new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(16);
			textPaint.setFakeBoldText(true);
			Paint textPaint2=new Paint();
			textPaint2.setAntiAlias(true);
			textPaint2.setTextSize(16);
			textPaint2.setColor(this.getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
			textPaint2.setFakeBoldText(true);
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				if(Utils.getDefaultDisplayHigth((Activity)context)>800){
					linePaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
				}else if(Utils.getDefaultDisplayHigth((Activity)context)>600&&Utils.getDefaultDisplayHigth((Activity)context)<=800){
					linePaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
				}else{
					linePaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
				}
			}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				if(Utils.getDefaultDisplayWidth((Activity)context)>800){
				linePaint.setTextSize(DisplayUtils.px2sp(context, 64));
				textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				textPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
				}else if(Utils.getDefaultDisplayWidth((Activity)context)>600&&Utils.getDefaultDisplayWidth((Activity)context)<=800){
					linePaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
				}else{
					linePaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
				}
			}
			// Index of the point under the finger, truncated toward zero. Example: touchX 432,
			// margin 32 and spacing 0.8 give point 500. Past the last point the overlay is
			// switched off, and that takes effect on a later redraw.
			int deff=(int) ((touchX - spaceWidth) / dataSpacing);
			if(deff>=timesList.size())
				showDetails=false;
			else{
				TimesList fenshiData = timesList
						.get((int) ((touchX - spaceWidth) / dataSpacing));
				String firstTime=fenshiData.getT();
				String lastTime = timesList.get(timesList.size() -1).getT();
				
				if(TimeUtils.getLongTime(firstTime.replace("T", " "))<=TimeUtils.getLongTime(lastTime.replace("T", " "))){
					// The vertical crosshair runs from y 21 down to UPER_CHART_BOTTOM, then from
					// LOWER_CHART_TOP to 21 pixels above the view bottom, so the gap between the
					// two charts stays clear.
					canvas.drawLine(this.touchX, 21, this.touchX, UPER_CHART_BOTTOM, linePaint);
					canvas.drawLine(this.touchX, LOWER_CHART_TOP, this.touchX, height - 21, linePaint);
				}else{
					canvas.drawLine(this.touchX, 21, this.touchX, UPER_CHART_BOTTOM, linePaint);
					canvas.drawLine(this.touchX, LOWER_CHART_TOP, this.touchX, height- 21, linePaint);
				}

				//量图上的水平线
				canvas.drawLine(spaceWidth, lowerBottom
						- fenshiData.getV()* lowerRate, width - spaceWidth, lowerBottom
						- fenshiData.getV() * lowerRate, linePaint);
				// The horizontal price line uses the same price-to-y mapping as drawLines but is
				// not clamped to uperBottom.
				canvas.drawLine(spaceWidth,(float)( uperBottom
						- (fenshiData.getP()
								+ uperHalfHigh - lastClosePrice)
						* uperRate),width - spaceWidth, (float) (uperBottom
						- (fenshiData.getP()
								+ uperHalfHigh - lastClosePrice)
						* uperRate), linePaint);
				String leftPr;
				String dealText;
				
				// The percent instance multiplies by 100, and with two fraction digits a ratio of
				// 0.0123 prints as 1.23%.
				NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(2);
			
                // Any exception inside this block ends the overlay for this frame, and boxes not
                // yet drawn are skipped.
                try {
                	
                	TimesList fenshiData1 = timesList
    						.get((int) ((touchX - spaceWidth) / dataSpacing));
    				String time = fenshiData1.getT().replace("T", " ");
    				long newTime=TimeUtils.getLongTime(time);
    				double price = fenshiData1.getP();
    				double gain = fenshiData1.getP()- lastClosePrice;
    				// Change relative to the reference price; for example, price 10.25 against a
    				// close of 10 gives 0.025, shown as 2.50%.
    				double range = gain / lastClosePrice;
    				double volcont = fenshiData1.getV();
    				double num; 
    				// Volume uses the same unit tiers as the lower-axis labels. Example: with
    				// maxCount 2,500,000 a volume of 350,000 becomes 0.35.
    				if(this.maxCount>100000000){
    					 num = volcont/100000000;
    				}else if(this.maxCount>1000000&&this.maxCount<=100000000){
    					 num = volcont/1000000;
    				}else if(this.maxCount>=10000&&this.maxCount<=1000000){
    					 num = volcont/10000;
    				}else
    					 num=volcont;
    				String volText;
    				// Below 10,000 the raw double is concatenated, so a volume of 1200 shows as
    				// "1200.0"; otherwise two decimals are used.
    				if (this.maxCount < 10000) {
    					volText =  "" + num;
    				} else {
    					volText = String.format("%.2f",num);
    				}
    				
					String liftRate=percentFormat.format(range);
					// The time label is the formatted time from index 11 up to three characters
					// before its end.
					String textStr = TimeUtils.getTimeToString(newTime).substring(11, TimeUtils.getTimeToString(newTime).length()-3);
					// On the left half the time box extends right of the finger, and on the right
					// half it extends left, so it stays on screen.
					if (touchX < width / 2.0f) {
						canvas.drawRect(touchX, 0, touchX + textPaint.measureText(textStr), 20, linePaint);
						//左边竖直线的坐标
						canvas.drawLine(touchX, 0, touchX, 20, linePaint);
						canvas.drawLine(touchX, 0, touchX + textPaint.measureText(textStr), 0, linePaint);
						//右边竖直线的坐标
						canvas.drawLine(touchX + textPaint.measureText(textStr), 20, touchX + textPaint.measureText(textStr), 0, linePaint);
						canvas.drawLine(touchX + textPaint.measureText(textStr), 20, touchX, 20, linePaint);
						canvas.drawText(textStr, touchX, 16, textPaint);
					} else {
						canvas.drawRect(touchX - textPaint.measureText(textStr), 0, touchX, 20, linePaint);
						canvas.drawLine(touchX - textPaint.measureText(textStr), 0, touchX - textPaint.measureText(textStr), 20, linePaint);
						canvas.drawLine(touchX - textPaint.measureText(textStr), 0, touchX, 0, linePaint);
						canvas.drawLine(touchX, 20, touchX, 1, linePaint);
						canvas.drawLine(touchX, 20, touchX - textPaint.measureText(textStr), 20, linePaint);
						canvas.drawText(textStr, touchX - textPaint.measureText(textStr), 16, textPaint);
					}
					leftPr = String.format("%.2f", price);

					/******************绘制左边价格框********************/
					float leftPrX = spaceWidth;
					// The price box sits at the left margin, centred on the touched price's y
					// within a 16-pixel-high band.
					float leftPrY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh- lastClosePrice) * uperRate);
					canvas.drawRect(leftPrX, (leftPrY - 8),leftPrX + textPaint.measureText(leftPr), (leftPrY + 8), linePaint);

					//左边竖直线的坐标
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX, leftPrY + 8, linePaint);
					//顶边线
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX + textPaint.measureText(leftPr), (leftPrY - 8),linePaint);
					//右边竖直线
					canvas.drawLine(leftPrX + textPaint.measureText(leftPr),leftPrY + 8, leftPrX + textPaint.measureText(leftPr),(leftPrY - 8), linePaint);
					//底边线
					canvas.drawLine(leftPrX + textPaint.measureText(leftPr),leftPrY + 8, leftPrX, (leftPrY + 8), linePaint);

					// Baseline at y + 8 puts the text at the bottom edge of the 16-pixel box.
					canvas.drawText(leftPr, leftPrX,8 + leftPrY,textPaint);


					/******************绘制右边涨跌幅框********************/

					float rightRaX = width - spaceWidth;
					// The percentage box is right-aligned to the right margin at the same height
					// as the price box.
					float rightRaY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh- lastClosePrice) * uperRate);
					canvas.drawRect(rightRaX - textPaint.measureText(liftRate), (rightRaY - 8),rightRaX ,(rightRaY + 8), linePaint);

					//左边竖直线的坐标
					canvas.drawLine(rightRaX - textPaint.measureText(liftRate), rightRaY - 8, rightRaX- textPaint.measureText(liftRate), rightRaY + 8, linePaint);
					//顶边线
					canvas.drawLine(rightRaX - textPaint.measureText(liftRate), rightRaY - 8,rightRaX,(rightRaY - 8),linePaint);

					//右边竖直线
					canvas.drawLine(rightRaX, rightRaY + 8, rightRaX,(rightRaY - 8),linePaint);

					//底边线
					canvas.drawLine(rightRaX, rightRaY + 8, rightRaX - textPaint.measureText(liftRate), (rightRaY + 8), linePaint);

					canvas.drawText(liftRate, rightRaX - textPaint.measureText(liftRate), 8 + rightRaY,textPaint);
					
					

					dealText = volText;
					
					
					/******************绘制左边交易量框********************/
					float leftDealX = spaceWidth;
					// The volume box sits at the left margin, at the top of the touched bar.
					float leftDealY = lowerBottom - fenshiData1.getV()* lowerRate;
					canvas.drawRect(leftDealX, (leftDealY - 8),leftDealX + textPaint.measureText(dealText), (leftDealY + 8), linePaint);

					//左边竖直线的坐标
					canvas.drawLine(leftDealX, leftDealY - 8, leftDealX, leftDealY + 8, linePaint);
					//顶边线
					canvas.drawLine(leftDealX, leftDealY - 8, leftDealX + textPaint.measureText(dealText), (leftDealY - 8),linePaint);
					//右边竖直线
					canvas.drawLine(leftDealX + textPaint.measureText(dealText),leftDealY + 8, leftDealX + textPaint.measureText(dealText),(leftDealY - 8), linePaint);
					//底边线
					canvas.drawLine(leftDealX + textPaint.measureText(dealText),leftDealY + 8, leftDealX, (leftDealY + 8), linePaint);
					canvas.drawText(dealText, leftDealX, 8 + leftDealY, textPaint);

					
				} catch (Exception e) {
					
				}
			
			}
			
			
			
		}
		
	}

	/**
	 * Draws the price and percentage axis labels, the day labels under the price chart, and the
	 * volume-axis unit, maximum and half labels.
	 */
	private void drawTitles(Canvas canvas, int height, int width) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity)context)>800){
				textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if(Utils.getDefaultDisplayHigth((Activity)context)>600&&Utils.getDefaultDisplayHigth((Activity)context)<=800){
				textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
			
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity)context)>800){
				textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if(Utils.getDefaultDisplayWidth((Activity)context)>600&&Utils.getDefaultDisplayWidth((Activity)context)<=800){
				textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}
		String allText;
		String rateText;
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
		

		textPaint.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
		// Five price labels step by half of uperHalfHigh from bottom to top. With lastClosePrice
		// 10 and uperHalfHigh 0.5 they read 9.50, 9.75, 10.00, 10.25 and 10.50, with -5.00% to
		// 5.00% beside them. Labels below the reference are green, the reference is gray, and
		// labels above are red.
		allText = String.format("%.2f", lastClosePrice - uperHalfHigh);
	
		canvas.drawText(allText, spaceWidth+10, uperBottom - 10, textPaint);
		
		
		//计算百分比，右侧位置按百分比文字的宽度计算
		rateText=percentFormat.format(-uperHalfHigh/lastClosePrice);
		// Percentages are right-aligned against width minus twice the margin, with a small fixed
		// nudge of 5 or 10 pixels.
		canvas.drawText(rateText, width - spaceWidth*2 -textPaint.measureText(rateText)+5, uperBottom - 10, textPaint);
		
		
		allText =  String.format("%.2f", (lastClosePrice - 0.5f * uperHalfHigh));
		canvas.drawText(allText, spaceWidth+10, uperBottom - this.getLatitudeSpacing() + 8, textPaint);
		
		
		
		rateText=percentFormat.format(-uperHalfHigh*0.5f/lastClosePrice);
		canvas.drawText(rateText, width - spaceWidth*2 -textPaint.measureText(rateText)+5, uperBottom - this.getLatitudeSpacing()+ 8, textPaint);
		
		
		
		allText =  String.format("%.2f", (lastClosePrice));
		textPaint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		canvas.drawText(allText, spaceWidth+10, uperBottom- 2* this.getLatitudeSpacing()+ 8, textPaint);
		
		
		
		rateText="0.00%";
		canvas.drawText(rateText, width - spaceWidth*2 -textPaint.measureText(rateText)+10, uperBottom - 2 * this.getLatitudeSpacing()+ 8, textPaint);
		
		
		textPaint.setColor(getResources().getColor(DEFAULT_RED_COLOR));
		allText =String.format("%.2f", lastClosePrice + 0.5f * uperHalfHigh);
		
		canvas.drawText(allText, spaceWidth+10, uperBottom - 3 * this.getLatitudeSpacing()+ 8, textPaint);
		
		rateText=percentFormat.format(uperHalfHigh*0.5f/lastClosePrice);
		canvas.drawText(rateText, width - spaceWidth*2 -textPaint.measureText(rateText)+10, uperBottom - 3 * this.getLatitudeSpacing()+ 8, textPaint);
		
		allText =  String.format("%.2f", (lastClosePrice + uperHalfHigh));
		// The top price label uses a fixed y of 39 instead of a multiple of the latitude spacing.
		canvas.drawText(allText, spaceWidth+10, 39, textPaint);
		
		
		rateText=percentFormat.format(uperHalfHigh/lastClosePrice);
		canvas.drawText(rateText, width - spaceWidth*2 -textPaint.measureText(rateText)+10, 39, textPaint);
		
		
		/***************************day1*****************************/
		textPaint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		if(!TextUtils.isEmpty(day1)){
			// Each day label is placed left of its grid column line k, offset by twice its own
			// text width.
			canvas.drawText(day1, this.getLongitudeSpacing()-textPaint.measureText(day1)*2,
					uperBottom + 16 + 10, textPaint);
		}
		/***************************day2*****************************/
		if(!TextUtils.isEmpty(day2)){
			canvas.drawText(day2, this.getLongitudeSpacing()*2-textPaint.measureText(day2)*2,
					uperBottom + 16 + 10, textPaint);
		}
		
		/***************************day3*****************************/
		if(!TextUtils.isEmpty(day3)){
			canvas.drawText(day3, this.getLongitudeSpacing()*3-textPaint.measureText(day3)*2,
					uperBottom + 16 + 10, textPaint);
		}
		/***************************day4*****************************/
		if(!TextUtils.isEmpty(day4)){
			canvas.drawText(day4, this.getLongitudeSpacing()*4-textPaint.measureText(day4)*2,
					uperBottom + 16 + 10, textPaint);
		}
		/***************************day5*****************************/
		if(!TextUtils.isEmpty(day5)){
			canvas.drawText(day5, this.getLongitudeSpacing()*5-textPaint.measureText(day5)*2,
					uperBottom + 16 + 10, textPaint);
		}

			textPaint.setColor(getResources().getColor(
				DEFAULT_AXIS_Y_TITLE_COLOR));
			double num;
			String maxCountStr;
			String halfStr;
			// The unit thresholds match drawDetails: above 100,000,000 is 亿手, above 1,000,000 is
			// 百万手, from 10,000 is 万手, otherwise 手.
			if(this.maxCount>100000000){
				 num = this.maxCount/100000000;
				 maxCountStr = "亿手";
				  canvas.drawText(maxCountStr, spaceWidth + 10, lowerBottom - 10, textPaint);
			}else if(this.maxCount>1000000&&this.maxCount<=100000000){
				 num = this.maxCount/1000000;
				maxCountStr = "百万手";
				  canvas.drawText(maxCountStr, spaceWidth + 10, lowerBottom - 10, textPaint);
			}else if(this.maxCount>=10000&&this.maxCount<=1000000){
				 num = this.maxCount/10000;
				maxCountStr = "万手";
				canvas.drawText(maxCountStr, spaceWidth + 10, lowerBottom - 10, textPaint);
			}else{
				 num =this.maxCount;
				 canvas.drawText("手", spaceWidth + 10, lowerBottom - 10, textPaint);
				
			}
			
			
			

			// The top label shows the largest volume in the chosen unit and the middle label shows
			// half of it. For example, maxCount 2,500,000 gives 2.50 and 1.25.
			if (this.maxCount < 10000) {
				maxCountStr =  num +"";
				halfStr =  0.5*num+"";
			} else {
				maxCountStr = String.format("%.2f",num);
				halfStr =String.format("%.2f", 0.5*num);
			}

			canvas.drawText(maxCountStr, spaceWidth + 10, lowerBottom
					- 1 * getLatitudeSpacing() * 2 + 16 + 5, textPaint);
		
			canvas.drawText(halfStr, spaceWidth + 10, lowerBottom
					- 1 * getLatitudeSpacing() + 8, textPaint);
		
	}

	/**
	 * 画线上趋势
	 * @param canvas
	 * @param width
	 */
	private void drawLines(Canvas canvas, int width) {
		// Builds the price path, the filled area path and the yellow average path in one pass over
		// the points, drawing a volume bar per point as it goes. The paths are stroked or filled
		// after the loop.
		float nextUperPrX = spaceWidth;
		float nextUperPrY = (float) (uperBottom - (timesList.get(0)
				.getP() + uperHalfHigh - lastClosePrice)
				* uperRate);
		float nextUperyellowY = (float) (uperBottom - (timesList.get(0)
				.getP() + uperHalfHigh - lastClosePrice)
				* uperRate);
		TimesList timeShareEntity = null;
		float eX = nextUperPrX;
		float eupY = nextUperPrY;
		float eUyellowY = nextUperyellowY;
		Paint linePaint =new Paint();
		linePaint.setColor(this.getResources().getColor(DEFAULT_PRICE_COLOR));
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(3);
		linePaint.setAntiAlias(true);
		Paint yellowpaint =new Paint();
		yellowpaint.setColor(this.getResources().getColor(DEFAULT_YELLOW_COLOR));
		yellowpaint.setStyle(Style.STROKE);
		yellowpaint.setStrokeWidth(1);
		yellowpaint.setAntiAlias(true);
		Paint areaPaint = new Paint();
		areaPaint.setColor(this.getResources().getColor(DEFAULT_PRICE_FIT_COLOR));
		areaPaint.setStyle(Style.FILL);
		areaPaint.setAntiAlias(true);
		Paint barpaint = new Paint();
		barpaint.setAntiAlias(true);
		Path linePath = new Path();
		Path yellowpath = new Path();
		Path areaPath = new Path();
		linePath.moveTo(nextUperPrX, nextUperPrY);
		yellowpath.moveTo(nextUperPrX, nextUperyellowY);
		// The area path starts on the baseline and rises to the first price, so after the final
		// lineTo it encloses the region under the price line.
		areaPath.moveTo(nextUperPrX, uperBottom);
		areaPath.lineTo(nextUperPrX, nextUperPrY);
		long sumV1 = 0;
		double sumA1 = 0;
		long sumV2 = 0;
		double sumA2 = 0;
		long sumV3 = 0;
		double sumA3 = 0;
		long sumV4 = 0;
		double sumA4 = 0;
		long sumV5 = 0;
		double sumA5 = 0;
		// Capped at DATA_MAX_COUNT so points never run past the right margin.
		for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
			timeShareEntity = timesList.get(i);
			eX = (spaceWidth + i * dataSpacing);
			eupY = (float) (uperBottom - (timeShareEntity.getP() + uperHalfHigh - lastClosePrice)
								* uperRate);
			// A larger y lies lower on screen, so this keeps the line from dipping below the
			// bottom of the price chart.
			if (uperBottom < eupY) {
				eupY = uperBottom;
			}
			nextUperPrX = eX;
			nextUperPrY = eupY;
			// The first point is already the moveTo target, so segments start from the second
			// point.
			if (i != 0) {
				linePath.lineTo(nextUperPrX, nextUperPrY);
			}

			if (i != 0) {
				areaPath.lineTo(nextUperPrX, nextUperPrY);
			}
			   
			// 每天单独累计成交额/成交量计算均价线
			if(i<this.dayStartIndex2){
				
				// Each day keeps its own running sums, and its average is total amount over total
				// volume. For example, amounts summing to 3000 over volume 300 plot at 10. With
				// zero volume so far the point's own price is used, which avoids dividing by zero.
				sumV1+=timeShareEntity.getV();
				sumA1+=timeShareEntity.getA();
				eUyellowY=(float) (uperBottom - ((sumV1 > 0 ? sumA1/sumV1 : timeShareEntity.getP()) + uperHalfHigh - lastClosePrice)
					* uperRate);
				if (uperBottom < eUyellowY) {
					eUyellowY = uperBottom;
				}
				if (i != 0) {
					yellowpath.lineTo(nextUperPrX, eUyellowY);
				}
			}else if(i>=this.dayStartIndex2&&i<this.dayStartIndex3){
				
				sumV2+=timeShareEntity.getV();
				sumA2+=timeShareEntity.getA();
				eUyellowY=(float) (uperBottom - ((sumV2 > 0 ? sumA2/sumV2 : timeShareEntity.getP()) + uperHalfHigh - lastClosePrice)
					* uperRate);
				if (uperBottom < eUyellowY) {
					eUyellowY = uperBottom;
				}
				if (i != 0) {
					yellowpath.lineTo(nextUperPrX, eUyellowY);
				}
			}else if(i>=this.dayStartIndex3&&i<this.dayStartIndex4){
				
				sumV3+=timeShareEntity.getV();
				sumA3+=timeShareEntity.getA();
				eUyellowY=(float) (uperBottom - ((sumV3 > 0 ? sumA3/sumV3 : timeShareEntity.getP()) + uperHalfHigh - lastClosePrice)
					* uperRate);
				if (uperBottom < eUyellowY) {
					eUyellowY = uperBottom;
				}
				if (i != 0) {
					yellowpath.lineTo(nextUperPrX, eUyellowY);
				}
			}else if(i>=this.dayStartIndex4&&i<this.dayStartIndex5){
				
				sumV4+=timeShareEntity.getV();
				sumA4+=timeShareEntity.getA();
				eUyellowY=(float) (uperBottom - ((sumV4 > 0 ? sumA4/sumV4 : timeShareEntity.getP()) + uperHalfHigh - lastClosePrice)
					* uperRate);
				if (uperBottom < eUyellowY) {
					eUyellowY = uperBottom;
				}
				if (i != 0) {
					yellowpath.lineTo(nextUperPrX, eUyellowY);
				}
			}else if(i>=this.dayStartIndex5&&i<timesList.size()&&i<DATA_MAX_COUNT){
				
				// When fewer than five days were found, the unset start indexes are 0, so the
				// middle range checks fail and later points land here. With two days, for example,
				// every day-two point accumulates in this fifth sum.
				sumV5+=timeShareEntity.getV();
				sumA5+=timeShareEntity.getA();
				eUyellowY=(float) (uperBottom - ((sumV5 > 0 ? sumA5/sumV5 : timeShareEntity.getP()) + uperHalfHigh - lastClosePrice)
					* uperRate);
				if (uperBottom < eUyellowY) {
					eUyellowY = uperBottom;
				}
				if (i != 0) {
					yellowpath.lineTo(nextUperPrX, eUyellowY);
				}
			}
			eX = (spaceWidth + i * dataSpacing);
			
			
		
			// A bar is red when its price is at or above the previous point's price and green when
			// it is lower; the first bar is always red.
			if(i>0) {
				if(timeShareEntity.getP()>=timesList.get(i-1).getP()) {
					barpaint.setColor(this.getResources().getColor(DEFAULT_RED_COLOR));
				} else {
					barpaint.setColor(this.getResources().getColor(DEFAULT_GREEN_COLOR));
				}
			} else {
				barpaint.setColor(this.getResources().getColor(DEFAULT_RED_COLOR));
			}
			
			
			// Bars grow upward from lowerBottom in proportion to volume.
			canvas.drawLine(eX, lowerBottom, eX, lowerBottom
							- (float) timeShareEntity.getV() * lowerRate,
					barpaint);
		}
		// The area path drops back to the baseline at the last point's x to close the fill.
		areaPath.lineTo(spaceWidth + dataSpacing * (timesList.size()-1), uperBottom);
		// 画价格线
		canvas.drawPath(linePath, linePaint);
		// 画阴影区域
		canvas.drawPath(areaPath, areaPaint);
		// 黄色线
		canvas.drawPath(yellowpath, yellowpaint);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				// Touches inside the side margins hide the overlay. Returning false from DOWN
				// means Android stops sending the rest of that gesture to this view.
				if (touchX < spaceWidth
						|| touchX > this.getWidth() -spaceWidth) {
					showDetails = false;
					return false;
				}
				// This is the same index formula drawDetails uses, so the overlay turns on only
				// when a point exists under the finger.
				int deff=(int) ((touchX - spaceWidth) / dataSpacing);
				if(timesList!=null&&timesList.size()>0){
					if(deff>=timesList.size()){
						showDetails=false;
						return false;
					
					}else{
						showDetails = true;
						// Each DOWN and MOVE redraws, so the crosshair follows the finger.
						postInvalidate();
					}
				}else{
					showDetails=false;
					return false;
				}
				
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			// Lifting or cancelling the touch hides the details and redraws.
			case MotionEvent.ACTION_UP:
				showDetails = false;
				postInvalidate();
				break;

			default:
				break;
		}
		// Returning true keeps the gesture coming to this view, so later MOVE and UP events
		// arrive.
		return true;
	}

	public void setTimesList(List<TimesList> dataList) {
		// Null or empty input is ignored and the previous data stays shown.
		if (dataList != null && dataList.size() > 0) {
			long totalV=0;
			double totalA=0;
			this.timesList = dataList;
			// Day detection and the extremes are reset so that data from a previous list does not
			// leak into the new one.
			isSetted = isSetted2 = isSetted3 = isSetted4 = false;
			day1 = "";
			day2 = day3 = day4 = day5 = null;
			dayStartIndex1 = dayStartIndex2 = dayStartIndex3 = dayStartIndex4 = dayStartIndex5 = 0;
			uperHalfHigh = 0;
			uperHalfHigh1 = 0;
			lowerHigh = 0;
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
		    //设置小数位
		    percentFormat.setMinimumFractionDigits(2);
			TimesList fenshiData = dataList.get(0);
			
			String time = "";
			// Initial values come from the first point, and its getC() becomes the reference for
			// every later change and percentage.
			highPrice = dataList.get(0).getH();
			lowPrice = dataList.get(0).getL();
			maxCount = dataList.get(0).getV();
			lastClosePrice = dataList.get(0).getC();
			avgPrice = dataList.get(0).getA()
					/ dataList.get(0).getV();
			
			// Day keys, extremes and totals are taken only from the first DATA_MAX_COUNT points,
			// matching what drawLines plots.
			for (int i = 0; i < dataList.size() && i < DATA_MAX_COUNT; i++) {
				fenshiData = dataList.get(i);
				//day1 代表第一天 以此类推
				time=fenshiData.getT();
				gain = fenshiData.getP() - lastClosePrice;
				range = gain / lastClosePrice;
				highPrice = fenshiData.getH();
				lowPrice = fenshiData.getL();
				openPrice = fenshiData.getO();
				currentPrice = fenshiData.getP();
				volume = fenshiData.getV();
				amount =  fenshiData.getA();
				// Running totals give the cumulative average in avgPrice over the whole list, not
				// per day.
				totalV+= volume;
				totalA+=amount;
				
			      if (highPrice < currentPrice)
					highPrice = currentPrice;
				if (lowPrice > currentPrice)
					lowPrice = currentPrice;
			      // Each time string needs at least ten characters, or substring throws
			      // StringIndexOutOfBoundsException.
			      if("".equals(time.substring(5, 10))){
						
					}else{
						// A new day is recorded when a point's key differs from the most recently
						// recorded day. For example, keys A, A, B, B, C give day1 A starting at 0,
						// day2 B at 2 and day3 C at 4. Once day5 is set, later keys are not
						// recorded.
						if (!isSetted) {
							day1=time.substring(5, 10);		
							isSetted=true;
							dayStartIndex1=i;
						}else{
							
							if (!time.substring(5, 10).equals(day1)) {
								
								if(!isSetted2){
									day2=time.substring(5, 10);
									dayStartIndex2=i;
									isSetted2=true;
								}else {
									if (!time.substring(5, 10).equals(day2)) {
										if(!isSetted3){
											day3=time.substring(5, 10);
											dayStartIndex3=i;
											isSetted3=true;
										}else {
											if (!time.substring(5, 10).equals(day3)) {
												if(!isSetted4){
													day4=time.substring(5, 10);
													isSetted4=true;
													dayStartIndex4=i;
												}else {
													if (!time.substring(5, 10).equals(day4) && TextUtils.isEmpty(day5)) {
														// day5 and dayStartIndex5 are set only on the first
														// point whose day differs from day4.
														day5=time.substring(5, 10);
														dayStartIndex5=i;
														
													}
												}
												
											}
										}
										
										
									}
								}
								
								
							}
						}
					}
				
				avgPrice=((totalA)/(totalV));
				
					maxCount = Math.max(maxCount, volume);

				// Keeps the largest distance from the reference, narrowed to float. For example, a
				// close of 10 with prices 10.3 and 9.6 gives 0.4, so the scale runs from 9.6 to
				// 10.4.
				uperHalfHigh = (float) (uperHalfHigh > Math.abs(currentPrice - lastClosePrice)? uperHalfHigh: Math.abs(currentPrice- lastClosePrice));
				uperHalfHigh1 = (float) (uperHalfHigh1 > Math.abs(avgPrice - lastClosePrice)? uperHalfHigh1: Math.abs(avgPrice- lastClosePrice));
				// Tracks the tallest bar, which onDraw uses for the volume scale.
				lowerHigh = lowerHigh > (float)volume ? lowerHigh
						: volume;
			}
			// Requests a redraw so onDraw rebuilds the scales from the new extremes.
			postInvalidate();
		}
	}
}
