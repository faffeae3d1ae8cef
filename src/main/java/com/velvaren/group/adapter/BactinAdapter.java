/*
 * Binds a list of Financevo items to rows of the bactin_item layout, showing each item's Title and
 * Description in two text views. The list given to the constructor is held by reference and read
 * on every getCount and getView call, so items the caller adds show after the list view redraws. A
 * row view is inflated only when none is offered for reuse, and the ViewHelper kept in its tag
 * saves the view lookups on later binds.
 */
package com.velvaren.group.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.Financevo;

import java.util.List;

public class BactinAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference, not copied; its size is the row count.
	 */
	private List<Financevo> newsBeans;
	private LayoutInflater mInflater;
    
	/**
	 * 构造方法
	 */
	public BactinAdapter(Activity context, List<Financevo> newsBeans) {
		this.context = context;
		this.newsBeans = newsBeans;
		this.mInflater = LayoutInflater.from(context);
	}
	/**
	 * 获得数量
	 */
	@Override
	public int getCount() {
		return newsBeans.size();
	}
	/**
	 * 获得项目对象
	 */
	@Override
	public Object getItem(int position) {
		return newsBeans.get(position);
	}
	/**
	 * 获得项目id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelper helper;
		if (convertView == null) {
			helper = new ViewHelper();
            // Inflated with a null parent, so the list view's layout params are not applied from
            // the item root.
            convertView = mInflater.inflate(R.layout.bactin_item, null);
           
            helper.tv_finace_title = (TextView) convertView
                    .findViewById(R.id.tv_bactin_title);
            helper.tv_finace_content = (TextView) convertView
                    .findViewById(R.id.tv_bactin_content);
            // The helper travels with the view, so when this view comes back as convertView its
            // text views are found through getTag.
            convertView.setTag(helper);
		} else {
            helper = (ViewHelper) convertView.getTag();
		}
		Financevo financeB = newsBeans.get(position);
        helper.tv_finace_title.setText(financeB.Title);
        helper.tv_finace_content.setText(financeB.Description);
		return convertView;
	}
    private class ViewHelper {
       
        private TextView tv_finace_title;
        private TextView  tv_finace_content;
    }
}
