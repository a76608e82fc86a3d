/*
 * Keeps one driver profile per process through SingletonHolder, in memory under KEY and on disk as
 * the JSON from DriverInfo.toString. Reads fill memory from disk on first use, writes go to disk,
 * and updateDriverInfo refreshes the store from the backend. clear removes the stored entry and
 * the fallback object.
 */
package com.elbevan.delivery.driver;

import android.text.TextUtils;

import com.elbevan.delivery.Constant;
import com.elbevan.delivery.app.BaseApplication;
import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.SingletonHolder;
import com.google.gson.Gson;

/**
 * Driver profile cache, like CarrierStore. Lookup order is memory, then disk JSON, then an
 * in-memory fallback object.
 */
public class DriverStore extends BaseStore {
    /**
     * The same key names the memory entry and the disk entry; changing it leaves an already saved
     * profile unread.
     */
    private static final String KEY = "tms_driver";
    /**
     * Returned when nothing is stored, and also set by setDriver, so the last driver saved stays
     * reachable here.
     */
    private DriverInfo defaultUser;

    private DriverStore() {
        super(Constant.BUSINESS_HO + "_driver");
    }

    public static DriverStore getInstance() {
        return SingletonHolder.getInstance(DriverStore.class);
    }

    public DriverInfo getDriver() {
        Object user = get(KEY);
        if (user instanceof DriverInfo) {
            return (DriverInfo) user;
        }
        // Disk is read only on a memory miss.
        user = load(BaseApplication.getAppContext(), KEY);
        if (user instanceof DiskCache.DEntry) {
            DiskCache.DEntry entry = (DiskCache.DEntry) user;
            if (entry.data != null) {
                try {
                    // Decoded as UTF-8 to match the bytes setDriver writes.
                    String userPropertyStr = new String(entry.data, "UTF-8");
                    if (!TextUtils.isEmpty(userPropertyStr)) {
                        DriverInfo driverInfo = new Gson().fromJson(userPropertyStr, DriverInfo.class);
                        if (driverInfo != null) {
                            // Caching the parsed object lets later calls return from memory
                            // without parsing again.
                            put(KEY, driverInfo);
                            return driverInfo;
                        }
                    }
                } catch (Exception e) {
                    // A broken or unreadable entry is not removed; the call falls through to the
                    // fallback object.
                    e.printStackTrace();
                }
            }
        }
        // Never returns null: with no stored driver the caller gets a DriverInfo whose fields are
        // all null.
        if (defaultUser == null) {
            defaultUser = new DriverInfo();
        }
        return defaultUser;
    }

    /**
     * Null is ignored, so a response with no data leaves the stored driver unchanged. Saving
     * replaces the memory entry too; if it fails the driver is kept in memory only.
     */
    public void setDriver(DriverInfo user) {
        if (user == null) {
            return;
        }
        defaultUser = user;
        try {
            DiskCache.DEntry entry = new DiskCache.DEntry();
            entry.data = user.toString().getBytes("UTF-8");
            this.save(BaseApplication.getAppContext(), KEY, entry);
        } catch (Exception e) {
            put(KEY, user);
        }
    }

    public void clear() {
        // Dropping the fallback too means getDriver cannot hand back the previous driver through
        // it.
        defaultUser = null;
        clearAll(KEY);
    }

    public interface OnGotDriverInfo {
        void onGotDriverInfo(DriverInfo driver);
    }

    /**
     * Fetches the driver from the backend into the store, then calls back (callback may be null;
     * it also receives null data).
     */
    public void updateDriverInfo(OnGotDriverInfo callback) {
        DDRpcServiceHelper.getRpcService(DriverRpcService.class).getDriverInfo(new BaseRpcServiceCallback<BaseModel<DriverInfo>>(false) {
            @Override
            public void onReqSuccess(BaseModel<DriverInfo> response) {
                // A null response changes nothing and skips the callback.
                if (response != null) {
                    setDriver(response.data);
                    if (callback != null) {
                        callback.onGotDriverInfo(response.data);
                    }
                }
            }
        });
    }
}
