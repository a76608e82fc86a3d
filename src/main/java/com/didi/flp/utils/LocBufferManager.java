/*
 * Filters network positions by whether the speed they imply is plausible. isJumpPoint compares
 * each new position with the last kept one using isJump, and only a non-jump replaces it, so one
 * bad answer can't move the reference. An instance's state is the last kept position and its
 * arrival time. clear resets that state, so the next position is accepted unconditionally.
 */
package com.didi.flp.utils;

import android.os.SystemClock;

import com.didi.flp.data_structure.NetLocation;

/**
 * Keeps the last accepted network position and rejects a new one that would mean moving faster
 * than a car could. The jump rule is shared with the fusion engine's GPS jump check.
 */
public class LocBufferManager {
    /** The fastest a car is taken to go, m/s (180 km/h). */
    public static final double MAX_CAR_SPEED = 50.0;

    private NetLocation mLastKept;
    /** SystemClock.elapsedRealtime() when the last kept position arrived. */
    private long mLastKeptElapsed;

    /**
     * True (or null) when the position lies farther from the last kept one than MAX_CAR_SPEED
     * allows in the time between their arrivals, beyond both accuracies. A kept (non-jump)
     * position becomes the last one.
     */
    public boolean isJumpPoint(NetLocation netLocation) {
        if (netLocation == null) {
            return true;
        }
        // Uses the arrival time on the elapsed clock, not the position's own timestamp, so a
        // changed wall clock can't skew the speed.
        long now = SystemClock.elapsedRealtime();
        NetLocation last = mLastKept;
        if (last != null && isJump(last.getLongitude(), last.getLatitude(), last.getAccuracy(), mLastKeptElapsed,
                netLocation.getLongitude(), netLocation.getLatitude(), netLocation.getAccuracy(), now)) {
            // A rejected position leaves the old one and its time in place. Because the allowed
            // distance grows with elapsed time, a real move is accepted later.
            return true;
        }
        mLastKept = netLocation;
        mLastKeptElapsed = now;
        return false;
    }

    public void clear() {
        mLastKept = null;
    }

    /**
     * Whether going from the first point to the second (times in ms) needs more than
     * MAX_CAR_SPEED once the two accuracies (m) are allowed for. Without a positive time
     * difference the speed can't be told, and it is no jump.
     */
    public static boolean isJump(double lon1, double lat1, float acc1, long timeMs1,
                                 double lon2, double lat2, float acc2, long timeMs2) {
        long dt = timeMs2 - timeMs1;
        if (dt <= 0) {
            return false;
        }
        double dist = CoordinateUtils.distance(lon1, lat1, lon2, lat2);
        // Two points 1200 m apart with accuracies of 50 and 100 m after 10000 ms leave 1050 m,
        // which exceeds the allowed 500 m, so this is a jump. After 30000 ms, 1500 m are allowed
        // and it is no jump. A negative accuracy counts as 0.
        return dist - Math.max(acc1, 0) - Math.max(acc2, 0) > MAX_CAR_SPEED * dt / 1000.0;
    }
}
