/*
 * Shows the user's simulated trade records as an expandable list grouped by the first 11
 * characters of each trade's DealTime, with pull-down to reload and pull-up to fetch the next
 * page. getData sends a signed GET to api/simulation/mytrade. On success, dealData records the
 * paging numbers and merges the rows into mDemoTradeDetailvo, and showGroups rebuilds groupList
 * and the parallel childList that MyexpandableListAdapter reads by position. The refresh handlers
 * empty those two lists before each request, because showGroups only appends to them. pageindex is
 * shared: the handlers set it, dealData overwrites it from the reply, and a failed request steps
 * it back.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.DemoTradeDetailvo;
import com.velvaren.group.entity.DemoTradevo;
import com.velvaren.group.entity.Enstrust;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.DemoTradeParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.PinnedHeaderExpandableListView;
import com.velvaren.group.view.StickyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is registered as the list's child, group and pinned-header listener and as
 * the StickyLayout touch listener, so each of those callbacks below runs against this instance's
 * fields.
 */
public class DemoDealBillFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener
{
	private PullToRefreshScrollView prslCampus;// 上下拉刷新
	private FragmentActivity context;
	private TextView tvTradeAmount;// 成交总额
	private TextView tvTradeProfit;// 成交盈亏
	/**
	 * Every row received since the last page-0 reply; showGroups regroups from this list, so it
	 * survives the refresh handlers clearing the grouped views.
	 */
	private List<DemoTradevo> mDemoTradeDetailvo;// 成交列表
	/**
	 * Entry i holds the rows whose DealTime prefix equals groupList entry i; the adapter depends
	 * on both lists having the same length and order.
	 */
	private ArrayList<List<DemoTradevo>> childList;// 每组内容
	private MyexpandableListAdapter adapter;
	private ArrayList<String> groupList = new ArrayList<String>();//分组名称
	private RequestQueue requestQueue;
	private PinnedHeaderExpandableListView expandableListView;
	private StickyLayout stickyLayout;
	/**
	 * Number of pages, derived in dealData from totalCount at ten rows per page.
	 */
	private int totalPage;
	/**
	 * Zero-based page to request next; dealData replaces it with the page index the server
	 * reports.
	 */
	private int pageindex;
	private int totalCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The queue comes from MyRequestQueue with argument 0; onCreateView fetches it the same
		// way before the first request.
		this.requestQueue = new MyRequestQueue().getRequestQueue(0,context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.deal_bill, null);
		tvTradeAmount = (TextView) view.findViewById(R.id.tv_trade_amount);
		tvTradeProfit = (TextView) view.findViewById(R.id.tv_trade_profit);
		prslCampus = (PullToRefreshScrollView) view.findViewById(R.id.my_prsl_campus);
		expandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.expandablelist);
		stickyLayout =(StickyLayout) view.findViewById(R.id.sticky_layout);
		// Listeners are attached before getData so a reply arriving early finds the list and
		// refresh view wired.
		setLister();
        requestQueue = new MyRequestQueue().getRequestQueue(0,context);
        mDemoTradeDetailvo = new ArrayList<DemoTradevo>();
        childList = new ArrayList<List<DemoTradevo>>();
        // The first load runs with pageindex at its default of 0, so dealData takes the page-0
        // branch.
        getData();
		return view;
	}
	
	private void setLister() {
		expandableListView.setOnHeaderUpdateListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		
		// Installs the pull-to-refresh handlers; both directions end in getData.
		loadMore();
	}
	
	private void loadMore() {
		prslCampus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Before the first successful reply there is no adapter, so there is nothing to
				// clear or notify.
				if(groupList!=null&&adapter!=null)
				{
					groupList.clear();
					childList.clear();
					adapter.notifyDataSetChanged();
				}
				// Pull-down always restarts at page 0, and dealData then replaces
				// mDemoTradeDetailvo instead of appending to it.
				pageindex=0;
				getData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up only proceeds while a page after pageindex remains; otherwise it just stops the
				// indicator. The inner lists are cleared too, so no stale rows remain in the lists
				// the adapter reads through childList.
				if (pageindex + 1 < totalPage) {	
					groupList.clear();
					for(int i=0;i < childList.size(); i++){
						childList.get(i).clear();
					}
					childList.clear();
					adapter.notifyDataSetChanged();
					// With totalPage 3, pull-up advances from page 0 to 1 and from 1 to 2; on page
					// 2 the test 2 + 1 < 3 fails and only the indicator stops.
					pageindex++;
					getData();
				} else {
					prslCampus.onRefreshComplete();
				}
				
			}
		});
	}
	
	//获取成交列表
	private void getData() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("timespan", Utils.getTimespan());
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("pageindex", pageindex + "");
		String timespan = params.get("timespan");
		// The signed string is userId + tempPasswd + timespan + sKey, in that order, hashed by
		// CipherUtil.
		params.put("sign", CipherUtil.generatePassword(sp.getUserId()+sp.getTempPasswd()+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/simulation/mytrade",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The indicator stops on every reply, whether or not the body reports
						// success.
						prslCampus.onRefreshComplete();
						try {
							// Only Result "1" is parsed. Otherwise errorCode "9996" clears the
							// stored session in sp, and any other code is ignored. A body lacking
							// the key being read throws JSONException, which is only printed.
							if (new JSONObject(response).getString("Result").equals("1")) {	
								dealData(new DemoTradeParse().parseJSON(response));
							}else if(new JSONObject(response).getString("errorCode").equals("9996")){
								DemoDealBillFragment.this.sp.clear();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						prslCampus.onRefreshComplete();
						// The refresh handlers emptied the lists; a pull-up also advanced the page.
						if (pageindex > 0) {
							pageindex--;
						}
						// mDemoTradeDetailvo still holds the earlier rows, so regrouping them
						// restores the list the refresh handler emptied.
						if (groupList.isEmpty()) {
							showGroups();
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}
	
	/**
	 * 对数据进行解析
	 * @param tradeDetail
	 */
	private void dealData(DemoTradeDetailvo tradeDetail) {
		
		//设置上下拉内容
		totalCount =Integer.parseInt(tradeDetail.paging.RowCount);
		// The server's page index overrides the local one, keeping later pull-ups in step with
		// what was actually returned.
		pageindex =Integer.parseInt(tradeDetail.paging.CurrentPageIndex);		
		//计算总页数
		Double d = Math.ceil(totalCount/10.0);
		totalPage =  d.intValue();
		// Page 0 replaces the accumulated rows; any later page is appended, so the list grows
		// across pull-ups and is regrouped in full each time.
		if(pageindex == 0){
			this.mDemoTradeDetailvo.clear();
			this.mDemoTradeDetailvo.addAll(tradeDetail.list);
		}else {
			this.mDemoTradeDetailvo.addAll(tradeDetail.list);
		}
		showGroups();
	}

	private void showGroups() {
        // Nothing is drawn and no adapter is created while there are no rows.
        if(this.mDemoTradeDetailvo == null || this.mDemoTradeDetailvo.size() == 0){
            return;
        }
        
		// Groups appear in the order their first row appears in mDemoTradeDetailvo; rows with a
		// null DealTime fall into no group and are never shown.
		for(DemoTradevo demo : this.mDemoTradeDetailvo){
			if (demo.DealTime != null) {
				String date = demo.DealTime.substring(0, 11);
				if (!groupList.contains(date)) {
					groupList.add(date);
				}
			}
		}
		// For each group this scans all rows, so the cost grows with groups times rows. Each
		// group's list is appended, which is why childList must be empty beforehand.
		for (int i = 0; i < groupList.size(); i++) {
			List<DemoTradevo> enstrusts = new ArrayList<DemoTradevo>();
			for (int j = 0; j < this.mDemoTradeDetailvo.size(); j++) {
				String dealTime = this.mDemoTradeDetailvo.get(j).DealTime;
				if (dealTime != null && groupList.get(i).equals(dealTime.substring(0, 11))) {
					enstrusts.add(this.mDemoTradeDetailvo.get(j));
				}
			}
			childList.add(enstrusts);
		}
		// The adapter reads groupList and childList directly, so it is created once and only
		// notified afterwards.
		if(adapter==null){
			adapter = new MyexpandableListAdapter(context);
			expandableListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// 实现全部展开
		int groupCount = expandableListView.getCount();
		// Group positions are expanded from 0 up to the list's item count, so the rows show open
		// without a tap.
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name so the pair matches.
		MobclickAgent.onPageStart("DealBillFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DealBillFragment");
	} 

	/**
	 * 适配器
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * 获取一级标签总数
		 */
		@Override
		public int getGroupCount() {
			// Counts and items are read live from the fragment's lists, so a clear followed by
			// notifyDataSetChanged shows an empty list until the next showGroups.
			return groupList.size();
		}

		/**
		 * 获取一级标签下二级标签的总数
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		/**
		 * 获取一级标签内容
		 */
		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		/**
		 * 获取一级标签下二级标签的内容
		 */
		@Override
		public DemoTradevo getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		/**
		 * 获取一级标签的ID
		 */
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; hasStableIds returning true tells the list to treat them as
			// lasting across data changes.
			return groupPosition;
		}

		/**
		 * 获取一级标签下二级标签的ID
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * ID是否稳定
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 *指定位置的一级标签的View视图
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			// Inflated rows cache their views in a holder via setTag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = this.inflater.inflate(R.layout.myorder_group, null);
				holder.tv_entrust_title = (TextView) convertView.findViewById(R.id.tv_entrust_title);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			String data = getGroup(groupPosition);
			// The group key has its dashes removed. If at least eight characters remain, the first
			// eight are shown as 4-2-2 digits joined by dashes, with the today marker added only
			// when the stripped key equals Utils.getDateStr() exactly. Shorter keys are shown as
			// they are.
			data = data.replace("-", "");
			if(data.length()>=8)
			{
				if(data.equals(Utils.getDateStr()))
				{
					holder.tv_entrust_title.setText(data.substring(0, 4)+"-"+data.substring(4, 6)+"-"+data.substring(6, 8)+" (今天)");
				}else
				{
					holder.tv_entrust_title.setText(data.substring(0, 4)+"-"+data.substring(4, 6)+"-"+data.substring(6, 8));
				}
			}else
			{
				holder.tv_entrust_title.setText(data);
			}
			
			return convertView;
		}

		/**
		 * 指定位置的二级标签的View视图
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = this.inflater.inflate(R.layout.myorder_child, null);
				holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell1);
				holder.tv_sell_kind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
				holder.tv_sell_kind_code = (TextView) convertView.findViewById(R.id.tv_sell_kind_code);
				holder.tv_entrust_time = (TextView) convertView.findViewById(R.id.tv_entrust_time);
				holder.tv_revoke = (TextView) convertView.findViewById(R.id.tv_revoke);
				holder.tv_enstrust_num = (TextView) convertView.findViewById(R.id.tv_enstrust_num);
				holder.tv_enstrust_price = (TextView) convertView.findViewById(R.id.tv_enstrust_price);
				holder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
				holder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
				holder.tv_deal_price = (TextView) convertView.findViewById(R.id.tv_deal_price);
				holder.tv_deal_money = (TextView) convertView.findViewById(R.id.tv_deal_money);
				holder.tv_TmpMoney = (TextView) convertView.findViewById(R.id.tv_TmpMoney);
				holder.entrust_time = (TextView) convertView.findViewById(R.id.entrust_time);
				holder.ll_profit = (LinearLayout) convertView.findViewById(R.id.ll_profit);
				holder.tv_deal_profit = (TextView) convertView.findViewById(R.id.tv_deal_profit);
				holder.tv_name_profit = (TextView) convertView.findViewById(R.id.tv_name_profit);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final DemoTradevo data = getChild(groupPosition, childPosition);
			// The child layout is shared with order rows, so its captions are rewritten on every
			// bind for a trade: price, amount, fee, time and profit.
			holder.tv_deal_price.setText("成交价");
			holder.tv_deal_money.setText("成交额");
			holder.tv_TmpMoney.setText("手续费");
			holder.entrust_time.setText("成交时间");
			holder.tv_name_profit.setText("盈亏额");
			holder.ll_profit.setVisibility(View.VISIBLE);
			// Only "B" counts as a buy; any other value, including an empty one, is shown as a
			// sell.
			final boolean isBuy = data.BuyOrSal.equals("B");// 判断买卖
			if (isBuy) {// 买
				holder.tv_sell1.setText("买");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			} else {
				holder.tv_sell1.setText("卖");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
				}
			holder.tv_sell_kind.setText(data.WareName);
			holder.tv_sell_kind_code.setText(data.WareId);
			// Shows the text after the first "T". With no "T", indexOf gives -1, so the whole
			// DealTime is shown.
			holder.tv_entrust_time.setText(data.DealTime.substring(data.DealTime.indexOf("T")+1, data.DealTime.length()));
			holder.tv_enstrust_num.setText(Utils.decimal2B(data.FinalPrice));
			holder.tv_enstrust_price.setText(Utils.decimal2B(data.FinalMoney));
			holder.tv_deal_num.setText(data.FinalNumber);
			holder.tv_states.setText(Utils.decimal2B(data.Fee));
			holder.tv_deal_profit.setText(Utils.decimal2B(data.Profit));
			// An empty Profit is written back into the row object as "0.00" so the numeric
			// comparison below can parse it.
			if(TextUtils.isEmpty(data.Profit))
			{
				data.Profit ="0.00";
			}
			// Positive profit is shown in red with a leading "+", negative in green, and zero in
			// gray.
			if(Double.parseDouble(data.Profit)>0){
				holder.tv_deal_profit.setTextColor(context.getResources().getColor(R.color.red_text));
				holder.tv_deal_profit.setText("+"+Utils.decimal2B(data.Profit));
			}else if(Double.parseDouble(data.Profit)<0){
				holder.tv_deal_profit.setTextColor(context.getResources().getColor(R.color.green_text));
				holder.tv_deal_profit.setText(Utils.decimal2B(data.Profit));
			}else{
				holder.tv_deal_profit.setTextColor(context.getResources().getColor(R.color.gray_dark));
				holder.tv_deal_profit.setText(Utils.decimal2B(data.Profit));
			}
			// The revoke control in the shared layout is hidden on every trade row.
			holder.tv_revoke.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * 二级标签是否能够被选中
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	class GroupHolder {
		TextView tv_entrust_title;
	}

	class ChildHolder {
		TextView tv_sell1;
		TextView tv_sell_kind;
		TextView tv_sell_kind_code;
		TextView tv_entrust_time;
		TextView tv_revoke;
		TextView tv_enstrust_num;
		TextView tv_enstrust_price;
		TextView tv_deal_num;
		TextView tv_states;
		public TextView tv_deal_price;
		public TextView tv_deal_money;
		public TextView tv_TmpMoney;
		public TextView entrust_time;
		LinearLayout ll_profit;// 盈亏整个布局
		TextView tv_deal_profit;//盈亏值
		TextView tv_name_profit;//盈亏文字
	}
	
	/**
	 * 响应二级标签的点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	/**
	 * 响应一级标签的点击事件
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list handle the tap itself, which toggles the group open or
		// closed.
		return false;
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Reports true only when the first row is at position 0 and its top edge has not scrolled
		// above the list's top. If any rows are scrolled past, or no child view is laid out, it
		// reports false.
		if(expandableListView.getFirstVisiblePosition() == 0){
			View view = expandableListView.getChildAt(0);
			if(view!=null&&view.getTop()>=0){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public View getPinnedHeader() {
		// A fresh group row is inflated on each call, with full width and content height so it
		// lays out like a list item.
		ViewGroup groupHeader =  (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.myorder_group, null);
		groupHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		return groupHeader;
	}
	
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		
	}
	
	private void requstRevoke(Enstrust e){
		String clientIp = Utils.getLocalIpAddress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("timespan", Utils.getTimespan());
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("serialno", e.SerialNo);//委托序号
		params.put("wareid", e.WareId);//证券代码
		params.put("ipaddress", clientIp);//客户端IP
		String timespan = params.get("timespan");
		// The signed string concatenates the fixed exchange id "2", user id, temp password, serial
		// number, ware id, client IP and timespan, then sKey, matching the parameter values sent.
		params.put("sign", CipherUtil.generatePassword("2"+this.sp.getUserId()+this.sp.getTempPasswd()+
				e.SerialNo+e.WareId+clientIp+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/chechan",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("cc", "text    "+response);
						try {
							// On success a confirmation toast is shown; otherwise the Result value
							// itself is shown as the toast text.
							if (new JSONObject(response).getString("Result").equals("1")) {
								Toast.makeText(getActivity(), "撤单成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(), new JSONObject(response).getString("Result"),  Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params, true);
		requestQueue.add(postRequest);
	}


	
}
