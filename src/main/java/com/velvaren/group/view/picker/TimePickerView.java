/*
 * Builds a date dialog out of views laid over the activity's content frame. The constructor makes
 * the dimmed overlay, the white bottom panel and its cancel/confirm bar. Subclasses then call
 * addDateRow for each row, and each row's three wheels are kept in dateRows so setTime, setCyclic
 * and getDate can reach them. Changing a row's year or month rebuilds its day wheel, and onSubmit,
 * left to the subclass, decides what confirming does.
 */
package com.velvaren.group.view.picker;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择的底部弹出框：半透明遮罩上从底部弹出，顶部是“取消”和“确定”，下面每行是年、月、日三个滚轮。
 * 盖在Activity的内容之上显示；子类决定有几行日期和确定时做什么
 */
public abstract class TimePickerView {

	public enum Type {
		MONTH_DAY_HOUR_MIN
	}

	/**
	 * Year range of every year wheel; a year's item index is the year minus START_YEAR.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private final Activity activity;
	private final FrameLayout rootView;
	private final LinearLayout contentContainer;
	/** 每行日期的年、月、日滚轮 */
	private final List<WheelView[]> dateRows = new ArrayList<WheelView[]>();
	/**
	 * Off by default, so a tap on the dim area leaves the picker open until setCancelable(true).
	 */
	private boolean cancelable = false;

	/**
	 * The callers read the picked dates as yyyy-MM-dd, so every row has year, month and day wheels
	 * whatever the type.
	 */
	protected TimePickerView(Activity activity, Type type) {
		this.activity = activity;
		rootView = new FrameLayout(activity);
		// Semi-transparent black, dimming the screen behind the panel.
		rootView.setBackgroundColor(0x60000000);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});
		contentContainer = new LinearLayout(activity);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundColor(Color.WHITE);
		// A clickable panel takes taps itself, so taps on the wheels or the bar do not reach the
		// overlay's listener and close it.
		contentContainer.setClickable(true);
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		LinearLayout bar = new LinearLayout(activity);
		TextView cancel = newText("取消", Gravity.LEFT);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Confirm only calls onSubmit; closing afterwards is up to the subclass.
		TextView submit = newText("确定", Gravity.RIGHT);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contentContainer.addView(bar);
	}

	/** 点“确定” */
	protected abstract void onSubmit();

	/**
	 * 加一行年、月、日滚轮，label显示在行首
	 */
	protected void addDateRow(String label) {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(newText(label, Gravity.CENTER));
		final WheelView[] wheels = new WheelView[3];
		wheels[0] = new WheelView(activity);
		wheels[0].setAdapter(new WheelView.ListWheelAdapter<String>(numbers(START_YEAR, END_YEAR)));
		wheels[1] = new WheelView(activity);
		wheels[1].setAdapter(new WheelView.ListWheelAdapter<String>(numbers(1, 12)));
		wheels[2] = new WheelView(activity);
		// Year and month both use it, since the day count depends on both, as with February in a
		// leap year. The day wheel has no listener.
		OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays(wheels);
			}
		};
		wheels[0].setOnItemSelectedListener(monthChanged);
		wheels[1].setOnItemSelectedListener(monthChanged);
		for (WheelView wheel : wheels) {
			row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		dateRows.add(wheels);
		// Fills the day wheel for the initial selection, January 1990, before the row is shown.
		updateDays(wheels);
		contentContainer.addView(row);
	}

	/** 第row行选中的日期，如2026-01-31 */
	protected String getDate(int row) {
		WheelView[] wheels = dateRows.get(row);
		return wheels[0].getCurrentValue() + "-" + wheels[1].getCurrentValue() + "-" + wheels[2].getCurrentValue();
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		for (WheelView[] wheels : dateRows) {
			// Calendar months are 0-based like the month wheel's items, while days are 1-based,
			// hence the minus one below. Every row gets the same date.
			wheels[0].setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
			wheels[1].setCurrentItem(calendar.get(Calendar.MONTH));
			// The day wheel is rebuilt for the new month before the day is picked, so a 31st has a
			// slot.
			updateDays(wheels);
			wheels[2].setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		}
	}

	public void setCyclic(boolean cyclic) {
		for (WheelView[] wheels : dateRows) {
			for (WheelView wheel : wheels) {
				wheel.setCyclic(cyclic);
			}
		}
	}

	/** 点遮罩是否关闭 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void show() {
		// The overlay is added only once; isShowing is true while it has a parent.
		if (isShowing()) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only the panel is animated, with the resource chosen for the bottom edge; the overlay
		// appears at once.
		contentContainer.startAnimation(AnimationUtils.loadAnimation(activity,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	public void dismiss() {
		if (isShowing()) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	/** 所选年月的天数放进日滚轮，日超出时取当月最后一天 */
	private void updateDays(WheelView[] wheels) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first and fixing the day at 1 keeps today's day and time out of the result, so
		// a month end cannot roll over into the next month. Year 2024 with month index 1 gives
		// February 2024 and 29 days.
		calendar.clear();
		calendar.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Replacing the adapter clamps the day index to the new count, so day 31 becomes 29 when
		// February 2024 is chosen.
		wheels[2].setAdapter(new WheelView.ListWheelAdapter<String>(numbers(1, days)));
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Two-digit strings, so getDate gives "01" rather than "1"; four-digit years are
			// unchanged.
			list.add(String.format("%02d", i));
		}
		return list;
	}

	private TextView newText(String text, int gravity) {
		TextView textView = new TextView(activity);
		// 12dp of padding on every side, converted to pixels by the screen density.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		textView.setText(text);
		return textView;
	}
}
