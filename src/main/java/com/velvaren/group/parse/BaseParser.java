/*
 * Base for the response parsers: each subclass turns a JSON string into T in parseJSON using the
 * shared Gson, and checkResponse is a separate check of a response key.
 */
package com.velvaren.group.parse;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析基类
 */
public abstract class BaseParser<T> {
    /**
     * 解析器
     */
    protected Gson gson = new Gson();

    /**
     * 解析JSONString
     */
    public abstract T parseJSON(String jsonString) throws JSONException;

    /**
     * 检查 Response
     */
    public String checkResponse(String jsonString) throws JSONException {
        // Null input gives null, a missing response key throws JSONException, and the value error
        // also gives null.
        if (null == jsonString) {
            return null;
        } else {
            String respones = new JSONObject(jsonString).getString("response");
            if (null == respones || respones.equals("error")) {
                return null;
            } else {
                return respones;
            }
        }

    }
}
