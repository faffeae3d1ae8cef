/*
 * Shows the account-management screen: labels for identity verification, bank binding and account
 * opening, a signing row, and a slide switch for the gesture password. The labels come either from
 * values cached in sp or from the api/getuserinfo request. That response also caches those values
 * and stores accUserInfo, which the row clicks then pass on to detail screens. The switch launches
 * gesture screens, whose results come back through onActivityResult, which re-reads the local
 * gesture row. The two broadcasts registered in setListener trigger a fresh fetch, and the
 * receiver is unregistered in onDestroy.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.gesturelock.GestureModifyActivity;
import com.velvaren.group.activity.gesturelock.GestureVerifyActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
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
import com.velvaren.group.view.SlidButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户管理
 * 
 * ClassName: OpenAccountManagementActivity
 */
public class OpenAccountManagementActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private ImageView winLeftIcon;
	private RelativeLayout identityAuthentication;
	private RelativeLayout bindMyBank;
	private RelativeLayout openAccountInfo;
	private RelativeLayout modifyGestcode;
	private RelativeLayout signInfo;
	private RequestQueue requestQueue;
	/**
	 * Null until a getuserinfo response carrying a ReturnValue arrives; until then the identity,
	 * bank and account-info rows ignore clicks.
	 */
	private AccUserInfo accUserInfo;
	/**
	 * Shared Intent created in loadViewLayout; the bank and account-info clicks reuse it through
	 * setClass, so it keeps the extras of whichever Intent it last held.
	 */
	private Intent intent;
	private GestureDao gestureDao;
	private TextView commonTitle;
	private TextView toAuthentication;
	private TextView toBind;
	private TextView toOpenAccount;
	private TextView tvSignInfo;
	private SlidButton setCancleGestcode;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_openaccount_manage);
		context = this;
		intent = new Intent();
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		gestureDao = new GestureDao(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.open_account_management);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		identityAuthentication = (RelativeLayout) findViewById(R.id.identity_authentication);
		bindMyBank = (RelativeLayout) findViewById(R.id.bind_my_bank);
		openAccountInfo = (RelativeLayout) findViewById(R.id.open_account_info);
		setCancleGestcode = (SlidButton) findViewById(R.id.set_cancle_gestcode);
		modifyGestcode = (RelativeLayout) findViewById(R.id.modify_gestcode);
		signInfo = (RelativeLayout) findViewById(R.id.sign_info);
		tvSignInfo = (TextView) findViewById(R.id.tv_sign_info);
		toAuthentication = (TextView) findViewById(R.id.to_authentication);
		toBind = (TextView) findViewById(R.id.to_bind);
		toOpenAccount = (TextView) findViewById(R.id.to_open_account);
		// The signing row is shown only when the cached sign bank id equals "424" and the user
		// state is non-zero; any other combination hides it.
		if (sp.getSignBankId().equals("424") && sp.getUserState() != 0) {
			signInfo.setVisibility(View.VISIBLE);
		} else {
			signInfo.setVisibility(View.GONE);
		}
	
	    initData();
			
		
	}
	private void initData() {
		// The modify row starts hidden and is shown only after a response or a gesture result
		// reports the gesture password as on. Labels are taken from cache only when the credential
		// id and bank card are both non-null and the open-account flag is true; otherwise a
		// request fills them.
		modifyGestcode.setVisibility(View.GONE);
		if (sp.getCredId()!=null
				&& sp.getSignBankCard()!=null
				&&sp.getIsOpenAccount()) {
			 //直接使用本地存储的
				toAuthentication.setText("已认证");
				toBind.setText("已绑定");
				toOpenAccount.setText("已开户");
		} else {
			//重新从网上获取
			getUserInfo();
		}
	
	}

	/**
	 * Covers the two gesture-change actions that mBroadcastReceiver handles; it is registered from
	 * setListener and unregistered in onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.closegestsucc");
		myIntentFilter.addAction("com.velvaren.group.setgestsucc");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void setListener() {
		signInfo.setOnClickListener(this);
		winLeftIcon.setOnClickListener(this);
		identityAuthentication.setOnClickListener(this);
		bindMyBank.setOnClickListener(this);
		openAccountInfo.setOnClickListener(this);
		modifyGestcode.setOnClickListener(this);
		setCancleGestcode.SetOnChangedListener(new SlidButton.OnChangedListener() {

			@Override
			public void OnChanged(View v, boolean checkState) {
				// Switching on: a missing gesture row or a null flag does nothing, so the switch
				// stays on without any screen opening. A flag of 0 sends the user to
				// LoginNJSActivity and closes this screen; any other value asks for verification
				// under request code 600.
				if (checkState) {
					GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?",
							new String[] { sp.getUserId() });
					if (gestureInfo != null
							&& gestureInfo.getIssetgesture() != null) {
						if (gestureInfo.getIssetgesture() == 0) {
							/* 设置手势密码 */
							Intent intent = new Intent(
									OpenAccountManagementActivity.this,
									LoginNJSActivity.class);
							intent.putExtra("toLoginNJS", 2);
							intent.putExtra("reset", 2);
							startActivity(intent);
							finish();
						} else {

							Intent intent = new Intent(
									OpenAccountManagementActivity.this,
									GestureVerifyActivity.class);
							intent.putExtra("gotoAct", 2);
							intent.putExtra("gotoShowAcc", 2);
							intent.putExtra("slidestus", 0);
							startActivityForResult(intent, 600);
						}
					}
				} else {
					// Switching off always goes through verification, with slidestus 1 and request
					// code 601.
					Intent intent = new Intent(
							OpenAccountManagementActivity.this,
							GestureVerifyActivity.class);
					intent.putExtra("gotoAct", 2);
					intent.putExtra("gotoShowAcc", 2);
					intent.putExtra("slidestus", 1);
					startActivityForResult(intent, 601);
				}
			}
		});
		
		
		registerBoradcastReceiver();
	}

	@Override
	protected void processLogic() {
	getUserInfo();
		// User states 0 and 1 both read as not signed; for example, state 2 shows signed.
		if (sp.getUserState() != 0&&sp.getUserState()!=1) {
			tvSignInfo.setText("已签约");
		}else{
			tvSignInfo.setText("未签约");
		}
	}

	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();

		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// The sign is built from the fixed exchange id "2", user id, temporary password and
		// timespan, in that order, plus AppConfig.sKey. If any of these sent values changes
		// without this string, the sign and the fields disagree.
		map.put("sign", CipherUtil.generatePassword("2"
				+ sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/getuserinfo", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// A body that is not JSON makes the JSONObject constructor throw
							// JSONException, which is caught below, so the labels, switch and
							// cached values stay as they were.
							if (result != null) {
								// 校验返回内容是否为合法JSON
								new JSONObject(result);
								
								AccUserInfoParser accUserInfoParser = new AccUserInfoParser();
								AccUserEntity accUserEntity = accUserInfoParser.parseJSON(result);
								if (accUserEntity != null&&accUserEntity.getReturnValue()!=null) {
                                    accUserInfo = accUserEntity.getReturnValue();
									// Each non-null field marks its row done and caches the value
									// in sp. A null field only resets the label and leaves the
									// cached value untouched, so initData may still use it next
									// time.
									if (accUserInfo.getFirmcardNo() != null) {
										toAuthentication.setText("已认证");
										sp.setCredId(accUserInfo.getFirmcardNo());
									} else {
										toAuthentication.setText("立即认证");
									}
									if (accUserInfo.getSigningBankCard() != null) {
										toBind.setText("已绑定");
										sp.setSignBankCard(accUserInfo.getSigningBankCard());
									} else {
										toBind.setText("立即绑定");
									}
									if (accUserInfo.getIsOpenAccount() != null) {
										toOpenAccount.setText("已开户");
										sp.setIsOpenAccount(true);
									} else {
										toOpenAccount.setText("立即开户");
									}

								// Gesture status 1 turns the switch on and shows the modify row;
								// any other non-null value turns it off and hides the row; null
								// leaves both alone.
								if (accUserInfo.getGesturePwdStatu() != null) {
									if (accUserInfo
											.getGesturePwdStatu() == 1) {
										setCancleGestcode.setChecked(true);
										modifyGestcode.setVisibility(View.VISIBLE);
									} else {

										setCancleGestcode.setChecked(false);
										modifyGestcode.setVisibility(View.GONE);
									}
								}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connectivity failures get the no-network tip; everything else, such as
						// server or parse errors, gets the generic tip.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else {
							// 解析错误，其他不可预知错误
							showShortToast(R.string.net_tip);
						}
					}

				}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			this.finish();
			break;
		case R.id.identity_authentication: // 身份认证

			// Opens the identity details only when both the name and the credential number were
			// returned.
			if (accUserInfo != null && accUserInfo.getFullName() != null
					&& accUserInfo.getFirmcardNo() != null) {
				intent = new Intent(this, ShowIdentityAuthInfoActivity.class);
				String fullname = accUserInfo.getFullName();
				String bankcard = accUserInfo.getFirmcardNo();
				intent.putExtra("fullname", fullname);
				intent.putExtra("bankcard", bankcard);
				startActivity(intent);
			}
			break;
		case R.id.bind_my_bank: // 绑定我的银行
			if (accUserInfo != null) {
				Bundle bundle = new Bundle();
				intent.setClass(mContext, ShowBankInfoActivity.class);
				bundle.putSerializable("accUserInfo", accUserInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.open_account_info: // 开户信息
			if (accUserInfo != null) {
				Bundle bundle = new Bundle();
				intent.setClass(mContext, ShowOpenAccountInfoActivity.class);
				bundle.putSerializable("accUserInfo", accUserInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.sign_info:
			// State 1 counts as not yet signed here: the user goes to SignedActivity with a
			// reminder toast, and every other state opens the signed-info screen.
			if(sp.getUserState()==1){
				intent = new Intent(this, SignedActivity.class);
				startActivity(intent);
				showShortToast("您尚未签约");
				
			}else{
				intent = new Intent(this, ShowSignedInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.modify_gestcode:
			// This local variable shadows the intent field, so the field is left untouched.
			Intent intent = new Intent(this, GestureModifyActivity.class);
			intent.putExtra("gotoAct", 2);
			intent.putExtra("gotoShowAcc", 2);
			intent.putExtra("slidestus", 1);
			startActivityForResult(intent, 603);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either gesture action triggers a refetch, so the switch and the modify row follow
			// the server's gesture status.
			if (intent.getAction().equals("com.velvaren.group.closegestsucc")
					|| intent.getAction().equals(
							"com.velvaren.group.setgestsucc")) {

				getUserInfo();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reads the gesture row again because the launched screen may have changed it.
		GestureInfo gestureInfo = gestureDao.queryGesture("userid= ?",
				new String[] { sp.getUserId() });

		// Branches on resultCode, not requestCode, so results for 600, 601 and 603 are handled
		// alike. Code 0, the platform's RESULT_CANCELED, and code 1 both restore the switch from
		// isSetUp; for example, result 1 with isSetUp 1 turns it on and shows the modify row.
		// Other codes or a missing row change nothing.
		switch (resultCode) {
		case 0:
			if (gestureInfo != null && gestureInfo.getIsSetUp() != null) {
				if (gestureInfo.getIsSetUp() == 0) {

					setCancleGestcode.setChecked(false);
					modifyGestcode.setVisibility(View.GONE);
				} else {
					// Under code 0 a non-zero isSetUp turns the switch on but leaves the modify
					// row's visibility as it was.
					setCancleGestcode.setChecked(true);
				}
			}
			break;
		case 1:
			if (gestureInfo != null && gestureInfo.getIsSetUp() != null) {
				if (gestureInfo.getIsSetUp() == 1) {

					setCancleGestcode.setChecked(true);
					modifyGestcode.setVisibility(View.VISIBLE);
				} else {
					
					setCancleGestcode.setChecked(false);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
