/*
 * Lists the user's orders, one row per Enstrust, showing side, ware, time, quantities, price and
 * status. getView fills a missing side, quantity or price with defaults and a null status with
 * "A", writing them back into the entity before binding. Status A or B shows the cancel button,
 * which opens a confirmation SimpleDialog; status C or any other code hides it.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.Enstrust;
import com.velvaren.group.util.Utils;

import java.util.List;

public class EntrustNewAdaper extends BaseAdapter {
	Context context;
	List<Enstrust> enstrusts;
	private LayoutInflater inflater;



	public EntrustNewAdaper(Context context, List<Enstrust> enstrusts) {
		super();
		this.context = context;
		this.enstrusts = enstrusts;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return enstrusts.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so callers can only read entries
	 * through the list passed to the constructor.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取每行布局的View对象
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// Views are inflated and looked up once per fresh row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			childHolder = new ChildHolder();
			// 使用自定义的Item布局
			convertView = inflater.inflate(R.layout.myorder_child, null);
			childHolder.tv_sell1  =(TextView) convertView.findViewById(R.id.tv_sell1);
			childHolder.tv_sell_kind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
			childHolder.tv_sell_kind_code = (TextView) convertView.findViewById(R.id.tv_sell_kind_code);
			childHolder.tv_entrust_time = (TextView) convertView.findViewById(R.id.tv_entrust_time);
			childHolder.tv_revoke  =(TextView) convertView.findViewById(R.id.tv_revoke);
			childHolder.tv_enstrust_num = (TextView) convertView.findViewById(R.id.tv_enstrust_num);
			childHolder.tv_enstrust_price = (TextView) convertView.findViewById(R.id.tv_enstrust_price);
			childHolder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
			childHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		Enstrust child = enstrusts.get(position);

		// Defaults are written into the entity itself, so later reads of the same object see them.
		if(TextUtils.isEmpty(child.BuyOrSal)){
			child.BuyOrSal = "B";//一般买入的话都为B
		}
		if(TextUtils.isEmpty(child.Num)){
			child.Num = "0";
		}
		if(TextUtils.isEmpty(child.Price)){
			child.Price = "0";
		}

		if(child.BuyOrSal.equals("B")) {
			childHolder.tv_sell1.setText("买");
			childHolder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
		} else {
			childHolder.tv_sell1.setText("卖");
			childHolder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
		}
		childHolder.tv_sell_kind.setText(child.WareName);
		childHolder.tv_sell_kind_code.setText(child.WareId);
		// Shows the text after the first T, so "aTb" shows "b"; with no T, indexOf gives -1 and
		// the whole string shows. A null DateTime throws.
		childHolder.tv_entrust_time.setText(child.DateTime.substring(child.DateTime.indexOf("T")  + 1, child.DateTime.length()));
		childHolder.tv_enstrust_num.setText( child.Num);
		// A price of "0", including one defaulted above, is shown as 市价 instead of a number.
		childHolder.tv_enstrust_price.setText( child.Price.equals("0")? "市价":Utils.decimal2B(child.Price));
		childHolder.tv_deal_num.setText( child.Contnum);
		// Both a real null and the literal text "null" count as status A.
		if(child.Cstatus==null||child.Cstatus.equals("null")){
			child.Cstatus = "A";
		}

		// A and B keep the cancel button visible; other states make it INVISIBLE, which keeps its
		// space in the layout.
		if(child.Cstatus.equals("A")) {
			childHolder.tv_states.setText("未成交");
			childHolder.tv_revoke.setVisibility(View.VISIBLE);
		} else if(child.Cstatus.equals("B")) {
			childHolder.tv_states.setText("部分成交");
			childHolder.tv_revoke.setVisibility(View.VISIBLE);
		} else if (child.Cstatus.equals("C")) {
			childHolder.tv_states.setText("已成交");
			childHolder.tv_revoke.setVisibility(View.INVISIBLE);
		} else {
			childHolder.tv_states.setText("已撤单");
			childHolder.tv_revoke.setVisibility(View.INVISIBLE);
		}
		// A new listener replaces the recycled row's one on every bind; the dialog is kept in a
		// field so the inner button handler can dismiss it.
		childHolder.tv_revoke.setOnClickListener(new View.OnClickListener() {
			private SimpleDialog tipsDialog;

			@Override
			public void onClick(View view) {
				tipsDialog = new SimpleDialog(context,
						R.style.MyDialog,
						R.layout.common_tip_dialog, "您确定要撤单吗？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipsDialog.dismiss();
							}
						},"确定撤单");
				tipsDialog.show();
			}
		});

		return convertView;
	}



	// 自定义的子项组件的Holder
	class ChildHolder {
		TextView tv_sell1;//买/卖
		TextView tv_sell_kind;//品种名称
		TextView tv_sell_kind_code;//品种代码
		TextView tv_entrust_time;//委托时间
		TextView tv_revoke;	//撤单按钮
		TextView tv_enstrust_num;//委托数量
		TextView tv_enstrust_price;//委托价格
		TextView tv_deal_num;//成交数量
		TextView tv_states;//委托状态

	}
}
