/*
 * Draws a daily candlestick chart for the stock code saved in sp, using two chained, signed GET
 * requests. lazyLoad starts loading only once the view is built (isPrepared) and isVisible is set.
 * getVarietyDayInfo fetches the day history, reverses it, turns each entry into an OHLCEntity in
 * ohlc and draws. On success it starts getVarietyDetailInfo, which fetches the realtime quote,
 * inserts it at the front of the same ohlc list and draws again. The lower chart offers VOL, KDJ
 * and MACD tabs, and the selected tab index is read from sp; setIndex reapplies it.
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

public class DayKFragment extends BaseFragment {

	private Activity mContext;
	private KChartsView mMyChartsView;
	/**
	 * Reused across loads: cleared on each day response, filled with day candles, then given the
	 * realtime quotes at its front. The chart receives this same list both times.
	 */
	private List<OHLCEntity> ohlc;
	private RequestQueue requestQueue;
	private LinearLayout loading;
	/**
	 * Both lists are replaced by the parsed response lists, so the empty ArrayLists made in
	 * onCreateView are only cleared and then dropped.
	 */
	private List<TimesList> timesList1;
	private List<OptionVariety> timesList2;
	private String codes;
	/**
	 * Set only after the views are found, so a lazyLoad call that comes before the view exists
	 * does nothing.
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
		View v = inflater.inflate(R.layout.fragment_day_k, null);
		// Read once per view creation, so a code saved to sp later is used only after the view is
		// built again.
		codes = sp.getStockCode();
		mMyChartsView = (KChartsView) v.findViewById(R.id.day_charts_view);
		loading = (LinearLayout) v.findViewById(R.id.ll_loading);

		timesList1 = new ArrayList<TimesList>();
		timesList2 = new ArrayList<OptionVariety>();
		ohlc = new ArrayList<OHLCEntity>();
		mMyChartsView.setLowerChartTabTitles(new String[] { "VOL", "KDJ",
				"MACD" });
		// Selects the lower chart tab whose index is saved in sp.
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();
		// Set before the lazyLoad call below so that this first call can load when the fragment is
		// visible.
		isPrepared = true;
		lazyLoad();
		return v;
	}

	/**
	 * Needs onCreateView to have run first, since mMyChartsView is assigned only there.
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
		} else {
			getVarietyDayInfo();
		}
	}

	public void getVarietyDayInfo() {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// The sign is the same codes and timespan that are sent, followed by the key.
		String encrypt = CipherUtil.generatePassword(codes + timespan
				+ AppConfig.sKey);
		map.put("sign", encrypt);
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetListDay",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						loading.setVisibility(View.GONE);
						TimesListParser timesListParser = new TimesListParser();
						try {
							TimesListEntity jSONData = timesListParser
									.parseJSON(result);

							if (jSONData != null
									&& jSONData.getReturnValue() != null) {

								// Clearing first keeps a reload from stacking old candles under
								// the new ones.
								if (ohlc.size() != 0) {
									ohlc.clear();
								}
								timesList1.clear();
								timesList1 = jSONData.getReturnValue();
								Collections.reverse(timesList1); // 倒序
								// Null entries are skipped, and the order of the rest is kept.
								for (TimesList timelistdata : timesList1) {
									if (timelistdata != null) {
										ohlc.add(new OHLCEntity(timelistdata
												.getO(), timelistdata.getH(),
												timelistdata.getL(),
												timelistdata.getC(),
												timelistdata.getP(), timelistdata
														.getT(), timelistdata.getV()));
									}
								}
								// Day data is drawn here; the realtime request then adds its
								// quote and draws again.
								mMyChartsView.setOHLCData(ohlc);
								// Chained here so that the realtime quote is added to a list that
								// already holds this load's day candles.
								getVarietyDetailInfo();
							}
						} catch (JSONException e) {
							// A parse failure hides the indicator and skips the realtime request,
							// so the chart keeps whatever it last drew.
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the chart keeps its previous data.
						loading.setVisibility(View.GONE);
						MyLog.d("cc", "error: " + error);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	private void getVarietyDetailInfo() {

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// Signed the same way as the day request: codes, timespan, then the key.
		String encrypt = CipherUtil.generatePassword(codes + timespan
				+ AppConfig.sKey);
		map.put("sign", encrypt);
		// 实时
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetRealtimeDay",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity jSONData = varietyParser
									.parseJSON(result);

							if (jSONData != null
									&& jSONData.getReturnValue() != null) {
								timesList2.clear();
								timesList2 = jSONData.getReturnValue();
								// Each quote is inserted at index 0, so with quotes A then B the
								// list starts B, A and then the day candles.
								for (OptionVariety timelistdata : timesList2) {
									if (timelistdata != null) {
										// A missing volume is drawn as 0.0. In both branches the
										// fourth argument is the last close and the fifth is the
										// new price, filling the slots that day entries fill with
										// C and P.
										if (timelistdata.getVolume() == null) {
											ohlc.add(
													0,
													new OHLCEntity(
															timelistdata
																	.getOpen().doubleValue(),
															timelistdata
																	.getHigh().doubleValue(),
															timelistdata
																	.getLow().doubleValue(),
															timelistdata
																	.getLastClose().doubleValue(),
															timelistdata
																	.getNewPrice().doubleValue(),
															timelistdata
																	.getPubTime(),
															0.0));
										} else {
											ohlc.add(
													0,
													new OHLCEntity(
															timelistdata
																	.getOpen().doubleValue(),
															timelistdata
																	.getHigh().doubleValue(),
															timelistdata
																	.getLow().doubleValue(),
															timelistdata
																	.getLastClose().doubleValue(),
															timelistdata
																	.getNewPrice().doubleValue(),
															timelistdata
																	.getPubTime(),
															timelistdata
																	.getVolume().doubleValue()));
										}
									}
								}
								// Redraws with the realtime quote added. A failed realtime
								// request leaves the day history drawn above.
								mMyChartsView.setOHLCData(ohlc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A realtime failure is only logged, and the loading indicator was already
						// hidden by the day response.
						MyLog.d("cc", "error: " + error);
					}
				}, map);

		requestQueue.add(postRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the name "DayKFragment".
		MobclickAgent.onPageStart("DayKFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DayKFragment");
	}
}
