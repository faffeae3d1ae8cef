/*
 * Shows a self-refreshing list of quotes for one category inside a pager page. A java.util.Timer
 * calls initData every five seconds off the UI thread; lazyLoad or wakeUp starts it, and onDormant
 * or onDestroy stops it. initData fills in any missing helpers and calls getVariety, which sends a
 * signed GET through the request queue and reports loading, data, no-data and error states to
 * myHandler as message codes that switch view visibility. A successful response refills
 * varietyList and passes it to setVarietyData, which builds the category's adapter once and later
 * redraws only rows whose price changed. categoryId picks both the request and the adapter.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.adapter.VarietyListAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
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

public class VarietyFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String FRAGMENT_INDEX = "fragment_index";
	private static final String CATEGORY_ID = "category_id";
	private FragmentActivity context;
	private FragmentManager manager;
	private RequestQueue requestQueue;
	private SharePreferenceUtil sp;
	private ImageView viewpagerBg;// 加载图片背景图
	private TextView noDataText;// 无数据提示
	private PlateItem optionPlate;
	private RelativeLayout rl_no_net;// 无网络布局
	private RelativeLayout rl_nodata;// 暂无数据布局
	private LinearLayout loading;// 加载中...提示
	private ImageView ivNoData;// 暂无数据图片
	private ViewPager optionViewpager;
	private Intent intent;
	private ImageView ivNoNet;
	private LinearLayout llGoSetting;
	private boolean isPrepared;
	private Timer timer;
	private boolean mHasLoadedOnce;
	/**
	 * Stays -1 unless the arguments bundle carries FRAGMENT_INDEX when the view is first built.
	 */
	private int mCurIndex = -1;
	private View mFragmentView;
	private String codes;
	/**
	 * Null until initData copies it from optionPlate or onCreate restores it; getVariety and
	 * setVarietyData unbox it, so one of those sources must have set it first.
	 */
	private Integer categoryId;
	private ListViewForScrollView varietyListview;
	private PullToRefreshScrollView varietyScrollview;
	private List<OptionVariety> varietyList = new ArrayList<OptionVariety>();
	/**
	 * Each category id uses its own adapter and its own price array from the next line; one
	 * fragment serves one category, so normally only one pair is filled.
	 */
	private VarietyListAdapter varietyAdapter0,varietyAdapter1,varietyAdapter2,varietyAdapter3,varietyAdapter4,varietyAdapter5,varietyAdapter6,varietyAdapter7;
	/**
	 * Holds the last NewPrice drawn for each row index, so a later refresh can skip rows whose
	 * price is unchanged.
	 */
	private double[] tempsGJWH,tempsGJXH,tempsSHJ,tempsSHQH,tempsQQZS,tempsZJS,tempsYY,tempsNJS;

	private final int GET_VARIETYINFO_FLAGBEFORE = 1;// 加载中...提示
	private final int GET_VARIETYINFO_FLAGAFTER = 2;// 隐藏加载中...提示
	private final int GET_VARIETYINFO_DATA = 3;// 有数据
	private final int GET_VARIETYINFO_NODATA = 4;// 无数据
	private final int GET_VARIETYINFO_ERROR = 5;// 异常错误
	/**
	 * Set only by pull-down refresh; cleared after the success toast or on error, so timer-driven
	 * refreshes show no toast.
	 */
	private boolean isRefresh = false;

	public VarietyFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getChildFragmentManager();
		context = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		sp = new SharePreferenceUtil(getActivity(),"DfcyLocalCache");
		// Restores the id written by onSaveInstanceState, because a re-created fragment comes
		// through the no-arg constructor and has no optionPlate.
		if (savedInstanceState != null && savedInstanceState.containsKey(CATEGORY_ID)) {
			categoryId = savedInstanceState.getInt(CATEGORY_ID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Prefers the plate's id and falls back to a previously restored id; nothing is written
		// when both are null.
		Integer id = optionPlate != null ? optionPlate.getCatogeryid() : categoryId;
		if (id != null) {
			outState.putInt(CATEGORY_ID, id);
		}
	}
	
	public VarietyFragment(PlateItem optionPlate) {
		super();
		this.optionPlate = optionPlate;
	}

	/**
	 * Can be reached from the timer thread, pull-down refresh or the retry buttons, so it fills in
	 * any field still null first. optionPlate is set through the one-arg constructor; after the
	 * system re-creates the fragment with the no-arg constructor, categoryId comes from the saved
	 * state.
	 */
	private void initData() {
		if(sp==null){
			sp = new SharePreferenceUtil(getActivity(),"DfcyLocalCache");
		}
		if(requestQueue ==null){
			requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		}
		if(context==null){
			context = getActivity();
		}
		if (optionPlate != null) {
			categoryId = optionPlate.getCatogeryid();
		}
		getVariety();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated once per fragment instance and reused afterwards, so the adapters,
		// the price arrays and the list state survive the pager destroying and recreating the page
		// view.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.variety_list_pager, container,false);
			Bundle args = getArguments();
			if (args != null) {
				mCurIndex = args.getInt(FRAGMENT_INDEX);
			}
			initView(mFragmentView);
			setListener();
			isPrepared = true;
			// Runs after isPrepared is set, so the first load starts right away if the page is
			// already visible.
			lazyLoad();
		}
		// 在fragment中实现viewpager的缓存
		ViewGroup p = (ViewGroup) mFragmentView.getParent();
		// A View that still has a parent cannot be added to another one; detaching it lets the
		// cached view be returned again.
		if (p != null) {
			p.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	private void setListener() {
		varietyListview.setOnItemClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		varietyScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Marks this request as user-started so its success shows the update toast.
				isRefresh = true;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
	}

	private void initView(View fragmentView) {
		loading = (LinearLayout) fragmentView.findViewById(R.id.ll_loading);
		rl_no_net = (RelativeLayout) fragmentView.findViewById(R.id.lv_no_net);
		rl_nodata = (RelativeLayout) fragmentView.findViewById(R.id.rl_nodata);
		llGoSetting = (LinearLayout) fragmentView.findViewById(R.id.ll_go_setting);
		viewpagerBg = (ImageView) fragmentView.findViewById(R.id.iv_viewpagerbg);
		viewpagerBg.setVisibility(View.VISIBLE);
		ivNoNet = (ImageView) fragmentView.findViewById(R.id.iv_no_net);
		ivNoData = (ImageView) fragmentView.findViewById(R.id.iv_nodata);
		noDataText = (TextView) fragmentView.findViewById(R.id.no_data_text);
		varietyListview = (ListViewForScrollView) fragmentView.findViewById(R.id.variety_listview);
		varietyScrollview = (PullToRefreshScrollView) fragmentView.findViewById(R.id.variety_scrollview);
	}

	/**
	 * 滑动到指定界面时加载数据
	 */
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Loads only once the view exists, the page is visible, no response has yet been stored,
		// and no timer is running; this stops a second timer from being stacked on the first.
		if (!isPrepared || !isVisible || mHasLoadedOnce || timer != null) {
			return;
		}
		if(timer == null){
			timer = new Timer("RefreshMoreVarieties");
		}
		// First run is immediate, then every 5000 ms on the timer's own thread; each run sends a
		// new request whether or not the last one has finished.
		timer.schedule(new TimerTask() {
			public void run() {
				initData();
			}
		}, 0, 5000);//每隔5s进行数据刷新一次
	}

	/**
	 * 获取各个分类数据
	 */
	private void getVariety() {
		// Each request first posts FLAGBEFORE so the UI is reset before the response arrives.
		Message message = myHandler.obtainMessage();
		message.what = GET_VARIETYINFO_FLAGBEFORE;
		myHandler.sendMessage(message);

		Map<String, String> paramsMap = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		paramsMap.put("timespan",timespan);
		paramsMap.put("categoryId",categoryId+"");
		// The signature input is the category id text, then the same timespan sent as a parameter,
		// then AppConfig.sKey; for category 3 it is "3" + timespan + sKey.
		paramsMap.put("sign",CipherUtil.generatePassword(categoryId.toString()
							+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/WsData/GetBatchQuotation"
							, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Posted for every response the server returns, even one that
								// later fails to parse, so the pull-to-refresh indicator is always
								// released.
								Message message = myHandler.obtainMessage();
								message.what = GET_VARIETYINFO_FLAGAFTER;
								myHandler.sendMessage(message);

								VarietyParser varietyParser = new VarietyParser();
								try {
									OptionVarietyEntity optionVariety = varietyParser.parseJSON(response);
									if (optionVariety != null&& optionVariety.getReturnValue() != null) {
										// Refills the field list in place rather than replacing
										// it; the first setVarietyData hands this same list object
										// to the new adapter.
										varietyList.clear();
										varietyList.addAll(optionVariety.getReturnValue());
										// The list itself is never null here; only its size
										// decides between the data and no-data states.
										if (varietyList != null && varietyList.size() > 0) {
											Message message1 = myHandler.obtainMessage();
											message1.what = GET_VARIETYINFO_DATA;
											myHandler.sendMessage(message1);
											setVarietyData(varietyList);
											// Drops the first five characters of the formatted
											// current time before it goes into the toast.
											String time = TimeUtils.getTimeToString(System.currentTimeMillis()).
													substring(5, TimeUtils.getTimeToString(System.currentTimeMillis()).length()).toString();
											if(isRefresh){
												Toast.makeText(context, "更新成功 "+time, Toast.LENGTH_SHORT).show();
												isRefresh = false;
											}
										} else {
											Message message2 = myHandler.obtainMessage();
											message2.what = GET_VARIETYINFO_NODATA;
											myHandler.sendMessage(message2);
										}
										// Set whenever the parsed body carries a return value,
										// including an empty one; a null body or a JSONException
										// leaves it false, so lazyLoad may still start the timer.
										mHasLoadedOnce = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// Any Volley error, network or server, shows the no-network layout
								// with its retry and settings controls.
								Message message2 = myHandler.obtainMessage();
								message2.what = GET_VARIETYINFO_ERROR;
								myHandler.sendMessage(message2);
							}
						}, paramsMap);
		requestQueue.add(postRequest);
	}

	/**
	 * The first call for a category builds its adapter and a zeroed price array sized to the
	 * current list; later calls walk the list and redraw only rows whose NewPrice differs from the
	 * stored one. Category ids with no case do nothing.
	 */
	private void setVarietyData(List<OptionVariety> varietyList) {
		if(varietyList!=null){
			// Ids map to adapters as 1→4, 2→1, 3→2, 4→3, 6→6, 8→7, 9→0 and 10→5; every case
			// follows the same pattern.
			switch (categoryId) {
			case 2:
				if(varietyAdapter1==null){
					// The array starts at all zeros because it is filled only on later calls, so
					// the second refresh redraws every row whose price is not zero.
					tempsGJXH = new double[varietyList.size()];
					if (getActivity() == null) {
						// With the fragment detached, the application context stands in for the
						// Activity.
						varietyAdapter1 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter1 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter1);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								// Example: stored 0.0 and NewPrice 3.5 give a difference of 3.5,
								// so row 0 is redrawn and 3.5 is stored; when the next refresh
								// also reports 3.5 the difference is 0 and the row is skipped.
								if(tempsGJXH[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter1.updataView(i,varietyListview,varietyList.get(i));
									tempsGJXH[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						// Runs after the per-row updates, so the whole list is also refreshed from
						// the adapter's data.
						varietyAdapter1.notifyDataSetChanged();
					}
				}
				break;
			case 1:
				if(varietyAdapter4==null){
					tempsGJWH = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter4 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter4 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter4);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsGJWH[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter4.updataView(i,varietyListview,varietyList.get(i));
									tempsGJWH[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter4.notifyDataSetChanged();
					}
				}
				break;
			case 4://上海期货
				if(varietyAdapter3==null){
					tempsSHQH = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter3 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter3 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter3);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsSHQH[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter3.updataView(i,varietyListview,varietyList.get(i));
									tempsSHQH[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter3.notifyDataSetChanged();
					}
				}
				break;
			case 3://上海金
				if(varietyAdapter2 ==null){
					tempsSHJ = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter2 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter2 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter2);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsSHJ[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter2.updataView(i,varietyListview,varietyList.get(i));
									tempsSHJ[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter2.notifyDataSetChanged();
					}
				}
				break;
			case 8://中金所
				if(varietyAdapter7==null){
					tempsZJS = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter7 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter7 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter7);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsZJS[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter7.updataView(i,varietyListview,varietyList.get(i));
									tempsZJS[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter7.notifyDataSetChanged();
					}
				}
				break;
			case 6:
				if(varietyAdapter6==null){
					tempsYY = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter6 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter6 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter6);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsYY[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter6.updataView(i,varietyListview,varietyList.get(i));
									tempsYY[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter6.notifyDataSetChanged();
					}
				}
				break;
			case 10:
				if(varietyAdapter5==null){
					tempsQQZS = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter5 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter5 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter5);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsQQZS[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter5.updataView(i,varietyListview,varietyList.get(i));
									tempsQQZS[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter5.notifyDataSetChanged();
					}
				}
				break;
			case 9://南京期货
				if(varietyAdapter0==null){
					tempsNJS = new double[varietyList.size()];
					if (getActivity() == null) {
						varietyAdapter0 = new VarietyListAdapter(DfcyApplication.getInstance().getApplicationContext(),varietyList);
					} else {
						varietyAdapter0 = new VarietyListAdapter(getActivity(), varietyList);
					}
					varietyListview.setAdapter(varietyAdapter0);
				}else{
					if( varietyList != null && varietyList.size() > 0){
						for (int i = 0; i < varietyList.size(); i++) {
							if(varietyList.get(i)!=null){
								if(tempsNJS[i] - varietyList.get(i).NewPrice !=0){
									varietyAdapter0.updataView(i,varietyListview,varietyList.get(i));
									tempsNJS[i] = varietyList.get(i).NewPrice;
								}
							}
						}
						varietyAdapter0.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	/**
	 * Turns the message codes into view visibility; the timer thread and the response callbacks
	 * post here instead of touching views directly.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VARIETYINFO_FLAGBEFORE:
				rl_no_net.setVisibility(View.GONE);
				varietyListview.setVisibility(View.GONE);
				varietyScrollview.setVisibility(View.GONE);
				viewpagerBg.setVisibility(View.VISIBLE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				// 不加break，继续执行下面的分支
			case GET_VARIETYINFO_FLAGAFTER:
				// FLAGBEFORE reaches this case and then the data case, so its final effect is the
				// list shown, the background hidden and the pull-to-refresh indicator completed.
				rl_no_net.setVisibility(View.GONE);
				varietyListview.setVisibility(View.VISIBLE);
				varietyScrollview.setVisibility(View.VISIBLE);
				viewpagerBg.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				varietyScrollview.onRefreshComplete();
			// FLAGAFTER also runs into this case, so every response ends with the list visible
			// before DATA or NODATA is handled.
			case GET_VARIETYINFO_DATA:
				varietyListview.setVisibility(View.VISIBLE);
				varietyScrollview.setVisibility(View.VISIBLE);
				viewpagerBg.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			case GET_VARIETYINFO_NODATA:
				varietyListview.setVisibility(View.GONE);
				varietyScrollview.setVisibility(View.GONE);
				viewpagerBg.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
				ivNoData.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.VISIBLE);
				break;
			case GET_VARIETYINFO_ERROR:
				rl_no_net.setVisibility(View.VISIBLE);
				rl_nodata.setVisibility(View.GONE);
				viewpagerBg.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				varietyListview.setVisibility(View.GONE);
				varietyScrollview.setVisibility(View.GONE);
				// Clears the flag so a later timer success does not show the toast.
				isRefresh = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 点击ListView中的单个item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Clicks are ignored until a response has filled varietyList.
		if(varietyList!=null && varietyList.size()>0){
			// Reads the row's item through the adapter attached to the list, which may differ from
			// varietyList's current contents.
			OptionVariety ov = (OptionVariety) parent.getItemAtPosition(position);
			if (ov == null) {
				return;
			}
			boolean isNan = false;
			// categoryId is unboxed here; only category 9 sends isNan as true.
			if(categoryId==9){
				isNan = true;//表示当前品种属于南京期货
			}
			Intent intent = new Intent();
			// The details screen receives only the stock code and the isNan flag.
			intent.putExtra("codes",ov.getStockCode());
			intent.putExtra("isNan",isNan);
			intent.setClass(context, VarietyPortDetailsActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_no_net:
			// The no-network layout and its image both retry with a full initData.
			initData();
			break;
		case R.id.iv_no_net:
			initData();
			break;
		case R.id.ll_go_setting:
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Starts settings only when some activity can handle the intent, because startActivity
			// with no match throws ActivityNotFoundException.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Cancels the timer and drops any queued UI messages; a request already in flight can still
	 * post new messages when it finishes.
	 */
	public void onDormant() {//停止定时刷新
		if(timer!=null){
			timer.cancel();
			timer.purge(); 
			// Clearing the field lets wakeUp and lazyLoad create a new timer, since a cancelled
			// Timer cannot schedule again.
			timer = null;
		}
		if(myHandler!=null){
			myHandler.removeMessages(GET_VARIETYINFO_FLAGBEFORE);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGAFTER);
			myHandler.removeMessages(GET_VARIETYINFO_DATA);
			myHandler.removeMessages(GET_VARIETYINFO_NODATA);
			myHandler.removeMessages(GET_VARIETYINFO_ERROR);
		}
	}

	/**
	 * Does nothing while a timer already runs; unlike lazyLoad it ignores mHasLoadedOnce, so it
	 * can resume after a first load.
	 */
	public void wakeUp() {//恢复定时刷新
		if(timer == null){
			timer = new Timer("RefreshMoreVarieties");
			timer.schedule(new TimerTask() {
				public void run() {
					initData();
				}
			}, 1000, 5000);//延时1s后开始，每隔5s刷新一次
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stores the host before super.onAttach so initData and the click handlers have a context
		// even before onCreate.
		context = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics SDK under this fixed name, paired with
		// onPause.
		MobclickAgent.onPageStart("VarietyFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VarietyFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so no refresh keeps running after the fragment is destroyed.
		onDormant();
	}
}
