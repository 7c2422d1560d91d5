package com.talvobex.zdl.ninetails.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helper: turns the server's JSON text into maps of strings.
 * Nested objects and arrays stay as their JSON text, JSON null becomes the text "null".
 */
public class JSONUtils {

    /**
     * 解析JSON对象为Map，解析失败或为null时返回null
     */
    public static Map<String, String> parseKeyAndValueToMap(String source) {
        if (source == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(source));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析JSON数组（元素为对象）为Map列表，解析失败或为null时返回null
     */
    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String source) {
        if (source == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(source);
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSONObject.NULL, 嵌套对象和数组的 toString() 分别是 "null" 和它们的JSON文本
            map.put(key, String.valueOf(object.get(key)));
        }
        return map;
    }
}
