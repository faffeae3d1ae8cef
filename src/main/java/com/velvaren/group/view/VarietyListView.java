/*
 * Shows a pull-to-refresh list of quotation rows for one plate and keeps it current by polling.
 * initData picks one of three signed GET requests from the plate's category and the stored user
 * id. Each response callback parses the JSON into varietyList, posts state codes to myHandler to
 * switch between the list, empty and no-network layouts, and hands the list to setVarietyData.
 * setVarietyData builds the adapter once and afterwards redraws only the rows whose price differs
 * from a per-category cache of last prices. A Timer repeats initData every five seconds; onDormant
 * stops it and drops pending messages, and wakeUp starts a new one.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.adapter.VarietyListAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.ArrayUtils;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Subclass of VarietyView whose initView builds the layout and whose initData issues the requests;
 * clicks on the no-network controls are routed through onClick.
 */
public class VarietyListView extends VarietyView implements View.OnClickListener {

	/**
	 * Starts at 100, but initData overwrites it from the plate on every call; setVarietyData and
	 * the item listener branch on it.
	 */
	private Integer categoryId = 100;
	private SharePreferenceUtil sp;
	private RequestQueue requestQueue;
	private RelativeLayout rl_no_net;
	private LinearLayout llGoSetting;
	private RelativeLayout rl_nodata;
	private PullToRefreshListView varietyListview;
	private ListView listView;
	private ImageView viewpagerBg;
	private VarietyListAdapter varietyAdapter;
	private ImageView ivNoNet;
	private ImageView ivNoData;
	private TextView noDataText;
	/**
	 * Filled in place by each response callback: it is cleared and then refilled, so the same list
	 * object reaches setVarietyData each time.
	 */
	private List<OptionVariety> varietyList = new ArrayList<OptionVariety>();
	private List<OptionVariety> opedVarietyList = new ArrayList<OptionVariety>();
	private Intent intent;
	private PlateItem optionPlate;
	private ViewPager optionViewpager;

	/**
	 * Last drawn NewPrice for each row position, one array per category; setVarietyData allocates
	 * the current category's array on the first data and compares against it afterwards.
	 */
	private double[] tempsGJXH;
	private double[] tempsGJWH;
	private double[] tempsSHJ;
	private double[] tempsSHQH;
	private double[] tempsNYJS;
	private double[] tempsYY;
	private double[] tempsZJS;
	private double[] tempsNJS;
	private double[] tempsQQZS;
	private double[] tempsWDZX;

	/**
	 * Message codes for myHandler; each one selects which of the list, empty-state and no-network
	 * views are visible.
	 */
	private final int GET_VARIETYINFO_FLAGBEFORE = 0x01;
	private final int GET_VARIETYINFO_FLAGAFTER = 0x02;
	private final int GET_VARIETYINFO_DATA = 0x03;
	private final int GET_VARIETYINFO_NODATA = 0x04;
	private final int GET_VARIETYINFO_ERROR = 0x05;
	private Timer timer;
	private String codes;

	/**
	 * Set by a pull-down so that the next successful response shows a toast; cleared after that
	 * toast or on error.
	 */
	private boolean isRefresh = false;

	/**
	 * Builds a view with no polling timer; polling starts only if wakeUp is called later.
	 */
	public VarietyListView(Context context, PlateItem plate,
			ViewPager optionViewpager) {
		super(context);
		this.optionPlate = plate;
		this.optionViewpager = optionViewpager;
	}

