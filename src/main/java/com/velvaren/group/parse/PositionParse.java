/*
 * Reads the holdings list from the ReturnValue field of a response and maps it to a list of
 * Positionvo with the inherited gson.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.Positionvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 持仓列表
 * 
 */
public class PositionParse extends BaseParser<List<Positionvo>> {

	@Override
	public List<Positionvo> parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		// The anonymous TypeToken keeps the generic element type, so gson builds Positionvo items
		// rather than plain maps.
		List<Positionvo> myhold = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<List<Positionvo>>() {
				}.getType());
		return myhold;
	}

}
