/*
 * Shows the user's order list in a ListView on a ViewPager page and lets the user cancel open
 * orders. getData signs a request to "api/mytrust", refills the enstrusts list on success and
 * hands it to dealData, which binds or refreshes the inner adapter and resizes the ListView and
 * the ViewPager. A reload runs when the view is created, when a "newMessage" broadcast arrives and
 * when PostionNewAdapter calls refreshMoney. A successful cancel through "api/chechan" updates
 * only the tapped row and then calls every listener in the static RefreshEntrustLister list.
 */
package com.velvaren.group.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.adapter.PostionNewAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.Enstrust;
import com.velvaren.group.entity.MyEnstrustvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.MyEnstrustParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托列表
 */
public class EntrustBuyNewFragment extends BaseFragment implements PostionNewAdapter.RefreshMoneyLister {
	private ListView mListView;
	/**
	 * The adapter keeps this same list object, so getData refills it in place with clear and
	 * addAll instead of replacing it; a new list would leave the adapter showing stale rows.
	 */
	private List<Enstrust> enstrusts = new ArrayList<Enstrust>();
	private EntrustNewAdaper adaper;
	private RequestQueue requestQueue;
	private FragmentActivity context;
	/**
	 * Stays null when the no-argument constructor is used, which includes the case where Android
	 * re-creates the fragment itself; resetViewPagerHeight then does nothing.
	 */
	private ViewPager mViewPager;
	private LinearLayout llNodata;
	private LinearLayout llRoot;
	/**
	 * Static, so every instance shares it and it lives as long as the process. Entries stay until
	 * removeEntrustLister removes them.
	 */
	private static List<RefreshEntrustLister> mRefreshEntrustListers = new ArrayList<RefreshEntrustLister>();
	public EntrustBuyNewFragment() {

	}

