/*
 * Shows the signed-in user's commission account: avatar, name, balance, identity and bank-card
 * status, member-client and proxy statistics, and a pie chart. processLogic sets up the WeChat,
 * Weibo and QQ share clients, reads the UserInfo extra and calls initData, which fills the header
 * and queues four signed Volley requests whose listeners write straight into the views and into
 * the shared fields bankCardList, hashMap and flag. Broadcasts about card binding, identity checks
 * and withdrawals refetch the user, which reruns initData. The withdraw button sets flag so that
 * the next bank-card response chooses between the withdrawal screen and card binding, and the
 * invite buttons pick a share text from hashMap that onItemClick sends to the chosen channel.
 */
package com.velvaren.group.activity.myself;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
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

/**
 * Listens to its own buttons through onClick and, through onItemClick, maps positions 0 to 4 to
 * QQ, WeChat friend, Weibo, WeChat moments and contact search; the activity passes itself to the
 * share dialog in processLogic.
 */
public class MyClienteleNewActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private Context context;
	private RequestQueue requestQueue;
	private TextView tvDetailClientele,tvDetailProxy,tvWithdraw,tvInviteFriend,tvInviteFriendProxy,seeMoneyInfo;
	private TextView tvUserName,tvBalance,tvAddBrokerage,tvReturnedBrokerage,tvNoReturnedBrokerage;
	private TextView tvInviteCount,tvInviteCountProxy,tvCurentRateProxy,tvCurentRate;
	private LinearLayout llClientInfo,llProxyInfo,llIdendity,llBank;
	private ImageView identityIcon,bankIcon;
	private TextView identityText,bankText,tvBalanceGjs;
	private CircleImageView ivHeader;
	/**
	 * Message code that handleMessage uses to tell the avatar bitmap apart from any other message.
	 */
	private static final int SET_BITMAP=1;
	private UserInfo userInfo;
	/**
	 * Set to 1 by the proxy invite button and to 2 by the friend invite button; onItemClick
	 * position 4 uses it to choose share key "0" or "1" and forwards it as a string extra.
	 */
	private int type=1;
	/**
	 * Cleared and refilled by each successful getBankInfo response, so cards from earlier calls
	 * never pile up; onClick and the withdraw flow pass it on as a Serializable extra.
	 */
	private ArrayList<BankCardInfo> bankCardList;
	private PieChart mChart;
	private Typeface tf;
	private Intent intent;
	/**
	 * -1 while idle. Set to 1 by the withdraw button, and back to -1 once getBankInfo has acted
	 * on it or onActivityResult sees result code 27.
	 */
	private int flag;
	/**
	 * Created in processLogic; both invite buttons toggle it, and each channel in onItemClick
	 * dismisses it after sharing.
	 */
	private ShareInvitationCodeDialog shareDialog;
	/**
	 * Stays null until GetInviteText succeeds; keys are the "type" values of the returned array
	 * and values their "str", so a repeated type keeps only the last text.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * The part of personalizedURL after its last slash; it stays null when that URL is empty, and
	 * the WeChat friend share then appends nothing.
	 */
	private String incode;
	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread; the avatar download thread must go through it because
	 * only that thread may touch views. A null bitmap is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_BITMAP:
				Bitmap photo = (Bitmap) msg.obj;
				if(photo != null && ivHeader != null){
					ivHeader.setImageBitmap(photo);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Each of the four actions refetches the user, and the getuser response reruns initData, which
	 * refreshes the header and queues all four statistics and bank requests again.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { @Override public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("bindsuccess") || action.equals("identitysuccess") || action.equals("identityfail") 
				||	action.equals("withdrawsuccess") ){
			getUserInfo();
		}
	}};
	
	/**
	 * Starts empty; getShareBody replaces it only when a key matches, so with no match the
	 * previous text, or the empty string, is what gets shared.
	 */
	private String shareBody="";
	private String title = "乐享宝送豪礼";	
	
	//微信分享
	private IWXAPI winxinApi;
	private IWeiboShareAPI  mWeiboShareAPI;
	//qq分享
	private Tencent mTencent;
	
	/**
	 * Sets context and the empty card list, which later steps use without a null check.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_clientele_new);
		setImmerseLayout(findViewById(R.id.title_mycliente));
		context = this;
		bankCardList = new ArrayList<BankCardInfo>();
	}

	@Override
	protected void findViewById() {
		// The queue is created here, before processLogic queues any request; every request in this
		// class goes through it.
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
		tvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
		tvInviteCountProxy = (TextView) findViewById(R.id.tv_invite_count_proxy);
		tvInviteFriend = (TextView) findViewById(R.id.tv_invite_friend);
		tvInviteFriendProxy = (TextView) findViewById(R.id.tv_invite_friend_proxy);
		tvDetailProxy = (TextView) findViewById(R.id.tv_detail_proxy);
		tvDetailClientele = (TextView) findViewById(R.id.tv_detail_clientele);
		tvCurentRateProxy = (TextView)findViewById(R.id.tv_curent_rate_proxy);
		tvCurentRate = (TextView) findViewById(R.id.tv_curent_rate);
		llClientInfo = (LinearLayout) findViewById(R.id.ll_client_info);
		llProxyInfo = (LinearLayout) findViewById(R.id.ll_proxy_info);
		llIdendity = (LinearLayout) findViewById(R.id.ll_idendity);
		llBank = (LinearLayout) findViewById(R.id.ll_bank);
		identityIcon = (ImageView) findViewById(R.id.iv_identity_icon);
		bankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
		identityText = (TextView) findViewById(R.id.tv_identity_text);
		bankText = (TextView) findViewById(R.id.tv_bank_text);
		mChart = (PieChart) findViewById(R.id.chart1);
		tvBalanceGjs = (TextView) findViewById(R.id.tv_balance_gjs);
		// flag starts idle so that no bank response opens the withdrawal flow until the withdraw
		// button is pressed.
		flag  = -1;
	} 

	@Override
	protected void setListener() {
		tvDetailClientele.setOnClickListener(this);
		tvDetailProxy.setOnClickListener(this);
		tvWithdraw.setOnClickListener(this);
		tvInviteFriend.setOnClickListener(this);
		tvInviteFriendProxy.setOnClickListener(this);
		seeMoneyInfo.setOnClickListener(this);
		llIdendity.setOnClickListener(this);
		llBank.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBoradcastReceiver();
	}
	
	//注册广播
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();	
		myIntentFilter.addAction("bindsuccess");
		myIntentFilter.addAction("identitysuccess");
		myIntentFilter.addAction("identityfail");
		myIntentFilter.addAction("withdrawsuccess");
		//注册广播        
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private void unregisterBoradcastReceiver(){
		if(mBroadcastReceiver != null){
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void processLogic() {
		// 微信分享接口
		winxinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The WeChat client is registered before use; shareWeixinFriendUrl and shareWeixinUrl
		// depend on it and check isWXAppInstalled before each send.
		winxinApi.registerApp("YOUR_WECHAT_APP_ID");
		// 新浪微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// The Weibo client is registered here and again before each send in shareToWeibo.
		mWeiboShareAPI.registerApp();
		
		//qq分享接口
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// Passed this activity, which implements both listener interfaces.
		shareDialog = new ShareInvitationCodeDialog(this, R.style.MyDialog, R.layout.share_dialog,this);	

		// The extra may be missing, leaving userInfo null; initData and the click handlers test it
		// before every use.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		initData();
		
		// setData reads indices 0 to 7, so the list needs at least eight values; only the first
		// two become slices, and 100 with 0 gives one slice at 100 percent and one at 0.
		List<Double> mList = new ArrayList<Double>();
		mList.add(100.0);
		mList.add(0.0);
		mList.add(0.0);
		mList.add(0.0);
		mList.add(0.0);
		mList.add(0.0);
		mList.add(0.0);
		mList.add(0.0);
		
		setChart(mList);
	}
	/**
	 * Fixes the chart's look (percent values, transparent hole, no legend, no rotation) and then
	 * fills it through setData.
	 */
	private void setChart(List<Double> mList){
		mChart.setFocusableInTouchMode(true);
		mChart.setTouchEnabled(true);
		mChart.setFocusable(true);
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setExtraOffsets(5, 5, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		// tf must be loaded before setData runs, because setData applies it as the value typeface.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
		mChart.setCenterText("");
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);
		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);
		mChart.setHoleRadius(68f);
		mChart.setTransparentCircleRadius(61f);
		mChart.setDrawCenterText(true);
		mChart.setDrawSliceText(false);
		// A start angle of -90 degrees puts the first slice at twelve o'clock.
		mChart.setRotationAngle(-90.0f);
		mChart.setRotationEnabled(false);
		mChart.setHighlightPerTapEnabled(true);
		Legend l = mChart.getLegend();
		l.setEnabled(false);
		setData(mList);
		// Both axes animate over 1400 ms after the data is set.
		mChart.animateXY(1400, 1400);
			
	}

	/**
	 * Builds a two-entry pie from mList; a null list leaves the chart untouched.
	 */
	private void setData(List<Double> mList) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		if(mList != null){
			// Each value goes Double to String to Float, for example 100.0 to "100.0" to 100.0f,
			// and the second argument is the x index of the entry.
			yVals1.add(new Entry(Float.parseFloat(""+String.valueOf(mList.get(0))),0));
			yVals1.add(new Entry(Float.parseFloat(""+String.valueOf(mList.get(1))),1));
			ArrayList<String> xVals = new ArrayList<String>();
			// All eight values become x labels even though only two entries exist.
			for(int i = 0;i < 8;i++){
				xVals.add(""+String.valueOf(mList.get(i)));
			}
			PieDataSet dataSet = new PieDataSet(yVals1, "");
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(5f);
			dataSet.setDrawValues(false);
			ArrayList<Integer> colors = new ArrayList<Integer>();
			// The template colours are added eight times and then holo blue; with two entries only
			// the first two colours in the list get used.
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
			for (int c : ColorTemplate.VORDIPLOM_COLORS_CLIENT)
				colors.add(c);
		    colors.add(ColorTemplate.getHoloBlue());
		    
			dataSet.setColors(colors);
			PieData data = new PieData(xVals, dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(11f);
			data.setValueTextColor(Color.WHITE);
			data.setValueTypeface(tf);
			mChart.setData(data);
			// Clears any earlier tap selection before the redraw.
			mChart.highlightValues(null);
			mChart.invalidate();
		}
	}
	private void initData() {
		// The avatar is fetched on a new thread because it is a network read; the result returns
		// through handler.
		if(userInfo != null && userInfo.getHeadImgUrl() != null && !TextUtils.isEmpty(userInfo.getHeadImgUrl())){
			new Thread(){
				@Override
				public void run() {
					try {
						// On IOException nothing is posted and the header keeps its current image.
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
		// Identity counts as verified only when both the real name and the ID card are non-empty;
		// onClick and onItemClick repeat the same test.
		if(userInfo != null && userInfo.getRealityName() != null && !TextUtils.isEmpty(userInfo.getRealityName()) &&
				userInfo.getIdCard() != null && !TextUtils.isEmpty(userInfo.getIdCard())){
			identityIcon.setBackgroundResource(R.drawable.btn_approve_pre);
			identityText.setText("已认证");
			identityText.setTextColor(context.getResources().getColor(R.color.blue_text));
		}else{
			identityIcon.setBackgroundResource(R.drawable.btn_approve);
			identityText.setTextColor(context.getResources().getColor(R.color.gray_dark));
		}
		if(userInfo != null && userInfo.getName() != null && !TextUtils.isEmpty(userInfo.getName())){
			tvUserName.setText(Utils.subPhone(userInfo.getName()));
		}
		// The balance text set here is read back later by the withdraw flow in getBankInfo.
		if(userInfo != null && userInfo.getBalance() != null && !TextUtils.isEmpty(userInfo.getBalance())){
			tvBalance.setText(Utils.decimal2B(userInfo.getBalance()==null?"0.00":userInfo.getBalance()));
		}
		// For a personalizedURL ending in "/abc123" this yields "abc123"; with no slash
		// lastIndexOf gives -1, so the start is 0 and the whole string is used.
		if(userInfo != null && userInfo.getPersonalizedURL() != null && !TextUtils.isEmpty(userInfo.getPersonalizedURL())){
			incode = userInfo.getPersonalizedURL().substring(userInfo.getPersonalizedURL().lastIndexOf("/")+1);
		}
		// The four requests are queued independently, so their responses can arrive in any order;
		// each listener only touches its own views and fields.
		GetCpsInfo();
		getClienteleInfo();
		getBankInfo();
		getInviteText();
	}
	
	private void getInviteText() {
		// Every request here sends the same four fields, with sign computed from userid, temppass,
		// timespan and AppConfig.sKey joined in that order.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/GetInviteText", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only Result "1" builds a new hashMap; any other result keeps the earlier
					// one, or null.
					if (jsonObject.getString("Result").equals("1")) {
						hashMap = new HashMap<String, String>();
					    JSONArray jsonArray = jsonObject.getJSONArray("ReturnValue");
					    for(int i=0;i<jsonArray.length();i++) {
					    	JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					    	hashMap.put(jsonObject2.getString("type"),jsonObject2.getString("str"));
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
		}, map);
		requestQueue.add(postRequest);		
	}

	//获取个人资料
	public void getUserInfo() {
		// Called by the broadcast receiver; a successful response replaces userInfo and reruns
		// initData.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/getuser",new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result != null){
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("Result").equals("1")){
							UserInfoParser userInfoParser = new UserInfoParser();
							UserInfoEntity userInfoEntity = userInfoParser.parseJSON(result);
							if(userInfoEntity != null && userInfoEntity.getReturnValue() != null){
								// userInfo is replaced only when the parser returns a non-null
								// value, so a bad body keeps the old user.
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
				
				if ((error instanceof NetworkError)|| (error instanceof NoConnectionError)) {
					Toast.makeText(context,R.string.no_net_tip, Toast.LENGTH_SHORT).show();
				}else{ 
					Toast.makeText(context,R.string.net_tip, Toast.LENGTH_SHORT).show();
				}
				// On a failed request with no stored user id the login screen opens after the
				// error toast.
				if(sp.getUserId() == null || TextUtils.isEmpty(sp.getUserId())){
					startActivity(new Intent(context, LoginNewActivity.class));
				}
			}
		}, map);
		requestQueue.add(postRequest);
	}
	
	//获取银行卡信息
	public void getBankInfo() {
		// Refreshes bankCardList and the card status, and when flag is 1 also routes the withdraw
		// tap.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/bankcardinfo",new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result != null){
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("Result").equals("1")){
					        JSONArray jsonArray = jsonObject.getJSONArray("ReturnValue");
					        // Cleared only after Result is "1", so a failed call keeps the
					        // previous cards.
					        bankCardList.clear();
					        if(jsonArray != null && jsonArray.length() > 0){
					        	for(int i = 0; i < jsonArray.length();i++){
					        		JSONObject json = jsonArray.getJSONObject(i);
					        		BankCardInfo bankCardInfo = new BankCardInfo();
					        		bankCardInfo.setId(json.getString("Id"));
					        		bankCardInfo.setUserID(json.getString("UserID"));
					        		bankCardInfo.setProvinceName(json.getString("ProvinceName"));
					        		bankCardInfo.setCityName(json.getString("CityName"));
					        		bankCardInfo.setBankId(json.getString("BankId"));
					        		bankCardInfo.setBankAddress(json.getString("BankAddress"));
					        		bankCardInfo.setBankCardNumber(json.getString("BankCardNumber"));
					        		bankCardInfo.setCreateTime(json.getString("CreateTime"));
					        		bankCardInfo.setIsDefault(json.getBoolean("IsDefault"));
					        		bankCardList.add(bankCardInfo);
					        	}
					        }
					        
					        // The card count is written to sp, so 0 is stored when the server
					        // returns an empty array.
					        if(bankCardList != null){
					        	if(bankCardList.size() > 0){
									bankIcon.setBackgroundResource(R.drawable.btn_card_pre);
									bankText.setText("已绑卡");
									bankText.setTextColor(context.getResources().getColor(R.color.blue_text));
									sp.setBandCard(bankCardList.size());
								}else{
									bankIcon.setBackgroundResource(R.drawable.btn_card);
									bankText.setText("未绑卡");
									sp.setBandCard(0);
									bankText.setTextColor(context.getResources().getColor(R.color.gray_dark));
								}
					        }
					        // onClick sets flag to 1 right after queuing; Volley delivers
					        // responses later on the main thread, so the flag is already set when
					        // this runs. It is reset before branching, so each tap opens at most
					        // one screen.
					        if(flag==1){
					        	flag = -1;
					        	if(bankCardList != null && bankCardList.size()>0){
					        		// The balance is read back from the text that initData
					        		// displayed: "12.50" parses to 12.5 and opens the withdrawal
					        		// screen, while "0.00" or empty text shows the
					        		// insufficient-balance toast.
					        		String accMoney=tvBalance.getText().toString().trim();
					        		if(accMoney!=null&&!TextUtils.isEmpty(accMoney)&&Double.parseDouble(accMoney)>0){
						        		intent=new Intent(context,GetCommissionFirstActivity.class);
									   	intent.putExtra("userInfo", userInfo);
									   	intent.putExtra("bankCardList", bankCardList);
									   	intent.putExtra("accMoney", accMoney);
						        		startActivity(intent);
						        	}else{
						        		showShortToast("您的可提现余额不足");
						        	}
					        	}else{
					            	intent=new Intent(context, BindNoBankActivity.class);
								   	intent.putExtra("userInfo", userInfo);
						        	startActivity(intent);
					        	}
					        }
						}else{
							// A non-success result also clears flag, so a later refresh does not
							// open the withdrawal flow.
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
				// Clearing flag on error cancels the pending withdraw tap.
				flag = -1;
				if ((error instanceof NetworkError)|| (error instanceof NoConnectionError)) {
					Toast.makeText(context,R.string.no_net_tip, Toast.LENGTH_SHORT).show();
				}else{ 
					Toast.makeText(context,R.string.net_tip, Toast.LENGTH_SHORT).show();
				}
			}
		}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Hides the proxy panel first, so it stays hidden unless the response shows it.
	 */
	public  void GetCpsInfo() {
		llProxyInfo.setVisibility(View.GONE);
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/cps/GetCpsInfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("Result").equals("1")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("ReturnValue");
								String Type = jsonObject2.getString("Type");
								// Type 2 or 7 keeps the panel hidden; any other type shows it and
								// chains getCpsStatisics, so proxy statistics are only requested
								// from here.
								if(Integer.parseInt(Type) == 2 || Integer.parseInt(Type) == 7){
									llProxyInfo.setVisibility(View.GONE);
								}else{
									llProxyInfo.setVisibility(View.VISIBLE);
									getCpsStatisics();
								}
							}else{
								llProxyInfo.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError || error instanceof NoConnectionError) {
							Toast.makeText(mContext, R.string.no_net_tip,Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, R.string.net_tip,Toast.LENGTH_SHORT).show();
						}
					}
				}, map);
		requestQueue.add(postRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_bank:
			   // Unverified users go to identity verification first; verified users with cards see
			   // their cards, and those without cards go to binding.
			   if(userInfo != null && userInfo.getRealityName() != null && !TextUtils.isEmpty(userInfo.getRealityName()) &&
							userInfo.getIdCard() != null && !TextUtils.isEmpty(userInfo.getIdCard())){
				   if(bankCardList != null && bankCardList.size() > 0){
					   intent=new Intent(context, ShowHadBankActivity.class);
					   intent.putExtra("userInfo", userInfo);
					   intent.putExtra("bankCardList", bankCardList);
					   // onActivityResult switches on the result code, not on this request code
					   // 26.
					   startActivityForResult(intent, 26);
				   }else{
					   intent=new Intent(context, BindNoBankActivity.class);
					   intent.putExtra("userInfo", userInfo);
					   startActivity(intent);
				   }
			  }else{
					startActivity(new Intent(this, IdentityFirstActivity.class));
			  }
			break;
		case R.id.ll_idendity:
			   if(userInfo != null && userInfo.getRealityName() != null && !TextUtils.isEmpty(userInfo.getRealityName()) &&
						userInfo.getIdCard() != null && !TextUtils.isEmpty(userInfo.getIdCard())){
				   intent=new Intent(this, ShowIdentityAuthInfoActivity.class);
				   String fullname=userInfo.getRealityName();
				   String bankcard=userInfo.getIdCard();
				   intent.putExtra("fullname", fullname);
				   intent.putExtra("bankcard", bankcard);
				   startActivity(intent);
			  }else{
					startActivity(new Intent(this, IdentityFirstActivity.class));
			  }
			break;
		case R.id.see_money_info:
			startActivity(new Intent(this,MyAccDetailActivity.class));
			break;
		case R.id.tv_withdraw_client:
			   if(userInfo != null && userInfo.getRealityName() != null && !TextUtils.isEmpty(userInfo.getRealityName()) &&
						userInfo.getIdCard() != null && !TextUtils.isEmpty(userInfo.getIdCard())){
				   // The request is only queued here; flag is set on the next line and takes
				   // effect when the response arrives.
				   getBankInfo();
				   flag = 1;
			  }else{
					startActivity(new Intent(this, IdentityFirstActivity.class));
			  }
			break;
		case R.id.tv_detail_proxy:
			startActivity(new Intent(this,ProxyDetailAty.class));
			break;
	    // Proxy invite uses type 1 and share key "3"; a second tap while the dialog shows just
	    // closes it.
	    case R.id.tv_invite_friend_proxy:
	    	type=1;
	    	getShareBody("3");
	    	if(shareDialog.isShowing()){
	    		shareDialog.dismiss();
	    		return;
	    	}
	    	shareDialog.show();
			break;
		case R.id.tv_detail_clientele:
			startActivity(new Intent(this,ClienteleDetailAty.class));
			break;
		// Friend invite uses type 2 and share key "4", with the same toggle as the proxy button.
		case R.id.tv_invite_friend:
			type=2;
			getShareBody("4");
			if(shareDialog.isShowing()){
	    		shareDialog.dismiss();
	    		return;
	    	}
		    shareDialog.show();
			break;	
		default:
			break;
		}
	}
	/**
	 * Looks up shareBody by key; keys in a HashMap are unique, so at most one entry matches.
	 */
	private void getShareBody(String type){
		// 邀请文案尚未加载成功时保留原内容
		if(hashMap == null){
			return;
		}
		Iterator<Map.Entry<String, String>> entries = hashMap.entrySet().iterator(); 
		while (entries.hasNext()) { 
	        Map.Entry<String,String> entry = entries.next(); 
	        if(entry.getKey().equals(type)){
	        	shareBody = entry.getValue();
	        }
	    } 
	}
	//获取代理统计信息
	public void getCpsStatisics() {
		// Fills the proxy rate and user count; a failure reports a toast and leaves the views as
		// they were.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/cps/CpsStatisics",new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("Result").equals("1")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("ReturnValue");
						// A null scale skips both the stored value and the rate view, leaving its
						// earlier text.
						if(!jsonObject2.isNull("scale")){
							String scale = jsonObject2.getString("scale");
							sp.setProxyScale(scale);
							tvCurentRateProxy.setText(Utils.decimal3percent(scale));
						}
						tvInviteCountProxy.setText(jsonObject2.getString("totalUser"));
					}else{
						// errorCode 9994 gets a fixed toast; any other failure shows the server's
						// Msg text.
						if (jsonObject.getString("errorCode").equals("9994")) {
							showShortToast("您还没有代理客户");
						}else{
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
				
				if ((error instanceof NetworkError)|| (error instanceof NoConnectionError)) {
					Toast.makeText(mContext,R.string.no_net_tip, Toast.LENGTH_SHORT).show();
				}else{ 
					Toast.makeText(mContext,R.string.net_tip, Toast.LENGTH_SHORT).show();
				}
				
			}
		}, map);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Fills the member-client commission figures, the rate and the invite count.
	 */
	public void getClienteleInfo(){
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/cps/AgentStatisics",new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					   if (jsonObject.getString("Result").equals("1")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("ReturnValue");
						String totalCpsMoney=Utils.decimal2B(jsonObject2.getString("totalCpsMoney"));
						String unBonusCspMoney=Utils.decimal2B(jsonObject2.getString("unBonusCspMoney"));
						// Returned commission is total minus unpaid: total "12.50" and unpaid
						// "2.00" give 10.5, which decimal2B reformats.
						String returnCspMoney=Utils.decimal2B(String.valueOf(Double.parseDouble(totalCpsMoney)-Double.parseDouble(unBonusCspMoney)));
						tvAddBrokerage.setText(totalCpsMoney);
						tvBalanceGjs.setText(totalCpsMoney);
						tvReturnedBrokerage.setText(returnCspMoney);
						tvNoReturnedBrokerage.setText(unBonusCspMoney);
						// A null scale shows "--" instead of a rate.
						if(!jsonObject2.isNull("scale")){
							String scale = jsonObject2.getString("scale");
							tvCurentRate.setText(Utils.decimal3percent(scale));
						}else{
							tvCurentRate.setText("--");
						}
						tvInviteCount.setText(jsonObject2.getString("totalUser"));
					}else{
						// errorCode 9994 gets a fixed toast; any other failure shows Msg.
						if(jsonObject.getString("errorCode").equals("9994")){
							showShortToast("您还没有会员客户");
						}else{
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
		}, map);
		requestQueue.add(postRequest);
	}
	//短信分享
	private void sendSMS(){
		// Appends a link with incode as its query to shareBody itself, and the result goes in the
		// sms_body extra.
		shareBody += "http://m.lexiangbao.example/?"+incode;  
		Uri smsToUri = Uri.parse("smsto:");  
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
		sendIntent.putExtra("sms_body", shareBody);  
		sendIntent.setType("vnd.android-dir/mms-sms");  
		startActivityForResult(sendIntent, 1002);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data ) {
		// Any activity that returns result code 27 triggers a bank refresh; flag is cleared first
		// so the refresh cannot open the withdrawal flow.
		switch (resultCode) {
			case 27:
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
	public void onDestroy(){
		// Unregisters before the superclass teardown, pairing with the registration in
		// setListener.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes everything after the "网址：" label as the link. If the label is missing, indexOf
		// gives -1, so the start is -1+3 = 2 and the link becomes the whole body minus its first
		// two characters. A shorter shareBody gives an empty link.
		String subUrl=shareBody.substring(Math.min(shareBody.indexOf("网址：")+3,shareBody.length()),shareBody.length());
		Bundle params=new Bundle();
		switch (position) {
		// QQ gets the title, the link taken from shareBody, the full text and the logo; req_type
		// is 1.
		case 0://qq好友
			params.putString("title", title);   
			params.putString("targetUrl", subUrl);
			params.putString("summary", shareBody);
			params.putString("imageUrl", AppConfig.logoUrl);  
			params.putString("appName", "乐享宝");
			params.putInt("req_type", 1);
			doShareToQQ(params);
			if(shareDialog.isShowing()){
				shareDialog.dismiss();
			}
			break;	
		case 1://微信好友
			 // The WeChat friend description is the share text with incode appended; a null incode
			 // adds nothing.
			 shareWeixinFriendUrl(subUrl, title,shareBody+(incode==null?"":incode));
			 if(shareDialog.isShowing()){
					shareDialog.dismiss();
			 }
			break;	
		case 2://微博
			shareToWeibo(title,subUrl,shareBody ,this.mWeiboShareAPI,this);
			if(shareDialog.isShowing()){
				shareDialog.dismiss();
			}
			break;	
		case 3://微信朋友圈
			 shareWeixinUrl(subUrl, title,shareBody);
			 if(shareDialog.isShowing()){
					shareDialog.dismiss();
			 }
			break;	
		// Reloads shareBody with key "0" for the proxy invite or "1" for the friend invite before
		// opening contact search; unverified users go to identity verification instead.
		case 4:
			   if(userInfo != null && userInfo.getRealityName() != null && !TextUtils.isEmpty(userInfo.getRealityName()) &&
						userInfo.getIdCard() != null && !TextUtils.isEmpty(userInfo.getIdCard())){
				   if(type==1){
					   getShareBody("0");
				   }else{
					   getShareBody("1");
				   }
				   // This local intent shadows the intent field, which keeps its earlier value.
				   Intent intent=new Intent(this,QwertySearchActivity.class);
				   intent.putExtra("type", type+"");
				   intent.putExtra("shareContent", shareBody);
			       startActivity(intent);
			  }else{
					startActivity(new Intent(this, IdentityFirstActivity.class));
			  }
			  if(shareDialog.isShowing()){
					shareDialog.dismiss();
			 }
			break;		
		}	
	}
	
	//qq分享
	private void doShareToQQ(final Bundle params) { 
		// The share call is posted through ThreadManager's main handler, and it is skipped when
		// mTencent is null.
		ThreadManager.getMainHandler().post(new Runnable() {  

			@Override  

			public void run() {  

				if(null != mTencent){  

					mTencent.shareToQQ(MyClienteleNewActivity.this, params, qqShareListener);  

				}  

			}  

		});  

	} 
	//qq监听
    IUiListener qqShareListener = new IUiListener() {  
        // Each QQ share outcome only shows a toast with the callback's details.
        @Override  
        public void onCancel() {  
        	Util.toastMessage(MyClienteleNewActivity.this, "onCancel: ");  
        }  
        @Override  
        public void onComplete(Object response) {   
             Util.toastMessage(MyClienteleNewActivity.this, "onComplete: " + response.toString());  
        }  
        @Override  
        public void onError(UiError e) {  
              Util.toastMessage(MyClienteleNewActivity.this, "onError: " + e.errorMessage, "e");  
        }  
    };
	
	    //微信朋友
	   public void shareWeixinFriendUrl(String url,String title,String description) {
	    	// Sends to a single WeChat chat; without WeChat installed it shows a toast and
	    	// returns.
	    	if(!winxinApi.isWXAppInstalled()){
	    		Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	        WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = url;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = title;
	        if(!TextUtils.isEmpty(description)){
	        	msg.description = description;
	        }else{
	        	msg.description = "";
	        }
	        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	        msg.thumbData = bmpToByteArray(thumbBmp, true);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        req.scene = SendMessageToWX.Req.WXSceneSession;
	        winxinApi.sendReq(req);
	    }
	    //新浪微博
		public void shareToWeibo(String title,String url,String contentstr, IWeiboShareAPI mWeiboShareAPI,Activity mActivity) {
			// The Weibo client is registered again before each send; the transaction id is the
			// current time in milliseconds.
			if (this.mWeiboShareAPI != null) {
				mWeiboShareAPI.registerApp();
				TextObject textObject = new TextObject();
				textObject.title = title;
				textObject.text = contentstr;
				textObject.actionUrl = url;
				WeiboMessage weiboMessage = new WeiboMessage();
				weiboMessage.mediaObject = textObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				mWeiboShareAPI.sendRequest(mActivity, request);
			}
		}
	    
		 //微信朋友圈
	    public void shareWeixinUrl(String url, String title, String description) {
	    	// Sends to WeChat moments; it needs WeChat installed just like the friend share.
	    	if(!winxinApi.isWXAppInstalled()){
	    		Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	        WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = url;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        // The description is joined to the title after a newline, so the moments post carries
	        // both.
	        msg.title = title+"\n" + description;
	        msg.description = description;
	        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	        msg.thumbData = bmpToByteArray(thumbBmp, true);
	       
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        
	        winxinApi.sendReq(req);
	    }
	    /**
	     * Encodes the bitmap as JPEG at quality 100 and returns the bytes; when needRecycle is
	     * true the bitmap cannot be used afterwards.
	     */
	    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        // Compression happens before the recycle, because a recycled bitmap can no longer be
	        // encoded.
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
	     * Returns type plus the current milliseconds, for example "webpage" and 123 give
	     * "webpage123"; a null type gives the milliseconds alone.
	     */
	    private String buildTransaction(final String type) {
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	    }
}
