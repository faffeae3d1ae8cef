/*
 * Lets the user pick a bank from a grid and returns the choice with result code 102 and the extras
 * "bankId" and "bankName". The string extra "flag" selects one of three parallel data sets: "1"
 * uses titleZX with AppConstant.bankImageZX and bankIds, "3" uses titleBank with accBankImage and
 * accBankIds, and any other value uses title with bankImage and bankIds. processLogic builds the
 * grid rows and the click listener indexes the same arrays by grid position, so within each set
 * the names, images and ids must stay in the same order.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectBankAty extends BaseActivity {
	/**
	 * Index i here must match AppConstant.bankImage[i] and AppConstant.bankIds[i].
	 */
	private String[] title = { "中国银行", "建设银行", "平安银行", "中信银行", "兴业银行", "光大银行", "华夏银行" };

	private String[] titleBank = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "中国民生银行", "中信银行", "招商银行",
			"上海浦东发展银行", "平安银行", "中国光大银行", "广东发展银行", "华夏银行", "兴业银行", "中国邮政储蓄银行", "杭州银行", "上海银行", "宁波银行" };

	private GridView gvBank;
	private String flag;
	/**
	 * Shares AppConstant.bankIds with title, so position 7 (the eighth entry) needs bankIds to
	 * hold at least eight ids.
	 */
	private String[] titleZX = { "中国银行", "建设银行", "平安银行", "中信银行", "兴业银行", "光大银行", "华夏银行", "中信异度支付" };

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sele_bank);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("选择银行");
		gvBank = (GridView) findViewById(R.id.gv_bank);
		// The shared sele_bank layout carries these two views, and this screen hides both.
		findViewById(R.id.tv_yidu).setVisibility(View.GONE);
		findViewById(R.id.tv_noyidu).setVisibility(View.GONE);
		// The launcher must supply "flag"; the equals calls below are made on it directly.
		flag = getIntent().getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		gvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (flag.equals("1")) {
					intent.putExtra("bankId", AppConstant.bankIds[position]);
					intent.putExtra("bankName", titleZX[position]);
				} else if (flag.equals("3")) {
					intent.putExtra("bankName", titleBank[position]);
					intent.putExtra("bankId", AppConstant.accBankIds[position]);
				} else {
					intent.putExtra("bankId", AppConstant.bankIds[position]);
					intent.putExtra("bankName", title[position]);
				}

				// Callers tell this result apart by code 102.
				setResult(102, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
		if (flag.equals("1")) {
			for (int i = 0; i < titleZX.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", AppConstant.bankImageZX[i]);
				map.put("text", titleZX[i]);
				imagelist.add(map);
			}
		} else if (flag.equals("3")) {
			// The loop bound comes from the image array, so titleBank must be at least as long as
			// accBankImage.
			for (int i = 0; i < AppConstant.accBankImage.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", AppConstant.accBankImage[i]);
				map.put("text", titleBank[i]);
				imagelist.add(map);
			}
		} else {
			for (int i = 0; i < AppConstant.bankImage.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", AppConstant.bankImage[i]);
				map.put("text", title[i]);
				imagelist.add(map);
			}
		}

		// SimpleAdapter maps key "image" to iv_trade and "text" to title in each bank_item row;
		// integer image values are shown as drawable resources.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist, R.layout.bank_item,
				new String[] { "image", "text" }, new int[] { R.id.iv_trade, R.id.title });
		gvBank.setAdapter(simpleAdapter);
	}
}
