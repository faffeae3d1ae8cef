/*
 * Unwraps two levels, the ReturnValue object and then its list array, and maps that array into a
 * list of ClienteleDetailvo.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.ClienteleDetailvo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：资金客户详情
 */
public class ClienteleDetailParse extends BaseParser<List<ClienteleDetailvo>> {

    @Override
    public List<ClienteleDetailvo> parseJSON(String jsonString) throws JSONException {
        List<ClienteleDetailvo> clienteleDetails = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        // The text of ReturnValue is parsed again as an object, so the expected shape is
        // {"ReturnValue":{"list":[...]}}; a missing key at either level throws JSONException.
        String s =jsonObject.getString("ReturnValue");
        JSONObject jsonObject1 = new JSONObject(s);
        String s2 =jsonObject1.getString("list");
        clienteleDetails = gson.fromJson(s2, new TypeToken<List<ClienteleDetailvo>>() {}.getType());

        return clienteleDetails;
    }
}
