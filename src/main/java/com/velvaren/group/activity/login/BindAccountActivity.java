/*
 * Binds a third-party login (key, type and nickname passed in the starting Intent) to a mobile
 * number checked by an SMS code. The send-code button requests a code and starts a 59-second
 * countdown on the main-thread handler, while an SMS content observer can fill the code field on
 * its own. The action button sends a signed GET on a worker thread and passes the raw reply back
 * to the handler. On success the handler caches the user fields, fetches user info and gesture
 * settings, and a "loginsucc" broadcast closes this screen.
 */
package com.velvaren.group.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

	private EditTextWithClearButon tvNickName; //昵称
	private EditTextWithClearButon authCode; //验证码
	private EditTextWithClearButon bindPhoneno;
	private TextView sendCode;
	private TextView tvAction;
	private TextView tvAgreement;
	private RadioGroup rgpBinding;// 注册方式radio
	/**
	 * Overwritten in processLogic by the Intent's "type" extra; it goes into both the sign string
	 * and the query.
	 */
	private String type = "2"; // 第三方账号类型
	private String Key; // 第三方openid
	private Boolean hasAccount = false;
	private RequestQueue requestQueue;
	private String phoneTxt; //手机号
	/**
	 * Seconds left on the resend countdown; the handler lowers it once per tick and puts it back
	 * to 59 when it reaches 0.
	 */
	private int timer = 59;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Reused for each delayed countdown tick; it is always filled with handler.obtainMessage().
	 */
	private Message message;
	/**
	 * Handler code for a countdown tick; code 0 on the same handler carries the bind response.
	 */
	private final int REFLESH = 1;
	private GestureDao gestureDao;
	private String nickName;
	private String isuser;
	private CheckBox bindReadexplain;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bind_account);
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		gestureDao = new GestureDao(this);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("账号绑定");
		rgpBinding = (RadioGroup) findViewById(R.id.rgp_binding);
		bindPhoneno = (EditTextWithClearButon) findViewById(R.id.et_bind_phoneno);
		authCode = (EditTextWithClearButon) findViewById(R.id.identifying_code);
		tvNickName = (EditTextWithClearButon) findViewById(R.id.et_nick_name);
		sendCode = (TextView) findViewById(R.id.resend);
		tvAction = (TextView) findViewById(R.id.tv_action);
		bindReadexplain = (CheckBox) findViewById(R.id.tv_reg_readexplain);
	}

	@Override
	protected void setListener() {
		sendCode.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		rgpBinding.setOnCheckedChangeListener(new MenuCheckedChangeListener());
	}

	@Override
	protected void processLogic() {
		// Key, nickName and type come only from the Intent. The bind methods later overwrite
		// nickName with the typed value, or with "" for an existing account.
		Key = getIntent().getStringExtra("key");
		nickName = getIntent().getStringExtra("nickName");
		type = getIntent().getStringExtra("type");
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvaren.group.loginsucc");
		// Any sender of this action finishes the screen, including getUserInfo here; onDestroy
		// unregisters it.
		registerReceiver(receiveBroadCast, filter);
		// Only listens while resumed: onResume registers it on the SMS provider and onPause
		// removes it.
		mObserver = new SmsObserver(this, mHandler);
	}

	@Override
	public void onClick(View v) {
		// Read on every click so that checkInput and the resend branch both see the current,
		// trimmed number.
		phoneTxt = bindPhoneno.getText().toString().trim();
		switch (v.getId()) {
		case R.id.resend:
			if (phoneTxt != null && !phoneTxt.equals("")) {
				// 当前手机号不符合格式
				if (!phoneTxt.matches("^[1]\\d{10}$")) {
					Toast.makeText(BindAccountActivity.this, R.string.regpage_txtremider_phone, Toast.LENGTH_LONG).show();
				} else {
					// Greyed out and disabled before the request so repeated taps cannot send
					// several codes; getNetAuthCode sets this again.
					sendCode.setClickable(false);
					sendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
					getNetAuthCode();
				}
			} else {
				Toast.makeText(BindAccountActivity.this, R.string.regpage_phone_format, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_action:
			if (checkInput()) {
				// HttpURLConnection cannot run on the main thread, so the bind call runs here and
				// only its string result goes back through handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String response = bindThirdAccountNew();
						Message message = new Message();
						message.what = 0;
						message.obj = response;
						handler.sendMessage(message);
					}
				}).start();
			}
			break;
		case R.id.tv_agreement:
			Intent intent1 = new Intent(this, CommonWebViewActivity.class);
			intent1.putExtra("url", AppConstant.agreeUrl);
			intent1.putExtra("title", "服务协议");
			intent1.putExtra("isShare", false);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断有效性
	 */
	private Boolean checkInput() {
		// Relies on phoneTxt set in onClick just before; the checks run in order (empty, format,
		// empty code) and stop at the first failure.
		if (phoneTxt != null && !phoneTxt.equals("")) {
			// 当前手机号不符合格式
			if (!phoneTxt.matches("^[1]\\d{10}$")) {
				Toast.makeText(BindAccountActivity.this, R.string.regpage_txtremider_phone, Toast.LENGTH_LONG).show();
				return false;
			} else if (TextUtils.isEmpty(authCode.getText().toString())) { // 验证码为空
				Toast.makeText(BindAccountActivity.this, R.string.regpage_txt_getcode, Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			Toast.makeText(BindAccountActivity.this, R.string.regpage_phone_format, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Created on the main thread, so both cases may touch views: what 0 parses a bind reply and
	 * REFLESH drives the countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: //返回结果
					try {
						String reponse = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(reponse);
						// Failure strings such as "网络访问失败", or an exception text from
						// streamToString, are not JSON, so they land in the catch and show "网络异常".
						if (jsonObject.getString("Result").equals("1")) {
							JSONObject returnValue = jsonObject
                                    .getJSONObject("ReturnValue");
							sp.setUserId(returnValue.getString("Id"));
							sp.setName(returnValue.getString("Name"));
							sp.setTempPasswd(returnValue.getString("TempPassWord"));
							sp.setIsShowClient(returnValue.optBoolean("IsShowUrl", false));
							// Its callbacks send the loginsucc broadcast, which finishes this
							// activity once user info has been fetched or has failed.
							getUserInfo(returnValue.getString("Id"),
                                    returnValue.getString("TempPassWord"));
							// 用户状态缓存
							sp.setUserState(Integer.parseInt(TextUtils
                                    .isEmpty(returnValue.getString("Types")) ? "0" : returnValue
                                    .getString("Types")));
						} else {
							Toast.makeText(
                                    BindAccountActivity.this,
                                    new JSONObject(reponse).getString("Msg"),
                                    Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(BindAccountActivity.this, "网络异常", Toast.LENGTH_SHORT)
                                .show();
					}
					break;
				case REFLESH:
					// The text shows the value before the decrement: the first tick reads 59 and
					// the 59th reads 1, then timer hits 0 and the button resets.
					sendCode.setText("已发送(" + timer + ")");
					timer--;
					if (timer == 0) {
						sendCode.setText(R.string.regpage_phone_sendagain);
						sendCode.setClickable(true);
						sendCode.setBackgroundColor(BindAccountActivity.this.getResources().getColor(R.color.white));
						timer = 59;
					} else {
						// Each tick schedules the next one a second later; onDestroy clears any
						// tick still pending.
						message = handler.obtainMessage();
						message.what = REFLESH;
						handler.sendMessageDelayed(message, 1000);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	private String bindThirdAccountNew() {
		String phoneNum = bindPhoneno.getText().toString().trim();
		String code = authCode.getText().toString();
		String timespan = Utils.getTimespan();
		// Sets the shared nickName field, which dealUrl reads afterward to build the string that
		// is signed.
		if (hasAccount) {
			nickName = "";
			isuser = "1";
		} else {
			nickName = tvNickName.getText().toString();
			isuser = "0";
		}
		// The sign concatenates type, key, local IP, mobile, code, nickname, the 0/1 account flag,
		// timespan and sKey in this exact order, matching the query values.
		String sign = CipherUtil.generatePassword(type + Key + Utils.getLocalIpAddress() + phoneNum + code + nickName +
				(hasAccount ? "1" : "0") + timespan + AppConfig.sKey);
		// Only name is URL-encoded. The "moblie" spelling is the parameter name sent, the same one
		// the Volley variant uses.
		String path = AppConfig.baseurl + "api/user/adduserbind?sign=" + sign + "&moblie=" + phoneNum + "&isuser=" + isuser
				+ "&timespan=" + timespan + "&name=" + MyRequest.encodeUrlParamValue(nickName) + "&code=" + code + "&type=" + type
				+ "&key=" + Key + "&ip=" + Utils.getLocalIpAddress();
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            String date = Utils.getDateStr2();
            // The header is signed over the path with the raw nickname put back in place of its
            // encoded form, together with the Date header value.
            conn.addRequestProperty("SecretToken",createAuth(dealUrl(path), date));
            conn.addRequestProperty("Date", date);
            // Any status other than 200 gives the same failure string as an exception, and the
            // handler turns both into a "网络异常" toast.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                try {
                    // The finally closes the stream and disconnects even if reading fails partway.
                    return streamToString(is);
                } finally {
                    is.close();
                    conn.disconnect();
                }
            }else {
                conn.disconnect();
                return "网络访问失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
			return "网络访问失败";
        }
    }

	private String createAuth(String url, String date){
		// Signs a canonical string of method, an empty line, the date and the URL, separated by
		// newlines, so it must match the Date header sent.
		return HMAC.hmac("GET\n\n" + date + "\n" + url, "YOUR_HMAC_SECRET");
	}

	private String dealUrl(String url){
		String nickName = this.nickName;// 昵称
		// Takes the text between "&name=" and "&code=", which depends on name coming just before
		// code in the query built by bindThirdAccountNew.
		String name = url.substring(url.indexOf("&name=") + 6,url.indexOf("&code="));
		// String.replace swaps every occurrence of that encoded text, not just the one in the name
		// parameter.
		return url.replace(name,nickName);
	}

	public static String streamToString(InputStream is) {
		try {
			StringBuffer sb=new StringBuffer();
			int c;
			// Each byte (0–255) becomes one char, so the buffer holds the raw bytes as Latin-1
			// characters.
			while ((c = is.read()) != -1) {
				sb.append ((char) c);
			}
			// Going back through ISO-8859-1 restores the exact bytes, which are then decoded as
			// UTF-8. For example, bytes E4 B8 AD become three chars, then one Chinese character.
			byte[] bytes=sb.toString().getBytes ("iso8859-1");
			return new String(bytes,"utf8");
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text goes back as if it were the response, so the caller's JSON parse
			// fails and shows the network toast.
			return e.toString();
		}
	}


	/**
	 * 绑定第三方账号
	 */
	private void bindThirdAccount() {
		// A Volley version of the same bind: same parameters and sign order, with the reply
		// handled in a callback instead of through handler.
		String phoneNum = bindPhoneno.getText().toString().trim();
		String code = authCode.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("type", type + "");
		map.put("key", Key);
		map.put("ip", Utils.getLocalIpAddress());
		map.put("moblie", phoneNum);
		map.put("code", code);
		if (hasAccount) {
			nickName = "";
			map.put("isuser", "1");
		} else {
			nickName = tvNickName.getText().toString();
			map.put("isuser", "0");
		}
		map.put("name", nickName);
		// The sign must use the same nickname and flag that were put in the map above, so nickName
		// is set first.
		map.put("sign", CipherUtil.generatePassword(type + Key + Utils.getLocalIpAddress() + phoneNum + code + nickName +
				(hasAccount ? "1" : "0") +timespan + AppConfig.sKey));
		// On a network error, or JSON that cannot be parsed, nothing is shown and the send
		// button's state is left as it is.
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/adduserbind",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						try {
							JSONObject jsonObject = new JSONObject(text);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject returnValue = jsonObject
										.getJSONObject("ReturnValue");
								sp.setUserId(returnValue.getString("Id"));
								sp.setName(returnValue.getString("Name"));
								sp.setTempPasswd(returnValue.getString("TempPassWord"));
								sp.setIsShowClient(returnValue.optBoolean("IsShowUrl", false));
								getUserInfo(returnValue.getString("Id"),
										returnValue.getString("TempPassWord"));
								// 用户状态缓存
								sp.setUserState(Integer.parseInt(TextUtils
										.isEmpty(returnValue.getString("Types")) ? "0" : returnValue
												.getString("Types")));
							} else {
								Toast.makeText(BindAccountActivity.this,
										new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取用户的基本信息
	 */
	private void getUserInfo(String id, String tempPsd) {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", id);
		map.put("temppass", tempPsd);
		// The "2" at the front is the exchangeid value, so the sign covers exchangeid, userid,
		// temppass and timespan in that order.
		map.put("sign",
				CipherUtil.generatePassword("2" + id + tempPsd + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						try {
							if (new JSONObject(text).getString("Result").equals("1")) {
								JSONObject returnValue = new JSONObject(text)
										.getJSONObject("ReturnValue");
								String SigningBankName = returnValue
										.getString("SigningBankName");
								String SigningBankCard = returnValue
										.getString("SigningBankCard");
								String SigningBankCode = returnValue
										.getString("SigningBankCode");
								String TraderId = returnValue.getString("TraderId");
								String idNum = returnValue.getString("FirmcardNo");
								// 手势密码设置信息
								Boolean isSetGesture = returnValue.getBoolean("IsSetGesturePwd");
								// A missing status defaults to 0, the "not set up" branch; a
								// missing IsSetGesturePwd instead throws, skipping both the caches
								// and the broadcast.
								Integer gesturePwdStatu = returnValue.optInt("GesturePwdStatu", 0);
								// 开户银行信息缓存
								sp.setSignBankName(SigningBankName);
								sp.setSignBankCard(SigningBankCard);
								sp.setSignBankId(SigningBankCode);
								sp.setTraderId(TraderId);
								sp.setCredId(idNum);
								// 手势密码缓存
								GestureInfo gestureInfo = gestureDao.queryGesture(
			                			"userid= ?",
			                			new String[] { sp.getUserId() });
								// Status 1 stores a set-up flag of 1, anything else stores 0.
								// IsSetGesturePwd gives the second flag: a new row is inserted if
								// none exists for this user, otherwise both flags are updated.
								if (gesturePwdStatu != null && gesturePwdStatu == 1) {
					                if (gestureInfo == null) {
					                	if (isSetGesture != null && isSetGesture) {
					                		// Integer.parseInt requires the cached user id to be
					                		// numeric; GestureInfo takes user id, set-up flag,
					                		// is-set flag and an empty string.
					                		GestureInfo gestureModel = new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 1, "");
											gestureDao.addData(gestureModel);
					                	} else if (isSetGesture != null && !isSetGesture) {
					                		GestureInfo gestureModel = new GestureInfo(Integer.parseInt(sp.getUserId()), 1, 0, "");
											gestureDao.addData(gestureModel);
					                	}
									} else {
										if (isSetGesture != null && isSetGesture) {
											gestureDao.updateIssetGest(sp.getUserId(), 1);
					                	} else if (isSetGesture != null && !isSetGesture) {
					                		gestureDao.updateIssetGest(sp.getUserId(), 0);
					                	}
					                	// An existing row gets its set-up flag written after the
					                	// is-set flag, matching the 1 that a new row would
					                	// receive.
					                	gestureDao.updateIsSetUp(sp.getUserId(), 1);
									}
								} else {
									if (gestureInfo == null) {
										if (isSetGesture != null && isSetGesture) {
											GestureInfo gestureModel = new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 1, "");
			                            	gestureDao.addData(gestureModel);
					                	} else if (isSetGesture != null && !isSetGesture) {
					                		GestureInfo gestureModel = new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0, "");
			                            	gestureDao.addData(gestureModel);
					                	}
			                        } else {
					                	if (isSetGesture != null && isSetGesture) {
					                		gestureDao.updateIssetGest(sp.getUserId(), 1);
					                	} else if (isSetGesture != null && !isSetGesture) {
					                		gestureDao.updateIssetGest(sp.getUserId(), 0);
					                	}
					                	// Same as the status-1 branch, except that the set-up flag
					                	// becomes 0.
					                	gestureDao.updateIsSetUp(sp.getUserId(), 0);
			                        }
								}
							} else {
								// For a non-success reply, error code 3006 shows no toast; other
								// codes show Msg.
								String errorCode = new JSONObject(text).getString("errorCode");
								// 错误码3006不提示
								if (!errorCode.equals("3006")) {
									showShortToast(new JSONObject(text).getString("Msg"));
								}
							}
							// Sent whether the result was 1 or not, so the bind screen closes in
							// both cases; only a JSON parse failure keeps it open.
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
						// A network error also closes the screen, leaving only the fields cached
						// from the bind reply.
						Intent intent = new Intent();
						intent.setAction("com.velvaren.group.loginsucc");
						sendBroadcast(intent);
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	/**
	 * 获取网络验证码
	 */
	private void getNetAuthCode() {
		// The button is grey and disabled until the reply arrives; onClick has already done this
		// for the resend path.
		sendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
		sendCode.setClickable(false);
		String phoneNum = bindPhoneno.getText().toString().trim();// 手机号
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		map.put("codeType", AppConstant.codeType[6]);
		// The sign covers user id, mobile, the literal type "0", codeType and timespan, matching
		// the map values.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + phoneNum + "0"
				+ AppConstant.codeType[6] + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						Log.d("cc", "text    " + text);
						try {
							if (new JSONObject(text).getString("Result").equals("1")) {
								sendCode.setText(getResources().getText(
										R.string.regpage_et_remider_sended));
								sendCode.setClickable(false);
								sendCode.setBackgroundColor(getResources().getColor(
										R.color.gray_main));
								// Starts the countdown one second after success; from then on the
								// REFLESH case keeps it going.
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else {
								// Stays grey but becomes clickable again, so the user can retry at
								// once with no countdown.
								sendCode.setBackgroundColor(getResources().getColor(
										R.color.gray_main));
								sendCode.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only re-enables the button; its grey background stays.
						sendCode.setClickable(true);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 判断是否已有账号的监听器
	 *
	 */
	private class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbt_has_account: // 已有账号
				// hasAccount decides whether the nickname is sent and the isuser flag is 1 or 0 in
				// both bind methods.
				hasAccount = true;
				tvNickName.setVisibility(View.GONE);
				tvAgreement.setVisibility(View.GONE);
				bindReadexplain.setVisibility(View.GONE);
				break;
			case R.id.rbt_no_account: // 无账号
				hasAccount = false;
				tvNickName.setVisibility(View.VISIBLE);
				tvAgreement.setVisibility(View.VISIBLE);
				bindReadexplain.setVisibility(View.VISIBLE);
				break;

			}
		}
	}

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the bind screen whenever the loginsucc action is broadcast.
			finish();
		}
	}

	private SmsObserver mObserver;

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries a verification code string from SmsObserver, which fills the code
			// field so it need not be typed.
			if(msg.what == 1) {
				String code = (String) msg.obj;
				authCode.setText(code);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so none reach views after destroy, then removes the
		// receiver registered in processLogic.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiveBroadCast);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true also watches descendant URIs of the SMS provider; it is paired with the
		// unregister in onPause.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mObserver);
	}

}
