/*
 * A login screen that signs in with account and password and also offers QQ, Weibo, WeChat and
 * Alipay entry points. A tap on the login button is validated by checkCondition and guarded by
 * loginIng, and goLogin then sends a signed request to api/user/login. On success it stores the
 * user fields in sp and calls getUserInfo, which stores bank and trader fields and syncs the
 * gesture-password row in GestureDao. getUserInfo then broadcasts the loginsucc action, and
 * ReceiveBroadCast, registered in initLogic, closes the host activity when it receives it. The
 * loading panel stays visible from goLogin until getUserInfo answers or a step fails.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvaren.group.activity.login.QQSINALogin;
import com.velvaren.group.activity.login.SetLoginPwdActivity;
import com.velvaren.group.activity.myself.FindLoginPasswordActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.entity.Uservo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserParse;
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

public class LoginFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private Context mContext;
	private GestureDao gestureDao;
	private ImageView ivPwdCanSee;
	private RelativeLayout loginBtn;
	private EditText userNameTxt, passWordTxt;
	private TextView tvWeixinLogin, tvWeixinPsd, findPasswordBtn;
	private RequestQueue requestQueue;
	private LinearLayout loading;
	private LinearLayout mQQLinearLayout;
	private LinearLayout mSinaLinearLayout;
	private LinearLayout mWechatLinearLayout;
	private LinearLayout mAliLinearLayout;

	private AuthInfo mAuthInfo;
	public SsoHandler mSsoHandler;
	/**
	 * Typed as Object and created at most once per fragment instance, in onCreateView.
	 */
	private Object mTencent;
	/**
	 * Replaced by a new instance on every click in onClick; onActivityResult reads its
	 * loginListener.
	 */
	public QQSINALogin login;
	private ShareUtils shareutil;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * An odd value means the next tap on the eye icon reveals the password; starting at 1 makes
	 * the first tap reveal it.
	 */
	private int clickTotal = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		gestureDao = new GestureDao(mContext);
		ivPwdCanSee = (ImageView) view.findViewById(R.id.img_pwd_cansee);
		loginBtn = (RelativeLayout) view.findViewById(R.id.loginBtn);
		userNameTxt = (EditText) view.findViewById(R.id.loginUserName);
		passWordTxt = (EditText) view.findViewById(R.id.loginPassWord);
		tvWeixinLogin = (TextView) view.findViewById(R.id.tv_weixin_login);
		tvWeixinPsd = (TextView) view.findViewById(R.id.tv_weixin_psd);
		findPasswordBtn = (TextView) view.findViewById(R.id.findPasswordBtn);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		mQQLinearLayout = (LinearLayout) view.findViewById(R.id.lieanr_qqlogin);
		mSinaLinearLayout = (LinearLayout) view
				.findViewById(R.id.lieanr_sinalogin);
		mWechatLinearLayout = (LinearLayout) view
				.findViewById(R.id.lieanr_wechatlogin);
		mAliLinearLayout = (LinearLayout) view
				.findViewById(R.id.lieanr_zhifubaologin);

		tvWeixinLogin.setText(Html
				.fromHtml("<font  color=\"#009ced\"> 微信一键登录</font>"));
		tvWeixinPsd.setText(Html
				.fromHtml("<font  color=\"#999999\">或 </font><font  color=\"#009ced\"> 账号密码登录</font>"));
		passWordTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Prefills the name stored by the last successful login, which goLogin saves from
		// uservo.Mobile.
		userNameTxt.setText(sp.getName());
		if (null == mTencent) {
			mTencent = Tencent
					.createInstance("YOUR_TENCENT_APP_ID", mContext);
		}
		setLister();
		initLogic();
		return view;
	}

	private void initLogic() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvaren.group.loginsucc");
		mContext.registerReceiver(receiveBroadCast, filter);
		mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
				"http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The cast requires the fragment to be hosted by an Activity.
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		shareutil = new ShareUtils(mContext);
	}

	private void setLister() {
		tvWeixinLogin.setOnClickListener(this);
		tvWeixinPsd.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers call judgeCond, so the button's look follows whether both fields
				// are non-empty after every edit.
				judgeCond();
			}
		});

		passWordTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				judgeCond();
			}
		});

		passWordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The eye icon is shown only while the password field has focus.
				if (hasFocus) {
					ivPwdCanSee.setVisibility(View.VISIBLE);
				} else {
					ivPwdCanSee.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					ivPwdCanSee.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	/**
	 * Blocks a second submit while a login request is in flight; goLogin sets it, and the response
	 * and error listeners clear it.
	 */
	private boolean loginIng = false;

	private void goLogin() {
		loading.setVisibility(View.VISIBLE);
		loginIng = true;
		// The phone is trimmed but the password is not, and the same strings go into both the map
		// and the signature, so the sign always covers exactly the values sent.
		final String phoneNum = userNameTxt.getText().toString().trim();
		final String password = passWordTxt.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("loginame", phoneNum);
		map.put("password", password);
		map.put("ip", Utils.getLocalIpAddress());
		map.put("type", "2");
		// The signature concatenates loginame, password, ip, type and timespan in that order and
		// then appends AppConfig.sKey, before CipherUtil hashes the result.
		String signStr = phoneNum + password
				+ Utils.getLocalIpAddress() + "2" + timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(signStr));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/login",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loginIng = false;
						try {
							String Result = new JSONObject(response)
									.getString("Result");
							// Result "1" means success; loading is not hidden here because
							// getUserInfo's callbacks hide it.
							if (Result.equals("1")) {
								Uservo uservo = new UserParse()
										.parseJSON(response);
								sp.setName(uservo.Mobile);
								sp.setNickname(uservo.Name);
								sp.setUserId(uservo.Id);
								sp.setTempPasswd(uservo.TempPassWord);
								sp.setPasswd(password);
								sp.setPhoneNumber(uservo.Mobile);
								// IsShowUrl may be null, and null is stored as false.
								sp.setIsShowClient(uservo.IsShowUrl != null ? uservo.IsShowUrl
										: false);
								// getUserInfo only queues a request, so the state, analytics and
								// sign-in lines below still run before its response arrives.
								getUserInfo(uservo.Id, uservo.TempPassWord);
								// An empty Types value is stored as state 0.
								sp.setUserState(Integer.parseInt(TextUtils
										.isEmpty(uservo.Types) ? "0"
										: uservo.Types));
								MobclickAgent.onProfileSignIn(uservo.Id);
							} else {
								loading.setVisibility(View.GONE);
								((BaseActivity) mContext)
										.showShortToast(new JSONObject(response)
												.getString("Msg"));
							}

						} catch (JSONException e) {
							// A malformed response hides the loading panel; loginIng was already
							// cleared at the top of onResponse.
							loading.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loginIng = false;
						loading.setVisibility(View.GONE);
						((BaseActivity) mContext).showShortToast("登录失败，请检查网络");
					}
				}, map, new boolean[] { false });
		requestQueue.add(postRequest);
	}

	/**
	 * Fetches the account's bank, trader and gesture settings using the id and temporary password
	 * returned by login. It then broadcasts loginsucc whether or not the fetch succeeds, unless
	 * the response cannot be parsed.
	 */
	private void getUserInfo(final String userId, final String tempPwd) {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", userId);
		map.put("temppass", tempPwd);
		// The sign covers exchangeid, userid, temppass and timespan in the same order as the map,
		// followed by AppConfig.sKey.
		map.put("sign",
				CipherUtil.generatePassword("2" + userId + tempPwd + timespan
						+ AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/getuserinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.setVisibility(View.GONE);
						try {
							String Result = new JSONObject(response)
									.getString("Result");
							if (Result.equals("1")) {
								JSONObject resultJson = new JSONObject(response)
										.getJSONObject("ReturnValue");
								String SigningBankName = resultJson
										.getString("SigningBankName");
								String SigningBankCard = resultJson
										.getString("SigningBankCard");
								String SigningBankCode = resultJson
										.getString("SigningBankCode");
								String FullName = resultJson
										.getString("FullName");
								String TraderId = resultJson
										.getString("TraderId");
								String idNum = resultJson
										.getString("FirmcardNo");
								Boolean isSetGesture = resultJson
										.getBoolean("IsSetGesturePwd");
								// optInt falls back to 0 when the key is missing, whereas the
								// getString and getBoolean calls above throw JSONException, which
								// skips both the stores and the broadcast.
								Integer gesturePwdStatu = resultJson.optInt(
										"GesturePwdStatu", 0);
								sp.setSignBankName(SigningBankName);
								sp.setAccountName(FullName);
								sp.setSignBankCard(SigningBankCard);
								sp.setSignBankId(SigningBankCode);
								sp.setTraderId(TraderId);
								sp.setCredId(idNum);

								// Looks up the local gesture row by the user id that goLogin just
								// stored in sp.
								GestureInfo info = gestureDao.queryGesture(
										"userid= ?",
										new String[] { sp.getUserId() });
								// When GesturePwdStatu is 1, the second constructor argument and
								// the isSetUp update are 1, and otherwise they are 0.
								// IsSetGesturePwd sets the third argument or updateIssetGest. For
								// example, status 1 with a gesture set and no local row inserts
								// GestureInfo(id, 1, 1, "").
								if (null != gesturePwdStatu
										&& gesturePwdStatu == 1) {
									if (null == info) {
										// isSetGesture comes from getBoolean, so it is never null
										// and exactly one of the two branches runs.
										if (null != isSetGesture
												&& isSetGesture) {
											// Integer.parseInt requires the stored user id to be
											// numeric.
											gestureDao.addData(new GestureInfo(
													Integer.parseInt(sp
															.getUserId()), 1, 1,
													""));
										} else if (null != isSetGesture
												&& !isSetGesture) {
											gestureDao.addData(new GestureInfo(
													Integer.parseInt(sp
															.getUserId()), 1, 0,
													""));
										}
									} else {
										if (null != isSetGesture
												&& isSetGesture) {
											gestureDao.updateIssetGest(
													sp.getUserId(), 1);
										} else if (null != isSetGesture
												&& !isSetGesture) {
											gestureDao.updateIssetGest(
													sp.getUserId(), 0);
										}
										gestureDao.updateIsSetUp(
												sp.getUserId(), 1);
									}
								} else {
									if (null == info) {
										if (null != isSetGesture
												&& isSetGesture) {
											gestureDao.addData(new GestureInfo(
													Integer.parseInt(sp
															.getUserId()), 0, 1,
													""));
										} else if (null != isSetGesture
												&& !isSetGesture) {
											gestureDao.addData(new GestureInfo(
													Integer.parseInt(sp
															.getUserId()), 0, 0,
													""));
										}
									} else {
										if (null != isSetGesture
												&& isSetGesture) {
											gestureDao.updateIssetGest(
													sp.getUserId(), 1);
										} else if (null != isSetGesture
												&& !isSetGesture) {
											gestureDao.updateIssetGest(
													sp.getUserId(), 0);
										}
										gestureDao.updateIsSetUp(
												sp.getUserId(), 0);
									}
								}
							} else {
								// A failure with errorCode "3006" gets no toast; a response
								// without errorCode throws here and skips the broadcast.
								if (!new JSONObject(response)
										.getString("errorCode").equals("3006")) {
									((BaseActivity) mContext)
											.showShortToast(new JSONObject(
													response).getString("Msg"));
								}
							}
							// Sent for both Result values once the JSON has parsed, which finishes
							// the host activity through ReceiveBroadCast.
							Intent intent = new Intent();
							intent.setAction("com.velvaren.group.loginsucc");
							mContext.sendBroadcast(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// The broadcast is sent on a network error too, so the screen closes even
						// without user info.
						Intent intent = new Intent();
						intent.setAction("com.velvaren.group.loginsucc");
						mContext.sendBroadcast(intent);
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * Only switches the button background between two drawables; input is actually checked in
	 * checkCondition.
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
		login = new QQSINALogin(false, (Activity) mContext, mSsoHandler);
		switch (v.getId()) {
		case R.id.img_pwd_cansee:
			// Worked example: when clickTotal is 1 the tap shows plain text, sets the cipherpwd
			// icon and moves clickTotal to 2; the next tap sees 2, masks the text again and sets
			// plainpwd.
			if (clickTotal % 2 != 0) {
				passWordTxt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.cipherpwd);
			} else {
				passWordTxt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				ivPwdCanSee.setImageResource(R.drawable.plainpwd);
			}
			clickTotal++;
			break;
		case R.id.findPasswordBtn:
			startActivity(new Intent(mContext, FindLoginPasswordActivity.class));
			break;
		case R.id.loginBtn:
			// Resets the other-login flag before validation, so even a rejected tap clears it.
			sp.setIsOtherLogin(0);
			if (checkCondition() && !loginIng) {
				goLogin();
			}
			break;
		case R.id.tv_weixin_login:
			shareutil.loginToWeixin();
			break;
		case R.id.tv_weixin_psd:
			startActivity(new Intent(mContext, SetLoginPwdActivity.class));
			break;
		case R.id.lieanr_qqlogin: // qq 登录
			login.doLogin(1);
			break;
		case R.id.lieanr_wechatlogin: // 微信登录
			shareutil.loginToWeixin();
			break;
		case R.id.lieanr_sinalogin: // 新浪微博登录
			login.doLogin(2);
			break;
		case R.id.lieanr_zhifubaologin: // 支付宝登录
			((BaseActivity) mContext).showShortToast("支付宝登录");
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a non-empty user name and a password of at least 6 characters after trimming. For
	 * example, "  abc  " trims to length 3 and is rejected, while a password that passes is still
	 * sent untrimmed by goLogin.
	 */
	private boolean checkCondition() {
		if (TextUtils.isEmpty(userNameTxt.getText().toString())) {
			((BaseActivity) mContext).showShortToast("请输入用户名");
			return false;
		}
		else if (TextUtils.isEmpty(passWordTxt.getText().toString())
				|| passWordTxt.getText().toString().trim().length() < 6) {
			((BaseActivity) mContext).showShortToast("请输入正确密码");
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiveBroadCast);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Passes every result to the Weibo SSO handler first.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 11101: QQ 登录请求码, -1: RESULT_OK
		if (requestCode == 11101
				|| resultCode == Activity.RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					login.loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any loginsucc broadcast, from whichever sender, finishes the host activity.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	}
}
