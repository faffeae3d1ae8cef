/*
 * Lets the user change the gesture password by first checking the current gesture with the server.
 * A drawn gesture reaches checkNan through the GestureContentView callback, and checkNan sends a
 * signed request to api/LoginByGesture. On success it opens GestureSetUpActivity with the old
 * gesture. On failure it shows an error, sends the user to log in again, counts remaining tries,
 * or shows a dialog that leads to LoginNJSActivity. The launch extras gotoAct and gotoShowAcc
 * decide which extras LoginNJSActivity receives and whether the slide state is returned on exit. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, closes the screen once
 * another screen reports that a gesture was closed or set.
 */
package com.velvaren.group.activity.gesturelock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.dialog.GestureDialog;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.gesturelock.GestureContentView;
import com.velvaren.group.view.gesturelock.GestureDrawline;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手势密码
 */
public class GestureModifyActivity extends Activity implements View.OnClickListener {
	private TextView commonTitle;
	private ImageView winLeftIcon;
	private GestureContentView mGestureContentView;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private TextView mTextForget;
	private GestureDialog gestureDialog;

	/** 来自哪个界面 */
	private int flag = -1;
	/**
	 * Read from the "gotoShowAcc" extra. It is checked together with flag, and the two must hold
	 * the same value (0, 1 or 2) for any branch to apply.
	 */
	private int type = -1;
	/** 侧滑状态 */
	private int slidestu = -1;
	/** 手势密码错误次数 */
	private int errorCount = 0;

