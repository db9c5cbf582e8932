// Stand-in for the Umeng social SDK's config: one for the process; keeps the sign-in handlers added,
// each under its own request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig CONFIG = new SocializeConfig();
    private final SparseArray<UMSsoHandler> handlers = new SparseArray<>();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
