/*
 * Fetches minute bars of type "45" for the stored stock code and draws them as a K-line chart,
 * with VOL, KDJ and MACD tabs below it. onCreate keeps the host activity. onCreateView builds the
 * request queue and the chart, then calls lazyLoad, which fetches only once the views exist and
 * the fragment is visible. The response callback rebuilds the shared lists timesListAll and ohlc
 * and passes ohlc to the chart view, and every outcome hides the loading panel. onResume and
 * onPause report page start and page end to analytics.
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
 * K线45分钟
 */
public class MinuteK45Fragment extends BaseFragment {

	private KChartsView mMyChartsView;
	private Activity mContext;
	/**
	 * Read once from sp in onCreateView; it is sent as the stockCode parameter and is also the
	 * first part of the signed string.
	 */
	private String codes;
	private String minute;
	private List<TimesList> timesList1;
	private List<OHLCEntity> ohlc;
	private RequestQueue requestQueue;
	/**
	 * Holds the reversed copy of the latest server list; it is cleared before each fill so bars
	 * from an earlier response never pile up.
	 */
	private List<TimesList> timesListAll;
	private LinearLayout loading;
	/**
	 * Set only after the chart and loading panel are looked up, so a lazyLoad call made before
	 * onCreateView returns early instead of touching null views.
	 */
	private boolean isPrepared;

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
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		timesList1 = new ArrayList<TimesList>();
		timesListAll = new ArrayList<TimesList>();
		ohlc = new ArrayList<OHLCEntity>();
		mMyChartsView.setLowerChartTabTitles(new String[]{"VOL","KDJ","MACD"});
		mMyChartsView.onIndexSlected(sp
				.getTitlesIndex());
		mMyChartsView.postInvalidate();
		
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * Re-reads the selected lower-chart index from sp and schedules a redraw, so the shown
	 * indicator can change without a new request.
	 */
	public void setIndex() {
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();
	}
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if(!isPrepared || !isVisible){
			return;
		}else{
			getVarietyMin45Info("45");
		}
	}

	public void getVarietyMin45Info(String minute) {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCode", codes);
		map.put("type", minute);
		map.put("timespan", timespan);
		// The sign input is stockCode, type and timespan in that order, followed by the app key;
		// here it is codes + "45" + timespan + sKey, so changing any value or the order changes
		// the sign.
		map.put("sign", CipherUtil.generatePassword(codes + minute + timespan
				+ AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetListMinuteWithType", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.setVisibility(View.GONE);
						TimesListParser parser = new TimesListParser();
						TimesListEntity timesList;
						try {
							timesList = parser.parseJSON(response);
							if (timesList != null
									&& timesList.getReturnValue() != null) {
								timesList1.clear();
								timesListAll.clear();
								if (ohlc.size() != 0) {
									ohlc.clear();
								}
								timesList1 = timesList.getReturnValue();
								timesListAll.addAll(timesList1);
								// Only the copy is reversed; timesList1 keeps the server's order.
								// For a reply [a, b, null], the loop sees [null, b, a] and ohlc
								// becomes [b, a], because null entries are skipped.
								Collections.reverse(timesListAll);
								for (TimesList timelistdata : timesListAll) {
									if (timelistdata != null) {
										ohlc.add(new OHLCEntity(timelistdata
												.getO(), timelistdata.getH(),
												timelistdata.getL(), timelistdata
														.getC(), timelistdata
														.getP(), timelistdata
														.getT(), timelistdata
														.getV()));
									}
								}
								// Reached only when parsing gives a non-null entity with a
								// non-null list; otherwise the chart keeps its previous bars.
								mMyChartsView.setOHLCData(ohlc);
							}

						} catch (JSONException e) {
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server failure only hides the panel and logs; the chart
						// keeps whatever data it already had.
						loading.setVisibility(View.GONE);
						MyLog.d("cc", "error: " + error);
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MinuteK45Fragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MinuteK45Fragment");
	}
}
