/*
 * Second step of changing the login number: the user types the new number, requests a code for it,
 * and submits it together with the old number and code from the first step. processLogic takes
 * oldmobile and oldcode from the starting intent. getCode posts a signed getcode request and
 * starts the same one-second countdown on its button, and modifyLoginPhone posts all four values
 * to modifymobile. On success the new number is saved through sp.setPhoneNumber and
 * ModifyOpenAccPhoneThirdActivity opens for result. When that screen returns 3, this one finishes
 * with result 2 and the number under "mloginphone", which the first step turns into RESULT_OK.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class ModifyLoginPhoneSecActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView commonTitle,resendCode,tvComservicePhonenum,nextStep;
	private EditTextWithClearButon etPhone,identifyCode;
	private ImageView winLeftIcon;
	private RequestQueue requestQueue;
	/**
	 * oldphone and oldcode come from the first step and are only read in modifyLoginPhone;
	 * newphone and newcode are refreshed on each click for checkInput.
	 */
	private String oldcode,newphone,newcode,oldphone;
	private final int REFLESH=1;
	private Message message;
	/**
	 * Seconds left in the resend countdown, reset to 59 once it reaches zero.
	 */
	private int timer=59;
	/**
	 * Shared by the dial intent in onClick and by the result sent back in onActivityResult.
	 */
	private Intent intent;
	private SmsObserver mObserver;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modifyloginphone_sec);
		
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, ModifyLoginPhoneSecActivity.this);
		commonTitle=(TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_phone);
		winLeftIcon=(ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		etPhone=(EditTextWithClearButon) findViewById(R.id.login_modify_newphone);
		resendCode=(TextView) findViewById(R.id.login_modify_resend_code);
		tvComservicePhonenum=(TextView) findViewById(R.id.sec_comserlog_phonenum);
		identifyCode=(EditTextWithClearButon) findViewById(R.id.login_modify_identify_code);
		nextStep=(TextView) findViewById(R.id.login_modify_step1);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		resendCode.setOnClickListener(this);
		tvComservicePhonenum.setOnClickListener(this);
		nextStep.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Filled from the extras ModifyLoginPhoneFirstActivity sets before starting this screen.
		oldphone=getIntent().getStringExtra("oldmobile");
		oldcode=getIntent().getStringExtra("oldcode");
		mObserver = new SmsObserver(this, mHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFLESH:
				resendCode.setText("已发送("+timer+")");
				timer--;
				if (timer!=0) {
					message=handler.obtainMessage();
					message.what=REFLESH;
					handler.sendMessageDelayed(message, 1000);
				}else {
					resendCode.setText(R.string.regpage_phone_sendagain);
					resendCode.setClickable(true);
					resendCode.setBackgroundColor(getResources().getColor(R.color.white));
					timer=59;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		// Captured before the switch so checkInput validates what is on screen at the time of the
		// tap.
		newphone=etPhone.getText().toString().trim();
		newcode=identifyCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.win_left_icon:
			// Finishing without setResult returns RESULT_CANCELED, which the first step does not
			// act on.
			finish();
			break;
		case R.id.login_modify_resend_code:
			// Resend validates with Utils.isPhone, while submit uses the eleven-digit pattern in
			// checkInput.
			if(!Utils.isPhone(etPhone.getText().toString().trim())){
				showShortToast("请输入手机号");
			}else{
				getCode();
			}
			break;
		case R.id.login_modify_step1:
			if(checkInput()){
				modifyLoginPhone();
			}
			break;
		case R.id.sec_comserlog_phonenum:
		    Uri uri = Uri.parse("tel:"
					+ getResources().getString(R.string.phone_member));
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		}
	}
	// 判断输入
			private boolean checkInput() {
				// Stops at the first failing check with one toast; returns true only for "1" plus
				// ten digits and a non-empty code.
				boolean flag = false;
				if (newphone == null || newphone.equals("")) {
					showLongToast(R.string.regpage_phone_format);
				}else if (!newphone.matches("^[1]\\d{10}$")) {
					showLongToast(R.string.regpage_txtremider_phone);
				} else if (newcode.equals("")) {
					showLongToast(R.string.regpage_txt_getcode);
				} else {
					flag = true;
				}
				return flag;
			}
			
		
		// 修改登录用的手机号
			private void modifyLoginPhone() {
				// Read from the fields again rather than from newphone and newcode; both are
				// trimmed the same way, so they match what checkInput just accepted.
				String mobile = etPhone.getText().toString().trim();
				String code = identifyCode.getText().toString().trim();
				String timespan = Utils.getTimespan();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", sp.getUserId());
				map.put("temppass", sp.getTempPasswd());
				map.put("mobile", mobile);
				map.put("code", code);
				map.put("oldmobile", oldphone);
				map.put("oldcode", oldcode);
				map.put("timespan", timespan);
				// The sign covers userid, temppass, the new mobile and code, the old mobile and
				// code, and timespan in that order plus AppConfig.sKey, so it has to follow any
				// change to these map values.
				map.put("sign", CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + mobile + code + oldphone + oldcode
						+ timespan + AppConfig.sKey));
				MyRequest postRequest = new MyRequest(Request.Method.GET,
						"api/user/modifymobile", new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								if (result != null) {
									try {
										int code = new JSONObject(result)
												.getInt("Result");
										// The number is saved to sp before the third screen opens,
										// so it stays stored even if that screen is left without
										// result 3.
										if (code == 1) {
											sp.setPhoneNumber(etPhone.getText()
													.toString().trim());
											Intent intent=new Intent(ModifyLoginPhoneSecActivity.this, ModifyOpenAccPhoneThirdActivity.class);
											intent.putExtra("type", "modifyloginphone");
											intent.putExtra("loginphone",etPhone.getText().toString().trim());
											// Request 102 leads back to onActivityResult, where
											// result code 3 completes the chain.
											startActivityForResult(intent, 102);
											Toast.makeText(
													ModifyLoginPhoneSecActivity.this,
													"修改登陆手机号成功",
													Toast.LENGTH_SHORT).show();
										} else {
											// For a Result other than 1 the server's Msg text is
											// shown as is; a reply without Msg throws and shows
											// the parse-failure toast instead.
											showShortToast(new JSONObject(result)
													.getString("Msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										showShortToast("数据解析失败");
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								MyLog.d("cc", "error: " + error);
								showShortToast(R.string.net_tip);
							}
						}, map);
				requestQueue.add(postRequest);
			}
			
			
			//获取验证码的接口
			private void getCode() {
			resendCode.setBackgroundColor(getResources().getColor(
						R.color.gray_main));
			resendCode.setClickable(false);
			final String phoneNum = etPhone.getText().toString().trim();
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("mobile", phoneNum);
			map.put("type", "0");
			map.put("userid", sp.getUserId());
			map.put("codeType", AppConstant.codeType[2]);
			map.put("sign", CipherUtil.generatePassword(sp.getUserId() + phoneNum
					+ "0" + AppConstant.codeType[2] + timespan
					+ AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String text) {
							try {
								String resultStatus = new JSONObject(text).getString("Result");
								// On success the button shows the sent text now, and the countdown
								// from 59 starts a second later.
								if (resultStatus.equals("1")) {
									resendCode.setText(getResources().getText(
											R.string.regpage_et_remider_sended));
									resendCode.setClickable(false);
									resendCode.setBackgroundColor(getResources()
											.getColor(R.color.gray_main));
									
									message=handler.obtainMessage();
									message.what=REFLESH;
									handler.sendMessageDelayed(message, 1000);
								}else{
									resendCode.setBackgroundColor(
											getResources().getColor(R.color.gray_main));
									resendCode.setClickable(true);
									showShortToast(new JSONObject(text).getString("Msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								resendCode.setClickable(true);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error resets the button to white and clickable so another
							// send can be tried at once.
							resendCode.setBackgroundColor(getResources().getColor(R.color.white));
							resendCode.setClickable(true);
							showShortToast("获取验证码失败，请重试");
						}
					}, map);
			requestQueue.add(postRequest);
	}
			
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Result 3 from the third screen ends this step; the number returned is read from
				// etPhone, not from data, and result 2 is what the first step waits for.
				if(resultCode==3){
					intent = new Intent();
					intent.putExtra("mloginphone", etPhone.getText().toString().trim());
					setResult(2, intent);
					finish();
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			
			//手机短信监听
			
				private Handler mHandler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						// Fills the code field from an observer message with what == 1, replacing
						// any typed text.
						if(msg.what==1){
							String code=(String) msg.obj;
							identifyCode.setText(code);
						}
					}
					
				};
				@Override
				public void onResume() {
					super.onResume();
					Uri uri = Uri.parse("content://sms");
					getContentResolver().registerContentObserver(uri, true, mObserver);
				}
				@Override
				public void onPause() {
					super.onPause();
					getContentResolver().unregisterContentObserver(mObserver);
				}
				@Override
				public void onDestroy() {
					// Stops the self-reposting countdown so no tick runs after the screen is
					// destroyed.
					handler.removeMessages(REFLESH);
					super.onDestroy();
				}
}
