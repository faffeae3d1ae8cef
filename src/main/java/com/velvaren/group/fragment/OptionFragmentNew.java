/*
 * Shows the user's list of market varieties with quotes that refresh every 2 seconds. With no user
 * id stored, codes kept in VarietyManager are joined into codes and sent to
 * api/WsData/GetRealtimeDay. With a user id, api/user/attentioninfo returns the followed codes,
 * which are marked in the database before api/user/GetUserAttention fetches the quotes. Both quote
 * responses go through VarietyParser into varietyList and then setVarietyData, which redraws only
 * rows whose NewPrice moved. The Timer from lazyLoad or wakeUp drives polling until onDormant
 * stops it, while pull-down, broadcasts and the retry image go through initDataOption.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.option.MorePlateDetailsActivity;
import com.velvaren.group.activity.option.OptionVarietyActivity;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.adapter.VarietyListAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionFragmentNew extends BaseFragment implements View.OnClickListener{
	private Activity context;
	private TextView commonTitle;
	private TextView leftTxt;
	private TextView rightTxt;
	private ImageView viewpagerBg;
	private ImageView ivNoNet, ivNoData, ivNoVariety;
	private TextView noDataText;
	private TextView noVarietyText;
	private LinearLayout llGoSetting;
	private LinearLayout loading;
	private RelativeLayout lv_option_nonet, rl_option_nodata, rl_option_novariety;
	private RequestQueue requestQueue;
	private RelativeLayout rl_option_variety;
	
	private PlateItem optionPlate;
	private final int SET_PAGER = 1;
	
	/* 数据库 */
	private VarietyManager varietyManager;
	private ArrayList<VarietyItem> userVarietyList = new ArrayList<VarietyItem>(); // 用户自选数据

	private SharePreferenceUtil sp;
	private Timer timer;
	
	private ListViewForScrollView varietyListview;
	private PullToRefreshScrollView varietyScrollview;
	private List<OptionVariety> variety;
	private VarietyListAdapter varietyAdapter;
	
	private int pos = 100;
	/**
	 * Set only by pull-down and cleared after the first success or failure toast, so timer polls
	 * stay silent.
	 */
	private boolean isRefresh = false;
	private List<OptionVariety> varietyList = new ArrayList<OptionVariety>();
	/**
	 * Set by the "cn.dfcy.action.variety" broadcast and never reset here, so from then on
	 * getUserVariety is read instead of getUserVariety1.
	 */
	private boolean hasChanged = false;
	/**
	 * Holds the last NewPrice drawn for each row index, with the same length as the list last
	 * given to the adapter.
	 */
	private double[] tempsWDZX;
	/**
	 * Becomes true only at the end of onCreateView, so a lazyLoad call made before the views exist
	 * does nothing.
	 */
	private boolean isPrepared;
	/**
	 * The comma list last built by showOnOption or returned as Attention; it stays null until one
	 * of them runs, and the timer sends whatever it holds.
	 */
	private String codes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for receiver registration, toasts and intents, which need it after the fragment's
		// own calls.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sp must exist before lazyLoad, because each timer tick reads sp.getUserId(); views and
		// listeners are set up before isPrepared lets polling start.
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		View layout = inflater.inflate(R.layout.fragment_option_new, container, false);
		initView(layout);
		setListener();
		registerBoradcastReceiver();
		isPrepared = true;
		lazyLoad();
		return layout;
	}
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Starts polling only once the views exist and the fragment is visible; the null check
		// keeps repeated calls from stacking a second Timer.
		if (isPrepared && isVisible) {
			if (timer == null) {
				timer = new Timer("RefreshVarieties");
				timer.schedule(new TimerTask() {
	                @Override  
	                public void run() {
	                	// The branch is chosen again on every tick, so logging in or out switches
	                	// the request path without restarting the timer. The task runs on the
	                	// Timer's thread, not the UI thread.
	                	if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
	                		getVarietyInfo(codes);
	                	} else {
	                		getAttentionInfo();
	                	}
	                }  
	            }, 0, 2000);
			}
		}
	}

	public void initDataOption() {
		// Without a user the list comes from the local database; an empty result shows the
		// placeholder on a white background instead of the list. This method only loads once and
		// leaves the timer alone.
		if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
			if (hasChanged) {
				userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
			} else {
				userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety1();
			}
			if (userVarietyList.size() == 0) {
				rl_option_novariety.setVisibility(View.VISIBLE);
				varietyListview.setVisibility(View.GONE);
				rl_option_variety.setBackgroundColor(Color.WHITE);
				
			} else {
				rl_option_novariety.setVisibility(View.GONE);
				varietyListview.setVisibility(View.VISIBLE);
				rl_option_variety.setBackgroundResource(R.color.gray_main);
				showOnOption(userVarietyList);
			}
		} else {
			getAttentionInfo();
		}
	}

	private void registerBoradcastReceiver() {
		// Unregistered in onDestroy, so each registration here must be paired with that call on
		// the same activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.loginsucc");
		myIntentFilter.addAction("com.yod.movie.all.loginout");
		myIntentFilter.addAction("cn.dfcy.action.variety");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initView(View layout) {
		// Every request in this fragment goes through this one queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		commonTitle = (TextView)layout.findViewById(R.id.op_common_title);
		commonTitle.setText(getResources().getString(R.string.option_fragment));
		leftTxt = (TextView) layout.findViewById(R.id.op_left_txt);
		rightTxt = (TextView) layout.findViewById(R.id.op_right_txt);
		loading = (LinearLayout) layout.findViewById(R.id.ll_loading);
		lv_option_nonet = (RelativeLayout) layout.findViewById(R.id.lv_option_nonet);
		rl_option_nodata = (RelativeLayout) layout.findViewById(R.id.rl_option_nodata);
		rl_option_novariety = (RelativeLayout) layout.findViewById(R.id.rl_option_novariety);
		rl_option_variety = (RelativeLayout) layout.findViewById(R.id.rl_option_variety);
		llGoSetting = (LinearLayout) layout.findViewById(R.id.ll_go_setting);
		viewpagerBg = (ImageView)layout.findViewById(R.id.iv_viewpagerbg);
		// Stays visible until the first quote response hides it.
		viewpagerBg.setVisibility(View.VISIBLE);
		ivNoNet = (ImageView) layout.findViewById(R.id.iv_no_net);
		ivNoData = (ImageView) layout.findViewById(R.id.iv_option_nodata);
		ivNoVariety = (ImageView) layout.findViewById(R.id.iv_option_novariety);
		noDataText = (TextView) layout.findViewById(R.id.opno_data_text);
		noVarietyText = (TextView) layout.findViewById(R.id.novariety_text);
		varietyListview = (ListViewForScrollView) layout.findViewById(R.id.option_variety_listview);
		varietyScrollview = (PullToRefreshScrollView) layout.findViewById(R.id.option_variety_scrollview);
	}

	private void showOnOption(ArrayList<VarietyItem> varietyList) {
		// Builds codes from the field userVarietyList; both callers assign that field just before
		// the call, so it is the same list as the argument.
		codes = Utils.listToString(userVarietyList);
		getVarietyInfo(codes);
	}

	private void setListener() {
		leftTxt.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		varietyListview.setOnItemClickListener(new ListItemListener());
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		ivNoVariety.setOnClickListener(this);
		// Only pull-down does anything; pull-up is left empty.
		varietyScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Set before loading so the response handler knows to toast the result.
				isRefresh = true;
				initDataOption();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
	}
	
	/**
	 * Opens the detail screen for a tapped row, passing its stock code and whether categoryId is
	 * 9; for example category 9 gives isNan true and category 7 gives false.
	 */
	public class ListItemListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps are ignored while no quotes have loaded, so an empty list never opens details.
			if (varietyList != null && varietyList.size() > 0) {
				OptionVariety variety = (OptionVariety) parent.getItemAtPosition(position);
				if (variety == null) {
					return;
				}
				Integer categoryId = null;
				if (variety != null && variety.getCategoryId() != null) {
					categoryId = variety.getCategoryId();
				}
				boolean isNan = false;
				// Only categoryId 9 sets isNan. A null category leaves it false.
				if (categoryId != null && categoryId == 9) {
					isNan = true;
				}
				Intent intent = new Intent();
				intent.putExtra("codes", variety.getStockCode());
				intent.putExtra("isNan", isNan);
				intent.setClass(context, VarietyPortDetailsActivity.class);
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 获取自选数据
	 */
	private void getAttentionInfo() {
		// The request carries the user id and temp password, signed over that same data.
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		// 参数
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		// sign is generated over userid, temppass, timespan and the key joined in that order, so
		// it changes with any change to those values or their order.
		params.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/attentioninfo", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops the pull indicator before parsing, so it also stops on a failed
						// Result or bad JSON. The error listener stops it too.
						varietyScrollview.onRefreshComplete();
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Result 1 means the followed codes came back; the list is shown
								// before they are checked.
								if (jsonObject.getInt("Result") == 1) {
									varietyListview.setVisibility(View.VISIBLE);
									rl_option_novariety.setVisibility(View.GONE);
									rl_option_variety.setBackgroundResource(R.color.gray_main);
									JSONObject reObject = jsonObject.getJSONObject("ReturnValue");
									codes = reObject.getString("Attention");
									// An empty Attention returns here, leaving the rows already on
									// screen in place.
									if (codes == null || TextUtils.isEmpty(codes) || codes.length() <= 0) {
										return;	
									}
									// Drops the last character before splitting, which assumes a
									// trailing comma; for example "A,B," becomes ["A","B"].
									String[] stockCode = codes.substring(0, codes.length() - 1).split(",");
									for (int i = 0; i < stockCode.length; i++) {
										// Each returned code is marked in the database before
										// getUserVarietyLogined reads the list back;
										// getUserAttention then asks for quotes by user id only,
										// not by these codes.
										varietyManager.updateVarietyByCode(stockCode[i]);
									}
									userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVarietyLogined();
									getUserAttention();
								} else {
									// A missing errorCode or Msg makes getString throw, which the
									// catch below absorbs.
									if(jsonObject.getString("errorCode").equals("1080")){
										rl_option_novariety.setVisibility(View.VISIBLE);
										varietyListview.setVisibility(View.GONE);
										rl_option_variety.setBackgroundColor(Color.WHITE);
									} else if (jsonObject.getString("errorCode").equals("9996")){
										// After sp.clear() the next timer tick takes the no-user
										// path; until then this branch loads the local list the
										// same way initDataOption does.
										sp.clear();
										Toast.makeText(getActivity(), R.string.relogin, Toast.LENGTH_SHORT).show();
										if (hasChanged) {
											userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
										} else {
											userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety1();
										}
										if (userVarietyList.size() == 0) {
											rl_option_novariety.setVisibility(View.VISIBLE);
											varietyListview.setVisibility(View.GONE);
											rl_option_variety.setBackgroundColor(Color.WHITE);
										} else {
											rl_option_novariety.setVisibility(View.GONE);
											varietyListview.setVisibility(View.VISIBLE);
											rl_option_variety.setBackgroundResource(R.color.gray_main);
											showOnOption(userVarietyList);
										}
									} else {
										Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d("cc", "error: " + error);
						// Stops the pull indicator, and toasts only if the user started the
						// refresh.
						onLoadFailed();
					}
				}, params);
		requestQueue.add(postRequest);
	}
	
	/**
	 * 获取自选数据
	 */
	private void getVarietyInfo(String codes) {
		Map<String, String> params = new HashMap<String, String>();
		// No user fields are sent here; sign covers codes, timespan and the key in that order.
		String timespan = Utils.getTimespan();
		// 参数
		params.put("stockCodes", codes);
		params.put("timespan", timespan);
		params.put("sign", CipherUtil.generatePassword(codes + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetRealtimeDay", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any response, even one that fails to parse, hides the background image
						// and stops the pull indicator.
						viewpagerBg.setVisibility(View.GONE);
						varietyScrollview.onRefreshComplete();
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity entity = varietyParser.parseJSON(response);
							if (entity != null) {
								if (entity.getReturnValue() != null) {
									// The list is cleared only when ReturnValue is present, so a
									// response without it keeps the previous rows.
									varietyList.clear();
									varietyList.addAll(entity.getReturnValue());
									if (varietyList != null && varietyList.size() > 0) {
										setVarietyData(varietyList);
										String updateTime = TimeUtils.getTimeToString(System.currentTimeMillis()).substring(5, TimeUtils.getTimeToString(System.currentTimeMillis()).length());
										// Only a user-started refresh shows the success toast with
										// the time; isRefresh is then reset so later polls stay
										// quiet.
										if (isRefresh) {
											Toast.makeText(context, "更新成功 " + updateTime, Toast.LENGTH_SHORT).show();
											isRefresh = false;
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onLoadFailed();
					}
				}, params);
		requestQueue.add(postRequest);
	}
	
	private void onLoadFailed() {
		// Timer-driven failures end here silently, because isRefresh is false for them.
		varietyScrollview.onRefreshComplete();
		if (isRefresh) {
			Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
			isRefresh = false;
		}
	}
	
	/**
	 * 获取自选数据
	 */
	private void getUserAttention() {
		// Sends the same signed user fields as getAttentionInfo and handles the reply the same way
		// getVarietyInfo does.
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		// 参数
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		params.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/GetUserAttention", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						viewpagerBg.setVisibility(View.GONE);
						varietyScrollview.onRefreshComplete();
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity entity = varietyParser.parseJSON(response);
							if (entity != null) {
								if (entity.getReturnValue() != null) {
									varietyList.clear();
									varietyList.addAll(entity.getReturnValue());
									if (varietyList != null && varietyList.size() > 0) {
										setVarietyData(varietyList);
										String updateTime = TimeUtils.getTimeToString(System.currentTimeMillis()).substring(5, TimeUtils.getTimeToString(System.currentTimeMillis()).length());
										if (isRefresh) {
											Toast.makeText(context, "更新成功 " + updateTime, Toast.LENGTH_SHORT).show();
											isRefresh = false;
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onLoadFailed();
					}
				}, params);
		requestQueue.add(postRequest);
	}
	
	private void setVarietyData(List<OptionVariety> optionVarietyList) {
		if (optionVarietyList != null) {
			// The first call creates the adapter and a zeroed tempsWDZX but skips the price loop.
			// On the next call every row with a nonzero NewPrice then differs from 0.0 and is
			// redrawn.
			if (varietyAdapter == null) {
				tempsWDZX = new double[optionVarietyList.size()];
				varietyAdapter = new VarietyListAdapter(getActivity(), optionVarietyList);
				varietyListview.setAdapter(varietyAdapter);
			} else if (optionVarietyList != null && optionVarietyList.size() > 0) {
				// A change in row count rebuilds the adapter and zeroes the array; for example
				// going from 3 to 4 rows redraws every row with a nonzero price.
				if(optionVarietyList != null && (optionVarietyList.size() != tempsWDZX.length)) {
					if (tempsWDZX != null) {
						tempsWDZX = null;
					}
					tempsWDZX = new double[optionVarietyList.size()];
					if (varietyAdapter != null) {
						varietyAdapter = null;
					}
					varietyAdapter = new VarietyListAdapter(getActivity(), optionVarietyList);
					varietyListview.setAdapter(varietyAdapter);
				}
				// 只刷新价格有变化的行，遇到空项即停止
				for (int i = 0; i < optionVarietyList.size() && optionVarietyList.get(i) != null; i++) {
					// With equal counts only changed prices are redrawn; stored [10.0, 4.8, 2.0]
					// against new [10.0, 5.0, 2.0] updates index 1 alone and stores 5.0 there.
					if((tempsWDZX[i]-optionVarietyList.get(i).NewPrice)!=0){
						varietyAdapter.updataView(i, varietyListview,optionVarietyList.get(i));
						tempsWDZX[i] = optionVarietyList.get(i).NewPrice;
					}
				}
				// Called after the per-row updates so the adapter also sees the new list contents.
				varietyAdapter.notifyDataSetChanged();
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login and logout both reload, and initDataOption picks the path from the current
			// user id.
			if(action.equals("com.velvaren.group.loginsucc") || action.equals("com.yod.movie.all.loginout")){
				initDataOption();
			}
			if(action.equals("cn.dfcy.action.variety")){
				// hasChanged is set before reloading so the local path reads getUserVariety.
				hasChanged = true;
				initDataOption();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Leaving for another screen from either title text stops polling; the placeholder image
		// below does not stop it.
		case R.id.op_left_txt:
				startActivity(new Intent(getActivity(), MorePlateDetailsActivity.class));
				onDormant();
			break;
		case R.id.op_right_txt:
			startActivity(new Intent(getActivity(), OptionVarietyActivity.class));
			onDormant();
			break;
		case R.id.iv_option_novariety:
			startActivity(new Intent(getActivity(), OptionVarietyActivity.class));
			break;
		case R.id.iv_no_net:
		// Retrying simply reloads through initDataOption.
		case R.id.lv_no_net:
			initDataOption();
			break;
		case R.id.ll_go_setting:
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// resolveActivity guards against devices with no wireless-settings screen, where
			// startActivity would throw ActivityNotFoundException.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
			    context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	    public void onPause() {
		super.onPause();
		onDormant();
		MobclickAgent.onPageEnd("OptionFragmentNew");
	}
	
	public void onDormant() {
		// A cancelled java.util.Timer cannot schedule again, so it is set to null to let lazyLoad
		// or wakeUp create a fresh one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void wakeUp() {
		// Same task as lazyLoad, but with a 1 second first delay and no isPrepared or isVisible
		// check. It relies on sp having been set in onCreateView.
		if (timer == null) {
			timer = new Timer("RefreshVarieties");
			timer.schedule(new TimerTask() {
                @Override  
                public void run() {
                	if (sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())) {
                		getVarietyInfo(codes);
                	} else {
                		getAttentionInfo();
                	}
                }  
            }, 1000, 2000); //延迟1秒后每2秒执行1次
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OptionFragmentNew");
	}
}
