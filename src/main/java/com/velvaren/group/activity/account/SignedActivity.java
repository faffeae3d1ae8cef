/*
 * Signing screen where the user checks the account name and signed bank card, enters the phone
 * number reserved at the bank and an SMS code, and sends them to api/YeaPaySign. One request
 * method serves two steps. State 2 asks for an SMS code and starts a countdown on handler that
 * keeps the resend button disabled. State 0 submits the code and, on success, opens
 * OpenAccountComAct. An SmsObserver registered on the SMS content URI posts codes to mHandler,
 * which fills the code field, and onDestroy clears pending ticks and unregisters that observer.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：易宝签约界面
 */
public class SignedActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message code for one countdown tick handled by handler.
	 */
	private final int REFLESH = 2;
	private TextView tvAccountName;
	private TextView tvBankNum;
	private TextView tvModifyBankinfo;
	private EditTextWithClearButon etPhone;
	private EditTextWithClearButon mAuthCode;
	private TextView resendCode;
	private TextView tvNextStep;
	private TextView clientPhonenum;
	private TextView onlineClient;
	private Message message;
	/**
	 * Seconds left in the resend countdown; reset to 59 when the countdown ends.
	 */
	private int timer = 59;
	private RequestQueue requestQueue;
	private Intent intent;
	private SmsObserver mObserver;
	
	/**
	 * Each REFLESH tick shows the current value, decrements it and schedules the next tick one
	 * second later. Tracing from 59: the first tick, a second after a successful code request,
	 * shows 59. The tick that shows 1 drops timer to 0 and at once restores the resend text,
	 * clickability and white background, so the button returns about 59 seconds after the request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLESH:
				resendCode.setText("已发送("+timer+")");
				timer--;
				if (timer != 0) {
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				}else{
					resendCode.setText(R.string.regpage_phone_sendagain);
					resendCode.setClickable(true);
					resendCode.setBackgroundColor(getResources().getColor(R.color.white));
					timer = 59;
				}
				break;

			}
		}
	};
	
	/**
	 * Receives messages from the SMS observer. Only what 1 is handled, with obj holding the code
	 * as a String that replaces the code field text.
	 */
	private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        if (msg.what == 1) {
	        	String code = (String) msg.obj;
	        	mAuthCode.setText(code);
	        }
	    }
	};
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_signed);
	}

	@Override
	protected void findViewById() {
		// getSign depends on this queue, so it is set before any click can send a request.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		TextView common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText("签约");
		tvAccountName = (TextView) findViewById(R.id.tv_account_name);
		tvBankNum = (TextView) findViewById(R.id.tv_bank_num);
		tvModifyBankinfo = (TextView) findViewById(R.id.tv_modify_bankinfo);
		etPhone = (EditTextWithClearButon) findViewById(R.id.et_phone);
		mAuthCode = (EditTextWithClearButon) findViewById(R.id.identifying_code);
		resendCode = (TextView) findViewById(R.id.tv_resend_code);
		tvNextStep = (TextView) findViewById(R.id.tv_next_step);
		clientPhonenum = (TextView) findViewById(R.id.tv_client_phonenum);
		onlineClient = (TextView) findViewById(R.id.tv_online_client);
	}

	@Override
	protected void setListener() {
		resendCode.setOnClickListener(this);
		tvNextStep.setOnClickListener(this);
		tvModifyBankinfo.setOnClickListener(this);
		clientPhonenum.setOnClickListener(this);
		onlineClient.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		tvAccountName.setText(sp.getAccountName());
		MyLog.d("cc", "sp.getAccountName(): "+sp.getAccountName());
		
		String signBankCard = sp.getSignBankCard();
		// The bank line shows the bank name in black and the last four characters of the card in
		// grey. The stored card number needs at least four characters, or substring throws
		// StringIndexOutOfBoundsException. onActivityResult repeats this same markup.
		tvBankNum.setText(Html.fromHtml("<font  color=\"#000000\">" + sp.getSignBankName()
				+ "</font>"
				+ "<font   color=\"#999999\">" + "     尾号 "
				+signBankCard.substring(signBankCard.length()-4, signBankCard.length())
				+ "</font>"));
		//注册监听
        mObserver = new SmsObserver(this, mHandler);
        Uri uri = Uri.parse("content://sms");
        // Registered with descendants true, so changes under any SMS sub-URI also notify the
        // observer; onDestroy unregisters it.
        this.getContentResolver().registerContentObserver(uri, true, mObserver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_resend_code:	//重新发送
			// Resend needs a phone number accepted by Utils.isPhone. It is ignored while the
			// button is unclickable during a request or countdown.
			if (Utils.isPhone(etPhone.getText().toString())) {
				if (resendCode.isClickable()) {
					getSign(2);
				}
			}else{
				showShortToast("请输入正确的手机号");
			}
			break;

		case R.id.tv_next_step:		//下一步
			String phoneNum = etPhone.getText().toString().trim();
			String athcode = mAuthCode.getText().toString().trim();
			// checkCondition shows its own toast on failure, so nothing else is reported here.
			if (checkCondition(phoneNum,athcode)) {
				getSign(0);
			}
			break;
			
		case R.id.tv_modify_bankinfo:
			Intent modifyBankIntent= new Intent(this, ModifyBankActivity.class);
			startActivityForResult(modifyBankIntent, 108);
			break;
			
		case R.id.tv_client_phonenum:
			// ACTION_DIAL opens the dialer with the support number filled in, without placing the
			// call.
			Uri uri = Uri.parse("tel:"+getResources().getString(R.string.phone_member));
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
			
		case R.id.tv_online_client:
			intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
			intent.putExtra("title", getResources().getString(R.string.fragment_help_center));
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 功能：检测手机号和验证码是否输入正确
	 * @param phoneNum
	 * @param athcode
	 */
	private boolean checkCondition(String phoneNum, String athcode) {
		// Checks run in order and stop at the first failure, each with its own toast. The phone
		// must be 1 followed by ten more digits, so a 10-digit number fails the pattern. The code
		// must be exactly six characters of any kind, so 12345 is rejected but abcdef passes.
		boolean flag = false;
		if (TextUtils.isEmpty(phoneNum)) {
			showShortToast("手机号码不能为空,请输入银行预留的手机号");
		} else if (!phoneNum.matches("^[1]\\d{10}$")) {
			showLongToast(R.string.regpage_txtremider_phone);
		} else if (TextUtils.isEmpty(athcode)) {
			showShortToast("验证码不能为空，请输入验证码");
		} else if (athcode.length() != 6) {
			showShortToast("验证码错误");
		}else {
			flag = true;
		}
		return flag;
	}
	
	private void getSign(final int type) {
		// The button is disabled for both request types. onClick only resends while it is
		// clickable, and the countdown or a failed request re-enables it.
		resendCode.setClickable(false);
		final String phoneNum = etPhone.getText().toString().trim();
		String authCode = mAuthCode.getText().toString();
		// The sign hashes the values sent in the map in this order: exchangeid 2, userid,
		// temppass, state, IP address, mobile, the SMS code for state 0 only, timespan and the key
		// from AppConfig. A change to any map value needs the same change in the signed string.
		// The leading 2 joins as text because getUserId returns a String.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("state", type+"");
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("mobile", phoneNum);
		if (type == 0) {
			map.put("smscode",authCode);
			map.put("sign", CipherUtil.generatePassword(2+sp.getUserId()+sp.getTempPasswd()+
						type+ Utils.getLocalIpAddress() + phoneNum+authCode+
						timespan + AppConfig.sKey));
		}else {
			map.put("smscode","");
			map.put("sign", CipherUtil.generatePassword(2+sp.getUserId()+sp.getTempPasswd()+
					type+ Utils.getLocalIpAddress() + phoneNum
					+ timespan + AppConfig.sKey));
		}
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/YeaPaySign",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								// For state 2 the countdown starts only after the server accepts
								// the request, so the button stays unclickable from getSign until
								// the countdown ends.
								if (type == 2) {	//获取短信验证码
									resendCode.setText(getResources().getText(R.string.regpage_et_remider_sended));
									message = handler.obtainMessage();
									message.what = REFLESH;
									handler.sendMessageDelayed(message, 1000);
								}else {
									Intent intent = new Intent(SignedActivity.this, OpenAccountComAct.class);
									// User state 2 and the signing phone are stored before opening
									// the completion screen, which receives flag and yidu both true.
									sp.setUserState(2);
									sp.setAccountPhone(phoneNum);
									intent.putExtra("flag",true);
									intent.putExtra("yidu",true);
									startActivity(intent);
									finish();
								}
							}else {
								// When Result is not 1, the server's Msg is shown and the button
								// is re-enabled, unless a countdown is still pending.
								enableResend();
								showLongToast(new JSONObject(response).getString("Msg"));
							}
						} catch (JSONException e) {
							enableResend();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						enableResend();
						showShortToast("网络连接失败，请稍后重试");
					}
				}, map, new boolean[]{true});
			requestQueue.add(postRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 109 is what the bank editing screen, started with request code 108, is
		// checked for. The request code itself is not checked, and the line is rebuilt from the
		// values now stored in sp.
		if (resultCode == 109) {
			String signBankCard = sp.getSignBankCard();
			tvBankNum.setText(Html.fromHtml("<font  color=\"#000000\">" + sp.getSignBankName()
					+ "</font>"
					+ "<font   color=\"#999999\">" + "     尾号 "
					+signBankCard.substring(signBankCard.length()-4, signBankCard.length())
					+ "</font>"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checking hasMessages keeps a failed request from ending a running countdown early; the
	 * countdown re-enables the button itself when it reaches 0.
	 */
	private void enableResend() {
		if (!handler.hasMessages(REFLESH)) {
			resendCode.setClickable(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removing all messages stops pending ticks from touching views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}
}
