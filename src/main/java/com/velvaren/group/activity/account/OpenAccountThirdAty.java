/*
 * Final account-opening step: takes trade and fund passwords, checks them, and submits everything
 * gathered by the earlier steps to api/openaccount. processLogic pulls the bank, phone and code
 * from the intent, while name, ID, user id and temp password come from sp. The request runs on a
 * background thread through OpenAccountRunnable and requestOpenAccount, which signs the query and
 * adds an HMAC header. The result reaches the main thread through handler, which on success calls
 * requestUserInfo on requestQueue. Eye icons switch each password field between masked and plain
 * text.
 */
package com.velvaren.group.activity.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OpenAccountThirdAty extends BaseActivity implements View.OnClickListener
{
	// 交易密码
	ImageView ivTradePsd;
	ImageView ivSureTradePsd;
	// 资金密码
	ImageView ivMoneyPsd;
	ImageView ivSureMoneyPsd;

	private TextView tvNextStep;

	private EditTextWithClearButon etTradePsd;
	private EditTextWithClearButon etSureTradePsd;
	private EditTextWithClearButon etMoneyPsd;
	private EditTextWithClearButon etSureMoneyPsd;

	private RequestQueue requestQueue;
	/**
	 * Odd counts mean the field is masked, so the first tap reveals it and the next hides it
	 * again.
	 */
	private int tradeToggleCount = 1;
	private int sureTradeToggleCount = 1;
	private int moneyToggleCount = 1;
	private int sureMoneyToggleCount = 1;

	LinearLayout loadingLayout;
	private String bankName;
	private String auth;
	String phone;
	String bankId;
	private String bankNo;
	public static String cachedValue = "";
	/**
	 * Date string used for the HMAC; buildSecretToken sets it and requestOpenAccount then sends it
	 * as the Date header, so the two must stay in that order.
	 */
	private String tokenDate;

	/**
	 * Created on the main thread with the activity, so messages posted from the worker thread run
	 * here, where views may be touched. A reply that is not JSON, such as the default failure
	 * text, falls into the JSONException branch. Code "0" counts as success and triggers the
	 * user-info refresh.
	 */
	Handler handler = new Handler()
	{
		@Override
	  public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadingLayout.setVisibility(View.GONE);
					String response = String.valueOf(msg.obj);
					try {
						JSONObject obj = new JSONObject(response);
						String retcode = obj.getString("code");
						if ("0".equals(retcode)) {
							showToast("开户成功!");
							requestUserInfo(sp.getUserId(), sp.getTempPasswd());
						} else {
							showToast(TextUtils.isEmpty(obj.getString("msg")) ? "请求失败" : obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("请求失败");
					}
					break;
			}
		}
	};

	/**
	 * Reads byte by byte into chars 0 to 255, then ISO-8859-1 turns those chars back into the same
	 * bytes so they can be decoded as UTF-8. For example, bytes C3 A9 become chars U+00C3 U+00A9,
	 * then bytes C3 A9 again, then é. Returns null on any exception; the caller closes the stream.
	 */
	public static String readStream(InputStream in)
	{
		try
		{
			// 逐字节读入后按 utf8 重新解码
			StringBuffer sb = new StringBuffer();
			int i;
			while ((i = in.read()) != -1)
			{
				sb.append((char) i);

			}
			byte[] src = sb.toString().getBytes("iso8859-1");
			return new String(src, "utf8");
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches user info after a successful opening; the sign input puts the exchange id 2 first,
	 * then userid, temppass, timespan and AppConfig.sKey.
	 */
	private void requestUserInfo(String userid, String temppass)
	{
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", userid);
		params.put("temppass", temppass);
		String selfStr = "2" + userid + temppass + timespan + AppConfig.sKey;
		String sign = CipherUtil.generatePassword(selfStr);
		params.put("sign", sign);
		MyRequest request = new MyRequest(Method.GET, "api/getuserinfo", new UserInfoSuccessListener(this),
				new UserInfoErrorListener(this), params, true);
		requestQueue.add(request);
	}

	/**
	 * Each field needs at least 6 characters, checked in the order trade, trade confirm, fund,
	 * fund confirm; then each pair must match. Only the first failure is toasted.
	 */
	private boolean checkPasswords(String tradePsd, String sureTradePsd, String moneyPsd, String sureMoneyPsd)
	{
		if (TextUtils.isEmpty(tradePsd) || tradePsd.length() < 6)
		{
			showToast("交易密码不合法");
			return false;
		} else if (TextUtils.isEmpty(sureTradePsd) || sureTradePsd.length() < 6)
		{
			showToast("交易确认密码不合法");
			return false;
		} else if (TextUtils.isEmpty(moneyPsd) || moneyPsd.length() < 6)
		{
			showToast("资金密码不合法");
			return false;
		} else if (TextUtils.isEmpty(sureMoneyPsd) || sureMoneyPsd.length() < 6)
		{
			showToast("资金确认密码不合法");
			return false;
		}
		if (!tradePsd.equals(sureTradePsd))
		{
			showToast("交易密码不一致,请重新设置");
			return false;
		}
		if (!moneyPsd.equals(sureMoneyPsd))
		{
			showToast("资金密码不一致,请重新设置");
			return false;
		}
		return true;
	}

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.open_account3);
	}

	@Override
	protected void findViewById()
	{
		requestQueue = new MyRequestQueue().getRequestQueue(0, OpenAccountThirdAty.this);
		TextView common_title = (TextView) this.findViewById(R.id.common_title);
		common_title.setText("开户");

		etTradePsd = (EditTextWithClearButon) findViewById(R.id.et_trade_psd);
		etSureTradePsd = (EditTextWithClearButon) findViewById(R.id.et_sure_trade_psd);
		etMoneyPsd = (EditTextWithClearButon) findViewById(R.id.et_money_psd);
		etSureMoneyPsd = (EditTextWithClearButon) findViewById(R.id.et_sure_money_psd);

		ivTradePsd = (ImageView) findViewById(R.id.iv_trade_psd);
		ivSureTradePsd = (ImageView) findViewById(R.id.iv_sure_trade_psd);
		ivMoneyPsd = (ImageView) findViewById(R.id.iv_money_psd);
		ivSureMoneyPsd = (ImageView) findViewById(R.id.iv_sure_money_psd);
		tvNextStep = (TextView) this.findViewById(R.id.tv_next_step);

		// 加载动画
		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
	}

	@Override
	protected void setListener()
	{
		tvNextStep.setOnClickListener(this);
		ivTradePsd.setOnClickListener(this);
		ivSureTradePsd.setOnClickListener(this);
		ivMoneyPsd.setOnClickListener(this);
		ivSureMoneyPsd.setOnClickListener(this);
		etTradePsd.setOnFocusChangeListener(new TradePsdFocusListener(this));
		etSureTradePsd.setOnFocusChangeListener(new SureTradePsdFocusListener(this));
		etMoneyPsd.setOnFocusChangeListener(new MoneyPsdFocusListener(this));
		etSureMoneyPsd.setOnFocusChangeListener(new SureMoneyPsdFocusListener(this));
	}

	@Override
	protected void processLogic()
	{
		// Keys match the extras OpenAccountSecondAty puts before starting this screen; a missing
		// extra leaves the field null.
		bankId = this.getIntent().getStringExtra("bankId");
		bankNo = this.getIntent().getStringExtra("bankNo");
		phone = this.getIntent().getStringExtra("phone");
		auth = this.getIntent().getStringExtra("auth");
		bankName = this.getIntent().getStringExtra("bankName");
	}

	/**
	 * Builds the string to sign from the method line, an empty content-MD5 line, the current date
	 * and the path, each separated by a newline, and returns HMAC.hmac of it; it also stores the
	 * date in tokenDate.
	 */
	private String buildSecretToken(String url)
	{
		String method = "GET\n";
		String contetnMD5 = "\n";
		String timespan = Utils.getDateStr2();
		tokenDate = timespan;
		String path = url;
		String secret = "YOUR_HMAC_SECRET";
		String stringToSign = method + contetnMD5 + timespan + "\n" + path;
		String hmac = HMAC.hmac(stringToSign, secret);
		Log.d("cc", "hmac : " + hmac);
		return hmac;
	}

	/**
	 * Rewrites the URL used for signing. The values between signbankname= and &realityname= and
	 * between realityname= and &code= are swapped for the raw bank name and real name, and the
	 * encoded passwords for raw ones. This relies on requestOpenAccount keeping signbankname,
	 * realityname and code adjacent in that order.
	 */
	private String replaceNameParams(String url) {
		String beginKey = "realityname=";
		int beginIndex = url.indexOf(beginKey) + beginKey.length();
		String endKey = "&code=";
		int endInex = url.indexOf(endKey);
		String realityNameValue = url.substring(beginIndex, endInex);

		String beginKey2 = "signbankname=";
		int beginIndex2 = url.indexOf(beginKey2) + beginKey2.length();
		String endKey2 = "&realityname=";
		int endInex2 = url.indexOf(endKey2);
		String signBankNameValue = url.substring(beginIndex2, endInex2);

		url = url.replace(realityNameValue, sp.getLocalName());
		url = url.replace(signBankNameValue, bankName);
		String moneyPsd = etMoneyPsd.getText().toString();
		String tradePsd = etTradePsd.getText().toString();
		// The surrounding & anchors the match to this parameter alone.
		url = url.replace("&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&", "&bankpwd=" + moneyPsd + "&");
		url = url.replace("&tradepwd=" + MyRequest.encodeUrlParamValue(tradePsd) + "&", "&tradepwd=" + tradePsd + "&");
		return url;
	}

	/**
	 * Runs the blocking request off the main thread, since Android forbids network calls there,
	 * and hands the body or failure text to handler as what 1.
	 */
	class OpenAccountRunnable implements Runnable {
		@Override
		public void run() {
			String response = requestOpenAccount();
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}

	private void submitOpenAccount() {
		// The loading overlay stays until handler gets the reply.
		loadingLayout.setVisibility(View.VISIBLE);
		OpenAccountRunnable runnable = new OpenAccountRunnable(); // 创建一个Runnable实例
		Thread thread = new Thread(runnable); // 用Runnable创建一个线程对象
		thread.start();
	}

	public String requestOpenAccount() {
		// Returned as is when the status is not 200 or any step throws, so the handler then shows
		// its parse-failure toast.
		String res = "网络访问失败";
		String tradePsd = etTradePsd.getText().toString(); // 交易密码
		String moneyPsd = etMoneyPsd.getText().toString(); // 资金密码
		// Spaces from the card and ID inputs are removed before they are signed and sent.
		String bankCardNo = bankNo.replaceAll(" ", ""); // 银行卡号
		String firmCardNo = sp.getLocalCredId().replaceAll(" ", "");

		String timespan = Utils.getTimespan();
		// The sign covers raw values in this fixed order, which differs from the query order: 2,
		// user id, temp password, name, card type 1, ID number, bank name, card number, bank id,
		// both passwords, phone, code, timespan and key.
		String selfStr = "2" + sp.getUserId() + sp.getTempPasswd() + sp.getLocalName() + "1" +
				firmCardNo + bankName + bankCardNo + bankId + tradePsd + moneyPsd + phone + auth + timespan + AppConfig.sKey;
		String sign = CipherUtil.generatePassword(selfStr);

		String path = AppConfig.baseNanurl + "api/openaccount?sign=" + sign +
				"&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) +
				"&bankcode=" + bankId +
				"&temppass=" + sp.getTempPasswd() +
				"&mobile=" + phone +
				"&signbankname=" + MyRequest.encodeUrlParamValue(bankName) +
				"&realityname=" + MyRequest.encodeUrlParamValue(sp.getLocalName()) +
				"&code=" + auth +
				"&firmcardtype=1&userid=" + sp.getUserId() + "&exchangeid=2" +
				"&bankno=" + bankCardNo +
				"&tradepwd=" + MyRequest.encodeUrlParamValue(tradePsd) +
				"&timespan=" + timespan +
				"&firmcardno=" + firmCardNo;

		try
		{
			// 只记录接口地址, 不记录含密码的参数
			MyLog.d("cc", "path: " + path.substring(0, path.indexOf("?")));
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置请求超时的时间
			conn.setConnectTimeout(30000);
			// 设置请求方法 默认的就是GET
			conn.setRequestMethod("GET");
			// 设置请求头
			String hmacStr = buildSecretToken(replaceNameParams(path));
			// The token was computed over the path rewritten with raw names and passwords, not the
			// encoded forms sent in the query.
			conn.addRequestProperty("SecretToken", hmacStr);
			conn.addRequestProperty("Date", tokenDate);
			// 获取响应码 200代表成功 其他代表失败
			int code = conn.getResponseCode();
			Log.d("cc", "code : " + code);
			// Only a 200 response body replaces the default result; a null from readStream leaves
			// the default in place.
			if (code == 200)
			{
				// 获取响应流
				InputStream is = conn.getInputStream();
				String body = readStream(is); // 将字节流转换成字符串 返回
				if (body != null) res = body;
				is.close();
			}
			conn.disconnect();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_next_step:
				String tradePsd = etTradePsd.getText().toString();
				String sureTradePsd = etSureTradePsd.getText().toString();
				String moneyPsd = etMoneyPsd.getText().toString();
				String sureMoneyPsd = etSureMoneyPsd.getText().toString();
				if (checkPasswords(tradePsd, sureTradePsd, moneyPsd, sureMoneyPsd)) {
					submitOpenAccount();
				}
				break;
			case R.id.iv_trade_psd:
				// With the count at 1, a tap shows plain text and switches to the cipherpwd icon;
				// at 2, it masks the field again with plainpwd.
				if (tradeToggleCount % 2 != 0)
				{
					etTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivTradePsd.setImageResource(R.drawable.cipherpwd);
				} else
				{
					etTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivTradePsd.setImageResource(R.drawable.plainpwd);
				}
				tradeToggleCount++;
				break;
			case R.id.iv_sure_trade_psd:
				if (sureTradeToggleCount % 2 != 0)
				{
					etSureTradePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivSureTradePsd.setImageResource(R.drawable.cipherpwd);
				} else
				{
					etSureTradePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivSureTradePsd.setImageResource(R.drawable.plainpwd);
				}
				sureTradeToggleCount++;
				break;
			case R.id.iv_money_psd:
				if (moneyToggleCount % 2 != 0)
				{
					etMoneyPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivMoneyPsd.setImageResource(R.drawable.cipherpwd);
				} else
				{
					etMoneyPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivMoneyPsd.setImageResource(R.drawable.plainpwd);
				}
				moneyToggleCount++;
				break;
			case R.id.iv_sure_money_psd:
				if (sureMoneyToggleCount % 2 != 0)
				{
					etSureMoneyPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivSureMoneyPsd.setImageResource(R.drawable.cipherpwd);
				} else
				{
					etSureMoneyPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivSureMoneyPsd.setImageResource(R.drawable.plainpwd);
				}
				sureMoneyToggleCount++;
				break;
			default:
				break;
		}
	}
}
