/*
 * Shows a live room screen: a header with a live quote for the code "AG", the analyst's on-air
 * status, a badge counting the user's unseen questions, and a pull-to-refresh list of room posts
 * grouped by day. Every HTTP call is a Volley GET whose "sign" parameter is
 * CipherUtil.generatePassword over the request values, a timespan and AppConfig.sKey, in a fixed
 * order. getLiveList loads studiovos page by page, dealData regroups them into groupList and
 * childList, and a fresh MyexpandableListAdapter reads those two lists directly. A scheduled task
 * reloads page 0 every 180 seconds on the UI thread, and a WebSocket pushes quote updates once the
 * first quote snapshot has succeeded. The badge is the server's question count minus the count
 * saved in sp. Taps on the question controls route by login and sp.getUserState() to other screens
 * or dialogs.
 */
package com.velvaren.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.CommonDialog;
import com.velvaren.group.dialog.StudioSubmitRuestionDialog;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.entity.StudioBean;
import com.velvaren.group.entity.Studiovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.parse.StudioParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the network-change handler that reopens the quote socket, and
 * as the submit callback that StudioSubmitRuestionDialog uses to refresh the question badge.
 */
public class StudioActivtiy extends BaseActivity implements
        View.OnClickListener, NetBroadcastReceiver.NetEventHandler, StudioSubmitRuestionDialog.SubmitCom {

    /**
     * Holds the distinct "MM-dd" keys cut from QuestionTime, in first-seen order; entry i is the
     * header for childList entry i, so the two lists must always be rebuilt together.
     */
    private ArrayList<String> groupList = new ArrayList<String>();// 每一天集合
    /**
     * Holds one list per groupList key with the posts of that day, kept in studiovos order; the
     * adapter reads it by index, so it must stay the same length as groupList.
     */
    private ArrayList<List<Studiovo>> childList = new ArrayList<List<Studiovo>>();// 每一个集合里的直播集合

    private TextView tvNoData;// 一条数据都没有的时候
    private ImageView ivStudioBack;// 上部左边的返回
    private TextView tvLeastPrice;// 实时价格
    private TextView tvUadPercent;// 涨跌幅度
    private TextView tvUadPrice;// 涨跌
    private TextView tvLiveName;// 老师姓名
    private TextView tvLiveing;// 直播时间中
    private TextView tvLived;// 已经休息
    private TextView tvLiveRequst;// 我要提问
    private RelativeLayout rlLiveMessage;// 我的提问
    private ImageView ivLiveHead;// 头像
    private TextView tvLiveNum;// 私密消息数量
    /**
     * Shown only when the quote snapshot request fails; any reply to getLiveList, success or
     * error, hides it again.
     */
    private RelativeLayout rl_no_net;
    private PullToRefreshScrollView prslCampus;
    private PinnedHeaderExpandableListView expandableListView;
    private LinearLayout loading;

    /**
     * Stays null until getKindInfo succeeds; onResume uses the null check to avoid connecting
     * before a URL exists.
     */
    private String wsUrl;
    private WebSocketConnection wsC;
    /**
     * Previous close of the latest quote, the base against which dealData(StockInfovo) measures
     * the change.
     */
    private String lastClose;

    private String teacherImg;// 老师头像
    private String teacherName;// 老师姓名
    /**
     * Server total of the user's own questions, kept as the raw string; it is null until
     * getMyLiveList succeeds, and opening the question list needs it.
     */
    private String rowCount;// 私密消息数量
    private CommonDialog commonDialog;

    /**
     * Zero-based index of the page last requested; pull-down, a tab change and the timer reset it
     * to 0, and dealData reads it to choose between replacing and appending.
     */
    private int page = 0;
    /**
     * Highest page index a pull-up may request, set from RowCount on each non-empty list reply; it
     * starts at 0, so pull-up fetches nothing until a reply has arrived.
     */
    private int totalPage;
    /**
     * Content filter for getLiveList: -1 sends no "type" parameter and adds nothing to the sign;
     * the radio group sets 0, 1 or 2.
     */
    private int type = -1;

    /**
     * Every post loaded for the current filter; page 0 replaces its contents and later pages
     * append, and the day groups are rebuilt from it each time.
     */
    private List<Studiovo> studiovos = new ArrayList<Studiovo>();

    private RequestQueue requestQueue;
    private String roomId;

    /**
     * The user's own question list from getMyLiveList; getLiveList parses into a local of the same
     * name, so only getMyLiveList writes this field.
     */
    private StudioBean studioBean;// 我的提问
    private RadioGroup rgpStudio;// 全部互动买点攻略
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Runs the periodic page-0 reload; it is shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor stpe;
    /**
     * Replaced by dealData on every load, so it is null before the first non-empty reply.
     */
    private MyexpandableListAdapter adapter;

    @Override
    protected void loadViewLayout() {
        // The layout must be set before any view lookup; the scroll container is fetched here
        // because setListener attaches its refresh listener.
        this.setContentView(R.layout.activity_studio);
        prslCampus = (PullToRefreshScrollView) findViewById(R.id.my_prsl_campus);
    }

    @Override
    protected void findViewById() {

        // A single connection object is reused by every start() call and closed in onPause.
        wsC = new WebSocketConnection();
        requestQueue = new MyRequestQueue().getRequestQueue(0, this);
        rgpStudio = (RadioGroup) findViewById(R.id.rgp_studio);// 全部互动买点攻略
        tvLeastPrice = (TextView) findViewById(R.id.tv_least_price);// 实时价格
        tvUadPercent = (TextView) findViewById(R.id.tv_uad_percent);// 涨跌幅
        tvUadPrice = (TextView) findViewById(R.id.tv_uad_price);// 涨跌
        tvLiveName = (TextView) findViewById(R.id.tv_live_name);// 老师名字
        tvLiveing = (TextView) findViewById(R.id.tv_liveing);// 直播时间中
        tvLived = (TextView) findViewById(R.id.tv_lived);// 直播时间已经休息
        tvLiveRequst = (TextView) findViewById(R.id.tv_live_requst);// 我要提问
        rlLiveMessage = (RelativeLayout) findViewById(R.id.rl_live_message);
        tvLiveNum = (TextView) findViewById(R.id.tv_live_num);// 私密消息数量
        tvNoData = (TextView) findViewById(R.id.tv_nodata);// 一条数据都没有的时候
        ivLiveHead = (ImageView) findViewById(R.id.tv_live_head);// 头像
        ivStudioBack = (ImageView) findViewById(R.id.iv_studio_back);// 返回的箭头
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        loading = (LinearLayout) findViewById(R.id.ll_loading);

        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);

    }

    @Override
    protected void setListener() {
        // The back arrow, the ask button and the my-questions row all go to onClick, which tells
        // them apart by view id.
        tvLiveRequst.setOnClickListener(this);
        ivStudioBack.setOnClickListener(this);
        rlLiveMessage.setOnClickListener(this);

        prslCampus
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Empties the day groups at once and notifies the adapter, so the old rows
                        // vanish while page 0 reloads; dealData then clears studiovos because page
                        // is 0.
                        if (groupList != null) {
                            groupList.clear();
                            childList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        // Page 0 makes dealData replace studiovos rather than append to it.
                        page = 0;
                        getLiveList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                        // Pages are zero-based and totalPage is the last index, e.g. totalPage 2
                        // lets pulls fetch pages 1 and 2 and then stops. The branch is only
                        // reachable after a list reply set totalPage above 0, and that same reply
                        // ran dealData, which is where adapter gets set.
                        if (page < totalPage) {
                            adapter.notifyDataSetChanged();
                            page++;
                            getLiveList();

                        } else {
                            // Past the last page nothing is requested; after a 500 ms delay the
                            // refresh indicator is closed and a short "no more data" toast is
                            // shown.
                            prslCampus.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    prslCampus.onRefreshComplete();
                                    Toast.makeText(StudioActivtiy.this,
                                            "没有更多数据了", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }, 500);
                        }
                    }
                });

        // Tab changes reset the page and the filter type, then reload the list.
        rgpStudio.setOnCheckedChangeListener(new MenuCheckedChangeListener());

    }

    @Override
    protected void processLogic() {

        // The room id arrives as the "Id" extra; it goes into every room request, its sign, and
        // the question dialog, and is null when the extra is missing.
        roomId = getIntent().getStringExtra("Id");

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();

        // Five core threads, though only the one periodic task below is scheduled.
        stpe = new ScheduledThreadPoolExecutor(5);
        // The initial delay is 0, so this task also performs the first list load; every 180
        // seconds it resets page to 0, which makes dealData drop any later pages already appended.
        stpe.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 刷新会改动界面，所以切回主线程执行
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getLiveList();
                    }
                });
            }
        }, 0, 180, TimeUnit.SECONDS);

        // A successful login broadcasts this action; ReceiveBroadCast answers by refreshing the
        // question badge for the new user.
        filter.addAction("com.velvaren.group.loginsucc");// 事件经过成功登陆回来之后,去获取私密消息以及能不能发表
        this.registerReceiver(receiveBroadCast, filter);

        // Quote snapshot first; its success also opens the WebSocket. Then the analyst status.
        // Each runs once per call to processLogic.
        getKindInfo();

        getTeacherStatus();

    }

    /**
     * Asks for the room's expert list, signed over roomId, timespan and key. The first entry
     * supplies the analyst's name and avatar, and the two labels show whether anyone is on air.
     * Network errors are ignored and JSON errors are only printed.
     */
    private void getTeacherStatus() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("roomId", roomId);
        map.put("sign", CipherUtil.generatePassword(roomId
                + timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/expert/expertlist", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONArray jsonArray = new JSONObject(str)
                                        .getJSONArray("ReturnValue");
                                // A non-empty ReturnValue means an analyst entry exists: name plus
                                // suffix, avatar if present, and the live label. An empty array
                                // shows the suffix alone with the rest label. A blank response
                                // string changes nothing.
                                if (jsonArray.length() != 0) {

                                    teacherName = jsonArray.getJSONObject(0)
                                            .getString("UserName");
                                    teacherImg = jsonArray.getJSONObject(0)
                                            .getString("UserImg");
                                    if (!TextUtils.isEmpty(teacherImg)) {
                                        displayImage(teacherImg, ivLiveHead);
                                    }
                                    tvLiveName.setText(teacherName
                                            + "(示例平台特聘分析师)");
                                    tvLiveing.setVisibility(View.VISIBLE);
                                    tvLived.setVisibility(View.GONE);
                                } else {
                                    tvLiveName.setText("(示例平台特聘分析师)");
                                    tvLiveing.setVisibility(View.GONE);
                                    tvLived.setVisibility(View.VISIBLE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, map);
        requestQueue.add(postRequest);

    }

    /**
     * Without a stored user id the badge is hidden and no request is made. Otherwise this fetches
     * the user's first 30 questions at page index 0 and derives the unseen count. It runs from
     * onStart, from the login broadcast and after a question is submitted.
     */
    private void getMyLiveList() {

        if (TextUtils.isEmpty(sp.getUserId())) {
            tvLiveNum.setVisibility(View.GONE);
            return;
        }
        // The badge is made visible before the reply arrives, so it keeps its previous text until
        // the count comes back.
        tvLiveNum.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("pageindex", 0 + "");
        map.put("pagesize", 30 + "");
        // The sign joins userId, then page size 30, then page index 0, then timespan and key, e.g.
        // userId + "30" + "0" + timespan + sKey; the server must use the same order.
        map.put("sign", CipherUtil.generatePassword(sp.getUserId()
                + 30 + "" + 0 + timespan + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/question/questionlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String strResult = jsonObject
                            .getString("Result");
                    // Only Result "1" updates the badge; any other value shows the server's Msg as
                    // a long toast.
                    if (strResult.equals("1")) {
                        studioBean = new StudioParse()
                                .parseJSON(str);
                        if (studioBean != null) {
                            // Unseen count = server RowCount minus the count saved when the list
                            // was last opened, e.g. 12 - 9 shows "3"; equal values hide the badge.
                            rowCount = studioBean.paging.RowCount;
                            int oldNum = sp.getMyLiveNum();
                            int lessNum = Integer.parseInt(rowCount)
                                    - oldNum;
                            if (lessNum == 0) {
                                tvLiveNum.setVisibility(View.GONE);
                            } else {
                                tvLiveNum.setVisibility(View.VISIBLE);
                                tvLiveNum.setText(lessNum + "");
                            }
                        }
                    } else {
                        String strMessage = new JSONObject(str)
                                .getString("Msg");
                        showLongToast(strMessage);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Requests one page of room posts for roomId and the current type. Both success and error end
     * the loading and refresh states. Non-empty results go to dealData.
     */
    private void getLiveList() {

        loading.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();

        map.put("roomid", roomId);
        // With type -1 the parameter is left out, and the sign below also leaves out the type
        // text, so the signed values match those sent.
        if (type != -1)
            map.put("type", type + "");
        map.put("timespan", timespan);
        map.put("pageindex", page + "");

        // E.g. type -1 and page 0 sign roomId + "" + "0" + timespan + sKey; type 2 and page 1 sign
        // roomId + "2" + "1" + timespan + sKey.
        map.put("sign", CipherUtil.generatePassword(roomId
                + (type == -1 ? "" : type + "") + page + timespan
                + AppConfig.sKey));

        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/question/questionlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                // Whatever the content, a reply ends the spinner and the pull gesture and hides
                // the no-network view.
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.GONE);
                prslCampus.setVisibility(View.VISIBLE);
                prslCampus.onRefreshComplete();

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    String strResult = jsonObject
                            .getString("Result");
                    // Any Result other than "1" leaves the list and paging exactly as they were.
                    if (strResult.equals("1")) {

                        StudioBean studioBean = new StudioParse()
                                .parseJSON(str);

                        // An empty first page shows the no-data view. Any empty reply returns
                        // before dealData, so studiovos and the groups keep their previous contents.
                        if (studioBean == null
                                || studioBean.list.size() == 0) {
                            if (page == 0) {
                                tvNoData.setVisibility(View.VISIBLE);
                                expandableListView.setVisibility(View.GONE);
                            }
                            return;
                        }

                        tvNoData.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);

                        // A null RowCount counts as 0 rows, giving totalPage 0 so that pull-up
                        // stops.
                        int rows = Integer
                                .parseInt(studioBean.paging.RowCount == null ? "0"
                                        : studioBean.paging.RowCount);
                        // The division is on ints before the cast, so ceil gets a whole number:
                        // RowCount 25 gives 25 / 10 = 2, then ceil(2.0) = 2, and 29 also gives 2.
                        Double pages = (double) (rows / 10);

                        int maxPage = (int) Math.ceil(pages);
                        totalPage = maxPage;

                        // listImg is passed along, but the grouping below uses only the post list.
                        dealData(studioBean.list, studioBean.listImg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors carry no message; the list keeps its current rows.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.GONE);
                prslCampus.setVisibility(View.VISIBLE);
                prslCampus.onRefreshComplete();

            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * Merges a new page into studiovos (replace on page 0, append otherwise), rebuilds the day
     * groups from every loaded post, and installs a new adapter with all groups expanded.
     */
    private void dealData(List<Studiovo> list,
                          List<StudioBean.StudioUservo> listImg) {
        if (page == 0) {
            studiovos.clear();
            studiovos.addAll(list);
        } else {
            studiovos.addAll(list);
        }

        if (studiovos == null || studiovos.size() == 0)
            return;

        String way;
        if (!TextUtils.isEmpty(studiovos.get(0).ToUserID)) {
            way = studiovos.get(0).ToUserID;
        } else {
            way = studiovos.get(0).UserID;
        }

        // Both lists are cleared together before rebuilding, so the adapter never sees them at
        // different lengths.
        if (groupList != null) {
            groupList.clear();
            childList.clear();

        }

        // QuestionTime is read as "YYYY-MM-DDThh:mm:ss", so characters 5 to 9 give the "MM-DD"
        // key. Posts without a time are skipped, contains() keeps each key once in first-seen
        // order, and a time shorter than 10 characters would throw.
        for (Studiovo i : studiovos) {
            if (i.QuestionTime != null) {
                if (!groupList.contains(i.QuestionTime.substring(5, 10)))
                    groupList.add(i.QuestionTime.substring(5, 10));
            }
        }

        // Each group collects the matching posts in studiovos order, scanning every post once per
        // group.
        for (int i = 0; i < groupList.size(); i++) {
            List<Studiovo> enstrusts = new ArrayList<Studiovo>();
            for (int j = 0; j < studiovos.size(); j++) {
                if (studiovos.get(j).QuestionTime != null && groupList.get(i).equals(
                        studiovos.get(j).QuestionTime
                                .substring(5, 10))) {
                    enstrusts.add(studiovos.get(j));
                }
            }
            childList.add(enstrusts);
        }
        // A new adapter replaces the old one on every load instead of a notify; the count is read
        // once, before anything expands, when it equals the number of groups, so each group ends
        // up expanded.
        adapter = new MyexpandableListAdapter(this);
        expandableListView.setAdapter(adapter);
        for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
            expandableListView.expandGroup(i);
        }

    }

    /**
     * Loads a snapshot of the "AG" quote, signed over "AG", timespan and key. On Result "1" it
     * paints the first item, builds the WebSocket URL and opens the socket. Only a network error
     * shows the no-network view and hides the list area.
     */
    public void getKindInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("stockCodes", "AG");
        map.put("sign",
                CipherUtil.generatePassword("AG" + timespan + AppConfig.sKey));
        MyRequest request = new MyRequest(Request.Method.GET,
                "api/WsData/GetRealtimeDay", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultjsonObject = new JSONObject(response);

                    String result = resultjsonObject.getString("Result");
                    if (result.equals("1")) {
                        List<StockInfovo> infolist;
                        infolist = new StockInfoParse().parseJSON(response);
                        // The snapshot reply must contain at least one quote; only its first entry
                        // is shown.
                        dealData(infolist.get(0));

                        // wsUrl is set only here, so the socket can only be opened after one
                        // successful snapshot.
                        wsUrl = AppConfig.quoteUrl("ws://quote.example") + "/api/Quote/CurrentData?type=1&codes=AG";
                        start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                rl_no_net.setVisibility(View.VISIBLE);
                prslCampus.setVisibility(View.GONE);
            }
        }, map);
        requestQueue.add(request);

    }

    /**
     * Opens the quote socket on wsUrl; open and close events do nothing. Each text frame is parsed
     * with parseJSON2 and repainted through dealData(StockInfovo). Connect and parse failures are
     * only printed.
     */
    private void start() {
        try {

            wsC.connect(wsUrl,
                    new WebSocketConnectionHandler() {
                        @Override
                        public void onOpen() {

                        }

                        @Override
                        public void onTextMessage(String payload) {
                            try {
                                StockInfovo mStockInfovo = new StockInfoParse()
                                        .parseJSON2(payload);

                                dealData(mStockInfovo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int code, String reason) {
                        }
                    });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the header from one quote: change = NewPrice - LastClose chooses red for rises, green
     * for falls and gray for no change. The ratio change / close is then formatted. E.g. new 105
     * and close 100 give change 5.0, "+" + decimal2B("5.0") and decimal2percent("0.05").
     */
    private void dealData(StockInfovo mStockInfovo) {

        lastClose = mStockInfovo.LastClose;
        double NewPrice = Double.parseDouble(mStockInfovo.NewPrice);// 最新
        double closePrice = Double.parseDouble(lastClose);
        double change = NewPrice - closePrice;
        // Only a rise gets an explicit "+"; a fall already carries the minus from the number's own
        // text.
        if (change > 0) {

            tvUadPrice.setTextColor(getResources().getColor(
                    R.color.red_text));
            tvLeastPrice.setTextColor(getResources().getColor(
                    R.color.red_text));
            tvUadPercent.setTextColor(getResources().getColor(
                    R.color.red_text));

            tvUadPrice.setText("+" + Utils.decimal2B(NewPrice - closePrice
                    + ""));
            tvUadPercent.setText(Utils.decimal2percent(change
                    / closePrice + ""));

        } else if (change < 0) {

            tvLeastPrice.setTextColor(getResources().getColor(
                    R.color.green_text));
            tvUadPrice.setTextColor(getResources().getColor(
                    R.color.green_text));
            tvUadPercent.setTextColor(getResources().getColor(
                    R.color.green_text));

            tvUadPrice.setText(Utils.decimal2B(NewPrice - closePrice
                    + ""));
            tvUadPercent.setText(Utils.decimal2percent(change
                    / closePrice + ""));

        } else {

            // In the unchanged case the ratio text is decimal2B of "0.0" with a "%" appended,
            // instead of going through decimal2percent.
            tvLeastPrice.setTextColor(getResources().getColor(
                    R.color.gray_text));
            tvUadPrice.setTextColor(getResources().getColor(
                    R.color.gray_text));
            tvUadPercent.setTextColor(getResources().getColor(
                    R.color.gray_text));

            tvUadPrice.setText(Utils.decimal2B(NewPrice - closePrice
                    + ""));
            tvUadPercent.setText(Utils.decimal2B(change
                    / closePrice + "")
                    + "%");
        }
        // The last price is formatted from the raw NewPrice string, not from the parsed double.
        tvLeastPrice.setText(Utils.decimal2B(mStockInfovo.NewPrice));
    }

    /**
     * The back arrow just finishes. The my-questions row and the ask button both require a stored
     * user id, else they open login, and then branch on sp.getUserState() with identical handling
     * for states 0 to 2.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_studio_back:
                finish();
                break;

            case R.id.rl_live_message:

                // A user with no id is sent to login; the login broadcast later refreshes the
                // badge.
                if (TextUtils.isEmpty(sp.getUserId())) {
                    Intent intent = new Intent(StudioActivtiy.this,
                            LoginNewActivity.class);
                    startActivity(intent);
                    return;
                }

                // States 0, 1 and 2 each show a CommonDialog whose confirm button leads elsewhere.
                // Only 3 and 4 open the question list, and values outside 0 to 4 do nothing.
                switch (sp.getUserState()) {
                    case 0:
                        commonDialog = new CommonDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.login_out_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        startActivity(new Intent(StudioActivtiy.this,
                                                OpenAccountNJSYBActivity.class));
                                    }
                                }, "立即开户", "取消");
                        commonDialog.show();
                        break;
                    case 1:
                        // A sign bank id equal to "424" skips the dialog and opens SignedActivity
                        // directly; any other id gets a dialog whose button opens the signing page
                        // in a web view.
                        if (sp.getSignBankId().equals("424")) {
                            Intent intent = new Intent(StudioActivtiy.this,
                                    SignedActivity.class);
                            startActivity(intent);
                        } else {
                            commonDialog = new CommonDialog(
                                    mContext,
                                    R.style.MyDialog,
                                    R.layout.login_out_dialog,
                                    getResources().getString(
                                            R.string.live_tips1),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            Intent intent = new Intent(
                                                    StudioActivtiy.this,
                                                    CommonWebViewActivity.class);
                                            intent.putExtra("url", "http://m.example/qianyue.html");
                                            intent.putExtra("title", "签约流程");
                                            startActivity(intent);
                                        }
                                    }, "立即签约", "取消");
                            commonDialog.show();
                        }
                        break;

                    case 2:

                        commonDialog = new CommonDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.login_out_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // The selection flag is cleared before MainActivity starts
                                        // with code "AG" and direction "live" extras.
                                        DfcyApplication.setIsSelVariety(false);
                                        Intent in = new Intent(StudioActivtiy.this,
                                                MainActivity.class);
                                        in.putExtra("code", "AG");
                                        in.putExtra("direction", "live");
                                        startActivity(in);
                                    }
                                }, "立即入金", "取消");

                        commonDialog.show();
                        break;

                    case 3:

                        // Stores the current server count as seen so the badge drops to 0 on
                        // return. Until getMyLiveList has succeeded (it sets rowCount and
                        // studioBean) the tap does nothing.
                        if (rowCount == null || studioBean == null) {
                            break;
                        }
                        sp.setMyLiveNum(Integer.parseInt(rowCount));
                        Intent intent = new Intent(StudioActivtiy.this,
                                MyStudioQuestionActivtiy.class);
                        intent.putExtra("Studiovos",
                                (Serializable) studioBean.list);
                        intent.putExtra("teacher", teacherImg);
                        startActivity(intent);
                        break;

                    case 4:
                        // Same as state 3: save the current count so the badge clears, then open
                        // the list with the parsed questions and the analyst avatar.
                        if (rowCount == null || studioBean == null) {
                            break;
                        }
                        sp.setMyLiveNum(Integer.parseInt(rowCount));
                        Intent intent1 = new Intent(StudioActivtiy.this,
                                MyStudioQuestionActivtiy.class);
                        intent1.putExtra("Studiovos",
                                (Serializable) studioBean.list);
                        intent1.putExtra("teacher", teacherImg);
                        startActivity(intent1);
                        break;

                    default:
                        break;
                }
                break;

            // The ask button follows the same login and state gates as the my-questions row; only
            // states 3 and 4 open the question form.
            case R.id.tv_live_requst:// 我要提问

                if (TextUtils.isEmpty(sp.getUserId())) {
                    Intent intent = new Intent(StudioActivtiy.this,
                            LoginNewActivity.class);
                    startActivity(intent);
                    return;
                }
                switch (sp.getUserState()) {
                    case 0:
                        commonDialog = new CommonDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.login_out_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        startActivity(new Intent(StudioActivtiy.this,
                                                OpenAccountNJSYBActivity.class));
                                    }
                                }, "立即开户", "取消");
                        commonDialog.show();
                        break;

                    case 1:

                        if (sp.getSignBankId().equals("424")) {
                            Intent intent = new Intent(StudioActivtiy.this,
                                    SignedActivity.class);
                            startActivity(intent);
                        } else {
                            commonDialog = new CommonDialog(
                                    mContext,
                                    R.style.MyDialog,
                                    R.layout.login_out_dialog,
                                    getResources().getString(
                                            R.string.live_tips1),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            Intent intent = new Intent(
                                                    StudioActivtiy.this,
                                                    CommonWebViewActivity.class);
                                            intent.putExtra("url", "http://m.example/qianyue.html");
                                            intent.putExtra("title", "签约流程");
                                            startActivity(intent);
                                        }
                                    }, "立即签约", "取消");
                            commonDialog.show();
                        }
                        break;

                    case 2:

                        commonDialog = new CommonDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.login_out_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        DfcyApplication.setIsSelVariety(false);
                                        Intent in = new Intent(StudioActivtiy.this,
                                                MainActivity.class);
                                        in.putExtra("code", "AG");
                                        in.putExtra("direction", "live");
                                        startActivity(in);
                                    }
                                }, "立即入金", "取消");

                        commonDialog.show();
                        break;

                    // The question dialog receives the analyst's avatar and name plus the room id,
                    // and this activity is set as its submit callback so a sent question refreshes
                    // the badge through submitCom.
                    case 3: {
                        StudioSubmitRuestionDialog commonDialog1 = new StudioSubmitRuestionDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.studio_question_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                    }
                                }, teacherImg, teacherName, roomId);
                        commonDialog1.setSubmitCom(StudioActivtiy.this);
                        commonDialog1.show();

                        break;
                    }

                    case 4: {
                        StudioSubmitRuestionDialog commonDialog1 = new StudioSubmitRuestionDialog(
                                mContext,
                                R.style.MyDialog,
                                R.layout.studio_question_dialog,
                                getResources().getString(
                                        R.string.live_tips1),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, teacherImg, teacherName, roomId);
                        commonDialog1.setSubmitCom(StudioActivtiy.this);
                        commonDialog1.show();
                        break;
                    }

                    default:
                        break;
                }

                break;

            default:
                break;

        }
    }

    /**
     * Reacts to connectivity changes reported by NetBroadcastReceiver: with no network it only
     * logs, otherwise it calls start() to reopen the quote socket.
     */
    @Override
    public void onNetChange() {
        if (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_NONE) {
            Log.d("cc", "HttpUtils.NETWORN_NONE");
        } else {
            start();
        }
    }

    /**
     * The WebSocket is closed whenever the screen leaves the foreground. It reopens through
     * getKindInfo, onResume or onNetChange.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wsC.disconnect();
    }

    /**
     * Reconnects only once a URL exists and the socket is down, so a resume before the first
     * snapshot opens nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wsUrl != null && !wsC.isConnected()) {
            start();
        }
    }

    /**
     * shutdownNow cancels the periodic reload; the receiver registered in processLogic is
     * unregistered here, so the two calls must stay paired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stpe != null) {
            stpe.shutdownNow();
        }
        this.unregisterReceiver(receiveBroadCast);
    }

    /**
     * Caches the title view of a recycled day header row.
     */
    class GroupHolder {
        private TextView tv_flash_title;
    }

    /**
     * Caches the views of one studio_child row: the text or picture area, the buy/sell card
     * ("bos") and the position card ("pos"), of which getChildView shows one per post type.
     */
    class ChildHolder {
        private ImageView tv_live_head;
        public TextView tv_date;
        private TextView tv_time;
        public TextView tv_live_name;// 人员姓名
        public TextView tv_live_content;// 文字内容
        public TextView tv_byreply_content;// 回复
        public TextView tv_byreply_nickname;
        public ImageView tv_studio_pic;
        public RelativeLayout rl_studio_writing;
        public RelativeLayout rl_studio_writing0;
        public View v_dash_line;

        public RelativeLayout studio_child_inside_bos;
        public TextView tv_studio_bos;
        public TextView tv_studio_newsprice;
        public TextView tv_studio_upprice;
        public TextView tv_studio_downprice;
        public TextView tv_studio_pos;
        public View v_dash_line_bos;

        public RelativeLayout studio_child_inside_pos;
        public TextView tv_studio_openpos;
        public TextView tv_studio_openpos_newsprice;
        public TextView tv_studio_openpos_pos;
        public TextView tv_studio_openpos_buy;
        public TextView tv_studio_openpos_upprice;
        public TextView tv_studio_openpos_downprice;

        public View v_dash_line_pos1;
        public View v_dash_line_pos2;

    }

    /**
     * Reads groupList and childList live by index with no copy, so those lists may only change
     * together with a notify or an adapter swap; ids are plain positions.
     */
    class MyexpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MyexpandableListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        // 获得某个父项的某个子项
        @Override
        public Studiovo getChild(int groupPosition, int childPosition) {
            // Throws if the positions are stale, e.g. after the lists were cleared without a
            // notify.
            return childList.get(groupPosition).get(childPosition);
        }

        // 获得父项的数量
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        // 获得某个父项中子项的数量
        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        // 获得某个父项
        @Override
        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        // 获得某个父项的id
        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions, so they change whenever the lists are
            // rebuilt.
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

        // 获得父项显示的view
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Reuses the header view through its holder. The view is set GONE, so day headers take
            // no space in the list, while the title is still filled in.
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.flash_group, null);
                groupHolder.tv_flash_title = (TextView) convertView
                        .findViewById(R.id.tv_flash_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            convertView.setVisibility(View.GONE);
            // The "MM-dd" key becomes the day title by turning "-" into 月 and appending 日, e.g.
            // "MM-dd" gives "以下为MM月dd日直播内容".
            groupHolder.tv_flash_title.setText("以下为"
                    + getGroup(groupPosition).replace("-", "月") + "日直播内容");
            return convertView;

        }

        // 获得子项显示的view
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            // Binds one post: inflates and caches the row on first use, then picks the visible
            // section from OperationType ("0" text Q&A, "1" picture, "2" HTML text, "3" trade
            // card) and sets date and time from the timestamp.
            ChildHolder childHolder = null;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.studio_child, null);

                childHolder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                childHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);

                childHolder.tv_live_head = (ImageView) convertView.findViewById(R.id.tv_live_head);
                childHolder.tv_live_name = (TextView) convertView
                        .findViewById(R.id.tv_live_name);
                childHolder.tv_live_content = (TextView) convertView
                        .findViewById(R.id.tv_live_content);
                childHolder.tv_byreply_content = (TextView) convertView
                        .findViewById(R.id.tv_byreply_content);
                childHolder.tv_studio_pic = (ImageView) convertView
                        .findViewById(R.id.tv_studio_pic);
                childHolder.tv_byreply_nickname = (TextView) convertView
                        .findViewById(R.id.tv_byreply_nickname);

                childHolder.tv_studio_bos = (TextView) convertView
                        .findViewById(R.id.tv_studio_bos);
                childHolder.tv_studio_newsprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_newsprice);
                childHolder.tv_studio_upprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_upprice);
                childHolder.tv_studio_downprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_downprice);
                childHolder.tv_studio_pos = (TextView) convertView
                        .findViewById(R.id.tv_studio_pos);

                childHolder.tv_studio_openpos = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos);

                childHolder.tv_studio_openpos_newsprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos_newsprice);
                childHolder.tv_studio_openpos_pos = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos_pos);
                childHolder.tv_studio_openpos_buy = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos_buy);
                childHolder.tv_studio_openpos_upprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos_upprice);
                childHolder.tv_studio_openpos_downprice = (TextView) convertView
                        .findViewById(R.id.tv_studio_openpos_downprice);

                childHolder.studio_child_inside_bos = (RelativeLayout) convertView
                        .findViewById(R.id.studio_child_inside_bos);
                childHolder.studio_child_inside_pos = (RelativeLayout) convertView
                        .findViewById(R.id.studio_child_inside_pos);

                childHolder.rl_studio_writing = (RelativeLayout) convertView
                        .findViewById(R.id.rl_studio_writing);
                childHolder.rl_studio_writing0 = (RelativeLayout) convertView
                        .findViewById(R.id.rl_studio_writing0);
                childHolder.v_dash_line = (View) convertView
                        .findViewById(R.id.v_dash_line);

                childHolder.v_dash_line_bos = convertView
                        .findViewById(R.id.v_dash_line_bos);

                childHolder.v_dash_line_pos1 = convertView
                        .findViewById(R.id.v_dash_line_pos1);
                childHolder.v_dash_line_pos2 = convertView
                        .findViewById(R.id.v_dash_line_pos2);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Every row shows the analyst avatar when one is known; rows keep their recycled image
            // when it is empty.
            if (!TextUtils.isEmpty(teacherImg)) {
                displayImage(teacherImg, childHolder.tv_live_head);
            }
            // The dashed divider views are drawn on a software layer.
            childHolder.v_dash_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            childHolder.v_dash_line_bos.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            childHolder.v_dash_line_pos1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            childHolder.v_dash_line_pos2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // OperationType is switched on as a string, so it must not be null.
            final Studiovo mStudiovo = getChild(groupPosition, childPosition);
            String type = mStudiovo.OperationType;

            // Recycled rows may carry views hidden by an earlier binding, so the reply and content
            // views are made visible again before each type hides what it does not use.
            childHolder.tv_byreply_content.setVisibility(View.VISIBLE);
            childHolder.tv_byreply_nickname.setVisibility(View.VISIBLE);
            childHolder.v_dash_line.setVisibility(View.VISIBLE);
            childHolder.tv_live_content.setVisibility(View.VISIBLE);
            switch (type) {
                case "0":

                    childHolder.studio_child_inside_bos.setVisibility(View.GONE);
                    childHolder.studio_child_inside_pos
                            .setVisibility(View.GONE);
                    childHolder.tv_studio_pic.setVisibility(View.GONE);

                    childHolder.rl_studio_writing.setVisibility(View.VISIBLE);
                    childHolder.rl_studio_writing0.setVisibility(View.VISIBLE);

                    // An answered question shows the answer as the main text under the answerer's
                    // name, with the original question and asker quoted below; date and time come
                    // from AnswerTime.
                    if (!TextUtils.isEmpty(mStudiovo.Answer)) {

                        childHolder.tv_live_content.setText(mStudiovo.Answer);
                        childHolder.tv_live_name.setText(Utils
                                .subPhone(mStudiovo.ToUserName));
                        childHolder.tv_byreply_content
                                .setText(mStudiovo.Question);

                        // From 5 characters before "T" up to the last 3 characters,
                        // "YYYY-MM-DDThh:mm:ss" becomes "MM-DDThh:mm", and replacing "T" gives
                        // "MM-DD hh:mm".
                        String timea = mStudiovo.QuestionTime.subSequence(
                                mStudiovo.QuestionTime.indexOf("T") - 5,
                                mStudiovo.QuestionTime.length() - 3).toString();
                        childHolder.tv_byreply_nickname
                                .setText(Utils.subPhone(mStudiovo.UserName)
                                        + "   " + timea.replace("T", " "));

                        // The time is the text after "T" minus the final ":ss", i.e. "hh:mm"; the
                        // date is the 5 characters before "T", i.e. "MM-DD".
                        childHolder.tv_time.setText(mStudiovo.AnswerTime
                                .subSequence(
                                        mStudiovo.AnswerTime.indexOf("T") + 1,
                                        mStudiovo.AnswerTime.length() - 3));

                        childHolder.tv_date.setText(mStudiovo.AnswerTime
                                .subSequence(
                                        mStudiovo.AnswerTime.indexOf("T") - 5,
                                        mStudiovo.AnswerTime.indexOf("T")));
                    } else {
                        // An unanswered question shows only its own text and asker; the quoted
                        // reply and its divider are hidden, and date and time come from
                        // QuestionTime.
                        childHolder.tv_live_content
                                .setText(mStudiovo.Question);
                        childHolder.tv_live_name.setText(Utils
                                .subPhone(mStudiovo.UserName));
                        childHolder.tv_byreply_content.setVisibility(View.GONE);
                        childHolder.tv_byreply_nickname
                                .setVisibility(View.GONE);
                        childHolder.v_dash_line.setVisibility(View.GONE);

                        childHolder.tv_time.setText(mStudiovo.QuestionTime
                                .subSequence(
                                        mStudiovo.QuestionTime.indexOf("T") + 1,
                                        mStudiovo.QuestionTime.length() - 3));

                        childHolder.tv_date.setText(mStudiovo.QuestionTime
                                .subSequence(
                                        mStudiovo.QuestionTime.indexOf("T") - 5,
                                        mStudiovo.QuestionTime.indexOf("T")));
                    }

                    break;
                // Type "1" posts carry an image URL in Question, which is loaded into the picture
                // view and also stored as its tag.
                case "1":
                    childHolder.tv_studio_pic.setVisibility(View.VISIBLE);
                    childHolder.rl_studio_writing.setVisibility(View.GONE);
                    childHolder.studio_child_inside_bos.setVisibility(View.GONE);
                    childHolder.studio_child_inside_pos
                            .setVisibility(View.GONE);
                    childHolder.rl_studio_writing0.setVisibility(View.VISIBLE);
                    displayImage(0, mStudiovo.Question, childHolder.tv_studio_pic);
                    childHolder.tv_studio_pic.setTag(mStudiovo.Question);
                    childHolder.tv_live_name.setText(Utils
                            .subPhone(mStudiovo.UserName));
                    childHolder.tv_time.setText(mStudiovo.QuestionTime
                            .subSequence(mStudiovo.QuestionTime.indexOf("T") + 1,
                                    mStudiovo.QuestionTime.length() - 3));
                    childHolder.tv_date.setText(mStudiovo.QuestionTime
                            .subSequence(mStudiovo.QuestionTime.indexOf("T") - 5,
                                    mStudiovo.QuestionTime.indexOf("T")));
                    break;
                // Type "2" posts are HTML; LinkMovementMethod makes the links inside them
                // clickable, and the reply views are hidden.
                case "2":

                    childHolder.tv_date.setText(mStudiovo.QuestionTime
                            .subSequence(mStudiovo.QuestionTime.indexOf("T") - 5,
                                    mStudiovo.QuestionTime.indexOf("T")));

                    childHolder.tv_time.setText(mStudiovo.QuestionTime.subSequence(
                            mStudiovo.QuestionTime.indexOf("T") + 1,
                            mStudiovo.QuestionTime.length() - 3));

                    childHolder.tv_live_name.setText(Utils
                            .subPhone(mStudiovo.UserName));
                    childHolder.rl_studio_writing0.setVisibility(View.VISIBLE);
                    childHolder.rl_studio_writing.setVisibility(View.VISIBLE);
                    childHolder.studio_child_inside_bos.setVisibility(View.GONE);
                    childHolder.studio_child_inside_pos
                            .setVisibility(View.GONE);
                    childHolder.tv_studio_pic.setVisibility(View.GONE);

                    childHolder.tv_live_content.setText(Html.fromHtml(mStudiovo.Question));
                    childHolder.tv_live_content.setMovementMethod(LinkMovementMethod.getInstance());
                    childHolder.tv_byreply_content.setVisibility(View.GONE);
                    childHolder.tv_byreply_nickname.setVisibility(View.GONE);
                    childHolder.v_dash_line.setVisibility(View.GONE);
                    break;
                // Type "3" trade cards hide the whole name and text area and choose between the
                // buy/sell card and the position card by Bytype.
                case "3":
                    childHolder.rl_studio_writing0.setVisibility(View.GONE);

                    childHolder.tv_date.setText(mStudiovo.QuestionTime
                            .subSequence(mStudiovo.QuestionTime.indexOf("T") - 5,
                                    mStudiovo.QuestionTime.indexOf("T")));

                    childHolder.tv_time.setText(mStudiovo.QuestionTime.subSequence(
                            mStudiovo.QuestionTime.indexOf("T") + 1,
                            mStudiovo.QuestionTime.length() - 3));

                    // Bytype "0" is a buy card: the price in red with option_rise, then
                    // take-profit, stop-loss and position percentage.
                    if (mStudiovo.Bytype.equals("0")) {
                        childHolder.studio_child_inside_bos
                                .setVisibility(View.VISIBLE);
                        childHolder.studio_child_inside_pos
                                .setVisibility(View.GONE);
                        childHolder.tv_studio_pic.setVisibility(View.GONE);

                        childHolder.rl_studio_writing.setVisibility(View.GONE);
                        childHolder.tv_studio_bos.setText("买入");
                        childHolder.tv_studio_newsprice.setText(Utils
                                .decimal2B(mStudiovo.Price));
                        childHolder.tv_studio_newsprice
                                .setTextColor(getResources().getColor(
                                        R.color.red_text));
                        childHolder.tv_studio_upprice.setText(Html
                                .fromHtml("止盈：<font color=\"#000000\">"
                                        + Utils.decimal2B(mStudiovo.UpPrice)
                                        + "</font>"));
                        childHolder.tv_studio_downprice.setText(Html
                                .fromHtml("止损：<font color=\"#000000\">"
                                        + Utils.decimal2B(mStudiovo.DownPrice)
                                        + "</font>"));

                        childHolder.tv_studio_pos.setText(Html
                                .fromHtml("仓位：<font color=\"#000000\">"
                                        + mStudiovo.Positions + "%</font>"));

                        childHolder.tv_studio_bos
                                .setBackgroundResource(R.drawable.option_rise);

                    } else if (mStudiovo.Bytype.equals("1")) {
                        childHolder.studio_child_inside_bos
                                .setVisibility(View.VISIBLE);
                        childHolder.studio_child_inside_pos
                                .setVisibility(View.GONE);
                        childHolder.tv_studio_pic.setVisibility(View.GONE);
                        childHolder.rl_studio_writing.setVisibility(View.GONE);
                        childHolder.tv_studio_bos.setText("卖出");
                        childHolder.tv_studio_newsprice.setText(Utils
                                .decimal2B(mStudiovo.Price));
                        childHolder.tv_studio_newsprice
                                .setTextColor(getResources().getColor(
                                        R.color.green_text));
                        childHolder.tv_studio_upprice.setText(Html
                                .fromHtml("止盈：<font color=\"#000000\">"
                                        + Utils.decimal2B(mStudiovo.UpPrice)
                                        + "</font>"));
                        childHolder.tv_studio_downprice.setText(Html
                                .fromHtml("止损：<font color=\"#000000\">"
                                        + Utils.decimal2B(mStudiovo.DownPrice)
                                        + "</font>"));

                        childHolder.tv_studio_pos.setText(Html
                                .fromHtml("仓位：<font color=\"#000000\">"
                                        + mStudiovo.Positions + "%</font>"));
                        childHolder.tv_studio_bos
                                .setBackgroundResource(R.drawable.option_fall);

                    } else {
                        childHolder.studio_child_inside_bos
                                .setVisibility(View.GONE);
                        childHolder.studio_child_inside_pos
                                .setVisibility(View.VISIBLE);
                        childHolder.tv_studio_pic.setVisibility(View.GONE);
                        childHolder.rl_studio_writing.setVisibility(View.GONE);

                        childHolder.tv_studio_openpos_newsprice.setText(Utils
                                .decimal2B(mStudiovo.Price));
                        childHolder.tv_studio_openpos_newsprice
                                .setTextColor(Color.parseColor("#FB8533"));

                        // In this branch Bytype is neither "0" nor "1", so any non-empty value
                        // labels Byprice 卖出 and only an empty string labels it 买入.
                        if (!TextUtils.isEmpty(mStudiovo.Bytype)
                                && !mStudiovo.Bytype.equals("0")) {
                            childHolder.tv_studio_openpos_buy
                                    .setText(Html
                                            .fromHtml("卖出：<font color=\"#000000\">"
                                                    + Utils.decimal2B(mStudiovo.Byprice)
                                                    + "</font>"));
                        } else {
                            childHolder.tv_studio_openpos_buy
                                    .setText(Html
                                            .fromHtml("买入：<font color=\"#000000\">"
                                                    + Utils.decimal2B(mStudiovo.Byprice)
                                                    + "</font>"));
                        }

                        childHolder.tv_studio_openpos_upprice
                                .setText(Html
                                        .fromHtml("止盈：<font color=\"#000000\">"
                                                + Utils.decimal2B(mStudiovo.UpPrice)
                                                + "</font>"));
                        childHolder.tv_studio_openpos_downprice
                                .setText(Html
                                        .fromHtml("止损：<font color=\"#000000\">"
                                                + Utils.decimal2B(mStudiovo.DownPrice)
                                                + "</font>"));

                        childHolder.tv_studio_openpos_pos
                                .setText(Html
                                        .fromHtml("仓位：<font color=\"#000000\">"
                                                + mStudiovo.Positions + "%</font>"));

                    }
                    break;

                // Other OperationType values leave the three sections as the previous binding of
                // this recycled row set them; only the views reset above change.
                default:
                    break;
            }
            // The click handler looks the post up again by its captured positions at tap time and
            // opens StudioPhotoDetailAty with Question as the "url" extra.
            childHolder.tv_studio_pic.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Studiovo mStudiovo = getChild(groupPosition, childPosition);
                            Intent intent = new Intent(StudioActivtiy.this,
                                    StudioPhotoDetailAty.class);
                            intent.putExtra("url", mStudiovo.Question);
                            startActivity(intent);
                        }
                    });
            return convertView;
        }

        // 设置子选项是否可选择
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Called by StudioSubmitRuestionDialog after a question is sent, so the badge reflects the new
     * count.
     */
    @Override
    public void submitCom() {
        getMyLiveList();
    }

    /**
     * Registered in processLogic for the login-success action; on each broadcast it refetches the
     * badge count.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getMyLiveList();
        }

    }

    /**
     * Refreshes the badge every time the screen starts, e.g. when returning from the question list
     * after its count was saved, so the badge drops back to hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getMyLiveList();
    }

    /**
     * Maps each tab to a filter: all = -1 (no type sent), rbt_news = 1, rbt_interactivity = 0,
     * rbt_tactics = 2; every mapped tab reloads from page 0.
     */
    private class MenuCheckedChangeListener implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The page resets before the id is checked, so even an unmatched id, which loads
            // nothing, leaves page at 0.
            page = 0;
            switch (checkedId) {
                case R.id.rbt_all:
                    type = -1;
                    getLiveList();
                    break;
                case R.id.rbt_news:
                    type = 1;
                    getLiveList();
                    break;
                case R.id.rbt_interactivity:
                    type = 0;
                    getLiveList();
                    break;
                case R.id.rbt_tactics:
                    type = 2;
                    getLiveList();
                    break;
                default:
                    break;
            }
        }
    }


}
