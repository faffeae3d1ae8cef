/*
 * Lets the user pick one of three options with radio buttons and reports the choice as 0, 1 or 2
 * through ActivityRefreshListener. It extends Dialog directly and sets its own layout and window
 * size in onCreate. Each radio tap checks only that button, dismisses the dialog, then reports its
 * index. The cancel area dismisses the dialog and reports the index it was opened with.
 */
package com.velvaren.group.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.velvaren.group.R;

public class IndexSettingDialog extends Dialog implements View.OnClickListener {

	private LinearLayout ll_cancle;

	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;

	private Context context;
	private ActivityRefreshListener mListener;
	private int checkedIndex;

	public interface ActivityRefreshListener {
		void onActivityRefreshed(int checkedid);
	}

	/**
	 * Leaves mListener null and checkedIndex 0.
	 */
	public IndexSettingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public IndexSettingDialog(Context context, ActivityRefreshListener mListener, int checkedIndex) {
		super(context);
		this.context = context;
		this.mListener = mListener;
		this.checkedIndex = checkedIndex;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because a window feature must be set before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_index_set);
		this.setCanceledOnTouchOutside(false);
		initialize();
		// Syncs the radios to the incoming index; values other than 0 to 2 keep the layout's
		// checked state.
		switch (checkedIndex) {
			case 0:
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
				break;
			case 1:
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				radioButton3.setChecked(false);
				break;
			case 2:
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				radioButton3.setChecked(true);
				break;
			default:
				break;
		}
	}

	private void initialize() {
		ll_cancle = (LinearLayout) this.findViewById(R.id.ll_cancle);
		ll_cancle.setOnClickListener(this);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton1.setOnClickListener(this);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton2.setOnClickListener(this);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton3.setOnClickListener(this);
		Window dialogWindow = this.getWindow();
		// The context is cast to Activity, so this dialog must be created with an Activity
		// context.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Example: a portrait screen 1080 wide and 1920 high gives a window 864 high (1920 × 0.45)
		// and 864 wide (1080 × 0.8); any other orientation value leaves the size unchanged.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.height = (int) (display.getHeight() * 0.72);
			params.width = (int) (display.getWidth() * 0.48);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.height = (int) (display.getHeight() * 0.45);
			params.width = (int) (display.getWidth() * 0.8);
		}
		dialogWindow.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.radio1:
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
				dismiss();
				mListener.onActivityRefreshed(0);
				break;
			case R.id.radio2:
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				radioButton3.setChecked(false);
				dismiss();
				mListener.onActivityRefreshed(1);
				break;
			case R.id.radio3:
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				radioButton3.setChecked(true);
				dismiss();
				mListener.onActivityRefreshed(2);
				break;
			case R.id.ll_cancle:
				dismiss();
				// Reporting checkedIndex on cancel lets the caller treat cancel like reselecting
				// the original option.
				mListener.onActivityRefreshed(checkedIndex);
				break;
		}
	}
}
