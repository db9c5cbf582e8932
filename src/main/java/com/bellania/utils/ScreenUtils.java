/*
 * Turns the window's translucent-status flag on or off by editing the window's layout params and
 * writing them back.
 */
package com.bellania.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

    /**
     * Makes the status bar translucent (on) or opaque (off); needs API 19.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clearing with ~bits leaves every other window flag unchanged.
            winParams.flags &= ~bits;
        }
        // The change takes effect only once the edited params are set back on the window.
        win.setAttributes(winParams);
    }
}
