/*
 * Shows account transactions from AccDetailInfo records: a label chosen from the numeric operator
 * type, the time, and a signed, coloured amount. Rows are recycled through a ViewHolder tag. The
 * operator type drives both the label and the sign. Codes above 200 show a minus sign in green,
 * and all others show a plus sign in red.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.AccDetailInfo;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyAccDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, which must not be null.
	 */
	private List<AccDetailInfo> detailList = new ArrayList<AccDetailInfo>();

	public MyAccDetailAdapter(Context context, List<AccDetailInfo> list) {
		this.context = context;
		this.detailList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_accdetail_list, null);
			holder.detailType = (TextView) convertView.findViewById(R.id.tv_detail_type);
			holder.detailTime = (TextView) convertView.findViewById(R.id.tv_detail_time);
			holder.detailMoney = (TextView) convertView.findViewById(R.id.tv_detail_money);
			convertView.setTag(holder); // 与View绑定
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccDetailInfo accDetailInfo = (AccDetailInfo) getItem(position);
		// getOperatorType must parse as an integer. Codes 101 to 107 and 201 to 205 each have a
		// label, and any other code leaves it blank.
		holder.detailType.setText("");
		if(accDetailInfo.getOperatorType()!=null){
			if(Integer.parseInt(accDetailInfo.getOperatorType())==101){
				holder.detailType.setText("充值");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==102){
				holder.detailType.setText("打赏奖励");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==103){
				holder.detailType.setText("代理返佣");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==104){
				holder.detailType.setText("自购返佣");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==105){
				holder.detailType.setText("提现失败");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==106){
				holder.detailType.setText("微信红包");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==107){
				holder.detailType.setText("邀请好友奖励");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==201){
				holder.detailType.setText("提现申请");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==202){
				holder.detailType.setText("打赏");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==203){
				holder.detailType.setText("提现处理中");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==204){
				holder.detailType.setText("提现手续费");
			}else if(Integer.parseInt(accDetailInfo.getOperatorType())==205){
				holder.detailType.setText("提现成功");
			}
		}
		// The time is written only when present, so a null time keeps the text of the record that
		// last used this row.
		if(accDetailInfo.getDateTime()!=null){
			holder.detailTime.setText(accDetailInfo.getDateTime().replace("T", " "));
		}
		// The amount needs both money and operator type. If either is null, the previous record's
		// amount and colour stay on the reused row.
		if(accDetailInfo.getMoney()!=null&&accDetailInfo.getOperatorType()!=null){
			// The money is passed through Utils.decimal2B, parsed as a double and formatted to two
			// decimals, e.g. a parsed 12.5 shows as "-12.50" for code 201 and "+12.50" for code
			// 101. Code 200 itself counts as an addition, and the decimal2B result must parse as a
			// number.
			if(Integer.parseInt(accDetailInfo.getOperatorType())>200){
				// 若OperatorType值大于200则为减金额如提现
				holder.detailMoney.setText("-"+String.format("%.2f", Double.parseDouble(Utils.decimal2B(accDetailInfo.getMoney()))));
				holder.detailMoney.setTextColor(context.getResources().getColor(R.color.green_text));
			}else{
				holder.detailMoney.setText("+"+String.format("%.2f", Double.parseDouble(Utils.decimal2B(accDetailInfo.getMoney()))));
				holder.detailMoney.setTextColor(context.getResources().getColor(R.color.red_text));
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView detailType;
		public TextView detailTime;
		public TextView detailMoney;
	}

}
