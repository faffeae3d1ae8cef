/*
 * Shows a fixed notice from the given layout with a single acknowledgment view that dismisses it;
 * no text is set from code and no outside listener is involved.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class NoTradeTimeDialog extends BaseDialog {

	private TextView tvContent, tvKnow;

	public NoTradeTimeDialog(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_know:
				dismiss();
				break;
		}
	}

	@Override
	protected void setDialogContentViewIds() {
		tvContent = (TextView) findViewById(R.id.tv_dialog_content);
		tvKnow = (TextView) findViewById(R.id.tv_know);
	}

	@Override
	protected void setDialogListener() {
		tvKnow.setOnClickListener(this);
	}
}
