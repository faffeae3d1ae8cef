/*
 * Shows the simulated-trading holdings screen: account totals at the top, a list of open positions
 * below it, and a profit-and-loss sum coloured by sign. Loading starts in lazyLoad, which fires
 * getUserCapital and getNetPos together. A successful capital reply then calls getKindInfo, and a
 * successful quote reply calls getNetPos again, so one load can refresh the position list twice.
 * Every request sends a timespan and a sign built from the same values through CipherUtil. wakeUp
 * and onDormant start and stop a five-second timer that repeats the capital and position requests.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.trade.DemoOrderActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.activity.trade.DemoTransationDetailAty;
import com.velvaren.group.adapter.DemoPositionNewAdapter;
import com.velvaren.group.adapter.DemoPostionAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟交易持仓
 */
public class DemoTradPositionsFragment extends BaseFragment implements View.OnClickListener, DemoPostionAdapter.PositionRefresh {

    private LinearLayout llEmpty;
    private RelativeLayout rlTradeBill, rlEntrustBill;
    private MyListView myListView;
    /**
     * One list instance is shared with the adapter for its whole life; getNetPos clears and
     * refills it in place instead of replacing it.
     */
    private List<Positionvo> parseJSON = new ArrayList<Positionvo>();
    /**
     * Created lazily on the first non-empty position reply, then reused; null until then, which
     * the refresh paths check before touching it.
     */
    private DemoPositionNewAdapter adapter;
    private LinearLayout loading;
    private RelativeLayout rl_no_net;
    private ImageView ivNoNet;
    private LinearLayout llGoSetting;
    private ScrollView prslCampus;
    private Context context;
    /**
     * Set only after all views are bound in onCreateView, so lazyLoad cannot issue requests whose
     * callbacks would touch null views.
     */
    private boolean isPrepared;
    /**
     * Product code sent to the real-time quote request and used in its sign.
     */
    private String code = "AG";//产品代码
    //更新数据时候可能用到的
    private StockInfovo mStockInfovo;
    //实时查询服务地址
    private String wsUrl;

    /**
     * Live quote socket; start() connects it and each text frame triggers an adapter redraw.
     */
    public WebSocketConnection wsC = new WebSocketConnection();
    private View propertyAll;
    private TextView tvTransactionDetails;
    /**
     * Non-null only while the periodic refresh runs; wakeUp and onDormant use the null check to
     * avoid starting two timers or cancelling twice.
     */
    private Timer timer;
    private RequestQueue requestQueue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts and intents in callbacks that run after the view is built.
        context = getActivity();
        sp = new SharePreferenceUtil(getActivity(), "DfcyLocalCache");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        View view = inflater.inflate(R.layout.demo_trad_pos, null);
        // The queue is created here, so any request method called before onCreateView would hit a
        // null queue.
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        prslCampus = (ScrollView) view.findViewById(R.id.my_prsl_campus);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        //交易明细
        tvTransactionDetails = (TextView) view.findViewById(R.id.tv_transaction_details);
        ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
        //所有资产
        propertyAll = view.findViewById(R.id.rl_property);

        propertyAllValue = (TextView) view.findViewById(R.id.tv_property_all_value);
        posCys = (TextView) view.findViewById(R.id.tv_pos_cys);
        tvCashDeposit = (TextView) view.findViewById(R.id.tv_cash_deposit);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        balanceUsable = (TextView) view.findViewById(R.id.tv_balance_usable);
        rlTradeBill = (RelativeLayout) view.findViewById(R.id.rl_trade_bill);
        rlEntrustBill = (RelativeLayout) view.findViewById(R.id.rl_entrust_bill);
        myListView = (MyListView) view.findViewById(R.id.lv_myListView);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        tvBuy = (TextView) view.findViewById(R.id.tv_pos_buy);
        tvSell = (TextView) view.findViewById(R.id.tv_pos_sell);

