/*
 * Lets the user change the login password using three masked fields: old password, new password
 * and confirmation. Each field has an eye icon that is visible only while that field has focus.
 * Tapping the icon flips the field between plain and masked text, based on a per-field click
 * counter. The confirm button runs checkPsd on the three values, and only when it passes does
 * modifyLoginPsd send a signed GET to api/user/editpass. The screen closes when the server answers
 * Result "1".
 */
package com.velvaren.group.activity.myself;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登陆密码
 */
public class ModifyLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private ImageView winLeftIcon;
	private TextView commonTitle;
	private LinearLayout linearOldpwdInput, linearNewpwdInput,linearNewpwdInput1;
	private EditText loginOldPassWord, loginNewPassWord,loginNewPassWord1;
	private TextView findPasswordBtn;
	private ImageView imgOldpwdCansee, imgNewpwdCansee,imgNewpwdCansee1;
	private RelativeLayout modifySucessBtn;
	private RequestQueue requestQueue;
	/**
	 * Tap counters for the three eye icons; because each starts at 1, an odd count selects plain
	 * text and the first tap on any icon reveals its field.
	 */
	private int clickTotalold = 1, clickTotalnew = 1,clickTotalnew1 = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modifylogin_psd);
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, ModifyLoginPasswordActivity.this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_loginpasd_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		linearOldpwdInput = (LinearLayout) findViewById(R.id.linear_oldpwd_input);
		linearNewpwdInput = (LinearLayout) findViewById(R.id.linear_newpwd_input);
		linearNewpwdInput1 = (LinearLayout) findViewById(R.id.linear_newpwd_input1);
		loginOldPassWord = (EditText) findViewById(R.id.loginOldPassWord);
		loginNewPassWord = (EditText) findViewById(R.id.loginNewPassWord);
		loginNewPassWord1 = (EditText) findViewById(R.id.loginNewPassWord1);
		findPasswordBtn = (TextView) findViewById(R.id.findPasswordBtn);
		imgOldpwdCansee = (ImageView) findViewById(R.id.img_oldpwd_cansee);
		imgNewpwdCansee = (ImageView) findViewById(R.id.img_newpwd_cansee);
		imgNewpwdCansee1 = (ImageView) findViewById(R.id.img_newpwd_cansee1);
		modifySucessBtn = (RelativeLayout) findViewById(R.id.modifySucessBtn);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		findPasswordBtn.setOnClickListener(this);
		modifySucessBtn.setOnClickListener(this);
		imgOldpwdCansee.setOnClickListener(this);
		imgNewpwdCansee.setOnClickListener(this);
		imgNewpwdCansee1.setOnClickListener(this);
		loginOldPassWord.setOnFocusChangeListener(this);
		loginNewPassWord.setOnFocusChangeListener(this);
		loginNewPassWord1.setOnFocusChangeListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon: // 退出
			finish();
			break;
		case R.id.findPasswordBtn:// 忘记登录密码？
			startActivity(new Intent(this,FindLoginPasswordActivity.class));
			break;
		case R.id.img_oldpwd_cansee: //旧密码是否明文
			// Parity picks the mode. Count 1 is odd, so the text is shown, the icon becomes
			// cipherpwd and the count becomes 2. The next tap sees an even count and masks the
			// text again.
			if (clickTotalold % 2 != 0) {
				loginOldPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				loginOldPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalold++;
			break;
		case R.id.img_newpwd_cansee: //新密码是否明文
			if (clickTotalnew % 2 != 0) {
				loginNewPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				loginNewPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew++;
			break;
		case R.id.img_newpwd_cansee1: //新密码是否明文
			if (clickTotalnew1 % 2 != 0) {
				loginNewPassWord1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.cipherpwd);
			} else {
				loginNewPassWord1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew1++;
			break;
		case R.id.modifySucessBtn:// 确认修改
			String oldloginPsd = loginOldPassWord.getText().toString();
			String newloginPsd = loginNewPassWord.getText().toString();
			String newSureloginPsd = loginNewPassWord1.getText().toString();
			// The request is sent only when all three fields pass checkPsd; a failing field shows
			// its own toast and nothing goes to the server.
			boolean checkPsd = checkPsd(oldloginPsd, newloginPsd, newSureloginPsd);
			if (checkPsd) {
				modifyLoginPsd();
			}
			break;
		}
	}

	/** 输入框焦点状态监听 **/
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.loginOldPassWord: // 旧密码
			if (hasFocus) {
				imgOldpwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgOldpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				// INVISIBLE rather than GONE keeps the icon's space in the layout, so the field
				// does not shift when focus moves away.
				imgOldpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.loginNewPassWord: // 新密码
			if (hasFocus) {
				imgNewpwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgNewpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgNewpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.loginNewPassWord1: // 新密码
			if (hasFocus) {
				imgNewpwdCansee1.setVisibility(View.VISIBLE);
			} else {
				imgNewpwdCansee1.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgNewpwdCansee1.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	/**
	 * 验证密码是否合法
	 */
	private boolean checkPsd(String oldloginPsd, String newloginPsd,String newSureloginPsd) {
		boolean isPass = false;
		// Checks run in the order old, new, confirmation, then equality, so only the first failing
		// rule is reported. Each field must be non-empty and 6 to 20 characters long; for example,
		// a 5-character old password fails here even when the two new entries match.
		if (TextUtils.isEmpty(oldloginPsd) || oldloginPsd.length() < 6 || oldloginPsd.length() > 20) {
			showShortToast("旧的登陆密码不合法,请输入6~20位数字、字母或下划线组成登录密码");
		} else if (TextUtils.isEmpty(newloginPsd) || newloginPsd.length() < 6 || newloginPsd.length() > 20) {
			showShortToast("新的登陆密码不合法,请输入6~20位数字、字母或下划线组成登录密码");
		} else if (TextUtils.isEmpty(newSureloginPsd) || newSureloginPsd.length() < 6 || newSureloginPsd.length() > 20) {
			showShortToast("新的登陆确认密码不合法,请输入6~20位数字、字母或下划线组成登录密码");
		}else if(!newloginPsd.equals(newSureloginPsd)){
			showShortToast("新登陆密码不一致,请重新设置");
		}else {
			isPass = true;
		}
		return isPass;
	}
	
	/** 修改登陆密码 **/
	private void modifyLoginPsd() {
		// The values are read again from the fields rather than passed in. The confirmation is not
		// sent, since checkPsd already required it to equal the new password.
		String oldloginPass = loginOldPassWord.getText().toString();
		String newloginPass = loginNewPassWord.getText().toString();
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("oldpass", oldloginPass);
		map.put("newpass", newloginPass);
		map.put("timespan", timespan);
		// The sign concatenates userid, temppass, old password, new password, timespan and
		// AppConfig.sKey in that order, so changing a request parameter means changing this string
		// the same way.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + oldloginPass + newloginPass+ timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/editpass",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String result = obj.getString("Result");
							// Any other Result leaves the typed fields in place and shows the
							// server's Msg text instead of closing.
							if (result.equals("1")) {
								showShortToast("修改登陆密码成功");
								finish();
							} else {
								showShortToast(obj.getString("Msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, whether a connection or a server failure, gets the
						// same retry message and leaves the screen open.
						showShortToast("修改登陆密码失败,请稍后重试");
					}
				}, map);
		requestQueue.add(postRequest);
	}

}
