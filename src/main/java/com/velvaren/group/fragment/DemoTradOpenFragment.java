/*
 * Drives a simulated trading screen for one instrument, held in code. A day-quote request starts a
 * chain: its reply calls getKindPos, whose reply calls getUserCapital, which computes maximum
 * order sizes from Money and mStockInfovo's price. The first quote also opens a WebSocket whose
 * messages are rendered by dealData, and a minute chart can be shown and is refreshed by a Timer
 * every 60 seconds. Buy and sell buttons confirm through a dialog and send market or limit orders.
 * On success every registered RefreshPosAEntrust listener is notified, and this fragment,
 * registered in several static listener lists, answers by re-running getKindPos.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.activity.trade.ConditionActivity;
import com.velvaren.group.activity.trade.DemoTransationDetailAty;
import com.velvaren.group.adapter.DemoPositionNewAdapter;
import com.velvaren.group.adapter.DemoPostionAdapter;
import com.velvaren.group.adapter.Price5BuyAdapter;
import com.velvaren.group.adapter.Price5SellAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.PriceAndHand;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.entity.UserCaptialvo;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.parse.TimesListParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.velvaren.group.view.ScrollViewExtend;
import com.velvaren.group.view.chart.TradeTimesViewNew;
import com.velvaren.group.view.chart.TradeTimesViewNewBg;
import com.umeng.analytics.MobclickAgent;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own widgets and as the callback target for network changes,
 * position, money and entrust refreshes; every refresh callback ends up in getKindPos.
 */
public class DemoTradOpenFragment extends BaseFragment implements View.OnClickListener,NetBroadcastReceiver.NetEventHandler,DemoPostionAdapter.PositionRefresh,DemoPositionNewAdapter.RefreshDemoMoneyLister,DemoEntrustNewFragment.RefreshEntrustLister,RefreshPosAEntrust.RefreshPosAEntrustImp {

	private ScrollViewExtend prslCampus;
	protected RequestQueue requestQueue;
	private RelativeLayout rl_no_net;
	private LinearLayout llGoSetting;
	private LinearLayout loading;
	private ImageView ivNoNet;
	private TextView tvMoniMoney;
	private RelativeLayout rlSellKind;
	private EditText mPrice;
	private TextView mCost,mLimitPrice,mCostValue,mBuy,mSell,mBuyMostValue,mSellMostValue,newprice,
						tvChangePrice,tvChangePriceValue,tvMarketTip,tvLastPrice,tvOpenPrice,tvHeightPrice,tvLowPrice,
						tvLastPrice1,tvOpenPrice1,tvHeightPrice1,tvLowPrice1;
	private RelativeLayout rlPrice,rlTimesChart;
	private LinearLayout llLimitPrice;
	private ImageView priceDecrease,priceAdd,numDecrease,numAdd,tvQuotation;
	private EditText sellNum;
	/**
	 * Instrument code sent with every request, included in every signature string and appended to
	 * the WebSocket URL, so all quotes, positions and orders here concern this one instrument.
	 */
	private String code = "AG";
	private MyListView sellPriceLV;
	private MyListView buyPriceLV;
	private Price5BuyAdapter price5BuyAdapter;
	private Price5SellAdapter price5SellAdapter;
	private int unSelectedColor;
	private int selectedColor;
	private Activity context;
	private TextView tvBail,tvOneThird,tvOneTwo,tvAll,tvEntrustTitle,tvPositionTitle;
	private ImageView imgEntrust,imgPosition;
	/**
	 * The two order-book lists are handed to the price adapters on the first quote and afterwards
	 * only cleared and refilled, so the adapters keep seeing the same list objects.
	 */
	private List<PriceAndHand> priceAndHandsSell;
	private List<PriceAndHand> priceAndHandsBuy;
	protected UserCaptialvo captialvo;
	protected StockInfovo mStockInfovo;
	/**
	 * Available money text from the last successful capital reply; setMostNum parses it, and only
	 * the getUserCapital callback sets it, just before calling setMostNum.
	 */
	private String Money;
	/**
	 * Copy of Money that dealBOSNum uses for the quantity hint and for mNum.
	 */
	private String enableMoney;
	protected Positionvo positionvo;
	/**
	 * Set at the end of view setup; lazyLoad returns early until it is true and the fragment is
	 * visible.
	 */
	protected boolean isPrepared;
	private BuySellDialog buySellDialog;
	/**
	 * Last parsed value of the price field; the steppers in onClick start from it and scale it to
	 * hundredths in tempPrice.
	 */
	private double mNewPrice;
	private double tempPrice;
	/**
	 * Hands affordable with enableMoney at the last day-quote price, as computed by dealBOSNum;
	 * the one-third, one-half and all buttons divide it.
	 */
	private int mNum;
	/**
	 * False means limit mode, where orders use the typed price in mPrice and go to PriceFixing;
	 * true means market mode, where orders use the text of newprice and go to buysale.
	 */
	private boolean isMarketDeal=false;

	public WebSocketConnection wsC = new WebSocketConnection();
	/**
	 * Static, so every instance shares it; getKindInfo rebuilds it with the current code before
	 * each call to start.
	 */
	public static String wsUrl = AppConfig.quoteUrl("ws://market.example:6002") + "/api/Quote/CurrentData?type=1&codes=AG";
	/**
	 * Dialog type passed for buy orders; nothing in this class changes it from 0, while the sell
	 * dialog passes 1.
	 */
	private int buyOrSell = 0;
	private DemoPostionAdapter adapter;
	/**
	 * Positions from the last successful getKindPos reply; cleared and refilled in place, with its
	 * first entry becoming positionvo.
	 */
	private List<Positionvo> parseJSON = new ArrayList<>();
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private DemoPostionChildFragment postionChildFragment;
	private FragmentManager fragmentManager;
	private DemoEntrustNewFragment entrustFragment;


