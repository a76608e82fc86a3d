package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the Apollo SDK's experiment: a param read as the type of its default value.
 */
public interface IExperiment {
    <T> T getParam(String key, T defaultValue);
}
