/*
 * Reads the VDR switches from Apollo into plain long arrays, each with a fixed layout, so callers
 * index by position. Each getter looks up its toggle on every call and fills the array from the
 * experiment's params. Any unset param stays 0.
 */
package com.didi.vdr;

import android.os.Build;

import com.didi.flp.Const;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * The VDR library's Apollo switches. While a toggle is off every value is 0, so its feature is
 * off.
 */
public class VDRApolloProxy {
    /** TCN model: params "use_tcn" (1 uses it) and "ifx_verify" (1 turns on online licence checks). */
    public static final String AB_VDR_TCN = "vdrsdk_tcn";
    public static final String AB_VDR_TCN_USE = "use_tcn";
    public static final String AB_VDR_TCN_IFX_VERIFY = "ifx_verify";
    /**
     * Engine customisation per phone model: the param named by Build.MODEL holds comma-separated
     * integers, for example {"Pixel 5": "3,1"}.
     */
    public static final String AB_VDR_PHONE_MODEL_CUSTOM = "vdrsdk_phone_model_custom";

    private VDRApolloProxy() {
    }

    /** [0] == 1 uses the TCN model, [1] == 1 verifies its licence online. */
    public static long[] getTCNParams() {
        // Both entries start at 0, which is what a closed toggle returns.
        long[] params = new long[2];
        IToggle toggle = Apollo.getToggle(AB_VDR_TCN);
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            params[0] = experiment.getParam(AB_VDR_TCN_USE, 0L);
            params[1] = experiment.getParam(AB_VDR_TCN_IFX_VERIFY, 0L);
        }
        return params;
    }

    /** The engine's custom params for this phone model; at least two entries, 0 when unset. */
    public static long[] getPhoneModelCustomParams() {
        IToggle toggle = Apollo.getToggle(AB_VDR_PHONE_MODEL_CUSTOM);
        if (!toggle.allow()) {
            return new long[2];
        }
        // Keyed by this device's Build.MODEL. A model with no param gets the default, whose one
        // blank part is skipped, giving {0, 0}.
        String value = toggle.getExperiment().getParam(Build.MODEL, "");
        String[] parts = value.split(",");
        // At least two entries, so callers can always read [0] and [1]: "3,1,7" gives {3, 1, 7}
        // and "3" gives {3, 0}.
        long[] params = new long[Math.max(2, parts.length)];
        try {
            for (int i = 0; i < parts.length; i++) {
                // Blank parts stay 0, so "3,,5" gives {3, 0, 5}.
                if (parts[i].trim().length() > 0) {
                    params[i] = Long.parseLong(parts[i].trim());
                }
            }
        } catch (NumberFormatException e) {
            return new long[2];
        }
        return params;
    }

    /** [0] == 1 enables the filter, [1] accuracy limit, [2] map-matching distance limit. */
    public static long[] getFilterBadGpsParams() {
        // Three slots, all 0 while the toggle is closed, which leaves the filter disabled.
        long[] params = new long[3];
        IToggle toggle = Apollo.getToggle(Const.AB_VDR_FILTER_BAD_GPS);
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            params[0] = experiment.getParam(Const.AB_VDR_FILTER_BAD_GPS_ENABLE, 0L);
            params[1] = experiment.getParam(Const.AB_VDR_FILTER_BAD_GPS_ACC_LIMIT, 0L);
            params[2] = experiment.getParam(Const.AB_VDR_FILTER_BAD_GPS_MM_DIST_LIMIT, 0L);
        }
        return params;
    }
}