	private TradeTimesViewNew tradeTimesView;
	/**
	 * Screen width in pixels; the minute chart is laid out at twice this width and the scroll
	 * offset formula uses the same factor of two.
	 */
	private int width;
	private TradeTimesViewNewBg mFenshiViewBg;
	private HorizontalScrollView mFenshiViewScview;
	private Timer timer;
	/**
	 * 0 when the latest price is above the previous close, 1 when below, 2 when equal; set by
	 * dealData and read when switching to market mode to choose the tip colour.
	 */
	private int riseOrDown;
	private TimesList fenshiData;
	/**
	 * Horizontal scroll target in pixels for the minute chart, computed from the last point's time
	 * in getVarietyRealMinuteInfo and applied by runnable.
	 */
	private float offset;
	private Handler handler;
	/**
	 * Whether the minute chart is shown; tv_quotation toggles it, and initChartData sets it to
	 * false after each day quote so the chart starts hidden.
	 */
	private boolean isShowChart = true;
	private String minTime;
	private String hourTime;
	private View vDashLine,vDashLine1;
	private FrameLayout llTradeFenshiView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demo_trad_open, null);


		// The request queue and context are taken before any request is queued, since every
		// response handler below uses them.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		context = getActivity();
		prslCampus = (ScrollViewExtend) view.findViewById(R.id.my_prsl_campus);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		rlSellKind = (RelativeLayout) view.findViewById(R.id.rl_sell_kind);
		rlTimesChart = (RelativeLayout) view.findViewById(R.id.rl_times_chart);
		rlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
		tradeTimesView = (TradeTimesViewNew) view.findViewById(R.id.trade_fenshi_view);
		mFenshiViewBg = (TradeTimesViewNewBg) view.findViewById(R.id.trade_fenshi_view_bg);
		mFenshiViewScview = (HorizontalScrollView) view.findViewById(R.id.trade_fenshi_view_scview);
		llTradeFenshiView = (FrameLayout) view.findViewById(R.id.ll_trade_fenshi_view);

		// The minute chart is made twice the screen width so it scrolls horizontally inside
		// mFenshiViewScview; on a 1080 px screen it becomes 2160 px wide.
		WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.width = width * 2;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        tradeTimesView.setLayoutParams(lp);
		
		
		mCost = (TextView) view.findViewById(R.id.tv_cost);
		mLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
		mCostValue = (TextView) view.findViewById(R.id.tv_cost_value);
		tvMoniMoney = (TextView) view.findViewById(R.id.tv_moni_money);
		mSell = (TextView) view.findViewById(R.id.tv_sell);
		mBuy = (TextView) view.findViewById(R.id.tv_buy);
		newprice = (TextView) view.findViewById(R.id.new_price);
		tvChangePriceValue = (TextView) view.findViewById(R.id.tv_change_price_value);
		tvMarketTip = (TextView) view.findViewById(R.id.tv_market_tip);
		llLimitPrice = (LinearLayout) view.findViewById(R.id.ll_limit_price);
		vDashLine = view.findViewById(R.id.v_dash_line);
		vDashLine1 = view.findViewById(R.id.v_dash_line1);
		vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		vDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mBuyMostValue = (TextView) view.findViewById(R.id.tv_buy_most_value);
		mSellMostValue = (TextView) view.findViewById(R.id.tv_sell_most_value);
		priceDecrease = (ImageView) view.findViewById(R.id.iv_price_decrease);
		priceAdd = (ImageView) view.findViewById(R.id.iv_price_add);
		numDecrease = (ImageView) view.findViewById(R.id.iv_num_decrease);
		numAdd = (ImageView) view.findViewById(R.id.iv_num_add);
		mPrice = (EditText) view.findViewById(R.id.et_price);
		sellNum = (EditText) view.findViewById(R.id.et_sell_num);
		rlSellKind = (RelativeLayout) view.findViewById(R.id.rl_sell_kind);
		sellPriceLV = (MyListView) view.findViewById(R.id.lv_sell_price);
		buyPriceLV = (MyListView) view.findViewById(R.id.lv_buy_price);
		tvLastPrice = (TextView) view.findViewById(R.id.tv_last_price);
		tvOpenPrice = (TextView) view.findViewById(R.id.tv_open_price);
		tvHeightPrice = (TextView) view.findViewById(R.id.tv_height_price);
		tvLowPrice = (TextView) view.findViewById(R.id.tv_low_price);
		tvLastPrice1 = (TextView) view.findViewById(R.id.tv_last_price1);
		tvOpenPrice1 = (TextView) view.findViewById(R.id.tv_open_price1);
		tvHeightPrice1 = (TextView) view.findViewById(R.id.tv_height_price1);
		tvLowPrice1 = (TextView) view.findViewById(R.id.tv_low_price1);
		tvChangePrice = (TextView) view.findViewById(R.id.tv_change_price);
		tvQuotation = (ImageView) view.findViewById(R.id.tv_quotation);
		tvBail = (TextView) view.findViewById(R.id.tv_bail);
		tvOneThird = (TextView) view.findViewById(R.id.tv_one_third);
		tvOneTwo = (TextView) view.findViewById(R.id.tv_one_two);
		tvAll = (TextView) view.findViewById(R.id.tv_all);
		tvEntrustTitle = (TextView) view.findViewById(R.id.tv_entrust_title);
		tvPositionTitle = (TextView) view.findViewById(R.id.tv_position_title);
		imgEntrust = (ImageView) view.findViewById(R.id.img_entrust);
		imgPosition = (ImageView) view.findViewById(R.id.img_position);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_demo_trade_buy);
		selectedColor = getResources().getColor(R.color.blue_text);
		unSelectedColor = getResources().getColor(R.color.gray_dark);
		setLister();
		isPrepared = true;
		priceAndHandsSell = new ArrayList<>();
		priceAndHandsBuy = new ArrayList<>();
		// Initial cost text reads that the market deal price applies.
		mCostValue.setText("以市场成交价格为准");
		// Starts the request chain: the day quote reply calls getKindPos, and its reply calls
		// getUserCapital, so prices, positions and capital arrive in that order.
		getKindInfo();
		// dealLogic assigns fresh order-book lists again; the adapters are only built later, in
		// dealData, around the lists current at that time.
		dealLogic();
		lazyLoad();
		// Joins four static listener lists so network changes and position, money and entrust
		// refreshes from other screens reach this fragment; onDestroyView leaves them again.
		NetBroadcastReceiver.mListeners.add(this);
		DemoPositionNewAdapter.addRefreshMoneyLister(this);
		DemoEntrustNewFragment.addEntrustLister(this);
		RefreshPosAEntrust.addRefreshPosAEntrust(this);

		// The chart lists are created after getKindInfo is queued; they are used only from later
		// callbacks and clicks, and initChartData checks them for null.
		timesList = new ArrayList<TimesList>();
		timesListAll = new ArrayList<TimesList>();
		/**
		 * 为左右滑动动图表添加滚动监听
		 */
		mFenshiViewScview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Passes the horizontal scroll position to the chart view on every scroll,
				// including the programmatic scroll performed by runnable.
				int tempX = mFenshiViewScview.getScrollX();
				tradeTimesView.setData(tempX);
			}
		});
		
		tradeTimesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the detailed quote screen for the same code, with extras marking this
				// simulated context.
				getActivity().startActivity(new Intent(getActivity(),VarietyPortDetailsActivity.class).putExtra("codes", code).putExtra("isNan", true).putExtra("isSim", true));
			}
		});

		return view;
	}



	/**
	 * Builds the two bottom pages, positions at index 0 and entrusts at index 1; setViewVisibility
	 * and the two tab titles in onClick rely on these indices.
	 */
	protected void dealLogic() {
		entrustFragment = new DemoEntrustNewFragment(mViewPager);
		postionChildFragment = new DemoPostionChildFragment(code,"buy",mViewPager);
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentList.add(postionChildFragment);
		fragmentList.add(entrustFragment);
		mViewPager.setAdapter( new MyMemberViewPagerAdapter(fragmentManager,fragmentList));
		mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		priceAndHandsSell = new ArrayList<PriceAndHand>();
		priceAndHandsBuy = new ArrayList<PriceAndHand>();
	}

	/**
	 * Fetches the user's simulated positions, keeps the first as positionvo for setMostNum, then
	 * requests capital; it is the common refresh entry for all the refresh callbacks.
	 */
	private void getKindPos(){
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		// The sign covers userid, then timespan, then the app key, concatenated in that order
		// before hashing with CipherUtil.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+timespan+AppConfig.sKey));;
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/myposition",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				prslCampus.setVisibility(View.VISIBLE);
				try {
					JSONObject obj = new JSONObject(response);
					// A Result of "1" marks success; any other value is routed by errorCode below.
					if(obj.getString("Result").equals("1")){
						PositionParse positionParse = new PositionParse();
						List<Positionvo> positions = positionParse.parseJSON(response);
						parseJSON.clear();
						parseJSON.addAll(positions);
						// With no positions positionvo becomes null, and setMostNum then adds
						// nothing for held quantities.
						if(parseJSON.size() > 0){
							positionvo = parseJSON.get(0);
						}else{
							positionvo = null;
						}
						getUserCapital();
					} else {
						String errorCode = new JSONObject(response).getString("errorCode");
						// 9996 shows a re-login toast, opens the login screen and clears stored
						// user data; 3007 and 3021 send the user to the main screen with the goNan
						// flag to log in to the exchange; any other code shows the server's Msg.
						if(errorCode.equals("9996")){
							Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
							context.startActivity(new Intent(context, LoginNewActivity.class).putExtra("flag", true));
							sp.clear();
						}else if(errorCode.equals("3007")||errorCode.equals("3021")){
							Toast.makeText(context, "请登录交易所", Toast.LENGTH_SHORT).show();
							context.startActivity(new Intent(context, MainActivity.class).putExtra("flag", "goNan"));
						}else{
							Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// getString throws JSONException when a key is missing, so a failure reply
					// without errorCode or Msg ends here with only a stack trace.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network failure the content is hidden and the no-network layout is shown;
				// its icon retries through getKindInfo.
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.VISIBLE);
				prslCampus.setVisibility(View.GONE);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Fetches simulated capital and, on success, shows the available margin and recomputes the
	 * maximum buy and sell sizes and the quantity hint; it needs mStockInfovo, which the day quote
	 * reply sets.
	 */
	private void getUserCapital() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan );
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// Unlike the position request, this sign also includes the temporary password between
		// userid and timespan.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+sp.getTempPasswd()+timespan+AppConfig.sKey));;
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/membersim",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if(obj.getString("Result").equals("1")){
						JSONObject returnValue = obj.getJSONObject("ReturnValue");
						// Revenue and Turnover are kept for the transaction details screen opened
						// from onClick.
						Money = returnValue.getString("Money");
						Revenue = returnValue.getString("Revenue");
						Turnover = returnValue.getString("Turnover");
						tvBail.setText(Html.fromHtml("<font  color=\"#999999\">可用保证金： </font><font  color=\"#ff0000\">"
								+Utils.decimal2B(Money)+"</font>"));
						tvMoniMoney.setText(Utils.decimal2B(Money));
						tvMoniMoney.setTextColor(context.getResources().getColor(R.color.red_text));
						enableMoney = Money;
						// Both calls use mStockInfovo.NewPrice from the last day quote, not the
						// newer WebSocket prices, because only getKindInfo assigns mStockInfovo.
						setMostNum(mStockInfovo);
						dealBOSNum();
					} else {
						Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}, map);
		requestQueue.add(postRequest);
	}

	private void setMostNum(StockInfovo stockInfovo) {
		int mBUYNum = 0;
		int mSELNum = 0;
		int mBuyValue = 0;
		int mSellValue = 0;
		// parseDouble throws on a null or non-numeric NewPrice; a price of zero or below skips the
		// money-based part and leaves both limits at the held quantities.
		Double price = Double.parseDouble(stockInfovo.NewPrice);
		if(price>0){
			// Affordable hands are Money times 10 times 0.9992, divided by price and truncated.
			// With Money 4000 and price 4000: 39968 / 4000 = 9.992, so 9; buy and sell start from
			// the same value.
			mBUYNum = (int) ((Double.parseDouble(Money)*10*0.9992) / price)>0 ? (int) ((Double.parseDouble(Money)*10*0.9992) / price) : 0;
			mSELNum = (int) ((Double.parseDouble(Money)*10*0.9992) / price)>0 ? (int) ((Double.parseDouble(Money)*10*0.9992) / price) : 0;
		}
		//持仓大于0
		if(positionvo != null){

			if(positionvo.RhNumber != null){
				mBuyValue = Integer.parseInt(positionvo.RhNumber);
			}
			if(positionvo.GoodsNum != null){
				mSellValue = Integer.parseInt(positionvo.GoodsNum);
			}
		}

		if(mBuyValue > 0){
			mBUYNum += mBuyValue;
		}
		if(mSellValue > 0){
			mSELNum += mSellValue;
		};

		mBuyMostValue.setText(mBUYNum+"");
		mBuyMostValue.setTextColor(context.getResources().getColor(R.color.red_text));
		mSellMostValue.setText(mSELNum+"");
		mSellMostValue.setTextColor(context.getResources().getColor(R.color.green_text));
	};
	
	private void dealBOSNum(){
		// Same ratio as setMostNum but without the 0.9992 factor, so Money 4000 at price 4000
		// gives 10 rather than 9. A zero price makes the quotient infinite, which the int cast
		// turns into Integer.MAX_VALUE.
		mNum = (int) (((Double.parseDouble(enableMoney))*10)/Double.parseDouble(mStockInfovo.NewPrice));
		sellNum.setHint("可买"+mNum+"手");
	}
	private String Revenue,Turnover;
	/**
	 * Requests the day quote for code; on success it starts getKindPos, renders the first quote,
	 * resets the chart, points wsUrl at code and opens the WebSocket. Other Result values only
	 * hide the loading view.
	 */
	public void getKindInfo() {
		// 添加参数
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan );
		map.put("stockCodes", code);
		map.put("sign", CipherUtil.generatePassword(code+timespan+AppConfig.sKey));;
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeDay",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				prslCampus.setVisibility(View.VISIBLE);
				try {
					JSONObject obj = new JSONObject(response);
					if(obj.getString("Result").equals("1")){
						// Queued before mStockInfovo is assigned below; in this chain only
						// getUserCapital's reply, two requests later, reads mStockInfovo.
						getKindPos();
						StockInfoParse stockInfoParse = new StockInfoParse();
						List<StockInfovo> stockInfos = stockInfoParse.parseJSON(response);
						// A null or empty list leaves the screen as it was and does not connect
						// the WebSocket.
						if(stockInfos != null && stockInfos.size()>0){
							mStockInfovo = stockInfos.get(0);
							dealData(stockInfos.get(0));
							initChartData();
							wsUrl = AppConfig.quoteUrl("ws://market.example:6002") + "/api/Quote/CurrentData?type=1&codes=" + code;
							start();
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.VISIBLE);
				prslCampus.setVisibility(View.GONE);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Renders one quote: previous close, open, high and low with colours, the latest price with
	 * change and ratio, the five sell and five buy levels, and a default limit price. It runs for
	 * the day quote and for each WebSocket message.
	 */
	private void dealData(StockInfovo stockInfovo) {

		// Double.valueOf throws on a null or non-numeric field, so all four of these must be
		// present in every quote.
		Double LastClose = Double.valueOf(stockInfovo.LastClose);
		Double highClose = Double.valueOf(stockInfovo.High);
		Double lowClose = Double.valueOf(stockInfovo.Low);
		Double openClose = Double.valueOf(stockInfovo.Open);

		tvLastPrice.setText(stockInfovo.LastClose);
		tvLastPrice1.setText(stockInfovo.LastClose);
		tvHeightPrice.setText(stockInfovo.High);
		tvHeightPrice1.setText(stockInfovo.High);
		tvLowPrice.setText(stockInfovo.Low);
		tvLowPrice1.setText(stockInfovo.Low);
		tvOpenPrice.setText(stockInfovo.Open);
		tvOpenPrice1.setText(stockInfovo.Open);

		// Colour rule used throughout: red when above the previous close, green when below,
		// neutral when equal.
		if (openClose > LastClose) {
			tvOpenPrice.setTextColor(context.getResources().getColor(R.color.red_text));
			tvOpenPrice1.setTextColor(context.getResources().getColor(R.color.red_text));
		} else if (openClose < LastClose) {
			tvOpenPrice.setTextColor(context.getResources().getColor(R.color.green_text));
			tvOpenPrice1.setTextColor(context.getResources().getColor(R.color.green_text));
		} else {
			tvOpenPrice.setTextColor(context.getResources().getColor(R.color.black_mid));
			tvOpenPrice1.setTextColor(context.getResources().getColor(R.color.black_mid));
		}

		if (highClose > LastClose) {
			tvHeightPrice.setTextColor(context.getResources().getColor(R.color.red_text));
			tvHeightPrice1.setTextColor(context.getResources().getColor(R.color.red_text));
		} else if (highClose < LastClose) {
			tvHeightPrice.setTextColor(context.getResources().getColor(R.color.green_text));
			tvHeightPrice1.setTextColor(context.getResources().getColor(R.color.green_text));
		} else {
			tvHeightPrice.setTextColor(context.getResources().getColor(R.color.black_mid));
			tvHeightPrice1.setTextColor(context.getResources().getColor(R.color.black_mid));
		}

		if (lowClose > LastClose) {
			tvLowPrice.setTextColor(context.getResources().getColor(R.color.red_text));
			tvLowPrice1.setTextColor(context.getResources().getColor(R.color.red_text));
		} else if (lowClose < LastClose) {
			tvLowPrice.setTextColor(context.getResources().getColor(R.color.green_text));
			tvLowPrice1.setTextColor(context.getResources().getColor(R.color.green_text));
		} else {
			tvLowPrice.setTextColor(context.getResources().getColor(R.color.black_mid));
			tvLowPrice1.setTextColor(context.getResources().getColor(R.color.black_mid));
		}

		newprice.setText(stockInfovo.NewPrice);

		// Saves high, low and previous close through sp, overwriting the values from the previous
		// quote.
		sp.setHighPrice(stockInfovo.High);
		sp.setLowPrice(stockInfovo.Low);
		sp.setLastClose(stockInfovo.LastClose);
		Double priceTemp = Double.valueOf(stockInfovo.NewPrice);

		// Change and ratio against the previous close: with close 4000 and latest 4040, diff0 is
		// 40 and range is 0.01; only the rising branch prefixes a plus sign. A previous close of 0
		// makes range infinite or NaN.
		Double diff0 = (priceTemp - LastClose);
		Double range = (diff0 / LastClose);

		if(priceTemp>LastClose){
			riseOrDown = 0;
			tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">"
					+Utils.decimal2B(priceTemp+"")+"</font>"));
			newprice.setTextColor(context.getResources().getColor(R.color.red_text));
			tvChangePrice.setTextColor(context.getResources().getColor(R.color.red_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.red_text));
			tvChangePriceValue.setText("+"+Utils.decimal2B(diff0+""));
			tvChangePrice.setText("+"+Utils.decimal2percent(range+""));
		}else if(priceTemp<LastClose){
			riseOrDown = 1;
			newprice.setTextColor(context.getResources().getColor(R.color.green_text));
			tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">"
					+Utils.decimal2B(priceTemp+"")+"</font>"));
			tvChangePrice.setTextColor(context.getResources().getColor(R.color.green_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.green_text));
			tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
			tvChangePrice.setText(Utils.decimal2percent(range+""));
		}else{
			riseOrDown = 2;
			tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
					+Utils.decimal2B(priceTemp+"")+"</font>"));
			newprice.setTextColor(context.getResources().getColor(R.color.gray_text));
			tvChangePrice.setTextColor(context.getResources().getColor(R.color.gray_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.gray_text));
			tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
			tvChangePrice.setText(Utils.decimal2percent(range+""));
		}

		// The sell list runs from level five to level one and the buy list from level one to five,
		// so the best ask is the last sell row and the best bid the first buy row.
		priceAndHandsSell.clear();
		PriceAndHand sp5 = new PriceAndHand(stockInfovo.sp5, stockInfovo.sv5,stockInfovo.LastClose,"卖五");
		priceAndHandsSell.add(sp5);
		PriceAndHand sp4 = new PriceAndHand(stockInfovo.sp4, stockInfovo.sv4,stockInfovo.LastClose,"卖四");
		priceAndHandsSell.add(sp4);
		PriceAndHand sp3 = new PriceAndHand(stockInfovo.sp3, stockInfovo.sv3,stockInfovo.LastClose,"卖三");
		priceAndHandsSell.add(sp3);
		PriceAndHand sp2 = new PriceAndHand(stockInfovo.sp2, stockInfovo.sv2,stockInfovo.LastClose,"卖二");
		priceAndHandsSell.add(sp2);
		PriceAndHand sp1 = new PriceAndHand(stockInfovo.sp1, stockInfovo.sv1,stockInfovo.LastClose,"卖一");
		priceAndHandsSell.add(sp1);
		// Adapters are created on the first quote only; later quotes clear and refill the same
		// lists and notify, so these list objects must not be replaced once the adapters exist.
		if(price5SellAdapter == null){
			price5SellAdapter = new Price5SellAdapter(context, priceAndHandsSell);
			sellPriceLV.setAdapter(price5SellAdapter);
		}else{
			price5SellAdapter.notifyDataSetChanged();
		}

		priceAndHandsBuy.clear();
		PriceAndHand bp1 = new PriceAndHand(stockInfovo.bp1, stockInfovo.bv1,stockInfovo.LastClose,"买一");
		priceAndHandsBuy.add(bp1);
		PriceAndHand bp2 = new PriceAndHand(stockInfovo.bp2, stockInfovo.bv2,stockInfovo.LastClose,"买二");
		priceAndHandsBuy.add(bp2);
		PriceAndHand bp3 = new PriceAndHand(stockInfovo.bp3, stockInfovo.bv3,stockInfovo.LastClose,"买三");
		priceAndHandsBuy.add(bp3);
		PriceAndHand bp4 = new PriceAndHand(stockInfovo.bp4, stockInfovo.bv4,stockInfovo.LastClose,"买四");
		priceAndHandsBuy.add(bp4);
		PriceAndHand bp5 = new PriceAndHand(stockInfovo.bp5, stockInfovo.bv5,stockInfovo.LastClose,"买五");
		priceAndHandsBuy.add(bp5);
		if(price5BuyAdapter == null){
			price5BuyAdapter = new Price5BuyAdapter(context, priceAndHandsBuy);
			buyPriceLV.setAdapter(price5BuyAdapter);
		}else{
			price5BuyAdapter.notifyDataSetChanged();
		}
		mSell.setBackgroundResource(R.drawable.option_fall);
		// The limit price is prefilled only while the field is empty, so a price the user typed
		// survives incoming quotes.
		if(TextUtils.isEmpty(mPrice.getText().toString())){
			mPrice.setText(stockInfovo.NewPrice);
		}
		// Forwards the latest price to the positions page so it can update with each quote.
		if(postionChildFragment != null)
			postionChildFragment.refreshPrice(stockInfovo.NewPrice);
	}

	protected void setLister() {

		tvEntrustTitle.setOnClickListener(this);
		tvPositionTitle.setOnClickListener(this);
		rlSellKind.setOnClickListener(this);
		rlTimesChart.setOnClickListener(this);
		tvQuotation.setOnClickListener(this);

		tvOneThird.setOnClickListener(this);
		tvOneTwo.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		mCost.setOnClickListener(this);
		mLimitPrice.setOnClickListener(this);
		priceDecrease.setOnClickListener(this);
		priceAdd.setOnClickListener(this);
		numDecrease.setOnClickListener(this);
		numAdd.setOnClickListener(this);
		mSell.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		// Sell button guarded against taps within 1500 ms: it validates quantity and price, then
		// shows a confirmation dialog whose action button sends the order with side S.
		mSell.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(TextUtils.isEmpty(sellNum.getText().toString())){
					Toast.makeText(getActivity(), "请输入买入的数量", Toast.LENGTH_SHORT).show();
					return;
				} else if(Integer.parseInt(sellNum.getText().toString())<1){
					Toast.makeText(getActivity(), "请输入至少1手", Toast.LENGTH_SHORT).show();
					return;
				}
				String price;
				// Market orders take the displayed latest price; limit orders take the typed price
				// and reject an empty value or one ending in a dot, such as "4000.".
				if(isMarketDeal){
					price = newprice.getText().toString();
				}else{
					price = mPrice.getText().toString();
					if(TextUtils.isEmpty(price) || price.substring(price.length()-1).equals(".")){
						Toast.makeText(context, "请输入合法的价格", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The dialog gets type 1 and a new StockInfovo carrying code, name, chosen price
				// and quantity, plus the market flag; it reads mStockInfovo, which exists only
				// after the first day quote reply.
				buySellDialog = new BuySellDialog(getActivity(),R.style.MyDialog, R.layout.dialog_buy_or_sell, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.tv_action:
								postOpenPosBill("S");
								buySellDialog.dismiss();
								break;

							default:
								break;
						}
					}
				},1,new StockInfovo(mStockInfovo.StockCode,mStockInfovo.StockName,price,sellNum.getText().toString()),isMarketDeal);
				buySellDialog.show();
			}
		});
		// Buy button with the same checks as the sell button, but the dialog gets buyOrSell as its
		// type and the action sends side B.
		mBuy.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(TextUtils.isEmpty(sellNum.getText().toString())){
					Toast.makeText(getActivity(), "请输入买入的数量", Toast.LENGTH_SHORT).show();
					return;
				} else if(Integer.parseInt(sellNum.getText().toString())<1){
					Toast.makeText(getActivity(), "请输入至少1手", Toast.LENGTH_SHORT).show();
					return;
				}
				String price;
				if(isMarketDeal){
					price = newprice.getText().toString();
				}else{
					price = mPrice.getText().toString();
					if(TextUtils.isEmpty(price) || price.substring(price.length()-1).equals(".")){
						Toast.makeText(context, "请输入合法的价格", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				buySellDialog = new BuySellDialog(getActivity(),R.style.MyDialog, R.layout.dialog_buy_or_sell, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.tv_action:
								postOpenPosBill("B");
								buySellDialog.dismiss();
								break;

							default:
								break;
						}
					}
				},buyOrSell,new StockInfovo(mStockInfovo.StockCode,mStockInfovo.StockName,price,sellNum.getText().toString()),isMarketDeal);
				buySellDialog.show();
			}
		});
	}

	/**
	 * Sends an order for side bos. Market mode calls buysale with type 0, and price is sent but
	 * left out of the sign; limit mode calls PriceFixing without a type, and the sign includes the
	 * price after the code.
	 */
	private void postOpenPosBill(String bos) {//开、平仓成功的接口
		if(isMarketDeal){
			String dealNum = sellNum.getText().toString();
			String price = newprice.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan );
			map.put("userid",sp.getUserId());
			map.put("buyorsal",bos);
			map.put("wareid",code);
			map.put("price",price);
			map.put("num",dealNum);
			map.put("type","0");
			map.put("sign",CipherUtil.generatePassword(sp.getUserId()+bos+code+dealNum+"0"+timespan+AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/buysale",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getString("Result").equals("1")){
									// On success the quantity field is cleared and every
									// registered RefreshPosAEntrust listener is told to refresh;
									// this fragment's own handler re-runs getKindPos, reloading
									// positions, capital and limits.
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();

									// 刷新委托当委托成功以后
									if(RefreshPosAEntrust.mPosAEntrusts!=null){
										for(int i =0;i<RefreshPosAEntrust.mPosAEntrusts.size();i++){
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}

								} else if(new JSONObject(response).getString("errorCode").equals("3007")){//还未登陆交易所
				    				Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
				    				getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("flag", "goNan"));
				    			} else {
									Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Connection failures show the no-network tip; any other Volley error
							// shows the general network tip. Both require the host activity to be
							// a BaseActivity.
							if(volleyError instanceof NetworkError||volleyError instanceof NoConnectionError){
								((BaseActivity)getActivity()).showShortToast(R.string.no_net_tip);
							}else{
								((BaseActivity)getActivity()).showShortToast(R.string.net_tip);
							}

						}
					}, map);
			requestQueue.add(postRequest);
		} else {
			String price = mPrice.getText().toString();
			String dealNum = sellNum.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan );
			map.put("userid",sp.getUserId());
			map.put("buyorsal",bos);
			map.put("wareid",code);
			map.put("price",price);
			map.put("num",dealNum);
			map.put("sign",CipherUtil.generatePassword(sp.getUserId()+bos+code+price+dealNum+timespan+AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/PriceFixing",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getString("Result").equals("1")){
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();

									// 刷新委托当委托成功以后
									if(RefreshPosAEntrust.mPosAEntrusts!=null){
										for(int i =0;i<RefreshPosAEntrust.mPosAEntrusts.size();i++){
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}

								}  else {
									Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if(volleyError instanceof NetworkError||volleyError instanceof NoConnectionError){
								((BaseActivity)getActivity()).showShortToast(R.string.no_net_tip);
							}else{
								((BaseActivity)getActivity()).showShortToast(R.string.net_tip);
							}
						}
					}, map);
			requestQueue.add(postRequest);
		}

	}

	/**
	 * Handles all plain clicks; first refreshes mNewPrice from the price field unless it is empty
	 * or a lone dot, in which case the steppers keep using the previous value.
	 */
	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(mPrice.getText().toString()) && !mPrice.getText().toString().equals(".")) {
			mNewPrice = Double.parseDouble(mPrice.getText().toString());
		}
		switch (v.getId()) {
		case R.id.iv_price_decrease:

			// Steps work in hundredths: 4000.50 becomes 400050, minus 1 gives 400049, shown as
			// 4000.49. The step is refused when the current price is already at or below 93% of
			// the previous close, e.g. 3720 for a close of 4000.
			tempPrice = mNewPrice*100;
			if (mNewPrice - (Double.parseDouble(mStockInfovo.LastClose)*0.93) <=0) {
				Toast.makeText(getActivity(), "不能低于最低价格", Toast.LENGTH_SHORT).show();
			} else {
				tempPrice = tempPrice-1;
				mPrice.setText(Utils.decimal2B(tempPrice/100+""));
			}
			break;
		case R.id.iv_price_add:

			// Upward step, refused when the price is at or above 107% of the previous close, e.g.
			// 4280 for a close of 4000; limit mode shows the same bounds.
			tempPrice = mNewPrice*100;
			if ((Double.parseDouble(mStockInfovo.LastClose)*1.07) - mNewPrice <= 0) {
				Toast.makeText(getActivity(), "不能高于最高价格", Toast.LENGTH_SHORT).show();
			} else {

				tempPrice = tempPrice+1;
				mPrice.setText(Utils.decimal2B(tempPrice/100+""));
			}
			break;
		case R.id.iv_num_decrease:
			// An empty quantity counts as 1 here and as 0 when adding, so decreasing from empty is
			// refused and adding from empty gives 1.
			sellHand = Integer.parseInt(TextUtils.isEmpty(sellNum.getText().toString())?"1":sellNum.getText().toString());
			if (sellHand <= 1) {
				Toast.makeText(getActivity(), "不能少于1手", Toast.LENGTH_SHORT).show();
			} else {
				sellHand = sellHand - 1;
				sellNum.setText(sellHand + "");
			}
			break;
		case R.id.iv_num_add:
			sellHand = Integer.parseInt(TextUtils.isEmpty(sellNum.getText().toString())?"0":sellNum.getText().toString());
			sellHand = sellHand + 1;
			sellNum.setText(sellHand + "");
			break;
		case R.id.tv_sell:
			if(TextUtils.isEmpty(sellNum.getText().toString())){
				Toast.makeText(getActivity(), "请输入买入的数量", Toast.LENGTH_SHORT).show();
				return;
			} else if(Integer.parseInt(sellNum.getText().toString())<1){
				Toast.makeText(getActivity(), "请输入至少1手", Toast.LENGTH_SHORT).show();
				return;
			}
			String price;
			// This path always passes true as the dialog's market flag and sends through
			// postBuyBill, whatever mode is selected.
			if(isMarketDeal){
				price = newprice.getText().toString();
			}else{
				price = mPrice.getText().toString();
			}

			buySellDialog = new BuySellDialog(getActivity(),R.style.MyDialog, R.layout.dialog_buy_or_sell, new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.tv_action:							
							postBuyBill();
							buySellDialog.dismiss();
							break;

						default:
							break;
					}
				}
			},buyOrSell,new StockInfovo(mStockInfovo.StockCode,mStockInfovo.StockName,price,sellNum.getText().toString()),true);
			buySellDialog.show();

			break;
		// Toggles between the minute chart and the price panel. Showing the chart loads the full
		// minute list and schedules a refresh every 60 s, the first after 60 s; hiding it stops
		// the timer.
		case R.id.tv_quotation:
			if(!isShowChart){
				tvQuotation.setImageResource(R.drawable.ico_deal_up_chart);
				rlTimesChart.setVisibility(View.VISIBLE);
				rlPrice.setVisibility(View.GONE);
				getVarietyMinuteInfo();
				if(timer == null){
					timer = new Timer("RefreshStockInfos");
				}
				// The task runs on the Timer's own thread and only queues a request for the latest
				// minute points.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						getVarietyRealMinuteInfo();
					}
				}, 60000L, 60000L);
				isShowChart = true;
			}else{
				tvQuotation.setImageResource(R.drawable.ico_deal_down_chart);
				rlTimesChart.setVisibility(View.GONE);
				rlPrice.setVisibility(View.VISIBLE);
				stopTimer();
				isShowChart = false;
			}
			break;
		// Switches to market mode; the tip colour follows riseOrDown from the last dealData call
		// and the price shown is the day-quote NewPrice.
		case R.id.tv_cost:
			isMarketDeal = true;
			mCost.setBackgroundColor(context.getResources().getColor(R.color.yellow_check));
			mLimitPrice.setBackgroundColor(Color.parseColor("#00000000"));
			mCost.setTextColor(context.getResources().getColor(R.color.white));
			mLimitPrice.setTextColor(context.getResources().getColor(R.color.blue_sky));
			tvMarketTip.setVisibility(View.VISIBLE);
			llLimitPrice.setVisibility(View.GONE);
			if (riseOrDown == 0) {
				tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">"
						+Utils.decimal2B(mStockInfovo.NewPrice+"")+"</font>"));
			} else if (riseOrDown == 1) {
				tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">"
						+Utils.decimal2B(mStockInfovo.NewPrice+"")+"</font>"));
			} else {
				tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
						+Utils.decimal2B(mStockInfovo.NewPrice+"")+"</font>"));
			}
			mCostValue.setText("以市场成交价格为准");
			break;
		// Switches to limit mode and re-enables the steppers; the range shown is 93% to 107% of
		// the previous close, 3720 to 4280 for a close of 4000.
		case R.id.tv_limit_price:
			priceDecrease.setClickable(true);
			priceAdd.setClickable(true);
			isMarketDeal = false;
			mLimitPrice.setBackgroundColor(context.getResources().getColor(R.color.yellow_check));
			mCost.setBackgroundColor(Color.parseColor("#00000000"));
			mLimitPrice.setTextColor(context.getResources().getColor(R.color.white));
			mCost.setTextColor(context.getResources().getColor(R.color.blue_sky));
			mCostValue.setText(Html.fromHtml("<font  color=\"#999999\">价格范围 :   </font><font  color=\"#ff0000\">"
					+Utils.decimal2B((Double.parseDouble(mStockInfovo.LastClose)*0.93)+"")+"-"+Utils.decimal2B(Double.parseDouble(mStockInfovo.LastClose)*1.07+"")+"</font>"));
			tvMarketTip.setVisibility(View.GONE);
			llLimitPrice.setVisibility(View.VISIBLE);
			break;

		case R.id.tv_one_third:
			// Fractions of mNum use integer division: with mNum 10 these give 3 and 5; before
			// capital has loaded mNum is 0 and all three buttons fill in 0.
			int oneThree = mNum / 3;
			sellNum.setText(oneThree+"");
			break;
		case R.id.tv_one_two:
			int oneTwo = mNum / 2;
			sellNum.setText(oneTwo+"");
			break;
		case R.id.tv_all:

			sellNum.setText(mNum+"");
			break;
		case R.id.tv_position_title:
			mViewPager.setCurrentItem(0);
			break;
		// Shows the entrust page and reloads its data.
		case R.id.tv_entrust_title:
				mViewPager.setCurrentItem(1);
				entrustFragment.getData();
			break;
		case R.id.rl_times_chart:
			getActivity().startActivity(new Intent(getActivity(),VarietyPortDetailsActivity.class).putExtra("codes", code).putExtra("isNan", true));
			break;
			/*盈亏流水*/
		case R.id.tv_transaction_details:										
			// Passes Revenue and Turnover from the last capital reply; they are null until
			// getUserCapital has succeeded once.
			Intent intent2 = new Intent(context, DemoTransationDetailAty.class);
			intent2.putExtra("Revenue", Revenue);
			intent2.putExtra("Turnover", Turnover);
			startActivity(intent2);
			break;
			
		case R.id.iv_no_net:
			// Retries from the start of the request chain.
			getKindInfo();
			break;
		case R.id.ll_go_setting:
			// Opens wireless settings only if some activity resolves the intent, avoiding
			// ActivityNotFoundException.
			Intent intent3 = new Intent("android.settings.WIRELESS_SETTINGS");
            if (intent3.resolveActivity(getActivity().getPackageManager()) != null) {
            	getActivity().startActivity(intent3); 
            }
			break;
		case R.id.tv_condition_bill:
			// Passes the last day quote object to the condition order screen.
			context.startActivity(new Intent(context, ConditionActivity.class).putExtra("mStockInfovo", mStockInfovo));
			break;
		default:
			break;
		}
	}

	/**
	 * Same two endpoints and signing as postOpenPosBill with the side fixed to B; the tv_sell case
	 * in onClick calls it.
	 */
	private void postBuyBill() {//开、平仓成功的接口
		if(isMarketDeal){
			String dealNum = sellNum.getText().toString();
			String price = newprice.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan );
			map.put("userid",sp.getUserId());
			map.put("buyorsal","B");
			map.put("wareid",code);
			map.put("price",price);
			map.put("num",dealNum);
			map.put("type","0");
			map.put("sign",CipherUtil.generatePassword(sp.getUserId()+"B"+code+dealNum+"0"+timespan+AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/buysale",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getString("Result").equals("1")){
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
									// 刷新委托当委托成功以后
									if(RefreshPosAEntrust.mPosAEntrusts != null){
										for(int i =0;i<RefreshPosAEntrust.mPosAEntrusts.size();i++){
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}
								} else if(new JSONObject(response).getString("errorCode").equals("3007")){//还未登陆交易所
									Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
									getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("flag", "goNan"));
								} else {
									Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if(volleyError instanceof NetworkError||volleyError instanceof NoConnectionError){
								((BaseActivity)getActivity()).showShortToast(R.string.no_net_tip);
							}else{
								((BaseActivity)getActivity()).showShortToast(R.string.net_tip);
							}
						}
					}, map);
			requestQueue.add(postRequest);
		} else {
			String price = mPrice.getText().toString();
			String dealNum = sellNum.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan );
			map.put("userid",sp.getUserId());
			map.put("buyorsal","B");
			map.put("wareid",code);
			map.put("price",price);
			map.put("num",dealNum);
			map.put("sign",CipherUtil.generatePassword(sp.getUserId()+"B"+code+price+dealNum+timespan+AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/PriceFixing",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getString("Result").equals("1")){
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
									// 刷新委托当委托成功以后
									if(RefreshPosAEntrust.mPosAEntrusts != null){
										for(int i =0;i<RefreshPosAEntrust.mPosAEntrusts.size();i++){
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}
								} else {
									Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if(volleyError instanceof NetworkError||volleyError instanceof NoConnectionError){
								((BaseActivity)getActivity()).showShortToast(R.string.no_net_tip);
							}else{
								((BaseActivity)getActivity()).showShortToast(R.string.net_tip);
							}
						}
					}, map);
			requestQueue.add(postRequest);
		}
	}

	/**
	 * 查询品种的分时信息
	 */
	private void getVarietyMinuteInfo() {
		// Loads the full minute series, replaces both chart lists with it, stores the first
		// point's volume as the opening volume, and then requests the realtime minute points to
		// append.
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes",code);
		map.put("timespan", timespan );
		map.put("sign", CipherUtil.generatePassword(code+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetListMinute",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				TimesListParser timesListParser = new TimesListParser();
				try {
					TimesListEntity timesListEntity = timesListParser.parseJSON(result);

					if(timesListEntity!=null &&timesListEntity.getReturnValue()!=null ){
						timesListAll.clear();
						timesList.clear();
						// timesList now refers to the parsed list while timesListAll gets a copy
						// of its elements, so clearing timesList in getVarietyRealMinuteInfo
						// leaves the chart data intact.
						timesList = timesListEntity.getReturnValue();
						if(timesList.size() > 0)
							sp.setOpenVolume(timesList.get(0).getV());
						timesListAll.addAll(timesList);
						mFenshiViewBg.setTimesList(timesListAll);
						tradeTimesView.setTimesList(timesListAll);
						getVarietyRealMinuteInfo();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Failures are only logged; the chart keeps its previous data.
				MyLog.d("cc", "error: " + volleyError);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	
	/**
	 * Appends the latest minute points to timesListAll, scrolls the chart so the last point's time
	 * comes into view, and redraws both chart layers. It runs after the full load and then from
	 * the timer every 60 s.
	 */
	private void getVarietyRealMinuteInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes",code);
		map.put("timespan", timespan );
		map.put("sign", CipherUtil.generatePassword(code+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeMinute",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				TimesListParser timesListParser = new TimesListParser();
				try {
					TimesListEntity timesListEntity = timesListParser.parseJSON(result);
					if(timesListEntity != null && timesListEntity.getReturnValue()!=null){
						timesList.clear();
						timesList = timesListEntity.getReturnValue();
						timesListAll.addAll(timesList);
						// With no points at all there is no last timestamp to scroll to, so
						// nothing further is done.
						if(timesListAll.isEmpty())
							return;

						fenshiData = timesListAll.get(timesListAll.size() - 1);
						// Hour and minute are read by position, characters 11–12 and 14–15, which
						// fits a layout like yyyy-MM-dd HH:mm; a shorter string throws
						// StringIndexOutOfBoundsException.
						hourTime = fenshiData.getT().substring(11, 13);
						minTime = fenshiData.getT().substring(14, 16);
						// Minutes since 18:00 are scaled to the double-width chart, width*2/7/180
						// pixels per minute, in int arithmetic. Width 1080 at 20:30: 150*2160 =
						// 324000, /7 = 46285, /180 = 257. From 00:00 to 06:59, 360 is added, so
						// 01:00 gives 420 minutes and 720 px; hours 7 to 18 give 0.
						if(Integer.parseInt(hourTime) > 18){// 根据时间确定滑动的距离
							offset = (((Integer.parseInt(hourTime)-18) * 60 + Integer.parseInt(minTime))* width *2 /7/180);
						} else if(Integer.parseInt(hourTime) >= 0 && Integer.parseInt(hourTime) <= 6){
							offset = ((((Integer.parseInt(hourTime))*60 + 6 * 60 )+ Integer.parseInt(minTime))* width *2 /7/180 );
						} else {
							offset = 0;
						}
						// The scroll is posted 200 ms later, so it runs after the lists below have
						// been handed to the chart views.
						handler = new Handler();
						handler.postDelayed(runnable,200);

						mFenshiViewBg.setTimesList(timesListAll);
						tradeTimesView.setTimesList(timesListAll);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyLog.d("cc", "error: " + volleyError);
			}
		}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Applies offset as the horizontal scroll, which also reaches tradeTimesView through the
	 * scroll listener set in onCreateView.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
            mFenshiViewScview.scrollTo((int)offset, 0);//滑动到指定位置
        }
    };
	
    /**
     * A cancelled Timer cannot accept new tasks, so the field is cleared and tv_quotation creates
     * a fresh one next time the chart is shown.
     */
    public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * timesList holds the most recently parsed batch; timesListAll accumulates every point handed
	 * to the two chart views.
	 */
	private List<TimesList> timesList;
	private List<TimesList> timesListAll;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (!isPrepared || !isVisible) {
			return;
		}

	}

	/**
	 * Disconnects the quote socket when connected and pauses the positions page; wakeUp reverses
	 * both, reconnecting through start.
	 */
	public void onDormant() {
		if (wsC.isConnected()) {
			wsC.disconnect();
		}
		if(postionChildFragment != null)
			postionChildFragment.onPause1();
	}

	public void wakeUp() {
		start();
		if(postionChildFragment != null)
			postionChildFragment.wakeUp();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to the analytics agent under the fixed name TradBuyFragment.
		MobclickAgent.onPageStart("TradBuyFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TradBuyFragment");
	}

	@Override
	public void onDestroyView() {
		// Stops the chart timer and leaves the static listener lists joined in onCreateView, so
		// they stop holding this fragment, before the view is torn down.
		stopTimer();
		NetBroadcastReceiver.mListeners.remove(this);
		RefreshPosAEntrust.mPosAEntrusts.remove(this);
		DemoPositionNewAdapter.removeRefreshMoneyLister(this);
		DemoEntrustNewFragment.removeEntrustLister(this);
		super.onDestroyView();
	}

	/**
	 * Connects the shared WebSocket to wsUrl; each non-empty text message is parsed into a quote
	 * and rendered with dealData. Connection errors are only printed.
	 */
	private void start() {
		
		try {
			wsC.connect(wsUrl, new WebSocketConnectionHandler() {
				
				@Override
				public void onTextMessage(String payload) {
					try {
						if(!TextUtils.isEmpty(payload)){
							dealData(new StockInfoParse().parseJSON2(payload));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				private void dealSocketData(StockInfovo parseJSON2) {
					if(adapter != null  && parseJSON.size()>0){
						parseJSON.get(0).NewPrice = parseJSON2.NewPrice;
						adapter.notifyDataSetChanged();
					}

					newprice.setText(parseJSON2.NewPrice);

					Double priceTemp = Double.valueOf(parseJSON2.NewPrice);
					Double LastClose = Double.valueOf(parseJSON2.LastClose);

					if(priceTemp>LastClose){
						newprice.setTextColor(context.getResources().getColor(R.color.red_text));
					}else if(priceTemp<LastClose){
						newprice.setTextColor(context.getResources().getColor(R.color.green_text));
					}else{
						newprice.setTextColor(context.getResources().getColor(R.color.gray_text));
					}

					tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
							+Utils.decimal2B(priceTemp+"")+"</font>"));

					if(TextUtils.isEmpty(mPrice.getText().toString())){
						mPrice.setText(parseJSON2.NewPrice);
					}
				}

				@Override
				public void onOpen() {
				}

				@Override
				public void onClose(int code, String reason) {
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {//状态
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {//滑动的时候
			
		}

		/**
		 * Keeps tab titles, underline images and pager height in step with swipes as well as title
		 * taps.
		 */
		@Override
		public void onPageSelected(int position) {
			setViewVisibility(position);
		}
	}

	private int sellHand;
	@Override
	public void onNetChange() {
		// Reconnects the quote socket whenever any network becomes available again.
		if (HttpUtils.getNetworkState(context) != HttpUtils.NETWORN_NONE) {//判断当前是否有网络
			start();
		}
	}
	
	@Override
	public void RefreshMaxBOSNum() {
		getKindPos();
	}
	
	/**
	 * Serves a fixed list of prebuilt pages; getItem returns those fragment objects rather than
	 * creating new ones.
	 */
	public class MyMemberViewPagerAdapter extends FragmentPagerAdapter {
	  private List<Fragment> fragments=null;

	  @Override
	  public int getItemPosition(Object object) {
	      return super.getItemPosition(object); 
	  }

	  public MyMemberViewPagerAdapter(FragmentManager fm,List<Fragment> _fragments) {
	        super(fm);
	        this.fragments = _fragments;
	  }

	  @Override
	  public int getCount() {
	        return fragments.size();
	  }

	  @Override
	  public Fragment getItem(int arg0) {
	        return fragments.get(arg0);
	 }
	
	}
	
	/**
	 * Page 0 gets a fixed pager height of 400 px; page 1 is measured and sized to fit, then its
	 * entrust data is reloaded. Tab title colours and underline images follow the selected page.
	 */
	private void setViewVisibility(int position) {
        if(position==0){
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.height=400;// 当控件的高强制设成某个自定义值  
            mViewPager.setLayoutParams(layoutParams);

            imgPosition.setVisibility(View.VISIBLE);
            imgEntrust.setVisibility(View.INVISIBLE);
            tvEntrustTitle.setTextColor(unSelectedColor);
            tvPositionTitle.setTextColor(selectedColor);
        } else {
        	resetViewPagerHeight(1);
            imgEntrust.setVisibility(View.VISIBLE);
            imgPosition.setVisibility(View.INVISIBLE);
            tvEntrustTitle.setTextColor(selectedColor);
            tvPositionTitle.setTextColor(unSelectedColor);
            if(entrustFragment!=null){
                entrustFragment.getData();
            }
        }
    }
	
	private void resetViewPagerHeight(int position){
      // Measures the pager child at that index with unspecified size, since measure(0, 0) passes
      // UNSPECIFIED specs, and sets the pager height to that height plus 20 px; without such a
      // child nothing changes.
      View child  = mViewPager.getChildAt(position);
      if(child!=null){
          child.measure(0, 0);
          int h = child.getMeasuredHeight();
          LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mViewPager.getLayoutParams();
          layoutParams.height=h+20;
          mViewPager.setLayoutParams(layoutParams);
      }
  }

	@Override
	public void refreshMoney() {
		getKindPos();
	}
	
	@Override
	public void refreshEntrust() {
		getKindPos();
	}
	@Override
	public void refreshPosAEntrust(String code) {
		getKindPos();
	}
	
	/**
	 * Puts the chart back in its hidden state after each day quote: clears both series, shows the
	 * price panel, stops the timer and sets isShowChart to false, so the next tv_quotation tap
	 * loads fresh minute data.
	 */
	private void initChartData() {
		if(timesList!=null){
			timesList.clear();
		}
		if(timesListAll!=null){
			timesListAll.clear();
		}
		tvQuotation.setImageResource(R.drawable.ico_deal_down_chart);
		rlTimesChart.setVisibility(View.GONE);
		rlPrice.setVisibility(View.VISIBLE);
		stopTimer();
		isShowChart = false;
	}

	/**
	 * Drops clicks that come within 1500 ms of the last accepted one; each instance keeps its own
	 * lastClickTime, so the buy and sell buttons are guarded separately, and the first click
	 * always passes because lastClickTime starts at 0.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {
		public static final int MIN_CLICK_DELAY_TIME = 1500;
		private long lastClickTime = 0;



		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}



		public abstract void onNoDoubleClick(View v);
	}


}
