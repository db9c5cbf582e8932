package com.bellania.utils;

import android.app.Activity;

import com.bellania.CTApplication;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Opens the share panel with the title, text and link as the share text and the image at
     * imageUrl.
     */
    public static void share(Activity activity, String title, String text, String url, String imageUrl) {
        UMSocialService controller = CTApplication.getInstance().getUmSocialService();
        controller.setShareContent(title + "\n" + text + "\n" + url);
        controller.setShareMedia(new UMImage(activity, imageUrl));
        controller.openShare(activity, false);
    }
}
