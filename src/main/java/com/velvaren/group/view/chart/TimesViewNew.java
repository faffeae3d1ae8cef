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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvaren.group.R;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 分时图
 * 
 */
public class TimesViewNew extends View {
	/**
	 * Dash pattern for the grid lines: 5 px drawn, 5 px skipped, repeated, with a phase of 1.
	 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 5f,5f,5f,5f },
			1f);

	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	
	/**
	 * Number of dashed vertical grid lines. initData sets it from the item category (6 or 7), and
	 * the view width is split into loguditeNum+1 columns.
	 */
	public int loguditeNum;

	private static final int DEFAULT_RED_COLOR = R.color.red_text;

	/**
	 * Color of the price line in the upper panel.
	 */
	private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
	/**
	 * Fill color for the area under the price line, drawn at alpha 150.
	 */
	private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
	/**
	 * Color of a volume bar whose price fell from the previous point. A price that rose or held
	 * gives a red bar.
	 */
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	/**
	 * Color of the running average-price line.
	 */
	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	/**
	 * 背景颜色
	 */
	public static final int DEFAULT_BACKGROUD = R.color.transparent;
	/**
	 * 矩形边框的填充颜色
	 */
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	/**
	 * Color of the dashed vertical grid lines.
	 */
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;

	/**
	 * 坐标轴的默认颜色
	 */
	private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
	/**
	 * y轴标题颜色
	 */
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;
	/**
	 * 坐标轴标题字体大小
	 */
	public static final int DEFAULT_AXIS_TITLE_SIZE = 16;
	/**
	 * 下方纬线的默认数量
	 */
	private static final int DEFAULT_LOWER_LATITUDE_NUM = 1;
	/**
	 * 最小移动距离
	 */
	private static final int MIN_MOVE_DISTANCE = 15;
	/**
	 * Bottom y of the upper price panel and top y of the lower volume panel. onDraw sets both, and
	 * drawLongitudes and drawDetails read them.
	 */
	public static float UPER_CHART_BOTTOM;
	public static float LOWER_CHART_TOP;

	/** 分时数据集合 */
	private List<TimesList> timesList;
	/**
	 * 本地缓存
	 */
	private static SharePreferenceUtil sp;
	/** 当前价格*/
	private double currentPrice;
	/**
	 * 今开
	 */
	private double openPrice;
	/**
	 * 昨收
	 */
	private double lastClosePrice;
	/**
	 * 最低价格
	 */ 
	private double lowPrice;
	/**
	 * 最高价格
	 */
	private double highPrice;
	/**
	 * 点击事件的时间
	 */
	private long eventTime;
	/**
	 * 是否显示十字叉
	 */
	private boolean showDetails;
	/**
	 * 成交额
	 */
	private double amount;
	/**
	 * 成交量
	 */
	private long volume;
	/**
	 * 返回的坐标集合
	 */
	private HashMap<Integer,Float> mDrawX;
	/**
	 *当前长按时间X位置
	 */
	private float touchX;
	
	/**
	 * Largest volume in the current list. drawDetails uses it to choose the unit divisor for the
	 * volume label.
	 */
	private double maxCount;
	/**
	 * 开始X坐标
	 **/
	private float mStartX;
	/**
	 * 开始Y坐标
	 **/
	private float mStartY;
	/**
	 * 按下的时间
	 **/
	private long lastDownTime;
	/**
	 * 为DOWN事件
	 */
	private static final int DOWN = 1;
	/**
	 * 为ZOOM事件
	 */
	private static final int ZOOM = 3;
	/**
	 * 为MOVE事件
	 */
	private static final int MOVE = 2;
	/**
	 * 为NONE事件
	 */
	private static final int NONE = 0;
	/**
	 * 上方K上方坐标轴的底部位置
	 */
	private float uperBottom;
	/**
	 * 上方K线的高度
	 */
	private float uperHeight;
	
	
	/**
	 * 下方成交量底部高度
	 */
	private float lowerBottom;
	/**
	 * 下方成交量的高度
	 */
	private float lowerHeight;
	/**
	 * 上方价格每单位对应的像素
	 */
	private float uperRate;
	/**
	 * 一个数据的间距
	 */
	private float dataSpacing;
	/**
	 * 数据点的个数
	 */
	private int datas;
	
	/**
	 * 上方价格相对昨收的最大偏差
	 */
	private float uperHalfHigh;
	
	/**
	 * 下方成交量的最大值
	 */
	private float lowerHigh;
	/**
	 * 手指滑动事件，用于区分缩放还是移动
	 */
	private static int TOUCH_MODE = 0;
	/**
	 * 判断长按事件
	 */
	private boolean mIsLongPressed;

	/**
	 * Database access, used only in init to look up the item by its stored code.
	 */
	private VarietyManager varietyManager;

	/**
	 * Stock code read from the local preference cache when the view is constructed.
	 */
	private String code;

	/**
	 * Item looked up by code. Its category id picks the slot count, the grid line count, the time
	 * label set and whether the average line is drawn. When it is null, none of these are set.
	 */
	private VarietyItem varietyItem;

