/*
 * Shows the activity's ivMoneyPsd icon while this field has focus and hides it otherwise;
 * INVISIBLE keeps its space, so the row does not shift.
 */
package com.velvaren.group.activity.account;

import android.view.View;

/**
 * 资金密码输入框获得焦点时显示明文/密文切换图标, 失去焦点时隐藏
 */
public class MoneyPsdFocusListener implements View.OnFocusChangeListener {
	private OpenAccountThirdAty activity;

	public MoneyPsdFocusListener(OpenAccountThirdAty activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.ivMoneyPsd.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
	}
}
