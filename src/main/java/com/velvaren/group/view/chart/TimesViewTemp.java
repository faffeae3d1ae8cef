/*
 * Draws an intraday price line over the grid that GridChartTemp draws. setTimesList keeps a
 * reference to the series and records the last item's high, low, open, price and previous close.
 * It also records the largest absolute price-minus-close gap (maxPriceDiff), then requests a
 * redraw. onDraw turns the view size and those fields into horizontal spacing and a vertical
 * scale, then draws the line, the price and percent labels and the time labels, and last the
 * crosshair. Nothing is drawn until a non-empty list has been set.
 */
package com.velvaren.group.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velvaren.group.entity.chartentity.TimesList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 实时行情画线
 */
public class TimesViewTemp extends GridChartTemp {
	/**
	 * Caps how many points are drawn and scanned. It is also the divisor for the horizontal
	 * spacing, so the last allowed index lands at the right margin.
	 */
	private final int maxPoints = 1260;
	private List<TimesList> timesList;
	private boolean showCrosshair;
	private float touchX;
	private float maxPriceDiff;
	private float yScale;
	private String percentText;
	private double lowPrice, highPrice, openPrice, price, lastClose;
	private Double priceChange, priceChangePercent;
	private double priceStep, priceScale;
	// 区域比例定义
	private float  sixthRatio = 1f/6f;
	private float thirdRatio = 1f/3f;
	private float halfRatio = 1f/2f;
	private float twoThirdsRatio = 2f/3f;
	private float fiveSixthsRatio = 5f/6f;
	// 图表参数
	private float pointSpacing; // 点间距
	private float chartHeight;

	public TimesViewTemp(Context context) {
		super(context);
		initDefaults();
	}

