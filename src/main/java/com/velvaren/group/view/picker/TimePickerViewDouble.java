/*
 * Adds a start row and an end row. On confirm, their dates are joined by a space and passed to the
 * listener if one is set, and the picker then closes either way.
 */
package com.velvaren.group.view.picker;

import android.app.Activity;

/**
 * 时间段选择：开始、结束两行日期，确定时把两者以空格连接（如“2026-01-01 2026-01-31”）交给OnTimeSelectListener
 */
public class TimePickerViewDouble extends TimePickerView {

	private OnTimeSelectListener timeSelectListener;

	public interface OnTimeSelectListener {
		void onTimeSelect(String data);
	}

	public TimePickerViewDouble(Activity activity, Type type) {
		super(activity, type);
		addDateRow("开始");
		addDateRow("结束");
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	protected void onSubmit() {
		if (timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getDate(0) + " " + getDate(1));
		}
		dismiss();
	}
}
