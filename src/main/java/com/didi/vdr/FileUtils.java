/*
 * Builds the paths of the VDR model files under the app's files directory and copies asset folders
 * onto disk. setContext must run first, because every path method reads the stored context.
 * copyAssetsToDest walks an asset folder recursively and creates destination folders as needed. It
 * turns any IOException into a forced log line instead of throwing.
 */
package com.didi.vdr;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the VDR engine's model files live (under the app's files dir) and how they get there from
 * the APK's assets.
 */
public class FileUtils {
    public static final String VDR_DIR = "vdr";
    public static final String MODEL_NAME = "vdr.model";
    public static final String ELEVATED_MODEL_NAME = "elevated.model";

    /**
     * Set by setContext and null until then, so the path getters need it first.
     */
    private static Context sContext;

    private FileUtils() {
    }

    public static void setContext(Context context) {
        // The application context is kept when there is one, so a passed activity is not held for
        // the life of the process.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The VDR folder under the app's files dir. */
    public static String getVDRDIr() {
        return new File(sContext.getFilesDir(), VDR_DIR).getAbsolutePath();
    }

    public static String getModelPath() {
        return new File(getVDRDIr(), MODEL_NAME).getAbsolutePath();
    }

    public static String getElevatedPath() {
        return new File(getVDRDIr(), ELEVATED_MODEL_NAME).getAbsolutePath();
    }

    /**
     * Copies the asset folder assetDir (with its sub-folders) into destDir, replacing files of the
     * same name. A missing or empty asset folder copies nothing; a failure is logged.
     */
    public static void copyAssetsToDest(Context context, String assetDir, String destDir) {
        try {
            copyAssetDir(context.getAssets(), assetDir, new File(destDir));
        } catch (IOException e) {
            LogHelper.getInstance().printForceLog("VDR: copy assets " + assetDir + " to " + destDir
                    + " failed: " + e);
        }
    }

    private static void copyAssetDir(AssetManager assets, String assetDir, File destDir)
            throws IOException {
        // AssetManager.list gives a folder's entries; no entries means nothing is copied here.
        String[] names = assets.list(assetDir);
        if (names == null || names.length == 0) {
            return;
        }
        // mkdirs also creates missing parents, and an existing folder is reused.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        for (String name : names) {
            String assetPath = assetDir + "/" + name;
            // An entry with children of its own is a folder and is copied recursively. Any other
            // entry is copied as a file, overwriting one of the same name.
            String[] children = assets.list(assetPath);
            if (children != null && children.length > 0) {
                copyAssetDir(assets, assetPath, new File(destDir, name));
            } else {
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream in = assets.open(assetPath);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the asset, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
