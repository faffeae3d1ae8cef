/*
 * Shows the user's entrusted orders as an expandable list grouped by the date part of each order's
 * DateTime, with pull-to-refresh paging and revoking of open orders. setLister builds the lists
 * and calls getData, whose Volley GET to "api/mytrust" is handled by dealData and then showGroups.
 * showGroups turns the flat mEnstrust list into groupList dates and childList rows that the inner
 * adapter reads. Each refresh path empties groupList and childList before fetching, because
 * showGroups only ever appends to them. A revoke goes through a confirm dialog, then requstRevoke,
 * which updates the row's view and entity in place.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velvaren.group.dialog.SimpleDialog;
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

public class EntrustFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Flat list of every order loaded so far, across pages; showGroups derives both grouping lists
	 * from it.
	 */
	private List<Enstrust> mEnstrust;
	private RequestQueue requestQueue;
	/**
	 * Distinct date keys, which are the first ten characters of DateTime, in first-seen order; the
	 * adapter's group count is this list's size.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();
	/**
	 * Parallel to groupList: the entry at index i holds the orders whose date key equals
	 * groupList.get(i).
	 */
	private ArrayList<List<Enstrust>> childList;
	private PinnedHeaderExpandableListView expandableListView;
	private MyexpandableListAdapter adapter;
	private StickyLayout stickyLayout;
	private Context context;
	/**
	 * Zero-based page requested next. dealData overwrites it with the page index returned by the
	 * server.
	 */
	private int pageindex = 0;
	private int totalCount;
	/**
	 * Page count computed in dealData from RowCount at ten rows per page; pull-up loads more only
	 * while pageindex + 1 is below it.
	 */
	private int totalPage = 0;
	private PullToRefreshScrollView prslCampus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View subView = inflater.inflate(R.layout.deal_bill, null);
		prslCampus = (PullToRefreshScrollView) subView
				.findViewById(R.id.my_prsl_campus);
		expandableListView = (PinnedHeaderExpandableListView) subView
				.findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) subView.findViewById(R.id.sticky_layout);
		// Binds the views first, because setLister uses expandableListView, stickyLayout and
		// prslCampus right away.
		setLister();
		return subView;
	}

	private void setLister() {
		// The lists are created before getData runs, so the response handlers always find them
		// non-null.
		mEnstrust = new ArrayList<Enstrust>();
		childList = new ArrayList<List<Enstrust>>();
		getData();
		expandableListView.setOnHeaderUpdateListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		prslCampus
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The adapter is null until the first successful load has gone through
						// showGroups, so a first pull-down only resets the page.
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
						// With 23 rows, totalPage is 3, so pull-up fetches page 1 from page 0 and
						// page 2 from page 1, then only shows the no-more-data toast.
						if (pageindex + 1 < totalPage) {
							// The grouped lists are emptied because dealData appends the new page
							// to mEnstrust and showGroups regroups every loaded row from scratch.
							groupList.clear();
							for (int i = 0; i < childList.size(); i++) {
								childList.get(i).clear();
							}
							childList.clear();
							adapter.notifyDataSetChanged();
							pageindex++;
							getData();
						} else {
							Toast.makeText(getActivity(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
							prslCampus.onRefreshComplete();
						}
					}
				});

	}

	/**
	 * Requests page pageindex of ten orders. The page size "10" appears both in the params and in
	 * the sign input, and dealData's page arithmetic assumes it.
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		String timeStamp = Utils.getTimespan();
		params.put("timespan", timeStamp);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("pagesize", "10");
		params.put("pageindex", pageindex + "");
		params.put("buyorsal", "");
		params.put("day", "");
		params.put("status", "");
		// sign is built by CipherUtil.generatePassword from exchange id, user id, temp password,
		// page index, page size, timestamp and AppConfig.sKey joined in that order. It must use
		// the same timeStamp and pageindex values that were sent as params.
		params.put(
				"sign",
				CipherUtil.generatePassword("2" + sp.getUserId()
						+ sp.getTempPasswd() + pageindex + "10" + timeStamp
						+ AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/mytrust",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Ends the pull spinner before parsing, so it also stops when Result is
						// not "1" or the JSON cannot be parsed.
						prslCampus.onRefreshComplete();
						try {
							String result = new JSONObject(response).getString("Result");
							// Only Result "1" reaches dealData; any other result leaves the lists
							// as they were after the refresh cleared them.
							if (result.equals("1")) {
								MyEnstrustParse parser = new MyEnstrustParse();
								dealData(parser.parseJSON(response));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						prslCampus.onRefreshComplete();
						// Both refresh paths have emptied the lists, and a pull-up has advanced the
						// page index, so the page index is stepped back and the rows already held
						// are shown again.
						if (pageindex > 0) {
							pageindex--;
						}
						if (groupList.isEmpty()) {
							showGroups();
						}
						Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * Takes the paging data from the parsed response, then merges the page's rows into mEnstrust
	 * and rebuilds the groups.
	 */
	private void dealData(final MyEnstrustvo enstrustvo) {
		totalCount = Integer.parseInt(enstrustvo.paging.RowCount);
		pageindex = Integer
				.parseInt(enstrustvo.paging.CurrentPageIndex);
		// Dividing by 10.0 keeps the fraction, so ceil rounds up: RowCount 23 gives 2.3, then 3.0,
		// so totalPage is 3.
		Double n = Math.ceil(totalCount / 10.0);
		totalPage = n.intValue();
		// Page 0 replaces everything loaded so far, as on pull-down; a later page is appended to
		// the rows already held.
		if (pageindex == 0) {
			mEnstrust.clear();
			mEnstrust.addAll(enstrustvo.list);
		} else {
			mEnstrust.addAll(enstrustvo.list);
		}
		showGroups();
	}

	/**
	 * Groups mEnstrust by date key into groupList and childList, then attaches or refreshes the
	 * adapter and expands every group. It returns early on an empty list, which leaves the view
	 * untouched.
	 */
	private void showGroups() {
		if (mEnstrust == null || mEnstrust.size() == 0)
			return;
		// 分组数据处理
		for (Enstrust enstrust : mEnstrust) {
			// Assumes DateTime has at least ten characters, with the date first, for example in a
			// yyyy-MM-ddTHH:mm:ss form.
			String str = enstrust.DateTime.substring(0, 10);
			if (!groupList.contains(str)) {
				groupList.add(str);
			}
		}

		// For each date, scans all orders, so children keep the order they have in mEnstrust. The
		// cost grows with groups times orders.
		for (int i = 0; i < groupList.size(); i++) {
			List<Enstrust> children = new ArrayList<Enstrust>();
			for (int j = 0; j < mEnstrust.size(); j++) {
				if (groupList.get(i).equals(
						mEnstrust.get(j).DateTime.substring(0, 10))) {
					children.add(mEnstrust.get(j));
				}
			}
			childList.add(children);
		}

		// The adapter is created once and then only notified, because it reads groupList and
		// childList from the fragment directly.
		if (adapter == null) {
			adapter = new MyexpandableListAdapter(context);
			expandableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Expands every group so all orders are visible with no taps. getCount includes the
		// children of groups that are already expanded, so the loop bound is at least the group
		// count.
		for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Sends a revoke for one order. child is the entity shown in the row, viewGroup is the row
	 * layout holding tv_states, and v is the revoke button to hide on success.
	 */
	private void requstRevoke(final Enstrust child, final LinearLayout viewGroup, final View v) {
		String ipAddress = Utils.getLocalIpAddress();
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("serialno", child.SerialNo);
		params.put("wareid", child.WareId);
		params.put("ipaddress", ipAddress);
		// Signed like getData, but the input is serial number, ware id and the local IP address,
		// placed before the timestamp and key.
		params.put("sign",
				CipherUtil.generatePassword("2" + sp.getUserId()
						+ sp.getTempPasswd() + child.SerialNo + child.WareId
						+ ipAddress + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/chechan", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							String result = mJsonObject.getString("Result");
							if (result.equals("1")) {
								// On success the row is updated in place without reloading: the
								// revoke button is hidden, the state text and child.Cstatus are
								// changed, and a "newMessage" broadcast is sent.
								child.Cstatus = "D";
								v.setVisibility(View.INVISIBLE);
								context.sendBroadcast(new Intent("newMessage"));
								TextView states = (TextView) viewGroup.findViewById(R.id.tv_states);
								states.setText("已撤单");
								Toast.makeText(context, "撤单成功", Toast.LENGTH_SHORT).show();
							} else {
								// On any result other than "1", the server's Msg text is shown and
								// the row stays as it was.
								String msg = mJsonObject.getString("Msg");
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
				}, params, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * Reads groupList and childList from the enclosing fragment rather than holding copies, so
	 * those lists must stay in step with each other before any notify.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Valid only while childList has one entry per groupList entry, which showGroups keeps
			// by adding one children list per date.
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
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.myorder_group, null);
				groupHolder.tv_entrust_title = (TextView) convertView
						.findViewById(R.id.tv_entrust_title);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// Appends the "(今天)" suffix, meaning today, when the group key equals the string
			// returned by Utils.getDateStr1().
			if (getGroup(groupPosition).equals(Utils.getDateStr1())) {
				groupHolder.tv_entrust_title.setText(getGroup(groupPosition)
						+ " (今天)");
			} else {
				groupHolder.tv_entrust_title.setText(getGroup(groupPosition));
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.myorder_child, null);
				childHolder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell1);
				childHolder.tv_sell_kind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
				childHolder.tv_sell_kind_code = (TextView) convertView.findViewById(R.id.tv_sell_kind_code);
				childHolder.tv_entrust_time = (TextView) convertView.findViewById(R.id.tv_entrust_time);
				childHolder.tv_revoke = (TextView) convertView.findViewById(R.id.tv_revoke);
				childHolder.tv_enstrust_num = (TextView) convertView.findViewById(R.id.tv_enstrust_num);
				childHolder.tv_enstrust_price = (TextView) convertView.findViewById(R.id.tv_enstrust_price);
				childHolder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
				childHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
				childHolder.ll_profit = (LinearLayout) convertView.findViewById(R.id.ll_profit);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			// Empty BuyOrSal, Num and Price are written back into the entity as "B", "0" and "0",
			// so later binds and checks see the defaults.
			final Enstrust child = getChild(groupPosition, childPosition);
			if(TextUtils.isEmpty(child.BuyOrSal)) child.BuyOrSal = "B";
			if(TextUtils.isEmpty(child.Num)) child.Num = "0";
			if(TextUtils.isEmpty(child.Price)) child.Price = "0";
			if (child.BuyOrSal.equals("B")) {
				childHolder.tv_sell1.setText("买");
				childHolder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			} else {
				childHolder.tv_sell1.setText("卖");
				childHolder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			}
			childHolder.ll_profit.setVisibility(View.GONE);
			childHolder.tv_sell_kind.setText(child.WareName);
			childHolder.tv_sell_kind_code.setText(child.WareId);
			// Shows everything after the first "T", such as the time part of an ISO-like DateTime.
			// With no "T", indexOf returns -1 and the whole string is shown.
			childHolder.tv_entrust_time.setText(child.DateTime.substring(child.DateTime.indexOf("T") + 1, child.DateTime.length()));
			childHolder.tv_enstrust_num.setText(child.Num);
			// A price of "0", including a defaulted empty one, is shown as "市价", meaning market
			// price; any other price is formatted with Utils.decimal2B.
			childHolder.tv_enstrust_price.setText(child.Price.equals("0") ? "市价" : Utils.decimal2B(child.Price));
			childHolder.tv_deal_num.setText(child.Contnum);
			// A missing status, whether a Java null or the literal string "null", is treated as
			// "A".
			if(child.Cstatus == null || child.Cstatus.equals("null")){
				child.Cstatus = "A";
			}
			// A is unfilled and B is partly filled, and both keep the revoke button. C is filled,
			// and any other status is shown as revoked; both of these hide the button.
			if (child.Cstatus.equals("A")) {
				childHolder.tv_states.setText("未成交");
				childHolder.tv_revoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("B")) {
				childHolder.tv_states.setText("部分成交");
				childHolder.tv_revoke.setVisibility(View.VISIBLE);
			} else if (child.Cstatus.equals("C")) {
				childHolder.tv_states.setText("已成交");
				childHolder.tv_revoke.setVisibility(View.INVISIBLE);
			} else {
				childHolder.tv_states.setText("已撤单");
				childHolder.tv_revoke.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on each bind, so the dialog always revokes the child bound
			// most recently to this recycled row.
			childHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
				private SimpleDialog simpleDialog;

				@Override
				public void onClick(final View v) {
					simpleDialog = new SimpleDialog(context,
							R.style.MyDialog, R.layout.common_tip_dialog,
							"您确定要撤单吗？", new View.OnClickListener() {

								@Override
								public void onClick(View v2) {
									// Passes the button's parent as the row layout; the cast
									// assumes tv_revoke sits directly inside a LinearLayout that
									// also holds tv_states.
									requstRevoke(child, (LinearLayout)v.getParent(),v);
									simpleDialog.dismiss();
								}
							}, "确定撤单");
					simpleDialog.show();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * View holder stored as the child row's tag, so recycled rows skip the findViewById lookups.
	 */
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
		LinearLayout ll_profit;
	}

	class GroupHolder {
		TextView tv_entrust_title;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		return false;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}
	/**
	 * Returns true only when the first list item is visible and its top is not above the list's
	 * edge, meaning the list is scrolled to the top and StickyLayout may take the touch.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inflates a new group layout each time it is called, sized to the list's full width and to
	 * its own content height.
	 */
	@Override
	public View getPinnedHeader() {
		View headerView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.myorder_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	/**
	 * Makes no change to the pinned header view, whatever the first visible group.
	 */
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for analytics is paired: onPageStart here and onPageEnd in onPause, both
		// under the same page name.
		MobclickAgent.onPageStart("EntrustFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EntrustFragment");
	}

}