	public TimesViewTemp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	public TimesViewTemp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	private void initDefaults() {
		timesList = null;
		pointSpacing = 0;
		showCrosshair = false;
		touchX = 0;
		maxPriceDiff = 0;
		yScale = 0;
		priceChange = 0d;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (timesList == null || timesList.size() <= 0) {
			return;
		}
		// 获取实际高度
		int height = getHeight();
		int width = getWidth();

		// chartHeight comes from the grid base class. Spacing leaves an 80px margin on each side:
		// width 1420 gives (1420-160)/1260 = 1px per point.
		chartHeight = getmChartHeight();
		// 计算比例尺
		pointSpacing = (width - 160) * 10 / 10 / 1260f; // 点间距
		// 计算比例尺
		priceScale = chartHeight / (highPrice - lowPrice);
		priceStep = (highPrice - lowPrice) / 4;

		// 计算Y轴比例
		if (maxPriceDiff > 0) {
			// Maps lastClose to mid-height and lastClose ± maxPriceDiff to the top and bottom
			// edges. For example, chartHeight 600 and maxPriceDiff 3 give yScale 100, so a price
			// 1.5 above the close sits at 600-(4.5*100) = 150. When maxPriceDiff is 0 the division
			// is skipped and yScale keeps its earlier value.
			yScale = chartHeight / maxPriceDiff / 2;
		}
		// 绘制价格线
		drawPriceLine(canvas, width);
		drawBorder(canvas, height, width);
		drawCrosshair(canvas, height, width);
	}
	/**
	 * Joins each point to the previous one, starting from index 0 at x = 80. The same y formula as
	 * the crosshair is used so the two line up.
	 */
	private void drawPriceLine(Canvas canvas, int width) {
		// 绘制价格线
		float prevX = 80f;
		float prevY = (float) (chartHeight - (timesList.get(0).getP() + maxPriceDiff - lastClose) * yScale); // 初始Y位置
		Paint paint = new Paint();
		// Stops at maxPoints even if the list is longer, matching the spacing computed in onDraw.
		for (int i = 1; i < timesList.size() && i<maxPoints; i++) {
			TimesList item = timesList.get(i);
			float x = pointSpacing * i + 80f;
			float y = (float) (chartHeight - (item.getP() + maxPriceDiff - lastClose) * yScale);
			if(i != 0){
				paint.setColor(Color.WHITE);
				canvas.drawLine(prevX, prevY, x, y, paint);
			}
			
			prevX = x;
			prevY = y;
		}
	}
	/**
	 * Picks which labels to draw from the sign of priceChange, which setTimesList leaves as the
	 * last item's price minus close. Prices go at x = 2. Percents are placed from the right edge
	 * using an estimated width of half the 25px text size per character: "1.5%" is estimated at
	 * 50px, so it is drawn at width-5-50.
	 */
	private void drawBorder(Canvas canvas, int height, int width) {
		Paint paint = new Paint();
		paint.setTextSize(25);
		// 绘制两侧价格与涨跌幅标签
		if (priceChange<0) {
			// 绘制下半部分的标签
			paint.setColor(Color.GREEN);
			canvas.drawText(new DecimalFormat("#.##").format(lastClose-maxPriceDiff), 2, chartHeight,
					paint);
			String lowerPercent = new DecimalFormat("#.##%").format(-maxPriceDiff/lastClose);
			canvas.drawText(lowerPercent, width-5-lowerPercent.length()*25/3f, chartHeight,
					paint);
			
			
			// Rows sit at whole multiples of the base class's latitude spacing above the chart
			// bottom. The falling case fills the lower rows and the rising case the upper ones.
			canvas.drawText(new DecimalFormat("#.##").format(lastClose-(thirdRatio*maxPriceDiff)), 2, chartHeight - getLatitudeSpacing(),
					paint);
			lowerPercent = new DecimalFormat("#.##%").format(-thirdRatio*maxPriceDiff / lastClose);
			canvas.drawText(lowerPercent, width-5-lowerPercent.length()*25/2f, chartHeight - getLatitudeSpacing(),
					paint);
			
			
			canvas.drawText(new DecimalFormat("#.##").format(lastClose-(twoThirdsRatio*maxPriceDiff)), 2, chartHeight -2 * getLatitudeSpacing(),
					paint);
			lowerPercent = new DecimalFormat("#.##%").format(-twoThirdsRatio*maxPriceDiff / lastClose);
			canvas.drawText(lowerPercent, width-5-lowerPercent.length()*25/2f, chartHeight - 2 * getLatitudeSpacing(),
					paint);
		}else if(priceChange > 0){
			// 绘制上半部分的标签
			paint.setColor(Color.RED);

			canvas.drawText(new DecimalFormat("#.##").format(lastClose+(thirdRatio*maxPriceDiff)), 2, chartHeight - 4 * getLatitudeSpacing(),
					paint);
			percentText = new DecimalFormat("#.##%").format(thirdRatio * maxPriceDiff / lastClose);
			canvas.drawText(percentText, width-6-percentText.length()*25/2f, chartHeight - 4 * getLatitudeSpacing(),
					paint);
			
			canvas.drawText(new DecimalFormat("#.##").format(lastClose+(twoThirdsRatio*maxPriceDiff)), 2, chartHeight - 5 * getLatitudeSpacing(),
					paint);
			percentText = new DecimalFormat("#.##%").format(twoThirdsRatio*maxPriceDiff / lastClose);
			canvas.drawText(percentText, width-6-percentText.length()*25/2f, chartHeight - 5 * getLatitudeSpacing(),
					paint);
			
			
			canvas.drawText(new DecimalFormat("#.##").format(lastClose+(maxPriceDiff)), 2, 25f,
					paint);
			percentText = new DecimalFormat("#.##%").format(maxPriceDiff / lastClose);
			canvas.drawText(percentText, width-6-percentText.length()*25/2f, 25f,
					paint);
		}else {
			// With no change only the close is shown, on the middle row three spacings up, at
			// 0.00%.
			paint.setColor(Color.WHITE);
			canvas.drawText(new DecimalFormat("#.##").format(lastClose), 2, chartHeight - 3 * getLatitudeSpacing(),
					paint);
			percentText = "0.00%";
			canvas.drawText(percentText, width-6-percentText.length()*25/2f, chartHeight - 3 * getLatitudeSpacing(),
					paint);
		}
		// 绘制底部 时间线 09:00 16:00 23:00  6:00
		paint.setColor(Color.RED);
		// Baseline is height-11, just inside the bottom margin. Later labels step by two longitude
		// spacings from the left margin, and the last is set 80px from the right edge.
		canvas.drawText("09:00", 80f, height - 40 + 25+4, paint);
		canvas.drawText("16:00", 2*getLongitudeSpacing()+80f       , height - 40 + 25+4,
				paint);
		canvas.drawText("23:00", 4*getLongitudeSpacing()+80f      , height - 40 + 25+4,
				paint);
		canvas.drawText("06:00", width -80, height - 40 + 25+4,
				paint);
		
		
		
	}
	/**
	 * Turns touchX into a list index by dividing by the point spacing. It draws a vertical line at
	 * the touch point and a horizontal line at that item's price height.
	 */
	private void drawCrosshair(Canvas canvas, int height, int width) {
		// 绘制十字线
		if (showCrosshair) {
			TimesList item = timesList.get((int) ((touchX-2) / pointSpacing));
		
			float textX = 0;
			
			// 确定数值框位置，避免超出屏幕
			if (touchX < width / 2.0f) {
				textX = width - 250f + 45f; // 数值框在右侧
			} else {
				textX = 80f; // 数值框在左侧
			}
		
			Paint paint = new Paint();
			paint.setColor(Color.LTGRAY);
			paint.setAlpha(150);
			canvas.drawLine(touchX, 2, touchX, height - 80, paint);
			canvas.drawLine(80f, (float) (chartHeight - (item.getP() + maxPriceDiff - lastClose) * yScale), width - 80f, (float) (chartHeight - (item.getP() + maxPriceDiff - lastClose) * yScale), paint);

		Paint textPaint1;
			// 数值框背景画笔
			textPaint1 = new Paint();
			textPaint1.setColor(Color.WHITE);
			textPaint1.setStrokeWidth(2);
			// 数值框文字画笔
			Paint textPaint = new Paint();
			textPaint.setTextSize(25);
			textPaint.setColor(Color.WHITE);
			textPaint.setFakeBoldText(true);
			String time = null;
      try {
          TimesList items = timesList.get((int) ((touchX -2)/ pointSpacing));
        if (items.getT() != null) {
					// Keeps the text after the fifth character and replaces 'T' with a space. If
					// the time is null, the label prints "null".
					time = items.getT().substring(5, items.getT().length()).replace("T", " ");
				}
        if (touchX < width / 2.0f) {
					canvas.drawText("时间: " + time, touchX + 5, 25f+4, textPaint);
				} else {
					canvas.drawText(time+":" + "间时", touchX - 100 -25, 25f+4, textPaint);
				}
        double price = items.getP();
        if (price >= lastClose) {
					textPaint.setColor(Color.RED);
				} else {
					textPaint.setColor(Color.GREEN);
				}
        		textPaint.setColor(Color.RED);
				canvas.drawText("价格:", textX+5, (float) (chartHeight - (item.getP() + maxPriceDiff - lastClose) * yScale), textPaint);
				canvas.drawText(new DecimalFormat("#.##").format(price), textX + 1+25*2.5f,(float) (chartHeight - (item.getP() + maxPriceDiff - lastClose) * yScale), textPaint);
					textPaint.setColor(Color.WHITE);
      } catch (Exception e) {
				canvas.drawText("时间: --", textX + 1, 25f+4, textPaint);
				canvas.drawText("价格: --", textX + 1, 50f+4, textPaint);
				canvas.drawText("涨跌: --", textX + 1, 75f+4, textPaint);
				canvas.drawText("成交: --", textX + 1, 100f+4, textPaint);
		}
	}
	}

