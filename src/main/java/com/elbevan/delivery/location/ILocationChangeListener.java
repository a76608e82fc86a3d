/*
 * The callback through which LocationController delivers each new position, together with an error
 * code and a message.
 */
package com.elbevan.delivery.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * Receives the positions LocationController gets, on the main thread.
 */
public interface ILocationChangeListener {
    /**
     * LocationController always passes error 0 and an empty message.
     */
    void onLocationChanged(DIDILocation location, int error, String msg);
}
