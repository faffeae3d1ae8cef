/*
 * Digs two levels into a response, from ReturnValue to its list field, and deserializes that array
 * into ProxyInfoBean objects.
 */
package com.velvaren.group.parse;

import com.velvaren.group.entity.ProxyInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDetailParse extends BaseParser<List<ProxyInfoBean>> {
	@Override
	public List<ProxyInfoBean> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String ReturnValue = jsonObject.getString("ReturnValue");
		// ReturnValue's text is parsed again as an object, so a body like
		// {ReturnValue:{list:[...]}} resolves to the list array, while a non-object ReturnValue
		// throws JSONException.
		JSONObject returnValueJson = new JSONObject(ReturnValue);
		String list = returnValueJson.getString("list");
		List<ProxyInfoBean> proxyInfos = gson.fromJson(list, new TypeToken<List<ProxyInfoBean>>() {
		}.getType());
		return proxyInfos;
	}
}
