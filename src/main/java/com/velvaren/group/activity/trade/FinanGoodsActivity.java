/*
 * Lists financing and goods-financing fees per day for a chosen date range and shows the total of
 * each fee above the list. processLogic sets the default range from one month back to now and
 * fires the first request. getNetData posts the signed range query, appends every returned entry
 * to goodsvos and hands it to dealData, which fills the list and sums both fees. Picking a new
 * range in the double time picker replaces monthTime and curentTime, clears goodsvos and requests
 * again.
 */
package com.velvaren.group.activity.trade;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.adapter.FinanGoodsAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.FinanGoodsvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.picker.TimePickerView;
import com.velvaren.group.view.picker.TimePickerViewDouble;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanGoodsActivity extends BaseActivity implements View.OnClickListener {
//    当前时间
    private long curentTime;

    //    上个月时间
    private long monthTime;

    /**
     * Set once in processLogic; every later request reuses this same value and signs with it.
     */
    private String timespan ;

    //    融资费
    private TextView financeMoney;

    //    融货费
    private TextView financeGoods;

    //    数据
    private TextView ffData;

    //    融资融货费收取说明
    private TextView ffWhat;

    private PullToRefreshListView ffListview;

    private RequestQueue requestQueue;

    /**
     * Rows shown in the list; responses only append, so it must be cleared before a new range is
     * requested.
     */
    private List<FinanGoodsvo> goodsvos;

    private TimePickerViewDouble pvTime;

    //    历史
    private FinanGoodsAdapter finanGoodsAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.finan_goods_activity);
    }

    @Override
    protected void findViewById() {
        // The queue is created here so it already exists when processLogic sends the first
        // request.
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        ((TextView) findViewById(R.id.common_title)).setText("融资融货费");

        ffData = (TextView) findViewById(R.id.ff_data);
        financeMoney = (TextView) findViewById(R.id.ff_finance_money);
        financeGoods = (TextView) findViewById(R.id.ff_finance_goods);
        ffWhat = (TextView) findViewById(R.id.ff_what);
        ffListview = (PullToRefreshListView) findViewById(R.id.ff_listview);
    }

    @Override
    protected void setListener() {
        ffData.setOnClickListener(this);
        ffWhat.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        String nowData = Utils.getNowData();
        String monthData = Utils.get1MonthData();
        // The label shows the default range from one month back to today.
        ffData.setText(monthData + "～" + nowData);

//        金额
        goodsvos = new ArrayList<>();
        timespan = Utils.getTimespan();
//        上个月时间
        monthTime = Utils.get1MonthTime();
//        当前时间
        curentTime = Utils.getCurentTime();

        // The first request uses the default range of the past month.
        getNetData();

        //===========时间选择==============
        pvTime = new TimePickerViewDouble(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        // The picker starts at the current date, wraps around at the ends of its wheels and can be
        // dismissed.
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);

        String lowerTime = TimeUtils.getTimeToString(Utils.getWeekTime()).substring(0, 10);
        String upperTime = TimeUtils.getTime(new Date()).substring(0, 10);
    }

    private void getNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("timespan", timespan);
        map.put("exchangeid", "2");//表示市场
        map.put("userid", sp.getUserId());
        map.put("temppass",sp.getTempPasswd());
        map.put("start", monthTime+"");// 开始时间
        map.put("end", curentTime+"");// 结束时间
        // Only the first page of up to 30 rows is requested.
        map.put("pageindex", "0");//添加
        map.put("pageSize", "30");
        // The signature concatenates exchange id, user id, temporary password, start, end, page
        // index, page size, timestamp and app key in that order; changing any sent value means
        // changing it here too.
        map.put("sign",
                CipherUtil.generatePassword("2"+ sp.getUserId() +sp.getTempPasswd()  + monthTime + curentTime +"0"
                        + "30" + timespan + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/RzRhFeeHistory", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                ffListview.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(response);
                    // errorCode is read before Result, so a reply missing either key falls into
                    // the JSONException catch and nothing is shown.
                    String errorCode = json.getString("errorCode");
                    String result = json.getString("Result");
                    if (result.equals("1")) {
                        JSONObject returnValue = json.getJSONObject("ReturnValue");
                        JSONArray jsArray = returnValue.getJSONArray("list");

                        // Each entry needs string fields "date", "rzFee" and "rhFee".
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsObj = jsArray.getJSONObject(i);
                            goodsvos.add(new FinanGoodsvo(jsObj.getString("date"),jsObj.getString("rzFee"),jsObj.getString("rhFee")));
                        }

                        dealData(goodsvos);
                    } else if (errorCode.equals("3021") || errorCode.equals("3007")) {
                        // Error codes 3021 and 3007 send the user to MainActivity with flag
                        // "goNan" to log in to the exchange.
                        Toast.makeText(FinanGoodsActivity.this, "请登录交易所", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(FinanGoodsActivity.this,MainActivity.class)
                                .putExtra("flag", "goNan"));
                    } else {
                        // Any other failure shows the server's "Msg" text.
                        String errorMsg = json.getString("Msg");
                        Toast.makeText(FinanGoodsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FinanGoodsActivity.this, R.string.net_tip, Toast.LENGTH_SHORT).show();
            }
        }, map, new boolean[]{true});
        requestQueue.add(postRequest);
    }

    private void dealData(List<FinanGoodsvo> goodsvos) {
        // The adapter is built on the first result; later results only notify it.
        if (finanGoodsAdapter == null) {
            finanGoodsAdapter = new FinanGoodsAdapter(this, goodsvos);
            ffListview.setAdapter(finanGoodsAdapter);
        } else {
            finanGoodsAdapter.notifyDataSetChanged();
        }

//        融货费 融资费
        Double tatalrz = 0D;
        Double tatalrh = 0D;
        // Both totals are recomputed over all rows, so rzFee "1.5" and "2.25" give 3.75. Every fee
        // string must parse as a number.
        for (int i = 0; i < goodsvos.size(); i++) {
            Double rz = Double.parseDouble(goodsvos.get(i).rzFee);
            Double rh = Double.parseDouble(goodsvos.get(i).rhFee);
            tatalrz +=rz;
            tatalrh +=rh;
        }
        financeMoney.setText(Utils.decimal2B(tatalrz+""));
        financeGoods.setText(Utils.decimal2B(tatalrh+""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_what:
                // Opens the fee explanation page in the shared web view, without a share action or
                // title bar.
                Intent intent=new Intent(FinanGoodsActivity.this,CommonWebViewActivity.class);
                intent.putExtra("url", AppConstant.rzrhUrl);
                intent.putExtra("title", "融资融货费说明");
                intent.putExtra("isShare",false);
                intent.putExtra("isShowTitle",false);
                startActivity(intent);
                break;
            case R.id.ff_data:
                pvTime.show();
                // The listener is registered again on every click, replacing the previous one.
                pvTime.setOnTimeSelectListener(new TimePickerViewDouble.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String data) {
                        MyLog.d("dd","data :"+data);
                        // The picker's result holds two dates separated by a space: the range
                        // start first and the range end second.
                        String[] split = data.split(" ");
                        MyLog.d("dd","split :"+split.toString());
                        String lowerTime = Utils.data(split[0]);
                        String upperTime = Utils.data(split[1]);
//刷新日期文字
                        ffData.setText(split[0] + "～" + split[1]);
//                        刷新当前时间
                         monthTime =Long.parseLong(lowerTime);
                         curentTime =Long.parseLong(upperTime);
//                        清空集合
                        if (goodsvos != null) {
                            // Clearing is needed because the response handler appends to this list
                            // instead of replacing it.
                            goodsvos.clear();
                        }

                        getNetData();

                    }
                });
                break;
        }
    }

}
