/*
 * Runs the sell side of a simulated trading screen for one instrument code, which starts as "AG".
 * onCreateView binds the views, joins several static listener registries and queues getKindInfo.
 * That request's success renders the quote through dealData and opens a WebSocket whose messages
 * go back through dealData. It also starts a chain: getKindPos, then getUserCapital, then
 * dealBOSNum, which turns the available money and any held position into the maximum sellable
 * lots. onClick drives the price and lot steppers, the market/limit toggle and a confirm dialog
 * that ends in postSellBill. A successful order notifies every RefreshPosAEntrust listener, and
 * this fragment is one of them, so the position chain reruns.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.velvaren.group.sp.SharePreferenceUtil;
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

public class DemoTradSellFragment extends BaseFragment implements View.OnClickListener,
        NetBroadcastReceiver.NetEventHandler, DemoPositionNewAdapter.RefreshDemoMoneyLister,
        DemoEntrustNewFragment.RefreshEntrustLister, RefreshPosAEntrust.RefreshPosAEntrustImp {
    /**
     * Set true once onCreateView has bound every view; lazyLoad reads it together with the base
     * class's visibility flag.
     */
    protected boolean isPrepared;
    private TextView newprice;
    /**
     * Tab title colours read from resources in onCreateView and swapped between the two titles by
     * setViewVisibility.
     */
    private int selectedColor, unSelectedColor;
    private TextView tvEntrustTitle;
    private TextView tvPositionTitle;
    private ImageView imgEntrust, imgPosition;
    /**
     * Pager page 0, built in dealLogic with this code, the "buy" string and the pager itself;
     * dealData pushes every new price into it.
     */
    private DemoPostionChildFragment postionChildFragment;
    /**
     * Pager page 1; the entrust tab click and postCoverBill's success reload it through getData.
     */
    private DemoEntrustNewFragment entrustFragment;
    /**
     * List order fixes the page indices: 0 is positions and 1 is entrusts, matching the title
     * clicks and setViewPagerHeight logic.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private ViewPager mViewPager;
    /**
     * Host activity captured in onCreate; the network callbacks use it for toasts, colours and
     * starting activities.
     */
    private Activity context;
    private TextView tvMoniMoney;

    protected UserCaptialvo captialvo;
    /**
     * Instrument code shared by the quote request, the WebSocket query string, every order's
     * wareid and the quotation intent.
     */
    private String code = "AG";
    /**
     * Main content; the request callbacks swap it with the loading panel and the no-network panel.
     */
    private ScrollView prslCampus;
    private LinearLayout llGoSetting;
    private RelativeLayout rl_no_net;
    private LinearLayout loading;
    private ImageView ivNoNet;

    private RelativeLayout rlSellKind;
    private TextView mCost, mLimitPrice, mCostValue,  mSell, tvMarketTip;
    private LinearLayout llLimitPrice;
    private View vDashLine;
    private TextView tvLastPrice, tvOpenPrice, tvHeightPrice, tvLowPrice, tvChangePrice, tvChangePriceValue;

    private ImageView priceAdd, numAdd, priceDecrease, numDecrease;
    private EditText mPrice, sellNum;
    private MyListView sellPriceLV;
    private MyListView buyPriceLV;
    private Price5SellAdapter price5SellAdapter;
    private Price5BuyAdapter price5BuyAdapter;
    private TextView tvQuotation, tvBail, tvOneThird, tvOneTwo, tvAll;
    /**
     * True means market-order mode. It decides whether dealData overwrites the price field, which
     * text becomes the dialog price and which endpoint postSellBill calls. It starts true to match
     * the price steppers being made unclickable in onCreateView.
     */
    private boolean isMarketDeal = true;
    private BuySellDialog buySellDialog;
    private DemoPostionAdapter adapter;
    /**
     * Single connection object reused by every start() call; onDormant disconnects it.
     */
    public WebSocketConnection wsC = new WebSocketConnection();
    /**
     * Static, so every instance shares it; getKindInfo rebuilds it with the current code just
     * before start() connects.
     */
    public static String wsUrl = AppConfig.quoteUrl("ws://quote.example:6002") + "/api/Quote/CurrentData?type=1&codes=AG";

    protected RequestQueue requestQueue;
    private SharePreferenceUtil sp;
    /**
     * Raw strings from the membersim response. enableMoney is the copy dealBOSNum divides, and
     * Revenue and Turnover are forwarded to the transaction-details screen.
     */
    private String Money, enableMoney, Revenue, Turnover;

    /**
     * First entry of the latest position list, or null when the list is empty; dealBOSNum and the
     * cover actions branch on it.
     */
    protected Positionvo positionvo;
    /**
     * Five-level ask and bid rows. They are created once in dealLogic and refilled in place by
     * dealData, so each adapter keeps pointing at the same list.
     */
    private List<PriceAndHand> lsSell, lsBUy;
    /**
     * Quote snapshot from the HTTP request only; socket messages go to dealData but never replace
     * it, so the limit-price bounds and dialog code or name come from this snapshot.
     */
    protected StockInfovo mStockInfovo;
    /**
     * Maximum sellable lots computed by dealBOSNum. The one-third, half and all shortcuts divide
     * it, and it stays 0 until capital has loaded.
     */
    private int num;
    /**
     * Price scaled by 100 so one stepper press moves the price by 0.01.
     */
    private double tempPrice;
    /**
     * Lot count parsed from the quantity field during a stepper press.
     */
    private int sellHand;
    /**
     * Last value successfully parsed from the price field at the top of onClick; a parse failure
     * keeps the previous one.
     */
    private double mNewPrice;
    /**
     * Direction of the last dealData quote against the last close: 0 up, 1 down, 2 unchanged. The
     * market-mode toggle reuses it to colour the tip.
     */
    private int riseOrDown;
    /**
     * Backing list for the latest positions; getKindPos clears and refills this same instance.
     */
    private List<Positionvo> parseJSON = new ArrayList<Positionvo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment; every request in this class is added to it.
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_trad_sell, null);
        // Supplies the user id and temporary password that every signed position, capital and
        // order request includes.
        sp = new SharePreferenceUtil(getActivity(), "DfcyLocalCache");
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
        tvMarketTip = (TextView) view.findViewById(R.id.tv_market_tip);
        llLimitPrice = (LinearLayout) view.findViewById(R.id.ll_limit_price);
        vDashLine = view.findViewById(R.id.v_dash_line);
        vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
        mSell.setText("卖  出");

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
        tvChangePriceValue = (TextView) view.findViewById(R.id.tv_change_price_value);
        tvQuotation = (TextView) view.findViewById(R.id.tv_quotation);
        tvBail = (TextView) view.findViewById(R.id.tv_bail);
        tvOneThird = (TextView) view.findViewById(R.id.tv_one_third);
        tvOneTwo = (TextView) view.findViewById(R.id.tv_one_two);
        tvAll = (TextView) view.findViewById(R.id.tv_all);

        tvEntrustTitle = (TextView) view.findViewById(R.id.tv_entrust_title);
        tvPositionTitle = (TextView) view.findViewById(R.id.tv_position_title);
        imgEntrust = (ImageView) view.findViewById(R.id.img_entrust);
        imgPosition = (ImageView) view.findViewById(R.id.img_position);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_demo_trade_sell);
        selectedColor = getResources().getColor(R.color.blue_text);
        unSelectedColor = getResources().getColor(R.color.gray_dark);
        newprice = (TextView) view.findViewById(R.id.new_price);

        // The order matters. Listeners need the bound views, and the static registrations below
        // are undone in onDestroyView. dealData, run from getKindInfo's response, uses the lists
        // and child fragment that dealLogic creates.
        setLister();
        isPrepared = true;
        NetBroadcastReceiver.mListeners.add(this);
        // Price steppers start disabled because the screen opens in market mode; the limit-price
        // toggle enables them.
        priceDecrease.setClickable(false);
        priceAdd.setClickable(false);
        mCostValue.setText("以市场成交价格为准");
        // Registers with three static registries so position, money or entrust changes elsewhere
        // call refreshMoney, refreshEntrust or refreshPosAEntrust here, each of which reruns
        // getKindPos.
        DemoPositionNewAdapter.addRefreshMoneyLister(this);
        DemoEntrustNewFragment.addEntrustLister(this);
        RefreshPosAEntrust.addRefreshPosAEntrust(this);
        // Only queues the quote request; the view is returned before any response is handled.
        getKindInfo();
        dealLogic();
        lazyLoad();
        return view;
    }

    protected void dealLogic() {
        // Both child fragments get the pager so they can work with its height and paging.
        entrustFragment = new DemoEntrustNewFragment(mViewPager);
        postionChildFragment = new DemoPostionChildFragment(code, "buy", mViewPager);
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentList.add(postionChildFragment);
        fragmentList.add(entrustFragment);
        mViewPager.setAdapter(new MyMemberViewPagerAdapter(fragmentManager, fragmentList));
        // Page changes go through setViewVisibility, which moves the tab indicator and title
        // colours.
        mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
        mViewPager.setCurrentItem(0);

        // Created once here; dealData only clears and refills them, which is why it can call
        // notifyDataSetChanged on later quotes.
        lsSell = new ArrayList<PriceAndHand>();
        lsBUy = new ArrayList<PriceAndHand>();
    }

    /**
     * 获取模拟仓位
     */
    private void getKindPos() {
        // Signed GET for the user's simulated positions; on success it chains into getUserCapital.
        Map<String, String> params = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        params.put("timespan", timespan);
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        // The sign is CipherUtil.generatePassword over user id, temporary password, timespan and
        // AppConfig.sKey joined in that order, using the same timespan value sent as a parameter.
        params.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
        MyRequest myRequest = new MyRequest(
                Request.Method.GET,
                "api/simulation/myposition",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Any response, successful or not, hides the loading and no-network panels
                        // and shows the content.
                        loading.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        prslCampus.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // "1" in Result marks success; anything else is handled through
                            // errorCode below.
                            if (jsonObject.getString("Result").equals("1")) {
                                List<Positionvo> positions = new PositionParse().parseJSON(s);
                                // Clear and addAll keep the same list instance, so code holding a
                                // reference to parseJSON sees the new positions.
                                DemoTradSellFragment.this.parseJSON.clear();
                                DemoTradSellFragment.this.parseJSON.addAll(positions);
                                // Only the first position is used; an empty list resets positionvo
                                // to null so dealBOSNum falls back to the quote price.
                                if (DemoTradSellFragment.this.parseJSON.size() > 0)
                                    positionvo = parseJSON.get(0);
                                else
                                    positionvo = null;
                                // Capital is fetched only after positions are stored, so
                                // dealBOSNum sees the fresh positionvo when it runs.
                                getUserCapital();
                            } else {
                                String errorCode = new JSONObject(s).getString("errorCode");
                                // 9996 shows the relogin toast, opens the login screen with flag
                                // true and then clears the shared cache, which includes the
                                // credentials used to sign requests.
                                if (errorCode.equals("9996")) {
                                    Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT)
                                            .show();
                                    context.startActivity(new Intent(context,
                                            LoginNewActivity.class).putExtra("flag", true));
                                    sp.clear();
                                } else if (errorCode.equals("3007") || errorCode.equals("3021")) {
                                    Toast.makeText(context, "请登录交易所", Toast.LENGTH_SHORT).show();
                                    context.startActivity(
                                            new Intent(context, MainActivity.class).putExtra(
                                                    "flag", "goNan"));
                                } else {
                                    Toast.makeText(context,
                                            new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT)
                                            .show();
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
                // A transport failure shows the no-network panel; tapping its image calls
                // getKindInfo again.
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, params);
        requestQueue.add(myRequest);
    }

    /**
     * 获取用户资金账单信息
     */
    private void getUserCapital() {
        // Signed GET for the simulated account's money figures, signed the same way as getKindPos.
        Map<String, String> params = new HashMap<String, String>();
        String time = Utils.getTimespan();
        params.put("timespan", time);
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        params.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + time + AppConfig.sKey));
        MyRequest myRequest = new MyRequest(Request.Method.GET,
                "api/simulation/membersim",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("Result").equals("1")) {
                                JSONObject json = jsonObject.getJSONObject("ReturnValue");
                                // Reads the Money, Revenue and Turnover fields of ReturnValue; a
                                // missing field throws JSONException and leaves all three
                                // unchanged.
                                Money = json.getString("Money");
                                Revenue = json.getString("Revenue");
                                Turnover = json.getString("Turnover");
                                // Shows available margin as a grey label and a red amount, both
                                // formatted by Utils.decimal2B.
                                tvBail.setText(Html.fromHtml("<font  color=\"#999999\">可用保证金： </font><font  color=\"#ff0000\">" + Utils.decimal2B(Money) + "</font>"));
                                tvMoniMoney.setText(Utils.decimal2B(Money));
                                tvMoniMoney.setTextColor(context.getResources().getColor(R.color.red_text));
                                enableMoney = Money;
                                // Runs only after enableMoney is set, so the division in
                                // dealBOSNum has a money value to parse.
                                dealBOSNum();
                            } else {
                                Toast.makeText(context, new JSONObject(s).getString("Msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failure here leaves the previous money figures and sellable hint in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, params);
        requestQueue.add(myRequest);
    }

    /**
     * Sellable lots are the money-bought lots, floor(enableMoney * 10 / price), plus held lots not
     * already under sell orders. With 10000 money at price 4000: 25 lots. With GoodsNum 5 and
     * SaleTrust 2, 3 more gives 28. The int cast truncates the fraction.
     */
    private void dealBOSNum() {
        num = 0;
        if (positionvo != null) {
            Double price = Double.parseDouble(positionvo.NewPrice);
            num = (int) (Double.parseDouble(enableMoney) * 10.0 / price);
            if (positionvo != null && !TextUtils.isEmpty(positionvo.GoodsNum)
                    && !positionvo.GoodsNum.equals("0")) {
                // Held lots minus lots already entrusted for sale, clamped at 0 so over-entrusted
                // positions add nothing.
                int diff = Integer.parseInt(positionvo.GoodsNum) - positionvo.SaleTrust;
                if (diff <= 0)
                    diff = 0;
                num += diff;
            }
        } else {
            // Without a position, the quote snapshot's price stands in for the position's price.
            num = (int) (Double.parseDouble(enableMoney) * 10.0 / Double
                    .parseDouble(mStockInfovo.NewPrice));
        }
        // The result appears only as the hint text, so the field stays empty and the sell check
        // still requires the user to type or pick a quantity.
        sellNum.setHint("可卖" + num + "手");
    }

    /**
     * 获取代码实时数据，盘口
     */
    public void getKindInfo() {
        // Quote request signed over code, timespan and key only; it carries no user credentials.
        Map<String, String> params = new HashMap<String, String>();
        String time = Utils.getTimespan();
        params.put("timespan", time);
        params.put("stockCodes", code);
        params.put("sign",
                CipherUtil.generatePassword(code + time + AppConfig.sKey));
        MyRequest myRequest = new MyRequest(
                Request.Method.GET,
                "api/WsData/GetRealtimeDay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        prslCampus.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("Result").equals("1")) {
                                // Positions, and through them capital, load only after a
                                // successful quote.
                                getKindPos();
                                List<StockInfovo> stockInfovo = new StockInfoParse().parseJSON(s);
                                // Only the first parsed quote is used and becomes the snapshot for
                                // price limits and dialogs.
                                mStockInfovo = stockInfovo.get(0);
                                dealData(stockInfovo.get(0));
                                // The socket URL is rebuilt with the current code before
                                // connecting, so a changed code takes effect at the next quote
                                // load.
                                wsUrl = AppConfig.quoteUrl("ws://quote.example:6002") + "/api/Quote/CurrentData?type=1&codes=" + code;
                                start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same no-network handling as getKindPos.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, params);
        requestQueue.add(myRequest);
    }

    /** 数据处理 */
    private void dealData(StockInfovo stockInfovo) {
        tvLastPrice.setText(stockInfovo.LastClose);
        tvHeightPrice.setText(stockInfovo.High);
        tvLowPrice.setText(stockInfovo.Low);
        tvOpenPrice.setText(stockInfovo.Open);
        newprice.setText(stockInfovo.NewPrice);
        Double priceTemp = Double.valueOf(stockInfovo.NewPrice);
        Double LastClose = Double.valueOf(stockInfovo.LastClose);
        // Change and change ratio against the last close. NewPrice 4100 with LastClose 4000 gives
        // 100 and 0.025, shown as "+100" and a percentage from Utils.decimal2percent.
        double diff0 = priceTemp - LastClose;// 涨跌额
        Double range = (diff0) / LastClose;// 涨跌幅
        // Up is red with an explicit "+"; down is green and relies on diff0's own minus sign;
        // unchanged is grey. riseOrDown records the branch for the market-mode toggle.
        if (priceTemp > LastClose) {
            riseOrDown = 0;
            newprice.setTextColor(context.getResources().getColor(R.color.red_text));
            tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">" + Utils.decimal2B(priceTemp + "") + "</font>"));
            tvChangePrice.setTextColor(context.getResources().getColor(R.color.red_text));
            tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.red_text));
            tvChangePriceValue.setText("+" + Utils.decimal2B(diff0 + ""));
            tvChangePrice.setText("+" + Utils.decimal2percent(range + ""));
        } else if (priceTemp < LastClose) {
            riseOrDown = 1;
            newprice.setTextColor(context.getResources().getColor(R.color.green_text));
            tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">" + Utils.decimal2B(priceTemp + "") + "</font>"));
            tvChangePrice.setTextColor(context.getResources().getColor(R.color.green_text));
            tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.green_text));
            tvChangePriceValue.setText(Utils.decimal2B(diff0 + ""));
            tvChangePrice.setText(Utils.decimal2percent(range + ""));
        } else {
            riseOrDown = 2;
            newprice.setTextColor(context.getResources().getColor(R.color.gray_text));
            tvChangePrice.setTextColor(context.getResources().getColor(R.color.gray_text));
            tvChangePriceValue.setTextColor(context.getResources().getColor(R.color.gray_text));
            tvChangePriceValue.setText(Utils.decimal2B(diff0 + ""));
            tvChangePrice.setText(Utils.decimal2percent(range + ""));
            tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">" + Utils.decimal2B(priceTemp + "") + "</font>"));
        }
        // Both lists are refilled in place so the adapters created on the first call can simply be
        // notified.
        lsSell.clear();
        lsBUy.clear();
        // Asks are added from level five down to level one, so the best ask ends up last in its
        // list, next to the bids, which start at level one.
        lsSell.add(new PriceAndHand(stockInfovo.sp5, stockInfovo.sv5, stockInfovo.LastClose, "卖五"));
        lsSell.add(new PriceAndHand(stockInfovo.sp4, stockInfovo.sv4, stockInfovo.LastClose, "卖四"));
        lsSell.add(new PriceAndHand(stockInfovo.sp3, stockInfovo.sv3, stockInfovo.LastClose, "卖三"));
        lsSell.add(new PriceAndHand(stockInfovo.sp2, stockInfovo.sv2, stockInfovo.LastClose, "卖二"));
        lsSell.add(new PriceAndHand(stockInfovo.sp1, stockInfovo.sv1, stockInfovo.LastClose, "卖一"));
        // The adapter is created on the first quote and only notified afterwards, because it
        // already holds this list instance.
        if (price5SellAdapter == null) {
            price5SellAdapter = new Price5SellAdapter(context, lsSell);
            sellPriceLV.setAdapter(price5SellAdapter);
        } else {
            price5SellAdapter.notifyDataSetChanged();
        }
        lsBUy.add(new PriceAndHand(stockInfovo.bp1, stockInfovo.bv1, stockInfovo.LastClose, "买一"));
        lsBUy.add(new PriceAndHand(stockInfovo.bp2, stockInfovo.bv2, stockInfovo.LastClose, "买二"));
        lsBUy.add(new PriceAndHand(stockInfovo.bp3, stockInfovo.bv3, stockInfovo.LastClose, "买三"));
        lsBUy.add(new PriceAndHand(stockInfovo.bp4, stockInfovo.bv4, stockInfovo.LastClose, "买四"));
        lsBUy.add(new PriceAndHand(stockInfovo.bp5, stockInfovo.bv5, stockInfovo.LastClose, "买五"));
        if (price5BuyAdapter == null) {
            price5BuyAdapter = new Price5BuyAdapter(context, lsBUy);
            buyPriceLV.setAdapter(price5BuyAdapter);
        } else {
            price5BuyAdapter.notifyDataSetChanged();
        }
        // 设置选中价格
        mSell.setBackgroundResource(R.drawable.option_fall);
        // In market mode each quote overwrites the price field; in limit mode the user's price is
        // left alone.
        if (isMarketDeal) {
            mPrice.setText(stockInfovo.NewPrice);
        }
        // Keeps the position page's displayed price in step with the quote.
        if (postionChildFragment != null) {
            postionChildFragment.refreshPrice(stockInfovo.NewPrice);
        }
    }

    /**
     * Only the views registered here reach onClick.
     */
    protected void setLister() {
        rlSellKind.setOnClickListener(this);
        tvEntrustTitle.setOnClickListener(this);
        tvPositionTitle.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // This runs for every click before the switch. An empty or unparseable price field keeps
        // the last parsed value. In market mode dealData fills it from the first quote.
        try {
            mNewPrice = Double.parseDouble(mPrice.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Scales the price to hundredths so one press moves it by 0.01: 4000.50 becomes 400050,
        // one press down gives 400049 and the field shows 4000.49 via Utils.decimal2B.
        tempPrice = mNewPrice * 100;
        switch (v.getId()) {
            case R.id.iv_price_decrease:
                // Refuses a step down once the price is at or below 93% of the last close. With a
                // last close of 4000, stepping stops at 3720. The check runs before the step, not
                // after it.
                if (mNewPrice - Double.parseDouble(mStockInfovo.LastClose) * 0.93 <= 0) {
                    Toast.makeText(getActivity(), "不能低于最低价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                tempPrice -= 1;
                mPrice.setText(Utils.decimal2B(tempPrice / 100 + ""));
                break;
            case R.id.iv_price_add:
                // Refuses a step up once the price is at or above 107% of the last close. With a
                // last close of 4000, stepping stops at 4280.
                if (Double.parseDouble(mStockInfovo.LastClose) * 1.07 - mNewPrice <= 0) {
                    Toast.makeText(getActivity(), "不能高于最高价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                tempPrice += 1;
                mPrice.setText(Utils.decimal2B(tempPrice / 100 + ""));
                break;
            case R.id.iv_num_decrease:
                // An empty field counts as 1. Stepping below 1 is refused.
                sellHand = Integer.parseInt(TextUtils.isEmpty(sellNum.getText().toString()) ? "1"
                        : sellNum.getText().toString());
                if (sellHand <= 1) {
                    Toast.makeText(getActivity(), "不能少于1手", Toast.LENGTH_SHORT).show();
                    break;
                }
                sellHand--;
                sellNum.setText(sellHand + "");
                break;
            case R.id.iv_num_add:
                // An empty field counts as 0, so the first press gives 1. Nothing here caps the
                // count at num.
                sellHand = Integer.parseInt(TextUtils.isEmpty(sellNum.getText().toString()) ? "0"
                        : sellNum.getText().toString());
                sellHand++;
                sellNum.setText(sellHand + "");
                break;
            case R.id.tv_sell:
                // The confirm dialog opens only for a non-empty quantity of at least 1.
                if (TextUtils.isEmpty(sellNum.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入买入的数量", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (Integer.parseInt(sellNum.getText().toString()) < 1) {
                    Toast.makeText(getActivity(), "请输入至少1手", Toast.LENGTH_SHORT).show();
                    break;
                }
                String price;
                // Market mode quotes the last displayed price and limit mode the typed price. This
                // value only fills the dialog; postSellBill reads the fields again when the action
                // button is pressed.
                if (isMarketDeal) {
                    price = newprice.getText().toString();
                } else {
                    price = mPrice.getText().toString();
                }

                // Dialog type 1 with the snapshot's code and name. Only its tv_action button
                // submits the order, and the dialog is dismissed after the request is queued.
                buySellDialog = new BuySellDialog(getActivity(), R.style.MyDialog,
                        R.layout.dialog_buy_or_sell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_action:
                                postSellBill();
                                buySellDialog.dismiss();
                                break;
                        }
                    }
                }, 1, new StockInfovo(mStockInfovo.StockCode,
                        mStockInfovo.StockName, price, sellNum
                        .getText().toString()), true);
                buySellDialog.show();

                break;
            case R.id.tv_quotation:
                // Opens the quote details for this code with the isNan and isSim flags set.
                getActivity()
                        .startActivity(
                                new Intent(getActivity(), VarietyPortDetailsActivity.class)
                                        .putExtra("codes", code)
                                        .putExtra("isNan", true).putExtra("isSim", true));
                break;
            case R.id.tv_cost:
                // Market mode disables the steppers, highlights the market button, and shows the
                // reference-price tip in place of the limit row.
                priceDecrease.setClickable(false);
                priceAdd.setClickable(false);
                isMarketDeal = true;
                mCost.setBackgroundColor(context.getResources().getColor(R.color.yellow_check));
                mLimitPrice.setBackgroundColor(Color.parseColor("#00000000"));
                mCost.setTextColor(context.getResources().getColor(R.color.white));
                mLimitPrice.setTextColor(context.getResources().getColor(R.color.blue_sky));
                tvMarketTip.setVisibility(View.VISIBLE);
                llLimitPrice.setVisibility(View.GONE);
                // The colour follows riseOrDown from the last dealData call, while the price comes
                // from the HTTP snapshot until the next quote redraws the tip.
                if (riseOrDown == 0) {
                    tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#d3192a\">" + Utils.decimal2B(mStockInfovo.NewPrice + "") + "</font>"));
                } else if (riseOrDown == 1) {
                    tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#55c154\">" + Utils.decimal2B(mStockInfovo.NewPrice + "") + "</font>"));
                } else {
                    tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">" + Utils.decimal2B(mStockInfovo.NewPrice + "") + "</font>"));
                }
                mCostValue.setText("以市场成交价格为准");
                break;
            case R.id.tv_limit_price:
                // Limit mode enables the steppers and shows the allowed range of 93% to 107% of
                // the last close. With a last close of 4000 that is 3720-4280, the same bounds the
                // stepper checks use.
                priceDecrease.setClickable(true);
                priceAdd.setClickable(true);
                isMarketDeal = false;
                mLimitPrice.setBackgroundColor(context.getResources().getColor(R.color.yellow_check));
                mCost.setBackgroundColor(Color.parseColor("#00000000"));
                mLimitPrice.setTextColor(context.getResources().getColor(R.color.white));
                mCost.setTextColor(context.getResources().getColor(R.color.blue_sky));
                mCostValue.setText(Html.fromHtml("<font  color=\"#999999\">价格范围 :   </font><font  color=\"#ff0000\">"
                        + Utils.decimal2B(Double.parseDouble(mStockInfovo.LastClose) * 0.93 + "") + "-" + Utils.decimal2B(Double.parseDouble(mStockInfovo.LastClose) * 1.07 + "") + "</font>"));
                tvMarketTip.setVisibility(View.GONE);
                llLimitPrice.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_one_third:
                // Integer division rounds down: with num 28 the shortcuts give 9, 14 and 28, and
                // with num 0 they all give 0.
                int oneThree = num / 3;
                sellNum.setText(oneThree + "");
                break;
            case R.id.tv_one_two:
                int oneTwo = num / 2;
                sellNum.setText(oneTwo + "");
                break;
            case R.id.tv_all:
                sellNum.setText(num + "");
                break;

            case R.id.tv_position_title:
                // Shows the positions page, then sizes the pager to it.
                mViewPager.setCurrentItem(0);
                resetViewPagerHeight(0);
                break;

            case R.id.tv_entrust_title:
                mViewPager.setCurrentItem(1);
                // Reloads entrusts before resizing so the page reflects the latest list.
                entrustFragment.getData();
                resetViewPagerHeight(1);
                break;
            case R.id.tv_transaction_details:
                Intent intent2 = new Intent(context, DemoTransationDetailAty.class);
                // Passes the money figures from the last getUserCapital response; they are null if
                // that request has not succeeded.
                intent2.putExtra("Revenue", Revenue);
                intent2.putExtra("Turnover", Turnover);
                startActivity(intent2);
                break;
            case R.id.iv_no_net:
                // Retries the whole load chain: quote, then positions, then capital.
                getKindInfo();
                break;
            case R.id.ll_go_setting:
                Intent wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                PackageManager packageManager = getActivity().getPackageManager();
                // Starts the wireless settings screen only when some activity resolves the intent,
                // which keeps startActivity from throwing ActivityNotFoundException.
                if (wirelessSettingsIntent.resolveActivity(packageManager) != null) {
                    getActivity().startActivity(wirelessSettingsIntent);
                }
                break;
            case R.id.tv_cover:
                // Closing needs a position. Held goods are closed as type 3 with GoodsNum;
                // otherwise type 2 uses RhNumber, the same choice postCoverBill makes when
                // submitting.
                if (positionvo == null)
                    break;
                String num;
                int type;
                if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")){
                    num = positionvo.GoodsNum;
                    type = 3;
                }
                else {
                    num = positionvo.RhNumber;
                    type = 2;
                }
                buySellDialog = new BuySellDialog(getActivity(), R.style.MyDialog,
                        R.layout.dialog_buy_or_sell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_action:
                                postCoverBill();
                                buySellDialog.dismiss();
                                break;
                        }
                    }
                }, type, new StockInfovo(
                        positionvo.WareId, positionvo.WareName,
                        positionvo.NewPrice, num), true);
                buySellDialog.show();
                break;
            case R.id.tv_condition_bill:
                // Hands the HTTP quote snapshot to the condition-order screen.
                context.startActivity(new Intent(context,ConditionActivity.class).putExtra("mStockInfovo",mStockInfovo));
                break;
            default:
                break;
        }
    }

    /** 平仓下单 */
    private void postCoverBill() {
        // Market-price close of the current position on exchange id "2". It sells when GoodsNum is
        // non-zero and otherwise buys RhNumber lots.
        if (positionvo == null)
            return;
        String time = Utils.getTimespan();
        String num;
        Map<String, String> params = new HashMap<String, String>();
        params.put("timespan", time);
        params.put("exchangeid", "2");
        params.put("userid", sp.getUserId());
        params.put("temppass", sp.getTempPasswd());
        String buyorsal;
        if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")){
            buyorsal = "S";
            num = positionvo.GoodsNum;
        }
        else {
            buyorsal = "B";
            num = positionvo.RhNumber;
        }
        params.put("buyorsal", buyorsal);
        params.put("num", num);
        params.put("wareid", code);
        params.put("ipaddress", Utils.getLocalIpAddress());
        // The sign joins "2", user id, temporary password, buyorsal, positionvo.WareId, num, local
        // IP, timespan and key in that order.
        params.put("sign",
                CipherUtil.generatePassword("2"
                        + sp.getUserId() + sp.getTempPasswd()
                        + buyorsal + positionvo.WareId
                        + num
                        + Utils.getLocalIpAddress()
                        + time + AppConfig.sKey));
        MyRequest myRequest = new MyRequest(Request.Method.GET,
                "api/marketprice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String t) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // On success positions and entrusts are reloaded so the closed lots
                            // disappear and the new entrust appears.
                            if (jsonObject.getString("Result").equals("1")) {
                                Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
                                getKindPos();
                                entrustFragment.getData();
                            } else {
                                Toast.makeText(context,
                                        new JSONObject(t).getString("Msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error toasts cast the host to BaseActivity, so this fragment needs a
                // BaseActivity host. Connection failures and other errors get different messages.
                if ((error instanceof NetworkError)
                        || (error instanceof NoConnectionError)) {
                    ((BaseActivity) getActivity()).showShortToast(R.string.no_net_tip);
                } else {
                    ((BaseActivity) getActivity()).showShortToast(R.string.net_tip);
                }
            }
        }, params, new boolean[]{true});
        requestQueue.add(myRequest);
    }

    /** 提交卖单 */
    private void postSellBill() {
        // Market orders go to buysale with type "0" and the displayed price. Limit orders go to
        // PriceFixing with the typed price. The signatures differ: buysale's covers user id, "S",
        // code, lots, "0", timespan and key, while PriceFixing's covers the price in place of "0".
        if (isMarketDeal) {
            final String dealNum = sellNum.getText().toString();
            String price = newprice.getText().toString();
            String time = Utils.getTimespan();
            Map<String, String> params = new HashMap<String, String>();
            params.put("timespan", time);
            params.put("userid", sp.getUserId());
            params.put("buyorsal", "S");
            params.put("wareid", code);
            params.put("price", price);
            params.put("num", dealNum);
            params.put("type", "0");
            params.put("sign",
                    CipherUtil.generatePassword(sp.getUserId() + "S"
                            + code + dealNum + "0"
                            + time + AppConfig.sKey));
            MyRequest myRequest = new MyRequest(Request.Method.GET,
                    "api/simulation/buysale",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String t) {
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                if (jsonObject.getString("Result").equals("1")) {
                                    // On success the quantity is cleared and every registered
                                    // RefreshPosAEntrust listener, this fragment included, is told
                                    // to refresh for this code.
                                    sellNum.setText("");
                                    Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
                                    if (RefreshPosAEntrust.mPosAEntrusts != null) {
                                        for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
                                            RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
                                        }
                                    }
                                } else {
                                    // 3007 sends the user to MainActivity with flag "goNan"; other
                                    // failures show Msg.
                                    if (new JSONObject(t).getString("errorCode").equals("3007")) {
                                        Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT)
                                                .show();
                                        getActivity().startActivity(
                                                new Intent(getActivity(), MainActivity.class)
                                                        .putExtra("flag", "goNan"));
                                    } else {
                                        Toast.makeText(context,
                                                new JSONObject(t).getString("Msg"), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ((error instanceof NetworkError)
                            || (error instanceof NoConnectionError)) {
                        ((BaseActivity) getActivity()).showShortToast(R.string.no_net_tip);
                    } else {
                        ((BaseActivity) getActivity()).showShortToast(R.string.net_tip);
                    }
                }
            }, params);
            requestQueue.add(myRequest);
        } else {
            // The typed price is sent as entered; the 93%-107% bounds apply only to stepper
            // presses, not to typing.
            String price = mPrice.getText().toString();
            String dealNum = sellNum.getText().toString();
            String time = Utils.getTimespan();
            Map<String, String> params = new HashMap<String, String>();
            params.put("timespan", time);
            params.put("userid", sp.getUserId());
            params.put("buyorsal", "S");
            params.put("wareid", code);
            params.put("price", price);
            params.put("num", dealNum);
            params.put("sign",
                    CipherUtil.generatePassword(sp.getUserId() + "S"
                            + code + price + dealNum
                            + time + AppConfig.sKey));
            MyRequest myRequest = new MyRequest(Request.Method.GET,
                    "api/simulation/PriceFixing",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String t) {
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                if (jsonObject.getString("Result").equals("1")) {
                                    // Same success handling as the market path, but any failure
                                    // here shows Msg and has no 3007 branch.
                                    sellNum.setText("");
                                    Toast.makeText(getActivity(), "委托已生成", Toast.LENGTH_SHORT).show();
                                    if (RefreshPosAEntrust.mPosAEntrusts != null) {
                                        for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
                                            RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
                                        }
                                    }
                                } else {
                                    Toast.makeText(context,
                                            new JSONObject(t).getString("Msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ((error instanceof NetworkError)
                            || (error instanceof NoConnectionError)) {
                        ((BaseActivity) getActivity()).showShortToast(R.string.no_net_tip);
                    } else {
                        ((BaseActivity) getActivity()).showShortToast(R.string.net_tip);
                    }
                }
            }, params);
            requestQueue.add(myRequest);
        }

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (isPrepared && !isVisible) {

        }
    }

    /**
     * Disconnects the quote socket only when it is connected; wakeUp reconnects with the current
     * wsUrl.
     */
    public void onDormant() {
        if (wsC.isConnected()) {
            wsC.disconnect();
        }
    }

    public void wakeUp() {
        start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking under the name "TradSellFragment"; onPause ends the same page so
        // the calls stay paired.
        MobclickAgent.onPageStart("TradSellFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradSellFragment");
    }

    @Override
    public void onDestroyView() {
        // Leaves every static registry joined in onCreateView so their callbacks stop reaching
        // this view.
        NetBroadcastReceiver.mListeners.remove(this);
        RefreshPosAEntrust.mPosAEntrusts.remove(this);
        DemoPositionNewAdapter.removeRefreshMoneyLister(this);
        DemoEntrustNewFragment.removeEntrustLister(this);
        super.onDestroyView();
    }

    /**
     * Connects the shared socket to wsUrl. Each non-empty text message is parsed by parseJSON2 and
     * drawn by dealData, and a message that fails to parse is dropped. onOpen and onClose do
     * nothing, so a closed socket reopens only through a later start() from getKindInfo, wakeUp or
     * onNetChange.
     */
    private void start() {
        try {
            wsC.connect(wsUrl, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onTextMessage(String data) {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            StockInfovo stockInfovo = new StockInfoParse().parseJSON2(data);
                            dealData(stockInfovo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                private void dealSocketData(StockInfovo stockInfovo) {
                    // 设置选中的股票的价格变化
                    if (adapter != null && parseJSON.size() > 0) {
                        parseJSON.get(0).NewPrice = stockInfovo.NewPrice;
                        adapter.notifyDataSetChanged();
                    }
                    newprice.setText(stockInfovo.NewPrice);
                    Double priceTemp = Double.valueOf(stockInfovo.NewPrice);
                    Double LastClose = Double.valueOf(stockInfovo.LastClose);
                    if (priceTemp > LastClose) {
                        newprice.setTextColor(context.getResources().getColor(R.color.red_text));
                    } else if (priceTemp < LastClose) {
                        newprice.setTextColor(context.getResources().getColor(R.color.green_text));
                    } else {
                        newprice.setTextColor(context.getResources().getColor(R.color.gray_text));
                    }

                    tvMarketTip.setText(Html.fromHtml("<font  color=\"#999999\">参考市场价格 :   </font><font  color=\"#454343\">"+ Utils.decimal2B(priceTemp + "") + "</font>"));
                    if (TextUtils.isEmpty(mPrice.getText().toString())) {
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

    @Override
    public void onNetChange() {
        // Reconnects the quote socket only when HttpUtils reports a state other than NETWORN_NONE.
        if (HttpUtils.getNetworkState(context) == HttpUtils.NETWORN_NONE) {
            // With no network the socket is left alone; the next state change triggers a
            // reconnect.
            Log.d("cc", "HttpUtils.NETWORN_NONE");
        } else {
            start();
        }
    }

    /**
     * Page 0 gets a fixed height of 400 pixels and page 1 the measured height. Both cases also
     * move the indicator and swap the title colours. The cast requires the pager's parent to be a
     * LinearLayout.
     */
    private void setViewVisibility(int position) {
        if (position == 0) {
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mViewPager
                    .getLayoutParams();
            params.height = 400;
            mViewPager.setLayoutParams(params);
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
        }
    }

    /**
     * Only page selection matters; scroll callbacks are ignored.
     */
    public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageSelected(int position) {
            setViewVisibility(position);
        }
    }

    /**
     * Serves the fragments from the list as given. FragmentPagerAdapter keeps them once attached,
     * and getItemPosition defers to the default, so the page set does not change after setup.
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
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }
    }

    /**
     * 重新计算ViewPager的高度
     *
     * @param position 页面位置
     */
    private void resetViewPagerHeight(int position) {
        // A missing child, for example before the pager has laid out, leaves the current height
        // unchanged.
        View child = mViewPager.getChildAt(position);
        if (child == null)
            return;
        // Measuring with 0, 0 is an UNSPECIFIED spec, so the child reports its natural height. A
        // measured 380 gives a pager height of 400, including the 20-pixel margin.
        child.measure(0, 0);
        int h = child.getMeasuredHeight();
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mViewPager
                .getLayoutParams();
        params.height = 20 + h;
        mViewPager.setLayoutParams(params);
    }

    @Override
    public void refreshMoney() {
        // Each of the three refresh callbacks reruns the position chain, which then refreshes
        // capital and the sellable-lot hint.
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
}