	/**
	 * Horizontal inset in pixels (32, 24 or 16) chosen by setAdapte from display size. It
	 * positions the percent-change label.
	 */
	private int spaceWidth;

	/**
	 * Cast to Activity wherever the display size is read, so the view must be created with an
	 * Activity context.
	 */
	private Context context;

	/**
	 * Horizontal offset passed in through setData. It is added to the touch x and to the left edge
	 * of the price and volume labels.
	 */
	private int scrollX;

	/**
	 * 下方成交量每单位对应的像素
	 */
	private float lowerRate;
	/**
	 * 背景色
	 */
	private int mBackGround = DEFAULT_BACKGROUD;

	/**
	 * 纹理边框的填充颜色
	 */
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	
	private int mAxisColor;
	/**
	 * Color used for the dashed vertical grid lines.
	 */
	private int mLongiLatitudeColor;

	/**
	 * Heights of the upper (4 bands) and lower (2 bands) panels before the small insets taken off
	 * in onDraw.
	 */
	private float mUperChartHeight;
	private float mLowerChartHeight;
	/**
	 * 纬线间隔
	 */
	private float latitudeSpacing;
	/**
	 * 经线间隔
	 */
	private float longitudeSpacing;
	/**
	 * Path effect applied to the grid lines, set to DEFAULT_DASH_EFFECT in init.
	 */
	private PathEffect mDashEffect;
	
	/**
	 * Each constructor sets the static preference helper, so the helper from the most recently
	 * built instance is the one all instances use. init runs last because it reads the stock code
	 * through that helper.
	 */
	public TimesViewNew(Context context) {
		super(context);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		varietyManager = VarietyManager.getManage(DfcyApplication
				.getInstance().getSQLHelper());
		init();
	}

