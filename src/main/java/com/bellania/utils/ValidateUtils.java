package com.bellania.utils;

/**
 * 校验工具类
 */
public class ValidateUtils {

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean validateMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
