/*
 * Builds a home screen that shows several independently loaded panels: an ad carousel with page
 * dots, a grid of hot products refreshed every second, a rolling list of profit entries, a notice
 * banner, an economic-event card with a countdown, and a live-news list handed to a child
 * fragment. onCreateView binds the views, then starts one network request per panel. Each Volley
 * callback parses its reply and fills its panel on the main thread. Shared preferences in sp
 * remember notice, activity-badge and news state between visits. A Timer and a Handler drive the
 * periodic work, and both are stopped in onDestroyView.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.StudioListActivtiy;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.option.MorePlateDetailsActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.adapter.HotAndProftAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.FeiNongvo;
import com.velvaren.group.entity.FinanceBean;
import com.velvaren.group.entity.HomeADvo;
import com.velvaren.group.entity.HomeImpNewsvo;
import com.velvaren.group.entity.HotAndProfitVo;
import com.velvaren.group.entity.HotStocks;
import com.velvaren.group.entity.LeastProfit;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.FinanceParse;
import com.velvaren.group.parse.HomeADParse;
import com.velvaren.group.parse.HomeImpNewsParse;
import com.velvaren.group.parse.HotAndProftParse;
import com.velvaren.group.parse.LeastProfitParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.FileUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyViewPager;
import com.velvaren.group.view.TimeDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every view registered in setListener routes its taps
 * through the single onClick switch below.
 */
public class HomeFragmentNew2 extends BaseFragment implements View.OnClickListener {

    public RelativeLayout mHotTrad;
    private MyViewPager mADViewPager;
    private LinearLayout mViewGroup;
    private TextView mTvSeeMore;
    /**
     * Public static, so other classes can reach the latest inflated scroll view without holding
     * this fragment; every onCreateView overwrites it.
     */
    public static ScrollView myPrslCampus; //滑动框
    private ImpNewsFragment impNewsfragment;

    private final int IMAGE_WHAT_FLAG = 0; //记录是否发送对信息的标志
    private final int GETHOT_WHAT_FLAG = 2;//刷新热门产品的标志
    private final int VIEW_LOOP_TIME = 3000; //图片轮播的时间间隔
    private View mViewFlipperSub;//广告栏
    private TextView tvGainMoney;
    private TextView tvGainer;
    private TextView ivCustomerService, tvTime, tvTitle, tvPreValue, tvExpectValue, tvRealityValue;
    private LinearLayout llDjsp, llJyhq, llMnjy, llZbj, llJX;
    /**
     * Static for the same reason as myPrslCampus; dealFeiNong hides it once the countdown value is
     * zero or negative.
     */
    public static LinearLayout llTimedownview;
    private View[] tipsImageViews;
    private ImageView[] adviImageViews;
    private TextView tvHotPage;
    private GridView mGridView;
    private HotAndProftAdapter adapter;
    /**
     * This single list instance is handed to HotAndProftAdapter on the first refresh and is then
     * cleared and refilled in place, so later refreshes change what the adapter already holds.
     */
    private List<HotStocks> mHotStocks = new ArrayList<HotStocks>();
    public static View layoutNonFarm;
    public View vLine2;
    /**
     * Built in onCreateView; getHotAndProft rebuilds it if it is null, while the other request
     * methods skip their request when it is null.
     */
    private RequestQueue requestQueue;
    private TimeDownView timedownview;
    private String secToTime;
    private RatingBar ratingbar;
    public static ImageView ivDoings;
    private RelativeLayout rlNotice;
    private TextView tvNotice;
    private ImageView ivNoticeDel;
    private String noticeId;
    private ViewFlipper mViewFlipper;
    private int currentItem = 0; //记录当前滑动ImageView的下标值
    private int previousSelectPosition = 0; // 前一个被选中的圆点的位置
    /**
     * Set to true only after every view is bound and the first requests are sent, so lazyLoad can
     * tell whether the fragment is ready.
     */
    private boolean isPrepared;

