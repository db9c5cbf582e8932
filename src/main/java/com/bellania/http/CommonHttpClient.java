/*
 * Static helpers that send requests through one shared AsyncHttpClient. Each call builds fresh
 * RequestParams and puts the map, serialized by JsonUtils, under the json key, plus any files
 * under the file key for uploads. It then sends the request to BASE_URL plus the relative path,
 * and the caller's handler receives the response asynchronously.
 */
package com.bellania.http;

import android.content.Context;

import com.bellania.utils.JsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 网络请求
 *
 */
public class CommonHttpClient {
    /**
     * Read once at class load from the bellania.server system property, with a built-in fallback;
     * relative paths are appended as they are.
     */
    private static final String BASE_URL = System.getProperty("bellania.server", "http://203.0.113.10/app/");

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * One static holder, reassigned by every call before it is filled and handed to the client.
     */
    private static RequestParams requestParams;
    private static String PARAM_KEY = "json";
    private static String PARAM_FILE_KEY = "file";

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static void get(String url, Map<String, String> json, AsyncHttpResponseHandler responseHandler) {
        requestParams = new RequestParams();
        try {
            requestParams.add(PARAM_KEY, JsonUtils.mapToJson(json));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If serialization throws, the error is printed and the request is still sent, with no
        // json parameter because add never ran.
        client.get(getAbsoluteUrl(url), requestParams, responseHandler);
    }

    public static void post(Context context, String url, Map<String, String> json, AsyncHttpResponseHandler
            responseHandler) {
        requestParams = new RequestParams();
        try {
            requestParams.add(PARAM_KEY, JsonUtils.mapToJson(json));

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(getAbsoluteUrl(url), requestParams, responseHandler);
    }


    public static void upload(Context context, String url, Map<String, String> json, File[]
            fileList, JsonHttpResponseHandler responseHandler) {
        requestParams = new RequestParams();
        try {
            requestParams.add(PARAM_KEY, JsonUtils.mapToJson(json));
            if (fileList != null) {
                // Files are attached only when the array is non-null. If put throws
                // FileNotFoundException, it is printed and the post still goes out.
                requestParams.put(PARAM_FILE_KEY, fileList);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(getAbsoluteUrl(url), requestParams, responseHandler);
    }
}
