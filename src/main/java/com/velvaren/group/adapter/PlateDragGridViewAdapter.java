/*
 * Backs a draggable grid of selected PlateItem categories. Each getView inflates a fresh
 * item_variety cell and then applies state flags. The first two cells are disabled. After an
 * exchange, the cell at holdPosition is blanked once unless isItemShow is set. The last cell is
 * blanked while isVisible is false, and the cell at remove_position is blanked. exchange, addItem
 * and remove change plateList in place and set isListChanged, which callers read through
 * isListChanged(). Removal takes two steps: setRemove marks a position and remove deletes it.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.PlateItem;

import java.util.List;

/**
 * 已选板块adapter
 */
public class PlateDragGridViewAdapter extends BaseAdapter {
	private static final String TAG = "PlateDragGridViewAdapter";
	public List<PlateItem> plateList;
	private Context context;
	private int flag = -1;
	private boolean isChanged = false;

	private boolean isListChanged = false;

	/**
	 * TextView 频道内容
	 */
	private TextView item_text;

	private int holdPosition;
	private boolean isItemShow = false;
	boolean isVisible = true;

	/**
	 * -1 means no cell is marked; remove() needs a valid marked index, since removing index -1
	 * throws.
	 */
	public int remove_position = -1;

	public PlateDragGridViewAdapter(Context context, List<PlateItem> channelList, int flag) {
		this.context = context;

		this.plateList = channelList;
		this.flag = flag;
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
		// Because a fresh view is inflated on every call, only positions 0 and 1 end up disabled
		// and no reset is needed for the others.
		if (position == 0 || position == 1) {
			item_text.setEnabled(false);
		}

		// isChanged is cleared here, so the dropped cell is blanked on the first redraw after
		// exchange only, and later redraws show its name again.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		if (!isVisible && (position == plateList.size() - 1)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}

		if (remove_position == position) {
			item_text.setText("");
		}

		return view;
	}

	/**
	 * 添加条目
	 * 
	 * @param plate
	 */
	public void addItem(PlateItem plate) {
		plateList.add(plate);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 拖动变换
	 * 
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		PlateItem dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		// Moving down, e.g. [A,B,C,D] with exchange(1,3), adds B at 4 to give [A,B,C,D,B] and then
		// removes index 1 to give [A,C,D,B]. Moving up, exchange(3,1) adds D at 1 to give
		// [A,D,B,C,D] and then removes the shifted original at index 4 to give [A,D,B,C].
		if (dragPostion < dropPostion) {
			plateList.add(dropPostion + 1, dragItem);
			plateList.remove(dragPostion);
		} else {
			plateList.add(dropPostion, dragItem);
			plateList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 获取板块列表
	 */
	public List<PlateItem> getPlateList() {
		return this.plateList;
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
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 设置频道列表
	 */
	public void setListDate(List<PlateItem> list) {
		// Swaps the list without notifyDataSetChanged and without setting isListChanged, so the
		// caller must refresh the grid.
		plateList = list;
	}

	/**
	 * 最后一项是否显示
	 */
	public boolean isVisible() {
		return isVisible;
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
