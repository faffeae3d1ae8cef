/*
 * Unwraps the ReturnValue field of a response and deserializes it into a single UserCaptialvo.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.UserCaptialvo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCaptialPaser extends BaseParser<UserCaptialvo> {

	@Override
	public UserCaptialvo parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		// A missing ReturnValue raises JSONException to the caller before gson is invoked.
		UserCaptialvo userCaptial = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<UserCaptialvo>() {
				}.getType());

		return userCaptial;
	}

}
