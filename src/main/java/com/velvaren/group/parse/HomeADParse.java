/*
 * Turns the ReturnValue array of a response into a list of HomeADvo using the inherited Gson;
 * JSONException is thrown for a malformed response or a missing key.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.HomeADvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeADParse extends BaseParser<List<HomeADvo>> {
    @Override
    public List<HomeADvo> parseJSON(String jsonString) throws JSONException {
        List<HomeADvo> homeADs = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        homeADs = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<HomeADvo>>(){}.getType());
        return homeADs;
    }
}
