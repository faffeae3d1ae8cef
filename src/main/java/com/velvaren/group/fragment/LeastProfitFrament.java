/*
 * Fetches a list of profit entries with a signed GET request and shows them in a list view. Each
 * onCreateView inflates a new view, clears the adapter and starts the request. The response is
 * parsed on arrival, and the adapter is built from the parsed list. Network and parse failures are
 * ignored, so the list stays as it was.
 */
package com.velvaren.group.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.adapter.LeastProfitAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.LeastProfit;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.LeastProfitParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LeastProfitFrament extends BaseFragment {
	private FragmentActivity context;
	private MyListView myListView;
	private RequestQueue requestQueue;
	/**
	 * Cleared in onCreateView so that each new view gets its own adapter from the next response.
	 */
	LeastProfitAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater .inflate (R. layout.fragmet_least_profit,container, false);
		requestQueue = new MyRequestQueue().getRequestQueue(0,getActivity());
		myListView = (MyListView) view.findViewById(R.id.lv_myListView);
		// Without this reset, a response after re-creation would only notify an adapter still
		// attached to the previous list view.
		adapter = null;
		getLeastProfit();
		return view;
	}
	
	private void  getLeastProfit(){
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// The sign covers only timespan and the key, since no other parameters are sent.
		map.put("sign", CipherUtil.generatePassword(timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/sys/GetProfitWithImg",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String text) {
						LeastProfitParse parse=new LeastProfitParse();
						try {
							List<LeastProfit> lst=parse.parseJSON(text);
							MyLog.d("cc","LeastProfitFrament : " +lst);
							// Only the first response for each created view creates the adapter; the
							// list from later responses is not handed to it, only a change
							// notification is sent.
							if(adapter==null){
								adapter=new LeastProfitAdapter(lst,getActivity());
								myListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// A response that fails to parse leaves the list unchanged.
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map);
		requestQueue.add(postRequest);

		
	}
	
}
