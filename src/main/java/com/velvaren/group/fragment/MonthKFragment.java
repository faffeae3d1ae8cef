/*
 * Shows a monthly candlestick chart for one stock code. Once the view is ready and the fragment is
 * visible, lazyLoad calls getVarietyMonthInfo, which sends a signed GET request to the month
 * endpoint. The reply's bars are reversed, null entries are dropped, and the rest become
 * OHLCEntity items for the KChartsView. A loading panel is shown for the duration of the request.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.chartentity.OHLCEntity;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.TimesListParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.chart.KChartsView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 月k
 */
public class MonthKFragment extends BaseFragment {

    private KChartsView mMyChartsView;
    private Activity mContext;
    private RequestQueue requestQueue; // 请求队列
    private String codes;
    /**
     * Set true only once onCreateView has found the views and built the lists; lazyLoad checks it
     * before fetching.
     */
    private boolean isPrepared;
    private LinearLayout loading;
    private List<TimesList> timesList;
    private List<OHLCEntity> ohlc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_k, null);
        // The code is read once per view, so a stored code that changes later applies only to a
        // new view.
        codes = sp.getStockCode();
        mMyChartsView = (KChartsView) view.findViewById(R.id.month_charts_view);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        timesList = new ArrayList<>();
        ohlc = new ArrayList<>();
        mMyChartsView.setLowerChartTabTitles(new String[]{"VOL", "KDJ", "MACD"});
        mMyChartsView.onIndexSlected(sp.getTitlesIndex());
        mMyChartsView.postInvalidate();
        isPrepared = true;
        // Loads at once if the fragment is already visible; otherwise lazyLoad returns without a
        // request.
        lazyLoad();
        return view;
    }

    /**
     * Reapplies sp.getTitlesIndex() to the chart and redraws; it requires the view from
     * onCreateView.
     */
    public void setIndex() {
        mMyChartsView.onIndexSlected(sp.getTitlesIndex());
        mMyChartsView.postInvalidate();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (!isPrepared || !isVisible) {
            return;
        }
        getVarietyMonthInfo();
    }

    // 获取月K的信息
    public void getVarietyMonthInfo() {
        loading.setVisibility(View.VISIBLE);
        // A request queue is obtained on every call here, not once per view.
        requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);
        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        // This endpoint takes the code under "stockCodes" and sends no type parameter.
        map.put("stockCodes", codes);
        map.put("timespan", timespan);
        // The sign covers only code, timespan and AppConfig.sKey, in that order.
        String sign = codes+timespan+AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(sign));
        MyRequest postRequest = new MyRequest(Request.Method.GET,"api/WsData/GetListMonth",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Hiding the panel first covers the early return and the parse failure as
                        // well.
                        loading.setVisibility(View.GONE);
                        TimesListParser timesListParser = new TimesListParser();
                        try {
                            TimesListEntity timesListEntity = timesListParser
                                    .parseJSON(response);
                            if (timesListEntity == null || timesListEntity.getReturnValue() == null) {
                                return;
                            }
                            if (ohlc.size()!=0) {
                                ohlc.clear();
                            }
                            timesList.clear();
                            timesList = timesListEntity.getReturnValue();
                            // Reverses the parser's list in place, which moves the server's last
                            // month to index 0.
                            Collections.reverse(timesList);
                            for (TimesList timelistdata : timesList) {
                                // Null months are skipped, so the chart can get fewer entries than
                                // the reply holds.
                                if (timelistdata!=null) {
                                    ohlc.add(new OHLCEntity(timelistdata.getO(), timelistdata.getH(), timelistdata.getL(), timelistdata
                                            .getC(), timelistdata.getP(), timelistdata.getT(), timelistdata.getV()));
                                }
                            }
                            mMyChartsView.setOHLCData(ohlc);
                        } catch (JSONException e) {
                            loading.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs the error; the chart keeps its earlier data.
                loading.setVisibility(View.GONE);
                MyLog.d("cc", "error: " + error);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page under this name; onPause closes it with the same string.
        MobclickAgent.onPageStart("MonthKFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MonthKFragment");
    }
}
