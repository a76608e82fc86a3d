/*
 * Turns GPS fixes, dead-reckoning (VDR) output and network location results into FLPLocation
 * updates for one listener. Most public calls only post work onto a dedicated HandlerThread, so
 * state changes and listener output happen on that thread. The constructor reads remote switches,
 * copies model files and sets up the VDR manager. start() then binds the network, quality and
 * fusion components and loads native models, and stop() releases them. While running, each GPS
 * fix, or each VDR callback when VDR output is on, passes through locationOutPutStrategy. The
 * quality model's verdict sets mNeedFusion, which picks fused output and the network query
 * interval.
 */
package com.didi.flp.v1;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.JniUtils;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v1.fusion_strategy.FLPCoreController;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {
    private static final float QUALITY_THRESHOLD = 0.5F;
    private Context mContext;
    private FLPNlpManager mDiDiNLPManager = null;
    private LocationQualityModel mLocQualityModel = null;
    private FLPCoreController mFLPCoreController;
    private VDRManager mVDRManager;
    private LocBufferManager mLocBuffer;
    /**
     * Written on the work thread and read by getLastMMInfo on the caller's thread, hence volatile.
     */
    private volatile VDRLinkInfo mLastVDRLinkInfo;
    private FLPLocationListener mListener;
    /**
     * The field initializer runs before the constructor body calls requestNLPApolloConfig, so this
     * holds Const's earlier value until updateQueryInterval recomputes it. The same applies to
     * mFusionInterval.
     */
    private volatile long mNormalInterval = Const.mNormalMinInterval;

    private volatile long mFusionInterval = Const.mFusionMinInterval;

    /**
     * Interval handed to the NLP manager at start and on each quality change; it mirrors either
     * mFusionInterval or mNormalInterval.
     */
    private volatile long mInterval = mNormalInterval;

    private volatile Handler mMainHandler;
    private final long JUDGE_HAS_WIFI_INTERVAL = 600000L;
    /**
     * If GPS is silent for longer than this many milliseconds, the watchdog stops network querying
     * and quality judging.
     */
    private final long WITHOUT_GPS_STOP_WIFI = 8000L;
    /**
     * Becomes true only at the end of a fully successful startInternal. If the NLP model is null
     * or the model directory is empty, it stays false and GPS fixes are forwarded raw.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Set true by a bad quality verdict. It is cleared by a good verdict, by the no-fusion
     * callback, by the GPS watchdog and by stop.
     */
    private volatile boolean mNeedFusion = false;
    /**
     * Period at which the GPS watchdog reposts itself.
     */
    private long mMinUpdateTime = 1000L;

    /**
     * True until the first location is output. That first output starts continuous network
     * location. It is reset by the watchdog and by stop, so the next output starts it again.
     */
    private volatile boolean isFirstGetGPS = true;

    private volatile boolean isFirstGetVDR = true;
    /**
     * 0 means no fix since start; the watchdog ignores the gap check in that case.
     */
    private long mLastGpsUpdateTs = 0L;

    /**
     * Count of consecutive no-wifi errors; cleared by any successful network result and by stop.
     */
    private int mUserHasNoWifiCount = 0;

    /**
     * Changed only while running; stop sets it back to TUNNEL_STATUS_EXIT.
     */
    private volatile int mTunnelFlag = 0;
    private volatile Handler mWorkHandler;
    private HandlerThread mWorkThread;

    /**
     * Re-read from the remote switch on every GPS fix that needs fusion.
     */
    private volatile boolean mApplyFusion = false;
    /**
     * Read once in the constructor, so a change to the remote switch takes effect only on a new
     * provider.
     */
    private volatile boolean mApplyVDR = false;

    /**
     * When true, output is driven by VDR callbacks and updateGPSInternal only feeds fixes to the
     * VDR manager. It is fixed at start as mApplyVDR combined with the VDR manager's reported
     * status.
     */
    private volatile boolean mCanOutPutVDR = false;

    /**
     * True only when the remote NLP config returned values. It gates network results, NLP restarts
     * and the start of continuous location on the first output.
     */
    private volatile boolean mAllowPostQuery = false;

    /**
     * Newest raw fix and the local wall-clock time it arrived. The VDR callback falls back to them
     * when its own position is not positive.
     */
    private Location mNewestGPSLocation = null;
    private long mNewestGPSUpdateLocalTS = 0;

    private String mPhoneType = "";
    private String mPhoneDescription = Build.MODEL + " " + Build.FINGERPRINT;
    /**
     * Stays empty when there is no external files directory, which makes startInternal refuse to
     * run.
     */
    private String modelBaseDirPath = "";

    /**
     * Recent vdr_angle_diff values from the VDR callback; trimmed so it holds at most 10 entries
     * after each callback.
     */
    private List<Float> mVdrAngleChangeList = new ArrayList<>();
    private long mLastUpdateVdrAngleChangeTs = 0;

    /**
     * Copied into every FLPLocation built. It is 0 unless the elevated-road switch allows slope
     * updates.
     */
    private volatile int mSlopeStatus = 0;


    /**
     * With a null context, no thread or handler is created; mWorkHandler stays null and every
     * posting method silently does nothing. requestFLPApollo must run before initVDR, because
     * initVDR passes on the phone type it sets.
     */
    public FusionLocationProvider(Context context) {
        if (null == context) {
            return;
        }
        mContext = context;
        mWorkThread = new HandlerThread("FLP_INTERNAL_THREAD");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        requestNLPApolloConfig();
        requestFLPApollo();
        modelBaseDirPath = copyModel();
        initVDR();
        StringUtils.toBamai("[FLP] --> V1 Init and Create Thread");
    }

    /**
     * Uses the shared VDRManager instance, handing it the work handler and this provider's VDR
     * listener.
     */
    private void initVDR() {
        mVDRManager = VDRManager.getInstance();
        mVDRManager.init(mContext, mWorkHandler);
        mVDRManager.setVDRListener(mVDRListener);
        mVDRManager.setPhoneType(mPhoneType);
    }

    /**
     * Quits the work thread once the calls posted before it have run (a stop() just before
     * included), unless the provider is still running then. After that, mWorkHandler is null and
     * all later posts are dropped.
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
     * Because start is posted, it runs after every call posted before it, including a pending
     * stop.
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
     * Runs on the caller's thread and sets a static field. startInternal hands the interface to
     * the VDR manager only if it was set before start ran.
     */
    @Override
    public void setFLPLogInterface(IBamaiLogInterface logInterface) {
        StringUtils.mLogInterface = logInterface;
    }

    @Override
    public void setMMInfo(final VDRLinkInfo info) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMMInfoInternal(info);
                }
            });
        }
    }

    /**
     * Returns the last info passed to setMMInfo, even one set while not running.
     */
    @Override
    public VDRLinkInfo getLastMMInfo() {
        return mLastVDRLinkInfo;
    }

    /**
     * The info reaches the VDR manager only while running, but it is always kept for
     * getLastMMInfo.
     */
    private void setMMInfoInternal(VDRLinkInfo linkInfo) {
        if (mIsRunning && mVDRManager != null) {
            mVDRManager.setMMInfo(linkInfo);
        }
        if (mTunnelFlag == TUNNEL_STATUS_READY || mTunnelFlag == TUNNEL_STATUS_IN) {
            StringUtils.toBamai("[FLP] --> set MM info " + mIsRunning + " , " + linkInfo.mPlanLinkID);
        }
        mLastVDRLinkInfo = linkInfo;
    }

    @Override
    public void setTunnelFlag(final int tunnelFlag) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelFlagInternal(tunnelFlag);
                }
            });
        }
    }

    /**
     * Outside a running session the flag is neither stored nor forwarded; the log check below then
     * sees the previous flag.
     */
    private void setTunnelFlagInternal(final int tunnelFlag) {
        if (mIsRunning && mVDRManager != null) {
            mTunnelFlag = tunnelFlag;
            mVDRManager.setTunnelFlag(mTunnelFlag);
        }
        if (mTunnelFlag == TUNNEL_STATUS_READY || mTunnelFlag == TUNNEL_STATUS_IN) {
            StringUtils.toBamai("[FLP] --> set tunnel flag " + mIsRunning + " , " + tunnelFlag + " , " + mTunnelFlag);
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
     * When the remote switch disallows elevated-road detection, the status is forced to 0 and not
     * forwarded to the VDR manager.
     */
    private void setSlopeStatusInternal(final int slopeStatus) {
        if (mIsRunning && mVDRManager != null) {
            if (ApolloProxy.getInstance().requestAllowVDRElevatedRoadDetaction()) {
                mSlopeStatus = slopeStatus;
                mVDRManager.setSlopeStatus(mSlopeStatus);
            } else {
                mSlopeStatus = 0;
            }

        }
    }

    @Override
    public void setTunnelGeoPoints(final GeoPoint[] geoPoints) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTunnelGeoPointsInternal(geoPoints);
                }
            });
        }
    }

    /**
     * Forwarded whether or not the provider is running, unlike the MM info and tunnel flag.
     */
    private void setTunnelGeoPointsInternal(GeoPoint[] geoPoints) {
        if (mVDRManager != null) {
            mVDRManager.setTunnelGeoPoints(geoPoints);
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

    private void setVDRInertialConfigInternal(boolean isInertialEnabled, Map<String, String> inertialConfig) {
        if (mVDRManager != null) {
            mVDRManager.setVDRInertialConfig(isInertialEnabled, inertialConfig);
        }
    }

    @Override
    public void updateGPS(final Location location) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGPSInternal(location);
                }
            });
        }
    }

    @Override
    public void updateGpsStatus(final GpsStatus status) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateGpsStatusInternal(status);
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

    /**
     * A null status is dropped here; the NMEA path below forwards whatever it gets.
     */
    private void updateGpsStatusInternal(GpsStatus status) {
        if (mVDRManager != null && status != null) {
            mVDRManager.updateGpsStatus(status);
        }
    }

    private void updateNmeaInfoInternal(long timestamp, String nmea) {
        if (mVDRManager != null) {
            mVDRManager.updateNmeaInfo(timestamp, nmea);
        }
    }

    /**
     * Does nothing if already running. Network, quality and fusion components come from
     * getInstance. A fresh jump-point buffer is created each time.
     */
    private void startInternal() {
        if (!mIsRunning) {
            mDiDiNLPManager = FLPNlpManager.getInstance(mContext);
            mLocQualityModel = LocationQualityModel.getInstance(mContext);
            mFLPCoreController = FLPCoreController.getInstance(mContext);
            mLocBuffer = new LocBufferManager();
            if (StringUtils.mLogInterface != null) {
                mVDRManager.setBaMaiLogInterface(StringUtils.mLogInterface);
            }
            // The interval is set before any query starts; continuous location is only started on
            // the first output in locationOutPutStrategy.
            mDiDiNLPManager.setPostInterval(mInterval);
            mDiDiNLPManager.setWorkHandler(mWorkHandler);
            com.didi.flp.FLPNlpManager.INLPModel nlpModel = mDiDiNLPManager.getNLPModel();
            if (null != nlpModel) {
                nlpModel.setNLPResultListener(mNLRListener);
                // Start aborts here with the components already fetched, but mIsRunning stays
                // false.
                if (modelBaseDirPath.equals("")) {
                    StringUtils.force2Bamai("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                } else {
                    // A failure to load either native model is only logged; start goes on and sets
                    // mIsRunning.
                    try {
                        boolean qualityInit = JniUtils.initModel(modelBaseDirPath + Const.qualityModelName);
                        boolean obsInit = JniUtils.initObsModel(modelBaseDirPath + Const.obsModelName);
                        StringUtils.toBamai("quality model" + modelBaseDirPath + " , " + qualityInit + " , " + obsInit);
                    } catch (Throwable mie) {
                        StringUtils.force2Bamai("quality model" + modelBaseDirPath + " , " + mie.toString());
                    }
                    mLocQualityModel.setWorkHandler(mWorkHandler);
                    mLocQualityModel.setQualityListener(mQualityListener);
                    mFLPCoreController.setNoFusionListener(mNoFusionListener);
                    if (mApplyVDR) {
                        mVDRManager.startVDR();
                    }
                    // VDR output needs both the remote switch and the VDR manager to report it is
                    // running after startVDR.
                    mCanOutPutVDR = mApplyVDR && mVDRManager.getVDRStatus();
                    mIsRunning = true;
                    StringUtils.force2Bamai("[FLP] --> Start status : flp " + mApplyFusion + ", vdr " + mApplyVDR + ", run " + mVDRManager.getVDRStatus());
                }
            } else {
                StringUtils.force2Bamai("[FLP] --> Start error : NLP model is null");
            }
        }
    }

    /**
     * Stops every source before the manager references are nulled, so later posted callbacks find
     * null and skip via their null checks.
     */
    private void stopInternal() {
        if (mIsRunning) {
            mVDRManager.stopVDR();
            mDiDiNLPManager.stopContinuousLocation();
            mLocQualityModel.stopJudge();
            mLocBuffer.clear();
            mVdrAngleChangeList.clear();
            mLastUpdateVdrAngleChangeTs = 0;
            if (mWorkHandler != null) {
                // Drops the watchdog and the delayed wifi probe; a start(), GPS update or setter
                // posted after this stop still runs.
                mWorkHandler.removeCallbacks(mRegularUpdateLocTask);
                mWorkHandler.removeCallbacks(judgeIsOpenWifi);
            }
            mDiDiNLPManager = null;
            mLocQualityModel = null;
            try {
                // Failures to free native models are logged and do not stop the state reset below.
                JniUtils.freeModel();
            } catch (Throwable t) {
                StringUtils.force2Bamai("[FLP] --> model free exception : " + t.toString());
            }
            // These resets make the next start behave like the first one: NLP restarts on first
            // output and the tunnel state is cleared.
            isFirstGetGPS = true;
            isFirstGetVDR = true;
            mUserHasNoWifiCount = 0;
            mLastGpsUpdateTs = 0L;
            mTunnelFlag = TUNNEL_STATUS_EXIT;

            mNeedFusion = false;
            mCanOutPutVDR = false;
            mSlopeStatus = 0;
            mIsRunning = false;
            StringUtils.force2Bamai("[FLP] --> Stop status : run" + mIsRunning);
        }
    }

    private void updateGPSInternal(Location location) {
        // Not running: forward the raw GPS fix unchanged
        if (!mIsRunning && mListener != null) {
            mListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(location));
            return;
        }
        // A null fix while running, or a missing listener, lands in the else branch and is
        // reported as an error event.
        if (mIsRunning && location != null && mListener != null) {
            if (mWorkHandler != null) {
                // Each fix removes the pending watchdog and reposts it 1200 ms later, so it first
                // checks 1.2 s after the latest fix.
                mWorkHandler.removeCallbacks(mRegularUpdateLocTask);
            }
            mVDRManager.updateGPS(location);

            mNewestGPSLocation = location;
            mNewestGPSUpdateLocalTS = System.currentTimeMillis();

            // With VDR output on, the fix reaches output only through the VDR listener's fallback
            // path.
            if(!mCanOutPutVDR) {
                locationOutPutStrategy(new InternalLocation(location));
            }

            mLastGpsUpdateTs = System.currentTimeMillis();
            // Only one of the two intervals is recomputed here, depending on mNeedFusion;
            // mInterval itself changes only on quality callbacks.
            updateQueryInterval(location);
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mRegularUpdateLocTask, 1200L);
            }
        } else {
            // The listener entry records whether the listener is missing, not whether it is
            // present.
            HashMap<String, Object> propsMap = new HashMap<>();
            propsMap.put("running", String.valueOf(mIsRunning));
            propsMap.put("loc_null", String.valueOf(location == null));
            propsMap.put("listener", String.valueOf(mListener == null));
            OmegaSDK.trackEvent(Const.OG_FLP_UPDATE_GPS_ERROR, propsMap);
        }
    }

    /**
     * Example: last fix at t=0 s, so checks run at about 1.2 s, 2.2 s, and so on. The first check
     * past 8 s, at about 9.2 s, stops NLP and judging and resets isFirstGetGPS. The task keeps
     * reposting every mMinUpdateTime until the next fix or stop removes it.
     */
    private Runnable mRegularUpdateLocTask = new Runnable() {

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            if (mLastGpsUpdateTs != 0 && time - mLastGpsUpdateTs > WITHOUT_GPS_STOP_WIFI) {
                mDiDiNLPManager.stopContinuousLocation();
                mLocQualityModel.stopJudge();
                isFirstGetGPS = true;
                mNeedFusion = false;
            }
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(mRegularUpdateLocTask, mMinUpdateTime);
            }
        }
    };

    /**
     * Acts only when VDR output is on. A position with both components positive is emitted.
     * Otherwise the newest GPS fix is emitted if its time equals the VDR timestamp, or if it
     * arrived within the last 1500 ms.
     */
    private VDRManager.VDRListener mVDRListener = new VDRManager.VDRListener() {

        @Override
        public void onLocationChanged(DidiVDRLocation loc) {
            if (mCanOutPutVDR) {
                if (loc.pos[0] > 0 && loc.pos[1] > 0) {
                    if (isFirstGetVDR) {
                        StringUtils.toBamai("[FLP] --> first vdr location changed " + loc.getCSV());
                        isFirstGetVDR = false;
                    }
                    InternalLocation iLocation = new InternalLocation(loc);
                    if (mVdrAngleChangeList != null) {
                        // Only recall states 0, 2 and 3 with an angle diff below 361 extend the
                        // window; any other sample empties it.
                        if ((loc.vdr_recall_state == 0 || loc.vdr_recall_state == 2
                                || loc.vdr_recall_state == 3) && loc.vdr_angle_diff < 361) {
                            // A pause of more than 2000 ms since the last appended sample starts
                            // the window over before this sample is added.
                            if (mLastUpdateVdrAngleChangeTs != 0) {
                                if ((System.currentTimeMillis() - mLastUpdateVdrAngleChangeTs) > 2000) {
                                    mVdrAngleChangeList.clear();
                                    mLastUpdateVdrAngleChangeTs = 0;
                                }
                            }
                            mVdrAngleChangeList.add(loc.vdr_angle_diff);
                            mLastUpdateVdrAngleChangeTs = System.currentTimeMillis();
                        } else {
                            mVdrAngleChangeList.clear();
                            mLastUpdateVdrAngleChangeTs = 0;
                        }
                        // Needs at least four stored samples, yet sums only the newest three,
                        // truncated toward zero to two decimals. Example: 1.234 + 2.5 + 0.111 =
                        // 3.845, times 100 gives 384, so the result is 3.84.
                        if (mVdrAngleChangeList.size() > 3) {
                            int size = mVdrAngleChangeList.size();
                            float threeAngleDiff = mVdrAngleChangeList.get(size - 1);
                            threeAngleDiff += mVdrAngleChangeList.get(size - 2);
                            threeAngleDiff += mVdrAngleChangeList.get(size - 3);
                            iLocation.setVdrAngleDiffThree(((int) (threeAngleDiff * 100)) / 100.0f);
                        }

                        // Called after each append, this caps the window at 10 entries by dropping
                        // the oldest.
                        if (mVdrAngleChangeList.size() > 10) {
                            mVdrAngleChangeList.remove(0);
                        }
                    } else {
                        mVdrAngleChangeList = new ArrayList<>();
                    }
                    locationOutPutStrategy(iLocation);
                } else {
                    long now = System.currentTimeMillis();
                    if (mNewestGPSLocation != null) {
                        if (loc.ts == mNewestGPSLocation.getTime() ||
                                (mNewestGPSUpdateLocalTS > 0 &&
                                        now - mNewestGPSUpdateLocalTS < 1500)) {
                            locationOutPutStrategy(new InternalLocation(mNewestGPSLocation));
                        }
                    }
                }
            }
        }

        @Override
        public void onLocationError(int errorCode) {
            HashMap<String, Object> propsMap = new HashMap<>();
            propsMap.put("errCode", String.valueOf(errorCode));
            propsMap.put("newestTS", String.valueOf(mNewestGPSUpdateLocalTS));
            OmegaSDK.trackEvent(Const.OG_VDR_LOC_ERROR, propsMap);
        }
    };

    /**
     * Every output location first updates the NLP manager's newest location, the quality model and
     * the no-fusion tracker. The fusion controller also gets the coordinates after
     * CoordinateUtils.transform.
     */
    private void locationOutPutStrategy(InternalLocation location) {

        Location oLoc = location.toLocation();

        mDiDiNLPManager.setNewestLocation(oLoc);

        mLocQualityModel.updateGPS(location);

        long now = System.currentTimeMillis();
        mFLPCoreController.updateGPS4NoFusion(location, now);
        double[] cLonLat = CoordinateUtils.transform(location.getLongitude(), location.getLatitude());
        mFLPCoreController.updateLastLonLat(cLonLat[0], cLonLat[1]);

        FLPLocation fLoc;
        // Fusion applies only when quality has asked for it and the location's provider is GPS.
        // Anything else takes the plain conversion and clears the fusion controller's history, so
        // a later fusion run starts fresh.
        if (mNeedFusion && oLoc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            mApplyFusion = ApolloProxy.getInstance().requestAllowFusion();
            if (mApplyFusion) {
                GPSInternalWrapper ret = mFLPCoreController.updateGPS(location, now);
                fLoc = FLPLocation.transFusedLocation2FLP(ret, location, ret.fused_, mSlopeStatus);
            } else {
                fLoc = FLPLocation.transVDRAndGPS2FLP(location, mNeedFusion, mSlopeStatus);
            }
            StringUtils.force2Bamai("[FLP] --> needFusion at " + oLoc.getTime() + "||" + mNeedFusion + "||" + mApplyFusion + "||" + fLoc.toString());
        } else {
            fLoc = FLPLocation.transVDRAndGPS2FLP(location, mNeedFusion, mSlopeStatus);
            mFLPCoreController.clearHistory();
        }
        // Bearing data is copied when either the VDR bearing or the static status is non-negative.
        if (location.getVdrBearing() >= 0 || location.getStaticStatus() >= 0) {
            float decision_bearing = location.getVdrBearing();
            // A bearing of exactly 0 is reported as 360; other values pass through unchanged,
            // including negative ones when only the static status qualified.
            fLoc.setVdrBearing(decision_bearing == 0 ? 360.0f : decision_bearing);
            fLoc.setVdrBearingConfidence(location.getVdrBearingConfidence());
            fLoc.setStaticStatus(location.getStaticStatus());
        }

        if (location.getProvider() == InternalLocation.PROVIDER_VDR) {
            fLoc.setVdrAllSceneConfidence4Use(location.getVdrAllSceneConfidence4Use());
        }
        if (mListener != null) {
            // If the conversion produced null, the listener gets LOC_ERROR_NO_RESULT instead of a
            // location.
            if (fLoc != null) {
                mListener.onLocationChanged(fLoc);
            } else {
                mListener.onLocationError(LOC_ERROR_NO_RESULT);
            }
        }
        // The first output after start or after a watchdog stop starts continuous network
        // location, but only if remote config allowed queries.
        if (isFirstGetGPS) {
            if (mAllowPostQuery) {
                mDiDiNLPManager.startContinuousLocation();
            }
            isFirstGetGPS = false;
            StringUtils.toBamai("[FLP] --> first get GPS and start NL " + oLoc.getTime() + " , " + oLoc.getLongitude() + " , " + oLoc.getLatitude()
            + " , " + mAllowPostQuery);
        }
    }

    /**
     * Works out the seconds needed to cover 30 m in fusion mode, or 60 m otherwise, at the fix's
     * speed, then converts to milliseconds. Results under 10 or 20 s take the Const minimum,
     * results over 30 or 60 s and zero speed take the Const maximum. Examples: fusion mode at 2
     * m/s gives 15000 ms, normal mode at 2 m/s gives 30000 ms, and normal mode at 0.4 m/s gives
     * 150 s, which is above 60, so the maximum.
     */
    private void updateQueryInterval(Location loc) {
        if (loc != null) {
            if (mNeedFusion) {
                if (loc.getSpeed() == 0) {
                    mFusionInterval = Const.mFusionMaxInterval;
                } else {
                    // The cast truncates, so 30 / 3.5 = 8.57 becomes 8 and takes the minimum.
                    int ns = (int) (30 / loc.getSpeed());
                    if (ns < 10) {
                        mFusionInterval = Const.mFusionMinInterval;
                    } else if (ns > 30) {
                        mFusionInterval = Const.mFusionMaxInterval;
                    } else {
                        mFusionInterval = ns * 1000;
                    }
                }
                mDiDiNLPManager.setPostInterval(mFusionInterval);
            } else {
                if (loc.getSpeed() == 0) {
                    mNormalInterval = Const.mNormalMaxInterval;
                } else {
                    int ns = (int) (60 / loc.getSpeed());
                    if (ns < 20) {
                        mNormalInterval = Const.mNormalMinInterval;
                    } else if (ns > 60) {
                        mNormalInterval = Const.mNormalMaxInterval;
                    } else {
                        mNormalInterval = ns * 1000;
                    }
                }
                mDiDiNLPManager.setPostInterval(mNormalInterval);
            }
        }
    }

    /**
     * Results are dropped unless queries are allowed. A result resets the no-wifi count and
     * restarts continuous location and judging, which also resumes querying after a watchdog or
     * no-wifi stop.
     */
    private com.didi.flp.FLPNlpManager.NLPResultListener mNLRListener = new com.didi.flp.FLPNlpManager.NLPResultListener() {
        @Override
        public void onNLPResult(final long timeStamp, final List<NetLocation> netLocations) {
            if (mWorkHandler != null && mAllowPostQuery) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUserHasNoWifiCount = 0;
                        if (mDiDiNLPManager != null) {
                            mDiDiNLPManager.startContinuousLocation();
                        }
                        if (mLocQualityModel != null) {
                            mLocQualityModel.startJudge();
                        }
                        // Runs even if stop happened in between; updateNetworkLocation then only
                        // filters the points and feeds nothing.
                        updateNetworkLocation(timeStamp, netLocations);
                    }
                });
            }
        }

        @Override
        public void onNLPErr(final int errCode) {
            // Only error code 0 is counted. The first two increment the count; from the third on,
            // each one stops NLP and judging and schedules a single query 10 minutes later. The
            // count is reset only by a successful result. This callback comes on the caller's
            // thread and is handled on the work thread, as stop is.
            if (mWorkHandler != null) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FLPNlpManager.REQUEST_ERROR_NO_WIFI == errCode) {
                            if (mUserHasNoWifiCount >= 2) {
                                if (mDiDiNLPManager != null) {
                                    mDiDiNLPManager.stopContinuousLocation();
                                }
                                if (mLocQualityModel != null) {
                                    mLocQualityModel.stopJudge();
                                }
                                StringUtils.force2Bamai("[FLP] --> Wifi Not Open " + mUserHasNoWifiCount);
                                if (mWorkHandler != null) {
                                    mWorkHandler.postDelayed(judgeIsOpenWifi, JUDGE_HAS_WIFI_INTERVAL);
                                }
                            } else {
                                mUserHasNoWifiCount++;
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * One probe query after the no-wifi wait. A result restarts continuous querying through
     * onNLPResult. Another no-wifi error finds the count still at 2 or more, so it stops again and
     * schedules the next probe.
     */
    private Runnable judgeIsOpenWifi = new Runnable() {
        @Override
        public void run() {
            if (mDiDiNLPManager != null) {
                mDiDiNLPManager.postOneLocationQuery();
            }
        }
    };

    @Override
    public void updateBluetoothLoc(Location fromLocation) {
    }


    /**
     * A bad verdict switches to fusion and its interval, a good one back to normal. Any other
     * value only re-sends the current interval.
     */
    private LocationQualityListener mQualityListener = new LocationQualityListener() {
        @Override
        public void onLocationQualityChanged(float quality) {
            if (quality == LocationQualityModel.QUALITY_BAD) {
                mNeedFusion = true;
                mInterval = mFusionInterval;
            } else if (quality == LocationQualityModel.QUALITY_GOOD) {
                mNeedFusion = false;
                mInterval = mNormalInterval;
            }
            StringUtils.force2Bamai("[FLP] --> Quality changed : " + quality + " , " + mInterval);
            mDiDiNLPManager.setPostInterval(mInterval);
        }
    };


    /**
     * Called by the fusion controller when it cannot fuse. It drops back to normal output and
     * interval, then calls forceChangeQuality on the quality model.
     */
    private NoFusionListener mNoFusionListener = new NoFusionListener() {
        @Override
        public void onCanNotFusion() {
            mNeedFusion = false;
            mInterval = mNormalInterval;
            StringUtils.toBamai("[FLP] --> can not fusion : " + mInterval);
            mDiDiNLPManager.setPostInterval(mInterval);
            if (mLocQualityModel != null) {
                mLocQualityModel.forceChangeQuality();
            }
        }
    };


    /**
     * An empty list, or a point rejected as a jump, is ignored. The chosen point is stamped with
     * the result time and fed to the quality model and fusion controller only while running.
     */
    private void updateNetworkLocation(long ts, List<NetLocation> l) {
        if (l.size() > 0) {
            NetLocation nLoc = getCredibleNetLocation(l);
            if (nLoc != null) {
                nLoc.setTimeStamp(ts);
                if (mIsRunning) {
                    if (null != mLocQualityModel) {
                        mLocQualityModel.updateNetworkLocation(nLoc);
                    }
                    if (null != mFLPCoreController) {
                        mFLPCoreController.updateNetLocation(nLoc);
                    }
                }
            }
        }
    }

    /**
     * Takes the point chosen by getMaxConfidencePoint and returns null when the buffer marks it as
     * a jump point.
     */
    private NetLocation getCredibleNetLocation(List<NetLocation> l) {
        NetLocation loc = CoordinateUtils.getMaxConfidencePoint(l);
        if (mLocBuffer.isJumpPoint(loc)) {
            return null;
        }
        return loc;
    }

    /**
     * Runs directly on the caller's thread, not posted. Each call while running sets the trace
     * UID. Going offline stops sensor tracing, getting an order starts it, and other states change
     * only the UID.
     */
    @Override
    public void onDriverStateChanged(int driverState, String orderID, String deviceID) {
        if (mIsRunning && mVDRManager != null) {
            mVDRManager.setTraceUID(orderID);
            switch (driverState) {
                case ORDER_STATE_DRIVER_OFFLINE:
                    mVDRManager.stopSensorTrace();
                    break;
                case ORDER_STATE_GET_ORDER:
                    mVDRManager.startSensorTrace();
                    break;
                default:
                    break;
            }
            StringUtils.toBamai("[FLP] --> on Driver state changed " + driverState);
        }
    }


    @Override
    public void setFLPLocationListener(FLPLocationListener listener) {
        mListener = listener;
    }

    @Override
    public void setPhoneNum(String phoneNum) {
    }

    /**
     * Goes straight to the NLP singleton. It must come before start, because startInternal aborts
     * when the model is null.
     */
    @Override
    public void setNLPModel(com.didi.flp.FLPNlpManager.INLPModel inlpModel) {
        FLPNlpManager.getInstance(mContext).setNLPModel(inlpModel);
    }

    /**
     * A non-null array overwrites the global Const intervals in the order normal min, normal max,
     * fusion min, fusion max, and enables network queries. A null array disables them.
     */
    private void requestNLPApolloConfig() {
        long[] apolloSwitch = ApolloProxy.getInstance().requestNLPConfigure();
        if (apolloSwitch != null) {
            mAllowPostQuery = true;
            Const.mNormalMinInterval = apolloSwitch[0];
            Const.mNormalMaxInterval = apolloSwitch[1];
            Const.mFusionMinInterval = apolloSwitch[2];
            Const.mFusionMaxInterval = apolloSwitch[3];
        } else {
            mAllowPostQuery = false;
        }
    }

    /**
     * The phone type is looked up from the device model and build fingerprint, then passed to VDR
     * in initVDR.
     */
    private void requestFLPApollo() {
        mApplyVDR = ApolloProxy.getInstance().requestAllowVDR();
        mPhoneType = ApolloProxy.getInstance().getPhoneType(mPhoneDescription);
    }

    /**
     * Copies the quality_models assets into a FLPSDK/ folder beside the external files directory.
     * It returns that folder with a trailing slash so the model file names can be appended
     * directly.
     */
    private String copyModel() {
        String base = "";
        File externalFilesDir = mContext.getExternalFilesDir(null);
        if (null != externalFilesDir) {
            base = externalFilesDir.getParent() + File.separator + "FLPSDK/";
            FileUtils.copyAssetsToDst(mContext, "quality_models", base);
        }
        return base;
    }
}
