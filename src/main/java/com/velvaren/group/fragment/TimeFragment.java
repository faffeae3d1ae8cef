/*
 * Shows an intraday minute chart for the stock code from sp.getStockCode(), drawn at twice the
 * screen width inside a horizontal scroll view. getVarietyMinuteInfo loads the full minute list
 * into timesListAll and then calls getVarietyRealMinuteInfo. That call appends the realtime batch,
 * computes a scroll offset from the latest point's time and gives the combined list to both chart
 * views. A Timer repeats the realtime request every minute, wakeUp schedules full reloads on it,
 * and onDormant cancels it, as onDestroyView does.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.HomeCalvo;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.entity.chartentity.TimesList;
import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeCalParse;
import com.velvaren.group.parse.TimesListParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.chart.TimesViewNew;
import com.velvaren.group.view.chart.TimesViewNewBg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class TimeFragment extends BaseFragment {
	private Activity mContext;
	/**
	 * Stock code sent as stockCodes and included in the signature of both minute requests.
	 */
	private String codes;
	/**
	 * Most recent batch returned by either minute request; each response replaces it rather than
	 * merging into it.
	 */
	private List<TimesList> timesList;
	/**
	 * Series drawn by both chart views: the full minute list followed by every realtime batch
	 * appended since the last full load.
	 */
	private List<TimesList> timesListAll;
	/**
	 * Last point of timesListAll; its time string supplies hourTime and minTime.
	 */
	private TimesList fenshiData;
	private int screenWidth;
	private TimesViewNew mTimesView;
	private TimesViewNewBg mFenshiViewBg;
	private HorizontalScrollView mFenshiViewScview;
	private FrameLayout llMyFenshiView;
	private RelativeLayout rlFenshiView;
	private Timer timer;
	private String hourTime;
	private String minTime;
	private VarietyManager varietyManager;
	private VarietyItem varietyItem;
	/**
	 * Left and right margin of the scroll view in pixels, set by setAdapte to 16, 24 or 32; it
	 * stays 0 if the orientation is neither landscape nor portrait.
	 */
	private int spaceWidth;
	/**
	 * Horizontal scroll position in pixels of the latest point, applied by runnable.
	 */
	private float offset;
	private LinearLayout loading;
	private Handler handler;
	private List<HomeCalvo> calInfos;
	/**
	 * Entries of calInfos whose Importance is 3 or more.
	 */
	private List<HomeCalvo> calInfosImp;
	private RequestQueue requestQueue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestQueue = new MyRequestQueue().getRequestQueue(0, mContext); 
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		View view = inflater.inflate(R.layout.fragment_time, null);
		codes = sp.getStockCode();
		// queryVarietyCode may yield null; getVarietyRealMinuteInfo then falls back to the
		// 18:00-origin layout.
		varietyItem = varietyManager.queryVarietyCode(codes);
		timesList = new ArrayList<TimesList>();
		timesListAll = new ArrayList<TimesList>();
		calInfosImp = new ArrayList<HomeCalvo>();
		
		mTimesView = (TimesViewNew)view.findViewById(R.id.my_fenshi_view);
		mFenshiViewBg = (TimesViewNewBg)view.findViewById(R.id.my_fenshi_view_bg);
		mFenshiViewScview = (HorizontalScrollView)view.findViewById(R.id.my_fenshi_view_scview);
		llMyFenshiView = (FrameLayout)view.findViewById(R.id.ll_my_fenshi_view);
		rlFenshiView = (RelativeLayout)view.findViewById(R.id.rl_fenshi_view);
        
		WindowManager manager = mContext.getWindowManager();  
		DisplayMetrics outMetrics = new DisplayMetrics();  
		manager.getDefaultDisplay().getMetrics(outMetrics); 
		screenWidth = outMetrics.widthPixels;
        
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
  			     LayoutParams.WRAP_CONTENT,
  			     LayoutParams.WRAP_CONTENT);
  		// At twice the screen width only half the chart is visible at once, and the scroll view
  		// pans over the rest.
  		lp.width = screenWidth*2;
  		lp.height = LayoutParams.WRAP_CONTENT;
  		mTimesView.setLayoutParams(lp);
		  			   
  		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
  			     LayoutParams.WRAP_CONTENT,
  			     LayoutParams.WRAP_CONTENT);
  		rp.width = screenWidth*2;
  		rp.height = LayoutParams.WRAP_CONTENT;
  		// Must run before the margins below are read, because it is what fills spaceWidth.
  		setAdapte();
  		rp.leftMargin =   spaceWidth;
  		rp.rightMargin = spaceWidth;
  		mFenshiViewScview.setLayoutParams(rp);
        
		loading  = (LinearLayout)view.findViewById(R.id.ll_loading);
		// Initial full load; its success callback also triggers the first realtime request.
		getVarietyMinuteInfo();
		// A timer created earlier by wakeUp is reused and gets one more task.
		if(timer == null){
			timer = new Timer("RefreshStockInfos");
    	}
		// First realtime refresh comes after one minute and then every minute, run on the Timer's
		// background thread.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				getVarietyRealMinuteInfo();
			}
		}, 60L * 1000, 60L * 1000);
		// On each scroll change, passes the horizontal scroll position in pixels to
		// mTimesView.setData.
		mFenshiViewScview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				int scrollX = mFenshiViewScview.getScrollX();   
			    mFenshiViewScview.getScrollY();   
			    mTimesView.setData(scrollX);
			}
		});
		return view;
	}

	
	/**
	 * Chooses spaceWidth from the display height in landscape or the display width in portrait:
	 * above 800 gives 32, above 600 up to 800 gives 24, anything else gives 16. For example, a
	 * portrait width of 720 yields 24.
	 */
	private void setAdapte() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			if(Utils.getDefaultDisplayHigth(mContext) > 800){
				spaceWidth = 32;
			}else if(Utils.getDefaultDisplayHigth(mContext) > 600 && Utils.getDefaultDisplayHigth(mContext) <= 800){
				spaceWidth = 24;
			}else{
				spaceWidth = 16;
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Utils.getDefaultDisplayWidth(mContext) > 800){
				spaceWidth = 32;
			}else if(Utils.getDefaultDisplayWidth(mContext) > 600 && Utils.getDefaultDisplayWidth(mContext) <= 800){
				spaceWidth = 24;
			}else{
				spaceWidth = 16;
			}
		}
	}

	/**
	 * Message codes for myHandler: 1 shows the loading panel, 2 hides it.
	 */
	private final int GET_LOADING_FLAG = 1;
	private final int GET_UNLOAD_FLAG = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * loading visibility changes are queued to that thread.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_LOADING_FLAG:
				loading.setVisibility(View.VISIBLE);
				break;
			case GET_UNLOAD_FLAG:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Every way out of this request sends GET_UNLOAD_FLAG, so the panel shown here is hidden
	 * again: a successful response (empty or not), a parse failure and a network error.
	 */
	private void getVarietyMinuteInfo() {
		Message loadingmsg = myHandler.obtainMessage();
    	loadingmsg.what = GET_LOADING_FLAG;
    	myHandler.sendMessage(loadingmsg);
		Map<String,String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// The signature input is codes, then timespan, then AppConfig.sKey, concatenated;
		// getVarietyRealMinuteInfo uses the same order.
		map.put("sign",CipherUtil.generatePassword(codes+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetListMinute", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Message loadingmsg = myHandler.obtainMessage();
		    	loadingmsg.what = GET_UNLOAD_FLAG;
		    	myHandler.sendMessage(loadingmsg);
				TimesListParser timesListParser = new TimesListParser();
				try {
					TimesListEntity timesListEntity = timesListParser.parseJSON(response);
					// A null entity or a null list leaves the previous series and the chart
					// untouched.
					if(timesListEntity == null || timesListEntity.getReturnValue() == null){
						return;
					}
					// Both lists are emptied before the new list is stored, so points appended by
					// earlier realtime refreshes are dropped on a full load.
					timesListAll.clear();
					timesList.clear();
					timesList = timesListEntity.getReturnValue();
					// The first point's volume, if any, is saved as the opening volume.
					if(timesList.size() > 0){
						sp.setOpenVolume(timesList.get(0).getV());
					}
					timesListAll.addAll(timesList);
					// Chained here so the realtime batch lands after the full list, and the views
					// are updated only from getVarietyRealMinuteInfo.
					getVarietyRealMinuteInfo();
				} catch (JSONException e) {
					Message unloadmsg = myHandler.obtainMessage();
			    	unloadmsg.what = GET_UNLOAD_FLAG;
			    	myHandler.sendMessage(unloadmsg);
					e.printStackTrace();
				}
			}}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message loadingmsg = myHandler.obtainMessage();
				    	loadingmsg.what = GET_UNLOAD_FLAG;
				    	myHandler.sendMessage(loadingmsg);
						MyLog.d("cc","error: "+error);
					}
				},map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Realtime refresh: appends the returned batch to timesListAll as it comes, then redraws from
	 * the latest point and scrolls to it.
	 */
	private void getVarietyRealMinuteInfo() {
		Map<String,String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		map.put("sign",CipherUtil.generatePassword(codes+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeMinute", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				TimesListParser timesListParser = new TimesListParser();
				try {
					TimesListEntity timesListEntity = timesListParser.parseJSON(response);
					if(timesListEntity == null || timesListEntity.getReturnValue() == null){
						return;
					}
					// Clearing the previous batch does not touch timesListAll, which received that
					// batch's elements through addAll.
					timesList.clear();
					timesList = timesListEntity.getReturnValue();
					timesListAll.addAll(timesList);
					// With no points there is no latest time to position on, so nothing is
					// redrawn.
					if(timesListAll.isEmpty()){
						return;
					}
					fenshiData = timesListAll.get(timesListAll.size()-1);
					// Characters 11–12 are read as the hour and 14–15 as the minute, which matches
					// a yyyy-MM-dd HH:mm layout.
					hourTime = fenshiData.getT().substring(11, 13);
					minTime = fenshiData.getT().substring(14, 16);
					// scroll position of the latest point within the trading session shown on the chart
					if(varietyItem == null){
						if(Integer.parseInt(hourTime) > 18){
							// Computes the minutes since 18:00 scaled to the chart width over 1260
							// minutes (7*180), in integer arithmetic. For screenWidth 1080 at
							// 20:30 that is 150*1080*2/7/180 = 257 pixels.
							offset =  ((Integer.parseInt(hourTime)-18)*60+Integer.parseInt(minTime))*screenWidth*2/7/180;
						}else if(Integer.parseInt(hourTime) >= 0 && Integer.parseInt(hourTime) <= 6){
							// Hours 0 to 6 add 360 minutes, the span from 18:00 to midnight, so
							// the count continues past midnight; hours 7 to 18 give 0.
							offset =  ((Integer.parseInt(hourTime)*60+360)+Integer.parseInt(minTime))*screenWidth*2/7/180;
						}else{
							offset =  0;
						}
					}else{
						// Categories 1 and 2 start the count at 15:00 and spread 1440 minutes
						// (8*180) over the chart width. Hours 0 to 6 add 540, the minutes from
						// 15:00 to midnight, and hours 7 to 15 give 0.
						if(varietyItem.getCatogeryid() == 1 || varietyItem.getCatogeryid() == 2){
							if(Integer.parseInt(hourTime) > 15){
								offset =  ((Integer.parseInt(hourTime)-15)*60+Integer.parseInt(minTime))*screenWidth*2/8/180;
							}else if(Integer.parseInt(hourTime) >= 0 && Integer.parseInt(hourTime) <= 6){
								offset =  ((Integer.parseInt(hourTime)*60+540)+Integer.parseInt(minTime))*screenWidth*2/8/180;
							}else{
								offset =  0;
							}
						}else if(varietyItem.getCatogeryid() != 1 && varietyItem.getCatogeryid() != 2){
								if(Integer.parseInt(hourTime) > 18){
									offset =  ((Integer.parseInt(hourTime)-18)*60+Integer.parseInt(minTime))*screenWidth*2/7/180;
								}else if(Integer.parseInt(hourTime) >= 0 && Integer.parseInt(hourTime) <= 6){
									offset =  ((Integer.parseInt(hourTime)*60+360)+Integer.parseInt(minTime))*screenWidth*2/7/180;
								}else{
									offset =  0;
								}
						}
					}
					// The scroll is posted 200 ms later, so it runs after this callback has
					// already given the new list to both views below.
					handler = new Handler();
					handler.postDelayed(runnable, 200);			
					mFenshiViewBg.setTimesList(timesListAll);
					mTimesView.setTimesList(timesListAll);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d("cc","error: "+error);
					}
				}
				,map);
		 requestQueue.add(postRequest);
	}
	
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The float offset is truncated to whole pixels, and the vertical scroll is kept at 0.
			mFenshiViewScview.scrollTo((int)offset, 0);//模拟手指滑动效果
		}
	};
	
	/**
	 * 获取经济数据
	 */
	private void getCalInfos() {
		// Requests calendar entries for today's date and keeps only important ones; the signature
		// here joins the date, timespan and AppConfig.sKey in that order.
		if(calInfos != null){
			calInfos.clear();
		}
    	/**
    	 * 获取现在的系统时间
    	 */
    	String mDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
    	loading.setVisibility(View.VISIBLE);
		Map<String,String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("date", mDate);
		map.put("sign",CipherUtil.generatePassword(mDate+timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/Calendar/GetData", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					loading.setVisibility(View.GONE);
					// calInfos is replaced by the parsed list; the clear above affected only the
					// previous list.
					calInfos = new HomeCalParse().parseJSON(response);
					calInfosImp.clear();
						for(int i = 0 ; i < calInfos.size() ; i ++){
							// Entries with a null Importance are skipped; the rest are parsed as
							// integers, and a value of 3 or above qualifies.
							if (calInfos.get(i).Importance != null && Integer.parseInt(calInfos.get(i).Importance) >=  3 ) {
								calInfosImp.add(calInfos.get(i));
							}
					}
						MyLog.d("cc","calInfos: "+calInfosImp.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d("cc","error: "+error);
					}
				},map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * 休眠
	 */
	public void onDormant(){
		// A cancelled Timer cannot accept new tasks, so the field is nulled and wakeUp or
		// onCreateView creates a fresh one; purge drops the cancelled tasks from its queue.
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * 唤醒
	 */
	public void wakeUp(){
		// Schedules a full reload after 10 ms and then every minute, alongside any realtime task
		// already on the timer.
		if(timer == null){
			timer = new Timer("RefreshStockInfos");
		}
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				getVarietyMinuteInfo();
			}
			
		}, 10L, 60L*1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; this onPageStart pairs with the onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("TimeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TimeFragment");
	}

	@Override
	public void onDestroyView() {
		// The timer is stopped first, so no further timed requests start once the views are being
		// torn down.
		onDormant();
		super.onDestroyView();
	}

	
}
