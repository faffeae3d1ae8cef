/*
 * Runs the first step of changing the account's bound phone: it shows the current number masked,
 * requests an SMS code for the number held in sp, and unbinds that number once a code is entered.
 * getNetAuthCode asks for the code and, on success, starts a once-a-second countdown on handler
 * that keeps the resend control disabled. An SmsObserver, registered in onResume and removed in
 * onPause, can fill the code field through mHandler. After a successful unbind,
 * ModifyOpenAccPhoneSecActivity is started for result, and its result code 7 is passed back to
 * this screen's caller as result 6 with the new number.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.constant.AppConstant;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.service.SmsObserver;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOpenAccPhoneFirstActivity extends BaseActivity implements View.OnClickListener {
	private TextView commonTitle,accMdoldphone,nextStep,bindResend;
	private EditTextWithClearButon  identifyCode;
	private ImageView winLeftIcon;
	private TextView tvComservicePhonenum;
	private Intent intent;
	private RequestQueue requestQueue;
	/**
	 * Message code for one countdown tick; onDestroy removes pending ticks by this value.
	 */
	private static final int REFLESH = 1;
	/**
	 * Seconds left in the resend countdown; handler shows it, decrements it and resets it to 59
	 * when it reaches 0.
	 */
	private int timer = 59;
	private String phoneTxt;
	private InputMethodManager imm;
	private String code;
	public String updatePhone;
	private Message message;
	
	//短信验证码相关
	private SmsObserver mObserver;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modify_accphone);
		intent = new Intent();
		// Number passed in by the caller under "phone"; here it only feeds the masked display,
		// since unBindPhone later overwrites it with the number from sp.
		updatePhone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_phone);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		
		identifyCode = (EditTextWithClearButon) findViewById(R.id.modify_unbind_code);
		bindResend = (TextView) findViewById(R.id.modify_unbindres_code);
		accMdoldphone = (TextView) findViewById(R.id.tv_acc_md_oldphone);
		nextStep = (TextView) findViewById(R.id.tv_modify_step);
		tvComservicePhonenum = (TextView) findViewById(R.id.comservice_phonenum);
		// Numbers longer than 8 characters keep their first 3 and last 4 characters with ****
		// between. For "12345678901", subphone is "4567" (indices 3 to 6) and substring(3 + 4)
		// gives "8901", so the text becomes "123****8901". Shorter or missing numbers show an
		// empty label.
		if(updatePhone != null && !TextUtils.isEmpty(updatePhone) && updatePhone.length() >8) {
			String subphone = updatePhone.substring(3, updatePhone.length()-4);
			String showbk = updatePhone.substring(0, 3) + "****" + updatePhone.substring(3 + subphone.length());
			accMdoldphone.setText(showbk);
		} else {
			accMdoldphone.setText("");
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		bindResend.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		tvComservicePhonenum.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The observer passes codes it extracts from incoming SMS to mHandler. It is registered
		// in onResume and unregistered in onPause.
		mObserver = new SmsObserver(this, mHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri, true, mObserver);
	}

	@Override
	public void onClick(View v) {
		// Both values are refreshed on every click before the switch, so checkInput and the resend
		// branch see the current phone in sp and the current trimmed code text.
		phoneTxt = sp.getAccountPhone();
		code = identifyCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.modify_unbindres_code:
			if(phoneTxt != null && !phoneTxt.equals("")){
				// Accepts only 11 digits starting with 1. The resend control is disabled before
				// the request so repeated taps cannot send again while it is in flight.
				if(!phoneTxt.matches("^[1]\\d{10}$")){
					showLongToast(R.string.regpage_txtremider_phone);
				return;
				}else{
					bindResend.setClickable(false);
					bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
					getNetAuthCode();
				}
			}else{
				showLongToast(R.string.regpage_phone_format);
			}
			break;
		case R.id.tv_modify_step:
			boolean checkInput = checkInput();
			if(checkInput) {
				unBindPhone();
			}
			break;
		case R.id.comservice_phonenum:
			Uri uri = Uri.parse("tel:" + getResources().getString(R.string.phone_member));
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the same phone rules as the resend branch, then requires a non-empty trimmed code;
	 * returns true only when both hold, otherwise toasts the first problem found.
	 */
	private boolean checkInput() { 
		boolean result = false;
		if(phoneTxt != null && !phoneTxt.equals("")){
			if(!phoneTxt.matches("^[1]\\d{10}$")){
				showLongToast(R.string.regpage_txtremider_phone);
			}else{
				if(code.equals("")){
					showLongToast(R.string.regpage_txt_getcode);
				}else{
					result = true;
				}
			}
		}else{
			showLongToast(R.string.regpage_phone_format);
		}
		return result;
	}

		
	/**
	 * 解绑手机号码
	 */
	private void unBindPhone() { 
		// The mobile sent is the account phone from sp, not the number passed in the intent.
		updatePhone = sp.getAccountPhone();
		String authCode = identifyCode.getText().toString().trim();
		
		String timespan = Utils.getTimespan();
		
		Map<String, String> map = new HashMap<String, String>();
			
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("mobile", updatePhone);
		map.put("code", authCode);
		map.put("timespan", timespan);
		// The sign concatenates "2", user id, temp password, mobile, the code field captured in
		// onClick, timespan and AppConfig.sKey, then passes the result through
		// CipherUtil.generatePassword.
		map.put("sign",CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + updatePhone + code + timespan + AppConfig.sKey));
			
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/unbindmobile", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						// Here Result is read as an int and compared with 1. On success the second
						// step opens with request code 11 and this activity stays alive to receive
						// its result in onActivityResult; any other value shows the server's Msg,
						// and unparsable JSON shows a parse-failure toast.
						int Result = new JSONObject(result).getInt("Result");
						if (Result == 1) {
							Intent intent = new Intent(ModifyOpenAccPhoneFirstActivity.this, ModifyOpenAccPhoneSecActivity.class);
							startActivityForResult(intent, 11);
							Toast.makeText(ModifyOpenAccPhoneFirstActivity.this, "解绑手机号成功", Toast.LENGTH_SHORT).show();
						} else {
							showShortToast(new JSONObject(result).getString("Msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showShortToast("数据解析失败");
					}
				}
			}
		}, new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " + error);
				showShortToast(R.string.net_tip);
			}
		}, map, new boolean[]{true});
		requestQueue.add(postRequest);
	}
		
	/**
	 * 请求网络获取验证码
	 */
	private void getNetAuthCode() {
		bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
		bindResend.setClickable(false);
		
		final String phoneNum = sp.getAccountPhone();
		
		String timespan = Utils.getTimespan();
		
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		// The code type comes from index 11 of AppConstant.codeType, and the sign covers user id,
		// mobile, type "0", that code type and timespan in this order, followed by AppConfig.sKey.
		map.put("codeType", AppConstant.codeType[11]);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + phoneNum + "0" + AppConstant.codeType[11]  + timespan + AppConfig.sKey));
				
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response.Listener<String>() {
		
			@Override
			public void onResponse(String text) {
				try {
					 // Only on Result "1" does the countdown start, with its first tick one second
					 // later. On any other result the control becomes clickable again without a
					 // message, and a parse failure also re-enables it.
					 if (new JSONObject(text).getString("Result").equals("1")) {
						 bindResend.setText(getResources().getText(R.string.regpage_et_remider_sended));
						 bindResend.setClickable(false);
						 bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
		
						 message = handler.obtainMessage();
						 message.what = REFLESH;
						 handler.sendMessageDelayed(message, 1000);
					 } else {
						bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
						bindResend.setClickable(true);
					 }
				 } catch (JSONException e) {
			e.printStackTrace();
			bindResend.setClickable(true);
		}
		}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
				bindResend.setClickable(true);
				showShortToast("获取验证码失败,请稍后重试");
			}
		}, map);
		requestQueue.add(postRequest);
	}
		
	/**
	 * Each REFLESH tick shows the current seconds, then decrements. Starting from 59 the label
	 * runs from (59) down to (1); on the tick that brings timer to 0 the label switches to the
	 * send-again text, the control is re-enabled with a white background, timer goes back to 59
	 * and no further tick is posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLESH:
				bindResend.setText("已发送" + "(" + timer + ")");
				timer--;
				if (timer == 0) {
					bindResend.setText(R.string.regpage_phone_sendagain);
					bindResend.setClickable(true);
					bindResend.setBackgroundColor(getResources().getColor(R.color.white));
					timer = 59;
				} else {
					//定时器
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 从短信内容中获取验证码
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives messages from SmsObserver; for what == 1 it treats msg.obj as the code
			// string and writes it into the code field, where onClick will read it.
			switch (msg.what) {
			case 1:
				String code = (String) msg.obj;
				identifyCode.setText(code);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 7 from the second step is forwarded to this screen's caller as result 6,
		// carrying the second step's "maccountphone" extra under "maccphone". If data is null, the
		// intent field from loadViewLayout is sent without that extra. Other result codes leave
		// this screen open.
		if(resultCode == 7){
			if(data != null){
				intent = new Intent();
				intent.putExtra("maccphone",data.getStringExtra("maccountphone"));
			}
			setResult(6, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistered here, matching the registration in onResume, so the observer delivers codes
		// only while this screen is in the foreground.
		getContentResolver().unregisterContentObserver(mObserver);
	}

	@Override
	public void onDestroy() {
		// Pending countdown ticks are dropped so handler does not keep updating views of a
		// destroyed activity.
		handler.removeMessages(REFLESH);
		super.onDestroy();
	}
}