	/**
	 * Static, so every instance shares it and each onCreate replaces it. checkNan relies on it
	 * already being assigned.
	 */
	public static SharePreferenceUtil sp;
	private RequestQueue requestQueue;
	private GestureDao gestureDao; // 数据库帮助类

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_modify);
		sp = new SharePreferenceUtil(this, "DfcyLocalCache");
		// The extras must be read before any click or key event can compare flag and type. Both
		// stay -1 when the extras are missing.
		ObtainExtraData();
		setUpViews();
		setUpListeners();
	}

	private void ObtainExtraData() {
		flag = getIntent().getIntExtra("gotoAct", -1);
		type = getIntent().getIntExtra("gotoShowAcc", -1);
		slidestu = getIntent().getIntExtra("slidestus", -1);
	}

	private void setUpViews() {
		gestureDao = new GestureDao(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_gesture_code);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		mTextTip = (TextView) findViewById(R.id.modify_text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.modify_gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_modify);

		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(final String inputCode) {
				// Every completed gesture goes straight to the server check. The two
				// checkedSuccess/checkedFail callbacks do nothing here.
				checkNan(inputCode);
			}

			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void setUpListeners() {
		winLeftIcon.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
		// Registered here and released in onDestroy; the receiver must stay paired with that call,
		// or unregisterReceiver will throw.
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.closegestsucc");
		myIntentFilter.addAction("com.velvaren.group.setgestsucc");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 传给服务器作验证，通过传入用户id，交易所id，临时密码
	 */
	private void checkNan(final String inputCode) {
		// A request queue is fetched each time a gesture is submitted.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("gesturePwd", inputCode);
		// The sign is built from the same values sent as parameters, in a fixed order (exchange
		// id, user id, temp password, gesture, timespan) followed by AppConfig.sKey. Changing that
		// order or any of the values breaks the signature.
		map.put("sign",
				CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + inputCode + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/LoginByGesture", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// This is read before Result, so a response without "errorCode" throws a
					// JSONException and skips all handling below, including the success path.
					String errorCode = jsonObject.getString("errorCode");
					if (jsonObject.getString("Result").equals("1")) {
						mGestureContentView.clearDrawlineState(0L);
						sp.setIsHasLogout(false);
						Intent gestureSetIntent = new Intent(GestureModifyActivity.this, GestureSetUpActivity.class);
						// The verified gesture goes on as "oldgestpwd". The child's result comes
						// back through onActivityResult, where request code 604 is not checked.
						gestureSetIntent.putExtra("oldgestpwd", inputCode);
						gestureSetIntent.putExtra("isModify", true);
						gestureSetIntent.putExtra("gotoAct", 2);
						gestureSetIntent.putExtra("gotoShowAcc", 2);
						startActivityForResult(gestureSetIntent, 604);
					} else {
						// With this code the login screen opens but this screen stays open. With
						// 9996 the cache is cleared and the screen finishes.
						if (errorCode.equals("9988")) {
							Toast.makeText(GestureModifyActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(GestureModifyActivity.this, LoginNewActivity.class);
							startActivity(intent);
						} else if (errorCode.equals("9996")) {
							sp.clear();
							Toast.makeText(GestureModifyActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(GestureModifyActivity.this, LoginNewActivity.class);
							startActivity(intent);
							finish();
						} else if (errorCode.equals("3404")) {
							// 手势密码错误
							int data = jsonObject.getJSONObject("ReturnValue").getInt("ErrorCount");
							mGestureContentView.clearDrawlineState(1300L);
							mTextTip.setVisibility(View.VISIBLE); // 显示提示语
							if (data >= 5) {
								mTextTip.setText(getString(R.string.set_error_more));
								gestureDialog = new GestureDialog(GestureModifyActivity.this, R.style.MyDialog, R.layout.dialog_gesturel, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.tv_gest_action:
											Intent intent = new Intent(GestureModifyActivity.this, LoginNJSActivity.class);
											// Same mapping as the forget link in onClick: (0,0)
											// sends 0/0, (1,1) sends 1/1, and (2,2) sends
											// toLoginNJS 1 with reset 2. Any other pair starts
											// LoginNJSActivity with no extras.
											if (flag == 0 && type == 0) {
												intent.putExtra("toLoginNJS", 0);
												intent.putExtra("reset", 0);
											} else if (flag == 1 && type == 1) {
												intent.putExtra("toLoginNJS", 1);
												intent.putExtra("reset", 1);
											} else if (flag == 2 && type == 2) {
												intent.putExtra("toLoginNJS", 1);
												intent.putExtra("reset", 2);
											}
											startActivity(intent);
											finish();
											gestureDialog.dismiss();
											break;
										}
									}

								});
								gestureDialog.show();
							} else {
								mGestureContentView.clearDrawlineState(1300L);
								mTextTip.setVisibility(View.VISIBLE); // 显示提示语
								mTextTip.setText(Html.fromHtml("<font color='#ff2400'>密码错误,还可输入" + (5 - data) + "次</font>"));
								Animation shakeAnimation = AnimationUtils.loadAnimation(GestureModifyActivity.this, R.anim.shake);
								mTextTip.startAnimation(shakeAnimation);
							}
						} else if (errorCode.equals("3406")) {
							// Here the server message is shown and the blocking dialog opens
							// straight away, with no count check.
							Toast.makeText(GestureModifyActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
							mTextTip.setText(getString(R.string.set_error_more));
							gestureDialog = new GestureDialog(GestureModifyActivity.this, R.style.MyDialog, R.layout.dialog_gesturel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.tv_gest_action:
										Intent intent = new Intent(GestureModifyActivity.this, LoginNJSActivity.class);
										if (flag == 0 && type == 0) {
											intent.putExtra("toLoginNJS", 0);
											intent.putExtra("reset", 0);
										} else if (flag == 1 && type == 1) {
											intent.putExtra("toLoginNJS", 1);
											intent.putExtra("reset", 1);
										} else if (flag == 2 && type == 2) {
											intent.putExtra("toLoginNJS", 1);
											intent.putExtra("reset", 2);
										}
										startActivity(intent);
										finish();
										gestureDialog.dismiss();
										break;
									}
								}

							});
							gestureDialog.show();
						} else {
							Toast.makeText(GestureModifyActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A malformed response only logs its stack trace, so the user sees no
					// feedback.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only connection-type failures get the no-network tip; every other Volley error,
				// such as a timeout or server error, gets the general one.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					Toast.makeText(GestureModifyActivity.this, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GestureModifyActivity.this, R.string.net_tip, Toast.LENGTH_SHORT).show();
				}
			}
		}, map, new boolean[] { true });
		// The request runs asynchronously, and its listeners run later on the main thread. So the
		// user can draw again before a reply arrives.
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Forgetting the gesture skips the server check and opens LoginNJSActivity with the same
		// flag/type mapping used in the error dialogs.
		case R.id.text_forget_modify:
			Intent intent = new Intent(this, LoginNJSActivity.class);
			if (flag == 0 && type == 0) {
				intent.putExtra("toLoginNJS", 0);
				intent.putExtra("reset", 0);
			} else if (flag == 1 && type == 1) {
				intent.putExtra("toLoginNJS", 1);
				intent.putExtra("reset", 1);
			} else if (flag == 2 && type == 2) {
				intent.putExtra("toLoginNJS", 1);
				intent.putExtra("reset", 2);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.win_left_icon:
			// The slide state goes back to the caller only when both extras equal 2; otherwise no
			// result code is set before finishing.
			if (flag == 2 && type == 2) {
				setResult(slidestu);
			}
			finish();
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action closes this screen, so a gesture closed or set elsewhere also ends the
			// modify flow.
			if (intent.getAction().equals("com.velvaren.group.closegestsucc") || intent.getAction().equals("com.velvaren.group.setgestsucc")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call made during onCreate.
		unregisterReceiver(mBroadcastReceiver); // 取消注册广播
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 2 && type == 2) {
				setResult(slidestu);
			}
			finish();
			// The slide transition runs only for the back key, not for the title-bar back icon.
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from the setup screen is turned into result 2 for this screen's caller
		// before finishing. Other codes leave this screen open.
		if (resultCode == 3) {
			setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
