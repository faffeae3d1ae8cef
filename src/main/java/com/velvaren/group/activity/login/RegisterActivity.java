/*
 * Registers a new account by phone number. The user asks for an SMS verification code, enters the
 * code and a password, and submits. After that the activity logs in with the same phone and
 * password, stores them through sp, broadcasts the login-success action and opens
 * RegisterComActivity. The base-class hooks set the layout, look up views, attach listeners and
 * create the SMS observer, broadcast receiver and SSO handler; the view lookups need the layout
 * from loadViewLayout to be applied first. The resend button stays disabled while handler counts
 * down once per second after a code is sent, and each request carries a sign made by hashing its
 * values, a timespan and AppConfig.sKey in a fixed order.
 */
package com.velvaren.group.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.entity.Uservo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserParse;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.ShareUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 注册界面
 * 
 * 主要功能：在这里注册，获取验证码等操作
 * 
 * */

public class RegisterActivity extends BaseActivity implements
		OnClickListener {

	private TextView tvSendAgain,tvInviteCode, tvAgreement,tvGoLogin;
	private RelativeLayout tvFinish;
	private ImageView ivBackIamge, ivPwdCanSee;
	/**
	 * mInviteCode is optional: it becomes visible only after tv_invite_code is clicked, and
	 * toRegister sends it only when it is non-empty.
	 */
	private EditTextWithClearButon mEditInputPhone, mEditInputIdentify,
			mEditInputPwd, mInviteCode;
	private CheckBox cbIsRead;

	/**
	 * Reused for every countdown tick; each tick obtains a fresh Message from handler before
	 * sending it delayed.
	 */
	private Message message;
	private TextView tvTitle;

	/*** timer 验证码倒计时；clickTotal 为奇数时点击显示密码，为偶数时点击隐藏密码 ***/
	private int timer = 59, clickTotal = 1;

	/**
	 * The what code of the countdown messages posted to handler; onDestroy removes pending ones by
	 * this code.
	 */
	private final int REFLESH = 1;

	private LinearLayout loading, linearPwd;

	/**
	 * Trimmed snapshots taken at the start of each onClick; checkInput validates these rather than
	 * reading the fields again.
	 */
	private String phoneTxt, code, pwd;
	// 前台注册第三方使用
	private LinearLayout mQQLinearLayout, mSinaLinearLayout,
			mWechatLinearLayout, mAliLinearLayout;

	// qq、sina、微信
	public static Tencent mTencent;

	private AuthInfo mAuthInfo;

	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;

	private RequestQueue requestQueue;

	private ShareUtils shareutil;

	// 短信监听
	private SmsObserver mObserver;
	
	//广播用来结束登录界面- 登录成功
	private ReceiveBroadCast receiveBroadCast;

	@Override
	protected void findViewById() {
		setImmerseLayout(findViewById(R.id.title_layout));
		// One queue carries the code, register and login requests.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		tvSendAgain = (TextView) findViewById(R.id.resend);

		tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		tvGoLogin = (TextView) findViewById(R.id.tv_to_login);
		tvFinish = (RelativeLayout) findViewById(R.id.finishBtn);
		tvTitle = (TextView) findViewById(R.id.common_title);
		tvTitle.setText(R.string.regpage_registertitle);

		ivBackIamge = (ImageView) findViewById(R.id.win_left_icon);
		ivPwdCanSee = (ImageView) findViewById(R.id.img_pwd_cansee);
		linearPwd = (LinearLayout) findViewById(R.id.lieaner_pwd);

		mEditInputPhone = (EditTextWithClearButon) findViewById(R.id.et_reg_phoneno);
		mEditInputPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mEditInputIdentify = (EditTextWithClearButon) findViewById(R.id.identifying_code);
		mEditInputPwd = (EditTextWithClearButon) findViewById(R.id.et_reg_inputpwd);

		mInviteCode = (EditTextWithClearButon) findViewById(R.id.ed_invite_code);

		mQQLinearLayout = (LinearLayout) this.findViewById(R.id.lieanr_qqlogin);
		mSinaLinearLayout = (LinearLayout) this
				.findViewById(R.id.lieanr_sinalogin);
		mWechatLinearLayout = (LinearLayout) this
				.findViewById(R.id.lieanr_wechatlogin);
		mAliLinearLayout = (LinearLayout) this
				.findViewById(R.id.lieanr_zhifubaologin);

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		cbIsRead = (CheckBox) findViewById(R.id.tv_reg_readexplain);

		// 创建token授权类对象
		if (mTencent == null) {
			// mTencent is static, so the instance is created only on the first run and shared by
			// later instances of this activity in the same process.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this); // 注册你的appID
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);

	}

	@Override
	protected void setListener() {
		tvGoLogin.setOnClickListener(this);
		tvInviteCode.setOnClickListener(this);
		ivPwdCanSee.setOnClickListener(this);
		tvSendAgain.setOnClickListener(this);
		ivBackIamge.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		mQQLinearLayout.setOnClickListener(this);
		mSinaLinearLayout.setOnClickListener(this);
		mWechatLinearLayout.setOnClickListener(this);
		mAliLinearLayout.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		mEditInputPhone.setFocusable(true);
		mEditInputPhone.setFocusableInTouchMode(true);
		// Focuses the phone field and forces the soft keyboard open so typing can start at once.
		mEditInputPhone.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditInputPhone, InputMethodManager.SHOW_FORCED);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		mEditInputPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linearPwd.setBackgroundResource(R.drawable.bg_update_focus_pwd);
				} else {
					linearPwd.setBackgroundResource(R.drawable.bg_update_pwd);
				}

			}
		});
		InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		input.showSoftInput(mInviteCode, InputMethodManager.SHOW_FORCED);
		input.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		mInviteCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvInviteCode.setTextColor(getResources().getColor(R.color.blue_sky));
				} else {
					tvInviteCode.setTextColor(getResources().getColor(R.color.gray_dark));
				}

			}
		});
		// Each of the three watchers re-runs judgeCond after every edit, so the finish button's
		// look follows the field contents.
		mEditInputPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				judgeCond();
			}

		});
		mEditInputIdentify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				judgeCond();

			}

		});
		mEditInputPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				judgeCond();

			}

		});
	}

	@Override
	protected void processLogic() {
		// SmsObserver reports incoming text through mHandler. It is registered in onResume and
		// unregistered in onPause, so it listens only while the screen is in front.
		mObserver = new SmsObserver(this, mHandler);
		//广播接收者注册部分
		receiveBroadCast = new ReceiveBroadCast();
        // goLogin sends this same action, so on success this activity finishes itself once
        // RegisterComActivity has been started; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvaren.group.loginsucc");
        registerReceiver(receiveBroadCast, filter); 
		
		
		/** 第三方登陆 **/
		mAuthInfo = new AuthInfo(RegisterActivity.this, "YOUR_WEIBO_APP_KEY",
				"http://www.appsite.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The SsoHandler gets its authorization result only through onActivityResult below.
		mSsoHandler = new SsoHandler(RegisterActivity.this, mAuthInfo);
		// 分享
		shareutil = new ShareUtils(RegisterActivity.this);
	}

	@Override
	public void onClick(View v) {
		// The three values are read on every click, even for views that ignore them, so checkInput
		// always sees the current text.
		phoneTxt = mEditInputPhone.getText().toString().trim();
		code = mEditInputIdentify.getText().toString().trim();
		pwd = mEditInputPwd.getText().toString().trim();
		// A fresh QQSINALogin is built per click; doLogin(1) and doLogin(2) below pick the QQ or
		// Weibo entry.
		QQSINALogin login = new QQSINALogin(false, RegisterActivity.this,
				mSsoHandler);
		switch (v.getId()) {
		case R.id.resend:
			if (phoneTxt == null || phoneTxt.equals("")) { // 判断手机账号不能为空
				Toast.makeText(RegisterActivity.this, R.string.regpage_phone_format, Toast.LENGTH_LONG).show();
				return;
			}

			// Accepts exactly eleven digits starting with 1: "13800138000" passes, while
			// "23800138000" and the ten-digit "1380013800" show the format toast.
			if (!phoneTxt.matches("^[1]\\d{10}$")) {
				Toast.makeText(RegisterActivity.this,
						R.string.regpage_txtremider_phone, Toast.LENGTH_LONG).show();
				return;
			} else {
				// The button is disabled before the request so repeated taps cannot send several
				// codes; getNetAuthCode and its listeners decide when it becomes clickable again.
				tvSendAgain.setClickable(false);
				tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
				getNetAuthCode();
			}
			break;
		case R.id.tv_agreement:
			Intent agreementIntent = new Intent(RegisterActivity.this, CommonWebViewActivity.class);
			agreementIntent.putExtra("url", AppConstant.agreeUrl);
			agreementIntent.putExtra("title", "服务协议");
			agreementIntent.putExtra("isShare", false);
			startActivity(agreementIntent);
			break;
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.img_pwd_cansee:
			// clickTotal starts at 1, so the first tap (odd) shows the password as plain text and
			// the second (2, even) masks it again, alternating after that.
			if (clickTotal % 2 != 0) { // 设置查看密码可见
				mEditInputPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.cipherpwd);
			} else {
				mEditInputPwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.plainpwd);
			}
			clickTotal++;
			break;
		case R.id.tv_invite_code:
			// Swaps the link for the input field; nothing hides the field again.
			tvInviteCode.setVisibility(View.GONE);
			mInviteCode.setVisibility(View.VISIBLE);
			break;
		case R.id.finishBtn:
			// checkInput shows a toast for the first failing rule and returns false, so nothing is
			// sent.
			if (checkInput()) {
				pwd=CipherUtil.generatePassword(pwd);
				toRegister();
			}
			break;
		case R.id.tv_to_login:
			Intent intent = new Intent(RegisterActivity.this,
					LoginNewActivity.class);
			startActivity(intent);
			break;
		case R.id.lieanr_qqlogin:
			/** qq登陆 **/
			login.doLogin(1);
			break;
		case R.id.lieanr_wechatlogin:
			/** 微信登陆 **/
			shareutil.loginToWeixin();
			break;
		case R.id.lieanr_sinalogin:
			/** 新浪登陆 **/
			login.doLogin(2);
			break;
		case R.id.lieanr_zhifubaologin:
			showShortToast("支付宝登录");

			break;
		}
	}
	
	/***
	 * 用户注册
	 ***/
	private void toRegister() {
		// The spinner stays up on success because goLogin continues the flow and hides it when the
		// login response arrives; every other path hides it here.
		loading.setVisibility(View.VISIBLE);
		final String phone = mEditInputPhone.getText().toString(), identifyCode = mEditInputIdentify
				.getText().toString(), password = mEditInputPwd.getText()
				.toString(), inviteCode = mInviteCode.getText().toString();
		
		Map<String, String> map = new HashMap<String, String>();
		// The invite code is sent only when present, yet it is always part of the sign text. When
		// it is empty it adds nothing: phone "13800138000", password "p" and code "1234" give
		// "13800138000p123412" followed by timespan and sKey.
		if (!TextUtils.isEmpty(inviteCode)) {
			map.put("incode", inviteCode);
		}
		
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("name", phone);
		map.put("code", identifyCode);
		map.put("name", phone);
		map.put("type", "1");
		map.put("source", "2");
		map.put("pass", password);		
		// The sign hashes the values in this fixed order: phone, password, code, type "1", invite
		// code, source "2", timespan, key. Changing a map value without changing it here makes the
		// two disagree.
		map.put("sign", CipherUtil.generatePassword(phone + password + identifyCode + "1" + inviteCode
								+ "2" + timespan + AppConfig.sKey));
		
		// The map is handed to MyRequest with the GET method and the relative path. Volley
		// delivers responses on the main thread, so the listeners can touch views.
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/register", new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// A "Result" of "1" means success; any other value shows the server's
							// "Msg" text.
							if (new JSONObject(result).getString("Result")
											.equals("1")) {
								goLogin();
							} else {
								loading.setVisibility(View.GONE);
								Toast.makeText(
										RegisterActivity.this,
										new JSONObject(result).getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							loading.setVisibility(View.GONE);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(postRequest);

	}
	  /**注册登录
	  * */
	 private void goLogin() {  

		 // The phone is trimmed as in checkInput, but the password is sent as typed, spaces
		 // included.
		 final String phoneNum=mEditInputPhone.getText().toString().trim();
		 final String password=mEditInputPwd.getText().toString();
			Map<String, String> map = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			map.put("timespan", timespan);
			map.put("loginame", phoneNum);
			map.put("password", password);
			// The login sign hashes phone, password, local IP, timespan and key in that order,
			// matching the loginame, password and ip values in the map.
			map.put("ip", Utils.getLocalIpAddress());
			String sign = CipherUtil.generatePassword(phoneNum+password+ Utils.getLocalIpAddress()+timespan+ AppConfig.sKey);
			map.put("sign", sign);
			MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/login",
					new Listener<String>() {
						@Override
						public void onResponse(String result) {
							loading.setVisibility(View.GONE);
							try {
								if (new JSONObject(result).getString("Result").equals("1")) {
									UserParse userParse = new UserParse();
									// 登录成功，
									Uservo uservo = userParse.parseJSON(result);
									// sp comes from BaseActivity; it stores the phone, the entered
									// password, the returned user Id and the TempPassWord.
									sp.setName(phoneNum);
									sp.setUserId(uservo.Id);
									sp.setPasswd(password);
									sp.setTempPasswd(uservo.TempPassWord);
									
									// This activity's own ReceiveBroadCast also gets this
									// broadcast, along with any other receiver of the action, and
									// finishes the register screen.
									Intent loginSuccIntent = new Intent();
									loginSuccIntent.setAction("com.velvaren.group.loginsucc");
									sendBroadcast(loginSuccIntent);
									
									Intent intent=new Intent();
									intent.setClass(RegisterActivity.this,RegisterComActivity.class);
									startActivity(intent);
								} else {
									loading.setVisibility(View.GONE);
									showShortToast(new JSONObject(result)
											.getString("Msg"));
								}
							} catch (JSONException e) {
								loading.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loading.setVisibility(View.GONE);

						}
					}, map);
			requestQueue.add(postRequest);
}

	/**
	 * 网络访问获取验证码
	 * 
	 * */
	private void getNetAuthCode() {
		// Repeats the disabling done in onClick so the button stays inert for the whole request.
		tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
		tvSendAgain.setClickable(false);
		
		final String phoneNum=mEditInputPhone.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", "-1");
		// The sign order follows userid "-1", mobile, type "0", codeType[0], timespan, key. For
		// example, mobile "13800138000" starts the hashed text as "-1138001380000" before
		// codeType[0].
		map.put("codeType", AppConstant.codeType[0]);
		String sign = CipherUtil.generatePassword("-1" + phoneNum+ "0"+AppConstant.codeType[0] + timespan
				+ AppConfig.sKey);
		map.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/getcode", new Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.d("cc","text    "+result);
						try {
							if (new JSONObject(result).getString("Result").equals("1")) {
								tvSendAgain.setText(getResources().getText(R.string.regpage_et_remider_sended));
								tvSendAgain.setClickable(false);
								tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));// 表示获取验证码返回的结果
								// The first countdown tick fires one second after the server
								// confirms, and handler chains the rest.
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else {
								// When the request is rejected, the button becomes clickable again
								// but keeps the gray background.
								tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_main));
								tvSendAgain.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							tvSendAgain.setClickable(true);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure re-enables the button and tells the user to check the
						// connection.
						tvSendAgain.setClickable(true);
						Toast.makeText(RegisterActivity.this, "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 验证注册界面数据
	 * 
	 * 
	 * */
	private boolean checkInput() {
		if (phoneTxt == null || phoneTxt.equals("")) {
			Toast.makeText(RegisterActivity.this,
					R.string.regpage_phone_format, Toast.LENGTH_LONG)// 判断手机账号不能为空
			.show();
		} else if (!phoneTxt.matches("^[1]\\d{10}$")) {
			Toast.makeText(RegisterActivity.this,
					R.string.regpage_txtremider_phone, Toast.LENGTH_LONG)// 判断手机账号的真伪性
			.show();

		} else if (code.equals("")) {
			Toast.makeText(RegisterActivity.this,
					R.string.regpage_txt_getcode, Toast.LENGTH_LONG)// 判断验证码是否填写
			.show();

		} else if (pwd.length() < 6 || pwd.length() > 20) {
			Toast.makeText(RegisterActivity.this,
					R.string.regpage_et_inputpwdhit, Toast.LENGTH_LONG)// 判断密码输入是否有效
			.show();

		} else if (!cbIsRead.isChecked()) {
			Toast.makeText(RegisterActivity.this,
					R.string.regpage_txt_read_private, Toast.LENGTH_LONG)// 判断是否已阅读隐私声明
			.show();

		} else {
			return true;
		}
		return false;
	}

	/**
	 * hander发送信息
	 * 
	 * 
	 * */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLESH:
				// Each tick shows the current value, then decrements it. The first tick shows 59;
				// the tick showing 1 drops timer to 0, which ends the chain, restores the resend
				// text and white background, and resets timer to 59 for the next send. That makes
				// 59 ticks a second apart, so the button returns about 59 seconds after the send
				// succeeds.
				tvSendAgain.setText("已发送(" + timer + ")");// 验证码发送时间进行计时计算

				timer--;
				if (timer != 0) {
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				} else {
					tvSendAgain.setText(R.string.regpage_phone_sendagain);
					tvSendAgain.setClickable(true);
					tvSendAgain.setBackgroundColor(getResources().getColor(
							R.color.white));
					timer = 59;
				}
				break;

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 登录成功后进入首页
	 * 
	 * */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On what 1 it opens MainActivity, closes this screen and shows the login success
			// toast.
			case 1:
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(RegisterActivity.this, R.string.login_suss, Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 短信正文放在msg.obj
				String sms = (String) msg.obj;
				mEditInputIdentify.setText(sms);
				break;
			}
		}
	};

	/**
	 * Only changes the finish button's background; tapping it still runs checkInput, which also
	 * checks the phone format and password length. The checkbox state is read only when a text
	 * field changes.
	 */
	void judgeCond() {
		String strPhone = mEditInputPhone.getText().toString();
		String strIdentity = mEditInputIdentify.getText().toString();
		String strPassWord = mEditInputPwd.getText().toString();
		boolean isRead = cbIsRead.isChecked();
		if (isRead && !TextUtils.isEmpty(strPhone)
				&& !TextUtils.isEmpty(strIdentity)
				&& !TextUtils.isEmpty(strPassWord)) {
			tvFinish.setBackgroundResource(R.drawable.common_yellow_sele);
		} else {
			tvFinish.setBackgroundResource(R.drawable.common_yellow_unfouse);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
	}

	@Override
	public void onDestroy() {
		// Drops pending countdown ticks so handler stops updating tvSendAgain after destroy; the
		// receiver from processLogic is released here too.
		handler.removeMessages(REFLESH);
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops SMS observation while paused, matching onResume, and hides the keyboard using the
		// phone field's window token.
		this.getContentResolver().unregisterContentObserver(mObserver);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditInputPhone.getWindowToken(), 0); // 强制隐藏键盘
	}
	
	/**
	 * Finishes this activity on any broadcast it receives; it is registered only for the
	 * login-success action.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	RegisterActivity.this.finish();
	    }
	}

}
