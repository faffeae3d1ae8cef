/*
 * Loads the user's transfer records into a list backed by TranserAdapter. The first load runs in
 * onCreateView, and lazyLoad runs another each time the page becomes visible, so the rows stay
 * current when the user returns to it. getData returns early until both sp (set on attach) and the
 * request queue (set in onCreateView) exist, because visibility can change before the view is
 * created. Responses replace the shared transers list in place.
 */
package com.velvaren.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.adapter.TranserAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.Transervo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.TranserParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易——转账——转账记录 (出入金流水)。每次切到这一页都重新加载, 所以出入金成功后跳过来能看到新的一笔。
 */
public class TranserFragment extends BaseFragment {
	private ListView lvTranser;
	private TextView tvNoData;
	private RequestQueue requestQueue;
	private List<Transervo> transers = new ArrayList<Transervo>();
	private TranserAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transer, container, false);
		lvTranser = (ListView) view.findViewById(R.id.lv_transer);
		tvNoData = (TextView) view.findViewById(R.id.tv_transer_nodata);
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		// The adapter is given the same transers object, so responses must clear and refill it
		// rather than assign a new list, or the adapter would keep showing the old rows.
		adapter = new TranserAdapter(getActivity(), transers);
		lvTranser.setAdapter(adapter);
		getData();
		return view;
	}

	@Override
	protected void lazyLoad() {
		getData();
	}

	/**
	 * 获取转账记录; 签名依次为 "2", userid, temppass, timespan 加 AppConfig.sKey
	 */
	private void getData() {
		if (sp == null || requestQueue == null) {
			return;
		}
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		// temppass comes from local storage and is also part of the signed text, so an empty
		// stored value changes the signature as well as the parameter.
		map.put("temppass", sp.getTempPasswd());
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/transferlist",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Only Result "1" replaces the rows; other results leave them as they are.
							if (new JSONObject(response).getString("Result").equals("1")) {
								List<Transervo> list = new TranserParse().parseJSON(response);
								transers.clear();
								if (list != null) {
									transers.addAll(list);
								}
								adapter.notifyDataSetChanged();
								// The no-data text and the list are shown in turn, so an empty
								// result shows only the text.
								tvNoData.setVisibility(transers.size() > 0 ? View.GONE : View.VISIBLE);
								lvTranser.setVisibility(transers.size() > 0 ? View.VISIBLE : View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// A network error changes nothing: the rows and their visibility stay as the
					// last successful load left them.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}
}
