/*
 * Shows a list of flash news items grouped by their Date value, in a pinned-header expandable list
 * inside a pull-to-refresh scroll view. getNetData sends a GET to "api/live" with an id parameter,
 * and the parsed response goes to dealData. dealData merges the response into homeImpNewsvos,
 * rebuilds groupList and childList, and replaces the adapter. The id field is the paging cursor:
 * "0" starts over and clears earlier items, and any other value holds the Id of the last loaded
 * item so that pull-up appends. The inner adapter and the pinned-header callbacks read groupList
 * and childList directly, so the two lists must stay aligned index for index.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.entity.HomeImpNewsvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeImpNewsParse;
import com.velvaren.group.view.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 快讯
 *
 */
public class FlashFragment extends BaseFragment implements View.OnClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private Context context;

    private PinnedHeaderExpandableListView expandableListView;
    // 数据信息
    private List<HomeImpNewsvo> homeImpNewsvos;
    /**
     * Each entry holds the items whose Date equals the groupList entry at the same index; dealData
     * rebuilds both lists together.
     */
    private ArrayList<List<HomeImpNewsvo>> childList;
    private ArrayList<String> groupList;

    private RequestQueue requestQueue;

    private PullToRefreshScrollView prslCampus;// 刷新的控件

    private int pageindex = 0;// 分页

    /**
     * Paging cursor sent as the id request parameter: "0" means a fresh load, and after each
     * non-empty load dealData sets it to the Id of the last item in homeImpNewsvos.
     */
    private String id = "0"; // 最后那条数据的id

    private LinearLayout loading; // 加载图标

    /**
     * Created anew on each successful non-empty load and null until then, which the pull-down and
     * pinned-header code check for.
     */
    private MyexpandableListAdapter adapter;


    private RelativeLayout rl_no_net;
    private LinearLayout llGoSetting;
    private ImageView ivNoNet;
    private TextView tvNoData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_fragment, null);
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());


        expandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.expandablelist);
        prslCampus = (PullToRefreshScrollView) view.findViewById(R.id.my_prsl_campus);
        rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
        loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        // The lists are created before getNetData runs, so the response callback and dealData
        // never see them as null.
        homeImpNewsvos = new ArrayList<>();
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        // The first request starts here with id still "0", so its results replace whatever
        // homeImpNewsvos holds.
        getNetData();
        dealLogic();
        setLister();
        return view;
    }

    private void setLister() {
        llGoSetting.setOnClickListener(this);
        ivNoNet.setOnClickListener(this);

    }

    private void dealLogic() {
        prslCampus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //清除原来的数据
                if (groupList != null && adapter != null) {
                    groupList.clear();
                    childList.clear();
                    adapter.notifyDataSetChanged();
                }
                //发起请求
                id = "0";
                getNetData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getNetData();

            }
        });
    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        // The loading indicator stays visible until one of the two callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        // 创建请求，设置回调——请求成功获取到服务器返回的String字符串和失败
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        MyRequest postRequest = new MyRequest(
                Request.Method.GET, "api/live",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonData) {
                        // The views are reset and the refresh gesture is finished before parsing,
                        // so a JSONException only prints a stack trace and leaves the list as it
                        // was.
                        loading.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        prslCampus.setVisibility(View.VISIBLE);
                        prslCampus.onRefreshComplete();
                        //使用json解析类解析
                        try {
                            HomeImpNewsParse homeImpNewsParse = new HomeImpNewsParse();
                            List<HomeImpNewsvo> homeImpNewsvo = homeImpNewsParse.parseJSON(jsonData);
                            dealData(homeImpNewsvo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the scroll view is swapped for the no-network layout; tapping its
                // image retries with the same id.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Merges one response into homeImpNewsvos and regroups everything. For example, items with
     * Dates A, A, B give groupList [A, B] and childList [[first, second], [third]]. If the merged
     * list is empty, only the no-data text is shown and the existing adapter stays.
     */
    private void dealData(List<HomeImpNewsvo> homeImpNewsvo) {
        if (id.equals("0")) {
            homeImpNewsvos.clear();
            homeImpNewsvos.addAll(homeImpNewsvo);
        } else {
            homeImpNewsvos.addAll(homeImpNewsvo);
        }
        if (homeImpNewsvos != null && homeImpNewsvos.size() != 0) {
            tvNoData.setVisibility(View.GONE);

            //遍历获得groupList
            if (groupList != null) {
                //先判断是否有数据
                groupList.clear();
                childList.clear();

            }
            // Collects distinct Date values in first-seen order; items with a null Date get no
            // group and so never appear.
            for (HomeImpNewsvo news : homeImpNewsvos) {
                if (news.Date != null) {
                    if (!groupList.contains(news.Date)) {
                        groupList.add(news.Date);
                    }
                }
            }
            //遍历groupList获得childlist
            for (int i = 0; i < groupList.size(); i++) {
                List<HomeImpNewsvo> children = new ArrayList<>();
                for (int j = 0; j < homeImpNewsvos.size(); j++) {
                    if (groupList.get(i).equals(homeImpNewsvos.get(j).Date)) {
                        children.add(homeImpNewsvos.get(j));
                    }
                }
                childList.add(children);
            }



            adapter = new MyexpandableListAdapter(context);
            expandableListView.setAdapter(adapter);
            // The last item of the merged list becomes the cursor for the next pull-up.
            id = homeImpNewsvos.get(homeImpNewsvos.size() - 1).Id;
            // A freshly set adapter starts with every group collapsed, so getCount here equals the
            // group count, and each group is then expanded.
            int groupCount = expandableListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reads the fragment's groupList and childList on each call instead of holding its own lists,
     * so notifyDataSetChanged is enough after those lists change.
     */
    class MyexpandableListAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        private Context context;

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
        public HomeImpNewsvo getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; with hasStableIds true, the list treats the same position
            // as the same row across refreshes.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;

            // Row views are recycled: a new one is inflated, with its TextView cached in the tag,
            // only when convertView is null.
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.flash_group, null);
                groupHolder.tv_flash_title = (TextView) convertView.findViewById(R.id.tv_flash_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // Shows only the part of the Date before its first "T", such as the date portion of a
            // value written as date, then T, then time.
            groupHolder.tv_flash_title.setText(getGroup(groupPosition).subSequence(0, getGroup(groupPosition).indexOf("T")));


            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;

            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.flash_child, null);
                childHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                childHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            HomeImpNewsvo homeImpNewsvo = getChild(groupPosition, childPosition);

            childHolder.tv_time.setText(homeImpNewsvo.Time);
            // Body is HTML; it is rendered and turned back into a plain string, so the text shows
            // without markup or styling.
            childHolder.tv_content.setText(Html.fromHtml(homeImpNewsvo.Body).toString());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    class GroupHolder {
        private TextView tv_flash_title;
    }

    class ChildHolder {
        private TextView tv_time;
        private TextView tv_content;
    }


    //悬挂的头布局的view
    @Override
    public View getPinnedHeader() {
        // Uses the same layout as a group row so that updatePinnedHeader can find tv_flash_title
        // in it.
        ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.flash_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // Receives the first visible group position; positions out of range, and any call made
        // before an adapter exists, are ignored.
        if (adapter != null && firstVisibleGroupPos >= 0 && firstVisibleGroupPos < adapter.getGroupCount()) {
            String firstVisibleGroup = adapter.getGroup(firstVisibleGroupPos);
            TextView textView = (TextView) headerView.findViewById(R.id.tv_flash_title);
            textView.setText(firstVisibleGroup);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_no_net:
                // Retries with the current id, so a failed pull-up resumes from the same cursor.
                getNetData();

                break;
            case R.id.ll_go_setting:
                // Opens the wireless settings screen only if some activity can handle the intent,
                // which avoids an ActivityNotFoundException.
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }

                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking: the name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("FlashFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlashFragment");
    }
}
