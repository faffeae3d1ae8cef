/*
 * Confirms a transfer in or out. Type 0 shows the deposit wording with a red button, and any other
 * type shows the withdrawal wording with a green one. The amount is shown with a yuan suffix, and
 * the bank name, card tail and icon come from the shared-preference store. Cancel dismisses; the
 * action goes to the caller's listener.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.sp.SharePreferenceUtil;

public class EnsureDepositWithdrawDialog extends BaseDialog {
	private ImageView bank_icon;
	private TextView tv_bank_name;
	private TextView tv_bank_num;
	private TextView operation;
	private TextView tv_operation;
	private TextView tv_action;
	private TextView tv_cancel;
	/**
	 * 100 marks that no bank matched; bankImage is read only when a match replaced it.
	 */
	private int bankIdIndex=100;
	private SharePreferenceUtil sp;
	View.OnClickListener onClickListener;
	private int type;
	private String money;

	public EnsureDepositWithdrawDialog(Context context, int theme, int layoutId, View.OnClickListener onClickListener, int type,String money) {
		super(context, theme, layoutId);
		sp=new SharePreferenceUtil(context, "DfcyLocalCache");
		this.onClickListener = onClickListener;
		this.type = type;
		this.money=money;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
		}
	}

	@Override
	protected void setDialogContentViewIds() {
		bank_icon = (ImageView) findViewById(R.id.bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		operation = (TextView) findViewById(R.id.operation);
		tv_operation = (TextView) findViewById(R.id.tv_operation);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_action = (TextView) findViewById(R.id.tv_action);
		if (type == 0) {
			operation.setText("转入金额");
			tv_action.setText("确定入金");
			tv_action.setBackgroundResource(R.drawable.common_white_red);
		} else {
			operation.setText("转出金额");
			tv_action.setText("确定出金");
			tv_action.setBackgroundResource(R.drawable.common_white_green);
		}
		tv_operation.setText(money+"元");
		tv_bank_name.setText(sp.getSignBankName());
		if(!TextUtils.isEmpty(sp.getSignBankCard())){
			// Shows the last three characters of the stored card number.
			tv_bank_num.setText("尾号"+ sp.getSignBankCard().substring(sp.getSignBankCard().length()-3)+"储蓄卡");
		}
		if(!TextUtils.isEmpty(sp.getSignBankId())){
			if(type ==0){
				// For deposits, this one bank id swaps in fixed payment text, hides the card
				// number and returns early, leaving the icon as the layout sets it.
				if(sp.getSignBankId().equals("212")){
					bank_icon.setVisibility(View.VISIBLE);
					tv_bank_name.setText("中信异度支付  进行入金");
					tv_bank_num.setVisibility(View.INVISIBLE);
					return;
				}
				// There is no break, so if an id appears twice the later index wins; bankImage is
				// read at the same position as bankIds.
				for(int i = 0; i< AppConstant.bankIds.length; i++){
					if(AppConstant.bankIds[i].equals(sp.getSignBankId())){
						bankIdIndex=i;
					}
				}
			}else {
				// The withdrawal loop stops one short, so the last bankIds entry is never matched
				// and no icon is set for it.
				for(int i=0;i<AppConstant.bankIds.length-1;i++){
					if(AppConstant.bankIds[i].equals(sp.getSignBankId())){
						bankIdIndex=i;
					}
				}
			}
			if(bankIdIndex!=100){
				int resId=AppConstant.bankImage[bankIdIndex];
				bank_icon.setImageResource(resId);
			}
		}
	}

	@Override
	protected void setDialogListener() {
		tv_cancel.setOnClickListener(this);
		tv_action.setOnClickListener(onClickListener);
	}
}
