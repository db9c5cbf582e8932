/*
 * Callbacks for CommonRequest.upload: start, JSON success, failure with response text, then
 * finish.
 */
package com.bellania.http;

import org.json.JSONObject;

public abstract class FileResponseHandle {

    public abstract void onStart();

    public abstract void onSuccess(JSONObject returnStr);

    public abstract void onFailure(String returnStr);

    public abstract void onFinish();
}
