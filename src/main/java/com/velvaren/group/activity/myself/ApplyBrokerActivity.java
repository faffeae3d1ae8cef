/*
 * Runs a broker application form where the user enters a Chinese name, an ID number (spaced as
 * typed), an email, a phone number, an SMS code and a note of up to 200 characters. The resend
 * view validates the phone and requests a code through Volley, and `handler` then counts down once
 * a second before the view can be tapped again. An SmsObserver, registered only while resumed, can
 * fill in the code through `mHandler`. Submit runs checkCondition; if it passes, a worker thread
 * sends a signed GET with an HMAC header, and `handler` shows the outcome on the main thread.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBrokerActivity extends BaseActivity implements View.OnClickListener{
	private EditTextWithClearButon mAuthCode, etBrokerPhone; 
	private EditTextWithClearButon mETBrokerName, mETBrokerNum, etTmail;
	private EditText etBrokerTip;
	private TextView resendCode;
	private TextView brokerOk;

	/**
	 * Message code for a countdown tick; `handler` also treats what 0 as submit success and what 1
	 * as an error text in obj.
	 */
	private final int REFLESH = 2;
	private Message message;
	/**
	 * Seconds shown on the resend view; each tick displays it and then decrements it, so the view
	 * reads 59 down to 1 before it resets.
	 */
	private int timer = 59;
	private String phone = "";
	private String auth = "";
	private String email = "";
	/**
	 * Written by createAuth and read on the next line of getAplBrkInfo, so the Date header carries
	 * the same date that was signed.
	 */
	private String authDate = "";
	/**
	 * Character limit for the note field enforced in feedBackTextNum.
	 */
	private int num = 200;
	private SmsObserver mObserver;

	private RequestQueue requestQueue;
	private LinearLayout loading;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_applay_broker);
		setImmerseLayout(findViewById(R.id.title_mybroker));
	}

	@Override
	protected void findViewById() {
		// Only getCode uses this queue; submission goes through HttpURLConnection on its own
		// thread.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		((TextView) findViewById(R.id.common_title)).setText("申请经纪人");
		mETBrokerName = (EditTextWithClearButon) findViewById(R.id.et_broker_name);
		mETBrokerNum = (EditTextWithClearButon) findViewById(R.id.et_broker_crednum);
		etTmail = (EditTextWithClearButon) findViewById(R.id.et_email);
		etBrokerTip = (EditText) findViewById(R.id.et_broker_tip);
		etBrokerPhone = (EditTextWithClearButon) findViewById(R.id.et_broker_phone);
		mAuthCode = (EditTextWithClearButon) findViewById(R.id.broker_code);
		resendCode = (TextView) findViewById(R.id.tv_resend_code);
		brokerOk = (TextView) findViewById(R.id.tv_broker_ok);
		loading = (LinearLayout) findViewById(R.id.layout_loading);
	}

	@Override
	protected void setListener() {
		bankCardNumAddSpaceForId(mETBrokerNum);
		resendCode.setOnClickListener(this);
		brokerOk.setOnClickListener(this);
		feedBackTextNum( etBrokerTip);
	}

	@Override
	protected void processLogic() {
		// The observer delivers a code to mHandler as what 1; onResume registers it and onPause
		// unregisters it, so the instance must exist before the first resume.
		mObserver = new SmsObserver(ApplyBrokerActivity.this, mHandler);
	}
	private void feedBackTextNum(final EditText fendbackContext){
		fendbackContext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;  
			private int selectionStart ;  
			private int selectionEnd;  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) {  
				// Keeps the latest text so afterTextChanged can compare its length against num.
				temp = s;  
			}  

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
			}  

			@Override  
			public void afterTextChanged(Editable s) {  
				int number = num-s.length();
				selectionStart = fendbackContext.getSelectionStart();  
				selectionEnd = fendbackContext.getSelectionEnd();  
				// On a keystroke that reaches 201 characters, the character just before the cursor
				// (plus any selected range) is removed and the trimmed text is written back.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd; 
					fendbackContext.setText(s);  
					fendbackContext.setSelection(tempSelection);
				}  

			}  

		});  


	}
	private boolean checkInput() {
		return true;
	}
	/* 显示身份证格式 */
	protected void bankCardNumAddSpaceForId(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs after beforeTextChanged has cleared the buffer, so the buffer holds exactly
				// the new text.
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length is unchanged, when it is at most 5 characters
				// (no space is due yet), or when this call comes from our own setText below. That
				// last case also clears the flag, so the nested afterTextChanged does nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 5
						|| isChanged) {
					isChanged = false;
					return;
				}

				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Spaces present before the edit are counted so afterTextChanged can move the
				// cursor past any spaces it adds.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// The cursor position is taken before setText, which would otherwise move it.
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ')
							buffer.deleteCharAt(index);
						else
							index++;
					}

					index = 0;
					int konggeNumberC = 0;
					// Spaces go at index 6 and then at index 15 of the growing buffer. For
					// example, 18 digits become "123456 78901234 5678", grouped 6, 8 and 4.
					while (index < buffer.length()) {
						if (index == 6 || index == 15) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// If 0 spaces existed and 2 were inserted, the cursor moves right by 2 so it
					// stays after the same digit.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor into the new text so Selection.setSelection gets a valid
					// index.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// Re-enters onTextChanged with isChanged still true, which the guard there
					// uses to skip the nested pass.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
	
	/**获取验证码*/
    private void getCode(){
	    	 // Disabled here so repeated taps cannot send several requests; it is re-enabled on
	    	 // failure or when the countdown ends.
	    	 resendCode.setClickable(false);
	         resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
	         final String phoneNum = etBrokerPhone.getText().toString().trim();
		     Map<String, String> map = new HashMap<String, String>();
		     String timespan = Utils.getTimespan();
		     map.put("timespan", timespan);
		     map.put("mobile", phoneNum);
		     map.put("type", "0");
		     map.put("userid", sp.getUserId());
		     map.put("codeType", AppConstant.codeType[13]);
		     // The signature covers userid, mobile, type "0", the code type and timespan in that
		     // order plus the config key, matching the values placed in the map.
		     String sign = CipherUtil.generatePassword(sp.getUserId()+phoneNum+"0"+AppConstant.codeType[13]+ timespan+AppConfig.sKey);
			 map.put("sign", sign);
		     MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getcode", new Response.Listener<String>() {
		                 @Override
		                 public void onResponse(String response) {
		                     Log.d("cc", "text    " + response);
		                         try {
									JSONObject jsonResp = new JSONObject(response);
									 // On Result "1", the first tick is posted one second later
									 // and the countdown continues in `handler`.
									 if ( jsonResp.getString("Result").equals("1")) {
										 resendCode.setText(getResources().getText(R.string.regpage_et_remider_sended));
					                     resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
					                     resendCode.setClickable(false);
					                     message = handler.obtainMessage();
					                     message.what = REFLESH;
					                     handler.sendMessageDelayed(message, 1000);
					                 }else{
					                     // Any other Result re-enables the view at once and shows
					                     // the Msg field; a body that is not JSON only prints the
					                     // exception and leaves the view disabled.
					                     resendCode.setClickable(true);
					                     resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
					                     showShortToast( new JSONObject(response).getString("Msg") );
					                 }
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                        
		                 }
		             }, new Response.ErrorListener() {
		                 @Override
		                 public void onErrorResponse(VolleyError error) {
		                     resendCode.setClickable(true);
		                     showShortToast("网络访问失败");
		                 }
		             }, map);
		         requestQueue.add(postRequest);
    }
    /**验证码Handler*/
    @SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler() {
        // Runs on the main thread, which is why the worker in applyBroker reports through it
        // rather than touching views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFLESH:
                resendCode.setText("已发送("+timer+")");
                timer--;
                // The tick that shows 1 decrements timer to 0 and takes the else branch, so no
                // further message is posted.
                if(timer!=0)
                {
                    message = handler.obtainMessage();
                    message.what = REFLESH;
                    handler.sendMessageDelayed(message, 1000);
                }else{
                    resendCode.setText(R.string.regpage_phone_sendagain);
                    resendCode.setClickable(true);
                    resendCode.setBackgroundColor(getResources().getColor(R.color.white));
                    timer = 59;
                }
                break;
            // Error from applyBroker: hides the loading view and shows the text carried in obj.
            case 1:
            	loading.setVisibility(View.GONE);
				String text = (String) msg.obj;
				showShortToast(text);
            	break;
            // Success from applyBroker: hides the loading view, confirms, and closes the activity.
            case 0:
            	loading.setVisibility(View.GONE);
            	Toast.makeText(ApplyBrokerActivity.this, "提交申请成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
                
            }
        }
    };
    /** 短信验证码自动填入 */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Fills the code field only for what 1, which is the message code the SmsObserver is
			// given.
			if (msg.what == 1) {
				String code = (String) msg.obj;
				mAuthCode.setText(code);
			}
		}
	};
    /** 申请经纪人 */
	private void applyBroker()
	{ 
		loading.setVisibility(View.VISIBLE);
		Thread thread = new Thread( new Runnable() {
			public void run() {
				// Blocking network call; it runs on this worker thread because HttpURLConnection
				// must stay off the main thread.
				String text = getAplBrkInfo();
				Log.d("cc", "getAplBrkInfo : "+text);
				 try {
					// getAplBrkInfo returns a plain text message on network failure, which is not
					// JSON, so that case lands in the catch below.
					JSONObject jsonResp = new JSONObject(text);
					if ( jsonResp.getString("Result").equals("1"))
					{
						// The broadcast tells any receiver registered for this action to refresh,
						// before the activity finishes.
						Intent mIntent = new Intent("refreshMyListReceiverAction");
						sendBroadcast(mIntent);
						handler.sendEmptyMessage(0);
					}else
					{
						Message message = new Message();
						message.what = 1;
						message.obj = new JSONObject(text).getString("Msg");
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = 1;
					message.obj = "申请失败";
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}
	/**申请经纪人信息*/
	public String getAplBrkInfo() {
		// Stays null only if no branch below assigns it; non-200 responses and exceptions both
		// return the failure text instead.
		String str = null;
		phone = etBrokerPhone.getText().toString().trim();
		auth = mAuthCode.getText().toString().trim();
		String realityname = mETBrokerName.getText().toString().trim();
		String credId = mETBrokerNum.getText().toString().trim();
		email = etTmail.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			email = "";
		}
		String content = etBrokerTip.getText().toString().trim();
		// The ID field shows formatting spaces, so they are stripped before signing and sending.
		String credIdNew = credId.replaceAll(" ", "");
		 String timespan = Utils.getTimespan();
		 // Signed fields in this order: userid, temp password, mobile, note, name, ID, email,
		 // code, literal 7, code type, timespan, then the key. The note, name, email and code are
		 // raw here but URL-encoded in the query.
		 String sign = CipherUtil.generatePassword(sp.getUserId()+sp.getTempPasswd()+phone+content
	                    +realityname+credIdNew+email
	                    +auth+7+AppConstant.codeType[13]+timespan+AppConfig.sKey);
				String path = AppConfig.agenturl + "api/cps/ApplyCps?sign="+sign+"&userid="+sp.getUserId()+"&temppass="+sp.getTempPasswd()+"&mobile="+phone+"&memo="+ MyRequest.encodeUrlParamValue(content)
						+"&name="+MyRequest.encodeUrlParamValue(realityname)+"&idcard="+credIdNew+"&email="+MyRequest.encodeUrlParamValue(email)+"&mcode="+MyRequest.encodeUrlParamValue(auth)
						+"&type=7&codeType="+AppConstant.codeType[13]+"&timespan="+timespan;
				HttpURLConnection conn = null;
				try {
				
					URL url = new URL(path);
			    	conn = (HttpURLConnection)url.openConnection();
			    	conn.setConnectTimeout(30000);
			    	conn.setRequestMethod("GET");
			    	// createAuth sets authDate as a side effect, so this header must be added
			    	// before the Date header on the next line.
			    	conn.addRequestProperty("SecretToken", createAuth(dealUrl(path)));
			    	 conn.addRequestProperty("Date", authDate);
			    	int code =conn.getResponseCode();
			    	Log.d("cc", "code : "+code);
					if (code==HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						str = streamToString(is);
						is.close();
					}else {
						str = "网络访问失败";
					}
				} catch (Exception e) {
					str = "网络访问失败";
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			
		
		return str;
	}
	/**生成加密字符串*/
	private String createAuth(String path){
		String mMethod = "GET";
		String dateStr = Utils.getDateStr2();
		authDate = dateStr;
		// The string to sign is the method, an empty line, the date and the path, joined by
		// newlines.
		String dataToSign = mMethod + "\n" + "" + "\n" + dateStr + "\n"
				+ path;
		return HMAC.hmac(dataToSign, "HMAC_SECRET_PLACEHOLDER");
	}
	/**
	 * Rebuilds the path for signing with the raw note, name, email and code in place of the
	 * encoded forms, using the email and auth fields set earlier by getAplBrkInfo.
	 */
	private String dealUrl(String path){
		String content = etBrokerTip.getText().toString().trim();
		String brokerName = mETBrokerName.getText().toString().trim();
		// Each value is cut between its own key and the next key in the fixed order memo, name,
		// idcard, email, mcode, type that getAplBrkInfo builds.
		String oldInfo = path.substring(path.indexOf("memo=")+5, path.indexOf("&name="));
		String oldName = path.substring(path.indexOf("name=")+5, path.indexOf("&idcard="));
		String oldEmail = path.substring(path.indexOf("&email=")+7, path.indexOf("&mcode="));
		String oldAuth = path.substring(path.indexOf("&mcode=")+7, path.indexOf("&type="));
		return path.replace(oldName, brokerName).replace(oldInfo, content)
				.replace("&email="+oldEmail+"&mcode=", "&email="+email+"&mcode=")
				.replace("&mcode="+oldAuth+"&type=", "&mcode="+auth+"&type=");
	}
	public static String streamToString(InputStream is) {
		try {
			StringBuffer buffer = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				buffer.append((char) ch);
			}
			// Each byte was stored as one char 0–255, so ISO-8859-1 turns the chars back into the
			// original bytes, which are then decoded as UTF-8.
			byte[] bytes = buffer.toString().getBytes("iso8859-1");
			return new String(bytes, "utf8");
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
	}

	@Override
	public void onClick(View v) {
		String phoneTxt = etBrokerPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_resend_code:
			// A phone is accepted only when it is "1" followed by ten digits, eleven digits in
			// all.
			if(phoneTxt==null || phoneTxt.equals("")){
				showLongToast(R.string.regpage_phone_format);
			}else{
				if(!phoneTxt.matches("^[1]\\d{10}$")){
                    showLongToast(R.string.regpage_txtremider_phone);
                }else{
                	resendCode.setClickable(false);
	               	 resendCode.setBackgroundColor(getResources().getColor(R.color.gray_main));
	               	getCode();
                }
			}
			break;
		case R.id.tv_broker_ok:
			// Submission starts only when every check in checkCondition passes; each failing check
			// shows its own message.
			boolean checkPsd=checkCondition();
			if(checkPsd){
				applyBroker();
			}
			break;

		default:
			break;
		}
	}
	/**条件的判断*/
	private boolean checkCondition(){
        boolean result=false;
        String idNum = mETBrokerNum.getText().toString().trim();
		String idName = mETBrokerName.getText().toString().trim();
		String content = etBrokerTip.getText().toString().trim();
		String phoneTxt = etBrokerPhone.getText().toString().trim();
		String authTxt = mAuthCode.getText().toString().trim();
		
		// Matches a note made only of characters outside letters, digits, underscore, the listed
		// ASCII and full-width punctuation and the CJK range, such as "###". Such a note is
		// rejected below.
		String reg = "^[^a-zA-Z0-9_,.?!，。？！一-龥]+$";
		 if(TextUtils.isEmpty(idName)){
	            showShortToast("请输入姓名");
	        }else if (!idName.matches("[一-龥]{2,}")) {
	        	showShortToast("请输入正确的姓名");
			}else if (!Utils.isCredId(idNum)) {
				showShortToast("请输入正确的身份证号");
			}else{
				  if(phoneTxt==null || phoneTxt.equals("")){
						showLongToast(R.string.regpage_phone_format);
					}else{
						if(!phoneTxt.matches("^[1]\\d{10}$")){
		                    showLongToast(R.string.regpage_txtremider_phone);
		                }else if (TextUtils.isEmpty(authTxt)) {
		                	showLongToast(R.string.regpage_txt_getcode);
						}else if (TextUtils.isEmpty(content)) {
							showLongToast(R.string.regpage_txt_getcontent);
						}else if (containsEmoji(content)) {
							showLongToast(R.string.regpage_txt_unemoj);
						}else if (content.matches(reg)) {
				        	showLongToast(R.string.regpage_txt_uncorrect);
						}else{
							result=true;
						}
					}
			}
		return result;
	}
	/** 判断是否包含表情 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			// Checks UTF-16 units one by one, so any character outside the Basic Multilingual
			// Plane shows up as a surrogate in D800–DFFF. Such a character fails every range below
			// and counts as emoji.
			char codePoint = source.charAt(i);
			if (!isNonEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}
	private static boolean isNonEmojiCharacter(char codePoint) {
		// Allows NUL, tab, LF, CR, U+0020–D7FF and U+E000–FFFD; other control characters,
		// surrogates, FFFE and FFFF are reported as emoji.
		return (codePoint == 0x0)
				|| (codePoint == 0x9)
				|| (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	@Override
	public void onResume() {
		super.onResume();
		// The `true` argument also reports changes under descendant URIs of the SMS provider.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
	}
	@Override
	public void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mObserver);
	}
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks and worker results so `handler` does not touch views after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
