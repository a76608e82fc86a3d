/*
 * Reduces a GpsStatus to a satellite count and a mean signal through one shared summary, so
 * sameGpsStatus and setGpsStatus always compare and store exactly the same numbers.
 */
package com.didi.flp.data_structure;

import android.location.GpsSatellite;
import android.location.GpsStatus;

/**
 * The part of a GpsStatus the FLP uses: how many satellites are used in the fix and their mean
 * signal (SNR, dB-Hz; 0 when none is used). Both are -1 until a status has been set.
 */
public class GpsStatusWrapper {
    private int mFixSatelliteNum = -1;
    private float mGpsSignalLevel = -1.0f;

    public int getFixSatelliteNum() {
        return mFixSatelliteNum;
    }

    public float getGpsSignalLevel() {
        return mGpsSignalLevel;
    }

    /** Whether the status gives the same satellite count and signal as the kept one. */
    public boolean sameGpsStatus(GpsStatus status) {
        float[] values = summarize(status);
        // The mean is compared as an exact float, so any change in it, however small, counts as a
        // different status.
        return (int) values[0] == mFixSatelliteNum && values[1] == mGpsSignalLevel;
    }

    public void setGpsStatus(GpsStatus status) {
        float[] values = summarize(status);
        mFixSatelliteNum = (int) values[0];
        mGpsSignalLevel = values[1];
    }

    private static float[] summarize(GpsStatus status) {
        int used = 0;
        float snrSum = 0;
        if (status != null) {
            for (GpsSatellite satellite : status.getSatellites()) {
                if (satellite.usedInFix()) {
                    used++;
                    snrSum += satellite.getSnr();
                }
            }
        }
        // Returns {count, mean}: three used satellites at 30, 40 and 50 give {3, 40}. A null
        // status, or none used, gives {0, 0}, so setting a null status replaces the initial -1
        // values with 0.
        return new float[]{used, used == 0 ? 0 : snrSum / used};
    }
}
