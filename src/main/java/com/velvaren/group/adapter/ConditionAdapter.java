/*
 * Lists conditional orders (Conditionvo) with side, ware, trigger rule, quantity, price, trigger
 * time and status, and lets the user cancel one whose status is N. A tap on a row's revoke view
 * opens a RevokeDialog; confirming calls postRevokeBill, which sends a signed GET to
 * api/conditionchechan. When the server answers Result "1", getConditionRecord fetches
 * api/conditionquery, and on success the shared conditionvos list is cleared, refilled from
 * ConditionParse and the adapter redraws. Both requests take the user id and temporary password
 * from SharePreferenceUtil and go through one Volley RequestQueue built in the constructor.
 */
package com.velvaren.group.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.trade.ConditionActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.RevokeDialog;
import com.velvaren.group.entity.Conditionvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ConditionParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionAdapter extends BaseAdapter {

	private ConditionActivity context;
	private LayoutInflater inflater;
	/**
	 * Held by reference: getConditionRecord clears and refills this same list, so the caller's
	 * list changes too.
	 */
	private List<Conditionvo> conditionvos;
	/**
	 * Supplies the user id and temporary password used in both request parameters and signatures.
	 */
	private SharePreferenceUtil sp;
	private RequestQueue requestQueue;
	public ConditionAdapter(List<Conditionvo> conditionvos, ConditionActivity context, SharePreferenceUtil sp) {
		super();
		this.conditionvos = conditionvos;
		this.context = context;
		this.sp = sp;
		inflater = LayoutInflater.from(context);
		MyRequestQueue myRequestQueue = new MyRequestQueue();
		// Made once per adapter and reused for both the revoke and the reload request.
		this.requestQueue = myRequestQueue.getRequestQueue(0, context);

	}

	@Override
	public int getCount() {
		return conditionvos.size();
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
		ViewHelper viewHelper;
		if (convertView == null) {
			viewHelper = new ViewHelper();
			convertView = inflater.inflate(R.layout.condition_item, null);
			viewHelper.tv_brs = (TextView) convertView.findViewById(R.id.tv_brs);
			viewHelper.tv_sell_kind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
			viewHelper.tv_tv_sell_kind_code = (TextView) convertView.findViewById(R.id.tv_tv_sell_kind_code);
			viewHelper.tv_touch_price = (TextView) convertView.findViewById(R.id.tv_touch_price);
			viewHelper.tv_entrust_num = (TextView) convertView.findViewById(R.id.tv_entrust_num);
			viewHelper.tv_entrust_price = (TextView) convertView.findViewById(R.id.tv_entrust_price);
			viewHelper.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
			viewHelper.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHelper.tv_deal_time = (TextView) convertView.findViewById(R.id.tv_deal_time);
			viewHelper.tv_revoke = (TextView) convertView.findViewById(R.id.tv_revoke);
			convertView.setTag(viewHelper);
		} else {
			viewHelper = (ViewHelper) convertView.getTag();
		}
		final Conditionvo condition = conditionvos.get(position);
		// Visibility is reset first because a recycled row may have been hidden by the else branch
		// below for an earlier item.
		viewHelper.tv_brs.setVisibility(View.VISIBLE);
		if (condition.BuyOrSal.equals("B")){
			viewHelper.tv_brs.setText("买");
			viewHelper.tv_brs.setBackgroundResource(R.drawable.option_rise);
		}else if (condition.BuyOrSal.equals("S")){
			viewHelper.tv_brs.setText("卖");
			viewHelper.tv_brs.setBackgroundResource(R.drawable.option_fall);
		}else {
			viewHelper.tv_brs.setVisibility(View.INVISIBLE);
		}
		viewHelper.tv_sell_kind.setText(condition.WareName);
		viewHelper.tv_tv_sell_kind_code.setText(condition.WareId);
		// Condition A shows as >= the touch price, B as <=; any other value is shown as it is,
		// with the text 最新价 removed.
		if (condition.Condition.equals("A")){
			viewHelper.tv_touch_price.setText(">="+condition.TouchPrice);
		}else if (condition.Condition.equals("B")){
			viewHelper.tv_touch_price.setText("<="+condition.TouchPrice);
		}else {
			String replace = condition.Condition.replace("最新价", "");
			viewHelper.tv_touch_price.setText(replace);
		}
		viewHelper.tv_entrust_num.setText(condition.Num);
		viewHelper.tv_entrust_price.setText(Utils.decimal2B(condition.Price));
		// The deal number view is blanked on every bind and never filled here.
		viewHelper.tv_deal_num.setText("");
		if (!TextUtils.isEmpty(condition.ExecTime)) {
			if (condition.ExecTime.contains("T")) {
				// Keeps only the part after the first T, so a date-time yields its time of day; an
				// ExecTime without T, or empty, shows nothing.
				String dateStr = condition.ExecTime.substring(condition.ExecTime.indexOf("T") + 1, condition.ExecTime.length());
				viewHelper.tv_deal_time.setText(dateStr);
			} else {
				viewHelper.tv_deal_time.setText("");
			}
		} else {
			viewHelper.tv_deal_time.setText("");
		}
		// Only status N shows the revoke view; Y and every other status hide it, which also resets
		// rows recycled from an N item.
		if (condition.Status.equals("N")){
			viewHelper.tv_state.setText("未触发");
			viewHelper.tv_revoke.setVisibility(View.VISIBLE);
		}else if (condition.Status.equals("Y")){
			viewHelper.tv_state.setText("已触发");
			viewHelper.tv_revoke.setVisibility(View.INVISIBLE);
		}else {
			viewHelper.tv_state.setText("已撤单");
			viewHelper.tv_revoke.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on each bind, so it captures this position's condition rather than
		// one from an earlier use of the recycled view.
		viewHelper.tv_revoke.setOnClickListener(new View.OnClickListener() {
			// Kept as a field of the listener so the confirm callback can dismiss the dialog it
			// belongs to.
			private RevokeDialog tipsDialog;
			@Override
			public void onClick(View view) {
				tipsDialog = new RevokeDialog(context, R.style.MyDialog, R.layout.condition_dialog, "您确定要撤单吗？", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The revoke request is only queued here; the dialog closes right away,
						// without waiting for the server's answer.
						postRevokeBill(condition);
						tipsDialog.dismiss();
					}
				}, "确定", "取消");
				tipsDialog.show();
			}

		});
		return convertView;
	}
	/**
	 * 功能：提交撤单信息
	 */
	private void postRevokeBill(Conditionvo condition) {
		Map<String, String> params = new HashMap<String, String>();

		// Read once because the same timespan must appear both in the params and inside the
		// signature.
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("wareid", condition.WareId);
		params.put("serialno", condition.SerialNo);

		params.put("ipaddress", Utils.getLocalIpAddress());
		// Signature input order is exchange id 2, user id, temp password, serial number, ware id,
		// local IP, timespan, then AppConfig.sKey, hashed by CipherUtil.generatePassword; this
		// differs from the order the params are put in.
		String mysign = CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + condition.SerialNo + condition.WareId + Utils.getLocalIpAddress() + timespan + AppConfig.sKey);
		params.put("sign", mysign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/conditionchechan", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// Result 1 leads to a reload of the list; any other value toasts the server's
					// Msg. A body that is not JSON or lacks Result is only logged.
					String Result = new JSONObject(result).getString("Result");
					if (Result.equals("1")){
						try {
							// The body is parsed a second time and Result checked again; on this
							// path it is already 1, so the reload runs.
							String Results = new JSONObject(result).getString("Result");
							if (Results.equals("1")) {
								getConditionRecord();
							} else {
								Toast.makeText(context, new JSONObject(result).getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Toast.makeText(context, new JSONObject(result).getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network or HTTP failure shows the net_tip string; the list is left as it is.
				Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
			}
		}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	/**
	 * 功能：请求服务器条件单信息
	 */
	private void getConditionRecord() {
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		// Signed over exchange id, user id, temp password and timespan, then the key; unlike the
		// revoke request, no ware or serial number is included.
		String mysign = CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey);
		params.put("sign", mysign);
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/conditionquery",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							String Result = new JSONObject(result).getString("Result");
							if (Result.equals("1")){
								// Cleared only after Result 1, so a failed query leaves the
								// current rows shown.
								conditionvos.clear();
								List<Conditionvo> conditions = new ConditionParse().parseJSON(result);
								conditionvos.addAll(conditions);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
			// Failures of the reload are ignored; the list keeps its rows.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	class ViewHelper {
		TextView tv_brs;
		TextView tv_sell_kind;
		TextView tv_tv_sell_kind_code;
		TextView tv_touch_price;
		TextView tv_entrust_num;
		TextView tv_entrust_price;
		TextView tv_deal_num;
		TextView tv_state;
		TextView tv_deal_time;//时间
		TextView tv_revoke;
	}
}
