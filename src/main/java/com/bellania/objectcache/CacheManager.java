package com.bellania.objectcache;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The one object cache of the app: values are stored in the DiskCache as Gson JSON.
 */
public class CacheManager {
    private static CacheManager instance;
    private final Gson gson = new Gson();
    private DiskCache diskCache;

    private CacheManager() {
    }

    /**
     * Always the same instance; it works on the DiskCache passed last.
     */
    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (instance == null) {
            instance = new CacheManager();
        }
        instance.diskCache = diskCache;
        return instance;
    }

    /**
     * The value stored under key, or null when there is none or it cannot be read.
     */
    public <T> T get(String key, Class<T> clazz, Type type) {
        try {
            String json = diskCache.get(key);
            return json == null ? null : clazz.cast(gson.fromJson(json, type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores value under key; a null value removes the entry.
     */
    public void put(String key, Object value) {
        if (value == null) {
            diskCache.remove(key);
            return;
        }
        try {
            diskCache.put(key, gson.toJson(value));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
