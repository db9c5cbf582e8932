// Stand-in for the Umeng push SDK's message handler: the app subclasses it; PushAgent.dispatchMessage
// calls it. The base shows nothing (there is no push notification service here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
