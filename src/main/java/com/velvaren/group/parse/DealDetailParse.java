/*
 * Converts a response's ReturnValue array into a list of DealDetailvo through the inherited Gson;
 * the outer object and the key must exist, or JSONException is thrown.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.DealDetailvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealDetailParse extends BaseParser<List<DealDetailvo>> {

    @Override
    public List<DealDetailvo> parseJSON(String jsonString) throws JSONException {
        List<DealDetailvo> dealDetails = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        dealDetails = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<List<DealDetailvo>>(){}.getType());
        return dealDetails;
    }
}
