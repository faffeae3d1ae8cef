/*
 * Builds a HotAndProfitVo from the ReturnValue member of the response through the inherited Gson;
 * malformed JSON or a missing key throws JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.HotAndProfitVo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class HotAndProftParse extends BaseParser<HotAndProfitVo> {

	@Override
	public HotAndProfitVo parseJSON(String jsonString) throws JSONException {
		HotAndProfitVo hotAndProfit = null;
		JSONObject jsonObject = new JSONObject(jsonString);
		hotAndProfit = gson.fromJson(jsonObject.getString("ReturnValue"),
				new TypeToken<HotAndProfitVo>() {
				}.getType());
		return hotAndProfit;
	}
}
