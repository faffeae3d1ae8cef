/*
 * Converts the ReturnValue array into a list of LeastProfit objects with the inherited Gson;
 * JSONException is thrown when the response is invalid or has no such key.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.LeastProfit;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeastProfitParse extends BaseParser<List<LeastProfit>> {
    @Override
    public List<LeastProfit> parseJSON(String jsonString) throws JSONException {
        List<LeastProfit> leastProfits = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        leastProfits = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<LeastProfit>>(){}.getType());
        return leastProfits;
    }
}
