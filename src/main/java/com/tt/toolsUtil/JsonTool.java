/*
 * Wraps one value under one key in a JSONObject and returns its JSON text.
 */
package com.tt.toolsUtil;

import com.tt.json.JSONObject;

public class JsonTool {

	/**
	 * 生成json字符串：value放在key之下，Map值写成嵌套的对象
	 */
	public static String createJsonString(String key, Object value) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(key, value);
		return jsonObject.toString();
	}
}
