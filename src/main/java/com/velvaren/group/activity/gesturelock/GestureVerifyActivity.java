/*
 * Shows a gesture pad and sends each drawn pattern to api/LoginByGesture, along with the stored
 * user id, the temporary password and a signature. Three int extras read in onCreate decide what
 * follows a successful reply: open another screen, send a broadcast, or make a second request
 * through openGesture or closeGesture, which set the activity result and finish. Error codes in
 * the reply lead to the login screen, a remaining-tries tip, or a dialog that opens
 * LoginNJSActivity. The static sp object and the requestQueue built in loginNan are shared by
 * every request, so openGesture and closeGesture can only run after loginNan. A receiver
 * registered in onCreate and removed in onDestroy closes the screen on two broadcast actions.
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
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.OpenAccountManagementActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;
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

public class GestureVerifyActivity extends Activity implements
		View.OnClickListener {

	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**
	 * Public and static, so other classes can reach it; each onCreate of this activity replaces it
	 * with a new instance.
	 */
	public static SharePreferenceUtil sp;
	private TextView mTextTip;
	private TextView mTextForget;
	private long mExitTime = 0;
	/**
	 * flag, type and slidestu keep -1 when their extras are absent. With -1, none of the
	 * comparisons in the success handler, onClick or onKeyDown match, so those paths do nothing
	 * extra.
	 */
	private int flag = -1;
	private int type = -1;
	private int slidestu = -1;
	private GestureDao gestureDao;
	private TextView commonTitle;
	private ImageView winLeftIcon;
	/**
	 * Created anew on every loginNan call; openGesture and closeGesture add to this field without
	 * creating it, so they depend on loginNan having run first.
	 */
	private RequestQueue requestQueue;
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

	/**
	 * Reassigned by the 3404 and 3406 branches; each dialog's click listener dismisses whatever
	 * this field holds at click time.
	 */
	private GestureDialog gestureDialog;
	private int errorCount = 0;

	/** 完成关闭此页面 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action finishes this screen; the filter in registerBoradcastReceiver lists
			// exactly these two actions.
			if (intent.getAction().equals("com.velvaren.group.closegestsucc")
					|| intent.getAction().equals(
							"com.velvaren.group.setgestsucc")) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		// Must come before setUpViews, because the gesture callback and every later request read
		// the user id and temporary password from sp.
		sp = new SharePreferenceUtil(this, "DfcyLocalCache");
		ObtainExtraData();
		setUpViews();
		setUpListeners();
	}

	/**
	 * Key and field names differ: gotoAct fills flag, gotoShowAcc fills type, and slidestus fills
	 * slidestu.
	 */
	private void ObtainExtraData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("gotoAct", -1);
		type = intent.getIntExtra("gotoShowAcc", -1);
		slidestu = intent.getIntExtra("slidestus", -1);
	}

	private void setUpViews() {
		gestureDao = new GestureDao(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.set_login_nan);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {
					@Override
					public void onGestureCodeInput(String inputCode) {
						// Every finished pattern goes straight to the server; checkedSuccess and
						// checkedFail are empty, so this activity reacts only through this
						// callback.
						loginNan(inputCode);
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
		// Registration happens once per onCreate and is undone in onDestroy; the two must stay
		// paired, since unregisterReceiver throws for a receiver that is not registered.
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.closegestsucc"); // 关闭手势成功
		myIntentFilter.addAction("com.velvaren.group.setgestsucc"); // 设置手势成功
		registerReceiver(mBroadcastReceiver, myIntentFilter); // 注册广播
	}

	private void loginNan(String gestPwd) {
		// A fresh queue is built on each drawn pattern and kept in the field that openGesture and
		// closeGesture reuse.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("gesturePwd", gestPwd);
		StringBuffer signSor = new StringBuffer();
		// The signature source is the concatenation, in this order, of "2", the user id, the
		// temporary password, the pattern, the timespan and AppConfig.sKey. For example, user u1,
		// password t, pattern 123 and timespan T give "2u1t123T" followed by the key. The other
		// two requests use the same order with statu in place of the pattern, so any change to the
		// parameters must be made in both the map and this string.
		signSor.append("2").append(sp.getUserId()).append(sp.getTempPasswd()).append(gestPwd).append(timespan).append(AppConfig.sKey);
		String sign = CipherUtil.generatePassword(signSor.toString());
		params.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/LoginByGesture",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json =  new JSONObject(response);
							// errorCode is read before Result, so a reply without errorCode throws
							// JSONException and is only printed, even if Result is 1.
							String errorCode = json.getString("errorCode");
							// On success the pad is cleared and the logout flag is reset. Then
							// sp.getUserState() picks the field to dispatch on: a state of 1 or
							// less branches on type, anything higher branches on flag. For
							// example, state 1 with type 2 and slidestu 0 calls openGesture, while
							// state 3 with flag 0 broadcasts loginnjssucc.
							if (json.getString("Result").equals("1")) {
								mGestureContentView.clearDrawlineState(0);
								sp.setIsHasLogout(false);
								if (sp.getUserState() <= 1) {
									if (type == 0) {
										Toast.makeText(GestureVerifyActivity.this, "您尚未签约", Toast.LENGTH_SHORT).show();
										MainActivity.isLoginNan = true;
										// The stored sign bank id is compared with the literal
										// "424" to choose between SignedActivity and
										// ShowOpenAccountInfoActivity; both paths finish this
										// screen afterwards.
										if (sp.getSignBankId().equals("424")) {
											Intent intent = new Intent(GestureVerifyActivity.this, SignedActivity.class);
											startActivity(intent);
										} else {
											Intent intent = new Intent (GestureVerifyActivity.this, ShowOpenAccountInfoActivity.class);
											startActivity(intent);
										}
										finish();
									} else if (type == 1) {
										MainActivity.isLoginNan = true;
										Intent intent = new Intent(GestureVerifyActivity.this, OpenAccountManagementActivity.class);
										startActivity(intent);
										finish();
									} else if (type == 2){
										// This screen stays open here; openGesture or closeGesture
										// finishes it only when that second request succeeds. A
										// slidestu other than 0 or 1 sends nothing and leaves the
										// screen open.
										if (slidestu == 0) {
											openGesture();
										} else if (slidestu == 1) {
											closeGesture();
										}
									}
								} else {
									if (flag == 0) {
										MainActivity.isLoginNan = true;
							            Intent intent = new Intent();
							            // For flag 0 the result is reported by broadcast instead
							            // of starting a screen. The receiver of
							            // "com.velvaren.group.loginnjssucc" decides what comes next.
							            intent.setAction("com.velvaren.group.loginnjssucc");
							            sendBroadcast(intent);
							            finish();
									} else if (flag == 1) {
										MainActivity.isLoginNan = true;
										Intent intent = new Intent(GestureVerifyActivity.this, OpenAccountManagementActivity.class);
										startActivity(intent);
										finish();
									} else if (flag == 2){
										if (slidestu == 0) {
											openGesture();
										} else if (slidestu == 1) {
											closeGesture();
										}
									}
								}
							} else if (errorCode.equals("9988")) {
								Toast.makeText(GestureVerifyActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
				            } else if (errorCode.equals("9996")) {
								// sp is cleared before the login screen opens, and this screen
								// finishes.
								sp.clear();
								Toast.makeText(GestureVerifyActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
					            finish();
				            } else if (errorCode.equals("3404")) {
								JSONObject returnValue = json.getJSONObject("ReturnValue");
								// This local value comes from the reply's ReturnValue and hides
								// the field of the same name; the failure count is kept by the
								// server, not by this activity.
								int errorCount = returnValue.getInt("ErrorCount");
								mGestureContentView.clearDrawlineState(1300L);
								mTextTip.setVisibility(View.VISIBLE);
                                // At five or more failures, the tip switches to the
                                // too-many-errors text and a dialog offers LoginNJSActivity. Below
                                // five, the tip shows 5 minus the count as the tries left, so a
                                // count of 3 reads 2.
                                if (errorCount >= 5) {
                                	mTextTip.setText(getString(R.string.set_error_more));
                                	gestureDialog = new GestureDialog(GestureVerifyActivity.this, R.style.MyDialog, R.layout.dialog_gesturel, new View.OnClickListener() {

                        				@Override
                        				public void onClick(View v) {
                        					// Only R.id.tv_gest_action acts. It builds the same
                        					// extras as the forget-gesture link in onClick,
                        					// finishes this screen and then dismisses the dialog.
                        					switch (v.getId()) {
                        					case R.id.tv_gest_action:
                        						Intent intent = new Intent(GestureVerifyActivity.this, LoginNJSActivity.class);
                        						// Extras are set only when flag and type hold the
                        						// same value, 0, 1 or 2; any other pair starts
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

                        					default:
                        						break;
                        					}
                        				}
                        			});
                            		    gestureDialog.show();
                            		} else {
                            			mGestureContentView.clearDrawlineState(1300L);
                                		mTextTip.setVisibility(View.VISIBLE);
                                		// Html.fromHtml turns the font tag into colored text; the
                                		// message is followed by a shake animation to draw
                                		// attention.
                                		mTextTip.setText(Html.fromHtml("<font color='#ff2400'>密码错误,还可输入" +(5 -errorCount) + "次</font>"));
                                		Animation shakeAnimation = AnimationUtils.loadAnimation(
                								GestureVerifyActivity.this, R.anim.shake);
                						mTextTip.startAnimation(shakeAnimation);
                            		}
				            } else if (errorCode.equals("3406")) {
								// 3406 shows the server's Msg and goes straight to the
								// too-many-errors dialog, with no count check.
								Toast.makeText(GestureVerifyActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
                                mTextTip.setText(getString(R.string.set_error_more));
                                gestureDialog = new GestureDialog(GestureVerifyActivity.this, R.style.MyDialog, R.layout.dialog_gesturel, new View.OnClickListener() {

                    				@Override
                    				public void onClick(View v) {
                    					switch (v.getId()) {
                    					case R.id.tv_gest_action:
                    						Intent intent = new Intent(GestureVerifyActivity.this, LoginNJSActivity.class);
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

                    					default:
                    						break;
                    					}
                    				}
                    			});
                        		    gestureDialog.show();
							} else {
								// Any other code only shows the server's Msg; the pad and tip are
								// left as they are.
								Toast.makeText(GestureVerifyActivity.this, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connection-level failures get the no-network text; any other VolleyError
						// gets the general network text.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Toast.makeText(GestureVerifyActivity.this, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GestureVerifyActivity.this,
									R.string.net_tip, Toast.LENGTH_SHORT).show();
						}
					}
				}, params, true);
		requestQueue.add(postRequest);

	}

	/**
	 * Sends statu 0 to api/SetGesturePwdStatu, signed like loginNan with "0" in place of the
	 * pattern. On success it stores 0 for the user through gestureDao, sets result code 0 and
	 * finishes. The 9988 and 9996 codes are handled as in loginNan; there is no 3404 or 3406 case.
	 */
	private void closeGesture(){
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("statu", "0");
		StringBuffer signSor = new StringBuffer();
		signSor.append("2").append(sp.getUserId()).append(sp.getTempPasswd()).append("0").append(timespan).append(AppConfig.sKey);
		String sign = CipherUtil.generatePassword(signSor.toString());
		params.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/SetGesturePwdStatu",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String errorCode = new JSONObject(response)
									.getString("errorCode");
							if (new JSONObject(response).getString("Result")
									.equals("1")) {
								gestureDao.updateIsSetUp(sp.getUserId(), 0);
								MainActivity.isLoginNan = true;
                                setResult(0);
								finish();
							} else if (errorCode.equals("9988")) {
								Toast.makeText(GestureVerifyActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
				            } else if (errorCode.equals("9996")) {
								sp.clear();
								Toast.makeText(GestureVerifyActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
					            finish();
							} else {
								Toast.makeText(GestureVerifyActivity.this,
										new JSONObject(response).getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Toast.makeText(GestureVerifyActivity.this, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GestureVerifyActivity.this,
									R.string.net_tip, Toast.LENGTH_SHORT).show();
						}
					}
				}, params, true);
		// Reuses the queue from loginNan; before any loginNan call, this field is still null.
		requestQueue.add(postRequest);
	}

	/**
	 * Mirrors closeGesture with statu 1: on success gestureDao stores 1 and the result code is 1.
	 * So slidestu 0 leads here and returns 1, and slidestu 1 leads to closeGesture and returns 0.
	 */
	private void openGesture(){
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("statu", "1");
		StringBuffer signSor = new StringBuffer();
		signSor.append("2").append(sp.getUserId()).append(sp.getTempPasswd()).append("1").append(timespan).append(AppConfig.sKey);
		String sign = CipherUtil.generatePassword(signSor.toString());
		params.put("sign", sign);
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/SetGesturePwdStatu",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String errorCode = new JSONObject(response)
									.getString("errorCode");
							if (new JSONObject(response).getString("Result")
									.equals("1")) {
								gestureDao.updateIsSetUp(sp.getUserId(), 1);
								MainActivity.isLoginNan = true;
                                setResult(1);
								finish();
							} else if (errorCode.equals("9988")) {
								Toast.makeText(GestureVerifyActivity.this, "请先登录系统", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
				            } else if (errorCode.equals("9996")) {
								sp.clear();
								Toast.makeText(GestureVerifyActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GestureVerifyActivity.this, LoginNewActivity.class);
					            startActivity(intent);
					            finish();
				            } else {
								Toast.makeText(GestureVerifyActivity.this,
										new JSONObject(response).getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Toast.makeText(GestureVerifyActivity.this, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GestureVerifyActivity.this,
									R.string.net_tip, Toast.LENGTH_SHORT).show();
						}
					}
				}, params, true);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Forget-gesture link: starts LoginNJSActivity with toLoginNJS and reset chosen from the
		// matching flag and type pair, then finishes. For example, flag 2 with type 2 gives
		// toLoginNJS 1 and reset 2.
		case R.id.text_forget_gesture:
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
			// Only the flag 2, type 2 case reports a result, and it returns slidestu unchanged.
			// The caller therefore gets back the value it sent, while a successful openGesture or
			// closeGesture returns the other value.
			if (flag == 2 && type == 2) {
				setResult(slidestu);
			}
			finish();
			break;
		default:

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same result rule as the title-bar icon in onClick, and adds a slide-out
		// animation after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 2 && type == 2) {
				setResult(slidestu);
			}
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// The event is still passed to super.onKeyDown, and its return value is returned, rather
		// than being consumed here.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in setUpListeners, so no broadcast reaches this activity
		// after it is destroyed.
		unregisterReceiver(mBroadcastReceiver);
	}

}
