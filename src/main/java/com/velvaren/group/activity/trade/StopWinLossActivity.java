/*
 * Shows one open position and lets the user place a stop-profit/stop-loss order against it.
 * processLogic reads the Positionvo passed in the Intent and fills the position summary. It then
 * sends two independent Volley requests: one fetches the current quote, the other loads the
 * existing stop orders into the list. A successful quote also opens a WebSocket whose pushed
 * quotes go through the same dealData(StockInfovo) display path. Button clicks step the quantity
 * and the two trigger prices, and the confirm button validates, signs and sends a new order, then
 * reloads the list. mStockInfovo is shared by the text watchers, the click handler and the quote
 * callbacks, and stays null until the first quote arrives.
 */
package com.velvaren.group.activity.trade;

import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.adapter.StopWinLostAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.entity.StopWinLostvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.parse.StopWinLossParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements NetEventHandler, so onNetChange can reopen the quote socket after connectivity
 * returns.
 */
public class StopWinLossActivity extends BaseActivity implements View.OnClickListener,
        NetBroadcastReceiver.NetEventHandler {
    private MyListView myListView;
    private TextView ivBos;
    private TextView kindCode;
    private TextView tvLeastPrice;
    private TextView tvRange;
    private TextView tvPrecen;
    private TextView tvPosNum;
    private TextView tvAvgPrice;
    private TextView tvPosCost;
    private TextView tvSure;
    private TextView tvWare;
    private ImageView ivNoNet;
    private LinearLayout loading;
    private CheckBox ivStopWin;
    private CheckBox ivStopLost;
    private ImageView ivWinDecrease;
    private ImageView ivWinAdd;
    private ImageView ivNumDecrease;
    private ImageView ivNumAdd;
    private ImageView ivLostDecrease;
    private ImageView ivLostAdd;

    private EditText etWinprice;
    private EditText etLostPrice;
    private EditText etNum;

    private StopWinLostAdapter adapter;
    // 网络相关变量
    private RequestQueue requestQueue;
    private RelativeLayout rl_no_net;
    private LinearLayout llGoSetting;
    private ScrollView prslCampus;
    private List<StopWinLostvo> stopWinLosts;
    /**
     * mWinPrice and mLostPrice keep the last parsed trigger prices between clicks. If a field
     * holds text that does not parse as a double, the previous value is kept and the stepping
     * buttons start from it.
     */
    private double mWinPrice = 0.00;
    private double mLostPrice = 0.00;

    private TextView lossPercent;
    private TextView winPercent;
    /**
     * wsC is replaced by a new connection each time a quote response succeeds, so only the newest
     * object receives pushed quotes.
     */
    public WebSocketConnection wsC = new WebSocketConnection();
    /**
     * Static, so the value is shared by every instance. Until getKindInfo succeeds it has no stock
     * code after "codes=". getKindInfo rewrites it with the position's WareId before calling
     * start().
     */
    public static String wsUrl = AppConfig.quoteUrl("ws://quote.stockquote.example") + "/api/Quote/CurrentData?type=1&codes=";
    /**
     * Latest quote from either the HTTP request or the socket. While it is null, the percent
     * labels stay empty and empty price fields are not filled from the market price.
     */
    private StockInfovo mStockInfovo;
    private TextView tvNodata;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.stop_win_loss);
        setImmerseLayout(findViewById(R.id.loss_title_layout));
    }

    @Override
    protected void findViewById() {
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        prslCampus = (ScrollView) findViewById(R.id.my_prsl_campus);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        llGoSetting = (LinearLayout) findViewById(R.id.ll_go_setting);
        loading = (LinearLayout) findViewById(R.id.ll_loading);
        ivNoNet = (ImageView) findViewById(R.id.iv_no_net);

        myListView = (MyListView) findViewById(R.id.lv_myListView);

        TextView commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText("止损止盈单");
        ivBos = (TextView) findViewById(R.id.iv_bos);
        ivStopWin = (CheckBox) findViewById(R.id.iv_stop_win);
        ivStopLost = (CheckBox) findViewById(R.id.iv_stop_lost);
        tvWare = (TextView) findViewById(R.id.tv_sell_kind);
        kindCode = (TextView) findViewById(R.id.tv_tv_sell_kind_code);
        tvLeastPrice = (TextView) findViewById(R.id.tv_least_price);
        tvRange = (TextView) findViewById(R.id.tv_range);
        tvPrecen = (TextView) findViewById(R.id.tv_precen);
        tvPosNum = (TextView) findViewById(R.id.tv_pos_num);
        tvAvgPrice = (TextView) findViewById(R.id.tv_avg_price);
        tvPosCost = (TextView) findViewById(R.id.tv_pos_cost);

        ivWinDecrease = (ImageView) findViewById(R.id.iv_win_decrease);
        ivLostDecrease = (ImageView) findViewById(R.id.iv_price_decrease_stop);
        ivNumDecrease = (ImageView) findViewById(R.id.iv_num_decrease);
        ivNumAdd = (ImageView) findViewById(R.id.iv_num_add);
        ivLostAdd = (ImageView) findViewById(R.id.iv_price_add_stop);
        ivWinAdd = (ImageView) findViewById(R.id.iv_win_add);
        etWinprice = (EditText) findViewById(R.id.et_win_price);
        etLostPrice = (EditText) findViewById(R.id.et_price_stop);
        etNum = (EditText) findViewById(R.id.et_num_price);
        tvSure = (TextView) findViewById(R.id.tv_ok);
        lossPercent = (TextView) findViewById(R.id.tv_loss_percent);
        winPercent = (TextView) findViewById(R.id.tv_win_percent);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    protected void setListener() {
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        ivWinDecrease.setOnClickListener(this);
        ivLostDecrease.setOnClickListener(this);
        ivNumDecrease.setOnClickListener(this);
        ivNumAdd.setOnClickListener(this);
        ivLostAdd.setOnClickListener(this);
        ivWinAdd.setOnClickListener(this);

        // Loss percent is (current price − entered price) / current price. For example, NewPrice
        // 10 and input 9.5 give diff 0.5 and percent 0.05, which is handed to
        // Utils.decimal2percent.
        etLostPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempPrice = s.toString();
                // Skips parsing when the field is empty, when no quote has arrived yet, or when
                // the input is a lone "." while the user is still typing a decimal. In those cases
                // the label is cleared.
                if (s.toString().length() != 0 && mStockInfovo != null && !".".equals(tempPrice)) {
                    double diff = Double.parseDouble(mStockInfovo.NewPrice)
                            - Double.parseDouble(tempPrice);
                    double percent = diff / Double.parseDouble(mStockInfovo.NewPrice);
                    lossPercent.setText(Utils.decimal2percent(percent + ""));
                } else {
                    lossPercent.setText("");
                }

            }
        });

        // Win percent is the mirror of the loss formula: (entered − current) / current. NewPrice
        // 10 and input 10.5 give 0.05.
        etWinprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempPrice = s.toString();
                if (s.toString().length() != 0 && mStockInfovo != null && !".".equals(tempPrice)) {
                    double diff = Double.parseDouble(tempPrice)
                            - Double.parseDouble(mStockInfovo.NewPrice);
                    double percent = diff / Double.parseDouble(mStockInfovo.NewPrice);
                    winPercent.setText(Utils.decimal2percent(percent + ""));
                } else {
                    winPercent.setText("");
                }
            }
        });
    }

    /**
     * Read from the "positionvo" Intent extra in processLogic. Its WareId drives the quote
     * request, the socket URL and the order request, and its isBuy flag is passed to the list
     * adapter.
     */
    private Positionvo positionvo;

    @Override
    protected void processLogic() {
        // Adds this activity to the receiver's listener list; onDestroy removes it again.
        NetBroadcastReceiver.mListeners.add(this);
        positionvo = (Positionvo) getIntent().getSerializableExtra("positionvo");
        tvWare.setText(positionvo.WareName);
        kindCode.setText(positionvo.WareId);
        // Buy and sell positions differ in which trust count is kept, which average price and
        // quantity are shown, and the sign of the 0.0016 scaling of ConsulTcost. With ConsulTcost
        // 1000, a buy shows decimal2B of 1001.6 and a sell decimal2B of 998.4.
        if (positionvo.isBuy) {
            trust = positionvo.SaleTrust;
            ivBos.setText("买");
            ivBos.setBackgroundResource(R.drawable.option_rise);
            tvAvgPrice.setText(positionvo.BavgPrice);
            tvPosNum.setText(positionvo.GoodsNum + "手");
            tvPosCost.setText(Utils.decimal2B(""
                    + (Double.parseDouble(positionvo.ConsulTcost) + Double.parseDouble(positionvo.ConsulTcost) * 0.0016)));
        } else {
            ivBos.setText("卖");
            trust = positionvo.BuyTrust;
            ivBos.setBackgroundResource(R.drawable.option_fall);
            tvAvgPrice.setText(positionvo.SavgPrice);
            tvPosNum.setText(positionvo.RhNumber + "手");
            tvPosCost.setText(Utils.decimal2B(""+(Double.parseDouble(positionvo.ConsulTcost) - Double.parseDouble(positionvo.ConsulTcost) * 0.0016)));
        }

        // The two requests run independently, so their responses can arrive in either order. The
        // quote request decides the confirm button state and the hints, and the order request
        // decides the list.
        getKindInfo();
        getNetData();
        myListView.setFocusable(false);/* 让ScrollView的焦点到自己身上，而不要停留在listview的item上 */
    }

    /**
     * Signs the stock code plus a fresh timespan and AppConfig.sKey with
     * CipherUtil.generatePassword, and sends them as query parameters. Only the first parsed quote
     * is used. The error listener leaves the screen as it is.
     */
    public void getKindInfo() {
        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("stockCodes", positionvo.WareId);
        map.put("sign", CipherUtil.generatePassword(positionvo.WareId
                + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Method.GET,
                "api/WsData/GetRealtimeDay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Result "1" is the success code this class checks in every response;
                            // other values are ignored here.
                            if (object.getString("Result").equals("1")) {
                                List<StockInfovo> stockInfos = new StockInfoParse().parseJSON(response);
                                dealData(stockInfos.get(0));
                                // Closes the previous socket before building a new one, so a retry
                                // from the no-network button does not leave two connections
                                // pushing quotes into dealData.
                                wsC.disconnect();
                                wsC = new WebSocketConnection();
                                wsUrl = AppConfig.quoteUrl("ws://quote.stockquote.example") + "/api/Quote/CurrentData?type=1&codes="+ positionvo.WareId;
                                start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, map);

        requestQueue.add(postRequest);
    }

    /**
     * Runs for the first HTTP quote and for every socket message, so each quote redraws the price,
     * the change and the hints. When IsTrading is false, the confirm button is made unclickable
     * and shown with the unfocused style.
     */
    private void dealData(StockInfovo stockInfovo) {
        if(!stockInfovo.IsTrading){
            tvSure.setClickable(false);
            tvSure.setBackgroundResource(R.drawable.common_yellow_unfouse);
        }
        this.mStockInfovo = stockInfovo;
        tvLeastPrice.setText(stockInfovo.NewPrice);
        double dLastClose = Double.parseDouble(stockInfovo.LastClose);
        // Hints are only set while a field is empty, so they follow new quotes without touching
        // typed text. They span 93% to 107% of LastClose; with LastClose 10 that is decimal2B of
        // 9.3 and 10.7 joined by "-".
        if (TextUtils.isEmpty(etLostPrice.getText().toString())) {
            etLostPrice.setHint(Utils.decimal2B((0.93 * dLastClose) + "") + "-" + Utils.decimal2B((1.07 * dLastClose) + ""));
        }
        if (TextUtils.isEmpty(etWinprice.getText().toString())) {
            etWinprice.setHint(Utils.decimal2B((0.93 * dLastClose) + "") + "-" + Utils.decimal2B((1.07 * dLastClose) + ""));
        }
        double NewPrice = Double.parseDouble(stockInfovo.NewPrice);
        double lastClose = Double.parseDouble(stockInfovo.LastClose);
        double diff = NewPrice - lastClose;
        // Change is NewPrice − LastClose, coloured red when positive, green when negative and gray
        // when zero. Only positives get an explicit "+". For example, NewPrice 10.5 and LastClose
        // 10 give "+0.5" and "+5" before the "%", each passed through decimal2B.
        if (diff > 0) {
            tvRange.setTextColor(getResources().getColor(R.color.red_text));
            tvPrecen.setTextColor(getResources().getColor(R.color.red_text));
            tvRange.setText("+" + Utils.decimal2B((NewPrice - lastClose) + ""));
            tvPrecen.setText("+" + Utils.decimal2B(((NewPrice - lastClose) / lastClose * 100f) + "") + "%");
        } else if (diff < 0) {
            tvRange.setTextColor(getResources().getColor(R.color.green_text));
            tvPrecen.setTextColor(getResources().getColor(R.color.green_text));
            tvRange.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
            tvPrecen.setText(Utils.decimal2B(((NewPrice - lastClose) / lastClose * 100f) + "") + "%");
        } else {
            tvRange.setTextColor(getResources().getColor(R.color.gray_text));
            tvPrecen.setTextColor(getResources().getColor(R.color.gray_text));
            tvRange.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
            tvPrecen.setText(Utils.decimal2B(((NewPrice - lastClose) / lastClose * 100f) + "") + "%");
        }
    }

    /**
     * Loads the user's existing stop orders. The signature string concatenates "2", user id, temp
     * password, timespan and sKey in this order, matching the parameter values sent.
     */
    private void getNetData() {
        Map<String, String> map = new HashMap<>();
        loading.setVisibility(View.VISIBLE);
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("exchangeid", "2");
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("sign", CipherUtil.generatePassword("2"
                + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Method.GET,
                "api/stopwinlossquery",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response, including a business error, hides the spinner and the
                        // no-network panel and shows the scroll content.
                        loading.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        prslCampus.setVisibility(View.VISIBLE);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("Result").equals("1")) {
                                List<StopWinLostvo> newList = new StopWinLossParse()
                                        .parseJSON(response);
                                // The list object handed to the adapter when it was created is
                                // kept and refilled in place. A new adapter is only built when
                                // adapter is null.
                                if (stopWinLosts != null) {
                                    stopWinLosts.clear();
                                    stopWinLosts.addAll(newList);
                                } else {
                                    stopWinLosts = newList;
                                }
                                // An empty result shows the no-data text and skips dealData(List),
                                // so the adapter is neither created nor notified.
                                if(stopWinLosts.size()== 0){
                                    tvNodata.setVisibility(View.VISIBLE);
                                }else{
                                    tvNodata.setVisibility(View.GONE);
                                    dealData(stopWinLosts);
                                }
                            } else if (new JSONObject(response).getString("errorCode").equals("9996")) {
                                //登陆过期
                                sp.clear();
                                Toast.makeText(StopWinLossActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(StopWinLossActivity.this, LoginNewActivity.class));
                            } else {
                                // Any other failure shows the server's "Msg" text as a toast.
                                Toast.makeText(mContext, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the content and shows the no-network panel;
                        // tapping ivNoNet there repeats both requests.
                        loading.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.VISIBLE);
                        prslCampus.setVisibility(View.GONE);
                    }
                }, map, new boolean[]{true});

        requestQueue.add(postRequest);
    }

    /**
     * Builds the adapter on the first non-empty load, using the list and the position's isBuy
     * flag. Later loads only notify it. postStopWinLost nulls adapter after a successful order so
     * the next load builds a fresh one.
     */
    private void dealData(List<StopWinLostvo> stopWinLostList) {
        if (adapter == null) {
            adapter = new StopWinLostAdapter(stopWinLostList,
                    StopWinLossActivity.this, sp,positionvo.isBuy );
            myListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prices held in hundredths, so each plus or minus press moves the price by 0.01. For example,
     * 10.25 becomes 1025, a plus press makes 1026, and the field shows decimal2B of 10.26.
     */
    private double tempWinPrice;
    private double tempLostPrice;

    @Override
    public void onClick(View v) {
        // Every click re-parses both price fields before the switch, even clicks that do not touch
        // prices. An empty field falls back to the current quote, so with NewPrice 12.3 the first
        // plus press writes 12.31.
        if (!TextUtils.isEmpty(etWinprice.getText().toString())) {
            try {
                mWinPrice = Double.parseDouble(etWinprice.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (mStockInfovo != null) {
            mWinPrice = Double.parseDouble(mStockInfovo.NewPrice);
        }
        tempWinPrice = mWinPrice * 100;
        if (!TextUtils.isEmpty(etLostPrice.getText().toString())) {
            try {
                mLostPrice = Double.parseDouble(etLostPrice.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (mStockInfovo != null) {
            mLostPrice = Double.parseDouble(mStockInfovo.NewPrice);
        }
        tempLostPrice = mLostPrice * 100;


        int num = 0;
        // An empty quantity counts as 0 here.
        if(!TextUtils.isEmpty(etNum.getText().toString())){
            num = Integer.parseInt(etNum.getText().toString());
        }

        switch (v.getId()) {
            case R.id.iv_num_decrease:
                //***最小为1
                if(num>1){
                    num--;
                    etNum.setText(num + "");
                }else{
                    showShortToast("委托数量至少为1");
                }
                break;
            case R.id.iv_num_add:
                    num++;
                    etNum.setText(num + "");
                break;
            // Nothing is sent unless checkCondition passes.
            case R.id.tv_ok:
                if (checkCondition()) {
                    postStopWinLost();
                }
                break;
            // Retry from the no-network panel repeats both the quote and the order-list requests.
            case R.id.iv_no_net:
                getKindInfo();
                getNetData();
                break;
            case R.id.ll_go_setting:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // startActivity would throw ActivityNotFoundException if no activity handles the
                // settings intent, so the click does nothing in that case.
                if (intent.resolveActivity(getPackageManager()) != null) { // 查看是否有效
                    startActivity(intent);
                }
                break;

            case R.id.iv_win_decrease:
                // Stepping down only while the value in hundredths is above 0, so the price cannot
                // go below 0.00; at 0 a toast is shown instead.
                if(tempWinPrice>0){
                    tempWinPrice--;
                    etWinprice.setText(Utils.decimal2B((tempWinPrice/100) + ""));
                }else{
                    showShortToast("输入止盈价格必须大于0");
                }
                break;
            case R.id.iv_win_add:
                tempWinPrice++;
                etWinprice.setText(Utils.decimal2B((tempWinPrice/100) + ""));
                break;
            case R.id.iv_price_decrease_stop:
                if(tempLostPrice>0){
                    tempLostPrice--;
                    etLostPrice.setText(Utils.decimal2B(tempLostPrice/100 + ""));
                }else{
                    showShortToast("输入止损价格必须大于0");
                }

                break;
            case R.id.iv_price_add_stop:
                tempLostPrice++;
                etLostPrice.setText(Utils.decimal2B(tempLostPrice/100 + ""));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: quantity present, at least one of the two boxes ticked, then a
     * non-empty price for each ticked box. The first failure shows its toast and returns false.
     * The values themselves are not range-checked here.
     */
    private Boolean checkCondition() {
        if (TextUtils.isEmpty(etNum.getText().toString())) {
            showShortToast("请输入执行数量");
            return false;
        } else if (!ivStopWin.isChecked() && !ivStopLost.isChecked()) {
            showShortToast("止盈触发价和止损触发价至少选择一项");
            return false;
        } else if (ivStopWin.isChecked()
                && TextUtils.isEmpty(etWinprice.getText().toString())) {
            showShortToast("请输入止盈的价格");
            return false;
        } else if (ivStopLost.isChecked()
                && TextUtils.isEmpty(etLostPrice.getText().toString())) {
            showShortToast("请输入止损的价格");
            return false;
        }

        return true;
    }
    /**
     * Set in processLogic from SaleTrust for buy positions and BuyTrust for sell positions. It is
     * only read to choose the message when the server rejects an order.
     */
    private int trust = 0;

    private void postStopWinLost() {
        String winPrice = etWinprice.getText().toString();
        String downPrice = etLostPrice.getText().toString();
        // A price ending in "." is rejected before any request is built. The loss field is checked
        // first, so its toast wins when both fields end in ".".
        if (!TextUtils.isEmpty(downPrice)
                && downPrice.substring((downPrice.length() - 1)).equals(".")) {
            Toast.makeText(this, "请输入合法的价格", Toast.LENGTH_SHORT).show();
            return;
        } else if (!TextUtils.isEmpty(winPrice)
                && winPrice.substring((winPrice.length() - 1)).equals(".")) {
            Toast.makeText(this, "请输入合法的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        String Num = etNum.getText().toString();

        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("exchangeid", "2");
        map.put("userid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("wareid", positionvo.WareId);

        // An unticked side is sent as "0". This replacement happens before both map.put and the
        // signature, so the signed string covers exactly the values sent.
        if(!ivStopWin.isChecked()){
            winPrice = "0";
        }
        if(!ivStopLost.isChecked()){
            downPrice = "0";
        }
        map.put("upprice", winPrice);
        map.put("Downprice", downPrice);
        map.put("Num", Num);
        map.put("ipaddress", Utils.getLocalIpAddress());
        // The signature concatenates the same values as the parameters, in this fixed order,
        // ending with timespan and sKey.
        map.put("sign", CipherUtil.generatePassword("2"
                + sp.getUserId() + sp.getTempPasswd() + positionvo.WareId
                + winPrice + downPrice + Num
                + Utils.getLocalIpAddress() + timespan + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(Method.GET,
                "api/stopwinloss",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("cc", "onResponse : " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // On success, clears the quantity, drops the adapter and reloads the
                            // list so the new order appears through a freshly built adapter.
                            if (object.getString("Result").equals("1")) {
                                etNum.setText("");
                                showShortToast("止损止盈单生成成功");
                                adapter = null;
                                getNetData();
                            } else if (new JSONObject(response).getString("errorCode").equals("9996")) {
                                //登陆过期
                                sp.clear();
                                Toast.makeText(StopWinLossActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(StopWinLossActivity.this, LoginNewActivity.class));
                            } else {
                                // When the position has a non-zero trust count, a fixed message
                                // replaces the server's "Msg" text.
                                if (trust != 0) {
                                    showShortToast("您有未成交委托单，不能设置止盈止损");
                                } else
                                    showShortToast(new JSONObject(response).getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and no-connection errors show the no-network tip; every other
                        // Volley error shows the general network tip.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            showShortToast(R.string.no_net_tip);
                        } else
                            showShortToast(R.string.net_tip);

                    }
                }, map, new boolean[]{true});

        requestQueue.add(postRequest);
    }

    /**
     * Connects wsC to the current wsUrl. Each text frame is parsed with parseJSON2 and sent
     * through dealData, the same display path the HTTP quote uses. A JSON error drops only that
     * frame.
     */
    private void start() {
        try {
            wsC.connect(wsUrl, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onTextMessage(String payload) {
                    try {
                        Log.d("StopWinLossActivity", "text : " + payload);
                        StockInfovo stockInfo = new StockInfoParse().parseJSON2(payload);
                        dealData(stockInfo);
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
     * Unregisters the network listener and closes the quote socket when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetBroadcastReceiver.mListeners.remove(this);
        wsC.disconnect();
    }

    /**
     * A non-null mStockInfovo means getKindInfo has succeeded at least once, so wsUrl already
     * carries this position's code before the socket is reopened. With no network, only a log line
     * is written.
     */
    @Override
    public void onNetChange() {
        if (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_NONE) {
            Log.d("cc", "HttpUtils.NETWORN_NONE");
        } else if (mStockInfovo != null) {
            start();
        }
    }
}
