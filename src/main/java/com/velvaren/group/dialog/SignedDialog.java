/*
 * Finds a message view plus action and cancel views, and sends clicks on both buttons to the
 * single listener passed in, so the caller tells them apart by view id. setDialogContentViewIds
 * only looks the views up and sets no text on them. setDialogListener relies on that lookup having
 * run first.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;

public class SignedDialog extends BaseDialog {

    private TextView tv_cancel, tv_action;
    private TextView tvContent, tvKnow;
    String content;
    View.OnClickListener clickListener;

    private String action;

    private String leftContent = "";

    public SignedDialog(Context context, int theme, int resLayout,
                        String content, View.OnClickListener clickListener, String action) {
        super(context, theme, resLayout);
        this.content = content;
        this.clickListener = clickListener;
        this.action = action;

    }

    public SignedDialog(Context context, int theme, int resLayout,
                        String content, View.OnClickListener clickListener, String action, String leftContent) {
        super(context, theme, resLayout);
        this.content = content;
        this.clickListener = clickListener;
        this.action = action;
        this.leftContent = leftContent;

    }

    /**
     * Left empty; setDialogListener routes both buttons to clickListener, not to this method.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void setDialogContentViewIds() {
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Both button fields are read in setDialogListener, so this lookup must come before it.
        tvKnow = (TextView) findViewById(R.id.tv_action);


    }

    @Override
    protected void setDialogListener() {
        // Both buttons are wired only when the layout has a tv_action view; otherwise neither
        // button gets a listener.
        if (tvKnow != null) {
            tvKnow.setOnClickListener(clickListener);
            tv_cancel.setOnClickListener(clickListener);
        }
    }


}
