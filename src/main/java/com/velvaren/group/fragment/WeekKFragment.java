/*
 * Shows a weekly candlestick chart for the stock code stored in preferences. onCreateView sets up
 * the chart and its lower tabs (VOL, KDJ, MACD), marks the view as prepared and calls lazyLoad,
 * which fetches data only once the fragment is both prepared and visible. The fetch sends a signed
 * GET request through Volley. On success the parsed list is reversed and copied into OHLC entries
 * that replace the chart's data. The loading panel is hidden on success, on a parse failure and on
 * a network error. Page start and end are reported to the analytics agent on resume and pause.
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

/*
 * 周K线
 */
public class WeekKFragment extends BaseFragment {

	private Activity mContext;
	private KChartsView mMyChartsView;
	private List<TimesList> timesList;
	private List<OHLCEntity> ohlc;
	private RequestQueue requestQueue;
	private String codes;
	private LinearLayout loading;
	/**
	 * Set only at the end of onCreateView, so lazyLoad cannot reach the views before they exist;
	 * isVisible comes from BaseFragment.
	 */
	private boolean isPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_week_k, null);
		// The code is read once per view creation, so a later change in preferences is used only
		// after the view is rebuilt.
		codes = sp.getStockCode();

		mMyChartsView = (KChartsView) view.findViewById(R.id.week_charts_view);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);

		timesList = new ArrayList<TimesList>();
		ohlc = new ArrayList<OHLCEntity>();

		mMyChartsView.setLowerChartTabTitles(new String[] { "VOL", "KDJ", "MACD" });
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();

		isPrepared = true;
		lazyLoad();
		return view;
	}
	
	/**
	 * Reapplies the saved lower-tab index to an existing chart and asks for a redraw.
	 */
	public void setIndex() {
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();
	};

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (!isPrepared || !isVisible) {
			return;
		}
		getVarietyWeekInfo();
	}

	public void getVarietyWeekInfo() {
		
		loading.setVisibility(View.VISIBLE);
		requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// The sign joins the codes, the timespan and the app key in that order, so changing any of
		// them or their order gives a different sign.
		map.put("sign", CipherUtil.generatePassword(codes + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetListWeek",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.setVisibility(View.GONE);
						TimesListParser parser = new TimesListParser();
						TimesListEntity entity = null;
						try {
							entity = parser.parseJSON(response);
							// A null entity or a null return value leaves the chart's current data
							// as it was.
							if (entity == null || entity.getReturnValue() == null) {
								return;
							}
						} catch (JSONException e) {
							loading.setVisibility(View.GONE);
							e.printStackTrace();
							return;
						}

						timesList.clear();
						if (ohlc.size() != 0)
							ohlc.clear();

						timesList = entity.getReturnValue();
						// Reverses the list in place before conversion, so the chart gets entries
						// in the opposite order from the response.
						Collections.reverse(timesList);
						// 将timesList填充到ohlc
						for (TimesList timelistdata : timesList) {
							// Null entries are skipped, so the OHLC list can be shorter than the
							// response list.
							if (timelistdata == null)
								continue;
							ohlc.add(new OHLCEntity(timelistdata.getO(),
									timelistdata.getH(), timelistdata.getL(),
									timelistdata.getC(), timelistdata.getP(),
									timelistdata.getT(), timelistdata.getV()));
						}
						// The same ohlc list is cleared, refilled and passed to the chart on every
						// successful response.
						mMyChartsView.setOHLCData(ohlc);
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
		MobclickAgent.onPageStart("WeekKFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WeekKFragment");
	}
}
