/*
 * Shows a paged list of news items for CategoryId 5 in a pull-to-refresh list, ten per page, and
 * opens an item's detail URL with share extras in CommonWebViewActivity. getNetData requests the
 * current page with a signed GET and appends each page to newsBeans. It recomputes totalPage from
 * the returned row count. Pulling down clears the list and reloads page 0; pulling up asks for the
 * next page only while totalPage allows. On a failed request the page counter is stepped back so
 * the same page is asked for again. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.adapter.FinanceAdapter;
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

public class FinanceFragment extends BaseFragment{
	private PullToRefreshListView prlvFinance;
	private FinanceAdapter financeAdapter;
	private RequestQueue requestQueue;
	/**
	 * Zero-based index of the most recently requested page, sent as "page" and included in the
	 * sign.
	 */
	private int page = 0;
	private int totalPage = 0;
	private int totalCount;
	/**
	 * Shared with the adapter; pages are appended to it and pull-down clears it in place.
	 */
	private List<Financevo> newsBeans = new ArrayList<Financevo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.finance_fragment, null);
		prlvFinance = (PullToRefreshListView) view.findViewById(R.id.prlv_finance);
		// The queue is created in onCreateView, so a recreated view gets a new one.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		getNetData();
		prlvFinance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
				Financevo financevo = newsBeans.get(position-1);
				Intent intent = new Intent(getActivity(),CommonWebViewActivity.class);
				intent.putExtra("url", AppConstant.newsDetail+financevo.Id);
				intent.putExtra("title", "财经详情");
				intent.putExtra("shareTitle", financevo.Title);
				intent.putExtra("shareContent", financevo.Description);
				intent.putExtra("imageUrl", financevo.ImgUrl);
				intent.putExtra("isShare", true);
				startActivity(intent);
			}
		});
		prlvFinance.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// On the first load the adapter may not exist yet, so clearing is skipped until
				// data has arrived once.
				if (newsBeans!=null&&financeAdapter!=null) {
					newsBeans.clear();
					financeAdapter.notifyDataSetChanged();
				}
				page =0;
				getNetData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// More pages are requested only while a page after page remains.
				if (page + 1<totalPage) {
					financeAdapter.notifyDataSetChanged();
					page++;
					getNetData();
				}else {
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
		return view;
	}
	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("CategoryId", "5");
		map.put("page", page+"");
		map.put("pagesize", "10");
		// The sign concatenates category, page, page size, timespan and AppConfig.sKey, so it must
		// change together with the CategoryId, page or pagesize values above.
		String sign = "5" + page + "10" + timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sign));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/newscontent/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Closes the refresh indicator before parsing, so it stops even when
						// parsing fails.
						prlvFinance.onRefreshComplete();
						FinanceParse financeParse = new FinanceParse();
						FinanceBean financeBean;
						try {
							financeBean = financeParse.parseJSON(response);
							if (financeBean!=null) {
								totalCount = Integer.parseInt(financeBean.paging.RowCount);
								// Pages of 10 rows: RowCount 25 gives 3, so pages 0, 1 and 2 are
								// requested.
								Double pages = Math.ceil(totalCount/10.0);
								totalPage = pages.intValue();
								newsBeans.addAll(financeBean.list);
								// The adapter is created or notified only when the page brought
								// rows; an empty page leaves the list unchanged.
								if (financeBean.list!=null&&financeBean.list.size()>0) {
									dealData(newsBeans);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling back means the next pull-up retries the failed page; page 0
							// never goes below zero.
							if (page>0) {
								page--;
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						prlvFinance.onRefreshComplete();
						if (page>0) {
							page--;
						}
						Toast.makeText(prlvFinance.getContext(), R.string.net_tip, Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
		
	}

	private void dealData(List<Financevo> newsBeans) {
		// The adapter is created on the first non-empty page and holds newsBeans, so later pages
		// need only a notify.
		if (financeAdapter==null) {
			financeAdapter = new FinanceAdapter(getActivity(), newsBeans);
			prlvFinance.setAdapter(financeAdapter);
		}else {
			financeAdapter.notifyDataSetChanged();
		}
		
	}
	//友盟统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FinanceFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FinanceFragment"); 
	}


}
