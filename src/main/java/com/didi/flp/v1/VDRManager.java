/*
 * Holds one provider per context and work handler, created in init and replaced on a re-init with
 * a different pair. Every setting call is forwarded to that provider under the instance lock, and
 * calls made before init are dropped. Provider callbacks reach whichever VDRListener is set at
 * that moment. updateGPS both feeds the provider and traces, while the other update methods only
 * trace. Tracing is on while either the sensor trace or the test trace is started, and it needs
 * the context from init to find the files dir.
 */
package com.didi.flp.v1;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.VDRLocationListener;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.v1.DidiVDRLocationProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Wraps the dead-reckoning provider for the FLP: init creates it on the work handler, the
 * settings are passed on, its locations go to the VDRListener and its status changes arrive as
 * onLocationError. While a sensor trace runs, the GPS fixes, GPS status and NMEA lines are
 * appended, each with the trace UID, to TRACE_FILE_NAME in the app's files dir.
 * com.didi.flp.v2.VDRManager2 builds on it.
 */
public class VDRManager {
    public static final String TRACE_FILE_NAME = "flp_sensor_trace.txt";

    /**
     * VDRManager2 keeps its own instance, so VDRManager.getInstance() and
     * VDRManager2.getInstance() are different objects, each with its own provider.
     */
    private static volatile VDRManager sInstance;

    /**
     * Context and handler of the current provider; init compares against them by identity to
     * decide whether to rebuild.
     */
    private Context mContext;
    private Handler mWorkHandler;
    private DidiVDRLocationProvider mProvider;
    /**
     * Kept so that a provider created by a later init gets the same phone type; never null.
     */
    private String mPhoneType = "";
    private volatile VDRListener mListener;
    /**
     * Prefixed to every trace line; never null, and empty until set.
     */
    private volatile String mTraceUID = "";
    private volatile boolean mSensorTrace = false;
    private volatile boolean mSensorTrace4Test = false;

    /** Receives the dead-reckoning locations, and the provider's status when it has none. */
    public interface VDRListener {
        void onLocationChanged(DidiVDRLocation location);

        void onLocationError(int errorCode);
    }