        // Must be set before lazyLoad below, otherwise its guard returns and nothing loads on
        // first creation.
        isPrepared = true;
        setLister();
        myListView.setFocusable(false);
        lazyLoad();
        return view;
    }

    private TextView propertyAllValue;
    private TextView posCys;
    private TextView tvBalance;
    private TextView tvCashDeposit;
    private TextView balanceUsable;
    private TextView tvBuy, tvSell;


    /**
     * Fetches the day's real-time record for the product code and keeps the first entry as
     * mStockInfovo. On success it also builds the socket URL and chains into getNetPos.
     */
    public void getKindInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("stockCodes", code);
        // The sign covers code, timespan and the app key in that order; changing a field in the
        // map without changing this input gives a sign that no longer matches the request.
        String sign = CipherUtil.generatePassword(code + timespan + AppConfig.sKey);
        map.put("sign", sign);

        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/WsData/GetRealtimeDay", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Any reply, even one with a failing Result, hides the spinner and the no-network
                // panel and shows the content.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.GONE);
                prslCampus.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("1")) {
                        StockInfoParse stockInfoParse = new StockInfoParse();
                        List<StockInfovo> stockInfos = stockInfoParse.parseJSON(response);
                        // Assumes a Result of 1 comes with at least one record; an empty list
                        // makes get(0) throw, and only JSONException is caught here.
                        mStockInfovo = stockInfos.get(0);
                        //更新数据时候可能用到的
                        wsUrl = AppConfig.quoteUrl("ws://quote.example") + "/api/Quote/CurrentData?type=1&codes=AG";
                        getNetPos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure swaps the content for the no-network panel, whose image
                // retries via onClick.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Opens the quote socket at wsUrl, so wsUrl must already be set by a successful getKindInfo; a
     * null URL reaches connect unchanged.
     */
    private void start() {
        try {
            wsC.connect(wsUrl, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onTextMessage(String payload) {
                    Log.d("cc", "text :" + payload);
                    try {
                        // Empty frames are ignored; others go through parseJSON2 and, once the
                        // adapter exists, cause a full list redraw.
                        if (!TextUtils.isEmpty(payload)) {
                            StockInfoParse stockInfoParse = new StockInfoParse();
                            stockInfoParse.parseJSON2(payload);
                            if (adapter != null) {
                                String availableFund = balanceUsable.getText().toString();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Loads the user's simulated positions and drives every list state: it fills the shared list,
     * recomputes the P&L sum, shows the list or the empty view, and sends the user elsewhere on
     * login errors.
     */
    private void getNetPos() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        // Same sign scheme as getUserCapital: userid, temp password, timespan and app key joined
        // in this order.
        String sign = CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey);
        map.put("sign", sign);

        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/simulation/myposition", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.GONE);
                prslCampus.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("1")) {
                        PositionParse positionParse = new PositionParse();
                        List<Positionvo> positions = positionParse.parseJSON(response);
                        // A null or empty parse result goes to the else branch, which empties the
                        // list and shows the empty view.
                        if (null != positions && positions.size() != 0) {
                            if (null != adapter) {
                                // Carries the expanded row across refreshes. For example,
                                // expandIndex 2 with three new positions marks the third as
                                // expanded; with only two positions the index is out of range and
                                // nothing is marked. The value -1 means no row is open.
                                int expandIndex = adapter.getExpandIndex();
                                Log.d("dd", "expandIndex : " + expandIndex);
                                if (expandIndex != -1 && positions.size() > expandIndex) {
                                    positions.get(expandIndex).expand = true;
                                }
                            }
                            // Clearing and refilling in place keeps the adapter pointing at the
                            // same list object it was built with.
                            parseJSON.clear();
                            parseJSON.addAll(positions);
                            countPAL(parseJSON);
                            // Cannot be true here because positions was checked non-empty above;
                            // the list branch always runs.
                            if (parseJSON.size() == 0) {
                                myListView.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                myListView.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                                if (null == adapter) {
                                    // The adapter receives this fragment as its refresh callback,
                                    // so closing a position calls RefreshMaxBOSNum and reloads
                                    // this list.
                                    adapter = new DemoPositionNewAdapter(parseJSON,
                                            getActivity(), sp, myListView, llEmpty, 3, DemoTradPositionsFragment.this, prslCampus);
                                    myListView.setAdapter(adapter);
                                } else {
                                    adapter.setList(parseJSON);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Totals are recomputed on the empty list too, which resets the P&L
                            // text to zero and its colour to gray.
                            parseJSON.clear();
                            countPAL(parseJSON);
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                            myListView.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reads errorCode only when Result is not 1; a reply without that key
                        // throws JSONException and is swallowed by the catch below.
                        String errorCode = new JSONObject(response).getString("errorCode");
                        if (errorCode.equals("9996")) {
                            Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
                            // This code sends the user to the login screen and then clears every
                            // cached preference, including the user id and temp password the signs
                            // use.
                            context.startActivity(new Intent(context, LoginNewActivity.class).putExtra("flag", true));
                            sp.clear();
                        } else if (errorCode.equals("3007") || errorCode.equals("3021")) {
                            // These two codes send the user to the main activity with a flag
                            // instead of the login screen.
                            Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
                            getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("flag", "goNan"));
                        } else {
                            Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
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
     * positions: 持仓实体
     */
    public void countPAL(List<Positionvo> positions) {
        // Sums Consultflat over all positions. For example, values "12.5" and "-20" give -7.5,
        // which is shown green. Every Consultflat must parse as a double, or Double.parseDouble
        // throws NumberFormatException.
        double tatalPAL = 0.0;
        double tatalquota = 0.0;//占用资金
        for (int i = 0; i < positions.size(); i++) {
            Positionvo data = positions.get(i);
            double PAL = Double.parseDouble(data.Consultflat);
            tatalPAL += PAL;
            if (!TextUtils.isEmpty(data.GoodsNum) && !data.GoodsNum.equals("0"))
                tatalquota = tatalquota + Double.parseDouble(data.GoodsNum) * Double.parseDouble(data.BavgPrice);
            else
                tatalquota = tatalquota + Double.parseDouble(data.RhNumber) * Double.parseDouble(data.SavgPrice);
        }

        String availableFund = balanceUsable.getText().toString();
        posCys.setText(Utils.decimal2B(tatalPAL + ""));
        // Positive totals are red, negative green and exactly zero gray, so an empty list always
        // shows gray.
        if (tatalPAL > 0) {
            posCys.setTextColor(context.getResources().getColor(R.color.red_text));
        } else if (tatalPAL < 0) {
            posCys.setTextColor(context.getResources().getColor(R.color.green_text));
        } else {
            posCys.setTextColor(context.getResources().getColor(R.color.gray_dark));
        }
    }

    private void setLister() {
        propertyAll.setOnClickListener(this);

        rlTradeBill.setOnClickListener(this);
        rlEntrustBill.setOnClickListener(this);
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvSell.setOnClickListener(this);
        tvTransactionDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buy and sell both switch the host to fragment index 0 and cast the host to
        // DemoTradeActivity, so this fragment only works inside that activity.
        switch (view.getId()) {
            case R.id.tv_transaction_details:
                Intent intent2 = new Intent(context, DemoTransationDetailAty.class);
                // Revenue and Turnover come from the last successful getUserCapital reply; before
                // one arrives the extras are null.
                intent2.putExtra("Revenue", Revenue);
                intent2.putExtra("Turnover", Turnover);
                startActivity(intent2);
                break;
            case R.id.rl_trade_bill:
                // Both bill rows open DemoOrderActivity; only the flag differs, "0" for the trade
                // bill and "1" for the entrust bill.
                startActivity(new Intent(context, DemoOrderActivity.class).putExtra("flag", "0"));
                break;
            case R.id.rl_entrust_bill:
                startActivity(new Intent(context, DemoOrderActivity.class).putExtra("flag", "1"));
                break;
            case R.id.iv_no_net:
                // Retry from the no-network panel repeats the same two requests that lazyLoad
                // makes.
                getNetPos();
                getUserCapital();
                break;
            case R.id.ll_go_setting:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // Starts the wireless settings screen only if some activity can handle it, which
                // avoids ActivityNotFoundException on devices without one.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_pos_buy:
                ((DemoTradeActivity) getActivity()).swithFragment(0);
                break;
            case R.id.tv_pos_sell:
                ((DemoTradeActivity) getActivity()).swithFragment(0);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Loads only once the views exist and the fragment is visible; isVisible is maintained by
        // BaseFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Both requests go out at once, and their replies may arrive in either order.
        getUserCapital();
        getNetPos();
    }

    private String Money;//: "可用资金",
    private String Revenue;//: "平仓盈亏",
    private String Turnover;//: "成交额"
    /**
     * Fetches the simulated account summary and fills the asset, margin and available-fund texts,
     * keeping Money, Revenue and Turnover for later use. A successful reply chains into
     * getKindInfo; a failed transport is ignored without any UI change.
     */
    private void getUserCapital() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        String sign = CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey);
        map.put("sign", sign);

        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/simulation/membersim", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    MyLog.d("dd", "text " + response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("1")) {
                        // From here jsonObject is the ReturnValue object, so every later read
                        // comes from that object, not from the top level.
                        jsonObject = jsonObject.getJSONObject("ReturnValue");
                        Money = jsonObject.getString("Money");//: "可用资金",
                        Revenue = jsonObject.getString("Revenue");//: "平仓盈亏",
                        Turnover = jsonObject.getString("Turnover");//: "成交额"
                        // optString yields an empty string for a missing key, and the empty check
                        // turns that into "0.00"; Money, Revenue and Turnover use getString
                        // instead and throw when the key is missing.
                        propertyAllValue.setText(TextUtils.isEmpty(jsonObject.optString("Assets"))?"0.00" :jsonObject.optString("Assets"));
                        // Appending an empty string turns a null-string value into the text "null"
                        // rather than passing null.
                        balanceUsable.setText(Utils.decimal2B(Money + ""));
                        MyLog.d("dd", "BailMoney :" + Utils.decimal2B(TextUtils.isEmpty(jsonObject.optString("BailMoney"))?"0.00" :jsonObject.optString("BailMoney")));
                        tvBalance.setText(Utils.decimal2B(TextUtils.isEmpty(jsonObject.optString("BailMoney"))?"0.00" :jsonObject.optString("BailMoney")));
                        tvCashDeposit.setText( Utils.decimal2B(TextUtils.isEmpty(jsonObject.optString("PreBailMoney"))?"0.00" :jsonObject.optString("PreBailMoney")));

                        // The quote request is issued only after the capital fields are set, and
                        // its own success issues a second position request.
                        getKindInfo();
                    } else {
                        // On a non-success Result the server's Msg is shown and the quote chain is
                        // skipped.
                        Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TradPositionsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradPositionsFragment");
    }

    @Override
    public void onDestroyView() {
        // Stops the periodic refresh before the view goes away, because the timer callbacks would
        // otherwise keep issuing requests whose replies touch these views.
        onDormant();
        super.onDestroyView();
    }

    /**
     * 平仓完成刷新数据
     */
    @Override
    public void RefreshMaxBOSNum() {
        // Called by the adapter after a position is closed; only the position list is reloaded,
        // not the account totals.
        getNetPos();
    }

    /**
     * 利用wakeup和dormant实现定时刷新，即5s刷新一次
     */

    public void onDormant() {
        // cancel stops the thread, purge drops the finished task, and setting null lets wakeUp
        // create a fresh Timer, since a cancelled Timer cannot accept new tasks.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void wakeUp() {
        // The null check makes repeated calls harmless, so only one refresh loop runs at a time.
        if (timer == null) {
            timer = new Timer("RefreshStocks");
            // Starts with no delay and then repeats every 5000 ms on the named timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Both requests are only queued from the timer thread; their callbacks are
                    // where the views are updated.
                    getNetPos();
                    getUserCapital();
                }
            }, 0, 5 * 1000);
        }
    }
}
