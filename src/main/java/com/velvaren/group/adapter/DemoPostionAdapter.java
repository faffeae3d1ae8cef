/*
 * Shows the user's open simulated positions in a list and lets each row close its position through
 * a server request. getView fills a recycled row from a Positionvo, picks long or short labels by
 * whether GoodsNum holds a non-zero quantity, and computes profit or loss against the latest
 * price. Tapping a row's close area opens a BuySellDialog, and confirming it calls postBuyBill,
 * which signs and queues a GET request and on success notifies the registered PositionRefresh
 * listener. The bos field is shared state: the click handler sets it and postBuyBill reads it to
 * choose the trade code, so it must be set before the request is built. getKindPos reloads the
 * list from the server in place.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.velvaren.group.view.StretchPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoPostionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backs every row; getKindPos clears and refills this same list object, while setList swaps in
	 * a different reference.
	 */
	private List<Positionvo> positions;
	/**
	 * Shared across getView calls; each call reassigns it before use, so it only holds the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	private Context context;
	Boolean isShowLostWin = true;
	  MyListView myListView ;
	  LinearLayout llEmpty;
	  TextView tvPal;

	public SharePreferenceUtil sp;
  private DisplayMetrics mDisplayMetrics;
   private RequestQueue requestQueue;
   String newPrice;
   String lastPrice;


	/**
	 * bos seeds the trade direction until a row tap overwrites it; the request queue is built once
	 * here and reused by every request this adapter sends.
	 */
	public DemoPostionAdapter(List<Positionvo>positions, Context context,SharePreferenceUtil sp,String newPrice,String lastPrice,int bos) {
		this.bos = bos;
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp=sp;
		this.mDisplayMetrics = this.context.getResources().getDisplayMetrics();
		requestQueue= new MyRequestQueue().getRequestQueue(0,context);
		this.newPrice = newPrice;
		this.lastPrice = lastPrice;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Positionvo getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.positions_child, null);
			holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell);
			holder.sellKind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
			holder.sellRange = (TextView) convertView.findViewById(R.id.tv_sell_range);
			holder.sellPrecen = (TextView) convertView.findViewById(R.id.tv_sell_precen);
			holder.cover = (TextView) convertView.findViewById(R.id.tv_cover);
			holder.tv_brs = (TextView) convertView.findViewById(R.id.tv_brs);
			holder.coverNum = (TextView) convertView.findViewById(R.id.tv_pos_num);
			holder.leastPrice = (TextView) convertView.findViewById(R.id.tv_now_price);
			holder.coverNum = (TextView) convertView.findViewById(R.id.tv_pos_num);
			holder.avgPrice =(TextView) convertView.findViewById(R.id.tv_avg_price);
			holder.posCost = (TextView) convertView.findViewById(R.id.tv_pos_cost);
			holder.stopWinLost = (TextView) convertView.findViewById(R.id.tv_stop_win_lost);
			holder.consultMarkval = (TextView)convertView.findViewById(R.id.tv_consult_markval);
			holder.tv_bos_num = (TextView) convertView.findViewById(R.id.tv_bos_num);
			holder.tv_bos_price = (TextView) convertView.findViewById(R.id.tv_bos_price);
			holder.tv_price_range = (TextView) convertView.findViewById(R.id.tv_price_range);
			holder.et_price = (EditText)convertView.findViewById(R.id.et_price);
			holder.et_sell_num = (EditText)convertView.findViewById(R.id.et_sell_num);
			holder.iv_price_decrease = (ImageView)convertView.findViewById(R.id.iv_price_decrease);
			holder.iv_price_add = (ImageView)convertView.findViewById(R.id.iv_price_add);
			holder.iv_num_decrease = (ImageView)convertView.findViewById(R.id.iv_num_decrease);
			holder.iv_num_add = (ImageView)convertView.findViewById(R.id.iv_num_add);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.hide_block = (LinearLayout) convertView.findViewById(R.id.hide_block);
			holder.ll_cover = (LinearLayout)convertView.findViewById(R.id.ll_cover);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final Positionvo positionvo = positions.get(position);

		// These three are hidden on every bind, so a recycled row never shows them whatever state
		// it had before.
		holder.stopWinLost.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.GONE);
		holder.hide_block.setVisibility(View.GONE);
		// A non-empty GoodsNum other than "0" marks a long position; anything else, including
		// null, is treated as short and uses RhNumber and SavgPrice. isBuy is written back to the
		// entity and read below to choose the sign of diff.
		if(!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")){
			positionvo.isBuy=true;
			holder.coverNum.setText(positionvo.GoodsNum);//买入数量
			// The quantity box is filled only when it is empty, so a recycled row keeps whatever
			// text it held from the row it showed before.
			if(TextUtils.isEmpty(holder.et_sell_num.getText().toString())){
				holder.et_sell_num.setText(positionvo.GoodsNum);
			}
			holder.avgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));//买入均价 持仓均价
			// Cost is the average raised by a 0.0016 fraction: an average of 100 gives 100.16
			// before formatting. A non-numeric BavgPrice throws NumberFormatException here.
			holder.posCost.setText(Utils.decimal2B(""+(Double.parseDouble(positionvo.BavgPrice)+Double.parseDouble(positionvo.BavgPrice)*0.0016)));//持仓成本 持仓均价
			holder.tv_sell1.setText("买");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			holder.tv_bos_price.setText("卖出价格");
			holder.tv_bos_num.setText("卖出数量");
			holder.tv_brs.setText("平仓卖出");
			holder.tv_brs.setBackgroundResource(R.drawable.common_green_solid_sele);
		}else{
			positionvo.isBuy=false;
			holder.coverNum.setText(positionvo.RhNumber);
			if(TextUtils.isEmpty(holder.et_sell_num.getText().toString())){
				holder.et_sell_num.setText(positionvo.RhNumber);
			}

			holder.avgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
			// The short side lowers the average by the same fraction, so an average of 100 gives
			// 99.84.
			holder.posCost.setText(Utils.decimal2B(""+(Double.parseDouble(positionvo.SavgPrice)-Double.parseDouble(positionvo.SavgPrice)*0.0016)));
			holder.tv_sell1.setText("卖");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			holder.tv_bos_price.setText("买入价格");
			holder.tv_bos_num.setText("买入数量");
			holder.tv_brs.setText("平仓买入");
			holder.tv_brs.setBackgroundResource(R.drawable.common_red_solid_sele);
		}
		holder.sellKind.setText(positionvo.WareName+ positionvo.WareId);
		holder.leastPrice.setText(Utils.decimal2B(positionvo.NewPrice));//最新价

		// Quantity and average are parsed back from the text just set, so the average used below
		// is the formatted value; empty quantity text makes parseDouble throw.
		double Num = Double.parseDouble(holder.coverNum.getText().toString());
		// The latest price comes from the first position in the list, so every row is measured
		// against that one price.
		double NewPrice = Double.parseDouble(positions.get(0).NewPrice);

		double BavgPrice = Double.parseDouble(holder.avgPrice.getText().toString());
		double diff;
		// A long position gains when the price rises, a short one when it falls. Long example:
		// average 10, latest 10.5, quantity 3 gives diff 0.5, range 0.5*3 = 1.5 and percent
		// 0.5/10*100 = 5 before formatting, shown red with a plus.
		if(positionvo.isBuy){
			diff = NewPrice-BavgPrice;
		}else{
			diff = BavgPrice-NewPrice;
		}
		// Only the positive branch adds a plus sign, because negative values already carry their
		// minus. An average of 0 makes the percent Infinity or NaN.
		if (diff > 0){
			holder.sellRange.setTextColor(context.getResources().getColor(R.color.red_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.red_text));
			holder.sellRange.setText("+"+Utils.decimal2B(""+diff*Num));
			holder.sellPrecen.setText("+"+Utils.decimal2B(""+(diff/BavgPrice*100))+"%");
		}else if (diff < 0){
			holder.sellRange.setTextColor(context.getResources().getColor(R.color.green_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.green_text));
			holder.sellRange.setText(Utils.decimal2B(""+diff*Num));
			holder.sellPrecen.setText(Utils.decimal2B(""+diff/BavgPrice*100)+"%");
		}else {
			holder.sellRange.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.sellRange.setText(Utils.decimal2B(""+diff*Num));
			holder.sellPrecen.setText(Utils.decimal2B(""+diff/BavgPrice*100)+"%");
		}

		// A new listener is attached on every bind, replacing the one the recycled row had.
		holder.ll_cover.setOnClickListener(new View.OnClickListener() {

			private BuySellDialog buySellDialog;

			@Override
			public void onClick(View v) {

				// Quantity and price are read from the views around the tapped area rather than
				// from positionvo, so this relies on tv_pos_num and tv_now_price sharing
				// ll_cover's parent and tv_sell sitting under its grandparent.
				ViewGroup parent2 = (ViewGroup) v.getParent();
				TextView numTv = (TextView) parent2.findViewById(R.id.tv_pos_num);
				final String tnum = numTv.getText().toString();

				TextView priceTv = (TextView) parent2.findViewById(R.id.tv_now_price);
				TextView tv_sell = (TextView) ((ViewGroup) parent2.getParent()).findViewById(R.id.tv_sell);
                final String price = priceTv.getText().toString();

				// A row labelled 卖 closes by buying: bos 0 and dialog mode 0; any other row uses
				// bos 1 and mode 1. bos is set at tap time and read again when postBuyBill runs
				// after confirmation.
				if (tv_sell.getText().toString().equals("卖")) {
					bos = 0;
						buySellDialog = new BuySellDialog(
								context,
								R.style.MyDialog,
								R.layout.dialog_buy_or_sell,
								new View.OnClickListener() {
									@Override
									public void onClick(
											View v) {
										// Only the tv_action view sends the request and closes the
										// dialog; other clicks inside it are ignored.
										switch (v.getId()) {
										case R.id.tv_action:
											postBuyBill(price, tnum);
											buySellDialog.dismiss();
											break;
										default:
											break;
										}
									}
								}, 0, new StockInfovo("AG","白银",price,tnum),true);
						buySellDialog.show();

				}else {
					bos = 1;
						buySellDialog = new BuySellDialog(
								context,
								R.style.MyDialog,
								R.layout.dialog_buy_or_sell,
								new View.OnClickListener() {
									@Override
									public void onClick(
											View v) {
										switch (v.getId()) {
										case R.id.tv_action:
											postBuyBill(price, tnum);
											buySellDialog.dismiss();
											break;
										default:
											break;
										}
									}
								}, 1, new StockInfovo("AG","白银",price,tnum),true);
						buySellDialog.show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Trade direction shared by the row click handler and postBuyBill: 0 sends "B", any other
	 * value sends "Y".
	 */
	int bos = 0;

   /**
    * Builds the parameter map and sign for closing a position and queues the request; the outcome
    * is handled in the listener callbacks, not returned.
    */
   private void postBuyBill(String price, String num) {

		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);//时间戳
		map.put("userid", sp.getUserId());
		if (bos == 0) {
			map.put("buyorsal", "B");
		} else {
			map.put("buyorsal", "Y");
		}
		map.put("wareid", "AG");
		map.put("price", price);
		map.put("num", num);

		// The local IP address is sent in the type field and is also part of the signed text.
		map.put("type", Utils.getLocalIpAddress());
		// The signed text joins user id, trade code, ware id, quantity, local IP, timespan and
		// AppConfig.sKey in that order; changing the order or the parts changes the sign value.
		String sign = CipherUtil.generatePassword(sp.getUserId() + //用户id
						 (bos == 0 ? "B" : "Y")+//交易类型
						 ("AG") +//商品id
						 num +//数量
						 Utils.getLocalIpAddress()+
						 (timespan+//时间戳
						 AppConfig.sKey
				));
		map.put("sign", sign);
		// Sent as a GET with the map as its parameters.
		MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
				 "api/simulation/buysale",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						try {
							// Result "1" is success and triggers the refresh callback if one is
							// set. Error code 3007 shows no toast, and any other failure shows
							// Msg. Network errors show a toast from the error listener.
							if(new JSONObject(s).getString("Result").equals("1")) {
								if (positionRefresh!=null) {
									positionRefresh.RefreshMaxBOSNum();
								}
							}else {
								// A missing errorCode or Msg key throws JSONException, which is
								// only logged, so no toast appears.
								if(new JSONObject(s).getString("errorCode").equals("3007")){

								}else{
									Toast.makeText(context, new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(context, "平仓请求失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Reloads positions using the temp password and stamps every returned position with the given
	 * price, so rows are measured against it. The current list object is cleared and refilled, so
	 * anyone holding it sees the change; a non-"1" result or a network error leaves it untouched.
	 */
	private void getKindPos(final String price) {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);//时间戳
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String sign = CipherUtil.generatePassword(sp.getUserId() + //用户id
						sp.getTempPasswd() +//临时密码
						(timespan+//时间戳
						AppConfig.sKey
				));
		map.put("sign", sign);

		MyRequest postRequest = new MyRequest(com.android.volley.Request.Method.GET,
				"api/simulation/myposition",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							if(new JSONObject(s) .getString("Result").equals("1")){
								List<Positionvo> newPositions = new PositionParse().parseJSON(s);
								positions.clear();
								positions.addAll(newPositions);
								for(int i = 0; i<positions.size(); i++){
									positions.get(i).NewPrice = price;
								}

								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, map);

		requestQueue.add(postRequest);
	}

	/**
	 * Sums Consultflat over the list passed in, not the adapter's own; an empty list gives 0 and a
	 * null or non-numeric value throws.
	 */
	public double countPAL(List<Positionvo> positions) {
		double PAL;
		double tatalPAL = 0;
		for (int i = 0; i < positions.size(); i++) {
			PAL = Double.parseDouble(positions.get(i).Consultflat);
			tatalPAL += PAL;
		}
		return tatalPAL;
	}

	/**
	 * Caches one row's view lookups and is stored in that row's tag.
	 */
	class ViewHolder {
		public StretchPanel panel;
		TextView avgPrice;
		TextView sellKind;
		TextView cover;
		TextView leastPrice;
		TextView posCost;
		TextView sellPrecen;
		TextView sellRange;
		public TextView tv_sell1;
		TextView stopWinLost;
		public TextView consultMarkval;
		TextView coverNum;
		public TextView tv_brs;

		public EditText et_price;
		public EditText et_sell_num;

		public TextView tv_bos_num;
		public TextView tv_bos_price;

		public ImageView iv_price_decrease;
		public ImageView iv_price_add;
		public ImageView iv_num_decrease;
		public ImageView iv_num_add;
		public ImageView iv_arrow;
		public LinearLayout hide_block;
		public LinearLayout ll_cover;
		public TextView tv_price_range;


	}


	/**
	 * Optional; postBuyBill checks it for null before calling it after a successful close.
	 */
	private PositionRefresh positionRefresh;

	public interface PositionRefresh{
		void RefreshMaxBOSNum();
	}

	public void setPositionRefresh(PositionRefresh positionRefresh) {
		this.positionRefresh = positionRefresh;
	}

	/**
	 * Replaces the list reference, unlike getKindPos, which edits the current list in place; after
	 * this, getKindPos modifies the list passed here.
	 */
	public void setList(List<Positionvo> positions) {
		this.positions = positions;
		notifyDataSetChanged();
	}

}
