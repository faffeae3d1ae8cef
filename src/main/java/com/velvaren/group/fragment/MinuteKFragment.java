/*
 * Shows a minute candlestick chart whose interval comes from a numeric index, then adds realtime
 * quotes in front of it. updateUI turns index 1 to 7 into an interval of 1 to 60 minutes and
 * fetches the bars. The bar reply fills ohlc, draws it and then calls getVarietyDetailInfo, which
 * inserts the realtime entries into the same list and draws again. Loading starts straight from
 * onCreateView, with no visibility check and no loading panel.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.chartentity.OHLCEntity;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.TimesListParser;
import com.velvaren.group.parse.VarietyParser;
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
 * 分钟K Fragment
 */
public class MinuteKFragment extends BaseFragment {

    private KChartsView mMyChartsView;
    private Activity mContext;
    private RequestQueue requestQueue; // 请求队列
    private int index;
    /**
     * The interval sent as the type parameter. It is set by the two-argument constructor or by
     * updateUI, and it keeps its old value when none of updateUI's branches match.
     */
    private String minute;
    private String codes;
    private List<TimesList> timesList1;
    private List<OptionVariety> timesList2;
    private List<OHLCEntity> ohlc;

    public MinuteKFragment() {
        super();
    }

    /**
     * Stores index and minute. When sp.getFragmentIndex() is 5, the updateUI(1) call in
     * onCreateView replaces this minute with "1".
     */
    public MinuteKFragment(int index, String minute) {
        super();
        this.index = index;
        this.minute = minute;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);
        View view = inflater.inflate(R.layout.fragment_min_k, null);
        codes = sp.getStockCode();
        mMyChartsView = (KChartsView) view.findViewById(R.id.min_charts_view);
        timesList1 = new ArrayList<>();
        timesList2 = new ArrayList<>();
        ohlc = new ArrayList<>();
        // Starts the first fetch with index 1, which means the 1-minute interval when
        // sp.getFragmentIndex() is 5.
        updateUI(1);
        mMyChartsView.setLowerChartTabTitles(new String[]{"VOL", "KDJ", "MACD"});
        mMyChartsView.onIndexSlected(sp.getTitlesIndex());
        // Applies the stored minute-tab index to the chart along with the lower-chart index above.
        mMyChartsView.onMinKSlected(sp.getTitleKIndex());
        mMyChartsView.postInvalidate();
        return view;
    }

    public void setIndex() {
        mMyChartsView.onIndexSlected(sp.getTitlesIndex());
        mMyChartsView.postInvalidate();
    }

    /**
     * Maps minIndex to an interval only when sp.getFragmentIndex() is 5. For example, minIndex 4
     * sets minute to "15". For any other fragment index, or a minIndex outside 1 to 7, minute
     * stays as it was; after the no-argument constructor that is null, and Java string
     * concatenation then puts "null" into the sign.
     */
    public void updateUI(int minIndex) {
        if (sp.getFragmentIndex()==5&&minIndex == 1) {// 1分k
            minute = "1";
        } else if (sp.getFragmentIndex()==5&&minIndex == 2) {// 3分k
            minute = "3";
        } else if (sp.getFragmentIndex()==5&&minIndex == 3) {// 5分k
            minute = "5";
        } else if (sp.getFragmentIndex()==5&&minIndex == 4) {// 15分k
            minute = "15";
        } else if (sp.getFragmentIndex()==5&&minIndex == 5) {// 30分k
            minute = "30";
        } else if (sp.getFragmentIndex()==5&&minIndex == 6) {// 45分k
            minute = "45";
        } else if (sp.getFragmentIndex()==5&&minIndex == 7) {// 60分k
            minute = "60";
        }
        // The request is sent even when no branch matched, using whatever minute already holds.
        getVarietyMinKInfo(minute);
        mMyChartsView.onMinKSlected(sp.getTitleKIndex());
        mMyChartsView.postInvalidate();
    }

    // 获取分钟K的信息
    private void getVarietyMinKInfo(String minute) {
        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        map.put("stockCode", codes);
        map.put("type", minute);
        map.put("timespan", timespan);
        String sign = codes+minute+timespan+AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(sign));
        MyRequest postRequest = new MyRequest(Request.Method.GET,"api/WsData/GetListMinuteWithType",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        TimesListParser timesListParser = new TimesListParser();
                        try {
                            TimesListEntity timesListEntity = timesListParser
                                    .parseJSON(response);
                            if (timesListEntity == null || timesListEntity.getReturnValue() == null) {
                                return;
                            }
                            timesList1.clear();
                            // Emptying ohlc first keeps bars from an earlier interval out of the
                            // new chart.
                            ohlc.clear();
                            timesList1 = timesListEntity.getReturnValue();
                            // This reverses the parser's list in place, which puts the last bar
                            // the server sent at index 0.
                            Collections.reverse(timesList1);
                            for (TimesList timelistdata : timesList1) {
                                ohlc.add(new OHLCEntity(timelistdata.getO(), timelistdata.getH(), timelistdata.getL(), timelistdata
                                        .getC(), timelistdata.getP(), timelistdata.getT(), timelistdata.getV()));
                            }
                            // The minute bars are drawn here; the realtime request then adds its
                            // quote and draws again.
                            mMyChartsView.setOHLCData(ohlc);
                            // The realtime request starts only after the bars are in ohlc, so its
                            // entries are added to a freshly rebuilt list.
                            getVarietyDetailInfo();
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
     * Fetches realtime quotes for the same code and inserts each one at the front of ohlc, ahead
     * of the minute bars, then redraws. It depends on ohlc having just been filled by
     * getVarietyMinKInfo.
     */
    private void getVarietyDetailInfo() {
        Map<String, String> map = new HashMap<>();
        String timespan = Utils.getTimespan();
        map.put("stockCodes", codes);
        map.put("timespan", timespan);
        // The sign has no type here, only code, timespan and key, matching the two data parameters
        // of this request.
        String sign = codes+timespan+AppConfig.sKey;
        map.put("sign", CipherUtil.generatePassword(sign));
        MyRequest postRequest = new MyRequest(Request.Method.GET,"api/WsData/GetRealtimeDay",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VarietyParser varietyParser = new VarietyParser();
                        try {
                            OptionVarietyEntity optionVarietyEntity = varietyParser
                                    .parseJSON(response);
                            if (optionVarietyEntity == null || optionVarietyEntity.getReturnValue() == null) {
                                return;
                            }
                            timesList2.clear();
                            timesList2 = optionVarietyEntity.getReturnValue();
                            for (OptionVariety optionVariety : timesList2) {
                                // A quote with no volume is drawn with volume 0.0 instead.
                                if (optionVariety.getVolume()==null) {
                                    // Open and close both take getLastClose. Each insert goes to
                                    // index 0, so with quotes A then B the list becomes [B, A,
                                    // bars...].
                                    ohlc.add(0, new OHLCEntity(optionVariety.getLastClose(), optionVariety.getHigh(), optionVariety.getLow(), optionVariety
                                            .getLastClose(), optionVariety.getNewPrice(), optionVariety
                                            .getPubTime(), 0.0));
                                } else {
                                    ohlc.add(0, new OHLCEntity(optionVariety.getLastClose(), optionVariety.getHigh(), optionVariety.getLow(), optionVariety
                                            .getLastClose(), optionVariety.getNewPrice(), optionVariety
                                            .getPubTime(), optionVariety.getVolume()));
                                }
                            }
                            mMyChartsView.setOHLCData(ohlc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log is written; the minute bars drawn earlier stay on screen.
                MyLog.d("cc", "error: " + error);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MinuteKFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MinuteKFragment");
    }
}
