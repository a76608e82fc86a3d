/*
 * Feeds accelerometer, gyroscope and pressure samples plus GPS fixes into a native dead-reckoning
 * engine through VDRUtils, and delivers the fused locations to a VDRLocationListener. start()
 * registers the sensor listener, copies model assets, initialises the engine and applies remote
 * Apollo settings. stop() releases the engine and resets the timestamp state. Accelerometer
 * callbacks advance a microsecond clock that updateGPS uses to stamp GPS data. Gyroscope callbacks
 * advance a GPS-anchored clock that triggers engine output between fixes. When the engine is not
 * running or a call fails, GPS fixes are converted and passed straight through, and an optional
 * TCN model is loaded asynchronously with delayed and connectivity-driven retries.
 */
package com.didi.vdr.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.didivdr.AoeSDK;
import com.didi.aoe.maplib.IFXLicenseManger;
import com.didi.vdr.FileUtils;
import com.didi.vdr.LogHelper;
import com.didi.vdr.OmegaUtils;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLocationListener;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorManager;
import com.didi.vdr.VDRUtils;
import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most engine calls are wrapped in catch blocks on Throwable, so a failing native call degrades to
 * GPS pass-through or a skipped sample instead of reaching the caller; stop() and the cleanup in
 * start() call releaseDiDiVDR unwrapped.
 */
public class DidiVDRLocationProvider extends com.didi.vdr.DidiVDRLocationProvider {
    private Context mContext; // 用于获取sensormanager
    private VDRSensorManager mVDRSensorManager; // VDRSensor管理器
    /**
     * Return value of initDiDiVDR; a negative value aborts start(), and every emitted location
     * carries it in its v field.
     */
    private float mVersion = 0; // vdr算法版本号
    /**
     * Accumulated sum of the corrected accelerometer gaps in microseconds, starting at 0;
     * updateGPS divides it by 1000 to stamp GPS data with the same clock.
     */
    private long mTimestampUs = 0; // 系统时间戳
    private boolean mIsRunning; // 整个SDK是否正在运行
    /**
     * Expected sample interval in microseconds; a gap larger than five times this value counts as
     * a broken timestamp, and only gaps below it are collected for the estimate.
     */
    private int mSensorDelay = VDRSensorManager.SENSOR_DELAY_US; // vdr特性采样率
    /**
     * Collected only while mAcceEstimatedGap is negative and cleared by samplePeriod once 200
     * entries are reached.
     */
    private List<Float> mAcceTimeGaps = new ArrayList<Float>(); // 用于记录陀螺仪与加速度的时间戳间隔，当时间戳错误时用于估计时间戳
    private List<Float> mGyroscopeTimeGaps = new ArrayList<Float>(); // 用于记录陀螺仪与加速度的时间戳间隔，当时间戳错误时用于估计时间戳
    /**
     * -1 means not estimated yet; while negative, in-range gaps keep being collected, and once
     * positive it replaces broken gaps.
     */
    private float mAcceEstimatedGap = -1; // 加速度特性估计的采样间隔，当时间戳异常的时候用于矫正
    private float mGyroscopeEstimatedGap = -1; // gyro特性估计的采样间隔，当时间戳异常的时候用于矫正
    /**
     * 0 means no previous sample, which disables system-time correction for the first sample after
     * start or stop.
     */
    private long mLastAcceSystemTimeMs = 0; // 记录上一次加速度时间，用于在加速度时间戳异常的时候使用系统时间戳进行矫正
    private long mLastGyroscopeSystemTimeMs = 0; // 记录上一次角速度时间，用于在角速度时间戳异常的时候使用系统时间戳进行矫正
    private String mPhoneDescription = Build.MODEL + " " + Build.FINGERPRINT;
    /**
     * Set to the last fix time in microseconds and then advanced by each gyroscope gap; while it
     * is 0 (before the first fix) the gyroscope path produces no output.
     */
    private long mGpsTimeStampUS = 0; // 传感器接口中的GPS时间戳
    /**
     * Whole seconds of the GPS clock last pushed to the engine; a second is handled once, so the
     * gyroscope path emits at most one location per second.
     */
    private long mLastGpsTimeStampS = 0; // 传感器接口中记录上一次GPS更新时间，以避免重复更新。
    /**
     * Time of the last real fix in milliseconds; the new timer strategy measures the 1.5 s silence
     * window from it.
     */
    private long mLastTrueGpsTimeStampMs = 0; // 记录上一次真正的GPS更新时间戳

    private String mPhoneType = ""; // 手机型号
    /**
     * One-shot flag: only the first location built by getVDRLocation is written to the SDK log.
     */
    private boolean mFirstUpdateGPS = true; // 第一次updateGPS时打log
    private boolean mFirstReturnByIsRunning = true; // 是否由于is running return过
    private VDRLocationListener mListener = null;

    /**
     * Channel passed to VDRUtils.getPosition: the first when a fix has just been fed, the second
     * for sensor-only output.
     */
    private final int GET_POSITION_WITH_GPS = 0x01;
    private final int GET_POSITION_WITH_NO_GPS = 0x02;

    /**
     * Receives the posted license check and the delayed model-load retries, and is handed to the
     * sensor manager.
     */
    private volatile Handler mWorkHandler = null;

    // 存储隧道标志位
    private int mTunnelFlag = 0;

    // 使用新的时间戳策略
    private boolean mUseNewTimerStrategy = false;
    // 使用新的速度策略
    private boolean mUseNewSpeedStrategy = false;

    /**
     * Static, so the TCN and license switches read by one constructor are seen by every instance.
     */
    private static boolean mUseTCN = false;
    private static boolean mIFXVerify = false;
    private boolean mLoggedFilterParams = false;
    private boolean mMonitored = false;
    /**
     * Number of model loads started; after three, further attempts only report error -3.
     */
    private int mLoadCount = 0;

