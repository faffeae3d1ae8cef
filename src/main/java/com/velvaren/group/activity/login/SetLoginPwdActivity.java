/*
 * Screen that resets the login password by phone: the user enters a phone number, requests an SMS
 * code, types the new password twice, and the values are submitted to api/user/findpass. An
 * SmsObserver registered between onResume and onPause is given mHandler, which writes a String
 * message into the code field, while handler drives a once-per-second countdown on the resend
 * button. After a successful reset the screen logs in with the new password via goLogin, whose
 * success stores the profile in sp and chains into getUserInfo, which saves bank and identity
 * fields, syncs the local gesture row and broadcasts the loginsucc action. Every request carries a
 * timespan and a sign computed by CipherUtil over the parameter values plus AppConfig.sKey.
 */
package com.velvaren.group.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.entity.Uservo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserParse;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView commonTitle;
	private ImageView winLeftIcon;
	private EditTextWithClearButon etWeipanPhone;
	private EditTextWithClearButon mAuthCode;
	private TextView resendCode;
	private EditTextWithClearButon etWeipanPsd;
	private EditTextWithClearButon etSureWeipanpsd;
	private ImageView ivWeipanPsd;
	private ImageView ivSureWeipanPsd;
	/**
	 * Tap counters for the two eye icons; an odd value means the next tap reveals the text, so
	 * starting at 1 makes the first tap show plain text.
	 */
	private int clickTotal1 = 1;
	private int clickTotal2 = 1;
	private RequestQueue requestQueue;
	private Intent intent;
	private LinearLayout loading;
	/**
	 * Snapshots of the inputs, refreshed at the top of every onClick before any branch reads them.
	 */
	private String phoneTxt, code, pwd, pwdsure;
	private TextView nextStep;
	private SmsObserver mObserver;
	private GestureDao gestureDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_set_loginpwd);
	}

	@Override
	protected void findViewById() {
		gestureDao=new GestureDao(this);
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.login_weipan_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon
				.setImageResource(R.drawable.icon_back_selector);
		etWeipanPhone = (EditTextWithClearButon) findViewById(R.id.et_weipan_phone);
		mAuthCode = (EditTextWithClearButon) findViewById(R.id.weipan_identifying_code);
		resendCode = (TextView) findViewById(R.id.weipan_resend_code);
		etWeipanPsd = (EditTextWithClearButon) findViewById(R.id.et_weipan_psd);
		etSureWeipanpsd = (EditTextWithClearButon) findViewById(R.id.et_sure_weipan_psd);
		ivWeipanPsd = (ImageView) findViewById(R.id.iv_weipan_psd);
		ivSureWeipanPsd = (ImageView) findViewById(R.id.iv_sure_weipan_psd);
		nextStep = (TextView) findViewById(R.id.tv_weipan_sure);
		loading = (LinearLayout) findViewById(R.id.layout_loading);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		resendCode.setOnClickListener(this);

		ivWeipanPsd.setOnClickListener(this);
		ivSureWeipanPsd.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		// The eye icon is visible only while its password field has focus, so it can only be
		// tapped for the field being edited.
		etWeipanPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivWeipanPsd.setVisibility(View.VISIBLE);
				} else {
					ivWeipanPsd.setVisibility(View.INVISIBLE);
				}
			}
		});
		etSureWeipanpsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivSureWeipanPsd.setVisibility(View.VISIBLE);
				} else {
					ivSureWeipanPsd.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// Created here and registered in onResume, so onResume relies on this having run first; it
		// receives mHandler, whose what == 1 branch fills the code field.
		mObserver = new SmsObserver(SetLoginPwdActivity.this, mHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri, true, mObserver);
	}

	@Override
	public void onDestroy() {
		// Drops queued countdown ticks and SMS messages so neither handler touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Message message;
	/**
	 * Message code for a countdown tick; timer is the number of seconds still to show.
	 */
	private final int REFLESH = 2;
	private int timer = 59;
	// 设置定时任务
	private Handler handler = new Handler(){
		// Each tick shows timer, then decrements it: the first tick shows 59, and after the tick
		// that shows 1 timer reaches 0, so the button is restored and timer reset to 59 for the
		// next request, giving 59 ticks about a second apart.
		public void handleMessage(Message msg){
			switch (msg.what) {
			case REFLESH:
				resendCode.setText("已发送("+timer+")");

				timer--;
				if(timer != 0){
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				} else {
					resendCode.setText(R.string.regpage_phone_sendagain);
					resendCode.setClickable(true);
					resendCode.setBackgroundColor(getResources().getColor(R.color.white));
					timer = 59;
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	// 接收短信验证码并填入输入框
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// This local shadows the code field; msg.obj must be a String or the cast throws.
				String code = (String) msg.obj;
				mAuthCode.setText(code);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Disables the resend button, then asks api/user/getcode to send a code; the countdown only
	 * starts once the server answers with Result "1".
	 */
	private void getCode() {
		resendCode.setClickable(false);
		resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
		final String phoneNum = etWeipanPhone.getText().toString().trim();
		
		
		Map<String, String> map=new HashMap<String, String>();
		final String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		// The sign concatenates user id, mobile, type "0", timespan and key in that order, so
		// changing any parameter value or the order changes the sign.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+phoneNum+"0"+timespan+AppConfig.sKey));

		MyRequest postRequest = new MyRequest(
				Method.GET, "api/user/getcode", new Response.Listener<String>() {

					@Override
					public void onResponse(String text) {
						Log.d("cc", "text    " + text);
						try {
							String ret=new JSONObject(text).getString("Result");
							// The first tick is posted 1000 ms later, so the "sent" text stays for
							// a second before the count appears.
							if (ret.equals("1")) {
								resendCode.setText(getResources().getText(
										R.string.regpage_et_remider_sended));
								resendCode.setClickable(false);
								// 计时开始
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else {
								// Any other Result makes the button clickable again and shows the
								// server's Msg.
								resendCode.setClickable(true);
								showShortToast(new JSONObject(text).getString("Msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure restores both clickability and the white background set
						// to gray before sending.
						resendCode.setClickable(true);
						resendCode.setBackgroundColor(getResources().getColor(R.color.white));
						showShortToast("验证码发送失败,请重试");
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Shows the loading overlay and submits phone, code and new password to api/user/findpass; on
	 * success it logs in with the new password and closes the screen.
	 */
	private void setLoginPwd() {
		loading.setVisibility(View.VISIBLE);
		// 接口参数处理
		final String mobile = etWeipanPhone.getText().toString().trim(), code = mAuthCode
				.getText().toString().trim(), newpwd = etSureWeipanpsd
				.getText().toString().trim(), type = "0",timespan=Utils.getTimespan();

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", mobile);
		map.put("code", code);
		// The new password comes from the confirmation field, which equals the first after
		// checkCondition; values here are trimmed, whereas checkCondition measured the untrimmed
		// text.
		map.put("newpass", newpwd);
		map.put("type", type);
		map.put("timespan", timespan);
		// Sign order is mobile, code, new password, type, timespan, key.
		map.put("sign", CipherUtil.generatePassword(mobile+code+newpwd+type+timespan+AppConfig.sKey));	
		MyRequest postRequest = new MyRequest(Method.GET,"api/user/findpass", new Response.Listener<String>() {
					@Override
					public void onResponse(String rt) {
						try {
							String ret=new JSONObject(rt).getString("Result");
							// On success the overlay is left visible and goLogin takes over; other
							// Results or unparsable JSON hide it.
							if (ret.equals("1")) {
								showShortToast("设置登陆密码成功");
								goLogin(mobile, newpwd);//自动登陆
								finish();
							} else {
								loading.setVisibility(View.GONE);
								showShortToast(new JSONObject(rt).getString("Msg"));
							}
						} catch (JSONException e) {
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						showShortToast("网络异常,请重试");
					}
				}, map);
		requestQueue.add(postRequest);
	}
	 /**
	  * Logs in with the given name and password; on Result "1" it stores the parsed user in sp and
	  * starts getUserInfo.
	  */
	 private void goLogin(final String usename,final String psd){
			loading.setVisibility(View.VISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			map.put("timespan", timespan);
			map.put("loginame", usename);
			map.put("password", psd);
			map.put("ip", Utils.getLocalIpAddress());
			map.put("type", "2");// 终端类型
			// Sign order is login name, password, local IP, terminal type "2", timespan, key.
			map.put("sign", CipherUtil.generatePassword(usename+psd+Utils.getLocalIpAddress()+"2" + timespan +AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Method.GET,
					"api/user/login", new Response.Listener<String>() {
						@Override
						public void onResponse(String text) {
							try {
								String ret=new JSONObject(text).getString("Result");
								if (ret.equals("1")) {						
									Uservo user = new UserParse().parseJSON(text);
									sp.setName(user.Mobile);
									sp.setNickname(user.Name);
									sp.setUserId(user.Id);
									sp.setTempPasswd(user.TempPassWord);
									sp.setPasswd(psd);
									sp.setPhoneNumber(user.Mobile);
									// IsShowUrl may be null, which is stored as false.
									sp.setIsShowClient(user.IsShowUrl == null ? false
											: user.IsShowUrl);
									
									// sp.setUserId runs before this call, and getUserInfo's
									// response later reads sp.getUserId to key the gesture row;
									// the request is asynchronous, so the user state and analytics
									// sign-in below are recorded before its response arrives.
									getUserInfo(user.Id,user.TempPassWord);
									// Empty Types means state 0; otherwise Types is parsed as an
									// integer, and a non-numeric value throws
									// NumberFormatException, which the JSONException catch does
									// not handle.
									if (TextUtils.isEmpty(user.Types)) {
										sp.setUserState(0);
									} else {
										sp.setUserState(Integer
												.parseInt(user.Types));
									}
									

									MobclickAgent.onProfileSignIn(user.Id);
								} else {
									loading.setVisibility(View.GONE);
									showShortToast(new JSONObject(text).getString("Msg"));
								}
							} catch (JSONException e) {
								loading.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, map, new boolean[] { false });
			requestQueue.add(postRequest);
	 }
	 /**
	  * Fetches account details with the user id and temporary password, saves them to sp, syncs
	  * the local gesture row and then broadcasts the loginsucc action.
	  */
	 private void getUserInfo(String id,String psd) {
			Map<String, String> params = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			params.put("timespan", timespan);
			params.put("exchangeid", "2");
			params.put("userid", id);
			params.put("temppass",psd);
			// Sign order is exchange id "2", user id, temporary password, timespan, key.
			params.put(
					"sign",
					CipherUtil.generatePassword("2"
							+ id + psd + timespan + AppConfig.sKey));
			MyRequest postRequest = new MyRequest(Method.GET,
					"api/getuserinfo", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The overlay is hidden before parsing, whatever the Result.
							loading.setVisibility(View.GONE);
							try {
								String ret=new JSONObject(response).getString("Result");
								if (ret.equals("1")) {
									JSONObject returnValue = new JSONObject(
											response).getJSONObject("ReturnValue");
									String SigningBankName = returnValue
											.getString("SigningBankName");
									String SigningBankCard = returnValue
											.getString("SigningBankCard");
									String SigningBankCode = returnValue
											.getString("SigningBankCode");
									String FullName = returnValue
											.getString("FullName");
									// getString and getBoolean throw when a key is missing, so one
									// absent field skips every save below and the broadcast; only
									// GesturePwdStatu is optional, defaulting to 0.
									String TraderId = returnValue.getString("TraderId");
									String idNum=returnValue.getString("FirmcardNo");
									Boolean isSetGesture=returnValue.getBoolean("IsSetGesturePwd");
									Integer gesturePwdStatu=returnValue.optInt("GesturePwdStatu", 0);
									sp.setSignBankName(SigningBankName);
									sp.setAccountName(FullName);
									sp.setSignBankCard(SigningBankCard);
									sp.setSignBankId(SigningBankCode);
									sp.setTraderId(TraderId);
									sp.setCredId(idNum);

									// getBoolean yields a non-null value, so each branch below
									// takes exactly one of its true/false cases.
									GestureInfo gestInfo = gestureDao.queryGesture("userid= ?", new String[] { sp.getUserId() });
									// GesturePwdStatu 1 gives the row's second value 1, otherwise
									// 0; IsSetGesturePwd gives the third. For example, status 1,
									// IsSetGesturePwd true and no stored row adds GestureInfo(id,
									// 1, 1, ""), while an existing row is updated field by field;
									// parseInt requires a numeric user id.
									if (gesturePwdStatu!=null && gesturePwdStatu==1) {
										if(gestInfo==null){
											if(isSetGesture!=null && isSetGesture==true)
												gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 1, ""));
											else if (isSetGesture!=null && isSetGesture==false) 
												gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 0, ""));
										}else{
											if(isSetGesture!=null && isSetGesture==true)
												gestureDao.updateIssetGest(sp.getUserId(), 1);
											else if (isSetGesture!=null && isSetGesture==false) 
												gestureDao.updateIssetGest(sp.getUserId(), 0);
											gestureDao.updateIsSetUp(sp.getUserId(), 1);
										}
									}else {
										if(gestInfo==null){
											if(isSetGesture!=null && isSetGesture==true)
												gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 1, ""));
											else if (isSetGesture!=null && isSetGesture==false) 
												gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0, ""));
										}else{
											if(isSetGesture!=null && isSetGesture==true)
												gestureDao.updateIssetGest(sp.getUserId(), 1);
											else if (isSetGesture!=null && isSetGesture==false) 
												gestureDao.updateIssetGest(sp.getUserId(), 0);
											gestureDao.updateIsSetUp(sp.getUserId(), 0);
										}
									}
								}else if (!new JSONObject(response).optString("errorCode")
										.equals("3006")) {
									showShortToast(new JSONObject(response).getString("Msg"));
								}
								// The broadcast is sent after both success and other Results, and
								// on network error below; only a JSONException skips it.
								intent = new Intent();
								intent.setAction("com.velvaren.group.loginsucc");
								sendBroadcast(intent);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loading.setVisibility(View.GONE);
							intent = new Intent();
							intent.setAction("com.velvaren.group.loginsucc");
							sendBroadcast(intent);

						}
					}, params, new boolean[] { true });
			requestQueue.add(postRequest);
		}

	@Override
	public void onClick(View v) {
		// The phone number is not trimmed here, so surrounding spaces make the pattern check below
		// fail.
		phoneTxt = etWeipanPhone.getText().toString();
		code = mAuthCode.getText().toString().trim();
		pwd = etWeipanPsd.getText().toString();
		pwdsure = etSureWeipanpsd.getText().toString();

		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.weipan_resend_code:
			if (phoneTxt == null || phoneTxt.equals("")) {
				showLongToast(R.string.regpage_phone_format);
				return;
			}
			// Accepts exactly eleven characters: a 1 followed by ten digits.
			if (!phoneTxt.matches("^[1]\\d{10}$")) {
				showLongToast(R.string.regpage_txtremider_phone);
				return;
			}
			resendCode.setClickable(false);
			resendCode
					.setBackgroundColor(getResources().getColor(R.color.gray_main));
			getCode();
			break;
		case R.id.iv_weipan_psd:
			// With clickTotal1 at 1 the tap reveals the text and shows the cipherpwd icon; the
			// counter becomes 2, so the next tap hides it again.
			if (clickTotal1 % 2 != 0) {
				etWeipanPsd  //显示密码
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ivWeipanPsd.setImageResource(R.drawable.cipherpwd);
			} else {
				etWeipanPsd  //隐藏密码  
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ivWeipanPsd.setImageResource(R.drawable.plainpwd);
			}
			clickTotal1++;
			break;
		case R.id.iv_sure_weipan_psd:
			// Same odd/even toggle for the confirmation field, driven by its own counter.
			if (clickTotal2 % 2 != 0) {
				etSureWeipanpsd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ivSureWeipanPsd.setImageResource(R.drawable.cipherpwd);
			} else {
				etSureWeipanpsd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ivSureWeipanPsd.setImageResource(R.drawable.plainpwd);
			}
			clickTotal2++;
			break;
		case R.id.tv_weipan_sure:
			if (checkCondition(phoneTxt, pwd, pwdsure)) {
				setLoginPwd();
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false.
	 * Mismatch is tested before emptiness, so two empty fields are equal and reach the
	 * empty-password message, while only one empty field gives the mismatch message; lengths must
	 * be 6 to 20 inclusive, so five characters fail.
	 */
	private boolean checkCondition(String weipanPhone, String weipanPsd,
			String weipanSurePsd) {
		boolean res = false;

		if (TextUtils.isEmpty(weipanPhone)) {
			showShortToast("请输入手机号码");
		} else if (!weipanPhone.matches("^[1]\\d{10}$")) {
			Toast.makeText(SetLoginPwdActivity.this,
					R.string.regpage_txtremider_phone, Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(mAuthCode.getText().toString())) {
			showShortToast("请输入验证码");
		} else if (!weipanPsd.equals(weipanSurePsd)) {
			showShortToast("微盘登录密码不一致,请重新设置");
		} else if (TextUtils.isEmpty(weipanPsd)) {
			showShortToast("请输入登录密码");
		} else if (TextUtils.isEmpty(weipanSurePsd)) {
			showShortToast("请输入确认登录密码");
		} else if (weipanPsd.length() < 6 || weipanPsd.length() > 20
				|| weipanSurePsd.length() < 6 || weipanSurePsd.length() > 20) {
			showShortToast("登录密码不合法");
		} else {
			res = true;
		}
		return res;

	}
	
    @Override  
    public void onPause() {  
        super.onPause();  
        // Pairs with the registration in onResume.
        getContentResolver().unregisterContentObserver(mObserver);  
    }  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			evt.getRepeatCount();

		}
		// Every key, back included, goes to the base handling unchanged.
		return super.onKeyDown(keyCode, evt);
	}
}
