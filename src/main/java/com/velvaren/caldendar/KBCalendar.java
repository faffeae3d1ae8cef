/*
 * Builds a horizontal strip of day cells from a list of dates inside the activity's kb_calendar
 * scroll view, and reports taps and scrolling to an IKBAgendaEvent. setListDays must come before
 * loadKBCalendar. loadKBCalendar rebuilds the cells, selects the middle date, centres it once the
 * view has a width and installs a single scroll listener. select only recolours the cells and
 * records selectedPos. Both callbacks receive the Date from listDays at the tapped index or at the
 * leftmost visible index.
 */
package com.velvaren.caldendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaren.group.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 横向滚动的日期条: 放在页面布局里 id 为 kb_calendar 的 HorizontalScrollView 中, 每天一格 (星期和日),
 * 初始选中列表中间的那天并滚到它。点一天选中它并回调 onDateSelect; 滚动时回调最左边可见的那天。
 */
public class KBCalendar {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int CELL_WIDTH_DP = 52;
	private Activity activity;
	private IKBAgendaEvent agendaEvent;
	private ArrayList<Date> listDays = new ArrayList<Date>();
	private LinearLayout dayLayout;
	private int selectedPos = -1;

	public interface IKBAgendaEvent {
		void onDateSelect(Date date, int pos);

		void onListScroll(Date date);
	}

	public KBCalendar(Activity activity, IKBAgendaEvent agendaEvent) {
		this.activity = activity;
		this.agendaEvent = agendaEvent;
	}

	/**
	 * Only stores the list. The strip changes on the next loadKBCalendar, while the tap and scroll
	 * handlers read whichever list is held at that moment.
	 */
	public void setListDays(ArrayList<Date> listDays) {
		this.listDays = listDays;
	}

	/**
	 * 按 listDays 重建日期条; 同一页面再次调用时替换原来的日期
	 */
	public void loadKBCalendar() {
		final HorizontalScrollView scrollView = (HorizontalScrollView) activity.findViewById(R.id.kb_calendar);
		// 52 dp in pixels, e.g. 156 at density 3; the same width is used for layout, centring and
		// the scroll-to-index math.
		final int cellWidth = (int) (CELL_WIDTH_DP * activity.getResources().getDisplayMetrics().density);
		scrollView.removeAllViews();
		dayLayout = new LinearLayout(activity);
		dayLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(dayLayout);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < listDays.size(); i++) {
			final int pos = i;
			calendar.setTime(listDays.get(i));
			TextView cell = new TextView(activity);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 12, 0, 12);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 into WEEK_NAMES.
			cell.setText(WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(pos);
					agendaEvent.onDateSelect(listDays.get(pos), pos);
				}
			});
			dayLayout.addView(cell, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (listDays.size() > 0) {
			// Middle index by integer division: 7 dates select index 3, and 8 dates select index
			// 4.
			select(listDays.size() / 2);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					// Posted because the scroll view has no width until it is laid out. This is
					// the left edge that centres the cell: index 3, cell 156 and width 1080 give
					// 468 - 462 = 6, and a negative result is clamped by the scroll view.
					scrollView.scrollTo(selectedPos * cellWidth - (scrollView.getWidth() - cellWidth) / 2, 0);
				}
			});
		}
		// 只保留一个滚动监听: 重新加载时换掉上一次的
		ViewTreeObserver.OnScrollChangedListener old = (ViewTreeObserver.OnScrollChangedListener) scrollView.getTag();
		if (old != null) {
			scrollView.getViewTreeObserver().removeOnScrollChangedListener(old);
		}
		ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Index of the cell at the left edge, e.g. scrollX 470 with 156-px cells gives 3;
				// the range check keeps the lookup inside listDays.
				int first = scrollView.getScrollX() / cellWidth;
				if (first >= 0 && first < listDays.size()) {
					agendaEvent.onListScroll(listDays.get(first));
				}
			}
		};
		// The listener is kept in the view's tag so the next load can find and remove it. Without
		// that, each reload would add one more listener.
		scrollView.setTag(scrollListener);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
	}

	private void select(int pos) {
		selectedPos = pos;
		// Every cell is recoloured, so the previously selected cell is reset without being tracked
		// separately.
		for (int i = 0; i < dayLayout.getChildCount(); i++) {
			TextView cell = (TextView) dayLayout.getChildAt(i);
			cell.setBackgroundColor(i == pos ? Color.parseColor("#e53935") : Color.TRANSPARENT);
			cell.setTextColor(i == pos ? Color.WHITE : Color.parseColor("#333333"));
		}
	}
}
