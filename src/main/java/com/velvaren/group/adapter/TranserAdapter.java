/*
 * Renders money transfer records, one transer_item row each, with time, direction, signed amount
 * and a status whose colours depend on the record's state. Each bind sets every text and colour in
 * every branch, because rows are recycled through the ViewHelper tag and would otherwise keep the
 * previous record's values.
 */
package com.velvaren.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.Transervo;
import com.velvaren.group.util.Utils;

import java.util.List;

public class TranserAdapter extends BaseAdapter {
	private Context context;
	private List<Transervo> transerBeans;
	private LayoutInflater mInflater;

	public TranserAdapter(Context context, List<Transervo> transerBeans) {
		this.context = context;
		this.transerBeans = transerBeans;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return transerBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelper viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHelper();
			convertView = mInflater.inflate(R.layout.transer_item, null);
			viewHolder.tv_transer_money = (TextView) convertView.findViewById(R.id.tv_transer_money);
			viewHolder.tv_transer_states = (TextView) convertView.findViewById(R.id.tv_transer_states);
			viewHolder.tv_transer_time = (TextView) convertView.findViewById(R.id.tv_transer_time);
			viewHolder.tv_transer_type = (TextView) convertView.findViewById(R.id.tv_transer_type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHelper) convertView.getTag();
		}
		Transervo record = transerBeans.get(position);
		// The "T" between date and time becomes a space, e.g. "YYYY-MM-DDThh:mm:ss" shows
		// "YYYY-MM-DD hh:mm:ss"; values without "T" are shown as they are.
		viewHolder.tv_transer_time.setText(record.DateTime.contains("T")?record.DateTime.replace("T", " "):record.DateTime);
		// TradeType "0" shows 出金 with a "-" prefix; any other value shows 入金 with "+". The amount
		// is formatted by Utils.decimal2wan.
		if(record.TradeType.equals("0")){
			viewHolder.tv_transer_type.setText("出金");
			viewHolder.tv_transer_money.setText("-"+Utils.decimal2wan(record.MoneyCountt));
		}else {
			viewHolder.tv_transer_money.setText("+"+Utils.decimal2wan(record.MoneyCountt));
			viewHolder.tv_transer_type.setText("入金");
		}
		// WaterState "0" shows 成功 with black type and amount and a green status; "1" shows 处理中 and
		// any other value 失败, both with all three texts in gray_dark.
		if(record.WaterState.equals("0")){
			viewHolder.tv_transer_type.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_transer_money.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_transer_states.setTextColor(context.getResources().getColor(R.color.green_text));
			viewHolder.tv_transer_states.setText("成功");
		}else if(record.WaterState.equals("1")){
			viewHolder.tv_transer_type.setTextColor(context.getResources().getColor(R.color.gray_dark));	
			viewHolder.tv_transer_money.setTextColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.tv_transer_states.setTextColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.tv_transer_states.setText("处理中");
		}
		else{
			viewHolder.tv_transer_type.setTextColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.tv_transer_money.setTextColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.tv_transer_states.setTextColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.tv_transer_states.setText("失败");
		}
		return convertView;
	}
	/**
	 * Holds a row's four looked-up TextViews for reuse on recycled rows.
	 */
	private class ViewHelper{
		TextView tv_transer_type;
		TextView tv_transer_money;
		public TextView tv_transer_states;
		TextView tv_transer_time;
	}
}
