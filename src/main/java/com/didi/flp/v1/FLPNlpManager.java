/*
 * Runs network-location requests as tasks on one work handler: mContinuousTask makes a request and
 * then reposts itself after the current interval, while mOneQueryTask requests once. A work
 * handler must be set before start or a single query does anything, and a model must be set before
 * any request is made. The newest fix only travels along as an argument. All fields are volatile,
 * so values set from other threads are seen by the tasks running on the handler.
 */
package com.didi.flp.v1;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;

import com.didi.flp.Const;
import com.didi.flp.utils.StringUtils;

/**
 * Schedules the network-location requests: keeps the INLPModel the app hands in and, on the work
 * handler, asks it for positions around the newest fix, every post interval (ms) while continuous
 * location runs, or once for postOneLocationQuery. The results go to whoever the model's
 * NLPResultListener is. com.didi.flp.v2.NLPManager builds on it.
 */
public class FLPNlpManager extends com.didi.flp.FLPNlpManager {
    private static volatile FLPNlpManager sInstance;

    private volatile INLPModel mNLPModel;
    private volatile Handler mWorkHandler;
    private volatile long mPostInterval = Const.mNormalMinInterval;
    private volatile Location mNewestLocation;
    private volatile boolean mContinuous = false;
    /** SystemClock.uptimeMillis() of the last request, the handler's clock; 0 before the first. */
    private volatile long mLastRequestUptime = 0;

    private final Runnable mContinuousTask = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when stop was called finds the flag off and ends
            // without requesting or reposting.
            if (!mContinuous) {
                return;
            }
            request();
            Handler handler = mWorkHandler;
            if (handler != null) {
                // The interval is read on every run, so a new one takes effect from the next
                // repost.
                handler.postDelayed(this, mPostInterval);
            }
        }
    };

    private final Runnable mOneQueryTask = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    protected FLPNlpManager() {
    }

    public static FLPNlpManager getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (FLPNlpManager.class) {
                if (sInstance == null) {
                    sInstance = new FLPNlpManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void setNLPModel(INLPModel model) {
        mNLPModel = model;
    }

    public INLPModel getNLPModel() {
        return mNLPModel;
    }

    /**
     * Sets the time between requests (ms). While continuous location runs, a changed interval
     * counts from the last request, so the next one may come at once.
     */
    public void setPostInterval(long interval) {
        if (interval == mPostInterval) {
            return;
        }
        mPostInterval = interval;
        Handler handler = mWorkHandler;
        // Reschedules against uptimeMillis, the clock postAtTime uses. With the last request at
        // 10000 and a new interval of 5000, the next run is at 15000, or at once if that time has
        // passed. Before the first request, the old schedule stands.
        if (mContinuous && handler != null && mLastRequestUptime > 0) {
            handler.removeCallbacks(mContinuousTask);
            handler.postAtTime(mContinuousTask, mLastRequestUptime + interval);
        }
    }

    /** A new handler ends the continuous requests scheduled on the old one. */
    public void setWorkHandler(Handler handler) {
        if (handler != mWorkHandler) {
            // Stopping first removes the pending task from the old handler, which the new handler
            // could not remove; continuous location must then be started again.
            stopContinuousLocation();
        }
        mWorkHandler = handler;
    }

    public void setNewestLocation(Location location) {
        mNewestLocation = location;
    }

    /** Starts asking every post interval, the first time at once; does nothing while running. */
    public void startContinuousLocation() {
        Handler handler = mWorkHandler;
        if (mContinuous || handler == null) {
            return;
        }
        mContinuous = true;
        // Uses post rather than postDelayed, so the first request is made at once.
        handler.post(mContinuousTask);
        StringUtils.toBamai("[FLP] --> NLP continuous start, interval " + mPostInterval);
    }

    public void stopContinuousLocation() {
        mContinuous = false;
        Handler handler = mWorkHandler;
        if (handler != null) {
            // A one-shot query that is already posted is not removed and still runs.
            handler.removeCallbacks(mContinuousTask);
        }
    }

    /** One request on the work handler, without starting continuous location. */
    public void postOneLocationQuery() {
        Handler handler = mWorkHandler;
        if (handler != null) {
            handler.post(mOneQueryTask);
        }
    }

    protected Handler getWorkHandler() {
        return mWorkHandler;
    }

    protected boolean isContinuous() {
        return mContinuous;
    }

    private void request() {
        INLPModel model = mNLPModel;
        if (model == null) {
            return;
        }
        // The time is stamped only when a model exists, so setPostInterval counts from requests
        // that were actually made.
        mLastRequestUptime = SystemClock.uptimeMillis();
        model.requestNLPAsync(System.currentTimeMillis(), mNewestLocation);
    }
}
