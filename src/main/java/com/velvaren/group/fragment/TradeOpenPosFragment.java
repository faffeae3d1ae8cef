/*
 * Drives the open-position trading screen for one instrument code. A REST snapshot from
 * getKindInfo fills the quote area and the five-level book through dealData, then opens a
 * WebSocket whose messages feed the same dealData. Capital and position requests supply
 * enableMoney and positionvo, which setMostNum turns into maximum buy and sell hands. The buy and
 * sell buttons check quantity, price and the agreement box, confirm in a BuySellDialog, and
 * postOpenPosBill sends a market or limit order and then notifies every registered
 * RefreshPosAEntrust listener. An optional minute chart loads once and is refreshed by a Timer;
 * the code field, changed by the selector, the broadcast or setArg, drives every request.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.CheckBox;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.DoubleWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.option.SelectTradeVarietyActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.activity.trade.ConditionActivity;
import com.velvaren.group.adapter.PostionNewAdapter;
import com.velvaren.group.adapter.Price5BuyAdapter;
import com.velvaren.group.adapter.Price5SellAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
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
import com.velvaren.group.parse.UserCaptialPaser;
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
 * 交易：开仓
 */
public class TradeOpenPosFragment extends BaseFragment implements
        View.OnClickListener, SelectTradeVarietyActivity.UpBuydata, SelectTradeVarietyActivity.Updata, NetBroadcastReceiver.NetEventHandler,
        PostionNewAdapter.RefreshMoneyLister, EntrustBuyNewFragment.RefreshEntrustLister,
        RefreshPosAEntrust.RefreshPosAEntrustImp {

    /**
     * Created on the first dealData for the current code and reused afterwards, because dealData
     * refills the same list in place and only calls notifyDataSetChanged. upWareData and the
     * changeVariety receiver set both adapters to null, so the next snapshot binds new ones.
     */
    private Price5BuyAdapter price5BuyAdapter;// 五档买盘价显示
    private Price5SellAdapter price5SellAdapter;// 五档卖盘价显示
    private MyListView sellPriceLV, buyPriceLV;
    /**
     * Static, so every instance of this fragment shares one price field. dealData writes the
     * latest price into it only while it is empty, so a price the user typed is not replaced by
     * later quote ticks. upWareData clears it so the new instrument's price is filled in.
     */
    public static EditText mPrice;// 买入的价格
    /**
     * Refreshed from mPrice at the top of onClick on every click. Empty text is read as 0.00 and
     * text that does not parse as 0; the price step buttons check their bounds against this value.
     */
    private double mNewPrice;// 最新的价格
    // 买入和卖出可以持有的个数
    private int mNum;
    /**
     * rl_no_net, loading and prslCampus act as exclusive states. getKindInfo's response shows the
     * content and hides the other two, and its error listener shows rl_no_net instead.
     */
    private RelativeLayout rl_no_net;
    private LinearLayout llGoSetting;
    private ScrollViewExtend prslCampus;
    private LinearLayout loading;
    private ImageView ivNoNet;
    private TextView mSellKind;// 交易品种的名称和代码
    private TextView mCostValue;// 市价时显示的文字提示
    private TextView mBuy, mSell; // 高价买入标的和低价卖出标的
    private TextView tvMaxNum; // 可卖最大数额
    private TextView tvMarketTip;// 市价提示
    private LinearLayout llLimitPrice;// 限价操作区
    private View vDashLine1, vDashLine;// 虚线
    /**
     * Show the hands computed in setMostNum: the buy side from free margin plus open RhNumber, the
     * sell side from free margin plus open GoodsNum.
     */
    private TextView mBuyMostValue, mSellMostValue; // 买入和卖出最大的手数

    /**
     * 成本 开仓
     */
    private TextView mCost, mLimitPrice; // 限制之价
    private ImageView priceDecrease;// 价格减的按钮
    private ImageView priceAdd;// 价格加的按钮
    private ImageView numDecrease;// 手数减的按钮
    private ImageView numAdd;// 手数加的按钮
    private RelativeLayout rlTimesChart, rlSellKind, rlPrice;// 品种下拉区、分时区和报价区

    private TextView newprice; // 新价格 最近成交价
    private TextView tvChangePrice;// 涨幅
    private TextView tvChangePriceValue;// 涨跌
    private ImageView tvQuotation;

    // 禁买还是禁卖还是无操作
    private int buyOrSell = 0;

    /**
     * 报价区
     */
    // 可用保证金余额等
    private TextView tvBail, tvOneThird, tvOneTwo, tvAll, tvLastPrice,
            tvOpenPrice, tvHeightPrice, tvLowPrice, tvLastPrice1,
            tvOpenPrice1, tvHeightPrice1, tvLowPrice1;
    // tabLayout的图片
    private ImageView imgEntrust, imgPosition;
    private TextView tvPositionTitle, tvEntrustTitle;

    /**
     * 持仓/委托
     */
    private ViewPager mViewPager;

    /**
     * Second page of mViewPager. Its getData is called whenever orders may have changed: after
     * each accepted order, on wakeUp, on upWareData and when the entrust tab is tapped.
     */
    private EntrustBuyNewFragment entrustFragment;

    /**
     * A new dialog replaces this one on every confirmed buy or sell click. Its action button calls
     * postOpenPosBill and then dismisses this same dialog.
     */
    private BuySellDialog buySellDialog;// 提交大弹框
    private Activity context;

    /**
     * The chart view is laid out at twice the screen width inside this horizontal scroll view.
     * Scrolling reports scrollX to the chart, and getVarietyRealMinuteInfo scrolls it to the
     * latest time.
     */
    private HorizontalScrollView mFenshiViewScview;
    private FrameLayout llTradeFenshiView;
    private TradeTimesViewNewBg mFenshiViewBg;
    private TradeTimesViewNew tradeTimesView;

    /**
     * width is the screen width in pixels, read once in onCreateView and used for both the chart
     * layout and the scroll offset. riseOrDown records the last price direction from dealData: 0
     * above the previous close, 1 below, 2 equal.
     */
    private int width, riseOrDown;
    /**
     * code is the instrument used by every request, the WebSocket URL and the position page.
     * enableMoney is the free-margin string from the capital response and must parse as a number
     * for setMostNum. hourTime and minTime hold the two-digit parts of the newest chart point's
     * time.
     */
    private String minTime, hourTime, enableMoney, code;

    /**
     * captialvo stays null until a capital response succeeds, and setMostNum reports 0 hands while
     * it is null. positionvo is the first position for the current code, or null when none is
     * returned. mStockInfovo is set only from the REST snapshot, never from WebSocket ticks, so
     * the LastClose used for price bounds comes from the last snapshot.
     */
    protected UserCaptialvo captialvo;
    protected Positionvo positionvo;
    protected StockInfovo mStockInfovo;

    /**
     * Static, and rebuilt from the current code in onCreate and in each getKindInfo response.
     * start() connects to whatever value it holds at that moment, so code must be updated before
     * the snapshot response arrives.
     */
    public static String wsUrl = AppConfig.quoteUrl("ws://quote.example:6002") + "/api/Quote/CurrentData?type=1&codes=";
    /**
     * 限价和市价的选择 默认是限价
     */
    private boolean isMarketDeal = false;
    /**
     * The order buttons refuse to open the confirmation dialog until this box is checked.
     */
    private CheckBox cbIsRead;
    private TextView tvAgreement;

    /**
     * One connection object serves every instrument. Callers disconnect it before changing code,
     * and start() connects only when it is not already connected, so the stream always follows the
     * URL built at the last reconnect.
     */
    public WebSocketConnection wsC = new WebSocketConnection();
    private FragmentManager fragmentManager;

    /**
     * Obtained in onCreateView. getKindPos returns early while it is null; the other request
     * methods assume it is already set.
     */
    protected RequestQueue requestQueue;
    /**
     * Text colours for the selected and unselected tab titles, resolved once from resources.
     */
    private int selectedColor, unSelectedColor;


    /**
     * Refresh timer for the minute chart. stopTimer cancels it and sets it to null, and both
     * schedule sites create a new Timer when it is null, because a cancelled java.util.Timer
     * accepts no new tasks.
     */
    private Timer timer;
    /**
     * timesList holds only the latest response batch. timesListAll accumulates the full day plus
     * each realtime batch, and it is what both chart views draw.
     */
    private List<TimesList> timesList, timesListAll;
    private TimesList fenshiData;
    /**
     * Horizontal pixel position of the newest chart point. getVarietyRealMinuteInfo computes it,
     * and runnable applies it through scrollTo.
     */
    private float offset;
    private Handler handler;
    /**
     * Set at the end of view creation so lazyLoad knows the views exist before it scrolls.
     */
    protected boolean isPrepared;

    /**
     * Reads the code from the application before any view exists and builds the first WebSocket
     * URL from it. A connection started before the first snapshot therefore still uses the right
     * code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = DfcyApplication.getCode();
        wsUrl = AppConfig.quoteUrl("ws://quote.example:6002") + "/api/Quote/CurrentData?type=1&codes=" + code;
    }

    /**
     * Binds all views, then wires listeners and registers this fragment with the static listener
     * lists. It then starts the snapshot and account requests, registers the variety broadcast
     * receiver and sets up the chart. Network responses arrive after this method returns, so
     * dealLogic has already created the position page by the time dealData uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container does not supply layout parameters for the
        // root.
        View view = inflater.inflate(R.layout.trad_new_bos, null);
        // Created for each new view; every request method in this class adds to this queue.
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
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The chart is drawn at twice the screen width so the day can be scrolled, and
        // getVarietyRealMinuteInfo maps times onto this doubled width. Example: on a 1080 px
        // screen the chart is 2160 px wide.
        lp.width = width * 2;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tradeTimesView.setLayoutParams(lp);

        mSellKind = (TextView) view.findViewById(R.id.tv_trad_kind);// 品种名称
        mCost = (TextView) view.findViewById(R.id.tv_cost);
        mLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
        mCostValue = (TextView) view.findViewById(R.id.tv_cost_value);
        tvMaxNum = (TextView) view.findViewById(R.id.tv_max_num);
        mBuy = (TextView) view.findViewById(R.id.tv_buy);
        mSell = (TextView) view.findViewById(R.id.tv_sell);
        newprice = (TextView) view.findViewById(R.id.new_price);
        tvChangePriceValue = (TextView) view
                .findViewById(R.id.tv_change_price_value);
        tvMarketTip = (TextView) view.findViewById(R.id.tv_market_tip);
        llLimitPrice = (LinearLayout) view.findViewById(R.id.ll_limit_price);
        vDashLine = view.findViewById(R.id.v_dash_line);
        vDashLine1 = view.findViewById(R.id.v_dash_line1);
        // 虚线的绘制
        vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        vDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mBuyMostValue = (TextView) view.findViewById(R.id.tv_buy_most_value);
        mSellMostValue = (TextView) view.findViewById(R.id.tv_sell_most_value);

        priceDecrease = (ImageView) view.findViewById(R.id.iv_price_decrease);
        priceAdd = (ImageView) view.findViewById(R.id.iv_price_add);
        numDecrease = (ImageView) view.findViewById(R.id.iv_num_decrease);
        numAdd = (ImageView) view.findViewById(R.id.iv_num_add);

        // One quantity field serves both buying and selling.
        mPrice = (EditText) view.findViewById(R.id.et_price);// 价格文本框
        sellNum = (EditText) view.findViewById(R.id.et_sell_num);// 数量文本框
        rlSellKind = (RelativeLayout) view.findViewById(R.id.rl_sell_kind);
        sellPriceLV = (MyListView) view.findViewById(R.id.lv_sell_price);
        buyPriceLV = (MyListView) view.findViewById(R.id.lv_buy_price);

        tvQuotation = (ImageView) view.findViewById(R.id.tv_quotation);

        /**
         * 报价区
         */
        // 可用保证金余额等
        tvBail = (TextView) view.findViewById(R.id.tv_bail);
        tvOneThird = (TextView) view.findViewById(R.id.tv_one_third);
        tvOneTwo = (TextView) view.findViewById(R.id.tv_one_two);
        tvAll = (TextView) view.findViewById(R.id.tv_all);

        tvLastPrice = (TextView) view.findViewById(R.id.tv_last_price);
        tvOpenPrice = (TextView) view.findViewById(R.id.tv_open_price);
        tvHeightPrice = (TextView) view.findViewById(R.id.tv_height_price);
        tvLowPrice = (TextView) view.findViewById(R.id.tv_low_price);
        tvLastPrice1 = (TextView) view.findViewById(R.id.tv_last_price1);
        tvOpenPrice1 = (TextView) view.findViewById(R.id.tv_open_price1);
        tvHeightPrice1 = (TextView) view.findViewById(R.id.tv_height_price1);
        tvLowPrice1 = (TextView) view.findViewById(R.id.tv_low_price1);
        tvChangePrice = (TextView) view.findViewById(R.id.tv_change_price);
        tvEntrustTitle = (TextView) view.findViewById(R.id.tv_entrust_title);
        tvPositionTitle = (TextView) view.findViewById(R.id.tv_position_title);
        tvDelivery = (TextView) view.findViewById(R.id.tv_delivery);
        view.findViewById(R.id.tv_condition_bill).setOnClickListener(this);

        imgEntrust = (ImageView) view.findViewById(R.id.img_entrust);
        imgPosition = (ImageView) view.findViewById(R.id.img_position);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

        selectedColor = getResources().getColor(R.color.blue_sky);
        unSelectedColor = getResources().getColor(R.color.gray_dark);
        // Initial hint text. The limit-price button replaces it with the allowed price range, and
        // the market button restores it.
        mCostValue.setText("以市场成交价格为准");

        cbIsRead = (CheckBox) view.findViewById(R.id.tv_reg_readexplain);
        tvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
        // Listeners must be attached after every view above is bound, because setLister
        // dereferences each of them.
        setLister();
        // isPrepared is set before lazyLoad so the scroll-to-top check can pass on first display.
        isPrepared = true;
        lazyLoad();
        // Registers this fragment for callbacks from the variety selector, the position adapter,
        // the entrust page and the order-refresh list. The last three are removed in
        // onDestroyView, so their static lists stop calling into this fragment once its views are
        // gone.
        SelectTradeVarietyActivity.setUpBuydataLister(this);
        SelectTradeVarietyActivity.setUpdataLister(this);
        PostionNewAdapter.addMoneyLister(this);
        EntrustBuyNewFragment.addEntrustLister(this);
        RefreshPosAEntrust.addRefreshPosAEntrust(this);
        // The book lists are created before getKindInfo because dealData fills them. dealLogic
        // creates them once more before any response can arrive.
        priceAndHandsSell = new ArrayList<PriceAndHand>();
        priceAndHandsBuy = new ArrayList<PriceAndHand>();
        // The snapshot needs no login. Its response fills the quote area and then opens the
        // WebSocket for the current code.
        getKindInfo();
        dealLogic();
        // Network-change callbacks reach onNetChange, which restarts the quote stream when a
        // connection returns.
        NetBroadcastReceiver.mListeners.add(this);

        // The receiver is registered on each view creation and unregistered in onDestroy.
        registerBoradcastReceiver();

        // The chart lists must exist before getCharData, which clears them and whose responses add
        // to them.
        timesList = new ArrayList<TimesList>();
        timesListAll = new ArrayList<>();
        // isShowChart is still false here, so this call takes the hidden branch. No chart request
        // or timer starts until the user opens the chart.
        getCharData();

        // Every scroll change passes the new horizontal position to the chart view, including the
        // programmatic scroll done by runnable.
        mFenshiViewScview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = mFenshiViewScview.getScrollX();
                tradeTimesView.setData(scrollX);
            }
        });

        tradeTimesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), VarietyPortDetailsActivity.class).putExtra("codes", code).putExtra("isNan", true).putExtra("isSim", false));
            }
        });
        return view;
    }

    /**
     * Starts or resets the chart for the current code. When the chart is shown, it clears both
     * lists, loads the full minute list, and schedules getVarietyRealMinuteInfo after 2 s and then
     * every 60 s. Otherwise it hides the chart, shows the quote area and stops the timer. It runs
     * on creation and after every code change.
     */
    private void getCharData() {
        if (isShowChart) {
            if (timesList != null) {
                timesList.clear();
            }
            if (timesListAll != null) {
                timesListAll.clear();
            }
            getVarietyMinuteInfo();
            // stopTimer leaves the field null after cancelling, so a fresh Timer is created here.
            // An existing timer receives an additional task instead.
            if (timer == null) {
                timer = new Timer("RefreshStockInfos");
            }
            // The task body runs on the Timer's own thread and only enqueues a request.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getVarietyRealMinuteInfo();
                }
            }, 2000, 60000);
        } else {
            // Hidden branch: shows the quote area, switches the icon to its closed state and stops
            // any refresh timer.
            tvQuotation.setImageResource(R.drawable.ico_deal_down_chart);
            rlTimesChart.setVisibility(View.GONE);
            rlPrice.setVisibility(View.VISIBLE);
            stopTimer();
            isShowChart = false;
        }
    }

    /**
     * Stops chart refreshes and the quote socket, and removes this fragment from the static
     * listener lists, so no callback touches views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        stopTimer();
        onDormant();
        NetBroadcastReceiver.mListeners.remove(this);
        RefreshPosAEntrust.mPosAEntrusts.remove(this);
        PostionNewAdapter.removeMoneyLister(this);
        EntrustBuyNewFragment.removeEntrustLister(this);
        super.onDestroyView();
    }

    /**
     * The broadcast receiver stays registered until the fragment itself is destroyed, not just
     * until its view is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBoradcastReceiver();
    }

    /**
     * Listens only for the changeVariety action. The context field is the hosting activity, which
     * holds the registration until unregisterBoradcastReceiver.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changeVariety");
        //注册广播
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null)
            context.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Handles changeVariety broadcasts that carry the new code in the code extra. The work runs 2
     * s later: it disconnects the socket, switches code, drops both book adapters, reloads the
     * position page and chart, and requests a new snapshot, whose response reconnects the socket.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) { // 定义一个广播接收

            String action = intent.getAction();
            if (action.equals("changeVariety")) { // 切换品种的广播
                MyLog.d("dd","intent.getStringExtra: "+intent.getStringExtra("code"));
                // The Handler binds to the thread running onReceive, which for a receiver
                // registered without a scheduler is the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The socket is disconnected before code changes so that start(), called
                        // from the new snapshot response, connects with the new URL instead of
                        // finding the old stream still open.
                        if (wsC.isConnected()) {
                            wsC.disconnect();
                        }
                        code = intent.getStringExtra("code");
                        price5SellAdapter = null;
                        price5BuyAdapter = null;
                        postionChildFragment.getData(code);

                        getCharData();

                        getKindInfo();
                    }
                }, 2000);
            }
        }
    };
    /**
     * Shared scroll task. It reads offset when it runs, so a realtime response that changes offset
     * within the 200 ms delay moves the chart to the newer value.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            mFenshiViewScview.scrollTo((int)offset,0);
        }
    };

    /**
     * First pager page. dealLogic creates it, and setArg, upWareData and the receiver all assume
     * dealLogic has already run.
     */
    private PostionChildNewFragment postionChildFragment;

    /**
     * 逻辑处理
     */
    protected void dealLogic() {
        // Builds the position page first and the entrust page second, so page 0 is positions and
        // page 1 is entrusts. This order matches the tab handling in setViewVisibility and
        // onClick. The method then resets the book lists and requests the capital and position
        // data that setMostNum needs.
        entrustFragment = new EntrustBuyNewFragment(mViewPager);
        postionChildFragment = new PostionChildNewFragment(code, "buy", mViewPager);
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentList.add(postionChildFragment);
        fragmentList.add(entrustFragment);
        // The pager uses the activity's fragment manager, not this fragment's child manager.
        mViewPager.setAdapter(new MyMemberViewPagerAdapter(fragmentManager, fragmentList));
        mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
        mViewPager.setCurrentItem(0);

        // Initial pager height in pixels. A new pager does not fire onPageSelected for the item
        // that is already current, so this height stays until the user switches tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = 250;
        mViewPager.setLayoutParams(params);

        priceAndHandsSell = new ArrayList<PriceAndHand>();
        priceAndHandsBuy = new ArrayList<PriceAndHand>();

        // For a logged-out user both requests return without sending anything, which leaves
        // captialvo and positionvo null and the maximum hands at 0.
        getUserCapital();
        getKindPos();
    }

    private void getKindPos() {
        // Fetches this user's position in the current code. It sends nothing when no user id is
        // stored, when the user state is 0 or 1, or before the request queue exists.
        if (sp == null || TextUtils.isEmpty(sp.getUserId())) {
            return;
        }
        if (sp.getUserState() == 0 || sp.getUserState() == 1) {
            return;
        }
        if (requestQueue == null) {
            return;
        }
        final String exchId = "2";
        final Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("timespan", timespan);
        map.put("exchangeid", exchId);
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("WareId", code);

        // The sign is computed from exchId, user id, temporary password, code, timespan and
        // AppConfig.sKey, concatenated in that order. If a sent parameter changes without the same
        // change here, the sign no longer matches the values in the map.
        String toBeCoded = exchId + sp.getUserId()
                + sp.getTempPasswd() + code + timespan
                + AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(toBeCoded));
        // A GET through MyRequest with the map above. The error listener ignores failures, so
        // positionvo keeps its previous value.
        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/position", new Response.Listener<String>() {
            private List<Positionvo> parseJSON;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("Result").equals("1")) {
                        parseJSON = new PositionParse().parseJSON(response);
                        // An empty list clears positionvo, so setMostNum stops adding a previous
                        // instrument's holdings.
                        if (parseJSON.size() > 0) {
                            positionvo = parseJSON.get(0);
                        } else {
                            positionvo = null;
                        }
                    } else {
                        // On errorCode 9996 the socket is closed, the login screen is opened with
                        // flag true and stored user data is cleared. On 3007 or 3021 a prompt
                        // appears and MainActivity opens with flag goNan. Any other code shows the
                        // server's Msg.
                        String errorCode = new JSONObject(response).getString("errorCode");
                        if (errorCode.equals("9996")) {
                            onDormant();
                            context.startActivity(new Intent(context,
                                            LoginNewActivity.class)
                                            .putExtra("flag", true));
                            // 清除用户信息等
                            sp.clear();
                        } else if (errorCode.equals("3007")
                                || errorCode.equals("3021")) {
                            Toast.makeText(context, "请登录交易所", Toast.LENGTH_SHORT).show();
                            context
                                    .startActivity(
                                            new Intent(context,
                                                    MainActivity.class)
                                                    .putExtra("flag",
                                                            "goNan"));
                        } else {
                            Toast.makeText(context, new JSONObject(response)
                                    .getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }, map, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    private void setViewVisibility(int position) {
        // Highlights the selected tab and resizes the pager. The position page gets a fixed
        // height, and the entrust page is measured by resetViewPagerHeight.
        if (position == 0) {
            imgPosition.setVisibility(View.VISIBLE);
            imgEntrust.setVisibility(View.INVISIBLE);
            tvEntrustTitle.setTextColor(unSelectedColor);
            tvPositionTitle.setTextColor(selectedColor);
            // The position page uses a fixed 400 px height, not a measured one.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            params.height = 400;
            mViewPager.setLayoutParams(params);
        } else {
            imgEntrust.setVisibility(View.VISIBLE);
            imgPosition.setVisibility(View.INVISIBLE);
            tvEntrustTitle.setTextColor(selectedColor);
            tvPositionTitle.setTextColor(unSelectedColor);
            resetViewPagerHeight(1);
        }
    }

    /**
     * 获取资金详情
     */
    public void getUserCapital() {
        // Fetches capital behind the same login guards as getKindPos, without the request-queue
        // check. On success it stores captialvo and enableMoney, shows the free margin, and tells
        // the parent TradeChildNewFragment whether to show a risk tip; the cast requires that
        // parent type.
        if (sp == null || TextUtils.isEmpty(sp.getUserId())) {
            return;
        }
        if (sp.getUserState() == 0 || sp.getUserState() == 1){
            return;
        }
        final String exchId = "2";
        final Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("timespan", timespan);
        map.put("exchangeid", exchId);
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        // Sign order here: exchId, user id, temporary password, timespan, then AppConfig.sKey. It
        // has no code field, matching the parameters sent.
        String toBeCoded = exchId + sp.getUserId()
                + sp.getTempPasswd() + timespan
                + AppConfig.sKey;

        map.put("sign", CipherUtil.generatePassword(toBeCoded));
        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/capital", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("Result").equals("1")) {
                        // 成功
                        UserCaptialPaser parser = new UserCaptialPaser();
                        // enableMoney is kept as the raw string, and setMostNum parses it later,
                        // so it must be numeric.
                        captialvo = parser.parseJSON(response);
                        enableMoney=captialvo.EnableMoney;
                        tvBail.setText(Html.fromHtml("<font  color=\"#999999\">可用保证金："+" </font><font  color=\"#ff0000\">"+enableMoney+"</font>"));
                        // A positive needPay shows the risk tip with Saferate formatted by
                        // Utils.decimal2percent2 and the needPay amount. Otherwise the tip is
                        // cleared with empty strings.
                        if (captialvo.needPay > 0) {
                            ((TradeChildNewFragment) getParentFragment()).setRiskTip(
                                    true,
                                    Utils.decimal2percent2(captialvo.Saferate),
                                    captialvo.needPay + "");
                        } else {
                            ((TradeChildNewFragment) getParentFragment()).setRiskTip(
                                    false, "", "");
                        }
                    } else if (new JSONObject(response).getString("errorCode")
                            .equals("9996")) {
                        sp.clear();
                        Toast.makeText(context, R.string.relogin,
                                Toast.LENGTH_SHORT).show();
                        onDormant();
                        context.startActivity(new Intent(context,
                                LoginNewActivity.class)
                                .putExtra("flag", true));
                    } else {
                        Toast.makeText(context, new JSONObject(response)
                                .getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }, map, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    /**
     * Requests the day snapshot for the current code, signing code, timespan and AppConfig.sKey in
     * that order. Any response that parses as JSON with a Result field rebuilds wsUrl and restarts
     * the socket. Only Result 1 with a non-empty list updates mStockInfovo and calls dealData.
     */
    public void getKindInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("timespan", timespan);
        map.put("stockCodes", code);
        String toBeCoded = code + timespan;
        map.put("sign",
                CipherUtil.generatePassword(toBeCoded + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/WsData/GetRealtimeDay", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // These visibility changes run before parsing, so even a failed Result leaves the
                // content showing.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.GONE);
                prslCampus.setVisibility(View.VISIBLE);

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("Result").equals("1")) {
                        StockInfoParse stockInfoParse = new StockInfoParse();
                        List<StockInfovo> stockInfovo = stockInfoParse
                                .parseJSON(response);
                        if (stockInfovo != null && stockInfovo.size() > 0) {
                            mStockInfovo = stockInfovo.get(0);
                            dealData(stockInfovo.get(0));
                        }
                    }
                    // wsUrl is rebuilt from code at this point, so a code change made before this
                    // response is honoured. The existing stream is closed first because start()
                    // does nothing while connected.
                    wsUrl = AppConfig.quoteUrl("ws://quote.example:6002") + "/api/Quote/CurrentData?type=1&codes=" + code;
                    if (wsC.isConnected()) {
                        wsC.disconnect();
                    }
                    start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // A failed snapshot shows the no-network layout. Tapping its image calls getKindInfo
            // and getUserCapital again.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Five sell levels and five buy levels, refilled in place by dealData and shown by the two
     * price adapters.
     */
    private List<PriceAndHand> priceAndHandsSell, priceAndHandsBuy;
    /**
     * The limit price in hundredths, so 12.34 becomes 1234 and the step buttons can move it by
     * exactly one hundredth.
     */
    private double tempPrice;
    private EditText sellNum;
    /**
     * Whether the minute chart is showing. Only the tv_quotation handler and getCharData's hidden
     * branch change it.
     */
    private boolean isShowChart = false;

    /**
     * Renders one quote, from either the REST snapshot or a WebSocket message. It updates the
     * trading state of the buttons, the previous close, open, high and low with colours, the
     * latest price with change and percentage, both five-level books, the title, the maximum hands
     * and the position page's price. Every colour comparison is against LastClose, and the numeric
     * fields must parse as doubles.
     */
    private void dealData(StockInfovo stockInfovo) {

        // Both lists are cleared before refilling, so each quote replaces the previous ten levels
        // instead of appending to them.
        if (priceAndHandsSell != null && priceAndHandsBuy != null) {
            priceAndHandsSell.clear();
            priceAndHandsBuy.clear();
        }
        if (priceAndHandsSell != null) {
            // When the instrument is not trading, both order buttons are disabled and greyed, and
            // the parent is told to show its rest state. The cast requires a TradeChildNewFragment
            // parent.
            if (!stockInfovo.IsTrading) {
                mSell.setClickable(false);
                mSell.setBackgroundResource(R.drawable.common_yellow_unfouse);
                mBuy.setClickable(false);
                mBuy.setBackgroundResource(R.drawable.common_yellow_unfouse);
                ((TradeChildNewFragment) getParentFragment())
                        .setRestState(true);
            } else {
                mBuy.setClickable(true);
                mBuy.setBackgroundResource(R.drawable.option_rise);
                mSell.setClickable(true);
                mSell.setBackgroundResource(R.drawable.option_fall);
                ((TradeChildNewFragment) getParentFragment())
                        .setRestState(false);
            }
            Double LastClose = Double.valueOf(stockInfovo.LastClose);
            Double highClose = Double.valueOf(stockInfovo.High);
            Double lowClose = Double.valueOf(stockInfovo.Low);
            Double openClose = Double.valueOf(stockInfovo.Open);

            // LastClose, High and Low are also written to sp on every quote.
            sp.setLastClose(stockInfovo.LastClose);

            tvLastPrice.setText(stockInfovo.LastClose);
            tvLastPrice1.setText(stockInfovo.LastClose);
            tvHeightPrice.setText(stockInfovo.High);
            tvHeightPrice1.setText(stockInfovo.High);
            sp.setHighPrice(stockInfovo.High);
            tvLowPrice.setText(stockInfovo.Low);
            tvLowPrice1.setText(stockInfovo.Low);
            sp.setLowPrice(stockInfovo.Low);
            tvOpenPrice.setText(stockInfovo.Open);
            tvOpenPrice1.setText(stockInfovo.Open);

            // Colour rule for open, high and low: red above the previous close, green below,
            // neutral when equal. Example: a previous close of 10.00 and an open of 10.20 colour
            // the open red.
            if (openClose > LastClose) {
                tvOpenPrice.setTextColor(context.getResources().getColor(
                        R.color.red_text));
                tvOpenPrice1.setTextColor(context.getResources().getColor(
                        R.color.red_text));
            } else if (openClose < LastClose) {
                tvOpenPrice.setTextColor(context.getResources().getColor(
                        R.color.green_text));
                tvOpenPrice1.setTextColor(context.getResources().getColor(
                        R.color.green_text));
            } else {
                tvOpenPrice.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
                tvOpenPrice1.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
            }

            if (highClose > LastClose) {
                tvHeightPrice.setTextColor(context.getResources().getColor(
                        R.color.red_text));
                tvHeightPrice1.setTextColor(context.getResources().getColor(
                        R.color.red_text));
            } else if (highClose < LastClose) {
                tvHeightPrice.setTextColor(context.getResources().getColor(
                        R.color.green_text));
                tvHeightPrice1.setTextColor(context.getResources().getColor(
                        R.color.green_text));
            } else {
                tvHeightPrice.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
                tvHeightPrice1.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
            }

            if (lowClose > LastClose) {
                tvLowPrice.setTextColor(context.getResources().getColor(
                        R.color.red_text));
                tvLowPrice1.setTextColor(context.getResources().getColor(
                        R.color.red_text));
            } else if (lowClose < LastClose) {
                tvLowPrice.setTextColor(context.getResources().getColor(
                        R.color.green_text));
                tvLowPrice1.setTextColor(context.getResources().getColor(
                        R.color.green_text));
            } else {
                tvLowPrice.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
                tvLowPrice1.setTextColor(context.getResources().getColor(
                        R.color.black_mid));
            }

            // newprice shows the raw NewPrice string, while the market tip shows the value after
            // Utils.decimal2B.
            newprice.setText(stockInfovo.NewPrice);
            Double priceTemp = Double.valueOf(stockInfovo.NewPrice);
            Double range;
            // The change is NewPrice minus LastClose, and the ratio divides that by LastClose.
            // Example: 10.50 against 10.00 gives 0.5 and 0.05, shown with an explicit + prefix. A
            // fall carries its own minus sign, so no prefix is added. A LastClose of 0 gives
            // Infinity or NaN in double division rather than an exception.
            double diff0 = priceTemp - LastClose;
            range = (diff0) / LastClose;// 涨幅
            if (priceTemp > LastClose) {
                riseOrDown = 0;
                tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格："+"   </font><font  color=\"#ff5949\">"+ Utils.decimal2B(priceTemp+"")+"</font>"));
                newprice.setTextColor(context.getResources().getColor(
                        R.color.red_text));
                tvChangePrice.setTextColor(context.getResources().getColor(
                        R.color.red_text));
                tvChangePriceValue.setTextColor(context.getResources()
                        .getColor(R.color.red_text));
                tvChangePriceValue.setText("+"
                        + Utils.decimal2B(diff0+""));
                tvChangePrice.setText("+"
                        + Utils.decimal2percent(range+""));
            } else if (priceTemp < LastClose) {
                riseOrDown = 1;
                newprice.setTextColor(context.getResources().getColor(
                        R.color.green_text));
                tvChangePrice.setTextColor(context.getResources().getColor(
                        R.color.green_text));
                tvChangePriceValue.setTextColor(context.getResources()
                        .getColor(R.color.green_text));
                tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格："+"   </font><font  color=\"#55c154\">"+  Utils.decimal2B(priceTemp+"")+"</font>"));
                tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
                tvChangePrice.setText(Utils.decimal2percent(range+""));
            } else {
                riseOrDown = 2;
                tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格："+"   </font><font  color=\"#454343\">"+  Utils.decimal2B(priceTemp+"")+"</font>"));
                newprice.setTextColor(context.getResources().getColor(
                        R.color.gray_text));
                tvChangePrice.setTextColor(context.getResources().getColor(
                        R.color.gray_text));
                tvChangePriceValue.setTextColor(context.getResources()
                        .getColor(R.color.gray_text));
                tvChangePriceValue.setText(Utils.decimal2B(diff0+""));
                tvChangePrice.setText(Utils.decimal2percent(range+""));
            }

            // Sell levels are added from the fifth down to the first, and buy levels from the
            // first up to the fifth, so the two lists meet at the best prices. Each level also
            // carries LastClose.
            priceAndHandsSell.add((new PriceAndHand(stockInfovo.sp5,
                    stockInfovo.sv5, stockInfovo.LastClose, "卖五")));
            priceAndHandsSell.add((new PriceAndHand(stockInfovo.sp4,
                    stockInfovo.sv4, stockInfovo.LastClose, "卖四")));
            priceAndHandsSell
                    .add((new PriceAndHand(stockInfovo.sp3, stockInfovo.sv3,
                            stockInfovo.LastClose, "卖三")));
            priceAndHandsSell.add((new PriceAndHand(stockInfovo.sp2,
                    stockInfovo.sv2, stockInfovo.LastClose, "卖二")));
            priceAndHandsSell
                    .add((new PriceAndHand(stockInfovo.sp1, stockInfovo.sv1,
                            stockInfovo.LastClose, "卖一")));

            // A new adapter is bound only on the first quote or after the field was nulled for a
            // code change; otherwise the existing one is notified.
            if (price5SellAdapter == null) {
                price5SellAdapter = new Price5SellAdapter(context,
                        priceAndHandsSell);
                sellPriceLV.setAdapter(price5SellAdapter);
            } else {
                price5SellAdapter.notifyDataSetChanged();
            }

            priceAndHandsBuy
                    .add((new PriceAndHand(stockInfovo.bp1, stockInfovo.bv1,
                            stockInfovo.LastClose, "买一")));
            priceAndHandsBuy
                    .add((new PriceAndHand(stockInfovo.bp2, stockInfovo.bv2,
                            stockInfovo.LastClose, "买二")));
            priceAndHandsBuy
                    .add((new PriceAndHand(stockInfovo.bp3, stockInfovo.bv3,
                            stockInfovo.LastClose, "买三")));
            priceAndHandsBuy
                    .add((new PriceAndHand(stockInfovo.bp4, stockInfovo.bv4,
                            stockInfovo.LastClose, "买四")));
            priceAndHandsBuy
                    .add((new PriceAndHand(stockInfovo.bp5, stockInfovo.bv5,
                            stockInfovo.LastClose, "买五")));

            if (price5BuyAdapter == null) {
                price5BuyAdapter = new Price5BuyAdapter(context,
                        priceAndHandsBuy);
                buyPriceLV.setAdapter(price5BuyAdapter);
            } else {
                price5BuyAdapter.notifyDataSetChanged();
            }
            // The title is the name followed directly by the code, with no separator.
            mSellKind.setText(stockInfovo.StockName + stockInfovo.StockCode);
            if (TextUtils.isEmpty(mPrice.getText().toString())) {
                mPrice.setText(stockInfovo.NewPrice);
            }
            setMostNum(stockInfovo);
            // Passes the latest price to the position page on every quote.
            if (postionChildFragment != null) {
                postionChildFragment.refreshPrice(stockInfovo.NewPrice);
            }
        }
    }

    /**
     * Computes the maximum buy hands into mNum and the sell hands into a local. Each is free
     * margin times 10 divided by the latest price, plus any open quantity not already under a
     * trust. Example: enableMoney 5000 at price 25 gives 2000, and RhNumber 30 with BuyTrust 10
     * adds 20, so 2020 is shown. While captialvo is null both stay 0.
     */
    private void setMostNum(StockInfovo stockInfovo) {
        /**
         * 计算最多买卖手数
         */
        mNum = 0;
        if (captialvo != null) {
            Double price = Double.parseDouble(stockInfovo.NewPrice);
            // The division runs in double and the int cast truncates it: 5000 * 10 / 30 = 1666.67
            // becomes 1666.
            mNum = (int) ((Double.parseDouble(enableMoney) * 10/ price));
            // A quantity of 0 or an empty string adds nothing. A negative difference after
            // subtracting BuyTrust also adds nothing.
            if (positionvo != null && !TextUtils.isEmpty(positionvo.RhNumber) && !(positionvo.RhNumber.equals("0"))) {
                int mNum1 = Integer.parseInt(positionvo.RhNumber);
                int i = mNum1 - positionvo.BuyTrust;
                if (i > 0) {
                    mNum += i;
                } else {
                    mNum += 0;
                }
            } else {
                mNum += 0;
            }
        }


        // The sell side repeats the margin calculation but adds GoodsNum minus SaleTrust. This
        // value is only displayed; the fraction buttons use mNum.
        int mSellNum = 0;

        if (captialvo != null) {
            int mSellNum1;
            Double price = Double.parseDouble(stockInfovo.NewPrice);
            mSellNum = (int) ((Double.parseDouble(enableMoney) * 10 / price));

            if (positionvo != null && !TextUtils.isEmpty(positionvo.GoodsNum) && !(positionvo.GoodsNum.equals("0"))) {
                mSellNum1 = Integer.parseInt(positionvo.GoodsNum);
                int j = mSellNum1 - positionvo.SaleTrust;
                if (j > 0) {
                    mSellNum += j;
                } else {
                    mSellNum += 0;
                }
            } else {
                mSellNum += 0;
            }
        }
        mBuyMostValue.setText(mNum + "");
        mSellMostValue.setText(mSellNum + "");
        mBuyMostValue.setTextColor(context.getResources().getColor(R.color.red_text));
        mSellMostValue.setTextColor(context.getResources().getColor(R.color.green_text));
        // For a non-trading instrument both labels show 0, but mNum keeps its computed value.
        if (!stockInfovo.IsTrading) {
            mBuyMostValue.setText( 0 + "");
            mSellMostValue.setText( 0 + "");

        }
    }

    /**
     * 计算手数
     */
    private void reFreshNum(StockInfovo stockInfovo) {
        /**
         * 计算最多买卖手数
         */
        mNum = 0;
        // Margin-only variant: it leaves positions out and writes the result into the quantity
        // field's hint, such as 最大2000手 for 2000 hands.
        if (captialvo != null) {
            Double price = Double.parseDouble(stockInfovo.NewPrice);
            mNum = (int) ((Double.parseDouble(enableMoney) * 10/ price));
        }
        sellNum.setHint("最大" + mNum + "手");

    }

    /**
     * Scratch value for the hand step buttons, parsed from sellNum on each click.
     */
    private int sellHand;
    private TextView tvDelivery;

    /**
     * 事件监听处理
     */
    protected void setLister() {
        // Each view listed here uses this fragment's onClick. The buy and sell buttons instead get
        // NoDoubleClickListener subclasses, so a second tap within 1.5 s does not open a second
        // order dialog.
        tvQuotation.setOnClickListener(this);

        tvOneThird.setOnClickListener(this);
        tvOneTwo.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        tvEntrustTitle.setOnClickListener(this);
        tvPositionTitle.setOnClickListener(this);
        rlSellKind.setOnClickListener(this);
        rlTimesChart.setOnClickListener(this);
        mCost.setOnClickListener(this);
        mLimitPrice.setOnClickListener(this);
        priceDecrease.setOnClickListener(this);
        priceAdd.setOnClickListener(this);
        numDecrease.setOnClickListener(this);
        numAdd.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvDelivery.setOnClickListener(this);
        // 卖出
        mSell.setOnClickListener(new NoDoubleClickListener() {
            // Sell flow: it requires a non-empty quantity of at least 1 and the agreement box. It
            // takes the price from the latest-price text in market mode or from mPrice in limit
            // mode, then opens the dialog whose action button posts an S order. The quantity must
            // be an integer string, because Integer.parseInt throws otherwise.
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(sellNum.getText().toString())) {
                    Toast.makeText(context,
                            "请输入卖出的数量", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(sellNum.getText().toString()) < 1) {
                        Toast.makeText(context,
                                "请输入至少1手", Toast.LENGTH_SHORT).show();
                    } else {
                                if (!cbIsRead.isChecked()) {
                                    Toast.makeText(context,
                                            "请同意风险告知书", Toast.LENGTH_SHORT).show();
                                } else {
                                    String price = "";

                                    // In market mode the dialog shows the displayed latest price,
                                    // while postOpenPosBill sends no price for market orders.
                                    if (isMarketDeal) {
                                        // 市价
                                        price = newprice.getText().toString();
                                    } else {
                                        // 限价
                                        // 判断价格是否为空或最后一个是否是小数点
                                        price = mPrice.getText().toString();
                                        // A limit price is rejected when it is empty or ends in a
                                        // decimal point: 12. is refused and 12.5 passes.
                                        if (TextUtils.isEmpty(price)
                                                || price.substring(price.length() - 1)
                                                .equals(".")) {
                                            Toast.makeText(context,
                                                    "请输入合法的价格", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }
                                    }
                                    // The dialog receives mode 1 for sell, plus a new StockInfovo
                                    // carrying the code and name from mStockInfovo with the chosen
                                    // price and hands, plus the market flag. mStockInfovo must
                                    // already be set by a snapshot.
                                    buySellDialog = new BuySellDialog(
                                            getActivity(),
                                            R.style.MyDialog,
                                            R.layout.dialog_buy_or_sell,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Only the dialog's tv_action view triggers the
                                                    // order; other clicks forwarded by the dialog do
                                                    // nothing here.
                                                    switch (v.getId()) {
                                                        case R.id.tv_action:
                                                            postOpenPosBill("S");
                                                            buySellDialog
                                                                    .dismiss();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            },
                                            1,
                                            new StockInfovo(mStockInfovo.StockCode, mStockInfovo.StockName, price, sellNum.getText().toString()), isMarketDeal);
                                    buySellDialog.show();

                                }
                    }
                }
            }

        });
        // 买入
        mBuy.setOnClickListener(new NoDoubleClickListener() {
            // The buy flow matches the sell flow, except that it posts a B order and passes the
            // current buyOrSell value as the dialog mode.
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(sellNum.getText().toString())) {
                    Toast.makeText(getActivity(),
                            "请输入买入的数量", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(sellNum.getText().toString()) < 1) {
                        Toast.makeText(getActivity(),
                                "请输入至少1手", Toast.LENGTH_SHORT).show();
                    } else {
                                if (!cbIsRead.isChecked()) {
                                    Toast.makeText(context,
                                            "请同意风险告知书", Toast.LENGTH_SHORT).show();
                                } else {
                                    String price = "";
                                    if (isMarketDeal) {
                                        // 市价
                                        price = newprice.getText().toString();
                                    } else {
                                        // 限价
                                        // 判断价格是否为空或最后一个是否是小数点
                                        price = mPrice.getText().toString();
                                        if (TextUtils.isEmpty(price)
                                                || price.substring(price.length() - 1)
                                                .equals(".")) {
                                            Toast.makeText(context,
                                                    "请输入合法的价格", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }
                                    }

                                    buySellDialog = new BuySellDialog(
                                            getActivity(),
                                            R.style.MyDialog,
                                            R.layout.dialog_buy_or_sell,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.tv_action:
                                                            postOpenPosBill("B");
                                                            buySellDialog
                                                                    .dismiss();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            },
                                            buyOrSell,
                                            new StockInfovo(mStockInfovo.StockCode, mStockInfovo.StockName, price, sellNum.getText().toString()), isMarketDeal);
                                    buySellDialog.show();
                                }
                    }
                }
            }
        });
        // The no-network layout's settings link and retry image also go through onClick.
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);
    }


    /**
     * Handles every plain click. mNewPrice and tempPrice are recomputed from mPrice before the
     * switch, so each branch works with the field's current text.
     */
    @Override
    public void onClick(View v) {
        try {
            mNewPrice = Double
                    .parseDouble(TextUtils.isEmpty(mPrice.getText().toString()) ? "0.00"
                            : mPrice.getText().toString());
        } catch (NumberFormatException e) {
            mNewPrice = 0;
        }
        tempPrice = mNewPrice * 100;
        switch (v.getId()) {
            case R.id.tv_agreement:
                Intent intent=new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", AppConstant.riskUrl);
                intent.putExtra("title", "风险告知书");
                intent.putExtra("isShare", false);
                intent.putExtra("isShowTitle",false);
                startActivity(intent);
                break;
            // The lower bound is 0.93 times LastClose and the upper bound is 1.07 times LastClose,
            // both checked against the price before stepping. Example: with LastClose 10.00, the
            // price steps down while above 9.30 and up while below 10.70.
            case R.id.iv_price_decrease:
                // 如果跌停就不能减了
                if (mNewPrice - (Double.parseDouble(mStockInfovo.LastClose) * 0.93) <= 0) {
                    Toast.makeText(getActivity(), "不能低于跌停价",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // One step is one hundredth: 12.34 gives 1234, minus 1 gives 1233, shown as
                    // 12.33 after Utils.decimal2B.
                    tempPrice = tempPrice - 1;
                    mPrice.setText(Utils.decimal2B(tempPrice / 100
                            + ""));
                }
                break;
            case R.id.iv_price_add:
                // 如果涨停就不能加了
                if ((Double.parseDouble(mStockInfovo.LastClose) * 1.07)
                        - mNewPrice <= 0) {
                    Toast.makeText(getActivity(), "不能高于涨停价",
                            Toast.LENGTH_SHORT).show();
                } else {
                    tempPrice = tempPrice + 1;
                    mPrice.setText(Utils.decimal2B(tempPrice / 100
                            + ""));
                }
                break;
            // An empty quantity counts as 1 here, so decreasing it only shows the toast. A
            // quantity of 5 becomes 4.
            case R.id.iv_num_decrease:
                sellHand = Integer
                        .parseInt(TextUtils.isEmpty(sellNum.getText().toString()) ? "1"
                                : sellNum.getText().toString());

                if (sellHand <= 1) {
                    Toast.makeText(getActivity(), "不能少于1手",
                            Toast.LENGTH_SHORT).show();
                } else {
                    sellHand--;
                    sellNum.setText(sellHand + "");
                }
                break;
            case R.id.iv_num_add:
                // An empty quantity counts as 0 here, so the first tap sets 1.
                sellHand = Integer
                        .parseInt(TextUtils.isEmpty(sellNum.getText().toString()) ? "0"
                                : sellNum.getText().toString());

                sellHand++;
                sellNum.setText(sellHand + "");
                break;
            case R.id.rl_sell_kind:
                startActivity(new Intent(context,
                        SelectTradeVarietyActivity.class).putExtra("flag",
                        "TradBuyFragment"));

                break;
            // Toggles the chart. Opening it loads the full minute list at once and schedules
            // realtime refreshes every 60 s. Closing it shows the quote area and stops the timer.
            case R.id.tv_quotation:
                if (!isShowChart) {
                    tvQuotation.setImageResource(R.drawable.ico_deal_up_chart);
                    rlTimesChart.setVisibility(View.VISIBLE);
                    rlPrice.setVisibility(View.GONE);
                    getVarietyMinuteInfo();
                    if (timer == null) {
                        timer = new Timer("RefreshStockInfos");
                    }
                    // Unlike getCharData, whose first realtime refresh comes after 2 s, this
                    // schedule waits a full minute, because getVarietyMinuteInfo already chains
                    // one realtime request after the full load.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getVarietyRealMinuteInfo();
                        }
                    }, 60000, 60000);
                    isShowChart = true;
                } else {
                    tvQuotation.setImageResource(R.drawable.ico_deal_down_chart);
                    rlTimesChart.setVisibility(View.GONE);
                    rlPrice.setVisibility(View.VISIBLE);
                    stopTimer();
                    isShowChart = false;
                }
                break;
            // Market mode hides the limit area and shows the reference price. Orders then take
            // their displayed price from the latest-price text and go to the market endpoint.
            case R.id.tv_cost:
                //"市价"
                isMarketDeal = true;
                mCost.setBackgroundColor(context.getResources().getColor(
                        R.color.yellow_check));
                mLimitPrice.setBackgroundColor(Color.parseColor("#00000000"));
                mCost.setTextColor(context.getResources().getColor(R.color.white));
                mLimitPrice.setTextColor(context.getResources().getColor(R.color.blue_sky));
                tvMarketTip.setVisibility(View.VISIBLE);
                llLimitPrice.setVisibility(View.GONE);
                mCostValue.setText("以市场成交价格为准");
                break;
            case R.id.tv_limit_price:
                //"限价"
                isMarketDeal = false;
                mLimitPrice.setBackgroundColor(context.getResources().getColor(
                        R.color.yellow_check));
                mCost.setBackgroundColor(Color.parseColor("#00000000"));
                mLimitPrice.setTextColor(context.getResources().getColor(R.color.white));
                mCost.setTextColor(context.getResources().getColor(R.color.blue_sky));
                // Shows the allowed range computed from the last snapshot's LastClose, for example
                // 9.30-10.70 for 10.00. Like the step buttons, it needs mStockInfovo.
                mCostValue.setText(Html.fromHtml("<font  color=\"#999999\">价格范围："+"   </font><font  color=\"#ff0000\">"+Utils.decimal2B(Double.parseDouble(mStockInfovo.LastClose) * 0.93 + "")+"-"+Utils.decimal2B(Double.parseDouble(mStockInfovo.LastClose) * 1.07 + "")+"</font>"));
                tvMarketTip.setVisibility(View.GONE);
                llLimitPrice.setVisibility(View.VISIBLE);
                break;
            // The quantity shortcuts use integer division of mNum: 2020 gives 673 for a third and
            // 1010 for a half.
            case R.id.tv_one_third:
                int oneThree = mNum / 3;
                sellNum.setText( oneThree + "");
                break;
            case R.id.tv_one_two:
                int oneTwo = mNum / 2;
                sellNum.setText( oneTwo + "");
                break;
            // Fills in mNum, the buy-side maximum from setMostNum.
            case R.id.tv_all:// 可卖最大数额
                sellNum.setText( mNum + "");
                break;
            case R.id.tv_position_title:
                mViewPager.setCurrentItem(0);
                break;
            // The entrust list is reloaded before switching to page 1, so the tab shows fresh
            // data.
            case R.id.tv_entrust_title:
                if (entrustFragment != null) {
                    entrustFragment.getData();
                }
                mViewPager.setCurrentItem(1);
                break;
            // Tapping the chart area opens the detail screen with isNan true. The chart view's own
            // listener additionally passes isSim false.
            case R.id.rl_times_chart:
                getActivity().startActivity(new Intent(context,
                        VarietyPortDetailsActivity.class).putExtra("codes", code).putExtra("isNan", true));
                break;
            case R.id.tv_delivery:
                startActivity(new Intent(context, DoubleWebViewActivity.class));
                break;
            // Retry reloads the snapshot and capital; the position request is not repeated here.
            case R.id.iv_no_net:
                getKindInfo();
                getUserCapital();
                break;
            case R.id.ll_go_setting:
                // resolveActivity guards against devices with no wireless settings screen, where
                // startActivity would throw ActivityNotFoundException.
                Intent intent2 = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                if (intent2 .resolveActivity(context.getPackageManager()) != null)
                {
                    context.startActivity(intent2);
                }
                break;
            // Passes the last snapshot object to the condition-order screen. It is null before the
            // first successful snapshot.
            case R.id.tv_condition_bill:
                context.startActivity(new Intent(context, ConditionActivity.class).putExtra("mStockInfovo", mStockInfovo));
                break;

        }
    }

    /**
     * 开仓
     *
     * @param bos
     */
    private void postOpenPosBill(String bos) {
        // Sends the confirmed order with bos as the side flag, S or B. Market mode calls
        // api/marketprice without a price, and limit mode calls api/fixedprice with the text of
        // mPrice. Quantity and price are read from the fields again here, not taken from the
        // dialog.
        if (isMarketDeal) {
            //市价
            final String dealNum = sellNum.getText().toString();// 手数
            String timespan = Utils.getTimespan();
            Map<String, String> map = new HashMap<String, String>();
            String exchangeId = "2";
            map.put("timespan", timespan);
            map.put("exchangeid", exchangeId);
            map.put("userid", sp.getUserId());
            map.put("temppass", sp.getTempPasswd());
            map.put("buyorsal", bos);
            map.put("wareid", code);
            map.put("num", dealNum);
            map.put("ipaddress", Utils.getLocalIpAddress());
            // Sign order for a market order: exchange id, user id, temporary password, side, code,
            // hands, local IP, timespan, AppConfig.sKey. Utils.getLocalIpAddress is called once
            // for the map and once here, so the sign matches the sent ipaddress only when both
            // calls return the same address.
            String toBeCoded = exchangeId + sp.getUserId()
                    + sp.getTempPasswd()
                    + bos
                    + code
                    + dealNum
                    + Utils.getLocalIpAddress()
                    + timespan
                    + AppConfig.sKey;
            map.put("sign", CipherUtil.generatePassword(toBeCoded));
            MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                    "api/marketprice",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // 成功
                                if (new JSONObject(response).getString("Result").equals("1")) {
                                    Toast.makeText(getActivity(), "委托已生成",
                                            Toast.LENGTH_SHORT).show();
                                    // After an accepted order the code shows a toast and reloads
                                    // the entrust page, staying on it if it is already current. It
                                    // then notifies every registered RefreshPosAEntrust, which
                                    // includes this fragment and so refreshes capital and
                                    // position. Finally it clears the quantity.
                                    if (entrustFragment != null) {
                                        entrustFragment.getData();
                                        if (mPosition == 1) {
                                            mViewPager.setCurrentItem(1);
                                        }
                                    }
                                    // 更新所有持仓列表的买入最大可卖的手数
                                    if (RefreshPosAEntrust.mPosAEntrusts != null) {
                                        for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts
                                                .size(); i++) {
                                            RefreshPosAEntrust.mPosAEntrusts.get(i)
                                                    .refreshPosAEntrust(code);
                                        }
                                    }
                                    sellNum.setText("");
                                } else if (new JSONObject(response)
                                        .getString("errorCode").equals("3007")) {
                                    Toast.makeText(getActivity(), "请登录交易所",
                                            Toast.LENGTH_SHORT).show();
                                    getActivity()
                                            .startActivity(
                                                    new Intent(getActivity(),
                                                            MainActivity.class)
                                                            .putExtra("flag",
                                                                    "goNan"));
                                } else {
                                    Toast.makeText(context, new JSONObject(response)
                                            .getString("Msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection errors show the no-network string and any other failure shows the
                    // generic network string. The cast needs a BaseActivity host.
                    if (error instanceof NetworkError
                            || error instanceof NoConnectionError)
                        ((BaseActivity) getActivity()).showShortToast(R.string.no_net_tip);
                    else
                        ((BaseActivity) getActivity()).showShortToast(R.string.net_tip);// 网络请求超时
                }
            }, map, new boolean[]{true});
            requestQueue.add(postRequest);
        } else {
            //限价
            final String price = mPrice.getText().toString();
            // Limit branch: the price is read from mPrice at send time, after the button handler
            // checked it.
            final String dealNum = sellNum.getText().toString();// 手数
            String timespan = Utils.getTimespan();
            Map<String, String> map = new HashMap<String, String>();
            String exchangeId = "2";
            map.put("timespan", timespan);
            map.put("exchangeid", exchangeId);
            map.put("userid", sp.getUserId());
            map.put("temppass", sp.getTempPasswd());
            map.put("buyorsal", bos);
            map.put("wareid", code);
            map.put("price", price);
            map.put("num", dealNum);
            map.put("ipaddress", Utils.getLocalIpAddress());
            // Same sign order as the market branch, with the price inserted between code and
            // hands.
            String toBeCoded = exchangeId + sp.getUserId()
                    + sp.getTempPasswd()
                    + bos
                    + code
                    + price
                    + dealNum
                    + Utils.getLocalIpAddress()
                    + timespan
                    + AppConfig.sKey;
            map.put("sign", CipherUtil.generatePassword(toBeCoded));
            // Unlike the market branch, any Result other than 1 shows the server's Msg, including
            // errorCode 3007.
            MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                    "api/fixedprice",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // 成功
                                if (new JSONObject(response).getString("Result").equals("1")) {
                                    Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
                                    if (entrustFragment != null) {
                                        entrustFragment.getData();
                                        if (mPosition == 1) {
                                            mViewPager.setCurrentItem(1);
                                        }
                                    }
                                    // 更新所有持仓列表的买入最大可卖的手数
                                    if (RefreshPosAEntrust.mPosAEntrusts != null) {
                                        for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts
                                                .size(); i++) {
                                            RefreshPosAEntrust.mPosAEntrusts.get(i)
                                                    .refreshPosAEntrust(code);
                                        }
                                    }
                                    sellNum.setText("");
                                } else {
                                    Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError
                            || error instanceof NoConnectionError)
                        ((BaseActivity) getActivity()).showShortToast(R.string.no_net_tip);
                    else
                        ((BaseActivity) getActivity()).showShortToast(R.string.net_tip);
                }
            }, map, new boolean[]{true});
            requestQueue.add(postRequest);
        }
    }

    /**
     * 获取具体品种的分时图-分钟
     */
    private void getVarietyMinuteInfo() {
        // Loads the full minute list for the current code, signed from code, timespan and
        // AppConfig.sKey. A non-null list replaces both chart lists, stores the first point's V
        // through sp.setOpenVolume, redraws both chart views, and then fetches the realtime batch
        // so the newest points and the scroll offset follow.
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("stockCodes", code);
        map.put("timespan", timespan);
        String toBeCoded = code + timespan;
        map.put("sign",
                CipherUtil.generatePassword(toBeCoded + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/WsData/GetListMinute", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                TimesListParser timesListParser = new TimesListParser();
                try {
                    // A JSONException from the parser is printed, and the chart keeps its previous
                    // data.
                    TimesListEntity timesListEntity = timesListParser.parseJSON(response);
                    if (timesListEntity != null) {
                        if (timesListEntity.getReturnValue() != null) {
                            timesListAll.clear();
                            timesList.clear();
                            // timesListAll is cleared and refilled with the same element
                            // references, so clearing or replacing timesList later does not empty
                            // the drawn data.
                            timesList = timesListEntity.getReturnValue();
                            if (timesList.size() > 0)
                                sp.setOpenVolume(timesList.get(0).getV());
                            timesListAll.addAll(timesList);
                            mFenshiViewBg.setTimesList(timesListAll);
                            tradeTimesView.setTimesList(timesListAll);
                            // Chaining the realtime request here appends the newest batch and sets
                            // the scroll position right after a full load.
                            getVarietyRealMinuteInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.d("cc", "error: " + error);
            }
        },
                map);
        requestQueue.add(postRequest);
    }

    /**
     * 获取具体品种的分时图-实时
     */
    private void getVarietyRealMinuteInfo() {
        // Fetches the latest minute batch, appends it to timesListAll, then scrolls and redraws.
        // It runs after the full load and also from the timer's thread, where it only enqueues
        // this request.
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("stockCodes", code);
        map.put("timespan", timespan);
        String toBeCoded = code + timespan;
        map.put("sign",
                CipherUtil.generatePassword(toBeCoded + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
                "api/WsData/GetRealtimeMinute", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                TimesListParser timesListParser = new TimesListParser();
                try {
                    TimesListEntity timesListEntity = timesListParser.parseJSON(response);
                    if (timesListEntity != null) {
                        if (timesListEntity.getReturnValue() != null) {
                            // Clearing here empties only the previous batch list, whose items are
                            // already in timesListAll.
                            timesList.clear();
                            timesList = timesListEntity.getReturnValue();
                            timesListAll.addAll(timesList);
                            // An empty accumulated list gives no point to position the chart on,
                            // so the views stay unchanged.
                            if (timesListAll.isEmpty())
                                return;
                            // The last accumulated point decides the scroll position.
                            fenshiData = timesListAll.get(timesListAll.size() - 1);
                            // Expects the point's T string to hold a two-digit hour at index 11
                            // and minutes at index 14, as in a yyyy-MM-dd HH:mm layout.
                            hourTime = fenshiData.getT().substring(11, 13);
                            minTime = fenshiData.getT().substring(14, 16);

                            // The offset counts minutes after 18:00, with hours 0 to 6 continued
                            // past midnight by adding 360. It maps 180 minutes onto one seventh of
                            // the doubled width using int arithmetic. Example: width 1080 at 20:30
                            // gives 150 * 2160 / 7 / 180 = 257 px, and 02:15 gives 495 minutes and
                            // 848 px. Hours 7 to 18 give 0.
                            if (Integer.parseInt(hourTime) > 18) {
                                offset = ((Integer.parseInt(hourTime) - 18) * 60 + Integer.parseInt(minTime))
                                        * width * 2 / 7 / 180;
                            } else if (Integer.parseInt(hourTime) >= 0 && Integer.parseInt(hourTime) <= 6) {
                                offset = (Integer.parseInt(hourTime) * 60 + 360 + Integer.parseInt(minTime))
                                        * width * 2 / 7 / 180;
                            } else {
                                offset = 0;
                            }
                            // runnable is posted 200 ms later on a Handler created for this
                            // response, so the scroll runs after both setTimesList calls below.
                            handler = new Handler();
                            handler.postDelayed(runnable, 200);
                            mFenshiViewBg.setTimesList(timesListAll);
                            tradeTimesView.setTimesList(timesListAll);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.d("cc", "error: " + error);
            }
        }, map);
        requestQueue.add(postRequest);
    }


    /**
     * Cancels, purges and clears the timer, and does nothing when no timer exists.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Scrolls the page back to the top only once the views exist and the fragment is visible.
     * isVisible is inherited from BaseFragment.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        /**
         * 这里要做两项控制 1. isPrepared = true;//此行代码必须在onCreateView()函数值中，否则无效
         * 2.prslCampus.scrollTo(0,0); 判断 isVisible == true
         */
        if (isPrepared && isVisible) {
            prslCampus.scrollTo(0, 0);
        }
    }


    /**
     * Current pager page, updated by onPageSelected and read after an accepted order.
     */
    private int mPosition;

    /**
     * Called by the variety selector with the new ware id. The order of steps matters. The price
     * field is cleared so the next quote refills it, and the adapters are dropped. The socket is
     * closed before getKindInfo so its response reconnects with the new code, and the chart reload
     * waits 2 s.
     */
    @Override
    public void upWareData(String wareId) {
        if (entrustFragment != null) {
            entrustFragment.getData();
        }
        mPrice.setText("");
        code = wareId;
        price5SellAdapter = null;
        price5BuyAdapter = null;
        if (wsC.isConnected()) {
            wsC.disconnect();
        }
        getKindInfo();
        postionChildFragment.getData(code);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getCharData();
            }
        }, 2000);
    }

    /**
     * Switches code and reloads the position page without requesting a snapshot or reconnecting
     * the socket. It requires dealLogic to have run.
     */
    public void setArg(String code, int userState) {
        this.code = code;
        postionChildFragment.getData(code);
    }


    /**
     * Closes the quote stream. This class calls it on the 9996 session error and from
     * onDestroyView, and wakeUp reopens the stream.
     */
    public void onDormant() {
        if (wsC.isConnected()) {
            wsC.disconnect();
        }
    }

    /**
     * Reloads entrusts and reconnects with the current wsUrl when not already connected.
     */
    public void wakeUp() {
        if (entrustFragment != null) {
            entrustFragment.getData();
        }
        start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page timing uses the name TradBuyFragment in both onResume and onPause, so
        // the start and end calls pair up.
        MobclickAgent.onPageStart("TradBuyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradBuyFragment");

    }


    /**
     * 开始执行
     */
    private void start() {
        // Opens the quote stream on wsUrl unless it is already connected. Each text message is
        // parsed with parseJSON2 and passed to dealData. A WebSocketException from connect is only
        // printed.
        try {
            if (!wsC.isConnected()) {
                wsC.connect(wsUrl, new WebSocketConnectionHandler() {

                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onTextMessage(String payload) {
                        StockInfovo stockInfovo;
                        try {
                            // Empty payloads are skipped, and a parse failure is printed and that
                            // tick dropped.
                            if (!TextUtils.isEmpty(payload)) {
                                StockInfoParse stockInfoParse = new StockInfoParse();
                                stockInfovo = stockInfoParse
                                        .parseJSON2(payload);
                                dealData(stockInfovo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose(int code, String reason) {
                    }

                });
            }
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }


    /**
     * NetBroadcastReceiver.NetEventHandler接口的方法 有网没网变化会回调此方法
     */
    @Override
    public void onNetChange() {
        // Any state other than HttpUtils.NETWORN_NONE restarts the stream; start() does nothing
        // when the socket is still connected.
        if (HttpUtils.getNetworkState(context) != HttpUtils.NETWORN_NONE) {
            start();
        }
    }

    /**
     * Position and entrust callbacks both reload capital, position and the snapshot. When the
     * snapshot arrives, dealData reruns setMostNum with whichever capital and position values have
     * arrived by then.
     */
    @Override
    public void refreshMoney() {

        getUserCapital();
        getKindPos();
        getKindInfo();
    }

    @Override
    public void refreshEntrust() {

        getUserCapital();
        getKindPos();
        getKindInfo();
    }

    /**
     * Sizes the pager to the natural height of its child view at the given index. measure(0, 0)
     * passes UNSPECIFIED specs, so the child reports its full content height before
     * getMeasuredHeight is read. Nothing changes when that child does not exist yet.
     */
    public void resetViewPagerHeight(int position) {
        View child = mViewPager.getChildAt(position);
        if (child != null) {
            //测量中用的，这行代码必须有
            child.measure(0, 0);
            int h = child.getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            params.height = h;

            mViewPager.setLayoutParams(params);
        }
    }

    /**
     * 委托 ViewPager 的 Fragment 用的
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Handles only page selection: it records mPosition and updates the tab styling and pager
     * height.
     */
    public class LookQuotOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // mPosition is stored here so the order callbacks can compare it with 1.
            mPosition = position;
            setViewVisibility(position);

        }

    }

    /**
     * Serves the fixed fragmentList by index. getItemPosition keeps the PagerAdapter default, so
     * pages are not recreated when notifyDataSetChanged is called.
     */
    public class MyMemberViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public MyMemberViewPagerAdapter(FragmentManager fm,
                                        List<Fragment> _fragments) {
            super(fm);
            fragments = _fragments;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Called for each accepted order, including those placed here, to reload capital and position.
     */
    @Override
    public void refreshPosAEntrust(String code) {
        getUserCapital();
        getKindPos();
    }

    /**
     * Drops taps that come within MIN_CLICK_DELAY_TIME milliseconds of the last accepted one.
     * Example: with taps at 0, 1000 and 1600 ms after a long pause, the first passes because
     * lastClickTime starts at 0, the second is dropped, and the third passes since 1600 exceeds
     * 1500. Dropped taps do not move lastClickTime.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        /**
         * Delay in milliseconds; a tap is accepted only when strictly more than this has passed.
         */
        public static final int MIN_CLICK_DELAY_TIME = 1500;
        /**
         * Each listener keeps its own time, so the buy and sell buttons throttle independently.
         */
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
