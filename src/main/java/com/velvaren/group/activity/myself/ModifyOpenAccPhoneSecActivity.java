/*
 * Second step of changing a phone number: the user enters a new number, requests an SMS code, and
 * submits both to "api/modifymobile". An SMS content observer passes incoming codes to mHandler,
 * which fills the code box, while handler runs a per-second countdown on the resend button after a
 * code is sent. On success the third page is opened for a result, and when it returns result code
 * 8 this page passes the new number back with result code 7 and closes. The observer is registered
 * in processLogic, unregistered in onPause and re-registered in onResume.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class ModifyOpenAccPhoneSecActivity extends BaseActivity implements
		View.OnClickListener
{
	private EditTextWithClearButon etPhone, identifyCode;
	private TextView tvComservicePhonenum, nextStep;
	/**
	 * Snapshots of the trimmed phone and code fields, refreshed at the start of every click and
	 * read by checkInput.
	 */
	private String newphone, newcode;
	private RequestQueue requestQueue;
	private ImageView winLeftIcon;
	private Intent intent;
	private TextView commonTitle, resendCode;
	private SmsObserver mObserver;
	private Message message;
	/**
	 * Message "what" for one countdown tick; each tick schedules the next one a second later.
	 */
	private final int REFLESH = 1;
	/**
	 * Seconds still to show on the resend button; put back to 59 once the countdown ends so the
	 * next send starts fresh.
	 */
	private int timer = 59;

	/**
	 * Drives the resend countdown on the main thread, one message per second, started by a
	 * successful getCode response.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REFLESH:
				resendCode.setText("已发送(" + timer + ")");
				// The value is shown before it is decremented, so the button shows 59 down to 1
				// and the countdown stops on the tick that brings timer to 0.
				timer--;
				if (timer == 0)
				{
					resendCode.setText(R.string.regpage_phone_sendagain);
					resendCode.setClickable(true);
					resendCode.setBackgroundColor(getResources().getColor(
							R.color.white));
					timer = 59;
				} else
				{
					// Only the next tick is queued, so at most one countdown message is pending at
					// a time.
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
	/**
	 * 发短信时，短信回调处理，自动读取验证码
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Only what == 1 is handled, and msg.obj must be a String holding the code; any other
			// message is ignored.
			if (msg.what == 1)
			{
				// 通过URI获取短信内容后返回的msg.obj值
				String code = (String) msg.obj;
				identifyCode.setText(code);
			}
		}
	};

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_modifyaccphone_sec);
	}

	@Override
	protected void findViewById()
	{
		// Volley queue shared by the code request and the modify request.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_phone);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		etPhone = (EditTextWithClearButon) findViewById(R.id.et_modify_newphone);
		resendCode = (TextView) findViewById(R.id.modify_resend_code);
		tvComservicePhonenum = (TextView) findViewById(R.id.sec_comservice_phonenum);
		identifyCode = (EditTextWithClearButon) findViewById(R.id.modify_identify_code);
		nextStep = (TextView) findViewById(R.id.tv_modify_step1);
	}

	@Override
	protected void setListener()
	{
		winLeftIcon.setOnClickListener(this);
		resendCode.setOnClickListener(this);
		tvComservicePhonenum.setOnClickListener(this);
		nextStep.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		// The observer is registered here and again in onResume, which unregisters it first so it
		// is never registered twice.
		mObserver = new SmsObserver(this, mHandler);
		Uri uri = Uri.parse("content://sms");
		// 注册短信变化监听
		this.getContentResolver().registerContentObserver(uri, true, mObserver);
	}

	@Override
	public void onClick(View v)
	{
		newphone = etPhone.getText().toString().trim();
		newcode = identifyCode.getText().toString().trim();
		switch (v.getId())
		{
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.modify_resend_code:
			// A code is requested only for a number that Utils.isPhone accepts; otherwise a toast
			// is shown and no request is sent.
			if (!Utils.isPhone(etPhone.getText().toString().trim()))
			{
				showShortToast("请输入手机号");
				return;
			}
			getCode();
			break;
		case R.id.tv_modify_step1:
			// Submission goes ahead only after checkInput passes; a failing check shows its own
			// toast.
			if (checkInput())
			{
				modifyAccountPhone();
			}
			break;
		case R.id.sec_comservice_phonenum:
			String number = getResources().getString(R.string.phone_member);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Uri uri = Uri.parse("tel:" + number);
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查：新手机号，验证码是否合格
	 */
	private boolean checkInput()
	{
		boolean result = false;
		// newphone comes from trim() so it is never null here; this branch catches an empty field.
		if (newphone == null || newphone.equals(""))
		{
			showLongToast(R.string.regpage_phone_format);
		} else if (!newphone.matches("^[1]\\d{10}$"))
		{
			showLongToast(R.string.regpage_txtremider_phone);
		} else if (newcode.equals(""))
		{
			showLongToast(R.string.regpage_txt_getcode);
		} else
		{
			result = true;
		}
		return result;
	}

	/**
	 * 修改开户手机号
	 */
	private void modifyAccountPhone()
	{
		String mobile = etPhone.getText().toString().trim();
		String code = identifyCode.getText().toString().trim();
		String timespan = Utils.getTimespan();

		Map<String, String> map = new HashMap<String, String>();
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("timespan", timespan);
		// The sign covers the same values sent in the map, in this fixed order and followed by
		// AppConfig.sKey, so changing a field or the order changes the sign.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + mobile + code + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/modifymobile", new Response.Listener<String>()
				{

					@Override
					public void onResponse(String result)
					{
						if (result == null)
						{
							return;
						}
						try
						{
							JSONObject response = new JSONObject(result);
							// Any Result other than 1 is a failure, and the server's Msg text is
							// shown to the user.
							if (response.getInt("Result") != 1)
							{
								showShortToast(response.getString("Msg"));
							} else
							{
								Intent mintent = new Intent(
										ModifyOpenAccPhoneSecActivity.this,
										ModifyOpenAccPhoneThirdActivity.class);
								mintent.putExtra("type", "modifyaccountphone");
								mintent.putExtra("accountphone", etPhone
										.getText().toString().trim());
								// Request code 12; only result code 8 from the third page is acted
								// on in onActivityResult.
								startActivityForResult(mintent, 12);
								Toast.makeText(
										ModifyOpenAccPhoneSecActivity.this,
										"修改开户手机号成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							// Parse failures are printed, and the user sees a short message.
							e.printStackTrace();
							showShortToast("数据解析失败");
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						MyLog.d("cc", "error: " + error);
						showShortToast("网络异常，请稍后重试");
					}
				}, map, new boolean[]
				{ true });

		requestQueue.add(postRequest);
	}

	/**
	 * 获取验证码
	 */
	private void getCode()
	{
		// The button is greyed out and disabled before the request, so repeated taps cannot send
		// duplicate code requests.
		resendCode.setBackgroundColor(getResources().getColor(
				R.color.gray_main));
		resendCode.setClickable(false);
		String phoneNum = etPhone.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userid", sp.getUserId());
		map.put("codeType", AppConstant.codeType[11]);
		// As with the modify request, the sign is built over userid, mobile, type, codeType and
		// timespan in that order, plus AppConfig.sKey.
		map.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId() + phoneNum + "0"
						+ AppConstant.codeType[11] + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(
				Request.Method.GET,
				"api/user/getcode",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONObject result = new JSONObject(response);
							// Here Result is compared as the string "1", unlike the integer check
							// in modifyAccountPhone.
							if (result.getString("Result").equals("1"))
							{
								resendCode
										.setText(getResources()
												.getText(
														R.string.regpage_et_remider_sended));
								resendCode.setClickable(false);
								// 灰色
								resendCode.setBackgroundColor(getResources()
										.getColor(R.color.gray_main));
								// Starts the countdown; the first tick fires after one second and
								// shows 59.
								message = handler.obtainMessage();
								message.what = REFLESH;
								handler.sendMessageDelayed(message, 1000);
							} else
							{
								resendCode.setBackgroundColor(getResources()
										.getColor(R.color.gray_main));
								// On a refused request the button becomes tappable again so the
								// user can retry.
								resendCode.setClickable(true);
								showShortToast(result.getString("Msg"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							resendCode.setClickable(true);
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Network errors only re-enable the button, with no message to the user.
						resendCode.setClickable(true);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 8 is what the third page sets for an account-phone change, either on its
		// button or when its countdown ends.
		if (resultCode == 8)
		{
			intent = new Intent();
			intent.putExtra("maccountphone", etPhone.getText().toString()
					.trim());
			// Hands the new number back to the caller under "maccountphone" with result code 7.
			setResult(7, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 解除监听
		getContentResolver().unregisterContentObserver(this.mObserver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// 重新注册短信变化监听（先解除，避免重复注册）
		getContentResolver().unregisterContentObserver(this.mObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"),
				true, this.mObserver);
	}

	@Override
	public void onDestroy()
	{
		// Drops any pending tick so the countdown does not touch views after the activity is
		// destroyed.
		handler.removeMessages(REFLESH);
		super.onDestroy();
	}

}
