/*
 * After a failed user-info request, hides the activity's loading layout so the screen can be used
 * again, and shows a network-error toast.
 */
package com.velvaren.group.activity.account;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 取用户信息的请求失败
 */
public class UserInfoErrorListener implements Response.ErrorListener {
	private OpenAccountThirdAty activity;

	public UserInfoErrorListener(OpenAccountThirdAty activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.loadingLayout.setVisibility(View.GONE);
		Toast.makeText(activity, "获取用户信息失败，请检查网络", Toast.LENGTH_SHORT).show();
	}
}
