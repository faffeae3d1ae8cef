/*
 * Shows each plate's category name in one grid cell, using the item_variety layout, and treats a
 * null list as empty.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.PlateItem;

import java.util.List;

/**
 * 板块详情页弹出的板块选择网格, 位置与 ViewPager 的页一一对应
 */
public class MoreDetailsPlateAdapter extends BaseAdapter {
	private Context context;
	private List<PlateItem> plateList;

	public MoreDetailsPlateAdapter(Context context, List<PlateItem> plateList) {
		this.context = context;
		this.plateList = plateList;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells instead of failing, so the grid can be bound before a list
		// is set.
		return plateList == null ? 0 : plateList.size();
	}

	@Override
	public PlateItem getItem(int position) {
		return plateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is; only its text is set again, from the plate at
			// this position.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_variety, null);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.text_item);
		itemText.setText(getItem(position).getCategoryname());
		return convertView;
	}
}
