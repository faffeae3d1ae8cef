/*
 * After a failed verification-code request, makes the resend view clickable again so the user can
 * retry, and shows a network-error toast.
 */
package com.velvaren.group.activity.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 获取验证码请求失败
 */
public class CodeErrorListener implements Response.ErrorListener {
	private OpenAccountSecondAty activity;

	public CodeErrorListener(OpenAccountSecondAty activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.tvResendCode.setClickable(true);
		Toast.makeText(activity, "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
	}
}
