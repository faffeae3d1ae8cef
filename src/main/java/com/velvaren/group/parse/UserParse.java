/*
 * Unwraps the ReturnValue field of a response and deserializes it into one Uservo.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.Uservo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParse extends BaseParser<Uservo>{

	@Override
	public Uservo parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		
		// getString throws JSONException when ReturnValue is absent, leaving no partial result.
		Uservo userinfo =gson.fromJson(object.getString("ReturnValue"), new TypeToken<Uservo>(){}.getType());
		
		return userinfo;
	}

}
