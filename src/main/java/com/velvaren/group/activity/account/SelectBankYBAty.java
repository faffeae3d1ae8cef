/*
 * Loads the bank list from the server endpoint "api/GetYeaPayBanks" with a signed GET request and
 * shows it in a grid; tapping a bank returns result code 102 with only "bankName". processLogic
 * queues the request, then creates imagelist, which the response handler later fills and binds to
 * gvBank through a Myadapter. A separate grid, gvBankNet, is bound to imagelistNet. The loading
 * view is shown while the request runs and hidden on both response and error.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankYBAty extends BaseActivity {

	private GridView gvBank;
	private GridView gvBankNet;
	/**
	 * Assigned in processLogic right after the request is queued; the response handler appends to
	 * it, so it must exist before any response arrives.
	 */
	private ArrayList<HashMap<String, String>> imagelist;
	private ArrayList<HashMap<String, String>> imagelistNet = new ArrayList<HashMap<String, String>>();
	private RequestQueue queue;
	private LinearLayout loading;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sele_bank);
		// Created here so the queue exists when processLogic sends the request.
		queue = new MyRequestQueue().getRequestQueue(0, this);

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("选择银行");
		gvBank = (GridView) findViewById(R.id.gv_bank);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		gvBankNet = (GridView) findViewById(R.id.gv_bank_net);
	}

	@Override
	protected void setListener() {
		gvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Concatenating with "" turns a missing name into the text "null" instead of a
				// null extra.
				intent.putExtra("bankName", imagelist.get(position).get("name") + "");
				setResult(102, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		getOpenAccountBank();
		imagelist = new ArrayList<HashMap<String, String>>();
		Myadapter myadapter = new Myadapter(imagelistNet, 1);
		gvBankNet.setAdapter(myadapter);
	}

	private void getOpenAccountBank() {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		// Computed once so the timespan sent as a parameter and the one inside the signature are
		// identical.
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("ipaddress", Utils.getLocalIpAddress());
		// The signature input joins exchangeid "2", user id, temp password, IP, timespan and
		// AppConfig.sKey in that order, matching the parameter values sent above.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd()
				+ Utils.getLocalIpAddress() + timespan + AppConfig.sKey));

		MyRequest request = new MyRequest(Request.Method.GET, "api/GetYeaPayBanks", new Response.Listener<String>() {
			// This belongs to this listener instance: the first successful response creates the
			// adapter, and later responses on the same listener only notify it.
			private Myadapter myadapter;

			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(response);
					String result = obj.getString("Result");
					// Only Result "1" is treated as success; ReturnValue must be an array of
					// objects, each with "name" and "img", or a JSONException leads to the same
					// failure toast.
					if (result.equals("1")) {
						JSONArray array = obj.getJSONArray("ReturnValue");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", array.getJSONObject(i).getString("name"));
							map.put("img", array.getJSONObject(i).getString("img"));
							// Rows are appended without clearing, so a second response on the same
							// list would add duplicates.
							imagelist.add(map);
						}
						if (myadapter == null) {
							myadapter = new Myadapter(imagelist, 0);
							gvBank.setAdapter(myadapter);
						} else {
							myadapter.notifyDataSetChanged();
						}
					} else {
						showShortToast("获得银行列表失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("获得银行列表失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				// Connection-type failures get the no-network message; every other Volley error
				// gets the generic network message.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					showShortToast(R.string.no_net_tip);
				} else {
					showShortToast(R.string.net_tip);
				}
			}
		}, map, new boolean[] { true });
		queue.add(request);
	}

	/**
	 * Renders bank rows from a list of maps with keys "name" and "img". getItem returns null and
	 * getItemId returns 0, so click handlers must look data up by position in the list itself.
	 */
	class Myadapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(SelectBankYBAty.this);
		private ArrayList<HashMap<String, String>> imagelists;
		private int type;

		public Myadapter(ArrayList<HashMap<String, String>> imagelists, int type) {
			this.type = type;
			this.imagelists = imagelists;
		}

		@Override
		public int getCount() {
			// The count follows the backing list, so appended rows appear after
			// notifyDataSetChanged.
			return imagelists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHelper = null;
			// A new row is inflated only when there is no recycled view; recycled views reuse the
			// holder saved with setTag.
			if (convertView == null) {
				viewHelper = new ViewHolder();
				convertView = inflater.inflate(R.layout.bank_item, null);
				viewHelper.iv_trade = (ImageView) convertView.findViewById(R.id.iv_trade);
				viewHelper.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHelper);
			} else {
				viewHelper = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> map = imagelists.get(position);
			viewHelper.title.setText(map.get("name"));
			String img = map.get("img");
			// The img string from the server is handed to the inherited displayImage for this
			// row's icon.
			displayImage(img, viewHelper.iv_trade);

			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView avoids repeated findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView iv_trade;
		TextView title;
	}

}
