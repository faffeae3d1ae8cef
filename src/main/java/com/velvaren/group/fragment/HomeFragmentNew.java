/*
 * Builds the home screen: the layout is inflated, signed GET requests for a notice, a profit
 * ticker, an economic-event card, live news and banner ads go into a Volley queue, and each
 * response fills its widgets. A Handler advances the ad ViewPager every three seconds through the
 * shared currentItem counter. A second ViewPager hosts the two hot-trade child fragments created
 * in onCreate. Stored preferences decide whether the notice banner and the activity icon appear.
 * onCreateView must create requestQueue and sp and bind views in initView before any fetch runs,
 * because the response callbacks write to those fields.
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
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.FeiNongvo;
import com.velvaren.group.entity.FinanceBean;
import com.velvaren.group.entity.HomeADvo;
import com.velvaren.group.entity.HomeImpNewsvo;
import com.velvaren.group.entity.LeastProfit;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.FinanceParse;
import com.velvaren.group.parse.HomeADParse;
import com.velvaren.group.parse.HomeImpNewsParse;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 *
 */
public class HomeFragmentNew extends BaseFragment implements
		View.OnClickListener {

	public RelativeLayout mHotTrad;
	private TextView mTvSeeMore;
	/**
	 * Static, so it is reachable without an instance; each initView call overwrites it with the
	 * most recently inflated view, and the other static view fields below work the same way.
	 */
	public static ScrollView myPrslCampus;
	public View vLine2;

	private ViewFlipper mViewFlipper;
	private View mViewFlipperSub;
	private LinearLayout mViewGroup;
	private TextView tvGainer, tvGainMoney;
	private MyViewPager mADViewPager;
	/**
	 * This is the only what code myHandler acts on: dealData posts it first, and handleMessage
	 * reposts it after each step.
	 */
	private final int IMAGE_WHAT_FLAG = 0;// 做轮播处理的标识
	private final int GETHOT_WHAT_FLAG = 2;//热门章程
	private final int VIEW_LOOP_TIME = 3000;// 轮播时间
	/**
	 * Banner dot indicators and banner pages, sized by dealData from the ad list; both stay null
	 * until the first ad response arrives, and MyAdapter and myHandler read them.
	 */
	private View[] tipsImageViews;
	private ImageView[] adviImageViews;
	private LinearLayout llDjsp, llJyhq, llMnjy, llZbj, llJX;
	private TextView tvNewsTitle;
	/**
	 * Page the banner loop will show next; myHandler advances it, and onPageScrollStateChanged
	 * resyncs it after a user swipe.
	 */
	private int currentItem = 0;

	private Handler handler;
	public static LinearLayout llTimedownview;

	public static ImageView ivDoings;
	private ViewPager mViewpager;
	private FragmentManager manager;
	private ArrayList<Fragment> fragments;
	private HotSocketFrament hotSocketFrament;
	private HotSocket2Frament hotSocket2Frament;

	private TextView tvHotPage;//热门槽点1/2

	private TextView ivCustomerService;//客服帮助中心
	//公告
	private TextView tvNotice;
	private ImageView ivNoticeDel;
	private RelativeLayout rlNotice;
	private String noticeId;

	//非农
	private ImpNewsFragment impNewsfragment;
	private RatingBar ratingbar;
	private TextView tvTime, tvTitle, tvPreValue, tvExpectValue,
			tvRealityValue;
	private String secToTime;
	public static View layoutNonFarm;
	private TimeDownView timedownview;
	/**
	 * Size of the most recent live-news list returned by the server.
	 */
	private int itemCount;

	private RequestQueue requestQueue;
	/**
	 * Set to true only at the end of onCreateView, so lazyLoad returns early for any call made
	 * before the views exist.
	 */
	private boolean isPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order in which fragments are added fixes the hot-trade pages: index 0 is shown as
		// "1/2" and index 1 as "2/2" by PagerChangeListener.
		super.onCreate(savedInstanceState);
		manager = getFragmentManager();
		fragments = new ArrayList<Fragment>();
		hotSocketFrament = new HotSocketFrament();
		hotSocket2Frament = new HotSocket2Frament();
		fragments.add(hotSocketFrament);
		fragments.add(hotSocket2Frament);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragmet_home_page_new, container, false);// 关联布局文件
		// Every fetch method sends through this queue. getFeiNong does not check it for null, so
		// it must be created before that call.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());// 请求队列
		// sp must be set before dealLogic, because dealActivity and all the response callbacks
		// read and write preferences through it.
		sp = new SharePreferenceUtil(getActivity(), "DfcyLocalCache");
		initView(view);
		setListener();
		// These calls only send requests; their callbacks come back asynchronously and in any
		// order, and each one updates a separate part of the screen.
		dealLogic();
		getFeiNong();
		getAdsList();

		isPrepared = true;
		lazyLoad();// 懒加载

		return view;

	}

	/**
	 * Asks for one item (page 0, page size 1) of category 1. The sign field is a CipherUtil hash
	 * over a fixed prefix, the timespan and AppConfig.sKey.
	 */
	private void getNoticeData() {
		if (requestQueue != null) {
			Map<String, String> map = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			map.put("timespan", timespan);
			map.put("CategoryId", "1");//分类号
			map.put("page", "0");
			map.put("pagesize", "1");
			map.put(
					"sign",
					CipherUtil.generatePassword("101" + timespan
							+ AppConfig.sKey));
			MyRequest myRequest = new MyRequest(Request.Method.GET,
					"api/newscontent/list",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							FinanceParse financeParse = new FinanceParse();
							try {
								FinanceBean financeBean = financeParse
										.parseJSON(result);
								// A parse failure is only logged, and network errors are ignored,
								// so the banner keeps whatever visibility it already had.
								if (financeBean != null) {
									dealNotice(financeBean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					}, map);
			requestQueue.add(myRequest);
		}
	}

	/**
	 * Decides notice visibility from the first item. Example: stored id "7" with the show flag
	 * false, and the server returns "7", so the banner is GONE. If the server returns "8" instead,
	 * the flag is reset to true and "8" is stored, but the visibility is left as it was; the
	 * banner only shows on the next load. An empty list always hides it.
	 */
	private void dealNotice(FinanceBean financeBean) {
		if (financeBean.list.size() > 0) {
			noticeId = financeBean.list.get(0).Id;
			tvNotice.setText(financeBean.list.get(0).Title);
			if (noticeId.equals(sp.getNoticeID())) {
				if (sp.getIsShowNotice()) {
					rlNotice.setVisibility(View.VISIBLE);
				} else {
					rlNotice.setVisibility(View.GONE);
				}
			} else {
				sp.setIsShowNotice(true);
				sp.setNoticeID(noticeId);
			}

		} else {
			rlNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Same signing scheme as the notice request, but the hash covers only the timespan and the
	 * key.
	 */
	private void getLeastProfit() {
		if (requestQueue != null) {
			Map<String, String> map = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			map.put("timespan", timespan);
			map.put("sign", CipherUtil.generatePassword(timespan
					+ AppConfig.sKey));
			MyRequest myRequest = new MyRequest(Request.Method.GET,
					"api/sys/GetProfitWithImg",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								MyLog.d("dd", "LeastProfit :" + result);
								List<LeastProfit> list = new LeastProfitParse()
										.parseJSON(result);
								dealProfit(list);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					}, map);
			requestQueue.add(myRequest);
		}
	}

	/**
	 * Rebuilds the flipper with one row per entry. Each row is added at index 0, so list [A,B,C]
	 * ends up as children C,B,A. The method does nothing if the list is null or the fragment has
	 * no activity, which guards the inflater and the animation calls.
	 */
	private void dealProfit(List<LeastProfit> list) {
		if (list != null && getActivity() != null) {
			mViewFlipper.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				mViewFlipperSub = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_marquee_item, null);
				mViewFlipper.addView(mViewFlipperSub, 0);
				tvGainer = (TextView) mViewFlipperSub
						.findViewById(R.id.tv_gainer);
				tvGainMoney = (TextView) mViewFlipperSub
						.findViewById(R.id.tv_gain_money);
				String profit = list.get(i).money;
				tvGainer.setText(list.get(i).username);
				tvGainMoney.setText(profit);
			}

			// Rows slide upward and change every 5000 ms.
			mViewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
			mViewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
			mViewFlipper.setFlipInterval(5000);
			mViewFlipper.startFlipping();
		}
	}

	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {

		super.lazyLoad();
		// isVisible comes from BaseFragment. Beyond this guard the method currently does no work.
		if (!isPrepared || !isVisible) {
			return;
		}



	}

	/**
	 * Sends the notice, profit and news requests, then after one second posts runnable, which
	 * scrolls myPrslCampus back to the top. Last, it evaluates the activity icon.
	 */
	public void dealLogic() {
		getNoticeData();
		getLeastProfit();
		getImpNews();
		Message message = myHandler.obtainMessage();
		message.what = 1;
		myHandler.sendMessageDelayed(message, 1000);

		handler = new Handler();
		handler.postDelayed(runnable, 1000);
		dealActivity();

	}

	/**
	 * Can only make ivDoings visible, never hide it. A new user with an activity sees it. An
	 * updated activity resets the click flag and the count, then shows it. Otherwise the icon
	 * shows only when an activity exists, the user has not clicked it, and the count is at most 2
	 * (2 shows, 3 does not).
	 */
	private void dealActivity() {
		if (sp != null) {
			// 新客户升级到老客户
			if (sp.getisFirst() && sp.getHasAct()) {
				ivDoings.setVisibility(View.VISIBLE);
			} else {// 本来是老客户
				// 第一次进来
				if (sp.getActUpdated()) {
					sp.setIsOnclikAct(false);
					sp.setIsActCount(0);
					ivDoings.setVisibility(View.VISIBLE);
				} else {
					if (sp.getHasAct()) {
						if (!sp.getIsOnclikAct()) {
							if (sp.getIsActCount() <= 2) {// 小于3次的时候都可以显示
								ivDoings.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取非农数据
	 */
	public void getFeiNong() {
		// No null check on requestQueue here, so this must run after onCreateView has created the
		// queue.
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(timespan + AppConfig.sKey));
		MyRequest myRequest = new MyRequest(Request.Method.GET,
				"api/FeiNong/getNewest",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {

						try {
							// org.json getString throws on any missing key. The catch block then
							// logs the error and dealFeiNong is skipped for this response.
							JSONObject returnValue = new JSONObject(result)
									.getJSONObject("ReturnValue");
							FeiNongvo feinongvo = new FeiNongvo();
							feinongvo.Countdown = returnValue.getString("Countdown");
							feinongvo.PredictiveValue = returnValue.getString("PredictiveValue");
							feinongvo.PublishedValue = returnValue.getString("PublishedValue");
							feinongvo.PublishedValue = returnValue.getString("PublishedValue");
							feinongvo.Qvalue = returnValue.getString("Qvalue");
							feinongvo.Title = returnValue.getString("Title");
							feinongvo.EventDatatime = returnValue.getString("EventDatatime");
							feinongvo.Importance = returnValue.getString("Importance");
								dealFeiNong(feinongvo);


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}, map);
		requestQueue.add(myRequest);
	}



	private void dealFeiNong(FeiNongvo fvo) {


		// A null Importance is treated as 0. Only values 1 to 5 change the stars; any other value
		// leaves the previous rating in place.
		switch (Integer.parseInt(fvo.Importance==null?"0":fvo.Importance)) {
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
		}
		String datetime = fvo.EventDatatime;
		// Keeps the text after "T" minus the last three characters, so a value ending in
		// "T20:30:00" shows "20:30".
		tvTime.setText(datetime.substring(datetime.indexOf("T") + 1,
				datetime.length() - 3));
		tvTitle.setText(fvo.Title);
		// An empty field shows the "未公布" placeholder instead of a blank.
		tvPreValue.setText(TextUtils.isEmpty(fvo.Qvalue) ? "未公布"
				: fvo.Qvalue);
		tvExpectValue.setText(TextUtils
				.isEmpty(fvo.PredictiveValue) ? "未公布" : fvo.PredictiveValue);
		tvRealityValue.setText(TextUtils
				.isEmpty(fvo.PublishedValue) ? "未公布"
				: fvo.PublishedValue);
		// The sign of Countdown is dropped before formatting; whether the countdown row stays
		// visible is decided further down.
		if (Integer.parseInt(fvo.Countdown) > 0) {
			secToTime = TimeUtils.secToTime(Integer.parseInt(fvo.Countdown));
		} else {
			secToTime = TimeUtils.secToTime(Math.abs(Integer
					.parseInt(fvo.Countdown)));
		}
		// Countdown is read as seconds. The card shows only between -43200 and 86400 inclusive:
		// 3600 shows it, 90000 hides it.
		Integer upCount = 86400;
		Integer aftCount = -43200;
		if (Integer.parseInt(fvo.Countdown) <= upCount
				&& Integer.parseInt(fvo.Countdown) >= aftCount) {
			layoutNonFarm.setVisibility(View.VISIBLE);
			// Slot 0 stays 0, and slots 1 to 3 come from fixed offsets. This needs secToTime to
			// return two-digit fields with one separator: "01:05:09" gives [0,1,5,9].
			int[] times = new int[4];
			times[1] = Integer.parseInt(secToTime.substring(0, 2));
			times[2] = Integer.parseInt(secToTime.substring(3, 5));
			times[3] = Integer.parseInt(secToTime.substring(6,
					secToTime.length()));
			timedownview.setTimes(times);
			// Starts the countdown view only if it is not already running, so a repeated response
			// does not start it twice.
			if (!timedownview.isRun()) {
				timedownview.run();
			}
		} else {
				layoutNonFarm.setVisibility(View.GONE);

		}
		// A negative or zero countdown hides only the countdown row. For example, -600 still lies
		// inside the window, so the card stays visible without its timer.
		if(fvo.Countdown.contains("-")||fvo.Countdown.equals("0")){
			llTimedownview.setVisibility(View.GONE);
		}
	}

	/**
	 * Sent without a signature. A non-empty result goes to ImpNewsFragment if one was found, its
	 * first Id is stored, and the list is cached to a per-user file. An empty list changes
	 * nothing.
	 */
	public void getImpNews(){
		if (requestQueue != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "0");

			MyRequest myRequest = new MyRequest(Request.Method.GET, "api/live",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String str) {
							MyLog.d("cc", "text   " + str);
							try {
								List<HomeImpNewsvo> list = new HomeImpNewsParse().parseJSON(str);
								if (list != null) {
									itemCount = list.size();
									if (itemCount > 0) {
										if (impNewsfragment != null) {
											impNewsfragment.setValue(list);
										}
										sp.setImpNewsId(list.get(0).Id);
										// For user id "42" this gives "42_impnews.txt", the same
										// name the error path reads from.
										String fileName = sp.getUserId()+"_"+"impnews"+".txt";
										FileUtils.saveListToFile(list,fileName);

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// On a network error the last cached list for the current user is handed to
					// ImpNewsFragment instead.
					String fileName = sp.getUserId()+"_"+"impnews"+".txt";
					List<HomeImpNewsvo> list = (List<HomeImpNewsvo>) FileUtils.loadListFromFile(fileName);
					if (impNewsfragment != null) {
						impNewsfragment.setValue(list);
					}
				}
			}, map);
			requestQueue.add(myRequest);
		}
	}

	/**
	 * 轮播图片获取
	 *
	 */
	private void getAdsList() {
		// Sent with an empty parameter map and no signature.
		if (requestQueue != null) {
			Map<String, String> map = new HashMap<String, String>();
			MyRequest myRequest = new MyRequest(Request.Method.GET,
					"api/sys/notice",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								HomeADParse newsParse = new HomeADParse();
								final List<HomeADvo> list = newsParse
										.parseJSON(result);
								dealData(list);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			}, map);
			requestQueue.add(myRequest);
		}
	}

	/**
	 * Rebuilds the banner from the ad list: one dot and one full-width ImageView per ad. It also
	 * restarts the three-second auto-advance loop.
	 */
	private void dealData(final List<HomeADvo> list) {

		// Removing pending messages first keeps a single advance chain even when several ad
		// responses arrive.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		Message message = myHandler.obtainMessage();
		message.what = IMAGE_WHAT_FLAG;
		myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
		tipsImageViews = new View[list.size()];
		adviImageViews = new ImageView[list.size()];
		// 从后往前移除，避免下标前移漏删
		for (int i = mViewGroup.getChildCount() - 1; i >= 0; i--) {

			mViewGroup.removeViewAt(i);

		}
		for (int i = 0; i < tipsImageViews.length; i++) {
			View dotView = new View(getActivity());
			dotView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_background));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			layoutParams.leftMargin = 15;
			dotView.setLayoutParams(layoutParams);
			// 设置默认状态点为选中“”
			if (i == 0) {
				dotView.setEnabled(true);
			} else {
				dotView.setEnabled(false);
			}
			tipsImageViews[i] = dotView;
			mViewGroup.addView(dotView);
		}
		int width = Utils.getDisplayWidth(getActivity());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mADViewPager
				.getLayoutParams();
		// The banner keeps a 2.4:1 ratio; a 1080-pixel-wide display gives a height of 450.
		layoutParams.height = (int) (width / 2.4);
		mADViewPager.setLayoutParams(layoutParams);

		for (int index = 0; index < adviImageViews.length; index++) {
			final String noticeData = list.get(index).noticeData;
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			lps.width = width;
			lps.height = (int) (width / 2.4);
			adviImageViews[index] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// An empty noticeData leaves the image inert. Otherwise CommonWebViewActivity opens
			// the URL, with userid and temppass query parameters appended only when the string
			// contains the checked literal.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!TextUtils.isEmpty(noticeData)) {
						Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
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
			disPlayImage(list.get(i).img, adviImageViews[i]);
		}
		// With one ad, swiping is turned off on MyViewPager and the dots are hidden.
		if (list.size() == 1) {
			mADViewPager.setScanScroll(false);
			mViewGroup.setVisibility(View.GONE);
		}
		// The adapter is set only after both arrays are filled, because MyAdapter reads
		// adviImageViews for its count and its pages.
		mADViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		mADViewPager.setCurrentItem(0);
		mADViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * 初始化View
	 *
	 * @param view
	 */
	private void initView(View view) {
		vLine2 = (View) view.findViewById(R.id.v_line2);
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
		//非农
		llTimedownview = (LinearLayout)view.findViewById(R.id.ll_timedownview);
		timedownview = (TimeDownView) view.findViewById(R.id.timedownview);
		ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_country);
		tvPreValue = (TextView) view.findViewById(R.id.tv_pre_value);
		tvExpectValue = (TextView) view.findViewById(R.id.tv_expect_value);
		tvRealityValue = (TextView) view.findViewById(R.id.tv_reality_value);
		layoutNonFarm = view.findViewById(R.id.layout_non_farm);

		mViewpager = (ViewPager) view.findViewById(R.id.mviewpager);

		tvHotPage = (TextView) view.findViewById(R.id.tv_hot_trade_page);

		ivCustomerService = (TextView) view.findViewById(R.id.iv_customer_service);

		ivDoings = (ImageView) view.findViewById(R.id.iv_doings);
		//公告
		rlNotice = (RelativeLayout)view.findViewById(R.id.rl_notice);
		tvNotice = (TextView)view.findViewById(R.id.tv_notice);
		ivNoticeDel = (ImageView)view.findViewById(R.id.iv_home_del);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_viewFlipper);
		mViewpager.setCurrentItem(0);
		impNewsfragment = (ImpNewsFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.fg_ImpNewsFragment);
		//autoFocus
		myPrslCampus.setFocusable(true);
		myPrslCampus.setFocusableInTouchMode(true);

	}

	/**
	 * 设置事件监听
	 */
	private void setListener() {
		ivCustomerService.setOnClickListener(this);
		ivDoings.setOnClickListener(this);
		mTvSeeMore.setOnClickListener(this);// 查看更多
		llDjsp.setOnClickListener(this);
		llJyhq.setOnClickListener(this);
		llMnjy.setOnClickListener(this);
		llZbj.setOnClickListener(this);
		llJX.setOnClickListener(this);
		rlNotice.setOnClickListener(this);
		ivNoticeDel.setOnClickListener(this);

		mViewpager.setAdapter(new ViewpagerAdaper(manager));
		mViewpager.setOnPageChangeListener(new PagerChangeListener());

	}
	/**
	 * Reports 10000 pages whenever any ad exists and maps each position modulo the ad count onto
	 * the reused ImageViews, so swiping wraps around. With 3 ads, position 7 shows ad 1; with no
	 * ads the count is 0.
	 */
	public  class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adviImageViews.length == 0 ? 0 : 10000;// 返回viewpager的页数
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// 不移除页面，页面在 instantiateItem 中复用
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {


			int index = position % adviImageViews.length;
			// Java's % keeps the sign of the dividend, so a negative remainder is shifted back
			// into range.
			if (index < 0) {
				index = index + adviImageViews.length;
			}
			ImageView imageView = adviImageViews[index];

			// An Android View can have only one parent, so a reused image is detached from its old
			// container before being added again.
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
			container.addView(imageView);
			return imageView;

		}
	}

	/**
	 * 页面轮播改变监听
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Copies the pager's position so the automatic loop continues from where the user's
			// swipe stopped.
			currentItem = mADViewPager.getCurrentItem();

		}

		/** 当页面滑动就会回调该方法 **/
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Disables the previously lit dot and lights the dot for position modulo the dot count.
		// With 4 dots, position 9 lights dot 1.
		@Override
		public void onPageSelected(int position) {

			// 广告图片圆点
			if (mViewGroup != null
					&& mViewGroup.getChildAt(previousSelectPosition) != null) {
				mViewGroup.getChildAt(previousSelectPosition).setEnabled(false);
			}
			if (mViewGroup != null
					&& mViewGroup.getChildAt(position % tipsImageViews.length) != null) {
				mViewGroup.getChildAt(position % tipsImageViews.length)
						.setEnabled(true);
			}
			previousSelectPosition = position % tipsImageViews.length;
		}

	};

	/**
	 * 使用ViewPager实现轮播
	 */
	private int previousSelectPosition = 0;
	/**
	 * On IMAGE_WHAT_FLAG it shows currentItem, then advances it and wraps to 0 after the last ad,
	 * reposting every VIEW_LOOP_TIME. With 3 ads the pages go 0, 1, 2, 0 and so on.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case IMAGE_WHAT_FLAG:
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
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Cancels only pending GETHOT_WHAT_FLAG messages; the banner loop is not affected.
	 */
	public void removeMessage() {
		myHandler.removeMessages(GETHOT_WHAT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_content:
				Intent intent = new Intent();
				// Action for the activity content, chosen by the stored type: 0 asks an anonymous
				// user to log in; 1 asks for login or opens account opening when the user state is
				// 0; 2 picks login, account opening or trade login by user state; 3 opens the
				// activity page with credentials.
				switch (sp.getActType()) {
					//登录
					case 0:
						if (TextUtils.isEmpty(sp.getUserId())) {
							intent.setClass(getActivity(), LoginNewActivity.class);
							startActivity(intent);
						}
						break;
					//开户
					case 1:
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
					//下单
					case 2:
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
					//活动网页
					case 3:

						intent.setClass(getActivity(), CommonWebViewActivity.class);
						intent.putExtra("url", sp.getActUrl() + "?userid=" + sp.getUserId() + "&temppass=" + sp.getTempPasswd());
						intent.putExtra("title", "我的活动");
						startActivity(intent);
						break;

				}
				// Marks the activity as clicked, so dealActivity stops showing ivDoings until the
				// activity is updated.
				sp.setIsOnclikAct(true);
				break;
			case R.id.tv_loginoraccount1:
				startActivity(new Intent(getActivity(), LoginNewActivity.class));
				break;
			case R.id.tv_see_more:
				startActivity(new Intent(getActivity(),
						MorePlateDetailsActivity.class));
				break;
			case R.id.iv_doings:
				// Shows the activity panel held as a static field of MainActivity.
				MainActivity.rlDoings.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_customer_service:
				Intent help = new Intent(getActivity(),
						CommonWebViewActivity.class);
				help.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
				help.putExtra("title", getResources()
						.getString(R.string.fragment_help_center));
				startActivity(help);
				break;
			case R.id.rl_notice:
				Intent intent3 = new Intent(getActivity(), CommonWebViewActivity.class);
				intent3.putExtra("url", AppConstant.newsDetail + noticeId);
				intent3.putExtra("title", "公告");
				intent3.putExtra("isShowTitle", false);
				intent3.putExtra("isShare",false);
				startActivity(intent3);
				break;
			case R.id.iv_home_del:
				// Stores the dismissal, so dealNotice keeps the banner hidden while the notice id
				// stays the same.
				rlNotice.setVisibility(View.GONE);
				sp.setIsShowNotice(false);
				break;

			case R.id.ll_djsp:

				Intent intent1 = new Intent(getActivity(), CommonWebViewActivity.class);
				intent1.putExtra("url", "http://m.app.example/help/live.html");
				intent1.putExtra("title", "示例视频");
				startActivity(intent1);
				break;
			case R.id.ll_jyhq:
				startActivity(new Intent(getActivity(), MorePlateDetailsActivity.class));
				break;
			case R.id.ll_mnjy:
				// Demo trading requires a stored user id; without one the login screen opens
				// instead.
				if (TextUtils.isEmpty(sp.getUserId())) {
					startActivity(new Intent(getActivity(),
							LoginNewActivity.class));
				} else {
					startActivity(new Intent(getActivity(),
							DemoTradeActivity.class));
				}

				break;
			case R.id.ll_zbj:
				startActivity(new Intent(getActivity(), StudioListActivtiy.class));
				break;
			case R.id.ll_jx:
				Intent help1 = new Intent(getActivity(),
						CommonWebViewActivity.class);
				help1.putExtra("url", "http://wp.app.example/v/jiaoxue.html");
				help1.putExtra("title", "视频教学");
				help1.putExtra("isShowTitle", false);
				startActivity(help1);
				break;

		}
	}

	/**
	 * 一级界面分页标题切换监听
	 *
	 */
	private class PagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Updates the "1/2" or "2/2" label for the two hot-trade pages.
			if (position == 0) {
				tvHotPage.setText("1/2");
			} else {
				tvHotPage.setText("2/2");

			}
		}
	}

	/**
	 * 对ViewPager数据进行展示
	 *
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Serves pages from the list passed to its constructor, unlike ViewpagerAdaper, which
		 * reads the fragment's own list.
		 */
		private List<Fragment> fragments = null;

		public ViewPagerAdapter(FragmentManager fm, List<Fragment> _fragments) {
			super(fm);
			fragments = _fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

	}

	/**
	 * Adapter installed by setListener; it serves the two hot-trade fragments created in onCreate.
	 */
	private class ViewpagerAdaper extends FragmentPagerAdapter {
		public ViewpagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Ends the analytics page timing and forwards the pause to both hot-trade fragments through
	 * onPause1.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeFragment");
		hotSocketFrament.onPause1();
		hotSocket2Frament.onPause1();
	}
	/**
	 * Forwards wakeUp to both hot-trade fragments.
	 */
	public void wakeUp(){
		hotSocketFrament.wakeUp();
		hotSocket2Frament.wakeUp();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the banner loop so myHandler no longer calls setCurrentItem on the destroyed
		// layout's pager.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * Named Timer that is cancelled in onDestroy.
	 */
	Timer timer = new Timer("RefreshStocks");
	/**
	 * Posted once from dealLogic, one second after the view is built.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			myPrslCampus.scrollTo(0, 0);
		}
	};
}
