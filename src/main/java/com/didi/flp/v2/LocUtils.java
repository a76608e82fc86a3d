/*
 * Static helpers for the v2 FLP; the class cannot be instantiated, and its one check tells
 * Bluetooth-sourced locations apart by their extras.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Bundle;

import com.didi.flp.Const;

/**
 * Location helpers of the v2 FLP.
 */
public class LocUtils {
    private LocUtils() {
    }

    /**
     * Whether the location came over Bluetooth: its extras carry Const.KEY_BT_LOCATION_SOURCE, or
     * Const.KEY_GPS_SOURCE is a Bluetooth source (11 absolute, 12 relative).
     */
    public static boolean isBluetoothLocation(Location location) {
        // A null location, or one without extras, counts as not Bluetooth.
        Bundle extras = location == null ? null : location.getExtras();
        if (extras == null) {
            return false;
        }
        // A missing source key defaults to the system source, so for such a location only the
        // marker key can make it Bluetooth.
        int gpsSource = extras.getInt(Const.KEY_GPS_SOURCE, Const.GPS_SOURCE_SYSTEM);
        return extras.containsKey(Const.KEY_BT_LOCATION_SOURCE)
                || gpsSource == Const.GPS_SOURCE_BLUETOOTH_ABSOLUTE
                || gpsSource == Const.GPS_SOURCE_BLUETOOTH_RELATIVE;
    }
}
