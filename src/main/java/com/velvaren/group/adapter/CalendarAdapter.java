/*
 * The constructor works out all seven cells once: each cell's year, month and padded day, whether
 * it falls in the shown month, and which cell is today. getView only reads these arrays. It draws
 * the day without its padding, in the selection colour, the black in-month colour, or grey for
 * spill-over days. setSelectedPosition moves the highlight and asks the grid to redraw.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.view.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 财经日历的一周 (7 格, 星期日开头)。第 week 行从该月 1 号所在的行算起, 第一行前面的格子属于上个月,
 * 最后一行后面的格子属于下个月; getYear/getMonth/getWeekDates 给出每格的年月日, 月日补足两位。
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Resources res;
	private String[] weekDates = new String[7];
	private String[] years = new String[7];
	private String[] months = new String[7];
	/** 该格是否属于显示的月份 **/
	private boolean[] inMonth = new boolean[7];
	private int selectedPosition;
	private int currentPosition;

	public CalendarAdapter(Context context, Resources res, int year, int month, int week, int weekCount,
			int selectedPosition, boolean isFirstWeek) {
		this.context = context;
		this.res = res;
		this.selectedPosition = selectedPosition;
		this.currentPosition = selectedPosition;
		CalendarHelper helper = new CalendarHelper();
		int leading = helper.getWeekdayOfMonth(year, month);
		int days = helper.getDaysOfMonth(helper.isLeapYear(year), month);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < 7; i++) {
			int y = year;
			int m = month;
			// Day of month for cell i, with leading taken as the count of cells before day 1 in
			// the first row: leading 3, week 1 and i 0 give 0 + 0 - 3 + 1 = -2.
			int d = (week - 1) * 7 + i - leading + 1;
			if (isFirstWeek && d < 1) {
				// 上个月的日子
				m = month - 1;
				if (m < 1) {
					m = 12;
					y = year - 1;
				}
				// Continuing the example, a previous month of 30 days turns -2 into 28. For
				// January the previous month is December of year - 1.
				d += helper.getDaysOfMonth(helper.isLeapYear(y), m);
			} else if (week >= weekCount && d > days) {
				// 下个月的日子
				d -= days;
				m = month + 1;
				if (m > 12) {
					m = 1;
					y = year + 1;
				}
			}
			inMonth[i] = (m == month);
			years[i] = String.valueOf(y);
			months[i] = String.format("%02d", m);
			weekDates[i] = String.format("%02d", d);
			// Year, month and day are padded the same way as the yyyy-MM-dd pattern, so plain
			// string equality finds today.
			if (today.equals(years[i] + "-" + months[i] + "-" + weekDates[i])) {
				currentPosition = i;
			}
		}
	}

	/**
	 * 本周每天的日 (两位)
	 */
	public String[] getWeekDates() {
		return weekDates;
	}

	public String getYear(int position) {
		return years[position];
	}

	public String getMonth(int position) {
		return months[position];
	}

	/**
	 * 今天在本周时为今天所在的格, 否则为构造时给的选中格
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return weekDates.length;
	}

	@Override
	public Object getItem(int position) {
		return weekDates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 20, 0, 20);
		} else {
			textView = (TextView) convertView;
		}
		// Parsing drops the padding, so "05" is shown as 5.
		textView.setText(String.valueOf(Integer.parseInt(weekDates[position])));
		// The selected cell's colour wins even on a day outside the shown month.
		if (position == selectedPosition) {
			textView.setTextColor(res.getColor(R.color.yellow_check));
		} else if (inMonth[position]) {
			textView.setTextColor(res.getColor(R.color.black));
		} else {
			textView.setTextColor(res.getColor(R.color.gray_dark));
		}
		return textView;
	}
}
