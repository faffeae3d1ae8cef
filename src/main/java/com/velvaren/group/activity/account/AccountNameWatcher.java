/*
 * Reuses BankNumWatcher's formatting with spaces before characters 6 and 14, so 18 characters show
 * as groups of 6, 8 and 4.
 */
package com.velvaren.group.activity.account;

import android.app.Activity;
import android.widget.EditText;

/**
 * 身份证号输入时按 6 8 4 位分组 (第 6 位和第 14 位后插入空格)
 */
public class AccountNameWatcher extends BankNumWatcher {

	public AccountNameWatcher(Activity activity, EditText editText) {
		super(activity, editText);
	}

	@Override
	protected boolean isSpaceBefore(int index) {
		return index == 6 || index == 14;
	}
}
