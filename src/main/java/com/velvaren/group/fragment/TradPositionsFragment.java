/*
 * Shows the logged-in user's open positions and account capital, and polls the server for both
 * every five seconds while the view exists. A Timer thread calls getNetPos and getUserCapital in
 * turn; their Volley responses fill the shared position list, which the adapter displays, and feed
 * the capital fields and parent-fragment notices. countPAL derives the floating profit and total
 * market value from the position list and stores tatalquota, which is later passed to the property
 * screen. A custom on-screen keyboard replaces the system one for entering a quantity, and writes
 * the confirmed text back into whichever TextView the adapter passed to showKeyBoard. onDormant
 * and wakeUp stop and restart polling, and onDestroyView stops it when the view goes away.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.velvaren.group.activity.trade.MyOrderActivity;
import com.velvaren.group.activity.trade.PropertyActivity;
import com.velvaren.group.adapter.PostionNewAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.TipsDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.UserCaptialvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.keyboardview.KeyboardUtil;
import com.velvaren.group.keyboardview.XEditText;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.UserCaptialPaser;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易中的持仓
 */
public class TradPositionsFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Set to true in onCreateView before lazyLoad runs, so lazyLoad only requests data once the
     * view fields it writes to exist.
     */
    private boolean isPrepared;
    private Activity context;
    private ImageView ivNoNet;// 网络错误提示图标
    private ScrollView prslCampus;
    /**
     * 无网络布局
     */
    private RelativeLayout rl_no_net;
    /**
     * 设置网络
     */
    private LinearLayout llGoSetting, loading;

    private TextView propertyAllValue;//总资产
    private View propertyAll;//总资产布局
    private TextView posCys;//参考盈亏
    private TextView tvBalance;// 资金
    private TextView balanceUsable; // 可用
    private TextView risk, wantDeposit;// 风险度，追保
    private RelativeLayout rlTradeBill, rlEntrustBill; // 交易对账单
    private MyListView myListView;
    private LinearLayout llEmpty;
    /**
     * One list instance is shared with the adapter, which receives it by reference, so getNetPos
     * clears and refills it in place rather than replacing it.
     */
    private List<Positionvo> parseJSON = new ArrayList<Positionvo>();
    private PostionNewAdapter adapter;
    private RequestQueue requestQueue;
    private Timer timer;
    private TextView tvBuy, tvSell;// 买涨\卖跌
    private TextView tvPosAllCost;// 持仓总市值/参考浮盈
    private TextView tvCashDeposit;// 保证金

    private XEditText et_amount;
    private TextView et_sell_num;
    /**
     * Public so the adapter, which receives this fragment, can work with the same keyboard
     * instance.
     */
    public KeyboardUtil keyboardUtil;
    private RelativeLayout rl_keyboard;
    /**
     * 1 自定义数量  2 自定义价格
     */
    private int change_type = 1;
    /**
     * Latest capital parsed from api/capital; it stays null until the first successful response,
     * and that value is what the property screen receives.
     */
    private UserCaptialvo captialvo;
    /**
     * Sum of quantity times average price over all positions, rebuilt by each countPAL call and
     * read when the property row is clicked.
     */
    private double tatalquota;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trad_pos, null);
        // sp is not declared here, so it comes from BaseFragment; both request methods skip their
        // work while it is null.
        sp = new SharePreferenceUtil(DfcyApplication.getInstance(), "DfcyLocalCache");
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());

        prslCampus = (ScrollView) view.findViewById(R.id.my_prsl_campus);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
        propertyAll = view.findViewById(R.id.rl_property);
        propertyAllValue = (TextView) view
                .findViewById(R.id.tv_property_all_value);
        posCys = (TextView) view.findViewById(R.id.tv_pos_cys);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        balanceUsable = (TextView) view.findViewById(R.id.tv_balance_usable);
        risk = (TextView) view.findViewById(R.id.tv_risk);
        wantDeposit = (TextView) view.findViewById(R.id.tv_want_deposit);
        rlTradeBill = (RelativeLayout) view.findViewById(R.id.rl_trade_bill);
        rlEntrustBill = (RelativeLayout) view
                .findViewById(R.id.rl_entrust_bill);
        myListView = (MyListView) view.findViewById(R.id.lv_myListView);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // 买涨，卖跌按钮
        tvBuy = (TextView) view.findViewById(R.id.tv_pos_buy);
        tvSell = (TextView) view.findViewById(R.id.tv_pos_sell);
        tvCashDeposit = (TextView) view.findViewById(R.id.tv_cash_deposit);
        tvPosAllCost = (TextView) view.findViewById(R.id.tv_pos_all_cost);
        et_amount = (XEditText) view.findViewById(R.id.et_amount);
        // The keyboard is bound to et_amount, and hideSoftInputMethod below stops the system
        // keyboard from also opening for that field.
        keyboardUtil = new KeyboardUtil(context, view, et_amount);
        rl_keyboard = (RelativeLayout) view.findViewById(R.id.rl__keyboard);
        hideSoftInputMethod(et_amount);
        // On confirm, non-empty input is stored in msg and shown in a toast; an empty entry leaves
        // msg at its previous value, so the target TextView then gets the last confirmed text
        // again. Afterwards the keyboard is hidden, change_type becomes -1 and the list is redrawn
        // to show the new value.
        keyboardUtil.setKeyboardListener(new KeyboardUtil.KeyboardListener() {

            @Override
            public void onOK() {
                // type 1 自定义数量 2 自定义价格
                String result = et_amount.getText().toString();
                if (!TextUtils.isEmpty(result)) {
                    switch (1) {
                        case 1:
                            msg = result;
                            break;

                        default:
                            break;
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                et_sell_num.setText(msg);
                hideKeyBoard();
                change_type = -1;
                myListView.postInvalidate();
            }
        });
        // The right-hand drawable acts as a backspace: it deletes the one character just before
        // the cursor, and does nothing when the field is empty or the cursor is at position 0.
        et_amount.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                Editable editable = ((EditText) view).getText();
                int start = ((EditText) view).getSelectionStart();
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            }
        });
        // The flag has to be set before lazyLoad, otherwise lazyLoad returns without requesting
        // anything.
        isPrepared = true;
        lazyLoad();

        setLister();
        myListView.setFocusable(false);

        // Polling starts one second after the view is created and repeats every 5000 ms on the
        // timer's own thread. onDormant must cancel it, because each tick sends requests whose
        // callbacks write to this view's widgets.
        if (timer == null) {
            timer = new Timer("RefreshStocks");
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getNetPos();
                getUserCapital();
            }
        }, 1000, 5000);
        return view;
    }

    /**
     * Keeps the passed TextView so onOK knows where to put the confirmed text, clears the previous
     * input, and picks a hint from change_type. Once onOK has set change_type to -1, later calls
     * leave the hint as it was and pass -1 to the keyboard.
     */
    public void showKeyBoard(TextView et_sell_num) {
        this.et_sell_num = et_sell_num;
        rl_keyboard.setVisibility(View.VISIBLE);
        et_amount.setText("");
        switch (change_type) {
            case 1:
                et_amount.setHint("请输入平仓数量");
                break;
            case 2:
                et_amount.setHint("请输入价格");
                break;
            default:
                break;
        }
        keyboardUtil.setType(change_type);
        keyboardUtil.showKeyboard();
    }

    /**
     * Hides the keyboard container and resets the keyboard type to -1, the same value onOK gives
     * change_type.
     */
    protected void hideKeyBoard() {
        rl_keyboard.setVisibility(View.GONE);
        keyboardUtil.hideKeyboard();
        keyboardUtil.setType(-1);
    }


    /**
     * 请求网络的持仓数据
     */
    private void getNetPos() {
        // Requests are sent only when a user id is stored, the user state is neither 0 nor 1, and
        // the queue exists; otherwise the method returns quietly, including when a timer tick
        // finds no one logged in.
        if (sp != null && !TextUtils.isEmpty(sp.getUserId()) && sp.getUserState() != 0 && sp.getUserState() != 1 && requestQueue != null) {
            Map<String, String> map = new HashMap<>();
            String timespan = Utils.getTimespan();
            map.put("timespan", timespan);
            map.put("exchangeid", "2");
            map.put("userid", sp.getUserId());
            map.put("temppass", sp.getTempPasswd());
            map.put("WareId", "");
            // The sign is built from the exchange id, user id, temporary password, timespan and
            // AppConfig.sKey joined in this order. getUserCapital builds it the same way, and the
            // server check depends on that exact order and these same values.
            map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
            MyRequest postRequest = new MyRequest(Request.Method.GET, "api/position", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Any response at all, even a failure code, clears the loading and no-network
                    // layouts and shows the content again.
                    loading.setVisibility(View.GONE);
                    rl_no_net.setVisibility(View.GONE);
                    prslCampus.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("Result").equals("1")) {
                            // When parsing yields nothing, both totals are reset to 0.00 and the
                            // empty layout replaces the list. countPAL is skipped in that case, so
                            // tatalquota keeps its last value.
                            List<Positionvo> list = new PositionParse().parseJSON(s);
                            if (list == null || list.size() == 0) {
                                // 服务器没有 数据
                                posCys.setText(Utils.decimal2B("0.00"));
                                tvPosAllCost.setText(Utils.decimal2B("0.00"));
                                myListView.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                // The adapter remembers which row is expanded. The same index is
                                // marked expanded in the fresh list so a five-second refresh does
                                // not collapse the row the user opened; if the list has shrunk
                                // past that index, no row is marked.
                                if (adapter != null) {
                                    int expandIndex = adapter.getExpandIndex();
                                    Log.d("dd", "expandIndex : " + expandIndex);
                                    if (expandIndex != -1) {
                                        if (list.size() > expandIndex)
                                            list.get(expandIndex).expand = true;
                                    }
                                }
                                parseJSON.clear();
                                parseJSON.addAll(list);
                                countPAL(parseJSON);
                                if (parseJSON.size() == 0) {
                                    posCys.setText("0.00");
                                    myListView.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    myListView.setVisibility(View.VISIBLE);
                                    llEmpty.setVisibility(View.GONE);
                                    // The adapter is created once, with the views it updates
                                    // itself and this fragment. Later refreshes only hand it the
                                    // refilled list and notify it.
                                    if (adapter == null) {
                                        adapter = new PostionNewAdapter(parseJSON, getActivity(), sp, myListView, posCys, llEmpty, 1, TradPositionsFragment.this, prslCampus);
                                        myListView.setAdapter(adapter);
                                    } else {
                                        adapter.setList(parseJSON);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            String errorCode = new JSONObject(s).getString("errorCode");
                            // Polling is stopped before the login screen opens and the stored
                            // preferences are cleared, so no further timer tick can send a request
                            // with the old credentials.
                            if (errorCode.equals("9996")) {// 请重新登录
                                Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
                                onDormant();
                                context.startActivity(new Intent(context, LoginNewActivity.class)
                                        .putExtra("flag", true));
                                sp.clear();
                                return;
                            } else if (errorCode.equals("3007") || errorCode.equals("3021")) {
                                Toast.makeText(context, "请登录交易所", Toast.LENGTH_SHORT).show();
                                getActivity().startActivity(new Intent(getActivity(), MainActivity.class)
                                        .putExtra("flag", "goNan"));
                                return;
                            }
                            // Any other failure code only shows the server's Msg text. The list
                            // and totals keep what the previous response set.
                            Toast.makeText(context, new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the content is replaced by the no-network layout; tapping
                    // its icon retries both requests through onClick.
                    loading.setVisibility(View.GONE);
                    rl_no_net.setVisibility(View.VISIBLE);
                    prslCampus.setVisibility(View.GONE);
                }
            }, map, new boolean[]{true});
            requestQueue.add(postRequest);
        }
    }

    /**
     * Adds up Consultflat as the floating profit and, per position, quantity times average price:
     * RhNumber times SavgPrice when GoodsNum is empty or "0", otherwise GoodsNum times BavgPrice.
     * For example, positions with Consultflat "10.5", GoodsNum "2", BavgPrice "100" and
     * Consultflat "-3", GoodsNum "0", RhNumber "1", SavgPrice "50" give 7.5 profit, tatalquota
     * 250, a total of 257.5, and red text.
     */
    public void countPAL(List<Positionvo> entries) {
        double tatalPAL = 0;
        tatalquota = 0;
        for (int i = 0; i < entries.size(); i++) {
            Positionvo vo = entries.get(i);
            // Every Consultflat, and whichever quantity and price pair is chosen, has to parse as
            // a number. An empty or non-numeric value throws NumberFormatException out of the
            // response callback.
            tatalPAL += Double.parseDouble(vo.Consultflat);
            if (TextUtils.isEmpty(vo.GoodsNum) || vo.GoodsNum.equals("0")) {
                tatalquota += Double.parseDouble(vo.RhNumber) * Double.parseDouble(vo.SavgPrice);
            } else {
                tatalquota += Double.parseDouble(vo.GoodsNum) * Double.parseDouble(vo.BavgPrice);
            }
        }
        tvPosAllCost.setText(Utils.decimal2B(tatalquota + tatalPAL + ""));
        posCys.setText(Utils.decimal2B(tatalPAL + ""));
        // Text is red for a positive total, green for a negative one and dark gray for exactly
        // zero.
        if (tatalPAL > 0) {
            posCys.setTextColor(context.getResources().getColor(R.color.red_text));
        } else if (tatalPAL < 0) {
            posCys.setTextColor(context.getResources().getColor(R.color.green_text));
        } else {
            posCys.setTextColor(context.getResources().getColor(R.color.gray_dark));
        }
    }

    /**
     * 计算持仓保证金（资产净值-可用资金-保证金）
     *
     * @param captialvo
     */
    private void calcCcBzj(UserCaptialvo captialvo) {
        // Each empty field counts as 0. For example, AssetnetValue "1000", EnableMoney "600" and
        // BailMoney "300" show 100 in tvBalance.
        double totalMoney = 0;
        if (!TextUtils.isEmpty(captialvo.AssetnetValue)) {
            totalMoney = Double.parseDouble(captialvo.AssetnetValue);
        }
        double balanceMoney = 0;
        if (!TextUtils.isEmpty(captialvo.EnableMoney)) {
            balanceMoney = Double.parseDouble(captialvo.EnableMoney);
        }
        double depositMoney = 0;
        if (!TextUtils.isEmpty(captialvo.BailMoney)) {
            depositMoney = Double.parseDouble(captialvo.BailMoney);
        }
        tvBalance.setText(Utils.formatFloatNumber(totalMoney - balanceMoney - depositMoney));// 资金

    }

    /**
     * All of these views go to the single onClick below, which tells them apart by view id.
     */
    private void setLister() {
        propertyAll.setOnClickListener(this);
        rlTradeBill.setOnClickListener(this);
        rlEntrustBill.setOnClickListener(this);
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvSell.setOnClickListener(this);
        risk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_property:
                // Started through the hosting activity with request code 101, so the result
                // reaches that activity and not this fragment's onActivityResult.
                Intent intent = new Intent(context, PropertyActivity.class);
                intent.putExtra("captialvo", captialvo);
                intent.putExtra("tatalquota", tatalquota);
                intent.putExtra("posCys", posCys.getText().toString());
                context.startActivityForResult(intent, 101);
                break;
            case R.id.tv_risk:
                TipsDialog dialog1 = new TipsDialog(context,
                        R.style.MyDialog, R.layout.common_tip_dialog,
                        getResources().getString(R.string.risk_tip));
                dialog1.show();
                break;
            case R.id.rl_trade_bill:
                // 交易对账单
                startActivity(new Intent(context, MyOrderActivity.class).
                        putExtra("flag", "0"));
                break;
            case R.id.rl_entrust_bill:
                // 委托对账单
                startActivity(new Intent(context, MyOrderActivity.class).
                        putExtra("flag", "1"));
                break;
            // Retry after a network error: both requests are sent again, and the success callback
            // of getNetPos hides the no-network layout.
            case R.id.iv_no_net:
                getNetPos();
                getUserCapital();
                break;
            case R.id.ll_go_setting:
                // 跳转到 网络设置界面
                Intent intents = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // 检查ACTION_WIRELESS_SETTINGS是否可用
                if (intents.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intents);
                }
                break;
            case R.id.tv_pos_buy:
                ((TradeChildNewFragment) getParentFragment()).swithFragment(0);
                break;
            case R.id.tv_pos_sell:
                ((TradeChildNewFragment) getParentFragment()).swithFragment(0);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // isVisible comes from BaseFragment. Data is loaded only when the view has been built and
        // the fragment is visible, whichever of the two happens last.
        if (!isPrepared || !isVisible) {
            return;
        }
        getNetPos();
        getUserCapital();
    }

    /**
     * 获取用户资金信息
     */
    private void getUserCapital() {
        if (sp != null) {
            // Same guard as getNetPos: no user id, user state 0 or 1, or no queue means no
            // request.
            if (TextUtils.isEmpty(sp.getUserId()) || sp.getUserState() == 0
                    || sp.getUserState() == 1 || requestQueue == null) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            String timespan = Utils.getTimespan();
            map.put("timespan", timespan);
            map.put("exchangeid", "2");
            map.put("userid", sp.getUserId());
            map.put("temppass", sp.getTempPasswd());
            map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
                    + sp.getTempPasswd() + timespan + AppConfig.sKey));
            MyRequest request = new MyRequest(
                    Request.Method.GET,
                    "api/capital",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("cc", "text    " + s);
                            try {
                                JSONObject object = new JSONObject(s);
                                if (object.getString("Result").equals("1")) {
                                    UserCaptialPaser paser = new UserCaptialPaser();
                                    // The parsed object is kept in captialvo before display, so
                                    // the property screen opened later receives the most recent
                                    // capital.
                                    captialvo = paser.parseJSON(s);
                                    // 解析数据 给属性赋值
                                    dealCaptial(captialvo);
                                } else {
                                    Toast.makeText(context,
                                            new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                // Failures are ignored here, so the capital fields keep their last values until a
                // later tick succeeds.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, map, new boolean[]{true});
            requestQueue.add(request);
        }
    }

    /**
     * 解析数据 给属性赋值
     *
     * @param captialvo
     */
    private void dealCaptial(UserCaptialvo captialvo) {
        // Total assets and margin use decimal2B, available money uses decimal2wan and Saferate is
        // shown as a percentage. An empty BailMoney is shown as 0.00.
        propertyAllValue.setText(Utils.decimal2B(captialvo.AssetnetValue
                + ""));
        balanceUsable.setText(Utils.decimal2wan(captialvo.EnableMoney + ""));// 可用
        risk.setText(Utils.decimal2percent2(captialvo.Saferate));// 风险度
        tvCashDeposit.setText(Utils
                .decimal2B(TextUtils.isEmpty(captialvo.BailMoney) ? "0.00"
                        : captialvo.BailMoney));// 保证金
        calcCcBzj(captialvo);
        // Tells the parent fragment on every capital refresh whether trading is closed, so its
        // rest state follows the server's IsTrading flag.
        if (!captialvo.IsTrading) {
            ((TradeChildNewFragment) getParentFragment()).setRestState(true);
        } else {
            ((TradeChildNewFragment) getParentFragment()).setRestState(false);
        }
        // A positive needPay turns the risk text red and passes the formatted Saferate and the
        // needPay amount to the parent's risk tip; otherwise the text turns green and the tip is
        // turned off with empty strings.
        if (captialvo.needPay > 0) {
            risk.setTextColor(context.getResources().getColor(
                    R.color.red_text));
            ((TradeChildNewFragment) getParentFragment()).setRiskTip(true, Utils.decimal2percent2(captialvo.Saferate), captialvo.needPay + "");
        } else {
            risk.setTextColor(context.getResources().getColor(
                    R.color.green_text));
            ((TradeChildNewFragment) getParentFragment()).setRiskTip(false, "", "");
        }
    }

    /**
     * Cancels and discards the timer so wakeUp can tell that polling is stopped. Calling it again
     * is harmless because of the null check.
     */
    public void onDormant() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Restarts polling immediately, with no initial delay, but only if no timer is running, so
     * repeated calls do not create parallel timers.
     */
    public void wakeUp() {
        if (timer == null) {
            timer = new Timer("RefreshStocks");
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    getNetPos();
                    getUserCapital();
                }
            }, 0, 5000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same page name so the analytics library can pair
        // the visit's start with its end.
        MobclickAgent.onPageStart("TradPositionsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradPositionsFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling once the view is destroyed, because every tick leads to callbacks that
        // write to this view's widgets.
        onDormant();
    }

    /**
     * Holds the last confirmed keyboard entry between onOK calls.
     */
    private String msg = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏键盘的方法
     */
    public void hideSoftInputMethod(EditText ed) {
        // The window is set to keep the system keyboard hidden, and each EditText passed in is
        // told not to open it on focus, so only the custom keyboard appears.
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        int currentVersion = Build.VERSION.SDK_INT;
        // API 16 and above use setShowSoftInputOnFocus and API 14–15 use setSoftInputShownOnFocus,
        // both found by reflection. Older versions fall back to InputType.TYPE_NULL.
        if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
