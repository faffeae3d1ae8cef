/*
 * Unwraps the ReturnValue field of a response and deserializes it into one QuestionsBean.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.QuestionsBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestiongsParse extends BaseParser<QuestionsBean> {

	@Override
	public QuestionsBean parseJSON(String json) throws JSONException {
		// Malformed input or a missing ReturnValue raises JSONException, which is not caught here.
		JSONObject object = new JSONObject(json);
		QuestionsBean questions = gson.fromJson(object.getString("ReturnValue"), new TypeToken<QuestionsBean>() {
		}.getType());
		return questions;
	}

}