    /**
     * Bridges the provider's callbacks to mListener, which is read once per call so that a
     * concurrent setVDRListener cannot null it between the check and the call.
     */
    private final VDRLocationListener mProviderListener = new VDRLocationListener() {
        @Override
        public void onLocationChanged(DidiVDRLocation location) {
            VDRListener listener = mListener;
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onVDRStatusChanged(int status) {
            // Every status change, whatever its value, is passed on as an error code.
            VDRListener listener = mListener;
            if (listener != null) {
                listener.onLocationError(status);
            }
        }
    };

    protected VDRManager() {
    }

    public static VDRManager getInstance() {
        if (sInstance == null) {
            synchronized (VDRManager.class) {
                if (sInstance == null) {
                    sInstance = new VDRManager();
                }
            }
        }
        return sInstance;
    }

    /** Creates the provider, once per context and handler (a new pair replaces a stopped one). */
    public synchronized void init(Context context, Handler workHandler) {
        // Identity comparison: an equal but distinct context or handler still rebuilds the
        // provider.
        if (mProvider != null && mContext == context && mWorkHandler == workHandler) {
            return;
        }
        // The old provider is stopped before it is replaced, so two providers are not left running
        // with the same listener.
        if (mProvider != null) {
            mProvider.stop();
        }
        mContext = context;
        mWorkHandler = workHandler;
        // Only the listener and the phone type are applied to a new provider. The log interface
        // and the map-matching, tunnel, slope and inertial settings must be set again after a
        // rebuild.
        mProvider = new DidiVDRLocationProvider(context, workHandler);
        mProvider.setVDRLocationListener(mProviderListener);
        mProvider.setPhoneType(mPhoneType);
    }

    public void setVDRListener(VDRListener listener) {
        mListener = listener;
    }

    public synchronized void setPhoneType(String phoneType) {
        mPhoneType = phoneType == null ? "" : phoneType;
        if (mProvider != null) {
            mProvider.setPhoneType(mPhoneType);
        }
    }

    /** Sends the provider's log lines to the app's log interface. */
    public synchronized void setBaMaiLogInterface(final IBamaiLogInterface logInterface) {
        // Before init there is no provider, so the interface is dropped rather than kept for
        // later.
        if (mProvider == null || logInterface == null) {
            return;
        }
        mProvider.setVDRLogInterface(new VDRLogInterface() {
            @Override
            public void log(String msg) {
                logInterface.log(msg);
            }

            @Override
            public void forceLog(String msg) {
                logInterface.forceLog(msg);
            }
        });
    }

    public synchronized void startVDR() {
        if (mProvider != null) {
            mProvider.start();
        }
    }

    public synchronized void stopVDR() {
        if (mProvider != null) {
            mProvider.stop();
        }
    }

    /** Whether the provider runs. */
    public synchronized boolean getVDRStatus() {
        // False before init.
        return mProvider != null && mProvider.isRunning();
    }

    public void updateGPS(Location location) {
        if (location == null) {
            return;
        }
        // Traced before the provider sees the fix. The line holds fix time, lon, lat, altitude,
        // accuracy, bearing, speed and elapsed-realtime nanos, separated by commas.
        trace("gps," + location.getTime() + "," + location.getLongitude() + "," + location.getLatitude()
                + "," + location.getAltitude() + "," + location.getAccuracy() + "," + location.getBearing()
                + "," + location.getSpeed() + "," + location.getElapsedRealtimeNanos());
        DidiVDRLocationProvider provider;
        // The provider is read under the lock but called outside it, so a slow provider update
        // does not block the setters; a provider replaced in the meantime may still get this fix.
        synchronized (this) {
            provider = mProvider;
        }
        if (provider != null) {
            provider.updateGPS(location);
        }
    }

    public void updateGpsStatus(GpsStatus status) {
        // Returns early when not tracing so the satellite walk and the string building are
        // skipped; the status has no other use here.
        if (status == null || !isTracing()) {
            return;
        }
        int used = 0;
        int visible = 0;
        StringBuilder snr = new StringBuilder();
        for (GpsSatellite satellite : status.getSatellites()) {
            visible++;
            if (satellite.usedInFix()) {
                used++;
            }
            // Each satellite adds ",prn:snr" after the two counts; the line is stamped with
            // wall-clock time, not a fix time.
            snr.append(',').append(satellite.getPrn()).append(':').append(satellite.getSnr());
        }
        trace("status," + System.currentTimeMillis() + "," + visible + "," + used + snr);
    }

    public void updateNmeaInfo(long timestamp, String nmea) {
        if (nmea == null) {
            return;
        }
        // Trimmed so that a trailing line break in the sentence does not add a blank line to the
        // trace.
        trace("nmea," + timestamp + "," + nmea.trim());
    }

    public synchronized void setMMInfo(VDRLinkInfo linkInfo) {
        if (mProvider != null) {
            mProvider.setMMInfo(linkInfo);
        }
    }

    public synchronized void setTunnelFlag(int tunnelFlag) {
        if (mProvider != null) {
            mProvider.setTunnelFlag(tunnelFlag);
        }
    }

    public synchronized void setSlopeStatus(int slopeStatus) {
        if (mProvider != null) {
            mProvider.setSlopeStatus(slopeStatus);
        }
    }

    public synchronized void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        if (mProvider != null) {
            mProvider.setTunnelGeoPoints(geoPoints);
        }
    }

    public synchronized void setVDRInertialConfig(boolean isInertialEnabled, Map<String, String> config) {
        if (mProvider != null) {
            mProvider.setVDRInertialConfig(isInertialEnabled, config);
        }
    }

    public void setTraceUID(String uid) {
        mTraceUID = uid == null ? "" : uid;
    }

    public void startSensorTrace() {
        // The flag is set before "start" is traced and cleared after "stop" is traced, so both
        // markers are written. The markers are also written when the other trace is already
        // running.
        mSensorTrace = true;
        trace("start");
    }

    public void stopSensorTrace() {
        trace("stop");
        mSensorTrace = false;
    }

    /** The trace asked for by the test switch; it writes the same lines as the sensor trace. */
    public void startSensorTrace4Test() {
        mSensorTrace4Test = true;
        trace("start4test");
    }

    public void stopSensorTrace4Test() {
        trace("stop4test");
        mSensorTrace4Test = false;
    }

    protected boolean isTracing() {
        return mSensorTrace || mSensorTrace4Test;
    }

    /** Appends "uid,line" to the trace file while a trace runs. */
    protected void trace(String line) {
        // Without a context from init nothing is written, even while a trace runs.
        Context context = mContext;
        if (!isTracing() || context == null) {
            return;
        }
        // Locks on the class so that VDRManager and VDRManager2 instances writing the same file
        // never interleave their lines; the file is reopened in append mode for each line.
        synchronized (VDRManager.class) {
            try (Writer writer = new FileWriter(new File(context.getFilesDir(), TRACE_FILE_NAME), true)) {
                writer.write(mTraceUID + "," + line + "\n");
            } catch (IOException e) {
                // A failed write is reported and the line is lost, and tracing carries on.
                StringUtils.force2Bamai("[FLP] --> sensor trace write error : " + e);
            }
        }
    }
}
