/*
 * Callbacks for CommonRequest.request: JSON success, failure without details, then finish.
 */
package com.bellania.http;

import org.json.JSONObject;

public abstract class ResponeHandler {
    public abstract void onSuccess(JSONObject returnStr);

    public abstract void onFailure();

    public abstract void onFinish();
}
