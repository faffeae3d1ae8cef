/*
 * Supplies one tab view per plate in plateList, showing the plate's category name. Only the tab at
 * position 0 is drawn marked, with its image visible and the blue_sky text colour; every other tab
 * hides its marker. Since the class extends nothing, whoever lays out the tabs must call getCount
 * and getView itself.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.PlateItem;

import java.util.List;

/**
 * 板块标签栏: 每个标签是一个 ViewGroup, 第 0 个子 View 为板块名 TextView, 第 1 个为选中标记 ImageView。
 * 第一个标签初始为选中。和 HorizontalLandKAdapter 一样不继承 BaseAdapter。
 */
public class HorizontalScrollViewAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PlateItem> plateList;

	public HorizontalScrollViewAdapter(Context context, List<PlateItem> plateList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.plateList = plateList;
	}

	public int getCount() {
		return plateList.size();
	}

	public Object getItem(int position) {
		return plateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the XML root's layout parameters
			// are kept and the caller adds the view.
			convertView = mInflater.inflate(R.layout.item_horizontal_scroll_view, parent, false);
		}
		TextView tabText = (TextView) convertView.findViewById(R.id.tv_plate_tab);
		ImageView tabImage = (ImageView) convertView.findViewById(R.id.iv_plate_tab);
		tabText.setText(plateList.get(position).getCategoryname());
		if (position == 0) {
			tabImage.setVisibility(View.VISIBLE);
			tabText.setTextColor(mContext.getResources().getColor(R.color.blue_sky));
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so each tab has the same size
			// whether or not it is marked.
			tabImage.setVisibility(View.INVISIBLE);
			tabText.setTextColor(mContext.getResources().getColor(R.color.option_current_price));
		}
		return convertView;
	}
}
