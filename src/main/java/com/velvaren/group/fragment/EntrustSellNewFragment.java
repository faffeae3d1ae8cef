/*
 * Shows the user's entrust list for exchange "2" in a ListView. getData sends a signed GET to
 * api/mytrust, refills the shared enstrusts list, binds it through dealData and resizes the
 * surrounding layout and ViewPager. A reload is triggered by a "newMessage" broadcast, by the
 * RefreshPosAEntrust callback and by the PostionNewAdapter money callback. Each row's revoke
 * button asks for confirmation and then sends a signed api/chechan request on the same queue. On
 * success it marks the entry cancelled and calls every RefreshEntrustLister registered in the
 * static list. onCreate must run before onCreateView, because registration and requests use the
 * context and queue set there.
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
 * Both implemented callbacks only call getData, so any refresh from the position screen or the
 * money listener refetches the whole list.
 */
public class EntrustSellNewFragment extends BaseFragment implements RefreshPosAEntrust.RefreshPosAEntrustImp, PostionNewAdapter.RefreshMoneyLister{
	private ListView mListView;
	private EntrustNewAdaper adaper;
	/**
	 * This same list instance is handed to the adapter, so getData clears and refills it in place;
	 * assigning a new list would leave the adapter showing stale rows.
	 */
	private List<Enstrust> enstrusts = new ArrayList<Enstrust>();
	private LinearLayout llNodata;
	private LinearLayout llRoot;
	
	private FragmentActivity context;
	private RequestQueue requestQueue;
	private ViewPager mViewPager;
	/**
	 * Null until the first time exactly one row is shown. It then holds the root's original layout
	 * height so later non-single counts can restore it.
	 */
	private Integer rootHeight;
	public EntrustSellNewFragment() {
		super();
	}
	
