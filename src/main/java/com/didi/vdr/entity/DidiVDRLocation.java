/*
 * Public-field record of one dead-reckoning result, read directly by fusion code such as
 * BadGPSFusion, which uses pos and posa. It can be written out as one CSV row or as JSON.
 */
package com.didi.vdr.entity;

import com.google.gson.Gson;

/**
 * One dead-reckoning output. The arrays are allocated here because the provider writes their
 * elements right after construction.
 */
public class DidiVDRLocation {
    /** Attitude yaw, pitch, roll in degrees, their confidences and sources. */
    public float[] a = new float[3];
    public float[] ac = new float[3];
    public int[] as = new int[3];
    /** Longitude, latitude, altitude; horizontal and vertical accuracy; their sources. */
    public double[] pos = new double[3];
    public float[] posa = new float[2];
    public int[] poss = new int[2];
    /** Gyroscope yaw, pitch, roll and their confidences. */
    public float[] phoa = new float[3];
    public float[] phoac = new float[3];
    /** Speed, its confidence and source. */
    public float s;
    public float sc;
    public int ss;
    /** Car state and phone state with their confidences. */
    public int cs;
    public float csc;
    public int ps;
    public float psc;
    /** Time gap since the last GPS update, fix time (ms) and elapsed realtime (ms). */
    public long tg;
    public long ts;
    public long ts_elapsed_realtime;
    /** Engine version and VDR status. */
    public float v;
    public int src;
    public float confidence4Use;
    public float vdr_bearing;
    public float vdr_bearing_confidence;
    public int staticStatus;
    public float vdr_angle_diff;
    public int vdr_recall_state;
    public int slopeStatus;
    public float slopeStatusConfidence;
    public float relativeAltitude;

    /**
     * Column order is ts, lon, lat, alt, horizontal and vertical accuracy, yaw, pitch, roll,
     * speed, speed confidence, src, vdr_bearing, vdr_angle_diff, vdr_recall_state and slopeStatus;
     * reordering it changes every row written.
     */
    public String getCSV() {
        return ts + "," + pos[0] + "," + pos[1] + "," + pos[2] + "," + posa[0] + "," + posa[1]
                + "," + a[0] + "," + a[1] + "," + a[2] + "," + s + "," + sc + "," + src + ","
                + vdr_bearing + "," + vdr_angle_diff + "," + vdr_recall_state + "," + slopeStatus;
    }

    /**
     * Gson writes every field under its Java name, so renaming a field changes the JSON keys.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
