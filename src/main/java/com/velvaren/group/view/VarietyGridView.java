/*
 * A grid page that requests category 9 quotations through Volley and binds them to an
 * OtherGridView via a VarietyOtherGridViewAdapter. initView runs from the base constructor to
 * inflate the layout and find the grid. initData then sends the request, and the response callback
 * creates the adapter on its first success and only refreshes it afterwards.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.adapter.VarietyOtherGridViewAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionPlate;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VarietyGridView extends VarietyView implements AdapterView.OnItemClickListener {

	private RequestQueue requestQueue;
	private List<OptionVariety> variety;
	private List<VarietyItem> varietyList = new ArrayList<VarietyItem>();
	private VarietyOtherGridViewAdapter varietyAdapter;
	private VarietyItem optionVarItem;
	private OtherGridView otherVarietyGridView;
	private OptionPlate optionPlate;

	/**
	 * super calls initView before optionPlate and the varietyList initializer are assigned, so
	 * initView must not touch either of them.
	 */
	public VarietyGridView(Context context,OptionPlate optionPlate) {
		super(context);
		this.optionPlate = optionPlate;
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.variety_grid_pager, null);
		otherVarietyGridView = (OtherGridView) view.findViewById(R.id.other_variety_GridView);
		return view;
	}

	@Override
	public void initData() {// 其它期指数据由网络获取
		getVariety();
	}
	/**
	 * 其它期指数据由网络获取
	 */
	private void getVariety() {
		// A queue is fetched on every call, so each initData call enqueues a fresh request.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		final Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// The sign is built from the same category id and timespan, in that order, followed by
		// AppConfig.sKey. Changing categoryId therefore means changing both strings together.
		map.put("categoryId", "9");
		map.put("sign",
				CipherUtil.generatePassword("9" + timespan
						+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetBatchQuotation",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						MyLog.d("cc", "text: "+result);
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity optionVariety = varietyParser.parseJSON(result);
								// A null entity or null return value skips the update and leaves
								// whatever the grid already shows.
								if(optionVariety != null && optionVariety.getReturnValue() != null){
									variety = optionVariety.getReturnValue();
									MyLog.d("cc", "variety: "+variety.size());
									if(variety != null && variety.size()>0){
										for(int i=0;i<variety.size();i++){
										}
										// The adapter is created once and then kept, so later
										// responses only notify it, which relies on varietyList
										// staying the same list instance.
										if (varietyAdapter == null) {
											varietyAdapter = new VarietyOtherGridViewAdapter(context,varietyList);
											otherVarietyGridView.setAdapter(varietyAdapter);
										} else {
											varietyAdapter.notifyDataSetChanged();
										}
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, as parse failures are above, and the
						// grid keeps its previous state.
						MyLog.d("cc", "error: " + error);
					}

				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (varietyList != null) {
			varietyList.size();
		}
	}
}
