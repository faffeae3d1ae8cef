/*
 * Shows the user's simulated entrust orders as an expandable list grouped by day, with pull-down
 * to reload and pull-up to load the next page. getData sends a signed GET request, and dealData
 * stores the returned page in enstrusts and records the paging totals. showGroups then rebuilds
 * the parallel groupList and childList that the inner adapter reads from. The refresh handlers
 * must empty both lists before a new request, because showGroups only appends to them. Each open
 * or partly filled order row has a revoke button that asks for confirmation and then calls
 * requstRevoke, which updates the row in place.
 */
package com.velvaren.group.fragment;

import android.content.Context;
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
import com.velvaren.group.entity.DemoEnstrust;
import com.velvaren.group.entity.MyDemoEnstrustvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.DemoEnstrustParse;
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

public class DemoEntrustFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        StickyLayout.OnGiveUpTouchEventListener {
    private Context context;
    private MyexpandableListAdapter adapter;
    private ArrayList<String> groupList = new ArrayList<String>();
    private ArrayList<List<DemoEnstrust>> childList;
    private StickyLayout stickyLayout;
    private int pageindex = 0;
    private int totalPage = 0;
    private int totalCount;
    private List<DemoEnstrust> enstrusts = new ArrayList<DemoEnstrust>();
    private PinnedHeaderExpandableListView expandableListView;
    private PullToRefreshScrollView prslCampus;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The queue is created here, before onCreateView runs setLister; getData returns early
        // while it is still null.
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_bill, null);

        prslCampus = (PullToRefreshScrollView) view.findViewById(R.id.my_prsl_campus);
        expandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.expandablelist);
        stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);

        // Wires the listeners and starts the first request before the views are returned.
        setLister();

        return view;

    }


    /**
     * Resets both data lists and fires the first request before the adapter exists. This is safe
     * because the response arrives asynchronously, and showGroups creates the adapter itself if it
     * is still null.
     */
    private void setLister() {
        enstrusts = new ArrayList<DemoEnstrust>();
        childList = new ArrayList<List<DemoEnstrust>>();
        getData();
        adapter = new MyexpandableListAdapter(context);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnHeaderUpdateListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        prslCampus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新时把pageindex置为0，从头开始显示
                if (groupList != null && adapter != null) {
                    groupList.clear();
                    childList.clear();
                    // The list is emptied at once, so the old rows are gone while the reload is in
                    // flight.
                    adapter.notifyDataSetChanged();
                }
                pageindex = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // pageindex is zero-based, so the next page exists only while pageindex + 1 <
                // totalPage. With totalPage 3, a pull-up loads from page 0 or 1 but is refused on
                // page 2.
                if (pageindex + 1 < totalPage) {

                    // The displayed groups are rebuilt, not appended to. enstrusts keeps every
                    // loaded page, so showGroups regroups all of them together with the new page.
                    groupList.clear();
                    for (int i = 0; i < childList.size(); i++) {
                        // These inner lists were created by showGroups and are referenced only
                        // through childList, so clearing them before dropping them does not touch
                        // enstrusts.
                        childList.get(i).clear();

                    }
                    childList.clear();
                    adapter.notifyDataSetChanged();


                    pageindex += 1;
                    getData();
                } else {
                    // With no further page the request is skipped, but the pull indicator still
                    // has to be stopped here.
                    prslCampus.onRefreshComplete();
                }

            }
        });
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning false leaves the default expand and collapse behaviour in place.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        return false;
    }


    /**
     * Reads groupList and childList directly from the fragment. Index i of childList must hold the
     * orders for the date at index i of groupList, or getChildrenCount and getChild index the
     * wrong or a missing list.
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
            return childList.get(groupPosition).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public DemoEnstrust getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions; hasStableIds still returns true.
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

        /**
         * One holder field is shared across calls; getGroupView reassigns it on every call before
         * using it.
         */
        GroupHolder groupHolder;

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.myorder_group, null);
                groupHolder.tv_entrust_title = (TextView) convertView
                        .findViewById(R.id.tv_entrust_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // Group keys are the first ten characters of DateTime. A group is marked as today only
            // when it equals the string Utils.getDateStr1 returns, which is also sent as the
            // query's end value.
            if (getGroup(groupPosition).equals(Utils.getDateStr1()))
                groupHolder.tv_entrust_title.setText(getGroup(groupPosition)
                        + " (今天)");
            else
                groupHolder.tv_entrust_title.setText(getGroup(groupPosition));

            return convertView;
        }

        ChildHolder childHolder;

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.myorder_child, null);

                childHolder.tv_sell1 = (TextView) convertView
                        .findViewById(R.id.tv_sell1);
                childHolder.tv_sell_kind = (TextView) convertView
                        .findViewById(R.id.tv_sell_kind);
                childHolder.tv_sell_kind_code = (TextView) convertView
                        .findViewById(R.id.tv_sell_kind_code);
                childHolder.tv_entrust_time = (TextView) convertView
                        .findViewById(R.id.tv_entrust_time);
                childHolder.tv_revoke = (TextView) convertView
                        .findViewById(R.id.tv_revoke);
                childHolder.tv_enstrust_num = (TextView) convertView
                        .findViewById(R.id.tv_enstrust_num);
                childHolder.tv_enstrust_price = (TextView) convertView
                        .findViewById(R.id.tv_enstrust_price);
                childHolder.tv_deal_num = (TextView) convertView
                        .findViewById(R.id.tv_deal_num);
                childHolder.tv_states = (TextView) convertView
                        .findViewById(R.id.tv_states);
                childHolder.ll_profit = (LinearLayout) convertView
                        .findViewById(R.id.ll_profit);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();

            }

            // Defaults below are written back into the entity itself, so they persist for later
            // binds and any other reader of the same object.
            final DemoEnstrust child = getChild(groupPosition, childPosition);

            // BuyOrSal、Num、Price为空时给默认值
            if (TextUtils.isEmpty(child.BuyOrSal))
                child.BuyOrSal = "B";

            if (TextUtils.isEmpty(child.Num))
                child.Num = "0";

            if (TextUtils.isEmpty(child.Price))
                child.Price = "0";

            // The profit section is always hidden for these rows.
            childHolder.ll_profit.setVisibility(View.GONE);

            // BuyOrSal为B/S，显示为买/卖
            if (child.BuyOrSal.equals("B")) {
                childHolder.tv_sell1.setText("买");
                childHolder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
            } else {
                childHolder.tv_sell1.setText("卖");
                childHolder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
            }
            childHolder.tv_sell_kind.setText(child.WareName);
            childHolder.tv_sell_kind_code.setText(child.WareId);
            // Shows everything after the first "T", i.e. the time part of a date-T-time string. If
            // there is no "T", indexOf gives -1, and the whole string is shown.
            childHolder.tv_entrust_time.setText(child.DateTime.substring(child.DateTime.indexOf("T") + 1, child.DateTime.length()));
            childHolder.tv_enstrust_num.setText(child.Num);
            // A price of "0", including the default set above for an empty price, is shown as the
            // market-price label instead of a formatted number.
            childHolder.tv_enstrust_price.setText(child.Price.equals("0") ? "市价" : Utils.decimal2B(child.Price));
            childHolder.tv_deal_num.setText(child.Contnum);

            // 没有Cstatus时按未成交处理
            if (child.Cstatus == null || child.Cstatus.equals("null"))
                child.Cstatus = "A";

            // Only A (unfilled) and B (partly filled) keep the revoke button visible. C is filled,
            // and every other code, including the D set after a cancel, shows as cancelled.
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
            // A new listener is set on each bind, so a recycled row always revokes the order it
            // currently shows. The dialog is held in a field of this listener so the confirm
            // callback can dismiss it.
            childHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
                private SimpleDialog tipsDialog;

                @Override
                public void onClick(final View v) {
                    tipsDialog = new SimpleDialog(context, R.style.MyDialog,
                            R.layout.common_tip_dialog, "您确定要撤单吗？", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Passes the button's parent so requstRevoke can find the status text
                            // in the same row after success.
                            requstRevoke(child, (LinearLayout) v.getParent(), v);
                            tipsDialog.dismiss();

                        }
                    }, "确定撤单");
                    tipsDialog.show();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    class GroupHolder {

        TextView tv_entrust_title;

    }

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
        public LinearLayout ll_profit;
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Reports true only when the list is scrolled fully to the top, meaning its first item is
        // visible and not shifted upward. This lets the StickyLayout take over the touch.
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
        // A fresh group layout is inflated each call. updatePinnedHeader leaves it untouched, so
        // its title is never filled in from the visible group.
        ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.myorder_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

    }

    //获取网络的模拟委托信息
    private void getData() {
        // sp comes from the base class; with no session or queue nothing is sent and the refresh
        // indicator is not stopped.
        if (sp == null || requestQueue == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The query runs from Utils.getMonthData to today, in pages of 20. The 20 must match the
        // divisor used in dealData.
        String start = Utils.getMonthData();
        String timespan = Utils.getTimespan();

        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("start", start);
        map.put("end", Utils.getDateStr1());
        map.put("pagesize", "20");
        map.put("pageindex", String.valueOf(pageindex));
        StringBuilder sb = new StringBuilder();
        // The signed string concatenates user id, start, end, a literal 0, the page size, the page
        // index, the timespan and the app key in this fixed order. Changing any part or its order
        // changes the sign.
        sb.append(sp.getUserId()).append(start).append(Utils.getDateStr1()).append(0).append("20").append(pageindex).append(timespan).append(AppConfig.sKey);
        map.put("sign", CipherUtil.generatePassword(sb.toString()));
        MyRequest postRequest = new MyRequest(
                Request.Method.GET, "api/simulation/PriceFixingList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pull indicator is stopped first, so it ends even when the body is
                        // not valid JSON or reports a failure.
                        prslCampus.onRefreshComplete();
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("Result");
                            // Only Result "1" changes the data; other results are silently ignored.
                            if (result.equals("1")) {
                                dealData(new DemoEnstrustParse().parseJSON(response));
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the lists stay as the refresh
                            // handler left them, possibly empty.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        prslCampus.onRefreshComplete();
                        // The refresh handlers emptied the lists; a pull-up also advanced the page.
                        if (pageindex > 0) {
                            pageindex--;
                        }
                        // When the lists were emptied for this request, the orders already in
                        // enstrusts are regrouped, so the previous pages reappear instead of a
                        // blank list.
                        if (groupList.isEmpty()) {
                            showGroups();
                        }
                    }
                }, map);
        requestQueue.add(postRequest);
    }

    //对获取的网络数据进行相应的处理
    private void dealData(MyDemoEnstrustvo enstrustvo) {
        // RowCount and CurrentPageIndex arrive as strings; a non-numeric value throws
        // NumberFormatException here, which the JSONException handler does not catch.
        totalCount = Integer.parseInt(enstrustvo.paging.RowCount);

        // The server's page index replaces the locally advanced one.
        pageindex = Integer.parseInt(enstrustvo.paging.CurrentPageIndex);
        // For example, 45 rows give 45 / 20.0 = 2.25, rounded up to 3 pages; 40 rows give exactly
        // 2.
        Double d = Math.ceil(totalCount / 20.0);
        totalPage = d.intValue();
        // Page 0 replaces everything loaded so far; any later page is appended, so enstrusts grows
        // across pull-ups until a pull-down.
        if (pageindex == 0) {
            enstrusts.clear();
            enstrusts.addAll(enstrustvo.list);
        } else {
            enstrusts.addAll(enstrustvo.list);

        }
        showGroups();
    }

    private void showGroups() {
        // With no orders the lists and adapter are left as they are, so a cleared list stays
        // empty.
        if (enstrusts == null || enstrusts.size() == 0) {
            return;
        }
        // Collects distinct day keys in the order they first appear in enstrusts. A DateTime
        // shorter than ten characters would throw here.
        for (DemoEnstrust enstrust : enstrusts) {
            String datetime = enstrust.DateTime.substring(0, 10);
            if (!groupList.contains(datetime)) {
                groupList.add(datetime);
            }

        }
        // Builds one child list per group by scanning all orders for each day; the cost is groups
        // times orders.
        for (int i = 0; i < groupList.size(); i++) {
            List<DemoEnstrust> vos = new ArrayList<DemoEnstrust>();
            for (int j = 0; j < enstrusts.size(); j++) {
                if (groupList.get(i).equals(enstrusts.get(j).DateTime.substring(0, 10))) {
                    vos.add(enstrusts.get(j));
                }
            }
            // Appends without clearing, so callers must have emptied both groupList and childList
            // first or the indexes drift apart.
            childList.add(vos);
        }
        if (adapter == null) {
            adapter = new MyexpandableListAdapter(context);
            expandableListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        int groupCount = adapter.getGroupCount();
        // Every group is expanded after each rebuild, so all orders are visible without tapping.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    //撤单操作
    private void requstRevoke(final DemoEnstrust child, final LinearLayout viewGroup, final View v) {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("orderid", child.Id);
        StringBuilder sb = new StringBuilder();
        // Signed from user id, order id, timespan and app key, in that order.
        sb.append(sp.getUserId()).append(child.Id).append(timespan).append(AppConfig.sKey);
        map.put("sign", CipherUtil.generatePassword(sb.toString()));
        MyRequest postRequest = new MyRequest(
                Request.Method.GET, "api/simulation/CanclePriceFixing",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("Result");
                            if (result.equals("1")) {

                                // The on-screen row is updated and child.Cstatus is set to a
                                // non-A/B/C code, so a later rebind shows the row as cancelled.
                                child.Cstatus = "D";
                                v.setVisibility(View.INVISIBLE);
                                // Looks up the status text inside the revoke button's parent
                                // layout, not through the adapter.
                                TextView tv_states = (TextView) viewGroup.findViewById(R.id.tv_states);
                                tv_states.setText("已撤单");
                                Toast.makeText(getActivity(), "撤单成功", Toast.LENGTH_SHORT).show();

                            } else {
                                // On a non-success Result, the server's Msg field is shown; a
                                // missing Msg throws JSONException and is only logged.
                                Toast.makeText(getActivity(), new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();

                    }
                }, map);
        requestQueue.add(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls in onResume and onPause use the same page name and must stay
        // paired for the analytics page timing.
        MobclickAgent.onPageStart("EntrustFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EntrustFragment");
    }

}
