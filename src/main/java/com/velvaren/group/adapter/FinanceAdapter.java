/*
 * Shows Financevo items as rows with a title, a description and an optional image, reusing rows
 * through the ViewHelper stored as each row's tag. Images are loaded by casting the context to
 * NewsActivtiy, so the adapter only works when built with that activity.
 */
package com.velvaren.group.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.NewsActivtiy;
import com.velvaren.group.entity.Financevo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FinanceAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater mInflater;
	private List<Financevo> newsBeans;

	public FinanceAdapter(Activity context, List<Financevo> newsBeans) {
		this.context = context;
		this.newsBeans = newsBeans;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference, so changes to it show after
		// notifyDataSetChanged.
		return newsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Financevo at the position, which must be within getCount.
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
			convertView = mInflater.inflate(R.layout.finance_item, null);

			holder.iv_finace_img = (ImageView) convertView.findViewById(R.id.iv_finace_img);
			holder.tv_finace_title = (TextView) convertView.findViewById(R.id.tv_finace_title);
			holder.tv_finace_content = (TextView) convertView.findViewById(R.id.tv_finace_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHelper) convertView.getTag();
		}
		// Title and description are set on every bind so a reused row never keeps the previous
		// item's text.
		Financevo financevo = newsBeans.get(position);
		holder.tv_finace_title.setText(financevo.Title);
		holder.tv_finace_content.setText(financevo.Description);
		// When ImgUrl is empty no load is made, so a load still running for a reused row is
		// cancelled and its image cleared.
		if (!TextUtils.isEmpty(financevo.ImgUrl)) {
			((NewsActivtiy) context).displayImage(financevo.ImgUrl, holder.iv_finace_img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_finace_img);
			holder.iv_finace_img.setImageDrawable(null);
		}
		
		return convertView;
	}

	/**
	 * Holds the three views found once per inflated row.
	 */
	private class ViewHelper {
		private TextView tv_finace_title;
		private TextView tv_finace_content;
		private ImageView iv_finace_img;
	}
}
