/*
 * Reads the ReturnValue member and has the shared Gson build a MyDemoEnstrustvo from it. Errors in
 * the outer parsing propagate as JSONException, and Gson mapping errors as unchecked exceptions.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.MyDemoEnstrustvo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoEnstrustParse extends BaseParser<MyDemoEnstrustvo> {

            @Override
            public MyDemoEnstrustvo parseJSON(String jsonString) throws JSONException {
                MyDemoEnstrustvo demoEnstrust = null;
                JSONObject jsonObject = new JSONObject(jsonString);
                demoEnstrust = gson.fromJson(jsonObject.getString("ReturnValue"),new TypeToken<MyDemoEnstrustvo>(){}.getType());
                return demoEnstrust;
            }
}
