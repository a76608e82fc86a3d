/*
 * Keeps two arrival-ordered lists, one of recent fixes and one of network positions, which
 * updateGPS and updateNetworkLocation fill from any thread. judge turns the lists into a verdict
 * and also trims them. The verdict reaches the listener through judgeAndNotify, either from the
 * self-rescheduling judge task that startJudge begins or from a one-off forced task. All list
 * access is synchronized on the instance. The handler, listener and judging flag are volatile and
 * are read once into locals before use. Set the work handler before startJudge, since without one
 * startJudge does nothing.
 */
package com.didi.flp.v1;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.didi.flp.Const;
import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;

import java.util.LinkedList;

/**
 * Judges whether GPS is bad from the recent fixes and network positions. GPS is bad when the
 * fixes of the last Const.QUALITY_GPS_TRACE_SIZE ms have a mean accuracy above BAD_ACCURACY, or
 * when the newest network position lies farther from the fix nearest to it in time than their two
 * accuracies together (compared in GCJ-02). Fixes and positions older than
 * Const.QUALITY_DEFAULT_WIN_SIZE are dropped; times are when they arrived here
 * (SystemClock.elapsedRealtime()). While judging, the listener is told the verdict every
 * Const.QUALITY_JUDGE_INTERVAL on the work handler. The v2 GPSQualityEstimator judges by the
 * same rule.
 */
public class LocationQualityModel {
    public static final float QUALITY_BAD = 1.0F;
    public static final float QUALITY_GOOD = 0.0F;
    /** Mean fix accuracy (m) above which GPS is bad. */
    public static final float BAD_ACCURACY = 30.0F;

    /**
     * Created lazily by getInstance with double-checked locking; being volatile, a thread never
     * sees a half-built instance.
     */
    private static volatile LocationQualityModel sInstance;

    /**
     * Oldest first, since points are appended on arrival; judge relies on this order to trim from
     * the head.
     */
    private final LinkedList<Point> mGpsTrace = new LinkedList<>();
    /**
     * Stored without any coordinate transform, unlike the fixes, so they must already be in the
     * frame the fixes are converted to.
     */
    private final LinkedList<Point> mNetLocations = new LinkedList<>();
    private volatile Handler mWorkHandler;
    private volatile LocationQualityListener mListener;
    /**
     * Cleared by stopJudge so that a judge task already running or already dequeued does not post
     * itself again.
     */
    private volatile boolean mJudging = false;

    private final Runnable mJudgeTask = new Runnable() {
        @Override
        public void run() {
            if (!mJudging) {
                return;
            }
            judgeAndNotify();
            Handler handler = mWorkHandler;
            if (handler != null) {
                // Posting after judging keeps one full interval between the end of one run and the
                // start of the next, so slow runs drift later rather than overlap.
                handler.postDelayed(this, Const.QUALITY_JUDGE_INTERVAL);
            }
        }
    };

    /**
     * Runs one judgment whatever mJudging is, so a forced verdict is delivered even while periodic
     * judging is off.
     */
    private final Runnable mForceTask = new Runnable() {
        @Override
        public void run() {
            judgeAndNotify();
        }
    };

    protected LocationQualityModel() {
    }

