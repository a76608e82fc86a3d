/*
 * Sends the driver's position to the backend while a carrier task runs. start() registers one
 * location listener with LocationController and stop() removes it again. The static listener field
 * doubles as the running flag, and the three public methods lock on the class, so checking and
 * changing that field happen together. Each location callback goes through report(), which reads
 * the running task's number afresh, so a task switched in GlobalPreferences is picked up at the
 * next location without a restart.
 */
package com.elbevan.delivery.track;

import android.text.TextUtils;

import com.elbevan.delivery.driver.net.DriverRpcService;
import com.elbevan.delivery.location.ILocationChangeListener;
import com.elbevan.delivery.location.LocationController;
import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.model.NoneResponse;
import com.elbevan.delivery.net.BaseRpcServiceCallback;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.elbevan.delivery.storage.GlobalPreferences;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * Tracks the running carrier task: from start() to stop() every new location from
 * LocationController is reported to the backend for the task stored in GlobalPreferences.
 */
public final class DDTrackUtil {

    /**
     * Non-null exactly between start() and stop(). It is kept because stop() must hand this same
     * instance back to unregister it.
     */
    private static ILocationChangeListener sListener;

    private DDTrackUtil() {
    }

    public static synchronized boolean isRunning() {
        return sListener != null;
    }

    /**
     * Starts reporting; does nothing when already running.
     */
    public static synchronized void start() {
        if (sListener != null) {
            return;
        }
        // The error and message arguments are ignored; report() alone decides whether a null
        // location sends anything.
        sListener = (location, error, msg) -> report(location);
        LocationController.getInstance().registerLocateListener(sListener);
    }

    public static synchronized void stop() {
        if (sListener == null) {
            return;
        }
        LocationController.getInstance().unregisterLocateListener(sListener);
        sListener = null;
    }

    /**
     * Sends one location for the running task. A callback without a location, or no running task,
     * sends nothing; a failed upload is dropped quietly.
     */
    private static void report(DIDILocation location) {
        // Read at each location rather than once at start(), so every upload names the task that
        // is running at that moment.
        String carrierNo = GlobalPreferences.getInstance().getRunningTask();
        if (location == null || TextUtils.isEmpty(carrierNo)) {
            return;
        }
        // The timestamp is taken at upload time, not from the fix, so a late callback is reported
        // as current.
        DDRpcServiceHelper.getRpcService(DriverRpcService.class).uploadLocation(carrierNo,
                location.getLatitude(), location.getLongitude(), System.currentTimeMillis(),
                new BaseRpcServiceCallback<BaseModel<NoneResponse>>(false) {
                    // The response carries nothing to act on.
                    @Override
                    public void onReqSuccess(BaseModel<NoneResponse> response) {
                    }
                });
    }
}