	/**
	 * Polls right away: initData runs at once and then every 5000 ms on the given timer's thread.
	 */
	public VarietyListView(Context context, PlateItem plate, Timer timer,
			String codes) {
		super(context);
		this.optionPlate = plate;
		this.timer = timer;
		this.codes = codes;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				initData();
			}
		}, 0, 5 * 1000);
	}

	@Override
	protected View initView(Context context) {
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		// Opens the shared preferences named DfcyLocalCache, the source of the user id and temp
		// password used by initData and getUserAttention.
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
		View view = View.inflate(context, R.layout.variety_list_pager, null);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.lv_no_net);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		llGoSetting = (LinearLayout) view.findViewById(R.id.ll_go_setting);
		viewpagerBg = (ImageView) view.findViewById(R.id.iv_viewpagerbg);
		// The background image stays visible until the first response message hides it.
		viewpagerBg.setVisibility(View.VISIBLE);

		ivNoNet = (ImageView) view.findViewById(R.id.iv_no_net);
		ivNoData = (ImageView) view.findViewById(R.id.iv_nodata);
		noDataText = (TextView) view.findViewById(R.id.no_data_text);
		varietyListview = (PullToRefreshListView) view
				.findViewById(R.id.variety_listview);
		// listView is the inner ListView that setVarietyData passes to updataView for per-row
		// redraws.
		listView = varietyListview.getRefreshableView();
		varietyListview.setOnItemClickListener(new ListItemListener());

		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);

		varietyListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Marks this load as user-triggered, so a successful response shows the
						// update toast.
						isRefresh = true;
						initData();
					}

					// Pull-up does nothing, so the list never loads more than one response's rows.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		return view;
	}

	@Override
	public void initData() {
		// Re-read on each call, so a change to the plate's category takes effect at the next poll.
		// For 100, a non-empty stored user id fetches the user's list; without one, the request
		// runs only when codes were given, and otherwise nothing is sent.
		categoryId = optionPlate.getCatogeryid();
		if (categoryId == 100) {
			if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
				getUserAttention();
			} else if (codes != null) {
				getVarietyInfo();
			}
		} else {
			getVariety();
		}
	}

	/**
	 * 自选板块获取数据
	 */
	private void getVarietyInfo() {
		// The query carries codes, a timespan and a sign, which CipherUtil derives from codes +
		// timespan + AppConfig.sKey in that order; changing any part or the order yields a
		// different sign.
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(codes + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeDay", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// Sent before parsing, so the list is shown and the pull-to-refresh spinner stops
				// even when parsing fails or the body has no return value; in those cases no other
				// message follows.
				Message message = myHandler.obtainMessage();
				message.what = GET_VARIETYINFO_FLAGAFTER;
				myHandler.sendMessage(message);
				VarietyParser varietyParser = new VarietyParser();
				try {
					OptionVarietyEntity optionVariety = varietyParser.parseJSON(result);
					if (optionVariety != null && optionVariety.getReturnValue() != null) {
						// Clearing first means that a response with an empty return value leaves
						// the list empty and takes the no-data branch.
						varietyList.clear();
						varietyList.addAll(optionVariety.getReturnValue());
						if (varietyList != null && varietyList.size() > 0) {
							Message message1 = myHandler.obtainMessage();
							message1.what = GET_VARIETYINFO_DATA;
							myHandler.sendMessage(message1);
							setVarietyData(varietyList);
							// Drops the first five characters of the formatted current time for
							// the toast text; the string is built on every success, even when no
							// toast is shown.
							String str = TimeUtils.getTimeToString(System.currentTimeMillis()).substring(5,TimeUtils.getTimeToString(System.currentTimeMillis()).length());
							if (isRefresh) {
								Toast.makeText(context, "更新成功 "+str, Toast.LENGTH_SHORT).show();
								isRefresh = false;
							}
						} else {
							Message message1 = myHandler.obtainMessage();
							message1.what = GET_VARIETYINFO_NODATA;
							myHandler.sendMessage(message1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error shows the no-network layout and resets isRefresh.
				Message message = myHandler.obtainMessage();
				message.what = GET_VARIETYINFO_ERROR;
				myHandler.sendMessage(message);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取自选列表
	 */
	private void getUserAttention() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		// userid and temppass come from the shared preferences; the sign concatenates them with
		// timespan and AppConfig.sKey in this order.
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+ sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/GetUserAttention", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Message message = myHandler.obtainMessage();
				message.what = GET_VARIETYINFO_FLAGAFTER;
				myHandler.sendMessage(message);
				VarietyParser varietyParser = new VarietyParser();
				try {
					OptionVarietyEntity optionVariety = varietyParser.parseJSON(result);
					// Same handling as getVarietyInfo: FLAGAFTER, then DATA or NODATA, then
					// setVarietyData.
					if (optionVariety != null && optionVariety.getReturnValue() != null) {
						varietyList.clear();
						varietyList.addAll(optionVariety.getReturnValue());
						if (varietyList != null && varietyList.size() > 0) {
							Message message1 = myHandler.obtainMessage();
							message1.what = GET_VARIETYINFO_DATA;
							myHandler.sendMessage(message1);
							setVarietyData(varietyList);
							String str = TimeUtils.getTimeToString(System.currentTimeMillis()).substring(5,TimeUtils.getTimeToString(System.currentTimeMillis()).length());
							if (isRefresh) {
								Toast.makeText(context, "更新成功 "+str, Toast.LENGTH_SHORT).show();
								isRefresh = false;
							}
						} else {
							Message message1 = myHandler.obtainMessage();
							message1.what = GET_VARIETYINFO_NODATA;
							myHandler.sendMessage(message1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = myHandler.obtainMessage();
				message.what = GET_VARIETYINFO_ERROR;
				myHandler.sendMessage(message);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取板块行情列表
	 */
	private void getVariety() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// categoryId is sent as its decimal text and is also the first part of the sign input.
		map.put("categoryId", "" + categoryId);
		map.put("sign", CipherUtil.generatePassword(categoryId.toString()
				+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetBatchQuotation", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Message message = myHandler.obtainMessage();
						message.what = GET_VARIETYINFO_FLAGAFTER;
						myHandler.sendMessage(message);
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity optionVariety = varietyParser
									.parseJSON(result);
							if (optionVariety != null
									&& optionVariety.getReturnValue() != null) {
								varietyList.clear();
								varietyList.addAll(optionVariety
										.getReturnValue());
								if (varietyList != null
										&& varietyList.size() > 0) {
									Message message1 = myHandler
											.obtainMessage();
									message1.what = GET_VARIETYINFO_DATA;
									myHandler.sendMessage(message1);
									setVarietyData(varietyList);
									String str = TimeUtils.getTimeToString(System.currentTimeMillis()).substring(5,TimeUtils.getTimeToString(System.currentTimeMillis()).length());
									if (isRefresh) {
										Toast.makeText(context, "更新成功 "+str,Toast.LENGTH_SHORT).show();
										isRefresh = false;
									}
								} else {
									Message message1 = myHandler
											.obtainMessage();
									message1.what = GET_VARIETYINFO_NODATA;
									myHandler.sendMessage(message1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = myHandler.obtainMessage();
						message.what = GET_VARIETYINFO_ERROR;
						myHandler.sendMessage(message);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 设置品种列表数据
	 * 
	 * @param varietyList2
	 */
	private void setVarietyData(List<OptionVariety> varietyList2) {
		if (varietyList2 != null) {
			if (varietyAdapter == null) {
				// Categories without a case here, such as 7, get no cache array, but the adapter
				// is still created below.
				switch (categoryId) {
				case 1:
					tempsGJXH = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsGJXH[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 2:
					tempsGJWH = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsGJWH[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 3:
					tempsSHJ = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsSHJ[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 4:
					tempsSHQH = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsSHQH[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 5:
					tempsNYJS = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsNYJS[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 6:
					tempsYY = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsYY[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 8:
					tempsZJS = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsZJS[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 9:
					tempsNJS = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsNJS[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 10:
					tempsQQZS = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsQQZS[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				case 100:
					tempsWDZX = new double[varietyList2.size()];
					if (varietyList2 != null && varietyList2.size() > 0) {
						for (int i = 0; i < varietyList2.size(); i++) {
							tempsWDZX[i] = varietyList2.get(i).NewPrice;
						}
					}
					break;
				}
				varietyAdapter = new VarietyListAdapter(context, varietyList2);
				varietyListview.setAdapter(varietyAdapter);
			} else {
				// The loop stops at the first null element, so rows after it are not checked.
				if (varietyList2 != null && varietyList2.size() > 0) {
					for (int i = 0; i < varietyList2.size()
							&& varietyList2.get(i) != null; i++) {
						switch (categoryId) {
						case 1:
							// Worked example: a cached 3.50 and a new 3.52 give -0.02, which is
							// not zero, so row i is redrawn through updataView and the cache
							// becomes 3.52; equal prices skip the row.
							if (tempsGJXH[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsGJXH[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 2:
							if (tempsGJWH[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsGJWH[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 3:
							if (tempsSHJ[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsSHJ[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 4:
							if (tempsSHQH[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsSHQH[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 5:
							if (tempsNYJS[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsNYJS[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 6:
							if (tempsYY[i] - varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsYY[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 8:
							if (tempsZJS[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsZJS[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 9:
							if (tempsNJS[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsNJS[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 10:
							if (tempsQQZS[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsQQZS[i] = varietyList2.get(i).NewPrice;
							}
							break;
						case 100:
							// the watch list may grow or shrink between refreshes
							if (tempsWDZX.length > varietyList2.size()) {
								// With a cache of 5 and a list of 3, arrayReduceLength is called
								// with 5 - 3 = 2; with a cache of 3 and a list of 5,
								// arrayAddLength gets 2. The length check runs on every loop
								// iteration, before row i is compared.
								tempsWDZX = (double[]) ArrayUtils.arrayReduceLength(
										tempsWDZX, tempsWDZX.length
												- varietyList2.size());
							} else if (tempsWDZX.length < varietyList2.size()) {
								tempsWDZX = (double[]) ArrayUtils.arrayAddLength(
										tempsWDZX, varietyList2.size()
												- tempsWDZX.length);
							}
							if (tempsWDZX[i]
									- varietyList2.get(i).NewPrice.doubleValue() != 0) {
								varietyAdapter.updataView(i, listView,
										varietyList2.get(i));
								tempsWDZX[i] = varietyList2.get(i).NewPrice;
							}
							break;
						}
					}
				} else {
					// An empty list returns before notifyDataSetChanged, leaving the adapter
					// untouched.
					return;
				}
				// Asks the list to rebind its rows after the selective per-row updates.
				varietyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * All three touch methods return false unconditionally, whatever the event.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries the whole load, following the same branch choice as the timer.
		case R.id.lv_no_net:
		case R.id.iv_no_net:
			initData();
			break;
		case R.id.ll_go_setting:
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Checks for a handler first, because startActivity throws ActivityNotFoundException
			// when no activity resolves the intent.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Processes messages in the order they were sent, so a response's FLAGAFTER is applied before
	 * its DATA or NODATA.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VARIETYINFO_FLAGBEFORE:
				rl_no_net.setVisibility(View.GONE);
				varietyListview.setVisibility(View.GONE);
				viewpagerBg.setVisibility(View.VISIBLE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			// Also ends the pull-to-refresh animation, as the error state does; the other states leave it running.
			case GET_VARIETYINFO_FLAGAFTER:
				rl_no_net.setVisibility(View.GONE);
				varietyListview.setVisibility(View.VISIBLE);
				viewpagerBg.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				varietyListview.onRefreshComplete();
				break;
			case GET_VARIETYINFO_DATA:
				varietyListview.setVisibility(View.VISIBLE);
				viewpagerBg.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			// Only the empty-state container, image and text are shown; the spinner is not stopped
			// here, because FLAGAFTER already did that.
			case GET_VARIETYINFO_NODATA:
				varietyListview.setVisibility(View.GONE);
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
				varietyListview.onRefreshComplete();
				// Resetting isRefresh stops a later timer success from showing a toast for this
				// failed pull.
				isRefresh = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Cancel then purge releases the scheduled tasks. A cancelled Timer cannot be rescheduled, so
	 * the field is nulled for wakeUp to create a new one. Removing the five codes drops messages
	 * already queued, so the layout does not change on their account while dormant.
	 */
	public void onDormant() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (myHandler != null) {
			myHandler.removeMessages(GET_VARIETYINFO_FLAGBEFORE);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGAFTER);
			myHandler.removeMessages(GET_VARIETYINFO_DATA);
			myHandler.removeMessages(GET_VARIETYINFO_NODATA);
			myHandler.removeMessages(GET_VARIETYINFO_ERROR);
		}

	}

	/**
	 * Acts only when no timer exists, so repeated calls do not add polling tasks; the first run
	 * waits 1000 ms and then repeats every 5000 ms.
	 */
	public void wakeUp() {
		if (timer == null) {
			timer = new Timer("RefreshVarieties");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					initData();
				}
			}, 1000, 5 * 1000);
		}
	}

	/**
	 * Opens the detail screen for a tapped row, reading the item from the parent adapter view by
	 * position.
	 */
	public class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taken whenever the last response produced rows.
			if (varietyList != null && varietyList.size() > 0) {
				// 跳转至每一个品种
				OptionVariety variety = (OptionVariety) parent
						.getItemAtPosition(position);
				if (variety == null) {
					return;
				}
				Integer categoryId;
				// The item's own category wins, and the view's category is the fallback; category
				// 9 sets the isNan extra to true.
				if (variety != null && variety.getCategoryId() != null) {
					categoryId = variety.getCategoryId();
				} else {
					categoryId = VarietyListView.this.categoryId;
				}
				boolean isNan = false;
				if (categoryId == 9) {
					isNan = true;
				}
				// 跳转到具体的详情页面
				Intent intent = new Intent();
				intent.putExtra("codes", variety.getStockCode());
				intent.putExtra("isNan", isNan);
				intent.setClass(context, VarietyPortDetailsActivity.class);
				context.startActivity(intent);
				// Stops polling once the detail screen is opened; wakeUp restarts it.
				onDormant();
			} else if (opedVarietyList != null && opedVarietyList.size() > 0) {
				// 跳转至每一个品种
				OptionVariety variety = (OptionVariety) parent
						.getItemAtPosition(position);
				// 跳转到具体的详情页面
				Intent intent = new Intent();
				// This branch sends no isNan extra and leaves the timer running.
				intent.putExtra("codes", variety.getStockCode());
				intent.setClass(context, VarietyPortDetailsActivity.class);
				context.startActivity(intent);
			}
		}
	}

}
