/*
 * Reaches the list array inside the ReturnValue object of a response and deserializes it into
 * Transervo items.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.Transervo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TranserParse extends BaseParser<List<Transervo>>{

	@Override
	public List<Transervo> parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// getJSONObject requires ReturnValue to be a JSON object; a missing or non-object value
		// throws JSONException.
		JSONObject object2= object.getJSONObject("ReturnValue");
		List<Transervo> mytransers =gson.fromJson(object2.getString("list"), new TypeToken<List<Transervo>>(){}.getType());
		
		return mytransers;
	}

}
