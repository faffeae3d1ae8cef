/*
 * Resets the account's six-character money password using an SMS verification code. The masked
 * account phone is shown on screen, and the resend button calls getNetAuthCode. When that request
 * succeeds, `handler` starts a once-per-second countdown that shares `timer` and `message` with
 * the request callback. While the screen is in the foreground, an SmsObserver posts incoming codes
 * to `mHandler`, which fills the code field. The submit button runs checkInput and, only if it
 * passes, calls findMoneyPsd, which closes the screen once the server reports success.
 */
package com.velvaren.group.activity.myself;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindMoneyPasswordActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {

	private TextView commonTitle,moneyFdphone;
	private ImageView winLeftIcon;
	private EditText modifyIdentifyingCode,idfyMoneyNewPwd;
	private EditText moneyNewPwd;
	private String pwd,pwdsure,phoneTxt,code;
	private TextView modifyResend;
	private ImageView imgNewMoneypwdCansee,imgIdfyNewMoneypwdCansee;
	/**
	 * Tap counters for the two show/hide icons; an odd value means the next tap reveals the
	 * password, an even value means it hides it again.
	 */
	private int clickTotalold = 1,clickTotalnew=1;
	private RelativeLayout findMoneyPwdBtn;
	private SmsObserver mObserver;
	private RequestQueue requestQueue;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_findmoneypsd);
	}

	@Override
	protected void findViewById() {
		// Both the code request in getNetAuthCode and the reset request in findMoneyPsd are added
		// to this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0,this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.find_moneypsd_hint);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		modifyIdentifyingCode = (EditText) findViewById(R.id.modify_identifymoney_code);
		moneyNewPwd= (EditText) findViewById(R.id.new_moneypassword);
		idfyMoneyNewPwd = (EditText) findViewById(R.id.idfy_moneyNewPWd);
		moneyFdphone= (TextView) findViewById(R.id.tv_money_fd_oldphone);
		modifyResend = (TextView) findViewById(R.id.modify_money_resend);
		imgNewMoneypwdCansee = (ImageView)findViewById(R.id.img_newmoney_pwd_cansee);
		imgIdfyNewMoneypwdCansee = (ImageView)findViewById(R.id.img_idfy_newmoneypwd_cansee);
		findMoneyPwdBtn = (RelativeLayout)findViewById(R.id.find_moneyPsdBtn);
		// Masks the middle digits when the phone has more than 8 characters. For "13812345678",
		// subphone = substring(3,7) = "1234" and showbk = "138" + "****" + substring(7) =
		// "138****5678". For other lengths the number of hidden characters is length-7, while four
		// asterisks are always shown.
		if(sp.getAccountPhone()!=null&&!TextUtils.isEmpty(sp.getAccountPhone())&&sp.getAccountPhone().length()>8){
			String subphone = sp.getAccountPhone().substring(3, sp.getAccountPhone().length()-4);
			String showbk = sp.getAccountPhone().substring(0, 3) + "****" + sp.getAccountPhone().substring(3 + subphone.length());
			moneyFdphone.setText(showbk);
		}else{
			moneyFdphone.setText("");
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		modifyResend.setOnClickListener(this);
		findMoneyPwdBtn.setOnClickListener(this);
		imgNewMoneypwdCansee.setOnClickListener(this);
		imgIdfyNewMoneypwdCansee.setOnClickListener(this);
		moneyNewPwd.setOnFocusChangeListener(this);
		idfyMoneyNewPwd.setOnFocusChangeListener(this);
	}

	@Override
	protected void processLogic() {
		// The observer is given `mHandler`, which expects a message with what 1 and the code
		// string in obj.
		mObserver = new SmsObserver(this, mHandler);//传入用于填写验证码的handler
		}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so codes are filled in only while this
		// screen is in the foreground.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);//内容观察者，观察uri发生变化时通知
	}

	@Override
	public void onClick(View v) {
		// All four input fields are refreshed on every click, including the back and show/hide
		// taps, because checkInput and the resend branch read them.
		phoneTxt = sp.getAccountPhone();
		code = modifyIdentifyingCode.getText().toString().trim();
		pwd = moneyNewPwd.getText().toString().trim();
		pwdsure = idfyMoneyNewPwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.modify_money_resend:
			// Same first two rules as checkInput: the phone must be non-empty and match 11 digits
			// starting with 1, such as "13812345678".
			if ( phoneTxt == null || phoneTxt.equals("")) {
				showLongToast(R.string.regpage_phone_format);
			}else if (!phoneTxt.matches("^[1]\\d{10}$")) {
				showLongToast(R.string.regpage_txtremider_phone);
			} else {
				// The button is disabled before the request goes out so it cannot be tapped twice.
				// Only the error paths in getNetAuthCode or the end of the countdown make it
				// clickable again.
				modifyResend.setClickable(false);
				modifyResend.setBackgroundColor(getResources().getColor(
						R.color.gray_main));
				// 获取验证码
					getNetAuthCode();
			}
			break;
		case R.id.img_newmoney_pwd_cansee:
			//显示或则隐藏密码  
			if (clickTotalold%2 != 0) {
				moneyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
				imgNewMoneypwdCansee.setImageResource(R.drawable.cipherpwd);
			} else{
				moneyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
				imgNewMoneypwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalold=clickTotalold+1;
			break;
		case R.id.img_idfy_newmoneypwd_cansee:
			//显示或则隐藏密码  
			if (clickTotalnew%2 != 0) {
				idfyMoneyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
				imgIdfyNewMoneypwdCansee.setImageResource(R.drawable.cipherpwd);
			} else{
				idfyMoneyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
				imgIdfyNewMoneypwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew=clickTotalnew+1;
			break;
		case R.id.find_moneyPsdBtn:
			// The reset request is sent only when every rule passes; otherwise checkInput has
			// already shown a toast for the first failing rule.
			boolean checkPsd=checkInput(phoneTxt,code,pwd,pwdsure);
			if(checkPsd){
				findMoneyPsd();
			}
			break;
		}
	}
    /**
     * 校验输入
     * @param phoneNum 
     * @param code 
     * @param newmoneyPsd 
     * @param newSuremoneyPsd 
     * @return
     */
	private boolean checkInput(String phoneNum, String code, String newmoneyPsd, String newSuremoneyPsd) {
		 
		// Rules are checked in order and stop at the first failure, so the user sees one message
		// at a time; the phone rules come first, then the code, then the length of each password,
		// then whether they match.
		if ( phoneNum == null || phoneNum.equals("")) {
			showLongToast(R.string.regpage_phone_format);
			return false;
		}else if (!phoneNum.matches("^[1]\\d{10}$")) {
			showLongToast(R.string.regpage_txtremider_phone);
			return false;
		}else if (code.equals("")) {
			showLongToast(R.string.regpage_txt_getcode);
			return false;
		}else if(TextUtils.isEmpty(newmoneyPsd)||!(newmoneyPsd.length()==6)){
			showShortToast("新的资金密码不合法,请输入6位数字资金密码");
			return false;
		}else if(TextUtils.isEmpty(newSuremoneyPsd)||!(newSuremoneyPsd.length()==6)){
			showShortToast("新的资金确认密码不合法,请输入6位数字资金密码");
			return false;
		}else if(!newmoneyPsd.equals(newSuremoneyPsd)){
			showShortToast("新资金密码不一致,请重新设置");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Seconds shown on the resend button during the countdown; `handler` decrements it and sets it
	 * back to 59 when the countdown ends.
	 */
	private int timer = 59;
	/**
	 * Shared between the code-request callback and `handler`, each of which obtains a fresh
	 * message before posting the next tick.
	 */
	private Message message;
	private final int REFLESH = 1;
	private void getNetAuthCode() {
		modifyResend.setBackgroundColor(getResources().getColor(
				R.color.gray_main));
		modifyResend.setClickable(false);
		String phoneNum = sp.getAccountPhone();
		// 获取验证码
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		// The sign is built from userid + mobile + "0" (the type value) + codeType[5] + timespan +
		// sKey, in that order. Any change to these parameters must change this concatenation as
		// well.
		map.put("codeType",AppConstant.codeType[5]);
		map.put("sign",CipherUtil.generatePassword(sp.getUserId()
				+ (phoneNum + "0"+ AppConstant.codeType[5] + timespan + AppConfig.sKey)));
		
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/user/getcode", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("Result");
							// Only "1" starts the countdown. Any other result leaves the button
							// clickable so the user can retry. A response without "Result" throws
							// and also leaves it clickable.
							if (result.equals("1")) {
								modifyResend.setText(getResources().getText(R.string.regpage_et_remider_sended));
								modifyResend.setClickable(false);
								modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
								// The first tick is posted one second after a successful response;
								// from then on `handler` reschedules itself.
								message = handler.obtainMessage();
								message.what = REFLESH;
								// 把一条消息添加到消息队列中去
								handler.sendMessageDelayed(message, 1000);
							} else {
								modifyResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
								modifyResend.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that cannot be parsed, or that has no "Result" field,
							// resets the button to clickable with a white background so the user
							// can retry.
							modifyResend.setClickable(true);
							modifyResend.setBackgroundColor(getResources().getColor(R.color.white));
							showShortToast("获取验证码失败,请稍后重试");
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure restores the button in the same way as a parse
						// failure.
						modifyResend.setClickable(true);
						modifyResend.setBackgroundColor(getResources().getColor(R.color.white));
						showShortToast("获取验证码失败,请稍后重试");
					}
				}, map);
		requestQueue.add(postRequest);
	}
	private void findMoneyPsd() {

		// The code and password are read again from the widgets, not from the fields set in
		// onClick; both sources hold the same trimmed text at submit time.
		String code = modifyIdentifyingCode.getText().toString().trim();
		String moneypwd = moneyNewPwd.getText().toString().trim();
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		// The constant "2" is also the first element of the sign below, so the two must stay
		// equal.
		map.put("exchangeid", "2");//exchangeId
		map.put("userid",sp.getUserId());
		map.put("temppass",sp.getTempPasswd());
		map.put("code", code);
		// tradepwd is sent empty and is not part of the sign; the sign covers "2" + userid +
		// temppass + code + bankpwd + ip + timespan + sKey.
		map.put("tradepwd", "");
		map.put("bankpwd", moneypwd);
		// The IP address is looked up once for this parameter and once more for the sign.
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("timespan", timespan);
		map.put("sign",
				CipherUtil.generatePassword("2" + sp.getUserId()
						+sp.getTempPasswd()+ code +moneypwd
						+ Utils.getLocalIpAddress() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/resetpwd",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String result = obj.getString("Result");
							if (result.equals("1")) {
								showShortToast("重置密码成功");	
								//修改密码后，清空APP缓存
								DfcyApplication.getInstance().bankpwd = "";
								finish();
							} else {
								// A non-success result shows the server's "Msg" text; if "Msg" is
								// missing, the JSONException branch shows the generic failure
								// toast instead.
								showShortToast(new JSONObject(response).getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("重置密码失败,请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast("网络异常,请稍后重试");
					}
				}, map,new boolean[]{true});
		requestQueue.add(postRequest);

	}
	
	@Override  
	public void onPause() {  
		super.onPause();  
		//注销内容观察者  
		getContentResolver().unregisterContentObserver(mObserver);  
	} 

	@Override
	public void onDestroy() {
		// Removes pending countdown ticks so `handler` does not update the button after the
		// activity is destroyed.
		handler.removeMessages(REFLESH);
		super.onDestroy();
	}
	//重新发送验证码倒计时Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFLESH:
				// Trace: the first tick shows 59 and leaves timer at 58. The tick that shows 1
				// drops timer to 0 and immediately replaces the text with the send-again label. As
				// a result, the visible countdown runs from 59 to 2 and ends about 59 seconds
				// after the code was sent.
				modifyResend.setText("已发送(" + timer + ")");
				timer--;
				if (timer != 0) {
					message = handler.obtainMessage();
					message.what = REFLESH;
					// 把一条消息添加到消息队列中去
					handler.sendMessageDelayed(message, 1000);
				} else {
					modifyResend.setText(R.string.regpage_phone_sendagain);
					modifyResend.setClickable(true);
					modifyResend.setBackgroundColor(getResources().getColor(R.color.white));
					// Resets the countdown so the next successful send starts from 59 again.
					timer=59;
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	 
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Each show/hide icon is visible only while its password field has focus; INVISIBLE
			// keeps the icon's space in the layout when the field loses focus.
			switch (v.getId()) {
			case R.id.new_moneypassword:
				if(hasFocus){
					imgNewMoneypwdCansee.setVisibility(View.VISIBLE);
				}else{
					imgNewMoneypwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgNewMoneypwdCansee.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.idfy_moneyNewPWd:
				if(hasFocus){
					imgIdfyNewMoneypwdCansee.setVisibility(View.VISIBLE);
				}else{
					imgIdfyNewMoneypwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgIdfyNewMoneypwdCansee.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
	//短信变化监听，自动填入验证码
	private Handler mHandler = new Handler() {  
		// Only what 1 is handled; its obj is taken as the code string and placed in the code
		// field, ready for checkInput.
		public void handleMessage(android.os.Message msg) {  
            switch (msg.what) {  
            case 1:  
            	//取到短信中的验证码后，在这里填入EditText中 
            	String code = (String) msg.obj;
            	modifyIdentifyingCode.setText(code);
                break;  
            default:  
                break;  
            }  
        }
    };
   

}
