/*
 * Binds each PriceAndHand quote level to a recycled row that shows its title, price and hand
 * count, keeping the row's three TextViews in a ViewHelper tag so they are looked up once per
 * inflated row. The price is colored by comparing it with the level's previous close. The list is
 * read live, so its size and contents at getView time decide what is shown.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.PriceAndHand;

import java.util.List;

public class Price5SellAdapter extends BaseAdapter {
	private Context context;
	private List<PriceAndHand> priceAndHandsSell;
	LayoutInflater inflater;

	public Price5SellAdapter(Context context,
			List<PriceAndHand> priceAndHandsSell) {
		this.context = context;
		this.priceAndHandsSell = priceAndHandsSell;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return priceAndHandsSell.size();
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
		ViewHelper viewHelper;
		if (convertView == null) {
			viewHelper = new ViewHelper();
			convertView = inflater.inflate(R.layout.price5_grade, null);
			viewHelper.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHelper.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHelper.hand = (TextView) convertView.findViewById(R.id.tv_hand_num);
			convertView.setTag(viewHelper);
		} else {
			viewHelper = (ViewHelper) convertView.getTag();
		}
		PriceAndHand priceAndHand = priceAndHandsSell.get(position);
		//显示的价格和手数
		viewHelper.price.setText(priceAndHand.price);
		
		// Hand counts are cut at the first dot with no rounding, so "12.0" shows as "12" and "7"
		// stays "7".
		viewHelper.hand.setText(priceAndHand.hand.contains(".") ? (priceAndHand.hand).substring(0, priceAndHand.hand.indexOf(".")) : priceAndHand.hand);
		viewHelper.title.setText(priceAndHand.title);
		//根据价格与昨收价的比较改变显示的颜色
		Double price=Double.valueOf(priceAndHand.price);
		Double LastClose=Double.valueOf(priceAndHand.LastClose);
		// Colors are set on every bind, not only on inflation, so a recycled row never keeps the
		// previous item's color; equal prices get gray.
		if(price>LastClose){
			viewHelper.price.setTextColor(context.getResources().getColor(R.color.red_text));
		}else  if (price<LastClose){
			viewHelper.price.setTextColor(context.getResources().getColor(R.color.green_text));
		}else{
			viewHelper.price.setTextColor(context.getResources().getColor(R.color.gray_trade));
		}
		viewHelper.hand.setTextColor(context.getResources().getColor(R.color.gray_dark));
		return convertView;
	}
	class ViewHelper{
		TextView price;
		TextView hand;
		TextView title;
	}

}
