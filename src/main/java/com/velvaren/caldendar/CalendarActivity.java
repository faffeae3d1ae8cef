/*
 * Shows a month grid for picking a day and returns the picked day to the caller. processLogic
 * reads the incoming date, or today, and sets both the shown month (year, month) and the
 * highlighted day. It then calls showMonth, which asks CalendarHelper for the blank-cell count and
 * the day count, updates the heading and refreshes MonthAdapter. The prev and next arrows move
 * only the shown month and call showMonth again. A tap on a day cell ends the screen with that day
 * of the shown month.
 */
package com.velvaren.caldendar;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.view.CalendarHelper;

/**
 * 财经日历选日期: 打开时显示 extra "data" (yyyy-MM-dd) 所在的月并选中那天, 可前后翻月;
 * 点一天以 RESULT_OK 返回 extra "data" (yyyy-MM-dd)。
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index 0 is Sunday, so the header row runs Sunday to Saturday in this order.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private ImageView winLeftIcon;
	private TextView tvMonth;
	private GridView gridView;
	private CalendarHelper calendarHelper = new CalendarHelper();
	/**
	 * year and month are the month on screen, with month in 1-12; the selected* fields hold the
	 * highlighted day and change only in processLogic.
	 */
	private int year;
	private int month;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/** 当月 1 号前空出的格数 **/
	private int leading;
	private int daysOfMonth;
	private MonthAdapter adapter = new MonthAdapter();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_calendar);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText(R.string.calendar_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		tvMonth = (TextView) findViewById(R.id.tv_calendar_month);
		gridView = (GridView) findViewById(R.id.gv_calendar);
		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.ll_calendar_week);
		for (String name : WEEK_NAMES) {
			TextView label = new TextView(this);
			label.setGravity(Gravity.CENTER);
			label.setText(name);
			// Width 0 with weight 1 gives the seven labels equal shares of the row.
			weekLayout.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		findViewById(R.id.iv_calendar_prev).setOnClickListener(this);
		findViewById(R.id.iv_calendar_next).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A cell position maps to a day by taking off the blank cells: with leading 3,
				// positions 0-2 give days -2..0 and are ignored, and position 3 is day 1.
				int day = position - leading + 1;
				if (day < 1 || day > daysOfMonth) {
					return;
				}
				Intent intent = new Intent();
				// %02d pads month and day to two digits, giving the same 4-2-2 shape that
				// processLogic accepts on the way in.
				intent.putExtra("data", String.format("%04d-%02d-%02d", year, month, day));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		String data = getIntent().getStringExtra("data");
		java.util.Calendar today = java.util.Calendar.getInstance();
		selectedYear = today.get(java.util.Calendar.YEAR);
		// Calendar.MONTH is 0-based, so +1 keeps month in 1-12 like the parsed value.
		selectedMonth = today.get(java.util.Calendar.MONTH) + 1;
		selectedDay = today.get(java.util.Calendar.DAY_OF_MONTH);
		// Only the digit pattern is checked, and the fixed substring offsets rely on that 4-2-2
		// layout; a missing or differently shaped extra leaves today selected.
		if (data != null && data.matches("\\d{4}-\\d{2}-\\d{2}")) {
			selectedYear = Integer.parseInt(data.substring(0, 4));
			selectedMonth = Integer.parseInt(data.substring(5, 7));
			selectedDay = Integer.parseInt(data.substring(8, 10));
		}
		year = selectedYear;
		month = selectedMonth;
		// The adapter is attached before showMonth so that its notifyDataSetChanged reaches the
		// grid.
		gridView.setAdapter(adapter);
		showMonth();
	}

	private void showMonth() {
		// Both values drive MonthAdapter.getCount and the tap mapping, so they must be updated
		// before the refresh below.
		leading = calendarHelper.getWeekdayOfMonth(year, month);
		daysOfMonth = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(year), month);
		tvMonth.setText(year + "年" + month + "月");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.iv_calendar_prev:
			// Going back from month 1 wraps to month 12 of the previous year; next wraps month 12
			// to month 1 of the following year.
			if (--month < 1) {
				month = 12;
				year--;
			}
			showMonth();
			break;
		case R.id.iv_calendar_next:
			if (++month > 12) {
				month = 1;
				year++;
			}
			showMonth();
			break;
		default:
			break;
		}
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Blank cells plus days, e.g. 3 + 30 = 33 cells; no trailing blanks are added to fill
			// the last row.
			return leading + daysOfMonth;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their old text and colours, so every property is set again
			// below; the padding is in pixels.
			TextView cell = convertView == null ? new TextView(CalendarActivity.this) : (TextView) convertView;
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 24, 0, 24);
			int day = position - leading + 1;
			cell.setText(day >= 1 ? String.valueOf(day) : "");
			// The highlight shows only while the shown month is the selected one, so paging away
			// hides it.
			boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
			cell.setBackgroundColor(selected ? Color.parseColor("#e53935") : Color.TRANSPARENT);
			cell.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
			return cell;
		}
	}
}
