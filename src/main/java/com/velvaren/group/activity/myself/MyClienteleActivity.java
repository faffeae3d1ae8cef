/*
 * Shows the user's commission screen: header, balance, identity and bank-card status,
 * member-client statistics and, for some account types, agent statistics, and lets the user share
 * an invitation code. setListener uses context and processLogic fills views, so both rely on
 * loadViewLayout and findViewById having run first. processLogic reads the UserInfo extra and
 * calls initData, which fills the header from it and starts four signed GET requests whose Volley
 * callbacks write straight into the views. The bank-card response also serves the withdraw button
 * through the shared flag field, and the listened broadcasts re-fetch the user, which reruns
 * initData and all four requests. Share taps take text from the map filled by getInviteText and
 * pass it to one of five targets chosen by position in the share dialog.
 */
package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.velvaren.group.activity.contactssearch.QwertySearchActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ShareInvitationCodeDialog;
import com.velvaren.group.entity.BankCardInfo;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.entity.UserInfoEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.UserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.ThreadManager;
import com.velvaren.group.util.Util;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.CircleImageView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own buttons and rows, implements item clicks for
 * positions 0 to 4, and is handed to ShareInvitationCodeDialog on creation.
 */
public class MyClienteleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView seeMoneyInfo, tvDetail, tvDetailProxy;
	private CircleImageView ivHeader;
	private ImageView tvRQCode, tvRQCodeProxy, identityIcon, bankIcon;
	/**
	 * The statistics views come in pairs: the plain name is filled by getClienteleInfo with member
	 * figures and its Proxy twin by getCpsStatisics with agent figures, except tvInviteCode, which
	 * initData fills, and tvInviteCodeProxy, which GetCpsInfo fills.
	 */
	private TextView tvInviteCode, tvInviteCodeProxy, tvInviteCount,
			tvInviteCountProxy, tvDayAdd, tvDayAddProxy, tvDayDeal,
			tvDayDealProxy, tvDayReturn, tvDayReturnProxy, tvInviteFriend,
			tvInviteFriendProxy, tvMonthClient, tvMonthProxy, tvMonthDeal,
			tvMonthDealProxy, tvMonthReturn, tvMonthReturnProxy,
			identityText, bankText, tvUserName, tvBalance, tvWithdraw,
			tvAddBrokerage, tvReturnedBrokerage, tvNoReturnedBrokerage,
			tvCurentRate, tvCurentRateProxy, tvAddupDeal, tvAddupDealProxy;

	/**
	 * llProxyInfo starts hidden on each GetCpsInfo call and is shown only for account types other
	 * than 2 and 7; llIdendity and llBank are the clickable status rows.
	 */
	private LinearLayout llClientInfo, llProxyInfo, llIdendity, llBank;

	/**
	 * Comes from the "userInfo" extra and is replaced by each successful getUserInfo response; it
	 * may be null, so every read of its fields checks it first. Identity counts as verified only
	 * when both real name and ID card are non-empty.
	 */
	private UserInfo userInfo;
	/**
	 * Rebuilt in place by each successful bank-card response, and the same list object is put into
	 * the withdraw and card-screen intents. It starts empty, so tapping the bank row before any
	 * response opens the bind screen.
	 */
	private ArrayList<BankCardInfo> bankCardList;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Shared by several branches; some branches declare a local Intent of the same name that hides
	 * this field.
	 */
	private Intent intent;
	/**
	 * Set to -1 on setup and to 1 by the withdraw button, so that the next bank-card response
	 * opens the withdraw or bind screen. That response, or a failed request, sets it back to -1,
	 * as does a result code of 27 in onActivityResult, so later getBankInfo responses, including
	 * ones started by a refresh broadcast, only refresh the bank row.
	 */
	private int flag;
	/**
	 * Share clients are created in processLogic, before the dialog can be opened.
	 */
	private IWXAPI winxinApi;
	private IWeiboShareAPI mWeiboShareAPI;
	private Tencent mTencent;
	private ShareInvitationCodeDialog shareDialog;
	/**
	 * Share texts keyed by the "type" field of GetInviteText items; null until the first
	 * successful response and replaced whole on each success.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * 1 when the dialog was opened from the agent invite button and 2 from the member one; share
	 * position 4 uses it to pick text key "0" or "1" and passes it on as a string.
	 */
	private int type = 1;
	/**
	 * Code used in shared text: first the last path segment of the personalized URL, then whatever
	 * invite code view was tapped.
	 */
	private String incode;
	/**
	 * Current share text; getShareBody replaces it only on a matching key, so it starts empty and
	 * otherwise keeps the previous text.
	 */
	private String shareBody = "";
	private String title = "示例宝送豪礼";
	private final static int SET_BITMAP = 1;
	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * the bitmap from the download thread in initData is set on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_BITMAP:
				Bitmap photo = (Bitmap) msg.obj;
				// A null bitmap from the worker is skipped and the current header image stays.
				if (photo != null && ivHeader != null) {
					ivHeader.setImageBitmap(photo);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Any of the four registered actions reloads the user, and through initData refreshes the
	 * whole screen, bank row included, with flag still -1 so no withdraw step runs.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("bindsuccess") || action.equals("identitysuccess")
					|| action.equals("identityfail")
					|| action.equals("withdrawsuccess")) {
				getUserInfo();
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_clientele);
		setImmerseLayout(findViewById(R.id.title_mycliente));
		// context is needed later by the receiver registration in setListener and by every
		// response callback for toasts and resources.
		context = this;
		bankCardList = new ArrayList<BankCardInfo>();
	}

	@Override
	protected void findViewById() {
		// Created before processLogic queues the first requests; every request in this screen goes
		// through this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		((TextView) findViewById(R.id.common_title)).setText("我的客户");

		ivHeader = (CircleImageView) findViewById(R.id.user_header_client);

		tvUserName = (TextView) findViewById(R.id.tv_username_client);
		tvBalance = (TextView) findViewById(R.id.tv_balance_client);
		tvWithdraw = (TextView) findViewById(R.id.tv_withdraw_client);
		tvAddBrokerage = (TextView) findViewById(R.id.tv_addup_brokerage);
		tvReturnedBrokerage = (TextView) findViewById(R.id.tv_returned_brokerage);
		tvNoReturnedBrokerage = (TextView) findViewById(R.id.tv_noreturned_brokerage);
		seeMoneyInfo = (TextView) findViewById(R.id.see_money_info);

		tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		tvInviteCodeProxy = (TextView) findViewById(R.id.tv_invite_code_proxy);
		tvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
		tvInviteCountProxy = (TextView) findViewById(R.id.tv_invite_count_proxy);

		tvInviteFriend = (TextView) findViewById(R.id.tv_invite_friend);
		tvInviteFriendProxy = (TextView) findViewById(R.id.tv_invite_friend_proxy);
		tvRQCode = (ImageView) findViewById(R.id.iv_rq_code);
		tvRQCodeProxy = (ImageView) findViewById(R.id.iv_rq_code_proxy);

		tvDetail = (TextView) findViewById(R.id.tv_detail_clientele);
		tvDetailProxy = (TextView) findViewById(R.id.tv_detail_proxy);

		tvDayAdd = (TextView) findViewById(R.id.tv_day_add);
		tvDayAddProxy = (TextView) findViewById(R.id.tv_day_add_proxy);
		tvDayDeal = (TextView) findViewById(R.id.tv_day_deal);
		tvDayDealProxy = (TextView) findViewById(R.id.tv_day_deal_proxy);
		tvDayReturn = (TextView) findViewById(R.id.tv_day_return);
		tvDayReturnProxy = (TextView) findViewById(R.id.tv_day_return_proxy);

		tvMonthClient = (TextView) findViewById(R.id.tv_mouth_clientele);
		tvMonthProxy = (TextView) findViewById(R.id.tv_mouth_proxy);
		tvMonthDeal = (TextView) findViewById(R.id.tv_mouth_deal);
		tvMonthDealProxy = (TextView) findViewById(R.id.tv_mouth_deal_proxy);
		tvMonthReturn = (TextView) findViewById(R.id.tv_mouth_return);
		tvMonthReturnProxy = (TextView) findViewById(R.id.tv_mouth_return_proxy);

		tvAddupDeal = (TextView) findViewById(R.id.tv_addup_deal);
		tvAddupDealProxy = (TextView) findViewById(R.id.tv_addup_deal_proxy);

		tvCurentRate = (TextView) findViewById(R.id.tv_curent_rate);
		tvCurentRateProxy = (TextView) findViewById(R.id.tv_curent_rate_proxy);

		llClientInfo = (LinearLayout) findViewById(R.id.ll_client_info);
		llProxyInfo = (LinearLayout) findViewById(R.id.ll_proxy_info);
		llIdendity = (LinearLayout) findViewById(R.id.ll_idendity);
		llBank = (LinearLayout) findViewById(R.id.ll_bank);
		identityIcon = (ImageView) findViewById(R.id.iv_identity_icon);
		bankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
		identityText = (TextView) findViewById(R.id.tv_identity_text);
		bankText = (TextView) findViewById(R.id.tv_bank_text);
		flag = -1;
	}

	@Override
	protected void setListener() {
		tvDetail.setOnClickListener(this);
		tvDetailProxy.setOnClickListener(this);

		tvWithdraw.setOnClickListener(this);
		tvInviteFriend.setOnClickListener(this);
		tvInviteFriendProxy.setOnClickListener(this);
		seeMoneyInfo.setOnClickListener(this);

		llIdendity.setOnClickListener(this);
		llBank.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the receiver listens for the
		// activity's whole life.
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("bindsuccess");
		myIntentFilter.addAction("identitysuccess");
		myIntentFilter.addAction("identityfail");
		myIntentFilter.addAction("withdrawsuccess");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			// Android throws if the receiver was never registered, so this relies on setListener
			// having run.
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void processLogic() {
		// The WeChat, Weibo and QQ clients are created and registered before initData so the share
		// dialog can use them on its first tap.
		winxinApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		winxinApi.registerApp("YOUR_WEIXIN_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		shareDialog = new ShareInvitationCodeDialog(this, R.style.MyDialog,
				R.layout.share_dialog, this);
		// May be null when the extra is missing; initData then leaves the header views as laid out
		// and still starts the requests.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		initData();
	}

	/**
	 * Fills the header, identity row, name, balance and member invite code from userInfo, then
	 * starts four requests. It runs on setup and after each successful getUserInfo, so each
	 * refresh re-sends all four and each response rewrites its own views.
	 */
	private void initData() {
		if (userInfo != null && userInfo.getHeadImgUrl() != null
				&& !TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
			// DisplayUtils.getBitmap runs on a new thread and its result reaches the view through
			// handler; an IOException is only logged and the old image stays.
			new Thread() {

				@Override
				public void run() {
					try {
						Bitmap bitmap = DisplayUtils.getBitmap(userInfo
								.getHeadImgUrl());
						Message msg = new Message();
						msg.what = SET_BITMAP;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
		// Verified users get the pressed icon, the "verified" label and blue text; otherwise the
		// icon and colour change to grey while the label text is left unchanged.
		if (userInfo != null && userInfo.getRealityName() != null
				&& !TextUtils.isEmpty(userInfo.getRealityName())
				&& userInfo.getIdCard() != null
				&& !TextUtils.isEmpty(userInfo.getIdCard())) {
			identityIcon.setBackgroundResource(R.drawable.btn_approve_pre);
			identityText.setText("已认证");
			identityText.setTextColor(context.getResources().getColor(
					R.color.blue_text));
		} else {
			identityIcon.setBackgroundResource(R.drawable.btn_approve);
			identityText.setTextColor(context.getResources().getColor(
					R.color.gray_dark));
		}

		// Name and balance are written only when non-empty, so a missing value keeps what the view
		// already shows.
		if (userInfo != null && userInfo.getName() != null
				&& !TextUtils.isEmpty(userInfo.getName()))
			tvUserName.setText(Utils.subPhone(userInfo.getName()));
		if (userInfo != null && userInfo.getBalance() != null
				&& !TextUtils.isEmpty(userInfo.getBalance()))
			tvBalance.setText(Utils.decimal2B(userInfo.getBalance() == null ? "0.00"
					: userInfo.getBalance()));
		if (userInfo != null && userInfo.getPersonalizedURL() != null
				&& !TextUtils.isEmpty(userInfo.getPersonalizedURL())) {
			// Takes the text after the last slash, e.g. ".../share/AB12" gives "AB12"; a URL with
			// no slash gives the whole string, since lastIndexOf returns -1 and the substring
			// starts at 0.
			incode = userInfo.getPersonalizedURL().substring(
					userInfo.getPersonalizedURL().lastIndexOf("/") + 1);
			tvInviteCode.setText(incode);
		}

		// The four responses can arrive in any order; each writes its own views, and only the
		// bank-card response reads tvBalance, which was set synchronously above.
		GetCpsInfo();
		getClienteleInfo();
		getBankInfo();
		getInviteText();

	}

	/**
	 * 获取分享内容
	 */
	private void getInviteText() {
		// Each of the six requests in this screen builds the same params: sp.getUserId(),
		// sp.getTempPasswd(), a fresh timespan and a sign from CipherUtil.generatePassword over
		// userid + temppass + timespan + AppConfig.sKey in that order, so the timespan sent must
		// be the one signed.
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/GetInviteText", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Result "1" means success; any other Result leaves hashMap as it was,
							// and a JSONException part-way through the loop leaves a new map
							// holding only the items read so far.
							if (jsonObject.getString("Result").equals("1")) {
								hashMap = new HashMap<String, String>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("ReturnValue");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									// An item {type:"3", str:"text"} becomes hashMap["3"] =
									// "text"; a repeated type keeps the last str.
									hashMap.put(jsonObject2.getString("type"),
											jsonObject2.getString("str"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connection failures show the no-network tip; any other Volley error,
						// such as a timeout or server error, shows the general network tip.
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取用户的实名认证信息
	 */
	public void getUserInfo() {
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/getuser", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A null response ends quietly, leaving the screen as it was.
							if (response == null) {
								return;
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								UserInfoParser userInfoParser = new UserInfoParser();
								UserInfoEntity userInfoEntity = userInfoParser
										.parseJSON(response);
								if (userInfoEntity != null
										&& userInfoEntity.getReturnValue() != null) {
									userInfo = userInfoEntity.getReturnValue();
									initData();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}

						// After the toast, a null or empty sp.getUserId() opens the login screen;
						// this activity is not finished and stays beneath it.
						if (sp.getUserId() == null
								|| TextUtils.isEmpty(sp.getUserId())) {
							startActivity(new Intent(context,
									LoginNewActivity.class));
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取用户银行卡信息
	 */
	public void getBankInfo() {
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/bankcardinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("Result").equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("ReturnValue");
									// The list is cleared only after a Result of "1", so failed
									// responses keep the old cards and leave the bank row as
									// shown.
									bankCardList.clear();
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(j);
											BankCardInfo bankCardInfo = new BankCardInfo();
											bankCardInfo.setId(jsonObject2
													.getString("Id"));
											bankCardInfo.setUserID(jsonObject2
													.getString("UserID"));
											bankCardInfo
													.setProvinceName(jsonObject2
															.getString("ProvinceName"));
											bankCardInfo
													.setCityName(jsonObject2
															.getString("CityName"));
											bankCardInfo.setBankId(jsonObject2
													.getString("BankId"));
											bankCardInfo
													.setBankAddress(jsonObject2
															.getString("BankAddress"));
											bankCardInfo
													.setBankCardNumber(jsonObject2
															.getString("BankCardNumber"));
											bankCardInfo
													.setCreateTime(jsonObject2
															.getString("CreateTime"));
											bankCardInfo
													.setIsDefault(jsonObject2
															.getBoolean("IsDefault"));
											bankCardList.add(bankCardInfo);
										}
									}

									if (bankCardList != null) {
										if (bankCardList.size() > 0) {
											bankIcon.setBackgroundResource(R.drawable.btn_card_pre);
											bankText.setText("已绑卡");
											bankText.setTextColor(context
													.getResources()
													.getColor(R.color.blue_text));
											// The stored card count is updated here, and an empty
											// list sets it and the text back to the unbound
											// state.
											sp.setBandCard(bankCardList.size());
										} else {
											bankIcon.setBackgroundResource(R.drawable.btn_card);
											bankText.setText("未绑卡");
											sp.setBandCard(0);
											bankText.setTextColor(context
													.getResources()
													.getColor(R.color.gray_dark));
										}
									}

									// A JSONException in the card loop skips both the status row
									// and this step, leaving flag as it was.
									if (flag == 1) {
										flag = -1;
										if (bankCardList != null
												&& bankCardList.size() > 0) {
											// The withdrawable amount is read back from the
											// balance text set in initData, e.g. "12.50" opens the
											// withdraw screen with userInfo, the cards and that
											// text, while "0.00" or an empty text only shows the
											// insufficient-balance toast.
											String accMoney = tvBalance
													.getText().toString()
													.trim();
											if (accMoney != null
													&& !TextUtils.isEmpty(accMoney)
													&& Double
															.parseDouble(accMoney) > 0) {
												intent = new Intent(context,
														GetCommissionFirstActivity.class);
												intent.putExtra("userInfo",
														userInfo);
												intent.putExtra("bankCardList",
														bankCardList);
												intent.putExtra("accMoney",
														accMoney);
												startActivity(intent);
											} else {
												showShortToast("您的可提现余额不足");
											}
										} else {
											// With no card yet, the withdraw tap opens the
											// bind-card screen instead.
											intent = new Intent(context,
													BindNoBankActivity.class);
											intent.putExtra("userInfo",
													userInfo);
											startActivity(intent);
										}
									}
								} else {
									// A non-success Result ends a pending withdraw without opening
									// any screen.
									flag = -1;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						flag = -1;
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	/**
	 * Hides the agent section first, then shows it with the agent invite code and starts
	 * getCpsStatisics only when the account Type is neither 2 nor 7; any other Result keeps it
	 * hidden. Agent statistics are only ever requested from this response.
	 */
	public void GetCpsInfo() {
		llProxyInfo.setVisibility(View.GONE);
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/cps/GetCpsInfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("ReturnValue");
								String Type = jsonObject2.getString("Type");
								// 类型 2 和 7 不显示代理信息
								if (Integer.parseInt(Type) == 2
										|| Integer.parseInt(Type) == 7) {
									llProxyInfo.setVisibility(View.GONE);
								} else {
									tvInviteCodeProxy.setText(jsonObject2
											.getString("InvitaionCode"));
									llProxyInfo.setVisibility(View.VISIBLE);
									getCpsStatisics();
								}
							} else {
								llProxyInfo.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Withdraw needs a verified identity. getBankInfo only queues the request and Volley
		// delivers the response later on the main thread, so setting flag to 1 after the call
		// still takes effect before the response is handled.
		case R.id.tv_withdraw_client:
			if (userInfo != null && userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())
					&& userInfo.getIdCard() != null
					&& !TextUtils.isEmpty(userInfo.getIdCard())) {
				getBankInfo();
				flag = 1;
			} else {
				Intent intent = new Intent(this, IdentityFirstActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_proxy:
			startActivity(new Intent(this, ProxyDetailAty.class));
			break;
		// Agent invite: type 1, the agent code as incode and share text key "3"; the same button
		// opens the dialog or closes it if showing.
		case R.id.tv_invite_friend_proxy:
			type = 1;
			incode = tvInviteCodeProxy.getText().toString();
			getShareBody("3");
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				shareDialog.show();
			}
			break;
		case R.id.tv_detail_clientele:
			startActivity(new Intent(this, ClienteleDetailAty.class));
			break;
		// Member invite: type 2, the member code as incode and share text key "4".
		case R.id.tv_invite_friend:
			type = 2;
			incode = tvInviteCode.getText().toString();
			getShareBody("4");
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				shareDialog.show();
			}
			break;
		// Verified users see their details, passed as "fullname" and "bankcard", the latter
		// carrying the ID card value; others start identity verification.
		case R.id.ll_idendity:
			if (userInfo != null && userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())
					&& userInfo.getIdCard() != null
					&& !TextUtils.isEmpty(userInfo.getIdCard())) {
				intent = new Intent(this, ShowIdentityAuthInfoActivity.class);
				String fullname = userInfo.getRealityName();
				String bankcard = userInfo.getIdCard();
				intent.putExtra("fullname", fullname);
				intent.putExtra("bankcard", bankcard);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, IdentityFirstActivity.class);
				startActivity(intent);
			}
			break;
		// With verified identity, existing cards open the card screen for result with request code
		// 26, and a returned result code 27 reloads the cards in onActivityResult; no cards opens
		// the bind screen.
		case R.id.ll_bank:
			if (userInfo != null && userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())
					&& userInfo.getIdCard() != null
					&& !TextUtils.isEmpty(userInfo.getIdCard())) {
				if (bankCardList != null && bankCardList.size() > 0) {
					intent = new Intent(context, ShowHadBankActivity.class);
					intent.putExtra("userInfo", userInfo);
					intent.putExtra("bankCardList", bankCardList);
					startActivityForResult(intent, 26);
				} else {
					intent = new Intent(context, BindNoBankActivity.class);
					intent.putExtra("userInfo", userInfo);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, IdentityFirstActivity.class));
			}
			break;
		case R.id.see_money_info:
			startActivity(new Intent(this, MyAccDetailActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Scans every entry for a key equal to type; with no match shareBody keeps its previous text,
	 * e.g. after an agent share with key "3", a missing key "0" leaves that agent text in place.
	 */
	private void getShareBody(String type) {
		// 分享文案尚未加载时保持原内容
		if (hashMap == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> entries = hashMap.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			if (entry.getKey().equals(type)) {
				shareBody = entry.getValue();
			}
		}
	}

	/**
	 * 获取代理数据
	 */
	public void getCpsStatisics() {
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/cps/CpsStatisics", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("ReturnValue");
								// A null or absent scale shows "--"; a present one is passed to
								// sp.setProxyScale and shown through Utils.decimal3percent.
								if (!jsonObject2.isNull("scale")) {
									String scale = jsonObject2
											.getString("scale");
									sp.setProxyScale(scale);
									tvCurentRateProxy.setText(Utils
											.decimal3percent(scale));
								} else {
									tvCurentRateProxy.setText("--");
								}
								tvInviteCountProxy.setText(jsonObject2
										.getString("totalUser"));
								tvDayAddProxy.setText(jsonObject2
										.getString("todayUser"));
								tvDayDealProxy.setText(Utils
										.decimal2wan(jsonObject2
												.getString("todayMoney")));
								tvDayReturnProxy.setText(Utils
										.decimal2B(jsonObject2
												.getString("todayCpsMoney")));
								tvMonthProxy.setText(jsonObject2
										.getString("monthUser"));
								tvMonthDealProxy.setText(Utils
										.decimal2wan(jsonObject2
												.getString("monthMoney")));
								tvMonthReturnProxy.setText(Utils
										.decimal2B(jsonObject2
												.getString("monthCpsMoney")));

								tvAddupDealProxy.setText(Utils
										.decimal2wan(jsonObject2
												.getString("totalMoney")));
							} else {
								// On failure, errorCode "9994" shows the fixed no-agent-clients
								// toast and any other code shows the server's Msg text; a response
								// without errorCode ends in the JSONException catch.
								if (jsonObject.getString("errorCode").equals(
										"9994")) {
									showShortToast("您还没有代理客户");
								} else {
									showShortToast(jsonObject.getString("Msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	/**
	 * 获取客户统计信息
	 */
	public void getClienteleInfo() {
		String timespan = Utils.getTimespan();
		Map<String, String> codeParams = new HashMap<String, String>();
		codeParams.put("userid", sp.getUserId());
		codeParams.put("temppass", sp.getTempPasswd());
		codeParams.put("timespan", timespan);
		codeParams.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId()
						+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/cps/AgentStatisics", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("ReturnValue");
								String totalCpsMoney = Utils
										.decimal2B(jsonObject2
												.getString("totalCpsMoney"));
								String unBonusCspMoney = Utils
										.decimal2B(jsonObject2
												.getString("unBonusCspMoney"));
								// The returned commission is derived, not sent: the formatted
								// total and unpaid strings are parsed back and subtracted, e.g.
								// "120.50" and "20.00" give 100.5, which decimal2B formats again.
								String returnCspMoney = Utils
										.decimal2B(""
												+ (Double
														.parseDouble(totalCpsMoney) - Double
														.parseDouble(unBonusCspMoney)));
								tvAddBrokerage.setText(totalCpsMoney);
								tvReturnedBrokerage.setText(returnCspMoney);
								tvNoReturnedBrokerage.setText(unBonusCspMoney);

								// Unlike the agent scale, this member scale is only shown and not
								// passed to sp.
								if (!jsonObject2.isNull("scale")) {
									String scale = jsonObject2
											.getString("scale");
									tvCurentRate.setText(Utils
											.decimal3percent(scale));
								} else {
									tvCurentRate.setText("--");
								}
								tvInviteCount.setText(jsonObject2
										.getString("totalUser"));
								tvDayAdd.setText(jsonObject2
										.getString("todayUser"));
								tvDayDeal.setText(Utils.decimal2wan(jsonObject2
										.getString("todayMoney")));
								tvDayReturn.setText(Utils
										.decimal2B(jsonObject2
												.getString("todayCpsMoney")));
								tvMonthClient.setText(jsonObject2
										.getString("monthUser"));
								tvMonthDeal.setText(Utils
										.decimal2wan(jsonObject2
												.getString("monthMoney")));
								tvMonthReturn.setText(Utils
										.decimal2B(jsonObject2
												.getString("monthCpsMoney")));

								tvAddupDeal.setText(Utils.decimal2wan(jsonObject2
										.getString("totalMoney")));
							} else {
								if (jsonObject.getString("errorCode").equals(
										"9994")) {
									showShortToast("您还没有会员客户");
								} else {
									showShortToast(jsonObject.getString("Msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if ((error instanceof NetworkError)
								|| (error instanceof NoConnectionError)) {
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, codeParams);
		requestQueue.add(postRequest);
	}

	/**
	 * 发送短信
	 */
	private void sendSMS() {
		shareBody += "http://m.sample-app.example/?" + incode;
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", shareBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(sendIntent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored, so result 27 from any screen started for result reloads the bank
		// cards.
		if (resultCode == 27) {
			try {
				flag = -1;
				getBankInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Must run before super.onDestroy so the receiver is removed while context is still valid.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	/**
	 * Position picks the target: 0 QQ, 1 a WeChat chat, 2 Weibo, 3 WeChat Moments, 4 in-app
	 * contact search; each closes the dialog, and other positions do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The link is whatever follows the first "网址：" in the share text, e.g. "text网址：LINK" gives
		// "LINK". If the marker is missing, indexOf returns -1, so the substring starts at index 2
		// of the whole text, or at its end when the text is shorter.
		String subUrl = shareBody.substring(
				Math.min(shareBody.indexOf("网址：") + "网址：".length(),
						shareBody.length()), shareBody.length());
		Bundle params;
		switch (position) {
		case 0:
			// summary is the full shareBody while targetUrl is only the part after the marker; the
			// bundle keys and req_type value follow the QQ SDK's share parameters.
			params = new Bundle();
			params.putString("title", title);
			params.putString("targetUrl", subUrl);
			params.putString("summary", shareBody);
			params.putString("imageUrl",
					AppConfig.logoUrl);
			params.putString("appName", "示例宝");
			params.putInt("req_type", 1);
			doShareToQQ(params);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 1:
			// The chat description is shareBody with incode appended, so the code appears even
			// when the text lacks it.
			shareWeixinFriendUrl(subUrl, title, shareBody + incode);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 2:
			shareToWeibo(title, subUrl, shareBody, mWeiboShareAPI, this);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 3:
			shareWeixinUrl(subUrl, title, shareBody);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 4:
			if (userInfo != null && userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())
					&& userInfo.getIdCard() != null
					&& !TextUtils.isEmpty(userInfo.getIdCard())) {
				// Position 4 swaps the text to key "0" for agent or "1" for member before starting
				// contact search, so that screen gets different text than the other targets;
				// unverified users are sent to identity verification instead.
				if (type == 1) {
					getShareBody("0");
				} else {
					getShareBody("1");
				}
				Intent intent = new Intent(this, QwertySearchActivity.class);
				intent.putExtra("type", type + "");
				intent.putExtra("shareContent", shareBody);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, IdentityFirstActivity.class);
				startActivity(intent);
			}
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Each QQ callback just toasts its raw outcome; onError uses the extra "e" argument of
	 * Util.toastMessage.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(MyClienteleActivity.this, "onCancel: ");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(MyClienteleActivity.this, "onComplete: "
					+ response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(MyClienteleActivity.this, "onError: "
					+ e.errorMessage, "e");
		}
	};

	private void doShareToQQ(final Bundle params) {
		// shareToQQ runs from a post to ThreadManager's main handler, and is skipped if mTencent
		// was never created.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(MyClienteleActivity.this, params,
							qqShareListener);
				}
			}
		});
	}

	/**
	 * 微信发送链接
	 * 
	 * @param url
	 */
	public void shareWeixinFriendUrl(String url, String title,
			String description) {
		// Without the WeChat app only a toast is shown and nothing is sent.
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			// An empty or null description is sent as "" rather than left unset.
			if (!TextUtils.isEmpty(description)) {
				msg.description = description;
			} else {
				msg.description = "";
			}
			// The launcher icon is decoded fresh for each share because bmpToByteArray recycles
			// the bitmap it is given.
			Bitmap thumbBmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a single chat, as opposed to WXSceneTimeline in
			// shareWeixinUrl.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			winxinApi.sendReq(req);
		}
	}

	/**
	 * 微博发送链接
	 * 
	 * @param url
	 * @param mWeiboShareAPI
	 * @param mActivity
	 */
	public void shareToWeibo(String title, String url, String description,
			IWeiboShareAPI mWeiboShareAPI, Activity mActivity) {
		// The check reads the field while the send uses the parameter; registerApp is called again
		// before each send, and the transaction id is the current time in milliseconds.
		if (this.mWeiboShareAPI != null) {
			mWeiboShareAPI.registerApp();
			TextObject textObject = new TextObject();
			textObject.title = title;
			textObject.text = description;
			textObject.actionUrl = url;
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = textObject;
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			mWeiboShareAPI.sendRequest(mActivity, request);
		}

	}

	/**
	 * 微信朋友圈发送链接
	 * 
	 * @param url
	 */
	public void shareWeixinUrl(String url, String title, String description) {
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// The Moments title carries both title and description separated by a newline, and the
			// description is repeated below.
			msg.title = title + "\n" + description;
			msg.description = description;
			Bitmap thumbBmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneTimeline posts to Moments rather than a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			winxinApi.sendReq(req);
		}
	}

	/**
	 * 将位图压缩为JPEG字节数组
	 * 
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Compresses at JPEG quality 100; with needRecycle true the bitmap is recycled right after
		// compression, so callers must not use it again. The bytes are copied out before close,
		// which has no effect on a ByteArrayOutputStream.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String buildTransaction(final String type) {
		// Appends the current milliseconds to type, e.g. "webpage" and 123 give "webpage123"; a
		// null type gives just the milliseconds.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
