/*
 * Binds a mobile number: the user enters a phone number, requests a verification code, then
 * submits the number with a six-digit code. Both getNetAuthCode and BindMobile send a signed GET
 * to api/user/getcode. On Result "1" each locks the resend button and starts a once-per-second
 * countdown driven by handler messages. The handler and the shared message and timer fields carry
 * that countdown from tick to tick until it reopens the button. onClick routes the two buttons,
 * and checkCondition gates the submit step.
 */
package com.velvaren.group.activity.myself;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener{

	private RequestQueue requestQueue;
	private EditTextWithClearButon etPhone;// 手机号
	private EditTextWithClearButon mAuthCode;// 验证码
	private TextView resendCode;// 发送验证码
	private TextView tvNextStep;// 下一步
	/**
	 * The what code of the countdown tick messages; both removeMessages and the handler's switch
	 * key on it.
	 */
	private final int REFLESH = 1;
	/**
	 * Seconds left in the countdown. Each tick shows the value, then decrements it. Starting at 59
	 * the label reads 59, 58 and so on; on the tick that takes it from 1 to 0 the resend text
	 * replaces the label at once, so the button reopens about 59 seconds after the first tick, and
	 * the field is set back to 59 for the next run.
	 */
	private int timer = 59;
	private Message message;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFLESH:// 刷新
					resendCode.setText("已发送("+ timer+ ")");
					timer--;
					if (timer == 0) {
						resendCode.setText(R.string.regpage_phone_sendagain);
						resendCode.setClickable(true);
						resendCode.setBackgroundColor(getResources().getColor(R.color.white));
						timer = 59;
					} else {
						// Each tick schedules only the next one. A new countdown first removes
						// any pending tick, so only one tick chain runs at a time.
						message = handler.obtainMessage();
						message.what = REFLESH;
						handler.sendMessageDelayed(message, 1000);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.binding_phone);
	}

	@Override
	protected void findViewById() {
		// All requests of this screen are added to this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		etPhone = (EditTextWithClearButon) findViewById(R.id.et_phone);
		mAuthCode = (EditTextWithClearButon) findViewById(R.id.identifying_code);
		resendCode = (TextView) findViewById(R.id.tv_resend_code);
		tvNextStep = (TextView) findViewById(R.id.tv_next_step);
	}

	@Override
	protected void setListener() {
		resendCode.setOnClickListener(this);
		tvNextStep.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_resend_code:
				String phoneNum1 = etPhone.getText().toString();
				if (Utils.isPhone(phoneNum1)) {
					// While a countdown runs the button is unclickable, so this check blocks a
					// second code request; a number that fails Utils.isPhone only gets the toast.
					if (resendCode.isClickable()) {
						getNetAuthCode();
					}
				} else {
					showShortToast("请输入正确的手机号");
				}
				break;
			case R.id.tv_next_step:
				String phoneNum = etPhone.getText().toString().trim();
				String athcode = mAuthCode.getText().toString().trim();
				// checkCondition shows its own toast when it fails, so nothing else is needed here
				// when it returns false.
				boolean checkInput = checkCondition(phoneNum,athcode );
				if(checkInput) {
					BindMobile(phoneNum,athcode );
				}
				break;
		}
	}
	/**
	 * Sends the entered number to api/user/getcode without a codeType parameter; on Result "1" it
	 * runs the same lock-and-countdown steps as getNetAuthCode.
	 */
	private void BindMobile(final String phoneNum ,final String athcode ) {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid","-1");
		// The sign is CipherUtil.generatePassword over userid, type, mobile and timespan in this
		// concatenation order plus AppConfig.sKey; it is built from the same values put in the
		// map, so an edit to a map value must be mirrored here.
		map.put("sign", CipherUtil.generatePassword("-1" + phoneNum + "0"+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						Log.d("cc", "text    "+text);
						try {
							JSONObject jsonObject = new JSONObject(text);
							String resultStatus = jsonObject.getString("Result");
							if (resultStatus.equals("1")) {
								resendCode.setText(getResources().getText(
										R.string.regpage_et_remider_sended));
								resendCode.setClickable(false);
								resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
								// Dropping any pending tick first keeps a success reply that
								// arrives mid-countdown from starting a second chain that would
								// decrement timer twice per second.
								handler.removeMessages(REFLESH);
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else {
								// On any other Result the button turns grey but stays clickable,
								// so the user can ask again.
								resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
								resendCode.setClickable(true);// 按钮可以点击
							}

						} catch (JSONException e) {
							// A reply that is not JSON or has no Result key is only logged; the
							// button keeps its current state.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast; the button and countdown are left
						// as they are.
						showShortToast(R.string.net_tip);
					}
				}, map);
		requestQueue.add(postRequest);
	}
	private void getNetAuthCode() { //获取网络验证码
		resendCode.setBackgroundColor(getResources().getColor(
				R.color.gray_main));
		resendCode.setClickable(true);
		String phoneNum = etPhone.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid","-1");
		map.put("codeType", AppConstant.codeType[8]);
		// Unlike BindMobile, this sign puts codeType between the type value and timespan, matching
		// the extra codeType entry in the map.
		map.put("sign", CipherUtil.generatePassword("-1" + phoneNum + "0" + AppConstant.codeType[8] + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response.Listener<String>() {
			@Override
			public void onResponse(String text) {
				Log.d("cc", "text    "+text);
				try {
					JSONObject jsonObject = new JSONObject(text);
					String resultStatus = jsonObject.getString("Result");
					if (resultStatus.equals("1")) {
						resendCode.setText(getResources().getText(
								R.string.regpage_et_remider_sended));
						resendCode.setClickable(false);
						resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
						handler.removeMessages(REFLESH);
						message = handler.obtainMessage();
						message.what = REFLESH;
						handler.sendMessageDelayed(message, 1000);
					} else {
						resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
						resendCode.setClickable(true);// 按钮可以点击
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(R.string.net_tip);
			}
		}, map);
		requestQueue.add(postRequest);
	}
	/**
	 * Checks in order and stops at the first failure with a toast: phone not empty, phone of 11
	 * digits starting with 1 (12345678901 passes, 22345678901 or a 10-digit number fails), code
	 * not empty, code of exactly 6 characters.
	 */
	private boolean checkCondition(String phoneNum, String athcode) {
		boolean canNext = false;
		if (TextUtils.isEmpty(phoneNum)) {
			showShortToast( "手机号码不能为空,请输入银行预留的手机号");
			return canNext;
		}
		if (!phoneNum.matches("^[1]\\d{10}$")) {
			showLongToast(R.string.regpage_txtremider_phone);
			return canNext;
		}
		if (TextUtils.isEmpty(athcode)) {
			showShortToast(  "验证码不能为空，请输入验证码");
			return canNext;
		}
		if (athcode.length()!=6){
			showShortToast("验证码错误");
			return canNext;
		}
		canNext = true;
		return canNext;
	}

	@Override
	protected void onDestroy() {
		// Removing every pending tick stops the countdown from touching views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