    public HomeFragmentNew2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_home_page_new, container, false);
        // The queue and sp must exist before dealLogic and the other request methods run, because
        // they add to the queue and read preferences straight away.
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        sp = new SharePreferenceUtil(getActivity(), "DfcyLocalCache");

        // initView must run first: every response callback and dealActivity write into the views
        // it binds.
        initView(view);
        setListener();
        dealLogic();
        getFeiNong();
        getAdsList();
        isPrepared = true;
        lazyLoad();

        // The task first runs at once and then every 1000 ms on the Timer's own background thread;
        // each run only enqueues a request, and Volley delivers the reply on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getHotAndProft();
            }
        }, 0, 1000);
        return view;
    }

    /**
     * Fetches hot products and keeps the first six in mHotStocks, the same count as the temps
     * price cache.
     */
    private void getHotAndProft() {

        // Timer ticks can arrive after onDestroyView has nulled nothing but before the queue
        // exists, so the queue is created on demand here rather than assumed.
        if (requestQueue == null) {
            requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        }

        Map<String, String> map = new HashMap<String, String>();
        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/sys/GetHotMetalinfoandProfit", new Response.Listener<String>() {

            private HotAndProfitVo hotAndProfit;

            @Override
            public void onResponse(String response) {
                // A reply that comes after the view is gone fills nothing.
                if (getView() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a reply whose Result field is the string "1" updates the grid; any
                    // other value leaves the last prices on screen.
                    if (jsonObject.getString("Result").equals("1")) {
                        hotAndProfit = new HotAndProftParse().parseJSON(response);
                        mHotStocks.clear();
                        // Copies exactly six entries; a parsed list shorter than six throws
                        // IndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        for (int i = 0; i < 6; i++) {
                            mHotStocks.add(hotAndProfit.hotStocks.get(i));
                        }
                        setHotAndProft(mHotStocks);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list cached in hottrade.txt is read, but its result is
                // not assigned, so the grid keeps its current content.
                FileUtils.loadListFromFile("hottrade.txt");
            }
        }, map);

        requestQueue.add(postRequest);

    }

    /**
     * The first call only creates the adapter over the given list. Each later call compares each
     * price with temps and redraws just the cells whose price moved. Example: temps[2] holds 10.5
     * and the new NewPrice of item 2 is 10.6, so updataView redraws cell 2 and temps[2] becomes
     * 10.6.
     */
    private void setHotAndProft(List<HotStocks> hotStocks) {
        if (adapter == null) {
            adapter = new HotAndProftAdapter(hotStocks, getActivity());
            mGridView.setAdapter(adapter);
        } else {
            // The null check sits only in this branch; the first call passes the list straight to
            // the adapter.
            if (hotStocks == null) {
                return;
            }

            // Stops at the first null entry, so cells after a gap keep their old price until a
            // later full list arrives.
            for (int i = 0; i < hotStocks.size(); i++) {
                if (hotStocks.get(i) == null) {
                    break;
                }
                // temps starts as all zeros and is not filled when the adapter is created, so on
                // the second refresh every non-zero price counts as changed and every cell is
                // redrawn once.
                if (temps[i] - hotStocks.get(i).NewPrice != 0) {
                    adapter.updataView(i, mGridView, hotStocks.get(i));
                    temps[i] = hotStocks.get(i).NewPrice;
                }
            }

            // Runs even when no price changed, so the grid is re-bound on every tick after the
            // first.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests only the newest item (page 0, page size 1) of category 1 and passes the parsed
     * result to dealNotice.
     */
    private void getNoticeData() {
        if (requestQueue != null) {
            Map<String, String> map = new HashMap<String, String>();
            String timespan = Utils.getTimespan();
            map.put("timespan", timespan);
            map.put("CategoryId", "1");
            map.put("page", "0");
            map.put("pagesize", "1");
            // The signature hashes "101" + timespan + AppConfig.sKey through
            // CipherUtil.generatePassword, so the timespan put in the map must be the same value
            // used here.
            map.put("sign",
                    CipherUtil.generatePassword("101" + timespan + AppConfig.sKey));

            MyRequest postRequest = new MyRequest(Request.Method.GET,
                    "api/newscontent/list", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    FinanceParse financeParse = new FinanceParse();
                    FinanceBean financeBean;
                    try {
                        financeBean = financeParse.parseJSON(response);
                        if (financeBean != null) {
                            dealNotice(financeBean);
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
    }

    /**
     * 处理notice数据
     *
     * @param financeBean
     */
    private void dealNotice(FinanceBean financeBean) {
        // An empty list hides the banner. Otherwise the title is always shown, and visibility
        // depends on whether this notice id was seen before.
        if (financeBean.list.size() > 0) {
            noticeId = financeBean.list.get(0).Id;
            tvNotice.setText(financeBean.list.get(0).Title);
            // Same notice as last time: the stored flag decides, and the flag is false after the
            // user taps the delete icon, so a dismissed notice stays hidden on later visits.
            if (noticeId.equals(sp.getNoticeID())) {
                if (sp.getIsShowNotice()) {
                    rlNotice.setVisibility(View.VISIBLE);
                } else {
                    rlNotice.setVisibility(View.GONE);
                }
            } else {
                // New notice: the show flag is reset to true and the id is stored. The banner's
                // visibility is not changed in this branch, so it keeps whatever the layout or an
                // earlier call set.
                sp.setIsShowNotice(true);
                sp.setNoticeID(noticeId);
            }

        } else {
            rlNotice.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the profit list and hands it to dealProfit; errors are ignored, and the flipper
     * keeps its old entries.
     */
    private void getLeastProfit() {
        if (requestQueue != null) {

            Map<String, String> map = new HashMap<String, String>();
            String timespan = Utils.getTimespan();
            map.put("timespan", timespan);
            // Unlike getNoticeData, this signature hashes just timespan + AppConfig.sKey with no
            // prefix.
            map.put("sign", CipherUtil.generatePassword(timespan + AppConfig.sKey));
            MyRequest postRequest = new MyRequest(Request.Method.GET,
                    "api/sys/GetProfitWithImg", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        MyLog.d("dd", "LeastProfit :" + response);
                        List<LeastProfit> leastProfits = new LeastProfitParse().parseJSON(response);
                        dealProfit(leastProfits);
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
    }

    /**
     * 处理盈利榜数据
     *
     * @param leastProfits
     */
    private void dealProfit(List<LeastProfit> leastProfits) {
        // The activity check matters because this callback can arrive after the fragment is
        // detached, and inflating needs a context.
        if (leastProfits != null && getActivity() != null) {

            // Clears the previous entries first so repeated replies do not stack duplicates in the
            // flipper.
            mViewFlipper.removeAllViewsInLayout();

            //填充盈利榜条目
            for (int j = 0; j < leastProfits.size(); j++) {
                mViewFlipperSub = LayoutInflater.from(getActivity()).inflate(R.layout.home_marquee_item, null);
                // Each row is inserted at index 0, so the flipper holds the rows in reverse order.
                // Example: [A, B, C] ends up as children C, B, A.
                mViewFlipper.addView(mViewFlipperSub, 0);
                tvGainer = (TextView) mViewFlipperSub.findViewById(R.id.tv_gainer);
                tvGainMoney = (TextView) mViewFlipperSub.findViewById(R.id.tv_gain_money);

                String profit = leastProfits.get(j).money;
                String profiter = leastProfits.get(j).username;
                tvGainer.setText(profiter);
                tvGainMoney.setText(profit);
            }

            // Rows slide up, and a new row is shown every 5000 ms; startFlipping is called again
            // on every reply.
            mViewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
            mViewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
            mViewFlipper.setFlipInterval(5000);
            mViewFlipper.startFlipping();
        }

    }

    /**
     * 处理activivity相关的逻辑
     */
    public void dealLogic() {

        getNoticeData();
        getLeastProfit();
        getImpNews();

        Message message = myHandler.obtainMessage();
        message.what = 1;
        myHandler.sendMessageDelayed(message, 1000);
        // A fresh Handler is made on each call, and runnable scrolls the page back to the top
        // after 1000 ms.
        handler = new Handler();
        handler.postDelayed(runnable, 1000);

        dealActivity();

    }

    /**
     * 处理活动的相关逻辑
     */
    private void dealActivity() {
        if (sp != null) {
            if (sp.getisFirst() && sp.getHasAct()) {
                ivDoings.setVisibility(View.VISIBLE);
            } else if (sp.getActUpdated()) {
                sp.setIsOnclikAct(false);
                sp.setIsActCount(0);
                ivDoings.setVisibility(View.VISIBLE);
            } else if (sp.getHasAct() && (!sp.getIsOnclikAct()) && (sp.getIsActCount() <= 2)) {
                ivDoings.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 获取非农的数据
     */
    public void getFeiNong() {

        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("sign", CipherUtil.generatePassword(timespan + AppConfig.sKey));
        MyRequest postRequest = new MyRequest(Request.Method.GET,
                "api/FeiNong/getNewest", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    // getString throws JSONException for any missing field, so a reply lacking one
                    // of these keys updates nothing on the card.
                    JSONObject json = jsonObject.getJSONObject("ReturnValue");
                    FeiNongvo feiNongvo = new FeiNongvo();
                    feiNongvo.Countdown = json.getString("Countdown");
                    feiNongvo.PredictiveValue = json.getString("PredictiveValue");
                    feiNongvo.PublishedValue = json.getString("PublishedValue");
                    feiNongvo.PublishedValue = json.getString("PublishedValue");
                    feiNongvo.Qvalue = json.getString("Qvalue");
                    feiNongvo.Title = json.getString("Title");
                    feiNongvo.EventDatatime = json.getString("EventDatatime");
                    feiNongvo.Importance = json.getString("Importance");
                    dealFeiNong(feiNongvo);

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
     * 处理财经数据
     *
     * @param feiNongvo
     */
    private void dealFeiNong(FeiNongvo feiNongvo) {
        // A null importance becomes "0", which matches no case and leaves the rating bar
        // unchanged; values 1 to 5 set that many stars.
        String impartance = feiNongvo.Importance == null ? "0" : feiNongvo.Importance;
        // parseInt throws NumberFormatException on a non-numeric value, and the JSONException
        // catch around the caller does not catch it.
        switch (Integer.parseInt(impartance)) {
            case 1:
                ratingbar.setRating(1);
                break;
            case 2:
                ratingbar.setRating(2);
                break;
            case 3:
                ratingbar.setRating(3);
                break;
            case 4:
                ratingbar.setRating(4);
                break;
            case 5:
                ratingbar.setRating(5);
                break;

            default:
                break;
        }

        String eventDatatime = feiNongvo.EventDatatime;
        // Keeps the text after "T" minus its last three characters. Example: "…T20:30:00" becomes
        // "20:30".
        tvTime.setText(eventDatatime.substring(eventDatatime.indexOf("T") + 1, eventDatatime.length() - 3));
        tvTitle.setText(feiNongvo.Title);
        tvPreValue.setText(TextUtils.isEmpty(feiNongvo.Qvalue) ? "未公布" : feiNongvo.Qvalue);
        tvExpectValue.setText(TextUtils.isEmpty(feiNongvo.PredictiveValue) ? "未公布" : feiNongvo.PredictiveValue);
        tvRealityValue.setText(TextUtils.isEmpty(feiNongvo.PublishedValue) ? "未公布" : feiNongvo.PublishedValue);

        // Both branches format the absolute number of seconds, so -7200 and 7200 give the same
        // text.
        if (Integer.parseInt(feiNongvo.Countdown) > 0) {
            secToTime = TimeUtils.secToTime(Integer.parseInt(feiNongvo.Countdown));
        } else {
            secToTime = TimeUtils.secToTime(Math.abs(Integer.parseInt(feiNongvo.Countdown)));
        }
        // The card shows only when Countdown lies from -43200 seconds (12 hours past) to 86400
        // seconds (24 hours ahead), bounds included. Example: 3600 shows it, while 90000 or -50000
        // hides it.
        Integer timeLong = +24 * 60 * 60;
        Integer negativeTime = -(12 * 60 * 60);
        if (Integer.parseInt(feiNongvo.Countdown) <= timeLong && Integer.parseInt(feiNongvo.Countdown) >= negativeTime) {
            layoutNonFarm.setVisibility(View.VISIBLE);
            //更新时间
            int[] time = new int[4];
            time[1] = Integer.parseInt(secToTime.substring(0, 2));
            time[2] = Integer.parseInt(secToTime.substring(3, 5));
            time[3] = Integer.parseInt(secToTime.substring(6, secToTime.length()));
            timedownview.setTimes(time);
            // Starts the countdown view only if it is not already running, so repeated replies
            // just replace its times.
            if (timedownview.isRun() == false) {
                timedownview.run();
            }
        } else {
            layoutNonFarm.setVisibility(View.GONE);
        }

        // Hides the countdown row once the event is due or past ("0" or a negative value), while
        // the card itself can stay visible until 12 hours after.
        if (feiNongvo.Countdown.contains("-") || feiNongvo.Countdown.equals("0")) {
            llTimedownview.setVisibility(View.GONE);
        }

    }

    //实时新闻的个数
    private int itemCount;

    /**
     * Fetches the live-news list. On success it feeds the child fragment and caches the list in a
     * file keyed by user id; on error it feeds the fragment from that file.
     */
    public void getImpNews() {
        if (requestQueue != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", "0");
            MyRequest postRequest = new MyRequest(Request.Method.GET,
                    "api/live", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    MyLog.d("cc", "text   " + response);
                    try {

                        List<HomeImpNewsvo> parseJSON = new HomeImpNewsParse().parseJSON(response);
                        if (parseJSON != null) {
                            // An empty list changes nothing: the fragment, the stored newest id
                            // and the file are all left as they were.
                            itemCount = parseJSON.size();
                            if (itemCount > 0) {
                                if (null != impNewsfragment)
                                    impNewsfragment.setValue(parseJSON);
                                // Stores the id of the first item, which is the newest in the
                                // reply's order.
                                sp.setImpNewsId(parseJSON.get(0).Id);
                                // The file name depends on sp.getUserId(), so each user gets a
                                // separate cache, and the same name is rebuilt in the error branch
                                // to read it back.
                                String fn = sp.getUserId() + "_" + "impnews" + ".txt";
                                FileUtils.saveListToFile(parseJSON, fn);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Rebuilds the same per-user file name as the success branch so the last saved
                    // list is reused.
                    String fn = sp.getUserId() + "_" + "impnews" + ".txt";
                    List<HomeImpNewsvo> loadListFromFile = (List<HomeImpNewsvo>) FileUtils.loadListFromFile(fn);
                    if (null != impNewsfragment)
                        impNewsfragment.setValue(loadListFromFile);
                }
            }, map);

            requestQueue.add(postRequest);
        }
    }

    /**
     * 获取首页的广告消息
     */
    private void getAdsList() {
        if (requestQueue != null) {
            Map<String, String> map = new HashMap<String, String>();
            MyRequest postRequest = new MyRequest(
                    Request.Method.GET, "api/sys/notice",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // A reply that comes after the view is gone fills nothing and starts no loop.
                            if (getView() == null) {
                                return;
                            }
                            try {
                                List<HomeADvo> parseJSON = new HomeADParse()
                                        .parseJSON(response);
                                dealData(parseJSON);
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
    }

    /**
     * 处理广告数据
     *
     * @param homeADvos
     */
    private void dealData(List<HomeADvo> homeADvos) {
        // Starts the auto-advance loop on myHandler 3000 ms from now; each handled message
        // schedules the next one.
        Message message = myHandler.obtainMessage();
        message.what = IMAGE_WHAT_FLAG;
        myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
        //先移除掉viewGroup中的遗留的点
        for (int i = mViewGroup.getChildCount() - 1; i >= 0; i--) {
            mViewGroup.removeViewAt(i);
        }
        //创建tips
        tipsImageViews = new View[homeADvos.size()];
        adviImageViews = new ImageView[homeADvos.size()];
        for (int i = 0; i < tipsImageViews.length; i++) {
            View dotView = new View(getActivity());
            dotView.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_background));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.leftMargin = 15;
            dotView.setLayoutParams(lp);
            // Only the first dot starts enabled, matching page 0 set on the pager below.
            if (i == 0)
                dotView.setEnabled(true);
            else dotView.setEnabled(false);
            tipsImageViews[i] = dotView;
            mViewGroup.addView(dotView);
        }

        // Pager and images share one height of screen width / 2.4, truncated. Example: width 1080
        // gives height 450.
        int imageWidth = Utils.getDisplayWidth(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mADViewPager.getLayoutParams();
        params.height = (int) (imageWidth / 2.4);
        mADViewPager.setLayoutParams(params);

        //创建Image并显示
        for (int i = 0; i < adviImageViews.length; i++) {
            // Captured as final so each click listener opens the link of its own ad.
            final String noticeData = homeADvos.get(i).noticeData;
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = (int) (imageWidth / 2.4);
            adviImageViews[i] = imageView;
            //给imageView设置属性
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(noticeData)) {
                        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                        // A link containing "10" gets userid and temppass query parameters
                        // appended from sp; any other link is opened as given. An empty link makes
                        // the tap do nothing.
                        if (noticeData.contains("10")) {
                            intent.putExtra("url", noticeData + "?userid=" + sp.getUserId() + "&temppass=" + sp.getTempPasswd());
                        } else {
                            intent.putExtra("url", noticeData);
                        }
                        intent.putExtra("title", "我的活动");
                        intent.putExtra("isShare", false);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        for (int i = 0; i < adviImageViews.length; i++) {
            disPlayImage(homeADvos.get(i).img, adviImageViews[i]);
        }

        // With a single ad, swiping is turned off and the dots are hidden.
        if (homeADvos.size() == 1) {
            mADViewPager.setScanScroll(false);
            mViewGroup.setVisibility(View.GONE);
        }

        // A new adapter is set on every call, and the listener keeps the dots in step with the
        // page.
        mADViewPager.setAdapter(new MyAdapter());
        mADViewPager.setCurrentItem(0);
        mADViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Binds every view this fragment uses and looks up the live-news child fragment in the host
     * activity's fragment manager.
     */
    private void initView(View view) {

        vLine2 = view.findViewById(R.id.v_line2);
        mADViewPager = (MyViewPager) view.findViewById(R.id.vp_home_viewpager);
        mViewGroup = (LinearLayout) view.findViewById(R.id.ll_home_points);
        llDjsp = (LinearLayout) view.findViewById(R.id.ll_djsp);
        llJyhq = (LinearLayout) view.findViewById(R.id.ll_jyhq);
        llMnjy = (LinearLayout) view.findViewById(R.id.ll_mnjy);
        llZbj = (LinearLayout) view.findViewById(R.id.ll_zbj);
        llJX = (LinearLayout) view.findViewById(R.id.ll_jx);
        mHotTrad = (RelativeLayout) view.findViewById(R.id.rl_hot_trad);
        mTvSeeMore = (TextView) view.findViewById(R.id.tv_see_more);
        myPrslCampus = (ScrollView) view.findViewById(R.id.my_prsl_campus);
        llTimedownview = (LinearLayout) view.findViewById(R.id.ll_timedownview);
        timedownview = (TimeDownView) view.findViewById(R.id.timedownview);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        mGridView = (GridView) view.findViewById(R.id.gv_hot_trad);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_country);
        tvPreValue = (TextView) view.findViewById(R.id.tv_pre_value);
        tvExpectValue = (TextView) view.findViewById(R.id.tv_expect_value);
        tvRealityValue = (TextView) view.findViewById(R.id.tv_reality_value);
        layoutNonFarm = view.findViewById(R.id.layout_non_farm);
        tvHotPage = (TextView) view.findViewById(R.id.tv_hot_trade_page);
        ivCustomerService = (TextView) view.findViewById(R.id.iv_customer_service);
        ivDoings = (ImageView) view.findViewById(R.id.iv_doings);
        rlNotice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        ivNoticeDel = (ImageView) view.findViewById(R.id.iv_home_del);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_viewFlipper);
        // findFragmentById can return null; the news callbacks check impNewsfragment for null
        // before using it.
        impNewsfragment = (ImpNewsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fg_ImpNewsFragment);

        // Making the scroll view focusable in touch mode lets it take focus itself instead of a
        // child, which keeps the page at its own scroll position.
        myPrslCampus.setFocusable(true);
        myPrslCampus.setFocusableInTouchMode(true);

    }

    /**
     * Registers this fragment as the click listener for each tappable view; all their taps go to
     * onClick.
     */
    private void setListener() {

        ivCustomerService.setOnClickListener(this);
        ivDoings.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        llDjsp.setOnClickListener(this);
        llJyhq.setOnClickListener(this);
        llMnjy.setOnClickListener(this);
        llZbj.setOnClickListener(this);
        llJX.setOnClickListener(this);
        rlNotice.setOnClickListener(this);
        ivNoticeDel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content:
                Intent intent = new Intent();
                // Chooses the target from the stored activity type. Type 0 sends a signed-out user
                // to login. Type 1 sends a signed-out user to login, or opens the account screen
                // when user state is 0. Type 2 picks login, account opening or trade login by user
                // state. Type 3 opens the stored web page with user parameters.
                switch (sp.getActType()) {
                    case 0:
                        if (TextUtils.isEmpty(sp.getUserId())) {
                            intent.setClass(getActivity(), LoginNewActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1://1是活动图片跳转内金所开户
                        if (TextUtils.isEmpty(sp.getUserId())) {
                            intent.setClass(getActivity(), LoginNewActivity.class);
                            startActivity(intent);
                        } else {
                            if (sp.getUserState() == 0) {
                                intent.setClass(getActivity(), OpenAccountNJSYBActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2://2是活动图片跳转内金所登录
                        if (TextUtils.isEmpty(sp.getUserId())) {
                            intent.setClass(getActivity(), LoginNewActivity.class);
                        } else {
                            if (sp.getUserState() == 0) {
                                intent.setClass(getActivity(), OpenAccountNJSYBActivity.class);

                            } else if (sp.getUserState() == 1) {
                                intent.setClass(getActivity(), LoginNJSActivity.class);
                                intent.putExtra("toLoginNJS", 0);
                            } else if (sp.getUserState() == 2 || sp.getUserState() == 3 || sp.getUserState() == 4) {
                                intent.putExtra("toLoginNJS", 0);
                                intent.setClass(getActivity(), LoginNJSActivity.class);
                            }
                        }
                        startActivity(intent);
                        break;
                    case 3://3是跳转到其他H5界面
                        intent.setClass(getActivity(), CommonWebViewActivity.class);
                        intent.putExtra("url", sp.getActUrl() + "?userid=" + sp.getUserId() + "&temppass=" + sp.getTempPasswd());
                        intent.putExtra("title", "我的活动");
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
                // Marks the activity as clicked after any type; dealActivity reads this flag to
                // decide whether to show the badge again.
                sp.setIsOnclikAct(true);
                break;
            case R.id.tv_loginoraccount1:
                startActivity(new Intent(getActivity(), LoginNewActivity.class));
                break;
            case R.id.tv_see_more:
                startActivity(new Intent(getActivity(), MorePlateDetailsActivity.class));
                break;
            case R.id.iv_doings:
                MainActivity.rlDoings.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_customer_service://在线客服
                Intent intentService = new Intent(getActivity(), CommonWebViewActivity.class);
                intentService.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
                intentService.putExtra("title", getResources().getString(R.string.fragment_help_center));
                startActivity(intentService);
                break;
            case R.id.rl_notice://公告
                Intent intentNotice = new Intent(getActivity(), CommonWebViewActivity.class);
                intentNotice.putExtra("url", AppConstant.newsDetail + noticeId);
                intentNotice.putExtra("title", "公告");
                intentNotice.putExtra("isShowTitle", false);
                intentNotice.putExtra("isShare", false);
                startActivity(intentNotice);
                break;
            case R.id.iv_home_del:
                // Hides the banner and saves the choice, so dealNotice keeps this same notice
                // hidden on later visits.
                rlNotice.setVisibility(View.GONE);
                sp.setIsShowNotice(false);
                break;
            case R.id.ll_djsp: //视频直播
                Intent intentDjsp = new Intent(getActivity(), CommonWebViewActivity.class);
                intentDjsp.putExtra("url", "http://m.goldapp.example/help/live.html");
                intentDjsp.putExtra("title", "乐赢视频");
                startActivity(intentDjsp);
                break;
            case R.id.ll_jyhq:// 交易行情
                startActivity(new Intent(getActivity(), MorePlateDetailsActivity.class));
                break;
            case R.id.ll_mnjy: //模拟交易
                // Demo trading needs a signed-in user; with an empty user id the login screen
                // opens instead.
                if ((TextUtils.isEmpty(sp.getUserId()))) {
                    startActivity(new Intent(getActivity(), LoginNewActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DemoTradeActivity.class));
                }
                break;
            case R.id.ll_zbj: // 直播间
                startActivity(new Intent(getActivity(), StudioListActivtiy.class));
                break;
            case R.id.ll_jx://交易教学
                Intent intentJx = new Intent(getActivity(), CommonWebViewActivity.class);
                intentJx.putExtra("url", "http://wp.goldapp.example/v/jiaoxue.html");
                intentJx.putExtra("title", "视频教学");
                intentJx.putExtra("isShowTitle", false);
                startActivity(intentJx);
                break;
            default:
                break;
        }

    }

    /**
     * Loops the ad images over a large virtual page range. The same ImageView objects are reused,
     * and the virtual position is mapped back to an ad index.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            // 10000 pages give near-endless swiping. With no ads the count is 0, so
            // instantiateItem is never asked for a page and its modulo never divides by zero.
            return adviImageViews.length == 0 ? 0 : 10000;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ImageViews themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //position是不断增大的
            position = position % adviImageViews.length;
            //因为有可能position出现负数的情况
            if (position < 0) {
                position = position + adviImageViews.length;
            }
            ImageView imageView = adviImageViews[position];
            // The same ImageView can still be attached to the pager as another virtual page, and
            // addView would throw if it already has a parent, so it is detached first.
            ViewParent vp = imageView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Disables the previously lit dot, lights the dot for position modulo the number of
            // dots, and stores that index for the next change. Example: 5 dots and position 12
            // light dot 2.
            if (mViewGroup != null && mViewGroup.getChildAt(previousSelectPosition) != null) {
                mViewGroup.getChildAt(previousSelectPosition).setEnabled(false);
            }
            if (mViewGroup != null && mViewGroup.getChildAt(position % tipsImageViews.length) != null) {
                mViewGroup.getChildAt(position % tipsImageViews.length).setEnabled(true);
            }

            previousSelectPosition = position % tipsImageViews.length;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Syncs the auto-advance index with manual swipes, so the next tick continues from the
            // page the user left.
            currentItem = mADViewPager.getCurrentItem();
        }

    };

    /**
     * 每隔一段时间，修改当前所显示的图片下表并发送一条Message到消息队列
     */
    private Handler myHandler = new Handler() {
        // Each IMAGE_WHAT_FLAG message shows currentItem, then advances it, wrapping to 0 after
        // the last ad, and schedules the next message. Example: 3 ads cycle through 0, 1, 2, 0.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IMAGE_WHAT_FLAG:
                    mADViewPager.setCurrentItem(currentItem);
                    // Wrapping uses the real ad count, so the loop stays within the first pages of
                    // the 10000 virtual ones.
                    if (currentItem == adviImageViews.length - 1) {
                        currentItem = 0;
                    } else {
                        currentItem++;
                    }
                    //再次发送一条消息，此步骤是为了实现自动轮播效果
                    Message message = myHandler.obtainMessage();
                    message.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Removes only pending messages with what equal to 2 from myHandler; the carousel messages are
     * not affected.
     */
    public void removeMessage() {
        myHandler.removeMessages(GETHOT_WHAT_FLAG);
    }

    /**
     * Named timer that runs the one-second hot-product refresh; it is recreated in onDestroyView.
     */
    Timer timer = new Timer("RefreshStocks");

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled java.util.Timer cannot schedule again, so a new one is created here for the
        // next onCreateView to use.
        timer.cancel();
        timer = new Timer("RefreshStocks");
        // Stops the carousel loop; without this, pending messages would keep calling
        // setCurrentItem on a pager whose view is gone.
        myHandler.removeMessages(IMAGE_WHAT_FLAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page record begun in onResume, so the two calls must stay paired
        // under the same page name.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    public void wakeUp() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");

    }

    //一秒后将首页滚动回顶部
    private Handler handler;
    /**
     * Posted by dealLogic one second after the view is built so the page starts scrolled to the
     * top.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            myPrslCampus.scrollTo(0, 0);

        }
    };

    /**
     * Returns at once unless the views are bound (isPrepared) and the fragment is visible.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    /**
     * 存放热门产品的最新价格
     */
    private double[] temps = {0, 0, 0, 0, 0, 0};

    /**
     * Wraps a given list of fragments as pager pages. The list is held by reference, so later
     * changes to it are visible through getCount and getItem.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null; // 每个Fragment对应一个Page

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragments = fragmentList;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Throws NullPointerException if the adapter was built with a null list.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }
    }

}
