/*
 * Offers five fixed bank rows plus an extra block that is visible only when sp.getIsYIDU() is
 * true. Tapping any of them returns result code 102 with "bankId" and "bankName" and closes the
 * screen. The public static arrays title and bankIds are parallel, and onClick reads them at fixed
 * indexes, one per row.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

/**
 * 选择银行页面
 */
public class SelectBankNewAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Position 0 to 4 pairs each name with bankIds at the same index; onClick hard-codes these
	 * indexes per row, so reordering either array changes what each row returns.
	 */
	public static String[] title = { "中信银行", "中国银行", "平安银行", "建设银行", "华夏银行" };
	public static String[] bankIds = {"012", "408", "014", "005", "013"};

	private RelativeLayout rlBankZX;
	private RelativeLayout rlBankZG;
	private RelativeLayout rlBankPA;
	private RelativeLayout rlBankJS;
	private RelativeLayout rlBankHX;
	private LinearLayout llYiduBlock;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.select_bank);
	}

	@Override
	protected void findViewById() {
		llYiduBlock = (LinearLayout) findViewById(R.id.ll_yidu_block);
		rlBankZX = (RelativeLayout) findViewById(R.id.rl_bank_zx);
		rlBankZG = (RelativeLayout) findViewById(R.id.rl_bank_zg);
		rlBankPA = (RelativeLayout) findViewById(R.id.rl_bank_pa);
		rlBankJS = (RelativeLayout) findViewById(R.id.rl_bank_js);
		rlBankHX = (RelativeLayout) findViewById(R.id.rl_bank_hx);
	}

	@Override
	protected void setListener() {
		llYiduBlock.setOnClickListener(this);
		rlBankZX.setOnClickListener(this);
		rlBankZG.setOnClickListener(this);
		rlBankPA.setOnClickListener(this);
		rlBankJS.setOnClickListener(this);
		rlBankHX.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		((TextView) findViewById(R.id.common_title)).setText("选择开户银行");
		// The block can still receive clicks only while visible, so its result is offered only
		// when this preference is true.
		if (sp.getIsYIDU()) {
			llYiduBlock.setVisibility(View.VISIBLE);
		} else {
			llYiduBlock.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_bank_zx:
			intent.putExtra("bankId", bankIds[0]);
			intent.putExtra("bankName", title[0]);
			break;
		case R.id.rl_bank_zg:
			intent.putExtra("bankId", bankIds[1]);
			intent.putExtra("bankName", title[1]);
			break;
		case R.id.rl_bank_pa:
			intent.putExtra("bankId", bankIds[2]);
			intent.putExtra("bankName", title[2]);
			break;
		case R.id.rl_bank_js:
			intent.putExtra("bankId", bankIds[3]);
			intent.putExtra("bankName", title[3]);
			break;
		case R.id.rl_bank_hx:
			intent.putExtra("bankId", bankIds[4]);
			intent.putExtra("bankName", title[4]);
			break;
		// This choice returns an id and name that are not in the title/bankIds arrays.
		case R.id.ll_yidu_block:
			intent.putExtra("bankId", "212");
			intent.putExtra("bankName", "中信异度支付");
			break;
		default:
			break;
		}
		// Any click, including an unmatched id, ends here; an unmatched id returns 102 with no
		// extras.
		setResult(102, intent);
		finish();
	}

}
