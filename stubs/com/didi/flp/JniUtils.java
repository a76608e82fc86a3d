package com.didi.flp;

import java.io.File;

/**
 * Stand-in for the v1 bridge to the native GPS-quality models, which can't be had here. Loading a
 * model only checks that its file exists; nothing native runs. The v1 quality judging itself is
 * done in Java by com.didi.flp.v1.LocationQualityModel.
 */
public class JniUtils {
    private static boolean sQualityModel;
    private static boolean sObsModel;

    private JniUtils() {
    }

    /** Whether the quality model file exists. */
    public static synchronized boolean initModel(String path) {
        sQualityModel = path != null && new File(path).isFile();
        return sQualityModel;
    }

    /** Whether the observation model file exists. */
    public static synchronized boolean initObsModel(String path) {
        sObsModel = path != null && new File(path).isFile();
        return sObsModel;
    }

    public static synchronized void freeModel() {
        sQualityModel = false;
        sObsModel = false;
    }
}
