/*
 * Plain holder for a speed with its source code and confidence.
 */
package com.didi.vdr.entity;

/**
 * The car's speed from the dead-reckoning engine, in m/s.
 */
public class Speed {
    public float mSpeed;
    public int mSrc;
    public float mConfidence;
}
