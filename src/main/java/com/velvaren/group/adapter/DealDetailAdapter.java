/*
 * Shows executed trades, one DealDetailvo per row, with side, ware name and code, time, price,
 * quantity and amount. getView reuses recycled rows through a ViewHolder kept in the view tag and
 * reads the record at the same position from the list given to the constructor, which it holds by
 * reference. Prices and amounts are formatted with Util.decimal2B.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.DealDetailvo;
import com.velvaren.group.util.Util;

import java.util.List;

public class DealDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<DealDetailvo> dealDetails;

	public DealDetailAdapter(List<DealDetailvo> dealDetails, Context context) {
		this.dealDetails = dealDetails;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dealDetails.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.deal_detail_item, null);
			viewHolder.iv_bos = (TextView) convertView
					.findViewById(R.id.iv_bos);
			viewHolder.tv_socket_name = (TextView) convertView
					.findViewById(R.id.tv_socket_name);
			viewHolder.tv_socket_code = (TextView) convertView
					.findViewById(R.id.tv_socket_code);
			viewHolder.tv_deal_time = (TextView) convertView
					.findViewById(R.id.tv_deal_time);
			viewHolder.tv_deal_price = (TextView) convertView
					.findViewById(R.id.tv_deal_price);
			viewHolder.tv_deal_num = (TextView) convertView
					.findViewById(R.id.tv_deal_num);
			viewHolder.tv_deal_money = (TextView) convertView
					.findViewById(R.id.tv_deal_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DealDetailvo dealDetailvo = dealDetails.get(position);
		// Any BuyOrSal other than B, including an empty one, is shown as a sell; a null value
		// throws on equals.
		if (dealDetailvo.BuyOrSal.equals("B")) {
			viewHolder.iv_bos.setText("买");
			viewHolder.iv_bos.setBackgroundResource(R.drawable.option_rise);
		} else {
			viewHolder.iv_bos.setText("卖");
			viewHolder.iv_bos.setBackgroundResource(R.drawable.option_fall);
		}
		viewHolder.tv_socket_name.setText(dealDetailvo.WareName);
		viewHolder.tv_socket_code.setText(dealDetailvo.WareId);
		// Shows the text after the first T, so yyyy-MM-ddTHH:mm:ss becomes HH:mm:ss; with no T,
		// indexOf gives -1, the start index is 0 and the whole string is kept.
		viewHolder.tv_deal_time.setText(dealDetailvo.CreateTime
				.substring(dealDetailvo.CreateTime.indexOf("T") + 1,
						dealDetailvo.CreateTime.length()));
		viewHolder.tv_deal_price.setText(Util.decimal2B(dealDetailvo.ConPrice));
		viewHolder.tv_deal_num.setText(dealDetailvo.ContNum);
		// The money view gets ContQty, formatted like the price, while the quantity view above
		// shows ContNum unformatted.
		viewHolder.tv_deal_money
				.setText(Util.decimal2B(dealDetailvo.ContQty));
		return convertView;
	}

	class ViewHolder {
		public TextView iv_bos;
		TextView tv_socket_name;
		TextView tv_socket_code;
		TextView tv_deal_time;
		//点买点卖价
		TextView tv_deal_price;
		//数量
		TextView tv_deal_num;
		//支出收入
		TextView tv_deal_money;
	}
}
