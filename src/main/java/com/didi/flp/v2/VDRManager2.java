/*
 * Turns the push-style provider callbacks into a polled value. The listener installed in the
 * constructor stores each location with its arrival time, and getVDRLocation hands it out only
 * while it is fresh. A status change or stopVDR clears the stored location, so callers get null
 * until the provider delivers again. All shared fields are volatile and are read without locks.
 */
package com.didi.flp.v2;

import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.v1.VDRManager;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * The v2 dead-reckoning manager: wraps the provider as v1's VDRManager does, but is polled. It
 * keeps the provider's latest location and gives it from getVDRLocation while it is at most
 * VDR_LOCATION_VALID_MS old; updateFLPLoc keeps the last FLP output (traced while a trace runs).
 */
public class VDRManager2 extends VDRManager {
    /** How long (ms, elapsed realtime) a VDR location stays usable. */
    public static final long VDR_LOCATION_VALID_MS = 1500;

    /**
     * Separate from VDRManager's instance, so after init it has its own provider.
     */
    private static volatile VDRManager2 sInstance;

    private volatile DidiVDRLocation mLatestLocation;
    private volatile long mLatestLocationElapsed;
    private volatile FLPLocation mLastFLPLocation;

    private VDRManager2() {
        // Installed once here; a later setVDRListener call would replace it, and getVDRLocation
        // would stop seeing new locations.
        setVDRListener(new VDRListener() {
            @Override
            public void onLocationChanged(DidiVDRLocation location) {
                // The time is written before the location, so a reader that sees the new location
                // also sees its time and does not reject it as stale.
                mLatestLocationElapsed = SystemClock.elapsedRealtime();
                mLatestLocation = location;
            }

            @Override
            public void onLocationError(int errorCode) {
                mLatestLocation = null;
            }
        });
    }

    public static VDRManager2 getInstance() {
        if (sInstance == null) {
            synchronized (VDRManager2.class) {
                if (sInstance == null) {
                    sInstance = new VDRManager2();
                }
            }
        }
        return sInstance;
    }

    /** The provider's latest location while it is recent, else null. */
    public DidiVDRLocation getVDRLocation() {
        DidiVDRLocation location = mLatestLocation;
        // Example: a location received at 10 000 ms elapsed is returned up to 11 500 ms and gives
        // null from 11 501 ms.
        if (location == null || SystemClock.elapsedRealtime() - mLatestLocationElapsed > VDR_LOCATION_VALID_MS) {
            return null;
        }
        return location;
    }

    @Override
    public synchronized void stopVDR() {
        super.stopVDR();
        // Cleared after the provider stops, so getVDRLocation returns null at once rather than for
        // up to 1.5 s after stopping.
        mLatestLocation = null;
    }

    public void updateFLPLoc(FLPLocation location) {
        // A null location is stored too, but only a non-null one is traced.
        mLastFLPLocation = location;
        if (location != null) {
            trace("flp," + location.getTimestamp() + "," + location.getLongitude() + "," + location.getLatitude()
                    + "," + location.getAccuracy() + "," + location.getSource());
        }
    }
}
