// Stand-in for the Umeng update SDK: there is no update server here, so every check finds that the
// installed version is current. update (the quiet check) shows nothing; forceUpdate (asked for by
// the user) says so in a toast with the version from the package manager.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
        String version;
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        Toast.makeText(context, "You have the latest version " + version, Toast.LENGTH_SHORT).show();
    }
}
