/*
 * Runs the account-and-password login screen and the third-party login entries. A tap on the login
 * button validates the fields and sends a signed login request through a Volley queue. On success
 * it chains a profile request that fills preferences and the local gesture-lock row, then
 * broadcasts a login-success action. The receiver registered in processLogic listens for that
 * action and finishes this screen, so a completed chain closes it. The loginIng flag stops a
 * second login request from being queued while one is pending.
 */
package com.velvaren.group.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.FindLoginPasswordActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.entity.Uservo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserParse;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.ShareUtils;
import com.velvaren.group.util.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Used only by Tencent.createInstance in findViewById.
	 */
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	private ImageView imgBack;/**返回*/
	private ImageView ivPwdCanSee; /**查看密码*/
	private EditText passWordTxt;
	private EditText userNameTxt;
	private TextView tvFastReg;
	private TextView findPasswordBtn;
	private TextView tvWeixinLogin;
	private TextView tvWeixinPsd;
	private RelativeLayout loginBtn;/**登陆*/
	private ShareUtils shareutil;
	/** 使密码显示或者隐藏的点击次数 */
	private int clickTotal = 1;
	private LinearLayout loading;
	private RequestQueue requestQueue;
	/**
	 * Set when goLogin sends its request and cleared in both callbacks; onClick refuses a new
	 * login while it is true, so repeated taps don't queue duplicate requests.
	 */
	private boolean loginIng=false;
	/* 接收登录成功广播 */
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Recreated at the start of every onClick, so onActivityResult hands the Tencent SDK the
	 * listener of the helper built by the latest click.
	 */
	private QQSINALogin login;
	/**
	 * Per-user gesture-lock store, written from the profile response in getUserInfo.
	 */
	private GestureDao gestureDao;

	// 新浪
	private AuthInfo mAuthInfo;
	/**
	 * Built in processLogic from mAuthInfo, passed to each QQSINALogin helper, and fed activity
	 * results in onActivityResult.
	 */
	private SsoHandler mSsoHandler;
	private LinearLayout mQQLinearLayout,mSinaLinearLayout,mWechatLinearLayout,mAliLinearLayout;
	private Object mTencent;

	private SmsObserver mObserver;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
		setImmerseLayout(findViewById(R.id.title_layout));
	}

	@Override
	protected void findViewById() {
		// goLogin and getUserInfo both need the DAO and the request queue, so they are created
		// here before any click can happen.
		gestureDao = new GestureDao(this);
		// 获取请求队列
		requestQueue = new MyRequestQueue().getRequestQueue(0,this);
		imgBack = (ImageView) findViewById(R.id.win_left_icon);
		ivPwdCanSee=(ImageView) findViewById(R.id.img_pwd_cansee);
		loginBtn = (RelativeLayout) findViewById(R.id.loginBtn);
		userNameTxt = (EditText) findViewById(R.id.loginUserName);
		passWordTxt = (EditText) findViewById(R.id.loginPassWord);
		tvFastReg = (TextView) findViewById(R.id.tv_fast_reg);
		tvWeixinLogin = (TextView) findViewById(R.id.tv_weixin_login);
		tvWeixinPsd = (TextView) findViewById(R.id.tv_weixin_psd);
		findPasswordBtn = (TextView) findViewById(R.id.findPasswordBtn);
		loading = (LinearLayout) findViewById(R.id.ll_loading);

		mQQLinearLayout = (LinearLayout) findViewById(R.id.lieanr_qqlogin);
		mSinaLinearLayout = (LinearLayout) findViewById(R.id.lieanr_sinalogin);
		mWechatLinearLayout = (LinearLayout) findViewById(R.id.lieanr_wechatlogin);
		mAliLinearLayout = (LinearLayout) findViewById(R.id.lieanr_zhifubaologin);

		// setFlags replaces every existing paint flag, including anti-aliasing, so the next line
		// switches it back on; reversing the two lines would lose it.
		findPasswordBtn.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG);
		findPasswordBtn.getPaint().setAntiAlias(true);


		// Each hint mixes two inline HTML font colours, grey for the lead-in and blue for the
		// action text that the click handler reacts to.
		tvWeixinLogin.setText(Html.fromHtml("<font  color=\"#999999\">1、请直接使用 </font>" + "<font  color=\"#009ced\"> 微信一键登录</font>"));
		tvWeixinPsd.setText(Html.fromHtml("<font  color=\"#999999\">2、使用 </font>" + "<font  color=\"#009ced\"> 账号密码登录</font>"));
		passWordTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Pre-fills the stored name, which goLogin's success path saves from the account's mobile
		// number.
		userNameTxt.setText(sp.getName());

		if (mTencent == null)
			mTencent = Tencent.createInstance(APP_ID, this);
	}

	/**
	 * Sends every tappable view to onClick, and re-runs judgeCond after each edit of either field
	 * so the login button's background tracks whether both fields are filled.
	 */
	@Override
	protected void setListener() {
		tvWeixinLogin.setOnClickListener(this);
		tvWeixinPsd.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		tvFastReg.setOnClickListener(this);
		findPasswordBtn.setOnClickListener(this);
		mQQLinearLayout.setOnClickListener(this);
		mSinaLinearLayout.setOnClickListener(this);
		mWechatLinearLayout.setOnClickListener(this);
		mAliLinearLayout.setOnClickListener(this);
		ivPwdCanSee.setOnClickListener(this);
		userNameTxt.addTextChangedListener(new TextWatcher() {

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
		passWordTxt.addTextChangedListener(new TextWatcher() {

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
		passWordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The eye icon is shown only while the password field has focus; on losing focus
				// its background is cleared and it becomes INVISIBLE, keeping its layout space.
				if (hasFocus) {
					ivPwdCanSee.setVisibility(View.VISIBLE);
				} else {
					ivPwdCanSee.setBackgroundColor(getResources().getColor(R.color.transparent));
					ivPwdCanSee.setVisibility(View.INVISIBLE);
					
				}

			}
		});
	}

	/**
	 * Registers the receiver that onDestroy unregisters, and builds the Weibo auth handler and the
	 * share helper used by the Weixin entries.
	 */
	@Override
	protected void processLogic() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Must match the action string that getUserInfo broadcasts, or the screen never closes
		// after login.
		filter.addAction("com.velvaren.group.loginsucc");
		registerReceiver(receiveBroadCast, filter);

		// 初始化新浪
		// 初始化 AuthInfo 对象
		mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 初始化 SsoHandler
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		shareutil = new ShareUtils(this);
	}

	/**
	 * 登录
	 */
	private void goLogin() {
		// The spinner stays up through both requests on success; getUserInfo's callbacks are what
		// hide it then.
		loading.setVisibility(View.VISIBLE);
		loginIng = true;
		// Only the user name is trimmed; the password is sent, signed and later saved exactly as
		// typed.
		final String phoneNum = userNameTxt.getText().toString().trim();
		final String password = passWordTxt.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("loginame", phoneNum);
		map.put("password", password);
		map.put("ip", Utils.getLocalIpAddress());
		map.put("type", "2");
		// The sign hashes user name, password, local IP, the type value "2", the timespan and
		// AppConfig.sKey in that order; these same values go out as plain parameters, so changing
		// any parameter means changing this concatenation in the same order.
		map.put("sign", CipherUtil.generatePassword(phoneNum + password +
		Utils.getLocalIpAddress() + "2" + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/login",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Cleared before parsing so that a parse failure still lets the user try
						// again.
						loginIng = false;
						try {
							JSONObject json = new JSONObject(response);
							// 判断是否成功
							if (json.getString("Result").equals("1")) {
								// A Result of "1" means success; the parsed user is copied into
								// preferences, and the stored password is the untrimmed text from
								// the field.
								Uservo u = new UserParse().parseJSON(response);
								sp.setName(u.Mobile);
								sp.setNickname(u.Name);
								sp.setUserId(u.Id);
								sp.setTempPasswd(u.TempPassWord);
								sp.setPasswd(password);
								sp.setPhoneNumber(u.Mobile);
								// A missing IsShowUrl value is stored as false.
								sp.setIsShowClient(u.IsShowUrl == null ? false : u.IsShowUrl);
								// getUserInfo only queues a request, so the preference writes
								// after it still run before its response is handled.
								getUserInfo(u.Id, u.TempPassWord);
								// An empty Types value is stored as state 0; otherwise its text is
								// parsed as an int.
								sp.setUserState(Integer.parseInt(TextUtils.isEmpty(u.Types) ? "0":u.Types));
								MobclickAgent.onProfileSignIn(u.Id);
							} else {
								// A non-success Result shows the server's Msg; no profile request
								// or broadcast follows, so the screen stays open.
								loading.setVisibility(View.GONE);
								showShortToast(json.getString("Msg"));
							}
						} catch (JSONException e) {
							// A malformed response only hides the spinner, with no message to the
							// user.
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure clears the flag and shows a fixed toast.
						loginIng = false;
						loading.setVisibility(View.GONE);
						showShortToast("登录失败，请检查网络");
					}
				}, map, new boolean[] { false });
		requestQueue.add(postRequest);
	}

	/**
	 * Fetches profile data for the user just logged in. It copies bank, name, trader and ID fields
	 * into preferences, syncs the local gesture-lock row, and broadcasts the login-success action
	 * so ReceiveBroadCast closes this screen. The sign hashes "2", user ID, temporary password,
	 * timespan and AppConfig.sKey in that order.
	 */
	private void getUserInfo(String userId, final String tempPass) {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", userId);
		map.put("temppass", tempPass);
		map.put("sign", CipherUtil.generatePassword("2" + userId + tempPass + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Hidden before parsing so that no outcome leaves the spinner showing.
						loading.setVisibility(View.GONE);
						try {
							JSONObject json = new JSONObject(response);
							// 判断是否成功
							if (json.getString("Result").equals("1")) {
								JSONObject value = new JSONObject(response).getJSONObject("ReturnValue");
								String SigningBankName = value.getString("SigningBankName");
								String SigningBankCard = value.getString("SigningBankCard");
								String SigningBankCode = value.getString("SigningBankCode");
								String FullName = value.getString("FullName");
								String TraderId = value.getString("TraderId");
								String idNum = value.getString("FirmcardNo");
								// Each getString and getBoolean here throws JSONException when its
								// key is absent, which jumps to the catch and skips all writes
								// below and the broadcast.
								Boolean isSetGesture = value.getBoolean("IsSetGesturePwd");

								// optInt defaults to 0, so a missing status is handled like an
								// unavailable gesture password.
								Integer gesturePwdStatu = value.optInt("GesturePwdStatu", 0);//手势密码是否可用 0不可用 1可用

								sp.setSignBankName(SigningBankName);
								sp.setAccountName(FullName);
								sp.setSignBankCard(SigningBankCard);
								sp.setSignBankId(SigningBankCode);
								sp.setTraderId(TraderId);
								sp.setCredId(idNum);
								// An existing row for the stored user ID decides between inserting
								// a new row and updating flags.
								GestureInfo gestureInfo= gestureDao.queryGesture("userid= ?",new String[]{sp.getUserId()});
								// The second GestureInfo argument and the updateIsSetUp value
								// follow gesturePwdStatu (1 only when it is 1), and the third
								// argument and updateIssetGest follow IsSetGesturePwd; e.g. status
								// 1 with flag false and no row inserts GestureInfo(id,1,0,"").
								if(gesturePwdStatu != null && gesturePwdStatu == 1){
									if(gestureInfo == null){
										if(isSetGesture!=null && isSetGesture){
											// The user ID string is parsed as an int for the new
											// row.
											gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()),1,1,""));
										}else if(isSetGesture!=null && !isSetGesture){
											gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()),1,0,""));
										}
									}else{
										if(isSetGesture!=null && isSetGesture){
											gestureDao.updateIssetGest(sp.getUserId(),1);
										}else if(isSetGesture!=null && !isSetGesture){
											gestureDao.updateIssetGest(sp.getUserId(),0);
										}
										gestureDao.updateIsSetUp(sp.getUserId(),1);
									}
								}else{
									if(gestureInfo == null){
										if(isSetGesture!=null && isSetGesture){
											gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()),0,1,""));
										}else if(isSetGesture!=null && !isSetGesture){
											gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()),0,0,""));
										}
									}else{
										if(isSetGesture!=null && isSetGesture){
											gestureDao.updateIssetGest(sp.getUserId(),1);
										}else if(isSetGesture!=null && !isSetGesture){
											gestureDao.updateIssetGest(sp.getUserId(),0);
										}
										gestureDao.updateIsSetUp(sp.getUserId(),0);
									}
								}
							}else {
								// For a non-success Result the server message is shown unless
								// errorCode is 3006; an absent errorCode throws and skips the
								// broadcast.
								if (!json.getString("errorCode").equals("3006"))// 3006 不弹吐司
									showShortToast(json.getString("Msg"));
							}
							// Sent after either Result branch, so the screen also closes when the
							// profile call reports failure.
							Intent intent = new Intent();
							intent.setAction("com.velvaren.group.loginsucc");
							sendBroadcast(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure still broadcasts, so login finishes without profile
						// data.
						loading.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setAction("com.velvaren.group.loginsucc");
						sendBroadcast(intent);
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * Switches the button background between the unfocused and selected drawables. It only tests
	 * for empty fields without trimming, so a blank-spaced password looks ready here even though
	 * checkCondition rejects it.
	 */
	void judgeCond() {
		String phone = userNameTxt.getText().toString();
		String password = passWordTxt.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			loginBtn.setBackgroundResource(R.drawable.common_yellow_unfouse);
		} else {
			loginBtn.setBackgroundResource(R.drawable.common_yellow_sele);

		}
	}

	@Override
	public void onClick(View v) {
		 login = new QQSINALogin(false,
				LoginActivity.this, mSsoHandler);

		switch (v.getId()) {
		case R.id.win_left_icon:
			// With the boolean "flag" extra set, back opens MainActivity with "home" instead of
			// finishing; onKeyDown applies the same rule.
			if (getIntent().getBooleanExtra("flag", false)) {
				startActivity(new Intent(this, MainActivity.class).putExtra(
						"flag", "home"));
			} else {
				finish();
			}
			break;
		case R.id.tv_fast_reg:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.img_pwd_cansee:
			// Odd counts reveal the password and even counts hide it again: the first tap (1)
			// shows plain text, the second (2) masks it.
			if(clickTotal%2 !=0){
				passWordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.cipherpwd);
			}else{
				//再次点击将上次点击的值还原
				passWordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.plainpwd);
			}
			clickTotal++;
			break;
		case R.id.findPasswordBtn:
			startActivity(new Intent(this,FindLoginPasswordActivity.class));
			break;
		case R.id.loginBtn:
			// Recorded before validation, so it is written even if the fields are rejected.
			sp.setIsOtherLogin(0);
			if(checkCondition() && !loginIng){
				goLogin();
			}
			break;
		case R.id.tv_weixin_login:
			shareutil.loginToWeixin();
			break;
		case R.id.tv_weixin_psd:
			startActivity(new Intent(this, SetLoginPwdActivity.class));
			break;
			// QQ登录
		case R.id.lieanr_qqlogin:
			login.doLogin(1);
			break;
			// 微信登录
		case R.id.lieanr_wechatlogin:
			shareutil.loginToWeixin();
			break;
			// 新浪登录
		case R.id.lieanr_sinalogin:
			login.doLogin(2);
			break;
		case R.id.lieanr_zhifubaologin:
			// This entry only shows a toast.
			showShortToast("支付宝登录");
			break;
		}
	}

	/**
	 * 判断输入条件
	 */
	private boolean checkCondition() {
		// The first failing rule gets a toast: the user name must be non-empty, and the password
		// must be non-empty and at least 6 characters after trimming, e.g. " abc12 " trims to 5
		// and is rejected.
		boolean result = false;
		if (TextUtils.isEmpty(userNameTxt.getText().toString())) {
			showShortToast("请输入用户名");
		} else if (TextUtils.isEmpty(passWordTxt.getText().toString())
				|| passWordTxt.getText().toString().trim().length()<6) {
			showShortToast("请输入正确密码");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Results go to the Weibo handler first, then to the Tencent SDK with the latest helper's
	 * listener when the request code is 11101 or the result is OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 11101
				|| resultCode == RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					login.loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in processLogic.
		unregisterReceiver(receiveBroadCast);
	}

	/**
	 * Only the first back press of a hold (repeat count 0) is handled; it follows the back icon's
	 * rule and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (getIntent().getBooleanExtra("flag", false)) {
				startActivity(new Intent(this, MainActivity.class).putExtra(
						"flag", "home"));
			} else {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes this screen on any login-success broadcast, including the one getUserInfo sends.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoginActivity.this.finish();
		}
	}
}
