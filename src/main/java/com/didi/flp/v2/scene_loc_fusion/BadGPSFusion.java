/*
 * Checks each GPS fix against the network positions held by FLPCoreController. When neither the
 * fix nor the VDR position can be fused, it asks shouldNotify whether to report it. The report
 * runs notifyCanNotFusion on the work handler's thread when a handler is set, and otherwise at
 * once on the caller's thread. The work handler is the only state this class adds; clearHistory
 * also drops the stored network position.
 */
package com.didi.flp.v2.scene_loc_fusion;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v1.fusion_strategy.FLPCoreController;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * Decides, for each fix of the v2 original path, whether the fusion with network positions can
 * be done, by the rule of v1's FLPCoreController: a recent network position that agrees with the
 * fix, or with the VDR location when there is one. When it can't, the NoFusionListener is told on
 * the work handler, once per network position.
 */
public class BadGPSFusion extends FLPCoreController {
    private static volatile BadGPSFusion sInstance;

    /**
     * Volatile because setWorkHandler and updateGps may run on different threads; updateGps reads
     * it once into a local.
     */
    private volatile Handler mWorkHandler;

    /**
     * One reusable task, so posting does not allocate a Runnable per fix.
     */
    private final Runnable mNotifyTask = new Runnable() {
        @Override
        public void run() {
            notifyCanNotFusion();
        }
    };

    private BadGPSFusion() {
    }

    public static BadGPSFusion getInstance() {
        if (sInstance == null) {
            synchronized (BadGPSFusion.class) {
                if (sInstance == null) {
                    sInstance = new BadGPSFusion();
                }
            }
        }
        return sInstance;
    }

    public void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }

    /** vdrLocation may be null; nowMs is System.currentTimeMillis(). */
    public void updateGps(Location location, DidiVDRLocation vdrLocation, long nowMs) {
        if (location == null) {
            return;
        }
        // The fix and the VDR position go through the same transform, so canFuse sees both in the
        // same form.
        double[] gcj = CoordinateUtils.transform(location.getLongitude(), location.getLatitude());
        boolean canFuse = canFuse(gcj[0], gcj[1], location.getAccuracy(), nowMs);
        // The VDR position is tried only as a fallback, and a longitude or latitude that is not
        // positive counts as no position.
        if (!canFuse && vdrLocation != null && vdrLocation.pos[0] > 0 && vdrLocation.pos[1] > 0) {
            double[] vdrGcj = CoordinateUtils.transform(vdrLocation.pos[0], vdrLocation.pos[1]);
            canFuse = canFuse(vdrGcj[0], vdrGcj[1], vdrLocation.posa[0], nowMs);
        }
        // shouldNotify is reached only when fusion failed. It is given the GPS fix even when the
        // VDR position was the one tried.
        if (canFuse || !shouldNotify(gcj[0], gcj[1], location.getAccuracy(), nowMs)) {
            return;
        }
        // Read once so a concurrent setWorkHandler cannot change it between the null check and the
        // post.
        Handler handler = mWorkHandler;
        if (handler != null) {
            handler.post(mNotifyTask);
        } else {
            notifyCanNotFusion();
        }
    }

    /** Also forgets the network position. */
    @Override
    public synchronized void clearHistory() {
        super.clearHistory();
        clearNetLocation();
    }
}
