/*
 * Lists a member's clients page by page in a pull-to-refresh list. getClienteleList sends a signed
 * GET to api/cps/AgentUserList for the current page of 10 and derives totalPage from the returned
 * RowCount. It appends the parsed rows to parseJSON, which the adapter shares and dealData
 * refreshes. Pull-down resets page to 0 and reloads; pull-up advances page while more pages exist,
 * and a failed request steps page back so the next pull-up retries the same page.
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
import com.velvaren.group.adapter.ClienteleDetailAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.ClienteleDetailvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ClienteleDetailParse;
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
 * @ClassName: ClienteleDetailAty
 * @Description: 会员客户列表页面
 */
public class ClienteleDetailAty extends BaseActivity {
    private RequestQueue requestQueue;
    private PullToRefreshListView myListView;
    /**
     * Reset to 0 on pull-down and incremented on pull-up while page + 1 is below totalPage.
     */
    private int page = 0;// 页码,刚开始加载为0
    /**
     * Set from each successful reply; it stays 0 until the first one arrives, so pull-up reports
     * no more data until then.
     */
    private int totalPage;//总页数
    /**
     * Holds rows from every loaded page; the adapter holds this same list, so it is cleared and
     * appended in place rather than replaced.
     */
    private List<ClienteleDetailvo> parseJSON = new ArrayList<ClienteleDetailvo>();
    private ClienteleDetailAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.client_detail);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.common_title)).setText("会员客户");
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        myListView = (PullToRefreshListView) findViewById(R.id.lv_myListView);
    }

    @Override
    protected void setListener() {
        // 刷新事件
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 清空数据,刷新页面
                if (parseJSON != null && adapter != null) {
                    parseJSON.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 0;// 刷新,页码为0
                getClienteleList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is zero-based: with 25 rows totalPage is 3, so pull-up loads pages 1 and 2,
                // and at page 2 the test 3 < 3 fails and the no-more-data branch runs.
                if (page + 1 < totalPage) {
                    adapter.notifyDataSetChanged();
                    page++;// 加载下一页
                    getClienteleList();
                } else {// 没有更多数据了
                    // No request is sent on this path, so the refreshing indicator is ended here
                    // after 500 ms.
                    myListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myListView.onRefreshComplete();
                            Toast.makeText(ClienteleDetailAty.this, "没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    }, 500);

                }
            }
        });
    }

    @Override
    protected void processLogic() {
        getClienteleList();
    }

    public void getClienteleList() {
        String timespan = Utils.getTimespan();
        Map<String, String> map = new HashMap<String, String>();
        map.put("cpsid", sp.getUserId());
        map.put("temppass", sp.getTempPasswd());
        map.put("timespan", timespan);
        map.put("pageindex", page + "");
        map.put("pageSize", "10");
        // The sign concatenates user id, temp password, page, the page size "10" and timespan with
        // AppConfig.sKey; the page size appears both here and in the map, so both must change
        // together.
        map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + page + "10" + timespan + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/cps/AgentUserList",
                new Response.Listener<String>() {
                    private int totalCount;//总记录数

                    @Override
                    public void onResponse(String result) {
                        // Ending the refresh first means the indicator stops even when the reply
                        // fails to parse.
                        myListView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultStatus = jsonObject.getString("Result");
                            if (resultStatus.equals("1")) {
                                totalCount = Integer.parseInt(jsonObject.getJSONObject("ReturnValue").getJSONObject("paging").getString("RowCount"));
                                // Rounds up: RowCount 21 gives 21 / 10.0 = 2.1, so ceil gives 3
                                // pages.
                                totalPage = Double.valueOf(Math.ceil(totalCount / 10.0)).intValue();//总页数
                                List<ClienteleDetailvo> list = new ClienteleDetailParse().parseJSON(result);
                                parseJSON.addAll(list);
                                dealData(parseJSON);
                            } else if (jsonObject.getString("errorCode").equals("9994")) {
                                showShortToast("您还没有会员客户");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myListView.onRefreshComplete();
                // Undoes the page++ from pull-up so a retry asks for the same page; page 0 stays
                // at 0.
                if (page > 0) {
                    page--;
                }
                // Connection failures get the no-network message; every other Volley error gets
                // the general network tip.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Toast.makeText(mContext, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.net_tip, Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * The first call creates the adapter over the shared list and attaches it; later calls only
     * notify, because the new rows were already appended to that same list.
     */
    private void dealData(List<ClienteleDetailvo> parseJSON) {
        if (adapter == null) {
            adapter = new ClienteleDetailAdapter(this, parseJSON);
            myListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
