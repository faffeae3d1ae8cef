/*
 * Receives callbacks from the WeChat SDK and turns a successful authorization into a login to the
 * app. onCreate and onNewIntent hand each incoming intent to the SDK, which calls back onReq or
 * onResp. A successful auth response starts a chain of GET requests: access token, user profile,
 * the app's third-party login, then account details. Each step is started only from the previous
 * step's success path. getWXToken creates the preference store and request queue that every later
 * step uses, so the chain has to enter through it. The last step stores the account details, syncs
 * the local gesture-password record and broadcasts a login action.
 */
package com.velvaren.group.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.activity.login.BindAccountActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * SDK handle created in onCreate; onNewIntent also uses it.
	 */
	private IWXAPI api;
	/**
	 * Assigned only in getWXToken and reused by getUserInfo, postTreadLogin and getUserInfoLog.
	 */
	private RequestQueue requestQueue;

	/**
	 * Login results are written here; like requestQueue, it is first assigned in getWXToken.
	 */
	private SharePreferenceUtil sp;
	/**
	 * Created in onCreate and used in getUserInfoLog to read and write the per-user gesture
	 * record.
	 */
	private GestureDao gestureDao;

	/**
	 * Registers the app with the SDK and passes the launching intent to it, which dispatches to
	 * onReq or onResp on this handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		gestureDao = new GestureDao(this);
	}

	/**
	 * setIntent keeps getIntent in step with the newest intent before the SDK handles it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Both message commands close this screen at once; any other request type leaves it open.
	 */
	@Override
	public void onReq(BaseReq req) {

		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			finish();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The screen is closed first, but the requests started below still run, and their callbacks
	 * use this activity as a Context. Only ERR_OK with COMMAND_SENDAUTH begins the login chain.
	 * ERR_OK with a send-message command, a user cancel or a failed send only shows a toast.
	 */
	@Override
	public void onResp(BaseResp resp) {
		finish();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:

			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:

				// The token field of the auth response is sent as the code query parameter, to be
				// exchanged for an access token.
				String code = ((SendAuth.Resp) resp).token;
				String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ "YOUR_WECHAT_APP_ID"
						+ "&secret="
						+ "YOUR_WECHAT_APP_SECRET"
						+ "&code=" + code + "&grant_type=authorization_code";

				getWXToken(tokenUrl);

				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * First link of the chain: it creates sp and requestQueue, then fetches the token. On success
	 * it passes access_token and openid to getUserInfo. A body that is not JSON, or that lacks
	 * either field, raises JSONException and shows a login-failure toast.
	 */
	private void getWXToken(String tokenUrl) {
		sp = new SharePreferenceUtil(this, "DfcyLocalCache");
		requestQueue = new MyRequestQueue().getRequestQueue(0,
				this);

		Map<String, String> map = new HashMap<String, String>();
		MyRequest postRequest = new MyRequest(Request.Method.GET, tokenUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);

							String access_token = json.getString("access_token");
							String openid = json.getString("openid");
							getUserInfo(access_token, openid);

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WXEntryActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				},map,1);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Fetches the profile for the token and openid. The profile's unionid, not openid, is passed
	 * on as the login key, together with type "3" and the nickname. A missing unionid or nickname
	 * shows the failure toast.
	 */
	private void getUserInfo(String access_token,String openid){
		
		String url ="https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
		Map<String, String> map = new HashMap<String, String>();
		MyRequest postRequest = new MyRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.d("cc", "text : "+response);
						try {
							JSONObject json = new JSONObject(response);
							String openid = json.getString("unionid");
							String name  = json.getString("nickname");
							postTreadLogin(name, "3", openid);

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WXEntryActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				},map,1);
		requestQueue.add(postRequest);
	
	}
	
	/**
	 * Asks the app's server for the account linked to this third-party key. Result "1" with an
	 * empty or "null" ReturnValue opens BindAccountActivity with key, nickName and type. Any other
	 * ReturnValue is stored in sp, and its Id and TempPassWord start getUserInfoLog. Any other
	 * Result shows the server's Msg.
	 */
	private void postTreadLogin(final String nickName,final String type,final String key){
		Map<String, String> map = new HashMap<String, String>();

		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("type", type);
		map.put("key", key);
		// The sign covers type, key and timespan in that order, followed by AppConfig.sKey. For
		// example, type "3", key "u1" and timespan t sign the string "3u1" + t + sKey.
		String sign = CipherUtil.generatePassword(type + key + timespan + AppConfig.sKey);
		map.put("sign", sign);
		
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/userinfo",new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("Result").equals("1")) {
						// No account linked yet: let the user bind one
						if(TextUtils.isEmpty(jsonObject.getString("ReturnValue")) ||jsonObject.getString("ReturnValue").equals("null")){
							Intent intent  =new Intent(WXEntryActivity.this,BindAccountActivity.class);
							
							intent.putExtra("key", key);
							intent.putExtra("nickName", nickName);
							intent.putExtra("type", type);
							
							startActivity(intent);
						}else {
							jsonObject = jsonObject.getJSONObject("ReturnValue");
							
							// The opt getters fall back to defaults for missing fields. The
							// getString calls below throw if Id or TempPassWord is absent, which
							// skips getUserInfoLog and only logs the exception.
							sp.setUserId(jsonObject.optString("Id"));
							sp.setName(jsonObject.optString("Name"));
							sp.setTempPasswd(jsonObject.optString("TempPassWord"));
							sp.setUserState(jsonObject.optInt("Types"));
							sp.setIsShowClient(jsonObject.optBoolean("IsShowUrl", false));
							getUserInfoLog(jsonObject.getString("Id"), jsonObject.getString("TempPassWord"));
						}
					} else {
						Toast.makeText(WXEntryActivity.this, jsonObject.getString("Msg"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(WXEntryActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(postRequest);

	}
	
	/**
	 * Final link: signs the request with exchangeid "2", the user id, the temp password and the
	 * timespan. On Result "1" it copies the signing-bank, trader and card-number fields into sp
	 * and syncs the gesture record.
	 */
	private void getUserInfoLog(String id,String tempPsd) {
		Map<String, String> map = new HashMap<String, String>();

		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", id);
		map.put("temppass", tempPsd);
		// Same scheme as postTreadLogin: the fixed "2", then id, tempPsd and timespan, then sKey.
		String sign = CipherUtil.generatePassword("2" + id
				+ tempPsd + timespan + AppConfig.sKey);
		map.put("sign", sign);

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("Result").equals("1")) {

						jsonObject = new JSONObject(response)
								.getJSONObject("ReturnValue");

						String SigningBankName = jsonObject
								.getString("SigningBankName");
						String SigningBankCard = jsonObject
								.getString("SigningBankCard");
						String SigningBankCode = jsonObject
								.getString("SigningBankCode");
						String TraderId = jsonObject.getString("TraderId");
						String idNum = jsonObject.getString("FirmcardNo");
						// getBoolean throws if IsSetGesturePwd is absent, which abandons the rest
						// of the update and the broadcast. GesturePwdStatu defaults to 0.
						Boolean isSetGesture = jsonObject.getBoolean("IsSetGesturePwd");
						Integer gesturePwdStatu = jsonObject.optInt("GesturePwdStatu", 0);
						
						sp.setSignBankName(SigningBankName);
						sp.setSignBankCard(SigningBankCard);
						sp.setSignBankId(SigningBankCode);
						sp.setTraderId(TraderId);
						sp.setCredId(idNum);
						// Sync the local gesture-password record with the server state
						GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?", new String[] { sp.getUserId() });
						// Status 1 maps to 1 in the second GestureInfo argument and in
						// updateIsSetUp; any other status maps to 0. IsSetGesturePwd maps to the
						// third argument and to updateIssetGest. With no stored row, one is
						// inserted: for example, status 1 with flag false gives GestureInfo(id, 1,
						// 0, ""). An existing row has both flags updated in place.
						if(gesturePwdStatu != null && gesturePwdStatu == 1){
							if(gestureInfo == null){
								if(isSetGesture != null && isSetGesture){
									gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 1,""));
								}else{
									if(isSetGesture != null && !isSetGesture){
										gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 0,""));
									}
								}
							}else{
								if(isSetGesture != null && isSetGesture){
									gestureDao.updateIssetGest(sp.getUserId(), 1);
								}else{
									if(isSetGesture != null && !isSetGesture){
										gestureDao.updateIssetGest(sp.getUserId(), 0);
									}
								}
								gestureDao.updateIsSetUp(sp.getUserId(), 1);
							}
						}else{
							if(gestureInfo == null){
								if(isSetGesture != null && isSetGesture){
									gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 1,""));
								}else{
									if(isSetGesture != null && !isSetGesture){
										gestureDao.addData(new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0,""));
									}
								}
							}else{
								if(isSetGesture != null && isSetGesture){
									gestureDao.updateIssetGest(sp.getUserId(), 1);
								}else{
									if(isSetGesture != null && !isSetGesture){
										gestureDao.updateIssetGest(sp.getUserId(), 0);
									}
								}
								gestureDao.updateIsSetUp(sp.getUserId(), 0);
							}
						}
					} else {
						// Every errorCode except "3006" shows the server's Msg. A missing
						// errorCode throws and skips the broadcast below.
						if (!new JSONObject(response).getString("errorCode")
								.equals("3006"))
							Toast.makeText(
									WXEntryActivity.this,
									new JSONObject(response).getString("Msg"),
									Toast.LENGTH_SHORT).show();

					}

					// Sent after both success and server-error results; only a JSON failure
					// earlier in this block skips it.
					Intent intent = new Intent();
					intent.setAction("com.velvaren.group.loginsucc");
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// A network error sends the same broadcast, so the action goes out whether or not
				// the account details arrived.
				Intent intent = new Intent();
				intent.setAction("com.velvaren.group.loginsucc");
				sendBroadcast(intent);
			}
		}, map, new boolean[] { true });
		requestQueue.add(postRequest);

	}

}
