/*
 * Shows a one-week calendar strip with a list of finance entries for the selected day underneath.
 * Today's date sets the year, month and week that are displayed. Arrow taps and horizontal flings
 * move the week by one, and advanceWeek rolls the week over month and year boundaries. Each move
 * builds a fresh CalendarAdapter grid, swaps it into the ViewFlipper with an animation and
 * requests data again. Each request sends the selected day's date with a timespan and a sign; the
 * response is parsed and handed to the DataCallback, which shows either the list or the empty
 * text. The display fields, selectedPosition, weekDates and adapter are shared by all of these
 * paths.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.DataCallback;
import com.velvaren.group.adapter.CalendarAdapter;
import com.velvaren.group.adapter.FinaceAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.HomeCalvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.HomeCalParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.CalendarHelper;
import com.velvaren.group.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FinanceCalFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	/** 日历控价页面索引 **/
	private int pageIndex = 3;
	/**
	 * backButton moves to earlier weeks and preButton to later ones; both are handled in onClick.
	 */
	private ImageView backButton;
	private ImageView preButton;
	TextView monthTextView;
	/**
	 * At rest the flipper holds one grid. Each week change adds the new grid at index 1, flips to
	 * it and removes index 0.
	 */
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	GestureDetector gestureDetector = null;

	/**
	 * The week currently shown. displayWeek is 1-based within displayMonth, and advanceWeek keeps
	 * it in 1..weekCount by carrying into displayMonth and displayYear.
	 */
	private int displayYear;
	private int displayMonth;
	private int displayWeek;
	private int weekCount;
	/**
	 * Today's date parts, set once by initToday and never changed by navigation.
	 */
	private int todayYear = 0;
	private int todayMonth = 0;
	private int todayDay = 0;
	private int todayWeek = 0;
	private int initialWeekCount = 0;
	private String todayDateText = "";
	/**
	 * Filled by computeMonthOffsets for today's month: monthStartOffset holds getDaysOfMonth and
	 * startWeekday holds getWeekdayOfMonth. The week arithmetic treats a startWeekday of 7 the
	 * same as 0.
	 */
	private int monthStartOffset = 0;
	private int startWeekday = 0;
	private int weekCountTemp = 0;
	private CalendarHelper calendarHelper = null;
	/**
	 * Leap-year flag that computeMonthOffsets sets for today's year; getLeadingOffset also reads
	 * it when it passes a month length.
	 */
	private boolean yearBase = false;
	int currentDay;
	/**
	 * Grid column 0..6 of the chosen day. It is carried over unchanged when the week changes, so
	 * the same weekday stays selected.
	 */
	int selectedPosition = 0;

	TextView noDataText;
	LinearLayout loadingLayout;
	MyListView listView;
	/**
	 * Day-of-month strings for the seven columns of the shown week. They are refreshed from each
	 * new adapter, and requestCalendarData indexes them by selectedPosition.
	 */
	String[] weekDates = new String[7];

	CalendarAdapter adapter;
	private Context context;
	private LinearLayout weekLayout;
	private TextView dayLabel0;
	private TextView dayLabel1;
	private TextView dayLabel2;
	private TextView dayLabel3;
	private TextView dayLabel4;
	private TextView dayLabel5;
	private TextView dayLabel6;

	static String sLabel = "ZzL";

	private static int sTempO = 0;
	private static int sTempP = 0;
	private static int sTempQ = 0;

	/** 网络请求队列 **/
	private RequestQueue requestQueue;
	

	/** 数据回调接口 **/
	private DataCallback dataCallback = new DataCallbackImpl(this);
	
	/**
	 * Splits the "yyyy-M-d" text of now into integers, points the display at today and works out
	 * which week of the month holds today. With startWeekday 3 and day 10, the first week holds 7
	 * - 3 = 4 days; 10 - 4 = 6 leaves a remainder, so todayWeek = 6 / 7 + 2 = 2. A startWeekday of
	 * 7 means week 1 starts on day 1, so the weeks are plain blocks of seven.
	 */
	private void initToday() {
		Date today = new Date();
		todayDateText = new SimpleDateFormat("yyyy-M-d").format(today);
		todayYear = Integer.parseInt(todayDateText.split("-")[0]);
		todayMonth = Integer.parseInt(todayDateText.split("-")[1]);
		todayDay = Integer.parseInt(todayDateText.split("-")[2]);
		displayYear = todayYear;
		displayMonth = todayMonth;
		currentDay = todayDay;

		calendarHelper = new CalendarHelper();

		// Must run before calcInitialWeekCount and the week arithmetic below, which read
		// monthStartOffset and startWeekday as set here.
		computeMonthOffsets(todayYear, todayMonth);
		initialWeekCount = calcInitialWeekCount();
		weekCount = initialWeekCount;
		if (startWeekday == 7)
			todayWeek = (todayDay - 1) / 7 + 1;
		else {
			if (todayDay <= 7 - startWeekday)
				todayWeek = 1;
			else {
				if ((todayDay - (7 - startWeekday)) % 7 == 0)
					todayWeek = (todayDay - (7 - startWeekday)) / 7 + 1;
				else
					todayWeek = (todayDay - (7 - startWeekday)) / 7 + 2;
			}
		}
		displayWeek = todayWeek;

		// Normalises the starting week: if today falls in the last week and getLeadingOffset is
		// not 6, the display moves to week 1 of the next month.
		advanceWeek();
	}

	/**
	 * Builds a fresh seven-column grid for one week. It is called before each flip because the
	 * previous grid is removed from the flipper, and context must already be set.
	 */
	private void createGridView() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new GridTouchListener(this) );
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setLayoutParams(layoutParams);
	}

	/**
	 * Colours the weekday label in the same column as the selected cell and resets the others to
	 * black. The label row's children are cast to TextView and indexed like the grid positions.
	 */
	final void highlightWeekLabel(int position) {
		for (int index = 0; index < this.weekLayout.getChildCount(); index++) {
			if (position == index) {
				TextView label = (TextView) weekLayout.getChildAt(index);
				label.setTextColor(context.getResources().getColor(
						R.color.yellow_check));
			} else {
				TextView label = (TextView) weekLayout.getChildAt(index);
				label.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
		}
	}

	/**
	 * Counts the rows a month spans: the leading offset from getDaysInMonth (with 7 counted as 0)
	 * plus the month length, rounded up to whole weeks. An offset of 3 with 31 days gives 34 / 7 =
	 * 4 remainder 6, so 5 weeks; an offset of 0 with 28 days gives exactly 4.
	 */
	public int calcWeekCount(int year, int month) {
		int i = getDaysInMonth(year, month);
		int j = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(year), month);

		if (i == 7)
			i = 0;

		if ((j + i) % 7 == 0) {
			weekCountTemp = (i + j) / 7;
		} else {
			weekCountTemp = (i + j) / 7 + 1;
		}

		return weekCountTemp;
	}

	/**
	 * Shows the loading view, which only the response or error listener hides again, then sends a
	 * GET for the selected day. The date takes its year and month from the adapter for that column
	 * and its day from weekDates, so a column that falls in a neighbouring month is sent with that
	 * month's year and month.
	 */
	final void requestCalendarData() {
		loadingLayout.setVisibility(View.VISIBLE);
		String dateString = adapter.getYear(selectedPosition) + "-"
				+ adapter.getMonth(selectedPosition) + "-"
				+ weekDates[selectedPosition];
		Map<String,String> params = new HashMap<String,String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("date", dateString);
		// The sign covers the date, timespan and key in that order, so the same timespan string
		// must also be sent as a parameter.
		String sign = CipherUtil.generatePassword(dateString + timespan + AppConfig.sKey);
		params.put("sign", sign);
		MyRequest request = new MyRequest(Method.GET, "api/Calendar/GetData", new CalendarResponseListener(this),
				new CalendarErrorListener(this),params);
		requestQueue.add(request);
	}
	
	/**
	 * Called after displayWeek has moved by one, to bring it back into range. Past the end it
	 * moves to week 1 of the next month, wrapping December to January of the next year, and
	 * recomputes weekCount for the new month.
	 */
	public void advanceWeek() {

		if (this.displayWeek > this.weekCount) {
			if (this.displayMonth + 1 <= 12)
				this.displayMonth = (1 + this.displayMonth);
			else {
				this.displayMonth = 1;
				this.displayYear = (1 + this.displayYear);
			}
			this.displayWeek = 1;
			this.weekCount = calcWeekCount(this.displayYear, this.displayMonth);
		} else if (this.displayWeek == this.weekCount) {
			// At the last week, a getLeadingOffset of 6 keeps the display in this month. Any other
			// value means the row continues into the next month, so that row is shown as the next
			// month's week 1.
			int i = getLeadingOffset(this.displayYear, this.displayMonth);

			if ((i != 6)) {
				if (this.displayMonth + 1 <= 12)
					this.displayMonth = (1 + this.displayMonth);
				else {
					this.displayMonth = 1;
					this.displayYear = (1 + this.displayYear);
				}
				this.displayWeek = 1;
				this.weekCount = calcWeekCount(this.displayYear,
						this.displayMonth);
			}
		} else if (this.displayWeek < 1) {
			if (this.displayMonth - 1 >= 1)
				this.displayMonth = (-1 + this.displayMonth);
			else {
				this.displayMonth = 12;
				this.displayYear = (-1 + this.displayYear);
			}

			// Going back from week 1 lands on weekCount - 1 of the previous month when its last
			// week is partial, mirroring the forward roll-over, and on weekCount when it is full.
			this.weekCount = calcWeekCount(this.displayYear, this.displayMonth);
			int last = getLeadingOffset(this.displayYear, this.displayMonth);
			this.displayWeek = (last == 6) ? this.weekCount : (-1 + this.weekCount);
		}
		switch (displayWeek) {
		default:
			break;
		}
	}

	/**
	 * Uses the same rounding as calcWeekCount, but reads the fields computeMonthOffsets set for
	 * today's month, with startWeekday 7 counted as 0.
	 */
	public int calcInitialWeekCount() {
		int i = 0;
		if (startWeekday != 7) {
			i = startWeekday;
		}
		if ((i + monthStartOffset) % 7 == 0) {
			weekCountTemp = (i + monthStartOffset) / 7;
		} else {
			weekCountTemp = (i + monthStartOffset) / 7 + 1;
		}
		return weekCountTemp;
	}

	public int getDaysInMonth(int year, int month) {
		return calendarHelper.getWeekdayOfMonth(year, month);
	}

	/**
	 * Passes the month length from getDaysOfMonth to getWeekdayOfLastDay. That length is computed
	 * with the yearBase field, not with a flag derived from the year argument.
	 */
	public int getLeadingOffset(int year, int month) {

		return calendarHelper.getWeekdayOfLastDay(year, month, calendarHelper.getDaysOfMonth(yearBase, month));
	}

	/**
	 * 获取日历的起始偏移
	 * 
	 * @param year
	 * @param month
	 */
	public void computeMonthOffsets(int year, int month) {

		yearBase = calendarHelper.isLeapYear(year);

		monthStartOffset = calendarHelper.getDaysOfMonth(yearBase, month);
		startWeekday = calendarHelper.getWeekdayOfMonth(year, month);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// pageIndex starts at 3 and stays within 1..4, so from the opening week the user can go
		// back two weeks and forward one. Each branch changes the week, rebuilds the grid and
		// adapter, flips with a direction-matched animation, drops the old grid and reloads data
		// for the same selected column.
		case R.id.iv_fina_back:
			if (pageIndex != 1) {
				pageIndex--;
				preButton.setVisibility(View.VISIBLE);
				createGridView();
				displayWeek--;
				advanceWeek();
				adapter = new CalendarAdapter(context, getResources(),
						this.displayYear, this.displayMonth, this.displayWeek,
						this.weekCount, selectedPosition,(displayWeek == 1) ? true : false);
				weekDates = adapter.getWeekDates();
				gridView.setAdapter(adapter);
				// Index 1 places the new grid after the current one; after the flip, removing
				// index 0 leaves only the new grid in the flipper.
				flipper.addView(gridView, 1);
				adapter.setSelectedPosition(selectedPosition);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_right_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_right_out));
				this.flipper.showPrevious();
				flipper.removeViewAt(0);
				requestCalendarData();
			}
			break;
		case R.id.iv_fina_pre:
			if (pageIndex != 4) {
				pageIndex++;
				backButton.setVisibility(View.VISIBLE);
				createGridView();
				displayWeek++;
				advanceWeek();
				adapter = new CalendarAdapter(getActivity(), getResources(),
						this.displayYear, this.displayMonth, this.displayWeek,
						this.weekCount, selectedPosition,(displayWeek == 1) ? true : false);
				weekDates = adapter.getWeekDates();
				gridView.setAdapter(adapter);
				flipper.addView(gridView, 1);
				adapter.setSelectedPosition(selectedPosition);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_out));
				this.flipper.showNext();
				flipper.removeViewAt(0);
				requestCalendarData();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.fragmet_finance_cal,
				container, false);
		weekLayout = (LinearLayout) retView.findViewById(R.id.ll_week);
		monthTextView = (TextView) retView.findViewById(R.id.tv_month);
		noDataText = (TextView) retView.findViewById(R.id.tv_no_data);
		backButton = (ImageView) retView.findViewById(R.id.iv_fina_back);
		preButton = (ImageView) retView.findViewById(R.id.iv_fina_pre);
		dayLabel0 = (TextView) retView.findViewById(R.id.tv_day0);
		dayLabel1 = (TextView) retView.findViewById(R.id.tv_day1);
		dayLabel2 = (TextView) retView.findViewById(R.id.tv_day2);
		dayLabel3 = (TextView) retView.findViewById(R.id.tv_day3);
		dayLabel4 = (TextView) retView.findViewById(R.id.tv_day4);
		dayLabel5 = (TextView) retView.findViewById(R.id.tv_day5);
		dayLabel6 = (TextView) retView.findViewById(R.id.tv_day6);
		loadingLayout = (LinearLayout) retView.findViewById(R.id.ll_loading);
		listView = (MyListView) retView.findViewById(R.id.lv_myListView);
		listView.setFocusable(false);
		// The queue must exist before requestCalendarData is called at the end of this method.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		// initToday fills the display fields that the first adapter is built from.
		initToday();
		// context must be set before createGridView and highlightWeekLabel, because both use it.
		context = getActivity();
		this.gestureDetector = new GestureDetector(this);
		this.flipper = ((ViewFlipper) retView.findViewById(R.id.flipper1));
		adapter = new CalendarAdapter(getActivity(), getResources(),
				this.displayYear, this.displayMonth, this.displayWeek,
				this.weekCount, selectedPosition,(displayWeek == 1) ? true : false);
		createGridView();
		weekDates = adapter.getWeekDates();
		gridView.setAdapter(adapter);
		// The first selection comes from the adapter's current position, and later adapters
		// receive it as selectedPosition.
		selectedPosition = adapter.getCurrentPosition();
		gridView.setSelection(selectedPosition);
		highlightWeekLabel(selectedPosition);
		this.flipper.addView(gridView, 0);
		backButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		listView.setOnTouchListener(new ListTouchListener(this));
		noDataText.setOnTouchListener(new EmptyViewTouchListener(this));
		requestCalendarData();
		return retView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only horizontal travel of more than 50 pixels counts. A leftward swipe moves to the next
	 * week and a rightward swipe to the previous one, mirroring the two arrow buttons. At a page
	 * limit the matching arrow is hidden and nothing else changes, but the fling is still reported
	 * as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {

		boolean isFling = false;
		if (e1.getX() - e2.getX() > 50.0F) {
			if (this.pageIndex == 4) {
				// At the limit the arrow is hidden and the page does not change.
				this.preButton.setVisibility(View.INVISIBLE);
			} else {
				pageIndex++;
				backButton.setVisibility(View.VISIBLE);
				createGridView();
				displayWeek++;
				advanceWeek();
				adapter = new CalendarAdapter(getActivity(), getResources(),
						this.displayYear, this.displayMonth, this.displayWeek,
						this.weekCount, selectedPosition,(displayWeek == 1) ? true : false);
				weekDates = adapter.getWeekDates();
				gridView.setAdapter(adapter);
				flipper.addView(gridView, 1);
				adapter.setSelectedPosition(selectedPosition);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_out));
				this.flipper.showNext();
				flipper.removeViewAt(0);
				requestCalendarData();
			}

			isFling = true;
			// 显示下一组日期
		} else if (e1.getX() - e2.getX() < -50.0F) {
			if (this.pageIndex == 1) {
				this.backButton.setVisibility(View.INVISIBLE);
			} else {
				pageIndex--;
				preButton.setVisibility(View.VISIBLE);
				createGridView();
				displayWeek--;
				advanceWeek();
				adapter = new CalendarAdapter(context, getResources(),
						this.displayYear, this.displayMonth, this.displayWeek,
						this.weekCount, selectedPosition, (displayWeek == 1) ? true : false);
				weekDates = adapter.getWeekDates();
				gridView.setAdapter(adapter);
				flipper.addView(gridView, 1);
				adapter.setSelectedPosition(selectedPosition);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_right_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_right_out));
				this.flipper.showPrevious();
				flipper.removeViewAt(0);
				requestCalendarData();
			}

			isFling = true;

		}

		return isFling;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FinanceCalFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FinanceCalFragment");
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 把日历数据显示到列表, 没有数据时显示空提示 **/
	static class DataCallbackImpl implements DataCallback {
		private FinanceCalFragment fragment;

		DataCallbackImpl(FinanceCalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onData(List<HomeCalvo> data) {
			// Null covers both a parse failure and a network error, so either case shows the empty
			// text instead of the list.
			if (data == null || data.size() == 0) {
				fragment.listView.setVisibility(View.GONE);
				fragment.noDataText.setVisibility(View.VISIBLE);
				return;
			}
			fragment.noDataText.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
			// sp is read from the fragment and passed through to FinaceAdapter.
			fragment.listView.setAdapter(new FinaceAdapter(data, fragment.getActivity(), fragment.sp));
		}
	}

	/** api/Calendar/GetData 的返回 **/
	static class CalendarResponseListener implements Response.Listener<String> {
		private FinanceCalFragment fragment;

		CalendarResponseListener(FinanceCalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(String response) {
			// The loading view is hidden before parsing, so it disappears even when parsing fails.
			fragment.loadingLayout.setVisibility(View.GONE);
			List<HomeCalvo> data = null;
			try {
				// On a JSONException, data stays null and the callback shows the empty view.
				data = new HomeCalParse().parseJSON(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fragment.dataCallback.onData(data);
		}
	}

	/**
	 * Any Volley error hides the loading view and reports no data, so the empty text is shown.
	 */
	static class CalendarErrorListener implements Response.ErrorListener {
		private FinanceCalFragment fragment;

		CalendarErrorListener(FinanceCalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			fragment.loadingLayout.setVisibility(View.GONE);
			fragment.dataCallback.onData(null);
		}
	}

	/** 点击某天: 选中该天并加载当天数据 **/
	static class GridItemClickListener implements AdapterView.OnItemClickListener {
		private FinanceCalFragment fragment;

		GridItemClickListener(FinanceCalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the column so that later week changes keep the same weekday selected, then
			// reloads data for that day.
			fragment.selectedPosition = position;
			fragment.adapter.setSelectedPosition(position);
			fragment.highlightWeekLabel(position);
			fragment.requestCalendarData();
		}
	}

	/** 日期格、列表和空提示上的左右滑动交给手势识别切换周 **/
	static class GridTouchListener implements View.OnTouchListener {
		private FinanceCalFragment fragment;

		GridTouchListener(FinanceCalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns the detector's result, so a recognised fling consumes the touch.
			return fragment.gestureDetector.onTouchEvent(event);
		}
	}

	static class ListTouchListener extends GridTouchListener {
		ListTouchListener(FinanceCalFragment fragment) {
			super(fragment);
		}
	}

	static class EmptyViewTouchListener extends GridTouchListener {
		EmptyViewTouchListener(FinanceCalFragment fragment) {
			super(fragment);
		}
	}
}
