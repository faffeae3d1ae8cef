/*
 * Shows a withdrawal form for the signed bank card, loads user info and the withdrawable balance
 * through Volley requests, and submits a withdrawal on a background thread. onCreateView binds the
 * views and fills the bank details from sp, then fires getUserInfo and getUserCapital; their
 * callbacks fill in the stored phone, the balance and the limit label. Pressing OK runs
 * checkCondition and shows a confirmation dialog. On confirm, a worker thread calls
 * postWithdrawNew, which builds a signed GET URL and sends it over HttpURLConnection, and the raw
 * reply goes back through handler to the main thread. A success refreshes the balance and switches
 * the parent fragment's page, while error codes lead to login, a dialog or toasts.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.FindMoneyPasswordActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.EnsureDepositWithdrawDialog;
import com.velvaren.group.dialog.NoTradeTimeDialog;
import com.velvaren.group.entity.AccUserEntity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.entity.UserCaptialvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccUserInfoParser;
import com.velvaren.group.parse.UserCaptialPaser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HMAC;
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

public class WithdrawFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Volley queue shared by getUserInfo and getUserCapital; it is created in onCreateView, so
	 * neither request method may run before that.
	 */
	private RequestQueue requestQueue;
	private TextView tvBankName;
	private TextView tvBankNum;
	private EditText etMoney;
	private EditText etMoneyPsd;
	private TextView tvForgetpsd;
	private TextView tvOk;
	/**
	 * Set only by getUserInfo's success callback and stays null until that reply arrives.
	 */
	private AccUserInfo accUserInfo;
	private TextView tvMoney;
	private ImageView ivBank;
	private ImageView ivZXBank;
	private TextView tvBankLimit;
	private LinearLayout loading;
	/**
	 * Replaced on every OK press; the confirm listener dismisses whatever dialog this field holds
	 * at click time.
	 */
	private EnsureDepositWithdrawDialog dialog;
	private int clickTotal1 = 0;
	private int bankIdIndex = 100;
	private LinearLayout llXZShow;
	private RelativeLayout rlNoZX;
	private TextView tvZXBankName;
	private TextView tvZXBankNum;
	private TextView tvWithdrawMark;
	private TextView tvWithdrawProblem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the root that depend on a
		// container are not applied.
		View view =  inflater.inflate(R.layout.withdraw_frag, null);

		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
		tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
		tvBankNum = (TextView) view.findViewById(R.id.tv_bank_num);
		etMoney = (EditText) view.findViewById(R.id.et_money);
		etMoneyPsd = (EditText) view.findViewById(R.id.et_money_psd);
		tvForgetpsd = (TextView) view.findViewById(R.id.tv_forget_psd);
		tvOk = (TextView) view.findViewById(R.id.tv_ok);
		tvMoney = (TextView) view.findViewById(R.id.tv_money);
		tvBankName.setText(sp.getSignBankName());
		
		ivBank = (ImageView) view.findViewById(R.id.iv_bank);
		ivZXBank = (ImageView) view.findViewById(R.id.iv_zx_bank);
		tvBankLimit = (TextView) view.findViewById(R.id.tv_bank_limit);
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		llXZShow = (LinearLayout) view.findViewById(R.id.ll_zx_show);
		rlNoZX = (RelativeLayout) view.findViewById(R.id.rl_no_zx);
		tvZXBankName = (TextView) view.findViewById(R.id.tv_zxbank_name);
		tvZXBankNum = (TextView) view.findViewById(R.id.tv_zxbank_number);
		tvWithdrawMark = (TextView) view.findViewById(R.id.tv_withdraw_mark);
		tvWithdrawProblem = (TextView) view.findViewById(R.id.tv_withdraw_problem);
		
		// equals is called on getSignBankId before any emptiness check, so the id must not be null
		// here.
		if(sp.getSignBankId().equals("424")){
			tvWithdrawMark.setText(R.string.transer_mark);
		}else{
			tvWithdrawMark.setText(R.string.depostit_mark1);
		}
		if (!TextUtils.isEmpty(sp.getSignBankCard())) {
			// Shows only the last three characters of the card, for example "6222001234" gives a
			// suffix of "234"; substring throws if the stored card is shorter than three
			// characters.
			tvBankNum.setText("尾号" + sp.getSignBankCard().substring(sp.getSignBankCard().length()-3));
		}
		if (!TextUtils.isEmpty(sp.getSignBankId())) {
			// Falls back to this drawable when no bank name matches; the loop compares every key,
			// so it acts like a lookup in bankList.
			Integer id = R.drawable.yinlian;
			for (String key: DfcyApplication.bankList.keySet()) {
				if (sp.getSignBankName().equals(key)) {
					id = DfcyApplication.bankList.get(key);
				}
			}
			ivBank.setImageResource(id);
		}
		// The two requests are asynchronous, so their callbacks can arrive in either order;
		// setLister attaches the listeners synchronously in between.
		getUserInfo();
		setLister();
		getUserCapital();

		return view;
	}
	
	private void setLister() {
		tvForgetpsd.setOnClickListener(this);
		tvWithdrawProblem.setOnClickListener(this);

		// Uses the debouncing listener, so a second tap within 1500 ms is dropped and one press
		// cannot open two confirmations.
		tvOk.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				if (!checkCondition()) {
					return;
				}
				// On confirm, the network call runs on a new thread because HttpURLConnection
				// blocks and Android rejects network access on the main thread; the dialog is
				// dismissed at once, without waiting for the reply.
				dialog = new EnsureDepositWithdrawDialog(getActivity(), R.style.MyDialog, R.layout.ensure_deposit_withdraw, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								String reponse = postWithdrawNew();
								Log.d("vv","reponse : "+reponse);
								Message message = new Message();
								message.what = 0;
								message.obj = reponse;
								// The handler was created on the main thread, so the reply is
								// handled there, where views may be touched.
								handler.sendMessage(message);
							}
						});
						thread.start();
						dialog.dismiss();
					}
				}, 1, etMoney.getText().toString());
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	/**
	 * Stops at the first failing check, in this order: empty amount, amount exactly "0", empty
	 * password, and shows one toast. Only the literal "0" is rejected, so "0.00" or "00" still
	 * pass.
	 */
	private Boolean checkCondition() {
		Boolean check = true;
		if (TextUtils.isEmpty(etMoney.getText().toString())) {
			Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
			check = false;
		} else if (etMoney.getText().toString().equals("0")) {
			Toast.makeText(getActivity(), "金额不能为0", Toast.LENGTH_SHORT).show();
			check = false;
		} else if (TextUtils.isEmpty(etMoneyPsd.getText().toString())) {
			Toast.makeText(getActivity(), "请输入资金密码", Toast.LENGTH_SHORT).show();
			check = false;
		}
		return check;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			if (!checkCondition()) {
				return;
			}
			dialog = new EnsureDepositWithdrawDialog(getActivity(), R.style.MyDialog, R.layout.ensure_deposit_withdraw, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							String reponse = postWithdrawNew();
							Log.d("vv","reponse : "+reponse);
							Message message = new Message();
							message.what = 0;
							message.obj = reponse;
							handler.sendMessage(message);
						}
					});
					thread.start();
					dialog.dismiss();
				}
			}, 1, etMoney.getText().toString());
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;

		case R.id.tv_forget_psd:
			// Opens the reset screen only when sp holds a phone; getUserInfo stores it on success,
			// so before that reply a tap can do nothing.
			if (!TextUtils.isEmpty(sp.getAccountPhone())){
				startActivity(new Intent(getActivity(), FindMoneyPasswordActivity.class));
			}
			break;
			
		case R.id.tv_withdraw_problem:
			// Opens the in-app web page with a title, and both boolean extras set to false.
			Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
			intent.putExtra("url", "http://m.goldapp.example/njc/chujininfo.aspx");
			intent.putExtra("title", "出金说明");
			intent.putExtra("isShowTitle", false);
			intent.putExtra("isShare", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		// The sign input joins "2", user id, temp password, timespan and sKey in that order;
		// reordering them changes the sign value.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		
		MyRequest postRequest = new MyRequest(Method.GET, "api/getuserinfo",
			new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					try {
						if (result != null) {
							// getString throws when Result is missing, and that is caught below;
							// any Result other than "1" and any network error are ignored without
							// feedback.
							String jresult = new JSONObject(result).getString("Result");
							if (jresult.equals("1")) {
								AccUserInfoParser accUserInfoParser = new AccUserInfoParser();
								AccUserEntity accUserEntity = accUserInfoParser.parseJSON(result);
								if (accUserEntity != null && accUserEntity.getReturnValue() != null) {
									accUserInfo = accUserEntity.getReturnValue();
									// Saving the phone here is what lets the forget-password link
									// open.
									sp.setAccountPhone(accUserInfo.getTelNo());
									tvBankLimit.setText("单笔5万，不限次数");
								}
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			},
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}	
		}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	
	
	
	private void postWithdraw() {
		loading.setVisibility(View.VISIBLE);
		final String money = etMoney.getText().toString();
		String moneyPsd = etMoneyPsd.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("money", money);
		map.put("bankpwd", moneyPsd);
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + money + moneyPsd + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Method.GET, "api/gold",
			new Response.Listener<String>() {

				@Override
				public void onResponse(String text) {
					loading.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(text);
						final String errorCode = jsonObject.getString("errorCode");
						if (jsonObject.getString("Result").equals("1")) {
							Toast.makeText(getActivity(), "出金成功", Toast.LENGTH_SHORT).show();
							getUserCapital();
						} else {
							if (errorCode.equals("3021") || errorCode.equals("3007")) {
								Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
								getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("flag","goNan"));
							} else if (errorCode.equals("3020")) {
								NoTradeTimeDialog dialog = new NoTradeTimeDialog(getActivity(),
										R.style.MyDialog, R.layout.no_transer_time);
								dialog.show();
							} else if (errorCode.equals("3003")) {
								Toast.makeText(getActivity(), "资金密码校验失败，请输入正确的资金密码", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getActivity(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					loading.setVisibility(View.GONE);
				}
		}, map, new boolean[] { true });
		requestQueue.add(postRequest);
	}
	
	/**
	 * Public and guarded on sp, so it can be called again after a withdrawal to refresh the
	 * balance.
	 */
	public void getUserCapital(){
		if(sp!=null){
			Map<String, String> map = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			map.put("timespan", timespan);
			map.put("exchangeid", "2");
			map.put("userid", sp.getUserId());
			map.put("temppass", sp.getTempPasswd());
			map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
	        MyRequest postRequest = new MyRequest(Method.GET, "api/capital",
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String text) {
	                    	try {
								String jresult = new JSONObject(text).getString("Result");
								if (jresult.equals("1")) {
									UserCaptialPaser parser = new UserCaptialPaser();
									UserCaptialvo captialvo = parser.parseJSON(text);
									// EnableOutMoney must be numeric text: parseDouble below
									// throws NumberFormatException otherwise, which the
									// JSONException catch does not handle.
									tvMoney.setText(captialvo.EnableOutMoney);
											etMoney.setHint("可转金额 " + captialvo.EnableOutMoney + " 元");
									// For example, "60000.00" shows the limit label and "120.5"
									// hides it; exactly 50000 counts as shown.
									if (Double.parseDouble(captialvo.EnableOutMoney) >= 50000) {
										tvBankLimit.setVisibility(View.VISIBLE);
									} else {
										tvBankLimit.setVisibility(View.GONE);
									}
								} else {
									// Error code 9996 clears sp and opens the login screen; any
									// other failure shows the server's Msg.
									if (new JSONObject(text).getString("errorCode").equals("9996")) {
										Toast.makeText(getActivity(), R.string.relogin, Toast.LENGTH_SHORT).show();
												sp.clear();
												getActivity().startActivity(new Intent(getActivity(), LoginNewActivity.class));
									}else{
										Toast.makeText(getActivity(), new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	                    }
	                },
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        // The reply can arrive after the fragment has detached, when
	                        // getActivity is null and a toast cannot be made.
	                        if (getActivity() != null) {
	                            Toast.makeText(getActivity(), "网络访问失败", Toast.LENGTH_SHORT).show();
	                        }
	                    }
	            }, map, new boolean[] { true });
	        requestQueue.add(postRequest);
		}
	}
	
	/**
	 * The null check lets this run before onCreateView has bound the field.
	 */
	public void clearPsd(){
		if(etMoneyPsd!= null)
			etMoneyPsd.setText("");
	}
	
	/**
	 * Blocking call that must run off the main thread; it reads both EditTexts at call time and
	 * returns the body on HTTP 200, or a fixed failure text otherwise.
	 */
	public String postWithdrawNew(){
		String money = etMoney.getText().toString();
		String moneyPsd = etMoneyPsd.getText().toString();
		String timespan = Utils.getTimespan();
		// Same scheme as the other signs, with money and then the password inserted before
		// timespan.
		String sign = CipherUtil.generatePassword("2" + sp.getUserId() 
				+ sp.getTempPasswd() + money + moneyPsd + timespan + AppConfig.sKey);
		// 定义请求URL
		String url = AppConfig.baseNanurl + "api/gold?money="+money+"&sign="+sign+"&bankpwd="+moneyPsd+"&exchangeid="+2+"&temppass="+sp.getTempPasswd()+"&userid="+sp.getUserId()+"&timespan="+timespan ;

		String result = "";
		URL newUrl;
		HttpURLConnection conn = null;
		try {
			// Only the bankpwd value is URL-encoded, by replacing the "&bankpwd=…&" segment, which
			// matches because exchangeid always follows it. The other values stay as they are, and
			// the header below signs the unencoded url.
			newUrl = new URL(url.replace("&bankpwd=" + moneyPsd + "&", "&bankpwd=" + MyRequest.encodeUrlParamValue(moneyPsd) + "&"));
			conn = (HttpURLConnection) newUrl.openConnection();
			conn.setConnectTimeout(30000);// 设置连接超时为30s
			conn.setRequestMethod("GET");// 必须大写
			
			String date = Utils.getDateStr2();
			// The token and the Date header come from the same date string, so both carry the same
			// timestamp.
			conn.addRequestProperty("SecretToken", createAuth(url, date));
			conn.addRequestProperty("Date", date);

			// getResponseCode is what actually sends the request and waits for the status.
			int code = conn.getResponseCode();// 获取返回码
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				result = streamToString(is);
				is.close();
			}else {
				// This text is not JSON, so handleMessage reaches its JSONException branch and
				// shows the network failure toast.
				result ="网络访问失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result ="网络访问失败";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Reads one byte at a time and stores each as a char from 0 to 255, so ISO-8859-1 getBytes
	 * returns the original bytes, which are then decoded as UTF-8. For example, bytes C3 A9 become
	 * chars U+00C3 U+00A9, then the bytes C3 A9 again, and finally "é".
	 */
	public static String streamToString(InputStream is) {
		try {
			StringBuffer sb1 = new StringBuffer();
			int ss;
			while ((ss = is.read()) != -1) {
				sb1.append((char) ss);
			}
			byte[] bytes = sb1.toString().getBytes("iso8859-1");
			return new String(bytes,"utf8");
		}catch (Exception e) {
			e.printStackTrace();
			// The returned exception text is not JSON either, so the handler treats it as a
			// failure.
			return e.toString();
		}
	}
	/**
	 * Signs the string "GET", a blank line, the date and the full url, joined by newlines, with
	 * HMAC and a fixed key; a change to any part or to the order changes the token.
	 */
	private String createAuth(String url, String date) {
		StringBuffer buf = new StringBuffer();
		buf.append("GET\n\n").append(date).append("\n")
				.append(url);
		return HMAC.hmac(buf.toString(), "HMAC_SECRET_PLACEHOLDER");

	}
	
	/**Handler**/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker thread can finish after the user has left, when there is no activity for
			// toasts or dialogs.
			if (getActivity() == null) {
				return;
			}
			String reponse = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(reponse);
				// errorCode is read before Result is checked, so a reply without errorCode ends in
				// the catch branch even on success.
				String errorCode = jsonObject.getString("errorCode");
				if (jsonObject.getString("Result").equals("1")) {
					Toast.makeText(getActivity(), "出金成功", Toast.LENGTH_SHORT).show();
					getUserCapital();
					((TradTranserFragment)getParentFragment()).swithFragment(2);
				} else {
					// Codes 3021 and 3007 open MainActivity with the goNan flag, 3020 shows the
					// time dialog, 3003 shows the password toast, and any other code shows the
					// server Msg.
					if (errorCode.equals("3021") || errorCode.equals("3007")) {
						Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
						getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("flag","goNan"));
					} else if (errorCode.equals("3020")) {
						NoTradeTimeDialog dialog = new NoTradeTimeDialog(getActivity(),
								R.style.MyDialog, R.layout.no_transer_time);
						dialog.show();
					} else if (errorCode.equals("3003")) {
						Toast.makeText(getActivity(), "资金密码校验失败，请输入正确的资金密码", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "网络访问失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics session
		// covers only the visible time.
		MobclickAgent.onPageStart("WithdrawFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WithdrawFragment");
	}
	
	/**
	 * Refreshes the card suffix after the signed card changes; the checks let it run before the
	 * view exists or when no card is stored.
	 */
	public void reChangeValue() {
		if (sp != null && !TextUtils.isEmpty(sp.getSignBankCard()) && tvBankNum != null) {
			tvBankNum.setText("尾号" + sp.getSignBankCard().substring(sp.getSignBankCard().length()-3));
		}
	}
	
	/**
	 * Passes a click on to onNoDoubleClick only when more than 1500 ms have passed since the last
	 * click it let through; each listener instance keeps its own time.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {

		public static final int MIN_CLICK_DELAY_TIME = 1500;
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// With lastClickTime 0, the first click always passes. Clicks at 1000 and then 2000 ms
			// drop the second one (a gap of 1000), while one at 2600 passes (a gap of 1600).
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}

		public abstract void onNoDoubleClick(View v);
	}
}
