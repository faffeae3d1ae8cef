/*
 * Offers two entry points: parseJSON unwraps ReturnValue into a list of StockInfovo, while
 * parseJSON2 maps a bare JSON object straight to one StockInfovo.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.StockInfovo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 获取可以办理的股票代码
 * 
 */
public class StockInfoParse extends BaseParser<List<StockInfovo>> {

	@Override
	public List<StockInfovo> parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		List<StockInfovo> StockInfolist = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<List<StockInfovo>>() {
				}.getType());
		return StockInfolist;
	}

	/**
	 * No envelope is unwrapped here, so the input must already be a single stock object, and
	 * malformed text fails inside gson rather than as JSONException.
	 */
	public StockInfovo parseJSON2(String json) throws JSONException {
		StockInfovo StockInfo = null;
		StockInfo = gson.fromJson(json, new TypeToken<StockInfovo>() {
		}.getType());

		return StockInfo;
	}
}
