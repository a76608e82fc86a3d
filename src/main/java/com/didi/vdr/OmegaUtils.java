/*
 * Static helpers for the VDR analytics events. Each one builds or copies a property map and hands
 * it, with the event name, to Omega.trackEvent. The init result event builds its map from code and
 * msg. The others pass on a copy of the caller's map.
 */
package com.didi.vdr;

import android.content.Context;

import com.didi.flp.Const;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * The VDR library's analytics events, sent through Omega.
 */
public class OmegaUtils {
    /** Result of DidiVDRLocationProvider.start(): props "code" (0 success) and "msg". */
    public static final String EVENT_VDR_INIT_RESULT = "vdr_init_result";
    /** The TCN model could not be used: props "err_no" and "monitored". */
    public static final String EVENT_TCN_LOAD_FILE_ERR = "vdr_tcn_load_file_err";
    /** The GPS bearing replaced the VDR bearing: props "vdr_bearing" and "gps_bearing". */
    public static final String EVENT_VDR_CHANGE_BEARING = "vdr_change_bearing";

    private OmegaUtils() {
    }

    public static void trackVdrInitResult(Context context, int code, String msg, Throwable err) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("code", code);
        props.put("msg", msg);
        Omega.trackEvent(EVENT_VDR_INIT_RESULT, props);
    }

    public static void trackTCNLoadFileErr(Map<String, ?> params) {
        // The caller's map is copied into a new HashMap<String, Object>, so maps of any value type
        // can be passed and later changes to them do not reach the event.
        Omega.trackEvent(EVENT_TCN_LOAD_FILE_ERR, new HashMap<String, Object>(params));
    }

    public static void trackVDRChangeBearingEvent(Map<String, ?> params) {
        Omega.trackEvent(EVENT_VDR_CHANGE_BEARING, new HashMap<String, Object>(params));
    }

    /** Status 3 (invalid position): props "tf", "vdrloc" and "channel". */
    public static void trackVDRInvalidPos(Map<String, ?> params) {
        // Its event name comes from Const rather than from this class.
        Omega.trackEvent(Const.OG_VDR_LOC_INVALID, new HashMap<String, Object>(params));
    }
}
