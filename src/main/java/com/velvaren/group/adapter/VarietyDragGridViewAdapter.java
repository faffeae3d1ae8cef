/*
 * Backs a drag-sortable grid over the caller's list. exchange moves an item for a drag, addItem
 * appends, and setRemove followed by remove deletes one. Each of these sets isListChanged, and
 * nothing here resets it. getView blanks some cells: the drop cell after an exchange, the last
 * cell while setVisible(false) is in force, and the cell marked for removal.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.VarietyItem;

import java.util.List;

/**
 * 已选自选品种adapter, 可拖动排序
 */
public class VarietyDragGridViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, so addItem, remove and exchange change the caller's list too.
	 */
	public List<VarietyItem> varietyList;
	private Context context;
	private int flag = -1;
	private boolean isChanged = false;
	private boolean isListChanged = false;
	private TextView item_text;
	private int holdPosition;
	private boolean isItemShow = false;
	boolean isVisible = true;
	public int remove_position = -1;

	public VarietyDragGridViewAdapter(Context context, List<VarietyItem> varietyList, int flag) {
		this.context = context;
		this.varietyList = varietyList;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return varietyList == null ? 0 : varietyList.size();
	}

	@Override
	public VarietyItem getItem(int position) {
		if (varietyList != null && varietyList.size() != 0) {
			return varietyList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so a blanked cell is
		// never reused for another position.
		View view = LayoutInflater.from(context).inflate(R.layout.item_variety, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		VarietyItem varietyItem = getItem(position);
		item_text.setText(varietyItem.getStockname());
		// 拖动交换后, 落点先显示为空, 直到 setShowDropItem(true)
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			// Cleared after one blank draw, so later redraws show the dropped item's name again.
			isChanged = false;
		}
		// isVisible 为 false 时最后一项 (正在移入的品种) 显示为空
		if (!isVisible && (position == varietyList.size() - 1)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		// 待删除的位置显示为空, 直到 remove()
		if (remove_position == position) {
			item_text.setText("");
		}
		return view;
	}

	/**
	 * 添加品种
	 */
	public void addItem(VarietyItem varietyItem) {
		varietyList.add(varietyItem);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 拖动变换
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		VarietyItem dragItem = getItem(dragPostion);
		// Moving forward inserts after the drop slot, then removing the old slot shifts it back:
		// [A,B,C,D,E] dragged from 1 to 3 gives [A,B,C,D,B,E], then [A,C,D,B,E]. Moving back
		// inserts first, so the old copy sits one further on: 3 to 1 gives [A,D,B,C,D,E], then
		// removing index 4 gives [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			varietyList.add(dropPostion + 1, dragItem);
			varietyList.remove(dragPostion);
		} else {
			varietyList.add(dropPostion, dragItem);
			varietyList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 获取品种列表
	 */
	public List<VarietyItem> getvarietyList() {
		return varietyList;
	}

	/**
	 * 设置删除的position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除设置的position上的品种; setRemove 须先调用
	 */
	public void remove() {
		varietyList.remove(remove_position);
		// Reset so that no cell stays blank once the item is gone.
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 列表是否已改变
	 */
	public boolean isListChanged() {
		return isListChanged;
	}

	/**
	 * 设置最后一项是否显示
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
