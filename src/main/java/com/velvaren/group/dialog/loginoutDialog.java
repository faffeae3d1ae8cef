/*
 * Shows a message with a cancel and a confirm button using their own ids (tv_login_content,
 * tv_login_cancel, tv_sure_action). Both button clicks go to the caller's listener. Text is
 * applied when the views are looked up, and setDialogListener then assigns the listener to those
 * views, so the lookup must come first.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

/**
 * 有两个按钮
 *
 */
public class loginoutDialog extends BaseDialog {

    private TextView tv_cancel, tv_action;
    private TextView tvContent, tvKnow;
    String content;
    View.OnClickListener clickListener;

    private String action;

    /**
     * Empty unless the seven-argument constructor is used, in which case it replaces the cancel
     * label.
     */
    private String leftContent = "";

    public loginoutDialog(Context context, int theme, int resLayout,
                          String content, View.OnClickListener clickListener, String action) {
        super(context, theme, resLayout);
        this.content = content;
        this.clickListener = clickListener;
        this.action = action;

    }

    public loginoutDialog(Context context, int theme, int resLayout,
                          String content, View.OnClickListener clickListener, String action, String leftContent) {
        super(context, theme, resLayout);
        this.content = content;
        this.clickListener = clickListener;
        this.action = action;
        this.leftContent = leftContent;

    }

    /**
     * Dismisses for tv_login_cancel, but setDialogListener gives that view clickListener, so the
     * caller decides what cancel does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_cancel:
                dismiss();
                break;


        }
    }

    @Override
    protected void setDialogContentViewIds() {
        tvContent = (TextView) findViewById(R.id.tv_login_content);
        tv_cancel = (TextView) findViewById(R.id.tv_login_cancel);
        tvKnow = (TextView) findViewById(R.id.tv_sure_action);

        // A null or empty action keeps the layout label; the confirm view may be absent from the
        // layout.
        if (!TextUtils.isEmpty(action)) {
            if (tvKnow != null) {
                tvKnow.setText(action);
            }
        }
        tvContent.setText(content);
        if (!TextUtils.isEmpty(leftContent)) {
            tv_cancel.setText(leftContent);
        }
    }

    @Override
    protected void setDialogListener() {
        // Cancel and confirm share one listener, which can tell them apart by view id.
        tv_cancel.setOnClickListener(clickListener);
        if (tvKnow != null) {
            tvKnow.setOnClickListener(clickListener);
        }
    }


}