	public EntrustBuyNewFragment(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.deal_new_bill, null);
		llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
		mListView = (ListView) view.findViewById(R.id.lv_entrust);
		// Paired with removeMoneyLister in onDestroyView, so PostionNewAdapter only calls
		// refreshMoney while this view exists.
		PostionNewAdapter.addMoneyLister(this);
		getData();
		registerBoradcastReceiver();
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				}
				// Returning true means the ListView's own onTouchEvent never runs, so the list
				// does not scroll by itself; setListViewHeight gives it the full height of its
				// rows instead.
				return true;
			}
		});
		
		return view;
	}
	@Override
	public void onDestroyView() {
		PostionNewAdapter.removeMoneyLister(this);
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("newMessage");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 撤销广播接收者
	 */
	private void unregisterBoradcastReceiver() {
		// mBroadcastReceiver is assigned when the field is declared, so this check always passes
		// here.
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matches the single action added in registerBoradcastReceiver, so every delivered
			// "newMessage" broadcast triggers a full reload.
			if (action.equals("newMessage")) {
				getData();
			}
		}
	};

	public void getData() {
		// sp comes from BaseFragment; without it or the request queue the request can't be signed
		// or sent, so the call is dropped silently.
		if(sp == null || requestQueue==null){
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("pagesize", "20");
		map.put("pageindex", "0");
		map.put("buyorsal", "");
		map.put("day", "0");
		map.put("status", "");
		// The sign input joins fixed values and request fields with AppConfig.sKey, so any change
		// to the parameters sent here has to be made in this string as well. The same timespan
		// value must go into both the map and the signature.
		String orgin = "2" + sp.getUserId() + sp.getTempPasswd() + "0200"
				+ timespan + AppConfig.sKey;
		String sign = CipherUtil.generatePassword(orgin);
		map.put("sign", sign);
		MyRequest postRequest = new MyRequest(
				Request.Method.GET,
				"api/mytrust",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject js = new JSONObject(response);
							String result = js.getString("Result");
							// Any Result other than "1" leaves the current list and its visibility
							// as they are, with nothing shown to the user.
							if (result.equals("1")) {
								enstrusts.clear();
								MyEnstrustParse parser = new MyEnstrustParse();
								MyEnstrustvo enstrustvo = parser
										.parseJSON(response);
								enstrusts.addAll(enstrustvo.list);
								dealData(enstrusts);
								// Exactly one of the list and the empty-state layout is visible
								// after each successful load.
								if(enstrustvo.list.size()>0){
									llNodata.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mListView.setVisibility(View.GONE);
									llNodata.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * 调用解决ViewPager下ListView高度的适配设置
	 * @param position
	 */
	public void resetViewPagerHeight(int position) {
		// The argument is the index among the ViewPager's attached child views. Nothing happens
		// when no child is at that index. This requires the fragment to be built with the
		// ViewPager constructor; without a ViewPager nothing happens.
		View childAt = mViewPager == null ? null : mViewPager.getChildAt(position);
		if (childAt != null) {
			// A measure spec of 0 means UNSPECIFIED, so the child reports its natural height. For
			// example, a 600 px page sets the ViewPager to 650 px.
			childAt.measure(0, 0);
			int h = childAt.getMeasuredHeight();
			// The cast requires the ViewPager's parent to be a LinearLayout; any other parent
			// throws ClassCastException here.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			layoutParams.height = h+50;
			mViewPager.setLayoutParams(layoutParams);
		}

	}

	private void dealData(List<Enstrust> enstrusts) {
		setListViewHeight(mListView);
		// The adapter is built only once. Later loads just notify it, because it already reads the
		// refilled enstrusts list.
		if (adaper == null) {
			adaper = new EntrustNewAdaper(context, enstrusts);
			mListView.setAdapter(adaper);
		} else {
			adaper.notifyDataSetChanged();
		}
		// Index 1 refers to the ViewPager's attached child views, not to the adapter page number.
		resetViewPagerHeight(1);
	}

	/**
	 * 根据所有条目的高度设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is inflated again with a null convertView so its height can be measured.
			// Cost grows with the item count, and the page size of 20 keeps it small.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 100 px with a 2 px divider give
		// 300 + 2 × 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Binds one myorder_child row per Enstrust. It writes defaults back into the items and wires
	 * each row's cancel button to a confirm dialog and then requstRevoke.
	 */
	private class EntrustNewAdaper extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		List<Enstrust> enstrusts;

		public EntrustNewAdaper(Context context, List<Enstrust> enstrusts) {
			this.context = context;
			this.enstrusts = enstrusts;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.myorder_child, null);
				holder.tv_sell1 = (TextView) convertView
						.findViewById(R.id.tv_sell1);
				holder.tv_sell_kind = (TextView) convertView
						.findViewById(R.id.tv_sell_kind);
				holder.tv_sell_kind_code = (TextView) convertView
						.findViewById(R.id.tv_sell_kind_code);
				holder.tv_entrust_time = (TextView) convertView
						.findViewById(R.id.tv_entrust_time);
				holder.tv_revoke = (TextView) convertView
						.findViewById(R.id.tv_revoke);
				holder.tv_enstrust_num = (TextView) convertView
						.findViewById(R.id.tv_enstrust_num);
				holder.tv_enstrust_price = (TextView) convertView
						.findViewById(R.id.tv_enstrust_price);
				holder.tv_deal_num = (TextView) convertView
						.findViewById(R.id.tv_deal_num);
				holder.tv_states = (TextView) convertView
						.findViewById(R.id.tv_states);
				holder.ll_profit = (LinearLayout) convertView
						.findViewById(R.id.ll_profit);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final Enstrust child = enstrusts.get(position);
			// Empty fields are replaced in the Enstrust object itself, so later code and rebinds
			// see "B", "0" and "0" rather than empty strings.
			if (TextUtils.isEmpty(child.BuyOrSal)) {
				child.BuyOrSal = "B";
			}
			if (TextUtils.isEmpty(child.Num)) {
				child.Num = "0";
			}
			if (TextUtils.isEmpty(child.Price)) {
				child.Price = "0";
			}
			if (child.BuyOrSal.equals("B"))// 买
			{
				holder.tv_sell1.setText("买");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			} else {
				holder.tv_sell1.setText("卖");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			}
			holder.ll_profit.setVisibility(View.GONE);
			holder.tv_sell_kind.setText(child.WareName);
			holder.tv_sell_kind_code.setText(child.WareId);
			// Keeps only the text after the first "T", so "yyyy-MM-ddTHH:mm:ss" shows as
			// "HH:mm:ss". Without a "T", indexOf returns -1 and the whole string is shown; a null
			// DateTime throws.
			holder.tv_entrust_time.setText(child.DateTime.substring(
					child.DateTime.indexOf("T") + 1, child.DateTime.length()));
			holder.tv_enstrust_num.setText(child.Num);
			// A price of "0" shows the market-price label instead of a number.
			holder.tv_enstrust_price.setText(child.Price.equals("0") ? "市价"
					: Utils.decimal2B(child.Price));
			holder.tv_deal_num.setText(child.Contnum);

			// A missing status, or the literal text "null" from the server, counts as "A"
			// (unfilled).
			if (child.Cstatus == null || child.Cstatus.equals("null")) {
				child.Cstatus = "A";
			}
			// Only "A" and "B" (unfilled and partly filled) show the cancel button. "C" shows as
			// filled, and any other code, including the "D" set after a cancel, shows as
			// cancelled.
			if (child.Cstatus.equals("A"))// 未成交
			{
				holder.tv_states.setText("未成交");
				holder.tv_revoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("B"))// 部分成交
			{
				holder.tv_states.setText("部分成交");
				holder.tv_revoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("C"))
			{

				holder.tv_states.setText("已成交");
				holder.tv_revoke.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_states.setText("已撤单");
				holder.tv_revoke.setVisibility(View.INVISIBLE);
			}
			// The listener is attached again on every bind, so a recycled row always cancels the
			// item it currently shows, captured as child.
			holder.tv_revoke.setOnClickListener(new View.OnClickListener() {
				private SimpleDialog tipsDialog;
				@Override
				public void onClick(final View v) {
					tipsDialog = new SimpleDialog(context,
							R.style.MyDialog, R.layout.common_tip_dialog,
							"您确定要撤单吗？",new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// v.getParent() must be a LinearLayout that contains tv_states,
							// because requstRevoke looks up the status view inside it.
							requstRevoke(child, (LinearLayout) v.getParent(),v);
							tipsDialog.dismiss();
						}
					} , "确定撤单");
					tipsDialog.show();
					
				}

				
			});
			return convertView;
		}

		class ChildHolder {
			TextView tv_sell1;
			TextView tv_sell_kind;
			TextView tv_sell_kind_code;
			TextView tv_enstrust_price;
			TextView tv_enstrust_num;
			TextView tv_deal_num;
			TextView tv_entrust_time;
			TextView tv_states;
			TextView tv_revoke;
			LinearLayout ll_profit;// 盈亏
		}

		private void requstRevoke(final Enstrust child,
				final LinearLayout viewGroup,final View v) {
			String localIpAddress = Utils.getLocalIpAddress();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("exchangeid", "2");
			map.put("userid", sp.getUserId());
			map.put("temppass", sp.getTempPasswd());
			map.put("serialno", child.SerialNo);
			map.put("wareid", child.WareId);
			map.put("ipaddress", localIpAddress);
			// The fields are joined in the same order as the map entries above, ending with
			// timespan and AppConfig.sKey; serialno, wareid and ipaddress must match the values
			// sent.
			String orgin = "2" + sp.getUserId() + sp.getTempPasswd()
					+ child.SerialNo + child.WareId + localIpAddress
					+ timespan + AppConfig.sKey;
			String sign = CipherUtil.generatePassword(orgin);
			map.put("sign", sign);
			MyRequest postRequest = new MyRequest(Request.Method.GET,
					"api/chechan", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								JSONObject js = new JSONObject(response);
								String result = js.getString("Result");
								if (result.equals("1")) {
									// Only the tapped row's views and item change. The list is not reloaded
									// here, and registered listeners are told to refresh instead.
									child.Cstatus = "D";
									v.setVisibility(View.INVISIBLE);
									TextView tv_states = (TextView)viewGroup.findViewById(R.id.tv_states);
									tv_states.setText("已撤单");
									if(mRefreshEntrustListers!=null){
										for (int i = 0; i < mRefreshEntrustListers
												.size(); i++) {
											mRefreshEntrustListers.get(i)
													.refreshEntrust();
										}
									}
									
									Toast.makeText(context, "撤单成功",
											Toast.LENGTH_SHORT).show();
								} else {
									// On failure the server's Msg text is shown to the user and
									// the row is left unchanged.
									String msg = js.getString("Msg");
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, "error",
									Toast.LENGTH_SHORT).show();
						}
					}, map, new boolean[] { true });
			requestQueue.add(postRequest);
		}
	}

	/**
	 * Listeners are called in the order they were added. ArrayList allows the same listener to be
	 * added twice, and it is then called twice.
	 */
	public static void addEntrustLister(RefreshEntrustLister refreshEntrustLister) {
		mRefreshEntrustListers.add(refreshEntrustLister);

	}

	/**
	 * Removes only the first matching entry, so a listener added twice needs two removals.
	 */
	public static void removeEntrustLister(RefreshEntrustLister refreshEntrustLister) {
		mRefreshEntrustListers.remove(refreshEntrustLister);
	}

	public interface RefreshEntrustLister {
		void refreshEntrust();
	}

	@Override
	public void refreshMoney() {
		// PostionNewAdapter calls this through the lister registered in onCreateView, which
		// reloads the order list.
		getData();
	}
}
