/*
 * Loads a paged news list from the "api/newscontent/list" endpoint and shows it in an expandable
 * list grouped by publication day, with a pinned header naming the topmost visible day. getNetData
 * sends the current page with a signed parameter set. On success the row count sets totalPage, and
 * dealData merges the items into financevos and rebuilds groupList and childList, which the
 * adapter reads directly. Pull-down resets to page 0 and pull-up advances page while pages remain.
 * A failed request swaps the list for a no-network panel whose icon retries.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.FinanceBean;
import com.velvaren.group.entity.Financevo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.FinanceParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OpinionFragment extends BaseFragment implements
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, View.OnClickListener {
	private RequestQueue requestQueue;
	private int pageindex = 0;
	private PullToRefreshScrollView prslCampus;
	private PinnedHeaderExpandableListView expandableListView;
	/**
	 * Zero-based index of the page to request; getNetData sends it, and dealData uses 0 to decide
	 * between replacing and appending.
	 */
	private int page = 0;
	private List<Financevo> financevos;// 数据集合
	/**
	 * Day keys in first-seen order; childList holds the items of each day at the same index, so
	 * the two lists must always change together.
	 */
	private ArrayList<String> groupList;
	private ArrayList<List<Financevo>> childList;
	private MyexpandableListAdapter adapter;
	private RelativeLayout rl_no_net;
	private ImageView ivNoNet;
	private LinearLayout llGoSetting;
	private LinearLayout loading;
	private int totalCount;
	/**
	 * Page count from the server's row count, rounded up; pull-up stops once page + 1 reaches it.
	 */
	private int totalPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.opinion_fragment, null);
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		prslCampus = (PullToRefreshScrollView) view
				.findViewById(R.id.my_prsl_campus);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		expandableListView = (PinnedHeaderExpandableListView) view
				.findViewById(R.id.expandablelist);
		financevos = new ArrayList<Financevo>();
		childList = new ArrayList<List<Financevo>>();
		groupList = new ArrayList<String>();
		getNetData();
		dealLogic();
		setLister();
		return view;
	}

	private void setLister() {
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);

	}

	/**
	 * 下拉刷新的处理逻辑
	 */
	private void dealLogic() {
		expandableListView.setOnHeaderUpdateListener(this);
		prslCampus
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Emptying the lists and notifying at once removes the old rows while page
						// 0 reloads.
						if (groupList != null) {
							groupList.clear();
							childList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						page = 0;
						getNetData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Example: with totalPage 3, pulls from page 0 load pages 1 and 2; at page
						// 2 the test 3 < 3 fails and the no-more-data branch runs.
						if (page + 1 < totalPage) {
							
							adapter.notifyDataSetChanged();
							page++;
							getNetData();
						} else {
							// No request is sent here, so onRefreshComplete must still be called
							// to end the pull; it runs 500 ms later together with the toast.
							prslCampus.postDelayed(new Runnable() {
								@Override
								public void run() {
									prslCampus.onRefreshComplete();
									Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
											.show();
								}
							}, 500);

						}
					}

				});

	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("CategoryId", 20 + "");
		map.put("page", page + "");
		map.put("pagesize", 10 + "");
		// The sign joins the CategoryId, page and pagesize values in that order, then timespan and
		// AppConfig.sKey, and passes the result to CipherUtil. For page 2 the string starts
		// "20210". Changing any of those parameters above means changing this string too.
		map.put("sign", CipherUtil.generatePassword("20" + page + "10"
				+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/newscontent/list", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.GONE);
						prslCampus.setVisibility(View.VISIBLE);
						// Ends any pull in progress; the first load happens without one.
						prslCampus.onRefreshComplete();
						FinanceParse financeParse = new FinanceParse();
						try {
							FinanceBean financeBean = financeParse
									.parseJSON(response);

							if (financeBean != null) {
								// RowCount arrives as a string; 25 rows give 25 / 10.0 = 2.5,
								// which rounds up to 3 pages.
								totalCount = Integer.parseInt(financeBean.paging.RowCount);
								Double ceil = Math.ceil(totalCount / 10.0);
								totalPage = ceil.intValue();
								dealData(financeBean.list);
							}
						} catch (JSONException e) {
							// A malformed body is only logged and leaves the displayed list
							// unchanged.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.VISIBLE);
						// Only the no-network panel stays visible; its icon calls getNetData again
						// with the same page.
						prslCampus.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	private void dealData(List<Financevo> financevolist) {
		// Page 0 replaces the accumulated items and later pages append to them. The grouping below
		// is then rebuilt from all accumulated items, not only the new page.
		if (page == 0) {
			financevos.clear();
			financevos.addAll(financevolist);
		} else {
			financevos.addAll(financevolist);
		}
		// An empty result leaves the current groups and adapter as they were.
		if(financevos ==null||financevos.size()==0){
			return;
		}
		if(groupList!=null){
			groupList.clear();
			childList.clear();
		}
		for(Financevo f : financevos){
			// The day key is the first 10 characters of PubTime, e.g. yyyy-MM-dd out of
			// yyyy-MM-ddTHH:mm:ss. Items with a null PubTime are skipped, and a non-null value
			// shorter than 10 characters would throw.
			if((f.PubTime != null)&&(!groupList.contains(f.PubTime.substring(0, 10)))){
				groupList.add(f.PubTime.substring(0, 10));
			}
		}
		// Each day collects its items in list order by rescanning every item, so the cost grows
		// with days times items.
		for(int i = 0; i < groupList.size(); i++){
			List<Financevo> dayItems = new ArrayList<Financevo>();
			for(int j = 0; j < financevos.size(); j++){
				if((financevos.get(j).PubTime != null)&&groupList.get(i).equals(financevos.get(j).PubTime.substring(0, 10))){
					dayItems.add(financevos.get(j));
				}
			}
			childList.add(dayItems);
		}
		// A fresh adapter is set on every load and starts with its groups collapsed; the loop then
		// expands them so each day shows its items.
		adapter = new MyexpandableListAdapter(getActivity());
		expandableListView.setAdapter(adapter);
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Counts are read live from the fragment's lists, so those lists must not change
			// without notifyDataSetChanged or a new adapter.
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Financevo getChild(int groupPosition, int childPosition) {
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
			final GroupHolder groupHolder;
			// Rows are reused through the holder kept as the view tag; a new row inflates
			// flash_group, the same layout the pinned header uses.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.flash_group, null);
				groupHolder.tv_flash_title = (TextView) convertView
						.findViewById(R.id.tv_flash_title);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.tv_flash_title.setText(getGroup(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.flash_child, null);
				childHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				childHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			Financevo news = getChild(groupPosition, childPosition);
			// Shows the time part: the text after 'T' with the last three characters dropped, so
			// HH:mm:ss becomes HH:mm.
			childHolder.tv_time.setText(news.PubTime.subSequence(news.PubTime
					.indexOf("T") + 1, news.PubTime.length() - 3));
			// The description is parsed as HTML and flattened to plain text, dropping its markup.
			childHolder.tv_content.setText(Html.fromHtml(news.Description)
					.toString());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	// PinnedHeaderExpandableListView 所用
	@Override
	public View getPinnedHeader() {
		// The header uses the group row layout so updatePinnedHeader can find tv_flash_title in
		// it.
		ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.flash_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Until the first successful load there is no adapter, and the header keeps its layout's
		// default title.
		if (adapter != null) {
			String firstVisibleGroup = adapter
					.getGroup(firstVisibleGroupPos);
			TextView textView = (TextView) headerView
					.findViewById(R.id.tv_flash_title);
			textView.setText(firstVisibleGroup);
		}
	}

	class ChildHolder {
		private TextView tv_time;
		private TextView tv_content;
	}

	class GroupHolder {
		private TextView tv_flash_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_go_setting:
			Intent setting = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Settings opens only when some activity can handle the wireless-settings intent;
			// otherwise the click does nothing.
			if (setting.resolveActivity(getActivity().getPackageManager()) != null) {
				getActivity().startActivity(setting);
			}
			break;
		case R.id.iv_no_net:
			// Retries with the current page value, so a failed later page is requested again
			// rather than page 0.
			getNetData();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's visible time to Umeng under "OpinionFragment"; onPause ends the page
		// with the same name.
		MobclickAgent.onPageStart("OpinionFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OpinionFragment");
	}
}
