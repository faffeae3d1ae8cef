/*
 * Turns a QQ or Weibo authorization into an app login. doLogin starts the chosen provider's flow.
 * Each provider callback either shows a toast or passes the provider's id to postThirdLogin with
 * type "1" or "2". postThirdLogin sends a signed request to api/user/userinfo. From the reply it
 * either opens BindAccountActivity for an id that has no account yet, or stores the user in
 * DfcyLocalCache and broadcasts com.velvaren.group.loginsucc.
 */
package com.velvaren.group.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ / 新浪微博登录: doLogin(1) QQ, doLogin(2) 微博。授权得到的 openid (QQ) 或 uid (微博) 作为 key 查
 * api/user/userinfo (type 1 QQ, 2 微博): 还没有绑定账号时进入 BindAccountActivity, 已绑定则保存登录信息并
 * 发送登录成功广播 (登录页收到后关闭)。QQ 的授权结果由登录页 onActivityResult 交给 loginListener。
 */
public class QQSINALogin {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/** 是否只做绑定; 现在的调用都为 false (登录) **/
	private boolean isBind;
	private Activity activity;
	private SsoHandler mSsoHandler;
	private SharePreferenceUtil sp;
	private RequestQueue requestQueue;

	/** QQ 授权回调 **/
	public IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			try {
				// The reply's text form is parsed; a reply without openid lands in the catch and
				// shows the failure toast.
				String openid = new JSONObject(String.valueOf(response)).getString("openid");
				postThirdLogin("1", openid);
			} catch (JSONException e) {
				showToast("QQ登录失败");
			}
		}

		@Override
		public void onError(UiError e) {
			showToast("QQ登录失败：" + e.errorMessage);
		}

		@Override
		public void onCancel() {
			showToast("已取消QQ登录");
		}
	};

	public QQSINALogin(boolean isBind, Activity activity, SsoHandler mSsoHandler) {
		this.isBind = isBind;
		this.activity = activity;
		this.mSsoHandler = mSsoHandler;
		this.sp = new SharePreferenceUtil(activity, "DfcyLocalCache");
	}

	/**
	 * @param type 1 QQ, 2 新浪微博
	 */
	public void doLogin(int type) {
		if (type == 1) {
			// A new Tencent instance is made on each call, with the scope string "all". A type
			// other than 1 or 2 does nothing.
			Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", loginListener);
		} else if (type == 2) {
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					// A null bundle or a missing uid counts as a failure instead of calling the
					// server with an empty key.
					String uid = values == null ? null : values.getString("uid");
					if (TextUtils.isEmpty(uid)) {
						showToast("微博登录失败");
					} else {
						postThirdLogin("2", uid);
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					showToast("微博登录失败：" + e.getMessage());
				}

				@Override
				public void onCancel() {
					showToast("已取消微博登录");
				}
			});
		}
	}

	private void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 第三方账号登录; 签名为 type, key, timespan 加 AppConfig.sKey
	 */
	private void postThirdLogin(final String type, final String key) {
		// The queue is created on first use and reused for later logins from this object.
		if (requestQueue == null) {
			requestQueue = new MyRequestQueue().getRequestQueue(0, activity);
		}
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("type", type);
		map.put("key", key);
		// sign is CipherUtil.generatePassword over type, key and timespan joined in that order,
		// plus AppConfig.sKey. timespan is read once, so the value sent is the value signed.
		map.put("sign", CipherUtil.generatePassword(type + key + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/userinfo", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// There are three outcomes. A Result other than "1" shows Msg. An empty
					// ReturnValue, or one that reads as "null" (getString turns a JSON null into
					// that text), means no bound account. Anything else is the user object.
					if (!jsonObject.getString("Result").equals("1")) {
						showToast(jsonObject.getString("Msg"));
					} else if (TextUtils.isEmpty(jsonObject.getString("ReturnValue"))
							|| jsonObject.getString("ReturnValue").equals("null")) {
						// 还没有绑定账号: 去绑定
						Intent intent = new Intent(activity, BindAccountActivity.class);
						// On this path the login screen stays open and no broadcast is sent.
						intent.putExtra("key", key);
						intent.putExtra("nickName", "");
						intent.putExtra("type", type);
						activity.startActivity(intent);
					} else {
						JSONObject user = jsonObject.getJSONObject("ReturnValue");
						// The opt* reads fall back to "", 0 or false for missing fields instead of
						// throwing, so a partial user object still logs in.
						sp.setUserId(user.optString("Id"));
						sp.setName(user.optString("Name"));
						sp.setTempPasswd(user.optString("TempPassWord"));
						sp.setUserState(user.optInt("Types"));
						sp.setIsShowClient(user.optBoolean("IsShowUrl", false));
						sp.setIsOtherLogin(1);
						// The broadcast goes out only after the preferences above are written.
						activity.sendBroadcast(new Intent("com.velvaren.group.loginsucc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, timeouts and server errors alike, shows this same toast.
				showToast("网络异常");
			}
		}, map);
		requestQueue.add(postRequest);
	}
}
