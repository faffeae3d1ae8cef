/*
 * Second account-opening step: collects a bank card number, phone, SMS code and the banks, then
 * forwards them to OpenAccountThirdAty in intent extras. Bank choices come back from SelectBankAty
 * through onActivityResult, keyed by request code 102 for the settlement bank and 101 for the
 * opening bank. Each choice updates the shared bankId and bankName fields that checkInput and the
 * next-step click read. The resend button asks the server for a code through a signed GET queued
 * on requestQueue, and the handler drives its countdown text.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.TipsDialog;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSecondAty extends BaseActivity implements View.OnClickListener
{
	private LinearLayout llOpenBank;
	private TextView tvAccountName;
	private TextView tvGoseleBank;
	TextView tvResendCode;
	private TextView tvNextStep;
	private TextView tvGoseleBank0;
	private TextView tvGoseleBankAttach;
	private ImageView imgTip;
	private EditTextWithClearButon etBankNum;
	private EditTextWithClearButon etPhone;
	private EditTextWithClearButon etIdentifyingCode;
	private LinearLayout llSettlementBank;

	/**
	 * These defaults mean no bank has been chosen yet: checkInput rejects this name, and
	 * onActivityResult treats id 212 specially when showing rows.
	 */
	private String bankId = "212";
	private String bankName = "中信异度支付";

	private RequestQueue requestQueue;

	private final int mode = 1;

	/**
	 * Validates in order card number, phone, code and bank, toasting and returning false at the
	 * first gap; whitespace-only text counts as filled because nothing is trimmed here.
	 */
	private boolean checkInput()
	{
		if (TextUtils.isEmpty(etBankNum.getText().toString()))
		{
			showToast("请输入银行卡号");
			return false;
		} else if (TextUtils.isEmpty(etPhone.getText().toString()))
		{
			showToast("请输入手机号码");
			return false;
		} else if (TextUtils.isEmpty(etIdentifyingCode.getText().toString()))
		{
			showToast("请输入验证码");
			return false;
		} else if (TextUtils.isEmpty(bankName) || bankName.equals("中信异度支付"))
		{
			showToast("请选择开户行");
			return false;
		}
		return true;
	}

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.open_account2);
	}

	protected void bindTextWatcher(EditText view)
	{
		BankNumWatcher textWatcher = new BankNumWatcher(this,view);
		view.addTextChangedListener(textWatcher);
	}

	@Override
	protected void findViewById()
	{
		// The queue is created here, so sendVerifyCode must not run before this hook.
		requestQueue = new MyRequestQueue().getRequestQueue(0, OpenAccountSecondAty.this);
		TextView common_title = (TextView) this.findViewById(R.id.common_title);
		common_title.setText("开户");
		llSettlementBank = (LinearLayout) findViewById(R.id.ll_settlement_bank);
		llOpenBank = (LinearLayout) this.findViewById(R.id.ll_open_bank);
		tvAccountName = (TextView) this.findViewById(R.id.tv_account_name);
		tvGoseleBank = (TextView) this.findViewById(R.id.tv_gosele_bank);
		tvResendCode = (TextView) this.findViewById(R.id.tv_resend_code);
		tvNextStep = (TextView) this.findViewById(R.id.tv_next_step);
		tvGoseleBank0 = (TextView) this.findViewById(R.id.tv_gosele_bank0);
		tvGoseleBankAttach = (TextView) this.findViewById(R.id.tv_gosele_bank_attch);
		imgTip = (ImageView) this.findViewById(R.id.img_tip);
		etBankNum = (EditTextWithClearButon) this.findViewById(R.id.et_bank_num);
		etPhone = (EditTextWithClearButon) this.findViewById(R.id.et_phone);
		etIdentifyingCode = (EditTextWithClearButon) this.findViewById(R.id.identifying_code);

		// Shows the name the first step saved in sp.
		tvAccountName.setText(sp.getLocalName());
	}

	@Override
	protected void setListener()
	{
		llOpenBank.setOnClickListener(this);
		tvGoseleBank.setOnClickListener(this);
		tvResendCode.setOnClickListener(this);
		tvNextStep.setOnClickListener(this);
		imgTip.setOnClickListener(this);
		llSettlementBank.setOnClickListener(this);
		llOpenBank.setOnClickListener(this);
		bindTextWatcher(etBankNum);
	}

	@Override
	protected void processLogic()
	{

	}

	/**
	 * Seconds left before the resend button is enabled again; the handler counts it down and
	 * resets it to 60 once it reaches 0.
	 */
	int countdown = 59;

	/**
	 * Handles one countdown tick for each message with what == 1. From 59 it shows 59s, disables
	 * the button and leaves 58. At 0 it restores the red resend label, makes the button clickable
	 * and resets the count.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			tvResendCode.setText(countdown + "s");
			switch (msg.what)
			{
				case 1:
					if (countdown == 0)
					{
						countdown = 60;
						tvResendCode.setBackgroundColor(getResources().getColor(R.color.red));
						tvResendCode.setText("重新获取验证码");
						tvResendCode.setClickable(true);
					} else
					{
						tvResendCode.setTextSize(18);
						tvResendCode.setText(countdown + "s");
						tvResendCode.setTextColor(getResources().getColor(R.color.white));
						tvResendCode.setClickable(false);
						countdown--;
					}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Opening-bank result: the label only changes for ids other than 212, but bankName and
		// bankId are overwritten either way.
		if (requestCode == 101)
		{
			if (data != null)
			{
				if (!data.getStringExtra("bankId").equals("212"))
					tvGoseleBank.setText(data.getStringExtra("bankName"));
				bankName = data.getStringExtra("bankName");
				bankId = data.getStringExtra("bankId");
			}
		} else if (requestCode == 102)
		{
			// Settlement-bank result: any id but 212 hides the opening-bank row, so that bank
			// alone is used; 212 shows the row so an opening bank can be picked with request 101.
			if (data != null)
			{
				bankId = data.getStringExtra("bankId");
				bankName = data.getStringExtra("bankName");
				tvGoseleBank0.setText(bankName);
				if (!bankId.equals("212"))
				{
					tvGoseleBankAttach.setVisibility(View.INVISIBLE);
					llOpenBank.setVisibility(View.GONE);
				} else
				{
					tvGoseleBankAttach.setVisibility(View.VISIBLE);
					llOpenBank.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Message message;

	/**
	 * Greys out and disables the resend button, then sends a GET to api/user/getcode. The sign
	 * input joins userId, phone, the type "0", timespan and AppConfig.sKey in that order, matching
	 * the params sent, and CipherUtil.generatePassword turns it into the sign. Replies go to
	 * CodeSuccessListener and CodeErrorListener.
	 */
	private void sendVerifyCode()
	{
		tvResendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
		tvResendCode.setClickable(false);
		final String phone = etPhone.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		final String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("mobile", phone);
		params.put("type", "0");
		params.put("userid", sp.getUserId());
		String signInput = sp.getUserId() + phone + "0" + timespan + AppConfig.sKey;
		String sign = CipherUtil.generatePassword(signInput);
		params.put("sign", sign);
		MyRequest request = new MyRequest(Method.GET, "api/user/getcode", new CodeSuccessListener(this),
				new CodeErrorListener(this), params);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_next_step:
				// The extras use the keys that OpenAccountThirdAty.processLogic reads; the card
				// number is sent untrimmed and the third step strips its spaces.
				if (checkInput())
				{
					Intent intent = new Intent(OpenAccountSecondAty.this, OpenAccountThirdAty.class);
					intent.putExtra("phone", etPhone.getText().toString().trim());
					intent.putExtra("auth", etIdentifyingCode.getText().toString().trim());
					intent.putExtra("bankId", bankId);
					intent.putExtra("bankName", bankName);
					intent.putExtra("bankNo", etBankNum.getText().toString());
					startActivity(intent);
				}
				break;
			case R.id.tv_resend_code:
				// A code is only requested for a number that Utils.isPhone accepts.
				if (Utils.isPhone(etPhone.getText().toString().trim()))
				{
					sendVerifyCode();
				} else
				{
					showToast("请输入手机号");
				}
				break;
			case R.id.img_tip:
				TipsDialog tipDialog = new TipsDialog(this, R.style.MyDialog, R.layout.common_tip_dialog, getResources()
						.getString(R.string.open_account_tip));
				tipDialog.show();
				break;
			case R.id.ll_settlement_bank:
				// Flag 1 with request 102 selects the settlement bank, and flag 2 with request 101
				// the opening bank; both the row and its label open the latter.
				startActivityForResult(new Intent(this, SelectBankAty.class).putExtra("flag", "1"), 102);
				break;
			case R.id.ll_open_bank:
				startActivityForResult(new Intent(this, SelectBankAty.class).putExtra("flag", "2"), 101);
				break;
			case R.id.tv_gosele_bank:
				startActivityForResult(new Intent(this, SelectBankAty.class).putExtra("flag", "2"), 101);
				break;
			default:
				break;
		}
	}

}
