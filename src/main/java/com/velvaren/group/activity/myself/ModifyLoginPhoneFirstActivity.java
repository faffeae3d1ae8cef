/*
 * Confirms the current login number with an SMS code and sends both on to the next step. The
 * number arrives in the "phone" extra and is shown in a read-only label. The resend button
 * validates that label and posts a signed getcode request; on success, the shared handler runs a
 * one-second countdown on the button. While the screen is in the foreground, an SmsObserver feeds
 * received codes through mHandler into the code field. onActivityResult turns the next step's
 * outcome into this screen's own result.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of changing the login phone. It confirms the current number with an SMS code, then
 * hands the old number and code to ModifyLoginPhoneSecActivity under request 101. When that step
 * returns result 2, this screen closes with RESULT_OK and the new number in "mlogphone".
 */
public class ModifyLoginPhoneFirstActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView bindResend, nextStep, loginMdoldphone, commonTitle,
			tvComservicePhonenum;
	private EditTextWithClearButon identifyCode;
	private RequestQueue requestQueue;
	/**
	 * Both are refreshed from the views at the start of every click, so checkInput and the extras
	 * for the next step always see the text currently on screen.
	 */
	private String code, phoneTxt;
	private InputMethodManager imm;
	/**
	 * Result returned to the caller when the next step reports code 2; it starts as the empty
	 * Intent from loadViewLayout and is only replaced when that step sends data back.
	 */
	private Intent intent;
	private final int REFLESH = 1;
	private Message message;
	/**
	 * Seconds still to show on the resend button; the handler counts it down to zero and then
	 * resets it to 59 for the next send.
	 */
	private int timer = 59;
	private ImageView winLeftIcon;
	public String updatePhone;
	/**
	 * Built in processLogic, registered in onResume and unregistered in onPause, so SMS changes
	 * are only watched while this screen is in the foreground.
	 */
	private SmsObserver mObserver;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFLESH:
				bindResend.setText("已发送(" + timer + ")");
				timer--;
				if (timer != 0) {
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				} else {
					bindResend.setText(R.string.regpage_phone_sendagain);
					bindResend.setClickable(true);
					bindResend.setBackgroundColor(getResources().getColor(
							R.color.white));
					timer = 59;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modify_loginphone);
		intent = new Intent();
		// Read here because findViewById copies it into the old-number label, which every later
		// step reads back.
		updatePhone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, ModifyLoginPhoneFirstActivity.this);
		
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_phone);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		identifyCode = (EditTextWithClearButon) findViewById(R.id.login_modify_unbind_code);
		bindResend = (TextView) findViewById(R.id.login_modify_unbindres_code);
		loginMdoldphone = (TextView) findViewById(R.id.tv_login_md_oldphone);
		nextStep = (TextView) findViewById(R.id.login_modify_step);
		tvComservicePhonenum = (TextView) findViewById(R.id.login_comservice_phonenum);
		// If the "phone" extra is missing the label stays empty, and both the resend and next
		// buttons stop at the format toast.
		loginMdoldphone.setText(updatePhone);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		bindResend.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		tvComservicePhonenum.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		mObserver = new SmsObserver(this, mHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so every branch, including checkInput, works from the text on
		// screen at the moment of the tap.
		phoneTxt = loginMdoldphone.getText().toString().trim();
		code = identifyCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.win_left_icon:
			// Result 4 marks leaving by the back icon; only a completed change returns RESULT_OK.
			setResult(4);
			finish();
			break;
		case R.id.login_modify_unbindres_code:
			if (phoneTxt == null || phoneTxt.equals("")) {
				showLongToast(R.string.regpage_phone_format);
			} else if (!phoneTxt.matches("^[1]\\d{10}$")) {
				showLongToast(R.string.regpage_txtremider_phone);
			} else {
				// Disabled before the request so a second tap cannot send another code while the
				// first is still pending; getNetAuthCode repeats this itself.
				bindResend.setClickable(false);
				bindResend.setBackgroundColor(getResources().getColor(
						R.color.gray_main));
				getNetAuthCode();
			}

			break;
		case R.id.login_modify_step:
			// Only when checkInput passes are the old number and code passed on; onActivityResult
			// acts on the result code alone, not on 101.
			if (checkInput()) {
				Intent intent=new Intent(ModifyLoginPhoneFirstActivity.this, ModifyLoginPhoneSecActivity.class);
				intent.putExtra("oldmobile",phoneTxt);
				intent.putExtra("oldcode",code);
				startActivityForResult(intent, 101);
				
			}

			break;
		case R.id.login_comservice_phonenum:
			Uri uri = Uri.parse("tel:"
					+ getResources().getString(R.string.phone_member));
			// ACTION_DIAL only opens the dialer with the service number filled in; the user still
			// places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		}
	}

	// 判断输入
	private boolean checkInput() {
		// Stops at the first failing check and shows its toast, so at most one message appears per
		// tap; flag becomes true only when the number matches and the code is non-empty.
		boolean flag = false;
		if (phoneTxt == null || phoneTxt.equals("")) {
			showLongToast(R.string.regpage_phone_format);
		} else if (!phoneTxt.matches("^[1]\\d{10}$")) {
			showLongToast(R.string.regpage_txtremider_phone);
		} else if (code.equals("")) {
			showLongToast(R.string.regpage_txt_getcode);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 解绑手机号
	 */
	private void unBindPhone() {
		updatePhone = loginMdoldphone.getText().toString();
		String authCode = identifyCode.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("mobile", updatePhone);
		map.put("code", authCode);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(updatePhone + code
				+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/bindmobile", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null) {
							try {
								int code = new JSONObject(result)
										.getInt("Result");
								if (code == 1) {
									Intent intent = new Intent(
											ModifyLoginPhoneFirstActivity.this,
											ModifyOpenAccPhoneSecActivity.class);
									intent.putExtra("phone", updatePhone);
									startActivity(intent);
									Toast.makeText(
											ModifyLoginPhoneFirstActivity.this,
											"解绑手机号成功", Toast.LENGTH_SHORT)
											.show();
								} else {
									showShortToast(new JSONObject(result)
											.getString("Msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d("cc", "error: " + error);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取验证码
	 */
	private void getNetAuthCode() {
		bindResend.setBackgroundColor(getResources().getColor(
				R.color.gray_main));
		bindResend.setClickable(false);

		// Taken from the label, so the code always goes to the current login number.
		final String phoneNum = loginMdoldphone.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		map.put("codeType", AppConstant.codeType[2]);
		// The sign joins the userid, mobile, type, codeType and timespan values in that order with
		// AppConfig.sKey; any value changed in the map has to change here too.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + phoneNum
				+ "0" + AppConstant.codeType[2] + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						try {
							// getString also accepts a numeric Result, which turns into "1". A
							// reply without Result throws and makes the button clickable again.
							String resultStatus = new JSONObject(text)
									.getString("Result");
							// On success the button shows the sent text at once, and the first
							// countdown tick follows one second later.
							if (resultStatus.equals("1")) {
								bindResend.setText(getResources().getText(
										R.string.regpage_et_remider_sended));
								bindResend.setClickable(false);
								bindResend.setBackgroundColor(getResources()
										.getColor(R.color.gray_main));
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else {
								// Any other Result leaves the button gray but clickable again,
								// with no message shown.
								bindResend.setBackgroundColor(getResources()
										.getColor(R.color.gray_main));
								bindResend.setClickable(true);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							bindResend.setClickable(true);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure re-enables the button but leaves its background gray.
						MyLog.d("cc", "error: " + error);
						showShortToast("获取验证码失败");
						bindResend.setClickable(true);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// requestCode is not checked, so any child returning 2 closes this screen as a success.
		if(resultCode==2){
			
			// Without data the field still holds the empty Intent from loadViewLayout, so
			// RESULT_OK is returned with no "mlogphone" extra.
			if(data!=null){
				intent = new Intent();
				intent.putExtra("mlogphone", data.getStringExtra("mloginphone"));
			}
			
			  ModifyLoginPhoneFirstActivity.this.setResult(RESULT_OK, intent);
			  finish();
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//手机短信监听
	
		private Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The observer posts what == 1 with the code text in obj; it replaces whatever the
				// user typed.
				if(msg.what==1){
					String code=(String) msg.obj;
					identifyCode.setText(code);
				}
			}
			
		};
		@Override
		public void onPause() {
			super.onPause();
			getContentResolver().unregisterContentObserver(mObserver);
		}

		@Override
		public void onDestroy() {
			// Removing pending REFLESH messages ends the self-reposting countdown so it no longer
			// touches this screen's views after destroy.
			handler.removeMessages(REFLESH);
			super.onDestroy();
		}

}
