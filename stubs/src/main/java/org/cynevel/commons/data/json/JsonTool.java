/* Stand-in for the maker's org.cynevel.commons.data.json.JsonTool (not served by any registry): JSON through fastjson. */
package org.cynevel.commons.data.json;

import com.alibaba.fastjson.JSON;

public class JsonTool {

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
