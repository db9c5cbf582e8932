// Stand-in for the Umeng social SDK's service (a sign-in and share service, not rebuilt). Sign-in
// answers, on the main thread, with an identity of this stand-in's own: an id made once on this
// device (kept in SharedPreferences "umeng_social"), a nickname from it and no portrait.
// openShare sends nothing: it records the share text and image address set before it
// (getShares(): one entry per share, the text then the image address on the last line).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> shares = new ArrayList<>();
    private String shareContent;
    private UMImage shareMedia;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        final String openId = openId(context, platform);
        mainHandler.post(new Runnable() {
            @Override public void run() {
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString("openid", openId);
                value.putString("uid", openId);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        String openId = openId(context, platform);
        final Map<String, Object> info = new HashMap<>();
        String name = platform.name().toLowerCase() + "_user_" + openId.substring(openId.length() - 6);
        if (platform == SHARE_MEDIA.WEIXIN) {
            info.put("openid", openId);
            info.put("nickname", name);
            info.put("headimgurl", "");
        } else {
            info.put("uid", openId);
            info.put("screen_name", name);
            info.put("profile_image_url", "");
        }
        mainHandler.post(new Runnable() {
            @Override public void run() {
                listener.onStart();
                listener.onComplete(200, info);
            }
        });
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage image) {
        shareMedia = image;
    }

    public synchronized void openShare(Activity activity, boolean forceLogin) {
        shares.add(shareContent + "\n" + (shareMedia == null ? "" : shareMedia.getUrl()));
    }

    public synchronized List<String> getShares() {
        return new ArrayList<>(shares);
    }

    private static synchronized String openId(Context context, SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE);
        String key = "openid_" + platform.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
