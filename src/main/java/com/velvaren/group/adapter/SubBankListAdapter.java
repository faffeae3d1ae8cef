/*
 * Adapts a list of SubBankAdressInfo entries to item_bank_address rows, each showing the entry's
 * BankName. The count and getItem treat a null list as empty, giving zero rows, and getView reads
 * entries through getItem so that check applies to it as well.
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
import com.velvaren.group.entity.SubBankAdressInfo;
import com.velvaren.group.sp.SharePreferenceUtil;

import java.util.List;

public class SubBankListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	private List<SubBankAdressInfo> subbankList;
	public SharePreferenceUtil sp;

	public SubBankListAdapter(Context context,
			List<SubBankAdressInfo> subbankList) {
		this.context = context;
		this.subbankList = subbankList;
		this.mInflater = LayoutInflater.from(context);
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
	}

	@Override
	public int getCount() {
		return subbankList != null ? subbankList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return subbankList != null ? subbankList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The single TextView is looked up once per inflated row and reused through the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bank_address, null);
			viewHolder.subaddress = (TextView) convertView.findViewById(R.id.tv_subaddress);//地址
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips the text update entirely.
		SubBankAdressInfo bankAdressInfo = (SubBankAdressInfo) getItem(position);
		if (bankAdressInfo != null) {
			// Only a non-empty BankName is written. Otherwise the row's text is cleared so a
			// recycled row does not show a previous entry's name.
			if (!TextUtils.isEmpty(bankAdressInfo.BankName)) {
				viewHolder.subaddress.setText(bankAdressInfo.BankName);
			} else {
				viewHolder.subaddress.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView subaddress;

	}

}
