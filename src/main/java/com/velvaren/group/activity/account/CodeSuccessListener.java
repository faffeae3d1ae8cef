/*
 * Handles the verification-code reply for OpenAccountSecondAty. On Result "1" it locks the resend
 * view and queues timing messages on the activity's handler; otherwise it unlocks the view and
 * shows the server's Msg.
 */
package com.velvaren.group.activity.account;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的返回: 成功后按钮倒计时 (每秒一条消息 1, 倒数到 0 时按钮恢复), 失败时提示 Msg
 */
public class CodeSuccessListener implements Response.Listener<String> {
	private OpenAccountSecondAty activity;

	public CodeSuccessListener(OpenAccountSecondAty activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString("Result").equals("1")) {
				activity.tvResendCode.setText("已发送");
				activity.tvResendCode.setClickable(false);
				// Queues countdown + 1 messages of what 1, one per second; with countdown 60 the
				// last one arrives after 61 s. message ends up holding only the last message
				// queued.
				for (int i = 1; i <= activity.countdown + 1; i++) {
					activity.message = activity.handler.obtainMessage(1);
					activity.handler.sendMessageDelayed(activity.message, 1000L * i);
				}
			} else {
				activity.tvResendCode.setClickable(true);
				Toast.makeText(activity, json.getString("Msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks Result, is only logged and the resend view
			// keeps its state.
			e.printStackTrace();
		}
	}
}
