/*
 * Builds the discover screen: a row of entry tiles that open other activities, and an ad banner
 * pager fed by one GET request. onCreateView binds the views, registers this fragment as the
 * tiles' click listener and sends the request. The response callback hands a list of ad entries to
 * dealData, which builds one dot and one image per entry, installs the looping adapter and
 * schedules the first auto-advance message. The handler and the page-change listener share
 * currentItem and previousSelectPosition: the handler moves the pager on each tick, while the
 * listener moves the highlighted dot and records the page the user left the pager on.
 * onDestroyView removes the pending tick, so the loop stops with the view.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.FinanceCalNewActivity;
import com.velvaren.group.activity.NewHandActivity;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.activity.StudioListActivtiy;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.AboutDfcyActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.entity.HomeADvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeADParse;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreateView before getAdsList runs, because getAdsList adds the banner request
     * to it.
     */
    private RequestQueue requestQueue;
    /**
     * Message code for the banner auto-advance tick; handleMessage acts only on this code, and
     * onDestroyView removes messages with it.
     */
    private final int IMAGE_WHAT_FLAG = 0;
    private final int GETHOT_WHAT_FLAG = 2;
    private final int IMPNEWES_WHAT_FLAG = 1;
    /**
     * One reused ImageView per ad. The adapter maps every page position back onto this array, so
     * its length is the number of distinct banner pages.
     */
    private ImageView[] adviImageViews;
    /**
     * One indicator dot per ad, enabled for the selected page; built in dealData and read by the
     * page listener.
     */
    private View[] tipsImageViews;
    // 记录上一次点的位置
    private int previousSelectPosition = 0;
    private MyViewPager mADViewPager;
    private LinearLayout mViewGroup;

    private final int VIEW_LOOP_TIME = 3000; // viewpager自动轮播间隔时间
    /**
     * Next page index the handler will select. The handler advances it, and the scroll-state
     * callback overwrites it with the pager's actual page.
     */
    private int currentItem = 0;
    private RelativeLayout rlDisStudio, rlDisNews, rlDisMnjy, rlNewHand, rlDisVideo, rlMyAbout, rlDisCal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        View rootView = inflater.inflate(R.layout.fragmet_discover_page, container, false);
        mADViewPager = (MyViewPager) rootView.findViewById(R.id.vp_home_viewpager);
        mViewGroup = (LinearLayout) rootView.findViewById(R.id.ll_home_points);

        rlDisStudio = (RelativeLayout) rootView.findViewById(R.id.rl_dis_studio);
        rlDisNews = (RelativeLayout) rootView.findViewById(R.id.rl_dis_news);
        rlDisMnjy = (RelativeLayout) rootView.findViewById(R.id.rl_dis_mnjy);
        rlNewHand = (RelativeLayout) rootView.findViewById(R.id.rl_new_hand);
        rlDisVideo = (RelativeLayout) rootView.findViewById(R.id.rl_dis_video);
        rlMyAbout = (RelativeLayout) rootView.findViewById(R.id.rl_my_about);
        rlDisCal = (RelativeLayout) rootView.findViewById(R.id.rl_dis_cal);

        // Listeners are set before the request is sent, so the tiles respond even if the banner
        // never loads.
        setLister();
        getAdsList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending auto-advance tick; otherwise the handler would keep rescheduling
        // itself and keep driving the pager of a destroyed view.
        myHandler.removeMessages(IMAGE_WHAT_FLAG);
    }

    private void setLister() {
        rlDisNews.setOnClickListener(this);
        rlDisStudio.setOnClickListener(this);
        rlNewHand.setOnClickListener(this);
        rlDisMnjy.setOnClickListener(this);
        rlDisVideo.setOnClickListener(this);
        rlMyAbout.setOnClickListener(this);
        rlDisCal.setOnClickListener(this);
    }

    /**
     * 获取广告图
     */
    private void getAdsList() {
        Map<String, String> map = new HashMap<String, String>();
        // GET request with an empty parameter map. The success listener fills the banner; the
        // error listener does nothing, so a failed request leaves the pager without an adapter.
        MyRequest postRequest = new MyRequest( Request.Method.GET, "api/sys/notice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        MyLog.d("cc", "text: " + text);
                        // A reply that comes after the view is gone fills nothing and starts no loop.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            // Whatever the parser returns is cleared and replaced by one fixed
                            // entry whose link is empty, so dealData receives exactly one ad. A
                            // JSONException from parsing skips dealData entirely.
                            List<HomeADvo> homeContentvos = new HomeADParse().parseJSON(text);
                            homeContentvos.clear();
                            homeContentvos.add(new HomeADvo("", "http://www.app-host.example/images/app_banner/ban_option_ban.png", ""));
                            dealData(homeContentvos);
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
     * Rebuilds the dots and images from the list, sizes the pager and replaces the adapter. It
     * schedules the first tick before building, which is fine because the handler reads the arrays
     * only 3000 ms later.
     */
    private void dealData(List<HomeADvo> homeADvos) {
        Message msg = myHandler.obtainMessage();
        msg.what = IMAGE_WHAT_FLAG;
        // The first auto-advance tick runs 3000 ms after data arrives. Each tick then schedules
        // the next one, so the loop keeps going until onDestroyView removes the pending tick.
        myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);

        // 创建底部索引view
        tipsImageViews = new View[homeADvos.size()];
        adviImageViews = new ImageView[homeADvos.size()];
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            mViewGroup.removeViewAt(i);
        }
        for (int i = 0; i < tipsImageViews.length; i++) {
            View imageView = new View(getActivity());
            imageView.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.point_background));

            // Each dot is 15 by 15 raw pixels, not dp, with a 15 px left gap. Only the first dot
            // starts enabled, to match page 0.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    15, 15);
            mParams.leftMargin = 15;
            imageView.setLayoutParams(mParams);
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }

            tipsImageViews[i] = imageView;
            mViewGroup.addView(imageView);
        }

        // 计算 viewpager的高度
        int displayWidth = Utils.getDisplayWidth(getActivity());
        RelativeLayout.LayoutParams mParams_vp = (RelativeLayout.LayoutParams) mADViewPager
                .getLayoutParams();
        // Banner height follows a 2.4:1 ratio from the screen width; for example, 1080 px wide
        // gives (int)(1080 / 2.4) = 450 px.
        mParams_vp.height = (int) (displayWidth / 2.4);
        mADViewPager.setLayoutParams(mParams_vp);

        for (int i = 0; i < adviImageViews.length; i++) {
            // Captured per image so each click opens that ad's own link. An empty link makes the
            // click do nothing.
            final String url = homeADvos.get(i).noticeData;
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置图片的宽高
            LinearLayout.LayoutParams mlLayoutParams = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            // Each image gets the same width and height as the pager, so FIT_XY stretches it to
            // fill a whole page.
            mlLayoutParams.width = displayWidth;
            mlLayoutParams.height = (int) (displayWidth / 2.4);

            adviImageViews[i] = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(),
                                CommonWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "我的活动");
                        intent.putExtra("isShare", false);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        for (int i = 0; i < adviImageViews.length; i++) {
            // Loading is delegated to disPlayImage with the entry's img value and the target view
            // built above.
            disPlayImage(homeADvos.get(i).img, adviImageViews[i]);
        }

        // With a single ad there is nothing to swipe to, and one dot shows no position. So
        // setScanScroll(false) is applied to the pager and the dot row is hidden.
        if (homeADvos.size() == 1) {
            mADViewPager.setScanScroll(false);
            mViewGroup.setVisibility(View.GONE);
        }

        mADViewPager.setAdapter(new MyAdapter());
        mADViewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial selection does not go
        // through it; dot 0 is already enabled from the loop above.
        mADViewPager.setOnPageChangeListener(onPageChangeListener);

    }

    // 填充ViewPager页面的适配器
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports ten pages per ad so the user can keep swiping forward past the last ad. For
            // example, 3 ads give 30 pages, all drawn from the same 3 views.
            return adviImageViews.length * 10;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are left attached here; instantiateItem detaches a view from its old parent before
         * reusing it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /**
         * 这个方法用来实例化页卡
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a page position onto its ad; with 3 ads, page 13 gives 13 % 3 = 1.
            int newPosition = position % adviImageViews.length;
            if (newPosition < 0) {
                newPosition += adviImageViews.length;
            }
            ImageView imageView = adviImageViews[newPosition];
            // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            ViewParent vp = imageView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
            }
            // Returning the view itself lets isViewFromObject match pages by identity.
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * 定时执行展示图片的方法
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IMAGE_WHAT_FLAG:
                    // Selects currentItem, then advances it, wrapping after the last ad. With 3
                    // ads, successive ticks select pages 0, 1, 2, 0, and so on. Each handled tick
                    // posts the next one 3000 ms later.
                    mADViewPager.setCurrentItem(currentItem);
                    if (currentItem == adviImageViews.length - 1) {
                        currentItem = 0;
                    } else {
                        currentItem++;
                    }

                    msg = myHandler.obtainMessage();
                    msg.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    // 页面监听事件
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Moves the highlight: the dot at the last recorded index is disabled, and the dot for
            // the position modulo the dot count is enabled. For example, page 4 with 3 dots lights
            // dot 1. The field starts at 0 to match the dot enabled in dealData.
            mViewGroup.getChildAt(previousSelectPosition).setEnabled(false);
            mViewGroup.getChildAt(position % tipsImageViews.length)
                    .setEnabled(true);
            previousSelectPosition = position % tipsImageViews.length;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Runs on every scroll state change. After a user swipe, the next tick therefore
            // continues from the page the user is on rather than from the handler's own sequence.
            currentItem = mADViewPager.getCurrentItem();
        }

    };


    @Override
    public void onClick(View v) {
        // Each tile id opens its own screen; ids not listed here do nothing.
        switch (v.getId()){
            case R.id.rl_dis_studio:
                startActivity(new Intent(getActivity(), StudioListActivtiy.class).putExtra("flag", "DiscoverFragment"));
                break;
            case R.id.rl_dis_video:
                // Opens the shared web view screen with a fixed page and title. Unlike the banner
                // click, it puts no isShare extra.
                Intent intent = new Intent(getActivity(),
                        CommonWebViewActivity.class);
                intent.putExtra("url", "http://m.app-host.example/help/live.html");
                intent.putExtra("title", "示例视频");
                startActivity(intent);
                break;
            case R.id.rl_dis_news:
                startActivity(new Intent(getActivity(), NewsActivtiy.class).putExtra("flag", "DiscoverFragment"));
                break;
            case R.id.rl_dis_cal:
                startActivity(new Intent(getActivity(), FinanceCalNewActivity.class));
                break;
            case R.id.rl_dis_mnjy:
                // This tile needs a signed-in user. An empty user id from the inherited sp sends
                // the user to the login screen instead of the demo trade screen.
                if (TextUtils.isEmpty(sp.getUserId())) {
                    startActivity(new Intent(getActivity(), LoginNewActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DemoTradeActivity.class));
                }
                break;
            case R.id.rl_new_hand:
                startActivity(new Intent(getActivity(), NewHandActivity.class));
                break;
            case R.id.rl_my_about:
                startActivity(new Intent(getActivity(), AboutDfcyActivity.class));
                break;
        }
    }
}
