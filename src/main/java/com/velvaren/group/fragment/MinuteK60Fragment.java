/*
 * Draws a 60-minute candlestick chart for the stock code stored through sp. lazyLoad waits until
 * the view is built and the fragment is visible, then getVarietyMin60Info requests type "60" bars
 * with a signed GET. The reply is copied, reversed and converted to OHLCEntity items for the
 * KChartsView. A loading panel covers the time the request is pending.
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
 * 60分k
 */
public class MinuteK60Fragment extends BaseFragment {

    private KChartsView mMyChartsView;
    private Activity mContext;
    private RequestQueue requestQueue; // 请求队列
    private String codes;
    /**
     * Set only after every view and list in onCreateView is ready; until then lazyLoad sends no
     * request.
     */
    private boolean isPrepared;
    private LinearLayout loading;
    /**
     * The copy in timesListAll is the one that gets reversed; timesList1 keeps the parser's order.
     */
    private List<TimesList> timesList1, timesListAll;
    /**
     * Cleared and refilled on each successful reply, then handed to the chart as the same
     * instance.
     */
    private List<OHLCEntity> ohlc;
    private String minute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);
        View view = inflater.inflate(R.layout.fragment_min_k, null);
        // The stock code is fixed for the life of this view, because it is read only here.
        codes = sp.getStockCode();
        mMyChartsView = (KChartsView) view.findViewById(R.id.min_charts_view);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        timesList1 = new ArrayList<>();
        timesListAll = new ArrayList<>();
        ohlc = new ArrayList<>();
        mMyChartsView.setLowerChartTabTitles(new String[]{"VOL", "KDJ", "MACD"});
        mMyChartsView.onIndexSlected(sp.getTitlesIndex());
        mMyChartsView.postInvalidate();
        isPrepared = true;
        // Lets a fragment that is already visible load at once; an invisible one returns early and
        // sends nothing.
        lazyLoad();
        return view;
    }

    /**
     * Reapplies the stored index to the chart and redraws; it depends on the chart view found in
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
        getVarietyMin60Info("60");
    }

    public void getVarietyMin60Info(String minute) {
        loading.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        map.put("stockCode", codes);
        map.put("type", minute);
        map.put("timespan", timespan);
        // Concatenates code, type, timespan and key in that order; for type "60" this is codes +
        // "60" + timespan + AppConfig.sKey, and the hash becomes the sign parameter.
        String sign = codes+minute+timespan+AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(sign));
        MyRequest postRequest = new MyRequest(Request.Method.GET,"api/WsData/GetListMinuteWithType",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Hiding the panel before parsing means the early return and the catch
                        // both leave it hidden.
                        loading.setVisibility(View.GONE);
                        TimesListParser timesListParser = new TimesListParser();
                        try {
                            TimesListEntity timesListEntity = timesListParser
                                    .parseJSON(response);
                            // A null entity or bar list ends the handler and leaves the previous
                            // chart data in place.
                            if (timesListEntity == null || timesListEntity.getReturnValue() == null) {
                                return;
                            }
                            timesList1.clear();
                            timesListAll.clear();
                            if (ohlc.size() != 0) {
                                ohlc.clear();
                            }
                            timesList1 = timesListEntity.getReturnValue();
                            timesListAll.addAll(timesList1);
                            // After the reverse, the server's last element sits at index 0 of the
                            // data given to the chart.
                            Collections.reverse(timesListAll);
                            for (TimesList timelistdata : timesListAll) {
                                // Null entries are left out of ohlc rather than stopping the loop.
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
                loading.setVisibility(View.GONE);
                MyLog.d("cc", "error: " + error);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page under this name; onPause ends it with the same string.
        MobclickAgent.onPageStart("MinuteK60Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MinuteK60Fragment");
    }
}
