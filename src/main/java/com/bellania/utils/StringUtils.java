package com.bellania.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Turns the HTML entity "&nbsp;" into a plain space; null stays null.
     */
    public static String replaceNbsp(String str) {
        return str == null ? null : str.replace("&nbsp;", " ");
    }
}
