/*
 * Shows a paged list of news items from category 4 in a pull-to-refresh list, loading ten at a
 * time from api/newscontent/list. getNetData sends a signed GET for the current page. Its success
 * handler appends the parsed items to newsBeans, which the adapter shares, and records the page
 * count that pull-up checks before asking for more. Pull-down clears the list and starts again
 * from page 0, and tapping an item opens its detail page in a web view. A failed or unparsable
 * response swaps the list for a no-network panel, and tapping that panel's image retries the
 * request.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.adapter.BactinAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.FinanceBean;
import com.velvaren.group.entity.Financevo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.FinanceParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BActinFragment extends BaseFragment implements View.OnClickListener {
	private FragmentActivity activity;
	private PullToRefreshListView prlvFinance;
	private RelativeLayout rl_no_net;
	private LinearLayout llGoSetting;
	private ImageView ivNoNet;
	private LinearLayout loading;
	/**
	 * Zero-based index of the page last requested, sent as the "page" parameter.
	 */
	private int page = 0;
	/**
	 * totalPage stays 0 until the first successful response, so a pull-up before that only reports
	 * that there is no more data.
	 */
	private int totalCount, totalPage = 0;
	private RequestQueue requestQueue;
	private BactinAdapter adapter;
	/**
	 * The adapter is given this same list object, and it is never replaced, so clearing or adding
	 * to it followed by notifyDataSetChanged updates the view.
	 */
	private List<Financevo> newsBeans = new ArrayList<Financevo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bactin_fragment, null);
		prlvFinance = (PullToRefreshListView) view
				.findViewById(R.id.prlv_bactin);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		// getNetData uses both requestQueue and loading, so it must run only after this line and
		// the view lookups above.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		getNetData();
		setLinster();
		return view;

	}

	private void setLinster() {
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		prlvFinance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions include one header row before the items, so position 1
						// maps to newsBeans index 0.
						Financevo newsBean = newsBeans.get(position - 1);
						Intent intent = new Intent(getActivity(),
								CommonWebViewActivity.class);
						// The detail URL is the newsDetail prefix followed directly by the item's
						// Id.
						intent.putExtra("url", AppConstant.newsDetail
								+ newsBean.Id);
						intent.putExtra("shareTitle", newsBean.Title);
						intent.putExtra("shareContent", newsBean.Description);
						intent.putExtra("title", "内参详情");
						intent.putExtra("isShare", true);
						startActivity(intent);

					}
				});
		prlvFinance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter exists only after the first successful response, so a pull-down
				// before that only resets page.
				if (newsBeans != null && adapter != null) {
					newsBeans.clear();
					adapter.notifyDataSetChanged();
				}
				page = 0;
				getNetData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: RowCount 25 gives totalPage 3, so pages 0, 1 and 2 load; at page 2 the
				// check 3 < 3 fails and no request is sent.
				if (page + 1 < totalPage) {
					adapter.notifyDataSetChanged();
					page++;
					getNetData();

				} else {
					// Ends the pull-up indicator half a second later and tells the user that there
					// is no more data.
					prlvFinance.postDelayed(new Runnable() {
						@Override
						public void run() {
							prlvFinance.onRefreshComplete();
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}

			}
		});

	}

	private void getNetData() {
		// Hidden again in both the success and the error handler.
		loading.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		// The same timespan value is sent and used when the sign is built.
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("CategoryId", "4");
		params.put("page", page + "");
		params.put("pagesize", "10");
		// The sign concatenates CategoryId, page, pagesize, timespan and the key as strings, in
		// that order; for example page 2 gives "4" + "2" + "10" + timespan + key. If any sent
		// value changes, this must change to match.
		String encrypt = CipherUtil.generatePassword("4" + page + 10
				+ timespan + AppConfig.sKey);
		params.put("sign", encrypt);

		MyRequest postRequest = new MyRequest(
				Request.Method.GET,
				"api/newscontent/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.GONE);
						prlvFinance.setVisibility(View.VISIBLE);
						// Ends the pull indicator for any response that reaches this handler,
						// whether or not it parses.
						prlvFinance.onRefreshComplete();
						FinanceParse financeParse = new FinanceParse();
						try {
							FinanceBean parseJSON = financeParse.parseJSON(s);
							if (parseJSON != null) {
								totalCount = Integer
										.parseInt(parseJSON.paging.RowCount);
								// Dividing by 10.0 makes this a floating-point division, so ceil
								// rounds up: 25 rows gives 2.5, then 3 pages.
								Double pages = Math.ceil(totalCount / 10.0);
								totalPage = pages.intValue();
								newsBeans.addAll(parseJSON.list);
								// The adapter is created once, on the first successful response,
								// and later responses only notify it.
								if (adapter == null) {
									adapter = new BactinAdapter(getActivity(),newsBeans);
									prlvFinance.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that cannot be parsed is shown the same way as a network
							// failure.
							rl_no_net.setVisibility(View.VISIBLE);
							prlvFinance.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.setVisibility(View.GONE);
						rl_no_net.setVisibility(View.VISIBLE);
						prlvFinance.setVisibility(View.GONE);
					}
				}, params);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_go_setting:
			Intent wifiSettingsIntent = new Intent(
					Settings.ACTION_WIRELESS_SETTINGS);
			// Starts the settings screen only if some activity can handle the intent, so a device
			// without one does nothing.
			if (wifiSettingsIntent
					.resolveActivity(getActivity().getPackageManager()) != null) {
				getActivity().startActivity(wifiSettingsIntent);
			}
			break;
		case R.id.iv_no_net:
			// Retries the current page, and any items it returns are appended to the list already
			// held.
			getNetData();
			break;
		default:
			break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so the page is timed under the name "BActinFragment".
		MobclickAgent.onPageStart("BActinFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BActinFragment");
	}
}
