/*
 * Draws a framed grid for two stacked chart areas: an upper one four rows tall and a lower one two
 * rows tall, with an optional strip of clickable tabs in the gap between them. Each onDraw pass
 * first picks a side margin from the screen size. It then derives the row and column spacing and
 * the static UPER_CHART_BOTTOM and LOWER_CHART_TOP bounds, and only after that calls the border,
 * vertical line, horizontal line and region helpers, which all read those values. onTouchEvent
 * reads the same bounds, and the tab width set by the last draw, to map a touch in the gap to a
 * tab index and report it to an OnTabClickListener. Setters only store values, which take effect
 * on the next draw.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvaren.group.R;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.Utils;

/**
 * DrawGrid: 绘制图表网格(经线、纬线及边框)
 **/
public class GridChart extends View {

	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	private static final int DEFAULT_LOWER_LATITUDE_NUM = 1;
	public static final int DEFAULT_AXIS_TITLE_SIZE = 16;
	public static final int DEFAULT_FIVE_LOGITUDE_NUM = 4;
	public static final int DEFAULT_LOGITUDE_NUM = 5;
	/**
	 * Color constants are resource ids that are resolved through getResources().getColor at draw
	 * time, so the color setters expect resource ids too.
	 */
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;
	private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
	public static final int DEFAULT_BACKGROUD = R.color.white;
	
	private int mBackGround;
	private int mAxisColor;
	private int mLongiLatitudeColor;
	private int mBorderColor;

	private float latitudeSpacing;

	private float longitudeSpacing;
	
	private boolean showLowerChartTabs;
	/**
	 * Dashes of 5 px on and 5 px off with phase 1; being static, the same effect object serves
	 * every instance until setDashEffect replaces it.
	 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
	private PathEffect mDashEffect;

	private float topTitleHeight ;
	
	private float mUperChartHeight;
	/**
	 * These bounds are static, so all GridChart instances share them: each onDraw overwrites them,
	 * and onTouchEvent reads whatever the most recently drawn instance stored.
	 */
	public static  float UPER_CHART_BOTTOM ;
	private float mLowerChartHeight;
	public static float LOWER_CHART_TOP ;
	
	/**
	 * Stays 0 until drawRegions lays out tabs, and onTouchEvent ignores touches in the tab band
	 * while it is 0 or less.
	 */
	private float mTabWidth ;
	private float mTabHight ;
	
	private boolean showTopTitles ;
	
	private String[] mLowerChartTabTitles;
	private int mTabIndex ;
	private Context context;
	//SharedPreferences
	private static  SharePreferenceUtil sp;
	private boolean showFiveTimeGrid ;
	
	/**
	 * Left and right margin in pixels, recomputed from the display size on every onDraw.
	 */
	private int spaceWidth ;
	/**
	 * Every constructor needs an Activity as context, because onDraw and drawBorders cast it to
	 * Activity.
	 */
	public GridChart(Context context) {
		super(context);
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		this.context = context ;
		init();
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		this.context = context ;
		init();
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		this.context = context ;
		init();
	}

