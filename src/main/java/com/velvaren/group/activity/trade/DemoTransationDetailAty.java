/*
 * Shows the simulated-trade history as an expandable list with one group per trade day, loaded
 * page by page from the "api/simulation/mytrade" endpoint. processLogic fills the turnover and
 * profit header from intent extras and makes the first request. getData sends a signed request for
 * the current pageindex, and dealData merges the returned rows into mDemoTradeDetailvo. It then
 * rebuilds groupList and childList, two parallel lists that the inner adapter reads by index.
 * Pull-down resets to page 0, and pull-up asks for the next page while one remains; both clear the
 * grouped lists first because dealData regroups every row it has accumulated.
 */
package com.velvaren.group.activity.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.DemoTradeDetailvo;
import com.velvaren.group.entity.DemoTradevo;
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
 * 交易明细
 */
public class DemoTransationDetailAty extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener{

	private ArrayList<String> groupList = new ArrayList<String>();// 组列表
	/**
	 * Children of each day, kept at the same index as that day in groupList; the adapter reads
	 * both lists by that shared index.
	 */
	private ArrayList<List<DemoTradevo>> childList;// 子列表
	private MyexpandableListAdapter adapter;
	private PinnedHeaderExpandableListView expandableListView;
	private StickyLayout stickyLayout;
	private PullToRefreshScrollView prslCampus;
	private RequestQueue requestQueue;
	/**
	 * Zero-based page to request next; dealData overwrites it with the page index the server
	 * reports.
	 */
	private int pageindex;
	private int totalCount;
	/**
	 * Page count derived in dealData from the row count at 10 rows per page.
	 */
	private int totalPage;
	/**
	 * Every trade row loaded so far across pages; grouping is always rebuilt from this whole list.
	 */
	private List<DemoTradevo> mDemoTradeDetailvo;
	private TextView tvTradeAmount;
	private TextView tvTradeProfit;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.demo_transation_detail);
		
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.common_title)).setText("交易明细");
		tvTradeAmount = (TextView) findViewById(R.id.tv_trade_amount);
		tvTradeProfit = (TextView) findViewById(R.id.tv_trade_profit);
		prslCampus = (PullToRefreshScrollView) findViewById(R.id.my_prsl_campus);
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
	}

	@Override
	protected void setListener() {
		expandableListView.setOnHeaderUpdateListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		prslCampus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The adapter is only built after a non-empty first result, so before then there
				// is nothing to clear.
				if (groupList != null && adapter != null) {
					groupList.clear();
					childList.clear();
					adapter.notifyDataSetChanged();
				}
				pageindex = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// With totalPage 3, pageindex 1 gives 2 < 3 and page 2 is fetched; at pageindex 2
				// the test fails and the spinner is simply stopped.
				if (pageindex + 1 < totalPage) {
					// Groups are cleared because dealData appends a day key only if it is absent
					// and adds a child list for every group. Stale entries would leave childList
					// out of step with groupList.
					groupList.clear();
					for (int i = 0; i < childList.size(); i++) {
						childList.get(i).clear();
					}
					childList.clear();
					adapter.notifyDataSetChanged();

					pageindex = pageindex + 1;
					getData();
				} else {
					prslCampus.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// Both values are passed in by the caller; Turnover is formatted by Utils.decimal2wan and
		// Revenue is shown as received.
		String Revenue = getIntent().getStringExtra("Revenue");
		String Turnover = getIntent().getStringExtra("Turnover");
		tvTradeAmount.setText(Utils.decimal2wan(Turnover));
		tvTradeProfit.setText(Revenue);
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		mDemoTradeDetailvo = new ArrayList<DemoTradevo>();
		childList = new ArrayList<List<DemoTradevo>>();
		// pageindex starts at its default of 0, so this loads the first page.
		getData();
	}
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("pageindex", pageindex + "");
		// The signature covers user id, temporary password, timestamp and the app key in that
		// order, and the same timestamp is sent as "timespan".
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/simulation/mytrade", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The refresh spinner is stopped on success and on network error alike.
						prslCampus.onRefreshComplete();
						try {
							if (new JSONObject(response).getString("Result")
									.equals("1")) {
								DemoTradeParse demoTradeParse = new DemoTradeParse();
								DemoTradeDetailvo demoTradeDetailvo = demoTradeParse
										.parseJSON(response);
								dealData(demoTradeDetailvo);
							} else {
								if (new JSONObject(response).getString("errorCode")
										.equals("9996")) {
									// Error code 9996 wipes the stored session through sp.clear().
									sp.clear();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						prslCampus.onRefreshComplete();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	private void dealData(DemoTradeDetailvo detail) {
		totalCount = Integer.parseInt(detail.paging.RowCount);
		// Taking the page index from the response keeps pull-up paging in step with what the
		// server actually returned.
		pageindex = Integer.parseInt(detail.paging.CurrentPageIndex);
		// Pages of 10 rows: 25 rows give 3 and 30 rows give 3.
		Double ceil = Math.ceil(totalCount / 10.0);
		totalPage = ceil.intValue();
		// Page 0 replaces all rows, as after a pull-down; later pages are appended.
		if (pageindex == 0) {
			mDemoTradeDetailvo.clear();
			mDemoTradeDetailvo.addAll(detail.list);
		} else {
			mDemoTradeDetailvo.addAll(detail.list);
		}
		// An empty result returns before the adapter is created or notified.
		if (mDemoTradeDetailvo == null || mDemoTradeDetailvo.size() == 0) {
			return;
		}
		for (DemoTradevo entrust : mDemoTradeDetailvo) {
			if (null != entrust.DealTime) {
				// The first 11 characters form the day key, so for "yyyy-MM-ddTHH:mm:ss" the key
				// is "yyyy-MM-ddT". DealTime must be at least 11 characters long, and groups keep
				// the order in which their days first appear.
				String day = entrust.DealTime.substring(0, 11);
				if (!groupList.contains(day)) {
					groupList.add(day);
				}
			}
		}
		// Child list i is built for group i by a full scan, so rows with a null DealTime appear in
		// no group.
		for (int i = 0; i < groupList.size(); i++) {
			List<DemoTradevo> enstrusts = new ArrayList<DemoTradevo>();
			for (int j = 0; j < mDemoTradeDetailvo.size(); j++) {
				if (mDemoTradeDetailvo.get(j).DealTime != null
						&& groupList.get(i).equals(mDemoTradeDetailvo.get(j).DealTime.substring(0, 11))) {
					enstrusts.add(mDemoTradeDetailvo.get(j));
				}
			}
			childList.add(enstrusts);
		}
		// The adapter reads the activity's lists directly, so it is created once and only notified
		// after that.
		if (adapter == null) {
			adapter = new MyexpandableListAdapter(this);
			expandableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Expands positions up to the list's current item count so trades show without tapping a
		// day.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * 展开关闭 孩子
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * 展开关闭组
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		return false;
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true only when the first item is visible and not scrolled above the top edge,
		// that is, when the list sits at its very start.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

	}

	/**
	 * 得到当前的标题head
	 */
	@Override
	public View getPinnedHeader() {
		// Pinned header uses the same layout as a group row, stretched to the full width and sized
		// to its content.
		ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.myorder_group, null);
		headerView
				.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	class GroupHolder {
		TextView tv_entrust_title;
		
	}

	class ChildHolder {
		TextView tv_sell1;// 买卖出
		TextView tv_sell_kind;// 商品名称
		TextView tv_sell_kind_code;// 商品代码
		public TextView entrust_time;// 委托时间
		TextView tv_entrust_time;// 委托时间的时间部分
		TextView tv_revoke;// 撤单
		public TextView tv_TmpMoney;          //手续费
		TextView tv_enstrust_price;
		TextView tv_enstrust_num;// 价格
		public TextView tv_deal_money;//成交额
		public TextView tv_deal_price;//成交价
		TextView tv_deal_num;// 成交数量
		TextView tv_states;
	}

	// 只显示二级列表的 数据显示在控件上（不能展开）
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		// 组的个数
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		// 孩子的个数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry at every groupList index.
			return childList.get(groupPosition).size();
		}

		// 组标题
		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		// 孩子
		@Override
		public DemoTradevo getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		// 获取组的ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 孩子ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		// 设置显示组标题

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupHolder holder;
			// View-holder pattern: the child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.myorder_group, null);
				holder.tv_entrust_title = (TextView) convertView
						.findViewById(R.id.tv_entrust_title);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// Dashes are stripped before formatting. For "yyyy-MM-ddT" this gives "yyyyMMddT", and
			// the first 8 characters are rebuilt as yyyy-MM-dd (today's marked). Keys shorter than
			// 8 characters are shown unchanged.
			String str = getGroup(groupPosition).replace("-", "");
			if (str.length() >= 8) {
				if (str.startsWith(Utils.getDateStr())) {
					holder.tv_entrust_title.setText(str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8) + " (今天)");
				} else {
					holder.tv_entrust_title.setText(str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8));
				}
			} else {
				holder.tv_entrust_title.setText(str);
			}
			return convertView;
		}

		// 设置 孩子
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.myorder_child, null);
				holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell1);
				holder.tv_sell_kind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
				holder.tv_sell_kind_code = (TextView) convertView.findViewById(R.id.tv_sell_kind_code);
				holder.tv_entrust_time = (TextView) convertView.findViewById(R.id.tv_entrust_time);
				holder.tv_revoke = (TextView) convertView.findViewById(R.id.tv_revoke);
				holder.tv_enstrust_num = (TextView) convertView.findViewById(R.id.tv_enstrust_num);
				holder.tv_enstrust_price = (TextView) convertView.findViewById(R.id.tv_enstrust_price);
				holder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
				holder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
				holder.tv_deal_price = (TextView) convertView.findViewById(R.id.tv_deal_price);// 成交价
				holder.tv_deal_money = (TextView) convertView.findViewById(R.id.tv_deal_money);
				holder.tv_TmpMoney = (TextView) convertView.findViewById(R.id.tv_TmpMoney);// 手续费
				holder.entrust_time = (TextView) convertView.findViewById(R.id.entrust_time);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			DemoTradevo child = getChild(groupPosition, childPosition);
			// The labels are reset on every bind because recycled rows arrive with whatever text
			// they last held.
			holder.tv_deal_price.setText("成交价");
			holder.tv_deal_money.setText("成交额");
			holder.tv_TmpMoney.setText("手续费");
			holder.entrust_time.setText("成交时间");

			// Any value other than "B" is shown as a sell with the falling background.
			if (child.BuyOrSal.equals("B")) {
				holder.tv_sell1.setText("买");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			}else{
				holder.tv_sell1.setText("卖");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);

			}
			holder.tv_sell_kind.setText(child.WareName);
			holder.tv_sell_kind_code.setText(child.WareId);
			// Shows the text after the first "T", so "yyyy-MM-ddTHH:mm:ss" gives "HH:mm:ss".
			// Without a "T", indexOf returns -1 and the whole string is shown.
			holder.tv_entrust_time.setText(child.DealTime.substring(child.DealTime.indexOf("T") + 1, child.DealTime.length()));
			// These views show FinalPrice, FinalMoney, FinalNumber and Fee in that order; the fee
			// goes into tv_states.
			holder.tv_enstrust_num.setText(Utils.decimal2B(child.FinalPrice));
			holder.tv_enstrust_price.setText(child.FinalMoney);
			holder.tv_deal_num.setText(child.FinalNumber);
			holder.tv_states.setText(Utils.decimal2B(child.Fee));
			// The revoke button stays hidden but keeps its space in the layout.
			holder.tv_revoke.setVisibility(View.INVISIBLE);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onResume() {
		// The page name given to onPageStart here must match onPageEnd in onPause for the
		// analytics session to close.
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("DealBillFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DealBillFragment");
	}

}
