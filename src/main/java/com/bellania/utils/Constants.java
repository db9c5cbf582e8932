package com.bellania.utils;

import android.os.Environment;

/**
 * 常量类
 */
public class Constants {

    /** Request parameter key whose value the server echoes back as the reply's flag. */
    public static final String REQUEST_FLAG = "flag";

    private static final String ROOT_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/bellania/cache/";

    /** Folder of the object cache (CTApplication's DiskCache). */
    public static final String ROOT_DATA_CACHE_PATH = ROOT_CACHE_PATH + "data/";

    /** Folder of Fresco's disk cache. */
    public static final String ROOT_IMAGE_CACHE_PATH = ROOT_CACHE_PATH + "image/";
}
