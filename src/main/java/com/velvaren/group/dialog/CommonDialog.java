/*
 * Two-button message dialog. The content fills the body, and the optional action and leftContent
 * texts replace the layout's button labels only when non-empty. The left button dismisses the
 * dialog, and the confirm button, when the layout has one, goes to the caller's listener.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

	private TextView tvContent, tvKnow;
	private TextView tv_cancel;
	String content;
	View.OnClickListener clickListener;
	private String action;
	/**
	 * Defaults to empty so the six-argument constructor keeps the layout's left-button text.
	 */
	private String leftContent ="";

	public CommonDialog(Context context, int theme, int layoutId, String content, View.OnClickListener clickListener, String action) {
		super(context, theme, layoutId);
		this.content = content;
		this.clickListener = clickListener;
		this.action = action;
	}


	/**
	 * @param context
	 * @param theme
	 * @param layoutId
	 * @param content 中间内容
	 * @param clickListener
	 * @param action 右边按钮
	 * @param leftContent 左边按钮
	 */
	public CommonDialog(Context context, int theme, int layoutId, String content, View.OnClickListener clickListener, String action, String leftContent) {
		super(context, theme, layoutId);
		this.content = content;
		this.clickListener = clickListener;
		this.action = action;
		this.leftContent =leftContent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void setDialogContentViewIds() {
		tvContent = (TextView) findViewById(R.id.tv_login_content);
		tv_cancel = (TextView) findViewById(R.id.tv_login_cancel);
		tvKnow = (TextView) findViewById(R.id.tv_sure_action);
		// The confirm view is null-checked here and in setDialogListener, so layouts without
		// tv_sure_action still work.
		if (!TextUtils.isEmpty(action) && tvKnow != null) {
			tvKnow.setText(action);
		}
		tvContent.setText(content);
		if(!TextUtils.isEmpty(leftContent)) {
			tv_cancel.setText(leftContent);
		}
	}

	@Override
	protected void setDialogListener() {
		tv_cancel.setOnClickListener(this);
		if(tvKnow!=null){
			tvKnow.setOnClickListener(clickListener);
		}
	}
}
