/*
 * Drives a simulated-trading buy screen for one instrument code: it loads that code's quote, opens
 * a websocket for live ticks, shows the five-level order book and the user's position and margin,
 * and submits market or limit buy orders. The chain begins with getKindInfo. On success it queues
 * getKindPos and fills the screen through dealData, then calls start() to subscribe to ticks, and
 * each tick goes through dealData again. getKindPos then calls getUserCapital, which stores the
 * available margin and calls dealBOSNum to work out the maximum buyable hands. A confirmed order
 * goes through postBuyBill. Its success notifies every RefreshPosAEntrust listener, and this
 * fragment is one of them, so positions and the hand limit reload.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with four static listener lists in onCreateView and removes itself from them in
 * onDestroyView. Each refresh callback below ends up calling getKindPos.
 */
public class DemoTradBuyFragment extends BaseFragment implements
		View.OnClickListener, NetBroadcastReceiver.NetEventHandler, DemoPostionAdapter.PositionRefresh,
		DemoPositionNewAdapter.RefreshDemoMoneyLister, DemoEntrustNewFragment.RefreshEntrustLister,
		RefreshPosAEntrust.RefreshPosAEntrustImp {
	/**
	 * Instrument code sent in every request, in the signatures, the websocket URL and the child
	 * position fragment. It is fixed here and never reassigned.
	 */
	private String code = "AG";
	/**
	 * Static, so it is shared by all instances. getKindInfo rebuilds it from the current code
	 * before start() connects.
	 */
	public static String wsUrl = AppConfig.quoteUrl("ws://quote.demo-market.example:6002") + "/api/Quote/CurrentData?type=1&codes=AG";
	private FragmentManager fragmentManager;
	private RelativeLayout rl_no_net;
	private ScrollView prslCampus;
	private TextView tvMarketTip;
	private TextView mCost, mLimitPrice;
	private ImageView priceDecrease, priceAdd, numDecrease, numAdd, ivNoNet;
	private EditText mPrice, sellNum;
	private RelativeLayout rlSellKind;
	private TextView mSell, mCostValue, tvMoniMoney;
	private TextView tvLastPrice, tvOpenPrice, tvHeightPrice, tvLowPrice, newprice,
			tvChangePriceValue, tvChangePrice, tvQuotation;
	private LinearLayout llLimitPrice, loading, llGoSetting;
	private View vDashLine;

	protected StockInfovo mStockInfovo;

	private MyListView sellPriceLV;
	private MyListView buyPriceLV;

	protected UserCaptialvo captialvo;
	private ImageView imgEntrust, imgPosition;

	private Price5SellAdapter price5SellAdapter;
	private Price5BuyAdapter price5BuyAdapter;

	private List<PriceAndHand> priceAndHandsSell;
	private List<PriceAndHand> priceAndHandsBuy;

	private TextView tvOneThird, tvOneTwo, tvAll, tvEntrustTitle,
			tvPositionTitle, tvBail;
	private ViewPager mViewPager;
	private int selectedColor, unSelectedColor;

	private DemoEntrustNewFragment entrustFragment;
	private DemoPostionChildFragment postionChildFragment;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	/**
	 * First entry of parseJSON after each successful position load, or null when the user holds no
	 * position; dealBOSNum branches on it.
	 */
	protected Positionvo positionvo;

	/**
	 * Set once the views are bound in onCreateView; lazyLoad tests it together with isVisible.
	 */
	protected boolean isPrepared;
	protected RequestQueue requestQueue;

	/**
	 * True for a market order and false for a limit order. It decides which price text the dialog
	 * and postBuyBill use, and whether each quote overwrites the price box.
	 */
	private boolean isMarketDeal = true;
	/**
	 * Last price parsed from the price box at the top of onClick. It keeps its old value when the
	 * box is empty.
	 */
	private double mNewPrice;
	/**
	 * The price scaled by 100, so that the +/- buttons move it by one whole unit, which is 0.01 of
	 * price.
	 */
	private double tempPrice;
	/**
	 * Maximum buyable hands from dealBOSNum. It feeds the hint text and the one-third, one-half
	 * and all shortcuts.
	 */
	private int mNum;
	private int sellHand;
	/**
	 * A single connection object reused across start(), onDormant and wakeUp calls.
	 */
	public WebSocketConnection wsC = new WebSocketConnection();
	private BuySellDialog buySellDialog;
	/**
	 * Passed unchanged to BuySellDialog. It is 0 for this buy screen and is never reassigned.
	 */
	private int buyOrSell = 0;// 买入
	/**
	 * Position list that is cleared and refilled in place by getKindPos, so any holder of the
	 * reference sees the new contents.
	 */
	private List<Positionvo> parseJSON = new ArrayList<Positionvo>();
	private Activity context;
	private DemoPostionAdapter adapter;
	/**
	 * Filled from the membersim reply. Revenue and Turnover are passed as extras to the
	 * transaction detail screen, and enableMoney feeds dealBOSNum.
	 */
	private String Money,Revenue,Turnover,enableMoney;
	/**
	 * Set by dealData from how the latest price compares with the last close. The market-price
	 * button reads it to choose the tip colour without reparsing the quote.
	 */
	private int riseOrDown;//0涨1跌2平
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params of the root come from the XML alone and
		// not from the container.
		View view = inflater.inflate(R.layout.demo_trad_buy, null);
		// 创建请求队列
		requestQueue = new MyRequestQueue().getRequestQueue(0,
				getActivity());
		// Cached because the network callbacks use it after the fragment may have been detached
		// from getActivity().
		context = getActivity();
		prslCampus = (ScrollView) view.findViewById(R.id.my_prsl_campus);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		rlSellKind = (RelativeLayout) view.findViewById(R.id.rl_sell_kind);
		mCost = (TextView) view.findViewById(R.id.tv_cost);
		mLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
		mCostValue = (TextView) view.findViewById(R.id.tv_cost_value);
		tvMoniMoney = (TextView) view.findViewById(R.id.tv_moni_money);
		mSell = (TextView) view.findViewById(R.id.tv_sell);
		newprice = (TextView) view.findViewById(R.id.new_price);
		tvChangePriceValue = (TextView) view.findViewById(R.id.tv_change_price_value);
		/*
		 * 提示：参考价格显示与涨跌颜色对应，涨为红，跌为绿，平为灰色
		 */
		tvMarketTip = (TextView) view.findViewById(R.id.tv_market_tip);
		llLimitPrice = (LinearLayout) view.findViewById(R.id.ll_limit_price);

		vDashLine = view.findViewById(R.id.v_dash_line);
		vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mSell.setText("买  入");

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
		tvChangePrice = (TextView) view.findViewById(R.id.tv_change_price);
		tvQuotation = (TextView) view.findViewById(R.id.tv_quotation);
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

		// Limit-price step buttons start disabled; only the limit-price tab at tv_limit_price
		// enables them.
		isPrepared = true;
		priceDecrease.setClickable(false);
		priceAdd.setClickable(false);
		// These lists are replaced again in dealLogic. The adapters bind to whichever instances
		// exist when dealData first runs.
		priceAndHandsSell = new ArrayList<PriceAndHand>();
		priceAndHandsBuy = new ArrayList<PriceAndHand>();
		// Initial text for market mode, which matches isMarketDeal starting as true.
		mCostValue.setText("以市场成交价格为准");

		Drawable nav_up = getResources().getDrawable(
				R.drawable.quotation_char);
		// Shrinks the quotation icon by 5 px in each dimension before it is attached to the left
		// of tvQuotation.
		nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth() - 5,
				nav_up.getIntrinsicHeight() - 5);
		tvQuotation.setCompoundDrawables(nav_up, null, null, null);
		// 网络请求
		getKindInfo();

		// Runs after getKindInfo has only queued its request. The pager and lists are therefore in
		// place before the reply reaches dealData and postionChildFragment.refreshPrice.
		dealLogic();
		lazyLoad();
		//网络
		NetBroadcastReceiver.mListeners.add(this);
		//模拟交易剩余保证金、最大可买手数
		DemoPositionNewAdapter.addRefreshMoneyLister(this);
		//模拟交易委托监听
		DemoEntrustNewFragment.addEntrustLister(this);
		//刷新自身
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		// Every listener registered above must be removed in onDestroyView, or the static lists
		// keep calling into a dead view.
		return view;
	}

	/**
	 * dealLogic:
	 */
	protected void dealLogic() {
		// Both child fragments receive the pager, and the position page also receives the code and
		// the "buy" side.
		entrustFragment = new DemoEntrustNewFragment(mViewPager);
		postionChildFragment = new DemoPostionChildFragment(code, "buy",
				mViewPager);
		fragmentManager = getActivity().getSupportFragmentManager();
		// The order fixes the page indices: 0 is positions and 1 is entrusts. The title clicks and
		// setViewVisibility rely on this.
		fragmentList.add(postionChildFragment);
		fragmentList.add(entrustFragment);

		mViewPager.setAdapter(new MyMemberViewPagerAdapter(fragmentManager,
				fragmentList));
		mViewPager
				.setOnPageChangeListener(new LookQuotOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		priceAndHandsSell = new ArrayList<PriceAndHand>();
		priceAndHandsBuy = new ArrayList<PriceAndHand>();

	}

	/**
	 * getKindPos:获取品种对应持仓情况
	 */
	private void getKindPos() {
		// Loads the user's simulated positions, then chains to getUserCapital. Together they
		// update positionvo, the margin text and the buyable-hand hint.
		Map<String, String> map = new HashMap<String, String>();
		// sign=Encrypt (i + timespan + k ); （i：userId k:会员的唯一标识）
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		// The signature concatenates user id, timespan and AppConfig.sKey with no separators, in
		// the order shown in the comment above. The server presumably rebuilds the same string.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + timespan
				+ AppConfig.sKey));
		// Sent as GET even though the variable is named postRequest, with the map as its
		// parameters.
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/simulation/myposition",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						// Any reply, success or not, hides the loader and the no-network layer and
						// shows the scroll content.
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.GONE);
						prslCampus.setVisibility(View.VISIBLE);
						try {
							// Result "1" marks success; any other value is routed by errorCode
							// below.
							if (new JSONObject(text).getString("Result")
									.equals("1")) {
								List<Positionvo> positions = new PositionParse()
										.parseJSON(text);
								// Cleared and refilled rather than replaced, so parseJSON keeps
								// its identity for other readers.
								parseJSON.clear();
								parseJSON.addAll(positions);

								// Only the first position is used for the hand calculation. An
								// empty list resets positionvo to null so that dealBOSNum falls
								// back to the quote price.
								if (parseJSON.size() > 0) {
									positionvo = parseJSON.get(0);
								}else{
									positionvo = null;
								}
								// Capital is fetched only after positions succeed, because
								// dealBOSNum needs the fresh positionvo.
								getUserCapital();
							} else {
								String errorCode = new JSONObject(text).getString("errorCode");
								if(errorCode.equals("9996")){//登录超时
									Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT)
									.show();
									context.startActivity(new Intent(context,
											LoginNewActivity.class).putExtra("flag", true));
									// Stored user data is wiped after the login screen is started.
									sp.clear();
								}else if (errorCode.equals("3007") || errorCode.equals("3021")) {
									// These error codes send the user to MainActivity with the
									// "goNan" flag instead of the login screen.
									Toast.makeText(context,"请登录交易所", Toast.LENGTH_SHORT).show();
									context
									.startActivity(
											new Intent(
													context,
													MainActivity.class)
													.putExtra("flag",
															"goNan"));
								}else{
									Toast.makeText(context,
											new JSONObject(text)
													.getString("Msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// A transport failure shows the no-network layer. Tapping ivNoNet retries
						// the whole chain through getKindInfo.
						rl_no_net.setVisibility(View.VISIBLE);
						prslCampus.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Reads the simulated account's available money and stores it in Money and enableMoney. The
	 * margin texts are then refreshed and dealBOSNum recomputes the buyable hands.
	 */
	private void getUserCapital() {// 保证金
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// Unlike getKindPos, this signature also covers the temporary password, between the user
		// id and the timespan.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/simulation/membersim",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						try {
							JSONObject jsonObject = new JSONObject(text);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject jChild = jsonObject
										.getJSONObject("ReturnValue");
								// getString throws JSONException when a key is absent; the catch
								// below then only logs it and skips the UI update.
								Money = jChild.getString("Money");
								Revenue = jChild.getString("Revenue");
								Turnover = jChild.getString("Turnover");
								
								tvBail.setText(Html
										.fromHtml("<font  color=\"#999999\">可用保证金： </font><font  color=\"#ff0000\">"
												+ Utils.decimal2B(Money)
												+ "</font>"));
								tvMoniMoney.setText(Utils.decimal2B(Money));
								tvMoniMoney.setTextColor(context.getResources().getColor(R.color.red_text));
								// Must be set before dealBOSNum, which parses it as a double.
								enableMoney = Money;
								dealBOSNum();

							} else {
								Toast.makeText(context,
										new JSONObject(text).getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * dealBOSNum:处理可买卖数量和可用保证金
	 */
	private void dealBOSNum() {
		// Reset first so that each call recomputes from scratch and never adds to an earlier
		// result.
		mNum = 0;
		if(positionvo != null){
			// NewPrice is parsed from the position record when one exists. Without a position, the
			// price comes from mStockInfovo, which getKindInfo sets.
			Double price = Double.parseDouble(positionvo.NewPrice);//当前品种的最新价格，在已获取到品种基础数据之后调用
			// Example: enableMoney "5000" and price 4000 give 50000 / 4000 = 12.5, which the int
			// cast truncates to 12.
			mNum = (int) ((Double.parseDouble(enableMoney)*10) / price);
			// Hands already held are added on top of the affordable hands, less those tied up in
			// pending buy entrusts. Example: RhNumber "10" and BuyTrust 3 give 7 extra, so 12
			// becomes 19.
			if(positionvo != null && !TextUtils.isEmpty(positionvo.RhNumber) && !positionvo.RhNumber.equals("0")){
				int dd = positionvo.BuyTrust;//买入委托中的手数
				int yk = Integer.parseInt(positionvo.RhNumber)-dd;
				// A negative or zero difference adds nothing, so mNum never drops below the
				// affordable count.
				if(yk > 0){
					mNum += yk;
				}else{
					mNum += 0;
				}
			}
		}else{
			Double price = Double.parseDouble(mStockInfovo.NewPrice);//当前品种的最新价格，在已获取到品种基础数据之后调用
			mNum = (int) ((Double.parseDouble(enableMoney)*10) / price);
		}
		
		// Shown as a hint only, so the quantity box stays empty until the user types or taps a
		// shortcut.
		sellNum.setHint("可买"+mNum+"手");
	}
	
	/**
	 * getKindInfo: 品种基础数据
	 */
	public void getKindInfo() {
		// Fetches the daily snapshot for code. It is the entry point of the data chain, called at
		// creation and again when the no-network icon is tapped.
		Map<String, String> map = new HashMap<String, String>();
		// sign= Encrypt (code + timespan + sKey )
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// The quote endpoint signs only code, timespan and key; no user id is involved.
		map.put("stockCodes", code);
		map.put("sign",
				CipherUtil.generatePassword(code + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetRealtimeDay",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						// As in getKindPos, any reply clears the loading and no-network layers.
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.GONE);
						prslCampus.setVisibility(View.VISIBLE);
						try {
							if (new JSONObject(text).getString("Result")
									.equals("1")) {
								// Only queued here. mStockInfovo is assigned a few lines below in
								// this same callback, before dealBOSNum can need it as a fallback.
								getKindPos();
								List<StockInfovo> stockInfovo = new StockInfoParse()
										.parseJSON(text);
								// An empty or null parse leaves the screen unchanged and opens no
								// websocket.
								if (stockInfovo != null && stockInfovo.size() > 0) {
									mStockInfovo = stockInfovo.get(0);
									dealData(stockInfovo.get(0));
									// Rebuilt from code so the websocket subscribes to the same
									// instrument as the HTTP quote.
									wsUrl = AppConfig.quoteUrl("ws://quote.demo-market.example:6002") + "/api/Quote/CurrentData?type=1&codes="
											+ code;
									// Each successful snapshot calls start() again on the shared
									// wsC connection.
									start();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.VISIBLE);
						prslCampus.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * dealData:处理品种数据
	 */
	private void dealData(StockInfovo stockInfovo) {
		// Fills every quote view from one StockInfovo. It is called both for the HTTP snapshot and
		// for every websocket tick.
		tvLastPrice.setText(stockInfovo.LastClose);// 昨收价
		tvHeightPrice.setText(stockInfovo.High);
		tvLowPrice.setText(stockInfovo.Low);
		tvOpenPrice.setText(stockInfovo.Open);
		newprice.setText(stockInfovo.NewPrice);
		//市场参考价格
		Double priceTemp = Double.valueOf(stockInfovo.NewPrice);
		Double LastClose = Double.valueOf(stockInfovo.LastClose);
		// Example: NewPrice 4100 and LastClose 4000 give diff0 = 100 and range = 100 / 4000 =
		// 0.025.
		double diff0 = priceTemp - LastClose;//涨跌幅度数值
		Double range = diff0 / LastClose;//涨跌幅 
		// Only the rising branch prepends "+". In the falling branch diff0 and range are already
		// negative and carry their own minus sign.
		if (priceTemp > LastClose) {
			riseOrDown = 0;
			tvMarketTip.setText(Html
					.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">"
							+ Utils.decimal2B(priceTemp+"") + "</font>"));
			newprice.setTextColor(context.getResources().getColor(
					R.color.red_text));
			tvChangePrice.setTextColor(context.getResources().getColor(
					R.color.red_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(
					R.color.red_text));
			tvChangePriceValue.setText("+"+Utils.decimal2B(diff0+""));
			tvChangePrice.setText("+"+Utils.decimal2percent(range+""));
		} else if (priceTemp < LastClose) {
			riseOrDown = 1;
			newprice.setTextColor(context.getResources().getColor(
					R.color.green_text));
			tvMarketTip.setText(Html
					.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">"
							+ Utils.decimal2B(priceTemp+"") + "</font>"));
			tvChangePrice.setTextColor(context.getResources().getColor(
					R.color.green_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(
					R.color.green_text));
			tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
			tvChangePrice.setText(Utils.decimal2percent(range+""));
		}else{
			riseOrDown = 2;
			tvMarketTip.setText(Html
					.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
							+ Utils.decimal2B(priceTemp+"") + "</font>"));
			newprice.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			tvChangePrice.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			tvChangePriceValue.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
			tvChangePrice.setText(Utils.decimal2percent(range+""));
		}

		// Asks go in from level 5 down to level 1, so the best ask ends up at the bottom of the
		// sell list, next to bp1 at the top of the buy list.
		priceAndHandsSell.clear();
		priceAndHandsSell.add(new PriceAndHand(stockInfovo.sp5,
				stockInfovo.sv5, stockInfovo.LastClose, "卖五"));
		priceAndHandsSell.add(new PriceAndHand(stockInfovo.sp4,
				stockInfovo.sv4, stockInfovo.LastClose, "卖四"));
		priceAndHandsSell.add(new PriceAndHand(stockInfovo.sp3,
				stockInfovo.sv3, stockInfovo.LastClose, "卖三"));
		priceAndHandsSell.add(new PriceAndHand(stockInfovo.sp2,
				stockInfovo.sv2, stockInfovo.LastClose, "卖二"));
		priceAndHandsSell.add(new PriceAndHand(stockInfovo.sp1,
				stockInfovo.sv1, stockInfovo.LastClose, "卖一"));
		// The adapter is created on the first call only. Later calls refill the same list and
		// notify, which is why the lists are cleared in place instead of being replaced.
		if (price5SellAdapter == null) {
			price5SellAdapter = new Price5SellAdapter(context,
					priceAndHandsSell);
			sellPriceLV.setAdapter(price5SellAdapter);
		} else {
			price5SellAdapter.notifyDataSetChanged();
		}

		priceAndHandsBuy.clear();
		priceAndHandsBuy.add(new PriceAndHand(stockInfovo.bp1,
				stockInfovo.bv1, stockInfovo.LastClose, "买一"));
		priceAndHandsBuy.add(new PriceAndHand(stockInfovo.bp2,
				stockInfovo.bv2, stockInfovo.LastClose, "买二"));
		priceAndHandsBuy.add(new PriceAndHand(stockInfovo.bp3,
				stockInfovo.bv3, stockInfovo.LastClose, "买三"));
		priceAndHandsBuy.add(new PriceAndHand(stockInfovo.bp4,
				stockInfovo.bv4, stockInfovo.LastClose, "买四"));
		priceAndHandsBuy.add(new PriceAndHand(stockInfovo.bp5,
				stockInfovo.bv5, stockInfovo.LastClose, "买五"));
		if (price5BuyAdapter == null) {
			price5BuyAdapter = new Price5BuyAdapter(context, priceAndHandsBuy);
			buyPriceLV.setAdapter(price5BuyAdapter);
		} else {
			price5BuyAdapter.notifyDataSetChanged();
		}

		// 买入
		mSell.setBackgroundResource(R.drawable.option_rise);
		// In market mode every quote overwrites the price box with the newest price. In limit mode
		// the user's typed price is left alone.
		if (isMarketDeal) {
			mPrice.setText(stockInfovo.NewPrice);
		}
		// Passes the latest price to the position page so its figures follow the quote.
		if (postionChildFragment != null) {
			postionChildFragment.refreshPrice(stockInfovo.NewPrice);
		}
	}

	/**
	 * setLister:
	 */
	protected void setLister() {
		// One click handler, onClick, serves every view here and branches on the view id.
		tvEntrustTitle.setOnClickListener(this);
		tvPositionTitle.setOnClickListener(this);
		rlSellKind.setOnClickListener(this);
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
	}

	/**
	 * Handles every control on the screen. Price steps, quantity steps, order-type switching,
	 * order confirmation, quick-quantity shortcuts, tab switching and the network-recovery actions
	 * all share this one switch.
	 */
	@Override
	public void onClick(View v) {
		// 行情未加载时价格为空
		if (!TextUtils.isEmpty(mPrice.getText().toString())) {
			// Parsed before the switch, so the price-step branches see the current text of the
			// box.
			mNewPrice = Double.parseDouble(mPrice.getText().toString());
		}
		switch (v.getId()) {
		case R.id.iv_price_decrease:// 减
			// Example: price 3.45 becomes 345, one is subtracted to give 344, and dividing by 100
			// shows 3.44.
			tempPrice = mNewPrice * 100;
			// The floor is 93% of the last close; at or below it the step is refused.
			if (mNewPrice - (Double.parseDouble(mStockInfovo.LastClose)*0.93) <= 0) {
				Toast.makeText(getActivity(), "不能低于最低价格", Toast.LENGTH_SHORT)
						.show();
			}else{
				tempPrice -= 1;
				mPrice.setText(Utils.decimal2B(tempPrice / 100+""));
			}
			break;
		case R.id.iv_price_add:// 加
			tempPrice = mNewPrice * 100;
			// The ceiling is 107% of the last close; at or above it the step is refused.
			if ((Double.parseDouble(mStockInfovo.LastClose)*1.07)-mNewPrice <= 0) {
				Toast.makeText(getActivity(), "不能高于最高价格", Toast.LENGTH_SHORT)
						.show();
			}else{
				tempPrice += 1;
				mPrice.setText(Utils.decimal2B(tempPrice / 100+""));
			}
			break;
		case R.id.iv_num_decrease:// 减
			// An empty box is read as "1", so pressing minus shows the minimum toast instead of
			// going to 0.
			String s = TextUtils.isEmpty(sellNum.getText().toString()) ? "1"
					: sellNum.getText().toString();
			sellHand = Integer.parseInt(s);
			if (sellHand <= 1) {
				Toast.makeText(getActivity(), "不能少于1手", Toast.LENGTH_SHORT)
						.show();
			} else {
				sellHand--;
				sellNum.setText(sellHand + "");
			}
			break;
		case R.id.iv_num_add:// 加
			// An empty box is read as "0", so the first plus press shows 1.
			String s1 = TextUtils.isEmpty(sellNum.getText().toString()) ? "0"
					: sellNum.getText().toString();
			sellHand = Integer.parseInt(s1);
			sellHand++;
			sellNum.setText(sellHand + "");
			break;
		case R.id.tv_sell:// 买入
			String etHandsStr = sellNum.getText().toString();
			// Validates the quantity before the dialog opens. Only the quantity is checked here,
			// not the price or the limit band.
			if (TextUtils.isEmpty(etHandsStr)) {
				Toast.makeText(getActivity(), "请输入买入的数量", Toast.LENGTH_SHORT)
						.show();
			} else if (Integer.parseInt(sellNum.getText().toString()) < 1) {
				Toast.makeText(getActivity(), "请输入至少1手", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The price shown in the dialog follows the same rule as postBuyBill: newprice
				// text for market orders and the typed price for limit orders.
				String price;
				if(isMarketDeal){
					price = newprice.getText().toString();
				}else{
					price = mPrice.getText().toString();
				}
				// The dialog receives a new StockInfovo built from code, name, the chosen price
				// and the typed quantity; the cached quote is not handed to it.
				buySellDialog = new BuySellDialog(getActivity(),
						R.style.MyDialog, R.layout.dialog_buy_or_sell,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								// Confirming the dialog sends the order and then closes the
								// dialog.
								case R.id.tv_action:// 买多
									postBuyBill();
									buySellDialog.dismiss();
									break;
								default:
									break;
								}
							}
						}, buyOrSell, new StockInfovo(mStockInfovo.StockCode,
								mStockInfovo.StockName, price, sellNum
										.getText().toString()), true);
				buySellDialog.show();
			}
			break;
		case R.id.tv_quotation:
			// Opens the quote detail screen for this code, with flags marking it as simulated.
			getActivity().startActivity(
					new Intent(getActivity(),
							VarietyPortDetailsActivity.class).putExtra("codes",
							code).putExtra("isNan", true).putExtra("isSim", true));
			break;
	     case R.id.tv_transaction_details:
			Intent intent2 = new Intent(context,
					DemoTransationDetailAty.class);
			intent2.putExtra("Revenue",Revenue);
			intent2.putExtra("Turnover",Turnover);
			startActivity(intent2);
				
			break;
		case R.id.tv_cost:// 市价
			// Market mode hides the limit-price row, shows the reference-price tip and recolours
			// it using riseOrDown from the last dealData.
			isMarketDeal = true;
			mCost.setBackgroundColor(context.getResources().getColor(
					R.color.yellow_check));
			mLimitPrice.setBackgroundColor(Color.parseColor("#00000000"));
			mCost.setTextColor(context.getResources().getColor(R.color.white));
			mLimitPrice.setTextColor(context.getResources().getColor(
					R.color.blue_sky));
			tvMarketTip.setVisibility(View.VISIBLE);
			llLimitPrice.setVisibility(View.GONE);
			if(riseOrDown == 0){
				tvMarketTip
				.setText(Html
						.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">"
								+ Utils.decimal2B((mStockInfovo.NewPrice) + "")
								+ "</font>"));
			}else if (riseOrDown == 1) {
				tvMarketTip
				.setText(Html
						.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">"
								+ Utils.decimal2B(mStockInfovo.NewPrice + "")
								+ "</font>"));
			}else{
				tvMarketTip
				.setText(Html
						.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
								+ Utils.decimal2B(mStockInfovo.NewPrice + "")
								+ "</font>"));
			}
			mCostValue.setText("以市场成交价格为准");
			break;
		case R.id.tv_limit_price:// 限价
			// Limit mode is the only place the price-step buttons become clickable, and they stay
			// clickable after switching back to market mode.
			priceDecrease.setClickable(true);
			priceAdd.setClickable(true);
			isMarketDeal = false;
			mLimitPrice.setBackgroundColor(context.getResources().getColor(
					R.color.yellow_check));
			mCost.setBackgroundColor(Color.parseColor("#00000000"));
			mLimitPrice
					.setTextColor(context.getResources().getColor(R.color.white));
			mCost.setTextColor(context.getResources().getColor(R.color.blue_sky));
			// The band shown is the same 0.93 to 1.07 multiple of the last close that the step
			// buttons enforce. It is skipped before the first quote arrives.
			if (mStockInfovo != null)
			mCostValue
					.setText(Html
							.fromHtml("<font  color=\"#999999\">价格范围 :   </font><font  color=\"#ff0000\">"
									+ Utils.decimal2B(Double
											.parseDouble(mStockInfovo.LastClose) * 0.93
											+ "")
									+ "-"
									+ Utils.decimal2B(Double
											.parseDouble(mStockInfovo.LastClose) * 1.07
											+ "") + "</font>"));
			tvMarketTip.setVisibility(View.GONE);
			llLimitPrice.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_one_third:
			// Integer division truncates. Example: mNum 10 gives 3 here and 5 for one-half, and
			// mNum 1 gives 0 for both.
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
			// The indices match the order fixed in dealLogic.
			mViewPager.setCurrentItem(0);
			resetViewPagerHeight(0);
			break;
		case R.id.tv_entrust_title:
			mViewPager.setCurrentItem(1);
			// The entrust page is reloaded on every tap of its title, then the pager is resized to
			// it.
			entrustFragment.getData();
			resetViewPagerHeight(1);
			break;
		case R.id.iv_no_net:
			getKindInfo();
			break;
		case R.id.ll_go_setting:
			// 跳转到系统设置中打开网络设置界面
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// The settings intent is only started when some activity can handle it.
			if (intent.resolveActivity(getActivity()
					.getPackageManager()) != null) {
				getActivity().startActivity(intent);
			}
			break;
		case R.id.tv_condition_bill:
			context.startActivity(new Intent(context,
					ConditionActivity.class).putExtra("mStockInfovo",
					mStockInfovo));
			break;
		default:
			break;
		}
	}

	/**
	 * postBuyBill:买单
	 */
	private void postBuyBill() {
		// Sends the confirmed buy. Market orders go to buysale with type "0" and the current
		// price, and limit orders go to PriceFixing with the typed price. Both read the quantity
		// from the box at send time.
		if (isMarketDeal) {
			final String dealNum = sellNum.getText().toString();
			final String price = newprice.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("userid", sp.getUserId());
			map.put("buyorsal", "B");
			map.put("wareid", code);
			map.put("price", price);
			map.put("num", dealNum);
			map.put("type", "0");// 0为市价
			// The market-order signature covers user id, "B", code, quantity and "0", but not the
			// price, even though the price is sent.
			map.put("sign", CipherUtil.generatePassword(sp.getUserId() + "B"
					+ code + dealNum + "0" + timespan + AppConfig.sKey));

			MyRequest postRequest = new MyRequest(Request.Method.GET,
					"api/simulation/buysale",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String text) {
							try {
								// On success the quantity is cleared, and every RefreshPosAEntrust
								// listener is told to reload for this code.
								if (new JSONObject(text).getString("Result")
										.equals("1")) {
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成",
											Toast.LENGTH_SHORT).show();
									//模拟交易的购买成功后立刻刷新的逻辑
									if(RefreshPosAEntrust.mPosAEntrusts != null){
										// This fragment is in the list as well, so its
										// refreshPosAEntrust call reruns getKindPos.
										for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}
								} else {
									// Only the market branch routes this error code to
									// MainActivity. Other failures show the server's Msg text.
									if(new JSONObject(text).getString("errorCode").equals("3007"))
									{
										Toast.makeText(getActivity(),
												"请登录交易所", Toast.LENGTH_SHORT).show();
										getActivity()
												.startActivity(
														new Intent(
																getActivity(),
																MainActivity.class)
																.putExtra(
																		"flag",
																		"goNan"));
									}else
									{
									Toast.makeText(context,
											new JSONObject(text).getString("Msg"),
											Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network-level errors get one message and other Volley errors
							// another. Both assume the host activity is a BaseActivity.
							if (error instanceof NetworkError
									|| error instanceof NoConnectionError) {
								((BaseActivity) getActivity())
										.showShortToast(R.string.no_net_tip);
							} else {
								((BaseActivity) getActivity())
										.showShortToast(R.string.net_tip);
							}
						}
					}, map);
			requestQueue.add(postRequest);
		} else {
			// The limit branch sends no type field.
			final String price = mPrice.getText().toString();
			final String dealNum = sellNum.getText().toString();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("userid", sp.getUserId());
			map.put("buyorsal", "B");
			map.put("wareid", code);
			map.put("price", price);
			map.put("num", dealNum);
			// The limit-order signature covers the price, placed before the quantity, and has no
			// type marker.
			map.put("sign", CipherUtil.generatePassword(sp.getUserId() + "B"
					+ code + price + dealNum + timespan + AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET,
					"api/simulation/PriceFixing",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String text) {
							try {
								if (new JSONObject(text).getString("Result")
										.equals("1")) {
									sellNum.setText("");
									Toast.makeText(getActivity(), "委托已生成",
											Toast.LENGTH_SHORT).show();
									//模拟交易的购买成功后立刻刷新的逻辑
									if(RefreshPosAEntrust.mPosAEntrusts != null){
										// Same refresh fan-out as the market branch.
										for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}
								} else {
									Toast.makeText(context,
											new JSONObject(text).getString("Msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error instanceof NetworkError
									|| error instanceof NoConnectionError) {
								((BaseActivity) getActivity())
										.showShortToast(R.string.no_net_tip);
							} else {
								((BaseActivity) getActivity())
										.showShortToast(R.string.net_tip);
							}
						}
					}, map);
			requestQueue.add(postRequest);
		}

	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (isPrepared && !isVisible) {
		}
	}

	/**
	 * Closes the quote socket while the screen is idle. wakeUp reconnects it through start().
	 */
	public void onDormant() {
		if(wsC.isConnected()){
			wsC.disconnect();
		}
	}

	public void wakeUp() {
		start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are paired: the start is reported in onResume and the end in onPause
		// under the same name.
		MobclickAgent.onPageStart("TradBuyFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TradBuyFragment");
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onCreateView. The RefreshPosAEntrust entry is removed
		// straight from its static list.
		NetBroadcastReceiver.mListeners.remove(this);
		if (RefreshPosAEntrust.mPosAEntrusts != null) {
			RefreshPosAEntrust.mPosAEntrusts.remove(this);
		}
		DemoPositionNewAdapter.removeRefreshMoneyLister(this);
		DemoEntrustNewFragment.removeEntrustLister(this);
		super.onDestroyView();
	}

	/**
	 * 委托个人持仓界面切换
	 */
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Keeps the tab titles, indicators and pager height in step when the user swipes between
		 * pages.
		 */
		@Override
		public void onPageSelected(int position) {
			setViewVisibility(position);
		}
	}

	/**
	 * Serves fragmentList entries by index: position page 0 and entrust page 1.
	 */
	public class MyMemberViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public MyMemberViewPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
	}

	/**
	 * Opens the quote websocket on wsUrl. Every non-empty text frame is parsed with parseJSON2 and
	 * passed to dealData, so ticks refresh the whole quote area. Connection failures are only
	 * logged.
	 */
	private void start() {
		try {
			wsC.connect(wsUrl, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {

				}

				@Override
				public void onTextMessage(String text) {
					try {
						if (!TextUtils.isEmpty(text)) {
							dealData(new StockInfoParse().parseJSON2(text));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Writes the tick price into the first cached position and refreshes its adapter
				// when one is set. It then recolours the latest price against the last close and
				// fills the price box only when it is empty.
				private void dealSocketData(StockInfovo stockInfovo) {
					if(adapter != null && parseJSON.size()>0){
						parseJSON.get(0).NewPrice = stockInfovo.NewPrice;
						adapter.notifyDataSetChanged();
					}
					
					newprice.setText(stockInfovo.NewPrice);// 最新价
					Double priceTemp = Double.valueOf(stockInfovo.NewPrice);
					Double LastClose = Double.valueOf(stockInfovo.LastClose);

					if (priceTemp > LastClose) {
						newprice.setTextColor(context.getResources().getColor(
								R.color.red_text));
					} else if (priceTemp < LastClose) {
						newprice.setTextColor(context.getResources().getColor(
								R.color.green_text));
					} else {
						newprice.setTextColor(context.getResources().getColor(
								R.color.gray_text));
					}
					tvMarketTip
							.setText(Html
									.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"
											+ Utils.decimal2B(priceTemp + "")
											+ "</font>"));
					//价格为空时自动填入最新价
					if(TextUtils.isEmpty(mPrice.getText().toString())){
						mPrice.setText(stockInfovo.NewPrice);
					}
				}

				@Override
				public void onClose(int code, String reason) {

				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onNetChange:有网络时重新连接行情.<br/>
	 */
	@Override
	public void onNetChange() {
		// Reconnects the quote stream only when HttpUtils reports some network; losing the network
		// does nothing here.
		if (HttpUtils.getNetworkState(context) != HttpUtils.NETWORN_NONE) {
			start();
		}
	}

	/**
	 * RefreshMaxBOSNum:(refresh position message auto).<br/>
	 */
	@Override
	public void RefreshMaxBOSNum() {
		// Called back by DemoPositionNewAdapter listeners; it reloads positions, which in turn
		// refreshes margin and hands.
		getKindPos();
	}

	/**
	 * setViewVisibility:委托个人持仓界面切换.<br/>
	 */
	private void setViewVisibility(int position) {
		// Page 0 gets a fixed height of 400 px. Page 1 is sized from its measured content.
		if (position == 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager
					.getLayoutParams();
			layoutParams.height = 400;
			mViewPager.setLayoutParams(layoutParams);
			imgPosition.setVisibility(View.VISIBLE);
			imgEntrust.setVisibility(View.INVISIBLE);
			tvEntrustTitle.setTextColor(unSelectedColor);
			tvPositionTitle.setTextColor(selectedColor);

		} else {
			// Sets the entrust page's height from its content, then swaps the indicator and title
			// colours.
			resetViewPagerHeight(1);
			imgEntrust.setVisibility(View.VISIBLE);
			imgPosition.setVisibility(View.INVISIBLE);
			tvEntrustTitle.setTextColor(selectedColor);
			tvPositionTitle.setTextColor(unSelectedColor);
		}
	}

	/**
	 * resetViewPagerHeight:(According to the child to reset viewpager height).<br/>
	 */
	private void resetViewPagerHeight(int index) {
		// Does nothing when the pager has no child at that index, leaving the current height.
		View sub = mViewPager.getChildAt(index);
		if (sub != null) {
			// measure(0, 0) passes UNSPECIFIED specs, so the child reports its natural height with
			// no parent limit.
			sub.measure(0, 0);
			int h = sub.getMeasuredHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager
					.getLayoutParams();
			// Example: a measured height of 380 px gives a pager height of 400 px.
			layoutParams.height = h+20;
			mViewPager.setLayoutParams(layoutParams);
		}
	}

	

	/**
	 * refresh:().<br/>
	 */
	@Override
	public void refreshMoney() {
		// Money refresh from the position adapter; it reuses the full position and capital chain.
		getKindPos();
	}

	/**
	 * refresh:().<br/>
	 */
	@Override
	public void refreshEntrust() {
		// Entrust changes reload positions and capital, so the buyable-hand hint follows pending
		// orders.
		getKindPos();
	}

	/**
	 * refreshPosAEntrust:(refresh now ).<br/>
	 */
	@Override
	public void refreshPosAEntrust(String code) {
		// The code argument is ignored; the reload always uses this fragment's own code.
		getKindPos();
	}
}
