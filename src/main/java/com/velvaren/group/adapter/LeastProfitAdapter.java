/*
 * Shows LeastProfit entries as rows holding an avatar, a user name and an amount. Row views are
 * recycled through a ViewHolder tag. The avatar is loaded by passing the image reference to the
 * hosting activity's displayImage, so the adapter relies on being built with a BaseActivity
 * context. getCount treats a null list as empty, while getView reads the list by position
 * directly.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.entity.LeastProfit;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.CircleImageView;

import java.util.List;

public class LeastProfitAdapter extends BaseAdapter {
	
	List<LeastProfit> newprofits; 
	Context context;
	private LayoutInflater mInflater;

	public LeastProfitAdapter(List<LeastProfit> leastProfits, Context context) {
		this.newprofits = leastProfits;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return newprofits == null ? 0 : newprofits.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_profit_item, null);
			holder.iv_profit_header = (CircleImageView) convertView.findViewById(R.id.iv_profit_header);
			holder.tv_profit_name = (TextView) convertView.findViewById(R.id.tv_profit_name);
			holder.tv_profit_money = (TextView) convertView.findViewById(R.id.tv_profit_money);
			convertView.setTag(holder); // 与View绑定
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LeastProfit leastProfit = newprofits.get(position);
		
		holder.tv_profit_name.setText(leastProfit.username);
		// The money value is passed through Utils.decimal2B and the returned text is shown as is.
		holder.tv_profit_money.setText(Utils.decimal2B(leastProfit.money));
		
		// This cast throws ClassCastException unless the constructor received a BaseActivity as
		// its context.
		BaseActivity base = (BaseActivity) context;
		base.displayImage(leastProfit.img, holder.iv_profit_header);
		
		return convertView;
	}

	class ViewHolder {
		private CircleImageView iv_profit_header;
		private TextView tv_profit_name;
		private TextView tv_profit_money;
	}
}
