/*
 * Draws an intraday-style price chart on a fixed 1260-slot horizontal axis: a thick price line
 * with a translucent fill under it, a thin running volume-weighted average line, dashed vertical
 * grid lines and fixed time labels along the bottom. setTimesList supplies the series and reads
 * the high, low and previous close from shared preferences to set a vertical scale centred on the
 * previous close. onDraw then recomputes every layout value from the current view size and draws
 * the lines, grid, labels and touch overlay in that order. A long press without movement turns on
 * a crosshair overlay showing time, price and percentage change at the touched slot, and lifting
 * the finger hides it. setData shifts the touched position and the price label by an external
 * scroll offset.
 */
package com.velvaren.group.view.chart;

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
import android.view.View;

import com.velvaren.group.R;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class TradeTimesViewNew extends View {

    /**
     * 指定数据的最大数量
     */
    private final int DATA_MAX_COUNT = 1260;
    public static final int DEFAULT_LOGITUDE_NUM = 6;
    public static final int DEFAULT_UPER_LATITUDE_NUM = 4;
    public static final int DEFAULT_BACKGROUD = R.color.transparent;
    private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;
    private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
    private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
    private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
    private static final int DEFAULT_RED_COLOR = R.color.red_text;
    private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
    public static final int DEFAULT_AXIS_TITLE_SIZE = 16;

    /**
     * Dashes of 5 pixels on and 5 off, starting 1 pixel into the pattern; used for the vertical
     * grid lines.
     */
    private final static PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
            new float[]{5, 5, 5, 5}, 1);
    private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
    /**
     * 图背景边框
     */
    public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;

    // 分时图的高度
    private float uperHeight;// 统计图高度
    // 分时图底部Y坐标
    private float uperBottom;
    // 经纬线
    private float longitudeSpacing;
    private float latitudeSpacing;
    // 数据间隔
    private float dataSpacing;

    // 价格相对昨收的最大偏离
    private float uperHalfHigh;

    /**
     * Pixels per unit of price, set in onDraw from uperHeight and uperHalfHigh; it stays 0 while
     * uperHalfHigh is 0, which puts every price at uperBottom.
     */
    private float uperRate;
    private Context context;
    private List<TimesList> timesList;

    /**
     * 图背景
     */
    private int mBackGround;

    /**
     * 轴线颜色
     */
    private int mAxisColor;

    private int mLongiLatitudeColor;

    private PathEffect mDashEffect = DEFAULT_DASH_EFFECT;

    /** 图边框 */
    private int mBorderColor;
    private double highPrice;
    private double lowPrice;
    private double lastClosePrice;
    private double currentPrice;
    private float mUperChartHeight;

    /**
     * Horizontal offset supplied through setData; added to touchX to pick the slot and used as the
     * left edge of the price label.
     */
    private int scrollX;

    /**
     * Static, so every instance shares one reference and each constructor replaces it;
     * setTimesList reads the high, low and previous close from it.
     */
    private static SharePreferenceUtil sp;

    private double openPrice;// 开盘价格

    public TradeTimesViewNew(Context context) {
        super(context);
        this.context = context;
        sp = new SharePreferenceUtil(context,
                "DfcyLocalCache");
        init();
    }

    public TradeTimesViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sp = new SharePreferenceUtil(context,
                "DfcyLocalCache");
        init();
    }

    public TradeTimesViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sp = new SharePreferenceUtil(context,
                "DfcyLocalCache");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Resets colours, data and all derived layout values, so a view reused through
        // setTimesList starts from zero before the new scale is computed.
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

        spaceWidth = 32;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing, not even the background, is drawn until setTimesList has supplied a non-empty
        // list.
        if (timesList == null || timesList.size() <= 0) {
            return;
        }
        setBackgroundResource(mBackGround);
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // In portrait, spaceWidth follows the display height: above 800 gives 32, 601 to 800 gives
        // 24, anything else 16; in landscape it keeps its last value.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                spaceWidth = 32;
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600 && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                spaceWidth = 24;
            } else {
                spaceWidth = 16;
            }
        }
        // Layout is recomputed every frame from the current size, with integer division: a 1260 x
        // 560 view gives longitudeSpacing 1260 / 7 = 180 for seven columns, latitudeSpacing (560 -
        // 60) / 5 = 100, so mUperChartHeight is 400, uperHeight 396 and uperBottom 520.
        longitudeSpacing =
                viewWidth / (DEFAULT_LOGITUDE_NUM + 1);
        // 经纬线
        latitudeSpacing =
                ((viewHeight * 3) / 3 - 60)
                        / (DEFAULT_UPER_LATITUDE_NUM + 1);
        mUperChartHeight = latitudeSpacing * (DEFAULT_UPER_LATITUDE_NUM);
        // 分时图
        uperBottom = viewHeight - 40;
        uperHeight = mUperChartHeight - 4;
        // 分时数据，X轴
        dataSpacing = (viewWidth * 10 / 10) / (float) (DATA_MAX_COUNT);
        // Maps price offsets so that uperHalfHigh above the close spans half of uperHeight:
        // uperHeight 396 and uperHalfHigh 3 give 66, so with close 100 the close sits at 520 - 3 *
        // 66 = 322, a price of 103 at 124 and 97 at uperBottom 520.
        if(uperHalfHigh > 0) {
            uperRate = uperHeight / uperHalfHigh / 2;
        }

        // Price lines go first, grid lines and labels over them, and the touch overlay last so it
        // covers everything.
        drawLines(canvas, viewWidth);
        drawLongitudes(canvas, viewHeight, longitudeSpacing);
        drawTitles(canvas, viewHeight, viewWidth);
        drawDetails(canvas, viewHeight, viewWidth);
    }

    /**
     * Draws DEFAULT_LOGITUDE_NUM dashed vertical lines at whole multiples of cellWidth, from
     * latitudeSpacing + 20 down to 40 pixels above the bottom edge, collected into one path and
     * stroked once.
     */
    private void drawLongitudes(Canvas canvas, int viewHeight, float cellWidth) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(mLongiLatitudeColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.3f);
        paint.setAntiAlias(true);
        paint.setPathEffect(mDashEffect);
        Path mPath = new Path();
        for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
            mPath.moveTo(i * cellWidth, latitudeSpacing + 20);
            mPath.lineTo(i * cellWidth, viewHeight - 40);
        }
        // 分时图
        canvas.drawPath(mPath, paint);
    }

    private int spaceWidth;

    /**
     * 绘制信息
     * @param canvas
     */
    private void drawDetails(Canvas canvas, int viewHeight, int viewWidth) {
        // Runs only while a long press has turned showDetails on.
        if (!showDetails )
            return;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);

        Paint axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(Color.WHITE);
        axisTextPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        axisTextPaint.setFakeBoldText(true);

        Paint axisYtextPaint = new Paint();
        axisYtextPaint.setAntiAlias(true);
        axisYtextPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        axisYtextPaint.setColor(getResources().getColor(
                DEFAULT_AXIS_Y_TITLE_COLOR));
        axisYtextPaint.setFakeBoldText(true);
        // Text sizes step down by screen size: in landscape the display height decides, in
        // portrait the width; above 800 uses px2sp of 64, 601 to 800 of 32, otherwise 20. Any
        // other orientation keeps the sizes set above.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 64));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600 && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 32));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                p.setTextSize(DisplayUtils.px2sp(context, 20));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 20));
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 64));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600 && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 32));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                p.setTextSize(DisplayUtils.px2sp(context, 20));
                axisTextPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                axisYtextPaint.setTextSize(DisplayUtils.px2sp(context, 20));
            }
        }

        float txt_h = 20;
        // moveX is the touch position shifted by the scroll offset, and dividing by dataSpacing
        // picks the slot: dataSpacing 1.0, touchX 300 and scrollX 20 show item 320.
        float moveX = touchX + scrollX;
        int deff = (int) (moveX / dataSpacing);
        // Past the end of the list there is no item to show, so the overlay is switched off for
        // later frames as well and nothing is drawn.
        if (deff >= timesList.size()) {
            showDetails = false;
            return;
        }

        TimesList fenshiData1 = timesList.get((int)(moveX / dataSpacing));
        String str1 = fenshiData1.getT();
        String str2 = timesList.get(timesList.size() - 1).getT();
        // Draws the vertical crosshair at moveX from y 20 down to 40 pixels above the bottom.
        if (TimeUtils.getLongTime(str1.replace("T", " ")) > TimeUtils.getLongTime(str2.replace("T", " "))) {
            canvas.drawLine(moveX, 20, moveX, viewHeight - 40, p);
        } else {
            canvas.drawLine(moveX, 20, moveX, viewHeight - 40, p);
        }
        // Horizontal crosshair at the item's price, using the same price-to-y mapping as
        // drawLines.
        canvas.drawLine(0, (float) (uperBottom - (fenshiData1.getP() + uperHalfHigh - lastClosePrice) * uperRate), viewWidth, (float) (uperBottom - (fenshiData1.getP() + uperHalfHigh - lastClosePrice) * uperRate), p);


        // Percent format with at least two decimals: previous close 100 and price 101.5 give a
        // range of 0.015, shown as 1.50%.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        // Any exception inside this block ends the overlay drawing for this frame without
        // propagating.
        try {
            TimesList fenshiData = timesList.get((int)(moveX / dataSpacing));
            String time = fenshiData.getT().replace("T", " ");
            long newTime = TimeUtils.getLongTime(time);
            double price = fenshiData.getP();
            double gain = fenshiData.getP() - lastClosePrice;
            double range = gain / lastClosePrice;
            String liftRate = nf.format(range);

            // Keeps the formatted time from index 11 up to three characters before its end.
            String textStr = TimeUtils.getTimeToString(newTime).substring(11, TimeUtils.getTimeToString(newTime).length() - 3);

            // On the left half of the view the time box extends right from moveX, on the right
            // half it extends left, so the label stays inside the view near either edge.
            if(touchX < viewWidth / 2.0f) {
                canvas.drawRect(moveX, 0, moveX + axisTextPaint.measureText(textStr), txt_h, p);
                canvas.drawLine(moveX, 0, moveX, txt_h, p);
                canvas.drawLine(moveX, 0, moveX + axisTextPaint.measureText(textStr), txt_h, p);
                canvas.drawLine(moveX + axisTextPaint.measureText(textStr), txt_h, moveX + axisTextPaint.measureText(textStr), 0, p);
                canvas.drawLine(moveX + axisTextPaint.measureText(textStr), txt_h, moveX, txt_h, p);
                canvas.drawText(textStr, moveX, txt_h - 4, axisTextPaint);
            }else {
                canvas.drawRect(moveX - axisTextPaint.measureText(textStr), 0, moveX, txt_h, p);
                canvas.drawLine(moveX - axisTextPaint.measureText(textStr), 0, moveX - axisTextPaint.measureText(textStr), txt_h, p);
                canvas.drawLine(moveX - axisTextPaint.measureText(textStr), 0, moveX, 0, p);
                canvas.drawLine(moveX, txt_h, moveX, 0, p);
                canvas.drawLine(moveX, txt_h, moveX - axisTextPaint.measureText(textStr), txt_h, p);
                canvas.drawText(textStr, moveX - axisTextPaint.measureText(textStr), txt_h - 4, axisTextPaint);
            }

            // Price label box, 16 pixels tall and centred on the price's y, anchored at the left
            // edge scrollX.
            String priceStr = String.format("%.2f", price);

            float y = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
            canvas.drawRect(scrollX, y - 8, scrollX + axisTextPaint.measureText(priceStr), y + 8, p);
            canvas.drawLine(scrollX, y - 8, scrollX, y + 8, p);
            canvas.drawLine(scrollX, y - 8, scrollX + axisTextPaint.measureText(priceStr), y - 8, p);
            canvas.drawLine(scrollX + axisTextPaint.measureText(priceStr), y + 8, scrollX + axisTextPaint.measureText(priceStr), y - 8, p);
            canvas.drawLine(scrollX + axisTextPaint.measureText(priceStr), y + 8, scrollX, y + 8, p);
            canvas.drawText(priceStr, scrollX, y + 8, axisTextPaint);

            // The percentage label is right-aligned to the view's horizontal centre plus scrollX,
            // at the same y as the price label.
            float x = viewWidth / 2 + scrollX;
            y = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
            canvas.drawRect(x - axisTextPaint.measureText(liftRate), y - 8, x, y + 8, p);
            canvas.drawLine(x - axisTextPaint.measureText(liftRate), y - 8, x - axisTextPaint.measureText(liftRate), y + 8, p);
            canvas.drawLine(x - axisTextPaint.measureText(liftRate), y - 8, x, y - 8, p);
            canvas.drawLine(x, y + 8, x, y - 8, p);
            canvas.drawLine(x, y + 8, x - axisTextPaint.measureText(liftRate), y + 8, p);
            canvas.drawText(liftRate, x - axisTextPaint.measureText(liftRate), y + 8, axisTextPaint);


        } catch (Exception e) {

        }

    }

    /**
     * 手势监听
     */
    private static int TOUCH_MODE;
    /**
     * TOUCH_MODE above is static, so every instance shares one gesture state; onTouchEvent sets
     * DOWN on press and NONE on release or cancel.
     */
    private static final int NONE = 0; // 初始状态
    private static final int DOWN = 1; // 单指移动
    private static final int MOVE = 2; // 双指移动
    private static final int ZOOM = 3; // 双指缩放
    // 记录初始坐标位置
    private float mStartX, mStartY;
    /**
     * Raw screen x of the long press, not relative to this view; drawDetails adds scrollX to it.
     */
    private float touchX;
    // 记录手指按下的时间，为了避免长按说触发点击事件
    private long lastDownTime;
    // 当前事件
    private long eventTime;
    // 长按
    private boolean mIsLongPressed;
    /**
     * Set by a long press in onTouchEvent; cleared on release or cancel, or when drawDetails finds
     * no item at the touched slot.
     */
    private boolean showDetails;// 显示详情

    /**
     * Draws eight fixed time labels 26 pixels below uperBottom: the first at x 10, the last
     * right-aligned to the view width, and the six between centred on the dashed lines at
     * multiples of longitudeSpacing. Text size follows the same orientation and screen-size
     * buckets as drawDetails, with 68, 36 and 24.
     */
    private void drawTitles(Canvas canvas, int viewHeight, int viewWidth) {
        Paint timePaint = new Paint();
        timePaint.setAntiAlias(true);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 68));
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600 && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 36));
            } else {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 24));
            }
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 68));
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600 && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 36));
            } else {
                timePaint.setTextSize(DisplayUtils.px2sp(context, 24));
            }
        }
        timePaint.setColor(getResources().getColor(
                DEFAULT_AXIS_Y_TITLE_COLOR));
        canvas.drawText("09:00", 10, uperBottom + 26, timePaint);
        canvas.drawText("12:00", -timePaint.measureText("12:00") / 2 + longitudeSpacing
                , uperBottom + 16 + 10,
                timePaint);
        canvas.drawText("15:00", -timePaint.measureText("15:00") / 2 + longitudeSpacing * 2
                , uperBottom + 16 + 10,
                timePaint);
        canvas.drawText("18:00", -timePaint.measureText("18:00") / 2 + longitudeSpacing * 3
                , uperBottom + 16 + 10,
                timePaint);
        canvas.drawText("21:00", -timePaint.measureText("21:00") / 2 + longitudeSpacing * 4
                , uperBottom + 16 + 10,
                timePaint);
        canvas.drawText("00:00", -timePaint.measureText("00:00") / 2 + longitudeSpacing * 5
                , uperBottom + 16 + 10,
                timePaint);
        canvas.drawText("03:00", -timePaint.measureText("03:00") / 2 + longitudeSpacing * 6
                , uperBottom + 16 + 10,
                timePaint);

        canvas.drawText(
                "06:00",
                viewWidth
                        - timePaint.measureText("06:00"),
                uperBottom + 16 + 10,
                timePaint);
    }

    /**
     * 绘制线
     *
     * @param canvas
     * @param viewWidth
     */
    private void drawLines(Canvas canvas, int viewWidth) {
        // Builds three paths in one pass over at most DATA_MAX_COUNT items: the price line, the
        // running average line and a fill shape that starts at uperBottom, follows the price line
        // and drops back to uperBottom at the last item's x.
        float x = 0;
        // Both lines start at the first item's price, so the average line's first point is that
        // price rather than an average.
        float uperWhiteY = (float) (uperBottom - (timesList.get(0).getP() + uperHalfHigh - lastClosePrice) * uperRate);
        float uperYellowY = (float) (uperBottom - (timesList.get(0).getP() + uperHalfHigh - lastClosePrice) * uperRate);

        Paint whitePuper = new Paint();
        whitePuper.setColor(getResources().getColor(
                DEFAULT_PRICE_COLOR));
        whitePuper.setStyle(Paint.Style.STROKE);
        whitePuper.setStrokeWidth(3);
        whitePuper.setAntiAlias(true);

        Paint yellowPuper = new Paint();
        yellowPuper.setColor(getResources().getColor(
                DEFAULT_YELLOW_COLOR));
        yellowPuper.setStyle(Paint.Style.STROKE);
        yellowPuper.setStrokeWidth(1f);
        yellowPuper.setAntiAlias(true);

        Paint fillPuper = new Paint();
        fillPuper.setColor(getResources().getColor(
                DEFAULT_PRICE_FIT_COLOR));
        fillPuper.setStyle(Paint.Style.FILL);
        // Alpha 150 of 255 keeps the fill translucent; it is set after setColor, which would
        // otherwise replace the alpha with the colour's own.
        fillPuper.setAlpha(150);
        fillPuper.setAntiAlias(true);


        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);

        Path whitePaths = new Path();
        Path yellowPaths = new Path();
        Path fillPaths = new Path();
        whitePaths.moveTo(x, uperWhiteY);
        yellowPaths.moveTo(x, uperYellowY);
        fillPaths.moveTo(x, uperBottom);
        fillPaths.lineTo(x, uperWhiteY);

        // Running totals of getV and getA; their ratio at each item gives the average line.
        long sumV = 0;
        double sumA = 0;
        for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; ++i) {
            TimesList fenshiData = timesList.get(i);

            sumV += fenshiData.getV();
            sumA += fenshiData.getA();

            float whiteY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
            // Items with V 10, A 1000 then V 30, A 3030 give 4030 / 40 = 100.75 at the second
            // point; while sumV is 0 the item's own price is used instead of a NaN or infinite
            // ratio.
            float yellowY = (float) (uperBottom - ((sumV > 0 ? sumA / sumV : fenshiData.getP()) + uperHalfHigh - lastClosePrice) * uperRate);
            // Points that would fall below the chart are held at uperBottom.
            if (uperBottom < whiteY) {
                whiteY = uperBottom;
            }
            if (uperBottom < yellowY) {
                yellowY = uperBottom;
            }

            // Point 0 is already the start of each path, so lineTo begins at i = 1.
            if (i != 0) {
                whitePaths.lineTo(dataSpacing * i, whiteY);
                yellowPaths.lineTo(dataSpacing * i, yellowY);
                fillPaths.lineTo(dataSpacing * i, whiteY);
            }
        }
        // Closes the fill shape back down at uperBottom under the last item.
        fillPaths.lineTo((dataSpacing * ((timesList.size() - 1))), uperBottom);
        // The fill is drawn after the thick price line, so its translucent colour lies over that
        // line; the average line is drawn last, on top of both.
        canvas.drawPath(whitePaths, whitePuper);
        canvas.drawPath(fillPaths, fillPuper);
        canvas.drawPath(yellowPaths, yellowPuper);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setLongClickable(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                TOUCH_MODE = DOWN;
                // Press time and raw screen position are the reference for the long-press test
                // during later moves.
                lastDownTime = event.getDownTime();
                // 按下坐标
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mIsLongPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (TOUCH_MODE != MOVE && TOUCH_MODE != ZOOM) {
                    if (TOUCH_MODE == DOWN) {
                        // 手势间隔时间
                        eventTime = event.getEventTime();
                        // Once a move qualifies as a long press the flag stays set, so later moves
                        // keep updating the overlay even after the finger drifts beyond 10 pixels.
                        if (!mIsLongPressed)
                            mIsLongPressed = isLongPressed(mStartX, mStartY, event.getRawX(),
                                    event.getRawY(), lastDownTime, eventTime, 500);
                        if (mIsLongPressed) {
                            // Stops a scrolling parent from taking over the gesture while the
                            // crosshair is shown.
                            getParent().requestDisallowInterceptTouchEvent(true);

                            touchX = event.getRawX();
                            if (touchX < 0 || touchX > this.getWidth()) {
                                showDetails = false;
                            }
                            int deff = (int) (touchX / dataSpacing);
                            if (timesList == null || timesList.size() <= 0) {
                                showDetails = false;
                            } else if (deff >= timesList.size()) {
                                showDetails = false;
                            }
                            showDetails = true;
                            // Redraws so drawDetails follows the finger.
                            postInvalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger hides the overlay and ends the gesture.
                showDetails = false;
                postInvalidate();
                if (TOUCH_MODE == DOWN) {
                    TOUCH_MODE = NONE;
                } else {
                    TOUCH_MODE = NONE;
                }
                // 长按时消费事件
                if (mIsLongPressed)
                    return true;
                // Reached only when there was no long press; after a long press the flag is
                // cleared by the next ACTION_DOWN.
                mIsLongPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                TOUCH_MODE = NONE;
                mIsLongPressed = false;
                showDetails = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only when both axes moved at most 10 pixels and at least longPressTime milliseconds
     * have passed since the press: a 4 by 7 pixel drift after 520 ms against 500 passes, while 12
     * pixels or 480 ms fails.
     */
    public static boolean isLongPressed(float lastX, float lastY, float thisX,
                                        float thisY, long lastDownTime, long thisEventTime,
                                        long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }


    /**
     * A null or empty list is ignored and the previous data stays. Otherwise init resets state
     * before the new list is stored, and then the vertical scale is rebuilt.
     */
    public void setTimesList(List<TimesList> timesList) {
        if (timesList == null || timesList.size() <= 0) {
            return;
        }
        init();
        this.timesList = timesList;

        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        TimesList fenshiData = timesList.get(0);

        // The three prices are stored as strings and parsed; Double.parseDouble throws on a null
        // or non-numeric value, after timesList has already been replaced.
        highPrice = Double.parseDouble(sp.getHighPrice());
        lowPrice = Double.parseDouble(sp.getLowPrice());
        lastClosePrice = Double.parseDouble(sp.getLastClose());
        float highDiff = 0;
        float lowDiff = 0;
        highDiff = (float) (highDiff > Math.abs(highPrice - lastClosePrice) ? highDiff
                : Math.abs(highPrice - lastClosePrice));
        lowDiff = (float) (lowDiff > Math.abs(lowPrice - lastClosePrice) ? lowDiff
                : Math.abs(lowPrice - lastClosePrice));
        // This is half of the vertical range: the larger distance of the high or the low from the
        // last close, so the close is always the vertical midpoint. Close 100, high 103 and low 98
        // give 3. highDiff and lowDiff start at 0, so they simply end up holding the two absolute
        // distances.
        uperHalfHigh = Math.max(highDiff, lowDiff);
        // postInvalidate may be called from any thread; the next draw recomputes the layout using
        // the new uperHalfHigh.
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only stores the offset; it takes effect at the next redraw, which this method does not
     * request.
     */
    public void setData(int scrollX) {
        this.scrollX = scrollX;
    }
}
