/*
 * Draws a candlestick chart on top of GridChart's grid, with a price axis, three moving-average
 * lines and a switchable lower panel (MACD, KDJ, RSI or volume), and lets the user pan, zoom and
 * long-press to inspect one bar. setOHLCData stores the bar list, derives the MA, MACD and KDJ
 * series, then calls setCurrentData, which clamps the visible window (mDataStartIndext,
 * mShowDataNum) and computes its price and volume range. onDraw paints the upper region, the lower
 * region, the axis titles and the detail overlay in that order. drawUpperRegion records each
 * visible candle's centre x in mDrawX, and the two later drawing steps read it to place the
 * crosshair and label boxes. onTouchEvent moves the window, changes its size or records the
 * long-press position, then requests a redraw; the element at the window start is drawn at the
 * right edge and later list positions step leftwards.
 */
package com.velvaren.group.view.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvaren.group.R;
import com.velvaren.group.entity.chartentity.KDJEntity;
import com.velvaren.group.entity.chartentity.MACDEntity;
import com.velvaren.group.entity.chartentity.MALineEntity;
import com.velvaren.group.entity.chartentity.OHLCEntity;
import com.velvaren.group.entity.chartentity.RSIEntity;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述:K线图表(数据图表)
 */
@SuppressLint("DefaultLocale")
public class KChartsView extends GridChart implements
        GridChart.OnTabClickListener, GridChart.OnIndexSelectedListener, GridChart.OnMinKTitleSelectedListener {

    /**
     * Starting window size for each orientation. Whenever the list holds fewer bars than
     * mShowDataNum, these also serve as the divisor for candle width, so a short series keeps the
     * width of a full default window and fills only part of the chart instead of stretching.
     */
    private final static int DEFAULT_PORT_CANDLE_NUM = 40;
    private final static int DEFAULT_LAND_CANDLE_NUM = 83;

    /**
     * Fewest candles a window may show in each orientation; zoomOut never goes below the value
     * copied into minCandleNum, and zoomIn falls back to it when the list is shorter.
     */
    private final static int MIN_PORT_CANDLE_NUM = 10;
    private final static int MIN_LAND_CANDLE_NUM = 20;
    /**
     * Pixel distance a finger must travel in MOVE or ZOOM mode before one step is taken; each
     * event that crosses it shifts the window by exactly one bar or changes the count by exactly
     * one, however far the finger went.
     */
    private final static int MIN_MOVE_DISTANCE = 15;

    private final static int DEFAULT_RED_COLOR = R.color.red_text;// k线涨的颜色
    private final static int DEFAULT_GREEN_COLOR = R.color.green_text;// k线跌的颜色
    /**
     * White, yellow and blue are resolved through getResources().getColor at draw time; they
     * colour MA5/MA10/MA20 and RSI6/RSI12/RSI24 in that order, the K, D and J lines, and the DEA
     * (yellow) and DIF (blue) lines.
     */
    private final static int DEFAULT_WHITE_COLOR = R.color.white_k;
    private final static int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
    private final static int DEFAULT_BLUE_COLOR = R.color.blue_k;

    /**
     * The axis colour is used for the price and date labels, the lower-axis labels and the default
     * colour of the detail panel's value text.
     */
    private final static int DEFAULT_AXIS_X_TITLE_COLOR = R.color.gray_k_xy;
    private final static int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;

    public final static int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
    // K线数据
    private List<OHLCEntity> mOHLCData;
    /**
     * The three MA lines built by initMALineData. setOHLCData builds them before any non-empty
     * list reaches the drawing code, and both setCurrentData and drawUpperRegion dereference this
     * list without a null check.
     */
    private List<MALineEntity> MALineData;

    /**
     * Rebuilt from scratch by initRSIData every time the RSI panel is drawn.
     */
    private List<RSIEntity> RSIData;
    /**
     * MACD and KDJ series derived from mOHLCData; the drawing code reads them with the same
     * indices as mOHLCData, so they must be rebuilt whenever the bar list is replaced, as
     * setOHLCData does.
     */
    MACDEntity mMACDData;
    KDJEntity mKDJData;
    RSIEntity mRSIData;

    /**
     * Lower panel height minus 2, set in onDraw; it is the full pixel height a bar with the
     * window's largest volume reaches in the VOL panel.
     */
    private float lowerHeight;
    /**
     * The largest volume in the visible window; 0 until data arrives.
     */
    private float lowerHigh;
    /**
     * Pixels per volume unit (lowerHeight / lowerHigh), recomputed only while the VOL panel is
     * drawn. drawCandleDetails reads it for the VOL marker, which works because drawLowerRegion
     * runs earlier in the same onDraw.
     */
    private float lowerRate;
    private float uperBottom;
    /**
     * Baseline of the volume bars and of the lower-axis labels, set in onDraw as 21 px above the
     * view bottom.
     */
    private float lowerBottom;
    private float uperHeight;

    // 触摸模式
    private final static int NONE = 0;
    /**
     * Touch states: DOWN waits to learn whether the gesture is a long press or a drag; MOVE pans;
     * ZOOM changes the candle count; NONE is idle.
     */
    private final static int DOWN = 1;
    private final static int MOVE = 2;
    private final static int ZOOM = 3;

    /**
     * Static, so every instance of this view shares one gesture state.
     */
    private static int TOUCH_MODE;
    /**
     * Raw screen coordinates of the last reference point. Gestures measure their deltas from here,
     * and after a long press mStartX also becomes the x from which every drawing method computes
     * the selected bar index.
     */
    private float mStartX;
    private float mStartY;
    /**
     * True while a long press is active; it turns on the crosshair, detail panel and per-bar
     * indicator values. Drawing code clears it whenever the computed index falls past the end of
     * the list.
     */
    private boolean showDetails;

    /**
     * Down time and current event time of the gesture, compared by isLongPressed against a 500 ms
     * threshold.
     */
    private long eventTime;
    private long lastDownTime;
    private boolean mIsLongPressed;

    /**
     * Horizontal margin on each side of the plot; candles occupy the width minus twice this value.
     * spaceText is the row step inside the detail panel, and spaceShow sets that panel's size
     * (spaceShow * 4).
     */
    private int spaceWidth;
    private int spaceText;
    private int spaceShow;

    /**
     * Pixels per price unit in the upper chart, set by drawUpperRegion and reused by
     * drawCandleDetails to place the price tag at the same height as the candle's close.
     */
    private double rate;
    /**
     * Width of one candle slot in pixels, recomputed on every draw from the view width, the
     * margins and either the window size or the orientation default.
     */
    private double mCandleWidth;
    /**
     * Largest volume in the visible window; it chooses the divisor (1e8, 1e6, 1e4 or none) used
     * when volumes are printed.
     */
    private double maxCount;
    // extent
    private double mMinPrice;
    private double mMaxPrice;

    /**
     * RSI range used to scale the RSI panel; drawLowerRegion only widens it with each visible
     * value, starting from whatever it held before.
     */
    private double mMinN;
    private double mMaxN;

    /**
     * List index of the bar drawn at the right edge. Panning moves it by one; setCurrentData keeps
     * the window inside the list and forces it to 0 when the list is shorter than the window.
     */
    private int mDataStartIndext;
    /**
     * Number of candle slots in the window, changed by one per zoom step and bounded by
     * minCandleNum and the list size.
     */
    private int mShowDataNum;

    /**
     * Per-orientation floor for mShowDataNum, copied from the MIN_*_CANDLE_NUM constants in init.
     */
    private int minCandleNum;
    /**
     * Selects the lower panel and is compared case-insensitively after trimming against MACD, KDJ,
     * RSI and VOL; any other title leaves the lower panel empty.
     */
    private String mTabTitle;
    /**
     * Maps a candle's offset inside the window (0 = rightmost) to its centre x. drawUpperRegion
     * clears and refills it on every frame; the crosshair code looks up selectedIndex -
     * mDataStartIndext here.
     */
    private HashMap<Integer, Float> mDrawX;

    private Context context;
    /**
     * Static and replaced by each constructor, so all instances read the fragment index through
     * the most recently created one.
     */
    private static SharePreferenceUtil sp;

    /**
     * Every constructor stores the context, opens the preferences wrapper and runs init. The
     * context must be an Activity, because the layout code casts it to one to read the display
     * size.
     */
    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    public KChartsView(Context context) {
        super(context);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    /**
     * Only the tab-click listener is registered here, and the lower-panel tabs of GridChart are
     * hidden; the other two listener methods of this class are reached only if something else
     * registers them.
     */
    private void init() {
        super.setOnTabClickListener(this);
        super.setShowLowerChartTabs(false);

        // 横竖屏判断
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape picks its size tier from the display height and portrait from the display
            // width; both use the same three tiers (above 800, 601 to 800, 600 or less).
            mShowDataNum = DEFAULT_LAND_CANDLE_NUM;
            minCandleNum = MIN_LAND_CANDLE_NUM;
            // 根据手机分辨率
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                // Largest tier: 32 px side margins, a 16 px panel row step and a 320 px detail
                // panel (spaceShow * 4). The smaller tiers scale these to 24/12/60 and 16/8/40.
                spaceWidth = 32;
                spaceText = 16;
                spaceShow = 80;
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
                    && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                spaceWidth = 24;
                spaceText = 12;
                spaceShow = 60;
            } else {
                spaceWidth = 16;
                spaceText = 8;
                spaceShow = 40;
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait starts at 40 candles with a floor of 10, against 83 and 20 in landscape.
            mShowDataNum = DEFAULT_PORT_CANDLE_NUM;
            minCandleNum = MIN_PORT_CANDLE_NUM;
            // 根据手机分辨率
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                spaceWidth = 32;
                spaceText = 16;
                spaceShow = 80;
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
                    && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                spaceWidth = 24;
                spaceText = 12;
                spaceShow = 60;
            } else {
                spaceWidth = 16;
                spaceText = 8;
                spaceShow = 40;
            }
        }
        // The window starts at list index 0 and the detail overlay starts hidden.
        mDataStartIndext = 0;
        showDetails = false;

        // Price and RSI ranges start at -1 so that axis labels have a defined value before
        // setCurrentData runs.
        mMaxPrice = -1;
        mMinPrice = -1;
        mMaxN = -1;
        mMinN = -1;
        lowerHigh = 0;
        lowerRate = 0;
        maxCount = 0;
        mTabTitle = "MACD";

        // An empty list makes onDraw return before any drawing until setOHLCData supplies data;
        // the MACD and KDJ entities are built over null only as placeholders.
        mOHLCData = new ArrayList<OHLCEntity>();
        mMACDData = new MACDEntity(null);
        mKDJData = new KDJEntity(null);

        mDrawX = new HashMap<Integer, Float>();

    }

    /**
     * Lets GridChart draw the grid, then paints the chart layers in a fixed order: drawUpperRegion
     * must come first because it fills mDrawX and rate, which drawLowerRegion and
     * drawCandleDetails read.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // With no bars there is nothing to scale against, so the chart layers are skipped and only
        // the grid shows.
        if (mOHLCData == null || mOHLCData.size() <= 0) {
            return;
        }

        // top
        uperBottom = UPER_CHART_BOTTOM - 2;
        uperHeight = getUperChartHeight() - 4;
        // bottom
        lowerBottom = getHeight() - 21;
        // Example: portrait, a 1080 px wide view and 32 px margins with 40 candles give (1080 -
        // 64) / 40 = 25.4 px per slot. With only 10 bars the divisor stays 40, so the bars fill
        // just 10 of those slots. The /10.0*10.0 pair leaves the value unchanged apart from
        // rounding.
        if (mShowDataNum > mOHLCData.size()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCandleWidth = (getWidth() - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_LAND_CANDLE_NUM;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCandleWidth = (getWidth() - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_PORT_CANDLE_NUM;
            }
        } else {
            mCandleWidth = (getWidth() - (spaceWidth * 2)) / 10.0 * 10.0 / mShowDataNum;
        }

        // Sets the height the VOL branch of drawLowerRegion scales its bars to.
        lowerHeight = getLowerChartHeight() - 2;// 用于绘制条形图
        // drawTitles comes after both regions so the axis text is painted over the bars, and the
        // detail overlay comes last so it covers everything.
        drawUpperRegion(canvas);
        drawLowerRegion(canvas);
        drawTitles(canvas);
        drawCandleDetails(canvas);
    }

    /**
     * 详细数据
     *
     * @param canvas
     */
    private void drawCandleDetails(Canvas canvas) {
        // Draws the long-press overlay: a vertical crosshair through the selected candle, a time
        // tag, a price tag at the close, an MACD or volume tag in the lower panel and a
        // translucent panel listing time, open, high, low, close, change, change percent and
        // volume. It relies on mDrawX and rate from the same frame.
        if (showDetails) {

            // paint is black for the tag backgrounds and the crosshair, recPaint is black with
            // alpha 150 for the panel backing, borderPaint and linkPaint are white bold text, and
            // textPaint carries the red or green colour of each value.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            Paint recPaint = new Paint();
            recPaint.setAntiAlias(true);
            recPaint.setColor(Color.BLACK);
            recPaint.setAlpha(150);
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setTextSize(16);
            borderPaint.setFakeBoldText(true);//设置加粗
            Paint linkPaint = new Paint();
            linkPaint.setAntiAlias(true);
            linkPaint.setColor(Color.WHITE);
            linkPaint.setTextSize(16);
            linkPaint.setFakeBoldText(true);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(16);
            textPaint.setColor(getResources().getColor(DEFAULT_AXIS_X_TITLE_COLOR));
            textPaint.setFakeBoldText(true);

            // 横竖屏判断
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 根据手机分辨率
                if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                    // Text sizes follow the same display tiers as init, converted from 64, 32 or
                    // 20 px by DisplayUtils.px2sp; every paint in the overlay gets the same size.
                    paint.setTextSize(DisplayUtils.px2sp(context, 64));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
                        && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 32));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                } else {
                    paint.setTextSize(DisplayUtils.px2sp(context, 20));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                }

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 根据手机分辨率
                if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 64));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
                        && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 32));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                } else {
                    paint.setTextSize(DisplayUtils.px2sp(context, 20));
                    recPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                    linkPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                }
            }

            float viewWidth = this.getWidth();
            float viewHeight = this.getHeight();
            // 绘制矩形框宽、高
            float left = 0;
            // The panel's top edge sits 27 px below spaceText and its bottom is spaceShow * 4;
            // left and right are chosen below depending on which half of the view the crosshair is
            // in.
            float top = spaceText + 6 + 21;
            float right = 0;
            float bottom = spaceShow * 4;
            int selectIndext;
            // Inverts the candle layout to find the touched bar. Example for the short layout: 10
            // bars, 25.4 px slots, 32 px margin and a touch at x = 100 give (-100 + 32 + 254) /
            // 25.4 = 7.3, so index 7 (plus the start index), whose slot spans about 85.8 to 109.2
            // px.
            if (mShowDataNum > mOHLCData.size()) {
                selectIndext = (int) ((-mStartX + spaceWidth + mCandleWidth * mOHLCData.size()) / mCandleWidth + mDataStartIndext);
            } else {
                // Full layout: the distance from the right margin divided by the slot width. With
                // a 1080 px view, 32 px margins and 25.4 px slots, a touch at x = 1000 gives 48 /
                // 25.4 = 1.9, so the second bar from the right.
                selectIndext = (int) ((viewWidth - mStartX - spaceWidth) / mCandleWidth + mDataStartIndext);
            }

            // An index past the end hides the overlay (see the else branch) rather than reading
            // outside the list.
            if (selectIndext < mOHLCData.size()) {

                // Percent format with at least two fraction digits, used for the change ratio, so
                // 0.05 prints as 5.00%.
                NumberFormat nf1 = NumberFormat.getPercentInstance();
                nf1.setMinimumFractionDigits(2);

                // The T separator is replaced by a space before the date is parsed to milliseconds
                // and formatted again by TimeUtils.
                String time = mOHLCData.get(selectIndext).getDate().replace("T", " ");
                long newTime = TimeUtils.getLongTime(time);
                String textStr;
                // When the stored fragment index is 5 through 11, the tag shows characters 5 to 16
                // of the formatted time; otherwise it shows the first 10 characters.
                if (sp.getFragmentIndex() != 5
                        && sp.getFragmentIndex() != 6
                        && sp.getFragmentIndex() != 7
                        && sp.getFragmentIndex() != 8
                        && sp.getFragmentIndex() != 9
                        && sp.getFragmentIndex() != 10
                        && sp.getFragmentIndex() != 11) {
                    textStr = TimeUtils.getTimeToString(newTime).substring(0, 10);
                } else {
                    textStr = TimeUtils.getTimeToString(newTime).substring(5, 16);
                }
                String showTime = textStr;//点击时候,移动线下面的数据
                mOHLCData.get(selectIndext).getDate();
                mOHLCData.get(mOHLCData.size() - 1).getDate();
                //收盘价
                String price = String.format("%.2f", mOHLCData.get(selectIndext).getPrice());
                double volcont = mOHLCData.get(selectIndext).getVolume();
                double num;
                // The divisor follows the window's largest volume: above 1e8 divide by 1e8, above
                // 1e6 by 1e6, from 1e4 up to 1e6 by 1e4, below 1e4 leave it unchanged. Example:
                // maxCount 2,500,000 and volume 1,234,567 give 1.23.
                if (maxCount > 100000000) {
                    num = volcont / 100000000;
                } else if (maxCount > 1000000 && maxCount <= 100000000) {
                    num = volcont / 1000000;

                } else if (maxCount >= 10000 && maxCount <= 1000000) {
                    num = volcont / 10000;

                } else {
                    num = volcont;

                }

                String volcount;
                // Below 10,000 the raw double is printed via String.valueOf (850 becomes 850.0);
                // otherwise two decimals are used.
                if (maxCount < 10000) {
                    volcount = new StringBuilder(String.valueOf(num)).toString();
                } else {
                    volcount = String.format("%.2f", num);
                }

                // Same lower-panel geometry as drawLowerRegion, so the MACD marker lands on the
                // bar that panel drew.
                float lowertop = LOWER_CHART_TOP + 1;// 底部
                float lowerHight = getLowerChartHeight() - 3;// 底部
                List<Double> MACD = null;
                List<Double> DEA = null;
                List<Double> DIF = null;

                MACD = mMACDData.getMACD();
                DEA = mMACDData.getDEA();
                DIF = mMACDData.getDIF();
                // Recomputes the MACD panel's range over the window exactly as drawLowerRegion
                // does, seeded from DEA at the start index, so that macdRate matches the drawn
                // bars.
                double low = DEA.get(mDataStartIndext);
                double high = low;
                String macdValue = String.format("%.2f", MACD.get(selectIndext));
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                        && i < MACD.size(); i++) {

                    low = low < MACD.get(i) ? low : MACD.get(i);
                    low = low < DEA.get(i) ? low : DEA.get(i);
                    low = low < DIF.get(i) ? low : DIF.get(i);

                    high = high > MACD.get(i) ? high : MACD.get(i);
                    high = high > DEA.get(i) ? high : DEA.get(i);
                    high = high > DIF.get(i) ? high : DIF.get(i);

                }
                // Pixels per MACD unit; a value v sits at (high - v) * macdRate + lowertop.
                double macdRate = lowerHight / (high - low);
                float zero = (float) (high * macdRate) + lowertop;// 零轴的位置

                // Looks for the selected bar's offset within the window; if mDrawX holds no such
                // key, no crosshair or tags are drawn, although the panel below still is.
                for (Map.Entry<Integer, Float> entry : mDrawX.entrySet()) {
                    // 根据mDrawX的key值来循环
                    if (entry.getKey() == selectIndext - mDataStartIndext) {
                        Float startX = entry.getValue();
                        // 横向坐标
                        if (startX < (viewWidth / 2f)) {
                            // Crosshair in the left half: the panel goes to the right side,
                            // between viewWidth - spaceShow * 4 + spaceWidth and viewWidth -
                            // spaceWidth, while the time tag extends right of the line and the
                            // price tag sits at the left margin.
                            right = viewWidth - spaceWidth;
                            left = viewWidth - spaceShow * 4 + spaceWidth;
                            //一个框,框整个值
                            canvas.drawRect(startX, 0, borderPaint.measureText(textStr) + startX, 20, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(startX, 0, startX, 20, paint);
                            //上
                            canvas.drawLine(startX, 0, borderPaint.measureText(textStr) + startX, 0, paint);
                            //右
                            canvas.drawLine(startX + borderPaint.measureText(textStr), 20, borderPaint.measureText(textStr) + startX, 0, paint);
                            //下
                            canvas.drawLine(startX + borderPaint.measureText(textStr), 20, startX, 20, paint);
                            // The tag is a black box 20 px tall whose width is the measured text
                            // width; baseline 16 keeps the text inside it.
                            canvas.drawText(textStr, startX, 16, borderPaint);

                            /**
                             * 主图 左边
                             */
                            float leftPrX = spaceWidth;
                            // Same mapping as the candle close in drawUpperRegion: (mMaxPrice -
                            // close) * rate + 41. Example: max 12, rate 100 and close 11 give y =
                            // 141.
                            float leftPrY = (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16);
                            //一个框,框整个值
                            canvas.drawRect(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(price), leftPrY + 8, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(leftPrX, leftPrY - 8, leftPrX, leftPrY + 8, paint);
                            //上
                            canvas.drawLine(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(price), leftPrY - 8, paint);
                            //右
                            canvas.drawLine(leftPrX + borderPaint.measureText(price), leftPrY + 8, leftPrX + borderPaint.measureText(price), leftPrY - 8, paint);
                            //下
                            canvas.drawLine(leftPrX + borderPaint.measureText(price), leftPrY + 8, leftPrX, leftPrY + 8, paint);
                            // Baseline at leftPrY + 8 puts the text's bottom on the lower edge of
                            // the 16 px box centred on the close; the horizontal line then runs
                            // from the box to the right margin.
                            canvas.drawText(price, leftPrX, leftPrY + 8, borderPaint);
                            //中间线
                            canvas.drawLine(spaceWidth + borderPaint.measureText(price), (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16), viewWidth - spaceWidth, (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16), paint);
                        } else {
                            // Crosshair in the right half: everything mirrors, with the panel on
                            // the left between spaceWidth and spaceShow * 4 - spaceWidth, the time
                            // tag ending at the line and the price tag against the right margin.
                            left = spaceWidth;
                            right = spaceShow * 4 - spaceWidth;
                            canvas.drawText(textStr, startX - paint.measureText(textStr), 16, paint);
                            //一个框,框整个值
                            canvas.drawRect(startX - borderPaint.measureText(textStr), 0, startX, 20, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(startX - borderPaint.measureText(textStr), 0, startX - borderPaint.measureText(textStr), 20, paint);
                            //上
                            canvas.drawLine(startX - borderPaint.measureText(textStr), 0, startX, 0, paint);
                            //右
                            canvas.drawLine(startX, 20, startX, 0, paint);
                            //下
                            canvas.drawLine(startX, 20, startX - borderPaint.measureText(textStr), 20, paint);
                            canvas.drawText(textStr, startX - borderPaint.measureText(textStr), 16, borderPaint);

                            /**
                             * 主图 右边
                             */

                            float leftPrX = viewWidth - spaceWidth;
                            // The price tag is right-aligned to viewWidth - spaceWidth, and the
                            // horizontal line runs from the left margin to the tag's left edge.
                            float leftPrY = (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16);
                            //一个框,框整个值
                            canvas.drawRect(leftPrX - borderPaint.measureText(price), leftPrY - 8, leftPrX, leftPrY + 8, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(leftPrX - borderPaint.measureText(price), leftPrY - 8, leftPrX - borderPaint.measureText(price), leftPrY + 8, paint);
                            //上
                            canvas.drawLine(leftPrX - borderPaint.measureText(price), leftPrY - 8, leftPrX, leftPrY - 8, paint);
                            //右
                            canvas.drawLine(leftPrX, leftPrY + 8, leftPrX, leftPrY - 8, paint);
                            //下
                            canvas.drawLine(leftPrX, leftPrY + 8, leftPrX - borderPaint.measureText(price), leftPrY + 8, paint);
                            canvas.drawText(price, leftPrX - borderPaint.measureText(price), leftPrY + 8, borderPaint);
                            //中间线
                            canvas.drawLine(spaceWidth, (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16), viewWidth - spaceWidth - borderPaint.measureText(price), (float) ((((mMaxPrice - mOHLCData.get(selectIndext).getPrice()) * rate) + 16) + 9 + 16), paint);
                        }
                        // The vertical crosshair spans the upper chart from 21 px to its bottom
                        // and the lower chart from its top to 21 px above the view bottom,
                        // skipping the date strip between them.
                        canvas.drawLine(entry.getValue(), 21, entry.getValue(), UPER_CHART_BOTTOM, paint);
                        canvas.drawLine(entry.getValue(), LOWER_CHART_TOP, entry.getValue(), viewHeight - 21, paint);
                        /**
                         * mtabtitle -->
                         * 分开表示，解决MACD和MA显示问题
                         * */
                        if (mTabTitle.trim().equalsIgnoreCase("MACD")) {
                            /**
                             * macd 中间横线
                             */
                            float m1 = (float) ((high - MACD.get(selectIndext)) * macdRate) + lowertop;
                            // Horizontal line at the selected MACD value, starting just past where
                            // the value tag ends.
                            canvas.drawLine(spaceWidth + paint.measureText(macdValue), m1, viewWidth - spaceWidth, m1, paint);
                            /**
                             * macd左边框
                             */
                            float leftDealX = spaceWidth;
                            //一个框,框整个值
                            canvas.drawRect(leftDealX, m1 - 8, leftDealX + paint.measureText(macdValue), m1 + 8, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(leftDealX, m1 - 8, leftDealX, m1 + 8, paint);
                            //上
                            canvas.drawLine(leftDealX, m1 - 8, leftDealX + paint.measureText(macdValue), m1 - 8, paint);
                            //右
                            canvas.drawLine(leftDealX + paint.measureText(macdValue), m1 + 8, leftDealX + paint.measureText(macdValue), m1 - 8, paint);
                            //下
                            canvas.drawLine(leftDealX + paint.measureText(macdValue), m1 + 8, leftDealX, m1 + 8, paint);
                            // The MACD tag is boxed in black and written in white at the left
                            // margin, its baseline on the lower edge of the box.
                            canvas.drawText(macdValue, leftDealX, m1 + 8, borderPaint);
                        } else if (mTabTitle.trim().equalsIgnoreCase("VOL")) {
                            // Top of the selected bar's volume column, using lowerRate from this
                            // frame's VOL panel; the tag shows the same scaled number as the
                            // panel's volume row before its unit is added.
                            float volumeEnd = (float) (lowerBottom - (mOHLCData.get(selectIndext).getVolume()) * lowerRate);
                            /**
                             * vol 中间横线
                             */
                            String dealText = volcount;
                            canvas.drawLine(spaceWidth + paint.measureText(dealText),
                                    volumeEnd,
                                    viewWidth - spaceWidth,
                                    volumeEnd,
                                    paint);
                            /**
                             * 左边框
                             */
                            float leftDealX = spaceWidth;
                            //一个框,框整个值
                            canvas.drawRect(leftDealX, volumeEnd - 8, leftDealX + borderPaint.measureText(dealText), volumeEnd + 8, paint);
                            //给框四条边赋值
                            //左
                            canvas.drawLine(leftDealX, volumeEnd - 8, leftDealX, volumeEnd + 8, paint);
                            //上
                            canvas.drawLine(leftDealX, volumeEnd - 8, leftDealX + borderPaint.measureText(dealText), volumeEnd - 8, paint);
                            //右
                            canvas.drawLine(leftDealX + borderPaint.measureText(dealText), volumeEnd + 8, leftDealX + borderPaint.measureText(dealText), volumeEnd - 8, paint);
                            //下
                            canvas.drawLine(leftDealX + borderPaint.measureText(dealText), volumeEnd + 8, leftDealX, volumeEnd + 8, paint);
                            canvas.drawText(dealText, leftDealX, volumeEnd + 8, borderPaint);
                        }
                    }
                }

                //边框
                canvas.drawRect(left, top, right, bottom, recPaint);
                // White outline around the translucent panel, drawn after the fill so it stays
                // visible.
                canvas.drawLine(left, top, left, bottom, borderPaint);
                canvas.drawLine(left, top, right, top, borderPaint);
                canvas.drawLine(right, bottom, right, top, borderPaint);
                canvas.drawLine(right, bottom, left, bottom, borderPaint);
                // Labels go at the panel's left edge plus half a row step; values are
                // right-aligned to right - spaceText. Row n sits at top + spaceText * 2n, so with
                // spaceText 16 the rows are 32 px apart.
                canvas.drawText("时间", spaceText / 2 + left, spaceText * 2 + top, linkPaint);
                canvas.drawText(showTime, right - borderPaint.measureText(showTime) - spaceText, spaceText * 2 + top, borderPaint);

                canvas.drawText("开盘", spaceText / 2 + left, spaceText * 4 + top, linkPaint);
                // The reference price is the close of the next list element (selectedIndex + 1),
                // the bar drawn just left of the selected one; open is red when at or above it and
                // green otherwise.
                double ysdclose = 0;
                double open = mOHLCData.get(selectIndext).getOpen();

                try {
                    ysdclose = mOHLCData.get(selectIndext + 1).getPrice();

                    if (open >= ysdclose) {
                        textPaint.setColor(Color.RED);
                    } else {
                        textPaint.setColor(Color.GREEN);
                    }
                    canvas.drawText(String.format("%.2f", open), right
                            - textPaint.measureText(String.format("%.2f", open)) - spaceText,
                            spaceText * 4 + top, textPaint);
                } catch (Exception e) {
                    // With no next element, the lookup throws and the open is printed in the
                    // paint's current colour, because the colour step was skipped.
                    canvas.drawText(String.format("%.2f", open), right
                            - textPaint.measureText(String.format("%.2f", open)) - spaceText,
                            spaceText * 4 + top, textPaint);
                }
                canvas.drawText("最高", spaceText / 2 + left, spaceText * 6 + top, linkPaint);
                // The high is compared with the same reference price; if the lookup above failed,
                // the reference is still 0, so the high shows in red.
                try {
                    double highPrice = mOHLCData.get(selectIndext).getHigh();
                    if (ysdclose <= highPrice) {
                        textPaint.setColor(Color.RED);
                    } else {
                        textPaint.setColor(Color.GREEN);
                    }
                    canvas.drawText(String.format("%.2f", highPrice),
                            right - textPaint.measureText(String.format("%.2f", highPrice)) - spaceText,
                            spaceText * 6 + top, textPaint);
                } catch (Exception e) {
                }
                canvas.drawText("最低", spaceText / 2 + left, spaceText * 8 + top, linkPaint);
                // The low is red when the reference close is at or below it.
                double lowPrice2 = mOHLCData.get(selectIndext).getLow();
                try {
                    double ysdclose3 = (mOHLCData.get(selectIndext + 1).getPrice());
                    if (ysdclose3 <= lowPrice2) {
                        textPaint.setColor(Color.RED);
                    } else {
                        textPaint.setColor(Color.GREEN);
                    }
                    canvas.drawText(String.format("%.2f", lowPrice2),
                            right - textPaint.measureText(String.format("%.2f", lowPrice2)) - spaceText,
                            spaceText * 8 + top, textPaint);
                } catch (Exception e) {
                    canvas.drawText(String.format("%.2f", lowPrice2),
                            right - textPaint.measureText(String.format("%.2f", lowPrice2)) - spaceText,
                            spaceText * 8 + top, textPaint);
                }
                canvas.drawText("收盘", spaceText / 2 + left, spaceText * 10 + top, linkPaint);
                // The close is red when it is at or above the reference close and green below it.
                double close = (mOHLCData.get(selectIndext).getPrice());
                try {
                    double ysdclose4 = (mOHLCData.get(selectIndext + 1).getPrice());
                    if (ysdclose4 <= close) {
                        textPaint.setColor(Color.RED);
                    } else {
                        textPaint.setColor(Color.GREEN);
                    }
                    canvas.drawText(String.format("%.2f", close),
                            right - textPaint.measureText(String.format("%.2f", close)) - spaceText,
                            spaceText * 10 + top, textPaint);
                } catch (Exception e) {
                    canvas.drawText(String.format("%.2f", close),
                            right - textPaint.measureText(String.format("%.2f", close)) - spaceText,
                            spaceText * 10 + top, textPaint);
                }
                // Change is close minus reference close and percent is that change divided by the
                // reference. Example: close 10.50, reference 10.00 gives 0.50 and 5.00%.
                canvas.drawText("涨跌额", spaceText / 2 + left, spaceText * 12 + top, linkPaint);
                canvas.drawText("涨跌幅", spaceText / 2 + left, spaceText * 14 + top, linkPaint);
                try {
                    double ysdclose5 = (mOHLCData.get(selectIndext + 1).getPrice());
                    double result = close - ysdclose5;
                    double dapan = result / ysdclose5;
                    if (result >= 0) {
                        textPaint.setColor(Color.RED);
                    } else {
                        textPaint.setColor(Color.GREEN);
                    }
                    canvas.drawText(String.format("%.2f", result),
                            right - textPaint.measureText(String.format("%.2f", result)) - spaceText,
                            spaceText * 12 + top, textPaint);
                    canvas.drawText(nf1.format(dapan), right - textPaint.measureText(nf1.format(dapan)) - spaceText, spaceText * 14 + top, textPaint);
                } catch (Exception e) {
                    // Without a reference bar only the percent row shows --, placed 3.5 row steps
                    // in from the left edge.
                    canvas.drawText("--", 1f + left + (spaceText * 3.5f), spaceText * 14 + top, textPaint);
                }
                // The volume row uses a coarser rule than the tag: divide by 10,000 and append the
                // unit character whenever maxCount reaches 10,000. Example: maxCount 50,000 and
                // volume 12,345 print 1.23 with the suffix.
                double num2;
                if (maxCount >= 10000) {
                    num2 = volcont / 10000;
                } else {
                    num2 = volcont;
                }
                String vol2;
                if (maxCount < 10000) {
                    vol2 = new StringBuilder(String.valueOf(num2)).toString();
                } else {
                    vol2 = String.format("%.2f",
                            num2);
                }
                canvas.drawText("成交量", spaceText / 2 + left,
                        spaceText * 16 + top, linkPaint);
                // Right-aligned with borderPaint; the unit suffix is added under the same maxCount
                // test used to scale the number.
                canvas.drawText(new StringBuilder(String.valueOf(vol2)).append(maxCount >= 10000 ? "万" : "").toString(), right
                        - borderPaint.measureText(new StringBuilder(
                        String.valueOf(vol2)).append(maxCount >= 10000 ? "万" : "")
                        .toString())
                        - spaceText, spaceText * 16 + top, borderPaint);
            } else {
                // The selected index fell past the end, so the overlay turns itself off; the next
                // redraw will not show it.
                showDetails = false;
            }


        }
    }

    /**
     * 画表的标题
     *
     * @param canvas
     */
    private void drawTitles(Canvas canvas) {
        // Paints the five upper-axis price labels at the left margin and three date labels under
        // the upper chart, using the same display tiers for text size.
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(DEFAULT_AXIS_X_TITLE_COLOR));
        // 横竖屏判断
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 根据手机分辨率
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
                    && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 根据手机分辨率
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
                    && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
            }
        }
        // Lowest price, drawn 12 px above the upper chart's bottom.
        String strMinPrice = String.format("%.2f", mMinPrice);
        canvas.drawText(strMinPrice, spaceWidth + 10, UPER_CHART_BOTTOM - 12, textPaint);

        // Labels step by a quarter of the range from min upward, each one latitude spacing higher.
        // Example: min 10, max 12 give 10.00, 10.50, 11.00, 11.50 and 12.00.
        String firstPrice = String.format("%.2f", mMinPrice + (mMaxPrice - mMinPrice) / 4.0);
        canvas.drawText(firstPrice, spaceWidth + 10, UPER_CHART_BOTTOM - getLatitudeSpacing() - 2 + 8, textPaint);

        String centerPrice = String.format("%.2f", mMinPrice + (mMaxPrice - mMinPrice) / 4.0 * 2.0);
        canvas.drawText(centerPrice, spaceWidth + 10, UPER_CHART_BOTTOM - getLatitudeSpacing() * 2 - 2 + 8, textPaint);

        String thirdPrice = String.format("%.2f", mMinPrice + (mMaxPrice - mMinPrice) / 4.0 * 3.0);
        canvas.drawText(thirdPrice, spaceWidth + 10, UPER_CHART_BOTTOM - getLatitudeSpacing() * 3 - 2 + 8, textPaint);

        String strMaxPrice = String.format("%.2f", mMaxPrice);
        // Highest price, placed near the top grid line.
        canvas.drawText(strMaxPrice, spaceWidth + 10, UPER_CHART_BOTTOM - getLatitudeSpacing() * 4 + 12 + 8, textPaint);

        textPaint.setColor(getResources().getColor(DEFAULT_AXIS_X_TITLE_COLOR));

        // The start label goes at the right edge and the end label at the left, matching the
        // layout where the window start is drawn rightmost.
        String startDate = "";
        String midDate = "";
        String endDate = "";

        // Fragment index 5, 6 or 7: labels take characters 11 to 16 of the date after the T is
        // replaced.
        if (sp.getFragmentIndex() == 5
                || sp.getFragmentIndex() == 6
                || sp.getFragmentIndex() == 7) {
            // Short list: no start label, a middle label only when more than half a window of bars
            // exists (taken mShowDataNum / 2 from the end), and the end label from the last
            // element.
            if (mOHLCData.size() < mShowDataNum) {
                startDate = "";
                if (mOHLCData.size() > mShowDataNum / 2) {
                    if (mOHLCData.get(mOHLCData.size() - 1 - (mShowDataNum / 2)) == null) {
                        midDate = "";
                    } else {
                        midDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1 - (mShowDataNum / 2)).getDate().replace("T", " ").substring(11, 16));
                    }
                } else {
                    midDate = "";
                }
                if (mOHLCData.get(mOHLCData.size() - 1) == null) {
                    endDate = "";
                } else {
                    endDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1).getDate().replace("T", " ").substring(11, 16));
                }
            } else {
                // Full window: start, middle and end come from mDataStartIndext, +mShowDataNum/2
                // and +mShowDataNum-1, which setCurrentData keeps inside the list.
                startDate = mOHLCData.get(mDataStartIndext).getDate().replace("T", " ").substring(11, 16);
                midDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 2).getDate().replace("T", " ").substring(11, 16));
                endDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum - 1).getDate().replace("T", " ").substring(11, 16));
            }

        } else if (sp.getFragmentIndex() == 8
                || sp.getFragmentIndex() == 9
                || sp.getFragmentIndex() == 10
                || sp.getFragmentIndex() == 11) {
            // Fragment index 8 through 11: labels take characters 5 to 16 of the date.
            if (mOHLCData.size() < mShowDataNum) {
                startDate = "";
                if (mOHLCData.size() > mShowDataNum / 2) {
                    midDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1 - (mShowDataNum / 2)).getDate().replace("T", " ").substring(5, 16));
                }
                endDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1).getDate().replace("T", " ").substring(5, 16));
            } else {
                startDate = mOHLCData.get(mDataStartIndext).getDate().replace("T", " ").substring(5, 16);
                midDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 2).getDate().replace("T", " ").substring(5, 16));
                endDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum - 1).getDate().replace("T", " ").substring(5, 16));
            }
        } else {
            // Any other fragment index: labels take the first 10 characters of the date.
            if (mOHLCData.size() < mShowDataNum) {
                startDate = "";
                if (mOHLCData.size() > mShowDataNum / 2) {
                    if (mOHLCData.get(mOHLCData.size() - 1 - (mShowDataNum / 2)) == null) {
                        midDate = "";
                    } else {
                        midDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1 - (mShowDataNum / 2)).getDate().replace("T", " ").substring(0, 10));
                    }
                } else {
                    midDate = "";
                }
                if (mOHLCData.get(mOHLCData.size() - 1) == null) {
                    endDate = "";
                } else {
                    endDate = String.valueOf(mOHLCData.get(mOHLCData.size() - 1).getDate().replace("T", " ").substring(0, 10));
                }
            } else {
                startDate = mOHLCData.get(mDataStartIndext).getDate().replace("T", " ").substring(0, 10);
                midDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 2).getDate().replace("T", " ").substring(0, 10));
                endDate = String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum - 1).getDate().replace("T", " ").substring(0, 10));
            }
        }
        // Right-aligned against the right margin and 24 px below the upper chart's bottom.
        canvas.drawText(startDate,
                getWidth() - spaceWidth - textPaint.measureText(startDate),
                UPER_CHART_BOTTOM + 16 + 8,
                textPaint);
        // Centred on the third vertical grid line from the left margin.
        canvas.drawText(midDate,
                spaceWidth - (textPaint.measureText(midDate)) / 2 + getLongitudeSpacing() * 3,
                UPER_CHART_BOTTOM + 16 + 8,
                textPaint);
        // Left-aligned at the margin.
        canvas.drawText(endDate, spaceWidth,
                UPER_CHART_BOTTOM + 16 + 8,
                textPaint);
    }

    /**
     * 画k线+MA
     *
     * @param canvas
     */
    private void drawUpperRegion(Canvas canvas) {

        // Cleared first so that offsets from an earlier, wider window cannot linger and be matched
        // by the crosshair lookups.
        mDrawX.clear();
        // Wide (10 px) red and green paints fill candle bodies; the 2 px red and 1 px green paints
        // draw the high-low wicks.
        Paint redPaint = new Paint();
        redPaint.setColor(getResources().getColor(DEFAULT_RED_COLOR));
        redPaint.setStrokeWidth(10f);
        Paint redPaint2 = new Paint();
        redPaint2.setColor(getResources().getColor(DEFAULT_RED_COLOR));
        redPaint2.setStrokeWidth(2f);
        Paint whitePaint2 = new Paint();
        whitePaint2.setColor(getResources().getColor(DEFAULT_AXIS_X_TITLE_COLOR));
        whitePaint2.setStrokeWidth(2f);
        Paint greenPaint = new Paint();
        greenPaint.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
        greenPaint.setStrokeWidth(10f);
        Paint greenPaint2 = new Paint();
        greenPaint2.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
        greenPaint2.setStrokeWidth(1f);
        int width = this.getWidth();

        // Same candle width rule as onDraw, recomputed here.
        if (mShowDataNum > mOHLCData.size()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_LAND_CANDLE_NUM;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_PORT_CANDLE_NUM;
            }
        } else {
            mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / mShowDataNum;
        }

        // Pixels per price unit: upper chart height minus 24 px, divided by the window's price
        // range. Example: height 224, max 12, min 10 give 100 px per unit.
        rate = (getUperChartHeight() - 16 - 8) / (mMaxPrice - mMinPrice);
        // Short layout: bars occupy the leftmost slots, with the element at index i placed at slot
        // size - i - 1, so index 0 is rightmost.
        if (mShowDataNum > mOHLCData.size()) {
            for (int i = 0; i < mShowDataNum && mDataStartIndext + i < mOHLCData.size(); i++) {
                OHLCEntity data = mOHLCData.get(mDataStartIndext + i);
                // Higher prices get smaller y. Every candle value is offset by 41 px (16 + 4 + 21)
                // from the chart top, so mMaxPrice lands at y = 41.
                float open = (float) ((mMaxPrice - data.getOpen()) * rate + 16 + 4 + 21);

                float close = (float) ((mMaxPrice - data.getPrice()) * rate + 16 + 4 + 21);

                float high = (float) ((mMaxPrice - data.getHigh()) * rate + 16 + 4 + 21);

                float low = (float) ((mMaxPrice - data.getLow()) * rate + 16 + 4 + 21);

                // 矩形开始x坐标
                float left = (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1));
                // 矩形结束x坐标
                float right = (float) (spaceWidth + 1 + mCandleWidth * (mOHLCData.size() - i));

                // 线x坐标
                float startX = (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1) + (mCandleWidth - 1)
                        / 2.0);

                // Each slot's body spans from 3 px after its left edge to 1 px after its right
                // edge, and the wick x is the middle of that slot; the x is stored under the
                // window offset i for the crosshair.
                mDrawX.put(i, startX);

                // 绘制条形图
                if (open > close) {
                    // 上涨
                    canvas.drawRect(left, close, right, open, redPaint);
                    // An open drawn lower than the close means the close price is higher, so a
                    // rising bar gets a red body and wick; the wide red line over the body keeps
                    // it visible even when the body is very short.
                    canvas.drawLine(startX, high, startX, low, redPaint2);
                    canvas.drawLine(startX, open, startX, close, redPaint);

                } else if (open == close) {

                    // Unchanged bars are drawn as a flat 2 px red line at the open, plus the wick.
                    canvas.drawLine(left, open, right, open, redPaint2);
                    canvas.drawLine(startX, high, startX, low, redPaint2);

                } else {
                    // 下跌
                    canvas.drawRect(left, open, right, close, greenPaint);
                    // Falling bars get a green body between open and close and a 1 px green wick.
                    canvas.drawLine(startX, high, startX, low, greenPaint2);

                    canvas.drawLine(startX, close, startX, open, greenPaint);
                }
            }
        } else {
            // Full layout: offset i is drawn i slots in from the right margin.
            for (int i = 0; i < mShowDataNum && mDataStartIndext + i < mOHLCData.size(); i++) {
                OHLCEntity data = mOHLCData.get(mDataStartIndext + i);

                float open = (float) ((mMaxPrice - data.getOpen()) * rate + 16 + 4 + 21);

                float close = (float) ((mMaxPrice - data.getPrice()) * rate + 16 + 4 + 21);

                float high = (float) ((mMaxPrice - data.getHigh()) * rate + 16 + 4 + 21);

                float low = (float) ((mMaxPrice - data.getLow()) * rate + 16 + 4 + 21);


                // 矩形开始x坐标
                float left = (float) (width - (spaceWidth + 1) - mCandleWidth * (i + 1));
                // 矩形结束x坐标
                float right = (float) (width - (spaceWidth + 3) - mCandleWidth * i);

                // 线x坐标
                float startX = (float) (width - (spaceWidth + 3) - mCandleWidth * i - (mCandleWidth - 1) / 2.0);

                // Example: 1080 px view, 32 px margin, 25.4 px slots: offset 0 centres near 1080 -
                // 35 - 12.2 = 1032.8 px, offset 1 near 1007.4 px.
                mDrawX.put(i, startX);

                // 绘制条形图
                if (open > close) {
                    // 上涨
                    canvas.drawRect(left, close, right, open, redPaint);
                    canvas.drawLine(startX, high, startX, low, redPaint2);

                    canvas.drawLine(startX, open, startX, close, redPaint);
                } else if (open == close) {

                    canvas.drawLine(left, open, right, open, redPaint2);
                    canvas.drawLine(startX, high, startX, low, redPaint2);
                } else {
                    // 下跌
                    canvas.drawRect(left, open, right, close, greenPaint);
                    canvas.drawLine(startX, high, startX, low, greenPaint2);

                    canvas.drawLine(startX, close, startX, open, greenPaint);
                }

            }
        }
        // 绘制MA
        float MATitleWidth = (width / 10f * 10) / MALineData.size();
        // Splits the full width into one title column per MA line (three here). The first title
        // starts at the left margin, the others at 28 px plus j column widths, all with baseline
        // 39.
        for (int j = 0; j < MALineData.size(); j++) {
            MALineEntity lineEntity = MALineData.get(j);

            float startX = 0;
            float startY = 0;

            // Each MA line gets its own paint in its line colour, sized by the same display tiers.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(lineEntity.getLineColor());

            // 横竖屏判断
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 根据手机分辨率
                if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 64));
                } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
                        && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 32));
                } else {
                    paint.setTextSize(DisplayUtils.px2sp(context, 20));
                }

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 根据手机分辨率
                if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 64));
                } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
                        && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                    paint.setTextSize(DisplayUtils.px2sp(context, 32));
                } else {
                    paint.setTextSize(DisplayUtils.px2sp(context, 20));
                }
            }
            // During a long press the titles show the MA values at the selected bar; otherwise
            // they show the values at the window start.
            if (showDetails) {
                // 当点击选中蜡烛条,显示线的点
                int selectIndext;

                // Same index inversion as drawCandleDetails, so the titles and the crosshair refer
                // to the same bar.
                if (mShowDataNum > mOHLCData.size()) {
                    selectIndext = (int) ((-mStartX + spaceWidth + mCandleWidth * mOHLCData.size()) / mCandleWidth + mDataStartIndext);
                } else {
                    selectIndext = (int) ((width - mStartX - spaceWidth) / mCandleWidth + mDataStartIndext);
                }

                if (selectIndext < mOHLCData.size()) {

                    String currentTime;
                    String nowTime;

                    // Outside fragment indices 5 to 11 the titles appear only when the last
                    // element's time is at or before the selected one; for 5 to 11 the comparison
                    // is reversed.
                    if (sp.getFragmentIndex() != 5
                            && sp.getFragmentIndex() != 6
                            && sp.getFragmentIndex() != 7
                            && sp.getFragmentIndex() != 8
                            && sp.getFragmentIndex() != 9
                            && sp.getFragmentIndex() != 10
                            && sp.getFragmentIndex() != 11) {
                        currentTime = mOHLCData.get(selectIndext).getDate();
                        nowTime = mOHLCData.get(mOHLCData.size() - 1).getDate();
                    } else {
                        currentTime = mOHLCData.get(mOHLCData.size() - 1).getDate();
                        nowTime = mOHLCData.get(selectIndext).getDate();
                    }

                    if (TimeUtils.getLongTime(nowTime.replace("T", " ")) <= TimeUtils.getLongTime(currentTime.replace(
                            "T", " "))) {
                        if (j == 0) {
                            canvas.drawText(lineEntity.getTitle() + "=" +
                                    String.format("%.2f", lineEntity.getLineData().get(selectIndext)), spaceWidth + 2 + j * MATitleWidth, 39, paint);
                        } else {
                            canvas.drawText(lineEntity.getTitle() + "=" + String.format("%.2f", lineEntity.getLineData().get(selectIndext)), 28 + j * MATitleWidth, 39, paint);
                        }
                    }

                } else {
                    // Index past the end: the overlay is switched off and the rest of
                    // drawUpperRegion, including later MA lines, is skipped for this frame.
                    showDetails = false;
                    return;
                }

            } else {
                // Without a selection the values come from the window start, the bar at the right
                // edge.
                if (j == 0) {
                    canvas.drawText(lineEntity.getTitle() + "=" +
                            String.format("%.2f", lineEntity.getLineData().get(mDataStartIndext)),
                            spaceWidth + 2 + j * MATitleWidth,
                            39,
                            paint);
                } else {
                    canvas.drawText(lineEntity.getTitle() + "=" +
                            String.format("%.2f", lineEntity.getLineData().get(mDataStartIndext)),
                            28 + j * MATitleWidth,
                            39,
                            paint);
                }
            }
            // Short layout: MA points follow the candle slots counted from the left, index i at
            // slot size - i - 1.
            if (mShowDataNum > mOHLCData.size()) {
                for (int i = 0; i < mShowDataNum && mDataStartIndext + i < lineEntity.getLineData().size();
                     i++) {

                    // A segment is drawn only from the second point onward, joining the previous
                    // point (kept in startX and startY) to the current one.
                    if (i != 0) {
                        canvas.drawLine(startX,
                                (startY + 16 + 4),
                                (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1) + (mCandleWidth - 1)
                                        / 2),
                                (float) ((mMaxPrice - lineEntity.getLineData().get(i + mDataStartIndext))
                                        * rate + 16 + 4),
                                paint);
                    }

                    // startY is stored without the vertical offset, which is added when the next
                    // segment is drawn.
                    startX = (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2);
                    startY = (float) ((mMaxPrice - lineEntity.getLineData().get(i + mDataStartIndext))
                            * rate);
                }
            } else {
                // Full layout: point i is centred half a slot in from slot i's right edge, counted
                // from the right margin.
                for (int i = 0; i < mShowDataNum && mDataStartIndext + i < lineEntity.getLineData().size();
                     i++) {

                    if (i != 0) {
                        canvas.drawLine(startX,
                                (startY + 16 + 4),
                                (float) (width - (spaceWidth + 2) - mCandleWidth * i - mCandleWidth * 0.5),
                                (float) ((mMaxPrice - lineEntity.getLineData().get(i + mDataStartIndext))
                                        * rate + 16 + 4),
                                paint);

                    }
                    // Remembers this point as the start of the next segment.
                    startX = (float) (width - (spaceWidth + 2) - mCandleWidth * i - mCandleWidth * 0.5);
                    startY = (float) ((mMaxPrice - lineEntity.getLineData().get(i + mDataStartIndext))
                            * rate);
                }
            }

        }

    }

    /**
     * 画成交量+MACD+KDJ+RSI
     *
     * @param canvas
     */
    private void drawLowerRegion(Canvas canvas) {

        // lowertop is 1 px below the lower chart's top and lowerHight is its height minus 3;
        // indicator values are scaled into that band.
        float lowertop = LOWER_CHART_TOP + 1;// 底部
        float lowerHight = getLowerChartHeight() - 3;// 底部
        float viewWidth = getWidth();

        // whitePaint, yellowPaint and magentaPaint draw the indicator lines (magenta uses the blue
        // colour resource).
        Paint whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(getResources().getColor(DEFAULT_WHITE_COLOR));
        Paint yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
        Paint magentaPaint = new Paint();
        magentaPaint.setAntiAlias(true);
        magentaPaint.setColor(getResources().getColor(DEFAULT_BLUE_COLOR));

        //副图标题
        Paint whitePaint3 = new Paint();
        // A second set of the same colours, sized for text, writes the indicator label boxes.
        whitePaint3.setAntiAlias(true);
        whitePaint3.setColor(getResources().getColor(DEFAULT_WHITE_COLOR));
        Paint yellowPaint2 = new Paint();
        yellowPaint2.setAntiAlias(true);
        yellowPaint2.setColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
        Paint magentaPaint2 = new Paint();
        magentaPaint2.setAntiAlias(true);
        magentaPaint2.setColor(getResources().getColor(DEFAULT_BLUE_COLOR));

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(DEFAULT_AXIS_X_TITLE_COLOR));
        // borderPaint draws and fills the label boxes in white and is also sized for text.
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);

        // 横竖屏判断
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 根据手机分辨率
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 64));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600
                    && Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 32));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 20));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 根据手机分辨率
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 64));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600
                    && Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 32));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
                whitePaint3.setTextSize(DisplayUtils.px2sp(context, 20));
                yellowPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
                magentaPaint2.setTextSize(DisplayUtils.px2sp(context, 20));
            }
        }
        // MACD panel: histogram bars around a zero axis plus DEA and DIF lines, all scaled to one
        // range.
        if (mTabTitle.trim().equalsIgnoreCase("MACD")) {

            List<Double> MACD = null;
            List<Double> DEA = null;
            List<Double> DIF = null;

            MACD = mMACDData.getMACD();
            DEA = mMACDData.getDEA();
            DIF = mMACDData.getDIF();
            // The range is seeded from DEA at the start index and widened by MACD, DEA and DIF
            // over the visible window.
            double low = DEA.get(mDataStartIndext);
            double high = low;
            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                    && i < MACD.size(); i++) {

                low = low < MACD.get(i) ? low : MACD.get(i);
                low = low < DEA.get(i) ? low : DEA.get(i);
                low = low < DIF.get(i) ? low : DIF.get(i);

                high = high > MACD.get(i) ? high : MACD.get(i);
                high = high > DEA.get(i) ? high : DEA.get(i);
                high = high > DIF.get(i) ? high : DIF.get(i);

            }
            // Example: high 0.8, low -0.4 and a 120 px band give 100 px per unit; the zero axis
            // lands at 0.8 * 100 = 80 px below lowertop.
            double rate = lowerHight / (high - low);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            float zero = (float) (high * rate) + lowertop;// 零轴的位置
            // When every value is negative, high is below zero and the axis would sit above the
            // band, so it is pinned to the band's top.
            if (zero < lowertop) {
                zero = lowertop;
            }
            // y of the previous point's DEA and DIF, carried across iterations to draw connecting
            // segments.
            float dea = 0;
            float dif = 0;
            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                    && i < MACD.size(); i++) {
                // Non-negative values are red bars from the value up to the zero axis. Example:
                // MACD 0.3 with the range above gives top = 50 px, so a 30 px bar.
                if (MACD.get(i) >= 0) {
                    paint.setColor(getResources().getColor(DEFAULT_RED_COLOR));

                    float top = (float) ((high - MACD.get(i)) * rate) + lowertop;
                    if (mShowDataNum > mOHLCData.size()) {
                        // Bars under 0.55 px tall are drawn as a flat line on the axis so they
                        // stay visible.
                        if (!(zero - top < 0.55f)) {
                            canvas.drawRect(
                                    (float) (spaceWidth + 3 + mCandleWidth
                                            * (mOHLCData.size() - i - 1 + mDataStartIndext)),
                                    top,
                                    (float) (spaceWidth + 1 + mCandleWidth
                                            * (mOHLCData.size() - i + mDataStartIndext)),
                                    zero, paint);
                        } else {
                            canvas.drawLine(
                                    (float) (spaceWidth + 3 + mCandleWidth
                                            * (mOHLCData.size() - i - 1 + mDataStartIndext)),
                                    zero,
                                    (float) (spaceWidth + 1 + mCandleWidth
                                            * (mOHLCData.size() - i + mDataStartIndext)),
                                    zero, paint);
                        }
                    } else {
                        // Full layout: bar i is placed by its offset from the window start,
                        // counted from the right margin, matching the candle slots.
                        if (!(zero - top < 0.55f)) {
                            canvas.drawRect(
                                    viewWidth
                                            - (spaceWidth + 1)
                                            - (float) mCandleWidth * (i + 1 - mDataStartIndext),
                                    top,
                                    viewWidth
                                            - (spaceWidth + 3)
                                            - (float) mCandleWidth * (i - mDataStartIndext),
                                    zero, paint);
                        } else {
                            canvas.drawLine(
                                    viewWidth
                                            - (spaceWidth + 1)
                                            - (float) mCandleWidth * (i + 1 - mDataStartIndext),
                                    zero,
                                    viewWidth
                                            - (spaceWidth + 3)
                                            - (float) mCandleWidth * (i - mDataStartIndext),
                                    zero, paint);
                        }
                    }

                } else {
                    // Negative values are green bars from the zero axis down to the value, with
                    // the same thin-bar rule.
                    paint.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
                    float bottom = (float) ((high - MACD.get(i)) * rate) + lowertop;
                    if (mShowDataNum > mOHLCData.size()) {
                        if (!(bottom - zero < 0.55f)) {
                            canvas.drawRect(
                                    (float) (spaceWidth + 3 + mCandleWidth
                                            * (mOHLCData.size() - i - 1 + mDataStartIndext)),
                                    zero,
                                    (float) (spaceWidth + 1 + mCandleWidth
                                            * (mOHLCData.size() - i + mDataStartIndext)),
                                    bottom, paint);
                        } else {
                            canvas.drawLine(
                                    (float) (spaceWidth + 3 + mCandleWidth
                                            * (mOHLCData.size() - i - 1 + mDataStartIndext)),
                                    zero,
                                    (float) (spaceWidth + 1 + mCandleWidth
                                            * (mOHLCData.size() - i + mDataStartIndext)),
                                    zero, paint);
                        }
                    } else {
                        if (!(bottom - zero < 0.55f)) {
                            canvas.drawRect(
                                    viewWidth
                                            - (spaceWidth + 1)
                                            - (float) mCandleWidth * (i + 1 - mDataStartIndext),
                                    zero,
                                    viewWidth
                                            - (spaceWidth + 3)
                                            - (float) mCandleWidth * (i - mDataStartIndext),
                                    bottom, paint);

                        } else {
                            canvas.drawLine(
                                    viewWidth
                                            - (spaceWidth + 1)
                                            - (float) mCandleWidth * (i + 1 - mDataStartIndext),
                                    zero,
                                    viewWidth
                                            - (spaceWidth + 3)
                                            - (float) mCandleWidth * (i - mDataStartIndext),
                                    zero, paint);
                        }
                    }
                }
                // Lines start from the second visible point, joining the current value to the
                // previous one, which lies one slot to the right.
                if (mShowDataNum > mOHLCData.size()) {
                    if (i != mDataStartIndext) {
                        canvas.drawLine(
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2),
                                ((float) ((high - DEA.get(i)) * rate)) + lowertop,
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i)
                                        + (mCandleWidth - 1) / 2), dea,
                                yellowPaint);
                        canvas.drawLine(
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2),
                                (float) ((high - DIF.get(i)) * rate) + lowertop,
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i)
                                        + (mCandleWidth - 1) / 2), dif,
                                magentaPaint);
                    }
                } else {
                    if (i != mDataStartIndext) {
                        canvas.drawLine(
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2,
                                (float) ((high - DEA.get(i)) * rate) + lowertop,
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2, dea,
                                yellowPaint);
                        canvas.drawLine(
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2,
                                (float) ((high - DIF.get(i)) * rate) + lowertop,
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2, dif,
                                magentaPaint);
                    }
                }

                // Stores this point's y values for the next segment.
                dea = (float) ((high - DEA.get(i)) * rate) + lowertop;
                dif = (float) ((high - DIF.get(i)) * rate) + lowertop;
            }

            //子视图显示具体内容
            float mTop = LOWER_CHART_TOP + 1;
            // The label box is 22 px tall, starting 1 px below the lower chart's top.
            float mBottom = mTop + 16 + 6;
            float mLeft = 0;
            float mRight = 0;

            // Fixed label text for the box; the numbers in it are labels only and are not read by
            // the drawing code.
            String macdStr = "MACD(12,26,9)";
            String difStr = "DIF:";
            String deaStr = "DEA:";
            String macdvStr = "MACD:";

            // During a long press the box shows values at the selected bar and moves to the side
            // away from the crosshair; otherwise it shows values at the window start on the left.
            if (showDetails) {

                int selectIndext;
                if (mShowDataNum > mOHLCData.size()) {
                    selectIndext = (int) ((-mStartX + spaceWidth + mCandleWidth * mOHLCData.size()) / mCandleWidth + mDataStartIndext);
                } else {
                    selectIndext = (int) ((viewWidth - mStartX - spaceWidth) / mCandleWidth + mDataStartIndext);
                }


                // Index past the end hides the overlay and skips the axis labels below for this
                // frame.
                if (selectIndext < mOHLCData.size()) {
                    String currentTime = mOHLCData.get(selectIndext).getDate();
                    String nowTime = mOHLCData.get(mOHLCData.size() - 1).getDate();
                    // Values are shown only when the last element's time is at or before the
                    // selected one.
                    if (TimeUtils.getLongTime(nowTime.replace("T", " ")) <= TimeUtils.getLongTime(currentTime.replace(
                            "T", " "))) {
                        String difValue = String.format("%.2f", DIF.get(selectIndext));
                        String deaValue = String.format("%.2f", DEA.get(selectIndext));
                        String macdValue = String.format("%.2f", MACD.get(selectIndext));
                        // The box needs the crosshair x from mDrawX to choose a side; without a
                        // matching offset nothing is drawn.
                        for (Map.Entry<Integer, Float> entry : mDrawX
                                .entrySet()) {
                            // 根据mDrawX的key值来循环
                            if (entry.getKey() == selectIndext
                                    - mDataStartIndext) {
                                Float startX2 = entry.getValue();
                                // 横向坐标
                                if (startX2 < viewWidth / 2) {
                                    mRight = viewWidth - spaceWidth;
                                    // Crosshair in the left half: the box is right-aligned at the
                                    // right margin. mLeft is still 0 here, so it adds nothing to
                                    // the summed width.
                                    mLeft = viewWidth - spaceWidth - (whitePaint3.measureText(macdStr)
                                            + mLeft + 7 + yellowPaint2.measureText(difStr)
                                            + yellowPaint2.measureText(difValue) + 5
                                            + magentaPaint2.measureText(deaStr)
                                            + magentaPaint2.measureText(deaValue) + 5
                                            + whitePaint3.measureText(macdvStr) + whitePaint3.measureText(macdValue));
                                } else {
                                    // Crosshair in the right half: the box starts 1 px inside the
                                    // left margin.
                                    mLeft = 1 + spaceWidth;
                                    mRight = whitePaint3.measureText(macdStr)
                                            + mLeft + 7 + yellowPaint2.measureText(difStr)
                                            + yellowPaint2.measureText(difValue) + 5
                                            + magentaPaint2.measureText(deaStr)
                                            + magentaPaint2.measureText(deaValue) + 5
                                            + whitePaint3.measureText(macdvStr) + whitePaint3.measureText(macdValue);
                                }

                                //一个框,框整个值
                                canvas.drawRect(mLeft, mTop, mRight, mBottom, borderPaint);
                                //给框四条边赋值为白色
                                //左
                                canvas.drawLine(mLeft, mTop, mLeft, mBottom, borderPaint);
                                //上
                                canvas.drawLine(mLeft, mTop, mRight, mTop, borderPaint);
                                //右
                                canvas.drawLine(mRight, mBottom, mRight, mTop, borderPaint);
                                //下
                                canvas.drawLine(mRight, mBottom, mLeft, mBottom, borderPaint);

                                // Items are laid out left to right by adding measured text widths,
                                // with a 7 px gap after the title and 5 px gaps between the value
                                // groups; the box width is the same sum.
                                canvas.drawText(macdStr, mLeft + 2, mTop + 16, whitePaint3);
                                canvas.drawText(difStr, whitePaint3.measureText(macdStr) + mLeft + 7, mTop + 16, yellowPaint2);
                                canvas.drawText(difValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr), mTop + 16, yellowPaint2);
                                canvas.drawText(deaStr, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5, mTop + 16, magentaPaint2);
                                canvas.drawText(deaValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr), mTop + 16, magentaPaint2);
                                canvas.drawText(macdvStr, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr) + magentaPaint2.measureText(deaValue) + 5, mTop + 16, whitePaint3);
                                canvas.drawText(macdValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr) + magentaPaint2.measureText(deaValue) + 5 + whitePaint3.measureText(macdvStr), mTop + 16, whitePaint3);
                            }
                        }
                    }
                } else {
                    showDetails = false;
                    return;
                }

            } else {
                // Default box: values at the window start, drawn at the left margin.
                String difValue = String.format("%.2f", DIF.get(mDataStartIndext));
                String deaValue = String.format("%.2f", DEA.get(mDataStartIndext));
                String macdValue = String.format("%.2f", MACD.get(mDataStartIndext));

                mLeft = 1 + spaceWidth;
                mRight = whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr)
                        + yellowPaint2.measureText(difValue) + 5
                        + magentaPaint2.measureText(deaStr)
                        + magentaPaint2.measureText(deaValue) + 5
                        + whitePaint3.measureText(macdvStr) + whitePaint3.measureText(macdValue);


                //一个框,框整个值
                canvas.drawRect(mLeft, mTop, mRight, mBottom, borderPaint);
                //给框四条边赋值为白色
                //左
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, borderPaint);
                //上
                canvas.drawLine(mLeft, mTop, mRight, mTop, borderPaint);
                //右
                canvas.drawLine(mRight, mBottom, mRight, mTop, borderPaint);
                //下
                canvas.drawLine(mRight, mBottom, mLeft, mBottom, borderPaint);

                canvas.drawText(macdStr, mLeft + 2, mTop + 16, whitePaint3);
                canvas.drawText(difStr, whitePaint3.measureText(macdStr) + mLeft + 7, mTop + 16, yellowPaint2);
                canvas.drawText(difValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr), mTop + 16, yellowPaint2);
                canvas.drawText(deaStr, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5, mTop + 16, magentaPaint2);
                canvas.drawText(deaValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr), mTop + 16, magentaPaint2);
                canvas.drawText(macdvStr, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr) + magentaPaint2.measureText(deaValue) + 5, mTop + 16, whitePaint3);
                canvas.drawText(macdValue, whitePaint3.measureText(macdStr) + mLeft + 7 + yellowPaint2.measureText(difStr) + yellowPaint2.measureText(difValue) + 5 + magentaPaint2.measureText(deaStr) + magentaPaint2.measureText(deaValue) + 5 + whitePaint3.measureText(macdvStr), mTop + 16, whitePaint3);

            }

            // Axis labels: high near the top, the midpoint of high and low in the middle, low 10
            // px above lowerBottom.
            String strMaxValue = String.format("%.2f", high);
            canvas.drawText(strMaxValue, spaceWidth + 10, lowerBottom - 2 * getLatitudeSpacing() + 32 + 5,
                    textPaint);

            String centerPrice = String.format("%.2f", (high + low) / 2);
            canvas.drawText(centerPrice, spaceWidth + 10, lowerBottom - getLatitudeSpacing() + 8,
                    textPaint);

            String strMinValue = String.format("%.2f", low);
            canvas.drawText(strMinValue, spaceWidth + 10, lowerBottom - 10, textPaint);

        } else if (mTabTitle.trim().equalsIgnoreCase("KDJ")) {


            // KDJ panel: three lines (K white, D yellow, J blue) scaled to one range seeded from K
            // at the start index.
            List<Double> Ks = null;
            List<Double> Ds = null;
            List<Double> Js = null;
            Ks = mKDJData.getK();
            Ds = mKDJData.getD();
            Js = mKDJData.getJ();
            double low = Ks.get(mDataStartIndext);
            double high = low;
            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                    && i < Ks.size(); i++) {

                low = low < Ks.get(i) ? low : Ks.get(i);
                low = low < Ds.get(i) ? low : Ds.get(i);
                low = low < Js.get(i) ? low : Js.get(i);

                high = high > Ks.get(i) ? high : Ks.get(i);
                high = high > Ds.get(i) ? high : Ds.get(i);
                high = high > Js.get(i) ? high : Js.get(i);

            }
            // Pixels per unit for the KDJ range; a value v sits at (high - v) * rate + lowertop.
            double rate = lowerHight / (high - low);

            float k = 0;
            float d = 0;
            float j = 0;
            // Short layout: points follow the candle slots counted from the left.
            if (mShowDataNum > mOHLCData.size()) {
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                        && i < Ks.size(); i++)
                {

                    // Segments start from the second point and join it to the previous one, held
                    // in k, d and j.
                    if (i != mDataStartIndext) {
                        canvas.drawLine(
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2.0),
                                ((float) ((high - Ks.get(i)) * rate)) + lowertop,
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i)
                                        + (mCandleWidth - 1) / 2.0), k,
                                whitePaint);// 白k
                        canvas.drawLine(
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2.0),
                                (float) ((high - Ds.get(i)) * rate) + lowertop,
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i)
                                        + (mCandleWidth - 1) / 2.0), d,
                                yellowPaint);
                        canvas.drawLine(
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2.0),
                                (float) ((high - Js.get(i)) * rate) + lowertop,
                                (float) (spaceWidth + 3 + mCandleWidth
                                        * (mOHLCData.size() - i)
                                        + (mCandleWidth - 1) / 2.0), j,
                                magentaPaint);
                    }

                    // Stores this point's y values for the next segment.
                    k = (float) ((high - Ks.get(i)) * rate) + lowertop;
                    d = (float) ((high - Ds.get(i)) * rate) + lowertop;
                    j = (float) ((high - Js.get(i)) * rate) + lowertop;
                }
            } else {
                // Full layout: points are centred in slots counted from the right margin.
                for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
                        && i < Ks.size(); i++)
                {

                    if (i != mDataStartIndext) {
                        canvas.drawLine(
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2,
                                ((float) ((high - Ks.get(i)) * rate)) + lowertop,
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2, k,
                                whitePaint);// 白k
                        canvas.drawLine(
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2,
                                (float) ((high - Ds.get(i)) * rate) + lowertop,
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2, d,
                                yellowPaint);
                        canvas.drawLine(
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2,
                                (float) ((high - Js.get(i)) * rate) + lowertop,
                                viewWidth
                                        - (spaceWidth + 2)
                                        - (float) mCandleWidth * (i - mDataStartIndext)
                                        + ((float) mCandleWidth) / 2, j,
                                magentaPaint);
                    }

                    k = (float) ((high - Ks.get(i)) * rate) + lowertop;
                    d = (float) ((high - Ds.get(i)) * rate) + lowertop;
                    j = (float) ((high - Js.get(i)) * rate) + lowertop;
                }
            }

            //KDJ子视图
            float mTop = LOWER_CHART_TOP + 1;
            float mBottom = mTop + 16 + 6;
            float mLeft = 0;
            float mRight = 0;

            // Fixed label text for the KDJ box; the numbers in it are labels only.
            String kdjStr = "KDJ(9,3,3)";
            String kStr = "K:";
            String dStr = "D:";
            String jStr = "J:";

            // As in the MACD box, a long press shows values at the selected bar on the side away
            // from the crosshair, and the box is otherwise shown with values at the window start.
            if (showDetails) {
                // 当点击选中蜡烛条,显示线的点

                int selectIndext;

                if (mShowDataNum > mOHLCData.size()) {
                    selectIndext = (int) ((-mStartX + spaceWidth + mCandleWidth * mOHLCData.size()) / mCandleWidth + mDataStartIndext);
                } else {
                    selectIndext = (int) ((viewWidth - mStartX - spaceWidth) / mCandleWidth + mDataStartIndext);
                }


                if (selectIndext < mOHLCData.size()) {
                    String currentTime = mOHLCData.get(selectIndext).getDate();
                    String nowTime = mOHLCData.get(mOHLCData.size() - 1).getDate();
                    if (TimeUtils.getLongTime(nowTime.replace("T", " ")) <= TimeUtils.getLongTime(currentTime.replace(
                            "T", " ")))
                    {
                        String k2 = String.format("%.2f", Ks.get(selectIndext));
                        String d2 = String.format("%.2f", Ds.get(selectIndext));
                        String j2 = String.format("%.2f", Js.get(selectIndext));
                        for (Map.Entry<Integer, Float> entry : mDrawX
                                .entrySet()) {
                            // 根据mDrawX的key值来循环
                            if (entry.getKey() == selectIndext
                                    - mDataStartIndext) {
                                Float startX2 = entry.getValue();
                                // 横向坐标
                                if (startX2 < viewWidth / 2) {
                                    // Right-aligned one pixel inside the right margin; mLeft is
                                    // still 0, so it adds nothing to the summed width.
                                    mRight = viewWidth - (spaceWidth + 1);
                                    mLeft = viewWidth - (spaceWidth + 1) - (magentaPaint2.measureText(kdjStr) + mLeft + 7
                                            + whitePaint3.measureText(kStr) +
                                            whitePaint3.measureText(k2) + 5 +
                                            yellowPaint2.measureText(dStr) +
                                            yellowPaint2.measureText(d2) + 5 +
                                            magentaPaint2.measureText(jStr) +
                                            magentaPaint2.measureText(j2));

                                } else {
                                    mLeft = 1 + spaceWidth;
                                    mRight = magentaPaint2.measureText(kdjStr) + mLeft + 7
                                            + whitePaint3.measureText(kStr) +
                                            whitePaint3.measureText(k2) + 5 +
                                            yellowPaint2.measureText(dStr) +
                                            yellowPaint2.measureText(d2) + 5 +
                                            magentaPaint2.measureText(jStr) +
                                            magentaPaint2.measureText(j2);

                                }

                                //一个框,框整个值
                                canvas.drawRect(mLeft, mTop, mRight, mBottom, borderPaint);
                                //给框四条边赋值为白色
                                //左
                                canvas.drawLine(mLeft, mTop, mLeft, mBottom, borderPaint);
                                //上
                                canvas.drawLine(mLeft, mTop, mRight, mTop, borderPaint);
                                //右
                                canvas.drawLine(mRight, mBottom, mRight, mTop, borderPaint);
                                //下
                                canvas.drawLine(mRight, mBottom, mLeft, mBottom, borderPaint);


                                // Items are placed by cumulative measured widths with 7 px and 5
                                // px gaps, the same scheme as the MACD box.
                                canvas.drawText(kdjStr, mLeft + 2, mTop + 16, magentaPaint2);
                                canvas.drawText(kStr, magentaPaint2.measureText(kdjStr) + mLeft + 7, mTop + 16, whitePaint3);
                                canvas.drawText(k2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr), mTop + 16, whitePaint3);
                                canvas.drawText(dStr, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5, mTop + 16, yellowPaint2);
                                canvas.drawText(d2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr), mTop + 16, yellowPaint2);
                                canvas.drawText(jStr, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr) + yellowPaint2.measureText(d2) + 5, mTop + 16, magentaPaint2);
                                canvas.drawText(j2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr) + yellowPaint2.measureText(d2) + 5 + magentaPaint2.measureText(jStr), mTop + 16, magentaPaint2);
                            }
                        }
                    }
                } else {
                    showDetails = false;
                    return;
                }
            } else {
                // Default box with values at the window start.
                String k2 = String.format("%.2f", Ks.get(mDataStartIndext));
                String d2 = String.format("%.2f", Ds.get(mDataStartIndext));
                String j2 = String.format("%.2f", Js.get(mDataStartIndext));

                mLeft = 1 + spaceWidth;
                mRight = magentaPaint2.measureText(kdjStr) + mLeft + 7
                        + whitePaint3.measureText(kStr) +
                        whitePaint3.measureText(k2) + 5 +
                        yellowPaint2.measureText(dStr) +
                        yellowPaint2.measureText(d2) + 5 +
                        magentaPaint2.measureText(jStr) +
                        magentaPaint2.measureText(j2);

                //一个框,框整个值
                canvas.drawRect(mLeft, mTop, mRight, mBottom, borderPaint);
                //给框四条边赋值为白色
                //左
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, borderPaint);
                //上
                canvas.drawLine(mLeft, mTop, mRight, mTop, borderPaint);
                //右
                canvas.drawLine(mRight, mBottom, mRight, mTop, borderPaint);
                //下
                canvas.drawLine(mRight, mBottom, mLeft, mBottom, borderPaint);


                canvas.drawText(kdjStr, mLeft + 2, mTop + 16, magentaPaint2);
                canvas.drawText(kStr, magentaPaint2.measureText(kdjStr) + mLeft + 7, mTop + 16, whitePaint3);
                canvas.drawText(k2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr), mTop + 16, whitePaint3);
                canvas.drawText(dStr, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5, mTop + 16, yellowPaint2);
                canvas.drawText(d2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr), mTop + 16, yellowPaint2);
                canvas.drawText(jStr, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr) + yellowPaint2.measureText(d2) + 5, mTop + 16, magentaPaint2);
                canvas.drawText(j2, magentaPaint2.measureText(kdjStr) + mLeft + 7 + whitePaint3.measureText(kStr) + whitePaint3.measureText(k2) + 5 + yellowPaint2.measureText(dStr) + yellowPaint2.measureText(d2) + 5 + magentaPaint2.measureText(jStr), mTop + 16, magentaPaint2);
            }
            // Same three axis labels as the MACD panel, from the KDJ range.
            String strMaxValue = String.format("%.2f", high);
            canvas.drawText(strMaxValue, spaceWidth + 10, lowerBottom - 2 * getLatitudeSpacing() + 32 + 5,
                    textPaint);

            String centerPrice = String.format("%.2f", (high + low) / 2);
            canvas.drawText(centerPrice, spaceWidth + 10, lowerBottom - getLatitudeSpacing() + 8,
                    textPaint);

            String strMinValue = String.format("%.2f", low);
            canvas.drawText(strMinValue, spaceWidth + 10, lowerBottom - 10, textPaint);
        } else if (mTabTitle.trim().equalsIgnoreCase("RSI")) {

            // RSI lines are recomputed over the whole list on every RSI draw, then the range is
            // widened with each visible value.
            initRSIData();
            for (RSIEntity lineEntity : RSIData) {

                for (int i = mDataStartIndext; i < lineEntity.getLineData().size()
                        && i < mShowDataNum + mDataStartIndext; i++) {
                    mMinN = mMinN < lineEntity.getLineData().get(i) ? mMinN : lineEntity
                            .getLineData().get(i);
                    mMaxN = mMaxN > lineEntity.getLineData().get(i) ? mMaxN : lineEntity
                            .getLineData().get(i);
                }
            }
            // Pixels per RSI unit; a value v sits at (mMaxN - v) * rate + lowertop.
            double rate = lowerHight / (mMaxN - mMinN);
            for (int j = 0; j < RSIData.size(); j++) {
                RSIEntity lineEntity = RSIData.get(j);

                float startX = 0;
                float startY = 0;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(lineEntity.getLineColor());
                paint.setTextSize(16);
                // RSI points are always placed with the full-window layout counted from the right
                // margin, and text size is a fixed 16 whatever the display tier.
                for (int i = 0; i < mShowDataNum
                        && mDataStartIndext + i < lineEntity.getLineData().size(); i++)
                {

                    // Segments join each point to the previous one, starting from the second
                    // point.
                    if (i != 0) {
                        canvas.drawLine(
                                startX,
                                (startY + lowertop),
                                (float) (viewWidth - (spaceWidth + 2) - mCandleWidth * i - mCandleWidth * 0.5),
                                (float) ((mMaxN - lineEntity.getLineData().get(
                                        i + mDataStartIndext))
                                        * rate + lowertop), paint);
                    }

                    startX = (float) (viewWidth - (spaceWidth + 2) - mCandleWidth * i - mCandleWidth * 0.5);
                    startY = (float) ((mMaxN - lineEntity.getLineData().get(
                            i + mDataStartIndext))
                            * rate);
                }
            }

            // Axis labels from the RSI range: max, midpoint and min.
            String strMaxValue = String.format("%.2f", mMaxN);
            canvas.drawText(strMaxValue, spaceWidth + 10, lowerBottom - 2 * getLatitudeSpacing() + 32 + 5,
                    textPaint);

            String centerPrice = String.format("%.2f", (mMaxN + mMinN) / 2);
            canvas.drawText(centerPrice, spaceWidth + 10, lowerBottom - getLatitudeSpacing() + 8,
                    textPaint);

            String strMinValue = String.format("%.2f", mMinN);
            canvas.drawText(strMinValue, spaceWidth + 10, lowerBottom - 10, textPaint);

        } else if (mTabTitle.trim().equalsIgnoreCase("VOL")) {

            //成交量
            Paint redPaint = new Paint();
            // VOL panel: one column per visible bar rising from lowerBottom, red for rising or
            // unchanged bars and green for falling ones.
            redPaint.setAntiAlias(true);
            redPaint.setColor(getResources().getColor(DEFAULT_RED_COLOR));
            redPaint.setStrokeWidth(10f);
            Paint whitePaint2 = new Paint();
            whitePaint2.setAntiAlias(true);
            whitePaint2.setColor(getResources().getColor(DEFAULT_WHITE_COLOR));
            whitePaint2.setStrokeWidth(10f);
            Paint greenPaint = new Paint();
            greenPaint.setAntiAlias(true);
            greenPaint.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
            greenPaint.setStrokeWidth(10f);
            int width = getWidth();
            // 底部
            float lowerBottom = getHeight() - 21;
            // Same candle width rule as onDraw, so the columns line up with the candles.
            if (mShowDataNum > mOHLCData.size()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_LAND_CANDLE_NUM;
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / DEFAULT_PORT_CANDLE_NUM;
                }
            } else {
                mCandleWidth = (width - (spaceWidth * 2)) / 10.0 * 10.0 / mShowDataNum;
            }
            // Scales the largest visible volume to the full panel height; while lowerHigh is 0 the
            // previous rate is kept.
            if (lowerHigh > 0) {
                lowerRate = lowerHeight / lowerHigh;
            }

            // This scale only decides colour by comparing open and close positions; the actual y
            // values are not drawn.
            double rate = (lowerHeight - 2) / (mMaxPrice - mMinPrice);

            for (int i = 0; i < mShowDataNum && mDataStartIndext + i < mOHLCData.size(); i++) {
                OHLCEntity data = mOHLCData.get(mDataStartIndext + i);

                float open = (float) ((mMaxPrice - data.getOpen()) * rate + 16 + 4);

                float close = (float) ((mMaxPrice - data.getPrice()) * rate + 16 + 4);

                // Example: lowerHeight 198 and lowerHigh 990,000 give 0.0002 px per unit, so a
                // volume of 495,000 rises 99 px above lowerBottom.
                float volumeEnd = (float) (lowerBottom - (data.getVolume()) * lowerRate);

                // 矩形开始x坐标
                float left;
                // 矩形结束x坐标
                float right;
                // 线x坐标
                float startX;

                // Column x positions match the candle slots of drawUpperRegion for both layouts.
                if (mShowDataNum > mOHLCData.size()) {
                    left = (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1));

                    right = (float) (spaceWidth + 1 + mCandleWidth * (mOHLCData.size() - i));

                    startX = (float) (spaceWidth + 3 + mCandleWidth * (mOHLCData.size() - i - 1) + (mCandleWidth - 1) / 2);
                } else {
                    left = (float) (width - (spaceWidth + 1) - mCandleWidth * (i + 1));

                    right = (float) (width - (spaceWidth + 3) - mCandleWidth * i);

                    startX = (float) (width - (spaceWidth + 3) - mCandleWidth * i - (mCandleWidth - 1) / 2.0);
                }

                // 绘制条形图
                if (open > close) {
                    // 上涨
                    canvas.drawRect(left,
                            volumeEnd,
                            right, lowerBottom, redPaint);
                } else if (open == close) {
                    // Unchanged bars use the red paint, the same as rising ones.
                    canvas.drawRect(left,
                            volumeEnd,
                            right, lowerBottom, redPaint);
                } else {
                    // 下跌
                    canvas.drawRect(left,
                            volumeEnd,
                            right, lowerBottom, greenPaint);
                }
            }
            //成交量子视图
            float mLeft = spaceWidth + 1;
            // The box starts 1 px inside the left margin and is 22 px tall.
            float mTop = LOWER_CHART_TOP + 1;
            float mBottom = mTop + 16 + 6;
            float mRight = 0;

            String volStr = "VOL:";

            // The volume box is drawn only without a long press and shows the volume at the window
            // start, scaled by the same maxCount tiers with a unit suffix for each tier.
            if (!showDetails) {
                double volcont;
                String vol;
                if (maxCount > 100000000) {
                    volcont = mOHLCData.get(mDataStartIndext).getVolume();
                    double num = volcont / 100000000;
                    String s = String.valueOf(String.format("%.2f", num));
                    vol = new StringBuilder(s).append("亿手").toString();
                } else if (maxCount > 1000000 && maxCount <= 100000000) {

                    volcont = mOHLCData.get(mDataStartIndext).getVolume();
                    double num = volcont / 1000000;

                    String s = String.valueOf(String.format("%.2f", num));
                    vol = new StringBuilder(s).append("百万手").toString();
                } else if (maxCount >= 10000 && maxCount <= 1000000) {
                    volcont = mOHLCData.get(mDataStartIndext).getVolume();
                    double num = volcont / 10000;

                    String s = String.valueOf(String.format("%.2f", num));
                    vol = new StringBuilder(s).append("万手").toString();
                } else {
                    volcont = mOHLCData.get(mDataStartIndext).getVolume();
                    double num = volcont;
                    vol = new StringBuilder(String.valueOf(num)).append("手").toString();
                }
                // Box width is the measured width of the label plus the value text.
                mRight = yellowPaint2.measureText(volStr) + mLeft + yellowPaint2.measureText(vol);

                //一个框,框整个值
                canvas.drawRect(mLeft, mTop, mRight, mBottom, borderPaint);
                //给框四条边赋值为白色
                //左
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, borderPaint);
                //上
                canvas.drawLine(mLeft, mTop, mRight, mTop, borderPaint);
                //右
                canvas.drawLine(mRight, mBottom, mRight, mTop, borderPaint);
                //下
                canvas.drawLine(mRight, mBottom, mLeft, mBottom, borderPaint);
                canvas.drawText(volStr, mLeft + 2, mTop + 16, yellowPaint2);
                canvas.drawText(vol, yellowPaint2.measureText(volStr) + mLeft + 2, mTop + 16, yellowPaint2);
            }

            // The bottom label is the unit name of the tier chosen by maxCount; the top label is
            // maxCount in that unit and the middle label is half of it. Example: maxCount
            // 3,200,000 gives 3.20 and 1.60.
            double num;
            String strMinVoice;
            String centerVoice;
            if (maxCount > 100000000) {
                //亿手
                num = maxCount / 100000000;
                strMinVoice = "亿手";
                canvas.drawText(strMinVoice, spaceWidth + 10, lowerBottom - 10, textPaint);
            } else if (maxCount > 1000000 && maxCount <= 100000000) {
                //百万手
                num = maxCount / 1000000;
                strMinVoice = "百万手";
                canvas.drawText(strMinVoice, spaceWidth + 10, lowerBottom - 10, textPaint);
            } else if (maxCount >= 10000 && maxCount <= 1000000) {
                //万手
                num = maxCount / 10000;
                strMinVoice = "万手";
                canvas.drawText(strMinVoice, spaceWidth + 10, lowerBottom - 10, textPaint);

            } else {
                num = maxCount;
                strMinVoice = "手";
                canvas.drawText(strMinVoice, spaceWidth + 10, lowerBottom - 10, textPaint);
            }
            String strMaxVoice;
            // Below 10,000 raw doubles are printed (850.0 and 425.0); otherwise two decimals are
            // used.
            if (maxCount < 10000) {
                strMaxVoice = new StringBuilder(String.valueOf(num)).toString();
                centerVoice = new StringBuilder(String.valueOf(0.5 * num)).toString();
            } else {
                strMaxVoice = String.format("%.2f", num);
                centerVoice = String.format("%.2f", 0.5 * num);
            }
            canvas.drawText(strMaxVoice, spaceWidth + 10, lowerBottom - 2 * getLatitudeSpacing() + 32 + 5,
                    textPaint);
            canvas.drawText(centerVoice, spaceWidth + 10, lowerBottom - getLatitudeSpacing() + 8,
                    textPaint);
        }
    }

    /**
     * Drives a small gesture state machine: a press records a start point, a steady hold of 500 ms
     * becomes a long press that selects a bar, and a drag over 15 px becomes either a pan (mostly
     * horizontal) or a zoom (mostly vertical). It consumes every event except when a long press
     * lands outside the plot or off the data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 开启长按
        this.setLongClickable(true);
        // Masking strips the pointer index so secondary-pointer actions match the plain constants.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // Raw screen coordinates are stored, and all later deltas and the selected-bar math
            // use them.
            case MotionEvent.ACTION_DOWN:
                TOUCH_MODE = DOWN;
                lastDownTime = ev.getDownTime();
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                break;
            // Lifting any finger ends the gesture: mode becomes NONE and the overlay is hidden.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mIsLongPressed = false;
                if (TOUCH_MODE == DOWN) {
                    TOUCH_MODE = NONE;
                } else {
                    TOUCH_MODE = NONE;
                }
                showDetails = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without data there is nothing to move or select, but the event is still
                // consumed.
                if (mOHLCData == null || mOHLCData.size() <= 0) {
                    return true;
                }

                // Pan: each move of at least 15 px shifts the window by one bar, and the reference
                // point is reset so the next step needs another 15 px.
                if (TOUCH_MODE == MOVE) {
                    showDetails = false;
                    // 平移
                    float mx = ev.getRawX() - mStartX;
                    if (Math.abs(mx) < MIN_MOVE_DISTANCE) {
                        return true;
                    }
                    mStartX = ev.getRawX();
                    mStartY = ev.getRawY();

                    // Dragging left lowers the start index (clamped at 0 here) and dragging right
                    // raises it, so the bars follow the finger by one slot; setCurrentData clamps
                    // the upper end.
                    if (mx < 0) {
                        // 从后往前
                        mDataStartIndext--;
                        if (mDataStartIndext < 0) {
                            mDataStartIndext = 0;
                        }
                    } else if (mx > 0) {
                        // 从前往后
                        mDataStartIndext++;
                    }
                    // Recomputes the window's price and volume range before the redraw so the axes
                    // match the new window.
                    setCurrentData();
                    postInvalidate();
                } else if (TOUCH_MODE == ZOOM) {
                    // 缩放
                    float my = ev.getRawY() - mStartY;
                    // Zoom: each vertical move of at least 15 px changes the candle count by one.
                    if (Math.abs(my) < MIN_MOVE_DISTANCE) {
                        return true;
                    }
                    mStartX = ev.getRawX();
                    mStartY = ev.getRawY();
                    // An upward drag calls zoomOut, which shows one fewer candle; a downward drag
                    // calls zoomIn, which shows one more.
                    if (my < 0) {
                        zoomOut();
                    } else {
                        zoomIn();
                    }
                    setCurrentData();
                    postInvalidate();
                } else if (TOUCH_MODE == DOWN) {
                    // 长按值
                    eventTime = ev.getEventTime();
                    // Once a long press is detected it stays detected until the finger lifts or
                    // the gesture is cancelled, so later movement slides the crosshair instead of
                    // starting a drag.
                    if (!mIsLongPressed) {
                        mIsLongPressed = isLongPressed(mStartX, mStartY, ev.getRawX(), ev.getRawY(), lastDownTime,
                                eventTime, 500);
                    }
                    // During a long press, each move updates the selected x and redraws.
                    if (mIsLongPressed) {
                        mStartX = ev.getRawX();
                        mStartY = ev.getRawY();
                        // Touches within the side margins hide the overlay and leave the event
                        // unconsumed.
                        if (mStartX < spaceWidth || mStartX > this.getWidth() - spaceWidth) {
                            showDetails = false;
                            return false;
                        }
                        //获取列表中的指定索引对象
                        int deff;

                        // Same index inversion as the drawing code; the overlay is shown only when
                        // the index lands inside the list.
                        if (mShowDataNum > mOHLCData.size()) {
                            deff = (int) ((-mStartX + spaceWidth + mCandleWidth * mOHLCData.size()) / mCandleWidth + mDataStartIndext);
                        } else {
                            deff = (int) ((this.getWidth() - mStartX - spaceWidth) / mCandleWidth + mDataStartIndext);
                        }
                        if ((mOHLCData == null) || (mOHLCData.size() <= 0)) {
                            showDetails = false;
                            return false;
                        } else {
                            if (deff < mOHLCData.size() && deff >= 0) {
                                showDetails = true;
                                postInvalidate();
                            } else {
                                showDetails = false;
                                return false;
                            }
                        }
                    } else {

                        // Not yet a long press: once the finger has moved more than 15 px from the
                        // press point, the dominant axis picks ZOOM (vertical) or MOVE
                        // (horizontal).
                        mDrawX.clear();
                        float daltX = Math.abs(ev.getRawX() - mStartX);
                        float daltY = Math.abs(ev.getRawY() - mStartY);
                        if (Math.sqrt(daltX * daltX + daltY * daltY) > 15) {
                            if (daltX < daltY) {
                                TOUCH_MODE = ZOOM;
                            } else {
                                TOUCH_MODE = MOVE;
                            }

                            mStartX = ev.getRawX();
                            mStartY = ev.getRawY();
                        }
                    }
                }
                break;
            // Cancel or outside events reset the mode and the long-press flag but leave
            // showDetails as it was.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                TOUCH_MODE = NONE;
                mIsLongPressed = false;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    // 滚动时触发
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only forwards to the superclass; nothing in this class reads the scroll offsets.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Clamps the window to the list and computes the range the drawing code scales against: lowest
     * low and highest high across the visible bars and MA values, and the largest visible volume.
     */
    private void setCurrentData() {
        // Example: 100 bars, a 40-bar window and a start of 70 would run past the end, so the
        // start becomes 60; a list shorter than the window always starts at 0.
        if (mShowDataNum > mOHLCData.size()) {
            mDataStartIndext = 0;
        } else {
            if (mShowDataNum + mDataStartIndext > mOHLCData.size()) {
                mDataStartIndext = mOHLCData.size() - mShowDataNum;
            }
        }
        // Seeds every extreme from the first visible bar, so the loop below starts one bar later.
        mMinPrice = mOHLCData.get(mDataStartIndext).getLow();
        mMaxPrice = mOHLCData.get(mDataStartIndext).getHigh();
        maxCount = mOHLCData.get(mDataStartIndext).getVolume();
        lowerHigh = (float) maxCount;

        for (int i = mDataStartIndext + 1; i < mOHLCData.size()
                && i < (mShowDataNum + mDataStartIndext); i++) {
            OHLCEntity data = mOHLCData.get(i);
            mMinPrice = mMinPrice < data.getLow() ? mMinPrice : data.getLow();
            mMaxPrice = mMaxPrice > data.getHigh() ? mMaxPrice : data.getHigh();
            maxCount = Math.max(maxCount, data.getVolume());
            // lowerHigh is seeded from the window's first bar above and raised here, so the VOL
            // scale follows the largest volume in the current window.
            lowerHigh = (float) ((lowerHigh > data.getVolume()) ? lowerHigh : data.getVolume());
        }

        // MA values are folded into the price range so the lines never leave the upper chart.
        for (MALineEntity lineEntity : MALineData) {
            for (int i = mDataStartIndext; i < lineEntity.getLineData().size()
                    && i < (mShowDataNum + mDataStartIndext); i++) {
                mMinPrice = mMinPrice < lineEntity.getLineData().get(i) ? mMinPrice
                        : lineEntity.getLineData().get(i);
                mMaxPrice = mMaxPrice > lineEntity.getLineData().get(i) ? mMaxPrice
                        : lineEntity.getLineData().get(i);
            }
        }

    }

    // 放大K线
    private void zoomIn() {

        // Adds one candle to the window, capped at the list size, or at minCandleNum when the list
        // is shorter. Example: 30 bars with a floor of 10 stop at 30; 5 bars with a floor of 10
        // settle at 10.
        mShowDataNum++;
        if (mShowDataNum > mOHLCData.size()) {
            mShowDataNum = (minCandleNum > mOHLCData.size() ? minCandleNum : mOHLCData.size());
        }
    }

    // 缩小K线
    private void zoomOut() {
        // Removes one candle from the window, never going below minCandleNum.
        mShowDataNum--;
        if (mShowDataNum < minCandleNum) {
            mShowDataNum = minCandleNum;
        }
    }

    /**
     * 判断长按
     *
     * @param lastX
     * @param lastY
     * @param thisX
     * @param thisY
     * @param lastDownTime
     * @param thisEventTime
     * @param longPressTime
     * @return
     */
    public static boolean isLongPressed(float lastX, float lastY, float thisX, float thisY, long lastDownTime,
                                        long thisEventTime, long longPressTime)
    {
        // A press counts as long only when both axes moved at most 10 px and at least
        // longPressTime ms passed. Example: down at 1000 ms, event at 1520 ms, offsets 4 and 3 px
        // with 500 ms give true.
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    /**
     * 初始化MA值
     *
     * @param entityList
     * @param days       天数
     * @return MA值
     */
    private List<Float> initMA(List<OHLCEntity> entityList, int days) {
        // Returns null for fewer than two days or no data; otherwise one value per element, in
        // list order.
        if (days < 2 || entityList == null || entityList.size() <= 0) {
            return null;
        }
        List<Float> MAValues = new ArrayList<Float>();
        float sum = 0;
        float avg = 0;
        // Walks from the last element to the first, so each value depends on the elements after it
        // in the list.
        for (int i = entityList.size() - 1; i >= 0; i--) {
            float close = (float) entityList.get(i).getClose();
            if (i > entityList.size() - days) {
                sum += close;
                avg = sum / (entityList.size() - i);
            } else {
                // The first days - 1 values visited are running means of closes seen so far; after
                // that each value is (close + (days - 1) * previous value) / days. Example with
                // days 2 and closes 14, 12, 10: from the end, 10, then (12 + 10) / 2 = 11, then
                // (14 + 11) / 2 = 12.5.
                sum = close + (days - 1) * avg;
                avg = sum / (days);
            }
            MAValues.add(avg);
        }
        // Reverses the backward walk so result[k] belongs to entity k, giving 12.5, 11, 10 in the
        // example above.
        List<Float> result = new ArrayList<Float>();
        for (int j = MAValues.size() - 1; j >= 0; j--) {
            result.add(MAValues.get(j));
        }
        return result;
    }

    /**
     * 初始化RSI值
     *
     * @param entityList
     * @param days       天数
     * @return RSI值
     */
    private List<Float> initRSI(List<OHLCEntity> entityList, int days) {
        // Returns null for fewer than two days or no data. Gains and losses between neighbouring
        // closes accumulate in sumA and sumB (losses negative), and each value is sumA / (sumA -
        // sumB) * 100.
        if (days < 2 || entityList == null || entityList.size() <= 0) {
            return null;
        }
        List<Float> ARQValues = new ArrayList<Float>();
        float sumA = 0;
        float sumB = 0;
        float result = 0;

        // With more bars than days the result has one value per bar; otherwise it has one fewer,
        // because index 0 has no earlier close to compare with.
        if (entityList.size() - days > 0) {
            for (int i = entityList.size() - 1; i >= 0; i--) {

                // For indices above days, days neighbouring differences ending at i are added to
                // the running sums before the value is taken.
                if (i > days) {
                    for (int j = 0; j < days; j++) {
                        float cn = (float) entityList.get(i - j).getClose();
                        float cbefore = (float) entityList.get(i - j - 1).getClose();
                        float ab = cn - cbefore;
                        if (ab >= 0) {
                            sumA += ab;
                        } else {
                            sumB += ab;
                        }
                        result = sumA / (sumA + (-1 * (sumB))) * 100;
                    }
                } else {
                    // Index 0 has no predecessor, so its value is 0.
                    if (i == 0) {
                        result = 0;
                    } else {
                        float cn = (float) entityList.get(i).getClose();
                        float cbefore = (float) entityList.get(i - 1).getClose();
                        float ab = cn - cbefore;

                        if (ab >= 0) {
                            sumA += ab;
                        } else {
                            sumB += ab;
                        }
                        result = sumA / (sumA + (-1 * (sumB))) * 100;
                    }
                }
                ARQValues.add(result);
            }
        } else {
            // Short list example with closes 10, 11, 10.5: from the end, -0.5 makes sumB -0.5 and
            // the value 0; then +1 makes sumA 1 and the value 1 / 1.5 * 100 = 66.67; reversed, the
            // result is 66.67, 0.
            for (int i = entityList.size() - 1; i > 0; i--) {
                float cn = (float) entityList.get(i).getClose();
                float cbefore = (float) entityList.get(i - 1).getClose();
                float ab = cn - cbefore;
                if (ab >= 0) {
                    sumA += ab;
                } else {
                    sumB += ab;
                }
                result = sumA / (sumA + (-1 * (sumB))) * 100;
                ARQValues.add(result);
            }
        }
        // Reverses the backward walk so the output runs in list order.
        List<Float> arqresult = new ArrayList<Float>();
        for (int j = ARQValues.size() - 1; j >= 0; j--) {
            arqresult.add(ARQValues.get(j));
        }
        return arqresult;
    }

    /**
     * Returns the list the view draws from, not a copy made here.
     */
    public List<OHLCEntity> getOHLCData() {
        return mOHLCData;
    }

    /**
     * 设置数据源
     *
     * @param OHLCData
     */
    public void setOHLCData(List<OHLCEntity> OHLCData) {
        // Null or empty input is ignored and the previous data stays on screen. MA lines are built
        // before setCurrentData because it reads them for the price range, and MACD and KDJ are
        // rebuilt so their indices match the new list.
        if (OHLCData == null || OHLCData.size() <= 0)
            return;
        mOHLCData = OHLCData;
        initMALineData();
        mMACDData = new MACDEntity(mOHLCData);
        mKDJData = new KDJEntity(mOHLCData);
        setCurrentData();
        postInvalidate();
    }

    /**
     * Builds RSI6, RSI12 and RSI24 over the current list in white, yellow and blue; the RSI panel
     * redraw calls this every time.
     */
    private void initRSIData() {
        RSIEntity RSI6 = new RSIEntity();
        RSI6.setTitle("RSI6");
        RSI6.setLineColor(getResources().getColor(DEFAULT_WHITE_COLOR));
        RSI6.setLineData(initRSI(mOHLCData, 6));

        RSIEntity RSI12 = new RSIEntity();
        RSI12.setTitle("RSI12");
        RSI12.setLineColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
        RSI12.setLineData(initRSI(mOHLCData, 12));

        RSIEntity RSI24 = new RSIEntity();
        RSI24.setTitle("RSI24");
        RSI24.setLineColor(getResources().getColor(DEFAULT_BLUE_COLOR));
        RSI24.setLineData(initRSI(mOHLCData, 24));

        RSIData = new ArrayList<RSIEntity>();
        RSIData.add(RSI6);
        RSIData.add(RSI12);
        RSIData.add(RSI24);
    }

    /**
     * Builds MA5, MA10 and MA20 over the current list in white, yellow and blue; setCurrentData
     * and drawUpperRegion read them in this order.
     */
    private void initMALineData() {
        // MA5
        MALineEntity MA5 = new MALineEntity();
        MA5.setTitle("MA5");
        MA5.setLineColor(getResources().getColor(DEFAULT_WHITE_COLOR));
        MA5.setLineData(initMA(mOHLCData, 5));

        MALineEntity MA10 = new MALineEntity();
        MA10.setTitle("MA10");
        MA10.setLineColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
        MA10.setLineData(initMA(mOHLCData, 10));

        MALineEntity MA20 = new MALineEntity();
        MA20.setTitle("MA20");
        MA20.setLineColor(getResources().getColor(DEFAULT_BLUE_COLOR));
        MA20.setLineData(initMA(mOHLCData, 20));

        MALineData = new ArrayList<MALineEntity>();
        MALineData.add(MA5);
        MALineData.add(MA10);
        MALineData.add(MA20);

    }

    /**
     * Switches the lower panel to the tapped tab's title from GridChart and redraws.
     */
    @Override
    public void onTabClick(int indext) {
        String[] mLowerChartTabTitles = this.getLowerChartTabTitles();
        mTabTitle = mLowerChartTabTitles[indext];
        postInvalidate();
    }

    /**
     * Switches the lower panel title without requesting a redraw, so the change shows on the next
     * redraw.
     */
    @Override
    public void onIndexSlected(int index) {
        String[] mLowerChartTabTitles = this.getLowerChartTabTitles();
        mTabTitle = mLowerChartTabTitles[index];
    }

    /**
     * Only requests a redraw; the index is not used.
     */
    @Override
    public void onMinKSlected(int index) {
        postInvalidate();
    }

}
