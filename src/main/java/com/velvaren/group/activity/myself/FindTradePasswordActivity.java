/*
 * Resets the user's trade password through an SMS verification code, shown as an activity with a
 * masked phone number, a code field and two password fields. The resend button checks the stored
 * phone number, requests a code from api/user/getcode and then counts down about a minute through
 * handler before it can be pressed again. While the activity is resumed, an SmsObserver watches
 * the SMS content provider and hands a code to mHandler, which fills the code field. The submit
 * button runs checkInput and, only if it passes, sends the signed reset request to api/resetpwd,
 * closing the screen on success.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindTradePasswordActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText tradeNewPwd;
	private EditText idfyTradeNewPwd;
	private ImageView imgNewtradepwdCansee;
	private ImageView imgIdfyNewTradepwdCansee;
	private ImageView winLeftIcon;
	private TextView commonTitle;
	private TextView modifyResend;
	private TextView tradeFdphone;
	private EditText modifyIdentifyingCode;
	private RelativeLayout findTradePwdBtn;
	/**
	 * Click counters for the two eye icons: odd values show the password as plain text on the next
	 * click, even values mask it again.
	 */
	private int clickTotalold = 1;
	private int clickTotalnew = 1;
	private RequestQueue requestQueue;

	/**
	 * Message code shared by getNetAuthCode and handler for one countdown tick.
	 */
	private final int REFLESH = 1;
	private Message message;
	/**
	 * Seconds left on the resend countdown; handler decrements it and sets it back to 59 when it
	 * reaches 0.
	 */
	private int timer = 59;
	private SmsObserver mObserver;
	private String code;
	private String pwd;
	private String pwdsure;
	private String phoneTxt;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_findtradepsd);
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.find_tradepsd_hint);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		modifyIdentifyingCode = (EditText) findViewById(R.id.modify_identifytrade_code);
		tradeNewPwd = (EditText) findViewById(R.id.new_tradepassword);
		idfyTradeNewPwd = (EditText) findViewById(R.id.idfy_tradeNewPWd);

		tradeFdphone = (TextView) findViewById(R.id.tv_trade_fd_oldphone);

		modifyResend = (TextView) findViewById(R.id.modify_trade_resend);
		imgNewtradepwdCansee = (ImageView) findViewById(R.id.img_newtradepwd_cansee);
		imgIdfyNewTradepwdCansee = (ImageView) findViewById(R.id.img_idfy_newtradepwd_cansee);
		findTradePwdBtn = (RelativeLayout) findViewById(R.id.find_tradePsdBtn);
		
		// Masks the middle of the stored phone, so 13812345678 shows as 138****5678; numbers of
		// eight characters or fewer show nothing.
		if(sp.getAccountPhone()!=null&&!TextUtils.isEmpty(sp.getAccountPhone())&&sp.getAccountPhone().length()>8){
			String subphone=sp.getAccountPhone().substring(3, sp.getAccountPhone().length()-4);
			String showbk=sp.getAccountPhone().substring(0, 3)+"****"+sp.getAccountPhone().substring(sp.getAccountPhone().length()-4);
			tradeFdphone.setText(showbk);
		}else{
			tradeFdphone.setText("");
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		modifyResend.setOnClickListener(this);
		findTradePwdBtn.setOnClickListener(this);
		imgNewtradepwdCansee.setOnClickListener(this);
		imgIdfyNewTradepwdCansee.setOnClickListener(this);

		tradeNewPwd.setOnFocusChangeListener(this);
		idfyTradeNewPwd.setOnFocusChangeListener(this);
	}

	@Override
	protected void processLogic() {
		// Starts the SMS watch so an arriving code can fill the code field; onPause and onResume
		// later stop and restart it.
		mObserver = new SmsObserver(this, mHandler);
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri, true, mObserver);
	}

	@Override
	public void onClick(View v) {
		// All inputs are read again on every click, even for back and the eye icons, so checkInput
		// and the resend branch see the current text.
		phoneTxt=sp.getAccountPhone();
		code = modifyIdentifyingCode.getText().toString().trim();
		pwd = tradeNewPwd.getText().toString().trim();
		pwdsure = idfyTradeNewPwd.getText().toString().trim();
		boolean checkPsd;
		switch (v.getId()) {
		case R.id.win_left_icon:
			this.finish();
			break;
		case R.id.modify_trade_resend:
			if(phoneTxt==null||phoneTxt.equals("")){
				showLongToast(R.string.regpage_phone_format);
				break;
			}
			// Accepts only 11 digits that start with 1.
			if (!phoneTxt.matches("^[1]\\d{10}$")) {
				showLongToast(R.string.regpage_txtremider_phone);
				break;
			}
			// The button is disabled here and again in getNetAuthCode, so a second tap cannot send
			// a duplicate request while one is pending.
			modifyResend.setClickable(false);
			modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
			getNetAuthCode();
			break;
		case R.id.img_newtradepwd_cansee:
			// First click, with the counter at 1, shows plain text; the second click, at 2, masks
			// it again.
			if (clickTotalold % 2 != 0) {
				tradeNewPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				imgNewtradepwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				tradeNewPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				imgNewtradepwdCansee.setImageResource(R.drawable.plainpwd);

			}
			clickTotalold++;
			break;
		case R.id.img_idfy_newtradepwd_cansee:
			if (clickTotalnew % 2 != 0) {
				idfyTradeNewPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				imgIdfyNewTradepwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				idfyTradeNewPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				imgIdfyNewTradepwdCansee.setImageResource(R.drawable.plainpwd);

			}
			clickTotalnew++;
			break;
		case R.id.find_tradePsdBtn:
			// The reset request is sent only when every check passes; each failed check has
			// already shown its own toast.
			checkPsd = checkInput(phoneTxt, code, pwd,pwdsure);
			if (checkPsd) {
				findTradePsd();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: phone present,
	 * phone format, code not empty, new password 6 to 15 characters, confirmation 6 to 15
	 * characters, then the two equal. Only the length is checked, although the toasts also name
	 * the allowed characters.
	 */
	private boolean checkInput(String phoneNum, String code, String newtradePsd,String newSuretradePsd) {

		boolean isVerify = false;
		if(phoneNum==null||phoneNum.equals("")){
			showLongToast(R.string.regpage_phone_format);
		}else {
			if (!phoneNum.matches("^[1]\\d{10}$")) {
				showLongToast(R.string.regpage_txtremider_phone);
			} else if (code.equals("")) {
				showLongToast(R.string.regpage_txt_getcode);
			}else if(TextUtils.isEmpty(newtradePsd)||newtradePsd.length()<6||newtradePsd.length()>15){
				showShortToast("新的交易密码不合法,请输入6~15位数字、字母或下划线组成交易密码");
			}else if(TextUtils.isEmpty(newSuretradePsd)||newSuretradePsd.length()<6||newSuretradePsd.length()>15){
				showShortToast("新的交易确认密码不合法,请输入6~15位数字、字母或下划线组成交易密码");
			}else if(!newtradePsd.equals(newSuretradePsd)){
				showShortToast("新交易密码不一致,请重新设置");
			}else {
				isVerify = true;
			}


		}
		return isVerify;
		
	}

	/**
	 * Sends the code request for the stored phone with type 0 and AppConstant.codeType[4]; the
	 * button stays disabled until the countdown ends or the request fails.
	 */
	private void getNetAuthCode() {
		modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
		modifyResend.setClickable(false);
		String phoneNum = sp.getAccountPhone();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		map.put("codeType", AppConstant.codeType[4]);
		// The sign is CipherUtil.generatePassword over userid, mobile, type, codeType and timespan
		// joined in that order with AppConfig.sKey, so changing any value or the order changes the
		// sign.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + phoneNum + "0"
				+ AppConstant.codeType[4] + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/getcode", new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jso = new JSONObject(s);

							// A Result of "1" starts the countdown with the first tick one second
							// later; any other Result re-enables the button and shows the server's
							// Msg.
							if (jso.getString("Result").equals("1")) {
								modifyResend.setText(getResources().getText(
										R.string.regpage_et_remider_sended));
								modifyResend.setClickable(false);
								modifyResend.setBackgroundColor(getResources().getColor(
										R.color.gray_main));

								message = handler.obtainMessage();
								message.what = REFLESH;

								handler.sendMessageDelayed(message, 1000);

							} else {
								modifyResend.setBackgroundColor(getResources().getColor(
										R.color.gray_main));
								modifyResend.setClickable(true);
								Toast.makeText(mContext, jso.getString("Msg"), Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks a field re-enables the button with
							// a white background, as a network error does.
							e.printStackTrace();
							modifyResend.setClickable(true);
							modifyResend.setBackgroundColor(getResources().getColor(
									R.color.white));
							showShortToast("获取验证码失败,请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						modifyResend.setClickable(true);
						modifyResend.setBackgroundColor(getResources().getColor(
								R.color.white));
						showShortToast("获取验证码失败,请稍后重试");
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 找回交易密码
	 */
	private void findTradePsd() {
		// Reads the code and password from the fields again instead of using the values stored by
		// onClick.
		String code = modifyIdentifyingCode.getText().toString().trim();
		String tradepwd = tradeNewPwd.getText().toString().trim();
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("code", code);
		map.put("tradepwd", tradepwd);
		map.put("bankpwd", "");
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("timespan", timespan);
		// Signs "2", userid, temppass, code, tradepwd, the local IP address and timespan in that
		// order with AppConfig.sKey; the IP address is looked up twice, once for the parameter and
		// once for the sign.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + code + tradepwd + Utils.getLocalIpAddress()
				+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/resetpwd",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jso = new JSONObject(s);

							// Only a Result of "1" closes the screen; any other Result shows the
							// server's Msg and leaves the inputs in place for another try.
							if (jso.getString("Result").equals("1")) {
								showShortToast("重置密码成功");
								finish();
							} else {
								showShortToast(jso.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("重置密码失败,请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast("重置密码失败,请稍后重试");
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFLESH:
				// Post-decrement: the label shows the value before it drops, so the ticks read 59
				// down to 1. On the tick that shows 1, timer reaches 0 and the resend text
				// replaces the label at once.
				modifyResend.setText("已发送(" + timer-- + ")");
				if (timer != 0) {
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				} else {
					modifyResend.setText(R.string.regpage_phone_sendagain);
					modifyResend.setClickable(true);
					modifyResend.setBackgroundColor(getResources().getColor(
							R.color.white));
					// Resetting to 59 lets the next successful request start a full countdown.
					timer = 59;
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives codes from SmsObserver: a message with what equal to 1 carries the code string in
	 * obj and replaces the code field's text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String code = (String) msg.obj;
				modifyIdentifyingCode.setText(code);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Stops the SMS watch while the activity is not in the foreground.
		getContentResolver().unregisterContentObserver(mObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering before registering keeps mObserver from being registered twice when
		// processLogic has already registered it.
		getContentResolver().unregisterContentObserver(mObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
	}

	@Override
	public void onDestroy() {
		// Drops any pending countdown tick so handler does not update the button after the
		// activity is destroyed.
		handler.removeMessages(REFLESH);
		super.onDestroy();
	}

	/**
	 * Each eye icon is visible only while its password field has focus; on losing focus its
	 * background is set to transparent and it is hidden, and the show or mask state stays as it
	 * was.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.new_tradepassword:

			if (hasFocus) {
				imgNewtradepwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgNewtradepwdCansee.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				imgNewtradepwdCansee.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.idfy_tradeNewPWd:
			if (hasFocus) {
				imgIdfyNewTradepwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgIdfyNewTradepwdCansee.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				imgIdfyNewTradepwdCansee.setVisibility(View.INVISIBLE);

			}
			break;
		default:
			break;
		}

	}

}
