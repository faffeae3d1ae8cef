/*
 * Shows one row per ClienteleDetailvo client record, with bonus and deal totals for today, the
 * month and overall, plus the client's name, registration time and account state. getView reuses
 * recycled rows through a ViewHolder kept in the view tag and reads the record at the same
 * position from the list given to the constructor. Money values are formatted through
 * Utils.decimal2B and Utils.decimal2wan. The list is held by reference, so its current size
 * decides the row count each time the list view asks.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.ClienteleDetailvo;
import com.velvaren.group.util.Utils;

import java.util.List;

public class ClienteleDetailAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<ClienteleDetailvo> clienteleDetailvos;

	public ClienteleDetailAdapter(Context context,
			List<ClienteleDetailvo> clienteleDetailvos) {
		this.context = context;
		this.clienteleDetailvos = clienteleDetailvos;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return clienteleDetailvos.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null here, so records are read only from the list passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.client_item, null);
			// 累计佣金
			viewHolder.tvAddupBrokerage = (TextView) convertView
					.findViewById(R.id.tv_addup_brokerage);
			// 累计营销
			viewHolder.tvAddupPrice = (TextView) convertView
					.findViewById(R.id.tv_addup_price);
			// 今日佣金
			viewHolder.tvDayBrokerage = (TextView) convertView
					.findViewById(R.id.tv_day_brokerage);
			// 当月佣金
			viewHolder.tvMonthBrokerage = (TextView) convertView
					.findViewById(R.id.tv_month_brokerage);
			// 今日成交
			viewHolder.tvDayDeal = (TextView) convertView
					.findViewById(R.id.tv_day_deal);
			// 当月成交
			viewHolder.tvMonthDeal = (TextView) convertView
					.findViewById(R.id.tv_month_deal);

			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_client);
			viewHolder.tvRegTime = (TextView) convertView
					.findViewById(R.id.tv_reg_time);
			// 状态
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.tv_state);

			viewHolder.tvSeeDetails = (TextView) convertView
					.findViewById(R.id.tv_see_details);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ClienteleDetailvo clienteleDetailvo =clienteleDetailvos.get(position);
		viewHolder.tvAddupBrokerage.setText(Utils.decimal2B(clienteleDetailvo.TotalBonusMoney));
		 // TotalMoney is parsed to a double and turned back into a string before formatting, so
		 // "1500" reaches decimal2wan as "1500.0"; Double.parseDouble throws on a null or
		 // non-numeric value.
		 double   totalMoney =Double.parseDouble(clienteleDetailvo.TotalMoney);
		 String   totalMoneys=String.valueOf(totalMoney);
		viewHolder.tvAddupPrice.setText(Utils.decimal2wan(totalMoneys));
		viewHolder.tvDayBrokerage.setText(Utils.decimal2B(clienteleDetailvo.TodayBonusMoney));
		viewHolder.tvDayDeal.setText(Utils.decimal2B(clienteleDetailvo.TodayMoney));
		viewHolder.tvMonthBrokerage.setText(Utils.decimal2B(clienteleDetailvo.MonthBonusMoney));
		viewHolder.tvMonthDeal.setText(Utils.decimal2wan(clienteleDetailvo.MonthMoney));
		viewHolder.tvName.setText(clienteleDetailvo.UserName);
		// Replaces the T between date and time with a space and drops the last three characters,
		// so a value shaped yyyy-MM-ddTHH:mm:ss ends as yyyy-MM-dd HH:mm; replace keeps the
		// length, so the cut index taken from the original string still fits.
		viewHolder.tvRegTime.setText(clienteleDetailvo.RegTime.replace("T", " ").substring(0, clienteleDetailvo.RegTime.length()-3));
		// 状态为空时按未开户显示
		if (clienteleDetailvo.UserType != null) {
			// UserType must parse as an integer; a value outside 0 to 4 matches no case, so the
			// state view keeps whatever text the recycled row held before.
			switch (Integer.parseInt(clienteleDetailvo.UserType)) {
			case 0:
				viewHolder.tvState.setText("未开户");
				break;
			case 1:
				viewHolder.tvState.setText("已开户");
				break;
			case 2:
				viewHolder.tvState.setText("已签约");
				break;
			case 3:
				viewHolder.tvState.setText("已入金");
				break;
			case 4:
				viewHolder.tvState.setText("已购买");
				break;
			}
		} else {
			viewHolder.tvState.setText("未开户");
		}
		return convertView;

	}

	class ViewHolder {
		TextView tvAddupBrokerage;
		TextView tvAddupPrice;
		TextView tvDayBrokerage;
		TextView tvMonthBrokerage;
		TextView tvDayDeal;
		TextView tvMonthDeal;
		TextView tvName;
		TextView tvRegTime;
		TextView tvState;
		TextView tvSeeDetails;
	}

}
