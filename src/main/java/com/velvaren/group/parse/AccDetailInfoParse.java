/*
 * Takes the ReturnValue entry of a JSON response and maps it with the inherited Gson into an
 * AccDetailInfoBean; a missing ReturnValue or invalid outer JSON throws JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.AccDetailInfoBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户详细信息
 *
 */
public class AccDetailInfoParse extends BaseParser<AccDetailInfoBean> {
    @Override
    public AccDetailInfoBean parseJSON(String jsonString) throws JSONException {
        AccDetailInfoBean accDetailInfo = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        accDetailInfo = gson.fromJson(jsonObject.getString("ReturnValue"), new TypeToken<AccDetailInfoBean>() {}.getType());
        return accDetailInfo;
    }
}
