/*
 * Turns a full response string into an OptionPlateEntity, but only when its Result code equals 1;
 * otherwise the result is null.
 */
package com.velvaren.group.parse;

import android.text.TextUtils;

import com.velvaren.group.entity.OptionPlateEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PlateParser extends BaseParser<OptionPlateEntity> {
	@Override
	public OptionPlateEntity parseJSON(String json) throws JSONException {
		OptionPlateEntity optionPlateEntity = null;
		// TextUtils.isEmpty is true for both null and zero-length input, so either case skips
		// parsing and returns null.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				int result = object.getInt("Result");
				if (result == 1) {
					// The whole response, not one sub-field, is mapped onto the entity, so it must
					// carry Result alongside the plate data.
					optionPlateEntity = gson.fromJson(json, new TypeToken<OptionPlateEntity>() {
					}.getType());
				} else {
					String msg = object.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return optionPlateEntity;
	}
}
