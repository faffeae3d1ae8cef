/*
 * Maps a user-info response into AccUserEntity only when its Result field is 1. It returns null
 * for empty input, any other Result, or any parse failure, which is printed rather than thrown.
 */
package com.velvaren.group.parse;

import android.text.TextUtils;

import com.velvaren.group.entity.AccUserEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class AccUserInfoParser extends BaseParser<AccUserEntity> {
    @Override
    public AccUserEntity parseJSON(String jsonString) throws JSONException {
        AccUserEntity accUserEntity = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getInt("Result") ==1) {//成功
                    // The whole response is mapped here, not a ReturnValue entry.
                    accUserEntity = gson.fromJson(jsonString, new TypeToken<AccUserEntity>() {}.getType());
                }else {
                    jsonObject.getString("Msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accUserEntity;
    }
}
