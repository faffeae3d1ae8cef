/*
 * Maps the ReturnValue array of the response into a list of HomeCalvo. No Result check is made, so
 * only malformed JSON or a missing key causes JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.HomeCalvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：首页日历解析
 */
public class HomeCalParse extends BaseParser<List<HomeCalvo>> {


    @Override
    public List<HomeCalvo> parseJSON(String jsonString) throws JSONException {
        List<HomeCalvo> homeCals = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        homeCals = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<HomeCalvo>>(){}.getType());
        return homeCals;
    }
}
