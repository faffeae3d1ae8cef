/*
 * Binds the news list to rows of time and body, reusing recycled rows through a ViewHolder kept in
 * each row's tag.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.HomeImpNewsvo;

import java.util.List;

/**
 * 要闻列表: 时间和内容 (内容为 HTML, 显示为纯文本)
 */
public class ImpNewsAdapter extends BaseAdapter {
	/**
	 * Held by reference, so notifyDataSetChanged shows the caller's later changes.
	 */
	private List<HomeImpNewsvo> homeImpNewsvos;
	private LayoutInflater mInflater;

	public ImpNewsAdapter(List<HomeImpNewsvo> homeImpNewsvos, Context context) {
		this.homeImpNewsvos = homeImpNewsvos;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return homeImpNewsvos.size();
	}

	@Override
	public HomeImpNewsvo getItem(int position) {
		return homeImpNewsvos.get(position);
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
			// Inflated with no parent, so the layout parameters on the XML root are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.item_imp_news, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_imp_news_time);
			holder.tvBody = (TextView) convertView.findViewById(R.id.tv_imp_news_body);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the two lookups by id are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		HomeImpNewsvo vo = getItem(position);
		holder.tvTime.setText(vo.Time);
		// Html.fromHtml parses the markup and toString keeps only its text, dropping styling; a
		// null body shows as empty instead of failing.
		holder.tvBody.setText(vo.Body == null ? "" : Html.fromHtml(vo.Body).toString());
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		TextView tvBody;
	}
}