	// 更新数据
	public void setTimesList(List<TimesList> data) {
		// A null or empty list is ignored, so the previous data and scales stay in place.
		if (data == null || data.size() <= 0) {
			return;
		}
		// The caller's list is kept by reference, so later changes to it show up on the next draw.
		this.timesList = data;
		// 获取最高价和最低价
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);

		// priceChange ends up as the last scanned item's price minus its close. With a single-item
		// list the loop body never runs, and priceChange keeps its previous value (0 at first).
		for (int i = 1; i < data.size() && i<maxPoints; i++) {
			TimesList item = data.get(i);
			priceChange = item.getP() - item.getC();
			priceChangePercent = priceChange / item.getC();
		}
		TimesList item = data.get(0);
		// High, low, last close, open and price are overwritten on each pass, so they end up
		// holding the last item's values. maxPriceDiff starts again from 0, so it is the largest
		// |price - close| in this data.
		maxPriceDiff = 0;
		// Item 0 is skipped here, so it affects neither maxPriceDiff nor the stored prices. For
		// example, closes of 100 with prices 101, 98.5 and 100.4 give maxPriceDiff 1.5.
		for (int i = 1; i < data.size() && i<maxPoints; i++) {
			TimesList items = data.get(i);
			highPrice = items.getH();
			lastClose = items.getC();
			lowPrice = items.getL();
			openPrice = items.getO();
			price = items.getP();
			maxPriceDiff = (float) (maxPriceDiff > Math.abs(price - lastClose) ? maxPriceDiff
					: Math.abs(price - lastClose));
		}

		// postInvalidate can be called from any thread, so data may be pushed from a background
		// thread.
		postInvalidate(); // 强制重绘
	}

}
