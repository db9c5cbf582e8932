// Stand-in for the Umeng push SDK's notification click handler: the app subclasses it;
// PushAgent.dispatchClick calls it. The base opens nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
