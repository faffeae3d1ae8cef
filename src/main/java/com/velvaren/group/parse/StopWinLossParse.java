/*
 * Extracts the ReturnValue field of a response and deserializes it into a list of StopWinLostvo
 * entries using the inherited gson.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.StopWinLostvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 获取可用止盈止损线
 * 
 */
public class StopWinLossParse extends BaseParser<List<StopWinLostvo>> {

	@Override
	public List<StopWinLostvo> parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		// A missing ReturnValue throws JSONException to the caller before any deserialization
		// starts.
		List<StopWinLostvo> StopWinLostvolist = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<List<StopWinLostvo>>() {
				}.getType());
		return StopWinLostvolist;
	}
}
