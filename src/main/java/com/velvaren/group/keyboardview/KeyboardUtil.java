/*
 * Builds an on-screen number pad in code, attaches it to the page's rl__keyboard container and
 * writes key presses into one XEditText at its cursor. Buttons are made once from KEYS and share a
 * single click listener that dispatches on the button text. setType decides whether "." is
 * accepted. showKeyboard and hideKeyboard only toggle visibility, and "确定" hands control back
 * through the optional KeyboardListener.
 */
package com.velvaren.group.keyboardview;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvaren.group.R;

/**
 * 数量/价格输入键盘：按键在代码中生成，放进页面的rl__keyboard里，输入写到给定的XEditText。
 * type 1 数量（只能输入整数），2 价格（可输入一个小数点）；“确定”回调KeyboardListener.onOK()
 */
public class KeyboardUtil {

	/**
	 * Each inner array is one row, and the labels are also the values onKey compares, so renaming
	 * a label changes what that key does. The one-key last row spans the full width.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" },
			{ "7", "8", "9" }, { ".", "0", "删除" }, { "确定" } };

	private XEditText editText;
	private LinearLayout keyboardView;
	private KeyboardListener keyboardListener;
	/**
	 * Stays -1 until setType is called; for any value other than 2 the "." key inserts nothing.
	 */
	private int type = -1;

	public interface KeyboardListener {
		void onOK();
	}

	public KeyboardUtil(Activity activity, View view, XEditText editText) {
		this.editText = editText;
		keyboardView = new LinearLayout(activity);
		keyboardView.setOrientation(LinearLayout.VERTICAL);
		keyboardView.setBackgroundColor(Color.LTGRAY);
		View.OnClickListener keyClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onKey(((Button) v).getText().toString());
			}
		};
		for (String[] row : KEYS) {
			LinearLayout rowLayout = new LinearLayout(activity);
			for (String key : row) {
				Button button = new Button(activity);
				button.setText(key);
				button.setOnClickListener(keyClick);
				// Width 0 with weight 1 shares each row equally among its keys, e.g. a third each
				// in a three-key row.
				rowLayout.addView(button, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			keyboardView.addView(rowLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The keys go below the amount field when it sits in the same container, else at its bottom.
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl__keyboard);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (editText.getParent() == container) {
			params.addRule(RelativeLayout.BELOW, editText.getId());
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		// The new pad is visible as soon as it is added; callers call hideKeyboard if it should
		// start closed.
		container.addView(keyboardView, params);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
		editText.requestFocus();
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	private void onKey(String key) {
		Editable editable = editText.getText();
		// getSelectionStart is -1 when the field has no cursor, so it is clamped to 0 and input
		// then goes to the start of the text.
		int start = Math.max(editText.getSelectionStart(), 0);
		if ("确定".equals(key)) {
			if (keyboardListener != null) {
				keyboardListener.onOK();
			}
		} else if ("删除".equals(key)) {
			if (start > 0) {
				// Removes the one character before the cursor; at position 0 nothing happens.
				editable.delete(start - 1, start);
			}
		} else if (".".equals(key)) {
			// A second point is refused, e.g. "12.5" stays "12.5" when "." is pressed; the check
			// looks at the whole text, not at the cursor.
			if (type == 2 && editable.toString().indexOf('.') < 0) {
				editable.insert(start, key);
			}
		} else {
			// Digits go in for any type, with no limit on length and no check for leading zeros.
			editable.insert(start, key);
		}
	}
}
