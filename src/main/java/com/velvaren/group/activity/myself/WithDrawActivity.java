/*
 * Shows the user's withdrawal records as a pull-to-refresh list, loaded ten per page through a
 * signed Volley GET. getWithDrawList sends the current page. Its success callback appends the
 * parsed records to recordList, updates the page count and switches between the list and an empty
 * view, while its error callback toasts and shows the no-network layout. Pull-down clears the list
 * and reloads page 0; pull-up fetches the next page while one remains. page and totalPage are
 * shared between the refresh listener and the response callback.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.WithDrawRecordAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.WithDrawInfo;
import com.velvaren.group.entity.WithDrawInfoBean;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.WithDrawInfoParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView commonTitle, tvNorecord;
	private ImageView winLeftIcon, ivNoNet, ivNorecord;
	private PullToRefreshListView withdrawListview;

	private List<WithDrawInfo> recordList;
	private WithDrawRecordAdapter withDrawAdapter;
	private RequestQueue requestQueue;

	private RelativeLayout layoutNoNet;
	private LinearLayout llGoSetting;

	/**
	 * Zero-based page index, sent as pageindex; totalPage is ceil(RowCount / 10) from the last
	 * response and stays 0 until a response arrives.
	 */
	private int page = 0;
	private int totalCount, totalPage = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_withdraw);
		context = this;
		recordList = new ArrayList<WithDrawInfo>();
	}

	@Override
	protected void findViewById() {
		// Created here because getWithDrawList, called at the end of this method, adds its request
		// to this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.withdraw_hint);

		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);

		withdrawListview = (PullToRefreshListView) findViewById(R.id.withdraw_listview);

		layoutNoNet = (RelativeLayout) findViewById(R.id.layout_no_net);
		llGoSetting = (LinearLayout) findViewById(R.id.ll_go_setting);
		ivNoNet = (ImageView) findViewById(R.id.iv_no_net);
		ivNorecord = (ImageView) findViewById(R.id.iv_norecord);
		tvNorecord = (TextView) findViewById(R.id.tv_norecord);
		// The first load of page 0 starts here, once every view the callbacks touch has been
		// found; processLogic stays empty.
		getWithDrawList();
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		withdrawListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Responses append to recordList, so it is emptied before page 0 reloads;
						// otherwise the old rows would repeat.
						if (recordList != null && withDrawAdapter != null) {
							recordList.clear();
							withDrawAdapter.notifyDataSetChanged();
						}
						page = 0;
						getWithDrawList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With 23 rows totalPage is 3, so pages 0, 1 and 2 load. At page 2 the
						// test 3 < 3 fails, and the else branch only ends the refresh and toasts.
						if (page + 1 < totalPage) {
							withDrawAdapter.notifyDataSetChanged();
							page++;
							getWithDrawList();
						} else {

							// No request is sent on this path, so the refresh is ended here, after
							// a 500 ms delay posted to the list view.
							withdrawListview.postDelayed(new Runnable() {
								public void run() {
									withdrawListview.onRefreshComplete();
									showShortToast("没有更多数据了");
								}
							}, 500);

						}

					}
				});
	}

	@Override
	protected void processLogic() {
	}

	private void getWithDrawList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("pagesize", "10");
		map.put("pageindex", page + "");
		map.put("day", "");
		map.put("status", "");
		// The sign joins userid, temppass, the page size 10, page, timespan and AppConfig.sKey in
		// this order, matching the values in the map; day and status are sent but not signed.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + "10" + page + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/distillslist", new Response.Listener<String>() {

					@Override
					public void onResponse(String jsonStr) {
						layoutNoNet.setVisibility(View.GONE);
						withdrawListview.setVisibility(View.VISIBLE);
						// The refresh ends on any successful reply, before parsing, so a parse
						// failure still stops the indicator.
						withdrawListview.onRefreshComplete();

						WithDrawInfoParse withdrawParse = new WithDrawInfoParse();
						try {
							WithDrawInfoBean wdb = withdrawParse
									.parseJSON(jsonStr);
							totalCount = Integer.parseInt(wdb.paging.RowCount);
							// Dividing by 10.0 keeps the fraction so that ceil rounds up: a
							// RowCount of 23 gives 2.3, then 3.
							Double pageCount = (Math.ceil(totalCount / 10.0));
							totalPage = pageCount.intValue();
							recordList.addAll(wdb.list);
							// If the list is still empty after appending, the no-record image and
							// text replace the list. The adapter is created once, on the first
							// non-empty result, and is only notified after that.
							if (recordList != null && recordList.size() > 0) {
								withdrawListview.setVisibility(View.VISIBLE);
								ivNorecord.setVisibility(View.GONE);
								tvNorecord.setVisibility(View.GONE);
								if (withDrawAdapter == null) {
									withDrawAdapter = new WithDrawRecordAdapter(
											WithDrawActivity.this, recordList);
									withdrawListview.setAdapter(withDrawAdapter);
								} else {
									withDrawAdapter.notifyDataSetChanged();
								}
							} else {
								withdrawListview.setVisibility(View.GONE);
								ivNorecord.setVisibility(View.VISIBLE);
								tvNorecord.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.net_tip);
						}
						// Any Volley error swaps the list for the no-network layout; tapping its
						// image calls getWithDrawList again with the current page.
						layoutNoNet.setVisibility(View.VISIBLE);
						withdrawListview.setVisibility(View.GONE);
					}
				}, map);

		requestQueue.add(postRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;

		case R.id.iv_no_net:
		case R.id.layout_no_net:
			getWithDrawList();
			break;

		case R.id.ll_go_setting:
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			if (intent.resolveActivity(context.getPackageManager()) != null) // 查看是否存在能够处理这个intenet的应用
				context.startActivity(intent);
			break;
		}

	}

}
