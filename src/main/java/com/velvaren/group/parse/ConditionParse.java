/*
 * Maps the ReturnValue array of a response into a list of Conditionvo. Invalid outer JSON or a
 * missing key throws JSONException, while bad entries inside the array surface as Gson's unchecked
 * JsonSyntaxException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.Conditionvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：交易状态
 */
public class ConditionParse extends BaseParser<List<Conditionvo>> {

    @Override
    public List<Conditionvo> parseJSON(String jsonString) throws JSONException {
        List<Conditionvo> conditions = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        conditions = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<Conditionvo>>(){}.getType());
        return conditions;
    }
}
