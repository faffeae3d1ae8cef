/*
 * Fills a grid with the fixed minute-interval labels in min_text, one item_grid_min cell per
 * entry, recycling cells through a ViewHolder tag. getItem and getItemId both return the position
 * itself, so callers identify a cell by its index into min_text.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;

public class MyMinKGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater=null;
	private Context mContext;
	/**
	 * The array order is the display order and is not ascending: index 1 is "30分" and index 2 is
	 * "3分", so any code that maps positions to intervals must follow this order.
	 */
	public String[] min_text = {"1分","30分","3分","45分","5分","60分","15分"};

	public MyMinKGridAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return min_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = mInflater.inflate(R.layout.item_grid_min, null);
			holder.minute = (TextView) convertView.findViewById(R.id.tv_min_item);
			convertView.setTag(holder); // 与View绑定
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.minute.setText(min_text[position]);

		return convertView;
	}

	class ViewHolder {
		public TextView minute;
	}
}
