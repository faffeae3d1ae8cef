/*
 * Maps the ReturnValue entry into ApplyAgentsvo. Every exception is caught and printed, so
 * malformed input yields null instead of a JSONException reaching the caller.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.ApplyAgentsvo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：代理商信息
 */

public class ApplyAgentsParse extends BaseParser<ApplyAgentsvo> {

    @Override
    public ApplyAgentsvo parseJSON(String jsonString) throws JSONException {
        ApplyAgentsvo applyAgents = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            applyAgents = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<ApplyAgentsvo>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return applyAgents;
    }
}
