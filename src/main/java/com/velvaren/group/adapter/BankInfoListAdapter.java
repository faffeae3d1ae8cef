package com.velvaren.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.sp.SharePreferenceUtil;

import java.util.List;

/**
 * 已绑定银行信息适配器
 * 
 * */
public class BankInfoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * This is a field, not a local; it is reset to 100 (no match) before each row is matched.
	 */
	private int bankIdIndex = 0;
	public SharePreferenceUtil sp;
	private SharePreferenceUtil shaerUtil;
	private List<AccUserInfo> bankList;

	public BankInfoListAdapter(Context context, List<AccUserInfo> bankList) {
		this.context = context;
		this.bankList = bankList;
		mInflater = LayoutInflater.from(context);
		sp = new SharePreferenceUtil(context, "DfcyLocalCache");
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return this.bankList != null ? this.bankList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.bankList != null ? this.bankList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_list_bank, null);
			holder.bank_info = (LinearLayout) view
					.findViewById(R.id.ll_bank_info);
			holder.bank_head = (ImageView) view
					.findViewById(R.id.iv_bank_head);
			holder.bankname = (TextView) view.findViewById(R.id.tv_bankname);
			holder.bankstyle = (TextView) view.findViewById(R.id.tv_bankstyle);
			holder.bankid = (TextView) view.findViewById(R.id.tv_bankid);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 获取对应的银行信息
		AccUserInfo bankinfo = (AccUserInfo) getItem(position);
		if (bankinfo != null) {
			if (!TextUtils.isEmpty(bankinfo.getSigningBankCode())) {
				// The match uses this row's own bank code. When several ids
				// match, the last one wins.
				this.bankIdIndex = 100;
				for (int i = 0; i < AppConstant.bankIds.length; i++) {
					if (AppConstant.bankIds[i]
							.equals(bankinfo.getSigningBankCode())) {
						this.bankIdIndex = i;
					}
				}
				// No bank image is set for index 100 or 5; the layout's placeholder is set first so
				// a recycled row does not keep the one it had before.
				holder.bank_head.setImageResource(R.drawable.ph_image);
				if (bankIdIndex != 100) {
					if (bankIdIndex != 5) {
						holder.bank_head
								.setImageResource(AppConstant.bankImage[bankIdIndex]);
					}
				}
			}
			holder.bankname.setText(bankinfo.getSigningBankName());
			// Keeps the first 4 and last 3 digits and shows 9 stars between them. A card of 7
			// characters or fewer shows nothing.
			String card = bankinfo.getSigningBankCard();
			if (card != null && card.length() > 7) {
				holder.bankid.setText(card.substring(0, 4) + "*********"
						+ card.substring(card.length() - 3));
			} else {
				holder.bankid.setText("");
			}
			holder.bankstyle.setText(R.string.bank_num_style);
		}

		return view;
	}

	class ViewHolder {

		public LinearLayout bank_info;
		public ImageView bank_head;
		public TextView bankname;
		public TextView bankstyle;
		public TextView bankid;
	}

}
