/*
 * Binds each Financevo to a recycled row showing its bracketed title, a trimmed description and
 * its publish time, caching the row's TextViews in a ViewHelper tag.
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

public class RuseAdapter extends BaseAdapter {
	// UI参数
	private Activity context;
	private LayoutInflater mInflater;
	private List<Financevo> newsBeans;

	public RuseAdapter(Activity context, List<Financevo> newsBeans) {
		this.context = context;
		this.newsBeans = newsBeans;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return newsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the actual Financevo, so callers can read the item at a position.
		return newsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelper holder;
		if (convertView == null) {
			holder = new ViewHelper();
			convertView = mInflater.inflate(R.layout.ruse_item, null);
			holder.tv_ruse_title = (TextView) convertView.findViewById(R.id.tv_ruse_title);
			holder.tv_ruse_content1 = (TextView) convertView.findViewById(R.id.tv_ruse_content1);
			holder.tv_ruse_content2 = (TextView) convertView.findViewById(R.id.tv_ruse_content2);
			holder.tv_ruse_time = (TextView) convertView.findViewById(R.id.tv_ruse_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHelper) convertView.getTag();
		}
		Financevo news = newsBeans.get(position);
		holder.tv_ruse_title.setText("【" + news.Title + "】");
		// When the description contains the marker text, only the part from the marker to the end
		// is shown; otherwise the whole description is shown. A null Description throws here.
		holder.tv_ruse_content2.setText(news.Description.contains("上方压力位") ? news.Description.substring(news.Description.indexOf("上方压力位"),news.Description.length()) : news.Description);
		// Every T becomes a space, so a value like "T09:30" shows as " 09:30"; values without T
		// pass through unchanged.
		holder.tv_ruse_time.setText(news.PubTime.contains("T") ? news.PubTime.replace("T", " ") : news.PubTime);
		return convertView;
	}
	private class ViewHelper {
		TextView tv_ruse_title;
		TextView tv_ruse_content1;
		TextView tv_ruse_content2;
		TextView tv_ruse_time;
	}

}
