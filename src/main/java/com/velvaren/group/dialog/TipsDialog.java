/*
 * Shows a message with two buttons that both just close the dialog; no caller listener is
 * involved. setDialogListener uses the views that setDialogContentViewIds finds, so it must run
 * second.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class TipsDialog extends BaseDialog {

    private TextView tvContent, tvKnow, tvCancel;
    String content;

    public TipsDialog(Context context, int theme, int resLayout,
                      String content) {
        super(context, theme, resLayout);
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // The first case falls through, so both ids reach the same dismiss.
        switch (v.getId()) {
            case R.id.tv_action:
            case R.id.tv_cancel:
                dismiss();
                break;

        }
    }

    @Override
    protected void setDialogContentViewIds() {
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvKnow = (TextView) findViewById(R.id.tv_action);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        // No null check, so the layout must contain tv_dialog_content.
        tvContent.setText(content);
    }

    @Override
    protected void setDialogListener() {
        tvKnow.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

}
