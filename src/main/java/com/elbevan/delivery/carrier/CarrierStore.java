/*
 * Singleton cache of the current carrier record, held in memory, on disk and in a fallback field.
 * getCarrier tries the memory entry, then the disk entry, then a lazily created empty record.
 * setCarrier writes the record to disk as JSON, and updateCarrierInfo fetches it over RPC and
 * stores it.
 */
package com.elbevan.delivery.carrier;

import android.text.TextUtils;

import com.elbevan.delivery.Constant;
import com.elbevan.delivery.app.BaseApplication;
import com.elbevan.delivery.carrier.net.CarrierRpcService;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.SingletonHolder;
import com.google.gson.Gson;

public class CarrierStore extends BaseStore {
    private static final String KEY = "tms_carrier";
    private CarrierInfo defaultUser;

    private CarrierStore() {
        super(Constant.BUSINESS_HO + "_carrier");
    }

    public static CarrierStore getInstance() {
        return SingletonHolder.getInstance(CarrierStore.class);
    }

    public CarrierInfo getCarrier() {
        Object user = get(KEY);
        if (user instanceof CarrierInfo) {
            return (CarrierInfo) user;
        }
        // On a memory miss the disk entry's bytes are decoded as UTF-8 JSON; a successful parse is
        // also put in memory for the next call.
        user = load(BaseApplication.getAppContext(), KEY);

        if (user instanceof DiskCache.DEntry) {
            DiskCache.DEntry entry = (DiskCache.DEntry) user;
            if (entry.data != null) {
                try {
                    String userPropertyStr = new String(entry.data, "UTF-8");
                    if (!TextUtils.isEmpty(userPropertyStr)) {
                        Gson gson = new Gson();
                        CarrierInfo carrierInfo = gson.fromJson(userPropertyStr, CarrierInfo.class);
                        if (carrierInfo != null) {
                            put(KEY, carrierInfo);
                        }
                        // A JSON body that parses to null is returned as null, not replaced by the
                        // default.
                        return carrierInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when nothing usable is stored; the same empty record is returned until
        // setCarrier or clear replaces it.
        if (defaultUser == null) {
            defaultUser = new CarrierInfo();
        }
        return defaultUser;
    }

    /**
     * Null is ignored; if the disk write throws, the record is kept in memory only.
     */
    public void setCarrier(CarrierInfo user) {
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
        defaultUser = null;
        clearAll(KEY);
    }

    interface OnGotCarrierInfo {
        void onGotCarrierInfo(CarrierInfo carrier);
    }

    public void updateCarrierInfo(OnGotCarrierInfo callback) {
        DDRpcServiceHelper.getRpcService(CarrierRpcService.class).getCarrierInfo(new BaseRpcServiceCallback<BaseModel<CarrierInfo>>(false) {
            @Override
            public void onReqSuccess(BaseModel<CarrierInfo> response) {
                // A null response changes nothing; a null data field is ignored by setCarrier but
                // still passed to the callback.
                if (response != null) {
                    CarrierStore.this.setCarrier(response.data);
                    if (callback != null) {
                        callback.onGotCarrierInfo(response.data);
                    }
                }
            }
        });
    }
}
