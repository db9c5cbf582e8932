// Stand-in for the Umeng push SDK's agent (the push service is outside this machine). It keeps what
// the app sets (enabled, aliases, message and click handlers). A message handed to it with
// dispatchMessage / dispatchClick reaches those handlers, as the push service would hand it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private volatile boolean enabled;
    private final Set<String> aliases = new HashSet<>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    /** One agent a process; it follows the latest application (each Robolectric test starts a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public synchronized boolean addAlias(String alias, String type) {
        return aliases.add(type + ":" + alias);
    }

    public synchronized boolean removeAlias(String alias, String type) {
        return aliases.remove(type + ":" + alias);
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public synchronized UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public synchronized UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** A message arrives; false when push is not enabled or no handler is set yet. */
    public boolean dispatchMessage(UMessage msg) {
        UmengMessageHandler handler = getMessageHandler();
        if (!enabled || handler == null) {
            return false;
        }
        handler.handleMessage(context, msg);
        return true;
    }

    /** The user taps the notification of a message; false when no click handler is set yet. */
    public boolean dispatchClick(UMessage msg) {
        UmengNotificationClickHandler handler = getNotificationClickHandler();
        if (!enabled || handler == null) {
            return false;
        }
        handler.handleMessage(context, msg);
        return true;
    }
}
