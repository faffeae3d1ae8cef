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
	 * This is a field, not a local, so if no bank id matches, the index from the previous row
	 * carries over.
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
				// The match uses sp.getSignBankId(), not this row's own code. When several ids
				// match, the last one wins.
				for (int i = 0; i < AppConstant.bankIds.length; i++) {
					if (AppConstant.bankIds[i]
							.equals(sp.getSignBankId())) {
						this.bankIdIndex = i;
					}
				}
				// No image is set for index 100 or 5, so a recycled row keeps whichever image it
				// had before.
				if (bankIdIndex != 100) {
					if (bankIdIndex != 5) {
						holder.bank_head
								.setImageResource(AppConstant.bankImage[bankIdIndex]);
					}
				}
			}
			holder.bankname.setText(bankinfo.getSigningBankName());
			// Keeps the first 4 and last 3 digits. For example, a 19-digit card gives substring(4,
			// 16), and those 12 middle digits are masked. The card must have at least 7 characters
			// or substring throws.
			String subbk = bankinfo.getSigningBankCard().substring(4,
					bankinfo.getSigningBankCard().length() - 3);
			// replaceAll reads subbk as a regex. Every occurrence is replaced, not just the middle
			// one.
			String showbk = bankinfo.getSigningBankCard().replaceAll(subbk,
					"*********");
			holder.bankid.setText(showbk);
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
