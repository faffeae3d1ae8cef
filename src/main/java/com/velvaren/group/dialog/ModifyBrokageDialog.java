/*
 * Edits a percentage value for a ProxyInfoBean. The dialog is sized to the screen and prefilled:
 * the allowed range comes from the stored proxy scale, and the input starts at the bean's
 * BonusScale without its percent sign. Cancel dismisses the dialog. The confirm view goes to the
 * caller's listener, which can read the result through getScale as a fraction of the typed
 * percentage or as a status code.
 */
package com.velvaren.group.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.ProxyInfoBean;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.Utils;

import java.text.DecimalFormat;

public class ModifyBrokageDialog extends BaseDialog {
    View.OnClickListener onClickListener;

    private TextView tvDlgTitle, tvDlgArea, tvCancel, tv_action, tvDetailAdd;
    private EditText etDlgNum;
    private Context context;
    /**
     * Static, so every instance shares it, and each new dialog replaces it with a fresh store.
     */
    public static SharePreferenceUtil sp;
    private ProxyInfoBean proxyInfoBean;
    private String scale;
    public ModifyBrokageDialog(Context context, int theme, int layoutId, View.OnClickListener onClickListener, ProxyInfoBean proxyInfoBean, String scale) {
        super(context, theme, layoutId);
        this.context = context;
        this.onClickListener = onClickListener;
        this.proxyInfoBean=proxyInfoBean;
        this.scale=scale;
        sp=new SharePreferenceUtil(context, "DfcyLocalCache");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dlg_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void setDialogContentViewIds() {
        tvDlgTitle = (TextView) findViewById(R.id.tv_dlg_title);
        tvDlgArea = (TextView) findViewById(R.id.tv_dlg_area);
        tvDetailAdd = (TextView) findViewById(R.id.tv_detail_add);
        tvCancel = (TextView) findViewById(R.id.tv_dlg_cancel);
        tv_action = (TextView) findViewById(R.id.tv_dlg_sure);
        etDlgNum = (EditText) findViewById(R.id.et_dlg_num);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window takes 32% of the screen height and 80% of the width; for a 1080×1920 screen
        // that is 614 high and 864 wide.
        params.height = (int) (display.getHeight() * 0.32);
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
        tvDetailAdd.setText("%");
        tvDlgArea.setText("0~"+Utils.decimal3percent(sp.getProxyScale() + ""));
        String s= Utils.decimal3percent(proxyInfoBean.BonusScale+"");
        etDlgNum.setText(s.replace("%",""));

    }


    @Override
    protected void setDialogListener() {
        tvCancel.setOnClickListener(this);
        tv_action.setOnClickListener(onClickListener);
    }

    /**
     * Returns "" for empty or non-numeric input, and "-1" (clearing the field) when the percentage
     * exceeds the stored proxy scale times 100. Returns "0" for zero, and otherwise the input
     * divided by 100, also stored in scale. Example: a proxy scale of "0.05" allows up to 5, so
     * "3" yields "0.03" and "6" yields "-1".
     */
    public String getScale() {
        if (!TextUtils.isEmpty(etDlgNum.getText().toString().trim())) {
            try {
                // Parsed once only to catch a non-numeric entry before the comparisons below.
                Double.parseDouble(etDlgNum.getText().toString().trim());
            } catch (NumberFormatException e) {
                return "";
            }
            if (Double.parseDouble(etDlgNum.getText().toString().trim())>(Double.parseDouble(sp.getProxyScale())*100)) {
                etDlgNum.setText("");
                return "-1";
            } else if(Double.parseDouble(etDlgNum.getText().toString().trim()) == 0){
                return "0";
            }else {
                scale=(Double.parseDouble(etDlgNum.getText().toString().trim())/100)+"";
                return scale;
            }

        } else{
            return  "";
        }
    }

    /**
     * Formats with two decimals. Zero is handled separately because the pattern's integer digits
     * are all optional and would print ".00" for it; for the same reason 0.5 comes out as ".50".
     */
    public static String formatFloatNumber(double value) {
        String s;
        if (value != 0.0) {
            DecimalFormat df = new DecimalFormat("########.00");
            s=df.format(value);
        }else {
            s="0.00";
        }
        return s;
    }
}
