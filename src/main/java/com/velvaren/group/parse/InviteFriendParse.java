/*
 * Extracts the ReturnValue member and maps it into an InviteFriendBean using the shared Gson; a
 * malformed response or a missing key throws JSONException to the caller.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.InviteFriendBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析邀请好友得
 */

public class InviteFriendParse extends BaseParser<InviteFriendBean> {
    @Override
    public InviteFriendBean parseJSON(String jsonString) throws JSONException {
        InviteFriendBean inviteFriend = null;
        JSONObject jsonObject = new JSONObject(jsonString);
        inviteFriend = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<InviteFriendBean>(){}.getType());
        return inviteFriend;
    }
}
