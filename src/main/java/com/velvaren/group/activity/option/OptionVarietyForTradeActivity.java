/*
 * processLogic binds VarietySelectAdapter to varietyList and calls getVariety. getVariety sends a
 * signed GET for the batch quotation through Volley and refills that list when the reply parses. A
 * row tap reads the row from the same list. The back icon finishes without setting a result. The
 * no-data text is shown when the reply holds no rows or the request fails.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.VarietySelectAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择交易品种 (条件单页用): 列出可交易的品种 (板块 9), 点一项以结果 102 返回 wareId / wareName。
 */
public class OptionVarietyForTradeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView winLeftIcon;
	private ListView varietyListview;
	private TextView tvNoData;
	private RequestQueue requestQueue;
	/**
	 * This list is filled in place by getVariety and never replaced, so the object given to
	 * VarietySelectAdapter and read by the row click is the one that holds the loaded rows.
	 */
	private List<OptionVariety> varietyList = new ArrayList<OptionVariety>();
	private VarietySelectAdapter varietyAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_option_variety_for_trade);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText(R.string.select_trade_variety_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		varietyListview = (ListView) findViewById(R.id.lv_trade_variety);
		tvNoData = (TextView) findViewById(R.id.tv_trade_variety_nodata);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		varietyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes varietyList directly, the list the adapter was built
				// on.
				OptionVariety variety = varietyList.get(position);
				Intent intent = new Intent();
				intent.putExtra("wareId", variety.getStockCode());
				intent.putExtra("wareName", variety.getStockName());
				setResult(102, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		varietyAdapter = new VarietySelectAdapter((Context) this, varietyList);
		varietyListview.setAdapter(varietyAdapter);
		getVariety();
	}

	/**
	 * 取板块 9 的行情; 签名为 "9", timespan 加 AppConfig.sKey (同 SelectTradeVarietyActivity)
	 */
	private void getVariety() {
		String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("timespan", timespan);
		params.put("categoryId", "9");
		// The signed text is the category id, then the timespan, then the shared key: with
		// timespan T it is "9" + T + sKey. The id sent in categoryId and the id signed must
		// therefore change together.
		params.put("sign", CipherUtil.generatePassword("9" + timespan + AppConfig.sKey));
		MyRequest request = new MyRequest(Request.Method.GET, "api/WsData/GetBatchQuotation",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Parsing happens before clear, so a JSONException leaves the rows
							// already shown in place. A null entity or a null return value ends as
							// an empty list and shows the no-data text.
							OptionVarietyEntity varietyEntity = new VarietyParser().parseJSON(response);
							varietyList.clear();
							if (varietyEntity != null && varietyEntity.getReturnValue() != null) {
								varietyList.addAll(varietyEntity.getReturnValue());
							}
							varietyAdapter.notifyDataSetChanged();
							tvNoData.setVisibility(varietyList.isEmpty() ? View.VISIBLE : View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list is not cleared; the no-data text is shown
						// alongside any rows it still holds, together with a toast.
						tvNoData.setVisibility(View.VISIBLE);
						showShortToast("网络异常");
					}
				}, params);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.win_left_icon) {
			finish();
		}
	}
}
