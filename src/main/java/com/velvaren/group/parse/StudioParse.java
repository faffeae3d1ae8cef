/*
 * Unwraps the ReturnValue field of a response and deserializes it into one StudioBean.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.StudioBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：工作室列表
 */
public class StudioParse extends BaseParser<StudioBean> {
	@Override
	public StudioBean parseJSON(String json) throws JSONException {
		// Invalid JSON or an absent ReturnValue throws JSONException to the caller.
		JSONObject object = new JSONObject(json);
		StudioBean studio = gson.fromJson(object.getString("ReturnValue"), new TypeToken<StudioBean>() {
		}.getType());
		return studio;
	}
}
