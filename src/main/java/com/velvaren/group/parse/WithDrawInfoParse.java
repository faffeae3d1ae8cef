/*
 * Unwraps the ReturnValue field of a response and deserializes it into one WithDrawInfoBean
 * describing a withdrawal application.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.WithDrawInfoBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提现申请信息
 */
public class WithDrawInfoParse extends BaseParser<WithDrawInfoBean> {

	@Override
	public WithDrawInfoBean parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// Malformed input or a missing ReturnValue throws JSONException, which this method does
		// not catch.
		WithDrawInfoBean withDrawInfo = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<WithDrawInfoBean>() {
				}.getType());
		return withDrawInfo;
	}

}