	private void init() {

		mBackGround = DEFAULT_BACKGROUD;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = DEFAULT_BORDER_COLOR;
		
		showLowerChartTabs = false;
		showFiveTimeGrid = false;
		
		showTopTitles = true;
		topTitleHeight = 0.0f;
		mTabIndex = 0;
		mOnTabClickListener = null;
		
		mTabWidth = 0.0f;
		mTabHight = 0.0f;
		spaceWidth = 32;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// When the shared flag is set, the whole canvas is wiped with CLEAR and another draw is
		// requested. The flag is reset so the wipe happens once, and the grid is still drawn in
		// this pass.
		if(sp.getIsClearCanvas()){
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC));
			invalidate();	
			sp.setIsClearCanvas(false);
		}

		super.onDraw(canvas);
		// The background is reapplied from a resource id on every pass, which is how setBackGround
		// takes effect.
		this.setBackgroundResource(mBackGround);
		int height = getHeight();
		int width = getWidth();
		// Landscape tests the display height and portrait the display width: over 800 gives a
		// margin of 32, 601 to 800 gives 24, and anything else gives 16. A portrait width of 720,
		// for example, gives 24.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
			if(Utils.getDefaultDisplayHigth((Activity) context)>800){
				spaceWidth = 32;
			}else if(Utils.getDefaultDisplayHigth((Activity) context)>600 &&Utils.getDefaultDisplayHigth((Activity) context)<=800){
				spaceWidth = 24;
			}else{
				spaceWidth = 16;
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//竖屏
			if(Utils.getDefaultDisplayWidth((Activity) context)>800){
				spaceWidth = 32;
			}else if(Utils.getDefaultDisplayWidth((Activity) context)>600 &&Utils.getDefaultDisplayWidth((Activity) context)<=800){
				spaceWidth = 24;
			}else{
				spaceWidth = 16;
			}
		}
		
		// The tab strip is one sixteenth of the view height, so an 800 px view gets 50 px; without
		// tabs it takes no space.
		if (showLowerChartTabs) {
			mTabHight = height / 16.0f;
		} else {
			mTabHight = 0;
		}
		
		if(showTopTitles){
			topTitleHeight = 21.0f;
		}else {
			topTitleHeight = 0.0f ;
		}
		
		// The five-day grid splits the usable width, which is the width minus both margins, into 5
		// columns; the normal grid splits it into 6.
		if(showFiveTimeGrid){
			// This is float division, so the spacing keeps its fraction.
			// Width 1080 with spaceWidth 32 gives 1016 / 6 = 169.33.
			longitudeSpacing = (width-spaceWidth*2) / 5.0f;// 横向分隔
		}else {
			longitudeSpacing = (width-spaceWidth*2) / 6.0f;// 横向分隔
		}
		
		
		// Six rows share what is left after the fixed 81 px, the title and the tabs. For a height
		// of 800 with the title shown and no tabs: (800 - 81 - 21) / 6 = 116.33.
		latitudeSpacing = (height - 65 - 16
				- topTitleHeight - mTabHight) / 6.0f;// 竖向分隔;
		
		mUperChartHeight = latitudeSpacing *4.0f;
		// The lower chart takes the last two rows above the 21 px bottom inset; with the numbers
		// above, 800 - 21 - 232.67 = 546.33.
		LOWER_CHART_TOP =  height - 21 - latitudeSpacing * 2.0f;
		// With the numbers above this is 21 + 21 + 465.33 = 507.33. The gap to LOWER_CHART_TOP
		// always works out to 39 + mTabHight, and that gap holds the tabs.
		UPER_CHART_BOTTOM = topTitleHeight + 21.0f + latitudeSpacing *4.0f;
		mLowerChartHeight = height - 21 - LOWER_CHART_TOP;
		
		// 绘制边框
		drawBorders(canvas, height, width);
		// 绘制经线
		if(showFiveTimeGrid){
			drawFivLongitudes(canvas, height, longitudeSpacing);
		}else {
			drawLongitudes(canvas, height, longitudeSpacing);
		}
		// 绘制纬线
		drawLatitudes(canvas, height, width, latitudeSpacing);
		// 绘制x轴,y轴及TAB下划线
		drawRegions(canvas, height, width);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 boolean result=true;
		 // Raw coordinates are in screen space while the bounds are view-local, so the y test
		 // shifts the bounds by the view's visible top.
		 Rect rect = new Rect();
		 getGlobalVisibleRect(rect);
		 float xposition = event.getRawX();
		 float yposition = event.getRawY();
		 // The accepted band runs from 16 px below the upper chart to 2 px below the lower chart's
		 // top, which covers the tab strip.
		 if(yposition<=LOWER_CHART_TOP  +rect.top+2&& yposition>=UPER_CHART_BOTTOM+16+rect.top){
			 if(mTabWidth<=0)return result; 
	        	// The raw x divided by the tab width gives the index; x 600 with 254 px tabs gives
	        	// 2. The result is not limited to the number of titles.
	        	int indext = (int) (xposition/mTabWidth)  ;
	        	// The listener fires only on a change, so tapping the selected tab again does
	        	// nothing. Touches inside the band are consumed, and touches outside return false
	        	// so the event can pass on.
	        	if(mTabIndex!=indext){
	        		mTabIndex = indext;
	        		if(mOnTabClickListener != null){
		        		mOnTabClickListener.onTabClick(mTabIndex);
	        		}
	        	}
	        }else{
	        	result = false ;
	        }
			
		return result;
	}
	
	/**
     * 处理点击事件
     */
    private OnTabClickListener mOnTabClickListener;
    public void setOnTabClickListener(OnTabClickListener mOnTabClickListener) {
        this.mOnTabClickListener = mOnTabClickListener;
    }
	public interface OnTabClickListener{
        void onTabClick(int index);
    }
	/**
     * 处理选择改变事件
     */
    private OnIndexSelectedListener mOnIndexSelectedListener;
    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        mOnIndexSelectedListener = listener;
    }
    /**
     * 选定回调
     */
    public interface OnIndexSelectedListener {
        void onIndexSlected(int index);
    }
    /**
     * 处理选择改变事件(背景，标题)
     */
    private OnMinKTitleSelectedListener mOnMinKTitleSelectedListener;
    public void setOnMinKTitleSelectedListener(OnMinKTitleSelectedListener listener) {
        mOnMinKTitleSelectedListener = listener;
    }
    /**
     * 选定回调
     */
    public interface OnMinKTitleSelectedListener {
        void onMinKSlected(int index);
    }
	/**
	 * 绘制边框
	 * 
	 * @param canvas
	 */
	private void drawBorders(Canvas canvas, int height, int width) {
		// The side edges stop at UPER_CHART_BOTTOM and resume at LOWER_CHART_TOP, so the frame is
		// open along the gap, which drawRegions closes with horizontal lines.
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mBorderColor));
		mPaint.setStrokeWidth(2.5f);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
			if(Utils.getDefaultDisplayHigth((Activity) context)>800){
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 64));
			}else if(Utils.getDefaultDisplayHigth((Activity) context)>600 &&Utils.getDefaultDisplayHigth((Activity) context)<=800){
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 32));
			}else{
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 20));
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//竖屏
			if(Utils.getDefaultDisplayWidth((Activity) context)>800){
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 64));
			}else if(Utils.getDefaultDisplayWidth((Activity) context)>600 &&Utils.getDefaultDisplayWidth((Activity) context)<=800){
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 32));
			}else{
				mPaint.setTextSize(DisplayUtils.px2sp(context,  (float) 20));
			}
		}

		//顶部
		canvas.drawLine(spaceWidth, 21.0f, width - spaceWidth,
				21.0f, mPaint);
		
		//左上
		canvas.drawLine(spaceWidth, 21.0f, spaceWidth, UPER_CHART_BOTTOM,
				mPaint);
		//左下
		canvas.drawLine(spaceWidth, LOWER_CHART_TOP, spaceWidth, height - 21,
				mPaint);
		//右下
		canvas.drawLine(width - spaceWidth, height - 21, width - spaceWidth,
				LOWER_CHART_TOP, mPaint);
		//右上
		canvas.drawLine(width - spaceWidth, UPER_CHART_BOTTOM, width - spaceWidth,
				21.0f, mPaint);
		//底部
		canvas.drawLine(width - spaceWidth, height - 21, spaceWidth,
				height - 21, mPaint);
	}
	
	/**
	 * 绘制5条经线
	 * 
	 * @param canvas
	 * @param height
	 * @param longitudeSpacing
	 */
	private void drawLongitudes(Canvas canvas, int height, float longitudeSpacing) {
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(0.3f);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(mDashEffect);
		
		Path mPath = new Path();
		// Five lines at spaceWidth + i * spacing make six columns; with a 32 px margin and 169.33
		// px spacing, the first falls at 201.33.
		for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
			
			if(i==2||i==4){
				mPath.moveTo(spaceWidth+i * longitudeSpacing, 21.0f);
			}else {
				mPath.moveTo(spaceWidth+i * longitudeSpacing, 21.0f + topTitleHeight+2.0f);
			}
			// Each line is split into an upper and a lower segment, so nothing is drawn across the
			// gap between the charts.
			mPath.lineTo(spaceWidth+i * longitudeSpacing, UPER_CHART_BOTTOM);
			mPath.moveTo(spaceWidth+i * longitudeSpacing, LOWER_CHART_TOP);
			mPath.lineTo(spaceWidth+i * longitudeSpacing, height - 21);
		}
		canvas.drawPath(mPath, mPaint);
		
	}
	/**
	 * 绘制5天分时经线
	 * @param canvas
	 * @param height
	 * @param longitudeSpacing
	 */
	private void drawFivLongitudes(Canvas canvas, int height, float longitudeSpacing) {
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(0.3f);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(mDashEffect);
		
		Path mPath = new Path();
		// Four lines make five columns, and all of them start below the title line.
		for (int i = 1; i <= DEFAULT_FIVE_LOGITUDE_NUM; i++) { // 四条经线
			
			mPath.moveTo(spaceWidth+i * longitudeSpacing, 21.0f + topTitleHeight+2.0f);
			mPath.lineTo(spaceWidth+i * longitudeSpacing, UPER_CHART_BOTTOM);
			mPath.moveTo(spaceWidth+i * longitudeSpacing, LOWER_CHART_TOP);
			mPath.lineTo(spaceWidth+i * longitudeSpacing, height - 21);
		}
		canvas.drawPath(mPath, mPaint);
	}
	/**
	 * 绘制纬线(上方3条, 下方1条)
	 * 
	 * @param canvas
	 * @param height
	 * @param width
	 * @param latitudeSpacing
	 */
	private void drawLatitudes(Canvas canvas, int height, int width, float latitudeSpacing) {
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(0.3f);// 细
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(mDashEffect);
		Paint mPaint2 = new Paint();
		mPaint2.setColor(getResources().getColor(mLongiLatitudeColor));
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeWidth(1.2f);// 粗
		mPaint2.setAntiAlias(true);
		mPaint2.setPathEffect(mDashEffect);
		
		Path mPath = new Path();
		Path mPath2 = new Path();
		Path mPath3 = new Path();
		int i=1;
		// Lines sit at 21 + topTitleHeight + i * spacing for i from 1 to 3, splitting the four
		// upper rows. The middle one, i == 2, goes into the thicker path.
		for (; i <= DEFAULT_UPER_LATITUDE_NUM; i++) { // 中间一条粗,其余细
			if(i==2){
				mPath2.moveTo(spaceWidth, 21.0f + topTitleHeight+
						2 * latitudeSpacing);
				mPath2.lineTo(width - spaceWidth, 
						21.0f + topTitleHeight+2 * latitudeSpacing);
			}else {
				mPath.moveTo(spaceWidth, 21.0f + topTitleHeight+i
						* latitudeSpacing);
				mPath.lineTo(width - spaceWidth, 
						21.0f + topTitleHeight+i * latitudeSpacing);
			}
			
		}
		// A paint applies to a whole path, so the thin lines and the thick line are kept in
		// separate paths and drawn with separate paints.
		canvas.drawPath(mPath, mPaint);
		canvas.drawPath(mPath2, mPaint2);
		
		// The lower divider sits one spacing above the bottom inset, halfway down the lower
		// chart's two rows; its y does not depend on i.
		for (i=1 ; i <= DEFAULT_LOWER_LATITUDE_NUM; i++) { // 一条下分割线
			mPath3.moveTo(spaceWidth, height - 21 
					- latitudeSpacing);
			mPath3.lineTo(width - spaceWidth,
					height - 21 -  latitudeSpacing);
			canvas.drawPath(mPath3, mPaint);
        }
		
	}

	/**
	 * 绘制x轴,y轴及TAB下划线
	 * 
	 * @param canvas
	 * @param height
	 * @param width
	 */
	private void drawRegions(Canvas canvas, int height, int width) {
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(mAxisColor));
		mPaint.setStrokeWidth(2.5f);
		// An alpha of 150 out of 255 draws the axis lines partly transparent.
		mPaint.setAlpha(150);
		if(showTopTitles){
			//绘制标题线
			canvas.drawLine(spaceWidth, 21.0f + topTitleHeight, width - spaceWidth,
					21.0f + topTitleHeight, mPaint);
		}
		
		// These two lines close the frame across the gap: one at the bottom of the upper chart and
		// one at the top of the lower chart.
		canvas.drawLine(spaceWidth, UPER_CHART_BOTTOM, width - spaceWidth, UPER_CHART_BOTTOM,
					mPaint);// x轴
		canvas.drawLine(spaceWidth, LOWER_CHART_TOP, width - spaceWidth,
				LOWER_CHART_TOP, mPaint);// x轴
		if (showLowerChartTabs) {
			// The tabs span from this separator, 18 px below the upper chart, down to
			// LOWER_CHART_TOP.
			canvas.drawLine(spaceWidth, UPER_CHART_BOTTOM+16+2, width - spaceWidth,
					UPER_CHART_BOTTOM+16+2, mPaint);// 分割线
			if (mLowerChartTabTitles != null && mLowerChartTabTitles.length > 0) {
				// Dividing and then multiplying by 10 cancels out, so each tab gets the usable
				// width divided by the title count, for example 1016 / 4 = 254. Tabs are never
				// narrower than 42 px.
				mTabWidth = (width-spaceWidth*2) / 10.0f * 10.0f / mLowerChartTabTitles.length;
				if(mTabWidth<42) mTabWidth = 42  ;			
				Paint textPaint = new Paint();
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
				
				// Tabs stop when the next one would pass the usable width. With 30 titles in 1016
				// px, the width is clamped to 42 and only 24 tabs are drawn, since 42 * 25 = 1050.
				for (int i = 0; i < mLowerChartTabTitles.length && mTabWidth * (i + 1)<=width-spaceWidth*2; i++) {
					// The tab at mTabIndex is filled; its x range starts at 1 rather than at the
					// margin, which matches onTouchEvent counting tab positions from x 0.
					if(i == mTabIndex){//点击第几个，就填充底色
						Paint sPaint = new Paint();
						sPaint.setColor(Color.MAGENTA);
						canvas.drawRect(mTabWidth * i + 1, //左上角x
								LOWER_CHART_TOP ,//右上角y
								mTabWidth * (i + 1) + 1,//右下角x
								UPER_CHART_BOTTOM+16+2,//左下角y
								sPaint);
					}
					canvas.drawLine(mTabWidth * i + 1,//x
							LOWER_CHART_TOP,  //y  
							mTabWidth * i + 1, 
							UPER_CHART_BOTTOM+16+2, 
							mPaint);
					
					// The text start is a rough centering at the tab center minus length / 3 * 16;
					// a 4-character title in a 254 px tab starts 105.67 px into the tab.
					canvas.drawText(
							mLowerChartTabTitles[i], 
							mTabWidth * i + mTabWidth / 2 - mLowerChartTabTitles[i].length() / 3.0f * DEFAULT_AXIS_TITLE_SIZE,
							LOWER_CHART_TOP   - mTabHight / 2+  8.0f,

							textPaint
							);
					
					
				}
			}
			
		}
	}

	
	
	
	public int getBackGround() {
		return mBackGround;
	}

	/**
	 * Takes a resource id, because onDraw passes it to setBackgroundResource.
	 */
	public void setBackGround(int backGround) {
		mBackGround = backGround;
	}

	public int getAxisColor() {
		return mAxisColor;
	}

	/**
	 * Like the other color setters, this takes a resource id, not an ARGB value.
	 */
	public void setAxisColor(int axisColor) {
		mAxisColor = axisColor;
	}

	public int getLongiLatitudeColor() {
		return mLongiLatitudeColor;
	}

	public void setLongiLatitudeColor(int longiLatitudeColor) {
		mLongiLatitudeColor = longiLatitudeColor;
	}

	public PathEffect getDashEffect() {
		return mDashEffect;
	}

	public void setDashEffect(PathEffect dashEffect) {
		mDashEffect = dashEffect;
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
	}

	
	public float getUperChartHeight() {
		return mUperChartHeight;
	}

	/**
	 * onDraw recomputes both chart heights and both spacings on every pass, so a value set through
	 * these setters lasts only until the next draw.
	 */
	public void setUperChartHeight(float uperChartHeight) {
		mUperChartHeight = uperChartHeight;
	}

	public boolean isShowLowerChartTabs() {
		return showLowerChartTabs;
	}

	/**
	 * Tabs appear only while this is true. It also sets the tab strip height that the spacing
	 * formula subtracts, and mTabWidth is computed only when tabs are drawn.
	 */
	public void setShowLowerChartTabs(boolean showLowerChartTabs) {
		this.showLowerChartTabs = showLowerChartTabs;
	}

	public float getLowerChartHeight() {
		return mLowerChartHeight;
	}

	public void setLowerChartHeight(float lowerChartHeight) {
		mLowerChartHeight = lowerChartHeight;
	}

	public String[] getLowerChartTabTitles() {
		return mLowerChartTabTitles;
	}

	/**
	 * A null or empty array draws the separator without tabs and leaves mTabWidth at whatever was
	 * last computed.
	 */
	public void setLowerChartTabTitles(String[] lowerChartTabTitles) {
		mLowerChartTabTitles = lowerChartTabTitles;
	}

	public float getLongitudeSpacing() {
		return longitudeSpacing;
	}

	public void setLongitudeSpacing(float longitudeSpacing) {
		this.longitudeSpacing = longitudeSpacing;
	}

	public float getLatitudeSpacing() {
		return latitudeSpacing;
	}

	public void setLatitudeSpacing(float latitudeSpacing) {
		this.latitudeSpacing = latitudeSpacing;
	}

	public void setShowTopTitles(boolean showTopTitles) {
		this.showTopTitles = showTopTitles;
	}

	public float getTopTitleHeight() {
		return topTitleHeight;
	}
	public boolean isShowFiveTimeGrid() {
		return showFiveTimeGrid;
	}

	/**
	 * Switches the vertical grid between five columns and six columns on the next draw.
	 */
	public void setShowFiveTimeGrid(boolean showFiveTimeGrid) {
		this.showFiveTimeGrid = showFiveTimeGrid;
	}
	
	
}
