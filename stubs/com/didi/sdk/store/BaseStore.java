package com.didi.sdk.store;

import android.content.Context;
import android.util.Log;

import com.elbevan.delivery.util.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's base store, which can't be had here: a memory map of values plus a
 * folder of entries named after the store in the app's files dir. Saving an entry puts it in
 * memory too, replacing what was kept under that key.
 */
public class BaseStore {
    private static final String TAG = "BaseStore";
    private final String mName;
    private final Map<String, Object> mMemory = new HashMap<>();

    public BaseStore(String name) {
        mName = name;
    }

    /**
     * The value kept in memory under key, null when none.
     */
    protected synchronized Object get(String key) {
        return mMemory.get(key);
    }

    protected synchronized void put(String key, Object value) {
        mMemory.put(key, value);
    }

    /**
     * The entry under key: the one in memory when it is an entry, else the one on disk (a
     * {@link DiskCache.DEntry}), null when there is none.
     */
    protected synchronized Object load(Context context, String key) {
        Object value = mMemory.get(key);
        if (value instanceof DiskCache.DEntry) {
            return value;
        }
        try {
            return diskCache(context).get(key);
        } catch (IOException e) {
            Log.w(TAG, "load " + mName + "/" + key, e);
            return null;
        }
    }

    /**
     * Keeps the entry in memory and writes it to disk.
     */
    protected synchronized void save(Context context, String key, DiskCache.DEntry entry) {
        mMemory.put(key, entry);
        try {
            diskCache(context).put(key, entry);
        } catch (IOException e) {
            Log.w(TAG, "save " + mName + "/" + key, e);
        }
    }

    /**
     * Forgets key in memory and on disk (found through the app's context holder, as this call
     * has no Context).
     */
    protected synchronized void clearAll(String key) {
        mMemory.remove(key);
        Context context = ContextUtils.getApplicationContext();
        if (context != null) {
            diskCache(context).remove(key);
        }
    }

    private DiskCache diskCache(Context context) {
        return new DiskCache(new File(context.getFilesDir(), mName));
    }
}
