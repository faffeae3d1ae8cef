/*
 * Maps the ReturnValue member into a FinanceBean with the shared Gson; a malformed response or a
 * missing key throws JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.FinanceBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceParse extends BaseParser<FinanceBean> {

    @Override
    public FinanceBean parseJSON(String jsonString) throws JSONException {
        FinanceBean finance = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        finance = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<FinanceBean>(){}.getType());
        return finance;
    }
}
