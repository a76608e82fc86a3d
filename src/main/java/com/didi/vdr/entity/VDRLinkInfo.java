/*
 * Plain holder handed to the provider through setMMInfo.
 */
package com.didi.vdr.entity;

/**
 * Map-matching result: the planned road link and the fix projected onto it.
 */
public class VDRLinkInfo {
    public long mPlanLinkID;
    public double mPlanProjLon;
    public double mPLanProjLat;
}
