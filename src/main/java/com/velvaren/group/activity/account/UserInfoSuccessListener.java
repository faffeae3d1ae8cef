/*
 * Handles the user-info reply for OpenAccountThirdAty. On Result "1" it saves the account and bank
 * fields from ReturnValue into the DfcyLocalCache preferences and moves on to OpenAccountComAct.
 * Otherwise it shows Msg unless errorCode is "3006".
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.velvaren.group.sp.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户成功后取交易所用户信息 (api/getuserinfo): 保存签约银行、交易账号和身份信息, 然后进入开户结果页
 */
public class UserInfoSuccessListener implements Response.Listener<String> {
	private OpenAccountThirdAty activity;

	public UserInfoSuccessListener(OpenAccountThirdAty activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		// Hidden before parsing, so it goes away on every outcome, including unreadable JSON.
		activity.loadingLayout.setVisibility(View.GONE);
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString("Result").equals("1")) {
				JSONObject returnValue = json.getJSONObject("ReturnValue");
				SharePreferenceUtil sp = new SharePreferenceUtil(activity, "DfcyLocalCache");
				// getString throws on a missing key, which leaves the values saved so far in place
				// and skips the navigation below.
				sp.setSignBankName(returnValue.getString("SigningBankName"));
				sp.setSignBankCard(returnValue.getString("SigningBankCard"));
				sp.setSignBankId(returnValue.getString("SigningBankCode"));
				sp.setTraderId(returnValue.getString("TraderId"));
				sp.setCredId(returnValue.getString("FirmcardNo"));
				sp.setAccountName(sp.getLocalName());
				sp.setAccountPhone(activity.phone);
				// 中信异度支付(212)开户即签约
				boolean yidu = "212".equals(activity.bankId);
				// bankId 212 stores state 2 and passes yidu true; any other bank stores state 1.
				sp.setUserState(yidu ? 2 : 1);
				Intent intent = new Intent(activity, OpenAccountComAct.class);
				intent.putExtra("flag", true);
				intent.putExtra("yidu", yidu);
				activity.startActivity(intent);
				activity.finish();
			} else if (!json.getString("errorCode").equals("3006")) {
				Toast.makeText(activity, json.getString("Msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
