/*
 * Reuses FLPNlpManager's request cycle and replaces its result handling. setNLPModel points the
 * model's results at mResultListener, which reduces each answer to one position and posts it to
 * the work handler for the NetLocationListener. start, stop and isRunning are thin names for the
 * parent's continuous-location calls. Once the manager is stopped, both new answers and pending
 * deliveries are dropped.
 */
package com.didi.flp.v2;

import android.os.Handler;

import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v1.FLPNlpManager;

import java.util.List;

/**
 * The v2 network-location manager: requests as v1's FLPNlpManager does (every post interval while
 * started) and, being the model's NLPResultListener, hands the highest-confidence position of
 * each answer, stamped with its request time, to its NetLocationListener on the work handler.
 */
public class NLPManager extends FLPNlpManager {
    private static volatile NLPManager sInstance;

    private volatile NetLocationListener mNetLocationListener;

    /** Receives the best network position of each answer. */
    public interface NetLocationListener {
        void onNetLocation(NetLocation netLocation);
    }

    private final NLPResultListener mResultListener = new NLPResultListener() {
        @Override
        public void onNLPResult(long requestTimeStamp, List<NetLocation> netLocations) {
            // Picks one position per answer. The answer is discarded when none is picked, when no
            // handler is set, or when requests have been stopped.
            final NetLocation best = CoordinateUtils.getMaxConfidencePoint(netLocations);
            Handler handler = getWorkHandler();
            if (best == null || handler == null || !isRunning()) {
                return;
            }
            // The position's timestamp is overwritten with the request time before posting, so its
            // age is counted from when it was requested.
            best.setTimeStamp(requestTimeStamp);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NetLocationListener listener = mNetLocationListener;
                    // Running is checked again on the handler, since stop may come between the
                    // post and the run.
                    if (listener != null && isRunning()) {
                        listener.onNetLocation(best);
                    }
                }
            });
        }

        @Override
        public void onNLPErr(int errCode) {
        }
    };

    private NLPManager() {
    }

    public static NLPManager getInstance() {
        if (sInstance == null) {
            synchronized (NLPManager.class) {
                if (sInstance == null) {
                    sInstance = new NLPManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void setNLPModel(INLPModel model) {
        super.setNLPModel(model);
        // A null model is still passed to the parent but gets no result listener.
        if (model != null) {
            model.setNLPResultListener(mResultListener);
        }
    }

    public void setNetLocationListener(NetLocationListener listener) {
        mNetLocationListener = listener;
    }

    public void start() {
        startContinuousLocation();
    }

    public void stop() {
        stopContinuousLocation();
    }

    public boolean isRunning() {
        return isContinuous();
    }
}
