/*
 * Lists stop-profit and stop-loss orders and lets an untriggered order be revoked after a
 * confirmation dialog. getView fills each row from lostvos, and the revoke button opens a
 * SimpleDialog whose confirm action calls postRevokeBill. A successful revoke calls getNetData,
 * which queries the whole order list again and replaces the contents of lostvos in place before
 * redrawing, so row state comes from the server rather than from local edits. Both requests carry
 * exchange id "2", the user id and temp password from the SharePreferenceUtil passed in, and a
 * sign built from those values plus a timespan and AppConfig.sKey.
 */
package com.velvaren.group.adapter;

import android.content.Context;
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
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.StopWinLostvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.StopWinLossParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StopWinLostAdapter extends BaseAdapter {
	private List<StopWinLostvo> lostvos;
	private Context context;
	private SharePreferenceUtil sp;
	private RequestQueue requestQueue;
	private LayoutInflater inflater;
	/**
	 * The default side for rows whose BuyOrSal is neither "S" nor "B": false gives the 买 label
	 * with option_rise, true gives 卖 with option_fall.
	 */
	private Boolean isBuy;
	
	public StopWinLostAdapter(List<StopWinLostvo> lostvos, Context context, SharePreferenceUtil sp, Boolean isBuy) {
		this.lostvos = lostvos;
		this.context = context;
		this.sp = sp;
		this.requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.inflater = LayoutInflater.from(context);
		this.isBuy = isBuy;
	}

	@Override
	public int getCount() {
		return lostvos.size();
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
		// The holder is looked up once per inflated row and reused through the view tag, so every
		// view must be set on each bind.
		ViewHelper viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHelper();
			convertView = inflater.inflate(R.layout.stop_win_lost_item, null);
			viewHolder.tv_arb = (TextView)convertView.findViewById(R.id.tv_arb);
			viewHolder.tv_sell_kind = (TextView)convertView.findViewById(R.id.tv_sell_kind);
			viewHolder.tv_sell_kind_code = (TextView)convertView.findViewById(R.id.tv_sell_kind_code);
			viewHolder.tv_lost_price = (TextView)convertView.findViewById(R.id.tv_lost_price);
			viewHolder.tv_win_price = (TextView)convertView.findViewById(R.id.tv_win_price);
			viewHolder.tv_entrust_num = (TextView)convertView.findViewById(R.id.tv_entrust_num);
			viewHolder.tv_deal_num = (TextView)convertView.findViewById(R.id.tv_deal_num);
			viewHolder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			viewHolder.tv_touch_time = (TextView)convertView.findViewById(R.id.tv_touch_time);
			viewHolder.tv_revoke = (TextView)convertView.findViewById(R.id.tv_revoke);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHelper)convertView.getTag();
		}
		final StopWinLostvo stopWinLostvo = lostvos.get(position);
		// isBuy sets a default label and background; a BuyOrSal of "S" or "B" then overrides them,
		// and a null or any other value keeps the default.
		if(!isBuy){
			viewHolder.tv_arb.setText("买");
			viewHolder.tv_arb.setBackgroundResource(R.drawable.option_rise);
		}else{
			viewHolder.tv_arb.setText("卖");
			viewHolder.tv_arb.setBackgroundResource(R.drawable.option_fall);
		}
		if(stopWinLostvo.BuyOrSal!=null&&stopWinLostvo.BuyOrSal.equals("S")){
			viewHolder.tv_arb.setText("卖");
			viewHolder.tv_arb.setBackgroundResource(R.drawable.option_fall);
		}
		if(stopWinLostvo.BuyOrSal!=null&&stopWinLostvo.BuyOrSal.equals("B")){
			viewHolder.tv_arb.setText("买");
			viewHolder.tv_arb.setBackgroundResource(R.drawable.option_rise);
		}
		viewHolder.tv_sell_kind.setText(stopWinLostvo.WareName);
		viewHolder.tv_sell_kind_code.setText(stopWinLostvo.WareId);
		String time = stopWinLostvo.SetTime;
		time.replace("T", " ");
		// DownPrice fills the stop-loss column and UpPrice the stop-profit column, both formatted
		// by Utils.decimal2B.
		viewHolder.tv_lost_price.setText(Utils.decimal2B(stopWinLostvo.DownPrice));
		viewHolder.tv_win_price.setText(Utils.decimal2B(stopWinLostvo.UpPrice));
		viewHolder.tv_entrust_num.setText(stopWinLostvo.Num);
		viewHolder.tv_deal_num.setText(stopWinLostvo.SerialNum);
		// Only the part after the first "T" is shown, e.g. "YYYY-MM-DDT09:15:00" shows "09:15:00";
		// a non-empty value with no "T" shows an empty string, and a null or empty value shows
		// "--:--:--".
		if(!TextUtils.isEmpty(stopWinLostvo.ExecTime)){
			String t = stopWinLostvo.ExecTime.contains("T")?(stopWinLostvo.ExecTime.substring(stopWinLostvo.ExecTime.indexOf("T")+1, stopWinLostvo.ExecTime.length())):"";
			viewHolder.tv_touch_time.setText(t);
		}else{
			viewHolder.tv_touch_time.setText("--:--:--");
		}
		// Only status "N" keeps the revoke button visible; "Y" and any other status hide it with
		// INVISIBLE, which keeps its space in the row layout.
		if(stopWinLostvo.Status.equals("N")){
			viewHolder.tv_state.setText("未触发");
			viewHolder.tv_revoke.setVisibility(View.VISIBLE);
		}else if(stopWinLostvo.Status.equals("Y")){
			viewHolder.tv_state.setText("已触发");
			viewHolder.tv_revoke.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.tv_state.setText("已撤单");
			viewHolder.tv_revoke.setVisibility(View.INVISIBLE);
		}
		// The listener is set on every bind, even while the button is hidden, so it targets the
		// entry this row currently shows.
		viewHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
			// Kept as a field of the listener so the confirm callback created inside onClick can
			// reach and dismiss its own dialog.
			private SimpleDialog tipsDialog;
			@Override
			public void onClick(View v) {
				tipsDialog = new SimpleDialog(context, R.style.MyDialog,
						R.layout.common_tip_dialog, "您确定要撤单吗？",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is dismissed right after the request is queued,
								// without waiting for a response.
								postRevokeBill(stopWinLostvo);
								tipsDialog.dismiss();
							}
						}, "确定撤单");
				tipsDialog.show();
			}
		});
		return convertView;
	}
	
	class ViewHelper{
		private TextView tv_arb;//买卖方向
		private TextView tv_sell_kind;//品种名
		private TextView tv_sell_kind_code;//品种代码
		private TextView tv_lost_price;//止损价
		private TextView tv_win_price;//止盈价
		private TextView tv_entrust_num;//委托量
		private TextView tv_deal_num;//成交量
		private TextView tv_state;
		private TextView tv_touch_time;
		private TextView tv_revoke;
	}
	
	private void postRevokeBill(StopWinLostvo stopWinLostvo) {
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("wareid", stopWinLostvo.WareId);
		params.put("serialno", stopWinLostvo.SerialNo);
		params.put("ipaddress", Utils.getLocalIpAddress());
		// The sign joins "2", user id, temp password, SerialNo, WareId, local IP, timespan and
		// AppConfig.sKey in that order; getLocalIpAddress is called a second time here, separately
		// from the ipaddress parameter.
		params.put("sign",CipherUtil.generatePassword("2"+sp.getUserId()+sp.getTempPasswd()+stopWinLostvo.SerialNo+stopWinLostvo.WareId+Utils.getLocalIpAddress()+timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/stopwinlosschechan",
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String text) {
						try {
							JSONObject json = new JSONObject(text);
							String Result = json.getString("Result");
							// Success does not edit lostvos; getNetData reloads it so the revoked
							// order shows its new status. Any other Result shows the response's
							// Msg text, and a missing Msg lands in the catch with nothing shown.
							if (Result.equals("1")) {
								getNetData();
							} else {
								Toast.makeText(context, new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors are shown to the user as a short message.
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "撤单失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	
	/**
	 * Reloads every order; its sign leaves out ware and serial values and joins only "2", user id,
	 * temp password, timespan and AppConfig.sKey.
	 */
	private void getNetData() {
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("sign", CipherUtil.generatePassword("2"+sp.getUserId()+sp.getTempPasswd()+timespan + AppConfig.sKey));
		final MyRequest postRequest = new MyRequest(Request.Method.GET, "api/stopwinlossquery",
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String text) {
						try {
							JSONObject json = new JSONObject(text);
							String Result = json.getString("Result");
							if (Result.equals("1")) {
								List<StopWinLostvo> stopWinLostvos = new StopWinLossParse().parseJSON(text);
								// clear and addAll keep the same list object the caller passed in,
								// so the caller sees the new rows; the response is parsed before
								// the old rows are cleared.
								lostvos.clear();
								lostvos.addAll(stopWinLostvos);
								notifyDataSetChanged();
							} else {
								Toast.makeText(context, new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}
}
