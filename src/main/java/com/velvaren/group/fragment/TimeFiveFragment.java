/*
 * Fetches minute-level chart data for the stock code read from sp and hands it to a TimesFiveView.
 * Loading is lazy: onCreateView marks the fragment prepared and calls lazyLoad, which requests
 * data only when isPrepared and the inherited isVisible flag are both true. A successful parse
 * replaces timesList and pushes it to the chart; otherwise the Msg field of the response is shown
 * in a toast.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.TimesListParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.chart.TimesFiveView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFiveFragment extends BaseFragment {
	private Activity mContext;
	private TimesFiveView mTimesView;
	private String codes;

	private RequestQueue requestQueue;
	private List<TimesList> timesList;
	private LinearLayout loading;
	/**
	 * Set only after the views are looked up, so lazyLoad never reaches loading or mTimesView
	 * before they exist.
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
		requestQueue= new MyRequestQueue().getRequestQueue(0, mContext);
		View view = inflater.inflate(R.layout.fragment_five_time, null);

		// Read only when the view is created, so a stock code changed later takes effect only when
		// the view is rebuilt.
		codes = sp.getStockCode();
		
		timesList = new ArrayList<>();
		// 图表
		mTimesView = (TimesFiveView) view.findViewById(R.id.fenshi_five_view);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		
		isPrepared = true;  
        lazyLoad();  

		return view;
	}

	@Override
	protected void lazyLoad() {
		  
		super.lazyLoad();  
		// Skips the request if the views are not built yet or the fragment is not visible.
		if (!isPrepared || !isVisible) {
		             return;
		       } 
		getVarietyMinuteInfo();
	}
	
	
	
	/**
	 * 获取分时图数据，将数据封装到map里面上
	 */
	public void getVarietyMinuteInfo(){
		loading.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<>();
		String timespan =  Utils.getTimespan();
		// The same type value goes into both the query and the signature, so the two must stay in
		// step.
		int type = 7200;
		params.put("stockCode", codes);
		params.put("type", type + "");
		params.put("timespan", timespan);
		StringBuffer buffer = new StringBuffer();
		// The signature input is the stock code, type and timestamp followed by the app key, in
		// that order.
		buffer.append(codes);
		buffer.append(type);
		buffer.append(timespan);
		buffer.append(AppConfig.sKey);
		String sign = CipherUtil.generatePassword(buffer.toString()); 
		params.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetListMinuteWithType", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
		   		TimesListParser parser = new TimesListParser();
		   		TimesListEntity timesListEntity;
				try {
					timesListEntity = parser.parseJSON(response);
			   		if (timesListEntity != null && timesListEntity.getReturnValue() != null) {
				           	timesList.clear();
				           	// Replaces the list reference with the parsed list instead of filling
				           	// the old one in place.
				           	timesList = timesListEntity.getReturnValue();
				           	mTimesView.setTimesList(timesList);
					}else {
						// If the body has no Msg field, getString throws a JSONException, which
						// the catch below logs.
						Toast.makeText(mContext, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Hides the spinner even when the response cannot be parsed.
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
				}, params);
		requestQueue.add(postRequest);
	}

	@Override
	public void onResume() {
		// Page tracking starts here and ends in onPause under the same page name.
		super.onResume();
		 //友盟页面统计
        MobclickAgent.onPageStart("TimeFiveFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		 //友盟页面统计
        MobclickAgent.onPageEnd("TimeFiveFragment");
	}
}
