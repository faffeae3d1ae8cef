/*
 * Maps a full response string to a UserInfoEntity when its Result code equals 1, otherwise
 * returning null.
 */
package com.velvaren.group.parse;

import android.text.TextUtils;

import com.velvaren.group.entity.UserInfoEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取用户信息
 */
public class UserInfoParser extends BaseParser<UserInfoEntity> {
	@Override
	public UserInfoEntity parseJSON(String json) throws JSONException {
		UserInfoEntity userInfoEntity = null;
		// TextUtils.isEmpty covers both null and zero-length strings, so either returns null
		// without parsing.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				int result = object.getInt("Result");
				if (result == 1) {
					// The whole response is handed to gson, so the entity reads top-level keys
					// rather than a ReturnValue field.
					userInfoEntity = gson.fromJson(json, new TypeToken<UserInfoEntity>() {
					}.getType());
				} else {
					String msg = object.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfoEntity;
	}
}
