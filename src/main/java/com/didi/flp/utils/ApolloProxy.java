/*
 * Puts the Apollo toggle lookups behind one singleton, so the rest of the FLP asks plain
 * questions: yes-or-no switches, the NLP request intervals, the VDR phone type and numeric filter
 * params. The methods share no state. Two private helpers hold the common shapes: allowAndApply
 * for a switch with an apply param, and longParams for a list of numbers that fall to zero when
 * the toggle is off.
 */
package com.didi.flp.utils;

import com.didi.flp.Const;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads the FLP's remote switches and params (names in Const) from Apollo. A switch with an
 * "apply" param is on when its toggle is allowed and the param (default 1) is 1. Every call reads
 * afresh.
 */
public class ApolloProxy {
    private static final ApolloProxy INSTANCE = new ApolloProxy();

    private ApolloProxy() {
    }

    public static ApolloProxy getInstance() {
        return INSTANCE;
    }

    public boolean requestAllowUseFlpV2() {
        return allowAndApply(Const.AB_FLP_USE_FLP_V2, Const.AB_FLP_APPLY_V2);
    }

    public boolean requestAllowFusion() {
        return allowAndApply(Const.AB_FLP_FUSION, Const.AB_FLP_APPLY_FUSION);
    }

    public boolean requestAllowVDR() {
        return allowAndApply(Const.AB_FLP_VDR, Const.AB_FLP_APPLY_VDR);
    }

    public boolean requestAllowVDRElevatedRoadDetaction() {
        // Only the toggle decides here; unlike the switches above, there is no apply param.
        return Apollo.getToggle(Const.AB_VDR_ELEVATED_ROAD).allow();
    }

    public boolean requestAllowBluetoothAbsoluteLoc() {
        return allowAndApply(Const.AB_FLP_BLUETOOTH_ABSOLUTE_LOC, Const.AB_FLP_APPLY_BLUETOOTH_ABSOLUTE_LOC);
    }

    public boolean requestUseBluetoothLocInTunnel() {
        // Both Bluetooth tunnel methods read the same toggle and differ only in their param, so
        // turning the toggle off disables both at once.
        return allowAndApply(Const.APOLLO_START_BLUETOOTH_LOC, Const.APOLLO_START_BLUETOOTH_LOC_PARAM_USE_IN_TUNNEL);
    }

    public boolean requestUseBluetoothLocExitingTunnel() {
        return allowAndApply(Const.APOLLO_START_BLUETOOTH_LOC,
                Const.APOLLO_START_BLUETOOTH_LOC_PARAM_USE_EXITING_TUNNEL);
    }

    public boolean requestNewBadGpsScene() {
        return allowAndApply(Const.AB_FLP_SDK_NEW_BAD_GPS, Const.AB_FLP_SDK_NEW_BAD_GPS_PARAM_ENABLE);
    }

    public boolean requestSensorTrace4Test() {
        return Apollo.getToggle(Const.AB_FLP_SDK_SENSOR_TRACE_FOR_TEST).allow();
    }

    /**
     * The NLP request intervals in ms: {normal min, normal max, fusion min, fusion max}, from the
     * params in seconds (defaults Const.NLPReq*). Null while the toggle is off, which disables
     * NLP queries.
     */
    public long[] requestNLPConfigure() {
        IToggle toggle = Apollo.getToggle(Const.AB_NLP_REQ_CONFIG);
        if (!toggle.allow()) {
            return null;
        }
        IExperiment experiment = toggle.getExperiment();
        // Converts seconds to ms: a param of 10 gives 10000.
        return new long[]{
                experiment.getParam(Const.AB_NLP_REQ_CONFIG_NOR_MIN_INTERVAL, Const.NLPReqNormalMinInterval) * 1000,
                experiment.getParam(Const.AB_NLP_REQ_CONFIG_NOR_MAX_INTERVAL, Const.NLPReqNormalMaxInterval) * 1000,
                experiment.getParam(Const.AB_NLP_REQ_CONFIG_FUS_MIN_INTERVAL, Const.NLPReqFusionMinInterval) * 1000,
                experiment.getParam(Const.AB_NLP_REQ_CONFIG_FUS_MAX_INTERVAL, Const.NLPReqFusionMaxInterval) * 1000};
    }

    /**
     * The phone type VDR runs with: the phone_type param of the VDR switch when it is allowed,
     * else "" (VDR then refuses to start). The description is only logged.
     */
    public String getPhoneType(String phoneDescription) {
        IToggle toggle = Apollo.getToggle(Const.AB_FLP_VDR);
        // The param's default is also the empty string, so an allowed toggle without phone_type
        // gives the same result as an off one.
        String type = toggle.allow() ? toggle.getExperiment().getParam(Const.AB_FLP_VDR_PHONE_TYPE, "") : "";
        StringUtils.toBamai("[FLP] --> phone type of " + phoneDescription + " : " + type);
        return type;
    }

    /** {enable, accuracy limit (m), map-matching distance limit (m)}; zeros while off. */
    public static long[] getFilterBadGpsParams() {
        return longParams(Const.AB_VDR_FILTER_BAD_GPS, Const.AB_VDR_FILTER_BAD_GPS_ENABLE,
                Const.AB_VDR_FILTER_BAD_GPS_ACC_LIMIT, Const.AB_VDR_FILTER_BAD_GPS_MM_DIST_LIMIT);
    }

    /** {enable, least satellites in fix, least mean signal}; zeros while off. */
    public static long[] getFilterTunnelGpsNoSatellites() {
        return longParams(Const.AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES,
                Const.AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_ENABLE,
                Const.AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_NUM,
                Const.AB_FILTER_TUNNEL_GPS_WITHOUT_SATELLITES_SNR);
    }

    private static boolean allowAndApply(String toggleName, String applyParam) {
        IToggle toggle = Apollo.getToggle(toggleName);
        // The param defaults to 1, so an allowed toggle without it counts as on. Any other value,
        // such as 0 or 2, turns the switch off even though the toggle is allowed.
        return toggle.allow() && toggle.getExperiment().getParam(applyParam, 1) == 1;
    }

    private static long[] longParams(String toggleName, String... keys) {
        // Java zero-fills the array, so every entry is 0 while the toggle is off, and a missing
        // param reads as 0L while it is on. Values come back in the order of keys.
        long[] values = new long[keys.length];
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            for (int i = 0; i < keys.length; i++) {
                values[i] = experiment.getParam(keys[i], 0L);
            }
        }
        return values;
    }
}
