/*
 * Reformats an EditText's text after every edit into space-separated groups and puts the cursor
 * back behind the same character. isSpaceBefore decides where the groups break, and subclasses
 * override it.
 */
package com.velvaren.group.activity.account;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入时每 4 位插入一个空格, 光标留在原来的数字后面
 */
public class BankNumWatcher implements TextWatcher {
	protected Activity activity;
	private EditText editText;
	/**
	 * Set while the watcher writes the text back, because setText fires afterTextChanged again.
	 */
	private boolean isChanging = false;

	public BankNumWatcher(Activity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	/**
	 * 去掉空格后的第 index 位前是否放空格
	 */
	protected boolean isSpaceBefore(int index) {
		// Default groups of four: a space goes before indexes 4, 8, 12 and so on.
		return index > 0 && index % 4 == 0;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isChanging) {
			return;
		}
		String text = s.toString();
		int cursor = editText.getSelectionEnd();
		// 光标前的数字个数, 格式化后光标仍放在这些数字之后
		int digitsBeforeCursor = 0;
		for (int i = 0; i < cursor && i < text.length(); i++) {
			if (text.charAt(i) != ' ') {
				digitsBeforeCursor++;
			}
		}
		// Example: typing "12345" with the cursor at 5 counts 5 characters, rebuilds "1234 5" and
		// puts the cursor at 6, after the 5. Only spaces are stripped; any other character is kept
		// and grouped.
		String digits = text.replace(" ", "");
		StringBuilder formatted = new StringBuilder();
		int location = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (isSpaceBefore(i)) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
			if (i < digitsBeforeCursor) {
				location = formatted.length();
			}
		}
		// Writing back only on a change ends the loop once the text is already formatted.
		if (!formatted.toString().equals(text)) {
			isChanging = true;
			editText.setText(formatted.toString());
			Selection.setSelection(editText.getText(), location);
			isChanging = false;
		}
	}
}
