package com.bellania.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 转换工具类
 */
public class ConvertUtils {

    /**
     * Turns a Map's toString text, e.g. "{userId=1, userName=abc}", into the JSON object text
     * {"userId":"1","userName":"abc"}. Entries are split at top-level ", " only, so a value such as
     * "[a, b]" stays whole. Text that is not a map is returned as it is.
     */
    public static String mapToJson(String mapStr) {
        if (mapStr == null || !mapStr.startsWith("{") || !mapStr.endsWith("}")) {
            return mapStr;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        String body = mapStr.substring(1, mapStr.length() - 1);
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= body.length(); i++) {
            char c = i < body.length() ? body.charAt(i) : ',';
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String entry = body.substring(start, i).trim();
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    map.put(entry.substring(0, eq), entry.substring(eq + 1));
                }
                start = i + 1;
            }
        }
        return JsonUtils.mapToJson(map);
    }
}
