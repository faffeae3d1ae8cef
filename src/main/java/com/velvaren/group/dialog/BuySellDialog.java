/*
 * Confirmation dialog for a trade order. The type value picks the labels and colors and which
 * deposit rows show. The stock's name, code, price and quantity fill the rest, and a deposit and a
 * charge are computed from price times quantity. Cancel dismisses the dialog itself, while the
 * action button is handed to the caller's listener.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.util.Util;

public class BuySellDialog extends BaseDialog {
	private TextView tv_sell;
	private TextView tv_dialog_title;
	private TextView deal_price;
	private TextView tv_deal_price;
	private TextView tv_dialog_tip;
	private TextView deal_num;
	private TextView tv_deal_num;
	private TextView cash_deposit;
	private TextView tv_cash_deposit;
	private TextView tv_cash_charge;
	private TextView tv_action;
	private TextView tv_cancel;
	private Boolean isMarketDeal=false;
	View.OnClickListener onClickListener;
	StockInfovo stockInfovo;
	int type;  //0:买入 1:卖出 2、3:平仓
	/**
	 * isMarketDeal is an optional trailing flag: only its first element is read, and it stays
	 * false when omitted.
	 */
	public BuySellDialog(Context context, int theme, int layoutId, View.OnClickListener onClickListener, int type, StockInfovo stockInfovo, Boolean... isMarketDeal) {
		super(context, theme, layoutId);
		this.onClickListener=onClickListener;
		this.stockInfovo=stockInfovo;
		this.type=type;
		if(isMarketDeal!=null && isMarketDeal.length>0) {
			this.isMarketDeal = isMarketDeal[0];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_cancel:
				dismiss();
				break;
		}
	}

	@Override
	protected void setDialogContentViewIds() {
		tv_sell=(TextView)findViewById(R.id.tv_sell);
		tv_dialog_title=(TextView)findViewById(R.id.tv_dialog_title);
		deal_price=(TextView)findViewById(R.id.deal_price);
		tv_deal_price=(TextView)findViewById(R.id.tv_deal_price);
		tv_dialog_tip=(TextView)findViewById(R.id.tv_dialog_tip);
		deal_num=(TextView)findViewById(R.id.deal_num);
		tv_deal_num=(TextView)findViewById(R.id.tv_deal_num);
		cash_deposit=(TextView)findViewById(R.id.cash_deposit);
		tv_cash_deposit=(TextView)findViewById(R.id.tv_cash_deposit);
		tv_cash_charge=(TextView)findViewById(R.id.tv_cash_charge);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_action=(TextView)findViewById(R.id.tv_action);
		// Any type outside 0 to 3 skips all four branches and keeps the layout's own texts and
		// backgrounds.
		if(type ==0){
			tv_sell.setText("买");
			tv_sell.setBackgroundResource(R.drawable.option_rise);

			tv_action.setText("买入");
			deal_price.setText("买入价格");
			deal_num.setText("买入数量");
			tv_action.setBackgroundResource(R.drawable.common_white_red);
		}else if(type ==1){
			tv_sell.setText("卖");
			tv_sell.setBackgroundResource(R.drawable.option_fall);

			tv_action.setText("卖出");
			deal_price.setText("卖出价格");
			deal_num.setText("卖出数量");
			tv_action.setBackgroundResource(R.drawable.common_white_green);
		}else if(type ==2){
			tv_sell.setText("买");
			tv_sell.setBackgroundResource(R.drawable.option_rise);
			tv_dialog_tip.setVisibility(View.GONE);
			tv_cash_deposit.setVisibility(View.GONE);
			cash_deposit.setVisibility(View.GONE);
			tv_action.setText("平仓");
			deal_price.setText("买入价格");
			deal_num.setText("买入数量");
			tv_action.setBackgroundResource(R.drawable.common_white_red);
		}else if(type ==3){
			tv_sell.setText("卖");
			tv_sell.setBackgroundResource(R.drawable.option_fall);

			tv_action.setText("平仓");
			deal_price.setText("卖出价格");
			deal_num.setText("卖出数量");
			tv_dialog_tip.setVisibility(View.GONE);
			tv_cash_deposit.setVisibility(View.GONE);
			cash_deposit.setVisibility(View.GONE);
			tv_action.setBackgroundResource(R.drawable.common_white_green);
		}
		tv_dialog_title.setText(stockInfovo.StockName+stockInfovo.StockCode);
		tv_deal_price.setText(stockInfovo.NewPrice);
		tv_deal_num.setText(stockInfovo.num);
		// An empty quantity counts as 0, giving an amount of 0. Example: price "12.5" and num
		// "200" give 2500, so the deposit is 2500/10 = 250 and the charge below is 2500/10000*8 =
		// 2.0, each passed to Util.decimal2B as a string.
		double amount=Double.parseDouble(stockInfovo.NewPrice)*Double.parseDouble(TextUtils.isEmpty(stockInfovo.num)?"0":stockInfovo.num);
		tv_cash_deposit.setText(Util.decimal2B(amount/10+""));
		// Runs after the type branch, so it sets tv_dialog_tip's final visibility even for types 2
		// and 3: a market deal hides the price row and shows the tip.
		if(isMarketDeal){
			deal_price.setVisibility(View.GONE);
			tv_deal_price.setVisibility(View.GONE);
			tv_dialog_tip.setVisibility(View.VISIBLE);
		}else {
			deal_price.setVisibility(View.VISIBLE);
			tv_deal_price.setVisibility(View.VISIBLE);
			tv_dialog_tip.setVisibility(View.GONE);
		}
		tv_cash_charge.setText(Util.decimal2B(amount/10000*8+""));
	}

	@Override
	protected void setDialogListener() {
		tv_cancel.setOnClickListener(this);
		tv_action.setOnClickListener(onClickListener);
	}
}
