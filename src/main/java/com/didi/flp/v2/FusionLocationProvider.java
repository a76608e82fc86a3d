/*
 * Fuses system GPS fixes, Bluetooth-relayed fixes, map-match link info and VDR output through
 * native JniUtils calls, and hands the fused result to an FLPLocationListener. Every public entry
 * point posts its work onto one HandlerThread, so the *Internal methods, the two watchdog
 * Runnables and the Bluetooth history list all run serially on that thread. An accepted fix passes
 * the jump, in-tunnel distance and satellite filters, and is pushed to VDRManager2 and to native
 * code. The fused InternalLocation read back is then emitted by locationOutPutStrategy. When
 * mUseNewBadGpsFused is false, start, GPS update and stop go to OriginalMethodImplHelper instead,
 * which also drives NLPManager, BadGPSFusion and GPSQualityEstimator. Before start() has run,
 * fixes are only converted and passed straight to the listener.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GpsStatusWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.xiaoju.loc.transfer.adapter.BTLocTransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {
    /**
     * Worker thread created in the constructor; only destroyFLP quits and clears it, and only when
     * the provider is not running.
     */
    private HandlerThread mWorkThread;
    /**
     * Null when the constructor got a null Context, or after destroyFLP ran; every public method
     * that posts work then does nothing. It is volatile because public methods read it on caller
     * threads while destroyFLP clears it on the worker thread.
     */
    private volatile Handler mWorkHandler;
    private Context mContext;
    /**
     * Receives all output; while it is null, running fixes fall into the tracking-event branch of
     * updateGPSInternal and nothing is emitted.
     */
    private FLPLocationListener mListener;
    private NLPManager mDiDiNLPManager;
    private VDRManager2 mVDRManager;

    /**
     * Sliding window of at most two Bluetooth fixes, oldest at index 0 and newest at index 1; only
     * the worker thread touches it, so it needs no locking.
     */
    private ArrayList<Location> mBluetoothLocList = new ArrayList<>();
    /**
     * True while Bluetooth fixes may be output. Every system GPS fix clears it;
     * mHandlerOutputBTLoc sets it again 1200 ms after the last such fix, and so does stop.
     */
    private boolean mUsedBluetoothLoc = true;
    private boolean mUsedBluetoothLocInTunnel = true;
    private boolean mUsedBluetoothLocExitingTunnel = true;
    /**
     * When true, Bluetooth fixes are turned into relative locations by native code; otherwise they
     * are fused as absolute fixes, if mUsedBluetoothAbsLoc allows that.
     */
    private boolean mIsRelativeBluetoothLoc = false;
    private boolean mUsedBluetoothAbsLoc = false;
    /**
     * Cleared when a Bluetooth fix arrives after the tunnel flag went from IN to EXIT with
     * exit-tunnel use disabled. While it is false, all Bluetooth fixes are dropped; the next
     * system GPS fix or stop sets it again.
     */
    private boolean mIsReceiveBtLoc = true;
    /**
     * Last location handed to the listener; it is the reference for relative Bluetooth output and
     * for the data sent to BTLocTransferManager.
     */
    private FLPLocation mLastFlpLocation;

    /**
     * @see GPSQualityEstimator
     * used by the original implementation only
     */
    @Deprecated
    private NLPManager.NetLocationListener mNetLocationListener = new NLPManager.NetLocationListener() {
        // Original path only: forwards each network fix to updateNetLocation, which ignores it
        // unless the provider is running.
        @Override
        public void onNetLocation(NetLocation netLocation) {
            updateNetLocation(netLocation);
        }
    };

    private static final float QUALITY_THRESHOLD = 0.5f;
    /**
     * Period at which mHandleLostGps repeats once GPS counts as lost.
     */
    private static final long OUTPUT_LOC_LOST_GPS_GAP_TIME_MS = 1000;
    /**
     * Silence after the last accepted fix before GPS counts as lost; a new fix resets this
     * countdown.
     */
    private static final long CHECK_LOST_GPS_GAP_TIME_MS = 1500;
    /**
     * Delay after the last system (non-Bluetooth) fix before output switches to relative Bluetooth
     * locations.
     */
    private static final long CHECK_OUTPUT_BT_LOC_GAP_TIME_MS = 1200;
    /**
     * The newest Bluetooth fix must be at most this many milliseconds old for that switch to
     * output a location at once.
     */
    private static final long BT_LOC_SWITCH_VALID_GAP_TIME_MS = 300;
    private volatile boolean mIsRunning = false;
    private long mMinUpdateTime = 1000;

    private String mPhoneNum;

    /**
     * Current inherited TUNNEL_STATUS_* value set by setTunnelFlag; it gates the in-tunnel filters
     * and the Bluetooth tunnel rules, and stop resets it to EXIT.
     */
    private volatile int mTunnelFlag = 0;

    /**
     * State before the latest setTunnelFlag call; together with mTunnelFlag it detects the
     * IN-to-EXIT step.
     */
    private volatile int mPreviousTunnelFlag = 0;

    /**
     * Read once at construction from ApolloProxy; when false, the VDR manager is never started and
     * no VDR location is sent to native code.
     */
    private volatile boolean mApplyVDR = false;

    /**
     * Chooses between the path in this class and OriginalMethodImplHelper; only the constructor
     * reads it, so the choice is fixed for the life of the instance.
     */
    private volatile boolean mUseNewBadGpsFused = false;

    private volatile boolean mSensorTrace4Test = false;

    /**
     * Ensures the bad-GPS filter parameters are logged only on the first call.
     */
    private boolean mLoggedFilterParams = false;

    /**
     * Same one-time logging guard, for the no-satellite tunnel filter.
     */
    private boolean mLoggedfilterTunnelGpsParams = false;


    /**
     *
     * @see NLPManager
     * used by the original implementation only
     */

    private volatile boolean mAllowPostQuery = false;

    /**
     * @see ApolloProxy
     */

    private String mPhoneDescription = Build.MODEL + " " + Build.FINGERPRINT;

    /**
     * Looked up from ApolloProxy using the device model and fingerprint string, then passed to the
     * VDR manager at start.
     */
    private String mPhoneType = "";

    /**
     * Directory the quality models were copied to, ending in a separator. It is empty when no
     * external files directory exists, and start then aborts before running.
     */
    private String modelBaseDirPath = "";

    /**
     * Original path only: NLP is stopped this long after the last accepted GPS fix.
     */
    private static final long WITHOUT_GPS_STOP_WIFI = 8 * 1000;

    /**
     * Volatile because getLastMMInfo reads it on the caller's thread while setMMInfoInternal
     * writes it on the worker thread.
     */
    private volatile VDRLinkInfo mLastVDRLinkInfo;

    /**
     * Slope value attached to each output location; it stays 0 unless the elevated-road switch is
     * on while running.
     */
    private volatile int mSlopeStatus = 0;

    /**
     * Latest satellite count and signal level. Stop replaces it with a fresh instance, so a new
     * session does not filter on stale status.
     */
    private GpsStatusWrapper mGpsStatusWrapper = new GpsStatusWrapper();

    private final OriginalMethodImplHelper mOriginalMethodImplHelper = new OriginalMethodImplHelper();

    /**
     * Lost-GPS watchdog, posted 1500 ms after each accepted fix and cancelled by the next one. It
     * reposts itself every 1000 ms, so fused output keeps flowing without GPS. Example: last fix
     * at t=0 gives outputs at 1500, 2500 and 3500 ms, until a fix arrives or stop removes it.
     */
    private Runnable mHandleLostGps = new Runnable() {
        @Override
        public void run() {
            StringUtils.toBamai("[FLP] --> lost gps !");
            // Relative Bluetooth mode ends here; only mHandlerOutputBTLoc turns it on again.
            mIsRelativeBluetoothLoc = false;
            try {
                JniUtils.lostGps();
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.lostGps:" + ex.getMessage());
            }
            // Re-arms itself before output; only the removeCallbacks calls in the GPS update and
            // stop paths end the cycle.
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mHandleLostGps, OUTPUT_LOC_LOST_GPS_GAP_TIME_MS);
            }
            outputLocLostGps();
        }
    };


    /**
     * Runs 1200 ms after the last system fix. From then on, Bluetooth fixes are output as relative
     * locations, and if a fresh pair is already held, one is output at once.
     */
    private Runnable mHandlerOutputBTLoc = new Runnable() {
        @Override
        public void run() {
            StringUtils.toBamai("[FLP] try output bluetooth location ");
            mUsedBluetoothLoc = true;
            mIsRelativeBluetoothLoc = true;

            // Both flags stay set even when nothing is output here, so the next Bluetooth fix
            // takes the relative path.
            if (mBluetoothLocList.size() < 2) {
                return;
            }

            Location lastBluetoothLoc = mBluetoothLocList.get(1);
            long lastBTLocTimeMs = lastBluetoothLoc.getExtras().
                    getLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME);
            // Example: newest Bluetooth fix stamped 10000 ms; at 10250 the gap of 250 passes,
            // while at 10400 the gap of 400 exceeds 300 and nothing is output now.
            if (SystemClock.elapsedRealtime() - lastBTLocTimeMs > BT_LOC_SWITCH_VALID_GAP_TIME_MS) {
                StringUtils.toBamai("[FLP] last bluetooth location time > " + BT_LOC_SWITCH_VALID_GAP_TIME_MS);
                return;
            }

            outputBluetoothRelativeLoc();
        }
    };

    /**
     * Reads all switch values once, creates the worker thread and copies the model files; with a
     * null Context none of this happens and the object stays inert.
     */
    public FusionLocationProvider(Context context) {
        if (context == null) {
            return;
        }

        mContext = context;

        mWorkThread = new HandlerThread("FLP_INTERNAL_THREAD");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        // These load the NLP intervals, mApplyVDR and mPhoneType, which the start paths later
        // read.
        requestNLPApolloConfig();
        requestFLPApollo();

        mUsedBluetoothAbsLoc = ApolloProxy.getInstance().requestAllowBluetoothAbsoluteLoc();
        mUsedBluetoothLocInTunnel = ApolloProxy.getInstance().requestUseBluetoothLocInTunnel();
        mUsedBluetoothLocExitingTunnel = ApolloProxy.getInstance().requestUseBluetoothLocExitingTunnel();

        mUseNewBadGpsFused = ApolloProxy.getInstance().requestNewBadGpsScene();

        mSensorTrace4Test = ApolloProxy.getInstance().requestSensorTrace4Test();

        // Copies the model assets on the caller's thread; startInternal checks the result.
        modelBaseDirPath = copyModel();

        StringUtils.toBamai("[FLP] --> V2 Init and Create Thread");
    }

    /**
     * Posted behind any pending work, so a stop() called just before runs first and the thread
     * then quits; while still running, the request is ignored and the thread stays alive.
     */
    @Override
    public void destroyFLP() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsRunning) {
                        mWorkThread.quit();
                        mWorkThread = null;
                        mWorkHandler = null;
                    }
                }
            });
        }
    }

    /**
     * The start happens later on the worker thread; calling it twice is harmless because both
     * start paths check mIsRunning.
     */
    @Override
    public void start() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    startInternal();
                }
            });
        }
    }

    private void startInternal() {
        // Delegates to the original implementation when the new bad-GPS path is off.
        if (!mUseNewBadGpsFused) {
            mOriginalMethodImplHelper.originStartInternal();
            return;
        }

        if (!mIsRunning) {
            StringUtils.force2Bamai("[FLP] --> FLP V2 start");
            // The VDR manager is fetched and initialised with the worker handler before the model
            // check, so it exists even if start aborts below.
            mVDRManager = VDRManager2.getInstance();
            mVDRManager.init(mContext, mWorkHandler);
            mVDRManager.setPhoneType(mPhoneType);
            if (StringUtils.mLogInterface != null) {
                mVDRManager.setBaMaiLogInterface(StringUtils.mLogInterface);
            }

            // Without a model directory, start returns with mIsRunning still false, so later fixes
            // are passed through unfused.
            if (modelBaseDirPath.equals("")) {
                StringUtils.force2Bamai("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                return;
            }

            try {
                // Model paths are the copied directory plus file names from Const; load failures
                // are only logged, and start continues.
                boolean initRankModel = JniUtils.setGpsQualityEstimateRankModel(modelBaseDirPath + Const.NEW_BAD_GPS_RANK_MODEL);
                boolean initRecallModel = JniUtils.setGpsQualityEstimateRecallModel(modelBaseDirPath + Const.NEW_BAD_GPS_RECALL_MODEL);
                StringUtils.toBamai("quality model" + modelBaseDirPath + " , " + initRankModel
                        + " , " + initRecallModel);
            } catch (Throwable throwable) {
                StringUtils.force2Bamai("quality model" + modelBaseDirPath + " , " + throwable.toString());
            }

            if (mApplyVDR) {
                mVDRManager.startVDR();
            }
            StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_vdr_strategy - " + mApplyVDR);
            StringUtils.force2Bamai("[FLP] --> apollo : flp_sdk_new_bad_gps - " + mUseNewBadGpsFused);
            StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - " +
                    mUsedBluetoothAbsLoc);
            StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - " +
                    mUsedBluetoothLocInTunnel);
            StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_exiting_tunnel - " +
                    mUsedBluetoothLocExitingTunnel);
            // Set before startFlp, so the provider counts as running even if the native start
            // throws.
            mIsRunning = true;

            try {
                JniUtils.startFlp();
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.startFlp:" + ex.getMessage());
            }


            // Test tracing uses the phone number as trace id when one was set before start.
            if (mSensorTrace4Test) {
                mVDRManager.startSensorTrace4Test();
                if (!TextUtils.isEmpty(mPhoneNum)) {
                    mVDRManager.setTraceUID(mPhoneNum);
                }
            }
        }
    }

    /**
     * Can be called from any thread; the fix is processed later on the worker thread.
     */
    @Override
    public void updateGPS(final Location location) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSystemGpsInternal(location);
                }
            });
        }
    }

    private void updateSystemGpsInternal(Location location) {
        // Any system fix turns Bluetooth reception back on after the tunnel-exit rule turned it
        // off.
        if (!mIsReceiveBtLoc) {
            mIsReceiveBtLoc = true;
        }
        updateGPSInternal(location);
    }

    /**
     * Main fusion step for both system and Bluetooth fixes: filter, refresh the watchdogs, feed
     * VDR and native code, then emit the fused location. Bluetooth fixes reach it from
     * updateBluetoothLocInternal and outputBluetoothRelativeLoc.
     */
    private void updateGPSInternal(Location originLocation) {
        if (!mUseNewBadGpsFused) {
            mOriginalMethodImplHelper.originUpdateGPSInternal(originLocation);
            return;
        }

        if (originLocation == null) {
            return;
        }

        boolean isBluetoothLocation = LocUtils.isBluetoothLocation
                (originLocation);
        if (!isBluetoothLocation) {
            /*update system gps,so don't use bluetooth location*/
            mUsedBluetoothLoc = false;
            // A system fix also ends relative Bluetooth mode until mHandlerOutputBTLoc turns it
            // back on.
            mIsRelativeBluetoothLoc = false;
        }

        // Before start or after stop, fixes are only converted and forwarded, and Bluetooth ones
        // need absolute use allowed.
        if (!mIsRunning && mListener != null) {
            if (!isBluetoothLocation) {
                mListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(originLocation));
            } else if (mUsedBluetoothAbsLoc) {
                mListener.onLocationChanged(FLPLocation.transBTGPS2FLP
                        (originLocation));
            }
            return;
        }

        if (mIsRunning && mListener != null) {
            // A filter that returns true drops the fix entirely, so it neither resets the lost-GPS
            // watchdog nor reaches native code.
            if (filterJumpGps(originLocation)) {
                return;
            }

            if (filterBadGps(originLocation)) {
                return;
            }

            if (mTunnelFlag == TUNNEL_STATUS_IN && filterTunnelGpsWithoutSatellites(originLocation)) {
                return;
            }

            // Restarts the lost-GPS countdown; removing first keeps at most one watchdog pending.
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacks(mHandleLostGps);
                mWorkHandler.postDelayed(mHandleLostGps, CHECK_LOST_GPS_GAP_TIME_MS);
            }

            // Only system fixes push the Bluetooth switch back, so Bluetooth fixes fed through
            // here cannot hold off the switch to Bluetooth output.
            if (mWorkHandler != null && !isBluetoothLocation) {
                mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
                mWorkHandler.postDelayed(mHandlerOutputBTLoc, CHECK_OUTPUT_BT_LOC_GAP_TIME_MS);
            }

            // The push order is: the fix to the VDR manager, the VDR location to native code, the
            // GPS fix to native code, and only then the fused location is read.
            mVDRManager.updateGPS(originLocation);
            DidiVDRLocation didiVDRLocation = null;
            if (mApplyVDR) {
                didiVDRLocation = mVDRManager.getVDRLocation();
                if (didiVDRLocation != null) {
                    try {
                        JniUtils.updateVDRLocation(didiVDRLocation);
                    } catch (Throwable ex) {
                        StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + ex.getMessage());
                    }
                }
            }

            updateGps2Jni(originLocation);
            try {
                InternalLocation internalLocation = JniUtils.getFuseLocation();
                locationOutPutStrategy(internalLocation);
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + ex.getMessage());
            }
        } else {
            // Reached only when mListener is null, because both running states with a listener
            // return above; loc_null is therefore always false here.
            HashMap<String, Object> map = new HashMap<>();
            map.put("running", String.valueOf(mIsRunning));
            map.put("loc_null", String.valueOf(originLocation == null));
            map.put("listener", String.valueOf(mListener == null));
            OmegaSDK.trackEvent(Const.OG_FLP_UPDATE_GPS_ERROR, map);
        }
    }

    /**
     * Native jump check on the fix and its nanosecond timestamp; a null fix counts as a jump,
     * while a native failure lets the fix through.
     */
    private boolean filterJumpGps(Location gps) {
        if (gps == null) {
            return true;
        }

        try {
            return JniUtils.isJump4Gps(gps, getLocationElapsedRealtime(gps));
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.isJump4Gps:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns nanoseconds. API 17 and later use the fix's own value. Older Bluetooth fixes convert
     * their millisecond extra, so 5000 ms becomes 5,000,000,000 ns, and other old fixes use the
     * current time.
     */
    private long getLocationElapsedRealtime(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return location.getElapsedRealtimeNanos();
        }
        if (LocUtils.isBluetoothLocation(location)) {
            return location.getExtras().
                    getLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME) * 1000000;
        }
        return SystemClock.elapsedRealtime() * 1000000;
    }


    /**
     * ApolloProxy params: [0] enables the check when 1, [1] is the accuracy limit, [2] is the
     * limit on the native distance from mapPos2TunnelDist. The check runs only inside a tunnel.
     * Example with {1, 20, 50}: distance 80 with accuracy 30 while still inside drops the fix;
     * accuracy 10 keeps it but still records the event.
     */
    private boolean filterBadGps(Location gps) {
        long[] filterParams = ApolloProxy.getFilterBadGpsParams();

        if (!mLoggedFilterParams) {
            StringUtils.force2Bamai("FLP:v2 filter gps params:" +
                    filterParams[0] + "," + filterParams[1] + "," + filterParams[2]);
            mLoggedFilterParams = true;
        }

        if (mTunnelFlag == TUNNEL_STATUS_IN && filterParams[0] == 1) {
            Pos2TunnelDistResult ret = null;
            try {
                ret = JniUtils.mapPos2TunnelDist(gps);
            } catch (Throwable ex) {
                StringUtils.toBamai("exception when compute dist:\n" + Log.getStackTraceString(ex));
                ex.printStackTrace();
            }
            // If the distance cannot be computed, the fix is kept.
            if (ret == null) {
                return false;
            }

            // Large distances are reported as an event even when the fix is then kept.
            if (ret.getDist() > filterParams[2]) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("acc", gps.getAccuracy());
                map.put("lon", gps.getLongitude());
                map.put("lat", gps.getLatitude());
                map.put("dist", ret.getDist());
                map.put("out_tunnel", ret.isOutTunnel() ? 1 : 0);
                Omega.trackEvent("long_mm_dist_gps_in_tunnel", map);

                if (gps.getAccuracy() > filterParams[1] && !ret.isOutTunnel()) {
                    StringUtils.toBamai(
                            String.format("filter gps:%.6f,%.6f,%.6f,%.6f",
                                    gps.getLongitude(), gps.getLatitude(),
                                    gps.getAccuracy(), ret.getDist()
                            )
                    );
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Params: [0] enables the check (0 disables it), [1] is the minimum fix satellite count, [2]
     * is the minimum signal level, both compared with the latest GpsStatus. Example with {1, 4,
     * 20}: 3 satellites or a level of 15 drops the fix. The only callers invoke it while in a
     * tunnel.
     */
    private boolean filterTunnelGpsWithoutSatellites(Location gps) {
        if (gps == null) {
            return false;
        }

        long[] filterParams = ApolloProxy.getFilterTunnelGpsNoSatellites();

        if (!mLoggedfilterTunnelGpsParams) {
            StringUtils.force2Bamai("[FLP] --> filter no satellites params:" +
                    filterParams[0] + "," + filterParams[1] + "," + filterParams[2]);
            mLoggedfilterTunnelGpsParams = true;
        }

        if (filterParams[0] == 0) {
            return false;
        }

        try {
            int preSatelliteNum = mGpsStatusWrapper.getFixSatelliteNum();
            float preSignalLevel = mGpsStatusWrapper.getGpsSignalLevel();
            // A count of -1 together with a level of -1.0 is treated as no known status, and the
            // fix is kept.
            if (preSatelliteNum == -1 && preSignalLevel ==-1.0f) {
                return false;
            }
            if (mGpsStatusWrapper.getFixSatelliteNum() < filterParams[1] ||
                    mGpsStatusWrapper.getGpsSignalLevel() < filterParams[2]) {
                StringUtils.force2Bamai("[FLP] --> filter no satellites gps," +
                        Long.toString(gps.getTime()) + "," +
                        Double.toString(gps.getLongitude()) + "," +
                        Double.toString(gps.getLatitude()) + "," +
                        Integer.toString(mGpsStatusWrapper.getFixSatelliteNum()) + "," +
                        Float.toString(mGpsStatusWrapper.getGpsSignalLevel()));
                return true;
            }
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> filterTunnelGpsWithoutSatellites:" + ex.getMessage());
        }
        return false;
    }

    /**
     * Writes the latest satellite count and signal level into the fix's extras, creating a Bundle
     * if needed, so native code gets them with the fix; this changes the caller's Location object.
     */
    private void updateGps2Jni(Location location) {
        if (location == null) {
            return;
        }
        try {
            if (location.getExtras() == null) {
                location.setExtras(new Bundle());
            }
            location.getExtras().putInt(Const.KEY_FIX_SATELLITE_NUM,
                    mGpsStatusWrapper.getFixSatelliteNum());
            location.getExtras().putFloat(Const.KEY_SIGNAL_LEVEL,
                    mGpsStatusWrapper.getGpsSignalLevel());
            JniUtils.updateGpsV2(location, getLocationElapsedRealtime(location));
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateGps:" + ex.getMessage());
        }
    }

    /**
     * Original path only: estimates an integer quality from the raw fix plus the VDR location and
     * sends it to native code, keyed by the location timestamp.
     */
    @Deprecated
    private void estimateLocationQuality(InternalLocation internalLocation) {
        GPSQualityEstimator estimator = GPSQualityEstimator.getInstance();
        int quality = estimator.estimateGPS(internalLocation);
        try {
            JniUtils.updateQuality(internalLocation.getTimestamp(), quality);
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateQuality:" + ex.getMessage());
        }
    }


    /**
     * Output path of the lost-GPS watchdog: no GPS is pushed, only the latest VDR location when
     * enabled, then the fused location is read and emitted as usual.
     */
    private void outputLocLostGps() {
        if (mApplyVDR) {
            DidiVDRLocation vdrLocation = mVDRManager.getVDRLocation();
            if (vdrLocation != null) {
                try {
                    JniUtils.updateVDRLocation(vdrLocation);
                } catch (Throwable ex) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + ex.getMessage());
                }
            }
        }

        try {
            InternalLocation internalLocation = JniUtils.getFuseLocation();
            locationOutPutStrategy(internalLocation);
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + ex.getMessage());
        }
    }

    /**
     * Posted like every other call, so fixes queued before it are still processed first.
     */
    @Override
    public void stop() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                }
            });
        }
    }

    /**
     * Sets a static shared by all instances; the VDR manager receives it only during start, so it
     * must be set before start() to reach VDR logging.
     */
    @Override
    public void setFLPLogInterface(IBamaiLogInterface logInterface) {
        StringUtils.mLogInterface = logInterface;
    }

    @Override
    public void setMMInfo(final VDRLinkInfo vdrLinkInfo) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMMInfoInternal(vdrLinkInfo);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and returns the last info handled by the worker, or null before
     * any has arrived.
     */
    @Override
    public VDRLinkInfo getLastMMInfo() {
        return mLastVDRLinkInfo;
    }

    /**
     * Forwards map-match info to VDR (only while running) and to native code (always). Then, while
     * running with an output location, it shares link id and projected point with
     * BTLocTransferManager under type 2.
     */
    private void setMMInfoInternal(VDRLinkInfo vdrLinkInfo) {
        if (mIsRunning && mVDRManager != null) {
            mVDRManager.setMMInfo(vdrLinkInfo);
        }
        if (mTunnelFlag == TUNNEL_STATUS_READY ||
                mTunnelFlag == TUNNEL_STATUS_IN) {
            // vdrLinkInfo must be non-null; it is dereferenced here and below without a check.
            StringUtils.toBamai("[FLP] --> set MM info " + mIsRunning + " , " + vdrLinkInfo.mPlanLinkID);
        }

        try {
            JniUtils.updateMM(vdrLinkInfo);
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + ex.getMessage());
        }

        if (mIsRunning && mLastFlpLocation != null) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("timestamp_loc", String.valueOf(mLastFlpLocation.getTimestamp()));
            extras.put("linkId", String.valueOf(vdrLinkInfo.mPlanLinkID));
            extras.put("projLng", String.valueOf(vdrLinkInfo.mPlanProjLon));
            extras.put("projLat", String.valueOf(vdrLinkInfo.mPLanProjLat));
            BTLocTransferManager.getInstance().setLocData(2, extras);
        }
        mLastVDRLinkInfo = vdrLinkInfo;
    }

    @Override
    public void setTunnelFlag(final int flag) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelFlagInternal(flag);
                }
            });
        }
    }

    private void setTunnelFlagInternal(int flag) {
        // The previous state is kept so updateBluetoothLocInternal can spot the IN-to-EXIT step.
        mPreviousTunnelFlag = mTunnelFlag;
        mTunnelFlag = flag;
        if (mVDRManager != null) {
            mVDRManager.setTunnelFlag(flag);
        }
        if (mTunnelFlag == TUNNEL_STATUS_READY ||
                mTunnelFlag == TUNNEL_STATUS_IN) {
            StringUtils.toBamai("[FLP] --> set tunnel flag " + mIsRunning + " , "
                    + flag + " , " + mTunnelFlag);
        }

        try {
            JniUtils.updateTunnelStatus(flag);
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.updateTunnelStatus:" + ex.getMessage());
        }
    }

    @Override
    public void setSlopeStatus(final int slopeStatus) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSlopeStatusInternal(slopeStatus);
                }
            });
        }
    }

    /**
     * Ignored unless running. The ApolloProxy switch is read on every call, and when it is off the
     * stored slope is forced to 0, so outputs carry no slope.
     */
    private void setSlopeStatusInternal(int slopeStatus) {
        if (mIsRunning && mVDRManager != null) {
            boolean allowElevetedRoadDetaction = ApolloProxy.getInstance().requestAllowVDRElevatedRoadDetaction();
            if (allowElevetedRoadDetaction) {
                StringUtils.force2Bamai("[FLP] --> apollo : vdrsdk_elevated_road_detaction - true");
                mSlopeStatus = slopeStatus;
                mVDRManager.setSlopeStatus(slopeStatus);
            } else {
                mSlopeStatus = 0;
            }
        }
    }

    @Override
    public void setTunnelGeoPoints(final GeoPoint[] tunnelGeoPoints) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelGeoPointsInternal(tunnelGeoPoints);
                }
            });
        }
    }

    /**
     * Passes the tunnel shape points to native code; failures are only logged.
     */
    private void setTunnelGeoPointsInternal(GeoPoint[] tunnelGeoPoints) {
        try {
            JniUtils.setTunnelGeoPoints(tunnelGeoPoints);
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> JniUtils.setTunnelGeoPoints:" + ex.getMessage());
        }
    }


    @Override
    public void setVDRInertialConfig(final boolean isInertialEnabled, final Map<String, String> inertialConfig) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVDRInertialConfigInternal(isInertialEnabled, inertialConfig);
                }
            });
        }
    }

    /**
     * Native failures are only printed as a stack trace.
     */
    private void setVDRInertialConfigInternal(boolean isInertialEnabled, Map<String, String> inertialConfig) {
        try {
            JniUtils.setInertialConfig(isInertialEnabled, inertialConfig);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateGpsStatus(final GpsStatus gpsStatus) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGpsStatusInternal(gpsStatus);
                }
            });
        }
    }

    @Override
    public void updateNmeaInfo(final long timestamp, final String nmea) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateNmeaInfoInternal(timestamp, nmea);
                }
            });
        }
    }

    private void updateGpsStatusInternal(GpsStatus status) {
        if (status == null) {
            return;
        }

        // Identical status is skipped, so the wrapper and the VDR manager see only changes.
        if (mGpsStatusWrapper.sameGpsStatus(status)) {
            return;
        }

        mGpsStatusWrapper.setGpsStatus(status);

        if (mVDRManager != null && status != null) {
            mVDRManager.updateGpsStatus(status);
        }
    }

    /**
     * NMEA is forwarded only to the VDR manager, and only once start has created it.
     */
    private void updateNmeaInfoInternal(long timestamp, String nmea) {
        if (mVDRManager != null) {
            mVDRManager.updateNmeaInfo(timestamp, nmea);
        }
    }

    /**
     * Final output gate. Coordinates must be positive both before and after conversion, and a
     * missing elapsed time is filled with now. Then the listener, the VDR manager and
     * mLastFlpLocation are updated in that order. Example: latitude 0 or longitude -1 is never
     * emitted.
     */
    private void locationOutPutStrategy(InternalLocation internalLocation) {
        if (internalLocation == null || internalLocation.getLatitude() <= 0
                || internalLocation.getLongitude() <= 0) {
            return;
        }

        // The slope from setSlopeStatus is attached during conversion.
        FLPLocation flpLocation = FLPLocation.transInternalLocation2FLP(internalLocation ,mSlopeStatus);
        if (mListener == null) {
            return;
        }

        if (flpLocation == null) {
            return;
        }

        if (flpLocation.getLatitude() <= 0 || flpLocation.getLongitude() <= 0) {
            return;
        }
        if (flpLocation.getElapsedRealtime() <= 0) {
            flpLocation.setElapsedRealtime(SystemClock.elapsedRealtime());
        }
        mListener.onLocationChanged(flpLocation);
        // Callers reach here only while running, when mVDRManager is set.
        mVDRManager.updateFLPLoc(flpLocation);
        mLastFlpLocation = flpLocation;
    }

    /**
     * Teardown order: VDR and tracing stop, Bluetooth flags and the last output are reset, both
     * pending Runnables are removed, tunnel and slope reset, native stop, a fresh GPS status, and
     * mIsRunning is cleared last.
     */
    private void stopInternal() {
        if (!mUseNewBadGpsFused) {
            mOriginalMethodImplHelper.originStopInternal();
            return;
        }

        if (mIsRunning) {
            mVDRManager.stopVDR();
            if (mSensorTrace4Test) {
                mVDRManager.stopSensorTrace4Test();
            }
            mUsedBluetoothLoc = true;
            mIsRelativeBluetoothLoc = false;
            mIsReceiveBtLoc = true;
            mLastFlpLocation = null;

            if (mWorkHandler != null) {
                // Removing these stops the lost-GPS loop and the Bluetooth switch from producing
                // output after stop.
                mWorkHandler.removeCallbacks(mHandleLostGps);
                mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
            }

            mVDRManager = null;

            // The tunnel state resets to EXIT, so the next session starts outside a tunnel;
            // mPreviousTunnelFlag keeps its value.
            mTunnelFlag = TUNNEL_STATUS_EXIT;

            mSlopeStatus = 0;

            try {
                JniUtils.stopFlp();
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.stopFlp:" + ex.getMessage());
            }

            mGpsStatusWrapper = new GpsStatusWrapper();

            mIsRunning = false;

            StringUtils.force2Bamai("[FLP] --> Stop status : run" + mIsRunning);
        }
    }

    /**
     * @see NLPManager
     * @deprecated
     * used by the original implementation only
     */
    @Deprecated
    private void updateNetLocation(NetLocation netLocation) {
        // Ignored unless running; the same network fix feeds the estimator, BadGPSFusion and
        // native code.
        if (mIsRunning) {
            GPSQualityEstimator.getInstance().updateNetworkLocation(netLocation);

            BadGPSFusion.getInstance().updateNetLocation(netLocation);

            try {
                JniUtils.updateNetLocation(netLocation);
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateNetLocation:" + ex.getMessage());
            }
        }
    }

    @Override
    public void onDriverStateChanged(int status, String traceId, String mapVersion) {
        // Runs on the caller's thread. The field is read once into a local, so the null check and
        // the calls use the same manager even if stop clears the field meanwhile.
        VDRManager2 vdrManager = mVDRManager;
        if (mIsRunning && vdrManager != null) {
            vdrManager.setTraceUID(traceId);
            // The trace id is set for every status. Only OFFLINE stops sensor tracing and only
            // GET_ORDER starts it; other values change nothing else.
            switch (status) {
                case ORDER_STATE_DRIVER_OFFLINE:
                    vdrManager.stopSensorTrace();
                    break;
                case ORDER_STATE_GET_ORDER:
                    vdrManager.startSensorTrace();
                    break;
            }
            StringUtils.toBamai("[FLP] --> on Driver state changed " + status);
        }
    }

    /**
     * @see FLPLocationListener
     * @param listener FLPLocationListener, when there is a location update, it will return to you
     */
    @Override
    public void setFLPLocationListener(FLPLocationListener listener) {
        // Stored directly on the caller's thread, not posted to the worker.
        mListener = listener;
    }

    @Override
    public void setNLPModel(FLPNlpManager.INLPModel model) {
        // Forwarded straight to the NLPManager singleton, whatever the running state.
        NLPManager.getInstance().setNLPModel(model);
    }

    /**
     * The fix is processed later on the worker thread.
     */
    @Override
    public void updateBluetoothLoc(final Location location) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBluetoothLocInternal(location);
                }
            });
        }
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        // Used only as the trace id for test sensor tracing, which start reads.
        mPhoneNum = phoneNum;
    }

    /**
     * Gate order: tunnel rules first, then the reception flag, then extras and source type, then
     * the two-fix window and the output mode.
     */
    private void updateBluetoothLocInternal(Location location) {
        // Any state other than EXIT counts as being in a tunnel here.
        if (mTunnelFlag != TUNNEL_STATUS_EXIT && !mUsedBluetoothLocInTunnel) {
            return;
        }

        // With exit-tunnel use disabled, a Bluetooth fix after the IN-to-EXIT step turns reception
        // off; it stays off until a system GPS fix or stop.
        if (!mUsedBluetoothLocExitingTunnel && mPreviousTunnelFlag == TUNNEL_STATUS_IN && mTunnelFlag == TUNNEL_STATUS_EXIT) {
            mIsReceiveBtLoc = false;
            return;
        }

        if (!mIsReceiveBtLoc) {
            return;
        }

        Bundle locExtras = location.getExtras();
        if (locExtras == null) {
            StringUtils.toBamai("[FLP] bt location extras is null");
            return;
        }

        // The fix is tagged as absolute before the source check, so rejected fixes also keep this
        // tag.
        locExtras.putInt(Const.KEY_GPS_SOURCE, Const.GPS_SOURCE_BLUETOOTH_ABSOLUTE);

        byte type = locExtras.getByte(Const.KEY_BT_LOCATION_SOURCE);
        if (type != Const.BLUETOOTH_SOURCE_GPS && type != Const.BLUETOOTH_SOURCE_FLP_GPS) {
            return;
        }

        // keep only the two most recent bluetooth locations
        if (mBluetoothLocList.size() == 2) {
            mBluetoothLocList.remove(0);
        }
        mBluetoothLocList.add(location);

        // Example: once mHandlerOutputBTLoc has fired and two fixes are held, each new fix yields
        // a relative output. Before that, with absolute use allowed, each fix is fused like a GPS
        // fix.
        if (mUsedBluetoothLoc) {
            if (mIsRelativeBluetoothLoc) {
                outputBluetoothRelativeLoc();
            } else if (mUsedBluetoothAbsLoc) {
                StringUtils.toBamai("[FLP] : use bluetooth absolute location : " +
                        location.toString());
                updateGPSInternal(location);
            }
        }
    }

    /**
     * Native code first decides from the two held fixes whether to use them. It then derives a
     * location from them and mLastFlpLocation, which is null before the first output.
     */
    private void outputBluetoothRelativeLoc() {
        if (mBluetoothLocList.size() < 2) {
            StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth location size < 2");
            return ;
        }
        Location curBtLoc = mBluetoothLocList.get(1);
        long btLocTimestamp = curBtLoc.getExtras().
                getLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME);
        try {
            if (JniUtils.useBtLoc(mBluetoothLocList)) {
                Location location = JniUtils.getRelativeBtLocation(mBluetoothLocList, mLastFlpLocation);
                if (location == null || location.getLatitude() <= 0 ||
                        location.getLongitude() <= 0) {
                    StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth relative location error");
                    return;
                }
                StringUtils.toBamai("[FLP] outputBluetoothRelativeLoc: bluetooth relative location :" +
                        location.toString());
                // Fresh extras replace whatever native code set. They carry the newest Bluetooth
                // fix's time and a relative source tag, so later steps time-stamp the location
                // like that fix.
                location.setExtras(new Bundle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    location.setElapsedRealtimeNanos(curBtLoc.getElapsedRealtimeNanos());
                }
                location.getExtras().putByte(Const.KEY_BT_LOCATION_SOURCE, Const.BLUETOOTH_SOURCE_GPS);
                location.getExtras().putLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME, btLocTimestamp);
                location.getExtras().putInt(Const.KEY_GPS_SOURCE, Const.GPS_SOURCE_BLUETOOTH_RELATIVE);
                // Re-enters updateGPSInternal, so the derived location passes the same filters as
                // a GPS fix.
                updateGPSInternal(location);

            }
        } catch (Throwable ex) {
            StringUtils.force2Bamai("[FLP] --> outputBluetoothRelativeLoc:" + ex.getMessage());
        }
    }

    @Deprecated
    private void requestNLPApolloConfig() {
         long intervals[] = ApolloProxy.getInstance().requestNLPConfigure();
         if (intervals != null) {
             mAllowPostQuery = true;
             Const.mNormalMinInterval = intervals[0];
             Const.mNormalMaxInterval = intervals[1];
             Const.mFusionMinInterval = intervals[2];
             Const.mFusionMaxInterval = intervals[3];
         } else {
             mAllowPostQuery = false;
         }
    }

    private void requestFLPApollo(){
        // Both values are read once here and used at start.
        mApplyVDR = ApolloProxy.getInstance().requestAllowVDR();
        mPhoneType = ApolloProxy.getInstance().getPhoneType(mPhoneDescription);
    }

    /**
     * The target is the parent of the app's external files directory plus FLPSDK/, and the
     * trailing separator lets start append model file names directly. Returns empty when external
     * storage is unavailable.
     */
    private String copyModel() {
        File dir = mContext.getExternalFilesDir(null);
        String rootDir = "";
        if (dir != null) {
            rootDir = dir.getParent() + File.separator;
            String modelDir = rootDir + "FLPSDK/";
            String targetName = "quality_models";
            FileUtils.copyAssetsToDst(mContext, targetName, modelDir);
            return modelDir;
        } else {
            return "";
        }
    }

    /**
     * Implementation used when the new bad-GPS fusion is disabled.
     */
    private class OriginalMethodImplHelper {

        /**
         * Posted 8 s after each accepted fix and cancelled by the next one, so NLP stops and the
         * estimator clears only after GPS has been silent that long.
         */
        private Runnable mOriginCheckStopNlpTask = new Runnable() {
            @Override
            public void run() {
                mDiDiNLPManager.stop();
                GPSQualityEstimator.getInstance().clear();
            }
        };
        /**
         * Called by BadGPSFusion when it cannot fuse; it makes native code skip fusion on bad GPS
         * and makes the estimator change its quality.
         */
        private NoFusionListener mNoFusionListener = new NoFusionListener() {
            @Override
            public void onCanNotFusion() {
                try {
                    JniUtils.forceNotFusionOnBadGps();
                } catch (Throwable ex) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.forceNotFusionOnBadGps:" + ex.getMessage());
                }
                GPSQualityEstimator.getInstance().forceChangeQuality();
            }
        };

        /**
         * Same start sequence as startInternal, plus BadGPSFusion and NLPManager wiring with the
         * normal minimum interval; it loads the older quality and observation models.
         */
        private void originStartInternal() {
            if (!mIsRunning) {
                StringUtils.force2Bamai("[FLP] --> FLP V2 start");
                BadGPSFusion badGPSFusion = BadGPSFusion.getInstance();
                badGPSFusion.setNoFusionListener(mNoFusionListener);
                badGPSFusion.setWorkHandler(mWorkHandler);

                mVDRManager = VDRManager2.getInstance();
                mVDRManager.init(mContext, mWorkHandler);
                mVDRManager.setPhoneType(mPhoneType);
                if (StringUtils.mLogInterface != null) {
                    mVDRManager.setBaMaiLogInterface(StringUtils.mLogInterface);
                }

                // NLP is wired here but starts only later, on an accepted fix when queries are
                // allowed.
                mDiDiNLPManager = NLPManager.getInstance();
                mDiDiNLPManager.setPostInterval(Const.mNormalMinInterval);
                mDiDiNLPManager.setWorkHandler(mWorkHandler);
                mDiDiNLPManager.setNetLocationListener(mNetLocationListener);

                if (modelBaseDirPath.equals("")) {
                    StringUtils.force2Bamai("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                    return;
                }

                try {
                    boolean qualityInit = JniUtils.initModel(modelBaseDirPath + Const.qualityModelName);
                    boolean obsInit = JniUtils.initObsModel(modelBaseDirPath + Const.obsModelName);
                    StringUtils.toBamai("quality model" + modelBaseDirPath + " , " + qualityInit
                            + " , " + obsInit);
                } catch (Throwable throwable) {
                    StringUtils.force2Bamai("quality model" + modelBaseDirPath + " , " + throwable.toString());
                }

                if (mApplyVDR) {
                    mVDRManager.startVDR();
                }
                StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_vdr_strategy - " + mApplyVDR);
                StringUtils.force2Bamai("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - " +
                        mUsedBluetoothAbsLoc);
                StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - " +
                        mUsedBluetoothLocInTunnel);
                StringUtils.force2Bamai("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_exiting_tunnel - " +
                        mUsedBluetoothLocExitingTunnel);
                mIsRunning = true;

                try {
                    JniUtils.startFlp();
                } catch (Throwable ex) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.startFlp:" + ex.getMessage());
                }


                if (mSensorTrace4Test) {
                    mVDRManager.startSensorTrace4Test();
                    if (!TextUtils.isEmpty(mPhoneNum)) {
                        mVDRManager.setTraceUID(mPhoneNum);
                    }
                }
            }
        }

        /**
         * Same filtering and watchdog handling as updateGPSInternal. It also feeds NLPManager and
         * BadGPSFusion and, after output, estimates quality from this fix.
         */
        private void originUpdateGPSInternal(Location originLocation) {
            if (originLocation == null) {
                return;
            }

            boolean isBluetoothLocation = LocUtils.isBluetoothLocation
                    (originLocation);
            if (!isBluetoothLocation) {
                /*update system gps,so don't use bluetooth location*/
                mUsedBluetoothLoc = false;
                mIsRelativeBluetoothLoc = false;
            }

            if (!mIsRunning && mListener != null) {
                if (!isBluetoothLocation) {
                    mListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(originLocation));
                } else if (mUsedBluetoothAbsLoc) {
                    mListener.onLocationChanged(FLPLocation.transBTGPS2FLP
                            (originLocation));
                }
                return;
            }

            if (mIsRunning && mListener != null) {
                if (filterJumpGps(originLocation)) {
                    return;
                }

                if (filterBadGps(originLocation)) {
                    return;
                }

                if (mTunnelFlag == TUNNEL_STATUS_IN && filterTunnelGpsWithoutSatellites(originLocation)) {
                    return;
                }

                if (mWorkHandler != null) {
                    mWorkHandler.removeCallbacks(mHandleLostGps);
                    mWorkHandler.postDelayed(mHandleLostGps, CHECK_LOST_GPS_GAP_TIME_MS);
                }

                if (mWorkHandler != null && !isBluetoothLocation) {
                    mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
                    mWorkHandler.postDelayed(mHandlerOutputBTLoc, CHECK_OUTPUT_BT_LOC_GAP_TIME_MS);
                }

                mVDRManager.updateGPS(originLocation);
                DidiVDRLocation didiVDRLocation = null;
                if (mApplyVDR) {
                    didiVDRLocation = mVDRManager.getVDRLocation();
                    if (didiVDRLocation != null) {
                        try {
                            JniUtils.updateVDRLocation(didiVDRLocation);
                        } catch (Throwable ex) {
                            StringUtils.force2Bamai("[FLP] --> JniUtils.updateVDRLocation:" + ex.getMessage());
                        }
                    }
                }

                originUpdateGps2Jni(originLocation);

                // NLP gets every accepted fix, whether or not it is running yet.
                mDiDiNLPManager.setNewestLocation(originLocation);

                if (mWorkHandler != null) {
                    // Rearms the 8 s NLP stop timer so only a gap in accepted fixes ends NLP.
                    mWorkHandler.removeCallbacks(mOriginCheckStopNlpTask);
                    mWorkHandler.postDelayed(mOriginCheckStopNlpTask, WITHOUT_GPS_STOP_WIFI);
                }

                /*start nlp manager on gps update when it isn't running yet*/
                if (mAllowPostQuery && !mDiDiNLPManager.isRunning()) {
                    mDiDiNLPManager.start();
                    StringUtils.toBamai("[FLP] --> get GPS and start NL " + originLocation.getTime() +
                            " , " + originLocation.getLongitude() + " , " + originLocation.getLatitude());
                }

                // BadGPSFusion gets wall-clock time, unlike the elapsed-realtime values given to
                // native code.
                BadGPSFusion.getInstance().updateGps(originLocation, didiVDRLocation,
                        System.currentTimeMillis());

                try {
                    InternalLocation internalLocation = JniUtils.getFuseLocation();
                    locationOutPutStrategy(internalLocation);
                } catch (Throwable ex) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.getFuseLocation:" + ex.getMessage());
                }

                // Estimation runs after output for the current fix, combining the raw fix with the
                // VDR location read above, which is null when VDR is off.
                InternalLocation internalLocation = new InternalLocation
                        (originLocation, didiVDRLocation);
                estimateLocationQuality(internalLocation);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("running", String.valueOf(mIsRunning));
                map.put("loc_null", String.valueOf(originLocation == null));
                map.put("listener", String.valueOf(mListener == null));
                OmegaSDK.trackEvent(Const.OG_FLP_UPDATE_GPS_ERROR, map);
            }
        }

        /**
         * Same as updateGps2Jni but calls the native entry point updateGps instead of updateGpsV2.
         */
        private void originUpdateGps2Jni(Location location) {
            if (location == null) {
                return;
            }
            try {
                if (location.getExtras() == null) {
                    location.setExtras(new Bundle());
                }
                location.getExtras().putInt(Const.KEY_FIX_SATELLITE_NUM,
                        mGpsStatusWrapper.getFixSatelliteNum());
                location.getExtras().putFloat(Const.KEY_SIGNAL_LEVEL,
                        mGpsStatusWrapper.getGpsSignalLevel());
                JniUtils.updateGps(location, getLocationElapsedRealtime(location));
            } catch (Throwable ex) {
                StringUtils.force2Bamai("[FLP] --> JniUtils.updateGps:" + ex.getMessage());
            }
        }

        /**
         * Adds to the teardown of stopInternal: NLP stop, clearing of BadGPSFusion and the
         * estimator, removal of the NLP timer, and model freeing.
         */
        private void originStopInternal() {
            if (mIsRunning) {
                mVDRManager.stopVDR();
                mDiDiNLPManager.stop();
                if (mSensorTrace4Test) {
                    mVDRManager.stopSensorTrace4Test();
                }
                BadGPSFusion.getInstance().clearHistory();
                GPSQualityEstimator.getInstance().clear();
                mUsedBluetoothLoc = true;
                mIsRelativeBluetoothLoc = false;
                mIsReceiveBtLoc = true;
                mLastFlpLocation = null;

                if (mWorkHandler != null) {
                    mWorkHandler.removeCallbacks(mHandleLostGps);
                    mWorkHandler.removeCallbacks(mHandlerOutputBTLoc);
                    mWorkHandler.removeCallbacks(mOriginCheckStopNlpTask);
                }

                mVDRManager = null;
                mDiDiNLPManager = null;

                try {
                    JniUtils.freeModel();
                } catch (Throwable throwable) {
                    StringUtils.force2Bamai("[FLP] --> model free exception : " + throwable.toString());
                }

                mTunnelFlag = TUNNEL_STATUS_EXIT;

                mSlopeStatus = 0;

                try {
                    JniUtils.stopFlp();
                } catch (Throwable ex) {
                    StringUtils.force2Bamai("[FLP] --> JniUtils.stopFlp:" + ex.getMessage());
                }

                mGpsStatusWrapper = new GpsStatusWrapper();

                mIsRunning = false;

                StringUtils.force2Bamai("[FLP] --> Stop status : run" + mIsRunning);
            }
        }

    }

}