	/**
	 * Without this constructor mViewPager stays null and resetViewPagerHeight returns without
	 * doing anything.
	 */
	public EntrustSellNewFragment(ViewPager mViewPager) {
		super();
		this.mViewPager=mViewPager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		 // The queue is created here, before onCreateView calls getData, which returns early while
		 // the queue is still null.
		 requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deal_new_bill, null);
		llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
		mListView = (ListView) view.findViewById(R.id.lv_entrust);
		// These two registrations are undone in onDestroyView, while the broadcast receiver
		// registered below stays until onDestroy.
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		PostionNewAdapter.addMoneyLister(this);
		getData();//初始化获取一次数据
		registerBoradcastReceiver();
		return view;
	}

	@Override
	public void onDestroyView() {
		RefreshPosAEntrust.mPosAEntrusts.remove(this);
		PostionNewAdapter.removeMoneyLister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterBoradcastReceiver();
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("newMessage")) {
				getData();
			}
		}
	};
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("newMessage");
		
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}
	public void getData() {
		
		// Returns silently when sp or the queue is unset; nothing retries, so data appears only on
		// the next trigger.
		if (sp==null||requestQueue==null) {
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
		// The signed string concatenates the exchange id, user id, temp password, the literal
		// "0200", the same timespan put in the map, and AppConfig.sKey, in that order.
		String sign = "2" + sp.getUserId() + sp.getTempPasswd() + "0200"
				+ timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sign));
		MyRequest postRequest = new MyRequest(
				Request.Method.GET, "api/mytrust",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("Result");
							// Only Result "1" changes anything; any other result leaves the list
							// and views as they were, and a JSONException is only printed.
							if (result.equals("1")) {
								enstrusts.clear();
								MyEnstrustParse parser = new MyEnstrustParse();
								MyEnstrustvo enstrustvo = parser.parseJSON(response);
								enstrusts.addAll(enstrustvo.list);
								dealData(enstrusts);
								// Index 1 is the ViewPager's second child view, whichever page
								// this fragment occupies.
								resetViewPagerHeight(1);
								if (enstrustvo.list.size()>0) {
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
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; the previously loaded rows stay
						// visible.
						Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	
	/**
	 * Measures the pager child with a 0 spec (UNSPECIFIED) and sets the pager height to that plus
	 * 50, e.g. a child measuring 600 px gives 650. The cast requires the ViewPager to sit inside a
	 * LinearLayout.
	 */
	public void resetViewPagerHeight(int position) {  
        if (mViewPager == null) {
            return;
        }
        View child = mViewPager.getChildAt(position);  
        if (child != null) {  
            child.measure(0, 0);  
            int h = child.getMeasuredHeight();  
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager  
                    .getLayoutParams();  
            params.height = h+50;  
            mViewPager.setLayoutParams(params);  
        }  
    } 	 
	
	private void dealData(List<Enstrust> enstrusts) {
		if (adaper==null) {
			adaper = new EntrustNewAdaper(getActivity(), enstrusts);
			mListView.setAdapter(adaper);
		}else {
			adaper.notifyDataSetChanged();
		}
		// A single row pins the root to 300 px. Other counts restore the root's earlier height and
		// size the list to the total height of its rows.
		if (enstrusts.size()==1) {
			ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
			// Captured only once, so repeated single-row results do not overwrite the original
			// height with 300.
			if (rootHeight == null) {
				rootHeight = layoutParams.height;
			}
			layoutParams.height = 300;
			llRoot.setLayoutParams(layoutParams);
		}else {
			if (rootHeight != null) {
				ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
				layoutParams.height = rootHeight;
				llRoot.setLayoutParams(layoutParams);
			}
			// Sets the list height to its content, which lets it show all rows inside a scrolling
			// parent.
			setListViewHeight(mListView);
		}
		
	}
	
	/**
	 * Inflates a fresh view for every row, measures it unspecified and adds the dividers between
	 * rows: 3 rows of 100 px with a 2 px divider give 300 + 2×2 = 304. With no rows the divider
	 * term is negative, giving minus one divider height.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); // 得到适配器
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Holds the fragment's enstrusts reference, so notifyDataSetChanged after a refill shows the
	 * new entries.
	 */
	private class EntrustNewAdaper extends BaseAdapter{
		Context context;
		List<Enstrust> enstrusts;
		private LayoutInflater inflater;
		public EntrustNewAdaper(Context context, List<Enstrust> enstrusts) {
			super();
			this.context = context;
			this.enstrusts = enstrusts;
			inflater = LayoutInflater.from(context);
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
			// New row views are inflated once and their TextViews cached in a ChildHolder tag;
			// recycled views reuse the holder.
			if (convertView==null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.myorder_child, null);
				childHolder.tv_sell1=(TextView) convertView.findViewById(R.id.tv_sell1);
				childHolder.tv_sell_kind=(TextView) convertView.findViewById(R.id.tv_sell_kind);
				
				childHolder.tv_sell_kind_code=(TextView) convertView.findViewById(R.id.tv_sell_kind_code);
				childHolder.tv_entrust_time=(TextView) convertView.findViewById(R.id.tv_entrust_time);
				childHolder.tv_revoke=(TextView) convertView.findViewById(R.id.tv_revoke);
				
				childHolder.tv_enstrust_num=(TextView) convertView.findViewById(R.id.tv_enstrust_num);
				childHolder.tv_enstrust_price=(TextView) convertView.findViewById(R.id.tv_enstrust_price);
				childHolder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
				childHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
				convertView.setTag(childHolder);
			}else {
				childHolder = (ChildHolder) convertView.getTag();
			}
				// Defaults are written back into the entry itself, so later binds and the revoke
				// request see them.
				final Enstrust child = enstrusts.get(position);
				if (TextUtils.isEmpty(child.BuyOrSal)) {
					child.BuyOrSal = "B";
				}
				//非空判断
				if (TextUtils.isEmpty(child.Num)) {
					child.Num = "0";
				}
				if (TextUtils.isEmpty(child.Price)) {
					child.Price = "0";
				}
				//买卖
				if (child.BuyOrSal.equals("B")) {
					childHolder.tv_sell1.setText("买");
					childHolder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
				}else {
					childHolder.tv_sell1.setText("卖");
					childHolder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
				}
				//名称，代码
				childHolder.tv_sell_kind.setText(child.WareName);
				childHolder.tv_sell_kind_code.setText(child.WareId);
				//委托时间
				childHolder.tv_entrust_time.setText(child.DateTime.substring(child.DateTime.indexOf("T")+1, child.DateTime.length()));
				//委托数量
				childHolder.tv_enstrust_num.setText(child.Num);
				//委托价格
				childHolder.tv_enstrust_price.setText(child.Price.equals("0")?"市价":Utils.decimal2B(child.Price));
				childHolder.tv_deal_num.setText(child.Contnum);
						
					// A null value or the literal text "null" counts as status "A". The revoke
					// button is visible only for A and B; INVISIBLE keeps its space in the row.
					if (child.Cstatus==null||child.Cstatus.equals("null")) {
						child.Cstatus = "A";
					}
					if (child.Cstatus.equals("A")) {
						childHolder.tv_states.setText("未成交");
						childHolder.tv_revoke.setVisibility(View.VISIBLE);
					}else if (child.Cstatus.equals("B")) {
						childHolder.tv_states.setText("部分成交");
						childHolder.tv_revoke.setVisibility(View.VISIBLE);
					}else if (child.Cstatus.equals("C")) {
						childHolder.tv_states.setText("已成交");
						childHolder.tv_revoke.setVisibility(View.INVISIBLE);
					}else {
						childHolder.tv_states.setText("已撤单");
						childHolder.tv_revoke.setVisibility(View.INVISIBLE);
					}
				// The listener is set on every bind, so a recycled row always acts on the entry
				// currently bound to it.
				childHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
					private SimpleDialog tipsDialog;
					@Override
					public void onClick(final View v1) {
						tipsDialog = new SimpleDialog(EntrustNewAdaper.this.context, R.style.MyDialog,R.layout.common_tip_dialog, "您确定要撤单吗？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes the button's parent, which must be a LinearLayout
								// containing tv_states, so the success handler can update that row
								// directly.
								requstRevoke(child, (LinearLayout) v1.getParent(), v1);
								tipsDialog.dismiss();
							}
						},"确定撤单");
						tipsDialog.show();
					}
				});
			return convertView;
		}
		/**
		 * Signs exchange id, user id, temp password, serial number, ware id, local IP and timespan
		 * plus AppConfig.sKey, in that order. The IP and timespan are read once so the map and
		 * sign agree.
		 */
		private void requstRevoke(final Enstrust child, final LinearLayout viewGroup, final View v) {
			String ipAddress = Utils.getLocalIpAddress();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("exchangeid", "2");
			map.put("userid", sp.getUserId());
			map.put("temppass", sp.getTempPasswd());
			map.put("serialno", child.SerialNo);
			map.put("wareid", child.WareId);
			map.put("ipaddress", ipAddress);
			String sign = "2" + sp.getUserId() + sp.getTempPasswd()+child.SerialNo + child.WareId + ipAddress + timespan+ AppConfig.sKey;
			map.put("sign", CipherUtil.generatePassword(sign));
			MyRequest postRequest = new MyRequest(
					Request.Method.GET, "api/chechan",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("Result");
								if (result.equals("1")) {
									// On success the row and its entry are updated in place, without
									// a refetch, and the registered listeners are then notified.
									child.Cstatus = "D";
									// Setting Cstatus to "D" means later rebinds of this entry
									// fall to the cancelled branch, matching these direct view
									// changes.
									v.setVisibility(View.INVISIBLE);
									TextView textView = (TextView) viewGroup.findViewById(R.id.tv_states);
									textView.setText("已撤单");
									if (mRefreshEntrustListers != null) {
										for (int i = 0; i < mRefreshEntrustListers.size(); i++) {
											mRefreshEntrustListers.get(i).refreshEntrust();
										}
									}
									Toast.makeText(context, "撤单成功", Toast.LENGTH_SHORT).show();
								}else {
									// Any non-"1" result reparses the response and shows its Msg
									// field.
									Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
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
		
		
	}
	class ChildHolder{
		TextView tv_sell1;
		TextView tv_sell_kind;
		TextView tv_sell_kind_code;
		
		TextView tv_entrust_time;
		TextView tv_revoke;
		
		TextView tv_enstrust_num;
		TextView tv_enstrust_price;
		TextView tv_deal_num;
		TextView tv_states;
	}
	
	public interface RefreshEntrustLister{
		void refreshEntrust();
	}
	
	/**
	 * Static, so it is shared by every instance. addEntrustLister appends without checking for
	 * duplicates, and a listener added twice is called twice.
	 */
	private static List<RefreshEntrustLister> mRefreshEntrustListers = new ArrayList<RefreshEntrustLister>();
	public static void addEntrustLister(RefreshEntrustLister refreshEntrustLister){
		mRefreshEntrustListers.add(refreshEntrustLister);
	}
	

	@Override
	public void refreshPosAEntrust(String entrustStatus) {
		getData();
	}

	@Override
	public void refreshMoney() {
		getData();
		
	}
}
