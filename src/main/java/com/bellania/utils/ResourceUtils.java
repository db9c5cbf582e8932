package com.bellania.utils;

import android.content.Context;

/**
 * 资源工具类
 */
public class ResourceUtils {

    /**
     * Id of the mipmap with the given name, or 0 when there is none.
     */
    public static int getMipmapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
