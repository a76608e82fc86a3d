package com.didi.flp;

/**
 * log reports a fixed number of times, while forceLog reports every call in real time.
 */
public interface IBamaiLogInterface {

    /**
     *
     *上报固定次数
     *
     * @param eventId
     */
    public void log(String eventId);

    /**
     *
     * 上报实时次数
     *
     * @param eventId
     */
    public void forceLog(String eventId);
}