    /**
     * A null context returns early and leaves mContext, the handler and every Apollo-derived flag
     * at their defaults. Otherwise the context reaches FileUtils first, the strategy toggles are
     * read before start() uses them, and the handler is stored before initAOE, whose callbacks
     * post to it.
     */
    public DidiVDRLocationProvider(Context context, Handler handler) {
        mIsRunning = false;

        if (null == context) {
            return;
        }

        mContext = context;
        mWorkHandler = handler;
        FileUtils.setContext(mContext);

        getApolloUseStrategy();

        // tcn与ifx开关
        long tcn_params[] = VDRApolloProxy.getTCNParams();
        // Each switch is on only when its array slot equals exactly 1.
        mUseTCN = (tcn_params[0] == 1);
        mIFXVerify = (tcn_params[1] == 1);
        if (mUseTCN) {
            initAOE();
        }
    }

    @Override
    public void setVDRLocationListener(VDRLocationListener listener) {
        mListener = listener;
    }

    // tunnelFlag 变量设置时，会用其当前值覆盖 vdr 的隧道状态值。
    @Override
    public void setTunnelFlag(int tunnelFlag) {
        // Stored locally first, so filterBadGps and the status-3 log see the value even if the
        // native call throws.
        mTunnelFlag = tunnelFlag;
        try {
            VDRUtils.setTunnelStatus(tunnelFlag);
        } catch (Throwable e) {

        }

    }

    @Override
    public void setSlopeStatus(int slopStatus) {
        try {
            VDRUtils.setSlopeStatus(slopStatus);
        } catch (Throwable e) {

        }
    }

    @Override
    public void setMMInfo(VDRLinkInfo linkInfo) {
        try {
            VDRUtils.setMMInfo(linkInfo);
        } catch (Throwable e) {

        }
    }

