/*
 * Draws a price-over-time chart on a custom Android View: a price line with a filled area under
 * it, a running-average line, a dashed grid whose middle row is the previous-close line, price and
 * percent labels on each grid row, and fixed time labels along the bottom. setTimesList stores the
 * points and reads high, low and previous close from SharePreferenceUtil to get uperHalfHigh, the
 * larger distance of high or low from the close. onDraw derives the spacings and the scale
 * uperRate from the view size, then calls the draw steps in a fixed order so later layers paint
 * over earlier ones. Touch events set touchX and showDetails, and the redraw they request adds a
 * crosshair with time, price and percent boxes for the point under the finger. The chart is drawn
 * only after a non-empty list has been set.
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
import android.view.View;

import com.velvaren.group.R;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class TradeTimesView extends View {

    //最大数据条数
    private final int DATA_MAX_COUNT = 1260;
    private int mBackGround;// 图表背景色
    private int mBorderColor;// 边框颜色
    private int mAxisColor;// 坐标轴颜色
    private int mLongiLatitudeColor;// 经纬线颜色
    private PathEffect mDashEffect;// 经纬线路径效果
    private float mUperChartHeight;//上半部分图表区域高度


    private float uperBottom;//上半部分图表区域底部y坐标
    private float uperHeight;//上半部分图表区域实际高度

    private float longitudeSpacing;//经线间的间距
    private float latitudeSpacing;//纬线间的间距

    private float dataSpacing; //每条数据间的间距

    private float uperHalfHigh = 0; //报价参考线上方或下方的最大绝对距离【在这里参考值为昨收】
    private float uperRate; //报价的缩放比率

    private final static int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
    private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;
    private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
    private static final int DEFAULT_RED_COLOR = R.color.red_text;
    private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
    private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
    private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
    public static final int DEFAULT_AXIS_TITLE_SIZE = 16;
    /**
     * Dashes of 5 px on and 5 px off with a phase of 1; shared by every dashed grid line through
     * mDashEffect.
     */
    private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{5, 5, 5, 5},
            1);
    public static final int DEFAULT_BACKGROUD = R.color.gray_main;
    public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
    /**
     * Three inner horizontal lines split the grid into four rows; the second one is drawn
     * separately as the reference line.
     */
    public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
    /**
     * Five inner vertical lines at multiples of width / 6 split the grid into six columns, and the
     * border supplies the two outer edges.
     */
    public static final int DEFAULT_LOGITUDE_NUM = 5;

    private Context context;
    /**
     * Static, so every constructor call replaces it and all instances read high, low and close
     * from the most recently created helper.
     */
    private static SharePreferenceUtil sp;

    /**
     * All three constructors keep the context for display-size lookups, create the preference
     * helper and reset state through init.
     */
    public TradeTimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    public TradeTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    public TradeTimesView(Context context) {
        super(context);
        this.context = context;
        sp = new SharePreferenceUtil(context, "DfcyLocalCache");
        init();
    }

    private List<TimesList> timesList; // 实时数据集合
    private float touchX = 0;//手指按下时的x坐标

    /**
     * Resets the derived layout and scale values and the touch position; setTimesList calls it
     * before each new data set so no stale scale or touch survives, which is why timesList is
     * assigned only after this call.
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
        dataSpacing = 0;
        uperHalfHigh = 0;
        uperRate = 0;
        touchX = 0;
        // Default gap; onDraw may narrow it in portrait, and drawTitles uses half of it to pull
        // the right-hand percent labels in from the edge.
        spaceWidth = 32;
    }

    private int spaceWidth = 32;//轴标尺和边线之间的距离

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Without data nothing is drawn at all, which also keeps drawLines from reading index 0 of
        // an empty list.
        if (timesList != null && timesList.size() > 0) {
            setBackgroundResource(mBackGround);
            int viewHeight = getHeight();
            int viewWidth = getWidth();

            // 竖屏
              if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                  // Portrait only, by display height: above 800 gives 32, 601 to 800 gives 24,
                  // anything lower gives 16; in landscape the value from init or an earlier
                  // portrait draw stays.
                  if (Utils.getDefaultDisplayHigth((Activity) context)>800){
                      spaceWidth=32;
                  }else if (Utils.getDefaultDisplayHigth((Activity) context)>600 && Utils.getDefaultDisplayHigth((Activity) context)<=800 ){
                      spaceWidth=24;
                  }else {
                      spaceWidth=16;
                  }
            }
            // Integer division happens before the cast: a width of 1080 gives 180, but 1000 gives
            // 166, leaving the last column a few pixels wider.
            longitudeSpacing = (float) (viewWidth / 6);//除以经纬线间数
            // The grid spans from y = 20 down to viewHeight - 40, hence the 60 removed; a height
            // of 660 gives 150, with rows at 20, 170, 320, 470 and 620.
            latitudeSpacing = (float) ((viewHeight - 60) / 4);//除以经纬线间数
            mUperChartHeight = latitudeSpacing * 4;//上半部分图表纵向区域高度
            // Same bottom edge as the grid, so with height 660 it is 620; every price y is
            // measured upward from here.
            uperBottom = viewHeight - 40;//上半部分图表区域底部y坐标
            uperHeight = mUperChartHeight - 4;//上半部分图表区域实际高度
            // Spreads DATA_MAX_COUNT points across the full width, so a width of 1080 gives about
            // 0.857 px per point whatever the current list size.
            dataSpacing = (float) viewWidth * 10 / 10 / (float) DATA_MAX_COUNT;//按最大数据条数均分宽度
            // When high and low both equal the close, uperHalfHigh stays 0 and uperRate keeps 0
            // from init, so every price maps to uperBottom instead of dividing by zero.
            if (uperHalfHigh > 0) {
                // Pixels per price unit over twice the half range. With uperHeight 596 and
                // uperHalfHigh 5 this is 59.6, so the close maps to 620 - 5 × 59.6 = 322, beside
                // the middle line at 320, and close + 5 maps to 24, just under the top at 20.
                uperRate = uperHeight / uperHalfHigh / 2f;
            }
            // Order sets the layers: the white fill first, the price lines over it, the frame,
            // grid and labels over the lines, and the crosshair last so nothing covers it.
            drawBackGroud(canvas, viewHeight, viewWidth);//绘制背景

            drawLines(canvas, viewWidth);//绘制走势图
            drawBorders(canvas, viewHeight, viewWidth);//绘制边框
            drawLongitudes(canvas, viewHeight, longitudeSpacing);//绘制经线
            drawLatitudes(canvas, viewHeight, viewWidth, latitudeSpacing);//绘制纬线
            drawTitles(canvas, viewHeight, viewWidth);//绘制坐标轴相关文本（包括相当于昨收的百分比）
            drawDetails(canvas, viewHeight, viewWidth);//绘制详情图层
        }
    }

    /**
     * 背景
     *
     * @param canvas
     * @param viewHeight
     * @param viewWidth
     */
    private void drawBackGroud(Canvas canvas, int viewHeight, int viewWidth) {
        Paint p = new Paint();

        p.setColor(getResources().getColor(R.color.white));
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        // Only the grid area turns white; the 20 px strip above holds the time box from
        // drawDetails and the 40 px strip below holds the time labels.
        canvas.drawRect(0, 20, viewWidth, viewHeight - 40, p);
    }

    /**
     * 绘制边框
     *
     * @param canvas
     * @param viewHeight
     * @param viewWidth
     */
    private void drawBorders(Canvas canvas, int viewHeight, int viewWidth) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(mBorderColor));
        p.setStrokeWidth(2.5f);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.getDefaultDisplayHigth((Activity) context) > 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayHigth((Activity) context) > 600 &&
                    Utils.getDefaultDisplayHigth((Activity) context) <= 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                p.setTextSize(DisplayUtils.px2sp(context,20));
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Utils.getDefaultDisplayWidth((Activity) context) > 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 64));
            } else if (Utils.getDefaultDisplayWidth((Activity) context) > 600 &&
                    Utils.getDefaultDisplayWidth((Activity) context) <= 800) {
                p.setTextSize(DisplayUtils.px2sp(context, 32));
            } else {
                p.setTextSize(DisplayUtils.px2sp(context,20));
            }
        }
        // Four edges of the same rectangle the background fills, from y = 20 to viewHeight - 40
        // across the full width.
        canvas.drawLine(0, 20, 0, viewHeight - 40, p);
        canvas.drawLine(0, 20, viewWidth, 20, p);
        canvas.drawLine(viewWidth, 20, viewWidth, viewHeight - 40, p);
        canvas.drawLine(viewWidth, viewHeight - 40, 0, viewHeight - 40, p);

    }

    /**
     * 绘制经线
     *
     * @param canvas
     * @param viewHeight
     * @param longitudeSpacing
     */
    private void drawLongitudes(Canvas canvas, int viewHeight, float longitudeSpacing) {

        //-- 背景框
        Paint pvBackGround = new Paint();

        pvBackGround.setColor(getResources().getColor(mLongiLatitudeColor));
        pvBackGround.setStyle(Paint.Style.STROKE);
        pvBackGround.setStrokeWidth(0.4f);


        pvBackGround.setAntiAlias(true);

        pvBackGround.setPathEffect(mDashEffect);
        Path mPath = new Path();
        // Indices run from 1 to 5, so no line is drawn at x = 0 or at the right edge, where the
        // border already sits.
        for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
            //--   将点移动到那里--划线
            mPath.moveTo(i * longitudeSpacing, 20);
            mPath.lineTo(i * longitudeSpacing, viewHeight - 40);

        }
        canvas.drawPath(mPath, pvBackGround);
    }

    /**
     * 绘制纬线（中间一条为昨收基准线）
     *
     * @param canvas
     * @param viewHeight
     * @param viewWidth
     * @param latitudeSpacing
     */
    private void drawLatitudes(Canvas canvas, int viewHeight, int viewWidth, float latitudeSpacing) {

        //-- 背景框
        Paint pvBackGround = new Paint();

        pvBackGround.setColor(getResources().getColor(mLongiLatitudeColor));
        pvBackGround.setStyle(Paint.Style.STROKE);
        pvBackGround.setStrokeWidth(0.4f);
        pvBackGround.setAntiAlias(true);
        pvBackGround.setPathEffect(mDashEffect);

        //报价基准线【相当于昨收】
        Paint paintx = new Paint();
        paintx.setColor(getResources().getColor(mLongiLatitudeColor));
        paintx.setStyle(Paint.Style.STROKE);
        paintx.setStrokeWidth(1.5f);
        paintx.setAntiAlias(true);
        paintx.setPathEffect(mDashEffect);
        Path mPath = new Path();
        Path mPathBase = new Path();
        // Row 2 lies halfway down the grid at 2 × latitudeSpacing + 20, near where the close maps,
        // and goes into its own path so it can use the thicker 1.5 px stroke.
        for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
            //--   将点移动到那里--划线
            if (i == 2) {
                //昨收线
                mPathBase.moveTo(0, (latitudeSpacing * 2) + 20);
                mPathBase.lineTo(viewWidth, (latitudeSpacing * 2) + 20);
            } else {
                mPath.moveTo(0, i * latitudeSpacing + 20);
                mPath.lineTo(viewWidth, i * latitudeSpacing + 20);
            }
        }
        canvas.drawPath(mPath, pvBackGround);
        canvas.drawPath(mPathBase, paintx);
    }

    private void drawDetails(Canvas canvas, int viewHeight, int viewWidth) {
        // showDetails is set only by onTouchEvent and may be cleared here, so a stale touch simply
        // draws nothing.
        if (showDetails) {
            Paint pCross = new Paint();
            pCross.setAntiAlias(true);
            pCross.setColor(Color.BLACK);
            Paint pTxtFrame = new Paint();
            pTxtFrame.setAntiAlias(true);
            pTxtFrame.setColor(Color.WHITE);
            pTxtFrame.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
            pTxtFrame.setFakeBoldText(true);

            Paint pTxtCross = new Paint();
            pTxtCross.setAntiAlias(true);
            pTxtCross.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
            pTxtCross.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
            pTxtCross.setFakeBoldText(true);

            // In landscape the display height is tested and in portrait the width; above 800 gives
            // px2sp of 64, 601 to 800 gives 32, otherwise 20, applied to all three paints alike.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (Utils.getDefaultDisplayHigth((Activity) context)>800){
                    pCross.setTextSize(DisplayUtils.px2sp(context, 64));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 64));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 64));
                }else if (Utils.getDefaultDisplayHigth((Activity) context)>600 &&
                        Utils.getDefaultDisplayHigth((Activity) context)<=800){
                    pCross.setTextSize(DisplayUtils.px2sp(context, 32));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 32));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 32));
                }else{
                    pCross.setTextSize(DisplayUtils.px2sp(context, 20));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 20));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 20));
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (Utils.getDefaultDisplayWidth((Activity) context)>800){
                    pCross.setTextSize(DisplayUtils.px2sp(context, 64));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 64));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 64));
                }else if (Utils.getDefaultDisplayWidth((Activity) context)>600 &&
                        Utils.getDefaultDisplayWidth((Activity) context)<=800){
                    pCross.setTextSize(DisplayUtils.px2sp(context, 32));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 32));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 32));
                }else{
                    pCross.setTextSize(DisplayUtils.px2sp(context, 20));
                    pTxtFrame.setTextSize(DisplayUtils.px2sp(context, 20));
                    pTxtCross.setTextSize(DisplayUtils.px2sp(context, 20));
                }
            }

            // Same index rule as onTouchEvent: touchX 540 with spacing 0.857 gives 630. If the
            // list has shrunk since the touch, the flag is cleared and this frame shows no
            // crosshair.
            int deff = (int) (touchX / dataSpacing);
            if (deff >= timesList.size()) {
                showDetails = false;//避免因数据量变化导致点击越位，引发越界
            } else {


                TimesList fenshiData1 = timesList.get((int) (touchX / dataSpacing));//当前时刻的数据
                //当前记录与最后一条记录的时间
                String str1 = fenshiData1.getT();
                String str2 = timesList.get(timesList.size() - 1).getT();
                //精确到秒的绝对时间
                long touchTime = TimeUtils.getLongTime(str1.replace("T", " "));
                long lastTime = TimeUtils.getLongTime(str2.replace("T", " "));
                if (touchTime <= lastTime) {
                    //绘制竖线
                    canvas.drawLine(touchX, 20, touchX, viewHeight - 40, pCross);
                } else {
                    //绘制竖线
                    canvas.drawLine(touchX, 20, touchX, viewHeight - 40, pCross);
                }

                //横线
                canvas.drawLine(0, (float) (uperBottom - (uperHalfHigh + fenshiData1.getP() - lastClosePrice) * uperRate),
                        viewWidth, (float) (uperBottom - (uperHalfHigh + fenshiData1.getP() - lastClosePrice) * uperRate), pCross);
                // Percent format with at least two decimals, so a ratio of 0.0123 prints as 1.23%
                // in the usual locales.
                NumberFormat nf1 = NumberFormat.getPercentInstance();
                nf1.setMinimumFractionDigits(2);

                // Any exception while reading, parsing or formatting drops the remaining boxes for
                // this frame only; the lines drawn above stay.
                try {
                    TimesList fenshiData = timesList.get((int) (touchX / dataSpacing));//当前时刻的数据
                    //精确到秒的绝对时间
                    String time = fenshiData.getT().replace("T", " ");
                    long newTime = TimeUtils.getLongTime(time);

                    double price = fenshiData.getP();
                    //涨跌幅
                    double raisePer = (fenshiData.getP() - lastClosePrice) / lastClosePrice;
                    String raisePerStr = nf1.format(raisePer);
                    // Keeps the characters from index 11 up to the last three, so for a string
                    // laid out as date, space, hours:minutes:seconds only hours:minutes remains.
                    String timeS = TimeUtils.getTimeToString(newTime).substring(11, TimeUtils.getTimeToString(newTime).length() - 3);
                    // On the left half the time box extends right from the line and on the right
                    // half it extends left, keeping the box inside the view; it sits in the 20 px
                    // strip above the grid with the text baseline at 16.
                    if (touchX < viewWidth / 2f) {
                        //绘制横向框【长方形框】
                        canvas.drawRect(touchX, 0, (touchX + pTxtFrame.measureText(timeS)), 20, pCross);
                        //框左边竖线
                        canvas.drawLine(touchX, 0, touchX, 20, pCross);
                        //框对角线
                        canvas.drawLine(touchX, 0, (touchX + pTxtFrame.measureText(timeS)), 20, pCross);
                        //框右边竖线
                        canvas.drawLine((touchX + pTxtFrame.measureText(timeS)), 20, (touchX + pTxtFrame.measureText(timeS)), 0, pCross);
                        //下框线
                        canvas.drawLine((touchX + pTxtFrame.measureText(timeS)), 20, touchX, 20, pCross);
                        //绘制文字
                        canvas.drawText(timeS, touchX, 16, pTxtFrame);
                    } else {
                        //绘制横向框【长方形框】
                        canvas.drawRect((touchX - pTxtFrame.measureText(timeS)), 0, touchX, 20, pCross);
                        //框左边竖线
                        canvas.drawLine((touchX - pTxtFrame.measureText(timeS)), 0, (touchX - pTxtFrame.measureText(timeS)), 20, pCross);
                        //绘制上框线
                        canvas.drawLine((touchX - pTxtFrame.measureText(timeS)), 0, (touchX), 0, pCross);
                        //框右边竖线
                        canvas.drawLine((touchX), 20, (touchX), 0, pCross);
                        //下框线
                        canvas.drawLine((touchX), 20, (touchX - pTxtFrame.measureText(timeS)), 20, pCross);
                        //绘制文字
                        canvas.drawText(timeS, (touchX - pTxtFrame.measureText(timeS)), 16, pTxtFrame);
                    }

                    // The price box is pinned to the left edge, 16 px tall and centred on the
                    // horizontal crosshair, with the text baseline on its bottom edge.
                    String priceS = String.format("%.2f", price);
                    float prX = 0;
                    float prY = (float) (uperBottom
                            - (uperHalfHigh + fenshiData.getP() - lastClosePrice) * uperRate);
                    //绘制横向框【长方形框】
                    canvas.drawRect(prX, prY - 8, prX + pTxtFrame.measureText(priceS), prY + 8, pCross);
                    //框左边竖线
                    canvas.drawLine(prX, prY - 8, prX, prY + 8, pCross);
                    //绘制上框线
                    canvas.drawLine(prX, prY - 8, prX + pTxtFrame.measureText(priceS), prY - 8, pCross);
                    //框右边竖线
                    canvas.drawLine(prX + pTxtFrame.measureText(priceS), prY + 8,
                            prX + pTxtFrame.measureText(priceS), prY - 8, pCross);
                    //下框线
                    canvas.drawLine(prX + pTxtFrame.measureText(priceS), prY + 8,
                            prX, prY + 8, pCross);
                    //绘制文字
                    canvas.drawText(priceS, prX, prY + 8, pTxtFrame);
                    //涨跌幅
                    float raX = viewWidth;
                    // Same y as the price box, so both labels sit on the horizontal crosshair;
                    // this box is right-aligned to viewWidth by the measured text width.
                    float raY = (float) (uperBottom
                            - (uperHalfHigh + fenshiData.getP() - lastClosePrice) * uperRate);
                    //绘制横向框【长方形框】
                    canvas.drawRect((raX - pTxtFrame.measureText(raisePerStr)), raY - 8,
                            raX, raY + 8, pCross);
                    //框左边竖线
                    canvas.drawLine((raX - pTxtFrame.measureText(raisePerStr)), raY - 8,
                            (raX - pTxtFrame.measureText(raisePerStr)), raY + 8, pCross);
                    //绘制上框线
                    canvas.drawLine((raX - pTxtFrame.measureText(raisePerStr)), raY - 8,
                            raX, raY - 8, pCross);
                    //框右边竖线
                    canvas.drawLine(raX, raY + 8, raX, raY - 8, pCross);
                    //下框线
                    canvas.drawLine(raX, raY + 8, (raX - pTxtFrame.measureText(raisePerStr)), raY + 8, pCross);
                    //绘制文字
                    canvas.drawText(raisePerStr, (raX - pTxtFrame.measureText(raisePerStr)), raY + 8, pTxtFrame);

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * 绘制坐标轴文本
     *
     * @param canvas
     * @param viewHeight
     * @param viewWidth
     */
    private void drawTitles(Canvas canvas, int viewHeight, int viewWidth) {

        // 字体画笔
        Paint pTxt = new Paint();
        // The text size follows the same orientation and display-size rule as drawDetails, with
        // larger steps of 68, 36 and 24.
        pTxt.setAntiAlias(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (Utils.getDefaultDisplayHigth((Activity) context)>800){
                pTxt.setTextSize(DisplayUtils.px2sp(context, 68));
            }else if (Utils.getDefaultDisplayHigth((Activity) context)>600 &&
                    Utils.getDefaultDisplayHigth((Activity) context)<=800){
                pTxt.setTextSize(DisplayUtils.px2sp(context, 36));
            }else{
                pTxt.setTextSize(DisplayUtils.px2sp(context, 24));
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            if (Utils.getDefaultDisplayWidth((Activity) context)>800){
                pTxt.setTextSize(DisplayUtils.px2sp(context, 68));
            }else if (Utils.getDefaultDisplayWidth((Activity) context)>600 &&
                    Utils.getDefaultDisplayWidth((Activity) context)<=800){
                pTxt.setTextSize(DisplayUtils.px2sp(context, 36));
            }else{
                pTxt.setTextSize(DisplayUtils.px2sp(context, 24));
            }
        }

        NumberFormat nf1 = NumberFormat.getPercentInstance();
        nf1.setMinimumFractionDigits(2);

        pTxt.setColor(getResources().getColor(R.color.green_text));

        // 百分比文字按价格文字宽度定位
        String priceS = String.format("%.2f", lastClosePrice - uperHalfHigh);
        // Five rows from bottom to top show close - half, close - half / 2, close, close + half /
        // 2 and close + half. With close 100 and half 5 they read 95.00, 97.50, 100.00, 102.50 and
        // 105.00 beside -5.00%, -2.50%, 0.00%, 2.50% and 5.00%.
        canvas.drawText(priceS, 10, uperBottom - 10, pTxt);
        String perS = nf1.format(-uperHalfHigh / lastClosePrice);
        // spaceWidth / 2 is integer division, 16 for the default gap; the two green rows sit a
        // further 5 px to the left, the rows above do not.
        canvas.drawText(perS, viewWidth - pTxt.measureText(priceS) - (spaceWidth / 2) - 5, uperBottom - 10, pTxt);
        priceS = String.format("%.2f", lastClosePrice - uperHalfHigh * 0.5f);
        // Each baseline is uperBottom minus k rows plus 6, which puts the text just below its grid
        // line; the top row uses a fixed baseline of 41.
        canvas.drawText(priceS, 10, uperBottom - latitudeSpacing + 8 - 2, pTxt);
        perS = nf1.format(-uperHalfHigh * 0.5f / lastClosePrice);
        canvas.drawText(perS, viewWidth - pTxt.measureText(priceS) - (spaceWidth / 2) - 5, uperBottom - latitudeSpacing + 8 - 2, pTxt);


        priceS = String.format("%.2f", lastClosePrice);
        // Rows below the close are green, the close row uses the axis title colour and rows above
        // it are red.
        pTxt.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
        canvas.drawText(priceS, 10, uperBottom - latitudeSpacing * 2 + 8 - 2, pTxt);
        perS = "0.00%";
        canvas.drawText(perS, viewWidth - pTxt.measureText(priceS) - ((spaceWidth) / 2), uperBottom - latitudeSpacing * 2 + 8 - 2, pTxt);


        pTxt.setColor(getResources().getColor(R.color.red_text));

        priceS = String.format("%.2f", (uperHalfHigh * 0.5f + lastClosePrice));
        canvas.drawText(priceS, 10, uperBottom - latitudeSpacing * 3 + 8 - 2, pTxt);
        perS = nf1.format(uperHalfHigh * 0.5f / lastClosePrice);
        canvas.drawText(perS, viewWidth - pTxt.measureText(priceS) - (spaceWidth) / 2, uperBottom - latitudeSpacing * 3 + 8 - 2, pTxt);


        priceS = String.format("%.2f", (uperHalfHigh + lastClosePrice));
        canvas.drawText(priceS, 10, 41, pTxt);
        // 涨跌幅

        perS = nf1.format(uperHalfHigh / lastClosePrice);
        canvas.drawText(perS, viewWidth - pTxt.measureText(priceS) - (spaceWidth) / 2, 41, pTxt);


        // 底部txt
        pTxt.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
        // The time labels are fixed text, not read from the data: 09:00 at the left edge, 16:00
        // and 23:00 centred on the second and fourth vertical lines, 06:00 right-aligned. That
        // puts 7, 14 and 21 hours at 2/6, 4/6 and 6/6 of the width, evenly spaced in time, with
        // the baseline 26 px below the grid.
        canvas.drawText("09:00", 0, uperBottom + 16 + 10, pTxt);
        canvas.drawText("16:00", -pTxt.measureText("16:00") / 2 + longitudeSpacing * 2,
                uperBottom + 16 + 10, pTxt);

        canvas.drawText("23:00", -(pTxt.measureText("23:00") / 2) + longitudeSpacing * 4,
                uperBottom + 16 + 10, pTxt);

        canvas.drawText("06:00", viewWidth - pTxt.measureText("06:00"),
                uperBottom + 16 + 10, pTxt);
    }

    /**
     * 绘制走势线【价格走势】
     *
     * @param canvas
     * @param viewWidth
     */
    private void drawLines(Canvas canvas, int viewWidth) {
        // The first point's y becomes the start of both lines; values use the same mapping as
        // elsewhere, uperBottom - (price - close + half) × uperRate.
        float uperWhiteY = (float) (uperBottom
                - (timesList.get(0).getP() + uperHalfHigh
                - lastClosePrice) * uperRate);
        float uperX = 0;
        float uperYellowY = (float) (uperBottom
                - (timesList.get(0).getP() + uperHalfHigh
                - lastClosePrice) * uperRate);
        //价格线画笔
        Paint pricePaint = new Paint();
        pricePaint.setColor(getResources().getColor(R.color.gray_price_time));
        pricePaint.setStyle(Paint.Style.STROKE);
        pricePaint.setStrokeWidth(3f);
        pricePaint.setAntiAlias(true);
        //黄线画笔
        Paint avgPaint = new Paint();
        avgPaint.setColor(getResources().getColor(R.color.yellow_k));
        avgPaint.setStyle(Paint.Style.STROKE);
        avgPaint.setStrokeWidth(1f);
        avgPaint.setAntiAlias(true);
        //价格线下方填充画笔
        Paint fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.gray_price_time_area));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        Paint rpu = new Paint();
        rpu.setAntiAlias(true);

        //价格线、均价线、填充区域路径
        Path pricePath = new Path();
        Path avgPath = new Path();
        Path fillPath = new Path();

        //move执行点
        pricePath.moveTo(uperX, uperWhiteY);
        avgPath.moveTo(uperX, uperYellowY);
        // The fill path starts on the bottom edge, so the filled shape runs from the baseline up
        // to the price line and back down.
        fillPath.moveTo(uperX, uperBottom);

        // Running totals for the average line: points with v 10, a 1000 and then v 30, a 3060 give
        // 4060 / 40 = 101.5 at the second point; while total volume is 0 the point's own price
        // stands in.
        long volume = 0;
        double amount = 0;
        for (int i = 0; i < timesList.size(); i++) {
            // Points past DATA_MAX_COUNT are not drawn, so x never passes 1259 × dataSpacing, just
            // inside the view width.
            if (i >= DATA_MAX_COUNT)
                break;
            TimesList fenshiData = timesList.get(i);
            volume += fenshiData.getV();
            amount += fenshiData.getA();

            float pY = (float) (uperBottom
                    - (fenshiData.getP() + uperHalfHigh
                    - lastClosePrice) * uperRate);
            //均价 = 累计成交额 / 累计成交量
            float avpY = (float) (uperBottom
                    - ((volume > 0 ? amount / volume : fenshiData.getP()) + uperHalfHigh
                    - lastClosePrice) * uperRate);

            // Only the lower side is clamped, so a price below the scale sits on the bottom edge;
            // nothing limits the upper side.
            pY = uperBottom < pY ? uperBottom : pY;
            avpY = uperBottom < avpY ? uperBottom : avpY;
            
            if (i != 0) {//首个数据点已由moveTo确定
                // x grows by dataSpacing per index, so point 630 lands at 540 px on a 1080 px
                // view.
                pricePath.lineTo(dataSpacing * i, pY);
                avgPath.lineTo(dataSpacing * i, avpY);
                fillPath.lineTo(dataSpacing * i, pY);
            }
        }
        // Drops from the last point to the bottom edge so the fill closes along the baseline back
        // to its start.
        fillPath.lineTo(dataSpacing * (timesList.size() - 1), uperBottom);
        // The price line is drawn before the fill and the average line is drawn last, so the
        // average line stays on top.
        canvas.drawPath(pricePath, pricePaint);
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(avgPath, avgPaint);

    }

    private boolean showDetails = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move update touchX and turn the crosshair on only when it maps to an existing
        // point; up, cancel and outside turn it off.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                if (touchX < 0 || touchX > getWidth()) {
                    showDetails = false;
                    // Returning false on a down event makes Android stop sending this view the
                    // rest of that gesture.
                    return false;
                } else {
                    // Same index rule as drawDetails, checked here so a touch to the right of the
                    // last point never turns the crosshair on.
                    int deff = (int) (touchX / dataSpacing);
                    if (timesList == null || timesList.size() <= 0) {
                        showDetails = false;
                        return false;
                    }
                    if (deff >= timesList.size()) {
                        showDetails = false;
                        return false;
                    } else {
                        showDetails = true;
                        // Schedules onDraw, where drawDetails reads the touchX just stored.
                        postInvalidate();
                        break;
                    }
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // The flag is cleared and a redraw is requested so the crosshair disappears.
                this.showDetails = false;
                postInvalidate();
                // The break after the valid down or move case skips this block, so only the
                // release and cancel actions reach it.
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, so dragging moves the
        // crosshair.
        return true;
    }

    /**
     * Filled from the preference helper in setTimesList and used as the zero point for every y
     * position and percent label.
     */
    private double lastClosePrice;
    private double highPrice;
    private double lowPrice;
    private double openPrice;
    private double currentPrice;

    /**
     * 设置数据(同时在当前线程中初始化各参考值)
     *
     * @param timesList
     */
    public void setTimesList(List<TimesList> timesList) {
        // A null or empty list is ignored, and the previous data and scale stay as they were.
        if (timesList != null && timesList.size() > 0) {
            init();
            this.timesList = timesList;
            //涨跌幅
            NumberFormat nf1 = NumberFormat.getPercentInstance();
            nf1.setMinimumFractionDigits(2);
            TimesList data = timesList.get(0);

            // Double.parseDouble throws on a null or non-numeric string; timesList has already
            // been replaced by then, but uperHalfHigh has not been recomputed yet.
            highPrice = Double.parseDouble(sp.getHighPrice());
            lowPrice = Double.parseDouble(sp.getLowPrice());
            lastClosePrice = Double.parseDouble(sp.getLastClose());

            float highDiff = 0;
            float lowDiff = 0;
            // Starting from 0, each ternary reduces to the absolute distance: high 105, low 97,
            // close 100 give 5 and 3.
            highDiff = (float) (highDiff > Math.abs(highPrice - lastClosePrice) ? highDiff: Math.abs(highPrice - lastClosePrice));
            lowDiff = (float) (lowDiff > Math.abs(lowPrice - lastClosePrice) ? lowDiff: Math.abs(lowPrice - lastClosePrice));
            // Taking the larger side makes the scale symmetric around the close: with 5 and 3 the
            // chart spans 95 to 105.
            uperHalfHigh = Math.max(highDiff, lowDiff);
            postInvalidate();
        }
    }

    //设置parent
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent on every event, so a scrolling parent never takes over a drag that began on the
        // chart.
        getParent().requestDisallowInterceptTouchEvent(true);//让parent不处理TouchEvent
        return super.dispatchTouchEvent(ev);
    }



}
