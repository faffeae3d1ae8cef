/*
 * Draws an intraday chart with two panels. The upper panel shows a price line, a shaded area under
 * it and a running average-price line. The lower panel shows volume bars colored by price
 * direction, and axis labels and a touch crosshair are drawn on top. setTimesList stores the
 * points, reads the reference close, high and low from shared preferences, and derives the half
 * price range and the largest volume. onDraw then recomputes margin, point spacing and scale rates
 * before calling drawLines, drawTitles and drawDetails in that order. onTouchEvent records the
 * touch x and toggles showDetails, which drawDetails reads to decide whether to draw the
 * crosshair.
 */
package com.velvaren.group.view.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvaren.group.R;
import com.velvaren.group.entity.HomeCalvo;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.List;

@SuppressLint("DefaultLocale")
public class TimesView extends GridChart {

	/**
	 * Number of horizontal slots the plot width is split into, and the cap on how many points are
	 * drawn or scanned. For example, a width of 1080 with spaceWidth 32 gives (1080 - 64) / 1260 ≈
	 * 0.806 px per point.
	 */
	private final int DATA_MAX_COUNT = 1260;

	private List<TimesList> timesList;

	/**
	 * Y pixel of the upper panel baseline. A price of lastClosePrice - uperHalfHigh maps exactly
	 * here, and lastClosePrice + uperHalfHigh maps uperHeight above it.
	 */
	private float uperBottom;

	private float uperHeight;

	private float lowerBottom;

	private float lowerHeight;

	private float dataSpacing;

	private Context context;

	/**
	 * Largest distance of the stored high or low from the last close. The upper panel spans
	 * lastClosePrice ± this value, so the close sits at mid-height.
	 */
	private float uperHalfHigh;

	/**
	 * Largest volume found by setTimesList; it maps to the full lower panel height.
	 */
	private float lowerHigh;

	/**
	 * Pixels per price unit, set in onDraw as uperHeight / (2 * uperHalfHigh). For example, a
	 * height of 400 with a half range of 2 gives 100 px per unit.
	 */
	private float uperRate;

	/**
	 * Pixels per volume unit, set in onDraw as lowerHeight / lowerHigh.
	 */
	private float lowerRate;

	private double highPrice;

	private double lowPrice;

	private long volume;

	private double amount;

	/**
	 * Largest volume; it selects the unit divisor for the volume axis and the volume tag.
	 */
	private double maxCount;

	/**
	 * Reference price read from preferences; every percentage and the vertical centre of the price
	 * axis are relative to it.
	 */
	private double lastClosePrice;

	/**
	 * Set by onTouchEvent when the finger is over a valid point; drawDetails draws nothing while
	 * this is false.
	 */
	private boolean showDetails;

	/**
	 * Last touch x in view pixels; drawDetails turns it back into a point index.
	 */
	private float touchX;

	private boolean showCalInfos;

	private List<HomeCalvo> calInfos;

	private boolean showTopTitles;

	/**
	 * Static, so each constructor replaces it and every instance reads from the helper built most
	 * recently.
	 */
	private static SharePreferenceUtil sp;

	/**
	 * Color resource ids; they are resolved with getResources().getColor at draw time.
	 */
	private static final int DEFAULT_RED_COLOR = R.color.red_text;
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
	private static final int DEFAULT_BLUE_COLOR = R.color.blue_k;
	private static final int DEFAULT_WHITE_COLOR = R.color.white_k;
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
	private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;

	/**
	 * Horizontal margin in pixels on both sides of the plot. onDraw resets it from display size:
	 * 32 above 800, 24 for 601–800, 16 otherwise.
	 */
	private int spaceWidth = 32;

	/**
	 * Each constructor builds the preference helper before init, because setTimesList later reads
	 * prices from it.
	 */
	public TimesView(Context context) {
		super(context);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	public TimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		init();
	}

