/*
 * Plain holder of the detection result, its confidence and a relative altitude.
 */
package com.didi.vdr.entity;

/**
 * Elevated-road detection: isElevated is 1 on an elevated road and 0 otherwise.
 */
public class VDRElevatedRoadDecRes {
    public float isElevated;
    public float confidence;
    public float relativeAltitude;
}
