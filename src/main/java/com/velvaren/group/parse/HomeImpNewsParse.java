/*
 * Maps the ReturnValue array into a list of HomeImpNewsvo with the shared Gson, without checking
 * any status field; malformed JSON or an absent key throws JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.HomeImpNewsvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：首页重要新闻slide解析
 */
public class HomeImpNewsParse extends BaseParser<List<HomeImpNewsvo>> {

    @Override
    public List<HomeImpNewsvo> parseJSON(String jsonString) throws JSONException {
        List<HomeImpNewsvo> homeImpNews = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        homeImpNews = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<HomeImpNewsvo>>(){}.getType());
        return homeImpNews;
    }

}
