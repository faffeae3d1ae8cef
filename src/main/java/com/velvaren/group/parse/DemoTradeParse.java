/*
 * Builds a DemoTradeDetailvo from the ReturnValue member of the response with the inherited Gson.
 * JSONException propagates when the response is not valid JSON or lacks that key.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.DemoTradeDetailvo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoTradeParse extends BaseParser<DemoTradeDetailvo> {

        @Override
        public DemoTradeDetailvo parseJSON(String jsonString) throws JSONException {
            DemoTradeDetailvo demoTradeDetail = null;
            JSONObject jsonObject = new JSONObject(jsonString);
            demoTradeDetail = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<DemoTradeDetailvo>(){}.getType());
            return demoTradeDetail;
        }
}
