/*
 * Callbacks the provider invokes; an implementation is given to
 * DidiVDRLocationProvider.setVDRLocationListener.
 */
package com.didi.vdr;

import com.didi.vdr.entity.DidiVDRLocation;

/**
 * Receives the provider's locations, and a status change when no VDR location could be made.
 */
public interface VDRLocationListener {
    void onLocationChanged(DidiVDRLocation location);

    void onVDRStatusChanged(int status);
}
