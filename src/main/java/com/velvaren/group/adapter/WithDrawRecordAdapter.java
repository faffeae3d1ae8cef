/*
 * Binds withdrawal records to rows showing the bank, amount, time and a status word chosen by the
 * DistillResult code. Rows whose status reads as failed get failure wording on the bank line and a
 * link that opens a TipsDialog. The dialog shows the record's Mark, or a contact-support message
 * when Mark is null.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.dialog.TipsDialog;
import com.velvaren.group.entity.WithDrawInfo;

import java.util.ArrayList;
import java.util.List;

public class WithDrawRecordAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this empty list; getCount calls size on it, so the list passed in
	 * must not be null.
	 */
	private List<WithDrawInfo> recordsList = new ArrayList<>();
	private Context context;
	private LayoutInflater mInflater;

	public WithDrawRecordAdapter(Context context, List<WithDrawInfo> recordsList) {
		this.context = context;
		this.recordsList = recordsList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return recordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_withdraw_records, null);
			holder.withdrawBank = (TextView) convertView.findViewById(R.id.withdraw_bank);
			holder.withdrawMoney = (TextView) convertView.findViewById(R.id.withdraw_money);
			holder.withdrawTime = (TextView) convertView.findViewById(R.id.withdraw_time);
			holder.withdrawState = (TextView) convertView.findViewById(R.id.withdraw_state);
			holder.withdrawFailSrc = (TextView) convertView.findViewById(R.id.withdraw_fail_src);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WithDrawInfo recordInfo = (WithDrawInfo) getItem(position);
		// When CreateTime or Money is null its TextView is left unset, so a recycled row keeps the
		// earlier record's text.
		if(recordInfo.CreateTime != null){
			// The T becomes a space and the last three characters are cut, so a time ending
			// 12:30:45 shows as 12:30. A value shorter than three characters throws.
			String startTimes = recordInfo.CreateTime.replace("T", " ");
			holder.withdrawTime.setText(startTimes.substring(0,startTimes.length()-3));
		}
		if(recordInfo.Money != null){
			holder.withdrawMoney.setText(String.format("%.2f", recordInfo.Money));
		}
		if(recordInfo.DistillResult != null){
			// 0 shows pending, 1 succeeded, 10 approved and 11 settling. Every other non-null code
			// shows the failure label.
			if(recordInfo.DistillResult == 0){
				holder.withdrawState.setText("申请中");
			}else if(recordInfo.DistillResult == 1){
				holder.withdrawState.setText("提现成功");
			}else if(recordInfo.DistillResult == 10){
				holder.withdrawState.setText("审核通过");
			}else if(recordInfo.DistillResult == 11){
				holder.withdrawState.setText("提现结算");
			} else {
				holder.withdrawState.setText("提现失败");
			}
		}else {
			holder.withdrawState.setText("");
		}
		if(recordInfo.BankTypeName != null){
			// The state is read back from the TextView, so this literal must match the failure
			// label above exactly. When DistillResult is null, the state text is empty and the
			// row is not treated as failed.
			if(holder.withdrawState.getText().toString().equals("提现失败")){
				// The exact name in the first test is kept whole, as is any name without 中国; every
				// other name has 中国 removed.
				if(recordInfo.BankTypeName.equals("中国银行") || !recordInfo.BankTypeName.contains("中国")){
					holder.withdrawBank.setText("提现到"+recordInfo.BankTypeName+"失败");
				}else{
					holder.withdrawBank.setText("提现到"+recordInfo.BankTypeName.replace("中国","")+"失败");
				}
				holder.withdrawFailSrc.setVisibility(View.VISIBLE);
				// A new listener replaces the one from the row's earlier binding. It captures this
				// record, so the dialog shows this row's Mark.
				holder.withdrawFailSrc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content ="";
						if(recordInfo.Mark != null){
							content = recordInfo.Mark;
						}else {
							content = "未知原因，请联系客服";
						}
						TipsDialog dialog = new TipsDialog(context, R.style.MyDialog, R.layout.common_tip_dialog, content);
						dialog.show();
					}
				});
			}else {
				if(recordInfo.BankTypeName.equals("中国银行") || !recordInfo.BankTypeName.contains("中国")){
					holder.withdrawBank.setText("提现到"+recordInfo.BankTypeName);
				}else{
					holder.withdrawBank.setText("提现到"+recordInfo.BankTypeName.replace("中国",""));
				}
				// Hiding the link matters here, because a recycled row may have shown it for a
				// failed record.
				holder.withdrawFailSrc.setVisibility(View.GONE);
			}
		}else {
			holder.withdrawBank.setText("");
			holder.withdrawFailSrc.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView withdrawBank;  //提现到中国银行
		public TextView withdrawMoney; //提现金额，例如：8.00
		public TextView withdrawTime; //提现时间
		public TextView withdrawState; //提现状态
		public TextView withdrawFailSrc; //点击弹窗显示失败原因
	}
}
