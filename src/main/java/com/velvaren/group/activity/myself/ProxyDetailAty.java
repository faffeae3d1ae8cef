/*
 * Lists the user's proxy clients page by page in a pull-to-refresh list. getProxyList requests
 * page number page with 10 rows. A successful response sets totalPage from the row count and
 * appends the parsed rows to parseJSON, which dealData binds to a single adapter. Pulling down
 * clears the list and restarts from page 0; pulling up moves to the next page while pages remain.
 */
package com.velvaren.group.activity.myself;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.ProxyDetailAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ProxyInfoBean;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ProxyDetailParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理详情界面
 *
 */
public class ProxyDetailAty extends BaseActivity{
	private PullToRefreshListView myListView;
	private RequestQueue requestQueue;
	private ProxyDetailAdapter adapter;
	/**
	 * The adapter is given this list itself; it is cleared and appended in place and never
	 * replaced, so the adapter keeps seeing its contents.
	 */
	private List<ProxyInfoBean> parseJSON=new ArrayList<ProxyInfoBean>();
	/**
	 * Zero-based page index; it is sent as pageindex and is also part of the signed string.
	 */
	private int page=0;
	/**
	 * Stays 0 until the first successful response, so a pull-up before then reports no more data.
	 */
	private int totalPage;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_proxy_detail);
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.common_title)).setText("代理客户");
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		myListView=(PullToRefreshListView)findViewById(R.id.lv_proxy_myListView);
	}

	@Override
	protected void setListener() {
		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (parseJSON!=null&&adapter!=null) {
					//刷新在清除数据
					parseJSON.clear();
					adapter.notifyDataSetChanged();
				}
				page=0;
				getProxyList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, 23 rows give 3 pages with indexes 0 to 2; at page 2 the test 3 < 3
				// fails, so the toast appears after 500 ms instead of a request.
				if (page+1<totalPage) {
					adapter.notifyDataSetChanged();
					page++;
					getProxyList();
				}else {
					myListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							myListView.onRefreshComplete();
							Toast.makeText(ProxyDetailAty.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);	
				}
				
			}
		});
	}

	@Override
	protected void processLogic() {
		getProxyList();
	}
	/**
	 * 网络请求，获取数据
	 */
	public void getProxyList() {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass",sp.getTempPasswd());
		map.put("timespan",timespan);
		map.put("pageindex", page+"");
		map.put("pageSize", "10");
		// The page number and the literal "10" enter the signature in the same order as the
		// fields; changing pageSize without this string makes them disagree.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+sp.getTempPasswd()+page+"10"+timespan +AppConfig.sKey));
		
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/cps/GetCpsList", new Response.Listener<String>() {
			private int totalCount;

			@Override
			public void onResponse(String result) {
				// Stops the refresh indicator before parsing, so it stops even when parsing fails.
				myListView.onRefreshComplete();
				try {
					JSONObject jsonObject=new JSONObject(result);	
					// A Result other than "1" with no errorCode key makes getString throw, which
					// the catch absorbs; any other errorCode shows nothing.
					if (jsonObject.getString("Result").equals("1")) {
						String rowCount=jsonObject.getJSONObject("ReturnValue").getJSONObject("paging").getString("RowCount");
						totalCount=Integer.parseInt(rowCount);
						//计算出总页数
						Double pageCount= Math.ceil(totalCount/10.0);
						totalPage=pageCount.intValue();
						
						List<ProxyInfoBean> proxyInfoList = new ProxyDetailParse().parseJSON(result);
						parseJSON.addAll(proxyInfoList);
						dealData(parseJSON);
					}else if (jsonObject.getString("errorCode").equals("9994")){
						showShortToast("您还没有代理客户");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				myListView.onRefreshComplete();
				// Undoes the increment from a pull-up, so the next pull-up asks for the same page
				// again; page 0 stays 0.
				if (page > 0) {
					page--;
				}
				if (error instanceof NetworkError
						|| error instanceof NoConnectionError) {
					Toast.makeText(mContext, R.string.no_net_tip,
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, R.string.net_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, map);
		requestQueue.add(postRequest);
	}
	//解析数据结果处理
	private void dealData(List<ProxyInfoBean> parseJSON) {
		// Creates the adapter once over the shared list; later calls only notify it of the
		// appended rows.
		if (adapter==null) {
			adapter = new ProxyDetailAdapter(this,parseJSON);
			myListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

}
