// Stand-in for the Tencent open SDK's Util: the version name of an installed package, from the
// package manager (null when it is not installed).
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
