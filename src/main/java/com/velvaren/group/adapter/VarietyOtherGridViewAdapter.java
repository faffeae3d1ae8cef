/*
 * Backs a grid of VarietyItem cells, each showing the item's stock name. Deleting takes two calls:
 * setRemove marks a cell, which is then drawn blank, and remove deletes it and clears the mark.
 * setListDate and setVisible do not refresh the grid, so the caller must request a redraw.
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
 * 其他自选
 *
 */
public class VarietyOtherGridViewAdapter extends BaseAdapter {

    public List<VarietyItem> varietyList;
    boolean isVisible = true;
    /**
     * -1 means no cell is marked, since no real position has that value.
     */
    public int remove_position = -1;// 待删除的位置
    private TextView item_text;
    private Context context;

    public VarietyOtherGridViewAdapter(Context context, List<VarietyItem> varietyList) {
        this.context = context;
        this.varietyList = varietyList;
    }

    @Override
    public int getCount() {
        return varietyList == null ? 0 : varietyList.size();
    }

    @Override
    public VarietyItem getItem(int position) {
        // Null for a null or empty list; an out-of-range position in a non-empty list still
        // throws.
        return varietyList != null ? varietyList.size() != 0 ? varietyList.get(position) : null : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_variety, null);
        item_text = (TextView) view.findViewById(R.id.text_item);//合约名称
        VarietyItem varietyItem = getItem(position);
        item_text.setText(varietyItem.getStockname());

        // With isVisible false the last cell is blanked; with four items that is position 3.
        if (!isVisible && position == varietyList.size() - 1) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        return view;
    }

    public List<VarietyItem> getvarietyList() {
        return varietyList;
    }

    // 添加品种
    public void addItem(VarietyItem varietyItem) {
        varietyList.add(varietyItem);
        notifyDataSetChanged();
    }




    // 设置删除的position
    public void setRemove(int position) {
        remove_position = position;
       notifyDataSetChanged();
    }

    // 删除品种
    public void remove() {
        // setRemove must come first: while the mark is -1, List.remove(int) throws
        // IndexOutOfBoundsException. Because the field is an int, this removes by index, not by
        // object.
        varietyList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }




    public void setListDate(List<VarietyItem> list) {
        varietyList = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
