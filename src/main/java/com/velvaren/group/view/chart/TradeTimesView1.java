/*
 * Draws an intraday price chart on a custom Android view from a list of TimesList points, and
 * overlays a crosshair with time, price and change labels where the user touches. setTimesList
 * stores the list, reads the previous close, high and low from shared preferences, and derives
 * uperHalfHigh, the widest move away from the close. onDraw then recomputes the layout from the
 * view size, turns uperHalfHigh into a pixels-per-price rate and calls the drawing helpers in a
 * fixed order. onTouchEvent stores the touch x and the showDetails flag and requests a redraw,
 * which drawDetails reads. Prices are mapped to y so that the previous close sits midway up the
 * price band.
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

// 走势自定义view
@SuppressLint({ "ClickableViewAccessibility", "DrawAllocation" })
public class TradeTimesView1 extends View{
	// Cast to Activity wherever the display size is read, so the view must be created with an
	// Activity context.
	private  Context context;
	private int mBackGround ;//用于表示背景色
	private  int mAxisColor ;//用于表示坐标轴颜色
	private int mLongiLatitudeColor ;//用于表示经纬线颜色
	private PathEffect mDashEffect  ;//用于标识平均轴的虚线
	private  int mBorderColor;//用于确定border边框颜色
	

	// Static, so all instances share the helper built by the most recent constructor; setTimesList
	// reads the previous close, high and low from it.
	private static  SharePreferenceUtil sp;

	private static final int DEFAULT_RED_COLOR = R.color.red_text;
	private static final int DEFAULT_GREEN_COLOR = R.color.green_text;
	private static final int DEFAULT_YELLOW_COLOR = R.color.yellow_k;
	private static final int DEFAULT_AXIS_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_PRICE_COLOR = R.color.gray_price_time;
	private static final int DEFAULT_PRICE_FIT_COLOR = R.color.gray_price_time_area;
	public static final int DEFAULT_BACKGROUD = R.color.white;
	public static final int DEFAULT_BORDER_COLOR = R.color.gray_bg_xy;
	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = R.color.gray_k_xy;

	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.white_k;
	// Dashes of 5 px on and 5 px off, starting 1 px into the pattern; every grid line uses it.
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect( new float[]{5, 5, 5, 5}, 1);
	public static final int DEFAULT_UPER_LATITUDE_NUM = 4;//上半部分的纬线条数
	public static final int DEFAULT_LOGITUDE_NUM = 5;//经度的线
	public static final int DEFAULT_AXIS_TITLE_SIZE = 16;//坐标轴标题字的大大小
	
	// A sixth of the width, computed with integer division before it is stored as a float.
	private float longitudeSpacing;//经度间距
	// Integer-divided (height - 60) / 5; each horizontal grid line and price label sits a whole
	// multiple of it from the top border or from uperBottom.
	private float latitudeSpacing;//纬线间距（不算坐标轴）
	// The y of the lowest plotted price, height - 40, which is also where the bottom border is
	// drawn.
	private float uperBottom;//纬线底端（不算坐标轴）
	// Pixel span given to a price move of twice uperHalfHigh: four spacings minus 4 px.
	private float uperHeight;//纬线高度（不算坐标轴）
	private float mUperChartHeight;//纬线高度（算坐标轴）
	
	// Pixels per data point, width / DATA_MAX_COUNT, so a full list fills the width and a shorter
	// one stops early.
	private float dataSpacing;	//数据间距

	private double highPrice;//最高价格

	private double lowPrice;//最低价格
	
	private double lastClosePrice; //昨日收盘价
	private double openPrice;//开盘价
	private double currentPrice;//当前价格
	private List<TimesList> timesList = null;//分时表格数据
	// Largest distance of the high or the low from the previous close; the band shows close ± this
	// value. It is 0 until setTimesList runs.
	private float uperHalfHigh = 0;
	// Pixels per price unit, uperHeight / (2 * uperHalfHigh). While uperHalfHigh is 0 it stays 0,
	// which puts every point on uperBottom.
	private float uperRate = 0;
	// Set by onTouchEvent while a finger is over a data point and cleared on release; drawDetails
	// draws nothing while it is false.
	private boolean showDetails;//是否显示当前y轴对应坐标

	private float touchX = 0; //x轴触摸点

	// Points past this count are not plotted, and the count fixes dataSpacing.
	private final int DATA_MAX_COUNT = 1260; //数据最大条数
	// Half of it is the right margin of the right-aligned labels. In portrait, onDraw sets it to
	// 32, 24 or 16 from the display height; in landscape it is left unchanged.
	private int spaceWidth = 32;
	// Each constructor creates the shared preference helper on the same store and resets state
	// through init.
	public TradeTimesView1(Context context) {
		super(context);
		this.context = context;
		sp = new SharePreferenceUtil(context,"DfcyLocalCache");
		init();
	}
	public TradeTimesView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sp = new SharePreferenceUtil(context,"DfcyLocalCache");
		init();
	}
	public TradeTimesView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sp = new SharePreferenceUtil(context,"DfcyLocalCache");
		init();
	}
	// Restores the default colours and clears the list and layout values. setTimesList calls it
	// before storing a new list, so the layout is rebuilt for that list.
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
		spaceWidth = 32;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until setTimesList has supplied a non-empty list; the background
		// resource is also applied only here.
		if (null != timesList && timesList.size() > 0) {
			//background，表示背景色
			setBackgroundResource(mBackGround);
			int hight = getHeight();
			int width = getWidth();
			//处理横竖屏
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				if(Utils.getDefaultDisplayHigth((Activity)context)>800){
					spaceWidth = 32 ;
				}else if((Utils.getDefaultDisplayHigth((Activity)context)>600)&&(Utils.getDefaultDisplayHigth((Activity)context)<=800)){
					spaceWidth = 24 ;
				}else{
					spaceWidth = 16 ;
				}
			}
			//宽度六等分，高度减去上下预留部分后五等分
			longitudeSpacing = width / 6;//经度间距
			latitudeSpacing = (hight - 60) / (DEFAULT_UPER_LATITUDE_NUM+1);//纬线间距（不算坐标轴）
			mUperChartHeight = latitudeSpacing *DEFAULT_UPER_LATITUDE_NUM;//上半部分纬线高度（算坐标轴），含下侧横轴
		    uperBottom = hight - 60 + 20; //底端位置（不算坐标轴）
			uperHeight = mUperChartHeight - 4;//上半部分纬线高度（不算坐标轴）
			dataSpacing = width*10f/10  / DATA_MAX_COUNT;//数据间距(上下都有)
			// The helpers below run in this order: fill, price lines, border, grid, labels and
			// crosshair. Grid and labels therefore paint over the price lines, and the crosshair
			// is on top.
			if(uperHalfHigh > 0) { //除0处理
				// With uperHalfHigh 3, the rate is 396 / 3 / 2 = 66 px per price unit, so a price
				// equal to the close maps to 520 - 3 * 66 = 322.
				uperRate = uperHeight/uperHalfHigh/2; //比率
			}
			
			//绘制背景
			drawBackGroud(canvas,hight,width);
			//绘制走势
			drawLines(canvas,width);
			//绘制边框
			drawBorders(canvas,hight,width);
			//绘制经线(5条线)
			drawLongitudes(canvas,hight,longitudeSpacing);
			//绘制纬线(4条线)
			drawLatitudes(canvas,hight,width,latitudeSpacing);
			//绘制四侧坐标值
			drawTitles(canvas,hight,width);
			//绘制触摸位置和x轴时间
			drawDetails(canvas,hight,width);
		} 
	}


	/**
	 * 绘制分时表背景
	 * @param canvas
	 * @param hight
	 */
	private void drawBackGroud(Canvas canvas,int hight ,int width) {
		// Fills the plot band from y 20 to height - 40. The 20 px strip above it holds the
		// crosshair time box, and the area below it holds the time labels.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_chart));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRect(0f, 20, width, hight-40, paint);
	}
	
	/**
	 * 绘制边界
	 * @param canvas
	 * @param hight
	 */
	@SuppressWarnings("deprecation")
	private void drawBorders(Canvas canvas,int hight ,int width) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(mBorderColor));
		paint.setStrokeWidth(2.5f);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity)context)>800){
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if((Utils.getDefaultDisplayHigth((Activity)context)>600)&&(Utils.getDefaultDisplayHigth((Activity)context)<=800)){
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity)context)>800){
				paint.setTextSize(DisplayUtils.px2sp(context, 64));
			}else if((Utils.getDefaultDisplayWidth((Activity)context)>600)&&(Utils.getDefaultDisplayWidth((Activity)context)<=800)){
				paint.setTextSize(DisplayUtils.px2sp(context, 32));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 20));
			}
		}
		// The four edges trace the same band as the background fill.
		canvas.drawLine(0, 20, 0, hight-40, paint); //左侧纵线
		canvas.drawLine(0, 20, width, 20, paint); //顶部横线
		canvas.drawLine(width, 20, width, hight-40, paint);//右侧纵线
		canvas.drawLine(width, hight-40, 0, hight-40, paint);//底部横线
	}
	
	
	/**
	 * 绘制经线
	 * @param canvas
	 * @param heith
	 * @param longitudeSpacing
	 */
	private void drawLongitudes(Canvas canvas, int heith, float longitudeSpacing) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(mLongiLatitudeColor));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.3f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);
		//画虚线
		Path mPath = new Path();
		// Five dashed verticals at one to five sixths of the width. Each starts one
		// latitudeSpacing below the top border and runs down to the bottom border.
		for (int  i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
			mPath.moveTo(i*longitudeSpacing,  20+latitudeSpacing);
			mPath.lineTo(i*longitudeSpacing, heith - 40);
		}
		canvas.drawPath(mPath, paint);
	}

	
	
	/**
	 * 绘制纬线
	 * @param canvas
	 * @param heith
	 * @param width
	 * @param latitudeSpacing
	 */
	private void drawLatitudes(Canvas canvas, int heith, int width, float latitudeSpacing){
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(mLongiLatitudeColor));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.3f);
		paint.setAntiAlias(true);
		paint.setPathEffect(mDashEffect);
		
		Paint paint1 = new Paint();
		paint1.setColor(getResources().getColor(mLongiLatitudeColor));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(1.2f);
		paint1.setAntiAlias(true);
		paint1.setPathEffect(mDashEffect);
		//画虚线
		
		Path mPath = new Path();
		Path mPath1 = new Path();
		
		
		// Each line lies i spacings below the top border. Line i = 3 goes into the thicker 1.2 px
		// path; in the 560 px example it lies at 320, next to where the close maps (322).
		for (int i = 1 ; i <= DEFAULT_UPER_LATITUDE_NUM ; i++){
			if(i == 3){
				mPath1.moveTo(0, latitudeSpacing*3+20);
				mPath1.lineTo(width, latitudeSpacing*3+20);
			}else{
				mPath.moveTo(0, i*latitudeSpacing+20);
				mPath.lineTo(width, i*latitudeSpacing+20);
			}
			
		}
		canvas.drawPath(mPath, paint);
		canvas.drawPath(mPath1,paint1);
	}
	
	
	
	

	
	
	/**
	 * 绘制详情
	 * 
	 */
	private void drawDetails(Canvas canvas, int hight,
			int width) {
		//未触摸的时候不显示详情
		if (showDetails){

			// paint draws the crosshair lines and fills the label boxes in black; borderPaint
			// draws the white label text over them.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
			borderPaint.setFakeBoldText(true);
			
			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
			textPaint.setColor(getResources().getColor(DEFAULT_AXIS_Y_TITLE_COLOR));
			textPaint.setFakeBoldText(true);
			//处理横竖屏
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(Utils.getDefaultDisplayHigth((Activity)context)>800){
					paint.setTextSize(DisplayUtils.px2sp(context, 64));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				}else if((Utils.getDefaultDisplayHigth((Activity)context)>600)&&(Utils.getDefaultDisplayHigth((Activity)context)<=800)){
					paint.setTextSize(DisplayUtils.px2sp(context, 32));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				}else{
					paint.setTextSize(DisplayUtils.px2sp(context, 20));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				}
			}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				if(Utils.getDefaultDisplayWidth((Activity)context)>800){
					paint.setTextSize(DisplayUtils.px2sp(context, 64));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 64));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 64));
				}else if((Utils.getDefaultDisplayWidth((Activity)context)>600)&&(Utils.getDefaultDisplayWidth((Activity)context)<=800)){
					paint.setTextSize(DisplayUtils.px2sp(context, 32));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 32));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 32));
				}else{
					paint.setTextSize(DisplayUtils.px2sp(context, 20));
					borderPaint.setTextSize(DisplayUtils.px2sp(context, 20));
					textPaint.setTextSize(DisplayUtils.px2sp(context, 20));
				}
			}
			//判断是否越界
			int   deff = (int) (touchX / dataSpacing);
			if(deff >= timesList.size()){
			    // 超出全部数据个数，不显示数据，并不再重绘,这个没有用，没有调用invalidate()
				showDetails = false;
				
			}else{
				//显示触摸点对应处 直线
				TimesList fenshiData1 = timesList.get((int) (touchX / dataSpacing));
				
				String firstTime = fenshiData1.getT();//触摸点数据时间
				String lastTime = timesList.get(timesList.size() - 1).getT();//最后一条数据时间
				if(TimeUtils.getLongTime(firstTime.replace("T", " ")) <= TimeUtils.getLongTime(lastTime.replace("T", " "))){
					canvas.drawLine(touchX, 20, touchX, hight - 40, paint);
				}else{
					canvas.drawLine(touchX, 20, touchX, hight - 40, paint);
				}
				//显示x对应的y轴坐标
				canvas.drawLine(0, (float)(uperBottom - (fenshiData1.getP() +uperHalfHigh - lastClosePrice) * uperRate), width, (float)(uperBottom- (fenshiData1.getP() + uperHalfHigh - lastClosePrice) * uperRate), paint);
				
				// The horizontal crosshair line above uses the same price-to-y formula as
				// drawLines, so it crosses the plotted point at that index.
				NumberFormat percentFormat = NumberFormat.getPercentInstance();
				percentFormat.setMinimumFractionDigits(2);
				
				// Any exception thrown while parsing or formatting the labels is caught, which
				// drops the labels but keeps the two crosshair lines already drawn.
				try{

					//值
					TimesList fenshiData  = timesList.get((int) (touchX / dataSpacing));
					
					String time = fenshiData.getT().replace("T", " ");
					long newTime = TimeUtils.getLongTime(time);
					//价格
					double price = fenshiData.getP();
					//涨幅
					double gain = (fenshiData.getP() - lastClosePrice);
					// Change against the previous close as a ratio. For example, price 101.5 with
					// close 100 gives 0.015, formatted as a percentage with two decimals.
					double range = gain/lastClosePrice;
					
					String liftRate = percentFormat.format(range);
					// Keeps the formatted time from index 11 up to three characters before its
					// end. A string shorter than 14 characters makes substring throw, and the
					// catch below absorbs it.
					String textStr = TimeUtils.getTimeToString(newTime).substring(11,TimeUtils.getTimeToString(newTime).length()-3);
					//处理时间文字边框，宽度对应文字宽度
					if(touchX < width/2f){
						//文字边框
						canvas.drawRect(touchX, 0, touchX + borderPaint.measureText(textStr), 20, paint);
						canvas.drawLine(touchX, 0, touchX, 20, paint);
						canvas.drawLine(touchX, 0, touchX + borderPaint.measureText(textStr), 20, paint);
						canvas.drawLine(touchX+borderPaint.measureText(textStr), 20, touchX+borderPaint.measureText(textStr), 0, paint);
						canvas.drawLine(touchX+borderPaint.measureText(textStr), 20, touchX, 20,paint);
						//文字
						canvas.drawText(textStr, touchX, 16, borderPaint);
					}else{
						//文字边框
						canvas.drawRect(touchX-borderPaint.measureText(textStr), 0, touchX, 20, paint);
						canvas.drawLine(touchX-borderPaint.measureText(textStr), 0, touchX-borderPaint.measureText(textStr), 20, paint);
						canvas.drawLine(touchX-borderPaint.measureText(textStr), 0, touchX, 0, paint);
						canvas.drawLine(touchX, 20, touchX, 0, paint);
						canvas.drawLine(touchX, 20, touchX-borderPaint.measureText(textStr), 20, paint);
						//文字
						canvas.drawText(textStr, touchX-borderPaint.measureText(textStr), 16, borderPaint);	
					}
					//左耳框以及内容
					String priceText = String.format("%.2f",price);
					// The price box sits against the left edge, 16 px tall and centred on the
					// price y, with the text baseline 8 px below the centre.
					float leftPrX = 0;
					float leftPrY = (float)(uperBottom - (fenshiData.getP() +uperHalfHigh - lastClosePrice) * uperRate);
					canvas.drawRect(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(priceText), leftPrY+8, paint);//左侧矩形框
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX, leftPrY+8, paint);//左线
					canvas.drawLine(leftPrX, leftPrY - 8, leftPrX + borderPaint.measureText(priceText), leftPrY - 8, paint);//上线
					canvas.drawLine(leftPrX + borderPaint.measureText(priceText), leftPrY+8, leftPrX + borderPaint.measureText(priceText), leftPrY - 8, paint);//右线
					canvas.drawLine(leftPrX + borderPaint.measureText(priceText), leftPrY+8, leftPrX, leftPrY+8, paint);//下线
					canvas.drawText(priceText, leftPrX, 8+leftPrY, borderPaint);
					//右耳框以及内容
					float rightRaX = width;
					float rightRaY = (float)(uperBottom - (fenshiData.getP() +uperHalfHigh - lastClosePrice) * uperRate);
					canvas.drawRect(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8, rightRaX, rightRaY + 8, paint);
					canvas.drawLine(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8, rightRaX - borderPaint.measureText(liftRate), rightRaY + 8, paint);
					canvas.drawLine(rightRaX - borderPaint.measureText(liftRate), rightRaY - 8,  rightRaX, rightRaY - 8, paint);
					canvas.drawLine(rightRaX, rightRaY+8, rightRaX, rightRaY - 8, paint);
					canvas.drawLine(rightRaX, rightRaY+8, rightRaX - borderPaint.measureText(liftRate), rightRaY+8, paint);
					canvas.drawText(liftRate, rightRaX - borderPaint.measureText(liftRate), 8+rightRaY, borderPaint);
					
					
					
				}catch(Exception e){
					
				}
				
			}
			
			
		}		 
	}
	
	
	/**
	 * 绘制标题
	 */
	 @SuppressWarnings("deprecation")
    private void drawTitles(Canvas canvas, int heith, int width){
		// Text size comes from the display height in landscape or from its width in portrait. It
		// passes 68, 36 or 24 through px2sp, with thresholds above 800 and above 600.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		//处理横竖屏
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Utils.getDefaultDisplayHigth((Activity)context)>800){
				paint.setTextSize(DisplayUtils.px2sp(context, 68));
			}else if((Utils.getDefaultDisplayHigth((Activity)context)>600)&&(Utils.getDefaultDisplayHigth((Activity)context)<=800)){
				paint.setTextSize(DisplayUtils.px2sp(context, 36));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 24));
			}
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth((Activity)context)>800){
				paint.setTextSize(DisplayUtils.px2sp(context, 68));
			}else if((Utils.getDefaultDisplayWidth((Activity)context)>600)&&(Utils.getDefaultDisplayWidth((Activity)context)<=800)){
				paint.setTextSize(DisplayUtils.px2sp(context, 36));
			}else{
				paint.setTextSize(DisplayUtils.px2sp(context, 24));
			}
		}
		
		NumberFormat percent1 = NumberFormat.getPercentInstance();
		 percent1.setMinimumFractionDigits(2);
		 
		 // Levels below the close are drawn green, the close grey, and the levels above it red.
		 paint.setColor(getResources().getColor(R.color.green_text));
		 //底部左下
		 String priceStr = String.format("%.2f", lastClosePrice - uperHalfHigh);
		 canvas.drawText(priceStr, 10, uperBottom - 10, paint);//底边价位
		  String percentStr = percent1.format( -uperHalfHigh / lastClosePrice);
		 // The x of a right-side percentage is the width minus the width of the price label, half
		 // of spaceWidth and 5 px.
		 canvas.drawText(percentStr, width - paint.measureText(priceStr) - spaceWidth/2-5, uperBottom - 10, paint);//底边幅度
		 
		 //最下方
		 priceStr = String.format("%.2f", lastClosePrice -uperHalfHigh*0.5f);
		 canvas.drawText(priceStr, 10, uperBottom-latitudeSpacing+8 - 2, paint);//底部价位
		 percentStr =  percent1.format(-uperHalfHigh*0.5f / lastClosePrice);
		 canvas.drawText(percentStr, width- (paint.measureText(priceStr) + spaceWidth/2)-5, uperBottom-latitudeSpacing+8 - 2, paint);
		 
		 //中下
		 priceStr = String.format("%.2f", lastClosePrice );
		 paint.setColor(getResources().getColor(R.color.gray_k_xy));
		 canvas.drawText(priceStr, 10, uperBottom-latitudeSpacing*2+8 - 2, paint);//中间价位
		 percentStr = "0.00%";
		 canvas.drawText(percentStr, width- (paint.measureText(priceStr) + spaceWidth/2), uperBottom-latitudeSpacing*2+8 - 2, paint);
		 
		 //中上
		 paint.setColor(getResources().getColor(R.color.red_text));
		 priceStr = String.format("%.2f", uperHalfHigh*0.5f+ lastClosePrice);
		 canvas.drawText(priceStr, 10, uperBottom-latitudeSpacing*3+8 - 2, paint);
		 percentStr =  percent1.format(uperHalfHigh*0.5f / lastClosePrice);
		 canvas.drawText(percentStr, width- (paint.measureText(priceStr) + spaceWidth/2), uperBottom-latitudeSpacing*3+8 - 2, paint);
		 
		 //上方
		 priceStr = String.format("%.2f", uperHalfHigh+ lastClosePrice);
		 canvas.drawText(priceStr, 10, uperBottom-latitudeSpacing*4+8 - 2, paint);//顶价位
		 percentStr =  percent1.format(uperHalfHigh / lastClosePrice);
		 canvas.drawText(percentStr, width- (paint.measureText(priceStr) + spaceWidth/2), uperBottom-latitudeSpacing*4+8 - 2, paint);//顶幅度
		 
		 //时间
		 paint.setColor(getResources().getColor(R.color.gray_k_xy));
		 // Four fixed time strings: one at the left edge, two centred on the second and fourth
		 // verticals, and one right-aligned at the end. None of them depends on the data.
		 canvas.drawText("09:00", 10, uperBottom+DEFAULT_AXIS_TITLE_SIZE+(7+3), paint);
		 canvas.drawText("16:00", -paint.measureText("16:00")/2+longitudeSpacing*2, uperBottom+DEFAULT_AXIS_TITLE_SIZE+(7+3), paint);
		 canvas.drawText("23:00", -paint.measureText("23:00")/2+longitudeSpacing*4, uperBottom+DEFAULT_AXIS_TITLE_SIZE+(7+3), paint);
		 canvas.drawText("06:00", width - paint.measureText("06:00") - spaceWidth/2, uperBottom+DEFAULT_AXIS_TITLE_SIZE+(7+3), paint);
	}

	/**
	 * 绘制分时走势图 
	 * 价格线  均价线  价格线下方区域
	 */
	@SuppressWarnings("deprecation")
    private void drawLines(Canvas canvas, int width) { 
				// Every path starts at x 0, at the y of the first price.
				float x = 0, uperWhiteY = 0;
				float  uperYellowY = 0;
				//起点
				uperWhiteY = (float) (uperBottom - (timesList.get(0).getP() +uperHalfHigh - lastClosePrice) * uperRate);
				uperYellowY = (float) (uperBottom - (timesList.get(0).getP() +uperHalfHigh - lastClosePrice) * uperRate);
				
				// Running totals for the volume-weighted average line, placed at allA / allV after
				// each point. For example, amounts 1000 and 1010 over quantities 10 and 10 put it
				// at 100.5.
				long allV = 0L;//成交数量的总和
				double allA = 0L;//成交额的总和
				
				
				Paint paint = new Paint();			
				paint.setColor(getResources().getColor(DEFAULT_PRICE_COLOR));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				
				Paint paint1 = new Paint();//均价线
				paint1.setColor(getResources().getColor(DEFAULT_YELLOW_COLOR));
				paint1.setStyle(Paint.Style.STROKE);
				paint1.setStrokeWidth(1);
				paint1.setAntiAlias(true);
				
				Paint paint2 = new Paint();//最下方区域
				paint2.setColor(getResources().getColor(DEFAULT_PRICE_FIT_COLOR));
				paint2.setStyle(Paint.Style.FILL);
				paint2.setAntiAlias(true);
				
				
				Paint paint3 = new Paint();
				paint3.setAntiAlias(true);
				
				Path path = new Path();//价格线
				Path path1 = new Path();//黄色均价线
				Path path2 = new Path();//最下方区域底部
				path.moveTo(x, uperWhiteY);
				path1.moveTo(x, uperYellowY);	
				path2.moveTo(x, uperBottom);
				path2.lineTo(x, uperWhiteY);
				// Stops at DATA_MAX_COUNT points even if the list is longer.
				int count = DATA_MAX_COUNT ;//当前线上的数量
				for (int i = 0; i < timesList.size() && i < count; i++) {
					
					TimesList fenshiData = timesList.get(i);
					allV += fenshiData.getV();//成交数量总和
					allA += fenshiData.getA();//成交额总和
	
					//价格点
					uperWhiteY = (float)  (uperBottom - (fenshiData.getP() +uperHalfHigh -lastClosePrice) * uperRate);
					//求黄色线所在y轴坐标
					uperYellowY = (float)  (uperBottom - (allA/allV +uperHalfHigh -lastClosePrice) * uperRate);
					// y grows downward, so a price below close - uperHalfHigh would fall under the
					// band; such points are clamped to uperBottom.
					if(uperBottom < uperWhiteY){
						uperWhiteY = uperBottom;
					}
					if(uperBottom < uperYellowY){
						uperYellowY = uperBottom;
					}
					
					// Point 0 is already the start of each path, so lineTo starts from
					// index 1.
					if(i != 0){	
							path.lineTo(dataSpacing * i, uperWhiteY);
							path1.lineTo(dataSpacing * i, uperYellowY);
							path2.lineTo(dataSpacing * i, uperWhiteY);
						}	
		}
			// Drops the fill path to the bottom at the last x. Drawing with FILL closes the path
			// back to its start at (0, uperBottom), which shades the area under the price line.
			path2.lineTo(dataSpacing * (timesList.size() - 1),uperBottom);//添补到底边
		 // The shaded area is painted after the price line, and the average line is painted last.
		 canvas.drawPath(path,paint);//价格线
		 canvas.drawPath(path2,paint2);//浅色底
		 canvas.drawPath(path1,paint1);//黄线
	}
	
	/**
	 * 设置触摸点坐标
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Down and move share one branch: the x is stored, and the crosshair is shown only when
		// that x lies inside the view and maps to an existing index.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			//X轴点
			touchX = event.getX();
			if (touchX < 0 || touchX > getWidth())  {
				showDetails = false;
				// Returning false on ACTION_DOWN means the view gets no further events from that
				// gesture.
				return false;
			}
			//判断是否越界
			int   deff = (int) (touchX / dataSpacing);
			if(null != timesList && timesList.size() > 0){
				if(deff >= timesList.size()){
				    // 超出全部数据个数，不显示数据，并不再重绘,这个没有用，没有调用invalidate()
					showDetails = false;
					return false;
				}else{
					showDetails = true;
					// Schedules onDraw, where drawDetails reads touchX again.
					postInvalidate();
				}
			}else{
				showDetails = false;
				return false;
			}	
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			// Release, cancel or an outside touch hides the crosshair and redraws the chart
			// without it.
			showDetails = false;
			postInvalidate();
			break;
		}
		return true;
	}
	

	
	/**
	 * 接受外部数据并重绘
	 * 
	 * @param list
	 */
	public void setTimesList(List<TimesList> list) {
		// A null or empty list is ignored, and the previous chart stays as it was.
		if (null != list && list.size() > 0) {
			init();
			this.timesList = list;
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMinimumFractionDigits(2);
			//获取第一条数据
			TimesList _list = list.get(0);
			// The high, low and previous close come from stored strings, not from the list; a
			// stored value that is not a number makes parseDouble throw.
			highPrice = Double.parseDouble(sp.getHighPrice());
			lowPrice = Double.parseDouble(sp.getLowPrice());
			lastClosePrice = Double.parseDouble(sp.getLastClose());
			//求得涨跌额的上下的最大值half1和half2，作为半区域最大一半
			float half1 = 0, half2 = 0, maxHalf = 0;
			// Takes the larger distance so both extremes fit. Close 100, high 103 and low 98.5
			// give 3 and 1.5, so uperHalfHigh is 3.
			half1 = (float) Math.abs(highPrice - lastClosePrice);
			half2 = (float) Math.abs(lowPrice - lastClosePrice);
			//最大值
			half1 = half1 > half2 ? half1 : half2;
			
			maxHalf = half1;
			uperHalfHigh = maxHalf;
			// The redraw lets onDraw derive uperRate from the new uperHalfHigh.
			postInvalidate();
			
		}
	}
	// Asks every ancestor not to intercept, so a scrolling parent does not take over drags across
	// the chart.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//请求父布局不要拦截任何事件
		getParent().requestDisallowInterceptTouchEvent(true);
		
		return super.dispatchTouchEvent(ev);  //分发触摸事件
	}
}
