/*
 * Plays both the location listener and the NLP model for FusionLocationProvider in tests. attach()
 * registers it in both roles. After that, the provider's outputs collect in out, each NLP request
 * leaves its uptime in requests, and the listener the provider hands over is kept in nlp, so a
 * test can deliver results or errors itself.
 */
package com.didi.flp;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the fused-location tests hand a provider as its caller: it records the locations it gets
 * and when network positions are asked for, and keeps the listener to answer them through.
 */
public class RecordingClient implements FLPLocationListener, FLPNlpManager.INLPModel {
    /**
     * Concurrent lists, because the provider may call in from its work thread while the test
     * reads.
     */
    public final List<FLPLocation> out = new CopyOnWriteArrayList<>();
    /**
     * Under Robolectric, uptimeMillis follows the looper's fake clock, so the difference between
     * two entries is an exact request interval.
     */
    public final List<Long> requests = new CopyOnWriteArrayList<>();
    public volatile FLPNlpManager.NLPResultListener nlp;

    public void attach(FusionLocationProvider provider) {
        provider.setFLPLocationListener(this);
        provider.setNLPModel(this);
    }

    @Override
    public void onLocationChanged(FLPLocation location) {
        out.add(location);
    }

    @Override
    public void onLocationError(int errorCode) {
    }

    @Override
    public void setNLPResultListener(FLPNlpManager.NLPResultListener listener) {
        nlp = listener;
    }

    @Override
    public void requestNLPAsync(long reqTimeStamp, Location location) {
        // Only the time is kept; the arguments are dropped, and nothing answers until a test calls
        // nlp.
        requests.add(SystemClock.uptimeMillis());
    }
}