	public TimesViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		init();
	}

	public TimesViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		varietyManager = VarietyManager.getManage(DfcyApplication
				.getInstance().getSQLHelper());
		init();
	}

	/**
	 * Resets the colors and geometry. It then loads the item for the stored code once, so a code
	 * stored after construction does not change this view's category settings.
	 */
	private void init() {
		mBackGround = DEFAULT_BACKGROUD;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = DEFAULT_BORDER_COLOR;
		timesList = null;
		uperBottom = 0.0f;
		uperHeight = 0.0f;
		lowerBottom = 0.0f;
		lowerHeight = 0.0f;
		dataSpacing = 0.0f;
		uperHalfHigh = 0.0f;
		lowerHigh = 0.0f;
		uperRate = 0.0f;
		lowerRate = 0.0f;
		showDetails = false;
		touchX = 0;
		spaceWidth = 0;
		loguditeNum = 0;
		code = sp.getStockCode();
		varietyItem = varietyManager.queryVarietyCode(code);
		initData();
	}

	/**
	 * Category 9 and any unlisted category give 1260 slots and 6 grid lines. Categories 1 and 2
	 * give 1440 slots and 7 grid lines. These counts set the horizontal scale of the chart.
	 */
	private void initData() {

		if (varietyItem != null) {
			if (varietyItem.getCatogeryid() == 9) {
				datas = 1260;
				loguditeNum = 6;
			} else if (varietyItem.getCatogeryid() == 1
					|| varietyItem.getCatogeryid() == 2) {
				datas = 1440;
				loguditeNum = 7;
			} else {
				datas = 1260;
				loguditeNum = 6;
			}
		}
	}

	/**
	 * Picks the label set that matches loguditeNum: drawXTitles places labels on 6 interior grid
	 * lines, and drawXTitles1 places them on 7.
	 */
	private void setDifStatus(Canvas canvas, int viewHeight, int viewWidth) {

		if (varietyItem != null) {
			if (varietyItem.getCatogeryid() == 9) {
				drawXTitles(canvas, viewHeight, viewWidth);
			} else if (varietyItem.getCatogeryid() == 1
					|| varietyItem.getCatogeryid() == 2) {
				drawXTitles1(canvas, viewHeight, viewWidth);
			} else {
				drawXTitles(canvas, viewHeight, viewWidth);
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// When the shared preference flag is set, the whole canvas is cleared to transparent once.
		// The flag is then reset so later draws skip this step.
		if (sp.getIsClearCanvas()) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			invalidate();
			sp.setIsClearCanvas(false);
		}
		super.onDraw(canvas);
		// Nothing is drawn until setTimesList has given a non-empty list.
		if (timesList != null && timesList.size() > 0) {
			setBackgroundResource(mBackGround);
			int viewHeight = getHeight();
			int viewWidth = getWidth();
			
			setAdapte();
			setDifStatus(canvas, viewHeight, viewWidth);
			//经线间隔
			longitudeSpacing = viewWidth/(loguditeNum+1);

			//纬线间隔
			latitudeSpacing = (viewHeight-65-16)/6;
			//上方表格的高度=纬线间隔*4	
			
			mUperChartHeight = latitudeSpacing*4;
			
			
			// Worked example for a height of 600: latitudeSpacing = (600-81)/6 = 86 by integer
			// division. The upper panel is 344 high, UPER_CHART_BOTTOM = 21+344 = 365,
			// LOWER_CHART_TOP = 600-21-172 = 407 and the lower panel is 172 high. The 42 px gap
			// between 365 and 407 holds the time labels.
			LOWER_CHART_TOP = viewHeight-21-latitudeSpacing*2;
			//下方表格的高度:底部数轴的高度-底部x轴的文字
			mLowerChartHeight = viewHeight-21-LOWER_CHART_TOP;
			
			//上方表格的高度
			uperHeight = mUperChartHeight - 4;
			//上方表格的底部坐标点
			UPER_CHART_BOTTOM = 21+latitudeSpacing*4;
			// Takes 2 px off the panel bottom so the price line and the fill sit just inside it.
			uperBottom = UPER_CHART_BOTTOM-2;
			
			
			
			//下方表格的高度
			lowerHeight = mLowerChartHeight -2;
			//下方表格的底部坐标点。
			lowerBottom = viewHeight-21;
			//一个数据的间距
			dataSpacing = viewWidth*10.0f/10/datas;
			
			
			// With dataSpacing equal to viewWidth/datas, a 1080 px view with 1260 slots gives
			// about 0.857 px per point.
			LOWER_CHART_TOP = viewHeight-21-latitudeSpacing*2;
			
			// UPER_CHART_BOTTOM and LOWER_CHART_TOP are static, so every instance shares them.
			// They are also written above, before uperBottom and mLowerChartHeight read them, so
			// each draw uses the values for its own height.
			UPER_CHART_BOTTOM = 21+latitudeSpacing*4;
			//上方价格的比率
			if(uperHalfHigh>0){
			// Maps the range lastClosePrice ± uperHalfHigh onto uperHeight. Example: a close of
			// 100, a half-range of 5 and a height of 340 give 34 px per unit. A price of 100 plots
			// at uperBottom-170 and a price of 105 at uperBottom-340. Without the guard a zero
			// half-range keeps the previous rate.
			uperRate =uperHeight/uperHalfHigh/2;
			}
			//下方成交量的比率
			if(lowerHigh>0){
			// Scales volume so the largest volume in the list reaches the full lower panel height.
			lowerRate = lowerHeight/lowerHigh;
			}
		
			// Draw order: the price and volume paths first, then the grid lines over them, then
			// the crosshair and labels on top.
			drawLines(canvas,viewWidth);
			drawLongitudes(canvas, viewHeight, longitudeSpacing);
			drawDetails(canvas, viewHeight, viewWidth);
		}
	}
	
	
	/**
	 * 自适应
	 */
	private void setAdapte() {
		// Landscape uses the display height and portrait uses the display width. Above 800 gives
		// 32, 601 to 800 gives 24, and anything smaller gives 16. Any other orientation leaves the
		// previous value.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity) context )>800){
				spaceWidth = 32; 
			}else if(Utils.getDefaultDisplayHigth((Activity) context )>600&& Utils.getDefaultDisplayHigth((Activity) context)<=800 ){
				spaceWidth = 24; 
			}else{
				spaceWidth = 16; 
			}
			
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity) context )>800){
				 spaceWidth = 32;  
			}else if(Utils.getDefaultDisplayWidth((Activity) context )>600&& Utils.getDefaultDisplayWidth((Activity) context)<=800 ){
				 spaceWidth = 24;  
			}else{
				 spaceWidth = 16;  
			}
		}
	}

	/**
	 * 绘制坐标经线
	 * 
	 * @param canvas
	 * @param viewHeight
	 * @param longitudeSpacing
	 */
	private void drawLongitudes(Canvas canvas, int viewHeight,
			float longitudeSpacing) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(mLongiLatitudeColor));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.3f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);
		
		Path mPath = new Path();
		// Each grid line has two dashed segments in one path: from y 21 to the upper panel bottom,
		// and from the lower panel top to 21 px above the view bottom. The gap between the panels
		// is left clear for labels.
		for (int i = 1; i <= loguditeNum; i++) {
			mPath.moveTo(i * longitudeSpacing, 21);
			mPath.lineTo(i * longitudeSpacing, UPER_CHART_BOTTOM );
			mPath.moveTo(i * longitudeSpacing, LOWER_CHART_TOP );
			mPath.lineTo(i * longitudeSpacing, viewHeight-21);
		}
		
		
		canvas.drawPath(mPath, paint);
	}

	/**
	 * 绘制x轴的时间
	 * 
	 * @param canvas
	 * @param viewHeight
	 * @param viewWidth
	 */
	private void drawXTitles(Canvas canvas, int viewHeight, int viewWidth) {
		Paint paint = new Paint();
		// 开启抗锯齿
		paint.setAntiAlias(true);
		// Text size follows the same display-size tiers as setAdapte (68, 36 or 24 px converted to
		// sp).
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity) context )>800){
				paint.setTextSize(DisplayUtils.px2sp(context,68f));
			}else if(Utils.getDefaultDisplayHigth((Activity) context )>600&& Utils.getDefaultDisplayHigth((Activity) context)<=800 ){
				paint.setTextSize(DisplayUtils.px2sp(context,36f));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context,24f));
			}
			
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity) context )>800){
				paint.setTextSize(DisplayUtils.px2sp(context,68f));  
			}else if(Utils.getDefaultDisplayWidth((Activity) context )>600&& Utils.getDefaultDisplayWidth((Activity) context)<=800 ){
				paint.setTextSize(DisplayUtils.px2sp(context,36f));  
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context,24f));  
			}
		}
		paint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		// The first label is left-aligned at x 0. The baseline sits 26 px below uperBottom, which
		// places it in the gap between the panels.
		canvas.drawText("09:00", 0.0f, uperBottom + DEFAULT_AXIS_TITLE_SIZE+ 10.0f, paint);

		// Each middle label is centred on grid line i by subtracting half of its measured width
		// from i*longitudeSpacing.
		canvas.drawText("12:00", -paint.measureText("12:00") / 2.0f + longitudeSpacing,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);

		canvas.drawText("15:00", -paint.measureText("15:00") / 2.0f + longitudeSpacing * 2,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);

		canvas.drawText("18:00", -paint.measureText("18:00") / 2.0f + longitudeSpacing *3,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("21:00", -paint.measureText("21:00") / 2.0f + longitudeSpacing *4,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("00:00", -paint.measureText("00:00") / 2.0f + longitudeSpacing *5,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("03:00", -paint.measureText("03:00") / 2.0f + longitudeSpacing *6,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		// The last label is right-aligned to the view edge so it is not clipped.
		canvas.drawText("06:00", viewWidth - paint.measureText("06:00"),
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
	}
	/**
	 * 绘制x轴的时间
	 * 
	 * @param canvas
	 * @param viewHeight
	 * @param viewWidth
	 */
	private void drawXTitles1(Canvas canvas, int viewHeight, int viewWidth) {
		Paint paint = new Paint();
		// 开启抗锯齿
		paint.setAntiAlias(true);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity) context )>800){
				paint.setTextSize(DisplayUtils.px2sp(context,68f));
			}else if(Utils.getDefaultDisplayHigth((Activity) context )>600&& Utils.getDefaultDisplayHigth((Activity) context)<=800 ){
				paint.setTextSize(DisplayUtils.px2sp(context,36f));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context,24f));
			}
			
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity) context )>800){
				paint.setTextSize(DisplayUtils.px2sp(context,68f));  
			}else if(Utils.getDefaultDisplayWidth((Activity) context )>600&& Utils.getDefaultDisplayWidth((Activity) context)<=800 ){
				paint.setTextSize(DisplayUtils.px2sp(context,36f));  
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context,24f));  
			}
		}
		paint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
		// Variant with nine labels for the 7-grid-line categories. Its spacing and alignment rules
		// are the same as in drawXTitles.
		canvas.drawText("06:00", 0.0f, uperBottom + DEFAULT_AXIS_TITLE_SIZE+ 10.0f, paint);

		canvas.drawText("09:00", -paint.measureText("09:00") / 2.0f + longitudeSpacing,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);

		canvas.drawText("12:00", -paint.measureText("12:00") / 2.0f + longitudeSpacing * 2,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("15:00", -paint.measureText("15:00") / 2.0f + longitudeSpacing *3,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("18:00", -paint.measureText("18:00") / 2.0f + longitudeSpacing *4,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("21:00", -paint.measureText("21:00") / 2.0f + longitudeSpacing *5,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("00:00", -paint.measureText("00:00") / 2.0f + longitudeSpacing *6,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("03:00", -paint.measureText("03:00") / 2.0f + longitudeSpacing *7,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
		canvas.drawText("06:00", viewWidth - paint.measureText("06:00"),
				uperBottom + DEFAULT_AXIS_TITLE_SIZE + 10.0f, paint);
	}

	/**
	 * 绘制分时价格线、均线和下方成交量
	 * 
	 * @param canvas
	 */
	private void drawLines(Canvas canvas,int viewW) {

		//每一段点的X Y 坐标
		 float x = 0.0f;
		
		 // Price-to-y formula used throughout: y = uperBottom - (price + uperHalfHigh -
		 // lastClosePrice) * uperRate. The price line and the average line both start at the first
		 // point's price.
		 float uperWhiteY = (float)( uperBottom - (timesList.get(0).getP()+ uperHalfHigh-lastClosePrice)* uperRate);
		 float uperYellowY = (float)( uperBottom - (timesList.get(0).getP()+ uperHalfHigh-lastClosePrice)* uperRate);
			
		
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(DEFAULT_PRICE_COLOR));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		paint.setAntiAlias(true);
		
		// Thin stroke for the average line. The price line uses 2 px.
		Paint paint1 = new Paint();
		paint1.setColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(1.0f);
		paint1.setAntiAlias(true);
		
		Paint paint2 = new Paint();
		paint2.setColor(getResources().getColor(DEFAULT_PRICE_FIT_COLOR));
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAlpha(150);
		paint2.setAntiAlias(true);
		
		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		//个股
		Path path = new Path();
		Path path1 = new Path();
		
		//多线围城的面积
		Path path2 = new Path();

		path.moveTo(x, uperWhiteY);
		path1.moveTo(x,uperYellowY);
		path2.moveTo(x,uperBottom);
		path2.lineTo(x,uperWhiteY);
		//总成交量
		long sumV = 0;
		//总成交额
		double sumA=0;
		
		// Stops at datas points even if the list is longer, so the chart never runs past the right
		// edge.
		for (int i = 0; i < timesList.size()&&i<datas;i++) {
			TimesList fenshiData = timesList.get(i);
			
			// Running totals for the average line: it plots sumA/sumV up to this point, and falls
			// back to the point's own price while sumV is still zero.
			sumV += fenshiData.getV();
			sumA +=fenshiData.getA();
			// 个股的线条

			float endWhiteY = (float) (uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice)* uperRate);
			// 均线的线条
			float endYelloY = (float) (uperBottom - ((sumV > 0 ? sumA/sumV : fenshiData.getP()) + uperHalfHigh - lastClosePrice)* uperRate);
			
			// Clamps only at the bottom: a y below uperBottom, from a price under lastClosePrice -
			// uperHalfHigh, is pulled up to the panel bottom.
			if(uperBottom<endWhiteY){
				endWhiteY = uperBottom;
			}
			if(uperBottom<endYelloY){
				endYelloY = uperBottom;
			}
			// Point 0 is already the start of each path from the moveTo calls above, so lines are
			// only added from point 1.
			if (i != 0) {
				path.lineTo((i *dataSpacing), endWhiteY);
				path1.lineTo((i*dataSpacing), endYelloY);

				path2.lineTo((i *dataSpacing), endWhiteY);
			}
			// 下方堆叠图
			if(i<=0){
				paint3.setColor(getResources().getColor(DEFAULT_RED_COLOR));
			}else{
				// A bar is red when the price rose or held against the previous point and green
				// when it fell. The first bar is red.
				if(fenshiData.getP()>=timesList.get(i-1).getP()){
					paint3.setColor(getResources().getColor(DEFAULT_RED_COLOR));
				}else{
					paint3.setColor(getResources().getColor(DEFAULT_GREEN_COLOR));
				}
			}
			//开始点
			if (i != 0) {
				// Vertical volume bar from the panel bottom up by v*lowerRate, at the same x as
				// the price point.
				canvas.drawLine(i*dataSpacing,(lowerBottom ),
						i*dataSpacing, lowerBottom - (fenshiData.getV())* lowerRate, paint3);
			} else {
				// The first point's bar has zero length, which matches setTimesList counting its
				// volume as 0.
				canvas.drawLine(i*dataSpacing,(lowerBottom),
						i*dataSpacing, (lowerBottom), paint3);
			}
		}
		// Closes the fill back down to the panel bottom at the last point's x.
		path2.lineTo(dataSpacing*(timesList.size()-1), uperBottom);
		canvas.drawPath(path, paint);
		canvas.drawPath(path2, paint2);
		// The average line is drawn only for category 9.
		if(varietyItem!=null && varietyItem.getCatogeryid()==9){
			canvas.drawPath(path1, paint1);
		}
	}

	/**
	 * 绘制分时表格长按时的十字线及详细信息
	 * 
	 * @param canvas
	 * @param viewHeight
	 * @param viewWidth
	 */

	private void drawDetails(Canvas canvas, int viewHeight, int viewWidth) {
		// Runs only after a long press sets showDetails. It reads touchX, so the crosshair follows
		// the latest MOVE event.
		if (showDetails) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setTextSize(16f);
			borderPaint.setFakeBoldText(true);
			
			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(16f);
			textPaint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
			textPaint.setFakeBoldText(true);
			
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(Utils.getDefaultDisplayHigth((Activity) context )>800){
					paint.setTextSize(DisplayUtils.px2sp(context,64f));
					borderPaint.setTextSize(DisplayUtils.px2sp(context,64f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,64f));
				}else if(Utils.getDefaultDisplayHigth((Activity) context )>600&& Utils.getDefaultDisplayHigth((Activity) context)<=800 ){
					paint.setTextSize(DisplayUtils.px2sp(context,32f));
					borderPaint.setTextSize(DisplayUtils.px2sp(context,32f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,32f));
				}else{
					paint.setTextSize(DisplayUtils.px2sp(context,20f));
					borderPaint.setTextSize(DisplayUtils.px2sp(context,20f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,20f));
				}
				
			}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

				if(Utils.getDefaultDisplayWidth((Activity) context )>800){
					paint.setTextSize(DisplayUtils.px2sp(context,64f));  
					borderPaint.setTextSize(DisplayUtils.px2sp(context,64f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,64f));
				}else if(Utils.getDefaultDisplayWidth((Activity) context )>600&& Utils.getDefaultDisplayWidth((Activity) context)<=800 ){
					paint.setTextSize(DisplayUtils.px2sp(context,32f));  
					borderPaint.setTextSize(DisplayUtils.px2sp(context,32f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,32f));
				}else{
					paint.setTextSize(DisplayUtils.px2sp(context,20f));  
					borderPaint.setTextSize(DisplayUtils.px2sp(context,20f));
					textPaint.setTextSize(DisplayUtils.px2sp(context,20f));
				}
			}
			
			float keyX = 0;
			// Converts the touch position into a data index. Example: keyX 300 with 0.857 px
			// spacing gives index 350. An index past the end of the list hides the details instead
			// of drawing them.
			keyX = touchX+scrollX;
			
			int deff=(int) (keyX / dataSpacing);
			if(deff>=timesList.size()){
				showDetails = false;
			}else{
			
				TimesList fenshiData1 = timesList.get((int) (keyX / dataSpacing));
	
				String str1 = fenshiData1.getT();
	
				String str2 = timesList.get(timesList.size() - 1).getT();// 最后一根
	
				// Both branches draw the same vertical crosshair through the price panel and the
				// volume panel at keyX.
				if (TimeUtils.getLongTime(str1.replace("T", " ")) <= TimeUtils
						.getLongTime(str2.replace("T", " "))) {
					
					canvas.drawLine(keyX, 21, keyX,UPER_CHART_BOTTOM, paint);
					canvas.drawLine(keyX, LOWER_CHART_TOP, keyX, viewHeight - 21, paint);
				} else {
	
					 canvas.drawLine(keyX, 21, keyX, UPER_CHART_BOTTOM, paint);
					
					canvas.drawLine(keyX, LOWER_CHART_TOP, keyX, viewHeight - 21, paint);
					
				}
				
				double firVol;
				// True only within the first data slot.
				if((int) (keyX / dataSpacing)==0){
					firVol=0;
				}else{
					firVol=fenshiData1.getV();
				}
	
				//成交量的横向轴
				canvas.drawLine(0,(float)(lowerBottom - lowerRate * firVol),viewWidth,
							(float)(lowerBottom - lowerRate * firVol), paint);
				//个股
				canvas.drawLine(0,(float)(uperBottom  - (fenshiData1.getP()+ uperHalfHigh-lastClosePrice)* uperRate)
						,viewWidth,
						(float)(uperBottom  - (fenshiData1.getP()+ uperHalfHigh-lastClosePrice)* uperRate), paint);
				// Formats the change as a percent with at least two decimals. Example: price 101.5
				// against a close of 100 gives 0.015, shown as 1.50%.
				NumberFormat nf1 = NumberFormat.getPercentInstance();
				nf1.setMinimumFractionDigits(2); // 精确位数
				
				double num = 0;
				try {
					TimesList fenshiData = timesList.get((int) (keyX / dataSpacing));

					String time = fenshiData.getT().replace("T", " ");

					
					long newTime = TimeUtils.getLongTime(time);

					
					
                 //价格
					double price = fenshiData.getP();
					//涨跌
					double gain = fenshiData.getP()-lastClosePrice;
					//涨跌幅
					double range = gain/lastClosePrice;

				
					double volcont=0;
					if((int) (keyX / dataSpacing)==0){
						volcont=0;
					}else{
						volcont = fenshiData.getV();
					}
					
					// Chooses a volume unit from maxCount. Example: maxCount 5,000,000 with a
					// point volume of 2,500,000 gives 2.5, shown as 2.50. Below 10,000 the raw
					// value is shown through its default double text.
					if (maxCount > 100000000) {
						num = volcont / 100000000;

					} else if (maxCount > 1000000 && maxCount <= 100000000 ) {
						num = volcont / 1000000;

					} else if (maxCount >= 10000 && maxCount <= 1000000) {
						num = volcont / 10000;

					} else {
						num = volcont;
					}
					String str = "0";
					if (maxCount < 10000) {
						str = num + "";
					} else {
						str = String.format("%.2f", num);
					}
					
					
					String liftRate = nf1.format(range);
					// The label keeps the formatted time minus its first 11 and last 3 characters.
					String textStr = TimeUtils.getTimeToString(newTime).substring(11, TimeUtils.getTimeToString(newTime).length()-3);
					
					
					// A touch on the left half puts the time box to the right of keyX, and a touch
					// on the right half puts it to the left, so the box stays inside the view.
					if (touchX < viewWidth / 2.0f) {
						canvas.drawRect(keyX,
								0,
								keyX + borderPaint.measureText(textStr),
								20, paint);

						// left
						canvas.drawLine(keyX, 0, keyX,
								20, paint);

						// top
						canvas.drawLine(keyX, 0, keyX
								+ borderPaint.measureText(textStr),
								0, paint);

						// right
						canvas.drawLine(keyX + borderPaint.measureText(textStr),
								20, keyX + borderPaint.measureText(textStr),
								0, paint);

						// bottom
						canvas.drawLine(keyX
								+ borderPaint.measureText(textStr),
								20, keyX,
								20, paint);

						// The box spans y 0 to 20, and the text baseline at 16 sits inside it.
						canvas.drawText(textStr, keyX,
								16, borderPaint);
					} else {
						canvas.drawRect(keyX
								- borderPaint.measureText(textStr),
								0, keyX, 20, paint);
						// left
						canvas.drawLine(keyX
								- borderPaint.measureText(textStr),
								0, keyX
										- borderPaint.measureText(textStr),
								20, paint);

						// top
						canvas.drawLine(keyX
								- borderPaint.measureText(textStr),
								0, keyX, 0, paint);

						// right
						canvas.drawLine(keyX, 20, keyX, 1,
								paint);

						// bottom
						canvas.drawLine(keyX, 20, keyX
								- borderPaint.measureText(textStr),
								20, paint);

						canvas.drawText(textStr, keyX
								- borderPaint.measureText(textStr),
								16, borderPaint);
					}
		
					//价格
					
					String priceText = String.format("%.2f", price);
					// The price box is pinned at the left edge, offset by scrollX, and centred
					// vertically on the price height with ±8 px.
					float leftPrX = scrollX;
					float leftPrY = (float)(uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
						

					canvas.drawRect(leftPrX,
							leftPrY -8,
							leftPrX + borderPaint.measureText(priceText),
							leftPrY + 8, paint);

					// left
					canvas.drawLine(leftPrX, leftPrY -8, leftPrX,
							leftPrY + 8, paint);

					// top
					canvas.drawLine(leftPrX,  leftPrY -8, leftPrX
							+ borderPaint.measureText(priceText),leftPrY -8,
							paint);

					// right
					canvas.drawLine(leftPrX + borderPaint.measureText(priceText),
							leftPrY + 8, leftPrX + borderPaint.measureText(priceText),
							leftPrY -8, paint);

					// bottom
					canvas.drawLine(leftPrX
							+ borderPaint.measureText(priceText),
							leftPrY + 8, leftPrX,
							leftPrY + 8, paint);

					canvas.drawText(priceText, leftPrX,
							leftPrY + 8, borderPaint);
					
					//涨跌
					float rightRaX = viewWidth / 2 - spaceWidth*2+scrollX;
					// The percent box is right-aligned to x = viewWidth/2 - 2*spaceWidth +
					// scrollX, on the same row as the price box.
					float rightRaY = (float)(uperBottom - (fenshiData.getP() + uperHalfHigh - lastClosePrice) * uperRate);
						

					canvas.drawRect(rightRaX
							- borderPaint.measureText(liftRate),
							rightRaY -8, rightRaX, rightRaY
									+ 8, paint);
					// left
					canvas.drawLine(
							rightRaX - borderPaint.measureText(liftRate),
							rightRaY -8,
							rightRaX - borderPaint.measureText(liftRate),
							rightRaY + 8, paint);

					// top
					canvas.drawLine(
							rightRaX - borderPaint.measureText(liftRate),
							rightRaY -8, rightRaX, rightRaY
									-8, paint);

					// right
					canvas.drawLine(rightRaX,
							rightRaY + 8, rightRaX, rightRaY -8,
							paint);

					// bottom
					canvas.drawLine(rightRaX,
							rightRaY + 8,
							rightRaX - borderPaint.measureText(liftRate),
							rightRaY + 8, paint);

					canvas.drawText(
							liftRate,
							rightRaX - borderPaint.measureText(liftRate),
							rightRaY + 8, borderPaint);

					//成交量
					String dealText = str;
					// The volume box is pinned at the left edge at the height of this point's
					// volume bar.
					float leftDealX = scrollX;
					float leftDealY = (float)(lowerBottom - lowerRate * volcont);
					
					canvas.drawRect(leftDealX,
							leftDealY -8,
							leftDealX + borderPaint.measureText(dealText),
							leftDealY + 8, paint);

					// left
					canvas.drawLine(leftDealX, leftDealY -8, leftDealX,
							leftDealY + 8, paint);

					// top
					canvas.drawLine(leftDealX,  leftDealY -8, leftDealX
							+ borderPaint.measureText(dealText),leftDealY -8,
							paint);

					// right
					canvas.drawLine(leftDealX + borderPaint.measureText(dealText),
							leftDealY + 8, leftDealX + borderPaint.measureText(dealText),
							leftDealY -8, paint);

					// bottom
					canvas.drawLine(leftDealX
							+ borderPaint.measureText(dealText),
							leftDealY + 8, leftDealX,
							leftDealY + 8, paint);

					canvas.drawText(dealText, leftDealX,
							leftDealY + 8, borderPaint);

				} catch (Exception e) {

				}

			}
		}
	}


	/**
	 * 触屏事件的处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Long-click is enabled so the view keeps getting the event stream during a press.
		setLongClickable(true);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Records the raw screen position and down time. MOVE events compare against these to
			// decide whether the touch is a long press.
			TOUCH_MODE = DOWN;
			lastDownTime = event.getDownTime();
			mStartX = event.getRawX();
			mStartY = event.getRawY();
			break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the long press and hides the crosshair.
			mIsLongPressed = false;
			if(TOUCH_MODE == DOWN){
				TOUCH_MODE = NONE;
			}else{
				TOUCH_MODE = NONE;
			}
			// 抬起时隐藏十字线
			showDetails = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			TOUCH_MODE = NONE;
			mIsLongPressed = false;
			showDetails = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Long-press detection only runs while the mode is still DOWN. Once mIsLongPressed is
			// true, the check is skipped and every MOVE updates the crosshair.
			if (TOUCH_MODE != MOVE && TOUCH_MODE != ZOOM) {
				if (TOUCH_MODE == DOWN) {
					eventTime = event.getEventTime();
					if (!mIsLongPressed) {
						mIsLongPressed = isLongPressed(mStartX, mStartY,
								event.getRawX(), event.getRawY(), lastDownTime,
								eventTime, 500);
					}
					if (mIsLongPressed) {
						// Stops parent views from taking the gesture, for example to scroll, while
						// the crosshair is shown.
						getParent().requestDisallowInterceptTouchEvent(true);
						// Uses the raw screen x, so the crosshair x matches the view x only when
						// the view starts at the left edge of the screen.
						touchX = event.getRawX();
						if (touchX < 0 || touchX > getWidth()) {
							showDetails = false;
							return false;
						}
						// Same index rule as drawDetails, checked here so that an index past the
						// data hides the crosshair and the event is not consumed.
						int deff=(int) (touchX / dataSpacing);
						if(timesList!=null&&timesList.size()>0){
							if(deff>=timesList.size()){
								showDetails = false;
								return false;
							}else{
								showDetails = true;
								postInvalidate();
							}
						}else{
							showDetails = false;
							return false;
						}
						
					}
				}
				break;

			}
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * 判断是否长按事件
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
	public static boolean isLongPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		// True only when the finger stayed within 10 px on both axes and at least longPressTime ms
		// have passed. Example: from (100,200) to (105,204) after 600 ms with a 500 ms limit gives
		// true, while an 11 px move gives false.
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

	/**
	 * 填充分时图数据
	 * 
	 * @param timesList
	 */
	public void setTimesList(List<TimesList> timesList) {
		// A null or empty list is ignored, and the previously set list and scales stay in place.
		if (timesList == null || timesList.size() <= 0) {
			return;
		}
		long sumV = 0;
		double sumA = 0;
		this.timesList = timesList;
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2); // 精确位数
		
		TimesList list = timesList.get(0);
	
		// High, low and previous close come from preferences as strings. A value that is not
		// numeric makes parseDouble throw NumberFormatException.
		highPrice =Double.parseDouble(sp.getHighPrice());
		lowPrice = Double.parseDouble(sp.getLowPrice());
		maxCount = 0;
		lowerHigh = 0;
		lastClosePrice =Double.parseDouble(sp.getLastClose());
		float uperHalfHighh = 0.0f,uperHalfHighl = 0.0f;
		
		// The half-range is the larger distance of the high or low from the previous close.
		// Example: high 105, low 97 and close 100 give max(5, 3) = 5, so the upper panel spans 95
		// to 105.
		uperHalfHighh =(float) (uperHalfHighh > Math.abs(highPrice-lastClosePrice) ? uperHalfHighh : Math.abs(highPrice-lastClosePrice));
		uperHalfHighl =(float) (uperHalfHighl > Math.abs(lowPrice-lastClosePrice) ? uperHalfHighl : Math.abs(lowPrice-lastClosePrice));
		uperHalfHigh = Math.max(uperHalfHighh, uperHalfHighl);

		for (int i = 0; i < timesList.size()&&i<datas; i++) {
			TimesList fenshiData = timesList.get(i);
			// Overwritten on every pass, so after the loop highPrice and lowPrice hold the last
			// point's values.
			highPrice = fenshiData.getH();
			lowPrice = fenshiData.getL();
			// 第一个数据的成交量按0计算
			if(i==0){
				// Either branch leaves volume at 0 for the first point, so it never affects
				// maxCount or the volume scale.
				if(timesList.get(0).getV()!=0){
					volume = 0;
				}else{
					volume = fenshiData.getV();
				}
			}else{
				volume = fenshiData.getV();
			}
			amount = fenshiData.getA();
			sumV += volume;
			sumA += amount;
			// maxCount picks the volume label unit, and lowerHigh sets the height of the volume
			// scale. Both cover only the first datas points.
			maxCount = Math.max(maxCount, volume);
			// lowerHigh is reset on every call, so it keeps the largest volume of this list.
			lowerHigh = lowerHigh > volume ? lowerHigh : volume;
		}
		// Asks for a redraw from any thread so onDraw recomputes the pixel scales from the new
		// values.
		postInvalidate();
	}
	
	/**
	 * Stores a horizontal offset for touch mapping and label placement. It does not redraw the
	 * view by itself.
	 */
	public void setData(int scrollX){
		this.scrollX=scrollX;
	}
}