    /**
     * The context is not used; every call returns the same instance.
     */
    public static LocationQualityModel getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationQualityModel.class) {
                if (sInstance == null) {
                    sInstance = new LocationQualityModel();
                }
            }
        }
        return sInstance;
    }

    /** A new handler ends the judging scheduled on the old one. */
    public void setWorkHandler(Handler handler) {
        // stopJudge runs before the assignment so that it removes the tasks from the old handler.
        // mJudging is false afterwards, so startJudge must be called again to judge on the new
        // handler.
        if (handler != mWorkHandler) {
            stopJudge();
        }
        mWorkHandler = handler;
    }

    public void setQualityListener(LocationQualityListener listener) {
        mListener = listener;
    }

    public void updateGPS(InternalLocation location) {
        // Coordinates are treated as WGS-84 and converted in addGps; the accuracy is kept as
        // given.
        addGps(location.getLongitude(), location.getLatitude(), location.getAccuracy());
    }

    public synchronized void updateNetworkLocation(NetLocation netLocation) {
        if (netLocation != null) {
            // A null position is ignored. The arrival time is stored, not the position's own
            // timestamp, so that it compares with the fix times.
            mNetLocations.add(new Point(netLocation.getLongitude(), netLocation.getLatitude(),
                    netLocation.getAccuracy(), SystemClock.elapsedRealtime()));
        }
    }

    /** Judges every Const.QUALITY_JUDGE_INTERVAL, the first time one interval from now. */
    public void startJudge() {
        Handler handler = mWorkHandler;
        // A second start while judging is a no-op, so the task is never queued twice; without a
        // handler judging does not begin and mJudging stays false.
        if (mJudging || handler == null) {
            return;
        }
        mJudging = true;
        handler.postDelayed(mJudgeTask, Const.QUALITY_JUDGE_INTERVAL);
    }

    /** Also drops a forced judgment that has not run yet. */
    public void stopJudge() {
        // The flag is cleared first, so a task running on the handler right now stops rescheduling
        // even though removeCallbacks cannot reach it.
        mJudging = false;
        Handler handler = mWorkHandler;
        if (handler != null) {
            handler.removeCallbacks(mJudgeTask);
            handler.removeCallbacks(mForceTask);
        }
    }

    /** Judges afresh now (on the work handler) and tells the listener. */
    public void forceChangeQuality() {
        // With a handler the judgment runs later on the handler's thread; without one it runs now
        // on the caller's thread, so the listener may be called from either.
        Handler handler = mWorkHandler;
        if (handler != null) {
            handler.post(mForceTask);
        } else {
            judgeAndNotify();
        }
    }

    private void judgeAndNotify() {
        // A -1 verdict (no recent fix) tells the listener nothing, so the listener keeps the last
        // verdict it got.
        int quality = judge(SystemClock.elapsedRealtime());
        LocationQualityListener listener = mListener;
        if (quality >= 0 && listener != null) {
            listener.onLocationQualityChanged(quality == 1 ? QUALITY_BAD : QUALITY_GOOD);
        }
    }

    /** Keeps a fix (WGS-84, accuracy in m) with its arrival time. */
    protected synchronized void addGps(double lon, double lat, float accuracy) {
        // Converted on arrival so that judge can compare fixes and network positions in one frame
        // without converting them on each run.
        double[] gcj = CoordinateUtils.transform(lon, lat);
        mGpsTrace.add(new Point(gcj[0], gcj[1], accuracy, SystemClock.elapsedRealtime()));
    }

    /** 1 when GPS is bad, 0 when good, -1 without a recent fix; now is SystemClock.elapsedRealtime(). */
    protected synchronized int judge(long now) {
        // Both lists are trimmed only here, so they grow between judgments. Each loop stops at the
        // first point recent enough, which works because the lists are in arrival order.
        long oldest = now - Const.QUALITY_DEFAULT_WIN_SIZE;
        while (!mGpsTrace.isEmpty() && mGpsTrace.getFirst().mTime < oldest) {
            mGpsTrace.removeFirst();
        }
        while (!mNetLocations.isEmpty() && mNetLocations.getFirst().mTime < oldest) {
            mNetLocations.removeFirst();
        }
        // Only fixes within the shorter GPS-trace window count toward the mean. For example,
        // recent accuracies of 20 and 50 give 35, which is above 30, so GPS is bad.
        float accSum = 0;
        int recent = 0;
        for (Point point : mGpsTrace) {
            if (point.mTime >= now - Const.QUALITY_GPS_TRACE_SIZE) {
                accSum += point.mAccuracy;
                recent++;
            }
        }
        if (recent == 0) {
            return -1;
        }
        if (accSum / recent > BAD_ACCURACY) {
            return 1;
        }
        // The fix nearest in time is sought across the whole trimmed trace, not just the recent
        // window, but it counts only if it lies within QUALITY_GPS_TRACE_SIZE ms of the network
        // position.
        if (!mNetLocations.isEmpty()) {
            Point net = mNetLocations.getLast();
            Point nearest = null;
            for (Point point : mGpsTrace) {
                if (nearest == null || Math.abs(point.mTime - net.mTime) < Math.abs(nearest.mTime - net.mTime)) {
                    nearest = point;
                }
            }
            // Example: a fix with 10 m accuracy and a network position with 40 m lie 60 m apart;
            // 60 exceeds 50, so GPS is bad, whereas at 45 m apart it would be good.
            if (nearest != null && Math.abs(nearest.mTime - net.mTime) <= Const.QUALITY_GPS_TRACE_SIZE
                    && CoordinateUtils.distance(nearest.mLon, nearest.mLat, net.mLon, net.mLat)
                    > nearest.mAccuracy + net.mAccuracy) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Empties both lists, so judge returns -1 until a new fix arrives.
     */
    protected synchronized void clearHistory() {
        mGpsTrace.clear();
        mNetLocations.clear();
    }

    /** A fix or network position in GCJ-02 with its accuracy (m) and arrival time (ms). */
    private static class Point {
        final double mLon;
        final double mLat;
        final float mAccuracy;
        final long mTime;

        Point(double lon, double lat, float accuracy, long time) {
            mLon = lon;
            mLat = lat;
            mAccuracy = accuracy;
            mTime = time;
        }
    }
}
