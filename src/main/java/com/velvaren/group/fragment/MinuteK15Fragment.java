/*
 * Shows a 15-minute candlestick chart for the stock code stored in sp. onCreateView sets up the
 * chart and its lower tabs, marks the fragment prepared and calls lazyLoad, which fetches data
 * only once the view exists and the fragment is visible. The response list is reversed, converted
 * into OHLCEntity items and handed to KChartsView, and setIndex lets callers re-apply the stored
 * tab index.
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

public class MinuteK15Fragment extends BaseFragment {
	private Activity mContext;
	private  KChartsView mMyChartsView;
	private RequestQueue requestQueue;
	private List<TimesList> timesList1,timesListAll;
	private List<OHLCEntity> ohlc;
	private String minute;
	private LinearLayout loading;
	private String codes;
	
	/**
	 * Set only after the views are looked up, so a lazyLoad call made before onCreateView does not
	 * touch null views.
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
		// Read once per view creation, so a later change to the stored code takes effect only when
		// the view is created again.
		codes = sp.getStockCode();
		mMyChartsView = (KChartsView) view.findViewById(R.id.min_charts_view);
		loading = (LinearLayout)view.findViewById(R.id.ll_loading);
		timesList1 = new ArrayList<TimesList>();
		timesListAll = new ArrayList<TimesList>();
		ohlc = new ArrayList<OHLCEntity>();
		mMyChartsView.setLowerChartTabTitles(new String[] {"VOL", "KDJ","MACD"});
		// The tab index is kept in sp and shared with setIndex.
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();
		isPrepared = true;
	 	lazyLoad();
		return view;
	}
	
	public void setIndex(){
		mMyChartsView.onIndexSlected(sp.getTitlesIndex());
		mMyChartsView.postInvalidate();
	}
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if(isPrepared && isVisible){
			// The interval "15" is sent as the type and is also part of the sign.
			getVarietyMin15Info("15");
		}
	}
	
	public void getVarietyMin15Info(String minute) {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCode", codes);
		map.put("type", minute);
		map.put("timespan", timespan);
		// The sign covers stockCode, type and timespan in the same order as the map, followed by
		// AppConfig.sKey.
		String signStr = codes + minute + timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(signStr));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetListMinuteWithType", new Response.Listener<String>() {
			
			@Override
			public void onResponse(String result) {
				loading.setVisibility(View.GONE);
				TimesListParser timesListParser = new TimesListParser();
				try {
					TimesListEntity timesListEntity = timesListParser.parseJSON(result);
					// An empty result returns early and leaves the chart's previous data in place.
					if(timesListEntity == null || timesListEntity.getReturnValue() == null){
						return ;
					}
					timesList1.clear();
					timesListAll.clear();
					if(ohlc.size() != 0 ){
						ohlc.clear();
					}
					// timesList1 now refers to the parser's list, and timesListAll holds a copy,
					// so reversing the copy does not reorder the parsed list. For example, [c, b,
					// a] becomes [a, b, c] in timesListAll.
					timesList1 = timesListEntity.getReturnValue();
					timesListAll.addAll(timesList1);
					Collections.reverse(timesListAll);//反转
					for(TimesList timelistdata : timesListAll){
						// Null entries are skipped, so ohlc can be shorter than the server list.
						if(timelistdata != null){
							ohlc.add(new OHLCEntity(timelistdata.getO(),timelistdata.getH(),
									timelistdata.getL(),timelistdata.getC(),timelistdata.getP(),
									timelistdata.getT(),timelistdata.getV()));
						}
					}
					// The same ohlc list instance is passed on each refresh, refilled in place.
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
		// Umeng page tracking starts on resume and ends in onPause.
		MobclickAgent.onPageStart("MinuteK15Fragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MinuteK15Fragment");
	}
	
}
