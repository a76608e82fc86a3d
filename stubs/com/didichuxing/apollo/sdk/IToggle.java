package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the Apollo SDK's toggle: whether a feature is on, and its experiment params.
 */
public interface IToggle {
    boolean allow();

    IExperiment getExperiment();
}
