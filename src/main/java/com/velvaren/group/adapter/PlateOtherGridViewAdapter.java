/*
 * Backs the grid of PlateItem categories not yet selected. It uses the same cell layout as the
 * drag adapter: a fresh item_variety cell is inflated per getView, the last cell is blanked while
 * isVisible is false, and the cell at remove_position is blanked. No cells are disabled, and no
 * drag or change state is tracked. addItem and the two-step setRemove/remove change plateList in
 * place and refresh the grid.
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
 * 可选板块adapter
 */
public class PlateOtherGridViewAdapter extends BaseAdapter {

	public List<PlateItem> plateList;

	private Context context;

	/**
	 * TextView 频道内容
	 */
	private TextView item_text;


	boolean isVisible = true;

	/**
	 * -1 means no cell is marked; remove() needs a valid marked index.
	 */
	public int remove_position = -1;

	public PlateOtherGridViewAdapter(Context context, List<PlateItem> channelList) {
		this.context = context;
		this.plateList = channelList;
	}

	@Override
	public int getCount() {
		return (plateList == null) ? 0 : plateList.size();
	}

	@Override
	public PlateItem getItem(int position) {
		if (plateList != null && plateList.size() != 0) {
			return plateList.get(position);
		}
		return null;
	}

	/**
	 * get item id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_variety, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		PlateItem plate = getItem(position);
		item_text.setText(plate.getCategoryname());


		// Only the cell text is cleared; the item stays in plateList and is still counted by
		// getCount.
		if (!isVisible && (position == plateList.size() - 1)) {
			item_text.setText("");
		}

		if (remove_position == position) {
			item_text.setText("");
		}

		return view;
	}

	/**
	 * 获取板块列表
	 */
	public List<PlateItem> getPlateList() {
		return this.plateList;
	}

	/**
	 * 添加条目
	 * 
	 * @param plate
	 */
	public void addItem(PlateItem plate) {
		plateList.add(plate);
		notifyDataSetChanged();
	}

	/**
	 * 设置删除的position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除设置的position上的条目
	 */
	public void remove() {
		plateList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * 设置频道列表
	 */
	public void setListDate(List<PlateItem> list) {
		// Swaps the list without notifyDataSetChanged, so the caller must refresh the grid.
		plateList = list;
	}

	/**
	 * 最后一项是否显示
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 设置最后一项是否显示
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
