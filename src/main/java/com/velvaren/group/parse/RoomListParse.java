/*
 * Extracts the ReturnValue field of a response and deserializes it as a list of RoomListvo
 * entries.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.RoomListvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomListParse extends BaseParser<List<RoomListvo>> {
	@Override
	public List<RoomListvo> parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// A missing ReturnValue throws JSONException before gson runs; the TypeToken preserves the
		// RoomListvo element type.
		List<RoomListvo> roomlist = gson.fromJson(object.getString("ReturnValue"),
				new TypeToken<List<RoomListvo>>() {
				}.getType());
		return roomlist;
	}
}
