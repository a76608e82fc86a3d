/*
 * Reads the server mode and the backend base URL from JVM system properties on every call, so a
 * value set after startup is seen by the next read. The single shared instance holds no state of
 * its own.
 */
package com.elbevan.delivery;

/**
 * Environment settings, read from system properties so that the start command and tests can set
 * them: the server mode ({@value #KEY_SERVER_MODE}, default 0 = release) and the backend's base
 * URL ({@value #KEY_BASE_URL}, no default: empty when unset).
 */
public class EnvSet {
    public static final String KEY_SERVER_MODE = "delivery.serverMode";
    public static final String KEY_BASE_URL = "delivery.baseUrl";

    private static final EnvSet INSTANCE = new EnvSet();

    private EnvSet() {
    }

    public static EnvSet getInstance() {
        return INSTANCE;
    }

    /**
     * 2 is pre-release, 3 and 5 are debug, anything else is release (see LoginFacade.init).
     */
    public int getServerMode() {
        // Integer.getInteger also falls back to 0 when the property is set but is not a number
        // Integer.decode accepts, so an unparsable value means release mode.
        return Integer.getInteger(KEY_SERVER_MODE, 0);
    }

    /**
     * The backend's base URL (the backend stand-in's loopback address in runs and tests); empty
     * when unset.
     */
    public String getBaseUrl() {
        return System.getProperty(KEY_BASE_URL, "");
    }
}
