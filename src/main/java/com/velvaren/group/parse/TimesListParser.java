/*
 * Converts a full response string into a TimesListEntity only when its Result code is 1, returning
 * null otherwise.
 */
package com.velvaren.group.parse;

import android.text.TextUtils;

import com.velvaren.group.entity.chartentity.TimesListEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：分时列表
 */
public class TimesListParser extends BaseParser<TimesListEntity> {
	@Override
	public TimesListEntity parseJSON(String json) throws JSONException {
		TimesListEntity timeslistEntity = null;
		// Null or empty input skips parsing entirely and yields null.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				int result = object.getInt("Result");
				if (result == 1) {
					// The entire response is deserialized, not a nested field, so the entity maps
					// the top-level keys directly.
					timeslistEntity = gson.fromJson(json, new TypeToken<TimesListEntity>() {
					}.getType());
				} else {
					String msg = object.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeslistEntity;
	}
}
