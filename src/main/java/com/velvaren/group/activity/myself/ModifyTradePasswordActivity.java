/*
 * Lets the user change their trade password. Each of the three password fields has an eye icon
 * that appears while the field has focus and switches its text between plain and masked. The
 * confirm button runs checkPsd, then modifyTradePsd, which signs the request with the user id and
 * temporary password from sp, the IP address, a timespan and AppConfig.sKey. On a success reply
 * the user's gesture setting is cleared in GestureDao, the static and stored login flags are
 * reset, and LoginNJSActivity is opened; failures only show a toast. findViewById must run before
 * setListener, because the listeners attach to the views it looks up.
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
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.GestureDao;
import com.velvaren.group.fragment.TradeFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改交易密码界面
 * 
 */
public class ModifyTradePasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private TextView commonTitle;
	private ImageView winLeftIcon;
	private LinearLayout linearOldpwdInput, linearNewpwdInput, linearNewpwdInput1;
	private EditText tradeOldPassWord, tradeNewPassWord, tradeNewPassWord1;
	private TextView findPasswordBtn;
	private ImageView imgOldpwdCansee, imgNewpwdCansee, imgNewpwdCansee1;

	/**
	 * An odd count means the next tap on that eye icon reveals the text and an even count means it
	 * masks it again; starting at 1 makes the first tap reveal.
	 */
	private int clickTotalold = 1;// 查看旧密码次数
	/**
	 * The new password and its confirmation field follow the same parity rule, each counted on its
	 * own.
	 */
	private int clickTotalnew = 1, clickTotalnew1 = 1;// 查看新密码次数
	/**
	 * Built once in findViewById and reused by every modifyTradePsd call.
	 */
	private RequestQueue requestQueue;
	private RelativeLayout modifySucessBtn;
	private GestureDao gestureDao;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modifytrade_psd);
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		gestureDao = new GestureDao(this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_tradepsd_hint);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		linearOldpwdInput = (LinearLayout) findViewById(R.id.linear_oldpwd_input);
		linearNewpwdInput = (LinearLayout) findViewById(R.id.linear_newpwd_input);
		linearNewpwdInput1 = (LinearLayout) findViewById(R.id.linear_newpwd_input1);
		tradeOldPassWord = (EditText) findViewById(R.id.tradeOldPassWord);
		tradeNewPassWord = (EditText) findViewById(R.id.tradeNewPassWord);
		tradeNewPassWord1 = (EditText) findViewById(R.id.tradeNewPassWord1);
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

		tradeOldPassWord.setOnFocusChangeListener(this);
		tradeNewPassWord.setOnFocusChangeListener(this);
		tradeNewPassWord1.setOnFocusChangeListener(this);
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
		case R.id.findPasswordBtn:
			startActivity(new Intent(this, FindTradePasswordActivity.class));
			break;
		case R.id.img_oldpwd_cansee:
			// Example: clickTotalold is 1 on the first tap, so 1 % 2 != 0 shows plain text and
			// swaps the icon; the increment makes it 2, so the second tap masks the text again.
			if (clickTotalold % 2 != 0) {
				// HideReturnsTransformationMethod shows the characters as typed, while
				// PasswordTransformationMethod in the else branch replaces them with dots.
				tradeOldPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				tradeOldPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgOldpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalold++;
			break;
		case R.id.img_newpwd_cansee:
			if (clickTotalnew % 2 != 0) {
				tradeNewPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.cipherpwd);
			} else {
				tradeNewPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew++;
			break;
		case R.id.img_newpwd_cansee1:
			if (clickTotalnew1 % 2 != 0) {
				tradeNewPassWord1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.cipherpwd);
			} else {
				tradeNewPassWord1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgNewpwdCansee1.setImageResource(R.drawable.plainpwd);
			}
			clickTotalnew1++;
			break;

		case R.id.modifySucessBtn:
			String oldtradePsd = tradeOldPassWord.getText().toString();
			String newtradePsd = tradeNewPassWord.getText().toString();
			String newSuretradePsd = tradeNewPassWord1.getText().toString();

			// Nothing is sent unless every field passes; checkPsd has already shown a toast for
			// the first field that failed.
			boolean checkPsd = checkPsd(oldtradePsd, newtradePsd, newSuretradePsd);
			if (checkPsd) {
				modifyTradePsd();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in the order old, new, confirmation and stops at the first failure with
	 * its own toast, so each tap shows one message. Each field must be 6 to 15 characters
	 * inclusive, and only the length is tested, not which characters are used. Example: an old
	 * password of "abc12" (5 characters) fails the first branch, and the new fields are not
	 * examined.
	 */
	private boolean checkPsd(String oldtradePsd, String newtradePsd, String newSuretradePsd) {
		boolean isPass = false;
		if (TextUtils.isEmpty(oldtradePsd) || oldtradePsd.length() < 6 || oldtradePsd.length() > 15) {
			// 旧交易密码非法
			showShortToast("\u65e7\u7684\u4ea4\u6613\u5bc6\u7801\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u51656~15\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u4e0b\u5212\u7ebf\u7ec4\u6210\u4ea4\u6613\u5bc6\u7801");
			return isPass;
		} else if (TextUtils.isEmpty(newtradePsd) || newtradePsd.length() < 6 || newtradePsd.length() > 15) {
			// 新交易密码非法
			showShortToast("\u65b0\u7684\u4ea4\u6613\u5bc6\u7801\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u51656~15\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u4e0b\u5212\u7ebf\u7ec4\u6210\u4ea4\u6613\u5bc6\u7801");
			return isPass;
		} else if (TextUtils.isEmpty(newSuretradePsd) || newSuretradePsd.length() < 6
				|| newSuretradePsd.length() > 15) {
			// 确认交易密码非法
			showShortToast("\u65b0\u7684\u4ea4\u6613\u786e\u8ba4\u5bc6\u7801\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u51656~15\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u4e0b\u5212\u7ebf\u7ec4\u6210\u4ea4\u6613\u5bc6\u7801");
			return isPass;
		} else if (!newtradePsd.equals(newSuretradePsd)) {
			showShortToast("\u65b0\u4ea4\u6613\u5bc6\u7801\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8bbe\u7f6e");
			return isPass;
		} else {
			isPass = true;
		}
		return isPass;
	}

	/**
	 * Shows a field's eye icon only while that field has focus; INVISIBLE rather than GONE keeps
	 * the icon's space, so the row layout does not shift when focus moves.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.tradeOldPassWord:
			if (hasFocus) {
				imgOldpwdCansee.setVisibility(View.VISIBLE);
			} else {
				imgOldpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgOldpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.tradeNewPassWord:
			if (hasFocus) {
				imgNewpwdCansee.setVisibility(View.VISIBLE);

			} else {
				imgNewpwdCansee.setBackgroundColor(getResources().getColor(R.color.transparent));
				imgNewpwdCansee.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.tradeNewPassWord1:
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
	 * 修改交易密码
	 */
	private void modifyTradePsd() {

		// Re-reads the fields instead of taking the values from onClick; the text is the same that
		// checkPsd just accepted, because both are called in one click on the UI thread.
		String oldtradePass = tradeOldPassWord.getText().toString();
		String newtradePass = tradeNewPassWord.getText().toString();
		// The timespan goes into both the parameters and the sign, so it is read once and reused.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<>();
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("oldpwd", oldtradePass);
		map.put("newpwd", newtradePass);
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("timespan", timespan);
		// The sign is CipherUtil.generatePassword over the values joined with no separator, in the
		// order exchange id, user id, temporary password, old password, new password, IP address,
		// timespan, then AppConfig.sKey; changing any value or this order changes the sign.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + oldtradePass
				+ newtradePass + Utils.getLocalIpAddress() + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/updatetradepwd", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only a Result equal to the string "1" counts as success. Any other value
					// shows the server's Msg field, and a body that is not JSON or lacks these
					// keys falls to the catch and shows the failure toast.
					if (new JSONObject(response).getString("Result").equals("1")) {
						showShortToast("修改交易密码成功");
						Intent intent = new Intent();
						intent.setClass(mContext, LoginNJSActivity.class);
						// On success the stored gesture flag for this user is set to 0 and the
						// login state is cleared in TradeFragment, MainActivity and the
						// preferences, so the user must log in again through LoginNJSActivity,
						// which is opened with the flag "goNan".
						gestureDao.updateIssetGest(sp.getUserId(), 0);
						intent.putExtra("flag", "goNan");
						TradeFragment.isLoginNan = false;
						MainActivity.isLoginNan = false;
						sp.setIsLoginNan(false);
						startActivity(intent);
						// Closing this screen removes it from the back stack, so Back from the
						// login screen does not return to the change form.
						finish();
					} else {
						showShortToast(new JSONObject(response).getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("修改交易密码失败");
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP errors reported by Volley show the same failure toast as an
				// unreadable reply.
				showShortToast("修改交易密码失败");
			}

		}, map, true);
		requestQueue.add(postRequest);

	}
}
