/*
 * Pairs a tunnel distance with an outside-tunnel flag in one immutable value, so a single call can
 * return both; toString puts them into a log line.
 */
package com.didi.flp.data_structure;

/**
 * Where a fix lies against the tunnel the engine knows: its distance (m, -1 when unknown) and
 * whether it is outside the tunnel.
 */
public class Pos2TunnelDistResult {
    private final double mDist;
    private final boolean mOutTunnel;

    public Pos2TunnelDistResult(double dist, boolean outTunnel) {
        mDist = dist;
        mOutTunnel = outTunnel;
    }

    public double getDist() {
        return mDist;
    }

    public boolean isOutTunnel() {
        return mOutTunnel;
    }

    @Override
    public String toString() {
        return "Pos2TunnelDistResult{dist=" + mDist + ",out=" + mOutTunnel + "}";
    }
}