	/**
	 * Turns off the base chart's tabs and titles and zeroes all metrics. onDraw draws nothing
	 * until setTimesList supplies data.
	 */
	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);

		this.timesList = null;
		this.uperBottom = 0;
		this.uperHeight = 0;
		this.lowerBottom = 0;
		this.lowerHeight = 0;
		this.dataSpacing = 0;
		this.uperHalfHigh = 0;
		this.lowerHigh = 0;
		this.uperRate = 0;
		this.lowerRate = 0;
		showDetails = false;
		touchX = 0;
		showTopTitles = false;
		spaceWidth = 32;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawLines reads element 0 unconditionally, so drawing is skipped for a null or empty
		// list.
		if ((timesList != null) && (timesList.size() > 0)) {

			int viewHeight = getHeight();
			int viewWidth = getWidth();
			// Landscape uses the display height and portrait uses the display width. In any other
			// orientation spaceWidth keeps its previous value.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
					spaceWidth = 32;
				} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
						&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
					spaceWidth = 24;
				} else {
					spaceWidth = 16;
				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
					spaceWidth = 32;
				} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
						&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
					spaceWidth = 24;
				} else {
					spaceWidth = 16;
				}
			}

			// Metrics are recomputed on every draw so that they follow the current view size.
			uperHeight = getUperChartHeight() - 4;
			uperBottom = UPER_CHART_BOTTOM - 2;
			lowerBottom = viewHeight - 21;
			lowerHeight = getLowerChartHeight() - 2;
			// The * 10 / 10 leaves the value unchanged, so this is the plot width divided by
			// DATA_MAX_COUNT.
			dataSpacing = (viewWidth - 2 * spaceWidth) * 10.0f / 10.0f / DATA_MAX_COUNT;

			// These guards avoid division by zero. While a range is zero its rate keeps its old
			// value, which is 0 after init and flattens that series onto its baseline.
			if (uperHalfHigh > 0) {
				uperRate = uperHeight / uperHalfHigh / 2;
			}
			if (lowerHigh > 0) {
				lowerRate = lowerHeight / lowerHigh;
			}

			// Titles and the crosshair are drawn after the series so that they appear on top of
			// it.
			drawLines(canvas, viewWidth);

			drawTitles(canvas, viewHeight, viewWidth);
			drawDetails(canvas, viewHeight, viewWidth);

		}

	}

	/**
	 * Draws a vertical crosshair at touchX through both panels and horizontal lines at the touched
	 * point's price and volume. It then adds tags: the time at the top, the price on the left, the
	 * percentage change on the right and the volume on the left of the lower panel.
	 */
	private void drawDetails(Canvas canvas, int viewHeight, int viewWidth) {
		if (showDetails) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setTextSize(16);
			borderPaint.setFakeBoldText(true);

			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(16);
			textPaint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
			textPaint.setFakeBoldText(true);

			// Text size is chosen with the same display thresholds as spaceWidth (64, 32 or 20 px,
			// converted by px2sp).
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
					paint.setTextSize(DisplayUtils.px2sp(context, 64));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
						&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
					paint.setTextSize(DisplayUtils.px2sp(context, 32));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				} else {
					paint.setTextSize(DisplayUtils.px2sp(context, 20));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
					paint.setTextSize(DisplayUtils.px2sp(context, 64));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
						&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
					paint.setTextSize(DisplayUtils.px2sp(context, 32));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				} else {
					paint.setTextSize(DisplayUtils.px2sp(context, 20));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				}
			}

			// Index of the point under the finger, truncated. For example, touchX 432, spaceWidth
			// 32 and dataSpacing 0.8 give index 500. An index past the list end clears
			// showDetails, so later frames draw nothing until the next touch.
			int deff = (int) ((touchX - spaceWidth) / dataSpacing);
			if (deff >= timesList.size()) {
				showDetails = false;
			} else {
				TimesList fenshiData1 = timesList.get((int) ((touchX - spaceWidth) / dataSpacing));
				String str1 = fenshiData1.getT();

				TimesList fenshiData2 = timesList.get(timesList.size() - 1);
				String str2 = fenshiData2.getT();
				if (TimeUtils.getLongTime(str1.replace("T", " ")) <= TimeUtils.getLongTime(str2.replace("T", " "))) {
					// Vertical lines run from y 21 to the upper baseline and from the lower panel
					// top to 21 px above the view bottom.
					canvas.drawLine(touchX, 21, touchX, UPER_CHART_BOTTOM, paint);
					canvas.drawLine(touchX, LOWER_CHART_TOP, touchX, viewHeight - 21, paint);
				} else {
					canvas.drawLine(touchX, 21, touchX, UPER_CHART_BOTTOM, paint);
					canvas.drawLine(touchX, LOWER_CHART_TOP, touchX, viewHeight - 21, paint);
				}

				double firVol = 0;

				// The cast applies only to touchX - spaceWidth, so this test is true only when
				// that offset truncates to 0. The first column then shows zero volume, matching
				// the zero-height first bar in drawLines.
				if ((int) (touchX - spaceWidth) / dataSpacing == 0) {
					firVol = 0;
				} else {
					firVol = fenshiData1.getV();
				}
				// Horizontal lines span the plot between the margins at the touched volume height
				// and price height.
				canvas.drawLine(spaceWidth, (float) (lowerBottom - lowerRate * firVol), viewWidth - spaceWidth, (float) (lowerBottom - lowerRate * firVol), paint);
				canvas.drawLine(spaceWidth, (float) (uperBottom - (fenshiData1.getP() + uperHalfHigh - lastClosePrice) * uperRate), viewWidth - spaceWidth,
						(float) (uperBottom - (fenshiData1.getP() + uperHalfHigh - lastClosePrice) * uperRate), paint);

				// Percent formatter with at least two fraction digits, so 0.05 formats as 5.00% in
				// typical locales.
				NumberFormat nf1 = NumberFormat.getPercentInstance();
				nf1.setMinimumFractionDigits(2);

				// Any exception here is caught and ignored, and whatever tags were drawn before it
				// stay on the canvas.
				try {

					TimesList fenshiData = timesList.get((int) ((touchX - spaceWidth) / dataSpacing));

					String time = fenshiData.getT().replace("T", " ");

					long newTime = TimeUtils.getLongTime(time);

					double price = fenshiData.getP();
					double gain = fenshiData.getP() - lastClosePrice;
					// Fractional change from the last close. For example, a price of 10.5 against
					// a close of 10 gives 0.05.
					double range = gain / lastClosePrice;
					double volcont = 0;
					if ((int) (touchX - spaceWidth) / dataSpacing == 0) {
						volcont = 0;
					} else {
						volcont = fenshiData.getV();
					}

					// Uses the same thresholds and divisors as the volume axis in drawTitles, so
					// the tag shares the axis unit. For example, maxCount 2,500,000 divides by
					// 1,000,000, turning 350,000 into 0.35.
					double num = 0;
					if (maxCount > 100000000) {
						num = volcont / 100000000;
					} else if (maxCount > 1000000 && maxCount <= 100000000) {
						num = volcont / 1000000;
					} else if (maxCount >= 10000 && maxCount <= 1000000) {
						num = volcont / 10000;
					} else {
						num = volcont;
					}
					String volText = "";
					// Below 10000 the raw double is concatenated, so 350 appears as 350.0.
					if (maxCount < 10000) {
						volText = num + "";
					} else {
						volText = String.format("%.2f", num);
					}

					String liftRate = nf1.format(range);
					// HH:mm part of the formatted time
					String textStr = TimeUtils.getTimeToString(newTime).substring(11, TimeUtils.getTimeToString(newTime).length() - 3);

					// The time tag sits right of touchX in the left half of the view and left of
					// it in the right half, so it stays inside the view. Its box is 20 px tall
					// with the text baseline at 16.
					if (touchX < viewWidth / 2f) {
						canvas.drawRect(touchX, 0, touchX + borderPaint.measureText(textStr), 20, paint);
						canvas.drawLine(touchX, 0, touchX, 20, paint);
						canvas.drawLine(touchX, 0, touchX + borderPaint.measureText(textStr), 0, paint);
						canvas.drawLine(touchX + borderPaint.measureText(textStr), 20, touchX + borderPaint.measureText(textStr), 0, paint);
						canvas.drawLine(touchX + borderPaint.measureText(textStr), 20, touchX, 20, paint);
						canvas.drawText(textStr, touchX, 16, borderPaint);

					} else {
						canvas.drawRect(touchX - borderPaint.measureText(textStr), 0, touchX, 20, paint);
						canvas.drawLine(touchX - borderPaint.measureText(textStr), 0, touchX - borderPaint.measureText(textStr), 20, paint);
						canvas.drawLine(touchX - borderPaint.measureText(textStr), 0, touchX, 0, paint);
						canvas.drawLine(touchX, 20, touchX, 1, paint);
						canvas.drawLine(touchX, 20, touchX - borderPaint.measureText(textStr), 20, paint);
						canvas.drawText(textStr, touchX - borderPaint.measureText(textStr), 16, borderPaint);

					}
					// The price tag is anchored at the left margin, and its 16 px box is centred
					// on the price line.
					String priceText = String.format("%.2f", price);
					float leftPrX = spaceWidth;
					float leftPrY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
					canvas.drawRect(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(priceText), leftPrY + 8, paint);
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX, leftPrY + 8, paint);
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(priceText), leftPrY - 8, paint);
					canvas.drawLine(leftPrX + borderPaint.measureText(priceText), leftPrY + 8, leftPrX + borderPaint.measureText(priceText), leftPrY - 8, paint);
					canvas.drawLine(leftPrX + borderPaint.measureText(priceText), leftPrY + 8, leftPrX, leftPrY + 8, paint);
					canvas.drawText(priceText, leftPrX, leftPrY + 8, borderPaint);

					// The percentage tag is right-aligned to the right margin at the same y as the
					// price tag.
					float rightRaX = viewWidth - spaceWidth;
					float rightRaY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
					canvas.drawRect(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8, rightRaX, rightRaY + 8, paint);
					canvas.drawLine(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8, rightRaX - borderPaint.measureText(liftRate), rightRaY + 8, paint);
					canvas.drawLine(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8, rightRaX, rightRaY - 8, paint);
					canvas.drawLine(rightRaX, rightRaY + 8, rightRaX, rightRaY - 8, paint);
					canvas.drawLine(rightRaX, rightRaY + 8, rightRaX - borderPaint.measureText(liftRate), rightRaY + 8, paint);
					canvas.drawText(liftRate, rightRaX - borderPaint.measureText(liftRate), rightRaY + 8, borderPaint);

					// The volume tag is anchored at the left margin and centred on the height of
					// the touched bar.
					String dealText = volText;
					float leftDealX = spaceWidth;
					float leftDealY = (float) (lowerBottom - lowerRate * volcont);
					canvas.drawRect(leftDealX, leftDealY - 8, leftDealX + borderPaint.measureText(dealText), leftDealY + 8, paint);
					canvas.drawLine(leftDealX, leftDealY - 8, leftDealX, leftDealY + 8, paint);
					canvas.drawLine(leftDealX, leftDealY - 8, leftDealX + borderPaint.measureText(dealText), leftDealY - 8, paint);
					canvas.drawLine(leftDealX + borderPaint.measureText(dealText), leftDealY + 8, leftDealX + borderPaint.measureText(dealText), leftDealY - 8, paint);
					canvas.drawLine(leftDealX + borderPaint.measureText(dealText), leftDealY + 8, leftDealX, leftDealY + 8, paint);
					canvas.drawText(dealText, leftDealX, leftDealY + 8, borderPaint);

				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Draws five price labels at lastClosePrice - uperHalfHigh, - half, 0, + half and +
	 * uperHalfHigh, with percentages on the right. Labels below the close are green, the close is
	 * gray and labels above are red. It then draws four time labels and the volume unit with two
	 * volume levels.
	 */
	private void drawTitles(Canvas canvas, int viewHeight, int viewWidth) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
					&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			} else {
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
					&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			} else {
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);

		paint.setColor(getResources().getColor(R.color.green_text));
		// Bottom label. For example, a close of 10 with a half range of 0.5 gives 9.50 and -5.00%.
		String priceText = String.format("%.2f", (lastClosePrice - uperHalfHigh));
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - 10, paint);
		String text = nf1.format(-uperHalfHigh / lastClosePrice);
		canvas.drawText(text, viewWidth - (spaceWidth) * 2 - paint.measureText(priceText) + 5, uperBottom - 10, paint);

		priceText = String.format("%.2f", lastClosePrice - uperHalfHigh * 0.5f);
		// Each label row is stepped up by multiples of the base chart's latitude spacing.
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - getLatitudeSpacing() + 8, paint);
		text = nf1.format(-uperHalfHigh * 0.5f / lastClosePrice);
		canvas.drawText(text, viewWidth - (spaceWidth) * 2 - paint.measureText(priceText) + 5, uperBottom - getLatitudeSpacing() + 8, paint);

		priceText = String.format("%.2f", lastClosePrice);
		paint.setColor(getResources().getColor(R.color.gray_k_xy));
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - getLatitudeSpacing() * 2 + 8, paint);
		text = "0.00%";
		canvas.drawText(text, viewWidth - (spaceWidth) * 2 - paint.measureText(priceText) + 10, uperBottom - getLatitudeSpacing() * 2 + 8, paint);

		paint.setColor(getResources().getColor(R.color.red_text));
		priceText = String.format("%.2f", (uperHalfHigh * 0.5f + lastClosePrice));
		canvas.drawText(priceText, spaceWidth + 10, uperBottom - getLatitudeSpacing() * 3 + 8, paint);
		text = nf1.format(uperHalfHigh * 0.5f / lastClosePrice);
		canvas.drawText(text, viewWidth - (spaceWidth) * 2 - paint.measureText(priceText) + 10, uperBottom - getLatitudeSpacing() * 3 + 8, paint);

		// The top label is placed at a fixed y of 41 instead of a latitude multiple.
		priceText = String.format("%.2f", (uperHalfHigh + lastClosePrice));
		canvas.drawText(priceText, spaceWidth + 10, 41, paint);
		text = nf1.format(uperHalfHigh / lastClosePrice);
		canvas.drawText(text, viewWidth - (spaceWidth) * 2 - paint.measureText(priceText) + 10, 41, paint);

		paint.setColor(getResources().getColor(R.color.gray_k_xy));
		// Time labels are fixed strings placed at 0, 2 and 4 longitude spacings and at the right
		// edge; they are not read from the data.
		canvas.drawText("09:00", spaceWidth, uperBottom + 16 + 10, paint);
		canvas.drawText("16:00", spaceWidth - paint.measureText("16:00") / 2 + getLongitudeSpacing() * 2, uperBottom + 16 + 10, paint);
		canvas.drawText("23:00", spaceWidth - paint.measureText("23:00") / 2 + getLongitudeSpacing() * 4, uperBottom + 16 + 10, paint);
		canvas.drawText("06:00", viewWidth - spaceWidth - paint.measureText("06:00"), uperBottom + 16 + 10, paint);

		paint.setColor(getResources().getColor(R.color.gray_k_xy));
		double num = 0;
		String numText, numHalfText;
		// Unit choice: above 1e8 divide by 1e8, above 1e6 up to 1e8 divide by 1e6, 1e4 to 1e6
		// divide by 1e4, otherwise no scaling. Each branch draws its own unit label.
		if (maxCount > 100000000) {
			num = maxCount / 100000000;
			canvas.drawText("亿手", spaceWidth + 10, lowerBottom - 10, paint);
		} else if (maxCount > 1000000 && maxCount <= 100000000) {
			num = maxCount / 1000000;
			canvas.drawText("百万手", spaceWidth + 10, lowerBottom - 10, paint);
		} else if (maxCount >= 10000 && maxCount <= 1000000) {
			num = maxCount / 10000;
			canvas.drawText("万手", spaceWidth + 10, lowerBottom - 10, paint);
		} else {
			num = maxCount;
			canvas.drawText("手", spaceWidth + 10, lowerBottom - 10, paint);
		}
		// Small counts are shown as raw doubles, for example 500.0 and 250.0; larger counts use
		// two decimals.
		if (maxCount < 10000) {
			numText = num + "";
			numHalfText = (0.5 * num) + "";
		} else {
			numText = String.format("%.2f", num);
			numHalfText = String.format("%.2f", 0.5 * num);
		}
		// The full value is drawn near the top of the lower panel and the half value one latitude
		// spacing above its bottom.
		canvas.drawText(numText, spaceWidth + 10, lowerBottom - getLatitudeSpacing() * 2 + 16 + 5, paint);
		canvas.drawText(numHalfText, spaceWidth + 10, lowerBottom - getLatitudeSpacing() + 8, paint);

	}

	/**
	 * Builds the price path, the average path and the fill path in a single pass over at most
	 * DATA_MAX_COUNT points. The same pass draws one volume bar per point.
	 */
	private void drawLines(Canvas canvas, int viewWidth) {
		float x = spaceWidth;
		// Both lines start at the first point's price, at the left margin.
		float uperWhiteY = (float) (uperBottom - (timesList.get(0).getP() + uperHalfHigh - lastClosePrice) * uperRate);
		float uperYellowY = (float) (uperBottom - (timesList.get(0).getP() + uperHalfHigh - lastClosePrice) * uperRate);

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_price_time));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);

		Paint paint1 = new Paint();
		paint1.setColor(getResources().getColor(R.color.yellow_k));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(1);
		paint1.setAntiAlias(true);

		Paint paint2 = new Paint();
		paint2.setColor(getResources().getColor(R.color.gray_price_time_area));
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);

		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);

		Path path = new Path();
		Path path1 = new Path();
		Path path2 = new Path();

		path.moveTo(x, uperWhiteY);
		path1.moveTo(x, uperYellowY);
		// The fill path starts on the baseline, so the filled area closes down to the panel
		// bottom.
		path2.moveTo(x, uperBottom);

		// Running sums give the average price sumA / sumV. For example, volumes 100 and 300 with
		// amounts 1000 and 3150 give 4150 / 400 = 10.375.
		long sumV = 0;
		double sumA = 0;
		for (int i = 0; (i < timesList.size()) && (i < DATA_MAX_COUNT); i++) {

			TimesList fenshiData = timesList.get(i);

			sumV += fenshiData.getV();
			sumA += fenshiData.getA();

			// price line and running average price (amount / volume) line
			float endWhiteY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
			// Until some volume has accumulated, the point's own price stands in for the average
			// so the division never uses zero.
			float endYelloY = (float) (uperBottom - ((sumV > 0 ? sumA / sumV : fenshiData.getP()) + uperHalfHigh - lastClosePrice) * uperRate);

			// A y greater than uperBottom means below the baseline, so it is clamped to the
			// baseline. Values above the panel top are not clamped.
			if (uperBottom < endWhiteY) {
				endWhiteY = uperBottom;
			}

			if (uperBottom < endYelloY) {
				endYelloY = uperBottom;
			}

			// Point 0 is already the start of each path through moveTo.
			if (i != 0) {
				path.lineTo(spaceWidth + dataSpacing * i, endWhiteY);
				path1.lineTo(spaceWidth + dataSpacing * i, endYelloY);
				path2.lineTo(spaceWidth + dataSpacing * i, endWhiteY);
			}

			// The bar is red when the price is at or above the previous point's price and for the
			// first point, and green otherwise.
			if (i <= 0) {
				paint3.setColor(getResources().getColor(R.color.red_text));
			} else {
				if (fenshiData.getP() >= timesList.get(i - 1).getP()) {
					paint3.setColor(getResources().getColor(R.color.red_text));
				} else {
					paint3.setColor(getResources().getColor(R.color.green_text));
				}
			}

			// Each bar rises from lowerBottom by volume * lowerRate. The first bar has zero length
			// whatever its volume.
			if (i != 0) {
				canvas.drawLine(spaceWidth + dataSpacing * i, this.lowerBottom, spaceWidth + dataSpacing * i, this.lowerBottom - fenshiData.getV() * lowerRate, paint3);
			} else {
				canvas.drawLine(spaceWidth + dataSpacing * i, this.lowerBottom, spaceWidth + dataSpacing * i, this.lowerBottom, paint3);
			}
		}
		// Closes the fill back down to the baseline at the x of the last list index.
		path2.lineTo(spaceWidth + dataSpacing * (timesList.size() - 1), uperBottom);
		// The fill is drawn after the price stroke and therefore covers it; the average line is
		// drawn last, on top of both.
		canvas.drawPath(path, paint);
		canvas.drawPath(path2, paint2);
		canvas.drawPath(path1, paint1);
	}

	/**
	 * Draws red markers at indices 10, 100, 300 and 500 on the baseline and 50 px above it. A
	 * dashed vertical line joins the index 100 markers. Marker radius and text size scale with the
	 * display thresholds.
	 */
	private void drawCalPoints(Canvas canvas, int viewHeight, int viewWidth) {

		Paint pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(Color.RED);

		Paint mLinePaint = new Paint();
		mLinePaint.setColor(Color.GREEN);
		mLinePaint.setStyle(Paint.Style.STROKE);
		// Dash pattern of 8 px on and 8 px off, with a phase of 1.
		float[] f = { 8, 8, 8, 8 };
		PathEffect effect = new DashPathEffect(f, 1);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setPathEffect(effect);
		mLinePaint.setStrokeWidth(4);

		float radius = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 64));
				radius = 8;
			} else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
					&& Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 32));
				radius = 6;
			} else {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 20));
				radius = 4;
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 64));
				radius = 8;
			} else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
					&& Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 32));
				radius = 6;
			} else {
				pointPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				mLinePaint.setTextSize(DisplayUtils.px2sp(context, 20));
				radius = 4;
			}
		}

		canvas.drawCircle(spaceWidth + dataSpacing * 10, uperBottom, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 100, uperBottom, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 300, uperBottom, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 500, uperBottom, radius, pointPaint);

		Path path = new Path();
		path.moveTo(spaceWidth + dataSpacing * 100, uperBottom - radius);
		path.lineTo(spaceWidth + dataSpacing * 100, uperBottom - 50);
		canvas.drawPath(path, mLinePaint);

		canvas.drawCircle(spaceWidth + dataSpacing * 10, uperBottom - 50, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 100, uperBottom - 50, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 300, uperBottom - 50, radius, pointPaint);
		canvas.drawCircle(spaceWidth + dataSpacing * 500, uperBottom - 50, radius, pointPaint);

	}

	private void drawCalDetails(Canvas canvas, int viewHeight, int viewWidth) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		// ACTION_DOWN has no break and falls into ACTION_MOVE, so a press shows details
		// immediately.
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_MOVE:
			// getX is measured from the view's left edge, so touchX is in view coordinates.
			touchX = event.getX();

			// A touch inside either margin hides details and returns false.
			if (touchX < spaceWidth || touchX > this.getWidth() - spaceWidth) {
				showDetails = false;
				return false;
			} else {

				// Same index formula as drawDetails. Before a draw with data, dataSpacing is 0, so
				// a positive offset divides to Infinity, casts to Integer.MAX_VALUE, and details
				// stay hidden.
				int deff = (int) ((touchX - spaceWidth) / dataSpacing);
				if ((timesList != null) && (timesList.size() > 0)) {
					if (deff >= timesList.size()) {
						showDetails = false;
						return false;
					} else {
						showDetails = true;
						// Schedules a redraw so that drawDetails runs with the new touchX.
						postInvalidate();
					}

				} else {
					showDetails = false;
					return false;
				}
			}

			// Returning true keeps later move and up events coming to this view.
			break;

		// Release, cancel or outside touches hide the crosshair and redraw without it.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			showDetails = false;
			postInvalidate();
			break;
		}
		return true;
	}

	/**
	 * A null or empty list is ignored, and the previous list and ranges stay in place.
	 */
	public void setTimesList(List<TimesList> timesListImp) {
		if ((timesListImp != null) && (timesListImp.size() > 0)) {
			this.timesList = timesListImp;
			NumberFormat nf1 = NumberFormat.getPercentInstance();
			nf1.setMinimumFractionDigits(2);
			long sumV = 0;
			double sumA = 0;
			TimesList position = timesListImp.get(0);
			// Preference strings are parsed directly. Double.parseDouble throws for null or
			// non-numeric text, and this method does not catch it.
			highPrice = Double.parseDouble(sp.getHighPrice());
			lowPrice = Double.parseDouble(sp.getLowPrice());
			maxCount = 0;
			lowerHigh = 0;
			lastClosePrice = Double.parseDouble(sp.getLastClose());

			// Both locals start at 0, so each ternary reduces to the absolute distance. For
			// example, a close of 10 with a high of 10.8 and a low of 9.5 gives 0.8 and 0.5, so
			// the panel spans 9.2 to 10.8.
			float uperHalfHighh = 0;
			float uperHalfHighl = 0;
			uperHalfHighh = (float) (uperHalfHighh > Math.abs(highPrice - lastClosePrice) ? uperHalfHighh : Math.abs(highPrice - lastClosePrice));
			uperHalfHighl = (float) (uperHalfHighl > Math.abs(lowPrice - lastClosePrice) ? uperHalfHighl : Math.abs(lowPrice - lastClosePrice));
			uperHalfHigh = Math.max(uperHalfHighh, uperHalfHighl);

			for (int i = 0; (i < timesListImp.size()) && (i < DATA_MAX_COUNT); i++) {
				TimesList fenshiData = timesListImp.get(i);

				// These fields are overwritten on every pass and end up holding the last processed
				// point's H and L.
				highPrice = fenshiData.getH();
				lowPrice = fenshiData.getL();
				// Both branches give 0, since v is 0 in the first branch. The first point's volume
				// is therefore always counted as 0, matching its zero-height bar.
				if (i == 0) {
					if (timesListImp.get(0).getV() == 0) {
						volume = fenshiData.getV();
					} else {
						volume = 0;
					}

				} else {
					volume = fenshiData.getV();
				}
				amount = fenshiData.getA();

				sumV += volume;
				sumA += amount;

				// Tracks the largest volume among the first DATA_MAX_COUNT points; it sets the
				// unit for the volume labels and tag.
				maxCount = Math.max(maxCount, volume);
				// lowerHigh is reset above, so it holds the largest volume in this list.
				lowerHigh = lowerHigh > volume ? lowerHigh : volume;
			}

			// Requests a redraw so that onDraw recomputes the scale rates from the new ranges.
			postInvalidate();
		}

	}

	/**
	 * Stores the list only when it is non-empty; null or empty input keeps the previous list.
	 */
	public void setCalInfosList(List<HomeCalvo> calInfos) {
		if ((calInfos != null) && (calInfos.size() > 0)) {
			this.calInfos = calInfos;
		}
	}

}
