/*
 * Builds the deposit screen from the stored signed-bank data, loads the user's bank limits, checks
 * the amount and fund password, and sends the deposit after a confirmation dialog. For bank id
 * 212, a worker thread fetches an order number and merchant id and writes them into the shared
 * info field. Message 0 to the handler then launches the CyberPay plugin, whose callback reports
 * the outcome. For other banks, a worker thread calls the deposit endpoint and posts the raw
 * response to the handler as message 3. Blocking HTTP calls run on new threads with an HMAC
 * header, and the handler brings every result back to the main thread and hides the loading view.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.citicbank.cyberpay.assist.main.CyberPay;
import com.citicbank.cyberpay.assist.main.CyberPayListener;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.FindMoneyPasswordActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.EnsureDepositWithdrawDialog;
import com.velvaren.group.dialog.NoTradeTimeDialog;
import com.velvaren.group.entity.AccUserEntity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.entity.BankLimitvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccUserInfoParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存入fragment
 * 
 */
public class DepositFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView ivBank;
	private TextView tvBankName;
	private EditText etMoney, etMoneyPsd, etPhonePsd;
	private TextView tvOk, tvForgetpsd, tvBankNum,tvDepostitMark,tvBankLimit;
	private TextView tvDepostitProblem;//入金说明
	private RequestQueue requestQueue;
	private LinearLayout llXZShow,llPhonePsd,loading;//loading动画
	
	/**
	 * Default payment info given to the plugin; the order thread overwrites it with the server's
	 * ORDERNO and MERID just before sending message 0, so payMethodPlugin reads the new order.
	 */
	private String info = "{ORDERNO:160308174202,MERID:302100094000013}";
	private int clickTotal1 = 0;
	private AccUserInfo accUserInfo;//用户资料信息
	private int bankIdIndex = 100;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	private EnsureDepositWithdrawDialog dialog;
	private RelativeLayout rlNoZX;
	/**
	 * Created anew in payMethodPlugin for each launch; mCallback unregisters itself from it when
	 * payment ends.
	 */
	private  CyberPay mCyberPay = null;//中信
	private LinearLayout llMoneyPsd;
	private View line2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deposit_frag, null);
		// Volley queue used by the request-based calls getUserInfo and postDeposit; the
		// thread-based calls use HttpURLConnection directly.
		requestQueue = new MyRequestQueue()
				.getRequestQueue(0, getActivity());
		tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
		tvBankNum = (TextView) view.findViewById(R.id.tv_bank_num);
		etMoney = (EditText) view.findViewById(R.id.et_money);
		etMoneyPsd = (EditText) view.findViewById(R.id.et_money_psd);
		etPhonePsd = (EditText) view.findViewById(R.id.et_phone_psd);
		tvForgetpsd = (TextView) view.findViewById(R.id.tv_forget_psd);
		tvDepostitMark = (TextView) view.findViewById(R.id.tv_depostit_mark);
		ivBank = (ImageView) view.findViewById(R.id.iv_bank);
		tvOk = (TextView) view.findViewById(R.id.tv_ok);
		tvBankLimit = (TextView) view.findViewById(R.id.tv_bank_limit);
		tvDepostitProblem = (TextView) view.findViewById(R.id.tv_depostit_problem);
		llXZShow = (LinearLayout) view.findViewById(R.id.ll_zx_show);
		llPhonePsd = (LinearLayout) view.findViewById(R.id.ll_phone_psd);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		rlNoZX = (RelativeLayout) view.findViewById(R.id.rl_no_zx);
		tvBankName.setText(sp.getSignBankName());
		line2 = view.findViewById(R.id.v_line2);
		llMoneyPsd = (LinearLayout) view.findViewById(R.id.ll_money_psd);
		// Bank 424 gets the transfer note and every other bank id the standard deposit note.
		if(sp.getSignBankId().equals("424")){
			tvDepostitMark.setText(R.string.transer_mark);
		}else{
			tvDepostitMark.setText(R.string.depostit_mark1);
		}
		
		//银行卡号，提示显示
		if (!TextUtils.isEmpty(sp.getSignBankId())) {
			// Banks other than 212 show the card tail and a bank icon; 212 shows no icon and tells
			// the user the payment continues in online banking.
			if(!sp.getSignBankId().equals("212")){
				if (!TextUtils.isEmpty(sp.getSignBankCard())) {
					// substring(length - 3) keeps the last three characters, so a card stored as
					// "6222001234" shows "尾号234"; a card string shorter than three characters
					// would throw StringIndexOutOfBoundsException.
					tvBankNum.setText("尾号"
							+ sp.getSignBankCard().substring(
									sp.getSignBankCard().length() - 3));
				}
				// Falls back to the UnionPay icon when the signed bank name equals no key of
				// DfcyApplication.bankList; the loop compares exact names.
				Integer bankImage=R.drawable.yinlian;//银联静态
				for (String key : DfcyApplication.bankList.keySet()) {
					if(sp.getSignBankName().equals(key)){
						bankImage = DfcyApplication.bankList.get(key);
					}
				}
				ivBank.setImageResource(bankImage);
			}else{//中信特殊处理..
				ivBank.setVisibility(View.GONE);
				tvBankName.setText("中信异度支付");
				tvBankNum.setText("(需跳转到网上银行)");
			}
		}
		
		//408银行需要输入手机动态密码
		if(sp.getSignBankId().equals("408")){
			llPhonePsd.setVisibility(View.VISIBLE);
		}else{
			llPhonePsd.setVisibility(View.GONE);
		}

		// Asynchronous: the limit text and stored phone are filled in whenever the response
		// arrives.
		getUserInfo();
		setLister();
		return view;
	}

	private void setLister() {
		tvDepostitProblem.setOnClickListener(this);//入金说明
		tvForgetpsd.setOnClickListener(this);
		// NoDoubleClickListener ignores a second tap within 1500 ms, so one quick double tap opens
		// only one confirmation dialog.
		tvOk.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				if (checkCondition()) {
					// The 2-yuan minimum applies only to bank 424: an amount of 1.5 shows the
					// toast for 424 but opens the dialog for any other bank. parseDouble throws
					// NumberFormatException on text that is not a number.
					if (Double.parseDouble(etMoney.getText().toString()) >= 2 || !sp.getSignBankId().equals("424")) {
						dialog = new EnsureDepositWithdrawDialog(getActivity(),
								R.style.MyDialog, R.layout.ensure_deposit_withdraw, new
								View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The loading view stays visible until the handler
										// receives a message from the worker thread.
										dialog.dismiss();
										
										loading.setVisibility(View.VISIBLE);//动画显示出来
										if(sp.getSignBankId().equals("212")){
											// getOrderId blocks on the network, so it runs on a
											// new thread and reports back through handler, because
											// views may only be touched on the main thread.
											Thread thread = new Thread(new Runnable() {
												@Override
												public void run() {
													// getOrderId returns a non-JSON fallback string on
													// failure, so the JSONException branch sends message
													// 1.
													String orderResponse = getOrderId();
													Log.d("vv", "loginByGet : "+orderResponse);
													JSONObject jsonObject;
													try {
														jsonObject = new JSONObject(orderResponse);
														if (jsonObject.getString("Result").equals("1")) {
															JSONObject jsonReturnValue = jsonObject
																	.getJSONObject("ReturnValue");
															String ORDERNO = jsonReturnValue.getString("ORDERNO");
															String MERID = jsonReturnValue.getString("MERID");
															// The shared info field must be written before
															// message 0 is sent, because payMethodPlugin reads
															// it when handling that message.
															info = "{ORDERNO:" + ORDERNO + ",MERID:" + MERID + "}";
															handler.sendEmptyMessage(0);
														} else {
															handler.sendEmptyMessage(1);
														}
													} catch (JSONException e) {
														e.printStackTrace();
														handler.sendEmptyMessage(1);
													}
												}
											});
											thread.start();
										}else{
											postDepositNew();
										}
									}
								}, 0,etMoney.getText().toString());
						dialog.show();
					}else{
						Toast.makeText(getActivity(), "至少入金2元", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches the views registered with this fragment; the tv_ok case repeats the
		// confirmation flow from setLister.
		switch (v.getId()) {
		case R.id.tv_ok:
			if (checkCondition()) {
				if (Double.parseDouble(etMoney.getText().toString()) >= 2 || !sp.getSignBankId().equals("424")) {
					dialog = new EnsureDepositWithdrawDialog(getActivity(),
							R.style.MyDialog, R.layout.ensure_deposit_withdraw, new
							View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									loading.setVisibility(View.VISIBLE);//动画显示出来
									if(sp.getSignBankId().equals("212")){
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												String orderResponse = getOrderId();
												Log.d("vv", "loginByGet : "+orderResponse);
												JSONObject jsonObject;
												try {
													jsonObject = new JSONObject(orderResponse);
													if (jsonObject.getString("Result").equals("1")) {
														JSONObject jsonReturnValue = jsonObject
																.getJSONObject("ReturnValue");
														String ORDERNO = jsonReturnValue.getString("ORDERNO");
														String MERID = jsonReturnValue.getString("MERID");
														info = "{ORDERNO:" + ORDERNO + ",MERID:" + MERID + "}";
														handler.sendEmptyMessage(0);
													} else {
														handler.sendEmptyMessage(1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													handler.sendEmptyMessage(1);
												}
											}
										});
										thread.start();
									}else{//非中信，走新接口
										postDepositNew();
									}
								
								}
							}, 0,etMoney.getText().toString());
					dialog.show();
				}else{
					Toast.makeText(getActivity(), "至少入金2元", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_forget_psd:
			// Opens password recovery only once an account phone is stored, which getUserInfo does
			// on success; before that, a tap does nothing.
			if (!TextUtils.isEmpty(sp.getAccountPhone())){
				startActivity(new Intent(getActivity(),FindMoneyPasswordActivity.class));
			}
			break;
		// Opens the deposit explanation page in the shared web view activity, without sharing and
		// without its title bar.
		case R.id.tv_depostit_problem:
			//入金说明
			Intent intent=new Intent(getActivity(), CommonWebViewActivity.class);
			intent.putExtra("url", "http://m.depositinfo.example/njc/rujininfo.aspx");
			intent.putExtra("isShare", false);
			intent.putExtra("title", "入金说明");
			intent.putExtra("isShowTitle", false); 
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取用户资料信息
	 */
	private void getUserInfo() {
		// The sign hashes exchange id "2", user id, temp password, timespan and the app key joined
		// in this order; a different order or field produces a different sign.
		Map<String, String> datas = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		datas.put("timespan", timespan);
		datas.put("exchangeid", "2");
		datas.put("userid", sp.getUserId());
		datas.put("temppass", sp.getTempPasswd());
		datas.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(
				Request.Method.GET,
				"api/getuserinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A null response returns before parsing, so the limit text keeps its
							// layout value.
							if(response == null){
								return;
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("Result").equals("1")) {
								AccUserInfoParser parser = new AccUserInfoParser();
								AccUserEntity userInfo=parser.parseJSON(response);
								if(userInfo != null && userInfo.getReturnValue() != null){
									accUserInfo = userInfo.getReturnValue();
									sp.setAccountPhone(accUserInfo.getTelNo());
									BankLimitvo bankLimit=accUserInfo.getBankLimit();
									// The limit text is set only when the limit object and all
									// three of its fields are present; SinglePayLow is required
									// here even though only SinglePayHigh and Day are displayed.
									if (bankLimit==null) {
										return;
									}
									if (bankLimit.SinglePayHigh==null||bankLimit.SinglePayLow==null||bankLimit.Day==null) {
										return;
									}
									tvBankLimit.setText("单笔"+ Utils.decimal2wan1(bankLimit.SinglePayHigh)+"元，日限"+Utils.decimal2wan1(bankLimit.Day)+"元");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored; the limit text and stored phone stay unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, datas, new boolean[]{true});
		requestQueue.add(postRequest);
	}

	/**
	 * 检查入金输入
	 */
	private Boolean checkCondition() {
		// The checks stop at the first failure, so only one toast shows. The zero test compares
		// text, so it catches only the exact string "0".
		Boolean flag = true;
		// 检查用户输入的各项信息
		if (TextUtils.isEmpty(etMoney.getText().toString())) {
			Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
			flag = false;
		}else if(etMoney.getText().toString().equals("0")){
			Toast.makeText(getActivity(), "金额不能为0", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if(!sp.getSignBankId().equals("212")){//中信卡是不需要简单密码的
			if(TextUtils.isEmpty(etMoneyPsd.getText().toString())){
				Toast.makeText(getActivity(), "请输入资金密码", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Volley version of the deposit; for bank 408 the phone password is both sent as bankpwd2 and
	 * placed in the sign between moneyPsd and timespan.
	 */
	private void postDeposit() {
		String money = etMoney.getText().toString();
		String moneyPsd = etMoneyPsd.getText().toString();
		String phonePsd = etPhonePsd.getText().toString();
		
		Map<String, String> datas = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		datas.put("timespan", timespan);
		datas.put("exchangeid", "2");
		datas.put("userid", sp.getUserId());
		datas.put("temppass", sp.getTempPasswd());
		datas.put("money", money);
		datas.put("bankpwd", moneyPsd);
		
		//408银行需要手机动态密码
		if(sp.getSignBankId().equals("408")){
			datas.put("bankpwd2", phonePsd);
			datas.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
					+ sp.getTempPasswd() + money  + moneyPsd  +phonePsd+ timespan
					+ AppConfig.sKey));
		}else{
				datas.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
						+ sp.getTempPasswd() + money  + moneyPsd  + timespan
						+ AppConfig.sKey));
		}
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/intogold",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.d("dd", "我是入金的接口");
						// Hides the loading view before parsing, so it disappears even when the
						// body is not JSON.
						loading.setVisibility(View.GONE);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String result = jsonObject.getString("Result");
							String errorCode = jsonObject.getString("errorCode");
							if (result.equals("1")) {
								Toast.makeText(getActivity(), jsonObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}else if(errorCode.equals("3021")||errorCode.equals("3007")){
								Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
								getActivity().startActivity(new Intent(getActivity(),MainActivity.class).putExtra("flag", "goNan"));
							}else if(errorCode.equals("3020")){//非交易时间
								NoTradeTimeDialog noTradeTimeDialog=new NoTradeTimeDialog(getActivity(), R.style.MyDialog, R.layout.no_transer_time);
								noTradeTimeDialog.show();
							}else if(errorCode.equals("3003")){
								Toast.makeText(getActivity(), "资金密码校验失败，请输入正确的资金密码", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(), jsonObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, datas, new boolean[]{true});
		requestQueue.add(postRequest);
	}
	
	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment. It handles
	 * message 0 to launch the plugin, message 1 for failure, and message 3 with the deposit
	 * response in obj.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// The loading view is hidden first, then handling stops if the fragment is detached,
			// since toasts and dialogs need an activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0://获取信息成功后，启动中信的sdk
				payMethodPlugin();
				break;
			case 1://获取信息失败
				Toast.makeText(getActivity(), "入金失败", Toast.LENGTH_SHORT).show();
				break;
			case 3://返回结果
				try {
					String response = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("Result");
					String errorCode = jsonObject.getString("errorCode");
					if (result.equals("1")) {
						Toast.makeText(getActivity(), jsonObject.getString("Msg"),
								Toast.LENGTH_SHORT).show();
						// On success, switches the parent to page 2; the cast requires this
						// fragment to sit inside a TradTranserFragment and throws
						// ClassCastException otherwise.
						TradTranserFragment tradTranserFragment = (TradTranserFragment) getParentFragment();
						tradTranserFragment.swithFragment(2);//入金成功
					}else if(errorCode.equals("3021")||errorCode.equals("3007")){
						Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
						getActivity().startActivity(new Intent(getActivity(),MainActivity.class).putExtra("flag", "goNan"));
					}else if(errorCode.equals("3020")){//非交易时间
						NoTradeTimeDialog noTradeTimeDialog=new NoTradeTimeDialog(getActivity(), R.style.MyDialog, R.layout.no_transer_time);
						noTradeTimeDialog.show();
					}else if(errorCode.equals("3003")){
						Toast.makeText(getActivity(), "资金密码校验失败，请输入正确的资金密码", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), jsonObject.getString("Msg"),
								Toast.LENGTH_SHORT).show();	
					}
				} catch (JSONException e) {
					// Non-JSON text, such as the "网络访问失败" fallback from postDeposit2Net, lands
					// here and shows the generic failure toast.
					e.printStackTrace();
					Toast.makeText(getActivity(), "入金失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	private void payMethodPlugin() {
	    // The callback is registered before pay is called, so onPayEnd reaches mCallback.
	    mCyberPay = new CyberPay(getActivity().getApplication());
	    mCyberPay.registerCallback(mCallback);

	    // info 是支付流水，通过服务器端的接口获取
	    mCyberPay.pay(getActivity(), info);
	  
	}
	
	private CyberPayListener mCallback = new CyberPayListener() {
	    @Override
	    public void onPayEnd(String status) {
	      // "01" shows success and switches the grandparent TradeChildNewFragment to page 0; "02"
	      // shows failure; "03" shows cancel; any other status shows nothing. Every status
	      // unregisters the callback.
	      if ("01".equals(status)) {
	        Toast.makeText(getActivity(), "使用异度支付插件支付成功！", Toast.LENGTH_LONG).show();
	        
	        TradeChildNewFragment tradeChildNewFragment = (TradeChildNewFragment) getParentFragment().getParentFragment();
	      	tradeChildNewFragment.swithFragment(0);
	      } else if ("02".equals(status)) {
	        Toast.makeText(getActivity(), "使用异度支付插件支付失败！", Toast.LENGTH_LONG).show();
	      } else if ("03".equals(status)) {
	        Toast.makeText(getActivity(), "取消使用异度支付插件支付！", Toast.LENGTH_LONG).show();
	      }
	      mCyberPay.unregisterCallback(mCallback);
	    }
	};
	
	/**
	 * 清空资金密码输入框
	 */
	public void clearPsd() {
		// etMoneyPsd is null until onCreateView runs, so a call before then does nothing.
		if(etMoneyPsd!=null){
			etMoneyPsd.setText("");
		}
	}
	
	/**
	 * 从服务器获取流水信息
	 */
	public String getOrderId(){
		// Blocking call that must run off the main thread. Its sign covers "2", user id, temp
		// password, money, timespan and the app key, with no password, and the query carries the
		// same raw values.
		String money = etMoney.getText().toString();
		String timespan = Utils.getTimespan();
		String sign = CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + money
				+ timespan + AppConfig.sKey);
		String urlStr = AppConfig.baseNanurl + "api/intogoldydMobile?sign="+sign+"&money="+money+"&userid="+sp.getUserId()+
				"&exchangeid=2&timespan="+timespan+"&temppass="+sp.getTempPasswd();
		InputStream is = null;
		HttpURLConnection  conn = null;
		// Returned when the status is not 200 or any exception occurs; callers treat it as failure
		// because it does not parse as JSON.
		String result = "网络访问失败";
		try {
			
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			String date = Utils.getDateStr2();
			// SecretToken is computed from the same URL and the same date string that is sent as
			// the Date header, so both headers must use this one value.
			conn.addRequestProperty("SecretToken", createAuth(urlStr, date));
			conn.addRequestProperty("Date", date);
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();// 获取输入流
				result = streamToString(is);// 将流转化为字符串
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** 将一个输入流按iso8859-1读入，再转换成utf8编码的字符串 */
	public static String streamToString(InputStream is) {
		// Each byte read (0–255) is stored as one char, and ISO-8859-1 maps each char back to the
		// same byte, so the whole body is decoded as UTF-8; the bytes E4 BD A0 become a single
		// Chinese character. Any exception returns its text, which callers fail to parse.
		try {
			 StringBuffer sb1 = new StringBuffer();
			 int ss;
		      while((ss=is.read())!=-1){
		        sb1.append((char)ss);
		      }
		      
			byte[] byteArray = sb1.toString().getBytes("iso8859-1");
			 return new String(byteArray, "utf8");
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
		 
		}
	 
	
	
	//添加身份认证
		private String createAuth(String url, String date) {
			// The string to sign is "GET", an empty Content-MD5 line, the date and the full URL,
			// separated by newlines: "GET\n\n" + date + "\n" + url.
			StringBuilder stringToSign = new StringBuilder();
			stringToSign.append("GET\n"); // Http动作描述
			stringToSign.append("\n"); // Content-MD5
			stringToSign.append(date + "\n"); // Date
			stringToSign.append(url); // path

			return HMAC.hmac(stringToSign.toString(),
					"YOUR_HMAC_SECRET");
		}
	
	/**
	 * 防止短时间内多次点击
	 *
	 */
	 public abstract class NoDoubleClickListener implements View.OnClickListener {
	        /**
	         * Minimum gap in milliseconds between two accepted taps.
	         */
	        public static final int MIN_CLICK_DELAY_TIME = 1500;
	        private long lastClickTime = 0;
	        
			public abstract void onNoDoubleClick(View v);

	        @Override
	        public void onClick(View v) {
	            long currentTime = Calendar.getInstance().getTimeInMillis();
	            // Strictly greater: after a tap accepted at t=0, taps at 1200 ms and 1500 ms are
	            // ignored and one at 1600 ms is accepted. Ignored taps do not reset lastClickTime.
	            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
	                lastClickTime = currentTime;
	                onNoDoubleClick(v);
	            }
	        }
	    }
	 
	 @Override
	 public void onResume() {
	 	super.onResume();
	 	// The page name must match the onPageEnd call in onPause so the analytics start and end
	 	// pair up.
	 	MobclickAgent.onPageStart("DepositFragment");
	 }
	 
	 @Override
	 public void onPause() {
	 	super.onPause();
	 	MobclickAgent.onPageEnd("DepositFragment");
	 }
	 
	 //入金新接口，请求的时候，开启一个子线程
	 private void postDepositNew() {
		 // The response, or the fallback text, reaches the handler as message 3 in msg.obj.
		 Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				//子线程开启
				String postDeposit2Net = postDeposit2Net();
				MyLog.d("dd", "postDeposit2Net : "+postDeposit2Net);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = postDeposit2Net;
				handler.sendMessage(msg);
			}
		});
		 thread.start();
			
	}
		//入金是一个耗时的操作，需要在子线程中调用
		private String postDeposit2Net() {
			// EditText values are read on the worker thread. The sign always includes phonePsd,
			// which is empty when the 408 field is hidden, so for other banks the sign covers only
			// money, moneyPsd and timespan between the user fields and the key.
			String money = etMoney.getText().toString();
			String moneyPsd = etMoneyPsd.getText().toString();
			String phonePsd = etPhonePsd.getText().toString();
			String timespan = Utils.getTimespan();
			String sign = CipherUtil.generatePassword("2" + sp.getUserId()
					+ sp.getTempPasswd() + money  + moneyPsd  +phonePsd+ timespan
					+ AppConfig.sKey);
			
			String urlStr = AppConfig.baseNanurl + "api/intogold?sign="+sign+"&money="+money+"&userid="+sp.getUserId()+
					"&bankpwd="+moneyPsd+"&bankpwd2="+phonePsd+"&exchangeid=2&timespan="+timespan+"&temppass="+sp.getTempPasswd();
			InputStream is = null;
			HttpURLConnection  conn = null;
			String result = "网络访问失败";
			try {
				
				// Only the bankpwd value is URL-encoded, by replacing its exact "&bankpwd=…&"
				// segment; urlStr itself, which createAuth signs, keeps the raw value.
				URL url = new URL(urlStr.replace("&bankpwd=" + moneyPsd + "&", "&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&"));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30 * 1000);
				conn.setRequestMethod("GET");
				String date = Utils.getDateStr2();
				conn.addRequestProperty("SecretToken", createAuth(urlStr, date));
				conn.addRequestProperty("Date", date);
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();// 获取输入流
					result = streamToString(is);// 将流转化为字符串
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}
}
