/*
 * Base for the layout-driven dialogs: the constructor inflates layoutId at once, and onCreate
 * installs it, then calls the subclass hooks to find views and then to attach listeners, in that
 * order. Views can only be found after setContentView, and listeners need those views. Subclasses
 * must implement onClick because this class declares the listener interface.
 */
package com.velvaren.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Dialog基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener{

	protected View contentView;
	protected abstract void setDialogContentViewIds();
	protected abstract void setDialogListener();
	public BaseDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		contentView = View.inflate(context, layoutId, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogContentView();
		setDialogContentViewIds();
		setDialogListener();
	}
	protected void setDialogContentView(){
		// The title feature must be requested before setContentView adds content; the transparent
		// background lets the layout's own shape show instead of the default dialog frame.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(contentView);
	}
}
