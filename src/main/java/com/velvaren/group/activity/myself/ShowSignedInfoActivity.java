/*
 * Shows the signed account's name, bank and phone, all read from the stored preferences in
 * processLogic, and sets no listeners.
 */
package com.velvaren.group.activity.myself;

import android.text.Html;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

public class ShowSignedInfoActivity extends BaseActivity {
    private TextView tvAccountName;
    private TextView tvBankNum;
    private TextView tvPhone;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.show_sign_info);
    }

    @Override
    protected void findViewById() {
        TextView tv_title = (TextView) findViewById(R.id.common_title);
        tv_title.setText("签约信息");


        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvBankNum = (TextView) findViewById(R.id.tv_bank_num);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        tvAccountName.setText(sp.getAccountName());
        String signBankCard = sp.getSignBankCard();
        // Html.fromHtml renders the bank name in black and the card tail in grey. Only the last
        // four characters of the stored card number are shown, so a card ending in 1234 appears as
        // the bank name followed by "尾号 1234".
        tvBankNum.setText(Html.fromHtml("<font  color=\"#000000\">" + sp.getSignBankName() + "</font>"
                +"<font   color=\"#999999\">    尾号 "+signBankCard.substring(signBankCard.length()-4,signBankCard.length())
        +"</font>"));
        tvPhone.setText(sp.getAccountPhone());
    }
}
