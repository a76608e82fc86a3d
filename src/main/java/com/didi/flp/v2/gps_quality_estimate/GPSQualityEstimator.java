/*
 * Gives each incoming fix a quality verdict, 1 bad or 0 good, using the fix history kept by
 * LocationQualityModel. estimateGPS adds every non-null fix to that history. It runs judge only
 * when forced or when the interval has passed, and returns the cached verdict in between.
 * forceChangeQuality and clear both set the flag that makes the next fix judge at once. All three
 * methods are synchronized on the one shared instance.
 */
package com.didi.flp.v2.gps_quality_estimate;

import android.os.SystemClock;

import com.didi.flp.Const;
import com.didi.flp.v1.LocationQualityModel;
import com.didi.flp.v2.entity.InternalLocation;

/**
 * The v2 GPS quality estimate, by the rule of v1's LocationQualityModel but asked per fix:
 * estimateGPS keeps the fix and gives the verdict (1 bad, 0 good), judged afresh at most every
 * Const.QUALITY_JUDGE_INTERVAL ms, or at the next fix after forceChangeQuality or clear.
 */
public class GPSQualityEstimator extends LocationQualityModel {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile GPSQualityEstimator sInstance;

    private int mQuality = 0;
    private long mLastJudgeTime = 0;
    private boolean mForceJudge = true;

    private GPSQualityEstimator() {
    }

    public static GPSQualityEstimator getInstance() {
        if (sInstance == null) {
            synchronized (GPSQualityEstimator.class) {
                if (sInstance == null) {
                    sInstance = new GPSQualityEstimator();
                }
            }
        }
        return sInstance;
    }

    public synchronized int estimateGPS(InternalLocation location) {
        if (location == null) {
            return mQuality;
        }
        addGps(location.getLongitude(), location.getLatitude(), location.getAccuracy());
        // Elapsed realtime keeps the interval steady when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (mForceJudge || now - mLastJudgeTime >= Const.QUALITY_JUDGE_INTERVAL) {
            int quality = judge(now);
            // A negative result keeps the previous verdict. The judge time below still advances,
            // so the next try waits a full interval.
            if (quality >= 0) {
                mQuality = quality;
            }
            mLastJudgeTime = now;
            mForceJudge = false;
        }
        return mQuality;
    }

    /** The next estimate judges afresh. */
    @Override
    public synchronized void forceChangeQuality() {
        mForceJudge = true;
    }

    public synchronized void clear() {
        clearHistory();
        mQuality = 0;
        mForceJudge = true;
    }
}
