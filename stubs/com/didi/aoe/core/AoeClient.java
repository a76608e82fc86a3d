package com.didi.aoe.core;

/**
 * Stand-in for the AoE model-delivery client, which can't be had here: only its ready callback.
 */
public class AoeClient {
    /** Told whether the model file is ready (true) or could not be had (false). */
    public interface ReadyListener {
        void notify(boolean state);
    }
}