    @Override
    public void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        try {
            VDRUtils.setTunnelGeoPoints(geoPoints);
        } catch (Throwable e) {

        }
    }

    @Override
    public void setVDRInertialConfig(boolean isConfig, Map<String, String> inertialConfig) {
        // A null map is replaced by an empty one, so the engine always receives a map.
        Map<String, String> config = inertialConfig;
        if (config == null) {
            config = new HashMap<>();
        }
        try {
            VDRUtils.setVDRInertialConfig(isConfig, config);
        } catch (Throwable t) {

        }
    }

    @Override
    public void setVDRLogInterface(VDRLogInterface interf) {
        LogHelper.getInstance().setLogInterface(interf);
    }

    @Override
    public void setPhoneType(String type) {
        mPhoneType = type;
    }

    @Override
    public void start() {
        // Error codes 101 to 105 identify the step where start() stopped and 0 marks success. Each
        // failure after the sensors were registered removes them again, so a later start() can
        // retry.
        if (mIsRunning) {
            OmegaUtils.trackVdrInitResult(mContext, 101, "running=true", null);
            return;
        }
        bamaiLog("VDR: Recognize phone type: " + mPhoneType);
        // setPhoneType must supply a non-empty value before start(); otherwise nothing is
        // initialised.
        if (mPhoneType.length() == 0) {
            forceBamaiLog("VDR: Unspport phone type!");
            OmegaUtils.trackVdrInitResult(mContext, 102, "unsupported phone type", null);
            return;
        }

        // Applied before initDiDiVDR so that the engine starts with the per-model customisation.
        setApolloModelCustomParams();

        // stopSensorListener also clears a half-finished registration when init or
        // requestListenSensor threw.
        if (!startSensorListener()) {
            stopSensorListener();
            forceBamaiLog("VDR: Failed to enable VDR sensor!");
            OmegaUtils.trackVdrInitResult(mContext, 103, "failed to enable vdr sensor", null);
            return;
        }

        // 拷贝vdr模型到本地
        FileUtils.copyAssetsToDest(mContext.getApplicationContext(), "models", FileUtils.getVDRDIr());

        Throwable vdr_init_err = null;
        try {
            mVersion = VDRUtils.initDiDiVDR(mPhoneType, FileUtils.getModelPath(), mUseNewSpeedStrategy);
            bamaiLog("VDR Init UseNewTimerStrategy=" + mUseNewTimerStrategy + " mVersion=" + mVersion);
        } catch (Throwable t) {
            vdr_init_err = t;
            forceBamaiLog("VDR: Failed to init VDR:\n" + Log.getStackTraceString(t));
            // Forces the following negative-version check, so a thrown init is handled like a
            // reported failure.
            mVersion = Integer.MIN_VALUE;
        }

        if (mVersion < 0) {
            forceBamaiLog("VDR: Failed to init VDR mVersion=" + mVersion);
            stopSensorListener();
            OmegaUtils.trackVdrInitResult(mContext, 104, "invaild version=" + mVersion, vdr_init_err);
            return;
        }

        // mIsRunning becomes true only after setTimeManagerType succeeds; if it throws, the engine
        // is released again and the sensors are removed.
        try {
            VDRUtils.setTimeManagerType(1);
            mIsRunning = true;
            OmegaUtils.trackVdrInitResult(mContext, 0, "succ", null);
        } catch (Throwable t) {
            forceBamaiLog("VDR: Failed to init VDR setTimeManagerType fail");
            stopSensorListener();
            VDRUtils.releaseDiDiVDR();
            mIsRunning = false;
            OmegaUtils.trackVdrInitResult(mContext, 105, "set time manager error", t);
            return;
        }

        // A failing elevated-road model is only logged; the provider keeps running without it.
        try {
            VDRUtils.setModelPath(FileUtils.getElevatedPath());
        } catch (Throwable t) {
            forceBamaiLog("VDR: Failed to init elevated model:\n" + Log.getStackTraceString(t));
        }


        setApolloSpeedLimitConfig();
        vdr_sdk_restart_in_tunnel_config();
        forceBamaiLog("VDR: Succeed to start!");

        forceBamaiLog("use tcn:" + mUseTCN + ", ifx verfiy:" + mIFXVerify);
    }

    /**
     * Runs only when the TCN switch is on, and starts the first of at most three load attempts.
     */
    private void initAOE() {
        AoeSDK.getInstance().init(mContext);
        loadTCNModelFileAsync();
    }

    /**
     * Each call starts one asynchronous load and counts it. On success the license check and
     * setTCNModelPath run on the work handler. On failure with a network, another attempt follows
     * after 2000 ms. Without a network, the connectivity receiver is registered once and error -2
     * is reported. Example: three failed calls raise mLoadCount to 3, so the fourth call
     * unregisters any receiver, reports -3 and stops.
     */
    private void loadTCNModelFileAsync() {
        if (mLoadCount >= 3) {// 重试次数已用完
            if (mMonitored) {
                stopMonitorConnectivity();
            }
            trackTCNLoadFileErr(-3, mMonitored);
            return;
        }
        AoeSDK.getInstance().loadModelAsync(new AoeClient.ReadyListener() {
            @Override
            public void notify(boolean state) {
                if (state) {
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String path = AoeSDK.getInstance().getModelFilePath();
                            // The model path is handed to the engine only if the license verifies;
                            // otherwise error -1 is reported and the model stays unused.
                            IFXLicenseManger manger = IFXLicenseManger.getInstance(mContext);
                            manger.setOnlineLicenseSwitch(mIFXVerify);
                            if (manger.licenseInitAndVerify(path)) {
                                try {
                                    VDRUtils.setTCNModelPath(path);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                trackTCNLoadFileErr(-1, false);
                            }
                            // Once a load has succeeded, the connectivity receiver is no longer
                            // needed for retries.
                            if (mMonitored) {
                                stopMonitorConnectivity();
                            }
                        }
                    });
                } else {
                    if (checkNetworkConnected(mContext)) {
                        // 有网时延迟重试，无网时等网络恢复后再重试
                        mWorkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadTCNModelFileAsync();
                            }
                        },2000);
                    } else {
                        // mMonitored keeps a second failure without network from registering the
                        // receiver twice or reporting -2 again.
                        if (!mMonitored) {
                            startMonitorConnectivity();
                            mMonitored = true;
                            trackTCNLoadFileErr(-2, true);
                        }
                    }
                }
            }
        });
        mLoadCount++;
    }


    /**
     * Sends the error number and whether the connectivity receiver was active (1 or 0) as one
     * event, and mirrors the number to the log.
     */
    private void trackTCNLoadFileErr(int state, boolean monitored) {
        Map<String, Integer> params = new HashMap<>();
        params.put("err_no", state);
        params.put("monitored", monitored ? 1 : 0);
        OmegaUtils.trackTCNLoadFileErr(params);
        LogHelper.getInstance().printLog("load tcn file fail:" + state);
    }

    private void setApolloModelCustomParams() {
        long modelCustomParams[] = VDRApolloProxy.getPhoneModelCustomParams();
        // Customisation is applied only when both values are positive; a zero or negative slot
        // leaves the engine defaults.
        if (modelCustomParams[0] > 0 && modelCustomParams[1] > 0) {
            try {
                VDRUtils.setPhoneModelCustomParams(modelCustomParams);
                forceBamaiLog(String.format("VDR:model: %s, customization: %d, %d", Build.MODEL, modelCustomParams[0], modelCustomParams[1]));
            } catch (Throwable e) {
                bamaiLog("VDR: exception when set custom params 4 phone model:\n" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // Calling stop() on a stopped provider does nothing, so it can be called repeatedly.
        if (!mIsRunning) {
            return;
        }
        stopSensorListener();
        VDRUtils.releaseDiDiVDR();
        mIsRunning = false;
        forceBamaiLog("VDR: Release VDR!");
        // Clearing the clocks makes the next start() count sensor time and GPS seconds from zero
        // again, instead of continuing from old values.
        resetAllTS();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    // 重置所有时间戳的值
    private void resetAllTS() {
        mLastGpsTimeStampS = 0;
        mGpsTimeStampUS = 0;
        mAcceEstimatedGap = -1;
        mGyroscopeEstimatedGap = -1;
        mLastAcceSystemTimeMs = 0; // 记录上一次加速度时间，用于在加速度时间戳异常的时候使用系统时间戳进行矫正
        mLastGyroscopeSystemTimeMs = 0; // 记录上一次角速度时间，用于在角速度时间戳异常的时候使用系统时间戳进行矫正
        mTimestampUs = 0; // 系统时间戳
        mLastTrueGpsTimeStampMs = 0; // 记录上一次真正的GPS更新时间戳
    }

    /**
     * 启动传感器监听
     */
    private boolean startSensorListener() {
        try {
            mVDRSensorManager = VDRSensorManager.getInstance();
            mVDRSensorManager.init(mContext, mWorkHandler);
            mVDRSensorManager.requestListenSensor(sensorListener);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Nulling the manager makes later calls no-ops, which start() relies on when it cleans up
     * after several failure points.
     */
    private void stopSensorListener() {
        if (mVDRSensorManager != null) {
            mVDRSensorManager.removeListenSensor(sensorListener);
            mVDRSensorManager = null;
        }
    }

    /**
     * 将GPS坐标转化为VDR坐标值，VDR未运行或出错时直接返回GPS更新
     **/
    private DidiVDRLocation transGPS2VDR(Location loc) {
        DidiVDRLocation vdrLoc = new DidiVDRLocation();
        vdrLoc.a[0] = loc.getBearing();
        vdrLoc.a[1] = 0.f;
        vdrLoc.a[2] = 0.f;
        vdrLoc.ac[0] = 0.f;
        vdrLoc.ac[1] = 0.f;
        vdrLoc.ac[2] = 0.f;
        vdrLoc.as[0] = 0;
        vdrLoc.as[1] = 0;
        vdrLoc.as[2] = 0;
        vdrLoc.pos[0] = loc.getLongitude();
        vdrLoc.pos[1] = loc.getLatitude();
        vdrLoc.pos[2] = loc.getAltitude();
        vdrLoc.posa[0] = loc.getAccuracy();
        vdrLoc.posa[1] = loc.getAccuracy();
        vdrLoc.poss[0] = 0;
        vdrLoc.poss[1] = 0;
        vdrLoc.phoa[0] = 0.f;
        vdrLoc.phoa[1] = 0.f;
        vdrLoc.phoa[2] = 0.f;
        vdrLoc.phoac[0] = 0.f;
        vdrLoc.phoac[1] = 0.f;
        vdrLoc.phoac[2] = 0.f;
        vdrLoc.s = loc.getSpeed();
        vdrLoc.sc = 0.f;
        vdrLoc.ss = 0;
        vdrLoc.cs = 0;
        vdrLoc.csc = 0.f;
        vdrLoc.ps = 0;
        vdrLoc.psc = 0.f;
        vdrLoc.tg = loc.getTime();
        vdrLoc.ts = loc.getTime();
        vdrLoc.v = mVersion;
        vdrLoc.src = 1;
        return vdrLoc;
    }

    /**
     * 用于向vdr算法更新GPS数据，会触发VDR定位
     **/
    @Override
    public void updateGPS(Location loc) {
        // A null fix is dropped without notifying the listener.
        if (loc == null) {
            return;
        }

        // When the engine is not running, every fix is still delivered, converted by transGPS2VDR,
        // so listeners receive positions before start() or after stop().
        if (!mIsRunning) { // 未启动返回GPS
            if (mFirstReturnByIsRunning) {
                mFirstReturnByIsRunning = false;
                bamaiLog("VDR: return by is running false");
            }
            if (mListener != null) {
                mListener.onLocationChanged(transGPS2VDR(loc));
            }
            return;
        }

        GPSData gpsData = new GPSData();
        gpsData.mLon = loc.getLongitude();
        gpsData.mLat = loc.getLatitude();
        gpsData.mAltitude = loc.getAltitude();
        gpsData.mAccuracy = loc.getAccuracy();
        gpsData.mTimestamps = loc.getTime();

        if (loc.hasBearing()) {
            gpsData.mBearing = loc.getBearing();
            // A bearing of exactly 360 or more is folded to 0; a missing bearing or speed is sent
            // as -1 so the engine can tell it apart from a real zero.
            if (gpsData.mBearing >= 360) {
                gpsData.mBearing = 0;
            }
        } else {
            gpsData.mBearing = -1;
        }

        if (loc.hasSpeed()) {
            gpsData.mSpeed = loc.getSpeed();
        } else {
            gpsData.mSpeed = -1;
        }

        // Re-anchors the gyroscope-driven GPS clock to this fix in microseconds. Then the
        // timestamp sent to the engine is replaced by the accelerometer clock in milliseconds,
        // e.g. mTimestampUs 5 000 000 gives 5000, so GPS and sensor data share one time base.
        mGpsTimeStampUS = loc.getTime() * 1000;
        mLastTrueGpsTimeStampMs = loc.getTime();
        gpsData.mTimestamps = mTimestampUs / 1000;

        try {
            VDRUtils.updateGps(gpsData);
        } catch (Throwable e) {
            // If the engine rejects the fix, the raw fix is passed through and no engine position
            // is requested.
            if (mListener != null) {
                mListener.onLocationChanged(transGPS2VDR(loc));
            }
            return;
        }

        gpsData.mTimestamps = loc.getTime();
        // The fix time becomes the location's ts, and its elapsed-realtime stamp comes from the
        // fix itself when available.
        DidiVDRLocation didiVDR = getVDRLocation(GET_POSITION_WITH_GPS, loc.getTime(), getSystemLocationElapsedRealtime(loc));
        if (didiVDR == null) {
            didiVDR = transGPS2VDR(loc);
        } else {
            // 与GPS方向偏差过大时采用GPS的bearing
            if (null != didiVDR.a && didiVDR.a.length > 0) {
                // The comparison has no wrap-around: engine 10 and GPS 40 differ by 30 and are
                // replaced, and 359 against 1 differ by 358 and are also replaced. Fixes without a
                // bearing never override the engine.
                if (Math.abs(didiVDR.a[0] - loc.getBearing()) > 25 && loc.hasBearing()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("vdr_bearing", String.valueOf(didiVDR.a[0]));
                    params.put("gps_bearing", String.valueOf(loc.getBearing()));
                    OmegaUtils.trackVDRChangeBearingEvent(params);
                    didiVDR.a[0] = loc.getBearing();
                }
            }
        }
        if (mListener != null) {
            mListener.onLocationChanged(didiVDR);
        } else {
            forceBamaiLog("Listener is null" + loc.getTime() + "," + loc.getLongitude() + "," + loc.getLatitude());
        }
    }

    /**
     * Acts only when mTunnelFlag is 2 and params[0] is 1. A fix farther than params[2] from the
     * tunnel is reported, and it is rejected when its accuracy exceeds params[1] and isOutTunnel
     * is false. If the distance computation throws, dist stays -1 and the fix is checked against
     * that value.
     */
    private boolean filterBadGps(GPSData gps) {
        long params[] = VDRApolloProxy.getFilterBadGpsParams();
        if (!mLoggedFilterParams) {
            forceBamaiLog("VDR:v1 filter gps params:" + params[0] + "," + params[1] + "," + params[2]);
            mLoggedFilterParams = true;
        }

        if (mTunnelFlag == 2 && params[0] == 1) {
            Boolean isOutTunnel = new Boolean(false);
            double dist = -1.0;
            try {
                dist = VDRUtils.mapPos2TunnelDist(gps, isOutTunnel);
            } catch (Throwable t) {
                forceBamaiLog("exception when compute dist:\n" + Log.getStackTraceString(t));
                t.printStackTrace();
            }
            if (dist > params[2]) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("acc", gps.mAccuracy);
                hashMap.put("lon", gps.mLon);
                hashMap.put("lat", gps.mLat);
                hashMap.put("dist", dist);
                hashMap.put("out_tunnel", isOutTunnel ? 1 : 0);
                Omega.trackEvent("long_mm_dist_gps_in_tunnel", hashMap);
                if (gps.mAccuracy > params[1] && !isOutTunnel) {
                    forceBamaiLog(String.format("filter gps:%.6f,%.6f,%.6f,%.6f", gps.mLon, gps.mLat, gps.mAccuracy, dist));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null if any engine getter throws or any of position, attitude or speed is null.
     * updateGPS then falls back to the raw fix, and the gyroscope path reports status 0. Attitude
     * and speed are read for the longitude/latitude source that the position call reports.
     */
    private DidiVDRLocation getVDRLocation(final int position_src, long ts, long ts_elapsed_realtime) {
        DidiVDRLocation location = new DidiVDRLocation();
        VDRPosition pos;
        CarAttitude att;
        Speed speed;
        int status;
        location.ts = ts;
        location.ts_elapsed_realtime = ts_elapsed_realtime;
        location.v = mVersion;

        try {
            pos = VDRUtils.getPosition(position_src);
            att = VDRUtils.getCarAttitude(position_src, pos.mLonLatSrc);
            speed = VDRUtils.getSpeed(pos.mLonLatSrc);
        } catch (Throwable e) {
                return null;
        }
        if (att == null || speed == null || pos == null) {
            return null;
        }
        // The int cast truncates toward zero to two decimals: 12.349 becomes 12.34 and -1.239
        // becomes -1.23.
        location.a[0] = (int) (att.mYaw * 100) / 100.f; // 保留两位小数
        location.a[1] = (int) (att.mPitch * 100) / 100.f;
        location.a[2] = (int) (att.mRoll * 100) / 100.f;
        location.ac[0] = (int) (att.mYawConfidence * 100) / 100.f;
        location.ac[1] = (int) (att.mPitchConfidence * 100) / 100.f;
        location.ac[2] = (int) (att.mRollConfidence * 100) / 100.f;
        location.as[0] = att.mYawSrc;
        location.as[1] = att.mPitchSrc;
        location.as[2] = att.mRollSrc;
        location.phoa[0] = (int) (att.mGyroscopeYaw * 100) / 100.f;
        location.phoa[1] = (int) (att.mGyroscopePitch * 100) / 100.f;
        location.phoa[2] = (int) (att.mGyroscopeRoll * 100) / 100.f;
        location.phoac[0] = (int) (att.mGyroscopeYawConfidence * 100) / 100.f;
        location.phoac[1] = (int) (att.mGyroscopePitchConfidence * 100) / 100.f;
        location.phoac[2] = (int) (att.mGyroscopeRollConfidence * 100) / 100.f;
        // Coordinates keep six decimals by truncation, e.g. 116.4073989 becomes 116.407398.
        location.pos[0] = (int) (pos.mLon * 1000000) / 1000000.d;
        location.pos[1] = ((int) (pos.mLat * 1000000)) / 1000000.d;
        location.pos[2] = (int) (pos.mAltitude * 1000000) / 1000000.d;
        location.poss[0] = pos.mLonLatSrc;
        location.poss[1] = pos.mAltitudeSrc;
        location.posa[0] = (int) (pos.mHorizontalAccuracy * 100) / 100.f;
        location.posa[1] = (int) (pos.mVerticalAccuracy * 100) / 100.f;
        location.confidence4Use = pos.mConfidence4Use;

        location.s = (int) (speed.mSpeed * 100) / 100.f;
        location.ss = speed.mSrc;
        location.sc = (int) (speed.mConfidence * 100) / 100.f;

        try {
            location.cs = VDRUtils.getCarState();
            location.csc = (int) (VDRUtils.getCarStateConfidence() * 100) / 100.f;
            location.ps = VDRUtils.getPhoneState();
            location.psc = (int) (VDRUtils.getPhoneStateConfidence() * 100) / 100.f;
            location.tg = VDRUtils.getTimeGapForLastGpsUpdate();
            location.src = VDRUtils.getVDRStatus();
            location.vdr_bearing = (int) (att.mYawVDR * 100) / 100.f;
            location.vdr_bearing_confidence = (int) (att.mYawVDRConfidence * 100) / 100.f;
            location.staticStatus = VDRUtils.getStaticStatus();
            // The relative angle keeps four decimals instead of two.
            location.vdr_angle_diff = (int) (VDRUtils.getRelativeDiffAngle(position_src) * 10000) / 10000.f;

            location.vdr_recall_state = VDRUtils.getRecallState();
            status = VDRUtils.getVDRStatus();
            VDRElevatedRoadDecRes elevatedRes = VDRUtils.getElevatedRoadDetectionResult();
            // A failure in any of these later getters also discards the whole location, not just
            // the failing field.
            location.slopeStatus = (int) elevatedRes.isElevated;
            location.slopeStatusConfidence = elevatedRes.confidence;
            location.relativeAltitude = elevatedRes.relativeAltitude;
        } catch (Throwable e) {
                return null;
        }

        // Status 3 is logged and reported with the tunnel flag and channel, but the location is
        // still returned.
        if (status == 3) {
            String vdrLoc = location.getCSV();
            bamaiLog("VDR loc filter : tunnel flag is " + mTunnelFlag + ";vdr loc is " + vdrLoc);
            HashMap<String, String> omegaInfo = new HashMap<String ,String>();
            omegaInfo.put("tf", String.valueOf(mTunnelFlag));
            omegaInfo.put("vdrloc", String.valueOf(vdrLoc));
            omegaInfo.put("channel", String.valueOf(position_src));
            OmegaUtils.trackVDRInvalidPos(omegaInfo);
        }

        // Negative angles are clamped to 0, and values in [0, 0.01) are raised to 0.01. So an
        // exact 0 leaves as 0.01 and -5 leaves as 0.
        for (int i = 0; i < location.a.length; i++) {
            if (location.a[i] < 0) {
                location.a[i] = 0;
            } else if (location.a[i] < 0.01f) {
                location.a[i] = 0.01f;
            }
        }

        for (int i = 0; i < location.phoa.length; i++) {
            if (location.phoa[i] < 0) {
                location.phoa[i] = 0;
            } else if (location.phoa[i] < 0.01f) {
                location.phoa[i] = 0.01f;
            }
        }

        // Logged once per provider instance; stop() does not re-arm this flag.
        if (mFirstUpdateGPS) {
            mFirstUpdateGPS = false;
            String logStr = "VDR: first update gps " + location.toJson();
            try {
                VDRUtils.printSDKLog(logStr);
            } catch (Throwable e) {

            }
            bamaiLog(logStr);
        }

        return location;
    }

    private void bamaiLog(String str) {
        LogHelper.getInstance().printLog(str);
    }

    private void forceBamaiLog(String str) {
        LogHelper.getInstance().printForceLog(str);
    }

    /**
     * 更新加速度数据
     **/
    private void updateAcceleration(float[] sensor) {
        // 无效数据
        if (sensor[3] == VDRSensorManager.INVALID_GAP) {
            return;
        }

        // 计算时间戳间隔
        if ((mAcceEstimatedGap < 0) &&
                (sensor[3] < mSensorDelay * 5) &&
                (sensor[3] > 0)) {
            // Only gaps strictly between 0 and five times the sample delay are collected.
            // samplePeriod keeps returning -1 until 200 are gathered, so the estimate stays unset
            // until then.
            mAcceTimeGaps.add(sensor[3]);
            mAcceEstimatedGap = DidiVDRLocationProvider.samplePeriod(mAcceTimeGaps); // 估计gap
            if (mAcceEstimatedGap > 0) {
                try {
                    VDRUtils.printSDKLog("acce estimated gap " + mAcceEstimatedGap);
                } catch (Throwable t) {
                }
                bamaiLog("[VDR] acce estimated gap " + mAcceEstimatedGap);
            }
        }

        // 更新时间戳 mTimestampUs
        long curAcceSystemTimeMs = System.currentTimeMillis();
        // Correction needs a previous sample and a gap above five times the delay. A learned
        // estimate is preferred, and the wall-clock gap is used before one exists.
        if ((mLastAcceSystemTimeMs != 0) &&
                (sensor[3] > mSensorDelay * 5)) {
            if (mAcceEstimatedGap > 0) { // 使用估计的gap
                try {
                    VDRUtils.printSDKLog("acce time gap exception, adjust by estimated gap from " + sensor[3] + " to " + mAcceEstimatedGap);
                } catch (Throwable t) {

                }
                bamaiLog("[VDR] acce time gap exception, adjust by estimated gap from " + sensor[3] + " to " + mAcceEstimatedGap);
                sensor[3] = mAcceEstimatedGap;
            } else { // 使用系统时间戳的gap
                // Milliseconds between callbacks times 1000 gives microseconds; callbacks 40 ms
                // apart give 40000.
                float gap = (curAcceSystemTimeMs - mLastAcceSystemTimeMs) * 1000l;
                try {
                    VDRUtils.printSDKLog("acce time gap exception, adjust by system time from " + sensor[3] + " to " + gap);
                } catch (Throwable t) {
                }
                bamaiLog("[VDR] acce time gap exception, adjust by system time from " + sensor[3] + " to " + gap);
                sensor[3] = gap;
            }
        }

        // The clock advances by the corrected gap and is pushed to the engine before the sample,
        // so the engine files the sample under the new time.
        mTimestampUs += (long) sensor[3];

        try {
            VDRUtils.setTimeManagerCurUS(mTimestampUs);
            VDRUtils.updateAcceleration(sensor);
        } catch (Throwable t) {
        }

        // Updated after every valid sample, including corrected ones, so the next wall-clock gap
        // is measured from this callback.
        mLastAcceSystemTimeMs = curAcceSystemTimeMs; // 记录上一次加速度的系统时间
    }

    /**
     * 更新角速度数据
     **/
    private void updateGyroscope(float[] sensor) {
        // 无效数据
        if (sensor[3] == VDRSensorManager.INVALID_GAP) {
            return;
        }

        // 计算时间戳间隔
        if ((mGyroscopeEstimatedGap < 0) &&
                (sensor[3] < mSensorDelay * 5) &&
                (sensor[3] > 0)) {
            mGyroscopeTimeGaps.add(sensor[3]);
            // 如果时间间隔都是异常的，会有问题
            mGyroscopeEstimatedGap = samplePeriod(mGyroscopeTimeGaps); // 估计gap
            if (mGyroscopeEstimatedGap > 0) {
                try {
                    VDRUtils.printSDKLog("gyro estimated gap " + mGyroscopeEstimatedGap);
                } catch (Throwable t) {
                }
                bamaiLog("[VDR] gyro estimated gap " + mGyroscopeEstimatedGap);
            }
        }

        long curGyroscopeSystemTimeMs = System.currentTimeMillis();
        if ((mLastGyroscopeSystemTimeMs != 0) &&
                (sensor[3] > mSensorDelay * 5)) { // 角速度时间戳错误
            // More than 1000 ms of wall-clock silence is passed to the engine as a sensor
            // exception. In that branch the broken gap is left as it is.
            if (curGyroscopeSystemTimeMs - mLastGyroscopeSystemTimeMs > 1000) { // > 1s的认为传感器异常
                try {
                    VDRUtils.handleSensorException();
                } catch (Throwable t) {
                }
                bamaiLog("[VDR] handleSensorException 1s");
            } else {
                if (mGyroscopeEstimatedGap > 0) { // 使用估计的gap
                    try {
                        VDRUtils.printSDKLog("gyro time gap exception, adjust by estimated gap from " + sensor[3] + " to " + mGyroscopeEstimatedGap);
                    } catch (Throwable t) {
                    }
                    bamaiLog("[VDR] gyro time gap exception, adjust by estimated gap from " + sensor[3] + " to " + mGyroscopeEstimatedGap);
                    sensor[3] = mGyroscopeEstimatedGap;
                } else { // 使用系统时间戳的gap
                    float gap = (curGyroscopeSystemTimeMs - mLastGyroscopeSystemTimeMs) * 1000l;
                    try {
                        VDRUtils.printSDKLog("gyro time gap exception, adjust by system time from " + sensor[3] + " to " + gap);
                    } catch (Throwable t) {
                    }
                    bamaiLog("[VDR] gyro time gap exception, adjust by system time from " + sensor[3] + " to " + gap);
                    sensor[3] = gap;
                }
            }
        }

        try {
            VDRUtils.updateGyroscope(sensor);
        } catch (Throwable t) {
        }
        mLastGyroscopeSystemTimeMs = curGyroscopeSystemTimeMs; // 记录上一次陀螺仪的系统时间

        // 时间戳靠陀螺仪的时间戳驱动更新，可能会有问题
        if (mGpsTimeStampUS > 0) {
            // gps为系统时间戳
            mGpsTimeStampUS = mGpsTimeStampUS + (long) sensor[3];
            // Each gyroscope gap moves the GPS clock forward. Subtracting 0.2 s before flooring
            // makes the second tick early: 10 150 000 µs gives 9, and 10 200 000 µs gives 10,
            // which exceeds 9 and triggers one output.
            double tmpTimeMS = mGpsTimeStampUS / 1000.0;
            long curTimeS = (long) (mGpsTimeStampUS / (1000.0 * 1000.0) - 0.2); // 让状态机时间提前0.2s
            if (curTimeS > mLastGpsTimeStampS) { // 防止重复更新
                try {
                    VDRUtils.setTimeManagerCurGPSMS(curTimeS * 1000);
                } catch (Throwable t) {

                }
                // 更新mLastGpsTimeStampS时间戳
                mLastGpsTimeStampS = curTimeS;

                // 距上次真实GPS超过1.5s时才输出VDR定位
                if (mUseNewTimerStrategy) {
                    // The second is recorded before these checks, so a second suppressed here is
                    // not retried. Example: a real fix at 1000 ms and a clock at 2600 ms give 1600
                    // > 1500, so output goes ahead; at 2400 ms it is skipped.
                    if (mLastTrueGpsTimeStampMs <= 0) { // 该时间戳还没有初始化
                        return;
                    }

                    if (tmpTimeMS - mLastTrueGpsTimeStampMs > 1500) { // 距上次GPS大于1.5s时
                    } else { // 时间戳差值小于1.5s，直接返回
                        return;
                    }
                }

                if (mListener != null) {
                    // Sensor-only output is stamped with the GPS clock in milliseconds and the
                    // current elapsed realtime. It is delivered only if both longitude and
                    // latitude are positive, and a null result reports status 0 instead.
                    DidiVDRLocation didiVDR = getVDRLocation(GET_POSITION_WITH_NO_GPS, (long) (mGpsTimeStampUS / 1000.0), SystemClock.elapsedRealtime());
                    if (didiVDR != null) {
                        if (didiVDR.pos[0] > 0 && didiVDR.pos[1] > 0) { // 过滤无效坐标
                            mListener.onLocationChanged(didiVDR);
                        }
                    } else {
                        mListener.onVDRStatusChanged(0);
                    }
                }
            }
        }
    }

    /**
     * Pressure samples get no gap estimation or correction; only the invalid-gap marker is
     * dropped.
     */
    private void updatePressure(float[] sensor) {

        // 无效数据
        if (sensor[3] == VDRSensorManager.INVALID_GAP) {
            return;
        }

        try {
            VDRUtils.updatePressure(sensor);
        } catch (Throwable t) {
        }
    }

    /**
     * 估计时间戳
     * @param timeGaps 各个时间间隔
     * @return 特性时间戳间隔，单位:us
     **/
    private static float samplePeriod(List<Float> timeGaps) {
        // Returns -1 until 200 in-range gaps have been collected, so callers keep their -1 "not
        // estimated" marker and go on collecting. Gaps are summed in milliseconds and the mean is
        // converted back to microseconds: 200 gaps of 20000 µs give 20000 µs. The list is cleared
        // afterwards, so a non-positive result restarts collection from empty.
        if (timeGaps.size() < 200) {
            return -1;
        }
        float sampleSum = 0;
        for (int i = 0; i < timeGaps.size(); i++) {
            sampleSum += (timeGaps.get(i) / 1000.0f);
        }
        float sampleGap = (float) ((sampleSum / (timeGaps.size())) * 1000);
        timeGaps.clear();

        return sampleGap;
    }

    /**
     * On API 17 and later the fix's own elapsed-realtime nanoseconds are converted to
     * milliseconds; earlier versions and a null fix use the current elapsed realtime.
     */
    private long getSystemLocationElapsedRealtime(Location location) {
        if (location == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtime();
        } else {
            return location.getElapsedRealtimeNanos() / 1000000;
        }
    }

    /**
     * 获取apollo参数
     **/
    private void getApolloUseStrategy() {
        IToggle toggle = Apollo.getToggle("vdrsdk_speed_opt");
        if (toggle.allow()) {
            mUseNewTimerStrategy = true;
            mUseNewSpeedStrategy = toggle.getExperiment().getParam("useSpeedOpt", "false").equals("true");
        } else {
            mUseNewTimerStrategy = false;
        }
    }

    /**
     * vdr算法 inertial 使用
     **/
    private boolean isVDRInertialApolloAllowed() {
        // Only the parameter value "1" enables it; a missing parameter defaults to "0".
        IToggle vdrInertialAlg = Apollo.getToggle("vdrsdk_strategy_inertial");
        if (vdrInertialAlg.allow()) {
            IExperiment experiment = vdrInertialAlg.getExperiment();
            String enabledStr = experiment.getParam("enabled", "0");
            boolean enabled = "1".equals(enabledStr);
            bamaiLog("check VDRInertial apollo toggle.allow=true params.enalbed=" + enabled);
            return enabled;
        } else {
            bamaiLog("check VDRInertial apollo toggle.allow=false");
            return false;
        }
    }

    /**
     * 车速上下限、车速信任度、是否开启限速
     **/
    private void setApolloSpeedLimitConfig() {
        // Missing parameters fall back to the defaults shown. A value that fails to parse skips
        // setSpeedLimit entirely, so no limit is configured.
        IToggle speed_limit = Apollo.getToggle("vdrsdk_tunnel_speed_limit");
        if (speed_limit.allow()) {
            IExperiment experiment = speed_limit.getExperiment();
            try {
                float speed_low = Float.parseFloat(experiment.getParam("speed_low_limit", "2.78"));
                float speed_high = Float.parseFloat(experiment.getParam("speed_high_limit", "41.67"));
                float speed_percent = Float.parseFloat(experiment.getParam("speed_percent", "0.9"));
                int enable = Integer.parseInt(experiment.getParam("enable_speed_limit", "0"));
                VDRUtils.setSpeedLimit(speed_low, speed_high, speed_percent, enable);
            } catch (Throwable t) {
                forceBamaiLog("set Apollo Speed Limit Error");
            }
        } else {
            forceBamaiLog("check SpeedLimit apollo toggle.allow=false");
        }
    }

    /**
     *  隧道内是否开启车辆重新运动检测
     */

    private void vdr_sdk_restart_in_tunnel_config() {
        // A missing parameter means 0, and a parse or native failure is only logged.
        IToggle restart_in_tunnel = Apollo.getToggle("vdr_sdk_restart_in_tunnel");
        if (restart_in_tunnel.allow()) {
            IExperiment experiment = restart_in_tunnel.getExperiment();
            try {
                int enable = Integer.parseInt(experiment.getParam("enable", "0"));
                VDRUtils.setVDRRestartInTunnel(enable);
            } catch (Throwable t) {
                forceBamaiLog("set Apollo vdr_sdk_restart_in_tunnel exception");
            }
        } else {
            forceBamaiLog("check restart_in_tunnel apollo toggle.allow=false");
        }
    }

    /**
     * Registration errors are swallowed, so a failed registration simply means no
     * connectivity-driven retry.
     */
    public void startMonitorConnectivity() {
        if (null == mContext) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    public void stopMonitorConnectivity() {
        if (null == mContext) {
            return;
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException on
            // Android, which is swallowed here.
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        // One retry per receiver instance: later connectivity broadcasts are ignored, even if that
        // retry also fails.
        private boolean mHasRetriedOnConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (checkNetworkConnected(context) && !mHasRetriedOnConnected) {
                    loadTCNModelFileAsync();
                    mHasRetriedOnConnected = true;
                }
            }
        }
    };

    /**
     * Counts as connected only when the active network is both available and connected; a missing
     * service or no active network gives false.
     */
    private boolean checkNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                isConnected = mNetworkInfo.isAvailable()&& mNetworkInfo.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * Null sample arrays are dropped before they reach the update methods, which index sensor[3]
     * unconditionally.
     */
    private VDRSensorManager.VDRSensorListener sensorListener = new VDRSensorManager.VDRSensorListener() {
        @Override
        public void onSensorAccChanged(float[] accData) {
            if (accData != null) {
                updateAcceleration(accData);
            }
        }

        @Override
        public void onSensorGyroChanged(float[] gyroData) {
            if (gyroData != null) {
                updateGyroscope(gyroData);
            }
        }

        @Override
        public void onSensorPresChanged(float[] presData) {
            if (presData != null) {
                updatePressure(presData);
            }
        }
    };
}
