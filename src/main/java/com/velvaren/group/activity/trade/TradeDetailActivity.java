/*
 * Lists a user's deals fetched from the server, with the profit and amount totals that
 * PropertyActivity passes in shown above the list. processLogic shows the totals, creates the
 * request queue and then calls getTradeDetial. That method's response is parsed by DealDetailParse
 * and fed to the list adapter.
 */
package com.velvaren.group.activity.trade;

import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.DealDetailAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.DealDetailvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.DealDetailParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Util;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetailActivity extends BaseActivity {

	private MyListView myListView;
	private RequestQueue requestQueue;
	private TextView tradeAmount;
	private TextView tradeProfit;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.trade_detail);
		setImmerseLayout(findViewById(R.id.detail_title_layout));
		
	}

	@Override
	protected void findViewById() {
		myListView = (MyListView) findViewById(R.id.lv_myListView);
		((TextView)findViewById(R.id.common_title)).setText("交易明细");
		tradeAmount = (TextView) findViewById(R.id.tv_trade_amount);
		tradeProfit = (TextView) findViewById(R.id.tv_trade_profit);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {
		// A missing extra becomes "0", which covers PropertyActivity opening this screen before
		// its own performance response has set Profit and Amount.
		String profit = getIntent().getStringExtra("Profit") == null ? "0" : getIntent().getStringExtra("Profit");
		String amount = getIntent().getStringExtra("Amount") == null ? "0" : getIntent().getStringExtra("Amount");
		tradeProfit.setText(Util.decimal2B(profit));
		tradeAmount.setText(Util.decimal2B(amount));
		// The queue must exist before getTradeDetial adds its request to it.
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, TradeDetailActivity.this);
		getTradeDetial();
	}

	private void getTradeDetial() {
		Map<String, String> map = new HashMap<String, String>();
		String exchangeid = "2";
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", exchangeid);
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());

		// Same signing scheme as PropertyActivity's performance request: the concatenation order
		// and the shared timespan value must stay in step with the map.
		String sign = CipherUtil.generatePassword(exchangeid + sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey);
		map.put("sign", sign);

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/deal",
				new Response.Listener<String>() {

					// The adapter and the deal list belong to this listener instance, so each call
					// to getTradeDetial starts without an adapter.
					private DealDetailAdapter adapter;
					private List<DealDetailvo> deals;

					@Override
					public void onResponse(String text) {
						Log.d("cc", "text    " + text);
						try {
							JSONObject jsonObject = new JSONObject(text);
							// On success the whole response text, not just ReturnValue, is handed
							// to DealDetailParse.
							if (jsonObject.getString("Result").equals("1")) {
								DealDetailParse dealDetailParse = new DealDetailParse();
								deals = dealDetailParse.parseJSON(text);
								// The first successful response builds the adapter around the
								// parsed list and attaches it to myListView.
								if (adapter == null) {
									adapter = new DealDetailAdapter(deals,
											mContext);
									myListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								// A non-success Result shows the server's Msg; a missing key
								// throws JSONException, which is only logged.
								showShortToast(new JSONObject(text)
										.getString("Msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the performance request in PropertyActivity, a failed load here
						// tells the user to retry later.
						showShortToast("加载失败，请稍后重试");
					}
				}, map, new boolean[] { true });

		requestQueue.add(postRequest);
	}

}
