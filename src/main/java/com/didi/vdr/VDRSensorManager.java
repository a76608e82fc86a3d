/*
 * Owns the registration of the VDR engine's motion sensors and turns each system sensor event into
 * a small float array for a VDRSensorListener. init must run before requestListenSensor. That
 * method registers one SensorForwarder per listener on the given handler and records it in a map,
 * so removeListenSensor can unregister it. Each forwarder keeps the last timestamp of each sensor
 * to compute the gap. The public methods are synchronized, so registration and removal do not
 * interleave.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the accelerometer, gyroscope and (where the device has one) pressure sensor for the
 * VDR engine, and hands each sample on as float[4] {x, y, z, µs since that sensor's previous
 * sample}. The first sample of each sensor, and one whose timestamp is not after the previous one,
 * has no gap: its [3] is {@link #INVALID_GAP}.
 */
public class VDRSensorManager {
    /** Sampling period asked of the system, in µs. */
    public static final int SENSOR_DELAY_US = 20000;
    /** The gap of a sample whose gap is unknown (Integer.MAX_VALUE); the caller skips it. */
    public static final float INVALID_GAP = Integer.MAX_VALUE;

    private static final VDRSensorManager sInstance = new VDRSensorManager();

    private SensorManager mSensorManager;
    private Handler mHandler;
    /**
     * One forwarder per listener; the key lets removeListenSensor find and unregister the right
     * one.
     */
    private final Map<VDRSensorListener, SensorEventListener> mListeners = new HashMap<>();

    /** Receives the samples on the handler given to init. */
    public interface VDRSensorListener {
        void onSensorAccChanged(float[] accData);

        void onSensorGyroChanged(float[] gyroData);

        void onSensorPresChanged(float[] presData);
    }

    private VDRSensorManager() {
    }

    public static VDRSensorManager getInstance() {
        return sInstance;
    }

    /** The samples are delivered on handler (the main thread when it is null). */
    public synchronized void init(Context context, Handler handler) {
        // Calling init again replaces the manager and handler used by later calls.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mHandler = handler;
    }

    /**
     * Registers the sensors for listener.
     *
     * @throws IllegalStateException when init was not called, the device has no accelerometer or
     *                               no gyroscope, or the system refuses a registration
     */
    public synchronized void requestListenSensor(VDRSensorListener listener) {
        if (mSensorManager == null) {
            throw new IllegalStateException("VDRSensorManager.init was not called");
        }
        Sensor acc = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor pres = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Pressure is optional, but registration fails without both motion sensors.
        if (acc == null || gyro == null) {
            throw new IllegalStateException("no " + (acc == null ? "accelerometer" : "gyroscope"));
        }
        // A listener requested twice first loses its old forwarder, so two forwarders never feed
        // it at once.
        removeListenSensor(listener);
        SensorForwarder forwarder = new SensorForwarder(listener);
        // The && chain stops at the first refused registration, and pressure is registered only
        // when the device has it.
        boolean registered = mSensorManager.registerListener(forwarder, acc, SENSOR_DELAY_US, mHandler)
                && mSensorManager.registerListener(forwarder, gyro, SENSOR_DELAY_US, mHandler)
                && (pres == null
                || mSensorManager.registerListener(forwarder, pres, SENSOR_DELAY_US, mHandler));
        if (!registered) {
            // Unregistering the forwarder removes any sensors registered before the refusal, so a
            // failed request leaves nothing behind.
            mSensorManager.unregisterListener(forwarder);
            throw new IllegalStateException("sensor registration refused");
        }
        // Stored only after every registration succeeded.
        mListeners.put(listener, forwarder);
    }

    public synchronized void removeListenSensor(VDRSensorListener listener) {
        SensorEventListener forwarder = mListeners.remove(listener);
        // An unknown listener is ignored, and so is a call made before init.
        if (forwarder != null && mSensorManager != null) {
            mSensorManager.unregisterListener(forwarder);
        }
    }

    /** Turns system sensor events into the listener's arrays, keeping each sensor's last timestamp. */
    private static class SensorForwarder implements SensorEventListener {
        private static final int ACC = 0;
        private static final int GYRO = 1;
        private static final int PRES = 2;

        private final VDRSensorListener mListener;
        /**
         * Long.MIN_VALUE marks a sensor that has sent no sample yet. The array belongs to one
         * forwarder, so a new registration restarts every gap.
         */
        private final long[] mLastTimestampNs = {Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE};

        SensorForwarder(VDRSensorListener listener) {
            mListener = listener;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }
            int index;
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    index = ACC;
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    index = GYRO;
                    break;
                case Sensor.TYPE_PRESSURE:
                    index = PRES;
                    break;
                default:
                    // Events of any other sensor type are dropped.
                    return;
            }
            // A fresh array per event, since the listener may keep it.
            float[] data = new float[4];
            // Pressure events carry one value, so its [1] and [2] stay 0.
            for (int i = 0; i < 3 && i < event.values.length; i++) {
                data[i] = event.values[i];
            }
            long last = mLastTimestampNs[index];
            // Timestamps are in nanoseconds, so samples at 1000000000 and 1020000000 ns give a gap
            // of 20000 µs.
            data[3] = (last == Long.MIN_VALUE || event.timestamp <= last)
                    ? INVALID_GAP : (event.timestamp - last) / 1000f;
            // Stored even when the gap is invalid, so the next sample measures from this one.
            mLastTimestampNs[index] = event.timestamp;

            if (index == ACC) {
                mListener.onSensorAccChanged(data);
            } else if (index == GYRO) {
                mListener.onSensorGyroChanged(data);
            } else {
                mListener.onSensorPresChanged(data);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
