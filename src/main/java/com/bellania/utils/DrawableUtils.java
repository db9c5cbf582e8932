package com.bellania.utils;

import android.widget.TextView;

/**
 * Sets the compound drawable above or to the right of a TextView's text, replacing the others.
 */
public class DrawableUtils {

    public static void setDrawableTop(TextView view, int resId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * name is a mipmap name, e.g. "bottom_collected".
     */
    public static void setDrawableTop(TextView view, String name) {
        setDrawableTop(view, ResourceUtils.getMipmapId(view.getContext(), name));
    }

    public static void setDrawableRight(TextView view, int resId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
