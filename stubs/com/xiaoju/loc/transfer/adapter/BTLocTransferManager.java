package com.xiaoju.loc.transfer.adapter;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bluetooth location-transfer SDK, which can't be had here: there is no Bluetooth
 * link; setLocData keeps the latest data for its type and logs it under the tag {@value #TAG}.
 */
public class BTLocTransferManager {
    public static final String TAG = "BTLocTransfer";

    private static final BTLocTransferManager INSTANCE = new BTLocTransferManager();

    private final Map<Integer, HashMap<String, String>> mLocData = new HashMap<>();

    private BTLocTransferManager() {
    }

    public static BTLocTransferManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocData(int type, HashMap<String, String> data) {
        mLocData.put(type, data == null ? null : new HashMap<>(data));
        Log.i(TAG, "loc data " + type + " " + data);
    }
}
