// Stand-in for the Umeng push SDK's registrar: the device token is made once on this device
// (a random UUID kept in SharedPreferences), since no push service registers it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("registration_id", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", token).apply();
        }
        return token;
    }
}
