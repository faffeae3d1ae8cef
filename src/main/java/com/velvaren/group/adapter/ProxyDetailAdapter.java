/*
 * Shows one row per sub-agent, taking counts from each ProxyInfoBean and money, name, registration
 * time and status from its cpsStatistics record. Tapping a row's modify label opens an action
 * sheet of six commission ratios. The chosen ratio goes to postBrokage, which sends a signed
 * request built from the cached user id and temporary password. On a success result the bean's
 * BonusScale is overwritten and the list is redrawn, so the new ratio appears without reloading.
 */
package com.velvaren.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ActionSheetDialog;
import com.velvaren.group.dialog.ModifyBrokageDialog;
import com.velvaren.group.entity.ProxyDetailvo;
import com.velvaren.group.entity.ProxyInfoBean;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDetailAdapter extends BaseAdapter {
	
	private ModifyBrokageDialog mbDialog;
	private RequestQueue requestQueue;
	/**
	 * Static, so every instance shares it; postBrokage reads the user id and temporary password
	 * from whichever cache the last constructor created.
	 */
	public static SharePreferenceUtil sp;
	// UI参数
	private List<ProxyInfoBean> proxyInfoList;
	Context context;
	private LayoutInflater inflater;

	public ProxyDetailAdapter(Context con, List<ProxyInfoBean> proxyInfoList) {
		this.context = con;
		this.proxyInfoList = proxyInfoList;
		inflater = LayoutInflater.from(context);
		sp=new SharePreferenceUtil(context, "DfcyLocalCache");
	}

	@Override
	public int getCount() {
		return proxyInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		TextView tvName;// 代理名称
		TextView tvState;// 状态
		TextView tvAddupPrice;// 累计成交
		TextView tvDayCount;// 今日注册
		TextView tvMonthCount;// 月注册
		TextView tvMonthDeal;// 本月成交
		TextView tvMonthBrokerage;// 本月经纪
		TextView tvAddupBrokerage;// 累计经纪
		TextView tvRegTime;// 注册时间
		TextView tvReturnedNum;// 返佣比例
		TextView tvReturnModify;// 修改返佣比例
		TextView tvSeeDetails;// 查看详情
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) { // 初始化ViewHolder
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_proxy, null);
			holder.tvAddupBrokerage = (TextView) convertView
					.findViewById(R.id.tv_addup_brokerage_proxy);
			holder.tvAddupPrice = (TextView) convertView
					.findViewById(R.id.tv_addup_price_proxy);
			holder.tvDayCount = (TextView) convertView
					.findViewById(R.id.tv_day_count_proxy);
			holder.tvMonthBrokerage = (TextView) convertView
					.findViewById(R.id.tv_month_brokerage_proxy);
			holder.tvMonthCount = (TextView) convertView
					.findViewById(R.id.tv_month_count_proxy);
			holder.tvMonthDeal = (TextView) convertView
					.findViewById(R.id.tv_month_deal_proxy);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_proxy);
			holder.tvRegTime = (TextView) convertView
					.findViewById(R.id.tv_reg_time_proxy);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_state_proxy);
			holder.tvSeeDetails = (TextView) convertView
					.findViewById(R.id.tv_see_details_proxy);
			holder.tvReturnedNum = (TextView) convertView
							.findViewById(R.id.tv_return_num);
			holder.tvReturnModify = (TextView) convertView
					.findViewById(R.id.tv_return_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProxyInfoBean proxyInfoBean = proxyInfoList.get(position);
		final ProxyDetailvo proxyDetailvo = proxyInfoBean.cpsStatistics;
		holder.tvAddupBrokerage.setText(Utils.decimal2B(proxyDetailvo.TotalBonusMoney));
		// TotalMoney is parsed to a double and turned back into a string, so a non-numeric value
		// throws here before any text is set.
		double totalMoney = Double.parseDouble(proxyDetailvo.TotalMoney);
		holder.tvAddupPrice.setText(Utils.decimal2wan(totalMoney+""));
		holder.tvDayCount.setText(proxyInfoBean.DayCount);
		holder.tvMonthCount.setText(proxyInfoBean.MonthCount);
		holder.tvMonthBrokerage.setText(Utils.decimal2wan(proxyDetailvo.MonthMoney));
		holder.tvMonthDeal.setText(Utils.decimal2wan(proxyDetailvo.LastMonthMoney));
		holder.tvName.setText(proxyDetailvo.UserName);
		// The T separator becomes a space and the last three characters are dropped; replace keeps
		// the length, so a value ending in ":ss" loses just its seconds, e.g. "T09:30:15" ends as
		// " 09:30".
		holder.tvRegTime.setText(proxyDetailvo.RegTime.replace("T", " ").substring(0, proxyDetailvo.RegTime.length() - 3));
		holder.tvReturnedNum.setText(Utils.decimal3percent(""+proxyInfoBean.BonusScale));
		// The listener is reattached on every bind, so a recycled view always edits the bean for
		// its current position.
		holder.tvReturnModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each sheet item sends the fraction behind its percent label, e.g. 0.020% is
				// 0.0002 and 0.045% is 0.00045; the string sent is also the one signed.
				new ActionSheetDialog(context)
				.builder()
				.setTitle("请返佣比例")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("0.020%", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						postBrokage("0.0002",proxyInfoBean);
					}
				})
				.addSheetItem("0.025%", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						postBrokage("0.00025",proxyInfoBean);
					}
				})
				.addSheetItem("0.030%", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						postBrokage("0.00030",proxyInfoBean);
					}
				})
				.addSheetItem("0.035%", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						postBrokage("0.00035",proxyInfoBean);
					}
				})
				.addSheetItem("0.040%", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						postBrokage("0.00040",proxyInfoBean);
					}
				})
				.addSheetItem("0.045%", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								postBrokage("0.00045",proxyInfoBean);
							}
						}).show();
			}
		});
		// UserType is parsed as an integer code from 0 to 4; a null code shows the same label as
		// 0, and other codes set no text.
		if (proxyDetailvo.UserType != null) {
			switch (Integer.parseInt(proxyDetailvo.UserType)) {
			case 0:
				holder.tvState.setText("未开户");
				break;
			case 1:
				holder.tvState.setText("已开户");
				break;
			case 2:
				holder.tvState.setText("已签约");
				break;
			case 3:
				holder.tvState.setText("已入金");
				break;
			case 4:
				holder.tvState.setText("已购买");
				break;
			}
		}else{
			holder.tvState.setText("未开户");
		}
		return convertView;
	}
	/**
	 * Sends the chosen ratio for one sub-agent and, when the server answers with Result "1",
	 * stores it in that bean so the next getView shows it.
	 */
	private void postBrokage(final String scale,final ProxyInfoBean proxyInfoBean) {
		// The queue is fetched anew on each call and stored in the field, replacing the previous
		// one.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		Map<String, String> map = new HashMap<String, String>();
		// The same timespan value goes into both the parameters and the sign, so it is read only
		// once.
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeId", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("subcpsid", proxyInfoBean.cpsStatistics.UserId);
		map.put("scale", scale);
		// The sign hashes, in this order, the exchange id, user id, temporary password, sub-agent
		// id, scale, timespan and AppConfig.sKey; a change of order or value yields a different
		// sign.
		map.put("sign", CipherUtil.generatePassword("2"+sp
				.getUserId()+sp
				.getTempPasswd()+proxyInfoBean.cpsStatistics.UserId+scale+timespan+AppConfig.sKey));
		// 发送请求
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/cps/EditeCpsScale", new Response.Listener<String>() {
			@Override
			@SuppressLint("UseValueOf")
			public void onResponse(String text) {
					Log.d("cc", "text    " + text);
					try {
						// The body is parsed again for Msg in the failure branch; a body without
						// Result or Msg ends in the JSONException catch with no toast.
						if (new JSONObject(text).getString("Result").equals("1")) {
							BigDecimal db=new BigDecimal(scale);
							proxyInfoBean.BonusScale=db.doubleValue();
							MyLog.d("cc", "proxyInfoBean.BonusScale : "+proxyInfoBean.BonusScale);
							// Redraws all rows; the ratio text is rebuilt from the updated
							// BonusScale.
							notifyDataSetChanged();
							((BaseActivity)context).showShortToast("修改返佣比例成功");
						}else{
							((BaseActivity)context).showShortToast(new JSONObject(text).getString("Msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}, new Response.ErrorListener() {
			// On a network error a toast is shown and the row keeps its old ratio.
			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity)context).showShortToast(R.string.net_tip);
			}
		}, map);
		
		// Responses arrive later through the listeners above, which cast context to BaseActivity,
		// so the adapter must be built with a BaseActivity.
		requestQueue.add(postRequest);
	}
	/**
	 * Formats with two decimals and no grouping; zero returns "0.00" directly, while the pattern
	 * drops a zero integer part, so 0.5 gives ".50" and 1234.567 gives "1234.57".
	 */
	public static String formatFloatNumber(double value) {
		if (value != 0.00) {
			DecimalFormat df = new DecimalFormat(
					"########.00");
			return df.format(value);
		} else {
			return "0.00";
		}
	}
}
