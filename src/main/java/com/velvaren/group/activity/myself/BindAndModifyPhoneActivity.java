/*
 * Lets a signed-in user bind a phone number by requesting an SMS verification code and then
 * submitting the number with that code. Both network calls go through the Volley queue built in
 * findViewById, and each call signs its parameters with a CipherUtil hash of the values, a
 * timestamp and AppConfig.sKey. After a code is sent, the handler below re-posts itself every
 * second to run a countdown before the resend button unlocks. An SMS content observer, registered
 * only between onResume and onPause, passes codes to mHandler, which fills the code field. The
 * number bound last is kept in updatePhone and returned with result code 1000 when the back icon
 * or back key closes the screen.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class BindAndModifyPhoneActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView commonTitle, tvRightTxt,tvNextStep;
	/**
	 * Starts as the caller's "phone" extra and is replaced only after a successful bind, so
	 * closing the screen hands back the number bound last.
	 */
	public String updatePhone;
	private ImageView winLeftIcon;
	private EditText etBindPhoneno,bindIdentifyingCode;
	private Intent intent;
	private RequestQueue requestQueue;
	private TextView bindResend;//获取验证码
	private String phoneTxt,code; //手机号、验证码
	private String userId = "userid";
	private String tempPass = "temppass";
	/**
	 * Shared by getNetAuthCode and the countdown handler; each tick obtains a new Message before
	 * sending it.
	 */
	private Message message;
	private final int REFLESH=1;
	/**
	 * Holds the seconds left before another code may be requested; it is reset to 59 when the
	 * countdown ends.
	 */
	private int timer = 59; //定时器59秒倒数
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bindandmodify);
		intent = new Intent();
		updatePhone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void findViewById() {
		// Created here because toBindPhone and getNetAuthCode both add their requests to this
		// queue.
		requestQueue =  new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.bind_modify_phone_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		tvRightTxt = (TextView) findViewById(R.id.win_right_txt);
		tvNextStep = (TextView)findViewById(R.id.tv_next_step);
		etBindPhoneno = (EditTextWithClearButon) findViewById(R.id.et_bind_phoneno);
		etBindPhoneno.setRawInputType(InputType.TYPE_CLASS_NUMBER); //动态设置为数字键盘
		bindIdentifyingCode = (EditTextWithClearButon) findViewById(R.id.bind_identifying_code);
		bindResend = (TextView) findViewById(R.id.bind_resend);
		etBindPhoneno.setText(updatePhone);
	}

	@Override
	protected void setListener() {   
		winLeftIcon.setOnClickListener(this);
		tvRightTxt.setOnClickListener(this);
		bindResend.setOnClickListener(this);
		tvNextStep.setOnClickListener(this);
		//输入框弹出键盘
		etBindPhoneno.setFocusable(true);
		etBindPhoneno.setFocusableInTouchMode(true);
		etBindPhoneno.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard at once so the focused number field can be typed into without
		// a tap.
		inputManager.showSoftInput(etBindPhoneno, InputMethodManager.SHOW_FORCED);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
    public void onClick(View v) {
		// Both fields are read before the switch because checkInput uses phoneTxt and code, and
		// the bind request's sign uses code, rather than reading the views again.
		phoneTxt = etBindPhoneno.getText().toString().trim();
		code = bindIdentifyingCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.win_left_icon:
			intent.putExtra("phone", updatePhone);//返回修改成功后的手机号
			// Result code 1000 carries updatePhone back to the caller; the back key below does the
			// same.
			setResult(1000, intent);
			finish();
			break;
		case R.id.win_right_txt:
			//网络请求修改
			if(checkInput()){
				toBindPhone();
			}
			break;
		case R.id.tv_next_step:
			//网络请求修改
			if(checkInput()){
				toBindPhone();
			}
			break;
		case R.id.bind_resend:   
			//判断手机号是否合法
			if (phoneTxt==null||phoneTxt.equals("")) {
				showLongToast(R.string.regpage_phone_format);
			} else {
				// Accepts exactly 11 digits that start with 1, so a 10-digit entry or one starting
				// with 2 gets the reminder toast.
				if (phoneTxt.matches("^[1]\\d{10}$")) {
					// The button is locked before the request so repeated taps can't send several
					// code requests; the failure paths in getNetAuthCode unlock it again.
					bindResend.setClickable(false);  
					bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
					getNetAuthCode();
				} else {
					showLongToast(R.string.regpage_txtremider_phone);
				}
			
			}
		break;
		default:
		break;
		}
	}
	
	/**
	 * 请求去绑定手机
	 */
	private void toBindPhone() {
		final String newPhone = etBindPhoneno.getText().toString();
		String authCode = bindIdentifyingCode.getText().toString().trim();
		Map<String,String> map = new HashMap<String,String>();
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("mobile", newPhone);
		map.put("code", authCode);
		map.put("timespan", timespan);
		// The sign hashes userid, temppass, mobile, code and timespan joined in that order, with
		// AppConfig.sKey appended; changing any value or the order changes the sign.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()
				+ sp.getTempPasswd() + newPhone + code + timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/bindmobile",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// A null body ends the call with no toast and no change to the stored number.
				if (result != null) {
					try {
						JSONObject jb = new JSONObject(result);
						if(jb.getInt("Result")==1){
							// Only a Result of 1 updates both the returned number and the number
							// saved in sp.
							updatePhone = newPhone;
							sp.setPhoneNumber(updatePhone);
							Toast.makeText(BindAndModifyPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(BindAndModifyPhoneActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(BindAndModifyPhoneActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " +error);
				Toast.makeText(BindAndModifyPhoneActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(postRequest);
	}

	@Override
	protected void processLogic() {
		// The observer gets mHandler so it can post incoming codes back to the UI thread.
		mObserver = new SmsObserver(this, mHandler);
	}

	private SmsObserver mObserver;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what 1 carry the code as a String in obj, and that code replaces the
			// code field's text.
			if (msg.what == 1) {
				String code = (String) msg.obj;
				bindIdentifyingCode.setText(code);
			}
		}
	};
	
	private boolean checkInput() {
		// Returns true only for a number matching the pattern together with a non-empty code; each
		// failing case shows its own toast and returns false.
		if (phoneTxt==null||phoneTxt.equals("")) {
			showLongToast(R.string.regpage_phone_format);
		} else {
			if (phoneTxt.matches("^[1]\\d{10}$")) {
				
				if (code.equals("")) {
					showLongToast(R.string.regpage_txt_getcode);
					return false;
				}
				return true;
			} else {
				showLongToast(R.string.regpage_txtremider_phone);
			}
		
		}
		return false;
	}

	/**
	 * 获取验证码网络请求
	 */
	@SuppressLint("NewApi")
	private void getNetAuthCode() {
		bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
		bindResend.setClickable(false);
		String phoneNum =etBindPhoneno.getText().toString().trim();
		Map<String,String> map = new HashMap<String,String>();
		String timespan = Utils.getTimespan();
		map.put("timespan",timespan );
		map.put("mobile", phoneNum); 
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		// The sign covers userid, mobile, the literal type "0", codeType[2] and timespan in that
		// order, so these map values and the hashed string must change together.
		map.put("codeType", AppConstant.codeType[2]);
		map.put("sign", CipherUtil.generatePassword(
						sp.getUserId()+ phoneNum + "0"+AppConstant.codeType[2] + timespan+AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/user/getcode", new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String text) {
				try {
					JSONObject jb = new JSONObject(text);
					// A Result of "1" starts the countdown, whose first tick comes one second
					// later.
					if(jb.getString("Result").equals("1")){
						bindResend.setText(getResources().getText(R.string.regpage_et_remider_sended));
						bindResend.setClickable(false);
						bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
						message = handler.obtainMessage();
						message.what = REFLESH;
						handler.sendMessageDelayed(message, 1000);
					}else{
						// Any other Result unlocks the button at once, but its background stays
						// gray.
						bindResend.setBackgroundColor(getResources().getColor(R.color.gray_main));
						bindResend.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that fails to parse unlocks the button so the user can try again.
					bindResend.setClickable(true);
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bindResend.setClickable(true);
				Toast.makeText(BindAndModifyPhoneActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(postRequest);
	}

	//handler 定时器功能
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case REFLESH:
	            	   // Shows the current value first and then decrements it, so the first tick
	            	   // shows 59.
	            	   bindResend.setText("已发送(" + timer + ")");
	        		   timer--;
	        		   // Example: the tick that shows 1 drops timer to 0, so the resend text
	        		   // replaces it straight away and no further tick is posted.
	        		   if(timer==0){
	        			   bindResend.setText(R.string.regpage_phone_sendagain);
	        			   bindResend.setClickable(true);
	        			   bindResend.setBackgroundColor(getResources().getColor(R.color.white));
	        			   // Resets the counter so the next successful code request starts again
	        			   // from 59.
	        			   timer=59;
	        		   }else{
	        			   message = handler.obtainMessage();
		   					message.what = REFLESH;
		   					handler.sendMessageDelayed(message, 1000);
	        		   }
	                break;
	            default:
	                break;
	        }
	        super.handleMessage(msg);
	    }
	};  
   //返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Matches the back icon: the current number goes back with result code 1000 before
			// finishing.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				intent.putExtra("phone", updatePhone);//返回修改成功后的手机号
				setResult(1000, intent);
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Watches the SMS provider and its descendant URIs only while the screen is in front;
			// onPause removes the same observer.
			getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
		}

		@Override
		public void onPause() {
			super.onPause();
			getContentResolver().unregisterContentObserver(mObserver);
		}

		@Override
		protected void onDestroy() {
			// Drops any pending countdown tick so the handler doesn't update the button after the
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
}
