/*
 * Converts a string map into JSON text and unwraps the server response envelope. That envelope has
 * a nested "message" object holding a numeric "code" and a "msg" text, beside a top-level "data"
 * field that is returned as a string only on success.
 */
package com.bellania.utils;

import android.content.Context;
import android.widget.Toast;

import com.bellania.CTApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 */
public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * "code" and "msg" are read from inside the "message" object, while "data" is read from the
     * top level.
     */
    private static final String RESULT_CODE = "code";
    private static final String RESUTL_MESSAGE = "msg";
    private static final String MESSAGE = "message";

    private static final String DATA = "data";

    /**
     * 将Map集合转为Json格式的字符串
     *
     * @return 返回类型：String
     */
    public static String mapToJson(Map<String, String> map) {
        // A null or empty map yields the literal text "null". For {a=1, b=2} the result is
        // {"a":"1","b":"2"}, with keys in the map's own iteration order. Every value becomes a
        // quoted string, so a null value becomes "null" in quotes.
        String result = "null";
        if (map != null && !map.isEmpty()) {
            result = "{";
            for (Object key : map.keySet()) {
                result += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(map.get(key))) + ",";
            }
            // Drops the trailing comma that the loop leaves after the last pair.
            result = result.substring(0, result.length() - 1);
            result += "}";
        }
        return result;
    }

    /**
     * Code 0 returns the data string. Code -1 shows msg as a toast, and code -2 clears the stored
     * "user" preference. Those two codes, any other code, and any missing field or parse error all
     * return null.
     */
    public static String parseData(Context context, JSONObject object) {
        String data = null;
        try {
            JSONObject msg = object.getJSONObject(MESSAGE);
            int resultCode = msg.getInt(RESULT_CODE);
            if (resultCode == 0) {
                data = object.getString(DATA);
            } else if (resultCode == -1) {
                String message = msg.getString(RESUTL_MESSAGE);
                Toast.makeText(CTApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            } else if (resultCode == -2) {
                PreferencesUtils.putString(CTApplication.getInstance(), "user", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
