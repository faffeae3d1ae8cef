/*
 * Logs the user in to the exchange with the trade password. It signs the password together with
 * the stored user id, temp password, a timestamp and AppConfig.sKey, and sends it as a GET to
 * "api/login". When "Result" is "1", the local gesture record, the "reset" and "toLoginNJS" extras
 * and the session flags in sp decide what comes next: gesture setup, gesture verify, account
 * management, or a "com.velvaren.group.loginnjssucc" broadcast. The forgot-password link first
 * fetches user info from "api/getuserinfo" when no account phone is stored. A receiver closes this
 * screen when a gesture flow reports success.
 */
package com.velvaren.group.activity.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.gesturelock.GestureSetUpActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.FindTradePasswordActivity;
import com.velvaren.group.activity.myself.OpenAccountManagementActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.entity.AccUserEntity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.entity.GestureInfo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccUserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for logging in to the exchange with the trade password. On success it opens gesture setup
 * or verify, or broadcasts "com.velvaren.group.loginnjssucc", and then closes itself.
 */
public class LoginNJSActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created in findViewById. The login response uses it to look up this user's gesture record by
	 * user id.
	 */
	private GestureDao gestureDao;
	private TextView rightIcon;
	private EditTextWithClearButon tradePsd;
	private TextView tvLogin; //登陆南交所按钮
	private TextView tradeNo; //交易编号
	private TextView tvForgetPsd;
	private RequestQueue requestQueue;
	private LinearLayout loading;
	/**
	 * Read from the "reset" extra, -1 when absent. When a gesture is already set, the values 0, 1
	 * and 2 still send the user to gesture setup instead of verify.
	 */
	private int flag;
	/**
	 * Read from the "toLoginNJS" extra, 0 when absent. It picks the gotoAct and gotoShowAcc extras
	 * passed on. On the repeat-login path, 1 or 2 opens account management and 0 broadcasts
	 * success.
	 */
	private int ltype;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login_njs);
		
	}

	@Override
	protected void findViewById() {
		gestureDao = new GestureDao(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.common_title);
		tvTitle.setText("登录南交所");
		
		loading = (LinearLayout) findViewById(R.id.loading);
		rightIcon = (TextView) findViewById(R.id.win_right_txt);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setText("客服");
		tradePsd = (EditTextWithClearButon) findViewById(R.id.et_money_psd);
		tvLogin = (TextView) findViewById(R.id.tv_ok);
		tradeNo = (TextView) findViewById(R.id.tv_trade_no);
		tvForgetPsd = (TextView) findViewById(R.id.tv_forget_psd);
	}

	@Override
	protected void setListener() {
		rightIcon.setOnClickListener(this);
		tvForgetPsd.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		registerBoradcastReceiver();
	}
	
	/**
	 * Both handled actions just finish this screen, so a gesture screen started from here can
	 * close it once it succeeds.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.velvaren.group.closegestsucc")) {
				finish();
			} else if (action.equals("com.velvaren.group.setgestsucc")) {
				finish();
			}
		}
	};

	/**
	 * Called only from setListener. The matching unregisterReceiver is in onDestroy, so the
	 * receiver is live for the screen's whole lifetime.
	 */
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.closegestsucc");
		myIntentFilter.addAction("com.velvaren.group.setgestsucc");
		// 注册广播        
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void processLogic() {
		// The -1 default leaves the gesture-setup override off, because only flag values 0 to 2
		// trigger it.
		flag = getIntent().getIntExtra("reset", -1);
		ltype = getIntent().getIntExtra("toLoginNJS",0);
		// The queue is created here and used by both getUserInfo and LoginNan, so it has to exist
		// before the first click sends a request.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		tradeNo.setText("交易所编号: " + sp.getTraderId()); //交易所编号
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			if(TextUtils.isEmpty(tradePsd.getText().toString())){
				Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
			}
			// With no stored user id the user is sent to the app login first. Otherwise the
			// password must pass Utils.numAndAlphabet before LoginNan sends it.
			if(TextUtils.isEmpty(sp.getUserId())){
				Intent intent = new Intent(this, LoginNewActivity.class);
				startActivity(intent);
				Toast.makeText(this, "请先登录系统", Toast.LENGTH_SHORT).show();
				
			}else {
				if(Utils.numAndAlphabet(tradePsd.getText().toString())){
					LoginNan();
				}else {
				    Toast.makeText(this, "请输入合法的密码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.win_right_txt:
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			intent.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
		    intent.putExtra("title", getResources().getString(R.string.fragment_help_center));
			startActivity(intent);
			break;
		case R.id.tv_forget_psd: //忘记密码
			// When no account phone is stored (null or empty), getUserInfo fetches it and opens
			// the find-password screen itself. Otherwise that screen opens straight away.
			if(sp.getAccountPhone() == null || TextUtils.isEmpty(sp.getAccountPhone())){
				getUserInfo();
			}else{
				startActivity(new Intent(this, FindTradePasswordActivity.class));
			}
			break;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The timestamp is read once, so the value sent as "timespan" is the same one folded into
		// the sign.
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// The sign is CipherUtil.generatePassword over the exchange id "2", user id, temp
		// password, timestamp and sKey, concatenated in that order.
		map.put("sign", CipherUtil.generatePassword("2"+sp.getUserId()+ sp.getTempPasswd() + timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo",
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String result) {
						try {
							if(result != null){
								JSONObject jsonObject = new JSONObject(result);
								// Only a "Result" of "1" has an effect; a null body or any other
								// result does nothing. A JSON error is only printed.
								if (jsonObject.getString("Result").equals("1")) {
									AccUserInfoParser accUserInfoParser = new AccUserInfoParser();
									AccUserEntity accUserEntity = accUserInfoParser.parseJSON(result);
									// The phone is saved only when the parser returns a value, but
									// the find-password screen is opened either way.
									if(accUserEntity != null && accUserEntity.getReturnValue() != null){
									    accUserInfo = accUserEntity.getReturnValue();
									    sp.setAccountPhone(accUserInfo.getTelNo());
									}
									Intent intent = new Intent(LoginNJSActivity.this, FindTradePasswordActivity.class);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					private AccUserInfo accUserInfo;
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// All three error kinds show the same no_net_tip message.
						if (error instanceof NetworkError) {
							showShortToast(R.string.no_net_tip);
						} else if (error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.no_net_tip);
						}
					}
				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	
	/**
	 * 登录南交所
	 */
	private void LoginNan(){
		// Shown here and hidden again in both the response and error listeners.
		loading.setVisibility(View.VISIBLE);
		final String tradepwd = tradePsd.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("tradepwd", tradepwd);
		// Same scheme as getUserInfo, with the trade password inserted between the temp password
		// and the timestamp.
		map.put("sign", CipherUtil.generatePassword("2"+sp.getUserId()+ sp.getTempPasswd() + tradepwd + timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/login", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Hidden before parsing so it is cleared on every response.
				loading.setVisibility(View.GONE);
				// When there is no stored record, a GestureInfo is built from the user id parsed
				// as an int, so the checks below never see null.
				GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?", new String[]{sp.getUserId()});
				if(gestureInfo == null){ //数据库无数据
					gestureInfo = new GestureInfo(Integer.parseInt(sp.getUserId()), 0, 0, "");
				}
				try {
					// Read before "Result". If either key is missing, the JSONException is caught
					// below and net_tip is shown.
					String errorCode = new JSONObject(response).getString("errorCode");
					if (new JSONObject(response).getString("Result").equals("1")) {
						// Clears the logged-out flag on success, before any route is chosen.
						sp.setIsLoginOut(false);
						if(gestureInfo != null && gestureInfo.getIsSetUp() == 1){ //已开通手势密码功能
							// Setup opens when issetgesture is 0, or when it is 1 and flag is 0, 1
							// or 2. For example, issetgesture 1 with flag -1 falls through to
							// verify.
							if(gestureInfo.getIssetgesture() == 0 || (gestureInfo.getIssetgesture() == 1 && flag == 0) || (gestureInfo.getIssetgesture() == 1 && flag == 1)|| (gestureInfo.getIssetgesture() == 1 && flag == 2)){ //首次或用户修改交易密码时手势设置
								Intent intent = new Intent(LoginNJSActivity.this, GestureSetUpActivity.class);
								intent.putExtra("tradepwd", tradepwd);
								// Setup is started with isModify false and receives the trade
								// password just entered.
								intent.putExtra("isModify", false);
								if(ltype == 0){
									intent.putExtra("gotoAct", 0);
									intent.putExtra("gotoShowAcc", 0);
								}else if (ltype == 1) {
									intent.putExtra("gotoAct", 1);
									intent.putExtra("gotoShowAcc", 1);
								}else if (ltype == 2) {
									intent.putExtra("gotoAct", 2);
									intent.putExtra("gotoShowAcc", 2);
								}
								startActivity(intent);
								finish();
							}else {
								// On this path only ltype 0 and 1 add gotoAct and gotoShowAcc;
								// ltype 2 starts verify without them.
								Intent intent = new Intent(LoginNJSActivity.this, GestureVerifyActivity.class);
								if(ltype == 0){
									intent.putExtra("gotoAct", 0);
									intent.putExtra("gotoShowAcc", 0);
								}else if (ltype == 1) {
									intent.putExtra("gotoAct", 1);
									intent.putExtra("gotoShowAcc", 1);
								}
								startActivity(intent);
								finish();
							}
						}else if(sp.getUserState() > 0){
							if(gestureInfo.getIssetgesture() == 0 || (gestureInfo.getIssetgesture() == 1 && flag == 0) || (gestureInfo.getIssetgesture() == 1 && flag == 1)|| (gestureInfo.getIssetgesture() == 1 && flag == 2)){ //首次或用户修改交易密码时手势设置
								Intent intent = new Intent(LoginNJSActivity.this, GestureSetUpActivity.class);
								intent.putExtra("tradepwd", tradepwd);
								intent.putExtra("isModify", false);
								if(ltype == 0){
									intent.putExtra("gotoAct", 0);
									intent.putExtra("gotoShowAcc", 0);
								}else if (ltype == 1) {
									intent.putExtra("gotoAct", 1);
									intent.putExtra("gotoShowAcc", 1);
								}else if (ltype == 2) {
									intent.putExtra("gotoAct", 2);
									intent.putExtra("gotoShowAcc", 2);
								}
								startActivity(intent);
								finish();
							}else if (gestureInfo.getIssetgesture() == 1 && sp.getisFirst()==true ||  gestureInfo.getIssetgesture() == 1&& sp.getIsHasLogout()==true || gestureInfo.getIssetgesture() == 1 && sp.getIsLoginOut()==true) { //第一次登陆或手势密码关闭后重新开通或退出后重新开通首次进入
								if(ltype ==1 || ltype ==2){
									// The static MainActivity.isLoginNan is set before leaving on
									// every path that does not go to a gesture screen.
									MainActivity.isLoginNan = true;
									Intent intent = new Intent(LoginNJSActivity.this, OpenAccountManagementActivity.class);
									startActivity(intent);
									finish();
								}else if (ltype == 0) {
									MainActivity.isLoginNan = true;
									Intent intent = new Intent();
									intent.setAction("com.velvaren.group.loginnjssucc");
									sendBroadcast(intent);
									finish();
								}
							}else {
								MainActivity.isLoginNan = true;
								Intent intent = new Intent();
								intent.setAction("com.velvaren.group.loginnjssucc");
								sendBroadcast(intent);
								finish();
							}
						}else {
							MainActivity.isLoginNan = true;
							Intent intent = new Intent();
							intent.setAction("com.velvaren.group.loginnjssucc");
							sendBroadcast(intent);
							finish();
						}
					}else{
						// Code 9988 only opens the app login. Code 9996 also clears all of sp
						// first. Any other code shows the server's "Msg" text.
						if(errorCode.equals("9988")){
							Toast.makeText(LoginNJSActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LoginNJSActivity.this, LoginNewActivity.class);
							startActivity(intent);
						}else if(errorCode.equals("9996")) {
							sp.clear();
							Toast.makeText(LoginNJSActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LoginNJSActivity.this, LoginNewActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(LoginNJSActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast(R.string.net_tip);
				}
			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The loading view is hidden first. Network and no-connection errors show
				// no_net_tip; anything else shows net_tip.
				loading.setVisibility(View.GONE);
				if (error instanceof NetworkError) {
					showShortToast(R.string.no_net_tip);
				} else if (error instanceof NoConnectionError) {
					showShortToast(R.string.no_net_tip);
				} else {
					showShortToast(R.string.net_tip);
				}
			
			}
		}, map, new boolean[]{true});
		requestQueue.add(postRequest);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in setListener.
		unregisterReceiver(mBroadcastReceiver);
	}

}
