/*
 * Plain longitude and latitude pair, given in arrays to setTunnelGeoPoints.
 */
package com.didi.vdr.entity;

/**
 * A point of a tunnel's outline, passed through to the engine.
 */
public class GeoPoint {
    public double mLon;
    public double mLat;
}
