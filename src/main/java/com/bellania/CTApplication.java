/*
 * Application singleton that, at start, sets up image loading, logging, a disk object cache, the
 * device id and a location proxy, then restores the cached user and registers push on a background
 * thread. It keeps live activities in an ordered list so callers can ask for the current one or
 * finish them all. A location request stores the broadcast action to send; the listener saves the
 * result into preferences, broadcasts that action and tears the proxy down. Push messages raise
 * per-category unread counts in preferences and broadcast the target activity name, and
 * notification clicks lower the same counts.
 */
package com.bellania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.bellania.fresco.FrescoConfig;
import com.bellania.model.UserModel;
import com.bellania.objectcache.CacheManager;
import com.bellania.objectcache.DiskCache;
import com.bellania.utils.Constants;
import com.bellania.utils.FileUtils;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.user.ActionCenterListActivity;
import com.bellania.view.activity.user.NotifyListActivity;
import com.bellania.view.activity.user.OrderListActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.open.utils.Util;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CTApplication extends Application {
    /**
     * Set at the start of onCreate, so it is null only before the application object has been
     * created.
     */
    private static CTApplication instance;
    public UMSocialService mController;
    /**
     * Static and assigned only in initCache; it stays null if building the DiskCache threw, and
     * every later get or put goes through it.
     */
    private static CacheManager cacheManager;
    private UserModel mUserModel;
    private WindowManager wm;
    private String imei;
    private LocationListener locationListener; //定位监听器
    private LocationManagerProxy mLocationManagerProxy;//高德定位代理类
    private List<Activity> activities;

    /**
     * Broadcast action for the next location answer; each requestLocation overwrites it, so when
     * requests overlap only the latest action is sent.
     */
    private String actionName;

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();
        // A destroyed activity leaves the list, so it is neither kept alive nor current.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {
                activities.removeAll(Collections.singleton(activity));
            }
        });
        Fresco.initialize(this, FrescoConfig.getImagePipelineConfig(this));
        FileUtils.createCacheDir();
        initLogger();
        // Must run before the setUserModel call below, because setUserModel writes through
        // cacheManager.
        initCache();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        initAmapLocation();
        // Reads the user stored under user_key and writes the same value back through
        // setUserModel; mUserModel is null when nothing is cached.
        setUserModel(cacheManager.get("user_key", UserModel.class,
                new TypeToken<UserModel>() {}.getType()));
        // Push registration runs off the main thread; it reads mUserModel, which the line above
        // has already restored.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // 注册推送服务
                    String device_token = UmengRegistrar.getRegistrationId(instance);
                    Logger.d("device_token " + device_token);
                    PushAgent mPushAgent = PushAgent.getInstance(instance);
                    mPushAgent.enable();
                    mPushAgent.onAppStart();
                    mPushAgent.setDebugMode(false);
                    mPushAgent.setMessageHandler(mMessageHandler);
                    // The alias is bound to the user id only when a user was restored from the
                    // cache; with no cached user the device registers without an alias.
                    if (mUserModel != null) {
                        mPushAgent.removeAlias(mUserModel.getUserId(), device_token);
                        mPushAgent.addAlias(mUserModel.getUserId(), device_token);
                    }
                    mPushAgent.setNotificationClickHandler(mNotificationClickHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static CTApplication getInstance() {
        return instance;
    }

    /**
     * Activities are appended in order, so the last one counts as current; null is ignored. Each
     * leaves the list when it is destroyed.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * Returns the most recently added activity that has not been destroyed, or null when none is
     * tracked.
     */
    public Activity getCurrentActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Each activity is only asked to finish here; it leaves the list later, when
     * onActivityDestroyed runs for it.
     */
    public void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /**
     * 高德定位
     */
    private void initAmapLocation() {
        locationListener = new LocationListener();
        //地址位置提供者
        mLocationManagerProxy = LocationManagerProxy.getInstance(instance);
        // With GPS turned off, answers come from the network provider.
        mLocationManagerProxy.setGpsEnable(false);
    }

    public void requestLocation(String action) {
        this.actionName = action;
        // stopLocation destroys the proxy after each answer: a later request takes a new one.
        if (mLocationManagerProxy == null) initAmapLocation();
        // The "lbs" provider is the network-based one, and 60 * 1000 is a 60 000 ms interval; the
        // listener stops location after its first answer, so in practice one result arrives per
        // request.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15,
                locationListener);
    }

    /**
     * 销毁定位
     */
    public void stopLocation() {
        // The null check lets this be called repeatedly; sendBroadCast and the listener both call
        // it for the same answer.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(locationListener);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }

    /**
     * Tears location down before broadcasting actionName, so receivers that call requestLocation
     * again get a fresh proxy.
     */
    public void sendBroadCast() {
        stopLocation();
        Intent mainIntent = new Intent(actionName);
        this.sendBroadcast(mainIntent);
    }

    /**
     * 定位监听器
     */
    public class LocationListener implements AMapLocationListener {
        @Override public void onLocationChanged(AMapLocation aMapLocation) {
            // An error code of 0 means a usable fix; any other code, or a null location, takes the
            // failure branch.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(aMapLocation.getTime());
                String date = df.format(curDate);
                Logger.d(aMapLocation.getAddress());
                PreferencesUtils.putString(instance, "current_address", aMapLocation.getAddress());
                PreferencesUtils.putString(instance, "current_province", aMapLocation.getProvince());
                PreferencesUtils.putString(instance, "current_city", aMapLocation.getCity());
                PreferencesUtils.putString(instance, "current_district",
                        aMapLocation.getDistrict());
                PreferencesUtils.putString(instance, "current_street", aMapLocation.getStreet());
                PreferencesUtils.putBoolean(instance, "exist_address", true);
                sendBroadCast();
            } else {
                Logger.d(instance.getString(R.string.position_fail));
                PreferencesUtils.putBoolean(instance, "exist_address", false);
                sendBroadCast();
            }
            stopLocation();
        }

        @Override public void onLocationChanged(Location location) {
            Logger.d("location:" + location);
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.d(provider + " status: " + status);
        }

        @Override public void onProviderEnabled(String provider) {
            Logger.d(provider);
        }

        @Override public void onProviderDisabled(String provider) {
            Logger.d(provider);
        }
    }

    public String getImei() {
        return imei;
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    /**
     * Persists the user under user_key as well as keeping it in memory, so the next onCreate
     * restores it.
     */
    public void setUserModel(UserModel userModel) {
        this.mUserModel = userModel;
        cacheManager.put("user_key", userModel);
    }

    private void initLogger() {
        Logger.init(CTApplication.class.getSimpleName())
                .setMethodCount(2)
                .hideThreadInfo()
                .setLogLevel(LogLevel.FULL)
                .setMethodOffset(2);
    }

    public int getScreenWidth() {
        return wm.getDefaultDisplay().getWidth();
    }

    public int getScreenHeight() {
        return wm.getDefaultDisplay().getHeight();
    }

    private void initCache() {
        File f = new File(Constants.ROOT_DATA_CACHE_PATH);
        // Where that folder can't be made (external storage not writable), the app's own cache
        // folder holds the objects.
        if (!f.isDirectory() && !f.mkdirs()) f = new File(getCacheDir(), "data");
        try {
            // The 10 * 1024 * 1024 argument is 10 485 760; if construction throws, cacheManager
            // stays null.
            DiskCache bookListCache = new DiskCache(f, 1, 10 * 1024 * 1024);
            cacheManager = CacheManager.getInstance(bookListCache);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public UMSocialService getUmSocialService() {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        }
        return mController;
    }

    public String getVersion() {
        return Util.getVersionName(this, getPackageName());
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    UmengMessageHandler mMessageHandler = new UmengMessageHandler() {
        // Called for each push message as it arrives; the counter it raises is the one the click
        // handler lowers.
        @Override public void handleMessage(Context context, UMessage msg) {
            super.handleMessage(context, msg);
            Logger.d("mMessageHandler " + msg.activity);
            // The target activity name is matched case-insensitively; a message naming none of the
            // three activities changes no counter but is still broadcast.
            if (msg.activity.equalsIgnoreCase(NotifyListActivity.class.getCanonicalName())) {
                int notifyCount = PreferencesUtils.getInt(instance, "default_notify_key", 0);
                PreferencesUtils.putInt(instance, "default_notify_key", notifyCount + 1);
            } else if (msg.activity.equalsIgnoreCase(OrderListActivity.class.getCanonicalName())) {
                int notifyCount = PreferencesUtils.getInt(instance, "order_notify_key", 0);
                PreferencesUtils.putInt(instance, "order_notify_key", notifyCount + 1);
            } else if (msg.activity.equalsIgnoreCase(
                    ActionCenterListActivity.class.getCanonicalName())) {
                int notifyCount =
                        PreferencesUtils.getInt(instance, "activity_notify_key", 0);
                PreferencesUtils.putInt(instance, "activity_notify_key", notifyCount + 1);
            }
            Intent intent = new Intent("notify_broadcast_name");
            intent.putExtra("activity", msg.activity);
            sendBroadcast(intent);
        }
    };

    /**
     * 自定义通知栏样式的点击处理类。
     */
    UmengNotificationClickHandler mNotificationClickHandler =
            new UmengNotificationClickHandler() {
                // A click lowers the matching counter, clamped at zero: a count of 3 becomes 2,
                // and a count of 0 stays 0.
                @Override public void handleMessage(Context context, UMessage msg) {
                    super.handleMessage(context, msg);
                    Logger.d("mNotificationClickHandler " + msg);
                    if (msg.activity.equalsIgnoreCase(NotifyListActivity.class.getCanonicalName())) {
                        int notifyCount =
                                PreferencesUtils.getInt(instance, "default_notify_key", 0);
                        PreferencesUtils.putInt(instance, "default_notify_key",
                                notifyCount - 1 < 0 ? 0 : notifyCount - 1);
                    } else if (msg.activity.equalsIgnoreCase(
                            OrderListActivity.class.getCanonicalName())) {
                        int notifyCount =
                                PreferencesUtils.getInt(instance, "order_notify_key", 0);
                        PreferencesUtils.putInt(instance, "order_notify_key",
                                notifyCount - 1 < 0 ? 0 : notifyCount - 1);
                    } else if (msg.activity.equalsIgnoreCase(
                            ActionCenterListActivity.class.getCanonicalName())) {
                        int notifyCount =
                                PreferencesUtils.getInt(instance, "activity_notify_key", 0);
                        PreferencesUtils.putInt(instance, "activity_notify_key",
                                notifyCount - 1 < 0 ? 0 : notifyCount - 1);
                    }
                }
            };
}
