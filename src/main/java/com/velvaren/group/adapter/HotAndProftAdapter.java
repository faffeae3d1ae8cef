/*
 * Binds HotStocks quotes into grid cells that show name with code, the latest price, and the
 * change against the last close. Cells are red for a rise, green for a fall and gray for no
 * change. Tapping a cell opens VarietyPortDetailsActivity with the stock code. updataView lets a
 * caller flash one visible cell's background in the same colour scheme after a price update. The
 * Handler below resets that background to transparent 500 ms later.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.option.VarietyPortDetailsActivity;
import com.velvaren.group.entity.HotStocks;
import com.velvaren.group.util.Utils;

import java.util.List;

public class HotAndProftAdapter extends BaseAdapter {
	private Context context;
	private List<HotStocks> hotStocksList;  
	private LayoutInflater mInflater;
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	ViewHolder holder = null;
	
	
	
	public HotAndProftAdapter(List<HotStocks> hotStocks, Context context) {
		this.hotStocksList = hotStocks;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	
	
	@Override
	public int getCount() {
		return hotStocksList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_hot_item, null);
			holder.rl_home_hot_item = (RelativeLayout)convertView.findViewById(R.id.rl_home_hot_item);
			holder.tv_hot_name = (TextView)convertView.findViewById(R.id.tv_hot_name);
			holder.tv_hot_price = (TextView)convertView.findViewById(R.id.tv_hot_price);
			holder.tv_hot_go_up_down = (TextView)convertView.findViewById(R.id.tv_hot_go_up_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HotStocks hotStocks = hotStocksList.get(position);
		if(hotStocks != null){
			holder.tv_hot_name.setText(hotStocks.StockName + hotStocks.StockCode);
			holder.tv_hot_price.setText(Utils.decimal2B(hotStocks.NewPrice+""));
			// E.g. a NewPrice of 10.5 and a LastClose of 10 give a diff of 0.5 and a range of
			// 0.05; both are formatted by Utils before display.
			Double diff = hotStocks.NewPrice - hotStocks.LastClose;
			Double range = diff / hotStocks.LastClose;
			if(hotStocks.NewPrice - hotStocks.LastClose > 0){
				holder.tv_hot_price.setTextColor(context.getResources().getColor(R.color.red_text));
				holder.tv_hot_go_up_down.setTextColor(context.getResources().getColor(R.color.red_text));
				// Only a rise gets an explicit "+"; a negative diff already carries its minus sign
				// when converted to text.
				holder.tv_hot_go_up_down.setText("+" + Utils.decimal2B(diff+"") + " +" +Utils.decimal2percent(range+""));
			}else if (hotStocks.NewPrice - hotStocks.LastClose < 0) {
				holder.tv_hot_price.setTextColor(context.getResources().getColor(R.color.green_text));
				holder.tv_hot_go_up_down.setTextColor(context.getResources().getColor(R.color.green_text));
				holder.tv_hot_go_up_down.setText(Utils.decimal2B(diff+"") + " " +Utils.decimal2percent(range+""));
			} else {
				holder.tv_hot_price.setTextColor(context.getResources().getColor(R.color.gray_dark));
				holder.tv_hot_go_up_down.setTextColor(context.getResources().getColor(R.color.gray_dark));
				holder.tv_hot_go_up_down.setText(Utils.decimal2B(diff+"") + " " +Utils.decimal2percent(range+""));
			}
			
		}
		// The listener is replaced on each bind, so a recycled cell opens the stock it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hotStocks != null){
					context.startActivity(new Intent(context, VarietyPortDetailsActivity.class).putExtra("codes", hotStocks.StockCode));
				}
			}
		});
		return convertView;
	}
	class ViewHolder {
		private RelativeLayout rl_home_hot_item;
		private TextView tv_hot_name;
		private TextView tv_hot_go_up_down;
		private TextView tv_hot_price;
	}
	
	
	
	
	/**
	 * Only a cell inside the visible range has a child view; getChildAt takes the offset from the
	 * first visible position, e.g. posi 7 with first visible 4 is child 3. Positions outside the
	 * range are skipped.
	 */
	public void updataView(int posi,GridView listView,HotStocks hotStock) {
		int visibleFirstPosi = listView.getFirstVisiblePosition();
		int visibleLastPosi = listView.getLastVisiblePosition();
		if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
			View view = listView.getChildAt(posi - visibleFirstPosi);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (hotStock.NewPrice - hotStock.LastClose > 0) {
				holder.rl_home_hot_item.setBackgroundResource(R.color.red_bg);
			} else if(hotStock.NewPrice - hotStock.LastClose < 0){
				holder.rl_home_hot_item.setBackgroundResource(R.color.green_bg);
			}else{
				holder.rl_home_hot_item.setBackgroundResource(R.color.gray_bg);
			}
			
			// The message carries the layout to reset, so several cells flashed close together
			// each get their own delayed reset.
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = holder.rl_home_hot_item;
			handler.sendMessageDelayed(message, 500);
		}
	};
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the adapter and
	 * handleMessage runs there; only what 0 is acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((RelativeLayout)msg.obj).setBackgroundResource(R.color.transparent);
				break;
			default:
				break;
			}
		}
	};
}
