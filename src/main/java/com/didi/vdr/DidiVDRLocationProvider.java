/*
 * Abstract face of the dead-reckoning provider. Setters configure the listener, the log sink, the
 * phone type and the map, tunnel, slope and inertial hints. start and stop bracket a run that
 * isRunning reports, and updateGPS feeds it fixes.
 */
package com.didi.vdr;

import android.location.Location;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

/**
 * The dead-reckoning provider's API; com.didi.vdr.v1.DidiVDRLocationProvider implements it.
 */
public abstract class DidiVDRLocationProvider {
    /**
     * Results and status changes arrive through this listener.
     */
    public abstract void setVDRLocationListener(VDRLocationListener listener);

    public abstract void setTunnelFlag(int tunnelFlag);

    public abstract void setSlopeStatus(int slopeStatus);

    public abstract void setMMInfo(VDRLinkInfo linkInfo);

    public abstract void setTunnelGeoPoints(GeoPoint[] geoPoints);

    public abstract void setVDRInertialConfig(boolean isConfig, Map<String, String> config);

    public abstract void setVDRLogInterface(VDRLogInterface logInterface);

    public abstract void setPhoneType(String type);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isRunning();

    /**
     * Each raw fix is passed in as an Android Location.
     */
    public abstract void updateGPS(Location loc);
}
