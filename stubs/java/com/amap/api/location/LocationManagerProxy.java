// Stand-in for the AMap location SDK's proxy: there is no device or location service here.
// The fix comes from system properties: when bellania.location.city is set, requestLocationData
// answers once with a fix whose address, province, city, district and street are
// bellania.location.address, .province, .city, .district, .street (unset ones are ""); otherwise
// it answers once with error code 1 (no fix). The answer is posted to the main looper;
// removeUpdates and destroy stop an answer not yet given.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private AMapLocationListener pendingListener;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        stop();
        pendingListener = listener;
        pending = new Runnable() {
            @Override public void run() {
                pending = null;
                pendingListener = null;
                String city = System.getProperty("bellania.location.city");
                AMapLocation location = new AMapLocation(provider, city == null ? 1 : 0);
                location.setTime(System.currentTimeMillis());
                if (city != null) {
                    location.setAddressParts(System.getProperty("bellania.location.address", ""),
                            System.getProperty("bellania.location.province", ""), city,
                            System.getProperty("bellania.location.district", ""),
                            System.getProperty("bellania.location.street", ""));
                }
                listener.onLocationChanged(location);
            }
        };
        handler.post(pending);
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (listener == pendingListener) {
            stop();
        }
    }

    public void destroy() {
        stop();
    }

    private void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
            pendingListener = null;
        }
    }
}
