/*
 * Offers two entry points: parseJSON turns a full response into an OptionVarietyEntity only when
 * its Result code is 1, while parseJSON2 maps a bare JSON object straight to one OptionVariety.
 */
package com.velvaren.group.parse;

import android.text.TextUtils;

import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class VarietyParser extends BaseParser<OptionVarietyEntity> {
	@Override
	public OptionVarietyEntity parseJSON(String json) throws JSONException {
		OptionVarietyEntity optionVariityEntity = null;
		// Null or empty input skips parsing, and a Result other than 1, for example 0, also leaves
		// the result null.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				int result = object.getInt("Result");
				if (result == 1) {
					optionVariityEntity = gson.fromJson(json, new TypeToken<OptionVarietyEntity>() {
					}.getType());
				} else {
					String msg = object.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return optionVariityEntity;
	}
	

	/**
	 * No Result check or envelope unwrapping happens here; the input must already be one variety
	 * object, and gson errors reach the caller.
	 */
	public OptionVariety parseJSON2(String json) throws JSONException {
		OptionVariety stockInfo = null;

		stockInfo = gson.fromJson(json, new TypeToken<OptionVariety>() {
		}.getType());
		return stockInfo;
	}
}
