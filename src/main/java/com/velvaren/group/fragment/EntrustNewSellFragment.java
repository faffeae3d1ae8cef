/*
 * Loads the signed-in user's open orders for exchange "2" and shows each as a row with a cancel
 * button. The flow runs from onCreate, which builds the request queue, to onCreateView, which
 * inflates the layout and calls getData. getData sends a signed GET to "api/mytrust", and a
 * successful reply is parsed into a list that dealData wraps in the adapter. The adapter can send
 * a second signed request, to "api/chechan", which cancels one order and updates its row in place.
 * Both requests read the user id and temp password from the inherited sp.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.Enstrust;
import com.velvaren.group.entity.MyEnstrustvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.MyEnstrustParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the order list, toggling between it and the empty-state panel after each successful load.
 */
public class EntrustNewSellFragment extends BaseFragment {
	private ListView mListView;
	private RequestQueue requestQueue;
	private FragmentActivity context;
	private LinearLayout llNodata;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		// The queue is built here, before onCreateView runs, because getData returns without doing
		// anything while it is null.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View group = inflater.inflate(R.layout.deal_new_bill, null);
		llNodata = (LinearLayout) group.findViewById(R.id.ll_nodata);
		mListView = (ListView) group.findViewById(R.id.lv_entrust);
		// The first load happens while the view is being created, so the list and empty panel
		// fields must already be bound above.
		getData();
		return group;
	}

	/**
	 * Asks for page 0 with 20 rows, with the buy/sell and status filters left empty and day set to
	 * 0. Replies whose Result is not "1" are ignored and leave the views as they were.
	 */
	public void getData() {
		if (sp == null||requestQueue == null) {
			return;
		}
		Utils.getDateStr1();
		Map<String, String> params = new HashMap<String, String>();
		String timespan=Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("pagesize", "20");
		params.put("pageindex", "0");
		params.put("buyorsal", "");
		params.put("day", "0");
		params.put("status", "");
		// The signature hashes the exchange id, user id, temp password, a fixed literal, the same
		// timespan sent in the params, and AppConfig.sKey, in that order; changing any param it
		// covers needs the same change here.
		params.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd()
				+ "0200"+timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/mytrust",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("Result");
							if (state.equals("1")) {
								MyEnstrustParse parser = new MyEnstrustParse();
								MyEnstrustvo myEntrustvo = parser.parseJSON(response);
								dealData(myEntrustvo);
								// A reply with zero orders hides the list and shows the ll_nodata
								// panel; any orders do the opposite.
								if (myEntrustvo.list.size()>0) {
									llNodata.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}else {
									llNodata.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context,"error", Toast.LENGTH_SHORT).show();
					}
				}, params,new boolean[] {true});
		requestQueue.add(postRequest);
	}
	/**
	 * Builds a new adapter for each reply instead of updating the old one, so every refresh
	 * replaces the whole list.
	 */
	private void dealData(MyEnstrustvo myEntrustvo) {
		
		mListView.setAdapter(new EntrustNewAdaper(this.getActivity(), myEntrustvo.list));
	}
	
	
	/**
	 * Binds one Enstrust per row, using ChildHolder to keep the row's views when a row is reused.
	 */
	class EntrustNewAdaper extends BaseAdapter {
		Context context;
		List<Enstrust> enstrusts;
		private LayoutInflater infalter;

		
		public EntrustNewAdaper(Context context, List<Enstrust> myEntrust) {
			this.context = context;
			this.enstrusts = myEntrust;
			infalter = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return enstrusts.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ChildHolder childHolder; 
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = infalter.inflate(R.layout.myorder_child, null);
				childHolder.tv_sell1=(TextView) convertView.findViewById(R.id.tv_sell1);
				childHolder.tv_sell_kind=(TextView) convertView.findViewById(R.id.tv_sell_kind);
				childHolder.tv_sell_kind_code=(TextView) convertView.findViewById(R.id.tv_sell_kind_code);
				childHolder.tv_entrust_time=(TextView) convertView.findViewById(R.id.tv_entrust_time);
				childHolder.tv_revoke=(TextView) convertView.findViewById(R.id.tv_revoke);
				childHolder.tv_enstrust_num=(TextView) convertView.findViewById(R.id.tv_enstrust_num);
				childHolder.tv_enstrust_price=(TextView) convertView.findViewById(R.id.tv_enstrust_price);
				childHolder.tv_deal_num=(TextView) convertView.findViewById(R.id.tv_deal_num);
				childHolder.tv_states=(TextView) convertView.findViewById(R.id.tv_states);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// Empty fields get defaults that are written back into the entity, so later binds and
			// the cancel request see them: side "B", quantity "0", price "0".
			final Enstrust child = enstrusts.get(position);
			if (TextUtils.isEmpty(child.BuyOrSal) ) {
				child.BuyOrSal="B";
			}
			if (TextUtils.isEmpty(child.Num) ) {
				child.Num="0";
			}
			if (TextUtils.isEmpty(child.Price) ) {
				child.Price="0";
			}
			if (child.BuyOrSal.equals("B")) {
				childHolder.tv_sell1.setText("买");
				childHolder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			} else {
				childHolder.tv_sell1.setText("卖");
				childHolder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			}
				childHolder.tv_sell_kind.setText(child.WareName);
				childHolder.tv_sell_kind_code.setText(child.WareId);
				// Shows only the text after the first "T"; "prefixT12:30:05" gives "12:30:05", and
				// with no "T" indexOf returns -1, so the whole string is shown.
				childHolder.tv_entrust_time.setText(child.DateTime.substring(child.DateTime.indexOf("T")+1, child.DateTime.length()));
				childHolder.tv_enstrust_num.setText(child.Num);
				// A price of "0" is shown as "market price" (市价); any other price is formatted by
				// Utils.decimal2B.
				childHolder.tv_enstrust_price.setText(child.Price.equals("0")?"市价":Utils.decimal2B(child.Price));
				childHolder.tv_deal_num.setText(child.Contnum);
				// A missing status, or the literal text "null", is treated as "A" (not filled).
				if (child.Cstatus ==null||child.Cstatus .equals("null")) {
					child.Cstatus="A";
				}
				// A and B (not filled, partly filled) keep the cancel button visible; C (filled)
				// and every other code, including the "D" set after a cancel, show as cancelled
				// and hide it.
				if (child.Cstatus.equals("A")) {
					childHolder.tv_states.setText("未成交");
					childHolder.tv_revoke.setVisibility(View.VISIBLE);
				}else if (child.Cstatus.equals("B")) {
					childHolder.tv_states.setText("部分成交");
					childHolder.tv_revoke.setVisibility(View.VISIBLE);
				}else if (child.Cstatus.equals("C")) {
					childHolder.tv_states.setText("已成交");
					childHolder.tv_revoke.setVisibility(View.INVISIBLE);
				}else  {
					childHolder.tv_states.setText("已撤单");
					childHolder.tv_revoke.setVisibility(View.INVISIBLE);
				}
				// A fresh listener is attached on every bind, so a reused row always cancels the
				// order it currently shows.
				childHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
				private SimpleDialog tipsDialog;
				@Override
				public void onClick(final View v1) {
					tipsDialog = new SimpleDialog(context,
							R.style.MyDialog, R.layout.common_tip_dialog, "您确定要撤单吗？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The button's direct parent must be a LinearLayout that
									// contains tv_states, because the reply handler looks up the
									// status text there.
									requstRevoke(child,(LinearLayout) v1.getParent(),v1);
									tipsDialog.dismiss();
								}
							}, "确定撤单");
					tipsDialog.show();
				}

				
			});
			return convertView;
		}
		/**
		 * Sends the cancel request for one order, naming it by serial number and ware id and
		 * including the device's local IP address.
		 */
		private void requstRevoke(final Enstrust child,final LinearLayout viewGroup,final View v) {
			String ip=Utils.getLocalIpAddress();
			Map<String, String> params = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			params.put("timespan", timespan);
			params.put("exchangeid", "2");
			params.put("userid", sp.getUserId());
			params.put("temppass", sp.getTempPasswd());
			params.put("serialno", child.SerialNo);
			params.put("wareid", child.WareId);
			params.put("ipaddress", ip);
			// The signature covers the serial number, ware id, IP and timespan, in the same order
			// as the params.
			params.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd()
					+child.SerialNo+ child.WareId+ip+timespan + AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET,"api/chechan",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String state = jsonObject.getString("Result");
								if (state.equals("1")) {
									// Marks the entity "D" so the row still shows as cancelled if
									// it is drawn again. Then it hides the button and changes the
									// status text without reloading the list.
									child.Cstatus="D";
									v.setVisibility(View.INVISIBLE);
									TextView tv_states=(TextView) viewGroup.findViewById(R.id.tv_states);
									tv_states.setText("已撤单");
									Toast.makeText(context,"撤单成功", Toast.LENGTH_SHORT).show();
								}else {
									// On failure, shows the Msg field from the server's reply.
									Toast.makeText(context,new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(context,"error", Toast.LENGTH_SHORT).show();
						}
					}, params,new boolean[] {true});
			requestQueue.add(postRequest);
		}
	}

	/**
	 * Holds the row's views after the first lookup, so a reused row skips the findViewById calls.
	 */
	class ChildHolder {
		TextView tv_sell1,tv_sell_kind,tv_sell_kind_code,tv_entrust_time,tv_revoke,tv_enstrust_num,tv_enstrust_price,tv_deal_num,tv_states;
	}


}
