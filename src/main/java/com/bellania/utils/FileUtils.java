package com.bellania.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Makes the data and image cache folders, with any missing parents.
     */
    public static void createCacheDir() {
        new File(Constants.ROOT_DATA_CACHE_PATH).mkdirs();
        new File(Constants.ROOT_IMAGE_CACHE_PATH).mkdirs();
    }
}
