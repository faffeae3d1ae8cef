/*
 * Unwraps the ReturnValue field of a response envelope and deserializes it into a single
 * MyEnstrustvo with the inherited gson instance.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.MyEnstrustvo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEnstrustParse extends BaseParser<MyEnstrustvo>{

	@Override
	public MyEnstrustvo parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// getString throws JSONException when ReturnValue is absent, and that exception propagates
		// to the caller.
		MyEnstrustvo myEnstrust =gson.fromJson(object.getString("ReturnValue"), new TypeToken<MyEnstrustvo>(){}.getType());
		
		return myEnstrust;
	}

}
