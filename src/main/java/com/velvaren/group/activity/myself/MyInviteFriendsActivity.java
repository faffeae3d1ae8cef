/*
 * Drives the invite-friends screen: a profile header, identity and bank-card status, invitation
 * counters, a paged list of invited users, and a dialog for sharing an invitation text.
 * processLogic sets up the WeChat, Weibo and QQ share clients, reads the UserInfo extra and calls
 * initData. initData sends four signed GET requests (invite counters, bank cards, the first page
 * of invited users, share texts), and their listeners fill the views and fields. Broadcasts re-run
 * the whole load through getUserInfo, and result code 27 re-runs only getBankInfo. Pull-up paging
 * advances page against totalPage. State is shared through fields: userInfo, bankCardList, the
 * hashMap of share texts, shareBody, page/totalPage, and flag, which turns a bank-info reply into
 * withdraw navigation.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.contactssearch.QwertySearchActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.adapter.InviteFriendsAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ShareInvitationCodeDialog;
import com.velvaren.group.entity.BankCardInfo;
import com.velvaren.group.entity.InviteFriendBean;
import com.velvaren.group.entity.InviteFriendInfo;
import com.velvaren.group.entity.UserInfo;
import com.velvaren.group.entity.UserInfoEntity;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.InviteFriendParse;
import com.velvaren.group.parse.UserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.DisplayUtils;
import com.velvaren.group.util.ThreadManager;
import com.velvaren.group.util.Util;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to this activity in loadViewLayout; used for toasts, resource colors, starting
	 * activities and registering or unregistering the broadcast receiver.
	 */
	private Context context;
	private RequestQueue requestQueue;
	private CircleImageView ivHeader;
	private TextView tvUserName, tvBalance, tvWithdraw, noInfoText, tvInviteMoney, tvInviteNoacc, tvInviteHasacc;
	private TextView tvInviteTrade, tvDetailInvite, identityText, bankText, seeMoneyInfo;
	private LinearLayout llIdendity, llBank;
	/**
	 * Rebuilt from each successful bank-card reply and handed to the withdraw and card screens as
	 * an extra, so it holds only the cards from the latest reply.
	 */
	private ArrayList<BankCardInfo> bankCardList;
	private ImageView identityIcon, bankIcon;
	/**
	 * Withdraw marker read by the getBankInfo listener: -1 means a bank reply only updates the
	 * card status, 1 means the reply should also navigate. Starts at -1 in findViewById.
	 */
	private int flag;
	private Intent intent;
	/**
	 * Starts from the "userInfo" intent extra and is replaced whenever getUserInfo gets a
	 * successful reply; every identity check in this class reads it.
	 */
	private UserInfo userInfo;
	private PullToRefreshListView invFriendListview;
	/**
	 * One list object is kept for the activity's life and shared with the adapter, so the adapter
	 * sees pages appended to it and clearing in initData.
	 */
	private List<InviteFriendInfo> inviteFriendList;
	private InviteFriendsAdapter inviteFriendAdapter;

	/**
	 * Zero-based index of the page last requested; sent as "pageindex" and also folded into the
	 * request signature.
	 */
	private int page = 0;
	/**
	 * Page count derived from the server row count with 10 rows per page; 0 until the first list
	 * reply arrives.
	 */
	private int totalPage = 0;
	private int totalCount;
	/**
	 * The text after the last "/" of the personalized URL, appended to the SMS body by sendSMS.
	 */
	private String incode;
	/**
	 * Share texts keyed by the server's "type" value; null until getInviteText gets its first
	 * successful reply, which getShareBody checks for.
	 */
	private HashMap<String, String> hashMap;

	private static final int SET_BITMAP = 1;
	/**
	 * Delivers the header bitmap from the loader thread in initData to the main thread, where the
	 * image view may be touched; a null bitmap leaves the header unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_BITMAP:
				Bitmap photo = (Bitmap) msg.obj;
				if (photo != null) {
					if (ivHeader != null) {
						ivHeader.setImageBitmap(photo);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * All four actions lead to the same full refresh through getUserInfo; any other action is
	 * ignored. Registered in setListener and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("bindsuccess")) {
				getUserInfo();
			} else if (action.equals("identitysuccess")) {
				getUserInfo();
			} else if (action.equals("identityfail")) {
				getUserInfo();
			} else if (action.equals("withdrawsuccess")) {
				getUserInfo();
			}
		}
	};

	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI winxinApi;
	/**
	 * Text used by every share target; getShareBody overwrites it with a server text of the
	 * requested type when one is loaded.
	 */
	private String shareBody = "现在注册斗斗金就能获取千元白银，我试过，是真的，你也快来领取吧！";
	private String title = "斗斗金送豪礼";
	private ShareInvitationCodeDialog shareDialog;

	@Override
	protected void loadViewLayout() {
		// The lists are created here so that later listeners can clear and add to them without
		// null checks.
		setContentView(R.layout.activity_invite_friends);
		setImmerseLayout(findViewById(R.id.title_invite_friends));
		context = this;
		bankCardList = new ArrayList<BankCardInfo>();
		inviteFriendList = new ArrayList<InviteFriendInfo>();
	}

	@Override
	protected void findViewById() {
		// One queue is kept for every request this screen sends.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		TextView tvTitle = (TextView) findViewById(R.id.common_title);
		tvTitle.setText(R.string.person_welcome_friends);
		ivHeader = (CircleImageView) findViewById(R.id.user_header_invite);
		tvUserName = (TextView) findViewById(R.id.tv_username_invite);
		tvBalance = (TextView) findViewById(R.id.tv_balance_invite);
		tvWithdraw = (TextView) findViewById(R.id.tv_withdraw_invite);
		seeMoneyInfo = (TextView) findViewById(R.id.see_money_info1);

		tvInviteMoney = (TextView) findViewById(R.id.tv_invite_money);
		tvInviteNoacc = (TextView) findViewById(R.id.tv_invite_noacc);
		tvInviteHasacc = (TextView) findViewById(R.id.tv_invite_hasacc);
		tvInviteTrade = (TextView) findViewById(R.id.tv_invite_trade);
		tvDetailInvite = (TextView) findViewById(R.id.tv_detail_invite);
		llIdendity = (LinearLayout) findViewById(R.id.ll_idendity_invite);
		llBank = (LinearLayout) findViewById(R.id.ll_bank_invite);

		identityIcon = (ImageView) findViewById(R.id.iv_identity_invite);
		bankIcon = (ImageView) findViewById(R.id.iv_bank_invite);
		identityText = (TextView) findViewById(R.id.tv_identity_invite);
		bankText = (TextView) findViewById(R.id.tv_bank_invite);
		noInfoText = (TextView) findViewById(R.id.no_info_text);

		invFriendListview = (PullToRefreshListView) findViewById(R.id.invite_listview);

		// Starts idle, so bank replies arriving before any withdraw tap only refresh the card
		// status.
		flag = -1;
	}

	@Override
	protected void setListener() {
		tvDetailInvite.setOnClickListener(this);
		tvWithdraw.setOnClickListener(this);
		seeMoneyInfo.setOnClickListener(this);
		llIdendity.setOnClickListener(this);
		llBank.setOnClickListener(this);

		// Only pull-up does work; pull-down has an empty body.
		invFriendListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// page starts at 0 and is moved forward here, before the next request
						// is sent, so each pull-up asks for the page after the last one loaded.
						if (page + 1 < totalPage) {
							inviteFriendAdapter.notifyDataSetChanged();
							page++;
							getInviteFriendList();
						} else {
							// With no further page, the refresh spinner is closed after 500 ms
							// with a "no more data" toast and no request is sent.
							invFriendListview.postDelayed(new Runnable() {
								@Override
								public void run() {
									invFriendListview.onRefreshComplete();
									showShortToast("没有更多数据了");
								}
							}, 500);
						}
					}
				});

		// Registered here and removed in onDestroy, so broadcasts reach this screen only while it
		// exists.
		registerBoradcastReceiver();
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("bindsuccess");
		myIntentFilter.addAction("identitysuccess");
		myIntentFilter.addAction("identityfail");
		myIntentFilter.addAction("withdrawsuccess");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * unregisterBoradcastReceiver 注销广播.
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private Tencent mTencent;

	@Override
	protected void processLogic() {
		// Creates the WeChat, Weibo and QQ clients used by the share methods; shareWeixin* and
		// shareToWeibo depend on these fields being set.
		winxinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		winxinApi.registerApp("YOUR_WEIXIN_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		// The dialog receives this activity as its last argument; onItemClick treats positions 0
		// to 4 as share targets.
		shareDialog = new ShareInvitationCodeDialog(this, R.style.MyDialog, R.layout.share_dialog, this);

		Intent intent = getIntent();
		userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		if(userInfo!=null&&userInfo.getPersonalizedURL()!=null&&!TextUtils.isEmpty(userInfo.getPersonalizedURL())){
			// Example: a personalized URL "a/b/XY12" gives incode "XY12"; with no "/" lastIndexOf
			// returns -1, so the whole string is kept.
			incode = userInfo.getPersonalizedURL().substring(userInfo.getPersonalizedURL().lastIndexOf("/") + 1);
		}
		initData();
	}

	/**
	 * Fills the header and identity status from userInfo, then reloads counters, bank cards, share
	 * texts and the invited-user list from page 0. Called at start and again after each successful
	 * getUserInfo.
	 */
	private void initData() {
		if (userInfo != null) {
			if (userInfo.getHeadImgUrl() != null
					&& !TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
				// The image is fetched off the main thread and posted to handler. On IOException
				// no message is sent and the header keeps its current image.
				new Thread() {
					public void run() {
						try {
							Bitmap bitmap = DisplayUtils.getBitmap(userInfo.getHeadImgUrl());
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
			// Identity counts as verified only when both the real name and the ID card are
			// non-empty; the same test gates withdraw, the identity and bank rows, and contact
			// sharing.
			if (userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())&&userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())) {
				identityIcon
						.setBackgroundResource(R.drawable.btn_approve_pre);
				identityText.setText("已认证");
				identityText.setTextColor(context.getResources().getColor(R.color.blue_text));
			} else {
				identityIcon.setBackgroundResource(R.drawable.btn_approve);
				identityText.setTextColor(context.getResources().getColor(R.color.gray_dark));
			}
			if (userInfo.getName() != null
					&& !TextUtils.isEmpty(userInfo.getName())) {
				tvUserName.setText(Utils.subPhone(userInfo.getName()));
			}
			if (userInfo.getBalance() != null
					&& !TextUtils.isEmpty(userInfo.getBalance())) {
				tvBalance.setText(Utils.decimal2B(userInfo.getBalance() == null ? "0.00" : userInfo.getBalance()));
			}
		} else {
			identityIcon.setBackgroundResource(R.drawable.btn_approve);
			identityText.setTextColor(context.getResources().getColor(R.color.gray_dark));
		}
		
		// Counters and bank status are requested before the list reset; these requests don't touch
		// page or inviteFriendList.
		getInviteInfo();
		getBankInfo();
		// Page and list are reset before the request so a reload starts at page 0 and doesn't
		// append onto old rows.
		page = 0;
		inviteFriendList.clear();
		if (inviteFriendAdapter != null) {
			inviteFriendAdapter.notifyDataSetChanged();
		}
		getInviteFriendList();
		getInviteText();
	}

	/**
	 * Loads the share texts into hashMap. A reply whose Result is not "1" leaves the previous map
	 * in place.
	 */
	private void getInviteText() {
		final String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		// The signature input is userId + tempPasswd + timespan + AppConfig.sKey run through
		// CipherUtil.generatePassword; the other signed requests here use the same recipe.
		String strParams = sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey;
		params.put("sign", CipherUtil.generatePassword(strParams));

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/user/GetInviteText", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							final JSONObject jsonObject = new JSONObject(
									result);
							if (jsonObject.getString("Result").equals("1")) {
								// A fresh map replaces the old one on each success. Entries whose
								// type repeats keep the last str.
								hashMap = new HashMap<String, String>();
								JSONArray jsonArray = jsonObject.getJSONArray("ReturnValue");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									hashMap.put(jsonObject2.getString("type"), jsonObject2.getString("str"));
								}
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
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}

	// 获取用户信息
	public void getUserInfo() {
		final String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		String strParams = sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey;
		params.put("sign",
				CipherUtil.generatePassword(strParams));

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/user/getuser", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// A null body is dropped before parsing, so nothing is refreshed.
							if (result == null) {
								return;
							}

							final JSONObject jsonObject = new JSONObject(
									result);
							if (jsonObject.getString("Result").equals("1")) {
								UserInfoParser userInfoParser = new UserInfoParser();
								UserInfoEntity userInfoEntity = userInfoParser
										.parseJSON(result);
								if (userInfoEntity != null) {
									if (userInfoEntity.getReturnValue() != null) {
										userInfo = userInfoEntity.getReturnValue();
										initData();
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
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
						// On failure with no stored user id, the login screen is opened in
						// addition to the toast.
						if (sp.getUserId() == null
								|| TextUtils.isEmpty(sp.getUserId())) {
							startActivity(new Intent(context,
									LoginNewActivity.class));
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}

	// 获取银行卡信息
	public void getBankInfo() {
		final String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		String strParams = sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey;
		params.put("sign",
				CipherUtil.generatePassword(strParams));

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/user/bankcardinfo", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							if (result != null) {
								final JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("Result").equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("ReturnValue");
									// Cleared before refilling, so an empty or missing array
									// leaves zero cards and the row shows the unbound state.
									bankCardList.clear();
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject job = jsonArray
													.getJSONObject(i);
											BankCardInfo bankCardInfo = new BankCardInfo();
											bankCardInfo.setId(job.getString("Id"));
											bankCardInfo.setUserID(job.getString("UserID"));
											bankCardInfo.setProvinceName(job.getString("ProvinceName"));
											bankCardInfo.setCityName(job.getString("CityName"));
											bankCardInfo.setBankId(job.getString("BankId"));
											bankCardInfo.setBankAddress(job.getString("BankAddress"));
											bankCardInfo.setBankCardNumber(job.getString("BankCardNumber"));
											bankCardInfo.setCreateTime(job.getString("CreateTime"));
											bankCardInfo.setIsDefault(job.getBoolean("IsDefault"));
											bankCardList.add(bankCardInfo);
										}
									}
									if (bankCardList != null) {
										if (bankCardList.size() > 0) {
											bankIcon.setBackgroundResource(R.drawable.btn_card_pre);
											bankText.setText("已绑卡");
											bankText.setTextColor(context.getResources().getColor(R.color.blue_text));
											// The stored value is the card count, or 0 when there
											// are no cards.
											sp.setBandCard(bankCardList.size());
										} else {
											bankIcon.setBackgroundResource(R.drawable.btn_card);
											bankText.setText("未绑卡");
											sp.setBandCard(0);
											bankText.setTextColor(context.getResources().getColor(R.color.gray_dark));
										}
									}
									// flag == 1 turns this bank-info refresh into a withdraw step.
									// With at least one card it opens the withdraw screen, and
									// with none it opens the bind-card screen. flag goes back to
									// -1 once this step runs or the request fails, and on result code 27.
									if (flag == 1) {
										flag = -1;
										if (bankCardList != null
												&& bankCardList.size() > 0) {
											String accMoney = tvBalance
													.getText().toString()
													.trim();
											// The withdraw amount is read back from the balance
											// text shown on screen, so it passes only when that
											// text is non-empty and parses to a number above 0.
											if (accMoney != null
													&& !TextUtils
															.isEmpty(accMoney)
													&& Double
															.parseDouble(accMoney) > 0) {
												intent = new Intent(
														context,
														GetCommissionFirstActivity.class);
												intent.putExtra(
														"userInfo",
														userInfo);
												intent.putExtra(
														"bankCardList",
														bankCardList);
												intent.putExtra("accMoney",
														accMoney);
												startActivity(intent);
											} else {
												showShortToast("您的可提现余额不足");
											}
										} else {
											intent = new Intent(
													context,
													BindNoBankActivity.class);
											intent.putExtra("userInfo",
													userInfo);
											startActivity(intent);
										}
									}
								} else {
									// A non-"1" result still cancels a pending withdraw, so a
									// later plain refresh can't navigate.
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
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Toast.makeText(context, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}

	// 获取我的邀请好友
	private void getInviteFriendList() {
		Map<String, String> params = new HashMap<String, String>();
		final String timespan = Utils.getTimespan();
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		params.put("pagesize", 10 + "");
		params.put("pageindex", page + "");

		// The signature input differs from the other requests: the page size and page sit between
		// tempPasswd and timespan. Example: page 2 adds the characters "102".
		String str = sp.getUserId() + sp.getTempPasswd() + 10 + page + timespan
				+ AppConfig.sKey;
		params.put("sign", CipherUtil.generatePassword(str));
		MyRequest postRequest = new MyRequest(Method.GET,
				"api/user/MyInvitedUsers",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						// The spinner is stopped first so it closes even when parsing throws.
						invFriendListview.onRefreshComplete();
						try {
							final JSONObject jsonObject = new JSONObject(text);
							if (jsonObject.getString("Result").equals("1")) {
								InviteFriendParse inviteFriendParse = new InviteFriendParse();
								InviteFriendBean inviteFBean = inviteFriendParse
										.parseJSON(text);
								// Example: RowCount "23" gives ceil(23 / 10.0) = 3 pages, so
								// pull-up loads pages 1 and 2, then reports no more data. RowCount
								// "0" gives 0 pages.
								totalCount = Integer
										.parseInt(inviteFBean.paging.RowCount);
								Double totalPageCount = Math
										.ceil(totalCount / 10.0);
								totalPage = totalPageCount.intValue();
								// Pages are appended, not replaced; only initData clears the list.
								inviteFriendList.addAll(inviteFBean.list);
								if (inviteFriendList != null
										&& inviteFriendList.size() > 0) {
									invFriendListview
											.setVisibility(View.VISIBLE);
									noInfoText.setVisibility(View.GONE);
									// The adapter is created on the first non-empty reply and
									// reused afterwards. An empty combined list hides the list
									// view and shows noInfoText instead.
									if (inviteFriendAdapter == null) {
										inviteFriendAdapter = new InviteFriendsAdapter(
												MyInviteFriendsActivity.this,
												inviteFriendList);
										invFriendListview
												.setAdapter(inviteFriendAdapter);
									} else {
										inviteFriendAdapter
												.notifyDataSetChanged();
									}
								} else {
									invFriendListview.setVisibility(View.GONE);
									noInfoText.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						invFriendListview.onRefreshComplete();
						// Rolls back the advance made by pull-up, so the next pull retries the
						// same page; page 0 is never decremented.
						if (page > 0) {
							page--;
						}
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.net_tip);
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}

	/**
	 * Dispatches taps on the withdraw, account detail, identity, bank and invite rows. Users
	 * without a verified identity are sent to IdentityFirstActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdraw_invite:
			if (userInfo != null&&userInfo.getRealityName() != null
					&& !TextUtils.isEmpty(userInfo.getRealityName())&&userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())){
				getBankInfo();
				// flag is set after the request is queued; only the response listener reads it,
				// and that is when the withdraw step runs.
				flag = 1;
			}else{
				startActivity(new Intent(this, IdentityFirstActivity.class));
			}
			break;
		case R.id.see_money_info1:
			startActivity(new Intent(this, MyAccDetailActivity.class));
			break;
		case R.id.ll_idendity_invite:
			if (userInfo != null && userInfo.getRealityName() != null&&!TextUtils.isEmpty(userInfo.getRealityName()) && userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())) {
				intent = new Intent(this, ShowIdentityAuthInfoActivity.class);
				String IdName = userInfo.getRealityName();
				String IdCardnum = userInfo.getIdCard();
				intent.putExtra("fullname", IdName);
				intent.putExtra("bankcard", IdCardnum);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, IdentityFirstActivity.class));
			}
			break;
		case R.id.ll_bank_invite:
			if (userInfo != null && userInfo.getRealityName() != null&&!TextUtils.isEmpty(userInfo.getRealityName()) && userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())) {
				// The choice uses bankCardList as of the last bank reply, not a fresh request.
				if (bankCardList != null && bankCardList.size() > 0) {
					intent = new Intent(context,ShowHadBankActivity.class);
					intent.putExtra("userInfo", userInfo);
					intent.putExtra("bankCardList", bankCardList);
					// Opened with request code 26. onActivityResult reacts only to result code 27,
					// whatever the request code.
					startActivityForResult(intent, 26);// 显示银行卡
				} else {
					intent = new Intent(this, BindNoBankActivity.class);// 未绑定
					intent.putExtra("userInfo", userInfo);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, IdentityFirstActivity.class));
			}
			break;
		case R.id.tv_detail_invite:
			// Loads the type "5" share text if the texts have arrived; otherwise the current
			// shareBody stays. The tap then toggles the dialog.
			getShareBody("5");
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				shareDialog.show();
			}
			break;
		default:
			break;
		}
	}

	// 获取邀请数据
	public void getInviteInfo() {
		final String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("timespan", timespan);
		String strParams = sp.getUserId() + sp.getTempPasswd() + timespan
				+ AppConfig.sKey;
		params.put("sign",CipherUtil.generatePassword(strParams));

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/user/MyInvitedInfo", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							final JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject returnValue = jsonObject
										.getJSONObject("ReturnValue");
								String totalUsers = returnValue.getString("TotalUsers");
								String totalOpenUsers = returnValue.getString("TotalOpenUsers");
								String totalSuccUsers = returnValue.getString("TotalSuccUsers");
								String money = returnValue.getString("Money");
								money = Utils.decimal2B(money);
								tvInviteMoney.setText(money + "");
								
								// Users without an opened account are TotalUsers minus
								// TotalOpenUsers; for example 12 and 5 show 7.
								int noacc = Integer.parseInt(totalUsers)- Integer.parseInt(totalOpenUsers);
								tvInviteNoacc.setText(noacc + "");
								tvInviteHasacc.setText(totalOpenUsers + "");
								tvInviteTrade.setText(totalSuccUsers + "");
							} else if (jsonObject.getString("errorCode").equals("9994")) {
								showShortToast("您还没有邀请好友");
							} else {
								showShortToast(jsonObject.getString("Msg"));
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
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Appends a link ending in incode to shareBody and opens the SMS composer with that body under
	 * request code 1002.
	 */
	private void sendSMS() {
		shareBody += "http://m.invite.example/?" + incode;

		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(
				Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", shareBody);
		sendIntent.setType("vnd.android-dir/mms-sms");

		startActivityForResult(sendIntent, 1002);
	}

	/**
	 * Result code 27 triggers a bank-info refresh with flag cleared, so the reply updates only the
	 * card status and never navigates.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

	/**
	 * Removes the receiver registered in setListener before the activity is torn down.
	 */
	public void onDestroy() {
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	/**
	 * Handles share-dialog rows. Positions 0 to 3 go to QQ, WeChat chat, Weibo and WeChat moments
	 * using subUrl and shareBody; position 4 picks contacts. Each closes the dialog if it is
	 * showing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The share link is the text after the first "网址：" marker (3 characters are skipped). If
		// shareBody has no such marker (the default text), the user's personalized URL is used.
		int urlStart = shareBody.indexOf("网址：");
		String subUrl = urlStart >= 0 ? shareBody.substring(urlStart + 3,shareBody.length()) : (userInfo != null ? userInfo.getPersonalizedURL() : "");

		Bundle params;
		switch (position) {
		// The QQ bundle gets the title, link, body text, logo URL and app name; req_type is set to
		// 1.
		case 0:
			params = new Bundle();
			params.putString("title", title);
			params.putString("targetUrl", subUrl);
			params.putString("summary", shareBody);
			params.putString("imageUrl", AppConfig.logoUrl);
			params.putString("appName", "斗斗金");
			params.putInt("req_type", 1);
			
			doShareToQQ(params);

			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 1:
			shareWeixinFriendUrl(subUrl, title, shareBody);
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
			// Position 4 switches shareBody to the type "2" text before the identity check, so
			// that text stays for later shares too.
			getShareBody("2");
			if (userInfo != null && userInfo.getRealityName() != null&&!TextUtils.isEmpty(userInfo.getRealityName()) && userInfo.getIdCard()!=null&&!TextUtils.isEmpty(userInfo.getIdCard())){
				Intent intent = new Intent(this, QwertySearchActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("shareContent", shareBody);
				startActivity(intent);
			}else{
				startActivity(new Intent(this, IdentityFirstActivity.class));
			}
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		}

	}
	/**
	 * Posts the QQ share onto the main handler; nothing is shared while mTencent is null.
	 */
	private void doShareToQQ(final Bundle params) {  
        // QQ分享要在主线程做  
        ThreadManager.getMainHandler().post(new Runnable() {  
            @Override  
            public void run() {  
                if (null != mTencent) {  
                    mTencent.shareToQQ(MyInviteFriendsActivity.this, params, qqShareListener);  
                }  
            }  
        });  
    }  
	
	/**
	 * Each QQ share outcome is shown as a toast; onComplete includes the response text and onError
	 * the error message.
	 */
	IUiListener qqShareListener = new IUiListener() {  
	    @Override  
	    public void onCancel() {  
	    	Util.toastMessage(MyInviteFriendsActivity.this, "onCancel: ");  
	    }  
	    @Override  
	    public void onComplete(Object response) {  
	        Util.toastMessage(MyInviteFriendsActivity.this, "onComplete: " + response.toString());  
	    }  
	    @Override  
	    public void onError(UiError e) {  
	        Util.toastMessage(MyInviteFriendsActivity.this, "onError: " + e.errorMessage, "e");  
	    }  
	};
	
	
	/**
	 * Sends a web-page message to a WeChat chat. Stops with a toast when WeChat is not installed;
	 * a null or empty description is sent as "".
	 */
	public void shareWeixinFriendUrl(String url, String title, String description) {// 微信朋友
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		} else {
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = url;

			WXMediaMessage msg = new WXMediaMessage(webpageObj);
			msg.title = title;
			if (!TextUtils.isEmpty(description)) {
				msg.description = description;
			} else {
				msg.description = "";
			}
			// The launcher icon is decoded for each share and recycled inside bmpToByteArray after
			// compressing.
			Bitmap thumbBmp = BitmapFactory.decodeResource(
					MyInviteFriendsActivity.this.getResources(),
					R.drawable.ic_launcher);

			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The session scene targets a chat, unlike shareWeixinUrl, which uses the timeline
			// scene.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			winxinApi.sendReq(req);
		}
	}

	/**
	 * Shares a text object carrying title, text and action URL to Weibo. It returns early when
	 * this activity's mWeiboShareAPI field is null; otherwise it sends through the client passed
	 * in.
	 */
	public void shareToWeibo(String title, String url,
			String description, IWeiboShareAPI mWeiboShareAPI,
			Activity mActivity) {// 新浪微博分享
		if (this.mWeiboShareAPI == null)
			return;

		mWeiboShareAPI.registerApp();

		TextObject textObject = new TextObject();
		// 标题
		textObject.title = title;

		textObject.text = description;

		textObject.actionUrl = url;

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = textObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(mActivity, request);

	}

	/**
	 * Sends to the WeChat timeline. The title carries the description after a line break, and the
	 * description is also set on its own.
	 */
	public void shareWeixinUrl(String url, String title, String description) {// 微信朋友圈
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		} else {
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpageObj);
			msg.title = title + "\n" + description;
			msg.description = description;
			Bitmap thumbBmp = BitmapFactory.decodeResource(
					MyInviteFriendsActivity.this.getResources(),
					R.drawable.ic_launcher);

			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			winxinApi.sendReq(req);
		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes. When needRecycle is true
	 * the bitmap is recycled, so the caller must not use it afterwards.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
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

	/**
	 * Prefixes the current milliseconds with the type, for example "webpage" followed by the
	 * digits. A null type gives the bare time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Copies the share text of the given type into shareBody. With no entry for that type,
	 * shareBody keeps its previous value.
	 */
	private void getShareBody(String type) {
		// share texts arrive asynchronously and may not be loaded yet
		if (hashMap == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> entries = hashMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			if(entry.getKey().equals(type)){
				shareBody = entry.getValue();
			}
		}
	}
}
