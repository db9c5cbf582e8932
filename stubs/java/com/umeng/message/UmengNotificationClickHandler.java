// Stand-in for the Umeng push SDK's notification click handler: the app subclasses it;
// PushAgent.dispatchClick calls it. The base opens the screen that the message names (msg.activity,
// a class name of this app's, in a new task since it starts from the application context); a name
// that is no screen of the app opens nothing.
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        ComponentName screen = new ComponentName(context, msg.activity);
        try {
            context.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        context.startActivity(new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
