/*
 * Shows the finance calendar events for one day and, on today, scrolls to the next upcoming event.
 * The day comes from a strip of days or from CalendarActivity. processLogic registers a login
 * receiver and builds the strip. It then loads events straight away for a guest, or first fetches
 * the user's subscribed ids. initData requests events for mDate, keeps only EventType "1" and
 * marks each as subscribed or not from ids. It then posts runnable to set the scroll. Every date
 * change goes through mDate and initData.
 */
package com.velvaren.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.caldendar.CalendarActivity;
import com.velvaren.caldendar.KBCalendar;
import com.velvaren.group.R;
import com.velvaren.group.adapter.FinaceAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.HomeCalvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeCalParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceCalNewActivity extends BaseActivity implements KBCalendar.IKBAgendaEvent, View.OnClickListener {

	private RelativeLayout rlFinaceCal;
	private TextView tvFinaYear, tvFinaMonth, tvNoData;
	private ScrollView mScrollView;


	private KBCalendar mKBCalendar;

	private ArrayList<Date> mListDays;

	private MyListView mListView;

	private List<HomeCalvo> parseJSON;

	private LinearLayout loading;
	/**
	 * 网络请求队列
	 */
	private RequestQueue requestQueue;

	/**
	 * The day shown, as yyyy-MM-dd. Characters 0–3 give the year label and 5–6 the month label.
	 */
	private String mDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();

	private ReceiveBroadCast receiveBroadCast;

	private boolean isToday = false;

	/**
	 * Index in parseJSON of the first event later than now, or 0 if none is later. initData writes
	 * it and runnable reads it.
	 */
	private long pos;

	private Handler handler;

	/**
	 * Subscribed event ids. getNetSubscribeStatus fills them and initData matches them against
	 * each event's Id.
	 */
	private ArrayList<Integer> ids = new ArrayList<Integer>();


	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (isToday) {
				ListAdapter listAdapter = mListView.getAdapter();
				//计算每个item高度
				if (listAdapter != null) {
					// Only item 0 is measured, so every item is taken to have its height.
					// measure(0, 0) passes UNSPECIFIED specs, which gives the item's natural
					// height.
					View listItem = listAdapter.getView(0, null, mListView);
					listItem.measure(0, 0);
					int k = 30;

					int  i =  listItem.getMeasuredHeight() -k;

					// For example, an item 150 px tall gives a step of 150 - 30 = 120, so pos 4
					// scrolls to 480 px.
					mScrollView.scrollTo(0, (int) pos * i);


				}
			} else {
				mScrollView.scrollTo(0, 0);
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.finance_new_activity);

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("财经日历");
		rlFinaceCal = (RelativeLayout) findViewById(R.id.rl_finace_cal);
		mScrollView = (ScrollView) findViewById(R.id.my_prsl_campus);
		mListView = (MyListView) findViewById(R.id.lv_myListView);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		tvFinaYear = (TextView) findViewById(R.id.tv_fina_year);
		tvFinaMonth = (TextView) findViewById(R.id.tv_fina_month);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tvFinaYear.setText(mDate.substring(0, 4));
		tvFinaMonth.setText(mDate.substring(5, 7));

	}

	@Override
	protected void setListener() {
		rlFinaceCal.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvaren.group.loginsucc");
		registerReceiver(receiveBroadCast, filter);
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);

		mListDays = new ArrayList<Date>();
		extractDate(new Date());

		if (TextUtils.isEmpty(sp.getUserId())) {
			initData();

		} else {
			getNetSubscribeStatus();
		}

	}

	/***
	 * 网络请求用户订阅列表
	 */
	private void getNetSubscribeStatus() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// The sign covers userid, temppass, timespan and AppConfig.sKey joined in that order. It
		// uses the same timespan value that goes into the map.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/economic/GetUserSubscribEconomic", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jo;
				try {
					jo = new JSONObject(response);

					if (jo.getString("Result").equals("1")) {
						JSONArray jsonArray = jo.getJSONArray("ReturnValue");
						// Cleared first because every login broadcast runs this again; without it
						// ids would collect duplicates.
						ids.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							ids.add((Integer) jsonArray.get(i));
						}
						initData();

					} else {
						// On a Result other than "1" only the message is shown. initData is not
						// called, so the list does not load on this path.
						showShortToast(jo.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request still loads the events, with ids left as they were.
				initData();
			}
		}, map);
		requestQueue.add(postRequest);
	}
	/**
	 * 向日历中添加所给日期前后各十天的日期
	 */
	private void extractDate(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);

		calendar.add(GregorianCalendar.DATE, -10);
		Date dateStartBefore = calendar.getTime();

		calendar.setTime(date);
		calendar.add(GregorianCalendar.DATE, 10);
		Date dateEndAfter = calendar.getTime();

		Date dayInStart = dateStartBefore;
		// Runs from date minus 10 days up to, but not including, date plus 10. That is 20 days,
		// D-10 through D+9. Days are appended, so a second call needs the list cleared first.
		while (!dayInStart.equals(dateEndAfter)) {
			calendar.setTime(dayInStart);
			mListDays.add(dayInStart);
			calendar.add(GregorianCalendar.DATE, 1);
			dayInStart = calendar.getTime();
		}

		mKBCalendar = new KBCalendar(this, this);
		mKBCalendar.setListDays(mListDays);
		mKBCalendar.loadKBCalendar();

	}


	@Override
	public void onDateSelect(Date date, int pos) {
		// Replaces mDate, updates the labels and reloads; the strip itself is not rebuilt.
		mDate = DateFormat.format("yyyy-MM-dd", date).toString();
		tvFinaYear.setText(mDate.substring(0, 4));
		tvFinaMonth.setText(mDate.substring(5, 7));
		initData();

	}

	@Override
	public void onListScroll(Date date) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_finace_cal:
				startActivityForResult(new Intent(this, CalendarActivity.class).putExtra("data", mDate), 101);
				break;

			default:
				break;
		}

	}

	private void initData() {
		// Empties the previous day's list before the request, so old events do not stay on screen
		// while the new ones load.
		if (parseJSON != null) {
			parseJSON.clear();
			if (mListView.getAdapter() instanceof FinaceAdapter) {
				((FinaceAdapter) mListView.getAdapter()).notifyDataSetChanged();
			}
		}
		loading.setVisibility(View.VISIBLE);

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("date", mDate);
		map.put("sign", CipherUtil.generatePassword(mDate + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/Calendar/GetData", new Response.Listener<String>() {
			// Belongs to this listener object, and each initData call makes a new listener. So it
			// starts null, and every successful response builds a new FinaceAdapter.
			private FinaceAdapter adapter;

			@Override
			public void onResponse(String response) {
				try {
					loading.setVisibility(View.GONE);

					parseJSON = new HomeCalParse().parseJSON(response);
					if (parseJSON == null || parseJSON.size() == 0) {
						tvNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}

					mListView.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
					for (int i = 0; i < parseJSON.size(); i++) {
						// Stepping i back after a removal re-checks the element that shifted into
						// slot i. For [A:1, B:2, C:2, D:1], B goes at i=1 and i returns to 0. C
						// then sits at 1 and goes too, leaving [A, D].
						if (!parseJSON.get(i).EventType.equals("1")) {
							parseJSON.remove(i);
							i--;
						} else {
							// Id must be a decimal integer string for parseInt. isSubscribe is 1
							// when ids holds it, else 0.
							if (ids.contains(Integer.parseInt(parseJSON.get(i).Id))) {
								parseJSON.get(i).isSubscribe = 1;
							} else {
								parseJSON.get(i).isSubscribe = 0;
							}
						}
					}


					if (parseJSON == null || parseJSON.size() == 0) {
						tvNoData.setVisibility(View.VISIBLE);
						return;
					}
					tvNoData.setVisibility(View.GONE);


					if (adapter == null) {
						adapter = new FinaceAdapter(parseJSON, FinanceCalNewActivity.this, sp);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					if (DateFormat.format("yyyy-MM-dd", new Date()).toString().equals(mDate)) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						isToday = true;
						try {
							// Parsing the first event up front means a badly formatted
							// EventDatatime drops into the catch before any scroll is posted.
							formatter.parse(parseJSON.get(0).EventDatatime.replace("T", " "));

							Date sysDate = new Date();// 当前时间
							long currentTime = sysDate.getTime();
							pos = 0;
							// The first event later than now wins and the loop stops. If every
							// event is past, pos stays 0 and the view scrolls to the top.
							for (int i = 0; i < parseJSON.size(); i++) {
								String dataTime = parseJSON.get(i).EventDatatime.replace("T", " ");
								Date parse = formatter.parse(dataTime);
								long thisTime = parse.getTime();

								if (thisTime - currentTime > 0) {
									pos = i;
									break;
								}
							}

							handler = new Handler();
							handler.postDelayed(runnable, 200);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						isToday = false;
						handler = new Handler();
						handler.postDelayed(runnable, 200);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
			}

		}, map);
		requestQueue.add(postRequest);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && data != null) {
			mDate = data.getStringExtra("data");
			tvFinaYear.setText(mDate.substring(0, 4));
			tvFinaMonth.setText(mDate.substring(5, 7));
			initData();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = formatter.parse(mDate);
				// extractDate appends, so the old days are cleared before the strip is rebuilt
				// around the picked date.
				mListDays.clear();
				extractDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	/**
	 * Fires on the loginsucc action registered in processLogic. Refreshing ids then reloads the
	 * list with new marks.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getNetSubscribeStatus();
		}
	}

}
