/*
 * Holds one network position whose coordinates, accuracy and confidence are fixed at construction;
 * only the timestamp can be changed afterwards.
 */
package com.didi.flp.data_structure;

/**
 * A network (NLP) position as an INLPModel returns it. Longitude and latitude are GCJ-02, as the
 * network location service gives them in China (outside China GCJ-02 equals WGS-84); the FLP code
 * moves GPS fixes into GCJ-02 with CoordinateUtils.transform before comparing them. Accuracy is in
 * metres; a larger confidence is more trusted. The timestamp is ms since the epoch: the creation
 * time, until setTimeStamp gives the time of the request it answers.
 */
public class NetLocation {
    private final double mLongitude;
    private final double mLatitude;
    private final float mAccuracy;
    private final float mConfidence;
    private long mTimeStamp;

    public NetLocation(double longitude, double latitude, float accuracy, float confidence) {
        mLongitude = longitude;
        mLatitude = latitude;
        mAccuracy = accuracy;
        mConfidence = confidence;
        // Wall-clock time on the same clock as the value FLPNlpManager passes to requestNLPAsync,
        // not the elapsed-realtime clock that LocBufferManager measures arrivals with.
        mTimeStamp = System.currentTimeMillis();
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getConfidence() {
        return mConfidence;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "NetLocation{" + mLongitude + "," + mLatitude + ",acc=" + mAccuracy
                + ",conf=" + mConfidence + ",ts=" + mTimeStamp + "}";
    }
}
