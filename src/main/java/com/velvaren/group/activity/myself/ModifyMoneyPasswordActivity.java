/*
 * Lets the user change a 6-character fund password using three masked fields: the old password,
 * the new one and its confirmation. Each field has an eye icon that shows only while that field
 * has focus and switches its text between plain and masked. The submit control reads all three
 * fields and runs checkPsd. Only if that passes does it call modifyMoneyPsd, which sends the old
 * and new values with the session values from sp and a sign to api/updatebankpwd, using the
 * request queue created in findViewById. A separate link opens FindMoneyPasswordActivity instead.
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMoneyPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private ImageView imgOldpwdCansee,imgNewpwdCansee, imgNewpwdCansee1,winLeftIcon;
	private EditText moneyOldPassWord,moneyNewPassWord,moneyNewPassWord1;
	private LinearLayout linearOldpwdInput,linearNewpwdInput, linearNewpwdInput1;
	private TextView findPasswordBtn, commonTitle;
	private RelativeLayout modify_moneySucessBtn;
	/**
	 * Tap counters for the three eye icons, starting at 1: an odd count means the next tap reveals
	 * the text, an even count masks it again. For example, the first tap on the old-password icon
	 * sees 1, shows plain text and moves the count to 2; the second tap sees 2 and masks it.
	 */
	private int clickTotalold = 1, clickTotalnew = 1, clickTotalnew1 = 1;
	private RequestQueue requestQueue;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modifymoney_psd);
	}
	
	@Override
	protected void findViewById() {
		// Created here, before any listener is attached, so the queue exists by the time a submit
		// click reaches modifyMoneyPsd and adds its request to it.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_moneypsd_hint);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		linearOldpwdInput = (LinearLayout) findViewById(R.id.linear_oldpwd_input);
		linearNewpwdInput = (LinearLayout) findViewById(R.id.linear_newpwd_input);
		linearNewpwdInput1 = (LinearLayout) findViewById(R.id.linear_newpwd_input1);
		moneyOldPassWord = (EditText) findViewById(R.id.moneyOldPassWord);
		moneyNewPassWord = (EditText) findViewById(R.id.moneyNewPassWord);
		moneyNewPassWord1 = (EditText) findViewById(R.id.moneyNewPassWord1);
		findPasswordBtn = (TextView) findViewById(R.id.findmoney_PasswordBtn);
		imgOldpwdCansee = (ImageView) findViewById(R.id.img_oldmoneypwd_cansee);
		imgNewpwdCansee = (ImageView) findViewById(R.id.img_newmoneypwd_cansee);
		imgNewpwdCansee1 = (ImageView) findViewById(R.id.img_newmoneypwd_cansee1);
		modify_moneySucessBtn = (RelativeLayout) findViewById(R.id.modify_moneySucessBtn);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		findPasswordBtn.setOnClickListener(this);
		modify_moneySucessBtn.setOnClickListener(this);
		imgOldpwdCansee.setOnClickListener(this);
		imgNewpwdCansee.setOnClickListener(this);
		imgNewpwdCansee1.setOnClickListener(this);
		moneyOldPassWord.setOnFocusChangeListener(this);
		moneyNewPassWord.setOnFocusChangeListener(this);
		moneyNewPassWord1.setOnFocusChangeListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.img_oldmoneypwd_cansee:
			// Besides switching the transformation, the icon image is swapped so it mirrors the
			// current state; the counter is bumped after either branch so the next tap takes the
			// other one.
			if (clickTotalold % 2 != 0) {
				moneyOldPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				moneyOldPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalold++;
			break;
		case R.id.findmoney_PasswordBtn:
			startActivity(new Intent(this, FindMoneyPasswordActivity.class));
			break;
		case R.id.img_newmoneypwd_cansee:
			if (clickTotalnew % 2 != 0) {
				moneyNewPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				moneyNewPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew++;
			break;
		case R.id.img_newmoneypwd_cansee1:
			if (clickTotalnew1 % 2 != 0) {
				moneyNewPassWord1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.cipherpwd);
			} else {
				moneyNewPassWord1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew1++;
			break;
		case R.id.modify_moneySucessBtn:
			String oldmoneyPsd = moneyOldPassWord.getText().toString();
			String newmoneyPsd = moneyNewPassWord.getText().toString();
			String newSuremoneyPsd = moneyNewPassWord1.getText().toString();
			// Nothing is sent unless checkPsd accepts all three values; on rejection checkPsd has
			// already shown the reason.
			boolean checkPsd = checkPsd(oldmoneyPsd, newmoneyPsd, newSuremoneyPsd);
			if (checkPsd) {
				modifyMoneyPsd();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order old, new, confirmation, then equality, and toasts only the first failure
	 * found. Each value must be non-empty and exactly 6 characters long; only then is the new
	 * value compared with the confirmation. For example old "123456", new "654321", confirmation
	 * "65432" stops at the confirmation length check and never reaches the comparison. Returns
	 * true only when every check passes.
	 */
	private boolean checkPsd(String oldmoneyPsd, String newmoneyPsd, String newSuremoneyPsd) {
		boolean result = false;
		if (TextUtils.isEmpty(oldmoneyPsd) || oldmoneyPsd.length() != 6) {
			showShortToast("旧的资金密码不合法,请输入6位数字资金密码");
		} else if (TextUtils.isEmpty(newmoneyPsd) || newmoneyPsd.length() != 6) {
			showShortToast("新的资金密码不合法,请输入6位数字资金密码");
		} else if (TextUtils.isEmpty(newSuremoneyPsd) || newSuremoneyPsd.length() != 6) {
			showShortToast("新的资金确认密码不合法,请输入6位数字资金密码");
		} else {
				if(!newmoneyPsd.equals(newSuremoneyPsd)) {
					showShortToast("新资金密码不一致,请重新设置");
				} else {
					result = true;
				}
		}
	return result;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.moneyOldPassWord:
			if (hasFocus) {
				imgOldpwdCansee.setVisibility(View.VISIBLE);
			} else {
				// On focus loss the icon's background is cleared and it goes INVISIBLE rather than
				// GONE, so the row keeps its layout width; the field's masked or plain state is
				// left as it was.
				imgOldpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgOldpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.moneyNewPassWord:
			if (hasFocus) {
				imgNewpwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgNewpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgNewpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.moneyNewPassWord1:
			if (hasFocus) {
				imgNewpwdCansee1.setVisibility(View.VISIBLE);
			} else {
				imgNewpwdCansee1.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgNewpwdCansee1.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改资金密码
	 */
	private void modifyMoneyPsd() {
		// The fields are read again here rather than passed in, so they hold the text present at
		// submit time, the same values checkPsd just accepted.
		final String oldmoneyPass = moneyOldPassWord.getText().toString();
		final String newmoneyPass = moneyNewPassWord.getText().toString();

		String timespan = Utils.getTimespan();

		Map<String, String> map = new HashMap<String, String>();

		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("oldpwd", oldmoneyPass);
		map.put("newpwd", newmoneyPass);
		map.put("timespan", timespan);
		// The sign is CipherUtil.generatePassword over the same values put in the map,
		// concatenated in this order ("2", user id, temp password, old, new, timespan) and
		// followed by AppConfig.sKey.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + oldmoneyPass
				+ newmoneyPass + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/updatebankpwd", new Response.Listener<String>() {

			@Override
			public void onResponse(String text) {
				try {
					// Result is compared as the string "1". On success the cached bankpwd on the
					// application is cleared and the screen closes. Otherwise the server's Msg is
					// shown. A malformed response is only printed.
					if (new JSONObject(text).getString("Result").equals("1")) {
						Log.d("cc", "text : " + text);
						showShortToast("修改资金密码成功");
						DfcyApplication.getInstance().bankpwd="";
						finish();
					} else {
						showShortToast(new JSONObject(text).getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure gets the same generic network toast and leaves the screen
				// open, so the user can press submit again.
				showShortToast(R.string.net_tip);
			}
		}, map, new boolean[]{true});
		requestQueue.add(postRequest);
	}
}
