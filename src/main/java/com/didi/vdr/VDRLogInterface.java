/*
 * Sink set through setVDRLogInterface or LogHelper.setLogInterface; LogHelper calls it once per
 * line.
 */
package com.didi.vdr;

/**
 * Where the VDR library's log lines go besides the Android log; forceLog lines are always kept.
 */
public interface VDRLogInterface {
    void log(String msg);

    void forceLog(String msg);
}
