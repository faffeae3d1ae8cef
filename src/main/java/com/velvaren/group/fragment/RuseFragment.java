/*
 * Shows a paged, pull-to-refresh list of news items from the "api/newscontent/list" endpoint and
 * opens a tapped item in CommonWebViewActivity with share data. getNetData is the single fetch
 * path: it sends the current page field, and its success callback appends results to newsBeans,
 * recomputes totalPage and creates the adapter on the first data. Pull-down resets page to 0 and
 * clears the list before fetching, while pull-up advances page only while more pages remain.
 * Request errors and JSON parse failures swap the list for a no-network panel whose controls retry
 * or open wireless settings.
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
import com.velvaren.group.adapter.RuseAdapter;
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

public class RuseFragment extends BaseFragment implements View.OnClickListener{
	private FragmentActivity activity;
	private RequestQueue requestQueue;
	private PullToRefreshListView prlvFinance;
	private RelativeLayout rl_no_net;
	private LinearLayout llGoSetting;
	private LinearLayout loading;
	private ImageView ivNoNet;
	/**
	 * Zero-based page index sent with each request; reset by pull-down and advanced by pull-up.
	 */
	private int page = 0;
	/**
	 * Stays 0 until the first successful response, so a pull-up before then goes straight to the
	 * no-more-data toast (0 + 1 < 0 is false).
	 */
	private int totalPage = 0;
	private int totalCount;
	private RuseAdapter adapter;
	/**
	 * Backing list handed to the adapter, so changing it and calling notifyDataSetChanged updates
	 * the list view.
	 */
	private List<Financevo> newsBeans =  new ArrayList<Financevo>();
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ruse_fragment, null);
		
		prlvFinance = (PullToRefreshListView) view.findViewById(R.id.prlv_ruse);
		//没网络
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		// Loads page 0 as soon as the view is built.
		getNetData();
		setLinster();

		
		return view;
	}


	private void setLinster() {
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		prlvFinance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list's header takes position 0, so the tapped position is shifted down by
				// one: row 1 maps to newsBeans index 0.
				Financevo financevo = newsBeans.get(position - 1);
				Intent intent = new Intent(getActivity(),CommonWebViewActivity.class);
				//分享的数据 URL，分享标题，内容
				intent.putExtra("url", AppConstant.newsDetail + financevo.Id);
				intent.putExtra("shareTitle", financevo.Title );
				intent.putExtra("shareContent", financevo.Description );
				intent.putExtra("title", "策略详情" );
                intent.putExtra("isShare", true);
				startActivity(intent);
			}
		});
		prlvFinance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//数据清空
				if (newsBeans != null&&adapter!=null) {
					newsBeans.clear();
					adapter.notifyDataSetChanged();
				}
				page =0;
				getNetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Fetches only if another page exists: with totalPage 4, pages 0 to 3 are valid,
				// so at page 3 the check 4 < 4 fails.
				if(page + 1<totalPage){
					adapter.notifyDataSetChanged();
					page+=1;
					getNetData();
				}else{
					// No request runs on this branch, so onRefreshComplete must be called here to
					// end the pull gesture; it runs after 500 ms.
					prlvFinance.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							prlvFinance.onRefreshComplete();
							
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
						}
					}, 500);
				}
			}
		});
	}

	/**
	* @Description: 请求网络
	 */
	private void getNetData() {
		loading.setVisibility(View.VISIBLE);
		
		Map<String, String> params = new HashMap<>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		String Categoryid = 23 + "";
		params.put("CategoryId", Categoryid);	
		params.put("page", page + "");
		params.put("pagesize", "10");
		// The signature input is the category id, a fixed literal, the timestamp and the app key
		// in that order; page and pagesize are not part of it.
		StringBuffer buffer = new StringBuffer();
		buffer.append(Categoryid).append("010");
		buffer.append(timespan);
		buffer.append(AppConfig.sKey);
		String sign = CipherUtil.generatePassword(buffer.toString());
		params.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/newscontent/list", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				prlvFinance.setVisibility(View.VISIBLE);
				// Ends the refresh indicator for both pull-down and pull-up requests.
				prlvFinance.onRefreshComplete();
				FinanceParse parse = new FinanceParse();
		   		FinanceBean financeBean = null;
				try {
					financeBean = parse.parseJSON(response);
			   		if (financeBean != null) {
						// totalPage is derived from the row count and the page size of 10; e.g.
						// RowCount "35" gives 4.
						totalCount = Integer.parseInt(financeBean.paging.RowCount);
						totalPage = (int) Math.ceil(totalCount/10.0);
						// Appends instead of replacing, so pages build up; pull-down clears the
						// list first so page 0 is not added twice.
						newsBeans.addAll(financeBean.list);
						
						// The adapter is created once, over newsBeans, on the first successful
						// response.
						if (adapter == null) {
							adapter = new RuseAdapter(getActivity(), newsBeans);
							prlvFinance.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body is treated like a network failure and shows the retry
					// panel.
					rl_no_net.setVisibility(View.VISIBLE);
					prlvFinance.setVisibility(View.GONE);
				}}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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
		case R.id.iv_no_net:
			// Retries with the current page value, not page 0.
			getNetData();
			break;
		case R.id.ll_go_setting:
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Opens settings only when some activity can handle the intent, so startActivity
			// cannot throw ActivityNotFoundException.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			    getActivity().startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Page tracking starts here and ends in onPause under the same page name.
		super.onResume();
		 //友盟页面统计
        MobclickAgent.onPageStart("BActinFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		 //友盟页面统计
        MobclickAgent.onPageEnd("BActinFragment");
	}

}
