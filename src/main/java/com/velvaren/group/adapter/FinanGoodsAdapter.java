/*
 * Shows FinanGoodsvo records as rows holding a date and two amounts formatted by Utils.decimal2B,
 * reusing inflated rows through the ViewHelper stored as each row's tag.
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
import com.velvaren.group.entity.FinanGoodsvo;
import com.velvaren.group.util.Utils;

import java.util.List;

public class FinanGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<FinanGoodsvo> finanGoodsvos;

	public FinanGoodsAdapter(Context context, List<FinanGoodsvo> finanGoodsvos) {
		this.context = context;
		this.finanGoodsvos = finanGoodsvos;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference, not copied.
		return finanGoodsvos.size();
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
		ViewHelper holder;
		if (convertView == null) {
			holder = new ViewHelper();
			convertView = mInflater.inflate(R.layout.finan_goods_item, null);

			holder.tv_ff_data = (TextView) convertView.findViewById(R.id.tv_ff_data);
			holder.tv_ff_money = (TextView) convertView.findViewById(R.id.tv_ff_money);
			holder.tv_ff_goods = (TextView) convertView.findViewById(R.id.tv_ff_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHelper) convertView.getTag();
		}
		FinanGoodsvo financevo = finanGoodsvos.get(position);
		// date must be at least ten characters long; for a value shaped like "yyyy-MM-ddTHH:mm:ss"
		// only the "yyyy-MM-dd" part is shown.
		holder.tv_ff_data.setText(financevo.date.substring(0, 10));
		// rzFee goes to the money column and rhFee to the goods column below.
		holder.tv_ff_money.setText(Utils.decimal2B(financevo.rzFee));
		holder.tv_ff_goods.setText(Utils.decimal2B(financevo.rhFee));
		return convertView;
	}

	/**
	 * Views are found once per inflated row and reused through the tag.
	 */
	private class ViewHelper {
		TextView tv_ff_data;
		TextView tv_ff_money;
		TextView tv_ff_goods;
	}

}
