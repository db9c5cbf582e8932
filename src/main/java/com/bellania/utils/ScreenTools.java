/*
 * A lazily created singleton that keeps the application context, so dip2px can scale dp by the
 * display density.
 */
package com.bellania.utils;

import android.content.Context;

/**
 * Converts dp to pixels with the display density.
 */
public class ScreenTools {

    private static ScreenTools mScreenTools;
    private Context context;

    private ScreenTools(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenTools instance(Context context) {
        if (mScreenTools == null) {
            mScreenTools = new ScreenTools(context);
        }
        return mScreenTools;
    }

    public int dip2px(float dip) {
        // Adding 0.5 rounds to nearest: 15 dp at density 1.5 is 22.5, giving 23 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
