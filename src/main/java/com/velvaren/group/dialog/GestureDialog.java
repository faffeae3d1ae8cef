/*
 * Two-button prompt that touches outside cannot close: the cancel view dismisses it, and the
 * action view is passed to the caller's listener.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class GestureDialog extends BaseDialog {

    private TextView gest_tip;
    private TextView tv_cancel;
    private TextView tv_action;
    View.OnClickListener onClickListener;

    public GestureDialog(Context context, int theme, int layoutId,View.OnClickListener onClickListener) {
        super(context, theme, layoutId);
        this.onClickListener=onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gest_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void setDialogContentViewIds() {
    	gest_tip = (TextView) findViewById(R.id.gest_tip);
    	tv_cancel = (TextView) findViewById(R.id.tv_gest_cancel);
    	tv_action = (TextView) findViewById(R.id.tv_gest_action);
        // Set while views are bound in onCreate, so it is in place before the dialog first shows.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setDialogListener() {
    	tv_cancel.setOnClickListener(this);
    	tv_action.setOnClickListener(onClickListener);
    }
}
