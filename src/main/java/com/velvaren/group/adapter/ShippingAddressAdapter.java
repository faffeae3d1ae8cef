/*
 * Shows the user's saved shipping addresses and lets each row delete its address, make it the
 * default, or open it for editing. getView binds a row from addressvos and attaches click
 * listeners that capture that row's entry and position. Delete and set-default build signed GET
 * requests and add them to the Volley queue made in the constructor. Their callbacks change
 * addressvos and redraw the list. The list object belongs to the caller and is changed in place;
 * when the last address is removed, the adapter hides the list view and shows the tvNodata view it
 * was given.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.ShippingAddressAty;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ShippingAddressvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressAdapter extends BaseAdapter{
	private List<ShippingAddressvo> addressvos;
	private Context context;
	private LayoutInflater mInflater;
	private SharePreferenceUtil sp;
	private RequestQueue requestQueue;
	/**
	 * Both views are touched only when a delete leaves addressvos empty.
	 */
	private ListView addressListview;
	TextView tvNodata;

	/**
	 * Stores references to the caller's list and views, not copies, so delAddress and
	 * setDefaultAddress change the caller's own list.
	 */
	public ShippingAddressAdapter(Context context, List<ShippingAddressvo> shippingAddressvos,ListView addressListview,TextView tvNodata) {
		this.context = context;
		this.addressvos = shippingAddressvos;
		this.mInflater = LayoutInflater.from(context);
		// The user id and temp password are read from this preference file each time a request is
		// built, not cached at construction.
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		requestQueue=new MyRequestQueue().getRequestQueue(0, context);
		this.addressListview = addressListview;
		this.tvNodata = tvNodata;
	}

	@Override
	public int getCount() {
		// The count follows the live list, so after delAddress removes an entry the next redraw
		// shows one row fewer.
		return addressvos.size();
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
		// A new row is inflated and its views are looked up once, then the holder is stored as the
		// view's tag; a recycled convertView reuses that holder, so every bind below must set each
		// view or it keeps the previous entry's values.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_address, null);
			viewHolder.tv_address_name = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			viewHolder.tv_address_tel = (TextView) convertView
					.findViewById(R.id.tv_address_tel);
			viewHolder.tv_address_detail = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			viewHolder.tv_address_del = (TextView) convertView
					.findViewById(R.id.tv_address_del);
			viewHolder.tv_address_edit = (TextView) convertView
					.findViewById(R.id.tv_address_edit);

			viewHolder.cb_defult = (CheckBox) convertView
					.findViewById(R.id.cb_defult);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		final ShippingAddressvo addressvo = addressvos.get(position);
		viewHolder.tv_address_name.setText(addressvo.Name);
		viewHolder.tv_address_tel.setText(addressvo.Mobile);

		// Province, city and street are joined with no separator, e.g. "A" + "B" + "C" shows
		// "ABC".
		viewHolder.tv_address_detail.setText(addressvo.Province + addressvo.City + addressvo.Address);
		// Both branches set the checked state and the label, "default address" or "set as default
		// address", because a recycled row keeps whatever the previous entry left.
		if (addressvo.IsDefault) {
			viewHolder.cb_defult.setChecked(true);
			viewHolder.cb_defult.setText(" 默认地址");
		} else {
			viewHolder.cb_defult.setChecked(false);
			viewHolder.cb_defult.setText(" 设为默认地址");
		}
		// Listeners are replaced on each bind so they capture this entry and position, never the
		// entry a recycled row showed before.
		viewHolder.cb_defult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled itself when this runs; setDefaultAddress
				// redraws in every callback path that parses a response or handles an error, so
				// the box ends up matching IsDefault rather than the click.
				setDefaultAddress(v, addressvo.Id, position);
			}
		});

		viewHolder.tv_address_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAddress(addressvo.Id, position);
			}
		});

		viewHolder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen gets type "edit" and this entry as an extra; this adapter does
				// not update its list from that screen.
				Intent intent = new Intent(context,ShippingAddressAty.class);
				intent.putExtra("type", "edit");
				intent.putExtra("shippingAddressvo", addressvo);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	/**
	 * 删除地址
	 */
	private void delAddress(String Id, final int position){
		// The entry is captured now and later removed with remove(Object) rather than by index, so
		// a list that shifted while the request was in flight still loses this entry.
		final ShippingAddressvo target = addressvos.get(position);
		String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", Id);
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		// The sign is CipherUtil.generatePassword over Id, user id, temp password, timespan and
		// AppConfig.sKey joined in that order with no separators; timespan is read once so the
		// parameter and the sign use the same value.
		params.put("sign", CipherUtil.generatePassword(Id+sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest request = new MyRequest(Request.Method.GET, "api/user/DelAddress", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				try {
					// A null response does nothing; a body that is not JSON or has no Result is
					// caught and only printed, with no toast.
					if(response!=null){
						JSONObject jsonObject = new JSONObject(response);
						// Only Result "1" counts as success; any other value shows the failure
						// toast and leaves the list untouched.
						if(jsonObject.getString("Result").equals("1")){
							addressvos.remove(target);
							Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT).show();
							// After the last removal the empty-state view replaces the list
							// instead of a redraw; with entries left, notifyDataSetChanged redraws
							// the shorter list.
							if(addressvos.size()==0){
								tvNodata.setVisibility(View.VISIBLE);
								addressListview.setVisibility(View.GONE);
							}else{
								notifyDataSetChanged();
							}
						}else{
							Toast.makeText(context, "删除地址失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Connection problems get the no-network message; any other Volley error gets the
				// general network message.
				if (error instanceof NetworkError
						|| error instanceof NoConnectionError) {
					Toast.makeText(context, R.string.no_net_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.net_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
		requestQueue.add(request);
	}
	
	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress(View view,String Id, final int position){
		String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", Id);
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		params.put("sign", CipherUtil.generatePassword(Id+sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest request = new MyRequest(Request.Method.GET, "api/user/SetDefaultAddress", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if(response!=null){
						JSONObject jsonObject = new JSONObject(response);
						// On success exactly the tapped position is marked default and every other
						// entry is cleared, e.g. with three entries and position 1 the flags
						// become false, true, false.
						if(jsonObject.getString("Result").equals("1")){
							for(int i=0;i<addressvos.size();i++){
								if(position==i){
									ShippingAddressvo shippingAddressvo = addressvos.get(position);
									shippingAddressvo.IsDefault = true;
								}else{
									ShippingAddressvo shippingAddressvo = addressvos.get(i);
									shippingAddressvo.IsDefault = false;
								}
							}
							Toast.makeText(context, "设置默认地址成功", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}else{
							// The flags stay unchanged, but the redraw still runs so the CheckBox
							// that toggled itself on click goes back to its entry's IsDefault.
							Toast.makeText(context, "设置默认地址失败", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The same reset as a failed Result, done before the error toast.
				notifyDataSetChanged();
				if (error instanceof NetworkError
						|| error instanceof NoConnectionError) {
					Toast.makeText(context, R.string.no_net_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.net_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
		requestQueue.add(request);
	}

	/**
	 * Holds a row's looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_address_name;
		public TextView tv_address_tel;
		public TextView tv_address_detail;
		public TextView tv_address_del;
		public TextView tv_address_edit;
		public CheckBox cb_defult;
	}
}
