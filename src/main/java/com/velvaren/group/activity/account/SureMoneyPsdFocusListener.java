/*
 * Shows the activity's ivSureMoneyPsd icon while this field has focus and hides it otherwise;
 * INVISIBLE keeps its space, so the row does not shift.
 */
package com.velvaren.group.activity.account;

import android.view.View;

/**
 * 确认资金密码输入框获得焦点时显示明文/密文切换图标, 失去焦点时隐藏
 */
public class SureMoneyPsdFocusListener implements View.OnFocusChangeListener {
	private OpenAccountThirdAty activity;

	public SureMoneyPsdFocusListener(OpenAccountThirdAty activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.ivSureMoneyPsd.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
	}
}
