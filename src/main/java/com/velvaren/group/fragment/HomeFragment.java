/*
 * Builds a home screen with several parts: a login or register banner shown at most once per day,
 * an auto-rotating ad carousel, a grid of hot stock quotes with a scrolling profit ticker, and a
 * pager that holds the important-news fragment. Its data comes from three GET requests sent
 * through one Volley request queue. Quote and news responses are also saved to files and read back
 * from them when a request fails. A Timer polls the quote endpoint every second until onPause, and
 * a counter that cycles through ten values decides which responses rebuild the ticker. One Handler
 * drives the carousel every three seconds and a delayed news refetch, and a broadcast receiver for
 * the login-success action checks the banner again.
 */
package com.velvaren.group.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.adapter.HotAndProftAdapter;
import com.velvaren.group.entity.HomeADvo;
import com.velvaren.group.entity.HomeImpNewsvo;
import com.velvaren.group.entity.HotAndProfitVo;
import com.velvaren.group.entity.HotStocks;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeADParse;
import com.velvaren.group.parse.HomeImpNewsParse;
import com.velvaren.group.parse.HotAndProftParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.FileUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyViewPager;
import com.handmark.pulltorefresh.library.MyPullToRefreshScrollView;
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
 * 我的主页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, MyPullToRefreshScrollView.OnScrollListener {
	private RelativeLayout rl_login;
	private FragmentManager fragmentManager;
	private ImpNewsFragment impNewsfragment;
	private GridView mGridView;
	/**
	 * Backing list for the nested pager adapter; initView appends the news fragment to it.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MyViewPager mViewPager,mADViewPager;
	private TextView mTvLogin, mTvLoginPre, mTvSeeMore, mTvImpNews, mTvFinanceCal;
	private ImageView mIvImpNews, mIvFinanceCal;
	private ViewFlipper mViewFlipper;
	public ScrollView myPrslCampus;
	private TextView tvGainer,tvGainMoney;//走马灯上的控件
	private View mViewFlipperSub;
	private List<HotStocks> mHotStocks;
	private HotAndProftAdapter adapter;
	private RequestQueue requestQueue;
	private ReceiveBroadCast receiveBroadCast;//广播接收者
	private LinearLayout mViewGroup;
	/**
	 * Message codes for myHandler: 0 advances the carousel and 1 refetches news; getImpNews queues
	 * code 2 and removeMessage clears it.
	 */
	private final int IMAGE_WHAT_FLAG=0;
	private final int GETHOT_WHAT_FLAG=2;
	private final int IMPNEWES_WHAT_FLAG=1;
	/**
	 * Delay in milliseconds between carousel steps, and before the first step.
	 */
	private final int VIEW_LOOP_TIME=3000;
	/**
	 * Size of the last non-null news list parsed by getImpNews.
	 */
	private int itemCount;
	private View[] tipsImageViews;//底部圆点图片
	private ImageView[] adviImageViews;//广告图片
	/**
	 * Next ad-pager position the handler will show; onPageScrollStateChanged keeps it in step with
	 * manual swipes.
	 */
	private int currentItem=0;//当前页面
	/**
	 * Index of the dot that is enabled now, so onPageSelected can disable it before enabling the
	 * new one.
	 */
	private int previousSelectPosition = 0;//上一个页面
	private HotAndProfitVo hotAndProfit;
	private LinearLayout llStick1, llStick2, rlStickChild;
	private TextView common_title;
	public RelativeLayout mHotTrad;
	public View vLine2;
	/**
	 * Last price drawn in each grid cell, indexed like the stock list. The values start at zero,
	 * so the first update after the adapter exists redraws every cell with a nonzero price. There
	 * are six slots, so setHotAndProft assumes at most six stocks.
	 */
	private double[] temps={0,0,0,0,0,0};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child fragment manager for the nested news pager; initView needs it when it builds that
		// pager's adapter.
		fragmentManager = getChildFragmentManager();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmet_home_page, container, false);
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		sp=new SharePreferenceUtil(getActivity(),"DfcyLocalCache");
		// initView must run before setListener and dealLogic, because both use the views it binds.
		initView(view);
		setListener();
		
		//热门走势
		mHotStocks = new ArrayList<HotStocks>();
		dealLogic();
		
		// The timer field is created with the object, so it is null here only after onPause
		// cancelled it and the view is being built again.
		if (timer == null) {
			timer = new Timer("RefreshStocks");
		}
		// Polls the quote endpoint at once and then every 1000 ms on the timer's thread. The
		// counter moves 1, 2, …, 9, 0 and repeats; a response that arrives while it is 0 or 1
		// rebuilds the profit ticker.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				HomeFragment.this.coutProfit++;
				if (coutProfit == 10) {//到达10
					coutProfit = 0;
				}
				getHotAndProft();
				
			}
		}, 0, 1000);
		
		//获取广告图
		getAdsList();
		
		return view;
	}

	
	/**
	 * 处理逻辑
	 */
	public void dealLogic() {
		//动态注册广播接受者,接收 登录成功之后的广播  重新给HomeFragment赋值
		 if(receiveBroadCast!=null){
			 // Unregisters the receiver from an earlier call, so repeated calls keep a single
			 // registration; onDestroy unregisters the current one.
			 getActivity().unregisterReceiver(receiveBroadCast);
		 }
		 receiveBroadCast=new ReceiveBroadCast();
		 IntentFilter intentFilter=new IntentFilter();
		 intentFilter.addAction("com.velvaren.group.loginsucc");
		 getActivity().registerReceiver(receiveBroadCast, intentFilter);
		
		// Fetches news again one second later through myHandler, on top of the immediate
		// getImpNews call below.
		Message message=myHandler.obtainMessage();
		message.what=IMPNEWES_WHAT_FLAG;
		myHandler.sendMessageDelayed(message, 1000);
		
		dealMsg();
		//获取热门走势
		getHotAndProft();
		//获取重要消息
		getImpNews();
	}
	
	
	/**
	 * Shows the banner at most once per calendar day by saving today's date string the first time
	 * it runs that day. User state 1 gets a login prompt, state 2 a register prompt, and any other
	 * state hides the banner. The date is saved before the state is checked, so a later call on
	 * the same day always hides the banner, including the call made after a login broadcast.
	 */
	private void dealMsg() {
		//判断是否已显示
		String dataStr = sp.getdataStr();
		String nowDateStr = Utils.getDateStr();
		// Any stored value other than today's string counts as a new day.
		if (!nowDateStr.equals(dataStr)) {
			sp.setdataStr(nowDateStr);
			rl_login.setVisibility(View.VISIBLE);
			if (sp.getUserState()==1) {//游客
				mTvLogin.setText("立即登录");
				mTvLoginPre.setText(getActivity().getResources().getString(R.string.login_policy));
			} else if(sp.getUserState()==2){//非会员
				mTvLogin.setText("立即注册");
				mTvLoginPre.setText(getActivity().getResources().getString(R.string.home_account));
			} else {
				//已登录
				rl_login.setVisibility(View.GONE);
			}
		} else {
			rl_login.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取重要消息
	 */
	private void getImpNews() {
		// Requests the news list with id 0. If the result is non-empty, the list goes to the news
		// fragment, the first item's Id goes to preferences, and the list is saved to a cache file
		// for this user. On a network error that file is read back instead, so the fragment shows
		// the last list saved for the current user id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "0");
		MyRequest postRequest= new MyRequest(Request.Method.GET, "api/live", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					MyLog.d("cc", "text   "+response);
					try {
						HomeImpNewsParse parse=new HomeImpNewsParse();
						List<HomeImpNewsvo> parseJSON = parse.parseJSON(response);
						if(parseJSON!=null){
							itemCount = parseJSON.size();
							if(itemCount>0){
								Message message=myHandler.obtainMessage();
								message.what=GETHOT_WHAT_FLAG;
								// Queues code 2 one minute later; removeMessage cancels it.
								myHandler.sendMessageDelayed(message, 60*1000);
								if(impNewsfragment!=null){
									impNewsfragment.setValue(parseJSON);
								}
								sp.setImpNewsId(parseJSON.get(0).Id);
								// The file name is the user id followed by "_impnews.txt". For
								// example, id 42 gives "42_impnews.txt", so each account has its
								// own cache file.
								StringBuilder s=new StringBuilder();
								s.append(sp.getUserId());
								s.append("_");
								s.append("impnews");
								s.append(".txt");
								String fileName =s.toString();
								FileUtils.saveListToFile(parseJSON, fileName );
								
							} 
						}
					} catch (JSONException e) {
						// A parse failure leaves the fragment unchanged; it does not fall back to
						// the cache.
						e.printStackTrace();
					}
					
				}
				
			} , new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					StringBuilder s=new StringBuilder();
					s.append(sp.getUserId());
					s.append("_");
					s.append("impnews");
					s.append(".txt");
					String fileName =s.toString();
					List<HomeImpNewsvo> loadListFromFile =(List<HomeImpNewsvo>) FileUtils.loadListFromFile(fileName);
					if(impNewsfragment!=null){
						impNewsfragment.setValue(loadListFromFile);
					}
					
				}
			}
				, params);
		requestQueue.add(postRequest);
	}
	
	
	/**
	 * 获取热门走势和下单盈利
	 */
	private void getHotAndProft(){
		// Fetches hot quotes together with recent profit lines. A body is used only when its
		// Result field is the string "1"; otherwise nothing changes. Quotes are cached in one file
		// shared by all users and read back from it on network errors.
		Map<String, String> params = new HashMap<String, String>();
		MyRequest postRequest= new MyRequest(Request.Method.GET, "api/sys/GetHotMetalinfoandProfit", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject=new JSONObject(response);
						// getString throws JSONException when Result is missing; the catch below
						// then skips the update.
						String value = jsonObject.getString("Result");
						if(value.equals("1")){
							HotAndProftParse parse=new HotAndProftParse();
							hotAndProfit = parse.parseJSON(response);
							// Clearing and refilling keeps the same list object, so an adapter
							// built on mHotStocks sees the new items.
							mHotStocks.clear();
							mHotStocks.addAll(hotAndProfit.hotStocks);
							setHotAndProft(mHotStocks);
							// coutProfit is read when the response arrives, not when the request
							// was sent, so about two of every ten polls rebuild the ticker.
							if(coutProfit <= 1){
								dealProfit(hotAndProfit.newprofit);
							}
							/******************保存热门走势****************/
							String fileName = "hottrade.txt";
							FileUtils.saveListToFile(mHotStocks, fileName );
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} , new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					//从缓存中获取
					String fileName = "hottrade.txt";
					List<HotStocks> loadListFromFile =(List<HotStocks>) FileUtils.loadListFromFile(fileName);
					// setHotAndProft ignores a null list, so a missing cache leaves the grid as it
					// is. If no adapter exists yet, the adapter is built on this loaded list
					// rather than on mHotStocks.
					setHotAndProft(loadListFromFile);
				}
			}
				, params);
		requestQueue.add(postRequest);
	}
	
	/**
	 * 获取广告轮播列表
	 */
	private void getAdsList() {
		// Fetches the ad list and builds the carousel from it. Network errors are ignored, so the
		// carousel stays as it was.
		Map<String, String> params = new HashMap<String, String>();
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/sys/notice", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.d("cc", "text: " + response);
						try {
							HomeADParse parse=new HomeADParse();
							List<HomeADvo> parseJSON = parse.parseJSON(response);
							// Each successful fetch calls dealData, and each dealData call posts a
							// carousel message that then repeats itself.
							dealData(parseJSON);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, params);
		requestQueue.add(postRequest);

	}

	
	/**
	 * 下单盈利走马灯
	 * @param newprofit
	 */
	private void dealProfit(String[] newprofit) {
		// Rebuilds the ticker from lines shaped as a name, the marker 盈利, an amount and one
		// trailing character. The text before the marker fills the name field, and the text after
		// the marker, minus the last character, fills the amount. For example, "ABC盈利500元" gives
		// "ABC" and "500". Every line must contain the marker, because indexOf returns -1 without
		// it and the first substring call then throws.
		if(newprofit!=null){
			mViewFlipper.removeAllViewsInLayout();
			for (int i = 0; i < newprofit.length; i++) {
				mViewFlipperSub = LayoutInflater.from(getActivity()).inflate(R.layout.home_marquee_item, null);
				// Adding each item at index 0 puts it first, so the ticker holds the lines in
				// reverse order.
				mViewFlipper.addView(mViewFlipperSub,0);
				tvGainer = (TextView) mViewFlipperSub.findViewById(R.id.tv_gainer);
				tvGainMoney = (TextView) mViewFlipperSub.findViewById(R.id.tv_gain_money);
				String str=newprofit[i];
				tvGainer.setText(str.substring(0, str.indexOf("盈利")));
				tvGainMoney.setText(str.substring(str.indexOf("盈利")+2, str.length()-1));
			}
			mViewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
			mViewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
			// Shows each line for 5000 ms, pushing the old line up and out.
			mViewFlipper.setFlipInterval(5000);
			mViewFlipper.startFlipping();
		}
	}
	
	/**
	 * 设置热门走势
	 * @param stocks
	 */
	private void setHotAndProft(List<HotStocks> stocks) {
		// A null list is ignored. The first non-null list becomes the adapter's data. Later lists
		// redraw only the cells whose price differs from temps, then notify the adapter, and the
		// loop stops at the first null entry. Example: temps[1] is 12.5 and the new NewPrice is
		// 12.8, so cell 1 is redrawn and temps[1] becomes 12.8; a cell whose price is unchanged is
		// skipped.
		if (stocks != null) {
			if(adapter==null){
				adapter = new HotAndProftAdapter(stocks,getActivity());
				mGridView.setAdapter(adapter);
			} else {
				if (stocks != null) {
					for (int i = 0; i < stocks.size(); i++) {
						HotStocks data = stocks.get(i);
						if (data != null) {
							if ((temps[i] - data.NewPrice )!= 0) {
								adapter.updataView(i,mGridView,data);
								temps[i] = data.NewPrice;
							}
						} else {
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		}
	}


	
                     
	/**
	 * 设置ViewPager高度
	 */
	public void resetViewPagerHeight() {
		//当前显示的View
		View view=mViewPager.getChildAt(mViewPager.getCurrentItem());
		// Takes the pager child at the current page's index and measures it with a zero spec,
		// which MeasureSpec treats as UNSPECIFIED, so the child reports its natural height. The
		// pager is then set to that height. The cast below requires the pager to sit in a
		// LinearLayout, and nothing changes when there is no such child.
		if(view!=null){
		view.measure(0, 0);
		int measuredHeight = view.getMeasuredHeight();
		LinearLayout.LayoutParams param= (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
		param.height=measuredHeight;
		mViewPager.setLayoutParams(param);
		}
	}


	/**
	 * 设置ViewPager高度 参数 高度
	 */
	public void resetViewPagerHeight(int height) {
		// Sets the pager to the given height plus 100 pixels, so 500 becomes 600; unlike the
		// version with no argument, this one measures nothing.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		params.height = height + 100;
		mViewPager.setLayoutParams(params);
	}


	/**
	 * Binds the layout's views and builds the nested news pager. impNewsfragment is created here;
	 * before this runs the field is null, and the news callbacks check for null before using it.
	 */
	private void initView(View view) {
		rl_login=(RelativeLayout) view.findViewById(R.id.rl_login);
		vLine2 = (View) view.findViewById(R.id.v_line2);
		common_title = (TextView) view.findViewById(R.id.common_title);
		mADViewPager = (MyViewPager) view.findViewById(R.id.vp_home_viewpager);
		mViewPager = (MyViewPager) view.findViewById(R.id.mViewPager);
		mGridView = (GridView) view.findViewById(R.id.gv_hot_trad);
		mViewGroup =(LinearLayout)view.findViewById(R.id.ll_home_points);
		mHotTrad = (RelativeLayout) view.findViewById(R.id.rl_hot_trad);
		mTvLoginPre = (TextView) view.findViewById(R.id.tv_loginoraccount);
		mTvLogin = (TextView) view.findViewById(R.id.tv_loginoraccount1);
		mTvSeeMore = (TextView) view.findViewById(R.id.tv_see_more);
		mTvImpNews = (TextView) view.findViewById(R.id.tv_imp_new);
		mTvFinanceCal = (TextView) view.findViewById(R.id.tv_finance_cal);
		mIvImpNews = (ImageView) view.findViewById(R.id.iv_imp_new);
		mIvFinanceCal = (ImageView) view.findViewById(R.id.iv_finance_cal);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_viewFlipper);
		myPrslCampus = (ScrollView) view.findViewById(R.id.my_prsl_campus);
		myPrslCampus.setFocusable(true);
		myPrslCampus.setFocusableInTouchMode(true);
		impNewsfragment=new ImpNewsFragment();
		fragmentList.add(impNewsfragment);
		mViewPager.setScanScroll(false);
		mViewPager.setAdapter(new ViewPagerAdapter(fragmentManager, fragmentList));
		mViewPager.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(2);

		llStick1 = (LinearLayout) view.findViewById(R.id.ll_stick1);
		llStick2 = (LinearLayout) view.findViewById(R.id.ll_stick2);
		rlStickChild = (LinearLayout) view.findViewById(R.id.rl_stick_child);
	}

	private void setListener() {
		// mTvLogin is bound to tv_loginoraccount1, the id that onClick's login case matches; the
		// ad pager gets its page listener later, in dealData.
		mTvLogin.setOnClickListener(this);
		mTvSeeMore.setOnClickListener(this);
		mTvFinanceCal.setOnClickListener(this);
		mTvImpNews.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
	}

	/**
	 * Keeps the two tab headers in step with the selected page and resizes the pager to the new
	 * page's content. Page 0 highlights the news tab, and any other page highlights the
	 * finance-calendar tab.
	 */
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			resetViewPagerHeight();
			if (arg0 == 0) {
				mTvImpNews.setTextColor(getActivity().getResources()
						.getColor(R.color.blue_text));
				mTvFinanceCal.setTextColor(getActivity().getResources()
						.getColor(R.color.black_mid));
				mIvImpNews.setVisibility(View.VISIBLE);
				mIvFinanceCal.setVisibility(View.INVISIBLE);

			} else {
				mTvFinanceCal.setTextColor(getActivity().getResources()
						.getColor(R.color.blue_text));
				mTvImpNews.setTextColor(getActivity().getResources()
						.getColor(R.color.black_mid));
				mIvImpNews.setVisibility(View.INVISIBLE);
				mIvFinanceCal.setVisibility(View.VISIBLE);
			}
		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}


	/**
	 * Returns fragments from the list it was given instead of creating new ones, so getItem hands
	 * back the same instances this class holds.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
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
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The login text opens the login screen. "See more" asks MainActivity to switch to its
		// fragment at index 1, and the two tab texts restyle the headers the way the page listener
		// does and also resize the pager.
		case R.id.tv_loginoraccount1:
			startActivity(new Intent(getActivity(), LoginNewActivity.class));
			break;
		case R.id.tv_see_more:
			((MainActivity) getActivity()).switchFragment(1);
			break;

		case R.id.tv_imp_new:
			mTvImpNews.setTextColor(getActivity().getResources().getColor(
					R.color.blue_sky));
			mTvFinanceCal.setTextColor(getActivity().getResources().getColor(
					R.color.black_mid));
			mIvImpNews.setVisibility(View.VISIBLE);
			mIvFinanceCal.setVisibility(View.INVISIBLE);
			mViewPager.setCurrentItem(0);
			resetViewPagerHeight();
			break;
		case R.id.tv_finance_cal:
			mTvFinanceCal.setTextColor(getActivity().getResources().getColor(
					R.color.blue_sky));
			mTvImpNews.setTextColor(getActivity().getResources().getColor(
					R.color.black_mid));
			mIvImpNews.setVisibility(View.INVISIBLE);
			mIvFinanceCal.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			resetViewPagerHeight();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		int tabViewTop = ((MainActivity) getActivity()).stickChildTop;
	}

	/**
	 * Presents the ad images as ten times as many pages, so swiping can go past the last image.
	 * Each position shows the image at position % count; with 3 images, position 7 shows image 1.
	 */
	public class MyAdapter extends PagerAdapter{
	@Override
	public int getCount() {
		return adviImageViews.length*10;  
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	/**
	 * Leaves views attached; instantiateItem moves a view when another position needs it.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int index=position%adviImageViews.length;
		int pos=index;
		// Guards against a negative remainder, which Java's % operator gives for a negative
		// position.
		if(pos<0){
			pos+=adviImageViews.length;
		}
		ImageView imageView=adviImageViews[pos];
		// The same image serves several positions, but a view can have only one parent. It is
		// therefore removed from its current container before being added, because addView would
		// otherwise throw.
		ViewParent vp=imageView.getParent();
        if (vp!=null){
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
	}

	}
	
	/**
	 * Code 0 shows currentItem in the ad pager, advances it, wraps to 0 after the last image, and
	 * posts itself again in 3000 ms. One message therefore keeps the carousel turning until
	 * onDestroy removes it; with 3 images the pages shown are 0, 1, 2, 0 and so on. Code 1
	 * refetches news.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				mADViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
				// Comparing against length − 1 also sends a position past the image count, such as
				// one reached by swiping, back to 0.
				if (currentItem >= adviImageViews.length - 1) {
					currentItem = 0;
				} else {
					currentItem++;
				}
				
				Message message=myHandler.obtainMessage();
				message.what=IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
				break;
			case IMPNEWES_WHAT_FLAG:
				getImpNews();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Runs the banner check again when the login-success broadcast arrives; see dealMsg for why
	 * the banner is then hidden on the same day.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dealMsg();
		}
	}
	
	
	/**
	 * Builds the carousel from the ad list, which must be non-null. It starts the handler's
	 * rotation and replaces the page dots with one per ad, with the first enabled. It sizes the
	 * pager and each image to the screen width, with height width / 2.4, so a 1080 px wide screen
	 * gives 450 px. Then it loads each image, and when there is a single ad it turns off scrolling
	 * and hides the dots.
	 */
	private void dealData(List<HomeADvo> voList){
		Message message = myHandler.obtainMessage();
		message.what = IMAGE_WHAT_FLAG;
		myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
		
		tipsImageViews=new View[voList.size()];
		adviImageViews=new ImageView[voList.size()];
		// 从后往前移除旧的圆点
		for (int i = mViewGroup.getChildCount() - 1; i >= 0; i--) {
			mViewGroup.removeViewAt(i);
		}
		for(int i=0;i<tipsImageViews.length;i++){
			View dotview=new View(getActivity());
			dotview.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_background));
			// Each dot is 15 × 15 px with a 15 px left margin; the enabled state marks the dot for
			// the page being shown.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(15, 15);
			lp.leftMargin=15;
			dotview.setLayoutParams(lp);
			if(i==0){
				dotview.setEnabled(true);
			} else {
				dotview.setEnabled(false);
			}
			
			tipsImageViews[i]=dotview;
			mViewGroup.addView(tipsImageViews[i]);
		}
		
    	
    	int width = Utils.getDisplayWidth(getActivity());
    	RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) mADViewPager.getLayoutParams();
		layoutParams.height=(int) (width/2.4);
    	mADViewPager.setLayoutParams(layoutParams);
        for(int i=0;i<adviImageViews.length;i++){
        	// Captured separately for each image, so a click opens that image's own link; an image
        	// with an empty link does nothing when clicked.
        	final String noticeData = voList.get(i).noticeData;
        	ImageView imageView=new ImageView(getActivity());
    		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		imageView.setLayoutParams(linearLayoutParams);
    		LinearLayout.LayoutParams imageViewparams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
    		imageViewparams.width=width;
    		imageViewparams.height=(int) (width/2.4);
    		adviImageViews[i]=imageView;
    		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    		imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				if(!TextUtils.isEmpty(noticeData)){
					Intent intent=new Intent(getActivity(),CommonWebViewActivity.class);
					intent.putExtra("url", noticeData);
					intent.putExtra("title", "我的活动");
					intent.putExtra("isShare", false);
					getActivity().startActivity(intent);
				}
					
				}
			});
        }
        for(int i=0;i<adviImageViews.length;i++){
        	String imageUrl = voList.get(i).img;
        	disPlayImage(imageUrl, adviImageViews[i]);
        }
        
        if(voList.size()==1){
        	mADViewPager.setScanScroll(false);
        	mViewGroup.setVisibility(View.GONE);
        }
        // The page listener is attached after the adapter and the starting page are set.
        mADViewPager.setAdapter(new MyAdapter());
		mADViewPager.setCurrentItem(0);
		mADViewPager.setOnPageChangeListener(onPageChangeListener);
		
	}
	
	 /**
	  * Keeps currentItem at the page a manual swipe reaches, so the rotation carries on from
	  * there. It also moves the enabled dot: with 3 ads, selecting page 4 disables the previous
	  * dot and enables dot 1.
	  */
	 private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener(){
	        @Override
	        public void onPageScrollStateChanged(int state) {
	            currentItem=mADViewPager.getCurrentItem();// 获取当前的位置
	        }
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }
	        @Override
	        public void onPageSelected(int pos) {
	            mViewGroup.getChildAt(previousSelectPosition).setEnabled(false);
	            mViewGroup.getChildAt(pos % tipsImageViews.length).setEnabled(true);
	            previousSelectPosition = pos % tipsImageViews.length;
	        }
	    };
	
	/**
	 * Cancels the delayed code-2 message that getImpNews queued.
	 */
	public void removeMessage(){
		myHandler.removeMessages(GETHOT_WHAT_FLAG);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in dealLogic; removing code 0 stops the carousel chain.
		getActivity().unregisterReceiver(receiveBroadCast);
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
	}
	
	@Override
	public void onPause() {
		// Ends the analytics page span that onResume opened.
		MobclickAgent.onPageEnd("HomeFragment");
		super.onPause();
		// A cancelled Timer cannot schedule tasks again, so the field is set to null and
		// onCreateView or wakeUp creates a new one; onResume does not restart polling.
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer=null;
		}
	}
	
	
	/**
	 * Created together with the fragment, so the first onCreateView uses this instance.
	 */
	Timer timer=new Timer("RefreshStocks");
	/**
	 * Tick counter that cycles 1 to 9 and then 0; the quote response reads it to decide when to
	 * rebuild the ticker.
	 */
	private int coutProfit = 0;
	/**
	 * Restarts the one-second quote polling after onPause stopped it, and does nothing while a
	 * timer exists.
	 */
	public void wakeUp(){
		if(timer==null){
			timer=new Timer("RefreshStocks");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					HomeFragment.this.coutProfit++;
					if (coutProfit == 10) {//到达10
						coutProfit = 0;
					}
					getHotAndProft();
				}
			}, 0, 1000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page span that onPause closes.
		MobclickAgent.onPageStart("HomeFragment");
	}
	

}
