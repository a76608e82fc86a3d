/*
 * Runs one app-wide location pipeline and publishes its results. The mLocating flag gates every
 * stage, so after stopLocate any late GPS fixes and positions already posted to the main thread
 * are dropped. Shared state, meaning the last known location and the listeners, is touched only on
 * the main thread, while the fused library calls back on its own thread. startLocate and
 * stopLocate must alternate; the early return in startLocate makes repeated starts harmless.
 */
package com.elbevan.delivery.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.elbevan.delivery.app.BaseApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single source of position. While locating, GPS fixes from the system's location
 * service go to the fused location library (FusionLocationProvider), and the positions it gives
 * back are moved into GCJ-02 (as the map and the stops' coordinates are), kept as the last known
 * location and handed to the registered listeners on the main thread. The library's network
 * positions come from the system's network provider.
 */
public class LocationController {
    private static final String TAG = "LocationController";
    /**
     * Minimum time between GPS updates is 1 s, and the distance filter passed with it is 0, so a
     * fix arrives at that rate even when the device is not moving.
     */
    private static final long GPS_MIN_TIME_MS = 1000L;
    /**
     * The only error code ever handed to listeners.
     */
    private static final int ERROR_NONE = 0;
    /** Network positions are taken as they come; with one result per request it is the best. */
    private static final float NET_CONFIDENCE = 1f;

    /**
     * It is volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile LocationController sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so onLocation can iterate while a listener registers or unregisters itself
     * inside its callback without a ConcurrentModificationException.
     */
    private final List<ILocationChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationManager mLocationManager;
    private FusionLocationProvider mProvider;
    /**
     * Set only after the provider has started and cleared first in stopLocate; onLocation and the
     * GPS listener check it so that they drop late positions.
     */
    private volatile boolean mLocating;
    /**
     * Written in onLocation, which runs on the main thread, and cleared by stopLocate.
     */
    private DIDILocation mLastKnownLocation;

    private LocationController() {
    }

    /**
     * The second null check inside the lock keeps two racing threads from each creating an
     * instance.
     */
    public static LocationController getInstance() {
        if (sInstance == null) {
            synchronized (LocationController.class) {
                if (sInstance == null) {
                    sInstance = new LocationController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the library and asks the system for GPS updates. Does nothing while already locating,
     * and without the fine-location permission (a later call tries again).
     */
    public void startLocate() {
        // The early return keeps a second call from registering the GPS listener twice and
        // restarting the provider.
        if (mLocating) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "startLocate: no location permission");
            return;
        }
        // The manager and the provider are assigned on every real start, and stopLocate relies on
        // both being set whenever mLocating is true.
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mProvider = FusionLocationProvider.getInstance(context);
        mProvider.setFLPLocationListener(mFLPLocationListener);
        // The library takes the model when it starts, so it is set first.
        mProvider.setNLPModel(mNLPModel);
        mProvider.start();
        // The flag is set before GPS updates are requested, so the first fix is not dropped by the
        // listener's check.
        mLocating = true;
        // Updates are delivered on the main looper, so mGpsListener runs there even when
        // startLocate is called from a thread without a looper.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_MIN_TIME_MS, 0,
                mGpsListener, Looper.getMainLooper());
    }

    /**
     * Stops the GPS updates and the library, and forgets the last known location.
     */
    public void stopLocate() {
        if (mLocating) {
            // The flag is cleared before the updates are removed, so a fix already queued on the
            // main thread is ignored.
            mLocating = false;
            mLocationManager.removeUpdates(mGpsListener);
            mProvider.stop();
        }
        // Only fused positions are posted through mMainHandler, so this drops exactly the ones
        // still pending; it runs even when locating had not started.
        mMainHandler.removeCallbacksAndMessages(null);
        // Once this is cleared, getLat and getLng return 0 and the navigation data leaves out the
        // start point until the next start delivers a position.
        mLastKnownLocation = null;
    }

    /** Null until the first position, and again after stopLocate. */
    public DIDILocation getLastKnownLocation() {
        return mLastKnownLocation;
    }

    /** Latitude of the last known location, 0 without one. */
    public double getLat() {
        // The field is read once into a local, so a stopLocate between the check and the call
        // cannot cause a null dereference.
        DIDILocation location = mLastKnownLocation;
        return location == null ? 0 : location.getLatitude();
    }

    /** Longitude of the last known location, 0 without one. */
    public double getLng() {
        DIDILocation location = mLastKnownLocation;
        return location == null ? 0 : location.getLongitude();
    }

    public void registerLocateListener(ILocationChangeListener listener) {
        // Null and already-registered listeners are ignored, so registering twice still gives one
        // callback per position.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterLocateListener(ILocationChangeListener listener) {
        // Removing a listener that was never registered does nothing.
        mListeners.remove(listener);
    }

    /**
     * Runs on the main thread through mMainHandler, which is the only place the last known
     * location is set to a position.
     */
    private void onLocation(DIDILocation location) {
        // A position posted just before stopLocate but run after it is dropped here.
        if (!mLocating) {
            return;
        }
        mLastKnownLocation = location;
        for (ILocationChangeListener listener : mListeners) {
            listener.onLocationChanged(location, ERROR_NONE, "");
        }
    }

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mLocating) {
                // Raw system fixes are neither stored nor sent to listeners; they only feed the
                // provider, whose output comes back through mFLPLocationListener.
                mProvider.updateGPS(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Called on the library's thread; the position moves to the main thread.
     */
    private final FLPLocationListener mFLPLocationListener = new FLPLocationListener() {
        @Override
        public void onLocationChanged(FLPLocation location) {
            if (location == null) {
                return;
            }
            // The conversion happens here on the library's thread, with longitude passed first, so
            // listeners only ever see converted coordinates.
            double[] gcj = CoordinateUtils.transform(location.getLongitude(), location.getLatitude());
            DIDILocation didiLocation = new DIDILocation(gcj[1], gcj[0]);
            // Only the finished object crosses to the main thread, where onLocation changes shared
            // state.
            mMainHandler.post(() -> onLocation(didiLocation));
        }

        @Override
        public void onLocationError(int errorCode) {
            // Errors are only logged; listeners get no callback and the last known location is
            // kept.
            Log.w(TAG, "fused location error " + errorCode);
        }
    };

    /**
     * Answers the library's network-position requests with the system network provider's last
     * known location (in GCJ-02, as the library takes network positions), or the no-wifi error
     * when there is none. The answer comes after the request returns, on the requesting thread.
     */
    private final FLPNlpManager.INLPModel mNLPModel = new FLPNlpManager.INLPModel() {
        // It is volatile because the library sets it, and the answer runnable may read it on
        // another thread.
        private volatile FLPNlpManager.NLPResultListener mResultListener;

        @Override
        public void setNLPResultListener(FLPNlpManager.NLPResultListener listener) {
            mResultListener = listener;
        }

        @Override
        public void requestNLPAsync(long reqTimeStamp, Location location) {
            // The answer reads the system's cached network fix; it never asks the system for a
            // fresh one.
            Runnable answer = () -> {
                FLPNlpManager.NLPResultListener listener = mResultListener;
                if (listener == null) {
                    return;
                }
                Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (network == null) {
                    // A missing cached network fix is reported to the library as the no-wifi
                    // error.
                    listener.onNLPErr(FLPNlpManager.REQUEST_ERROR_NO_WIFI);
                    return;
                }
                double[] gcj = CoordinateUtils.transform(network.getLongitude(), network.getLatitude());
                // Accuracy comes from the system fix, while confidence is always NET_CONFIDENCE.
                NetLocation netLocation = new NetLocation(gcj[0], gcj[1], network.getAccuracy(), NET_CONFIDENCE);
                // The request's timestamp goes back with the single result.
                listener.onNLPResult(reqTimeStamp, Collections.singletonList(netLocation));
            };
            // On a looper thread the answer is posted, so it comes after requestNLPAsync returns;
            // on a thread without a looper it runs at once, inside the call.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                new Handler(looper).post(answer);
            } else {
                answer.run();
            }
        }
    };
}
