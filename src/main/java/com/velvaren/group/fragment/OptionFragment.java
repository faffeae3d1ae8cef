/*
 * Shows the user's chosen plates as ViewPager pages, each page a VarietyListView built with its
 * own Timer and the current comma-separated variety codes. Plates come from PlateManager and
 * varieties from VarietyManager. When a user id is stored, the codes instead come from a signed
 * GET to api/user/attentioninfo, and the adapter is set up in that response. A receiver registered
 * in onCreateView rebuilds or refreshes the adapter on plate or variety broadcasts, then posts
 * SET_PAGER to return to page 0. The fragment and its inner adapter share userPlateList, codes,
 * viewMap and viewList, and page callbacks wake the selected view and put the others dormant.
 */
package com.velvaren.group.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.option.OptionPlateActivity;
import com.velvaren.group.activity.option.OptionVarietyActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.entity.OptionPlate;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.VarietyListView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Hosting activity captured in onCreate; receiver registration, toasts and page views all use
	 * it, so it must be set before onCreateView runs.
	 */
	private Activity context;
	private RequestQueue requestQueue;
	private TextView commonTitle;
	private ImageView optionArrow;
	private ImageView optionDash;
	// 自选栏目右边箭头
	private ImageView winRightIcon;
	private LinearLayout rlColumn;
	private ViewPager optionViewpager;
	private SharePreferenceUtil sp;
	private TabPageIndicator optionListIndicator;
	private PlateItem optionPlate;
	private List<OptionPlate> plate = new ArrayList<OptionPlate>(10);
	private VarietyManager varietyManager;
	private List<OptionVariety> opVarietyList = new ArrayList<OptionVariety>();

	/**
	 * Data source of the adapter: getCount, instantiateItem and getPageTitle all read it, so after
	 * replacing it the adapter must be refreshed or newly created.
	 */
	private ArrayList<PlateItem> userPlateList = new ArrayList<PlateItem>();
	private ArrayList<VarietyItem> userVarietyList = new ArrayList<VarietyItem>();
	private PlatePagerAdapter pagerAdapter;
	private Timer timer;
	/**
	 * Last selected page index, set by onPageSelected and used by continueTimer as an index into
	 * viewList; starting at 100, continueTimer wakes nothing until a page is selected or viewList
	 * grows past 100 entries.
	 */
	private int pos = 100;
	/**
	 * viewMap maps page position to its view for the scroll and select callbacks; viewList keeps
	 * every live page view in instantiation order for stopTimer and continueTimer.
	 */
	private HashMap<Integer, VarietyListView> viewMap = new HashMap<Integer, VarietyListView>();
	private List<VarietyListView> viewList = new ArrayList<VarietyListView>();
	private final int SET_PAGER = 1;
	private VarietyListView varietyLV;
	/**
	 * Comma-separated variety codes handed to each VarietyListView at creation, so existing pages
	 * only see a new value once the adapter rebuilds them.
	 */
	private String codes;
	private List<OptionVariety> variety;
	private ProgressBar secLoading;
	/**
	 * A Handler made without a Looper binds to the constructing thread's looper; SET_PAGER only
	 * jumps the pager back to page 0.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_PAGER:
				optionViewpager.setCurrentItem(0);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Preferences store holding the user id and temporary password read by initDataOption, the
		// receiver and getAttentionInfo.
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance()
				.getSQLHelper());
		View view = inflater.inflate(R.layout.fragment_option, container, false);
		// Listeners attach to views looked up in initView, and the receiver is registered last so
		// broadcasts only arrive once those views exist.
		initView(view);
		setListener();
		registerBoradcastReceiver();
		return view;
	}

	/**
	 * Resets to page 0 and reloads plates. With a stored user id the adapter is set up later in
	 * the network callback; without one the local list is shown at once.
	 */
	public void initDataOption() {
		optionViewpager.setCurrentItem(0);
		userPlateList = (ArrayList<PlateItem>) PlateManager.getManage(
				DfcyApplication.getInstance().getSQLHelper()).getUserPlate();
		// A user counts as logged in only when the stored id is non-null and non-empty.
		if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
			getAttentionInfo();
			// 登录数据库
			userVarietyList = (ArrayList<VarietyItem>) varietyManager
					.getUserVarietyLogined();

		} else {
			userVarietyList = (ArrayList<VarietyItem>) varietyManager
					.getUserVariety();
			showOnOption(userVarietyList);
		}
	}

	/**
	 * 触发器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 自选页面板块更新时接收
			if (action.equals("cn.dfcy.action.plate")) {
				userPlateList = (ArrayList<PlateItem>) PlateManager.getManage(
						DfcyApplication.getInstance().getSQLHelper())
						.getUserPlate();
				if (pagerAdapter == null) {
					pagerAdapter = new PlatePagerAdapter();
					optionViewpager.setAdapter(pagerAdapter);
					optionListIndicator.setVisibility(View.VISIBLE);
					optionListIndicator.setViewPager(optionViewpager);
				} else {
					pagerAdapter.notifyDataSetChanged();
					optionListIndicator.setVisibility(View.VISIBLE);
					optionListIndicator.notifyDataSetChanged();
				}
				Message msg = myHandler.obtainMessage();
				msg.what = SET_PAGER;
				myHandler.sendMessage(msg);
			}

			// Variety broadcast repeats initDataOption's logged-in or local branching.
			if (action.equals("cn.dfcy.action.variety")) {
				if (sp.getUserId() != null
						&& !TextUtils.isEmpty(sp.getUserId())) {
					userVarietyList = (ArrayList<VarietyItem>) varietyManager
							.getUserVarietyLogined();
					getAttentionInfo();
				} else {
					userVarietyList = (ArrayList<VarietyItem>) varietyManager
							.getUserVariety();
					showOnOption(userVarietyList);
				}
				Message msg = myHandler.obtainMessage();
				msg.what = SET_PAGER;
				myHandler.sendMessage(msg);

			}
		}
	};

	/**
	 * Four actions are registered, but onReceive reacts only to the plate and variety ones.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.loginsucc");
		myIntentFilter.addAction("com.yod.movie.all.loginout");
		// 自选*板块编辑主要用到*
		myIntentFilter.addAction("cn.dfcy.action.plate");
		// 自选*最新选中的品种持久化时用到*
		myIntentFilter.addAction("cn.dfcy.action.variety");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initView(View view) {
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, getActivity());
		commonTitle = (TextView) view.findViewById(R.id.common_title);
		commonTitle.setText(getResources().getString(R.string.option_fragment));
		View winLeftIcon = view.findViewById(R.id.win_left_icon);
		winLeftIcon.setVisibility(View.INVISIBLE);
		optionArrow = (ImageView) view.findViewById(R.id.option_arrow);
		optionDash = (ImageView) view.findViewById(R.id.option_dash);
		winRightIcon = (ImageView) view.findViewById(R.id.win_right_icon);
		winRightIcon.setBackgroundResource(R.drawable.option_variety_arr);
		winRightIcon.setVisibility(View.VISIBLE);
		secLoading = (ProgressBar) view.findViewById(R.id.sec_loading);
		rlColumn = (LinearLayout) view.findViewById(R.id.rl_column);
		optionViewpager = (ViewPager) view.findViewById(R.id.vp_option_viewpager);
		optionListIndicator = (TabPageIndicator) view.findViewById(R.id.option_list_indicator);
		optionViewpager.setCurrentItem(0);
	}

	/*
	 * 展示自选数据
	 */
	private void showOnOption(ArrayList<VarietyItem> varietyList) {
		// Built from the userVarietyList field; each caller shown assigns that field just before
		// calling.
		codes = Utils.listToString(userVarietyList);
		// The first call sets the adapter and binds the indicator; later calls refresh, and the
		// adapter's notifyDataSetChanged makes the existing pages rebuild with the new codes.
		if (pagerAdapter == null) {
			pagerAdapter = new PlatePagerAdapter();
			optionViewpager.setAdapter(pagerAdapter);
			optionListIndicator.setVisibility(View.VISIBLE);
			optionListIndicator.setViewPager(optionViewpager);
		} else {
			pagerAdapter.notifyDataSetChanged();
			optionListIndicator.setVisibility(View.VISIBLE);
			optionListIndicator.notifyDataSetChanged();
		}

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		optionArrow.setOnClickListener(this);
		winRightIcon.setOnClickListener(this);
		optionListIndicator.setOnPageChangeListener(this);
	}

	/**
	 * 获取自选品种代码
	 */
	private void getAttentionInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The sign is CipherUtil.generatePassword over user id, temporary password, timespan and
		// AppConfig.sKey concatenated in that order, and the same timespan goes into the request.
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign",
				CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd()
						+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/attentioninfo", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								JSONObject object = new JSONObject(response);
								// Result 1 means success; ReturnValue.Attention then holds the
								// code string.
								int result = object.getInt("Result");
								if (result == 1) {
									codes = object.getJSONObject("ReturnValue")
											.getString("Attention");
									if (codes != null) {
										if (pagerAdapter == null) {
											pagerAdapter = new PlatePagerAdapter();
											optionViewpager
													.setAdapter(pagerAdapter);
											optionListIndicator
													.setVisibility(View.VISIBLE);
											optionListIndicator
													.setViewPager(optionViewpager);
										} else {
											pagerAdapter
													.notifyDataSetChanged();
											optionListIndicator
													.setVisibility(View.VISIBLE);
											optionListIndicator
													.notifyDataSetChanged();
										}
										// The last character is dropped before splitting, e.g.
										// "A,B," becomes "A,B" and then ["A","B"], and each code
										// is updated in the local database.
										if (!TextUtils.isEmpty(codes)) {
										String str = codes.substring(0, codes.length()-1);
										String[] result1 = str.split(",");
										for (int i = 0; i < result1.length; i++) {
											varietyManager.updateVarietyByCode(result1[i]);
										}
										}
									}
								} else {
									// For this code the stored preferences are cleared, so later
									// checks treat the user as logged out and the local variety
									// list is shown.
									String errorCode = object.getString("errorCode");
									if(errorCode.equals("9996")){//账号在其他地方登陆
										sp.clear();
									    Toast.makeText(getActivity(), R.string.relogin, Toast.LENGTH_SHORT).show();
									    userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
									    showOnOption(userVarietyList);
									}else{
										String msg = object.getString("Msg");
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; the pages stay as they were.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, so the pager keeps whatever it showed
						// before.
						MyLog.d("cc", "error: " + error);

					}
				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 品种列表
		case R.id.win_right_icon:
			Intent intent = new Intent(getActivity(),
					OptionVarietyActivity.class);
			startActivity(intent);
			break;
		// 板块列表
		case R.id.option_arrow:
			Intent intent1 = new Intent(getActivity(),
					OptionPlateActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}

	}

	/**
	 * 适配器
	 */
	class PlatePagerAdapter extends PagerAdapter {
		/**
		 * How many upcoming getItemPosition calls still answer POSITION_NONE, making ViewPager
		 * destroy and rebuild those pages rather than keep them.
		 */
		private int mChildCount = 0;
		private HashMap<Object, VarietyListView> pageViews = new HashMap<Object, VarietyListView>();

		@Override
		public int getCount() {
			return userPlateList != null ? userPlateList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			// Set before super so the refresh triggered by super finds the counter ready; with 3
			// plates the next three calls return POSITION_NONE, then the default.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@SuppressLint("UseSparseArrays")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call makes a fresh Timer and VarietyListView with the current codes, and
			// overwrites the optionPlate and varietyLV fields.
			optionPlate = userPlateList.get(position);
			timer = new Timer("RefreshVarieties");
			varietyLV = new VarietyListView(context, optionPlate, timer, codes);
			viewList.add(varietyLV);
			View view = varietyLV.getRootView();
			viewMap.put(position, varietyLV);
			// Keyed by root view so destroyItem can find the page view from the object ViewPager
			// hands back.
			pageViews.put(view, varietyLV);
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			VarietyListView pageView = pageViews.remove(object);
			if (pageView != null) {
				viewList.remove(pageView);
				// The position entry is removed only while it still maps to this view, so a newer
				// view registered for the same position is kept.
				if (viewMap.get(position) == pageView) {
					viewMap.remove(position);
				}
				// Puts the destroyed page's view dormant, the same call stopTimer uses.
				pageView.onDormant();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is the plate's category name, read from the same list that getCount sizes.
			if (userPlateList != null) {
				optionPlate = userPlateList.get(position);
				return optionPlate.getCategoryname();
			} else {
				return super.getPageTitle(position);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Offsets of 0 or 1 mean the scroll has settled on a page. viewMap holds the view built
		// for each page position.
		if (positionOffset == 1f || positionOffset == 0) {
			// E.g. position 2 at offset 0 settles on view 2, and at offset 1 on view 3; the
			// callback can fire repeatedly, so initData may run more than once per page.
			VarietyListView settled = viewMap.get(positionOffset == 0 ? position : position + 1);
			if (settled != null) {
				settled.initData();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		pos = position;
		// viewMap is keyed by page position. Only the selected position is woken
		// and every other view goes dormant.
		for (Map.Entry<Integer, VarietyListView> entry : viewMap.entrySet()) {
			// The Integer key is unboxed, so this is a value comparison.
			if (entry.getKey() == position) {

				entry.getValue().wakeUp();
			} else {

				entry.getValue().onDormant();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView through the same activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
		MobclickAgent.onPageEnd("OptionFragment");
	}

	/**
	 * Puts every tracked page view dormant; called from onPause and callable by the host.
	 */
	public void stopTimer() {
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).onDormant();
		}
	}

	/**
	 * Wakes the view at index pos in viewList, which is ordered by instantiation, not by page.
	 */
	public void continueTimer() {

		// 如果已经存在则继续画
		if (viewList.size() > pos) {

			viewList.get(pos).wakeUp();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPageEnd call in onPause under the same page name.
		MobclickAgent.onPageStart("OptionFragment");
	}

}
