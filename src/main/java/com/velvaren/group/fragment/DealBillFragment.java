/*
 * Shows the user's deal records in an expandable list with a pinned header, grouped by each
 * record's Date and loaded page by page from the api/mydeal endpoint. getData sends a signed
 * request, and a successful reply goes to dealData. dealData updates the paging fields and the
 * accumulated mEnstrust list, then calls showGroups, which rebuilds groupList and childList from
 * mEnstrust and binds or refreshes the adapter. Pull-down restarts at page 0 and pull-up moves one
 * page on; both first empty groupList and childList, because showGroups only appends to them. The
 * inner adapter reads those two shared lists directly, so their indexes must stay aligned.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.Enstrust;
import com.velvaren.group.entity.MyEnstrustvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.MyEnstrustParse;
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

public class DealBillFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		StickyLayout.OnGiveUpTouchEventListener {
	private PinnedHeaderExpandableListView expandableListView;
	private StickyLayout stickyLayout;
	/**
	 * Distinct record dates in order of first appearance; the group at index i shows the rows held
	 * in childList at the same index.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();
	/**
	 * Rows per group, kept parallel to groupList; showGroups appends one list per date.
	 */
	private ArrayList<List<Enstrust>> childList;
	private MyexpandableListAdapter adapter;
	private PullToRefreshScrollView prslCampus;
	/**
	 * Zero-based page to request; after each successful reply dealData overwrites it with the
	 * server's CurrentPageIndex.
	 */
	private int pageindex = 0;
	/**
	 * Every record loaded since the last page-0 reply; later pages are appended, so the grouped
	 * view covers all pages loaded so far.
	 */
	private List<Enstrust> mEnstrust;
	/**
	 * Page count derived from RowCount at ten rows per page; pull-up stops once the last page is
	 * reached.
	 */
	private int totalPage = 0;
	private RequestQueue requestQueue;
	private Context context;
	private int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deal_bill, null);
		prslCampus = (PullToRefreshScrollView) view
				.findViewById(R.id.my_prsl_campus);
		expandableListView = (PinnedHeaderExpandableListView) view
				.findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);

		// Runs after the views are found, since setLister registers listeners on them and starts
		// the first load.
		setLister();
		return view;
	}

	private void setLister() {
		// Both lists are created before the request goes out, so the asynchronous reply always
		// finds them.
		mEnstrust = new ArrayList<Enstrust>();
		childList = new ArrayList<List<Enstrust>>();
		getData();
		// 设置悬浮头部VIEW
		expandableListView.setOnHeaderUpdateListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		prslCampus
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The adapter is still null until a load has succeeded, so there is
						// nothing shown to clear; mEnstrust is kept here and is only replaced when
						// the page-0 reply reaches dealData.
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
						// With 25 rows, totalPage is 3: pull-ups load pages 1 and 2, and at page 2
						// the refresh simply ends.
						if (pageindex + 1 < totalPage) {
							groupList.clear();
							// Empties the inner lists the adapter was showing before the outer
							// list drops them; showGroups then rebuilds every group from the whole
							// of mEnstrust.
							for (int i = 0; i < childList.size(); i++) {
								childList.get(i).clear();
							}
							childList.clear();
							adapter.notifyDataSetChanged();
							pageindex++;
							getData();
						} else {
							prslCampus.onRefreshComplete();
						}
					}
				});
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The same timespan goes into the parameters and the sign, so both must come from this one
		// call.
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("pageindex", pageindex + "");
		// The sign input repeats the sent values in this order, followed by AppConfig.sKey; a
		// changed parameter needs the same change here.
		params.put("sign",
				CipherUtil.generatePassword("2" + sp.getUserId()
						+ sp.getTempPasswd() + pageindex
						+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Method.GET, "api/mydeal",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						// The refresh indicator is ended on every reply, whatever the result.
						prslCampus.onRefreshComplete();
						try {
							// A reply that lacks the Result key, or has a non-1 Result and no
							// errorCode key, makes getString throw, and the failure path runs. Any
							// other errorCode only ends the refresh, so lists emptied by a pull
							// stay empty.
							if (new JSONObject(text).getString("Result")
									.equals("1")) {
								MyEnstrustParse parse = new MyEnstrustParse();
								MyEnstrustvo parseJSON = parse.parseJSON(text);
								Log.d("cc", "parseJSON : " + parseJSON.toString());
								dealData(parseJSON);
							} else if (new JSONObject(text).getString(
									"errorCode").equals("9996")) {
								// Code 9996 drops the stored login, shows a login-expired toast
								// and opens the login screen; getActivity is checked because the
								// fragment may be detached when the reply arrives.
								sp.clear();
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "登录失效，请重新登录",
											Toast.LENGTH_SHORT).show();
									startActivity(new Intent(getActivity(),
											LoginNewActivity.class));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							onLoadFailed();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and server errors take the same path as an unreadable reply.
						onLoadFailed();
					}
				}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	private void onLoadFailed() {
		prslCampus.onRefreshComplete();
		// Both refresh paths have emptied the lists, and a pull-up has advanced the page index, so
		// the page index is stepped back and the rows already held are shown again.
		if (pageindex > 0) {
			pageindex--;
		}
		if (groupList.isEmpty()) {
			showGroups();
		}
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理回来的数据
	 */
	private void dealData(MyEnstrustvo results) {
		// For example, a RowCount of 25 gives 25 / 10.0 = 2.5, which rounds up to 3 pages.
		totalCount = Integer.parseInt(results.paging.RowCount);
		pageindex = Integer.parseInt(results.paging.CurrentPageIndex);
		Double total = Math.ceil(totalCount / 10.0);
		totalPage = total.intValue();
		// A page-0 reply replaces everything held; a later page is appended to the rows already
		// loaded.
		if (pageindex == 0) {
			mEnstrust.clear();
			mEnstrust.addAll(results.list);
		} else {
			mEnstrust.addAll(results.list);
		}
		showGroups();
	}

	private void showGroups() {
		// With no records, the lists and the adapter are left untouched.
		if (mEnstrust != null && mEnstrust.size() != 0) {
			// 算groupList
			for (Enstrust bean : mEnstrust) {
				// Records with a null Date join no group and are never shown.
				if (bean.Date != null) {
					String groupname = bean.Date;
					// The contains check keeps dates unique, so a date spread over several pages
					// still forms a single group.
					if (!groupList.contains(groupname)) {
						groupList.add(groupname);
					}
				}
			}
			// 算childList
			for (int i = 0; i < groupList.size(); i++) {
				List<Enstrust> entity = new ArrayList<Enstrust>();
				for (int j = 0; j < mEnstrust.size(); j++) {
					if (groupList.get(i).equals(mEnstrust.get(j).Date)) {
						entity.add(mEnstrust.get(j));
					}
				}
				childList.add(entity);
			}
			// 绑定adapter
			if (adapter == null) {
				adapter = new MyexpandableListAdapter(context);
				expandableListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// 默认展开
			for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
				expandableListView.expandGroup(i);
			}
		}
	}

	private void requstRevoke(Enstrust bean) {
		// The local IP address is both sent and included in the sign input.
		String requestIP = Utils.getLocalIpAddress();
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("serialno", bean.SerialNo);
		params.put("wareid", bean.WareId);
		params.put("ipaddress", requestIP);
		params.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + bean.SerialNo + bean.WareId + requestIP
				+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Method.GET, "api/chechan",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						Log.d("cc", "text    " + text);
						try {
							// On success a fixed toast is shown; otherwise the toast shows the raw
							// Result value.
							if (new JSONObject(text).getString("Result")
									.equals("1")) {
								Toast.makeText(getActivity(), "撤单成功", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(
										getActivity(),
										new JSONObject(text)
												.getString("Result"), Toast.LENGTH_SHORT).show();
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

	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Counts are read live from the shared lists, so every change to them must be followed
			// by notifyDataSetChanged.
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry at each groupList index, which showGroups
			// guarantees.
			return childList.get(groupPosition).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Enstrust getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.myorder_group, null);
				holder.tv_entrust_title = (TextView) convertView
						.findViewById(R.id.tv_entrust_title);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			String dateStr = getGroup(groupPosition);
			// Strings shorter than eight characters are shown unchanged, because the substring
			// calls below would throw on them.
			if (dateStr.length() >= 8) {
				// 如果是当天需要今天两个字
				if (dateStr.equals(Utils.getDateStr())) {
					holder.tv_entrust_title.setText(dateStr.substring(0, 4)
							+ "-" + dateStr.substring(4, 6) + "-"
							+ dateStr.substring(6, 8) + " (今天)");
				} else {
					holder.tv_entrust_title.setText(dateStr.substring(0, 4)
							+ "-" + dateStr.substring(4, 6) + "-"
							+ dateStr.substring(6, 8));
				}
			} else {
				holder.tv_entrust_title.setText(dateStr);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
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
				holder.tv_deal_price = (TextView) convertView
						.findViewById(R.id.tv_deal_price);// 标题
				holder.tv_deal_money = (TextView) convertView
						.findViewById(R.id.tv_deal_money);// 标题
				holder.tv_TmpMoney = (TextView) convertView
						.findViewById(R.id.tv_TmpMoney);// 标题
				holder.entrust_time = (TextView) convertView
						.findViewById(R.id.entrust_time);// 标题
				// 我的成交里面用到的
				holder.ll_profit = (LinearLayout) convertView
						.findViewById(R.id.ll_profit);
				holder.tv_deal_profit = (TextView) convertView
						.findViewById(R.id.tv_deal_profit);
				holder.tv_name_profit = (TextView) convertView
						.findViewById(R.id.tv_name_profit);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// 需要的数据
			final Enstrust entrust = getChild(groupPosition, childPosition);
			// 有些不同的数据
			holder.tv_deal_price.setText("成交价");
			holder.tv_deal_money.setText("成交额");
			holder.tv_TmpMoney.setText("手续费");
			holder.entrust_time.setText("成交时间");
			holder.tv_name_profit.setText("盈亏额");
			holder.ll_profit.setVisibility(View.VISIBLE);
			// Only "B" counts as buy; any other value is shown as sell.
			if (entrust.BuyOrSal.equals("B")) {
				holder.tv_sell1.setText("买");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			} else {
				holder.tv_sell1.setText("卖");
				holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			}
			holder.tv_sell_kind.setText(entrust.WareName);
			holder.tv_sell_kind_code.setText(entrust.WareId);
			// Ftime must have at least six characters; for example "093015" becomes "09:30:15". A
			// shorter value throws.
			holder.tv_entrust_time.setText(entrust.Ftime.substring(0, 2) + ":"
					+ entrust.Ftime.substring(2, 4) + ":"
					+ entrust.Ftime.substring(4, 6));
			holder.tv_enstrust_num.setText(Utils.decimal2B(entrust.ConPrice));
			holder.tv_enstrust_price.setText(Utils.decimal2B(entrust.ContQty));
			holder.tv_deal_num.setText(entrust.ContNum);
			holder.tv_states.setText(Utils.decimal2B(entrust.TmpMoney));
			// 盈亏额
			holder.tv_deal_profit.setText(Utils.decimal2B(entrust.Profit));
			// An empty Profit is written back to the record as "0.00" so that parseDouble below
			// does not throw. The sign then picks the colour, and positive values get a "+"
			// prefix.
			if (TextUtils.isEmpty(entrust.Profit)) {
				entrust.Profit = "0.00";
			}
			if (Double.parseDouble(entrust.Profit) > 0) {
				holder.tv_deal_profit.setTextColor(context.getResources()
						.getColor(R.color.red_text));
				holder.tv_deal_profit.setText("+"
						+ Utils.decimal2B(entrust.Profit));
			} else if (Double.parseDouble(entrust.Profit) < 0) {
				holder.tv_deal_profit.setTextColor(context.getResources()
						.getColor(R.color.green_text));
				holder.tv_deal_profit.setText(Utils.decimal2B(entrust.Profit));
			} else {
				holder.tv_deal_profit.setTextColor(context.getResources()
						.getColor(R.color.gray_dark));
				holder.tv_deal_profit.setText(Utils.decimal2B(entrust.Profit));
			}
			// The revoke button is always hidden in this list.
			holder.tv_revoke.setVisibility(View.GONE);
			return convertView;
		}

		/** 是否点击 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets child taps reach onChildClick, which returns false, so default
			// handling continues.
			return true;
		}
	}

	class GroupHolder {
		TextView tv_entrust_title;// 标题
	}

	class ChildHolder {
		TextView tv_sell1;
		TextView tv_sell_kind;// 股票类型
		TextView tv_sell_kind_code;// 股票代码
		TextView tv_entrust_time;// 委托或者成交时间
		TextView tv_enstrust_num;// 委托价格
		TextView tv_enstrust_price;// 委托数量
		TextView tv_deal_num;
		TextView tv_states;// 状态
		public TextView tv_deal_price;// 标题
		public TextView tv_deal_money;// 标题
		public TextView tv_TmpMoney;// 标题
		public TextView entrust_time;// 标题

		TextView tv_revoke;// 撤单
		// 我的成交里面用到的新增------
		LinearLayout ll_profit;
		TextView tv_deal_profit;// 盈亏额
		TextView tv_name_profit;

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false keeps the list's default expand and collapse on a group tap.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent ev) {
		// Returns true only when the first row is visible and its top is not above the list's top
		// edge, meaning the list is scrolled fully up.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Each call inflates a new header from the group layout; the AbsListView layout params let
		// it be measured like a list row.
		View headerView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.myorder_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("DealBillFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DealBillFragment");
	}
}
