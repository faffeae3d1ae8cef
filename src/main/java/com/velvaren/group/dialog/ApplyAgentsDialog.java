/*
 * Shows a one-button dialog: the constructor's message and button label are written into the
 * inflated layout, and a tap on the button goes straight to the caller's listener.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class ApplyAgentsDialog extends BaseDialog{
	View.OnClickListener listener;

	private TextView  tvContent,tvAction;

	String content,buttonContent;
	public ApplyAgentsDialog(Context context, int theme, int layoutId, String content, View.OnClickListener listener, String buttonContent) {
		super(context, theme, layoutId);
		this.content=content;
		this.listener=listener;
		this.buttonContent=buttonContent;
	}

	/**
	 * Empty, so nothing in this class dismisses the dialog; closing it after the button tap is
	 * left to the supplied listener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setDialogContentViewIds() {
		tvContent = (TextView) findViewById(R.id.tv_dialog_content);
		tvAction = (TextView) findViewById(R.id.tv_action);
		tvContent.setText(content);
		tvAction.setText(buttonContent);

	}

	@Override
	protected void setDialogListener() {
		tvAction.setOnClickListener(listener);
	}
}
