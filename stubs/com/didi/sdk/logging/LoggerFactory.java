package com.didi.sdk.logging;

/**
 * Stand-in for the SDK's logger factory, which can't be had here: a {@link Logger} named after a
 * string or a class's simple name.
 */
public class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
