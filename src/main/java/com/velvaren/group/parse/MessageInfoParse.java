/*
 * Maps the ReturnValue member of the response into a MessageInfoBean with the shared Gson; invalid
 * JSON or a missing key throws JSONException.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.MessageInfoBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详细信息
 *
 */
public class MessageInfoParse extends BaseParser<MessageInfoBean> {
    @Override
    public MessageInfoBean parseJSON(String jsonString) throws JSONException {
        MessageInfoBean messageInfo = null;

        JSONObject jsonObject = new JSONObject(jsonString);
        messageInfo = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<MessageInfoBean>(){}.getType());
        return messageInfo;
    }
}
