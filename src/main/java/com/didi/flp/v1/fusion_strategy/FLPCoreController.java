/*
 * Holds the newest network position and the current fix in GCJ-02, both set by the caller, and
 * answers two questions for each GPS fix. updateGPS returns the fix moved toward the network
 * position when the two can be fused, and updateGPS4NoFusion reports a fix that cannot be fused.
 * canFuse is the test both of them share. updateGPS opens a fusion period and clearHistory closes
 * it, and updateGPS4NoFusion reports only inside an open period. The caller passes in every time,
 * so the controller keeps no clock of its own.
 */
package com.didi.flp.v1.fusion_strategy;

import android.content.Context;

import com.didi.flp.Const;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;

/**
 * Fuses GPS fixes with the newest network position while GPS is bad. A network position can be
 * fused with a fix while it is at most Const.mFusionMaxInterval ms old (its timestamp against the
 * caller's nowMs, both System.currentTimeMillis()) and lies within FUSION_GATE times their two
 * accuracies of the fix (compared in GCJ-02); the fused
 * position is the accuracy-weighted mean (weights 1/accuracy²). When a fusion period meets a fix
 * that can't be fused, the NoFusionListener is told once, and again only after a new network
 * position. The v2 BadGPSFusion decides by the same rule.
 */
public class FLPCoreController {
    /** Beyond this many times the sum of the two accuracies a fix and a position disagree. */
    public static final double FUSION_GATE = 3.0;
    /** Accuracies below this (m) are taken as this, so a weight stays finite. */
    private static final float MIN_ACCURACY = 1.0F;

    /**
     * Lazily created singleton; the context passed to getInstance is unused.
     */
    private static volatile FLPCoreController sInstance;

    private volatile NoFusionListener mNoFusionListener;
    private NetLocation mNetLocation;
    /**
     * Once set, updateGPS uses it for every later fix in place of converting that fix, until it is
     * replaced.
     */
    private double[] mLastLonLat;
    /** Whether fusion has been tried since the last clearHistory. */
    private boolean mFusing = false;
    /** Whether the listener has been told since the last network position. */
    private boolean mNotified = false;

    protected FLPCoreController() {
    }

    public static FLPCoreController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FLPCoreController.class) {
                if (sInstance == null) {
                    sInstance = new FLPCoreController();
                }
            }
        }
        return sInstance;
    }

    public void setNoFusionListener(NoFusionListener listener) {
        mNoFusionListener = listener;
    }

    public synchronized void updateNetLocation(NetLocation netLocation) {
        mNetLocation = netLocation;
        // A new position re-arms the one-time notice.
        mNotified = false;
    }

    /** The current fix in GCJ-02, as the network positions are. */
    public synchronized void updateLastLonLat(double lon, double lat) {
        mLastLonLat = new double[]{lon, lat};
    }

    /** Tells the listener (at once, on this thread) when fusion is under way and this fix can't be fused. */
    public void updateGPS4NoFusion(InternalLocation location, long nowMs) {
        if (location == null) {
            return;
        }
        // Converted outside the lock; the listener is also called outside it, so it runs without
        // holding the controller's lock.
        double[] gcj = CoordinateUtils.transform(location.getLongitude(), location.getLatitude());
        boolean notify;
        synchronized (this) {
            // mFusing is checked first, so outside a fusion period shouldNotify is never called
            // and the notice stays armed.
            notify = mFusing && shouldNotify(gcj[0], gcj[1], location.getAccuracy(), nowMs);
        }
        if (notify) {
            notifyCanNotFusion();
        }
    }

    /** Fuses the fix with the newest network position when they can be fused (fused_ true). */
    public synchronized GPSInternalWrapper updateGPS(InternalLocation location, long nowMs) {
        // Marks the fusion period open even when this fix can't be fused.
        mFusing = true;
        double[] gcj = mLastLonLat != null ? mLastLonLat
                : CoordinateUtils.transform(location.getLongitude(), location.getLatitude());
        float accuracy = Math.max(location.getAccuracy(), MIN_ACCURACY);
        NetLocation net = mNetLocation;
        // A failed fuse returns the fix unchanged with its raw accuracy. net is non-null past this
        // check because canFuse and this method hold the same lock.
        if (!canFuse(gcj[0], gcj[1], accuracy, nowMs)) {
            return new GPSInternalWrapper(false, location.getLongitude(), location.getLatitude(),
                    location.getAccuracy());
        }
        float netAccuracy = Math.max(net.getAccuracy(), MIN_ACCURACY);
        // Example: accuracies of 10 m for the fix and 20 m for the network give weights 0.01 and
        // 0.0025. The fused point is then 0.8 fix plus 0.2 network, with accuracy sqrt(1/0.0125),
        // about 8.9 m, which is below both inputs.
        double wGps = 1.0 / (accuracy * accuracy);
        double wNet = 1.0 / (netAccuracy * netAccuracy);
        double fusedLon = (gcj[0] * wGps + net.getLongitude() * wNet) / (wGps + wNet);
        double fusedLat = (gcj[1] * wGps + net.getLatitude() * wNet) / (wGps + wNet);
        // The shift worked out in GCJ-02 is applied to the WGS-84 fix.
        return new GPSInternalWrapper(true, location.getLongitude() + (fusedLon - gcj[0]),
                location.getLatitude() + (fusedLat - gcj[1]), (float) Math.sqrt(1.0 / (wGps + wNet)));
    }

    /** Ends the fusion period; the network position is kept. */
    public synchronized void clearHistory() {
        // mNotified is left as it is, so a notice already sent for the current network position is
        // not repeated in the next period.
        mFusing = false;
    }

    /**
     * Whether the newest network position can be fused with a fix at lon, lat (GCJ-02) of the
     * given accuracy (m) at nowMs.
     */
    protected synchronized boolean canFuse(double lon, double lat, float accuracy, long nowMs) {
        NetLocation net = mNetLocation;
        // The age limit is inclusive, and a timestamp later than nowMs gives a negative age, which
        // passes.
        if (net == null || nowMs - net.getTimeStamp() > Const.mFusionMaxInterval) {
            return false;
        }
        double dist = CoordinateUtils.distance(lon, lat, net.getLongitude(), net.getLatitude());
        // Example: a fix with 10 m accuracy and a network position with 20 m can be fused when
        // they are at most 3 × 30 = 90 m apart.
        return dist <= FUSION_GATE * (Math.max(accuracy, MIN_ACCURACY) + Math.max(net.getAccuracy(), MIN_ACCURACY));
    }

    /**
     * True, once per network position, when the fix can't be fused; the caller then tells the
     * listener.
     */
    protected synchronized boolean shouldNotify(double lon, double lat, float accuracy, long nowMs) {
        // mNotified is checked first, so canFuse runs only while a notice is still owed.
        if (mNotified || canFuse(lon, lat, accuracy, nowMs)) {
            return false;
        }
        mNotified = true;
        return true;
    }

    protected void notifyCanNotFusion() {
        // Logs before calling the listener. The listener is read once, so a concurrent
        // setNoFusionListener cannot null it mid-call.
        StringUtils.toBamai("[FLP] --> can not fuse, net " + mNetLocation);
        NoFusionListener listener = mNoFusionListener;
        if (listener != null) {
            listener.onCanNotFusion();
        }
    }

    /** Forgets the network position too. */
    protected synchronized void clearNetLocation() {
        // Without a position canFuse is false for every fix, so the next fix in a fusion period
        // triggers a notice.
        mNetLocation = null;
        mNotified = false;
    }
}
